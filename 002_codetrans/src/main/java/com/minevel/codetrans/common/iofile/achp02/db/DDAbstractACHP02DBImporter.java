/*
 * Reads an ACHP02 response file line by line, parses each line, builds a record through the
 * subclass's newDbRecord, and fills in state, dates and batch data. It then hands state-0 records
 * to importRecord inside one DBTransaction, and the returned int selects which counter grows.
 * Duplicates coded -3 are copied to a .tmp file. setTxDate, setTxBatchTs and setBatchNo should be
 * called, and the subclass must set _dbTx, before doImport. Commits happen every ten imported
 * records, so an error rolls back only the work since the last commit.
 */
package com.minevel.codetrans.common.iofile.achp02.db;

import com.minevel.codetrans.app.dd1001.DD1001Model;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.iofile.common.DefaultImportResult;
import com.ibm.achr.iofile.common.MultiWriterDispatcher;
import com.ibm.achr.iofile.common.ProcessingCounter;
import com.ibm.achr.iofile.dda.parsing.ACHP02ParsingRecord;
import com.ibm.achr.iofile.importer.db.IDBImporter;
import com.ibm.achr.iofile.tk.FileIoTK;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Timestamp;

public abstract class DDAbstractACHP02DBImporter<T extends IDDACHDbRecord> implements IDBImporter<DefaultImportResult> {
	/**
	 * Only records passed to importRecord count toward this batch size.
	 */
	private final int COMMIT_COUNT = 10;
	private Logger _logger = LoggerFactory.getLogger(DDAbstractACHP02DBImporter.class);
	protected String     _txDate = null;
	protected String     _xngDataDuplicateFile = null;
	protected Timestamp     _txBatchTs = null;
	protected DBTransaction _dbTx = null;
	protected String     _sBatchNo = null;	
	
	private final String XNG_DATA_DUPLICATE_CODE = "5099";
	
	protected DDAbstractACHP02DBImporter(){
		
	}
	
	/**
	 * These getters log an error when the setter was not called but still return null, so the
	 * import goes on with a null value.
	 */
	private Timestamp getTxBatchTs(){
		if(_txBatchTs == null){
			_logger.logError("(DBImporter)未設定TxBatchTS");
		}
		return _txBatchTs;
	}	

	private String getTxDate(){
		if(_txDate == null){
			_logger.logError("(DBImporter)未設定TxDate");
		}
		return _txDate;
	}	
	
	private String getBatchNo(){
		if(_sBatchNo == null){
			_logger.logError("(DBImporter)未設定BatchNo");
		}		
		return _sBatchNo;
	}	
	
	public void setTxBatchTs(Timestamp txBatchTs){
		_txBatchTs = txBatchTs;
	}
	
	public void setTxDate(String txDate){
		_txDate = txDate;
	}
	
	public void setBatchNo(String batchNo){
		_sBatchNo = batchNo;
	}

	
	public DefaultImportResult doImport(File inputFile, ProcessingCounter processingCounter) {
		getTxBatchTs();
		String txDate = getTxDate();		
		DefaultImportResult result = new DefaultImportResult();
		BufferedReader reader = null;
		File parentDir = new File(inputFile.getParent());
		// 欄位分隔字元
		int iTmpSeparatorChar = '|' ;	
		
		MultiWriterDispatcher multiWriter = new MultiWriterDispatcher();
		multiWriter.setParentDir(parentDir);		
		
		try {
			reader = new BufferedReader(new FileReader(inputFile));
			String currentLine;
			int iRecordCount = 0;
			T currentDbRecord = null;
			// Reset per file; it counts every line read, including skipped ones.
			processingCounter.count = 0 ; 			
			// 共用變數
			int iNcount = 0 ; // 處理其他類型筆數
			int iRcount = 0 ; // 更新其他類型筆數
			int iUpdCount = 0 ; // 更新筆數
			int iInsCount = 0 ; // 新增筆數
			int iUnImportCount = 0; // 不允許異動筆數			
			int iXNGUnImportCount = 0 ; //  重複提回筆數 			
			String sLineOfData = null ; //  資料列

			
			int iCommitCount = 0;	
			_dbTx.startTransaction();			
			
			while ((currentLine = reader.readLine()) != null) {				
				
				processingCounter.count++;
				iRecordCount++;

				ACHP02ParsingRecord acRecord = new ACHP02ParsingRecord(currentLine);
				
				String Proc_state = acRecord.getProcState();
				
				// 記錄中介檢核結果
				boolean bNeedUpdState5 = false;				
				// Only states "0" and "5" go on. Any other state logs a warning and skips the
				// line, which still counts toward the total.
				if (Proc_state.equals("5"))   {
					bNeedUpdState5 = true;	
				}
				// 記錄中介檢核結果
				boolean bNeedUpdState0 = false;				
				if (Proc_state.equals("0"))   {
					bNeedUpdState0 = true;	
				}
				
				
				currentDbRecord = newDbRecord(acRecord);
				

				boolean isNtype = false; // N type
				boolean isRtype = false; // R type
				// For R lines, the import date goes into R_TX_DATE, which DDACHR02TchDBImporter
				// writes to RDATE.
				if("N".equals(acRecord.getCP_TYPE())){
					isNtype = true; // N type
				} else if("R".equals(acRecord.getCP_TYPE())){
					isRtype = true; // R type
					currentDbRecord.setR_CP_RCODE(acRecord.getCP_RCODE());
					currentDbRecord.setR_TX_DATE(txDate);					
				}
								
				if (bNeedUpdState0) {               // 表示已中介檢核且無誤
					currentDbRecord.setPROC_STATE("0");
				} else if (bNeedUpdState5) {        // 表示已中介檢核且有誤
					currentDbRecord.setPROC_STATE("5");
					currentDbRecord.setERRORS(acRecord.getErrors());										
				} else {
					_logger.logWarn("中介檢核狀態碼不為0或5; 略過此筆");	
					continue;				
				}

				currentDbRecord.setTX_DATE(txDate);	

				currentDbRecord.setBatchNo(getBatchNo());
				
				// 依批號查詢交易日期與來源; 以供更新
				DD1001Model psModel = new DD1001Model();
				// Both lookups run for each line, and their results fill the TDATE and SORG
				// columns.
				String txP_TX_DATE = psModel.findP_TDATEByBatchNo(getBatchNo());
				String txP_SORG = psModel.findP_SORGByBatchNo(getBatchNo());
				currentDbRecord.setP_TDATE(txP_TX_DATE);
				currentDbRecord.setP_SORG(txP_SORG);			

				// State-5 lines reach no SQL. They only raise the N or R count, and lines of other
				// types are not counted here.
				if( bNeedUpdState5  ){
					if (isNtype) {
						// 狀態為5的,不匯入
						iNcount ++;					
					} else if (isRtype) {		
						// 狀態為5的,不匯入
						iRcount ++;
					}					
				} else {
					iCommitCount++;
					
					int d = 0;
					d = importRecord(currentDbRecord);
						
					// Commits after every tenth imported record and resets the counter: 23 imports
					// commit at 10 and 20, leaving 3 for the final commit.
					if(iCommitCount == COMMIT_COUNT){
						_dbTx.commitTransaction();
						iCommitCount = 0;						
					}
					
					// A positive count is a new row, -2 an overwrite, -3 a duplicate copied to the
					// .tmp file, and -4 raises the N or R count. Anything else, -1 included, is
					// logged and counted as not imported.
					if (d > 0) {
						iInsCount++ ; // 正常新增
						
					} else if (d == -2) {
						// 表示資料KEY值重複;改用update;進而覆蓋舊資料
						iUpdCount++ ; // 增加更新筆數
						
					} else if (d == -3) {
						// 表示資料KEY值重複;但資料與傳入資料相同; 不允許更新						
						iXNGUnImportCount++ ;
						
						// The line is sequence|#|original line|XNG_DATA_DUPLICATE_CODE plus CRLF,
						// written through the dispatcher whose parent directory is the input
						// file's directory.
						sLineOfData = new StringBuffer()
							.append(acRecord.getLinoSeq()).append((char) iTmpSeparatorChar)
							.append("#").append((char) iTmpSeparatorChar)
							.append(acRecord.getACHP02LineData()).append((char) iTmpSeparatorChar)
							.append(XNG_DATA_DUPLICATE_CODE)
							.append("\r\n").toString()
						;
									
						multiWriter.writeTo(inputFile.getName() + ".tmp", sLineOfData);

					} else if (d == -4) {
						if (isNtype) {
							iNcount ++;					
						} else if (isRtype) {	
							iRcount ++;
						}										
					} else {
						iUnImportCount++;
						_logger.logError("更新筆數異常:" + d + ";資料["
								+ acRecord.getLine() + "]");												
					}							
					
				}
				
			}		
			// The counter is reset on reaching ten, so this test always passes and the final
			// commit always runs, even with nothing pending.
			if( iCommitCount != COMMIT_COUNT ){
				_dbTx.commitTransaction();
			}
				
			
			
			result.setSuccess(true);         			
			result.setResultMessage("");
			result.setDupOverwirteCount(iUpdCount);     // 覆蓋更新筆數
			result.setInsertCount(iInsCount);           // 新增筆數
			result.setNErrorCount(iNcount);             // 其他回應(中間狀態)
			result.setRErrorCount(iRcount);             // 其他回應(中間狀態)
			result.setUnImportCount(iUnImportCount+iXNGUnImportCount);  // 重複資料，以及不允許更新的記錄
			result.setTotalCount(iRecordCount);
			
		} catch (IOException e) {
			// Any failure, including one rethrown by importRecord, rolls back uncommitted work and
			// returns a failed result rather than throwing.
			if (_dbTx != null) {
				_dbTx.rollbackTransaction();
			}
			_logger.logError("資料匯入失敗;", e);
			result.setSuccess(false);         			
			result.setResultMessage("寫入資料錯誤");	
			return result;			
		} catch (Exception e) {
			if(_dbTx != null){
				_dbTx.rollbackTransaction();
			}			
			result.setSuccess(false);         			
			result.setResultMessage("寫入資料錯誤");
			_logger.logError("資料匯入失敗;", e);
			return result;
		} finally {
			multiWriter.release();
			FileIoTK.closeReader(reader);
		}
		
		return result;
	}
	
	protected abstract T newDbRecord(ACHP02ParsingRecord ddaParsingRecord);
	public abstract int importRecord(T dbRecord) throws Exception;
}
