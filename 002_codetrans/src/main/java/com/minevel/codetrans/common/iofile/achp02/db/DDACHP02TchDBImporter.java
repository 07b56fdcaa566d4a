/*
 * Turns one parsed response line into a PREDATA row for the import loop in
 * DDAbstractACHP02DBImporter, which calls newDbRecord and then importRecord for every line in
 * state 0. importRecord first tries an INSERT. When the database reports a key conflict, it
 * rebuilds the same buffer as an UPDATE on the key columns. The int it returns selects the loop's
 * counter, so positive counts, -1, -2 and -3 must stay in line with that loop.
 */
package com.minevel.codetrans.common.iofile.achp02.db;

import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.database.core.SQLCoreException;
import com.ibm.achr.iofile.dda.parsing.ACHP02ParsingRecord;

import java.sql.SQLException;

/**
 * 提回
 *
 */
public class DDACHP02TchDBImporter extends DDAbstractACHP02DBImporter<DDACHTchDbRecord>{
	private Logger _logger = LoggerFactory.getLogger(DDACHP02TchDBImporter.class);
	
	/**
	 * Stores the transaction in the inherited _dbTx field, which the base constructor leaves null;
	 * all SQL and commits of the import run on it.
	 */
	public DDACHP02TchDBImporter(DBTransaction dbTx){
		_dbTx = dbTx;
	}

	public void initialize()
			throws SQLCoreException, SQLException {

	}	

	@Override
	public DDACHTchDbRecord newDbRecord(ACHP02ParsingRecord ddaParsingRecord) {
		
		return new DDACHTchDbRecord(ddaParsingRecord.getACHP02Record());
	}

	@Override
	public int importRecord(DDACHTchDbRecord dbRecord) throws Exception {
		// Stays -1 whenever no branch assigns a result, and the loop counts that as not imported.
		int iResult = -1;
		
		try {					
			StringBuffer sb = new StringBuffer();
			// Values go into the SQL text inside single quotes. SEQ is zero-padded to six
			// characters ("42" becomes "000042"), CID is trimmed, and RID and ADMARK are
			// upper-cased. The UPDATE repeats these transforms so its WHERE clause matches the
			// stored key. MARK is always two spaces.
			sb.append("insert into PREDATA ")
			.append("(").append("BATNO").append(",")
						.append("SEQ").append(",")
						.append("TIX").append(",")
						.append("CID").append(",")
						.append("RBANK").append(",")
						.append("RCLNO").append(",")
						.append("RID").append(",")
						.append("USERNO").append(",")
						.append("ADMARK").append(",")
						.append("DATE").append(",")
						.append("PBANK").append(",")
						.append("NOTE").append(",")
						.append("TYPE").append(",")
						.append("RCODE").append(",")
						.append("FILLER").append(",")
						.append("TDATE").append(",")
						.append("SORG").append(",")
						.append("MARK").append(") values (")
			.append("'").append(sqlLiteral(dbRecord.getBatchNo())).append("',")
			.append("'").append(sqlLiteral(StringTK.leftPad(dbRecord.getCP_SEQ(),6,"0"))).append("',")
			.append("'").append(sqlLiteral(dbRecord.getCP_TIX())).append("',")
			.append("'").append(sqlLiteral(dbRecord.getCP_CID().trim())).append("',")
			.append("'").append(sqlLiteral(dbRecord.getCP_RBANK())).append("',")
			.append("'").append(sqlLiteral(dbRecord.getCP_RCLNO())).append("',")
			.append("'").append(sqlLiteral(dbRecord.getCP_RID().toUpperCase())).append("',")
			.append("'").append(sqlLiteral(dbRecord.getCP_USERNO())).append("',")
			.append("'").append(sqlLiteral(dbRecord.getCP_ADMARK().toUpperCase())).append("',")			
			.append("'").append(sqlLiteral(dbRecord.getCP_DATE())).append("',")
			.append("'").append(sqlLiteral(dbRecord.getCP_PBANK())).append("',")
			.append("'").append(sqlLiteral(dbRecord.getCP_NOTE())).append("',")
			.append("'").append(sqlLiteral(dbRecord.getCP_TYPE())).append("',")
			.append("'").append(sqlLiteral(dbRecord.getCP_RCODE())).append("',")
			.append("'").append(sqlLiteral(dbRecord.getCP_FILLER())).append("',")
			.append("'").append(sqlLiteral(dbRecord.getP_TDATE())).append("',")
			.append("'").append(sqlLiteral(dbRecord.getP_SORG())).append("',")
			.append("'").append("  ").append("')");

			//***輸出INSERT指令**********************************************************
			_logger.logDebug("SQL====== " + sb.toString());								
			try { 
				iResult = _dbTx.executeUpdate(sb.toString());
				// Other counts are only logged and returned as they are: a positive count is
				// tallied as an insert, and 0 as not imported.
				if (iResult != 1) {
					// 新增筆數
					_logger.logWarn(dbRecord.getBatchNo() + "; 新增筆數 <>1"
							+ "; cnt=" + iResult);
				}
			} catch (SQLCoreException e) {
				if (e.getCause() instanceof SQLException) {
					// SQLState 23000 is the standard integrity-constraint class. Any other
					// SQLException cause leaves the result at -1 without a log entry.
					if ("23000".equals(((SQLException) e.getCause())
							.getSQLState())) {
						// 資料Key值重覆;改用update
						_logger.logInfo(dbRecord.getBatchNo()
								+ "資料Key值重覆; 改用update; ");	
						sb.delete(0, sb.length() );
						// Key columns are left as they are. NOTE is set to one space instead of
						// the record's note, and TDATE and SORG are refreshed from the batch
						// lookup.
						sb.append("update PREDATA set ") 
						.append("TIX='").append(sqlLiteral(dbRecord.getCP_TIX())).append("',")
						.append("RBANK='").append(sqlLiteral(dbRecord.getCP_RBANK())).append("',")
						.append("RCLNO='").append(sqlLiteral(dbRecord.getCP_RCLNO())).append("',")
						.append("RID='").append(sqlLiteral(dbRecord.getCP_RID().toUpperCase())).append("',")					
						.append("USERNO='").append(sqlLiteral(dbRecord.getCP_USERNO())).append("',")
						.append("ADMARK='").append(sqlLiteral(dbRecord.getCP_ADMARK().toUpperCase())).append("',")
						.append("NOTE ='").append(" ").append("',")
						.append("RCODE='").append(sqlLiteral(dbRecord.getCP_RCODE())).append("',")
						.append("FILLER='").append(sqlLiteral(dbRecord.getCP_FILLER())).append("',")
						.append("TDATE='").append(sqlLiteral(dbRecord.getP_TDATE())).append("',")
						.append("SORG='").append(sqlLiteral(dbRecord.getP_SORG())).append("'")
						.append(" where BATNO ='").append(sqlLiteral(dbRecord.getBatchNo())).append("'")
						.append(" and SEQ ='").append(sqlLiteral(StringTK.leftPad(dbRecord.getCP_SEQ(),6,"0"))).append("'")
						.append(" and CID ='").append(sqlLiteral(dbRecord.getCP_CID().trim())).append("'")
						.append(" and DATE ='").append(sqlLiteral(dbRecord.getCP_DATE())).append("'")
						.append(" and PBANK ='").append(sqlLiteral(dbRecord.getCP_PBANK())).append("'")
						.append(" and TYPE ='").append(sqlLiteral(dbRecord.getCP_TYPE())).append("'");
						
						int iUpdResult = _dbTx.executeUpdate(sb.toString());						
						// One matched row gives -2. Zero rows give -3, which the loop writes to
						// the .tmp duplicate file. More rows leave -1 after the warning.
						if (iUpdResult == 1) {
							iResult = -2;	// 資料Key值重覆;改用update;並覆蓋舊資料							
						} else if (iUpdResult == 0) {
							// 該T檔下所有可使用欄位皆相同資料
							iResult = -3; // 資料Key值重覆;但全部欄位資料相同;不匯入						
						} else {
							// 更新筆數
							_logger.logWarn(dbRecord.getBatchNo()
									+ "; 更新筆數<> 1" + "; cnt=" + iUpdResult);
						}							

					}
				} else {
					// Causes other than SQLException become an InterruptedException that the outer
					// catch swallows, so the method returns -1 and the batch goes on.
					_logger.logError(dbRecord.getTX_DATE() + dbRecord.getKey()
							+ "新增交易明細 失敗; ", e);
					// NI的SQLException情況不更新PREDATA
					throw new InterruptedException(dbRecord.getTX_DATE()
							+ dbRecord.getKey() + "新增交易明細 失敗; 中斷"); 
				}
			}											
		} catch (InterruptedException ex) {
			//不處理
		} catch (Exception e) {
			// A failure of the fallback UPDATE, and every other exception, reaches doImport, which
			// rolls back.
			throw e;
		}
		
		return iResult;
	}
	
	public void release(){
		// doImport does not call this, so the importer's owner must release the transaction.
		_dbTx.releaseTransaction();
	}

	private static String sqlLiteral(String value) {
		// Doubles each single quote ("a'b" becomes "a''b"). Null stays null, and
		// StringBuffer.append then writes the text null.
		return value == null ? null : value.replace("'", "''");
	}
	
	@Override
	public ImportSourceType getImportSourceType() {
		return ImportSourceType.TCH_DELEGATE_IMPORT;
	}
}
