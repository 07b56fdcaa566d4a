/*
 * Imports one ACHP01 file in a fixed order: it checks the file, decrypts it to a working copy if
 * needed, and reads the header. It then gates the import on the batch date and exchange stage and
 * asks the parser whether the whole file must be turned back. If not, it parses every record into
 * a "$"-prefixed intermediate file, then either only tallies errors (454 import) or hands that
 * file to a database importer. The same intermediate file then feeds the error, un-importable and
 * result-detail outputs. A finally block writes the result detail and removes temporary files
 * whichever way the import ends.
 */
package com.ibm.achr.iofile.ach.importer;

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
import com.ibm.achr.iofile.ach.achp01.ACHP01Header;
import com.ibm.achr.iofile.ach.errorcode.ACHErrorCodeList;
import com.ibm.achr.iofile.ach.importer.db.AbstractACHP01DBImporter;
import com.ibm.achr.iofile.ach.parsing.ACHP01Parser;
import com.ibm.achr.iofile.ach.parsing.ACHP01ParsingIntermediateFile;
import com.ibm.achr.iofile.ach.parsing.ACHP01ParsingIntermediateFileReader;
import com.ibm.achr.iofile.ach.parsing.ACHP01ParsingRecord;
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

public class ACHP01FileImporter implements IFileImporter{
	private Logger _logger=LoggerFactory.getLogger(getClass());
	// config
	private ACHBaseImportConfig _config=null;
	/**
	 * Passed unchanged to the parser; this class does not read it otherwise.
	 */
	private String _opBkID=null;

	/**
	 * Only ever set to true, inside doImport when the 454 pre-check finds any un-importable
	 * record; it then selects the failed 454 result.
	 */
	private boolean has454ErrorFlag=false;

	// 處理計數器
	private ProcessingCounter _counterParsing=new ProcessingCounter();
	/**
	 * Both counters are exposed through getters; the parsing counter's count also appears in the
	 * message when parsing aborts.
	 */
	private ProcessingCounter _counterDBImport=new ProcessingCounter();
	// source file
	private File _source=null;
	/**
	 * Either the source itself or a decrypted copy in the working temp directory; the finally
	 * block in doImport deletes it only when its path differs from the source.
	 */
	private File _procFile=null;

	/**
	 * Prefix and postfix form the duplicate-detail file name around the batch timestamp; cleanup
	 * matches files by the same two strings and keeps them for the reserve days.
	 */
	private final String DUP_OVERWRITE_FILE_PREFIX="ach.overwrite.";
	private final String DUP_OVERWRITE_FILE_POSTFIX=".txt";
	private final int DUP_OVERWRITE_FILE_RESERVE_DAYS=14;

	/**
	 * Only stores its arguments; all file and database work starts in doImport.
	 */
	public ACHP01FileImporter(ACHBaseImportConfig config,String opBkID,
			File source) {
		_config=config;
		_opBkID=opBkID;
		_source=source;

	}

	/**
	 * Most failures are reported through the returned result with success false and a message, and
	 * the method returns at once. Parser finder initialisation failures and exceptions during the
	 * database stage are logged and rethrown instead.
	 */
	@Override
	public IFileImportResult doImport() throws Exception{
		DefaultImportResult rtnObj=new DefaultImportResult();
		// 交換端使用特別機制提供
		boolean isXngPrsn=_config.getImportSourceType() ==IFileImportConfig.ImportSourceType.XNG_PRSN;
		// Bank and delegate imports also produce a duplicate-overwrite detail file and trigger
		// cleanup of expired ones.
		boolean isXngBank=_config.getImportSourceType() ==IFileImportConfig.ImportSourceType.BANK_IMPORT;
		boolean isXngDelegate=_config.getImportSourceType() ==IFileImportConfig.ImportSourceType.TCH_DELEGATE_IMPORT;
		// inner scope use parameter
		ACHP01ParsingIntermediateFile parseTmpFile=null;
		String unImportFilePath=null;
		File dupOverwriteFile=null;
		ParseErrorCode[] turnbackErrorCodes=null;

		// Every return below passes through the outer finally, so the result detail is written
		// even for early rejections, with a null intermediate file and only the summary lines.
		try{
			rtnObj.setImportFile(_source);
			rtnObj.setImportType("ACHP01");
			// Checks run in order: missing, unreadable, then zero-length, and the first hit
			// decides the message.
			if(!_source.exists()){
				rtnObj.setSuccess(false);
				rtnObj.setResultMessage("檔案不存在");
				return rtnObj;
			}else if(!_source.canRead()){
				rtnObj.setSuccess(false);
				rtnObj.setResultMessage("檔案無法讀取");
				return rtnObj;
			}else if(_source.length()==0){
				rtnObj.setSuccess(false);
				rtnObj.setResultMessage("檔案為空檔");
				return rtnObj;
			}

			// 如有需要,取得解密處理檔案
			if (_config.getCryptProcess().isCryptedFile(_source)) {
				// The decrypted copy keeps the source's file name but sits in the working temp
				// directory.
				this._procFile = new File(_config.getWorkingTempDirPath()
						+ File.separator + this._source.getName());
				FileIoTK.forceCreateFolder(_procFile
						.getParentFile());
				_logger.logInfo("匯入檔案解密 [" + this._source.getAbsolutePath()
						+ "] -> [" + this._procFile.getAbsolutePath() + "]");
				try {
					// A decryption failure is not rethrown; it becomes a failed result.
					_config.getCryptProcess().decrypt(this._source,
							this._procFile);
				} catch (Exception e) {
					_logger.logInfo("檔案解密失敗 [" + this._source.getAbsolutePath()
							+ "]");
					rtnObj.setSuccess(false);
					rtnObj.setResultMessage("檔案解密失敗");
					return rtnObj;
				}

			} else {
				this._procFile = this._source;
			}

			// This batch timestamp names the "$" and "$$" intermediate files and the
			// duplicate-overwrite file, and is passed to the database importer.
			Timestamp txBatchTs=TxBatchTsTK.newTxBatchTs();
			String txDate=null;
			String txTime=null;

			// A null header ends the import with the header-length message; otherwise its date,
			// time and sending unit drive the rest.
			ACHP01Header achHead=ACHP01Parser.getHeader(_procFile);
			if(achHead==null){
				rtnObj.setSuccess(false);
				rtnObj.setResultMessage("首錄-長度不正確");
				return rtnObj;
			}
			rtnObj.setTxDate(achHead.getCP_TDATE());
			rtnObj.setSndBankID(achHead.getCP_SORG());
			txDate=achHead.getCP_TDATE();
			txTime=achHead.getCP_TIME();
			// check status
			{
				_logger.logInfo("判斷交換狀態 ...");
				String nowDate=DateConverter.getRocToday();
				// Exchange-person imports accept only today's batch date; a future date is
				// rejected here even though other types would allow it.
				if(isXngPrsn && txDate.compareTo(nowDate)!=0){
					rtnObj.setSuccess(false);
					rtnObj.setResultMessage("票交端交換匯入作業, 僅允許執行當日資料匯入");
					rtnObj.setTxDate(achHead.getCP_TDATE());
					rtnObj.setSndBankID(achHead.getCP_SORG());
					return rtnObj;
				}
				// The batch date and the ROC "today" string are compared lexically, so a smaller
				// string means an expired batch.
				if(txDate.compareTo(nowDate)<0){ // 批次日期 < 系統日 === 過期
					rtnObj.setSuccess(false);
					rtnObj.setResultMessage("不可匯入過期資料");
					return rtnObj;
				}
				// Only a batch dated today consults the exchange stage; a future-dated batch skips
				// this block entirely.
				if(txDate.compareTo(nowDate)==0){ // 批次日期 == 系統日 === 當日
					String resultMessage=null;
					ExchangeStageBase existedExcStatus=null;
					try {
						existedExcStatus=_config.getCurrentExchangeStage();
					} catch (SQLCoreException e) {
						_logger.logError("無法取得交換狀態;",e);
						_logger.logError("",e.getCause());
						rtnObj.setSuccess(false);
						rtnObj.setResultMessage("無法取得交換狀態;無法判定是否可匯入");
						return rtnObj;
					}
					// An unknown stage always rejects the import; a null stage is tolerated only
					// for BANK_IMPORT. For example, null with BANK_IMPORT only logs and continues,
					// while null with TCH_DELEGATE_IMPORT is rejected.
					if(existedExcStatus==null || existedExcStatus.isStageCodeEquals(ExchangeStageBase.UNKNOWN_STAGE_CODE)){
						if(existedExcStatus!=null||
								_config.getImportSourceType() !=IFileImportConfig.ImportSourceType.BANK_IMPORT){
							_logger.logError("無法取得交換狀態;");
							rtnObj.setSuccess(false);
							rtnObj.setResultMessage("無法取得交換狀態;無法判定是否可匯入");
							return rtnObj;
						}else{
							// 金融機構匯入時，若尚未取得任何交換狀態，
							// 視為未提出/初始狀態，仍允許匯入。
							_logger.logInfo("無法取得當日交換狀態;視為(未提出/初始狀態)");
						}

					}else{
						// Delegate and bank imports both reject stage codes "03", "04" and "05",
						// naming the stage in the message; other source types pass with no stage
						// check.
						switch(_config.getImportSourceType()){
						case TCH_DELEGATE_IMPORT:
								_logger.logDebug("交換狀態:"+existedExcStatus.getStageCode());
								// 狀態 03、04、05 時不允許當日資料匯入
								if("03".equals(existedExcStatus.getStageCode())||
										"04".equals(existedExcStatus.getStageCode())||
										"05".equals(existedExcStatus.getStageCode())){
									rtnObj.setSuccess(false);
									resultMessage="系統狀態為" + existedExcStatus.getName()
											+"; 不允許執行當日資料匯入";
									rtnObj.setResultMessage(resultMessage);
									return rtnObj;
								}
								break;
						case BANK_IMPORT: // 非交換系統資料匯入
							// 狀態 03、04、05 時不允許當日資料匯入
							if("03".equals(existedExcStatus.getStageCode())||
									"04".equals(existedExcStatus.getStageCode())||
									"05".equals(existedExcStatus.getStageCode())){
								rtnObj.setSuccess(false);
								resultMessage="系統狀態為" + existedExcStatus.getName()
										+"; 不允許執行當日資料匯入";
								rtnObj.setResultMessage(resultMessage);
								return rtnObj;
							}
							break;
						default:
							// do nothing
						}
					}
				}
			}

			// The parser gets the batch date so record checks use the header's date.
			ACHP01Parser parser=new ACHP01Parser(
					_config,_opBkID,isXngPrsn,txDate);
			try {
				// Header finders must be ready before the whole-file turnback check below; record
				// finders are initialised separately, and only if the file is not turned back.
				parser.initFindersForHeader();// 初始化 finders
			} catch (Exception e) {
				_logger.logError("無法初始化  ACHP01 Finders", e);
				throw e;
			}
			// 交換匯入時全檔退回的錯誤上限為 20 筆
			if(isXngPrsn){
				// Only exchange-person imports change the parser's whole-file turnback error
				// limit.
				parser.setMaxErrorsWholeTurnback(20);
			}
			{
				_logger.logInfo("判斷是否全檔退回 ...");
				//不建立 ErrorCodeAppender
				ParseErrorCode[] wholeErrorCodes=parser.checkWholeTurnback(_procFile,null);
				if(wholeErrorCodes.length>0){
					turnbackErrorCodes=wholeErrorCodes;
					rtnObj.setSuccess(false);
					StringBuffer sb=new StringBuffer();
					// With one error the message is its note plus description; exchange-person
					// imports list every error, and any other type gets only a prompt to view the
					// import result.
					if(wholeErrorCodes.length==1){
						sb.append(NullTK.checkNull(wholeErrorCodes[0].getNote(), ""));
						sb.append(parser.getErrorCodeList().getErrorDesc(
								wholeErrorCodes[0].getErrorCode()));
					}else if (isXngPrsn) { // 交換匯入時列出全部錯誤
						for(int ii=0;ii<wholeErrorCodes.length;ii++){
							sb.append(NullTK.checkNull(wholeErrorCodes[ii].getNote(), ""));
							sb.append(parser.getErrorCodeList().getErrorDesc(
									wholeErrorCodes[ii].getErrorCode()));
						}
					}else{
						sb.append("請點選 「檢視匯入結果」");
					}

					rtnObj.setResultMessage(sb.toString());
					return rtnObj;
				}
			}
			// The same line count becomes the total for both the parsing and database counters and
			// the result's total count.
			int totalCount=FileIoTK.countImportFileLines(_procFile,"EOF");
			_counterParsing.totalCount=totalCount;
			// 不為全退, 繼續處理
			SubAPBase subAP=_config.getSubAP();

			try {
				parser.initFindersForRecord();// 初始化記錄解析 finders
			} catch (Exception e) {
				_logger.logError("無法初始化  ACHP01 Finders", e);
				throw e;
			}

			long beginTime=0;
			String timestampName =null;
			{
				timestampName=TxBatchTsTK.toFileName(txBatchTs);
				beginTime=System.currentTimeMillis();
				// The "$" intermediate file holds one parsed record per input line, with its
				// processing state; every later step reads it.
				parseTmpFile=new ACHP01ParsingIntermediateFile(
						_config.getWorkingTempDirPath() + File.separator + "$" +timestampName+".tmp");
				FileIoTK.forceCreateFolder(parseTmpFile.getParentFile());
			}

			_logger.logInfo("產生檢核中介檔:"+parseTmpFile.getAbsolutePath());


			_logger.logInfo("執行檔案轉換 ...");
			try{
				// Parsing errors are not rethrown; the message reports how far the parsing counter
				// got.
				parser.parseToIntermediateFile(
						_procFile, parseTmpFile, _counterParsing,txDate);
			}catch(Exception e){
				_logger.logError("檢核異常中斷;第"+_counterParsing.count+"筆",e);
				rtnObj.setSuccess(false);
				rtnObj.setResultMessage("檢核異常中斷;第"+_counterParsing.count+"筆");
				return rtnObj;
			}
			{
				_logger.logInfo("檢核 執行費時:"+(System.currentTimeMillis()-beginTime)/1000.0);
				// Finders are released only after parsing succeeds; the return in the catch above
				// skips this.
				parser.releaseFinders();
			}

			_logger.logInfo("執行資料匯入 ...");
			if(isXngBank||isXngDelegate){
				// The name combines the prefix, the batch timestamp and the postfix, so the
				// cleanup at the end of the method can match it.
				dupOverwriteFile=new File(_config.getWorkingTempDirPath() + File.separator + DUP_OVERWRITE_FILE_PREFIX
						+ timestampName + DUP_OVERWRITE_FILE_POSTFIX);
				FileIoTK.forceCreateFolder(dupOverwriteFile.getParentFile());
				// The source file is stored on the config under the "sourceFile" key for code that
				// reads client properties.
				_config.putClientProperty(new MapKey<File>("sourceFile"), this.getSourceFile());
			}

			DBTransaction dbTK=null;
			// 資料庫匯入物件
			AbstractACHP01DBImporter dbImporter=null;
			// The "$$" file shares the batch timestamp; if it exists after import,
			// mergeParsingTemp appends its lines to the "$" file.
			ACHP01ParsingIntermediateFile parseTmpFile2=new ACHP01ParsingIntermediateFile(
					_config.getWorkingTempDirPath() + File.separator + "$$" +timestampName+".tmp");
			try{
				dbTK=new DBTransaction(subAP.getDBSchema().getSchemaName());

				beginTime=System.currentTimeMillis();

				int keer_NotImport=0;
				int keer_nError=0;
				int keer_rError=0;
				// A 454 import only tallies parsing errors from the intermediate file and records
				// on the config whether any record cannot be imported.
				if( _config.is454Import() ){
					DefaultImportResult _result=new DefaultImportResult();
					_result = has454Error(parseTmpFile);
					if (_result.getUnImportCount() > 0) {
						keer_NotImport = _result.getUnImportCount();
						keer_nError = _result.getNErrorCount();
						keer_rError = _result.getRErrorCount();
						this.has454ErrorFlag = true;
						_config.set454ImportError(true);
					} else {
						_config.set454ImportError(false);

					}
				}
				// 產生資料匯入物件
				dbImporter=(AbstractACHP01DBImporter) _config.createDBImporter(dbTK);
				dbImporter.setTxBatchTs(txBatchTs);
				dbImporter.setTxDate(txDate);
				dbImporter.setTxTime(txTime);
				dbImporter.initialize();
				dbImporter.setConfig(_config);
				//暫存重複資料檔路徑
				dbImporter.setXngDataDuplicateFile(File.separator+"$$" +timestampName+".tmp");
				//票交時產生重複明細檔
				if(isXngBank||isXngDelegate){
					dbImporter.setDupOverwriteFile(dupOverwriteFile); //重複明細路徑
				}

				// 匯入
				_counterDBImport.totalCount=totalCount;
				_counterDBImport.count=0;
				// On the 454 path success depends only on the pre-check; with errors, the N and R
				// error counts and the un-importable count from has454Error are copied into the
				// result.
				if(_config.is454Import()){
					if(this.has454ErrorFlag){
						rtnObj.setSuccess(false);
						rtnObj.setNErrorCount(keer_nError);
						rtnObj.setRErrorCount(keer_rError);
						rtnObj.setUnImportCount(keer_NotImport);
					}else{
						rtnObj.setSuccess(true);
					}
				}else{
					// The importer's result replaces rtnObj, so the file, type, date, sending unit
					// and total are set again just below.
					rtnObj = dbImporter.doImport(
							parseTmpFile, _counterDBImport);
				}
				{
					rtnObj.setImportFile(_source);
					rtnObj.setImportType("ACHP01");
					rtnObj.setTxDate(txDate);
					rtnObj.setSndBankID(achHead.getCP_SORG());
					rtnObj.setTotalCount(totalCount);
					_logger.logInfo("匯入 執行費時:"
							+((System.currentTimeMillis()-beginTime)/1000.0));
				}
				//檢查資料重複暫存檔，並與本次檢核中介檔(parseTmpFile)合併為parseTmpFile
				parseTmpFile=mergeParsingTemp(parseTmpFile,parseTmpFile2);
				// 產出檢核錯誤結果檔
				if(isXngPrsn){
					// Exchange-person imports get the error result file instead of an
					// un-importable file or result detail.
					writeXngParseErrorFile(parseTmpFile,achHead);
				}

				{// 產出無法匯入
					// The un-importable file is written only when some records could not be
					// imported; its path is later named in the result detail.
					if(!isXngPrsn && rtnObj.getUnImportCount()>0){
						unImportFilePath=writeToUnImportFile(parseTmpFile,achHead);
					}
				}
			}catch(Exception e){
				_logger.logError("檔案["+_procFile.getAbsolutePath()+"]匯入例外錯誤:"+e.getMessage(),e);
				// The exception is rethrown after logging, but the inner finally still releases
				// the importer and closes the transaction first.
				throw e;
			}finally{
				// The importer may still be null if the failure came before it was created.
				if(dbImporter!=null){
					dbImporter.release();
				}
				DBAccessTK.closeDBTransaction(dbTK);
			}
		}finally{
			// 匯入結果明細檔
			if (!isXngPrsn && !_config.is454Import()) {
				writeToImportResultDetail(parseTmpFile, rtnObj, unImportFilePath,
						turnbackErrorCodes, dupOverwriteFile);
			}
			// A 454 import keeps the intermediate file; every other type deletes it whichever way
			// the import ended.
			if(!_config.is454Import() && parseTmpFile!=null){
				FileIoTK.forceDeleteFile(parseTmpFile);
			}
			// A path comparison keeps the original source from being deleted when no decryption
			// took place.
			if(_procFile!=null && (false==_procFile.getAbsolutePath().equals(_source.getAbsolutePath()))){
				FileIoTK.forceDeleteFile(_procFile);
			}
			//清除 "暫存重複明細檔(重複資料明細用)" 逾期的暫存檔
			if(isXngBank||isXngDelegate){
				cleanExpiredDupOverwriteFiles(
						new File(_config.getWorkingTempDirPath()),
						DUP_OVERWRITE_FILE_PREFIX,
						DUP_OVERWRITE_FILE_POSTFIX,
						DUP_OVERWRITE_FILE_RESERVE_DAYS);
			}
		}
		return rtnObj;
	}


	/**
	 * Appends one summary block per import to the result-detail file, then one line per duplicate
	 * or non-overwritable record. I/O errors are only logged.
	 */
	private void writeToImportResultDetail(ACHP01ParsingIntermediateFile mainErrorFile, DefaultImportResult rtnObj,
			String unImportFilePath, ParseErrorCode[] turnbackErrorCodes, File dupOverwriteFile) {
		File resultDetailFile = new File(_config.getResultDetailFilePath());
		_logger.logInfo("寫入 匯入結果明細檔 [" + resultDetailFile.getAbsolutePath() + "] ...");
		try {
			FileTK.forceMakeDirectory(resultDetailFile.getParentFile());
		} catch (IOBaseException e) {
			_logger.logInfo("建立  匯入結果明細檔目錄失敗;",e);
		}
		// 產生文字檔
		BufferedWriter bw=null;
		ACHP01ParsingIntermediateFileReader mainErrorReader=null;  //result details files
		StringBuffer sb=new StringBuffer();
		try {
			// Opened in append mode, so blocks from successive imports pile up, each starting with
			// a dashed separator line.
			bw=new BufferedWriter(new FileWriter(resultDetailFile,true));
				sb.append("----------------------------------------------------").append("\r\n");
				sb.append("檔案名稱:").append(rtnObj.getImportFile().getAbsolutePath()).append("\r\n");
				sb.append("匯入成功:").append(rtnObj.isSuccess()?"是":"否").append("\r\n");
				sb.append("資料筆數:").append(FormatTK.formatNumber(rtnObj.getTotalCount())).append("\r\n");
				sb.append("資料金額:").append(FormatTK.formatNumber(rtnObj.getTotalAmt())).append(";").append("\r\n");
				sb.append("新增筆數:").append(FormatTK.formatNumber(rtnObj.getInsertCount())).append("\r\n");
				sb.append("新增金額:").append(FormatTK.formatNumber(rtnObj.getInsertAmt())).append("\r\n");
				sb.append("資料重複:").append(FormatTK.formatNumber(rtnObj.getDupOverwirteCount())).append("\r\n");
				sb.append("資料重複金額:").append(FormatTK.formatNumber(rtnObj.getDupOverwirteAmt())).append("\r\n");
				sb.append("提出錯誤筆數:").append(FormatTK.formatNumber(rtnObj.getNErrorCount())).append("\r\n");
				sb.append("提出錯誤金額:").append(FormatTK.formatNumber(rtnObj.getNErrorAmt())).append(";").append("\r\n");
				sb.append("退件錯誤筆數:").append(FormatTK.formatNumber(rtnObj.getRErrorCount())).append("\r\n");
				sb.append("退件錯誤金額:").append(FormatTK.formatNumber(rtnObj.getRErrorAmt())).append(";").append("\r\n");
				sb.append("無法匯入筆數:").append(FormatTK.formatNumber(rtnObj.getUnImportCount())).append(";").append("\r\n");
				
				sb.append("交易日期:").append(NullTK.checkNull(rtnObj.getTxDate(), "")).append("\r\n");
				sb.append("發送單位:").append(NullTK.checkNull(rtnObj.getSndBankID(), "")).append("\r\n");
				sb.append("檔案未匯入原因:").append(NullTK.checkNull(rtnObj.getResultMessage(), "")).append("\r\n");
				sb.append("資料代號:").append(NullTK.checkNull(rtnObj.getImportType(), "")).append("\r\n");

				// Filled only when the file was turned back as a whole; each code is written as
				// its note followed by its description.
				if(turnbackErrorCodes!=null){
					sb.append("全檔退回錯誤明細:").append("\r\n");
					for(int ii=0;ii<turnbackErrorCodes.length;ii++){
						sb.append(NullTK.checkNull(turnbackErrorCodes[ii].getNote(), ""));
						sb.append(ACHErrorCodeList.getInstance().getErrorDesc(
								turnbackErrorCodes[ii].getErrorCode()));
						sb.append("\r\n");
					}

				}

				// The "無法匯入明細:" heading precedes the per-record lines written below.
				if(unImportFilePath!=null){
					if(rtnObj.getUnImportCount()>0){
						sb.append("無法匯入明細檔:"+unImportFilePath).append("\r\n");
					}
					sb.append("無法匯入明細:").append("\r\n");
				}
				// The duplicate-file reference appears only when the importer reported duplicates
				// and the file was created for bank or delegate imports.
				if(rtnObj.getDupOverwirteCount()>0 && dupOverwriteFile!=null){
					sb.append("資料重複明細請參考檔案:[").append(dupOverwriteFile.getAbsolutePath()).append("]").append("\r\n");
				}
				bw.write(sb.toString());

			// A null intermediate file means an early rejection, so only the summary is written.
			if(mainErrorFile!= null){
				mainErrorReader=new ACHP01ParsingIntermediateFileReader(mainErrorFile);
				ACHP01ParsingRecord parseRec=null;
				sb=new StringBuffer();
				while((parseRec=mainErrorReader.next())!=null){
					// State "*" is written as a duplicate and "#" as existing data whose state
					// forbids overwriting; all other states are skipped. The line number comes
					// from getLinoSeq.
					if ("*".equals(parseRec.getProcState())) { // 資料重複
						sb.delete(0, sb.length());
						sb.append(" ")
								.append(parseRec.getLinoSeq())
								.append("行:資料重複")
								.append("\r\n");
						bw.write(sb.toString());
					} else if ("#".equals(parseRec.getProcState())) { // 資料已存在,且不允許蓋寫
						sb.delete(0, sb.length());
						sb.append(" ").append(parseRec.getLinoSeq()).append("行:資料已存在,且資料 狀況不允許蓋寫").append("\r\n");
						bw.write(sb.toString());
					}
				}
			}
		} catch (FileNotFoundException e) {
			_logger.logError("找不到檢核中介檔["+resultDetailFile.getAbsolutePath()+"]",e);
			return;
		} catch (IOException e) {
			_logger.logError("匯入結果明細檔寫入錯誤["+resultDetailFile.getAbsolutePath()+"]",e);
			return;
		} finally {
			FileIoTK.closeWriter(bw);
			if (mainErrorReader != null) {
				mainErrorReader.close();
			}
		}

	}


	/**
	 * Appends each line of the second file to the main intermediate file, ending lines with CRLF.
	 * A missing second file, or a read or write error, leaves the main file as it was or partly
	 * appended. The same main file object is returned in every case.
	 */
	private ACHP01ParsingIntermediateFile mergeParsingTemp(ACHP01ParsingIntermediateFile mainErrorFile, ACHP01ParsingIntermediateFile malformatTempFile2) {
		if(malformatTempFile2==null || false==malformatTempFile2.exists()){
			return mainErrorFile;
		}
		// merge to (main) error file
		BufferedWriter bw=null;
		BufferedReader br=null;
		try {
			// The true flag appends, so the main file's own records are kept ahead of the merged
			// ones.
			bw=new BufferedWriter(new FileWriter(mainErrorFile,true)); // append
			br=new BufferedReader(new FileReader(malformatTempFile2));
			String lineData=null;
			while((lineData=br.readLine())!=null){
				bw.write(lineData);
				bw.write("\r\n");
			}

		} catch (FileNotFoundException e) {
			_logger.logError("找不到檢核中介檔["+mainErrorFile.getAbsolutePath()+"]",e);
			return mainErrorFile;
		} catch (IOException e) {
			_logger.logError("匯入結果明細檔寫入錯誤["+mainErrorFile.getAbsolutePath()+"]",e);
			return mainErrorFile;
		} finally {
			FileIoTK.closeWriter(bw);
			FileIoTK.closeReader(br);
		}
		return mainErrorFile;
	}

	/**
	 * 交換匯入的檢核錯誤結果檔, 僅輸出處理狀態為 "5" 或 "#" 的記錄。
	 * 每行以 '|' 分隔: P_SEQ|P_CID|CP_TDATE|P_PBANK|P_TYPE|Errors
	 */
	private void writeXngParseErrorFile(ACHP01ParsingIntermediateFile mainErrorFile, ACHP01Header header){
		// Records are written as fields joined by '|', one record per CRLF-ended line.
		_logger.logInfo("交換匯入; 產生檢核錯誤結果檔 ...");
		// Kept as an int and cast back to char when appended, so the separator appears as the
		// character, not as its number.
		final int defaultSeparator=(int)'|';

		File xngErrFile=new File(_config.getParseErrorsFilePath());
		try {
			FileTK.forceMakeDirectory(xngErrFile.getParentFile());
		} catch (IOBaseException e) {
			_logger.logInfo("建立 檢核錯誤結果目錄失敗;",e);
		}
		_logger.logInfo("檢核錯誤結果檔:["+xngErrFile.getAbsolutePath()+"]");
		BufferedWriter bw=null;
		ACHP01ParsingIntermediateFileReader malformatReader=null;

		try {
			// Opened without append, so each exchange import replaces the previous error result
			// file.
			bw=new BufferedWriter(new FileWriter(xngErrFile));
			// read the mainErrorFile, get error rec, write to buffer

			malformatReader=new ACHP01ParsingIntermediateFileReader(mainErrorFile);
			ACHP01ParsingRecord errRec=null;
			int separator=defaultSeparator;
			StringBuffer xngLine=new StringBuffer();
			while((errRec=malformatReader.next())!=null){
				// Only states "5" and "#" are written; every other record is skipped.
				if(! ("5".equals(errRec.getProcState()) || "#".equals(errRec.getProcState())) ){
					continue;
				}
				xngLine.delete(0, xngLine.length());
				// The date field comes from the header, not the record, so every line carries the
				// batch date.
				xngLine.append(errRec.getP_SEQ()).append((char)separator).
				append(errRec.getP_CID()).append((char)separator).
				append(header.getCP_TDATE()).append((char)separator).
				append(errRec.getP_PBANK()).append((char)separator).
				append(errRec.getP_TYPE()).append((char)separator).
				append(errRec.getErrors()).append("\r\n");

				bw.write(xngLine.toString());
			}

		} catch (FileNotFoundException e) {
			_logger.logError("找不到檢核中介檔["+xngErrFile.getAbsolutePath()+"]",e);
			return;
		} catch (IOException e) {
			_logger.logError("檢核中介檔讀取錯誤["+xngErrFile.getAbsolutePath()+"]",e);
			return;
		} finally {
			FileIoTK.closeWriter(bw);
			if (malformatReader != null) {
				malformatReader.close();
			}
		}

	}

	/**
	 * Builds a file shaped like an ACHP01 file from the records in states "*" and "#", with a
	 * header line, each record's original line data, and a footer with the count and amount total.
	 * Its path is returned even when writing failed.
	 */
	private String writeToUnImportFile(ACHP01ParsingIntermediateFile mainErrorFile, ACHP01Header achHead) {
		String unImportFilePath;
		_logger.logInfo("非交換匯入; 產生無法匯入資料檔 ...");

		// A fresh timestamp in the name keeps repeated runs for the same source from overwriting
		// each other.
		unImportFilePath=_config.getUnImportDataDirPath() + File.separator + _source.getName() +"_"
				+ TxBatchTsTK.toFileName(TxBatchTsTK.newTxBatchTs()) + ".err";

		File unImportDataFile=new File(unImportFilePath);
		try {
			FileTK.forceMakeDirectory(unImportDataFile.getParentFile());
		} catch (IOBaseException e) {
			_logger.logInfo("建立 無法匯入資料檔目錄失敗;",e);
		}
		_logger.logInfo("無法匯入資料檔:["+unImportDataFile.getAbsolutePath()+"]");
		BufferedWriter bw=null;
		ACHP01ParsingIntermediateFileReader errorReader=null;

		try {
			bw=new BufferedWriter(new FileWriter(unImportDataFile));
			errorReader=new ACHP01ParsingIntermediateFileReader(mainErrorFile);

			StringBuffer header=new StringBuffer();
			// The header is rebuilt from the original header's fields, with "000000" in the time
			// position.
			header.append("BOF").append("ACHP01").append(achHead.getCP_TDATE())
			.append("000000").append(achHead.getCP_SORG())
			.append(achHead.getCP_RORG())
			.append(achHead.getFILLER()).append("\r\n");
			bw.write(header.toString());
			ACHP01ParsingRecord errRec=null;

			long sum=0l;
			long nCID=0;
			StringBuffer footer=null;

			while((errRec=errorReader.next())!=null){
				// Same selection as the result-detail lines: only "*" and "#" records are copied.
				if (!errRec.getProcState().equals("*") && !"#".equals(errRec.getProcState())) {
					continue;
				}
				// The footer total is the sum of P_AMT over the copied records only.
				sum+=Long.parseLong(errRec.getP_AMT());
				bw.write(errRec.getACHP01LineData());
				bw.write("\r\n");
				nCID++;
			}
			footer=new StringBuffer();
			// Count and sum are zero-padded by prefixing zeros and cutting off as many leading
			// characters as the number has digits. For example, a count of 42 gives
			// "0000000042".substring(2) = "00000042", and a sum of 12345 gives "0000000000012345".
			footer.append("EOF").append("ACHP01").append(achHead.getCP_TDATE())
			.append(achHead.getCP_SORG()).append(achHead.getCP_RORG())
			.append(("00000000"+nCID).substring((""+nCID).length()))
			.append(("0000000000000000"+sum).substring((""+sum).length()));
			// The footer ends with 105 spaces after the count and amount.
			footer.append(StringTK.rightPad("", 105, " ")) .append("\r\n");
			bw.write(footer.toString());

		} catch (FileNotFoundException e) {
			_logger.logError("找不到檢核中介檔["+unImportDataFile.getAbsolutePath()+"]",e);
			return unImportFilePath;
		} catch (IOException e) {
			_logger.logError("無法匯入資料檔寫入錯誤["+unImportDataFile.getAbsolutePath()+"]",e);
			return unImportFilePath;
		} finally {
			FileIoTK.closeWriter(bw);
			if (errorReader != null) {
				errorReader.close();
			}
		}

		return unImportFilePath;
	}

	/**
	 * Callers can poll these counters to follow progress while doImport runs.
	 */
	public ProcessingCounter getDBImportCounter(){
		return _counterDBImport;
	}
	public ProcessingCounter getParsingCounter(){
		return _counterParsing;
	}
	public File getSourceFile(){
		return this._source;
	}

	/**
	 * 針對 454 匯入用。
	 * 不負責匯入資料庫，只回傳已在檢核讀入時所發生的錯誤資訊
	 * @return 含提出錯誤、退件錯誤及無法匯入筆數的結果
	 */
	private DefaultImportResult has454Error(ACHP01ParsingIntermediateFile errorFile){

		DefaultImportResult rtnObj = new DefaultImportResult();
		ACHP01ParsingIntermediateFileReader mainErrorReader = null; //result details files
		ACHP01ParsingRecord parseRec = null;

		int unImportCount = 0;
		int keer_nError = 0;
		int keer_rError = 0;
		try {
			mainErrorReader = new ACHP01ParsingIntermediateFileReader(
					errorFile);
			while ((parseRec = mainErrorReader.next()) != null) {
				String status = parseRec.getProcState();
				// Only state "5" counts as an N or R error, split by P_TYPE; a "5" record of any
				// other type is not counted.
				boolean isError = status.equals("5") ? true : false;
				// A "*" record is counted as un-importable directly.
				if (status.equals("*"))
					unImportCount++;
				boolean isNError = false;
				boolean isRError = false;
				if ("N".equals(parseRec.getP_TYPE()))
					isNError = true;
				else if ("R".equals(parseRec.getP_TYPE()))
					isRError = true;
				if (isError) {
					if (isNError) {
						keer_nError++;
					} else if (isRError) {
						keer_rError++;
					}
				}
			}
			rtnObj.setNErrorCount(keer_nError);
			rtnObj.setRErrorCount(keer_rError);
			// For example, two "*" records, three "5"/N and one "5"/R give N errors 3, R errors 1
			// and un-importable 6.
			unImportCount += (keer_nError + keer_rError);
			rtnObj.setUnImportCount(unImportCount);
		} catch (Exception e) {
			_logger.logError("找不到檢核中介檔", e);
			// Any read failure becomes an IllegalStateException, which the database stage's catch
			// in doImport logs and rethrows.
			throw new IllegalStateException("檢核中介檔讀取失敗", e);
		} finally {
			if (mainErrorReader != null) {
				mainErrorReader.close();
			}
		}

		return rtnObj;
	}

	/**
	 * 依照檔名規則，掃描並清除過期的重複蓋寫資料明細檔 <br>
	 *
	 * @param tmpDir 暫存目錄
	 * @param filePrefix 檔名prefix
	 * @param filePostfix 檔名postfix
	 * @param reserveDays 檔案保留日數
	 */
	private void cleanExpiredDupOverwriteFiles(File tmpDir,final String filePrefix,final String filePostfix, int reserveDays) {
		// A missing or non-directory temp path means nothing is cleaned.
		if (tmpDir == null || tmpDir.exists() == false|| tmpDir.isDirectory() == false) {
			return;
		}
			// remove aged dup-overwrite files
		final long thresholdTs = System.currentTimeMillis() - reserveDays
				* 24 * 60 * 60 * 1000;
		// Deletes regular files at or older than the threshold whose names match the
		// duplicate-overwrite prefix and postfix. With 14 reserve days the threshold is now minus
		// 1,209,600,000 ms.
		File[] expiredFiles = tmpDir.listFiles(new FileFilter() {
			@Override
			public boolean accept(File pathname) {
				if (pathname.isFile()
						&& pathname.lastModified() <= thresholdTs) {
					if (pathname.getName().startsWith(DUP_OVERWRITE_FILE_PREFIX)
							&& pathname.getName().endsWith(DUP_OVERWRITE_FILE_POSTFIX))
						return true;
				}
				return false;
			}
		});
		// The heading is logged only when something will be deleted.
		if (expiredFiles.length > 0)
			_logger.logInfo("執行清除過期的重複蓋寫資料明細檔:");
		// Each deleted file is logged by its absolute path.
		for (File dupOverwriteFile : expiredFiles) {
			FileIoTK.forceDeleteFile(dupOverwriteFile);
			_logger.logInfo("\t刪除暫存檔案[" + dupOverwriteFile.getAbsolutePath()
					+ "]");
		}
	}

}
