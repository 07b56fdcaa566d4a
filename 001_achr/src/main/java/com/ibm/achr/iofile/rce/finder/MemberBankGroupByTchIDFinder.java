/*
 * Looks up the TCH_ID of one bank group by BGBK_ID. The query runs again on every getTchID call
 * and nothing is cached. A missing row or a failed query gives null, and a failure is only logged.
 */
package com.ibm.achr.iofile.rce.finder;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.iofile.tk.DBAccessTK;

import java.sql.ResultSet;

public class MemberBankGroupByTchIDFinder {

	private Logger _logger = LoggerFactory
			.getLogger(MemberBankGroupByTchIDFinder.class);

	private SubAPBase _subAP = null;

	private String _bgBkID = null;

	public MemberBankGroupByTchIDFinder(SubAPBase subAP, String bgBkID) {
		this._subAP = subAP;
		this._bgBkID = bgBkID;
	}

	public String getTchID() {

		DBTransaction dbTract = null;
		
		ResultSet rst = null;
		StringBuffer sql = new StringBuffer();

		sql.append("select TCH_ID ")
				.append(" from BANK_GROUP ")
				.append(" where BGBK_ID = '").append(String.valueOf(_bgBkID).replace("'", "''")).append("'");

		String tchID = null;

		try {
			dbTract = new DBTransaction(_subAP.getDBSchema().getSchemaName());
			
			rst = dbTract.executeQuery(sql.toString());

			// Only the first row counts; any further rows for the same BGBK_ID are ignored.
			if (rst.next()) {
				tchID = rst.getString("TCH_ID");
			}
		} catch (Exception e) {
			_logger.logError("查詢 下轄總行之TCHID 失敗;", e);
		} finally {
			DBAccessTK.closeResultSet(rst);
			DBAccessTK.closeDBTransaction(dbTract);
		}

		return tchID;
	}
}
