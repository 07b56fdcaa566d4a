/*
 * Loads every BGBK_ID that DDAF_BANK_GROUP lists for one OPBK_ID into the inherited _data, once,
 * from the constructor, so the finder holds its whole answer before any lookup. The query opens
 * its own transaction and closes the result set, statement and transaction in that order, whether
 * it succeeds or fails. A failure is logged and rethrown as IllegalStateException, so construction
 * either returns a filled finder or throws.
 */
package com.ibm.achr.iofile.ddaf.finder;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.iofile.finder.AbstractSetDataFinder;
import com.ibm.achr.iofile.tk.DBAccessTK;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * 會員銀行所屬下轄總行
 *
 * DDAF_BANK_GROUP, key: OPBK_ID
 */
public class MemberBankGroupFinder extends AbstractSetDataFinder<String> {

	private Logger _logger = LoggerFactory.getLogger(MemberBankGroupFinder.class);
	private SubAPBase _subAP = null;
	private String _opBkID = null;

	public MemberBankGroupFinder(SubAPBase subAP, String opBkID) {
		this._subAP = subAP;
		this._opBkID = opBkID;
		// initData runs inside the constructor, so _subAP and _opBkID must be assigned before this
		// call.
		initData();
	}

	public void initData() {
		DBTransaction dbTx = null;
		PreparedStatement pstmt = null;
		ResultSet resultSet = null;
		try {
			dbTx = new DBTransaction(_subAP.getDBSchema().getSchemaName());
			pstmt = dbTx.getConnection().prepareStatement("select BGBK_ID from DDAF_BANK_GROUP where OPBK_ID = ?");
			pstmt.setString(1, this._opBkID);
			resultSet = pstmt.executeQuery();
			while (resultSet.next()) {
				_data.add(resultSet.getString("BGBK_ID"));
			}
		} catch (Exception e) {
			this._logger.logError("查詢 下轄總行 失敗;", e);
			throw new IllegalStateException("查詢 下轄總行 失敗", e);
		} finally {
			DBAccessTK.closeResultSet(resultSet);
			DBAccessTK.closeStatement(pstmt);
			DBAccessTK.closeDBTransaction(dbTx);
		}
	}
}
