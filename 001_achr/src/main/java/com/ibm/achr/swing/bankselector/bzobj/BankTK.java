/*
 * Shared query helpers for the bank objects. queryList runs one SQL statement in its own
 * DBTransaction and copies the result into a Rowset. escape prepares values for SQL string
 * literals.
 */
package com.ibm.achr.swing.bankselector.bzobj;

import com.ibm.achr.common.apconstant.DBSchema;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.swing.rowset.Rowset;

import java.sql.ResultSet;

public class BankTK {
	private static Logger logger = LoggerFactory.getLogger(BankTK.class);
	/**
	 * Any exception is logged, and the method then returns null because rs was never assigned.
	 */
	static Rowset queryList(DBSchema schema, String query) {
		DBTransaction tran = null;
		Rowset rs = null;
		try {
			tran = new DBTransaction(schema.getSchemaName());
			ResultSet result = tran.executeQuery(query);
			// The Rowset is built from the ResultSet before it is closed, so the rows are read
			// while the result is still open.
			rs = new Rowset(result);
			result.close();
		} catch (Exception e) {
			logger.logError("無法取得資料清單", e);
		} finally {
			// The transaction is released in finally, whether the query succeeded or failed.
			if (tran != null)
				tran.releaseTransaction();
		}
		return rs;
	}

	// doubles single quotes so a value can be placed inside an SQL string literal
	static String escape(String value) {
		// A null value is returned unchanged as null.
		return value == null ? null : value.replace("'", "''");
	}
}
