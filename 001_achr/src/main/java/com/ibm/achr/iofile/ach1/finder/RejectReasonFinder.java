/*
 * Loads the reject reasons flagged ACH_1='Y' into the inherited map at construction, keyed by
 * RCODE, with a RejectReasonAttr per row. A query failure is only logged and not rethrown, so the
 * map can end up empty or partly filled while the constructor still returns normally.
 */
package com.ibm.achr.iofile.ach1.finder;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.iofile.finder.AbstractMapDataFinder;
import com.ibm.achr.iofile.tk.DBAccessTK;

import java.sql.ResultSet;

public class RejectReasonFinder extends AbstractMapDataFinder<String, RejectReasonAttr> {

	private Logger _logger = LoggerFactory.getLogger(RejectReasonFinder.class);
	private SubAPBase _subAP = null;

	public RejectReasonFinder(SubAPBase subAP){
		super();
		_subAP = subAP;
		initData();
	}

	public void initData() {
		
		DBTransaction dbTx = null;
		ResultSet rs = null;
		StringBuffer sbSQL = new StringBuffer();
		sbSQL.append("SELECT RCODE AS Key,SD,SC ");
		sbSQL.append(" FROM ACH_REJECT_REASON  where ACH_1='Y' ");
		try {
			_logger.logDebug("RejectReasonFinder sbSQL" + sbSQL.toString());
			dbTx = new DBTransaction(_subAP.getDBSchema().getSchemaName());
			rs = dbTx.executeQuery(sbSQL.toString());
			while (rs.next()) {
				RejectReasonAttr enty = new RejectReasonAttr();
				enty.rcode = rs.getString("Key");
				enty.sc = rs.getString("SC");
				enty.sd =  rs.getString("SD");
			
				// A repeated RCODE replaces the earlier entry, so the last row returned for a code
				// wins.
				_data.put(enty.rcode, enty);
			}
		} catch (Exception e) {
			_logger.logError("查詢 退件理由代號 失敗;", e);
		} finally {
			DBAccessTK.closeResultSet(rs);
			DBAccessTK.closeDBTransaction(dbTx);
		}
	}
}
