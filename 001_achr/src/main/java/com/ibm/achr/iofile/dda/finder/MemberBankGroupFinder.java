/*
 * Collects into the inherited _data the bank group IDs under one operating bank. The constructor
 * sets _subAP and _opBkID before calling initData, so the collection is filled once per instance.
 */
package com.ibm.achr.iofile.dda.finder;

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
 */
public class MemberBankGroupFinder extends AbstractSetDataFinder<String> {

	private Logger _logger = LoggerFactory.getLogger(MemberBankGroupFinder.class);
	private SubAPBase _subAP = null;
	private String _opBkID = null;
	
	public MemberBankGroupFinder(SubAPBase subAP, String opBkID) {
		this._subAP = subAP;
		this._opBkID = opBkID;
		initData();
	}
	
	/**
	 * Collects the BGBK_ID of every bank group under _opBkID, active or not. A failure is logged
	 * and rethrown.
	 */
	public void initData() {
		DBTransaction dbTx = null;
		PreparedStatement pstmt = null;
		ResultSet resultSet = null;
		StringBuffer sql = new StringBuffer();
		sql.append("select BGBK_ID ")
		.append(" from BANK_GROUP ")
		.append(" where OPBK_ID = ?");
		// Each call opens its own transaction, and finally closes the result set, statement and
		// transaction in that order. Since OPBK_ID is compared with a bound parameter, a null
		// _opBkID matches no row and nothing is added.
		try {
			dbTx = new DBTransaction(_subAP.getDBSchema().getSchemaName());
			pstmt = dbTx.getConnection().prepareStatement(sql.toString());
			pstmt.setString(1, this._opBkID);
			resultSet = pstmt.executeQuery();
			// 將資料放入本Finder 資料來源
			while (resultSet.next()) {
				_data.add(resultSet.getString("BGBK_ID"));
			}
		}catch (Exception e) {
			this._logger.logError("查詢 下轄總行 失敗;", e);
			throw new IllegalStateException("查詢 下轄總行 失敗", e);
		}finally {
			DBAccessTK.closeResultSet(resultSet);
			DBAccessTK.closeStatement(pstmt);
			DBAccessTK.closeDBTransaction(dbTx);
		}
	}
}
