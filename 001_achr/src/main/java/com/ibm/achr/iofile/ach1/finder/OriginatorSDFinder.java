/*
 * Loads every row of ACH_ORIGINATOR_SD into the inherited _data set once, at construction, so
 * callers can test keys without querying again. Any load failure is logged and rethrown as
 * IllegalStateException, so a finder that constructs without error holds the whole table.
 */
package com.ibm.achr.iofile.ach1.finder;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.iofile.finder.AbstractSetDataFinder;
import com.ibm.achr.iofile.tk.DBAccessTK;

import java.sql.ResultSet;

public class OriginatorSDFinder extends AbstractSetDataFinder<String> {
	
	private Logger _logger = LoggerFactory.getLogger(OriginatorSDFinder.class);
	private SubAPBase _subAP = null;

	public OriginatorSDFinder(SubAPBase subAP){
		super();
		_subAP = subAP;
		initData();
	}
	
	public void initData() {

		DBTransaction dbTx = null;
		ResultSet rs = null;
		StringBuffer sbSQL = new StringBuffer();
		// Each key joins TXID and ORI_ID with an underscore, so TXID "A1" and ORI_ID "123" give
		// "A1_123". The trim() below affects only the ends of the joined key, and lookups must use
		// that same form.
		sbSQL.append("SELECT concat(concat(TXID,'_'), ORI_ID)  AS Key ");
		sbSQL.append("FROM ACH_ORIGINATOR_SD ");
		try {
			dbTx = new DBTransaction(_subAP.getDBSchema().getSchemaName());
			rs = dbTx.executeQuery(sbSQL.toString());
			while (rs.next()) {
				_data.add(rs.getString("Key").trim());
			}
		} catch (Exception e) {
			_logger.logError("查詢 代收發動者 失敗;", e);
			throw new IllegalStateException("查詢 代收發動者 失敗", e);
		} finally {
			DBAccessTK.closeResultSet(rs);
			DBAccessTK.closeDBTransaction(dbTx);
		}
	}
	
}
