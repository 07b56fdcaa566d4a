package com.ibm.achr.iofile.csv;

import java.sql.ResultSet;

import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.swing.rowset.RowMeta;
import com.ibm.achr.swing.rowset.RowMetaInfo;

/**
 * Reads the column metadata of a table, for CSV import into it.
 */
public final class CSVFileTK {

	private static final Logger _logger = LoggerFactory.getLogger(CSVFileTK.class);

	private CSVFileTK() {
	}

	/**
	 * @return the table's column metadata, or null when it can't be read
	 */
	public static RowMetaInfo getTableRowMetaInfo(String dbConfigName, String tableName) {
		DBTransaction dbt = null;
		try {
			dbt = new DBTransaction(dbConfigName);
			ResultSet rs = dbt.executeQuery("select * from " + tableName + " where 1=0");
			return new RowMetaInfo(rs.getMetaData());
		} catch (Exception e) {
			_logger.logError("無法取得資料表[" + tableName + "]資訊", e);
			return null;
		} finally {
			if (dbt != null) {
				dbt.releaseTransaction();
			}
		}
	}

	/**
	 * @return the table's columns, or null when they can't be read
	 */
	public static RowMeta getTableRowMeta(String dbConfigName, String tableName) {
		RowMetaInfo info = getTableRowMetaInfo(dbConfigName, tableName);
		return info == null ? null : info.getRowMeta();
	}
}
