/*
 * Imports one RM01 return file into the database. It validates the source file and decrypts it
 * into the working temp directory when the crypt process recognises it as encrypted. It then reads
 * the header and refuses the import when the header date or the current exchange stage forbids it.
 * Accepted files go through a parser that checks for a whole-file turnback and then converts each
 * record into an intermediate file, which a DB importer built by the config loads under one
 * transaction. That intermediate file, extended by any duplicate-record file the importer leaves,
 * feeds the report writers: a parse-error file for exchange-side imports, and otherwise an
 * unimportable-data file plus an appended result-detail entry.
 */
package com.ibm.achr.iofile.rce.importer;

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
import com.ibm.achr.iofile.errorcode.ParseErrorCode;
import com.ibm.achr.iofile.importer.IFileImporter;
import com.ibm.achr.iofile.importer.config.IFileImportConfig;
import com.ibm.achr.iofile.importer.result.IFileImportResult;
import com.ibm.achr.iofile.rce.achrm01.ACHRM01Header;
import com.ibm.achr.iofile.rce.importer.db.AbstractACHRM01DBImporter;
import com.ibm.achr.iofile.rce.parsing.ACHRM01Parser;
import com.ibm.achr.iofile.rce.parsing.ACHRM01ParsingIntermediateFile;
import com.ibm.achr.iofile.rce.parsing.ACHRM01ParsingIntermediateFileReader;
import com.ibm.achr.iofile.rce.parsing.ACHRM01ParsingRecord;
import com.ibm.achr.iofile.tk.DBAccessTK;
import com.ibm.achr.iofile.tk.FileIoTK;
import com.ibm.achr.iofile.tk.FormatTK;
import com.ibm.achr.iofile.tk.TxBatchTsTK;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Timestamp;

/**
 * Holds per-import state, so one instance serves one source file; the counters are filled during
 * doImport and read back through the getters.
 */
public class ACHRM01FileImporter implements IFileImporter {

	private Logger _logger = LoggerFactory.getLogger(ACHRM01FileImporter.class);
	 
	 
	private RCEBaseImportConfig _config = null;
	private String _opBkID = null;
	/**
	 * totalCount is set to the file's line count; count advances during parsing and is quoted in
	 * the interruption message.
	 */
	private ProcessingCounter _counterParsing = new ProcessingCounter();
	private ProcessingCounter _counterDBImport = new ProcessingCounter();
	private File _source;
	/**
	 * Either a decrypted copy in the working temp directory or the source file itself; cleanup
	 * deletes it only when its path differs from the source's.
	 */
	private File _procFile;
	/**
	 * Account group handed to the DB importer; it stays "1" unless the same-day stage check reads
	 * a group from the config.
	 */
	private String _accGroup="1";
	
	public ACHRM01FileImporter(RCEBaseImportConfig config, String opBkID, File source) {
		this._config = config;
		this._opBkID = opBkID;
		this._source = source;
	}
	 
	/**
	 * Rejected cases return a failed result with a message; finder initialisation errors and DB
	 * import exceptions are logged and rethrown.
	 */
	public IFileImportResult doImport() throws Exception{
		DefaultImportResult result = new DefaultImportResult();
		// Exchange-side imports must carry today's date and produce a parse-error file instead of
		// a result-detail entry.
		boolean isXngPrsn = _config.getImportSourceType() == IFileImportConfig.ImportSourceType.XNG_PRSN ;
		ACHRM01ParsingIntermediateFile parsingFile = null;
		ACHRM01Parser parser = null;
		
		// Stays null unless an unimportable-data file is written; the detail writer prints the
		// list heading only when it is set.
		String fileSavePath =null;
		// The finally of this try runs on every return below, so even the missing, unreadable and
		// empty-file rejections reach the result detail for non-exchange imports.
		try{
			result.setImportFile(_source);
			result.setImportType("RM01");
			if(_source.exists() == false) {
				result.setSuccess(false);
				result.setResultMessage("檔案不存在");
				return result;
			}
			if(_source.canRead() == false) {
				result.setSuccess(false);
				result.setResultMessage("檔案無法讀取");
				return result;
			}
			if(_source.length() == 0) {
				result.setSuccess(false);
				result.setResultMessage("檔案為空檔");
				return result;
			}
			
			/* 解密 */
			if(_config.getCryptProcess().isCryptedFile(_source)) {
				// The decrypted copy keeps the source's file name inside the working temp
				// directory; a decryption failure returns a failed result rather than throwing.
				_procFile = new File(_config.getWorkingTempDirPath() + java.io.File.separator + _source.getName());
				FileIoTK.forceCreateFolder(_procFile.getParentFile());
				_logger.logInfo("匯入檔案解密 [" + _source.getAbsolutePath() + "] -> [" + _procFile.getAbsolutePath() + "]");
				try{
					_config.getCryptProcess().decrypt(_source, _procFile);
				}catch (Exception e) {
					_logger.logInfo("檔案解密失敗 [" + _source.getAbsolutePath() + "]");
					result.setSuccess(false);
					result.setResultMessage("檔案解密失敗");
					return result;
				}
			}else{
				// Unencrypted sources are read in place, and the path check in the cleanup keeps
				// them from being deleted.
				_procFile = _source;
			}

			// One batch timestamp names both temporary intermediate files, so the pair from one
			// run share a trace id.
			Timestamp initTs = TxBatchTsTK.newTxBatchTs();
			
			String txTDate= null;
			String txTime = null;
			String txCP_SORG = null;
			String txCP_RORG= null;

 
			ACHRM01Header header = ACHRM01Parser.getHeader(_procFile);
			if(header == null) {
				result.setSuccess(false);
				result.setResultMessage("檔案長度不正確");
				return result;
			}
			result.setTxDate(header.getCP_TDATE());
			// The sending bank ID is characters 2 to 8 of CP_SORG, so CP_SORG must be at least
			// nine characters long.
			result.setSndBankID(header.getCP_SORG().substring(2,9));

			txTDate = header.getCP_TDATE();
			txTime = header.getCP_TIME();
			txCP_SORG = header.getCP_SORG();
			txCP_RORG= header.getCP_RORG();

			_logger.logInfo("判斷交換狀態 ...");
			// Dates are compared as strings, which orders them correctly only while both use the
			// same fixed-width layout; earlier dates are always rejected, later dates only for
			// exchange imports.
			String todaRoc = DateConverter.getRocToday();
			if(isXngPrsn && txTDate.compareTo(todaRoc) != 0 ) {
				result.setSuccess(false);
				result.setResultMessage("票交端交換匯入作業, 僅允許執行當日資料匯入");
				result.setTxDate(header.getCP_TDATE());
				result.setSndBankID(header.getCP_SORG().substring(2,9));
				return result;
			}
			if( txTDate.compareTo(todaRoc) < 0   ) {
				result.setSuccess(false);
				result.setResultMessage("不可匯入過期資料");
				return result;
			}
			// Only same-day files consult the exchange stage; a future-dated file skips this block
			// and keeps the default account group.
			if( txTDate.compareTo(todaRoc) == 0 ) {
				ExchangeStageBase currenStage = null;
				try {
					currenStage = _config.getCurrentExchangeStage();
				}catch(SQLCoreException e) {
					_logger.logError("無法取得交換狀態;",e);
					_logger.logError("",e.getCause());
					result.setSuccess(false);
					result.setResultMessage("無法取得交換狀態;無法判定是否可匯入");
					return result;
				}
				// A missing or unknown stage rejects the import except when the stage is null and
				// the source is a bank import: BANK_IMPORT with a null stage logs and continues
				// with nothing forbidden, while BANK_IMPORT with an UNKNOWN stage is rejected.
				if(currenStage == null || currenStage.isStageCodeEquals(ExchangeStageBase.UNKNOWN_STAGE_CODE)) {
					if(currenStage!= null || _config.getImportSourceType() != IFileImportConfig.ImportSourceType.BANK_IMPORT ) {
						_logger.logInfo("無法取得當日交換狀態;視為(未提出/初始狀態)");
						_logger.logError("無法取得交換狀態;");
						result.setSuccess(false);
						result.setResultMessage("無法取得交換狀態;無法判定是否可匯入");
						return result;
					}
					_logger.logInfo("無法取得當日交換狀態;視為(未提出/初始狀態)");
				}
				
				// Any Throwable while reading the group or stage forbids the import; e2 keeps it
				// so the message names the group lookup rather than the stage.
				boolean isExchangeForbid = false;
				Throwable e2 = null;
				try {
					if(  currenStage == null  ) {
						isExchangeForbid =false;
					}else{
						// Each listed case records the current account group; bank imports and
						// delegated imports can be blocked by stage code, exchange imports and
						// other types are not.
						switch( _config.getImportSourceType()) {
						case XNG_PRSN:
							_accGroup=_config.getCurrentAccGroup();
							_logger.logDebug("_accGroup XNG_PRSN="+_accGroup);
							break;
						case BANK_IMPORT:
							_accGroup=_config.getCurrentAccGroup();
							_logger.logDebug("_accGroup BANK_IMPORT="+_accGroup);
							// Bank imports are blocked at stage codes 03, 04 and 05 only when the
							// account group is "2"; any other group passes at every stage.
							if(_config.getCurrentAccGroup().equals("2")) {
							isExchangeForbid = "03".equals(currenStage.getStageCode())
									|| "04".equals(currenStage.getStageCode())
									|| "05".equals(currenStage.getStageCode());
								}
							break;
						case TCH_DELEGATE_IMPORT:
							_accGroup=_config.getCurrentAccGroup();
							_logger.logDebug("_accGroup TCH_DELEGATE_IMPORT="+_accGroup);
							// Delegated imports are blocked at either of the two listed
							// RceTchExchangeStage codes, whatever the group.
							isExchangeForbid = RceTchExchangeStage.RceBalanceAccountDone2.getStageCode().equals(currenStage.getStageCode()) 
									|| RceTchExchangeStage.RceOpenForDownload2.getStageCode().equals(currenStage.getStageCode());
							break;
						default:
						break;
						}
					}
				}catch(Throwable e) {
					 _logger.logError("無法取得交換群組;" );
					 isExchangeForbid=true;
					 e2=e;
				}
 
				// When e2 is null here currenStage is non-null, because the flag is only set
				// without an exception inside the non-null branch.
				if(  isExchangeForbid   ) {
					if(e2 == null) {
						result.setSuccess(false);
						result.setResultMessage("系統狀態為"+ currenStage.getName() + "; "  + "不允許執行當日資料匯入" );
					}else{
						result.setSuccess(false);
						result.setResultMessage("無法取得交換群組;無法判定是否可匯入" );
					}
					return result;
				}
			}

			// The parser needs its header finders before the turnback check and its record finders
			// only after it passes.
			parser = new ACHRM01Parser(_config.getSubAP(), this._opBkID,isXngPrsn,txTDate);
			try {
				 parser.initFindersForHeader();
			} catch (Exception e) {
				_logger.logError("無法初始化  ACHRM01 Finders", e);
				throw e;
			}
				
			_logger.logInfo("判斷是否全檔退回 ...");
			// A non-empty array rejects the whole file: one error yields its note plus
			// description, several errors are all concatenated for exchange imports, and other
			// imports get a prompt to view the import result.
			ParseErrorCode[] parseErrors = parser.checkWholeTurnback( _procFile, null);
			if( parseErrors.length > 0 ) {
				result.setSuccess(false);
				StringBuffer message = new StringBuffer();
				if(parseErrors.length ==1 ) {
					message.append(NullTK.checkNull(parseErrors[0].getNote(), ""));
					message.append(parser.getErrorCodeList().getErrorDesc(parseErrors[0].getErrorCode()));
				}else if( isXngPrsn){
					for(int i=0; i<parseErrors.length;i++) {
						message.append(NullTK.checkNull(parseErrors[i].getNote(), ""));
						message.append(parser.getErrorCodeList().getErrorDesc(parseErrors[i].getErrorCode()));
					}
				}else{
					message.append("請點選 「檢視匯入結果」");
				}
				result.setResultMessage(message.toString());
				return result;
			}

			// The same line count seeds both counters, so parsing and DB import report against one
			// total.
			int totalRecordCount = FileIoTK.countImportFileLines(_procFile, "EOF");
			_counterParsing.totalCount = totalRecordCount;

			SubAPBase subAP = _config.getSubAP();

				try {
					parser.initFindersForRecord();
				} catch (Exception e) {
					_logger.logError("無法初始化  ACHP02 Finders", e);
					throw e;
				} 

			String traceId = TxBatchTsTK.toFileName(initTs);
			long startChkTime = System.currentTimeMillis();
			// Intermediate file named "$" plus the trace id; the duplicate file below uses a "$$"
			// prefix in the same directory.
			parsingFile = new ACHRM01ParsingIntermediateFile(_config.getWorkingTempDirPath() + java.io.File.separator + "$"+traceId+".tmp");
			FileIoTK.forceCreateFolder(parsingFile.getParentFile());
			_logger.logInfo("產生檢核中介檔:"+parsingFile.getAbsolutePath());
			
			_logger.logInfo("執行檔案轉換 ...");
			try {
				// A parsing exception ends the import with a failed result naming how many records
				// were reached, instead of rethrowing.
				parser.parseToIntermediateFile(_procFile, parsingFile,_counterParsing,txTDate);
			}catch(Exception e) {
				_logger.logError("檢核異常中斷;第" + _counterParsing.count + "筆", e);
				result.setSuccess(false);
				result.setResultMessage("檢核異常中斷;第" + _counterParsing.count + "筆");
				return result;
			}
			
			_logger.logInfo("檢核 執行費時:" + ((double)(System.currentTimeMillis() - startChkTime) / (double)1000));
			parser.releaseFinders();
			
			_logger.logInfo("執行資料匯入 ..."); 
			
			DBTransaction dbTx = null;
			AbstractACHRM01DBImporter dbImporter = null;
			// Built before the transaction so the inner finally can always test for it and delete
			// it; the importer is given the same "$$" name.
			ACHRM01ParsingIntermediateFile dupParsingTemp = new ACHRM01ParsingIntermediateFile(_config.getWorkingTempDirPath() + java.io.File.separator + "$$"+traceId+".tmp");
			try {
				// DB work runs in one transaction on the sub-application's schema; the inner
				// finally releases the importer and closes the transaction whether or not the
				// import throws.
				dbTx 	 = new DBTransaction(subAP.getDBSchema().getSchemaName());
				 {
				 long startImpTime = System.currentTimeMillis();
				 dbImporter = (AbstractACHRM01DBImporter)_config.createDBImporter(dbTx);
				 dbImporter.setTxDate(txTDate);
				 dbImporter.setTxTime(txTime);
				 dbImporter.setTxCP_RORG(txCP_RORG);
				 dbImporter.setConfig(_config);
				 dbImporter.setOPBKID(this._opBkID);
				 dbImporter.setAccGroup(this._accGroup);
				 dbImporter.setXngDataDuplicateFile(java.io.File.separator + "$$"+traceId+".tmp"); 
				 _logger.logDebug("txCP_RORG================="+txCP_RORG);
				 dbImporter.setTxCP_SORGe(txCP_SORG);
				 dbImporter.initialize();
				 _counterDBImport.totalCount = totalRecordCount;
					 // The importer's result replaces the local one, so file, type, date, sender
					 // and total must be set again on it.
					 result = dbImporter.doImport(parsingFile, _counterDBImport);
					result.setImportFile(_source);
					result.setImportType("RM01");
					result.setTxDate(txTDate);
					result.setSndBankID(header.getCP_SORG().substring(2,9));
					result.setTotalCount(totalRecordCount);
					 
 
					_logger.logInfo("匯入 執行費時:" + ((double)(System.currentTimeMillis() - startImpTime) / (double)1000));
					// Rows the importer wrote to the duplicate file are appended to the
					// intermediate file so the report writers see them as well.
					parsingFile=mergeParsingTemp(parsingFile, dupParsingTemp) ;
					if( true == isXngPrsn ) {
						writeXngParseErrorFile(parsingFile, header);
					}
					// The unimportable-data file is only written for non-exchange imports that
					// left at least one record unimported.
					if( false == isXngPrsn && result.getUnImportCount() > 0 ) {
						fileSavePath=writeToUnImportFile(parsingFile,header);
					}
				}
								 
			} catch (Exception e) { 
				 // Logged and rethrown; the outer finally still writes the detail entry with the
				 // last assigned result.
				 _logger.logError("檔案[" + this._procFile.getAbsolutePath() + "]匯入例外錯誤:" + e.getMessage(), e);
				 
				 throw e;
				 
			} finally {
				if(dbImporter != null) {
					dbImporter.release();
				}
				DBAccessTK.closeDBTransaction(dbTx);
				if(dupParsingTemp.exists()) {
					FileIoTK.forceDeleteFile(dupParsingTemp);
				}
	 
			}
			
			return result;
		}finally {
			// Non-exchange imports append a detail entry for every outcome; then the intermediate
			// file and any decrypted copy are removed.
			if( false == isXngPrsn ) {
				writeToImportResultDetail(parsingFile, result,fileSavePath);
			}
			if(parsingFile != null) {
				FileIoTK.forceDeleteFile(parsingFile);
			}
			_logger.logError("刪除檢核中介檔");
			if(this._procFile != null) {
				// Case-insensitive path comparison keeps the original source from being deleted
				// when no decryption took place.
				if(false == this._procFile.getAbsolutePath().equalsIgnoreCase(this._source.getAbsolutePath())) {
					 
					FileIoTK.forceDeleteFile(this._procFile);
				}
			}
			_logger.logError("暫存處理檔案應一併刪除");
		}
	}

	/**
	 * Appends each line of the duplicate file to the intermediate file, ending every line with
	 * CRLF; when the duplicate file is absent or an I/O error occurs it logs and returns the
	 * intermediate file as it stands.
	 */
	private ACHRM01ParsingIntermediateFile mergeParsingTemp(ACHRM01ParsingIntermediateFile parsingTemp,ACHRM01ParsingIntermediateFile dupParsingTemp) {
		
		if(dupParsingTemp==null||false==dupParsingTemp.exists()) {
			return parsingTemp;
		}
		_logger.logError("檢核中介檔["+ parsingTemp.getAbsolutePath() + "]");
		_logger.logError("檢核重複檔["+ dupParsingTemp.getAbsolutePath() + "]");
		BufferedWriter writer = null;
		BufferedReader reader = null;
		String  lineData=null;
		try {
			// Append mode keeps the parsed records ahead of the duplicate rows.
			writer = new BufferedWriter(new FileWriter(parsingTemp,true));
			reader = new BufferedReader(new FileReader(dupParsingTemp));
			while( (lineData = reader.readLine() ) != null ) {
				writer.write(lineData);
				writer.write("\r\n");
			}
	
		}catch (FileNotFoundException e) {
			_logger.logError("找不到檢核中介檔["+ parsingTemp.getAbsolutePath() + "]", e);
			return parsingTemp;
		} catch (IOException e) {
			_logger.logError("匯入結果明細檔寫入錯誤[" + parsingTemp.getAbsolutePath() + "]", e);
			return parsingTemp;
		} finally{
			 
			FileIoTK.closeWriter(writer);
			FileIoTK.closeReader(reader);
		}
		return parsingTemp;
		
	}
	
	/**
	 * Appends one block to the shared result detail file: summary fields from the result, then one
	 * line per intermediate record in state "*" (reported as duplicate) or "#" (reported as
	 * existing and not overwritable).
	 */
	private void writeToImportResultDetail( ACHRM01ParsingIntermediateFile parsingFile, DefaultImportResult result, String savePath) {
		File output = new File(this._config.getResultDetailFilePath());

		
		_logger.logInfo("寫入 匯入結果明細檔 ["+output.getAbsolutePath() + "] ...");
		try {
			// A directory failure is only logged; the FileWriter below then fails and that is
			// logged too.
			FileTK.forceMakeDirectory(output.getParentFile());
		} catch (IOBaseException e1) {
			_logger.logInfo("建立  匯入結果明細檔目錄失敗;", e1);
		}
		BufferedWriter writer = null;
		ACHRM01ParsingIntermediateFileReader reader = null;
		StringBuffer modResult= new StringBuffer();
		try {
			writer = new BufferedWriter(new FileWriter(output,true));
			
			modResult.append("----------------------------------------------------" ).append("\r\n"); 
			modResult.append("檔案名稱:").append(result.getImportFile().getAbsolutePath()).append("\r\n");
			modResult.append("匯入成功:").append(result.isSuccess() ? "是" : "否").append("\r\n");
			modResult.append("資料筆數:").append(FormatTK.formatNumber(result.getTotalCount())).append("\r\n");
			modResult.append("資料金額:").append(FormatTK.formatNumber(result.getTotalAmt())).append(";").append("\r\n");
			modResult.append("新增筆數:").append(FormatTK.formatNumber(result.getInsertCount())).append("\r\n");
			modResult.append("新增金額:").append(FormatTK.formatNumber(result.getInsertAmt())).append(";").append("\r\n");
			modResult.append("資料重複:").append(result.getDupOverwirteCount()).append("\r\n");
			modResult.append("提出錯誤筆數:").append(FormatTK.formatNumber(result.getNErrorCount())).append("\r\n");
			modResult.append("提出錯誤金額:").append(FormatTK.formatNumber(result.getNErrorAmt())).append(";").append("\r\n");
			modResult.append("無法匯入筆數:").append(FormatTK.formatNumber(result.getUnImportCount())).append(";").append("\r\n");
			modResult.append("交易日期:").append(NullTK.checkNull(result.getTxDate(), "")).append("\r\n");
			modResult.append("發送單位:").append(NullTK.checkNull(result.getSndBankID(), "")).append("\r\n");
			modResult.append("檔案未匯入原因:").append(NullTK.checkNull(result.getResultMessage(), "")).append("\r\n");
			modResult.append("資料代號:").append(NullTK.checkNull(result.getImportType(), "")).append("\r\n");
			// The unimportable-file path line needs both a saved path and a positive unimported
			// count; the list heading needs only the saved path.
			if(savePath!=null) {
			if( result.getUnImportCount() > 0) {
				modResult.append("無法匯入明細檔:"+savePath).append("\r\n"); 
			}
			modResult.append("無法匯入明細:").append("\r\n");
			}
			
			writer.write(modResult.toString());
			
			// parsingFile is null when the import stopped before the intermediate file was
			// created, so only the summary is written.
			if(parsingFile != null) {
				reader = new ACHRM01ParsingIntermediateFileReader(parsingFile);
				ACHRM01ParsingRecord parsingRecord = null;
				StringBuffer data= new StringBuffer();
				while( (parsingRecord = reader.next() ) != null ) {
					if("*".equals(parsingRecord.getProcState()) ) { 	 					
						data.delete(0, data.length());
						// Each line gives the record's sequence, characters 2 to 8 of PR_RBANK,
						// the check number and PR_AMT, which must parse as a long before
						// formatting.
						data.append(" ").append(parsingRecord.getLinoSeq() )
						.append("行:資料重複").append(",")
						.append("退票行代號").append(parsingRecord.getPR_RBANK().substring(2,9) ).append(",")
						.append("票據號碼").append(parsingRecord.getPR_CKNO()).append(",")
						.append("金額").append(FormatTK.formatNumber(Long.parseLong(parsingRecord.getPR_AMT()))).append("\r\n");
						writer.write(data.toString());
					}else if("#".equals(parsingRecord.getProcState())) { 
						data.delete(0, data.length());
						data.append(" ").append(parsingRecord.getLinoSeq() ).append("行:資料已存在,且資料 狀況不允許蓋寫")
						.append(",")
						.append("退票行代號").append(parsingRecord.getPR_RBANK().substring(2,9) ).append(",")
						.append("票據號碼").append(parsingRecord.getPR_CKNO()).append(",")
						.append("金額").append(FormatTK.formatNumber(Long.parseLong(parsingRecord.getPR_AMT()))).append("\r\n");
						writer.write(data.toString());
					}
				}
			}
	 
		}catch (FileNotFoundException e) {
			_logger.logError("找不到檢核中介檔["+ output.getAbsolutePath() + "]", e);
			return;
		} catch (IOException e) {
			_logger.logError("匯入結果明細檔寫入錯誤[" + output.getAbsolutePath() + "]", e);
			return;
		} finally{
			FileIoTK.closeWriter(writer);
			
			if( reader != null ) {
				reader.close();
			}
		}
	}
	
	/**
	 * Overwrites the configured parse-error file with one line per record in state "5" or "#":
	 * PR_RBANK, header date, amount, check number, PR_PBANK and the record's errors.
	 */
	private void writeXngParseErrorFile(ACHRM01ParsingIntermediateFile parsingFile, ACHRM01Header header) {
		_logger.logInfo("交換匯入; 產生檢核錯誤結果檔 ...");
		
		File output = new File(this._config.getParseErrorsFilePath());

		try {
			FileTK.forceMakeDirectory(output.getParentFile());
		} catch (IOBaseException e) {
			_logger.logInfo("建立 檢核錯誤結果目錄失敗;", e);
		}
		

		_logger.logError("output======="+output.getParentFile());
		_logger.logInfo("檢核錯誤結果檔:["+ output.getAbsolutePath() + "]");
		BufferedWriter writer = null;
		ACHRM01ParsingIntermediateFileReader reader = null;
		try {
			writer = new BufferedWriter(new FileWriter(output));
			reader = new ACHRM01ParsingIntermediateFileReader(parsingFile);
			ACHRM01ParsingRecord parsingRecord = null;
			// 0x7C is the '|' field separator.
			final int VERT_LINE =0x7C;
			StringBuffer data= new StringBuffer();
			while( (parsingRecord = reader.next() ) != null ) {
				if("5".equals(parsingRecord.getProcState()) || "#".equals(parsingRecord.getProcState()) ) {
					data.delete(0, data.length());
					data.append( parsingRecord.getPR_RBANK() ).append( (char)VERT_LINE )
					.append(header.getCP_TDATE()).append((char)VERT_LINE)
					.append( parsingRecord.getPR_AMT()).append((char)VERT_LINE)
					.append( parsingRecord.getPR_CKNO()).append((char)VERT_LINE)
					.append( parsingRecord.getPR_PBANK()).append((char)VERT_LINE)
					.append(parsingRecord.getErrors()).append("\r\n");
					writer.write(data.toString() );
				}
			}
	 
		}catch (FileNotFoundException e) {
			_logger.logError("找不到檢核中介檔["+ output.getAbsolutePath() + "]", e);
			return;
		} catch (IOException e) {
			_logger.logError("檢核中介檔讀取錯誤[" + output.getAbsolutePath() + "]", e);
			return;
		} finally{
			
			
			FileIoTK.closeWriter(writer);
			
			if( reader != null ) {
				reader.close();
			}
		}
	}
	
	
	/**
	 * Writes a new file named after the source plus a fresh batch timestamp and an .err suffix,
	 * framed like an RM01 file with a header, the raw lines of records in state "*" or "#", and a
	 * trailer with their count and summed amount; the path is returned even when writing failed.
	 */
	private String  writeToUnImportFile(ACHRM01ParsingIntermediateFile parsingFile, ACHRM01Header header) {
		_logger.logInfo("非交換匯入; 產生無法匯入資料檔 ...");
		String filePath= this._config.getUnImportDataDirPath() + java.io.File.separator + 
				this._source.getName() + "_" + TxBatchTsTK.toFileName( TxBatchTsTK.newTxBatchTs() ) + ".err";

		File output = new File(filePath);
		try {
			FileTK.forceMakeDirectory(output.getParentFile());
		} catch (IOBaseException e1) {
			_logger.logInfo("建立 無法匯入資料檔目錄失敗;", e1);
		}

		_logger.logInfo("無法匯入資料檔:["+output.getAbsolutePath()+"]");
		BufferedWriter writer = null;
		ACHRM01ParsingIntermediateFileReader reader = null;
		try {
			writer = new BufferedWriter(new FileWriter(output));
			reader = new ACHRM01ParsingIntermediateFileReader(parsingFile);
			
			StringBuffer data = new StringBuffer();
			// The header reuses the source's date, sender, receiver and filler, with a literal
			// six-zero field between date and sender.
			data.append("BOF").append("RM01").append(header.getCP_TDATE())
			.append("000000").append(header.getCP_SORG()).append(header.getCP_RORG()).append(header.getFILLER()).append("\r\n");
			writer.write(data.toString());

			long totAmt = 0;
			ACHRM01ParsingRecord parsingRecord = null;
			int recCount = 0;
			while( (parsingRecord = reader.next() ) != null ) {
				if(parsingRecord.getProcState().equals("*") || "#".equals(parsingRecord.getProcState()) ) {
					// Amounts are summed as long, so PR_AMT must be numeric for each written
					// record.
					totAmt += Long.parseLong(parsingRecord.getPR_AMT() );
					writer.write(parsingRecord.getACHP02LineData());
					writer.write("\r\n");
					recCount ++;
				}
			}
			writer.write("EOF");
			writer.write("RM01");
			
			writer.write(header.getCP_TDATE());
			writer.write(header.getCP_SORG());
			writer.write(header.getCP_RORG());
			
			// Left-pads with zeros and keeps the last 8 characters: 37 records become "00000037";
			// a count above eight digits would lose its leading digits.
			String recCountStr = "00000000" + recCount; 
			writer.write(recCountStr.substring( recCountStr.length() - 8 ));
			
			// The same scheme gives 15 digits for the amount: 1500 becomes "000000000001500".
			String resAmtStr = "000000000000000" + totAmt;
			writer.write(resAmtStr.substring( resAmtStr.length() - 15 ));
			
			// Sixty-four spaces close the trailer line.
			writer.write(  StringTK.rightPad("", 64, " "));
 
			writer.write("\r\n");
		}catch (FileNotFoundException e) {
			_logger.logError("找不到檢核中介檔["+ output.getAbsolutePath() + "]", e);
			return filePath;
		} catch (IOException e) {
			_logger.logError("無法匯入資料檔寫入錯誤[" + output.getAbsolutePath() + "]", e);
			return filePath;
		} finally{
			
			
			FileIoTK.closeWriter(writer);
			
			if( reader != null ) {
				reader.close();
			}
		}
		
		return filePath;
	}

	/**
	 * Filled by the DB importer during doImport; its totalCount is the file's line count.
	 */
	public ProcessingCounter getDBImportCounter() {
		return this._counterDBImport;
	}

	public ProcessingCounter getParsingCounter() {
		return this._counterParsing;
	}

	public File getSourceFile() {
		return this._source;
	}
}
