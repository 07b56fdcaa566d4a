/*
 * Imports one ACHP01-style file into the database in a fixed order. It checks the source file,
 * decrypts it into a configured folder if it is encrypted, and reads its header. It rejects the
 * whole file if the parser's whole-file checks fail, registers the batch number, parses detail
 * lines into an intermediate file at the configured temp path, and hands that file to a database
 * importer. Failures before the database stage return a failed DefaultImportResult with a message
 * instead of throwing. Settings are copied from ADACHTchImportConfig in the constructor, and the
 * two ProcessingCounter fields let callers follow parsing and database progress.
 */
package com.minevel.codetrans.common.iofile.achp01;

import com.minevel.codetrans.app.ad1001.AD1001Model;
import com.minevel.codetrans.common.iofile.achp01.db.ADACHP01TchDBImporter;
import com.minevel.codetrans.common.iofile.achp01.db.ADACHR01TchDBImporter;
import com.minevel.codetrans.common.iofile.achp01.db.ADAbstractACHP01DBImporter;
import com.minevel.codetrans.db.data.CBATCH;
import com.minevel.codetrans.util.SecurityTK;
import com.ibm.achr.common.configure.PropertiesManager;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.common.primitive.NullTK;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.iofile.ach.achp01.ACHP01Header;
import com.ibm.achr.iofile.ach.achp01.ACHP01Record;
import com.ibm.achr.iofile.ach.parsing.ACHP01ParsingIntermediateFile;
import com.ibm.achr.iofile.common.DefaultImportResult;
import com.ibm.achr.iofile.common.ProcessingCounter;
import com.ibm.achr.iofile.errorcode.ParseErrorCode;
import com.ibm.achr.iofile.importer.IFileImporter;
import com.ibm.achr.iofile.importer.result.IFileImportResult;
import com.ibm.achr.iofile.tk.DBAccessTK;
import com.ibm.achr.iofile.tk.FileIoTK;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * doImport overwrites _procFile and _sCDATA, so these fields reflect the most recent run on this
 * instance.
 */
public class ADACHP01FileImporter implements IFileImporter {
	
	private Logger _logger=LoggerFactory.getLogger(ADACHP01FileImporter.class);
	/**
	 * Property key whose value names the folder that receives decrypted copies; read by
	 * getDefaultFolder.
	 */
	private static final String KEY_DEFAULT_FOLDER="Ad1001.default.folder";
	/**
	 * Passed to the parser; if parsing throws, its count is read back into the failure message,
	 * and its totalCount is the line count taken before parsing.
	 */
	private ProcessingCounter _counterParsing=new ProcessingCounter();
	/**
	 * Reset to count 0 with the same total as parsing just before the database import, then passed
	 * to the DB importer.
	 */
	private ProcessingCounter _counterDBImport=new ProcessingCounter();	
	private File _source;
	/**
	 * The file actually parsed: the decrypted copy in the default folder, or _source itself when
	 * it is not encrypted.
	 */
	private File _procFile;
	private String _sBatchNo=null;
	private String _sTempFilePath=null;
	private boolean _isACHR01;
	/**
	 * Import type; for ACHR01 runs doImport replaces it with the header's CP_CDATA before the
	 * whole-file check and batch creation.
	 */
	private String _sCDATA=null;
	ADACHTchImportConfig _adachp01ImportConfig=null;  
	
	/**
	 * Copies every setting out of the config at once, so later setter calls on that config object
	 * do not change this importer; _procFile stays null until doImport runs.
	 */
	public ADACHP01FileImporter(ADACHTchImportConfig adachp01ImportConfig)
	{
		this._adachp01ImportConfig = adachp01ImportConfig;
		this._sBatchNo=this._adachp01ImportConfig.getStrBatchNo();
		this._source=this._adachp01ImportConfig.getFile();
		this._sTempFilePath=this._adachp01ImportConfig.getStrTempFilePath();
		this._isACHR01=this._adachp01ImportConfig.getACHR01();
		this._sCDATA=this._adachp01ImportConfig.getStrCDATA();
	}

	/**
	 * Returns the folder only when the property is non-blank and names an existing directory. A
	 * blank value, a non-directory path or any logged exception yields null, which doImport
	 * reports as a decryption failure.
	 */
	public File getDefaultFolder(){
		try{
			String strDefaultFolder=PropertiesManager.getProperty(KEY_DEFAULT_FOLDER);
			if(StringTK.isBlank(strDefaultFolder)){ return null; }
			File defaultFolder=new File(strDefaultFolder);
			if(defaultFolder.isDirectory()){ return defaultFolder; }
		}catch(Exception ex){
			_logger.logError("getDefaultFolder()",ex);
		}
		return null;
	}
	
	/**
	 * Returns a failed result for a missing, unreadable or empty file, a decryption failure, a
	 * missing header, whole-file rejection, batch-creation failure or a parsing error. Exceptions
	 * from the database stage are logged and rethrown. The outer finally always releases the
	 * parser's finders.
	 */
	@Override
	public IFileImportResult doImport() throws Exception {
		DefaultImportResult importResult=new DefaultImportResult();
		DBTransaction twi = null;
		ACHP01ParsingIntermediateFile tch = null;
		long lStartTime;
		ADACHP01Parser parser  = new ADACHP01Parser();
		try{
			// 1. 設定匯入檔案參數。 
			importResult.setImportFile(_source);
			importResult.setImportType(_sCDATA); 
			if(!_source.exists()){
				importResult.setSuccess(false);
				importResult.setResultMessage("檔案不存在");
				return importResult;
			}
			if(!_source.canRead()){
				importResult.setSuccess(false);
				importResult.setResultMessage("檔案無法讀取");
				return importResult;
			}
			// A zero-byte file is rejected here, before decryption or header parsing touch it.
			if(_source.length()==0){
				importResult.setSuccess(false);
				importResult.setResultMessage("檔案為空檔");
				return importResult;
			}
			
			// 2. 判斷檔案是否已加密，若已加密則進行解密
			// 取得檔案解密後之檔案路徑，若無執行解密則等同原檔案路徑。
			// ==== 判斷是否加密 isfileEncrypt ==== 
			_logger.logDebug("isfileEncrypt=" + SecurityTK.isFileEncrypted(_source));			
			// The decrypted copy keeps the source's file name inside the default folder, so two
			// sources with the same name share one output path.
			if(SecurityTK.isFileEncrypted(_source))
			{
				File defaultFolder = getDefaultFolder();
				// Without a usable default folder there is nowhere to write the decrypted copy, so
				// this is reported as a decryption failure.
				if(defaultFolder==null){
					_logger.logInfo("檔案解密失敗 ["+_source.getAbsolutePath()+"]");
					importResult.setSuccess(false);
					importResult.setResultMessage("檔案解密失敗");
					return importResult;
				}
				this._procFile = new File(defaultFolder, _source.getName());
				// Creates the target folder before decipher writes into it.
				FileIoTK.forceCreateFolder(this._procFile.getParentFile());
				_logger.logInfo("匯入檔案解密 ["+_source.getAbsolutePath()+"]"+" -> ["+this._procFile.getAbsolutePath()+"]");
				try{
					SecurityTK.decipher("", _source, this._procFile, false);
				}
				catch(Exception ecx){
					_logger.logInfo("檔案解密失敗 ["+_source.getAbsolutePath()+"]");
					importResult.setSuccess(false);
					importResult.setResultMessage("檔案解密失敗");
					return importResult;						
				}
			}
			else
			{		
				// Unencrypted files are read in place and nothing is copied.
				this._procFile = _source;
				_logger.logInfo("匯入檔案沒有解密 ["+_source.getAbsolutePath()+"]"+" -> ["+this._procFile.getAbsolutePath()+"]");
			}
			
			// 3. 取得匯入檔案首筆
			ACHP01Header header = ADACHP01Parser.getHeader(this._procFile);
			// A null header stops the import before any batch record or temp file is created.
			if(header==null){
				importResult.setSuccess(false);
				importResult.setResultMessage("無法取得首錄資料");
				return importResult;
			}
			importResult.setTxDate(header.getCP_TDATE());
			importResult.setSndBankID(header.getCP_SORG());
			//會依照匯入檔案設定 CDATA
			if(this._isACHR01) {// 是ACHR01進來的匯入
				this._sCDATA = header.getCP_CDATA();
			}
			String strTxDate = header.getCP_TDATE();
			String strTxTime = header.getCP_TIME();

			_logger.logInfo("判斷是否匯入過期資料 ...");
			parser = new ADACHP01Parser();
			// initFinders is called before the parser's check and parse methods; the outer finally
			// pairs it with releaseFinders.
			parser.initFinders();
			
			_logger.logInfo("判斷是否全檔退回 ...");
			ParseErrorCode[] wholeTurnback = parser.checkWholeTurnback(this._procFile,null,_sCDATA);
			// Any returned error rejects the whole file. Only the first error is used: its note,
			// or an empty string if the note is null, followed by its description from the
			// parser's error list.
			if(wholeTurnback.length>0){
				importResult.setSuccess(false);
				importResult.setResultMessage( NullTK.checkNull(wholeTurnback[0].getNote(),"")+ parser.getErrorCodeList().getErrorDesc(wholeTurnback[0].getErrorCode()));
				return importResult;
			}

			AD1001Model oAD1001Model =new AD1001Model();
			CBATCH oCBATCH=null;

			try
			{
				// 新增批號
				if(oAD1001Model.findBATNO(_sBatchNo) == false)
				{
					// A batch record is added only when the batch number is not already known and
					// the input is not ACHR01; an existing batch number is reused unchanged.
					if(this._isACHR01 == false)
					{
						// The batch record takes the sender from the header and the trimmed CID,
						// TXID, PCLNO, PBANK and SID from the first detail line; a null first line
						// fails with the batch-creation message.
						ACHP01Record first = ADACHP01Parser.getFirstDetailLine(this._procFile);
						if(first==null){
							importResult.setSuccess(false);
							importResult.setResultMessage("新增批號失敗");
							return importResult;
						}
						oCBATCH=new CBATCH();
						oCBATCH.setField("P_CDATA", this._sCDATA);
						oCBATCH.setField("P_BATNO", this._sBatchNo);
						oCBATCH.setField("P_TDATE", strTxDate);				
						oCBATCH.setField("P_SORG", header.getCP_SORG());
						oCBATCH.setField("P_CID", first.getP_CID().trim());
						oCBATCH.setField("P_TXID", first.getP_TXID().trim());
						oCBATCH.setField("P_PCLNO", first.getP_PCLNO().trim());
						oCBATCH.setField("P_PBANK", first.getP_PBANK().trim());
						oCBATCH.setField("P_SID", first.getP_SID().trim());	
						oAD1001Model.addTXDATA(_sBatchNo, oCBATCH);
					}
				}
			}
			catch(Exception ex) {
				// Any exception from the lookup or insert, including a trim on a null field,
				// becomes a batch-creation failure result.
				importResult.setSuccess(false);
				importResult.setResultMessage("新增批號失敗");
				return importResult;				
			}

			// This one count is the total for both counters and the result's TotalCount.
			int intUploadCount=	FileIoTK.countImportFileLines(this._procFile, "EOF");
			_counterParsing.totalCount=intUploadCount;
			lStartTime = System.currentTimeMillis();
			// 4.1 呼叫匯入檔剖析
			tch = new ACHP01ParsingIntermediateFile(_sTempFilePath);
			// Creates the intermediate file's parent folder before parsing writes into it.
			FileIoTK.forceCreateFolder(tch.getParentFile());
			_logger.logInfo("產生檢核中介檔:"+tch.getAbsolutePath());
			_logger.logInfo("執行檔案轉換 ...");
			try {
				parser.parseToIntermediateFile(this._procFile, tch, _counterParsing, strTxDate, this._isACHR01);
			} catch (Exception e) {
				// The message records how far parsing got, e.g. a failure with count 37 reports
				// 第37筆; the exception is logged but not rethrown.
				_logger.logError("檢核異常中斷;"+"第"+_counterParsing.count+"筆", e);
				importResult.setSuccess(false);
				importResult.setResultMessage("檢核異常中斷;"+"第"+_counterParsing.count+"筆");
				return importResult;
			}

			_logger.logInfo("檢核 執行費時:"+(System.currentTimeMillis()-lStartTime)/1000.0);
			_logger.logInfo("執行資料匯入 ...");
			twi=null;
			// Companion file at the temp path plus ".tmp"; after the DB import, mergeParsingTemp
			// appends its lines to the intermediate file if it exists.
			ACHP01ParsingIntermediateFile tmpOut = new ACHP01ParsingIntermediateFile(_sTempFilePath+".tmp");
			try{
				// Opens a transaction on CODEDB; the finally below passes it to closeDBTransaction
				// whether the import succeeds or throws.
				twi = new DBTransaction("CODEDB");
				lStartTime = System.currentTimeMillis();
				ADAbstractACHP01DBImporter dbImport=null;
				// ACHR01 input gets its own DB importer; both share the abstract type and receive
				// the same settings.
				if(this._isACHR01)
				{
					 dbImport = new ADACHR01TchDBImporter(twi);
				}
				else
				{
					dbImport = new ADACHP01TchDBImporter(twi);
				}
				dbImport.setBatchNo(_sBatchNo);
				dbImport.setTxDate(strTxDate);
				dbImport.setTxTime(strTxTime);
				_logger.logDebug("================_sTempFilePath======================== "+_sTempFilePath+".tmp");
				// initialize is called only after the batch number, date and time are set.
				dbImport.initialize();
				_counterDBImport.totalCount = intUploadCount;
				_counterDBImport.count = 0;
				// The DB importer's result replaces the one built so far, so file, type, date,
				// sender and total are set again on it; the type comes from the header, not
				// _sCDATA.
				importResult = dbImport.doImport(tch, _counterDBImport);
				importResult.setImportFile(_source);
				importResult.setImportType(header.getCP_CDATA()); 
				importResult.setTxDate(strTxDate);
				importResult.setSndBankID(header.getCP_SORG());
				importResult.setTotalCount(intUploadCount);
				_logger.logInfo("匯入 執行費時:"+(System.currentTimeMillis()-lStartTime)/1000.0);
				// The merge runs only after a successful DB import, and its I/O errors are logged
				// without affecting the result.
				mergeParsingTemp(tch,tmpOut);
			}catch(Exception ex){
				_logger.logError("檔案["+this._procFile.getAbsolutePath()+"]匯入例外錯誤:"+ex.getMessage(),ex);
				// Unlike the earlier stages, database-stage exceptions propagate to the caller
				// after logging.
				throw ex;
			}finally{ DBAccessTK.closeDBTransaction(twi); }
		}finally{
			if(parser != null) {parser.releaseFinders();}
		}
		return importResult;
	}

	@Override
	public ProcessingCounter getDBImportCounter(){return _counterDBImport;}
	@Override
	public ProcessingCounter getParsingCounter(){return _counterParsing;}
	@Override
	public File getSourceFile(){return _source;}

	/**
	 * Appends each line of tmpOut to the end of tch, ending every line with CRLF. Nothing is
	 * written when tmpOut is null or absent, and tch is returned either way.
	 */
	private ACHP01ParsingIntermediateFile mergeParsingTemp(ACHP01ParsingIntermediateFile tch,ACHP01ParsingIntermediateFile tmpOut){
		if(tmpOut!=null && tmpOut.exists()==true){
			BufferedWriter writer=null;
			BufferedReader reader=null;
			try {
				// Opening FileWriter in append mode keeps the intermediate file's existing lines
				// ahead of the merged ones.
				writer=new BufferedWriter(new FileWriter(tch,true));
				reader=new BufferedReader(new FileReader(tmpOut));
				String strLine=null;
				while((strLine=reader.readLine())!=null){
					writer.write(strLine);
					writer.write("\r\n");
				}
			}catch (FileNotFoundException e) {
				_logger.logError("找不到檢核中介檔["+tch.getAbsolutePath()+"]",e);
			}catch (IOException e) {
				_logger.logError("匯入結果明細檔寫入錯誤["+tch.getAbsolutePath()+"]",e);
			}finally{
				FileIoTK.closeWriter(writer);
				FileIoTK.closeReader(reader);
			}
		}
		return tch;
	}
}
