/*
 * Loads a list of bank branch ids and names into a Rowset, using the SQL that a BankBranch_QueryBy
 * produces against the database named by dbConfig. A null query, or any exception while querying,
 * yields an empty Rowset with the same two String columns, so callers get a Rowset back in every
 * case.
 */
package com.ibm.achr.swing.maintaintool;

import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.common.primitive.NullTK;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.iofile.tk.DBAccessTK;
import com.ibm.achr.swing.rowset.RowMeta;
import com.ibm.achr.swing.rowset.Rowset;

import java.sql.ResultSet;

public class BankBranch_Model
{
	// 日誌
	private Logger		_logger					= LoggerFactory.getLogger(getClass());
	public static final String	DISPNAME_BRBK_ID		= "分行代號";
	public static final String	DISPNAME_BRBK_NAME		= "分行名稱";
	private static final int COLUMN_COUNT = 2;
	private String dbConfig = null;

	// DB連線設定
	public BankBranch_Model(String dbConfig)
	{
		this.dbConfig = dbConfig;
	}

	/**
	 * 取得離線Rowset
	 * 
	 * @param queryBy
	 *            查詢條件
	 * @return Rowset
	 */
	public Rowset getTableRowset(BankBranch_QueryBy queryBy)
	{
		if (NullTK.isNull(queryBy))
		{
			return buildEmptyRowset();
		}
		ResultSet rs = null;
		DBTransaction trans = null;
		try
		{
			trans = new DBTransaction(dbConfig);
			rs = trans.executeQuery(queryBy.prepareSQL());
			// The Rowset is built before the finally block closes the result set and releases the
			// transaction.
			return new Rowset(rs);
		}
		catch (Exception e)
		{
			_logger.logError("getTableRowset()", e);
			return buildEmptyRowset();
		}
		finally
		{
			DBAccessTK.closeResultSet(rs);
			DBAccessTK.closeDBTransaction(trans);
		}
	}

	/**
	 * Metadata info
	 * 
	 * @return RowMeta
	 */
	private RowMeta getListRowMeta()
	{
		String[] colName = new String[] { DISPNAME_BRBK_ID, DISPNAME_BRBK_NAME };
		Class<?>[] colClass = new Class[] { String.class, String.class };
		// COLUMN_COUNT must match the two names and two classes given here.
		return new RowMeta(COLUMN_COUNT, colName, colClass);
	}

	/**
	 * build empty rowset
	 * 
	 * @return 空的 Rowset
	 */
	public Rowset buildEmptyRowset()
	{
		return new Rowset(getListRowMeta());
	}
}
