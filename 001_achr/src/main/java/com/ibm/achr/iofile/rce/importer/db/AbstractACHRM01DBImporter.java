/*
 * Reads a text file one line at a time and loads each ACHRM01 line into the database through the
 * subclass. For each line, newDbRecord builds a typed record, doImport stamps it with the
 * transaction date, time, organisation codes and account group held in this object, and
 * importRecord writes it. The setters should all be called before doImport, because each private
 * getter logs an unset field and returns null without stopping the import. The return codes from
 * importRecord drive the counters and amounts. Duplicate lines go to a separate file through a
 * dispatcher rooted at the configured working temp directory, and the totals end up in one
 * DefaultImportResult.
 */
package com.ibm.achr.iofile.rce.importer.db;

import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.iofile.common.DefaultImportResult;
import com.ibm.achr.iofile.common.MultiWriterDispatcher;
import com.ibm.achr.iofile.common.ProcessingCounter;
import com.ibm.achr.iofile.importer.db.IDBImporter;
import com.ibm.achr.iofile.rce.importer.RCEBaseImportConfig;
import com.ibm.achr.iofile.rce.parsing.ACHRM01ParsingRecord;
import com.ibm.achr.iofile.tk.FileIoTK;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.math.BigDecimal;

public abstract class AbstractACHRM01DBImporter<T extends IRCEDbRecord> implements IDBImporter<DefaultImportResult> {
	private Logger _logger = LoggerFactory.getLogger(AbstractACHRM01DBImporter.class);
	protected String _txDate = null;
	protected String _txTime = null;
	protected String _txCP_SORG = null;
	protected String _txCP_RORG = null;
	protected String _txOPBKID = null; //操作銀行
	protected String _xngDataDuplicateFile = null;
	/**
	 * Appended as the last '|'-separated field of each line written to the duplicate file.
	 */
	private final String XNG_DATA_DUPLICATE_CODE = "5099";
	
	private String _accGroup = null;
	
	private RCEBaseImportConfig _config;
	
	protected AbstractACHRM01DBImporter() {
		
	}
	
	/**
	 * Each private getter follows one pattern: a null field is logged as an error and still
	 * returned as null.
	 */
	private String getAccGroup(){
		if(_accGroup == null) {
			_logger.logError("(DBImporter)未設定AccGroup");
		}
		return _accGroup ;
	}
	public void setAccGroup( String accGroup){
		_accGroup = accGroup;
	}
	
	private String getOPBKID(){
		if(_txOPBKID == null) {
			_logger.logError("(DBImporter)未設定txOPBKID");
		}
		return _txOPBKID ;
	}
	private String getTxCP_SORG(){
		if(_txCP_SORG == null) {
			_logger.logError("(DBImporter)未設定txCP_SORG");
		}
		return _txCP_SORG ;
	}
	private String getTxCP_RORG(){
		if(_txCP_RORG == null) {
			_logger.logError("(DBImporter)未設定TxCP_RORG");
		}
		return _txCP_RORG;
	}
	private String getTxDate(){
		
		if(_txDate == null) {
			_logger.logError("(DBImporter)未設定TxDate");
		}
		return _txDate;
	}
	
	private String getTxTime(){
		if(_txTime == null) {
			_logger.logError("(DBImporter)未設定TxTime");
		}
		return _txTime;
	}
	
	public void setOPBKID(String opbkid) {
		_txOPBKID = opbkid;
	}
	
	public void setTxDate(String txDate) {
		_txDate = txDate;
	}
	
	public void setTxTime(String txTime) {
		_txTime = txTime;
	}
	
	public void setTxCP_SORGe(String txCpSorg) {
		_txCP_SORG = txCpSorg;
	}
	public void setTxCP_RORG(String txCpRorg) {
		_txCP_RORG = txCpRorg;
	}
	/**
	 * @return the xngDataDuplicateFile
	 */
	private String getXngDataDuplicateFile() {
		if(_xngDataDuplicateFile == null) {
			_logger.logError("(DBImporter)未設定XngDataDuplicateFile");
		}
		return _xngDataDuplicateFile;
	}
	/**
	 * @param xngDataDuplicateFile the xngDataDuplicateFile to set
	 */
	public void setXngDataDuplicateFile(String xngDataDuplicateFile) {
		_xngDataDuplicateFile = xngDataDuplicateFile;
	}
	
	/**
	 * @effects Gets this object's config object.
	 */
	private RCEBaseImportConfig getConfig() {
		if(_config == null) {
			_logger.logError("(DBImporter)未設定config");
		}
		return _config;
	}
	/**
	 * Sets this object's config object.
	 */
	public void setConfig(RCEBaseImportConfig config) {
		_config = config;
	}
	
	/**
	 * 轉入資料從ACHRM01格式至Table
	 * @param targetFile
	 * @param counter
	 */
	public DefaultImportResult doImport( final File targetFile, final ProcessingCounter counter ) {
		// These four values are read once and copied onto every record, while the bank id and
		// account group getters are called again for each line.
		final String txDate = getTxDate();
		final String txTime = getTxTime();
		final String txCP_RORG = getTxCP_RORG();
		final String txCP_SORG = getTxCP_SORG();
		
		final DefaultImportResult result = new DefaultImportResult();
		
		BufferedReader reader = null;
		// The folder is created first because the dispatcher writes the duplicate file beneath it.
		final File tempDir = new File(getConfig().getWorkingTempDirPath());
		FileIoTK.forceCreateFolder(tempDir);
		
		final MultiWriterDispatcher dispatcher = new MultiWriterDispatcher();
		dispatcher.setParentDir(tempDir);

		// 124 is the character code of '|', which joins the fields of each duplicate-file line.
		int separator = 124; //我要的符號是|
		
		try {
			reader = new BufferedReader(new FileReader(targetFile));
			String s = null;

			int totalRecords = 0;
			// The counter belongs to the caller and is reset here, so it counts every line read in
			// this call, skipped lines included.
			counter.count = 0;
			int unusedProcessCount = 0;
			int nErrorCount = 0;  		
			int unusedErrorCount = 0;
			int dupOverwirteCount = 0;
			int insertCount = 0;
			int unImportCount = 0;
			int duplicateCount = 0;
			
			BigDecimal totalAmt = new BigDecimal("0");
			BigDecimal insertAmt = new BigDecimal("0");
			BigDecimal nErrorAmt = new BigDecimal("0");

			final boolean isXngPrsn = (this.getImportSourceType() == ImportSourceType.XNG_PRSN);
			final boolean isBankImport = (this.getImportSourceType() == ImportSourceType.BANK_IMPORT);
			
			ACHRM01ParsingRecord data;
			
			while( (s = reader.readLine()) != null ) {
				counter.count++;
				totalRecords++;
				data = new ACHRM01ParsingRecord(s); 

				final String procState = data.getProcState();
				// The amount is added before any state check, so "*" and skipped lines also count
				// in totalAmt. A PR_AMT that does not parse as a number ends the whole import
				// through the generic catch.
				totalAmt = totalAmt.add(new BigDecimal(data.getPR_AMT().trim()));
				if(procState.equals("*")){
					unImportCount++;
					continue;
				}

				final boolean isStateFive = procState.equals("5");
				
				//XngPrsn且狀態碼為5時只計入錯誤筆數與金額
				if( isXngPrsn && (isStateFive) ) { 
					nErrorAmt = nErrorAmt.add(new BigDecimal(data.getPR_AMT().trim()));
					nErrorCount++;
					continue;
				}
					
				final boolean isStateZero = procState.equals("0"); 
				// Only lines with state "0" or "5", or "5" for non-XngPrsn sources, reach this
				// point.
				final T dbRecord = newDbRecord(data);
				dbRecord.setTX_DATE(txDate);
				dbRecord.setTX_TIME(txTime);
				dbRecord.setTxCP_RORG(txCP_RORG);
				
				
				_logger.logDebug("_txOPBKID==================" + getOPBKID());
				// Keeps the first two characters of the sending organisation and appends the
				// operating bank id, e.g. "AB123" with "0040" gives "AB0040". The organisation
				// code needs at least two characters.
				dbRecord.setTxCP_SORGe(txCP_SORG.substring(0,2) + getOPBKID());
				
				_logger.logDebug("txDate==================" + txDate);
				
				dbRecord.setAccGroup(getAccGroup());
				_logger.logDebug("AccGroup==================" + getAccGroup());
					
				// State "0" becomes "0" for bank imports and "2" for every other source. State "5"
				// stays "5" and carries the parsed errors. Any other state is logged and skipped,
				// but it has already counted in totalRecords and totalAmt.
				if( isStateZero ) {
					if( isBankImport ) {
						dbRecord.setPROC_STATE("0");
					} else {
						dbRecord.setPROC_STATE("2");
					}
				} else if( isStateFive) {
					dbRecord.setPROC_STATE("5");
					dbRecord.setERRORS(data.getErrors());
				} else {
					_logger.logWarn("中介檢核狀態碼不為0或5; 略過此筆");
					continue;
				}
				final int returnCode = importRecord(dbRecord);
				
				_logger.logDebug("==================returnCnt=======" + returnCode);
				
				// A positive code means rows were written. The amount then goes to the inserted
				// totals for a state "0" line, or to the error totals for a state "5" line.
				if( returnCode > 0 ) {
					if( ! isStateFive ) {
						insertCount++;
						insertAmt = insertAmt.add(new BigDecimal(dbRecord.getPR_AMT().trim()));
					} else {
						nErrorAmt = nErrorAmt.add(new BigDecimal(dbRecord.getPR_AMT().trim()));
						nErrorCount++;
					}
				} else {
					switch(returnCode) {
						case DUP_OVERWRITE_UPDATE_OK:
							if(! isStateFive ){
								dupOverwirteCount++;
								insertAmt = insertAmt.add(new BigDecimal(dbRecord.getPR_AMT().trim()));
							} else {
								nErrorAmt = nErrorAmt.add(new BigDecimal(dbRecord.getPR_AMT().trim()));
								nErrorCount++;
							}
							break;
						// Both duplicate codes write the same line: sequence, "#", the raw ACHP02
						// line data and the duplicate code, joined by '|' and ended with CRLF.
						case DUP_OVERWRITE_UPDATE_NO_MATCH://重複資料,寫入重複檔
							duplicateCount++;
							StringBuffer sb = new StringBuffer();
							sb.append(data.getLinoSeq()).append((char)separator)
							.append("#").append((char)separator)	
							.append(data.getACHP02LineData())
							.append((char)separator).append(XNG_DATA_DUPLICATE_CODE).append("\r\n");
							dispatcher.writeTo(getXngDataDuplicateFile(), sb.toString());
							break;
						case XNG_DATA_DUPLICATE:
							duplicateCount++;
							sb = new StringBuffer();
							
							sb.append(data.getLinoSeq()).append((char)separator)
							.append("#").append((char)separator)	
							.append(data.getACHP02LineData())
							.append((char)separator).append(XNG_DATA_DUPLICATE_CODE).append("\r\n");
							
							dispatcher.writeTo(getXngDataDuplicateFile(), sb.toString());
							break;
						default:
							// Any other code is only logged, and the line lands in no counter.
							_logger.logError("更新筆數異常:" + returnCode + ";資料[" + data.getLine() + "]");
					}
				}
			}
			
			result.setSuccess(true);
			result.setResultMessage("");
			result.setDupOverwirteCount(dupOverwirteCount);
			result.setInsertCount(insertCount);
			result.setNErrorCount(nErrorCount);
			result.setNErrorAmt(nErrorAmt);
			result.setTotalAmt(totalAmt);
			result.setInsertAmt(insertAmt);
			// Duplicates are reported together with "*" lines, e.g. three "*" lines and two
			// duplicates give an un-imported count of 5.
			result.setUnImportCount(unImportCount + duplicateCount);
			result.setTotalCount(totalRecords);
		} catch (IOException e) {
			_logger.logError("資料匯入失敗;", e);
			result.setSuccess(false);
			result.setResultMessage("寫入資料錯誤");
			return result;
		}catch (Exception e) {
			result.setSuccess(false);
			result.setResultMessage("寫入資料錯誤");
			_logger.logError("資料匯入失敗;", e);
			return result;
		} finally {
			// Runs on success and failure alike, so the reader is closed and the dispatcher
			// released either way.
			FileIoTK.closeReader(reader);
			dispatcher.release();
		}

		return result;
	}
	
	/**
	 * A positive result counts as written. DUP_OVERWRITE_UPDATE_OK, DUP_OVERWRITE_UPDATE_NO_MATCH
	 * and XNG_DATA_DUPLICATE are handled by doImport, and any other value is logged. A thrown
	 * exception aborts the rest of the file.
	 */
	public abstract int importRecord( final T record )throws Exception;
	
	/**
	 * Builds the typed record for one parsed line, which doImport then fills with transaction
	 * fields before calling importRecord.
	 */
	protected abstract T newDbRecord( final ACHRM01ParsingRecord record );
	
}
