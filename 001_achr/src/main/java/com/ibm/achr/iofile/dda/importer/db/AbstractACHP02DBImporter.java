/*
 * Reads a parsed ACHP02 text file line by line and turns each eligible line into a database record
 * through the subclass's newDbRecord. It hands each record to importRecord and tallies the outcome
 * into a DefaultImportResult. Before doImport runs, callers set the data date, batch timestamp,
 * config and failure file name; a missing one is only logged. Failed lines go, pipe-separated, to
 * the failure file in the working temp folder. Duplicate overwrites from bank or delegate imports
 * go to an optional report file, whose writer stays open until _release.
 */
package com.ibm.achr.iofile.dda.importer.db;

import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.iofile.common.DefaultImportResult;
import com.ibm.achr.iofile.common.MultiWriterDispatcher;
import com.ibm.achr.iofile.common.ProcessingCounter;
import com.ibm.achr.iofile.dda.importer.DDABaseImportConfig;
import com.ibm.achr.iofile.dda.parsing.ACHP02ParsingRecord;
import com.ibm.achr.iofile.importer.MapKey;
import com.ibm.achr.iofile.importer.db.IDBImporter;
import com.ibm.achr.iofile.tk.FileIoTK;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.sql.Timestamp;

/**
 * 轉檔DB 分型
 */
public abstract class AbstractACHP02DBImporter<T extends IDDADbRecord> implements IDBImporter<DefaultImportResult>{

	private Logger _logger = LoggerFactory.getLogger(AbstractACHP02DBImporter.class);
	
	/**
	 * Data date stamped on every imported record as TX_DATE, and also as R_TX_DATE on R-type
	 * lines.
	 */
	protected String _txDate=null;
	
	/**
	 * File name only; doImport writes to it through a dispatcher whose parent directory is the
	 * working temp folder.
	 */
	protected String _xngDataDuplicateFile=null;

	/**
	 * Only checked for presence in doImport; its value is not read in this class.
	 */
	protected Timestamp _txBatchTs=null;
	
	protected DDABaseImportConfig _config=null;
	
	/**
	 * Result code appended to lines rejected as duplicates, including overwrite updates that
	 * matched no row.
	 */
	private final String XNG_DATA_DUPLICATE_CODE="5099";
	
	/**
	 * System-error result codes: the bank code is used for bank imports, and the TCH code for
	 * every other source type.
	 */
	private final String FAIL_BY_SYS_ERR_CODE_TCH="5098";
	private final String FAIL_BY_SYS_ERR_CODE_BANK="0098";
	
	protected AbstractACHP02DBImporter(){
		
	}
	
	/**
	 * Logs an error when unset but still returns null; doImport calls it only for that log.
	 */
	private Timestamp getTxBatchTs(){
		if(_txBatchTs==null){
			_logger.logError("(DBImporter)未設定TxBatchTS");
		}
		return _txBatchTs;
	}
	
	private String getTxDate(){
		if(_txDate==null){
			_logger.logError("(DBImporter)未設定TxDate");
		}
		return _txDate;
	}
	
	/**
	 * 設定交換批號時間戳記
	 * @param ts
	 */
	public void setTxBatchTs(Timestamp ts){
		this._txBatchTs=ts;
	}
	
	/**<pre>
	 * 設定異常資料輸出檔(不含目的目錄路徑)
	 * @param path
	 */
	public void setXngDataDuplicateFile(String path){
		this._xngDataDuplicateFile=path;
	}
	/**
	 * 傳入之ACHP02Parser檔案所屬的資料日期
	 * @param aTxDate
	 */
	public void setTxDate(String aTxDate){
		this._txDate=aTxDate;
	}
	
	/**<pre>
	 * 取得異常資料輸出檔(不含目的目錄路徑)
	 * @return
	 */
	private String getXngDataDuplicateFile(){
		if(_xngDataDuplicateFile==null){
			_logger.logError("(DBImporter)未設定XngDataDuplicateFile");
		}
		return this._xngDataDuplicateFile;
	}
	
	/**
	 * 設定config物件
	 * @param config
	 */
	public void setConfig(DDABaseImportConfig config){
		this._config=config;
	}
	
	/**
	 * Returns null after logging when setConfig was never called.
	 */
	private DDABaseImportConfig getConfig(){
		if(_config==null){
			_logger.logError("(DBImporter)未設定config");
		}
		return _config;
	}
	
	
	/**
	 * Processes the file in one pass. counter.count is reset to zero and then follows the current
	 * line number, so a failure message can name the line reached. Lines in state '*' are counted
	 * as not imported. State '5' on an exchange-person import only raises the N or R error count.
	 * Otherwise states '0' and '5' are imported, and any other state is logged and skipped without
	 * being counted.
	 */
	@Override
	public DefaultImportResult doImport(File srcFile,ProcessingCounter counter) {
		this.getTxBatchTs();
		String txDate=this.getTxDate();
		
		DefaultImportResult result=new DefaultImportResult();
		BufferedReader fileReader=null;
		
		//工作暫存檔目錄
		File workingDir = new File(getConfig().getWorkingTempDirPath());
		// Created before reading, so the dispatcher can write failure lines into it.
		FileIoTK.forceCreateFolder(workingDir);
		
		MultiWriterDispatcher fOutputs=new MultiWriterDispatcher();
		fOutputs.setParentDir(workingDir);
		
		final int SEPARATOR=(int)'|';
		
		try{
			fileReader= new BufferedReader(new FileReader(srcFile));
			int nLine=0;
			String line=null;
			counter.count=0;
			int totalCount=0;
			int nErrorCount=0;
			int rErrorCount=0;
			int dupOverwriteCount=0;
			int insertCount=0;//入庫成功
			int unImportCount=0;//不須匯入
			int importFail=0;//匯入失敗
			StringBuffer buf =new StringBuffer();
			
			String opBkID=getConfig().getOpBkID();
			int importResult=0;//入庫結果
			boolean isN;
			boolean isR;
			boolean isXngPrsn = (getImportSourceType()==ImportSourceType.XNG_PRSN);
			boolean isBankImport = (getImportSourceType()==ImportSourceType.BANK_IMPORT);
			boolean isTchDelegateImport=(getImportSourceType() == ImportSourceType.TCH_DELEGATE_IMPORT); 
			
			T dbRecord = null;
			String importProcState = null;
			// State-0 lines are stored with proc state 0 for bank imports and 2 for every other
			// source.
			if(isBankImport){
				importProcState = "0";
			}
			else{
				importProcState = "2";
			}
			
			ACHP02ParsingRecord parser=null;
			while((line=fileReader.readLine())!=null){
				nLine++;
				counter.count=nLine;
				parser=new ACHP02ParsingRecord(line);
				String procState=parser.getProcState();
				if(procState.equals("*")){//為重複資料，無需入庫
					unImportCount++;
					continue ;//不須匯入也是未匯入
				}
				//交換設帳不需匯入 ProcState==5 的資料，只依 N/R 計數
				boolean statusIs5 = procState.equals("5");
				if(isXngPrsn && statusIs5){
					if("N".equals(parser.getCP_TYPE())){
						nErrorCount++;
					}else if("R".equals(parser.getCP_TYPE())){
						rErrorCount++;
					}	
					continue ;
				}
		
				boolean statusIs0 = procState.equals("0");
				dbRecord = newDbRecord(parser);
				dbRecord.setIMP_OPBK_ID(opBkID);
				
				// Reset for each line because the flags decide which error count a state-5 result
				// adds to. A CP_TYPE other than N or R sets neither flag, so such a state-5 line
				// is imported but not counted.
				isN=false;
				isR=false;
				if("N".equals(parser.getCP_TYPE())) {
					isN=true;
				}else if("R".equals(parser.getCP_TYPE())) {
					isR=true;
					// R-type lines also carry the return code and the data date in their R fields.
					dbRecord.setR_CP_RCODE(parser.getCP_RCODE());
					dbRecord.setR_TX_DATE(txDate);
				}
				
				if(statusIs0){
					dbRecord.setPROC_STATE(importProcState); // 銀行匯入=0, 其餘=2
				}
				else if(statusIs5){
					dbRecord.setPROC_STATE("5");
					dbRecord.setERRORS(parser.getErrors());
				}
				else{
					_logger.logWarn("中介檢核狀態碼不為0或5; 略過此筆");
					continue;
				}
				
				dbRecord.setTX_DATE(txDate);

				// A positive result counts as stored. Other results are matched against the
				// interface constants, and any unknown value is only logged.
				importResult = importRecord(dbRecord);

				// For state-5 lines a successful write counts as an N or R error rather than an
				// insert; the overwrite branch below does the same.
				if (importResult > 0) { // 入庫成功
					
					if(!statusIs5){
						insertCount++;
					}else if(isN){
						nErrorCount++;
					}else if(isR){
						rErrorCount++;
					}
					
				} else if (importResult == DUP_OVERWRITE_UPDATE_OK) {
					
					if(!statusIs5){
						dupOverwriteCount++;
						
						if(isBankImport || isTchDelegateImport){//銀行匯入或代理匯入時記錄重複蓋寫資訊
							// Only the running count is passed; the call with count 1 opens the
							// report and writes its header.
							writeToDupOverwriteFile(dupOverwriteCount,parser);
						}
					}else if(isN){
						nErrorCount++;
					}else if(isR){
						rErrorCount++;
					}
					
				}else if (importResult == DUP_OVERWRITE_UPDATE_NO_MATCH) {
					importFail++;
					// Failure line layout is line sequence, a status marker, the raw ACHP02 line
					// and the result code, joined by '|' and ended with CRLF. For example,
					// sequence 12 becomes 12|#|<line>|5099.
					buf.delete(0, buf.length());
					buf.append(String.valueOf(parser.getLinoSeq())).append((char)SEPARATOR).append("#").append((char)SEPARATOR). //這邊不重要的檢核狀態固定放未重複
						append(parser.getACHP02LineData()).append((char)SEPARATOR).append(XNG_DATA_DUPLICATE_CODE).append("\r\n");
					
					fOutputs.writeTo(getXngDataDuplicateFile(), buf.toString());
				}else if (importResult == XNG_DATA_DUPLICATE) {
					importFail++;
					buf.delete(0, buf.length());
					buf.append(String.valueOf(parser.getLinoSeq())).append((char)SEPARATOR).append("#").append((char)SEPARATOR).
						append(parser.getACHP02LineData()).append((char)SEPARATOR).append(XNG_DATA_DUPLICATE_CODE).append("\r\n");
					
					fOutputs.writeTo(getXngDataDuplicateFile(), buf.toString());
				}else if(importResult == FAIL_BY_SYS_ERROR){
					importFail++;
					buf.delete(0, buf.length());
					String procStateDuplicateLineNum=(isBankImport?FAIL_BY_SYS_ERR_CODE_BANK:FAIL_BY_SYS_ERR_CODE_TCH);
					buf.append(String.valueOf(parser.getLinoSeq())).append((char)SEPARATOR).append("X").append((char)SEPARATOR).
						append(parser.getACHP02LineData()).append((char)SEPARATOR).append(procStateDuplicateLineNum).append("\r\n");
					
					fOutputs.writeTo(getXngDataDuplicateFile(), buf.toString());
				}else{
					_logger.logError("更新筆數異常:"+importResult+";資料["+parser.getLine()+"]");
				}
			}
			
			//result fill
			totalCount=nLine;
			result.setSuccess(true);
			result.setResultMessage("");
			result.setDupOverwirteCount(dupOverwriteCount);
			result.setInsertCount(insertCount);
			result.setNErrorCount(nErrorCount);
			result.setRErrorCount(rErrorCount);
			result.setUnImportCount(unImportCount+importFail);//不須匯入數,含系統檢核錯誤資料
			result.setTotalCount(totalCount);
			
		} catch (IOException e) {
			this._logger.logError("資料匯入失敗;",e);
			result.setSuccess(false);
			result.setResultMessage("寫入資料錯誤; 處理第"+counter.count+"筆時異常中斷");
			return result;
		}catch (Exception e){
			result.setSuccess(false);
			result.setResultMessage("寫入資料錯誤; 處理第"+counter.count+"筆時異常中斷");
			this._logger.logError("資料匯入失敗;",e);
			return result;
		}finally{
			// Closes the reader and dispatcher on every path; the overwrite report writer is left
			// for _release.
			FileIoTK.closeReader(fileReader);
			fOutputs.release();
		}
		return result;
	}
	
	/**
	 * 匯入單筆dbRecord
	 * @param dbData
	 * @return 轉檔結果
	 * @throws Exception
	 */
	abstract public int importRecord(T dbData) throws Exception;
	
	/**
	 * Subclasses wrap the parsed line in their own record type; doImport then fills TX_DATE,
	 * PROC_STATE, the import bank ID and the R fields.
	 */
	protected abstract T newDbRecord(ACHP02ParsingRecord parsedLine);
	
	/**
	 * A null file turns the overwrite report off.
	 */
	protected File _dupOverwriteFile=null;
	
	private Writer _outputDupOverwrite=null;
	
	/**
	 * 設定重複匯入輸出檔
	 * @param dupOverwriteFile
	 */
	public void setDupOverwriteFile(File dupOverwriteFile){
		this._dupOverwriteFile=dupOverwriteFile;
	}

	/**
	 * dupOverwriteCount doubles as a first-call marker. At 1 the writer is opened and the header
	 * written, with the source file path from the config's "sourceFile" client property when
	 * present. If opening failed, this row and all later rows are skipped because the writer stays
	 * null. Each row left-pads the count to 8 characters, so 3 becomes seven spaces then 3, and
	 * right-pads the fields to fixed widths.
	 */
	private void writeToDupOverwriteFile(int dupOverwriteCount,ACHP02ParsingRecord parser){
		if(_dupOverwriteFile==null){
			return ;
		}
		if(dupOverwriteCount==1){
			initDupOverwriteFileOutput();
			if(_outputDupOverwrite==null){ return ; }
			File sourceFile = getConfig().getClientProperty(new MapKey<File>("sourceFile"));
			try {
				if(sourceFile!=null ){
					_outputDupOverwrite.append("匯入檔案名稱:[").append(sourceFile.getAbsolutePath()).append("]").append("\r\n");
				}
				_outputDupOverwrite.append("重複蓋寫資料明細：").append("\r\n")
					.append("第 幾 筆").append("|").append("檔案行號").append("|").append("委 繳 戶 帳 號")
					.append("|").append("交易序號").append("|").append("提出行代號").append("|").append("發動者統編")
					.append("|").append("資料製作日").append("|").append("交易型態")
					.append("\r\n")
					.append("===================================================================================")
					.append("\r\n");
			} catch (IOException e) {
				_logger.logError("writeToDupOverwriteFile fail!",e);
			}
			
		}
		
		if(_outputDupOverwrite!=null){
			try {
				_outputDupOverwrite.append(StringTK.leftPad(Integer.toString(dupOverwriteCount),8," ")).append("|")
					.append(parser.getLinoSeq()).append("|").append(StringTK.rightPad(parser.getCP_RCLNO(),14,"")).append("|").append(StringTK.rightPad(parser.getCP_SEQ(),8," "))
					.append("|").append(StringTK.rightPad(parser.getCP_PBANK(),10," ")).append("|").append(StringTK.rightPad(parser.getCP_CID().trim(), 10, " "))
					.append("|").append(StringTK.rightPad(parser.getCP_DATE().trim(),10," ")).append("|").append(parser.getCP_TYPE())
					.append("\r\n");
			} catch (IOException e) {
				_logger.logError("writeToDupOverwriteFile fail!",e);
			}
		}
	}
	
	/**
	 * Opens the writer at most once; a failure is logged and leaves it null.
	 */
	private void initDupOverwriteFileOutput(){
		if(_outputDupOverwrite==null){
			try {
				_outputDupOverwrite=new FileWriter(_dupOverwriteFile);
			} catch (IOException e) {
				_logger.logError("initDupOverwriteFileOutput() fail!",e);
			}
		}
	}
	
	/**
	 * Closes the overwrite report writer, which doImport leaves open.
	 */
	protected void _release(){
		FileIoTK.closeWriter(_outputDupOverwrite);
	}
}
