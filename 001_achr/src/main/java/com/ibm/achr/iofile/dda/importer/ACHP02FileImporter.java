/*
 * Imports one ACHP02 file into the database in a fixed order of steps, each of which can stop
 * early with a failed result. The source is checked for existence, readability and size, decrypted
 * into the working directory if needed, and its header is checked against today's date and the
 * current exchange stage. An ACHP02Parser then checks for a whole-file rejection and converts the
 * data into an intermediate file, which an importer created by the config loads inside one
 * DBTransaction. The same intermediate file then feeds the error, unimportable-data and
 * result-detail files. The finally block always writes the detail file for non-exchange imports
 * and deletes the run's temporary files.
 */
package com.ibm.achr.iofile.dda.importer;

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
import com.ibm.achr.iofile.common.DefaultImportResult;
import com.ibm.achr.iofile.common.ProcessingCounter;
import com.ibm.achr.iofile.dda.achp02.ACHP02Header;
import com.ibm.achr.iofile.dda.errorcode.DDAErrorCodeList;
import com.ibm.achr.iofile.dda.importer.db.AbstractACHP02DBImporter;
import com.ibm.achr.iofile.dda.parsing.ACHP02Parser;
import com.ibm.achr.iofile.dda.parsing.ACHP02ParsingIntermediateFile;
import com.ibm.achr.iofile.dda.parsing.ACHP02ParsingIntermediateFileReader;
import com.ibm.achr.iofile.dda.parsing.ACHP02ParsingRecord;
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
 * [ACHP02] 資料匯入/檢核模組<br>
 * <br>
 *   1.檔案屬性檢查<br>
 *   2.檔案解密<br>
 *   3.判斷是否為全檔退回<br>
 *   4.檔案內容檢核與轉換(中繼檔)<br>
 *   5.匯入資料庫<br>
 *   6.產生匯入結果明細檔<br>
 */
public class ACHP02FileImporter implements IFileImporter {

	private Logger _logger = LoggerFactory.getLogger(ACHP02FileImporter.class);
	
	private DDABaseImportConfig _config = null;
	private String _opBkID = null;
	
	/**
	 * Progress counters handed by reference to the parser and the DB importer; both set totalCount
	 * to the file's line count, and the Error handler logs count/totalCount from them.
	 */
	private ProcessingCounter _counterParsing = new ProcessingCounter();
	private ProcessingCounter _counterDBImport = new ProcessingCounter();

	private File _source = null;//原始檔
	/**
	 * Either the source itself or its decrypted copy in the working temp dir; cleanup deletes it
	 * only when it differs from the source.
	 */
	private File _procFile = null;//處理檔
	
	/**
	 * Prefix/postfix of the duplicate-overwrite detail files.
	 * These files are stored under config.workingTempDir.
	 */
	private final String DUP_OVERWRITE_FILE_PREFIX = "dda.overwrite.";
	/**
	 * The cleanup filter matches on these two constants directly, so any name built from them is
	 * eligible for deletion once expired.
	 */
	private final String DUP_OVERWRITE_FILE_POSTFIX = ".txt";
	/**
	 * Number of days to keep the duplicate-overwrite detail files.
	 */
	private final int DUP_OVERWRITE_FILE_RESERVE_DAYS = 14;
	
	public ACHP02FileImporter(DDABaseImportConfig config, String opBkID, File srcFile) {
		_config = config;
		_opBkID = opBkID;
		_source = srcFile;
	}
	
	public IFileImportResult doImport() throws Exception {

		DefaultImportResult result = new DefaultImportResult();
		
		// Exactly one or none of these three flags is true; they pick the date rule, the stage
		// codes refused, the error cap and which output files are produced.
		boolean isXngPrsn = IFileImportConfig.ImportSourceType.XNG_PRSN == _config.getImportSourceType();
		boolean isBankImport = IFileImportConfig.ImportSourceType.BANK_IMPORT == _config.getImportSourceType();
		boolean isTchDelegateImport = IFileImportConfig.ImportSourceType.TCH_DELEGATE_IMPORT == _config.getImportSourceType();
		// Stays null unless a non-exchange import ends with unimportable rows; the detail file
		// only lists the .err file when this is set.
		String unImportFilePath = null;//非交換匯入-處理無法匯入的資料
		File dupOverwriteFile = null;
		
		ACHP02ParsingIntermediateFile tempFile = null;//原始檔轉檔後的中繼檔
		ACHP02ParsingIntermediateFile removedTempFile = null;//重複資料暫存中介檔
		
		// Set only when the whole file is rejected, so the finally block can list the rejection
		// reasons in the detail file.
		ParseErrorCode[] pErrors = null;//for [ACHP02]全檔退回錯誤碼
		try{
			result.setImportFile(_source);
			result.setImportType("ACHP02");
			
			//Step1.檔案有效屬性檢查
			if(!_source.exists() ){
				result.setSuccess(false);
				result.setResultMessage("檔案不存在");
				return result;
			}else if(!_source.canRead()){
				result.setSuccess(false);
				result.setResultMessage("檔案無法讀取");
				return result;
			}else if(_source.length() == 0){
				result.setSuccess(false);
				result.setResultMessage("檔案為空檔");
				return result;
			}

			//2.檔案解密, 可選執行...
			_logger.logDebug("檔案解密:" + _config.getCryptProcess().isCryptedFile(_source));
			// Decrypting writes a copy under the same file name in the working temp dir; a failure
			// returns at once and leaves the source untouched.
			if(_config.getCryptProcess().isCryptedFile(_source) ){
				
				_procFile = new File(_config.getWorkingTempDirPath() + File.separator + _source.getName());
				FileIoTK.forceCreateFolder(_procFile.getParentFile());//確定目錄存在, 建立
				
				_logger.logInfo("匯入檔案解密 ["+_source.getAbsolutePath()
						+ "] -> ["+ _procFile.getAbsolutePath()+"]");
				try {
					_config.getCryptProcess().decrypt(_source, _procFile);
				} catch (Exception ex) {
					_logger.logInfo("檔案解密失敗 ["+ _source.getAbsolutePath() +"]");
					result.setSuccess(false);
					result.setResultMessage("檔案解密失敗");
					return result;
				}
			} else {
				_procFile = _source;
			}

			// One timestamp serves as the importer's batch timestamp and as the stem of the "$",
			// "$$" and overwrite file names, so files from the same run share a stem.
			Timestamp successTs = TxBatchTsTK.newTxBatchTs();

			//3.解析檔案首錄
			ACHP02Header hFirst = ACHP02Parser.getHeader(_procFile);
			// A null header means nothing further can be checked, because the transaction date and
			// sending unit come from it.
			if (null == hFirst) {
				result.setSuccess(false);
				result.setResultMessage("無法取得首錄資料");
				return result;
			}

			//填入首錄資訊
			result.setTxDate( hFirst.getCP_TDATE() );
			result.setSndBankID( hFirst.getCP_SORG() );

			//4.判定是否允許執行匯入( 交換作業執行狀態判斷)
			String occurDate = hFirst.getCP_TDATE();
			ExchangeStageBase stage = null;

			String ROC_TODAY = DateConverter.getRocToday();//民國年日期
			_logger.logInfo("判斷交換狀態 ...");
			//交換匯入, 僅支援當日資料
			if ( isXngPrsn && occurDate.compareTo(ROC_TODAY) != 0 ) {
				result.setSuccess(false);
				result.setResultMessage("票交端交換匯入作業, 僅允許執行當日資料匯入");
				result.setTxDate( hFirst.getCP_TDATE() );
				result.setSndBankID( hFirst.getCP_SORG() );
				return result;
			} else if (occurDate.compareTo(ROC_TODAY) < 0 ) {
				result.setSuccess(false);
				result.setResultMessage("不可匯入過期資料");
				return result;
			} else if (occurDate.compareTo(ROC_TODAY) == 0 ) {//當日資料, 檢查交換狀態
				try {
					stage = _config.getCurrentExchangeStage();
				} catch (SQLCoreException e) {
					_logger.logError("無法取得交換狀態;", e);
					result.setSuccess(false);
					result.setResultMessage("無法取得交換狀態;無法判定是否可匯入");
					return result;
				}
				
				//檢查狀態允許的非交換型態匯入, 檢查狀態 / 型態是否許可
				if ( null == stage || stage.isStageCodeEquals(ExchangeStageBase.UNKNOWN_STAGE_CODE)) {
					if ( stage == null && IFileImportConfig.ImportSourceType.BANK_IMPORT == _config.getImportSourceType() ) {
						//允許在狀態為無之情況下, 做當日基本匯入
						_logger.logInfo("無法取得當日交換狀態;視為(未提出/初始狀態)");
					} else {
						_logger.logError("無法取得交換狀態;");
						result.setSuccess(false);
						result.setResultMessage("無法取得交換狀態;無法判定是否可匯入");
						return result;
					}
				} else {//檢查狀態與型態
					
					switch(_config.getImportSourceType()) {
						case BANK_IMPORT://參加單位
							// Bank imports are refused at stage codes 02 through 05, delegate
							// imports only at 03 through 05, so a delegate may still import at 02;
							// other source types are not checked here.
							if( "02".equals(stage.getStageCode()) || "03".equals(stage.getStageCode()) 
								|| "04".equals(stage.getStageCode()) || "05".equals(stage.getStageCode()) ){
								result.setSuccess(false);
								result.setResultMessage("系統狀態為" + stage.getName() + "; 不允許執行當日資料匯入");
								return result;
							}
							break;
						case TCH_DELEGATE_IMPORT://交換作業代理匯入模式
							if( "03".equals(stage.getStageCode()) || "04".equals(stage.getStageCode()) 
								|| "05".equals(stage.getStageCode())) {
								result.setSuccess(false);
								result.setResultMessage("系統狀態為" + stage.getName() + "; 不允許執行當日資料匯入");
								return result;
							}
							break;
						default:
							break;
					}
				} 
			}

			//5.建立 ACHP02 解析器
			ACHP02Parser parser = new ACHP02Parser(_config, isXngPrsn);
			try {
				// Header finders must be ready before checkWholeTurnback; record finders are
				// loaded later, only once the file has passed this check.
				parser.initFindersForHeader();//首錄檢核用 Finders
			} catch (Exception e) {
				_logger.logError("無法初始化  ACHP02 Finders", e);
				throw e;
			}

			if ( isXngPrsn )
				parser.setMaxErrorsWholeTurnback(20);//交換匯入, 全檔退回錯誤數上限
			
			//6.執行檢查是否為全檔退回
			_logger.logInfo("判斷是否全檔退回 ...");
			// An empty array means the file may go on. One error gives its note plus its
			// description, exchange mode joins all of them, and other modes point the user to the
			// detail file, which lists every error via pErrors.
			ParseErrorCode[] turnbackErrors = parser.checkWholeTurnback(_procFile, null);
			if(turnbackErrors.length > 0){
				pErrors = turnbackErrors;
				result.setSuccess(false);

				StringBuffer sbMsg = new StringBuffer();
				if ( turnbackErrors.length == 1) {
					sbMsg.append(NullTK.checkNull(turnbackErrors[0].getNote(), ""));
					sbMsg.append( parser.getErrorCodeList().getErrorDesc(turnbackErrors[0]
						.getErrorCode() ) );
				} else if (isXngPrsn) {
					for (int i = 0; i < turnbackErrors.length; i++) {
						sbMsg.append(NullTK.checkNull(turnbackErrors[i].getNote(), ""));
						sbMsg.append(parser.getErrorCodeList().getErrorDesc( turnbackErrors[i].getErrorCode()));
					}
				} else {
					sbMsg.append("請點選 「檢視匯入結果」");
				}
				result.setResultMessage(sbMsg.toString() );

				return result;
			}

			//7.產生中繼檔
			int totalLines = FileIoTK.countImportFileLines(_procFile, "EOF");
			_counterParsing.totalCount = totalLines;
			long timeBeginParse = -1;

			SubAPBase subAP = null;

			//7.1載入資料錄檢核用 Finders
			subAP = _config.getSubAP();
			try {
				parser.initFindersForRecord();
			} catch (Exception e) {
				_logger.logError("無法初始化  ACHP02 Finders", e);
				throw e;
			}

			//暫存檔名
			String timeFileName = TxBatchTsTK.toFileName(successTs);
			timeBeginParse = System.currentTimeMillis();
					
			//7.2產生檢核中介檔(暫存中介檔)
			tempFile = new ACHP02ParsingIntermediateFile(_config.getWorkingTempDirPath() + File.separator + "$"
				+timeFileName+".tmp");
			FileIoTK.forceCreateFolder(tempFile.getParentFile());//確定目錄存在, 建立
			
			_logger.logInfo("產生檢核中介檔:" + tempFile.getAbsolutePath());
			_logger.logInfo("執行檔案轉換 ...");
			//轉換至中繼檔
			try {
				// A parse failure is reported with the record count reached so far, so the message
				// shows where the conversion stopped.
				parser.parseToIntermediateFile(_procFile, tempFile, 
						_counterParsing, occurDate);
			}
			catch(Exception ex){

				_logger.logError("檢核異常中斷;第" + _counterParsing.count + "筆", ex);
				result.setSuccess(false);
				result.setResultMessage("檢核異常中斷;第" + _counterParsing.count + "筆");
				return result;
			}

			_logger.logInfo("檢核 執行費時:" + ((System.currentTimeMillis() - timeBeginParse) / 1000.0));
			// Finders are released only after a successful parse; on the failure path above the
			// method returns without reaching this call.
			parser.releaseFinders();//for ACHP02 Finders

			_logger.logInfo("執行資料匯入 ...");

			//銀行匯入/代理匯入, 產生重複覆蓋資料明細檔
			if( isBankImport || isTchDelegateImport) {
				//暫存檔
				dupOverwriteFile = new File(_config.getWorkingTempDirPath() + File.separator 
						+ DUP_OVERWRITE_FILE_PREFIX + timeFileName 
						+ DUP_OVERWRITE_FILE_POSTFIX );
				FileIoTK.forceCreateFolder(dupOverwriteFile.getParentFile());//確定目錄存在, 建立
				_config.putClientProperty(new MapKey<>("sourceFile"), this.getSourceFile());
			}
			
			DBTransaction tx = null;
			AbstractACHP02DBImporter importer = null;
			removedTempFile = new ACHP02ParsingIntermediateFile(_config.getWorkingTempDirPath() + File.separator + 
					"$$" + timeFileName + ".tmp");
			//7.3執行匯入
			try {				
				tx = new DBTransaction(subAP.getDBSchema().getSchemaName());
				long timeBeginDBImport = System.currentTimeMillis();

				// The config decides the concrete importer class; it must extend
				// AbstractACHP02DBImporter or this cast throws ClassCastException.
				importer = (AbstractACHP02DBImporter) _config.createDBImporter(tx);

				importer.setTxBatchTs(successTs);
				importer.setTxDate(occurDate);
				importer.setConfig(_config);
				// The batch timestamp, date and config are set before initialize(), which may
				// depend on them.
				importer.initialize();

				importer.setXngDataDuplicateFile(File.separator + "$$" + timeFileName + ".tmp");

				if (isBankImport || isTchDelegateImport) {
					//重複資料明細報表檔
					importer.setDupOverwriteFile(dupOverwriteFile);
				}
				_counterDBImport.totalCount = totalLines;
				// The importer returns a new result object that replaces the local one, so the
				// file, type, date, sending unit and total are stamped onto it again.
				result = importer.doImport(tempFile
						, _counterDBImport);

				result.setImportFile(_source);
				result.setImportType("ACHP02");
				result.setTxDate(occurDate);
				result.setSndBankID( hFirst.getCP_SORG() );
				result.setTotalCount( totalLines );

				_logger.logInfo("匯入 執行費時:" + ((System.currentTimeMillis() - timeBeginDBImport) / 1000.0));

				// The "$$" records are appended before the error and unimportable files are
				// written, so both readers also see the removed duplicates.
				tempFile = mergeParsingTemp(tempFile, removedTempFile);//合併轉檔暫存檔

				if ( isXngPrsn ) {
					/* 交換作業匯入, 產生檢核錯誤結果檔 */
					writeXngParseErrorFile(tempFile);
				}

				//非交換匯入, 產生無法匯入資料檔
				if ( (!isXngPrsn)  ) {
					// The unimportable file is written only when the importer counted at least one
					// such row.
					if ( result.getUnImportCount() > 0 ) {
						unImportFilePath = writeToUnImportFile(tempFile, hFirst);
					}
				}

			}catch(Exception ex){
				_logger.logError("檔案["+_procFile.getAbsolutePath()+"]匯入例外錯誤:" + ex.getMessage(), ex);
				// The exception is rethrown after logging, but the finally blocks still release
				// the importer, close the transaction and write the detail file.
				throw ex;
			} finally{
				if (importer != null)
					importer.release();	
				DBAccessTK.closeDBTransaction(tx);
			}
		}
		//支援JVM錯誤訊息
		catch(Error ex){
			StringBuffer sb = new StringBuffer();
			if (ex instanceof OutOfMemoryError) {   
					java.lang.System.gc();//釋放記憶體
					try { Thread.sleep(10000); } catch (InterruptedException e) { /*ignore*/ }
					sb.append("系統狀態:\t(FreeMemory)" + Runtime.getRuntime().freeMemory() + ";\n")
						.append("\t(MaxMemory)" + Runtime.getRuntime().maxMemory() + ";\n")
						.append("\t(TotalMemory)" + Runtime.getRuntime().totalMemory() + ";\n")
						.append("");
				_logger.logError(sb.toString());
				sb = new StringBuffer("系統資源不足");
			}
			_logger.logError("系統異常中斷;"
					+ " 檢核處理:" + _counterParsing.count  + "/" + _counterParsing.totalCount + "; "
					+ "資料匯入:" + _counterDBImport.count  + "/" + _counterDBImport.totalCount + "; "
					+ ex.getMessage(), ex);
			result.setSuccess(false);
			result.setResultMessage("系統異常中斷;" + sb.toString());//for JVM error
			return result;				
		}
		finally{
			// Runs on every exit path; tempFile may still be null here, in which case the detail
			// file gets the summary block only.
			if ( !isXngPrsn) {//非交換操作需寫入結果明細檔
				writeToImportResultDetail(tempFile, result, unImportFilePath, pErrors, dupOverwriteFile);
			}

			if(tempFile != null)
				FileIoTK.forceDeleteFile(tempFile);
			if(removedTempFile != null) {
				FileIoTK.forceDeleteFile(removedTempFile);
			}
			// Paths are compared ignoring case so the original is never deleted when no decryption
			// took place.
			if(_procFile != null && false == _procFile.getAbsolutePath().equalsIgnoreCase(_source.getAbsolutePath()) ){//依路徑比較, 不分大小寫
				FileIoTK.forceDeleteFile(_procFile);
			}
			
			if (isBankImport || isTchDelegateImport) {
				//清除過期(超過14天)重複覆蓋資料明細檔
				cleanExpiredDupOverwriteFiles(new File(_config.getWorkingTempDirPath()), DUP_OVERWRITE_FILE_PREFIX, 
					DUP_OVERWRITE_FILE_POSTFIX, DUP_OVERWRITE_FILE_RESERVE_DAYS);
			}
		}				
		return result;
	}

	/* 
	 * 將重複資料暫存中介檔附加至檢核中介檔
	 */
	private ACHP02ParsingIntermediateFile mergeParsingTemp(ACHP02ParsingIntermediateFile first, 
			ACHP02ParsingIntermediateFile dupTempFile) {
		// The dup records are appended to the end of the first file and the same first file is
		// returned in every case, including when the copy fails partway.
		if ( dupTempFile == null || (false == dupTempFile.exists() ) ) 
			return first;
		BufferedWriter bwtr = null;
		BufferedReader brdr = null;
		try {
			// FileWriter in append mode keeps the parsed records and adds the duplicates after
			// them, each ending in CRLF.
			bwtr = new BufferedWriter(new FileWriter(first, true));//append
			brdr = new BufferedReader(new FileReader(dupTempFile));
			
			String line = null;	
			while ( (line=brdr.readLine()) != null) {
				bwtr.write(line);
				bwtr.write("\r\n");
			}
		} catch (FileNotFoundException e) {
			_logger.logError("找不到檢核中介檔["+first.getAbsolutePath()+"]", e);
			return first;
		} catch (IOException e) {
			_logger.logError("匯入結果明細檔寫入錯誤["+first.getAbsolutePath()+"]", e);
			return first;
		} finally{
			FileIoTK.closeWriter(bwtr);
			FileIoTK.closeReader(brdr);
		}
		return first;
	}	
	
	//寫入匯入結果明細檔
	private void writeToImportResultDetail(ACHP02ParsingIntermediateFile tempFile, DefaultImportResult result
			, String unImportFilePath, ParseErrorCode[] pErrors, File dupOverwriteFile) {
		
		// The detail file is opened in append mode, so each run adds a block separated by a dashed
		// line to the same file.
		File resultDetailFile = new File(_config.getResultDetailFilePath());
		
		_logger.logInfo("寫入 匯入結果明細檔 ["+resultDetailFile.getAbsolutePath()+"] ...");

		try {
			// A failure to create the directory is only logged; the FileWriter below then raises
			// the error that this method catches.
			FileTK.forceMakeDirectory(resultDetailFile.getParentFile());
		} catch (IOBaseException e) {
			_logger.logInfo("建立  匯入結果明細檔目錄失敗;", e);
		}
		
		BufferedWriter bwtr = null;
		ACHP02ParsingIntermediateFileReader reader = null;
		StringBuffer sbMessage = new StringBuffer();//message
		try {
			bwtr = new BufferedWriter(new FileWriter(resultDetailFile, true));//append結果

			sbMessage.append("----------------------------------------------------")
				.append("\r\n").append("檔案名稱:").append(result.getImportFile().getAbsolutePath())
				.append("\r\n").append("匯入成功:").append(result.isSuccess() ? "是" : "否")
				.append("\r\n").append("資料筆數:").append(FormatTK.formatNumber(result.getTotalCount()))
				.append("\r\n").append("新增筆數:").append(FormatTK.formatNumber(result.getInsertCount()))
				.append("\r\n").append("資料重複:").append(result.getDupOverwirteCount() )
				.append("\r\n").append("提出錯誤筆數:").append(FormatTK.formatNumber(result.getNErrorCount()))
				.append("\r\n").append("回覆錯誤筆數:").append(FormatTK.formatNumber(result.getRErrorCount()))
				.append("\r\n").append("無法匯入筆數:").append(FormatTK.formatNumber(result.getUnImportCount()))
				.append("\r\n").append("交易日期:").append(NullTK.checkNull(result.getTxDate(), ""))
				.append("\r\n").append("發送單位:").append(NullTK.checkNull(result.getSndBankID(), ""))
				.append("\r\n").append("檔案未匯入原因:").append(NullTK.checkNull(result.getResultMessage(), ""))
				.append("\r\n").append("資料代號:").append(NullTK.checkNull(result.getImportType(), ""))
				.append("\r\n");

			// Each rejection reason is written as its note followed by the description looked up
			// from its error code.
			if (null != pErrors) {
				sbMessage.append("全檔退回錯誤明細:").append("\r\n");

				for (int i = 0; i < pErrors.length; i++) {
					sbMessage.append(NullTK.checkNull(pErrors[i].getNote(),""))
						.append(DDAErrorCodeList.getInstance().getErrorDesc(pErrors[i].getErrorCode())).append("\r\n");
				}
			}

			if ( null != unImportFilePath) {
				if (result.getUnImportCount() > 0)			
					sbMessage.append("無法匯入明細檔:" + unImportFilePath).append("\r\n");

				sbMessage.append("無法匯入明細:").append("\r\n");
			}

			if ( result.getDupOverwirteCount() > 0 && dupOverwriteFile != null) {
				sbMessage.append("資料重複明細請參考檔案:[").append(dupOverwriteFile.getAbsolutePath())
					.append("]").append("\r\n");
			}

			bwtr.write(sbMessage.toString());

			// The record lines follow the summary, with the same buffer cleared and reused for
			// each line. States "*" (duplicate), "#" (already present and not overwritable) and
			// "X" (check error) each get a line; records in any other state are left out.
			if (null != tempFile) {
				
			reader = new ACHP02ParsingIntermediateFileReader(tempFile);
			ACHP02ParsingRecord pRecd=null;
			
			while ( (pRecd=reader.next()) != null) {							
				if ("*".equals(pRecd.getProcState())) {//重複
					sbMessage.delete(0, sbMessage.length());
					sbMessage.append(" ").append(pRecd.getLinoSeq())
						.append("行:資料重複")
						.append("\r\n");
					bwtr.write(sbMessage.toString());
				} else if ("#".equals(pRecd.getProcState())) {
					sbMessage.delete(0, sbMessage.length());
					sbMessage.append(" ").append(pRecd.getLinoSeq())
						.append("行:資料已存在,且資料 狀況不允許蓋寫")
						.append("\r\n");
					bwtr.write(sbMessage.toString());
				}else if ("X".equals(pRecd.getProcState())) {
					//僅取第一個錯誤碼
					sbMessage.delete(0, sbMessage.length());
					sbMessage.append(" ").append(pRecd.getLinoSeq())
						.append("行:")
						.append(DDAErrorCodeList.getInstance().getErrorDesc( pRecd.getErrors().split(",", 2) [0]))
						.append("\r\n");
					bwtr.write(sbMessage.toString());
				}
			}
			}
			
		} catch (FileNotFoundException e) {
			_logger.logError("找不到檢核中介檔["+resultDetailFile.getAbsolutePath()+"]", e);
			return;
		} catch (IOException e) {
			_logger.logError("匯入結果明細檔寫入錯誤["+resultDetailFile.getAbsolutePath()+"]", e);
			return;
		} finally{
			FileIoTK.closeWriter(bwtr);
			if (reader != null) 
				reader.close();
		}
	}
	
	//交換匯入時產生檢核錯誤結果檔
	private void writeXngParseErrorFile(ACHP02ParsingIntermediateFile tempFile) {
		_logger.logInfo("交換匯入; 產生檢核錯誤結果檔 ...");
		File parseErrorFile = new File(_config.getParseErrorsFilePath());
		
		try {
			FileTK.forceMakeDirectory(parseErrorFile.getParentFile());
		} catch (IOBaseException e) {
			_logger.logInfo("建立 檢核錯誤結果目錄失敗;", e);
		}
		
		_logger.logInfo("檢核錯誤結果檔:["+parseErrorFile.getAbsolutePath()+"]");
		BufferedWriter bwtr = null;
		ACHP02ParsingIntermediateFileReader reader = null;
		try {
			// This file is not opened in append mode, so each exchange run replaces the previous
			// error file.
			bwtr = new BufferedWriter(new FileWriter(parseErrorFile));
			reader = new ACHP02ParsingIntermediateFileReader(tempFile);
			ACHP02ParsingRecord pRecd=null;
			final char SPLITER = '|';
			StringBuffer sbMessage = new StringBuffer();
			
			while ( (pRecd=reader.next()) != null) {							
				// Records in state "5", "X" or "#" are written as pipe-separated fields: sequence,
				// ID, date, bank, type and the full error list.
				if ("5".equals(pRecd.getProcState())
						|| "X".equals(pRecd.getProcState())
						|| "#".equals(pRecd.getProcState())) {

					sbMessage.delete(0, sbMessage.length());
					sbMessage.append(pRecd.getCP_SEQ()).append(SPLITER)
						.append(pRecd.getCP_CID()).append(SPLITER)
						.append(pRecd.getCP_DATE()).append(SPLITER)
						.append(pRecd.getCP_PBANK()).append(SPLITER)
						.append(pRecd.getCP_TYPE()).append(SPLITER)
						.append(pRecd.getErrors())
						.append("\r\n");
					bwtr.write(sbMessage.toString());
				}
			}
			
		} catch (FileNotFoundException e) {
			_logger.logError("找不到檢核中介檔["+parseErrorFile.getAbsolutePath()+"]", e);
			return;
		} catch (IOException e) {
			_logger.logError("檢核中介檔讀取錯誤["+parseErrorFile.getAbsolutePath()+"]", e);
			return;
		} finally{
			FileIoTK.closeWriter(bwtr);
			if (reader != null) 
				reader.close();
		}		
	}
	
	//非交換作業時, 產生無法匯入資料檔
	private String writeToUnImportFile(ACHP02ParsingIntermediateFile tempFile, ACHP02Header mainHead) {
		
		_logger.logInfo("非交換匯入; 產生無法匯入資料檔 ...");
		// The name joins the source name with a fresh batch timestamp and ends in ".err", so
		// repeated runs on the same source do not clash.
		String errFilePath = _config.getUnImportDataDirPath() + File.separator
				+ _source.getName() + "_" + TxBatchTsTK.toFileName(TxBatchTsTK.newTxBatchTs()) + ".err";
		File unImportFile = new File(errFilePath);
		try {
			FileTK.forceMakeDirectory(unImportFile.getParentFile());
		} catch (IOBaseException e) {
			_logger.logInfo("建立 無法匯入資料檔目錄失敗;", e);
		}
		
		_logger.logInfo("無法匯入資料檔:["+unImportFile.getAbsolutePath()+"]");
		BufferedWriter bwtr = null;
		ACHP02ParsingIntermediateFileReader reader = null;
		try {
			bwtr = new BufferedWriter(new FileWriter(unImportFile));
			reader = new ACHP02ParsingIntermediateFileReader(tempFile);
			StringBuffer sbData = new StringBuffer();
			
			//寫入表頭
			sbData.append("BOF")
				.append("ACHP02")
				.append( mainHead.getCP_TDATE() )
				.append( mainHead.getCP_SORG() )
				.append( mainHead.getFILLER() )
				.append("\r\n");
			bwtr.write(sbData.toString() );

			ACHP02ParsingRecord pRecd=null;		
			int counter = 0;//write line count			
			while ( (pRecd=reader.next()) != null) {							
				// Duplicate ("*") and check-error ("X") records are copied as the original raw
				// lines, so the file keeps the source's format.
				if (pRecd.getProcState().equals("*")	
					|| "X".equals(pRecd.getProcState())) {//'*':資料重複, 'X':檢核錯誤
						bwtr.write( pRecd.getACHP02LineData() );
						bwtr.write("\r\n");
						counter++;
				}
			}
			bwtr.write("EOF");
			// The count is zero-padded to 8 digits: 37 gives "0000000037", and the last 8
			// characters are "00000037". A trailer of 109 spaces follows.
			String strCount = "00000000" + counter;//8碼
			bwtr.write(strCount.substring(strCount.length() - 8));
			bwtr.write(StringTK.rightPad("", 109, " "));
			bwtr.write("\r\n");

		} catch (FileNotFoundException e) {
			_logger.logError("找不到檢核中介檔["+unImportFile.getAbsolutePath()+"]", e);
			// The path is returned even when writing failed, so the detail file still names where
			// the data was meant to go.
			return errFilePath;
		} catch (IOException e) {
			_logger.logError("無法匯入資料檔寫入錯誤["+unImportFile.getAbsolutePath()+"]", e);
			return errFilePath;
		} finally{
			FileIoTK.closeWriter(bwtr);
			if (reader != null)
				reader.close();
		}	

		return errFilePath;
	}
	
	/**
	 * These counters are only updated inside doImport, so values read from them reflect the most
	 * recent or ongoing run.
	 */
	public ProcessingCounter getDBImportCounter() {
		return _counterDBImport;
	}

	public ProcessingCounter getParsingCounter() {
		return _counterParsing;
	}

	//原始匯入檔
	public File getSourceFile() {
		return _source;
	}
	/**
	 * Deletes overwrite detail files in the working dir that were last modified reserveDays or
	 * more ago; a missing or non-directory path makes this do nothing.
	 */
	private void cleanExpiredDupOverwriteFiles(final File directory, final String prefix, final String postfix, final int reserveDays) {
		if ( null == directory || !directory.exists() || !directory.isDirectory())
			return;
		// Computed in int before being subtracted from the long time; for 14 days the offset is
		// 1,209,600,000 ms.
		final long cutDate = System.currentTimeMillis() - reserveDays * 24 * 60 * 60 * 1000 ;
		File[] expireFiles = directory.listFiles( 
				new FileFilter() {
					public boolean accept(File pathname) {
						if ( pathname.isFile() 
								&& pathname.lastModified() <= cutDate ) {
							String name = pathname.getName();
							if ( name.startsWith(DUP_OVERWRITE_FILE_PREFIX)
									&& name.endsWith(DUP_OVERWRITE_FILE_POSTFIX) ) {
								return true;
							}
						}
						return false;
					}
				} );
		if (expireFiles.length > 0 ) {
			_logger.logInfo("執行清除過期的重複蓋寫資料明細檔:");
		}
		for (File file : expireFiles ) {
				FileIoTK.forceDeleteFile(file);
				_logger.logInfo("\t刪除暫存檔案" + "[" + file.getAbsolutePath() +"]");
		}
	}
}
