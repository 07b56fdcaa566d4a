/*
 * Writes the lines of an ACHP02 intermediate file into PREDATA inside a transaction handed in by
 * the caller. doImport first reads the batch's TDATE, SORG, PBANK, TIX and CID from BATCH by batch
 * number, and the highest sequence for that date. It then parses each line, skips those in
 * processing state 5, and passes the rest to importRecord with a running sequence number. It
 * commits every COMMIT_COUNT records and tallies the outcomes into a DefaultImportResult; on
 * failure it rolls back, and it releases the transaction on every path.
 */
package com.minevel.codetrans.common.excel.achp02;

import com.minevel.codetrans.app.dd1002.DD1002Model;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.database.impl.DBObjectImpl;
import com.ibm.achr.database.impl.DataBeanImpl;
import com.ibm.achr.iofile.common.DefaultImportResult;
import com.ibm.achr.iofile.common.ProcessingCounter;
import com.ibm.achr.iofile.dda.achp02.ACHP02FormatChecker;
import com.ibm.achr.iofile.tk.FileIoTK;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

public class DDExcelACHP02DBImporter {

	private final int COMMIT_COUNT = 1000;

	private Logger _logger = LoggerFactory.getLogger(DDExcelACHP02DBImporter.class);
	private DBTransaction _dbTx = null;

	public DDExcelACHP02DBImporter(DBTransaction dbTx) {
		this._dbTx = dbTx;
	}

	/** SQL字串值中的單引號轉義 */
	private static String escapeSql(String value) {
		// Doubles each single quote so a value stays one SQL string literal, e.g. O'Neil becomes
		// O''Neil; null is returned as null.
		return value == null ? null : value.replace("'", "''");
	}

	/** 匯入到資料庫 */
	public DefaultImportResult doImport(File file, ProcessingCounter counter, String sBatchNo, boolean isCheckTitle) {
		BufferedReader buffer = null;

		String tdate = "";
		String sorg = "";
		String pbank = "";
		String tix = "";
		String cid = "";
		int
		iSeq = 0;
		
		try {
			String sSQL = "select * from BATCH "
					+ "where BATNO='"+ escapeSql(sBatchNo) +"'";
			Vector vector = new DBObjectImpl("CODEDB").queryBySQL(sSQL);
			// With no BATCH row the five values stay empty strings and the import still goes on.
			if(vector.size()>0){
				DataBeanImpl db = (DataBeanImpl)vector.get(0);
				tdate = db.getField("TDATE");
				sorg  = db.getField("SORG");
				pbank = db.getField("PBANK");
				tix   = db.getField("TIX");
				cid   = db.getField("CID");
				// Capitalizes only the first letter of CID, e.g. abc becomes Abc; an empty CID
				// makes charAt throw, the catch below logs it, and CID keeps the value it was read
				// with.
				if (Character.isLowerCase(cid.charAt(0))) {
					cid = cid.substring(0,1).toUpperCase() + cid.substring(1);
				}
			}else{
				_logger.logError("not found data for BatchNo");
			}
		}catch (Exception e) {
			_logger.logError("Exception", e);
		}
		
		DD1002Model conn = new DD1002Model();
		String maxSeq = "000000";
		try {
			// If findMaxSeq or the parse throws, iSeq stays 0 and numbering starts from there.
			maxSeq = conn.findMaxSeq(tdate);
			
			// 轉成數值用，後續可讓seq+1
			iSeq = Integer.parseInt(maxSeq.trim()); 
		}catch (Exception e) {
			_logger.logError("Exception", e);
		}
			
		DefaultImportResult result = new DefaultImportResult();

		try {
			buffer = new BufferedReader(new FileReader(file));
			String sLineEntry;
			int totCount = 0; // 筆數
			int rErrorCount = 0; // 挑出原因有誤
			int nErrorCount = 0; // 未轉換行代號
			int dupOverwriteCount = 0; // 重複
			int insertCount = 0; // 成功匯入筆數
			int unImportBaseSUM = 0;
			int unImportCount = 0; // 未匯入筆數
			int commitCnt = 0;
			_dbTx.startTransaction(); // 開始SQL Transaction
			
			// counter.count and totCount include every line read, skipped ones too; iSeq rises
			// once per line at the bottom of the loop, so a skipped state-5 line still uses up a
			// sequence number.
			while ((sLineEntry = buffer.readLine()) != null) {
				counter.count++; // 跑第幾筆
				totCount++;

				DDExcelACHP02ParsingRecord oneRecord = new DDExcelACHP02ParsingRecord(sLineEntry);
				if (oneRecord.getProcState().equals("5")) {
					nErrorCount++;
				} else {
					commitCnt ++;
					// SQL結果
					int rowCount = importRecord(oneRecord, tdate, sorg, pbank, iSeq, tix, cid, sBatchNo);
					
					// 每COMMIT_COUNT筆commit一次
					if(commitCnt >= COMMIT_COUNT) {
						_dbTx.commitTransaction();
						commitCnt = 0;
					}

					// importRecord returns the affected row count, or -3 when the insert threw; -2
					// is counted as a duplicate overwrite, and any other value, such as 0, is only
					// logged.
					if (rowCount > 0) {
						insertCount++;
					}  else if (rowCount == -2) {
						dupOverwriteCount++;
					} else if (rowCount == -3) {
						unImportCount++;
					} else {
						_logger.logError("更新筆數異常:" + rowCount + ";資料["
								+ oneRecord.getLine() + "]");
					}
				}
				iSeq++;
			}//end while

			// commitCnt is reset to 0 whenever it reaches COMMIT_COUNT, so it is below 1000 here
			// and this final commit always runs; e.g. 2500 inserted records commit at 1000, at
			// 2000, and here with the last 500.
			if(commitCnt != COMMIT_COUNT) {
				_dbTx.commitTransaction(); // 執行SQL Transaction
			}

			result.setSuccess(true);
			result.setResultMessage("");
			result.setDupOverwirteCount(dupOverwriteCount);
			result.setInsertCount(insertCount);
			result.setNErrorCount(nErrorCount);
			result.setRErrorCount(rErrorCount);
			result.setUnImportCount(unImportBaseSUM + unImportCount);
			result.setTotalCount(totCount);

		} catch (IOException e) {
			// Rollback reverses only the records since the last commit; batches already committed
			// at each 1000 stay in PREDATA.
			if (_dbTx != null) {
				_dbTx.rollbackTransaction();
			}
			_logger.logError("資料匯入失敗;", e);

			result.setSuccess(false);
			result.setResultMessage("寫入資料錯誤");
			return result;
		} catch (Exception e) {
			if (_dbTx != null) {
				_dbTx.rollbackTransaction();
			}
			result.setSuccess(false);
			result.setResultMessage("寫入資料錯誤");
			_logger.logError("資料匯入失敗;", e);
			return result;
		} finally {
			FileIoTK.closeReader(buffer);
			_dbTx.releaseTransaction();
		}
		return result;
	}

	/**
	 * Builds one INSERT from the record and the batch values and returns executeUpdate's count.
	 * Any Exception from building or running it is logged and turned into -3, so one bad record
	 * does not stop the loop in doImport.
	 */
	public int importRecord(DDExcelACHP02ParsingRecord oneCommandRecord, String tdate, String sorg, String pbank, int seq, String tix, String cid, String sBatchNo) throws Exception {
		int rowCount = -1;
		try {
			try {
				StringBuffer sql = new StringBuffer();
				String p_LIMIT_AMT = oneCommandRecord.getP_LIMIT_AMT();
				if (!StringTK.isBlank(p_LIMIT_AMT)) {
					p_LIMIT_AMT = ACHP02FormatChecker.paddingCpLimitAmt(p_LIMIT_AMT);
				}
				// Values are positional: the record's PID fills RID, its note fills USERNO, its
				// user note fills NOTE, and the limit amount fills FILLER; TYPE is fixed to N,
				// RCODE to a space and RDATE to null.
				String LIMIT_AMT = p_LIMIT_AMT + "";
				// Values follow this column list. Seq 45 is written as "000045", receiving bank
				// "123" as "1230000", and account "987" as "00000000000987". DATE is the batch's
				// TDATE, the date findMaxSeq looks up.
				sql.append("insert into PREDATA (CID,SEQ,PBANK,TIX,RBANK,RCLNO,RID,USERNO,ADMARK,BATNO,SORG,NOTE,TYPE,RCODE,FILLER,DATE,TDATE,MARK,RDATE)")
				.append(" values (").append("'"+escapeSql(cid)+"',")
				.append("'" + StringTK.leftPad(String.valueOf(seq), 6, "0") + "',")
				.append("'" + escapeSql(pbank) + "',").append("'" +escapeSql(tix) + "',")
			    .append("'" + escapeSql(StringTK.rightPad(oneCommandRecord.getP_RBANK().trim(),7,"0")) + "',")
			    .append("'" + escapeSql(StringTK.leftPad(oneCommandRecord.getP_RCLNO().trim(), 14, "0")) +"',")
			    .append("'" + escapeSql(oneCommandRecord.getP_PID().toUpperCase()) + "',")
				.append("'" + escapeSql(oneCommandRecord.getP_NOTE()) + "',")
				.append("'" + escapeSql(oneCommandRecord.getP_ADMARK().toUpperCase()) + "',")
				.append("'" + escapeSql(sBatchNo) + "',")
				.append("'" + escapeSql(sorg) + "',")
				.append("'" + escapeSql(oneCommandRecord.getsP_USERNOTE()) + "',")
				.append("'" + "N" + "'" + ",")
				.append("'" + " " + "'" + ",")
				.append("'" + escapeSql(LIMIT_AMT) + "'" + ",") // LIMIT_AMT : 授權總額
				.append("'" + escapeSql(tdate) + "',")
				.append("'" + escapeSql(tdate) + "',")
				.append("'" + escapeSql(oneCommandRecord.getMARK()) + "',")
				.append("null"+")");
				
				rowCount = _dbTx.executeUpdate(sql.toString());

				if (rowCount != 1){
					_logger.logWarn(cid + "; 新增筆數 <>1; cnt=" + rowCount);	
				}else {
					_logger.logWarn(cid + "; 新增筆數 =1; cnt=" + rowCount);
				}	
			} catch (Exception e) {
				e.printStackTrace();
				_logger.logError("資料新增失敗;資料[" + oneCommandRecord.getLine() + "]", e);
				rowCount = -3;
			}
		} catch (Throwable t) {
			// Only Throwables that are not Exceptions, such as Errors, reach here, since the inner
			// catch takes every Exception.
			throw t;
		}
		return rowCount;
	}
}
