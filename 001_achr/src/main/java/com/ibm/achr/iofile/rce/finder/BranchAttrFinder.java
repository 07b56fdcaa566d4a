/*
 * Maps BRBK_ID to a BranchBankAttr for each RCE_BRANCH row whose bank group is active and belongs
 * to the given OPBK_ID, loaded once in the constructor. Only brbkID is filled; the other attribute
 * fields stay null.
 */
package com.ibm.achr.iofile.rce.finder;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.iofile.finder.AbstractMapDataFinder;
import com.ibm.achr.iofile.tk.DBAccessTK;

import java.sql.ResultSet;

public class BranchAttrFinder extends AbstractMapDataFinder<String, BranchBankAttr> {

	private Logger _logger = LoggerFactory.getLogger(BranchAttrFinder.class);
	private SubAPBase _subAP = null;
	private String _opBkID = null;

	/**
	 * Being private, this constructor can't be used from outside, so every instance comes with a
	 * subAP and opBkID.
	 */
	private BranchAttrFinder() {

	}

	public BranchAttrFinder(SubAPBase subAP, String opBkID) {
		this._subAP = subAP;
		this._opBkID = opBkID;
		initData();
	}

	public void initData() {

		DBTransaction dbTract = null;
		ResultSet rst = null;

		StringBuffer sql = new StringBuffer();

		sql.append("select RCE_BRANCH.BRBK_ID as BRBK_ID ")
			.append("  from RCE_BRANCH join BANK_GROUP on RCE_BRANCH.BGBK_ID = BANK_GROUP.BGBK_ID")
			.append(" where BANK_GROUP.ACTIVATE='Y' and OPBK_ID = '" + String.valueOf(_opBkID).replace("'", "''") + "'")
			.append(" order by BRBK_ID");

		try {
			dbTract = new DBTransaction(_subAP.getDBSchema().getSchemaName());
			rst = dbTract.executeQuery(sql.toString());

			while (rst.next()) {

				BranchBankAttr bnkAttr = new BranchBankAttr();
				bnkAttr.brbkID = rst.getString("BRBK_ID");

				_data.put(bnkAttr.brbkID, bnkAttr);

			}
		} catch (Exception e) {
			// Failure is logged and rethrown, so no empty or partial map is handed out.
			_logger.logError("查詢 下轄分行屬性 失敗;", e);
			throw new IllegalStateException("查詢 下轄分行屬性 失敗", e);
		} finally {

			DBAccessTK.closeResultSet(rst);
			DBAccessTK.closeDBTransaction(dbTract);
		}
	}
}
