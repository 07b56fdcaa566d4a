/*
 * Maps each BGBK_ID in BANK_GROUP to the TCH_GP of its RCE_TCH row, loading the inherited _data
 * map once from the constructor. The inner join drops bank groups whose TCH_ID has no RCE_TCH row,
 * so a lookup for one of them finds nothing. Errors are logged and leave the map empty or partly
 * filled.
 */
package com.ibm.achr.iofile.micr.finder;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.iofile.finder.AbstractMapDataFinder;
import com.ibm.achr.iofile.tk.DBAccessTK;

import java.sql.ResultSet;

public class TchGroupFinder2 extends AbstractMapDataFinder<String, String> {

	private Logger _logger = LoggerFactory.getLogger(TchGroupFinder2.class);

	private SubAPBase _subAP = null;

	public TchGroupFinder2(SubAPBase rceSubAP) {
		_subAP = rceSubAP;
		initData();
	}

	public void initData() {
		DBTransaction dbTrxn = null;
		ResultSet rs = null;

		StringBuffer sql = new StringBuffer();
		sql.append("SELECT tBg.BGBK_ID, tTch.TCH_GP FROM BANK_GROUP AS tBg inner join RCE_TCH AS tTch on tTch.TCH_ID = tBg.TCH_ID");

		try {

			dbTrxn = new DBTransaction(_subAP.getDBSchema().getSchemaName());
			rs = dbTrxn.executeQuery(sql.toString());

			while (rs.next()) {
				_data.put(rs.getString("BGBK_ID"), rs.getString("TCH_GP"));
			}

		} catch (Exception e) {
			_logger.logError("查詢 所有交換所群組 失敗;", e);
		} finally {
			DBAccessTK.closeResultSet(rs);
			DBAccessTK.closeDBTransaction(dbTrxn);
		}
	}

}
