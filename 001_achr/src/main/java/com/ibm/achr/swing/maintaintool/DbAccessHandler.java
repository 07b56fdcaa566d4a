/*
 * Closes a ResultSet and releases a DBTransaction, doing nothing for null. A SQLException from
 * closing is logged with its message and not rethrown, so these can be called from finally blocks.
 */
package com.ibm.achr.swing.maintaintool;

import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.common.primitive.NullTK;
import com.ibm.achr.database.core.DBTransaction;

import java.sql.ResultSet;
import java.sql.SQLException;

public class DbAccessHandler
{
	private static Logger logger = LoggerFactory.getLogger(DbAccessHandler.class);
	public static void closeResultSet(ResultSet rs)
	{
		if (!NullTK.isNull(rs))
		{
			try
			{
				rs.close();
			}
			catch (SQLException e)
			{
				logger.logError(e.getMessage());
			}
		}
	}

	public static void closeDBTransaction(DBTransaction dbTrans)
	{
		if (!NullTK.isNull(dbTrans))
		{
			dbTrans.releaseTransaction();
		}
	}
}
