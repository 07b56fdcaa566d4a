/*
 * Imports one ACHP02 or ACHR02 file described by a DDACHTchImportConfig. It checks the source,
 * decrypts it into a configured folder when it is encrypted, reads the header, rejects whole-file
 * errors, makes sure a batch row exists, parses the records into an intermediate file, and then
 * loads that file into the database. The ACHR02 flag chooses which DB importer does the load.
 * Progress is shared through two ProcessingCounters, read by the getters: the parser advances one
 * and the DB importer the other.
 */
package com.minevel.codetrans.common.iofile.achp02;

import com.minevel.codetrans.app.dd1001.DD1001Model;
import com.minevel.codetrans.common.iofile.achp02.db.DDACHP02TchDBImporter;
import com.minevel.codetrans.common.iofile.achp02.db.DDACHR02TchDBImporter;
import com.minevel.codetrans.common.iofile.achp02.db.DDAbstractACHP02DBImporter;
import com.minevel.codetrans.db.data.BATCH;
import com.minevel.codetrans.util.SecurityTK;
import com.ibm.achr.common.configure.PropertiesManager;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.common.primitive.NullTK;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.iofile.common.DefaultImportResult;
import com.ibm.achr.iofile.common.ProcessingCounter;
import com.ibm.achr.iofile.dda.achp02.ACHP02Header;
import com.ibm.achr.iofile.dda.achp02.ACHP02Record;
import com.ibm.achr.iofile.dda.parsing.ACHP02ParsingIntermediateFile;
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
 * Each instance serves one run; the constructor copies the batch number, source file, temp path
 * and flag out of the config, so setters called on the config afterwards do not reach this
 * importer.
 */
public class DDACHP02FileImporter implements IFileImporter
{
	private Logger _logger = LoggerFactory.getLogger(DDACHP02FileImporter.class);
	/**
	 * Property key naming the folder that encrypted sources are decrypted into; resolved by
	 * getDefaultFolder.
	 */
	private final static String KEY_DEFAULT_FOLDER = "Ad1001.default.folder";





	private ProcessingCounter _counterParsing = new ProcessingCounter();
	private ProcessingCounter _counterDBImport = new ProcessingCounter();
	/**
	 * _procFile is the file actually parsed: the decrypted copy, or the source itself when it is
	 * not encrypted.
	 */
	private File _source, _procFile;
	private String _sBatchNo = null;
	/**
	 * Path of the intermediate parse file; the same path plus ".tmp" names the temp file merged
	 * back after the load.
	 */
	private String _sTempFilePath = null;
	/**
	 * When true, no batch row is created, the ACHR02 DB importer is used and the result is typed
	 * "ACHR02".
	 */
	private boolean _isACHR02;
	
	private DDACHTchImportConfig _ddachp01ImportConfig = null;
	
	public DDACHP02FileImporter(DDACHTchImportConfig ddachp01ImportConfig)
	{
		_ddachp01ImportConfig = ddachp01ImportConfig;
		this._sBatchNo = _ddachp01ImportConfig.getStrBatchNo();
		this._source = ddachp01ImportConfig.getFile();
		this._sTempFilePath=ddachp01ImportConfig.getStrTempFilePath();
		this._isACHR02 = ddachp01ImportConfig.getACHR01();

	}

	/**
	 * Returns null when the property is blank, does not name an existing directory, or the lookup
	 * throws (logged), so the caller treats all three as "not configured".
	 */
	public File getDefaultFolder()
	{
		try
		{
			String folder = PropertiesManager.getProperty(KEY_DEFAULT_FOLDER);

			if (StringTK.isBlank(folder)) return null;

			File folderFile = new File(folder);
			if (!folderFile.isDirectory()) return null;

			return folderFile;
		}
		catch (Exception e)
		{
			_logger.logError("getDefaultFolder()", e);
		}
		return null;
	}

	/**
	 * @see com.ibm.achr.iofile.importer.IFileImporter#doImport()
	 */
	public IFileImportResult doImport() throws Exception
	{
		// Holds the result for early failures; after a successful load it is replaced by the DB
		// importer's result.
		DefaultImportResult importResult = new DefaultImportResult();//匯入結果
		
		Long currTimeMs = null;
		
		
		
		DDACHP02Parser parser = null;
		
		try
		{
			// init result
			importResult.setImportFile(_source);
			importResult.setImportType("ACHP02");
			
			// Missing, unreadable and empty sources each end with a failed result, not an
			// exception.
			if (!_source.exists())
			{
				importResult.setSuccess(false);
				importResult.setResultMessage("檔案不存在");
				return importResult;
			}

			if(!_source.canRead())
			{
				importResult.setSuccess(false);
				importResult.setResultMessage("檔案無法讀取");
				return importResult;
			}

			if (_source.length() == 0)
			{
				importResult.setSuccess(false);
				importResult.setResultMessage("檔案為空檔");
				return importResult;
			}
			
			// 是否是加密檔案
			boolean isencrypted = SecurityTK.isFileEncrypted(_source);

			if (isencrypted)
			{
				File defaultFolder = getDefaultFolder();
				if (defaultFolder == null)
				{
					_logger.logInfo("預設資料夾未設定或不存在 [" + KEY_DEFAULT_FOLDER + "]");
					importResult.setSuccess(false);
					importResult.setResultMessage("檔案解密失敗");
					return importResult;
				}
				// The decrypted copy keeps the source's file name inside the default folder, so an
				// existing file of that name there becomes the target.
				_procFile = new File(defaultFolder + File.separator + _source.getName());
				
				// 如果目標檔不存在則建立父路徑
				FileIoTK.forceCreateFolder(_procFile.getParentFile());
				
				// 解密
				_logger.logInfo("匯入檔案解密 [" + _source.getAbsolutePath() + "] -> [" + _procFile.getAbsolutePath() + "]");
				
				try
				{
					
					// A decryption exception is caught below and turned into a "decryption failed"
					// result.
					SecurityTK.decipher("", _source, _procFile, false);
				}
				catch(Exception e)
				{
					_logger.logInfo("檔案解密失敗 [" + _source.getAbsolutePath() + "]");
					importResult.setSuccess(false);
					importResult.setResultMessage("檔案解密失敗");
					return importResult;
				}
			}
			else
			{
				// 不加密
				_procFile = _source;
				_logger.logInfo("匯入檔案沒有解密 [" + _source.getAbsolutePath() + "] -> [" + _procFile.getAbsolutePath() + "]");
			}
			
			// 抓取首錄資料
			ACHP02Header header = DDACHP02Parser.getHeader(_procFile);
			// The header supplies the transaction date and sending bank ID used by the result, the
			// new batch row and the DB importer.
			if (header == null)
			{
				importResult.setSuccess(false);
				importResult.setResultMessage("無法取得首錄資料");
				return importResult;
			}
			importResult.setTxDate(header.getCP_TDATE());
			importResult.setSndBankID(header.getCP_SORG());
			
			String sTxDate = header.getCP_TDATE();
			
			_logger.logInfo("判斷是否匯入過期資料 ...");

			
			parser = new DDACHP02Parser();
			// Finders must be initialized before checkWholeTurnback and parseToIntermediateFile;
			// the outer finally releases them once the parser exists.
			parser.initFinders();

			_logger.logInfo("判斷是否全檔退回 ...");

			// Any returned error rejects the whole file; the message is the first error's note
			// (null becomes "") followed by the description of its code.
			ParseErrorCode[] errors = parser.checkWholeTurnback(_procFile, null);

			if (errors.length > 0)
			{
				importResult.setSuccess(false);
				importResult.setResultMessage(NullTK.checkNull(errors[0].getNote(), "") + parser.getErrorCodeList().getErrorDesc(errors[0].getErrorCode()));
				return importResult;//全檔退回
			}

			
			// 檢查批號
			DD1001Model dd1001 = new DD1001Model();
			ACHP02Record detailLine = null;

			
			try 
			{
				// A batch row is added only when the batch number is not found and the run is not
				// ACHR02. TDATE and SORG come from the header, and CID, TIX and PBANK from the
				// first detail line. Any exception here gives an "add batch failed" result.
				if (!(dd1001.findBATNO(_sBatchNo)==true))
				{
				  // 匯入ACHR02檔在BATCH找不到資料也不要新增批號
				  if(!_isACHR02){
					detailLine = DDACHP02Parser.getFirstDetailLine(_procFile);
				   
					if (detailLine == null)
					{
						importResult.setSuccess(false);
						importResult.setResultMessage("新增批號失敗");
						return importResult;
					}
					
					BATCH batch = new BATCH();
					batch.setField("BATNO", _sBatchNo);
					batch.setField("TDATE", sTxDate);
					batch.setField("SORG", header.getCP_SORG());
					
					// 從detail items 取資料
					batch.setField("CID", detailLine.getCP_CID()); 
					batch.setField("TIX", detailLine.getCP_TIX());
					batch.setField("PBANK", detailLine.getCP_PBANK());
					
					dd1001.addTXDATA(_sBatchNo, batch);
					}
				}
			}
			catch (Exception e) 
			{
				importResult.setSuccess(false);
				importResult.setResultMessage("新增批號失敗");
				return importResult;
			}
			

			// This line count is the total for both counters and for the result's totalCount.
			int totalRecs = FileIoTK.countImportFileLines(_procFile, "EOF");
			_counterParsing.totalCount = totalRecs;


			currTimeMs = System.currentTimeMillis();

			
			ACHP02ParsingIntermediateFile parsingFile; //檢核中介檔

			parsingFile = new ACHP02ParsingIntermediateFile(_sTempFilePath);
			FileIoTK.forceCreateFolder(parsingFile.getParentFile());
			_logger.logInfo("產生檢核中介檔:"+parsingFile.getAbsolutePath());
			
			_logger.logInfo("執行檔案轉換 ...");

			try
			{
				// The parser writes parsingFile and advances _counterParsing.count; on failure the
				// message reports the count reached, e.g. "第120筆" after 120 records.
				parser.parseToIntermediateFile(_procFile, parsingFile, _counterParsing, _isACHR02);//設定中介檔名稱
			}
			catch (Exception e)
			{
				_logger.logError("檢核異常中斷;" + "第" + _counterParsing.count + "筆", e);
				importResult.setSuccess(false);
				importResult.setResultMessage("檢核異常中斷;" + "第" + _counterParsing.count + "筆");
				return importResult;
			}

			// Elapsed time in seconds as a double: 2500 ms logs 2.5.
			_logger.logInfo("檢核 執行費時:" + ((double) (System.currentTimeMillis() - currTimeMs)) / 1000);

			// 檢核結束

			_logger.logInfo("執行資料匯入 ...");

			DBTransaction tx = null;
			DDAbstractACHP02DBImporter dbImporter;

			
			ACHP02ParsingIntermediateFile parsingTempFile; //檢核中介檔暫存(匯入錯誤)
			// Temp companion at the intermediate path plus ".tmp"; it is appended to parsingFile
			// after the load, if it exists.
			parsingTempFile = new ACHP02ParsingIntermediateFile(_sTempFilePath+".tmp");

			try
			{
				tx = new DBTransaction("CODEDB");

				currTimeMs = System.currentTimeMillis();

				
				if(_isACHR02){
					dbImporter = new DDACHR02TchDBImporter(tx);
				}else{
					dbImporter = new DDACHP02TchDBImporter(tx);
				}
				
				dbImporter.setBatchNo(_sBatchNo);
				dbImporter.setTxDate(sTxDate);

				// Batch number and transaction date must be set before initialize.
				dbImporter.initialize();
				
				// 檔案匯入轉直接讀取中介檔
				_counterDBImport.totalCount = totalRecs;
				_counterDBImport.count = 0;
				// The DB importer reads the intermediate file, not the source. Its result replaces
				// importResult, which is why file, type, date, bank and total are set again below.
				importResult = dbImporter.doImport(parsingFile, _counterDBImport);

				importResult.setImportFile(_source);
				if(_isACHR02){
					importResult.setImportType("ACHR02");
				}else{
					importResult.setImportType("ACHP02");
				}
				importResult.setTxDate(sTxDate);
				importResult.setSndBankID(header.getCP_SORG());
				importResult.setTotalCount(totalRecs);

				
				

				_logger.logInfo("匯入 執行費時:" + ((double) (System.currentTimeMillis() - currTimeMs)) / 1000);

				// 匯入明細合併檢核中介檔暫存
				mergeParsingTemp(parsingFile,parsingTempFile);
				
				
			}
			catch (Exception e)
			{
				_logger.logError("檔案[" + _procFile.getAbsolutePath() + "]匯入例外錯誤:" + e.getMessage(), e);
				// Load failures are rethrown rather than returned, unlike earlier steps;
				// DDBatchFileImporter turns them into a failed result.
				throw e;
			}
			finally
			{
				// Runs after both success and exception, so the transaction is closed on every
				// path past its creation attempt.
				DBAccessTK.closeDBTransaction(tx);
			}
			
			
			
			

			return importResult;
		}
		finally
		{
			// release parser's finders
			if (parser != null)
			{
				parser.releaseFinders();
			}
		}
	}

	/**
	 * @see com.ibm.achr.iofile.importer.IFileImporter#getDBImportCounter()
	 */
	public ProcessingCounter getDBImportCounter()
	{
		return _counterDBImport;
	}

	/**
	 * @see com.ibm.achr.iofile.importer.IFileImporter#getParsingCounter()
	 */
	public ProcessingCounter getParsingCounter()
	{
		return _counterParsing;
	}

	public File getSourceFile()
	{
		return _source;
	}
	
	

	
	// 匯入明細合併檢核中介檔暫存
	private ACHP02ParsingIntermediateFile mergeParsingTemp(ACHP02ParsingIntermediateFile parsingFile,ACHP02ParsingIntermediateFile parsingTempFile){
		
		// Without a temp file, parsingFile is returned untouched.
		if(parsingTempFile==null || false == parsingTempFile.exists()){
			return parsingFile;
		}
		  // 暫存匯流
		  BufferedReader br = null;
		  String line;
		  BufferedWriter bw = null;
		  
		  try 
		  {
			  // Appends to the intermediate file, ending each copied line with CRLF whatever the
			  // original ending. I/O errors are logged, not thrown, and both streams are closed in
			  // finally.
			  bw = new BufferedWriter(new FileWriter(parsingFile, true));    //append mode
			  br = new BufferedReader(new FileReader(parsingTempFile));
			  while ((line = br.readLine()) != null) 
			  {
				  bw.write(line);
				  bw.write("\r\n");
			  }
		  }catch(FileNotFoundException fe){
			  _logger.logError("找不到檢核中介檔["+parsingFile.getAbsolutePath()+"]",fe);
		  } catch (IOException e) {
			  _logger.logError("匯入結果明細檔寫入錯誤["+parsingFile.getAbsolutePath()+"]",e);
		  }finally{
			  FileIoTK.closeWriter(bw);
			  FileIoTK.closeReader(br);
		  }	
		  return parsingFile;
	}

}
