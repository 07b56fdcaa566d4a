/*
 * Loads into the inherited set the id of every bank group whose OPBK_ID equals the operating bank
 * id given at construction, so membership tests need no further database access. The constructor
 * stores the id before running the query, because the query binds that id.
 */
package com.ibm.achr.iofile.ach1.finder;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.iofile.finder.AbstractSetDataFinder;
import com.ibm.achr.iofile.tk.DBAccessTK;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class MemberBankGroupFinder extends AbstractSetDataFinder<String> {
	private Logger _logger  = LoggerFactory.getLogger(MemberBankGroupFinder.class);
	private SubAPBase _subAP = null;
	private String _opBkID = null;

	/**
	 * 物件之初始化
	 */
	public MemberBankGroupFinder(SubAPBase subAP,String opBkID){
		_subAP = subAP;
		_opBkID = opBkID;
		initData();
	}

	/**
	 * 初始化 並設定 AbstractSetDataFinder 裡之 Set
	 */
	public void initData() {
		DBTransaction dbTx = null;
		PreparedStatement pstmt = null;
	   //儲存查詢結果的 Set
		ResultSet rs = null;
		//組成查詢的 SQL  String
		StringBuffer strBuf = new StringBuffer();

		strBuf.append("select BGBK_ID ")
		.append(" from BANK_GROUP ")
		.append(" where OPBK_ID = ?" );

		try {
			dbTx = new DBTransaction(_subAP.getDBSchema().getSchemaName());
			pstmt = dbTx.getConnection().prepareStatement(strBuf.toString());
			pstmt.setString(1, _opBkID);
			rs = pstmt.executeQuery();

			 while(rs.next()) {
				 _data.add(rs.getString("BGBK_ID"));
			 }

		}
		catch (Exception e) {
			 _logger.logError("查詢 下轄總行 失敗;", e);
			 // Failure is rethrown as IllegalStateException, so the constructor fails. The result
			 // set, statement and transaction are closed in every case.
			 throw new IllegalStateException("查詢 下轄總行 失敗", e);
		} finally {
			DBAccessTK.closeResultSet(rs);
			DBAccessTK.closeStatement(pstmt);
			DBAccessTK.closeDBTransaction(dbTx);
		}
	}
}
