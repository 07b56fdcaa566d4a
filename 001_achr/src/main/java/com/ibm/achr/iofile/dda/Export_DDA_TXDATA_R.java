/*
 * Exports DDA_TXDATA_R rows within a transaction-date range to .dbk files, one per pair of bank
 * group and transaction date, and can delete what was exported. The constructor stores the search
 * criteria, derives pr_type, and runs export immediately. combineSql_Search and combineSql_Delete
 * both append combineSql_Where, so the select and the delete share one join, filter set and
 * ordering. Unlike the N-table export, the branch is joined on the opposite bank column, R_TX_DATE
 * and R_CP_RCODE are not selected, and file names carry _TR_. Reading, writing, deleting and
 * committing all use one DBTransaction.
 */
package com.ibm.achr.iofile.dda;

import com.ibm.achr.common.io.FileTK;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.iofile.common.CheckCsvFormat;
import com.ibm.achr.report.common.ReportUtil;

import java.io.File;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;

/**
 * 匯出ACH CCS 回覆指示之實現類別
 */
public class Export_DDA_TXDATA_R {
	/**
	 * Config TAG
	 */
	private String DBconfig = null;
	
	/**
	 * Start Date
	 */
	private String TxDateBgn = null;
	
	/**
	 * End Date
	 */
	private String TxDateEnd = null;
	
	/**
	 * BGBK_ID
	 */
	private String bankid = null;
	
	/**
	 * 交易類型
	 */
	private String cp_type = null;
	
	/**
	 * PR_TYPE
	 */
	private String pr_type = null;
	
	/**
	 * 依金融機構
	 */
	private String opbkid = null;
	
	/**
	 * filepath
	 */
	private String filepath = null;
	
	/**
	 * exportDir
	 */
	private String exportDir = null;
	
	/**
	 * isDelete
	 */
	private boolean isDelete = false;
	
	private Logger logger = LoggerFactory.getLogger(Export_DDA_TXDATA_R.class);
	
	/**
	 * Construction performs the whole export: query, file writing, optional delete and commit.
	 * Failures are logged inside export and rethrown as a RuntimeException, so the caller can tell
	 * success from failure.
	 */
	public Export_DDA_TXDATA_R(String DBconfig, DDASearchItem itemBean, boolean isDelete){
		this.DBconfig = DBconfig;
		this.TxDateBgn = itemBean.getTxDateStart();
		this.TxDateEnd = itemBean.getTxDateEnd();
		this.bankid = itemBean.getBgbkId();
		this.cp_type = itemBean.getTxType();
		this.opbkid = itemBean.getOpbkId();
		this.exportDir = itemBean.getFileFolder();
		this.isDelete = isDelete;
		// Exactly "N" maps to "P"; every other transaction type, null included, maps to "R".
		// pr_type reaches the BANKDB PR_TYPE filter and the file name.
		if ("N".equals(cp_type)) {
			this.pr_type = "P";
		}
		else {
			this.pr_type = "R";
		}
		
		export();
	}
	
	/**
	 * 取出目前DB裡的資料
	 * 
	 */
	private void export() {
		DBTransaction tx = null;
		ResultSet rs = null;
		StringBuilder selectSQL = new StringBuilder();
		StringBuilder fileBuffer = new StringBuilder();
		String preKey = null;
		String key = null;
		selectSQL.append(combineSql_Search().toString());
		try {
			int columnCnt = 0;
			// The first column, bank group ID, is never written into a line; it only forms the
			// group key and the file name.
			int columnNum = 1;
			fileBuffer = new StringBuilder();
			// new tx
			tx = new DBTransaction(DBconfig);
			// start tx
			tx.startTransaction();
			//SELECT
			rs = tx.executeQuery(selectSQL.toString());
			ResultSetMetaData rsmd = rs.getMetaData();
			columnCnt = rsmd.getColumnCount();
			
			CheckCsvFormat fmChk = new CheckCsvFormat();
			
			while (rs.next()) {
				String BGBK_ID = rs.getString(1);
				String TxDate = rs.getString(2);
				// Seeding preKey on the first row avoids a flush while filepath is still null.
				if (rs.getRow() == 1) {
					preKey = BGBK_ID + TxDate;
				}
				key = BGBK_ID + TxDate;
				// 換組時寫出前一組的檔案
				if (!preKey.equals(key) ) {
					// Because rows are ordered by date and then bank group, a key change means the
					// previous group is complete. filepath was set on the previous row, so the
					// buffer is saved under that group's name.
					FileTK.writeStringToFile(new File(filepath),new String(fileBuffer), null);
					fileBuffer = new StringBuilder();
				}
				
				// Columns 2..n are written comma-separated with no trailing comma. For 4 columns
				// the line reads "v2,v3,v4".
				for (int i = 1; i <= columnCnt; i++) {
					if (i != columnNum) {
						fileBuffer.append(fmChk.csvFormat(rs.getString(i)));
					}
					if (i != columnNum && i != columnCnt) {
						fileBuffer.append(",");
					}
				}
				fileBuffer.append("\r\n");
				// 判斷換列
				preKey = BGBK_ID +TxDate ;
				
				// Assigned after buffering so a later key change still finds this group's path.
				// Example: date 20240101 and bank group 050 give 20240101_050_TR_R.dbk for pr_type
				// R.
				filepath = exportDir + File.separator + TxDate + "_" + BGBK_ID + "_TR_" + pr_type + ".dbk";
			}
			// 最後一筆
			if (fileBuffer != null && fileBuffer.length() != 0) {
				// Writes the final group. An empty result leaves the buffer empty, so no file is
				// created.
				FileTK.writeStringToFile(new File(filepath),new String(fileBuffer), null);
			}
			//刪除原DB資料
			if (isDelete) {
				StringBuilder deleteSQL = new StringBuilder();
				deleteSQL.append(combineSql_Delete().toString());
				// The delete shares the select's transaction and commits with it. The files have
				// already been written when it runs.
				tx.executeUpdate(deleteSQL.toString());
			}
			
			tx.commitTransaction();
		} catch (Exception e) {
			// Reverts the delete when any step fails, logs the cause and rethrows it unchecked.
			tx.rollbackTransaction();
			logger.logError("Exception", e);
			throw new RuntimeException(e);
		} finally {
			// release
			ReportUtil.release(tx, rs);
		}
	}
	
	/**
	 * escape single quotes for SQL literals
	 * 
	 * @return String
	 */
	private static String escapeSql(String value) {
		if (value == null) {
			return null;
		}
		// Each single quote is doubled so the value cannot end the SQL literal; null is passed
		// back as is.
		return value.replace("'", "''");
	}
	
	/**
	 * combine SQL
	 * 
	 * @return StringBuffer
	 */
	private StringBuffer combineSql_Search() {
		StringBuffer strBuffer = new StringBuffer();
		strBuffer.append("select A.BGBK_ID,");
		strBuffer.append(" D.TX_DATE,");
		// The BANKDB config selects PR_TYPE and the ACHDB config selects IS_DELEGATE as the third
		// column; other configs select neither. The column count changes accordingly.
		if ("BANKDB".equals(this.DBconfig)) {
			strBuffer.append(" D.PR_TYPE,");
		}
		if ("ACHDB".equals(this.DBconfig)) {
			strBuffer.append(" D.IS_DELEGATE,");
		}
		strBuffer.append(" D.CP_SEQ,");
		strBuffer.append(" D.CP_TIX,");
		strBuffer.append(" D.CP_CID,");
		strBuffer.append(" D.CP_RBANK,");
		strBuffer.append(" D.CP_RCLNO,");
		strBuffer.append(" D.CP_RID,");
		strBuffer.append(" D.CP_USERNO,");
		strBuffer.append(" D.CP_ADMARK,");
		strBuffer.append(" D.CP_DATE,");
		strBuffer.append(" D.CP_PBANK,");
		strBuffer.append(" D.CP_NOTE,");
		strBuffer.append(" D.CP_TYPE,");
		strBuffer.append(" D.CP_RCODE,");
		strBuffer.append(" D.CP_FILLER,");
		strBuffer.append(" D.PROC_STATE,");
		strBuffer.append(" D.TX_BATCH_TS,");
		strBuffer.append(" D.ERRORS");
		strBuffer.append(combineSql_Where().toString());
		return strBuffer;
	}
	/**
	 * combine SQL
	 * 
	 * @return StringBuffer
	 */
	private StringBuffer combineSql_Where() {
		StringBuffer strBuffer = new StringBuffer();
		strBuffer.append(" from ACH_BRANCH A");
		strBuffer.append(" inner join");
		strBuffer.append(" DDA_TXDATA_R D");
		// The join column is reversed relative to the N table: "N" joins on CP_RBANK and "R" joins
		// on CP_PBANK.
		if ("N".equals(cp_type)) {
			strBuffer.append(" on A.BRBK_ID = D.CP_RBANK,");
		}
		if ("R".equals(cp_type)) {
			strBuffer.append(" on A.BRBK_ID = D.CP_PBANK,");
		}
		strBuffer.append(" BANK_GROUP B");
		strBuffer.append(" where D.TX_DATE >= '" + escapeSql(this.TxDateBgn)+"'");
		strBuffer.append(" and D.TX_DATE <= '" + escapeSql(this.TxDateEnd)+"'");
		// Only null skips these filters; an empty string still adds a comparison with ''.
		if (opbkid != null) {
			strBuffer.append(" and B.OPBK_ID = '" + escapeSql(this.opbkid) + "'");
		}
		if (bankid != null) {
			strBuffer.append(" and B.BGBK_ID = '" + escapeSql(this.bankid) + "'");
		}
		strBuffer.append(" and B.BGBK_ID = A.BGBK_ID");
		strBuffer.append(" and D.CP_TYPE = '" + escapeSql(this.cp_type) +"'");
		if ("BANKDB".equals(this.DBconfig)) {
			// pr_type is appended unescaped and is always "P" or "R".
			strBuffer.append(" and D.PR_TYPE = '" + this.pr_type +"'");
		}
		// The date-then-bank-group order is what lets export detect each group boundary with one
		// key comparison.
		strBuffer.append(" order by D.TX_DATE,");
		strBuffer.append(" A.BGBK_ID,");
		if ("N".equals(cp_type)) {
			strBuffer.append(" D.CP_RBANK");
		}
		if ("R".equals(cp_type)) {
			strBuffer.append(" D.CP_PBANK");
		}
		return strBuffer;
	}
	/**
	 * combine SQL
	 * 
	 * @return StringBuffer
	 */
	private StringBuffer combineSql_Delete() {
		StringBuffer strBuffer = new StringBuffer();
		strBuffer.append("delete from DDA_TXDATA_R D");
		// Deletes every row whose five-column tuple matches a row selected under the same where
		// clause as the export.
		strBuffer.append(" where (D.CP_SEQ, D.CP_CID, D.CP_DATE, D.CP_PBANK, D.CP_TYPE)");
		strBuffer.append(" in ( select D.CP_SEQ, D.CP_CID, D.CP_DATE, D.CP_PBANK, D.CP_TYPE ");
		strBuffer.append(combineSql_Where().toString());
		strBuffer.append(" )");
		return strBuffer;
	}
}
