/*
 * Exports DDA_TXDATA_STAT rows within a transaction-date range to .dbk files, one per pair of bank
 * group and transaction date, and can then delete the exported rows. The constructor stores the
 * criteria, derives pr_type, and runs export at once. The select and delete statements both append
 * combineSql_Where, so they cover the same rows. Unlike the N and R exports, the column list is
 * fixed, the branch always joins on D.BRBK_ID, and the PR_TYPE filter applies for every config.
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
 * 匯出ACH CCS statistic之實現類別
 */
public class Export_DDA_TXDATA_STAT {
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
	
	private Logger logger = LoggerFactory.getLogger(Export_DDA_TXDATA_STAT.class);
	
	/**
	 * Construction performs the whole export: query, file writing, optional delete and commit.
	 * Failures are logged inside export and rethrown as a RuntimeException, so the caller can tell
	 * success from failure.
	 */
	public Export_DDA_TXDATA_STAT(String DBconfig, DDASearchItem itemBean,boolean isDelete){
		this.DBconfig = DBconfig;
		this.TxDateBgn = itemBean.getTxDateStart();
		this.TxDateEnd = itemBean.getTxDateEnd();
		this.bankid = itemBean.getBgbkId();
		this.cp_type = itemBean.getTxType();
		this.opbkid = itemBean.getOpbkId();
		this.exportDir = itemBean.getFileFolder();
		this.isDelete = isDelete;
		
		// "N" gives pr_type "P"; any other transaction type, null included, gives "R". Here
		// pr_type only affects the PR_TYPE filter.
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
			// Column 1, bank group ID, is excluded from the written line; it is used only to group
			// rows and name files.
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
				// The first row seeds preKey, so the first comparison matches and no write happens
				// before filepath is set.
				if (rs.getRow() == 1) {
					preKey = BGBK_ID + TxDate;
				}
				key = BGBK_ID + TxDate;
				// 換組時寫出前一組的檔案
				if (!preKey.equals(key) ) {
					// With rows sorted by date and then bank group, a new key means the previous
					// group has ended. filepath still names that group because it is updated only
					// at the end of each row.
					FileTK.writeStringToFile(new File(filepath),new String(fileBuffer), null);
					fileBuffer = new StringBuilder();
				}
				
				// Eight columns are selected, so each line holds columns 2 to 8: seven values
				// joined by six commas, each formatted by csvFormat.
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
				
				// The name has no pr_type part, so a P export and an R export for the same date
				// and bank group resolve to the same path.
				filepath = exportDir + File.separator + TxDate + "_" + BGBK_ID + "_TS.dbk";
			}
			// 最後一筆
			if (fileBuffer != null && fileBuffer.length() != 0) {
				// Writes the last group. A query with no rows leaves nothing to write and creates
				// no file.
				FileTK.writeStringToFile(new File(filepath),new String(fileBuffer), null);
			}
			//刪除原DB資料
			if (isDelete) {
				StringBuilder deleteSQL = new StringBuilder();
				deleteSQL.append(combineSql_Delete().toString());
				// The delete runs in the export's transaction and is committed together with it,
				// after the files are written.
				tx.executeUpdate(deleteSQL.toString());
			}
			tx.commitTransaction();
		} catch (Exception e) {
			// The failure is logged and wrapped unchecked so the constructor throws.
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
		// Doubling quotes keeps a value such as O'Neil inside its literal as O''Neil; null is
		// returned untouched.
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
		strBuffer.append(" D.PR_TYPE,");
		strBuffer.append(" D.BRBK_ID,");
		strBuffer.append(" D.CID,");
		strBuffer.append(" D.TXID,");
		strBuffer.append(" D.REPLY_FLAG,");
		strBuffer.append(" D.CNT_N,");
		strBuffer.append(" D.CNT_R");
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
		strBuffer.append(" DDA_TXDATA_STAT D");
		strBuffer.append(" on A.BRBK_ID = D.BRBK_ID,");
		strBuffer.append(" BANK_GROUP B");
		strBuffer.append(" where D.TX_DATE >= '" + escapeSql(this.TxDateBgn)+"'");
		strBuffer.append(" and D.TX_DATE <= '" + escapeSql(this.TxDateEnd)+"'");
		// Both null and empty opbkid or bankid drop the corresponding filter.
		if (opbkid != null && !opbkid.equals("")) {
			strBuffer.append(" and B.OPBK_ID = '" + escapeSql(this.opbkid) + "'");
		}
		if (bankid != null && !bankid.equals("")) {
			strBuffer.append(" and B.BGBK_ID = '" + escapeSql(this.bankid) + "'");
		}
		strBuffer.append(" and B.BGBK_ID = A.BGBK_ID");
		// PR_TYPE is filtered for every config here; pr_type is unescaped but limited to "P" or
		// "R".
		strBuffer.append(" and D.PR_TYPE = '" + this.pr_type +"'");
		// The sort order keeps each date and bank group pair contiguous for export's grouping.
		strBuffer.append(" order by D.TX_DATE,");
		strBuffer.append(" A.BGBK_ID,");
		strBuffer.append(" D.BRBK_ID");
		return strBuffer;
	}
	/**
	 * combine SQL
	 * 
	 * @return StringBuffer
	 */
	private StringBuffer combineSql_Delete() {
		StringBuffer strBuffer = new StringBuffer();
		strBuffer.append("delete from DDA_TXDATA_STAT D");
		// Deletes rows whose six-column tuple matches a row selected under the same conditions as
		// the export.
		strBuffer.append(" where (D.TX_DATE, D.PR_TYPE, D.BRBK_ID, D.CID, D.TXID, D.REPLY_FLAG )");
		strBuffer.append(" in ( select D.TX_DATE, D.PR_TYPE, D.BRBK_ID, D.CID, D.TXID, D.REPLY_FLAG ");
		strBuffer.append(combineSql_Where().toString());
		strBuffer.append(" )");
		return strBuffer;
	}
}
