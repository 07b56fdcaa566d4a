/*
 * Builds the branch list that fills a two-column table of branch id and branch name.
 * getTableRowset opens its own DBTransaction from the stored connection setting and runs the SQL
 * from BankBranch_QueryBy.prepareSQL. It wraps the result set in a Rowset. With no query, or when
 * the query fails, it returns an empty Rowset whose two String columns come from getListRowMeta.
 */
package com.ibm.achr.maintain.ddaf.model;

import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.common.primitive.NullTK;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.iofile.tk.DBAccessTK;
import com.ibm.achr.swing.rowset.RowMeta;
import com.ibm.achr.swing.rowset.Rowset;

import java.sql.ResultSet;

/**
 * 分行清單查詢
 */
public class BankBranch_Model {
	
	private Logger _logger = LoggerFactory.getLogger(this.getClass());	
	
	// 顯示欄位名稱
	public static final String DISPNAME_BRBK_ID = "分行代號";
	public static final String DISPNAME_BRBK_NAME = "分行名稱";

	// JTable 的欄位數
	private static final int COLUMN_COUNT = 2;

	private String dbConfig = null;
	
	public BankBranch_Model(String dbConfig) {
		this.dbConfig = dbConfig;
	}
	
	/**
	 * 查詢分行清單
	 * @return RowSet
	 */
	public Rowset getTableRowset(BankBranch_QueryBy qryBy) {
		if(NullTK.isNull(qryBy)) {
			return buildEmptyRowset();
		}
		ResultSet rs = null;
		DBTransaction dbTx = null;
		try{
			dbTx = new DBTransaction(dbConfig);
			rs = dbTx.executeQuery(qryBy.prepareSQL());
			// The return value is evaluated before the finally block closes the result set and the
			// transaction.
			return new Rowset(rs);
		} catch (Exception e){
			_logger.logError("getTableRowset()", e);
			// A failure is logged and becomes an empty list, so callers get no rows rather than an
			// error.
			return buildEmptyRowset();
		} finally{
			DBAccessTK.closeResultSet(rs);
			DBAccessTK.closeDBTransaction(dbTx);
		}
	}

	/**
	 * 取得List 的欄位資訊
	 * @return RowMeta
	 */
	private RowMeta getListRowMeta() {
		String[] colNames = new String[COLUMN_COUNT];
		Class[] colTypes = new Class[COLUMN_COUNT];		
		colNames[0] = DISPNAME_BRBK_ID;
		colTypes[0] = String.class;
		colNames[1] = DISPNAME_BRBK_NAME;
		colTypes[1] = String.class;
		return new RowMeta(COLUMN_COUNT, colNames, colTypes);
	}
	
	/**
	 * 建立空的列表 
	 * @return RowSet
	 */
	public Rowset buildEmptyRowset() {
		return new Rowset(getListRowMeta());
	}
	
}
