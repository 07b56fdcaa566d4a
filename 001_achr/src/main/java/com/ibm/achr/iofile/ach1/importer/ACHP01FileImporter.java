/*
 * Imports one ACHP03 receipt file. It validates the source file and decrypts it to a working copy
 * when the crypt process reports it as encrypted. It then reads the header, gates the run on the
 * transaction date and exchange stage, and parses every record into a "$"-prefixed intermediate
 * temp file. The configured database importer consumes that file, except in 454 mode, where error
 * counts read from the file decide the result. Duplicate rows from a "$$" temp file are then
 * appended to the intermediate file, which feeds the exchange parse-error file, the un-importable
 * data file and the appended result-detail report. The outer finally runs even after early
 * returns: it writes the report, deletes temp files and purges expired overwrite-detail files.
 */
package com.ibm.achr.iofile.ach1.importer;

import com.ibm.achr.common.apconstant.ExchangeStageBase;
import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.common.io.FileTK;
import com.ibm.achr.common.io.IOBaseException;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.common.primitive.NullTK;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.common.util.DateConverter;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.database.core.SQLCoreException;
import com.ibm.achr.iofile.ach1.achp01.ACHP01Header;
import com.ibm.achr.iofile.ach1.errorcode.ACHErrorCodeList;
import com.ibm.achr.iofile.ach1.importer.db.AbstractACHP01DBImporter;
import com.ibm.achr.iofile.ach1.parsing.ACHP01Parser;
import com.ibm.achr.iofile.ach1.parsing.ACHP01ParsingIntermediateFile;
import com.ibm.achr.iofile.ach1.parsing.ACHP01ParsingIntermediateFileReader;
import com.ibm.achr.iofile.ach1.parsing.ACHP01ParsingRecord;
import com.ibm.achr.iofile.common.DefaultImportResult;
import com.ibm.achr.iofile.common.ProcessingCounter;
import com.ibm.achr.iofile.errorcode.ParseErrorCode;
import com.ibm.achr.iofile.importer.IFileImporter;
import com.ibm.achr.iofile.importer.MapKey;
import com.ibm.achr.iofile.importer.config.IFileImportConfig;
import com.ibm.achr.iofile.importer.result.IFileImportResult;
import com.ibm.achr.iofile.tk.DBAccessTK;
import com.ibm.achr.iofile.tk.FileIoTK;
import com.ibm.achr.iofile.tk.FormatTK;
import com.ibm.achr.iofile.tk.TxBatchTsTK;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Timestamp;

/**
 * ACHP01FileImporter.java
 *
 * 自動扣繳 收件檔案匯入
 *
 */
public class ACHP01FileImporter implements IFileImporter {

	
	private Logger _logger = LoggerFactory.getLogger(this.getClass());
	
	private ACHBaseImportConfig _config;

	/**
	 * Bank ID handed to the parser; _schd is filled by doImport only when the transaction date is
	 * today, and stays null otherwise.
	 */
	private String _opBkID = null;
	private String _schd = null;
	
	/**
	 * Set to true in doImport when the 454 count finds un-importable rows; it then makes doImport
	 * build a failed result instead of running the DB importer.
	 */
	private boolean has454ErrorFlag = false;
	
	/**
	 * 收件統計
	 */
	private ProcessingCounter _counterParsing = new ProcessingCounter(); 
	/**
	 * 匯入統計
	 */
	private ProcessingCounter _counterDBImport = new ProcessingCounter(); 
	
	/**
	 * ACHP03 原始匯入檔
	 */
	private File _source;  
	/**
	 * ACHP03 原始匯入檔 (有可能是解密檔)
	 */
	private File _procFile; 

	/**
	 * 重複資料, 產生之歷史明細檔名稱 前置字串
	 */
	private final String DUP_OVERWRITE_FILE_PREFIX = "ach1.overwrite.";
	/**
	 * 重複資料, 產生之歷史明細檔名稱 後置字串
	 */
	private final String DUP_OVERWRITE_FILE_POSTFIX = ".txt";
	/**
	 * 重複資料 歷史明細檔 保存天數[2週]
	 */
	private final int DUP_OVERWRITE_FILE_RESERVE_DAYS = 14;
	
	/**
	 * Only stores the inputs; all checks and work happen in doImport, which uses these fields
	 * together with the two counters.
	 */
	public ACHP01FileImporter(ACHBaseImportConfig config, String opBkID, File source){

		
		_config = config;
		_opBkID = opBkID;
		_source = source;
		
	}
	
	public IFileImportResult doImport() throws Exception {

		DefaultImportResult importResult = new DefaultImportResult();
		// The three source-type flags select branches later: docking enforces today-only data and
		// writes the parse-error file, and bank or delegate imports produce the overwrite-detail
		// file and its cleanup.
		boolean exchangeTableDocking = _config.getImportSourceType() == IFileImportConfig.ImportSourceType.XNG_PRSN; //是否關帳交接匯入
		boolean isBankIamport = _config.getImportSourceType() == IFileImportConfig.ImportSourceType.BANK_IMPORT; //是否跨行匯入
		boolean isTchDelegateIamport = _config.getImportSourceType() == IFileImportConfig.ImportSourceType.TCH_DELEGATE_IMPORT; //是否購代匯入
		
		ACHP01ParsingIntermediateFile parsingTempFile = null;
		/**
		 * 重複資料暫存檔
		 */   
		ACHP01ParsingIntermediateFile xngDataDuplicateFile = null; 
		// Set only when a non-docking import has un-importable rows; the result-detail report
		// prints the file path only when this is non-null.
		String unImportFileName = null;
		/**
		 * 跨行匯入/購代匯入, 有資料重覆時在歷史資料且需要進行覆蓋更新需產生撈出之原資料明細檔, 供使用者後續核對追查
		 */   
		File duplicateFile_overwriteUpdate = null; 
		// Stays null unless whole-file turnback triggers; a non-null array makes the report list
		// each turnback error.
		ParseErrorCode[] whole_turnback_errCodes = null;
		try{
			
			// The file and type are set before any check, so the finally block can still report
			// which file failed after an early return.
			importResult.setImportFile(_source);
			importResult.setImportType("ACHP03");

			// 檢核資料檔存在
			if(_source.exists() == false){
				
				importResult.setSuccess(false);
				importResult.setResultMessage("檔案不存在");
				return importResult;
			}
			// 檢核資料檔可讀取
			if(_source.canRead() == false){

				importResult.setSuccess(false);
				importResult.setResultMessage("檔案無法讀取");
				return importResult;
			}
			// 檢核資料檔, 非空檔
			if(_source.length() == 0){

				importResult.setSuccess(false);
				importResult.setResultMessage("檔案為空檔");
				return importResult;
			}

			
			/*
			 * 解密檔案
			 */
			if(_config.getCryptProcess().isCryptedFile(_source)){

				String cryptFileName;
				cryptFileName = _source.getName();
				// The decrypted copy keeps the source's name but is placed in the working temp
				// directory; the finally block later deletes it by comparing paths with _source.
				_procFile = new File(_config.getWorkingTempDirPath() + File.separator + cryptFileName);
				FileIoTK.forceCreateFolder(_procFile.getParentFile());
				
				_logger.logInfo("匯入檔案解密 [" + _source.getAbsolutePath() + "] -> [" + _procFile.getAbsolutePath() + "]");
				try{

					_config.getCryptProcess().decrypt(_source, _procFile);
				}
				catch(Exception e){
					_logger.logInfo("檔案解密失敗 [" + _source.getAbsolutePath() + "]");
					importResult.setSuccess(false);
					importResult.setResultMessage("檔案解密失敗");
					return importResult;
				}
			}
			else{

				// Without encryption the source itself is processed, and the path check in the
				// finally block keeps it from being deleted.
				_procFile = _source;
			}

			// 取得交易批號
			Timestamp txBatchTs = TxBatchTsTK.newTxBatchTs();

			ACHP01Header header = null;
			
			// 取得首錄
			header = ACHP01Parser.getHeader(_procFile);
			// A null header ends the import with a header-length failure message before any
			// parsing or DB work.
			if(header == null){
				
				importResult.setSuccess(false);
				importResult.setResultMessage("首錄-長度不正確");
				return importResult;
			}


			importResult.setTxDate(header.getCP_TDATE());
			importResult.setSndBankID(header.getCP_SORG());

			String extChgDate = header.getCP_TDATE();	//交易日期
			String extChgTime = header.getCP_TIME();	//收件時間
			
			_logger.logInfo("判斷交換狀態 ...");
			// 可收日
			String canRecevieDate = DateConverter.getRocToday();
			// 票交端交換匯入作業, 僅允許當日資料
			if(exchangeTableDocking&&(extChgDate.compareTo(canRecevieDate) != 0)){
				importResult.setSuccess(false);
				importResult.setResultMessage("票交端交換匯入作業, 僅允許執行當日資料匯入");
				importResult.setTxDate(header.getCP_TDATE());
				importResult.setSndBankID(header.getCP_SORG());
				return importResult;
			}

			ExchangeStageBase currentStage = null;
			/**
			 * 交易日期: 當日
			 * 可進行交易交換狀態、交換序號判斷
			 * 交易日期小於當日:禁止
			 */
			if(extChgDate.compareTo(canRecevieDate) < 0){
				
				importResult.setSuccess(false);
				importResult.setResultMessage("不可匯入過期資料");
				return importResult;
			}
			else if(extChgDate.compareTo(canRecevieDate) == 0){
				// 讀取目前交換狀態
				try {
					currentStage = _config.getCurrentExchangeStage();
				} catch (SQLCoreException sqlcore) {
					_logger.logError("無法取得交換狀態;", sqlcore);
					_logger.logError("", sqlcore.getCause());

					importResult.setSuccess(false);
					importResult.setResultMessage("無法取得交換狀態;無法判定是否可匯入");
					return importResult;
				}

				try {
					_schd = _config.getCurrentSCHD();
				} catch (Exception e) {
					_logger.logError("無法取得交換次序;", e);
					_logger.logError("", e.getCause());

					importResult.setSuccess(false);
					importResult.setResultMessage("無法取得交換次序;無法判定是否可匯入");
					return importResult;
				}
			}

			
			// The parser is set up in two phases: header finders before the turnback check, and
			// record finders only after it passes, so a rejected file never loads the record
			// finders.
			ACHP01Parser parser  =  new ACHP01Parser(_config, _opBkID, exchangeTableDocking, extChgDate);
			// 取得 所需Finders
			try{
				parser.initFindersForHeader(); // header Finder
			}
			catch(Exception e){
				_logger.logError("無法初始化  ACHP01 Finders", e);
				throw e;
			}

			// 若為關帳交換匯入
			if(exchangeTableDocking){
				// A cap of 20 codes keeps the docking result message, which concatenates every
				// code, bounded.
				parser.setMaxErrorsWholeTurnback(20);// 全檔退回 最多列出 20個錯誤代碼
			}
			_logger.logInfo("判斷是否全檔退回 ...");
			// 全檔退回 判定
			ParseErrorCode[] turnbackErrCodes = parser.checkWholeTurnback(_procFile, null);
			// Any turnback code fails the whole file. With one code, the message is its note plus
			// description. With several, docking runs concatenate them all, and other runs point
			// the user to the result view, where the finally block lists the codes.
			if(turnbackErrCodes.length > 0){
				whole_turnback_errCodes = turnbackErrCodes;
				importResult.setSuccess(false);

				StringBuffer resultMessage = new StringBuffer();
				if(whole_turnback_errCodes.length == 1 ){
					resultMessage.append(NullTK.checkNull(whole_turnback_errCodes[0].getNote(), ""));
					resultMessage.append(parser.getErrorCodeList().getErrorDesc(whole_turnback_errCodes[0].getErrorCode()));
				}else if(exchangeTableDocking){
					for(int errIdx = 0; errIdx < whole_turnback_errCodes.length; errIdx++){
						resultMessage.append(NullTK.checkNull(whole_turnback_errCodes[errIdx].getNote(), ""));
						resultMessage.append(parser.getErrorCodeList().getErrorDesc(whole_turnback_errCodes[errIdx].getErrorCode()));
					}
				}
				else{
					resultMessage.append("請點選 「檢視匯入結果」");
				}
				importResult.setResultMessage(resultMessage.toString());
				return importResult;
			}

			// This count becomes the total for both the parsing and the DB-import counters and is
			// later written as the record count in the result.
			int totalLineCnt = FileIoTK.countImportFileLines(_procFile, "EOF");
			// 設定統計匯入資料 
			_counterParsing.totalCount  = totalLineCnt;
			
			// 所屬主機
			SubAPBase subAP = _config.getSubAP();

			try{
				parser.initFindersForRecord(); // Record Finder
			}
			catch(Exception e){
				_logger.logError("無法初始化  ACHP01 Finders", e);
				throw e;
			}

			long beginTick = System.currentTimeMillis();
			// The batch timestamp names both temp files ("$key.tmp" and "$$key.tmp") and the
			// overwrite-detail file, so the files of one run share a key.
			String parsingTmpKey = TxBatchTsTK.toFileName(txBatchTs); // 以交易批號作為暫存檔Key

			// 檢核結果暫存檔
			parsingTempFile = new ACHP01ParsingIntermediateFile(_config.getWorkingTempDirPath() + 
																File.separator + "$" + parsingTmpKey + ".tmp");

			FileIoTK.forceCreateFolder(parsingTempFile.getParentFile()); 

			_logger.logInfo("產生檢核中介檔:" + parsingTempFile.getAbsolutePath());
			_logger.logInfo("執行檔案轉換 ...");
			try{

				// On failure, the parsing counter's current count is reported as the row where
				// checking stopped, and the import returns without touching the database.
				parser.parseToIntermediateFile(_procFile, parsingTempFile, _counterParsing, extChgDate, currentStage, _schd);
			}
			catch(Exception e){

				_logger.logError("檢核異常中斷;第" + _counterParsing.count + "筆", e);
				importResult.setSuccess(false);
				importResult.setResultMessage("檢核異常中斷;第" + _counterParsing.count + "筆");
				return importResult;
			}
			long endTick = System.currentTimeMillis();

			_logger.logInfo("檢核 執行費時:" + ((endTick - beginTick) / 1000.0));

			parser.releaseFinders();  // 釋放Finder



			////////////////////////////////////////////////////////////////////
			// 資料匯入

			_logger.logInfo("執行資料匯入 ...");
			if(isBankIamport || isTchDelegateIamport){
				
				duplicateFile_overwriteUpdate = new File(_config.getWorkingTempDirPath() + 
														File.separator + DUP_OVERWRITE_FILE_PREFIX + parsingTmpKey + DUP_OVERWRITE_FILE_POSTFIX);					
				FileIoTK.forceCreateFolder(duplicateFile_overwriteUpdate.getParentFile()); 
				// Makes the original, not the decrypted, source file reachable through the config
				// under the "sourceFile" key.
				_config.putClientProperty(new MapKey<>("sourceFile"), getSourceFile());
				
			}
			
			DBTransaction dbTrans = null;
			AbstractACHP01DBImporter dbImporter = null;
			// 重複筆的暫存檔 存放處
			xngDataDuplicateFile = new ACHP01ParsingIntermediateFile(_config.getWorkingTempDirPath() + 
					File.separator + "$$" + parsingTmpKey + ".tmp");
			try {
				dbTrans = new DBTransaction(subAP.getDBSchema().getSchemaName());

				beginTick = System.currentTimeMillis();
				/**
				 * 454 匯入如果有錯(已提出/重複/審核狀態為不允許執行當日該交換次序之資料匯入)，則不匯入資料
				 */           
				int unImportCount454 = 0;
				int nErrorCount454 = 0;
				int rErrorCount454 = 0;
				// In 454 mode the intermediate file is scanned first. Any un-importable row sets
				// the flag and the config's 454 error state, and a clean file explicitly clears
				// that state.
				if(_config.is454Import()){
					DefaultImportResult importResultB = has454Error(parsingTempFile);
					if(importResultB.getUnImportCount()>0){
						unImportCount454 = importResultB.getUnImportCount();
						nErrorCount454 = importResultB.getNErrorCount();//提出錯誤件數
						rErrorCount454 = importResultB.getRErrorCount();//退件錯誤件數
						has454ErrorFlag = true;
						_config.set454ImportError(true);
					}else{
						_config.set454ImportError(false);
					}
					
				}
				// 匯入 處理
				dbImporter = (AbstractACHP01DBImporter)_config.createDBImporter(dbTrans);
				dbImporter.setTxBatchTs(txBatchTs);

				dbImporter.setTxDate(extChgDate);
				dbImporter.setTxTime(extChgTime);
				dbImporter.initialize();
				dbImporter.setConfig(_config);
				// The importer receives the duplicate-file path as a string, while
				// mergeParsingTemp later reads the File object built above.
				dbImporter.setXngDataDuplicateFile("" + File.separator + 
											"$$" + parsingTmpKey + ".tmp");
				if(isBankIamport || isTchDelegateIamport){
					dbImporter.setDupOverwriteFile(duplicateFile_overwriteUpdate);
				}

				// 設定統計
				_counterDBImport.totalCount = totalLineCnt;
				_counterDBImport.count = 0;
				// Only non-454 runs call the DB importer, and its result object replaces the local
				// one. That is why the file, type, date, bank and total are set again after this
				// block.
				if(!_config.is454Import()){
					importResult = dbImporter.doImport(parsingTempFile, _counterDBImport);
				}else{
					// With 454 errors, the failed result carries the counts from has454Error;
					// otherwise success is reported with no DB import here.
					if(has454ErrorFlag){
						importResult.setSuccess(false);
						importResult.setNErrorCount(nErrorCount454);//提出錯誤件數
						importResult.setRErrorCount(rErrorCount454);//退件錯誤件數
						importResult.setUnImportCount(unImportCount454);
					}else{
						importResult.setSuccess(true);
					}
				}
				importResult.setImportFile(_source);
				importResult.setImportType("ACHP03");

				importResult.setTxDate(extChgDate);
				importResult.setSndBankID(header.getCP_SORG());
				importResult.setTotalCount(totalLineCnt);
				
				endTick = System.currentTimeMillis();

				_logger.logInfo("匯入 執行費時:" + ((endTick - beginTick) / 1000.0));

				// 將重複資料暫存檔 合併寫入檢核中介檔
				parsingTempFile = mergeParsingTemp(parsingTempFile, xngDataDuplicateFile);

				if(exchangeTableDocking){
					writeXngParseErrorFile(parsingTempFile, header);
				}

				// 寫無法匯入檔案
				if(!exchangeTableDocking && importResult.getUnImportCount() > 0){
					unImportFileName = writeToUnImportFile(parsingTempFile, header);
				}
					

			}
			catch(Exception e){
				_logger.logError("檔案[" + _procFile.getAbsolutePath() + "]匯入例外錯誤:" + e.getMessage(), e);
				// Exceptions are rethrown after logging; the inner finally still releases the
				// importer and the outer finally still writes the report and cleans up.
				throw e; // 交由上層處理
			}
			finally{

				if(dbImporter != null){
					dbImporter.release();
				}
				// Called even when DBTransaction construction failed and dbTrans is still null.
				DBAccessTK.closeDBTransaction(dbTrans);
			}

		}
		
		finally{
			// Docking and 454 runs skip the result-detail report, including after early returns
			// from validation or turnback.
			if(!exchangeTableDocking&&!_config.is454Import()){
				writeToImportResultDetail(parsingTempFile,
											importResult,
											unImportFileName,
											whole_turnback_errCodes,
											duplicateFile_overwriteUpdate);	
			}
			
			//454匯入時，保留中介檔，以利後續步驟處理
			if(!_config.is454Import() && parsingTempFile != null){
				FileIoTK.forceDeleteFile(parsingTempFile);
			}

			// 清理 解密暫存檔
			if((_procFile!= null)&&(!_procFile.getAbsolutePath().equals(_source.getAbsolutePath()))){
				FileIoTK.forceDeleteFile(_procFile);
			}
			// 清理 跨行匯入/購代匯入, 有資料重覆時在歷史資料且需要進行覆蓋更新需產生歷史資料明細檔, 保存資料天數
			if(isBankIamport || isTchDelegateIamport){
				cleanExpiredDupOverwriteFiles(new File(_config.getWorkingTempDirPath()),
											 	DUP_OVERWRITE_FILE_PREFIX, 
											 	DUP_OVERWRITE_FILE_POSTFIX, 
											 	DUP_OVERWRITE_FILE_RESERVE_DAYS);
			}
		}

		return importResult;
	}
	
	
	/**
	 * 寫入匯入結果明細檔
	 *
	 * @param parsingTempFile
	 * @param importResult
	 * @param unImportFileName
	 * @param whole_turnback_errCodes
	 * @param duplicateFile_overwriteUpdate
	 */
	private void writeToImportResultDetail(ACHP01ParsingIntermediateFile parsingTempFile, DefaultImportResult importResult, String unImportFileName, 
			ParseErrorCode[] whole_turnback_errCodes, File duplicateFile_overwriteUpdate) {
		
		// Appends one block per import to the shared result-detail file, then lists per-line
		// reasons for skipped rows from the intermediate file. Errors are logged and never thrown,
		// so a reporting failure cannot mask the import outcome.
		File resultDetailFile = new File(_config.getResultDetailFilePath());
		_logger.logInfo("寫入 匯入結果明細檔 [" + resultDetailFile.getAbsolutePath() + "] ...");
		
		ExchangeStageBase currentStage = null;
		// 讀取目前交換狀態
		try {
			// The stage is read again only to name it in "^" row messages; if the read fails, the
			// name is left blank.
			currentStage = _config.getCurrentExchangeStage();
		} catch (SQLCoreException sqlcore) {
			_logger.logError("無法取得交換狀態;", sqlcore);
		}
		
		try{
			FileTK.forceMakeDirectory(resultDetailFile.getParentFile());
		}
		catch(IOBaseException ioex){
			_logger.logInfo("建立  匯入結果明細檔目錄失敗;", ioex);
		}
		
		BufferedWriter writer = null;

		ACHP01ParsingIntermediateFileReader reader = null;
		StringBuffer resultDetailFileSB =  new StringBuffer();
		
		// 1.	檔案名稱
		// 2.	匯入成功
		// 3.	資料件數
		// 4.	資料金額
		// 5.	新增件數
		// 6.	新增金額
		// 7.	資料重複
		// 8.	資料重複金額
		// 9.	提出錯誤
		// 10.	提出錯誤金額
		// 11.	退件錯誤
		// 12.	退件錯誤金額
		// 13.	無法匯入筆數
		// 14.	交易日期
		// 15.	發送單位
		// 16.	未匯入原因
		// 17.	資料代號
		try{

			// The writer opens in append mode, so successive imports accumulate blocks separated
			// by the dashed line.
			writer = new BufferedWriter(new FileWriter(resultDetailFile, true));

			resultDetailFileSB.append("----------------------------------------------------").append("\r\n");
			resultDetailFileSB.append("檔案名稱:").append(importResult.getImportFile().getAbsolutePath()).append("\r\n");
			resultDetailFileSB.append("匯入成功:").append(importResult.isSuccess() ? "是" : "否").append("\r\n");
			resultDetailFileSB.append("資料筆數:").append(FormatTK.formatNumber(importResult.getTotalCount())).append("\r\n");
			resultDetailFileSB.append("資料金額:").append(FormatTK.formatNumber(importResult.getTotalAmt())).append(";").append("\r\n"); 
			resultDetailFileSB.append("新增筆數:").append(FormatTK.formatNumber(importResult.getInsertCount())).append("\r\n");
			resultDetailFileSB.append("新增金額:").append(FormatTK.formatNumber(importResult.getInsertAmt())).append("\r\n");
			resultDetailFileSB.append("資料重複:").append(FormatTK.formatNumber(importResult.getDupOverwirteCount())).append("\r\n");			
			resultDetailFileSB.append("資料重複金額:").append(FormatTK.formatNumber(importResult.getDupOverwirteAmt())).append("\r\n");
			resultDetailFileSB.append("提出錯誤筆數:").append(FormatTK.formatNumber(importResult.getNErrorCount())).append("\r\n");
			resultDetailFileSB.append("提出錯誤金額:").append(FormatTK.formatNumber(importResult.getNErrorAmt())).append(";").append("\r\n");
			resultDetailFileSB.append("退件錯誤筆數:").append(FormatTK.formatNumber(importResult.getRErrorCount())).append("\r\n");
			resultDetailFileSB.append("退件錯誤金額:").append(FormatTK.formatNumber(importResult.getRErrorAmt())).append(";").append("\r\n");
			resultDetailFileSB.append("無法匯入筆數:").append(FormatTK.formatNumber(importResult.getUnImportCount())).append(";").append("\r\n");
			resultDetailFileSB.append("交易日期:").append(NullTK.checkNull(importResult.getTxDate(), "")).append("\r\n");
			resultDetailFileSB.append("發送單位:").append( NullTK.checkNull(importResult.getSndBankID(), "")).append("\r\n");
			resultDetailFileSB.append("檔案未匯入原因:").append( NullTK.checkNull(importResult.getResultMessage(), "")).append("\r\n");
			resultDetailFileSB.append("資料代號:").append( NullTK.checkNull(importResult.getImportType(), "")).append("\r\n");
			
			// Whole-turnback codes are described through the ACHErrorCodeList singleton rather
			// than the parser, which may not exist here.
			if(whole_turnback_errCodes != null){
				resultDetailFileSB.append("全檔退回錯誤明細:").append("\r\n");
				for(int x = 0; x < whole_turnback_errCodes.length; x++){
					resultDetailFileSB.append(NullTK.checkNull(whole_turnback_errCodes[x].getNote(), "")).append(ACHErrorCodeList.getInstance().getErrorDesc(whole_turnback_errCodes[x].getErrorCode())).append("\r\n");
				}
			}
			
			if(unImportFileName != null){
				
				if(importResult.getUnImportCount() > 0){

					resultDetailFileSB.append("無法匯入明細檔:" + unImportFileName).append("\r\n");
				}
				
				// This heading is printed whenever an un-import file name exists; the per-line
				// rows below are written whenever the intermediate file is non-null.
				resultDetailFileSB.append("無法匯入明細:").append("\r\n");
			}

			if(importResult.getDupOverwirteCount() > 0 && duplicateFile_overwriteUpdate != null){

				resultDetailFileSB.append("資料重複明細請參考檔案:[")
									.append(duplicateFile_overwriteUpdate.getAbsolutePath())
									.append("]")
									.append("\r\n");
			}
			
			// The summary is flushed to the writer before the buffer is cleared and reused for
			// each detail line.
			writer.write(resultDetailFileSB.toString());

			// parsingTempFile is null when the run returned before parsing, so only the summary
			// block is written.
			if(parsingTempFile != null){
				
				reader = new ACHP01ParsingIntermediateFileReader(parsingTempFile);
				ACHP01ParsingRecord parsingRec = null;
				resultDetailFileSB.delete(0, resultDetailFileSB.length());
				while((parsingRec = reader.next()) != null){
					// Only states "*", "#", "@" and "^" produce lines, each as " <LinoSeq>行:" plus
					// a reason; rows in any other state, including "5", are not listed here.
					if("*".equals(parsingRec.getProcState()) ){
						
						resultDetailFileSB.delete(0, resultDetailFileSB.length());	
						resultDetailFileSB.append(" ").append(parsingRec.getLinoSeq()).append("行:").append("資料重複").append("\r\n");
						
						writer.write(resultDetailFileSB.toString());
					}
					else if("#".equals(parsingRec.getProcState()) ){
						
						resultDetailFileSB.delete(0, resultDetailFileSB.length());	
						resultDetailFileSB.append(" ").append(parsingRec.getLinoSeq()).append("行:")
										  .append("資料已存在,且資料 狀況不允許蓋寫").append("\r\n");
						
						writer.write(resultDetailFileSB.toString());
					}
					else if("@".equals(parsingRec.getProcState()) ){
						
						resultDetailFileSB.delete(0, resultDetailFileSB.length());	
						resultDetailFileSB.append(" ").append(parsingRec.getLinoSeq()).append("行:")
										  .append("提出日期及交換次序不允許匯入").append("\r\n");
						
						writer.write(resultDetailFileSB.toString());
					}
					else if("^".equals(parsingRec.getProcState()) ){
						
						resultDetailFileSB.delete(0, resultDetailFileSB.length());	
						resultDetailFileSB.append(" ")
										.append(parsingRec.getLinoSeq())
										.append("行:")
										.append("系統狀態為")
										.append((currentStage == null ? "" : currentStage.getName())+"不允許執行當日該交換次序之資料匯入")
										.append("\r\n");
						
						writer.write(resultDetailFileSB.toString());
					}
				}
			}
			
		}
		catch(FileNotFoundException fnfe){

			_logger.logError("找不到檢核中介檔[" + resultDetailFile.getAbsolutePath() + "]", fnfe);
		}
		catch(IOException e){

			_logger.logError("匯入結果明細檔寫入錯誤[" + resultDetailFile.getAbsolutePath() + "]", e);
		}
		finally{

			FileIoTK.closeWriter(writer);

			if(reader != null){

				reader.close();
			}
		}


	
		
	}

	/**
	 * 合併 解析資料暫存檔 與 重複資料暫存檔
	 *  
	 * @param parsingTempFile
	 * @param xngDataDuplicateFile_02
	 * @return
	 */
	private ACHP01ParsingIntermediateFile mergeParsingTemp(ACHP01ParsingIntermediateFile parsingTempFile,
			ACHP01ParsingIntermediateFile xngDataDuplicateFile_02) {
		
		// Appends every line of the duplicate temp file to the end of the intermediate file, each
		// ending in CRLF. The same intermediate-file object is always returned, so callers can
		// reassign without a null check.
		if(xngDataDuplicateFile_02 == null
			|| false == xngDataDuplicateFile_02.exists()){
			// 若暫存檔不存在, 表示無重複資料需合併


			return parsingTempFile;
		}
		
		BufferedWriter writer = null;
		BufferedReader reader = null;
		
		try{

			// Opened in append mode so the parsed rows already in the intermediate file are kept
			// ahead of the duplicate rows.
			writer = new BufferedWriter(new FileWriter(parsingTempFile, true));
			reader = new BufferedReader(new FileReader(xngDataDuplicateFile_02));

			String line = null;
			while((line = reader.readLine()) != null){

				writer.write(line);
				writer.write("\r\n");
			}

		}
		catch(FileNotFoundException fnfe){

			// On a read or write error the merge stops with what was copied so far, and the error
			// is only logged.
			_logger.logError("找不到檢核中介檔[" + parsingTempFile.getAbsolutePath() + "]", fnfe);
			return parsingTempFile;
		}
		catch(IOException e){

			_logger.logError("匯入結果明細檔寫入錯誤[" + parsingTempFile.getAbsolutePath() + "]", e);
			return parsingTempFile;
		}
		finally{

			FileIoTK.closeWriter(writer);
			FileIoTK.closeReader(reader);
		}
		
		return parsingTempFile;
	}
	
	/**
	 * Overwrites the configured parse-error file (no append) for docking runs with one
	 * pipe-delimited line per failed row: P_SEQ|P_CID|header date|P_PBANK|P_TYPE|P_SCHD|errors.
	 */
	private void writeXngParseErrorFile(ACHP01ParsingIntermediateFile file, ACHP01Header header){
		
		_logger.logInfo("交換匯入; 產生檢核錯誤結果檔 ...");
		File parseErrorFileDest = new File(_config.getParseErrorsFilePath());

		try{
			FileTK.forceMakeDirectory(parseErrorFileDest.getParentFile());
		}
		catch(IOBaseException ioex){
			_logger.logInfo("建立 檢核錯誤結果目錄失敗;", ioex);
		}

		_logger.logInfo("檢核錯誤結果檔:[" + parseErrorFileDest.getAbsolutePath() + "]");
		BufferedWriter writer = null;
		ACHP01ParsingIntermediateFileReader reader = null;
		
		try{

			writer = new BufferedWriter(new FileWriter(parseErrorFileDest));
			reader = new ACHP01ParsingIntermediateFileReader(file);
			ACHP01ParsingRecord parsingRec = null;
			char splitChar = '|';

			StringBuffer sb = new StringBuffer();
			while((parsingRec = reader.next()) != null){


				// States "5", "#", "@" and "^" are written, while duplicate rows in state "*" are
				// left out of this file.
				if("5".equals(parsingRec.getProcState())
					|| "#".equals(parsingRec.getProcState())
					|| "@".equals(parsingRec.getProcState())
					|| "^".equals(parsingRec.getProcState())){

					sb.delete(0, sb.length());
					sb.append(parsingRec.getP_SEQ()).append(splitChar);
					sb.append(parsingRec.getP_CID()).append(splitChar);
					// The date column comes from the file header, not the record, so every line
					// carries the same transaction date.
					sb.append(header.getCP_TDATE()).append(splitChar);
					sb.append(parsingRec.getP_PBANK()).append(splitChar);
					sb.append(parsingRec.getP_TYPE()).append(splitChar);
					sb.append(parsingRec.getP_SCHD()).append(splitChar);
					sb.append(parsingRec.getErrors()).append("\r\n");
					
					writer.write(sb.toString());
				}
			}
			
		}
		catch(FileNotFoundException fnfe){

			_logger.logError("找不到檢核中介檔[" + parseErrorFileDest.getAbsolutePath() + "]", fnfe);
		}
		catch(IOException e){

			_logger.logError("檢核中介檔讀取錯誤[" + parseErrorFileDest.getAbsolutePath() + "]", e);
		}
		finally{
			
			FileIoTK.closeWriter(writer);
			
			if(reader != null){
				
				reader.close();
			}
		}
	}
	
	
	/**
	 * 產生無法匯入資料檔
	 * 
	 * @param file
	 * @param header
	 * @return
	 */
	private String writeToUnImportFile(ACHP01ParsingIntermediateFile file, ACHP01Header header) {

		_logger.logInfo("非交換匯入; 產生無法匯入資料檔 ...");
		
		
		// The name is the source file name plus a fresh batch timestamp and ".err", so repeated
		// imports of one source do not overwrite each other's output.
		String unImportFileName = _config.getUnImportDataDirPath() +
								java.io.File.separator + this._source.getName() +
									"_" + TxBatchTsTK.toFileName(TxBatchTsTK.newTxBatchTs()) + 
									".err";
		File NGDataFile = new File(unImportFileName);

		try{
			
			FileTK.forceMakeDirectory(NGDataFile.getParentFile());
		}
		catch(IOBaseException ioex){
			_logger.logInfo("建立 無法匯入資料檔目錄失敗;", ioex);
		}
		
		_logger.logInfo("無法匯入資料檔:[" + NGDataFile.getAbsolutePath() + "]");
		BufferedWriter writer = null;
		
		ACHP01ParsingIntermediateFileReader reader = null;
		
		try{

			writer = new BufferedWriter(new FileWriter(NGDataFile));
			reader = new ACHP01ParsingIntermediateFileReader(file);
			ACHP01ParsingRecord parsingRec = null;
			
			StringBuffer line = new StringBuffer();
			
			// 補 首錄
			line.append("BOF")
				.append("ACHP03")
				.append(header.getCP_TDATE())
				.append("000000")
				.append(header.getCP_SORG())
				.append(header.getCP_RORG())
				.append(header.getFILLER())
				.append("\r\n");
			writer.write(line.toString());
			 

			// 寫入 重複資料 及 可收執行主機,交換狀態異常資料停止匯入者
			long acurAmt = 0;
			line.delete(0, line.length());
			int count = 0;
			while ((parsingRec = reader.next()) != null) {

				// Rows in states "*", "#", "@" and "^" are copied verbatim and their P_AMT summed.
				// A non-numeric amount throws NumberFormatException, which the IOException
				// handlers below do not catch.
				if (parsingRec.getProcState().equals("*")
						|| "#".equals(parsingRec.getProcState())
						|| "@".equals(parsingRec.getProcState())
						|| "^".equals(parsingRec.getProcState())){
					acurAmt += Long.parseLong(parsingRec.getP_AMT());
					writer.write(parsingRec.getACHP01LineData());
					writer.write("\r\n");
					count++;
				}
			}

			
			// 補上 尾錄 資料: 識別碼, 資料類別代號, 交易日期, 發送單位, 接收單位, 資料總筆數(8), 總金額(16), 空白(105)
			line.delete(0, line.length());
			writer.write("EOF");
			writer.write("ACHP03");
			writer.write(header.getCP_TDATE());
			writer.write(header.getCP_SORG());
			writer.write(header.getCP_RORG());

			// Left-pads by prepending zeros and keeping the last 8 characters, so a count of 37
			// becomes "0000000037" and then "00000037".
			line.append("00000000" + count);
			writer.write(line.substring(line.length() - 8));

			line.delete(0, line.length());
			// Same scheme over 16 characters: an amount of 12345 is written as "0000000000012345".
			line.append("0000000000000000" + acurAmt);
			writer.write(line.substring(line.length() - 16));

			line.delete(0, line.length());
			// The 105 spaces complete the trailer layout listed above.
			writer.write(StringTK.rightPad("", 105, " "));
			writer.write("\r\n");
			
		}
		catch(FileNotFoundException fnfe){

			_logger.logError("找不到檢核中介檔[" + NGDataFile.getAbsolutePath() + "]", fnfe);
		}
		catch(IOException e){

			_logger.logError("無法匯入資料檔寫入錯誤[" + NGDataFile.getAbsolutePath() + "]", e);
		}
		finally{

			FileIoTK.closeWriter(writer);

			if(reader != null){

				reader.close();
			}
		}
		
		// The name is returned even if writing failed, so the report may name a file that is empty
		// or partial.
		return unImportFileName;
	}
	
	/**
	 * 取得檔案處理統計
	 *
	 * @return
	 */
	public ProcessingCounter getDBImportCounter() {

		// Returns the live counter object that doImport resets and fills during the DB import, not
		// a copy.
		return _counterDBImport;
	}
	
	/**
	 * 取得交換資料處理統計
	 *
	 * @return
	 */
	public ProcessingCounter getParsingCounter() {

		// Returns the live counter that doImport fills during parsing; its total is the line count
		// of the processed file.
		return _counterParsing;
	}

	
	/**
	 * 取得原始匯入檔
	 * 
	 * @return
	 */
	public File getSourceFile(){
		
		return _source;
	}
	
	/**
	 * 統計 454 匯入之檢核中介檔 錯誤筆數
	 * 
	 * @param parsingTempFile
	 * @return
	 */
	private DefaultImportResult has454Error(ACHP01ParsingIntermediateFile parsingTempFile) {
		// Counts problem rows for a 454 import. Rows in state "5" count as submit or return errors
		// by P_TYPE "N" or "R", and a "5" row with another type is not counted. "*" rows count as
		// duplicates, "@" and "^" rows as rejected, and "#" rows are not counted. On any read
		// failure the error is logged and an exception is thrown.
		DefaultImportResult importResult = new DefaultImportResult();
		String procState;
		ACHP01ParsingIntermediateFileReader reader = null;
		boolean check = false;
		int duplicateErrors = 0;//重複
		int rejectErrors = 0;//排除資料
		int nErrorCount = 0;//提出錯誤件數
		int rErrorCount = 0;//退件錯誤件數
		try{
			reader = new ACHP01ParsingIntermediateFileReader(parsingTempFile);
			ACHP01ParsingRecord parsingRec = null;
			while((parsingRec = reader.next()) != null){
				procState = parsingRec.getProcState();
				
				// "check" is recomputed for every row; only a "5" row adds to the N or R counts,
				// decided by the P_TYPE tests below.
				check = procState.equals("5");
				if(procState.equals("*")){
					duplicateErrors++;
				}else if(procState.equals("@")||procState.equals("^")){
					rejectErrors++;
				}

				boolean itemN = false;
				boolean itemR = false;				
				if ("N".equals(parsingRec.getP_TYPE())) {

					itemN = true;
				} 
				else if ("R".equals(parsingRec.getP_TYPE())) {

					itemR = true;
				} 
				
				if(check){
					
					if(itemN){
						nErrorCount++;
					}
					else if(itemR){
						rErrorCount++;
					}
				}
			}
			
			importResult.setNErrorCount(nErrorCount);
			importResult.setRErrorCount(rErrorCount);
			// The un-importable total adds all four tallies; for example, 2 N errors, 1 R error, 3
			// duplicates and 1 rejected row give 7.
			importResult.setUnImportCount(nErrorCount+rErrorCount+duplicateErrors+rejectErrors);
		}catch(Exception e){
			_logger.logError("找不到檢核中介檔", e);
			// Wrapping the failure as IllegalStateException sends it into doImport's catch, which
			// logs and rethrows it after closing the transaction.
			throw new IllegalStateException("檢核中介檔讀取失敗", e);
		}finally{
			if(reader != null){

				reader.close();
			}
		}	
		return importResult;
	}

	/**
	 * 指定資料夾內檔名符合前置/後置字串的檔案，檢查修改時間，
	 * 刪除已超過reserveDays日的檔案
	 * @param dir
	 * @param prefixName
	 * @param suffixName
	 * @param reserveDays
	 */
	private void cleanExpiredDupOverwriteFiles(File dir, final String prefixName, final String suffixName, final int reserveDays){
		
		if(dir == null
		   || false == dir.exists()
		   || false == dir.isDirectory()){
			return;
		}
		
		// One timestamp is taken before the filter runs, so every file is judged against the same
		// cutoff.
		final long nowTimeMagic = System.currentTimeMillis();
		
		// 尋找出逾期 暫存檔
		FileFilter effectBytesfileFilter = new FileFilter(){

			@Override
			public boolean accept(File file) {

				
				// A file is deleted only if it is a regular file, has both the prefix and the
				// suffix, and was modified at or before now minus reserveDays days; 14 days is
				// 1,209,600,000 ms, which fits in an int.
				if(file.isFile()
				   && file.lastModified() <= (nowTimeMagic - reserveDays * 24 * 60 * 60 * 1000)
				   && file.getName().startsWith(prefixName)
				   && file.getName().endsWith(suffixName)){
					return true; 
				}
				else{ 
					return false;
				}
			}
			
		};
		
		File[] expriedFiles = dir.listFiles(effectBytesfileFilter);
		// The heading is logged once, and only when there is something to delete; each deleted
		// path is logged after its deletion.
		if(expriedFiles.length > 0){
			_logger.logInfo("執行清除過期的重複蓋寫資料明細檔:");
		}
		String fileName = null;

		for(File expriedFile : expriedFiles){

			FileIoTK.forceDeleteFile(expriedFile);
			fileName = expriedFile.getAbsolutePath();
			_logger.logInfo("\t刪除暫存檔案[" +fileName + "]");
		}
	}
	
	
}
