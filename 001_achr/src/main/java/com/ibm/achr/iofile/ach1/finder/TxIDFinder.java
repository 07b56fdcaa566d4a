/*
 * Loads TXID values from ACH_TXID into the inherited set once, at construction, filtered by the
 * Type given. SC_ONLY keeps TXTYPE 'SC', SD_ONLY keeps 'SD', and ALL keeps every row. A load
 * failure is logged and rethrown as IllegalStateException.
 */
package com.ibm.achr.iofile.ach1.finder;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.iofile.finder.AbstractSetDataFinder;
import com.ibm.achr.iofile.tk.DBAccessTK;

import java.sql.ResultSet;

public class TxIDFinder extends AbstractSetDataFinder<String> {
	
	public enum Type{
		SD_ONLY,
		SC_ONLY,
		ALL;
	}
	private Logger _logger = LoggerFactory.getLogger(TxIDFinder.class);
	private SubAPBase _subAP = null;
	private Type _type = null;

	public TxIDFinder(SubAPBase subAP, Type type){
		super();
		_subAP = subAP;
		_type = type;
		initData();
	}

	public void initData() {
		
		DBTransaction dbTx = null;
		ResultSet rs = null;
		StringBuffer sbSQL = new StringBuffer();
		sbSQL.append("select TXID ").append("  from ACH_TXID ");
		// ALL has no case here, so no WHERE clause is added and every TXID is loaded.
		switch (_type) {
		case SC_ONLY:
			sbSQL.append(" where TXTYPE = 'SC'");
			break;
		case SD_ONLY:
			sbSQL.append(" where TXTYPE = 'SD'");
			break;
		}
		try {
			dbTx = new DBTransaction(_subAP.getDBSchema().getSchemaName());
			rs = dbTx.executeQuery(sbSQL.toString());
			while (rs.next()) {
				_data.add(rs.getString("TXID"));
			}
		} catch (Exception e) {
			_logger.logError("查詢 交易代號 失敗;", e);
			throw new IllegalStateException("查詢 交易代號 失敗", e);
		} finally {
			DBAccessTK.closeResultSet(rs);
			DBAccessTK.closeDBTransaction(dbTx);
		}
	}
}
