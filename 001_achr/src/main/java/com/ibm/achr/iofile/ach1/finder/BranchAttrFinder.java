/*
 * Builds a map from branch id to BranchBankAttr for the one operating bank given at construction,
 * by joining ACH_BRANCH with BANK_GROUP. Only branches whose bank group is activated, allowed for
 * ACH1 and operated by that bank are loaded, in branch-id order. The constructor stores the bank
 * id before it calls initData, because the query binds that id; once construction returns, the map
 * is complete.
 */
package com.ibm.achr.iofile.ach1.finder;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.iofile.finder.AbstractMapDataFinder;
import com.ibm.achr.iofile.tk.DBAccessTK;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class BranchAttrFinder extends AbstractMapDataFinder<String,BranchBankAttr> {
	private Logger _logger  = LoggerFactory.getLogger(BranchAttrFinder.class);
	private SubAPBase _subAP = null;
	private String _opBkID = null;
	private String _opType = null;

	/**
	 * 關閉初始化 預設值
	 */
	private BranchAttrFinder(){

	}

	/**
	 * 物件之初始化
	 */
	public BranchAttrFinder(SubAPBase subAP,String opBkID){
		_subAP = subAP;
		_opBkID = opBkID;
		initData();
	}

	/**
	 * 初始化 並設定 AbstractMapDataFinder 裡之 Map
	 */
	public void initData() {
		DBTransaction dbTx = null;
		PreparedStatement pstmt = null;
	   //儲存查詢結果的 Set
		ResultSet rs = null;
		//組成查詢的 SQL  String
		StringBuffer strBuf = new StringBuffer();

		// Each alias here must match a name read in the loop below. The N/R flags come from the
		// branch row, while the SC/SD flags, the group attribute and the group id come from the
		// bank group, so every branch of one group shares those values.
		strBuf.append("select ACH_BRANCH.BRBK_ID as BRBK_ID,")
		.append(" 	BANK_GROUP.BGBK_ATTR as BGBK_ATTR,")
		.append(" 	ACH_BRANCH.ALLOW_ACHB_N as ALLOW_ACHB_N,")
		.append(" 	ACH_BRANCH.ALLOW_ACHB_R as ALLOW_ACHB_R,")
		.append(" 	BANK_GROUP.ALLOW_ACH1_SC as ALLOW_ACH1_SC,")
		.append(" 	BANK_GROUP.ALLOW_ACH1_SD as ALLOW_ACH1_SD")
		.append(" 	,BANK_GROUP.BGBK_ID as BGBK_ID")
		.append("  from BANK_GROUP join ACH_BRANCH on ACH_BRANCH.BGBK_ID = BANK_GROUP.BGBK_ID")
		.append(" where ALLOW_ACH1='Y' and BANK_GROUP.ACTIVATE='Y' and OPBK_ID = ?")
		.append(" order by BRBK_ID");

		try {
			_logger.logDebug("查詢 下轄分行屬性 SQL :"+strBuf.toString());
			dbTx = new DBTransaction(_subAP.getDBSchema().getSchemaName());
			pstmt = dbTx.getConnection().prepareStatement(strBuf.toString());
			pstmt.setString(1, _opBkID);
			rs = pstmt.executeQuery();

			 while(rs.next()) {
				 BranchBankAttr attr = new BranchBankAttr();
				 attr.brbkID = rs.getString("BRBK_ID");
				 attr.bgbkAttr = rs.getString("BGBK_ATTR");
				 attr.allowRAchb = rs.getString("ALLOW_ACHB_R");
				 attr.allowNAchb = rs.getString("ALLOW_ACHB_N");
				 attr.allowSCAchb = rs.getString("ALLOW_ACH1_SC");
				 attr.allowSDAchb = rs.getString("ALLOW_ACH1_SD");
				 attr.bgbkID = rs.getString("BGBK_ID");

				 _data.put(attr.brbkID, attr);
			 }

		}
		catch (Exception e) {
			 _logger.logError("查詢 下轄分行屬性 失敗;", e);
			 // Rethrowing makes the constructor fail, so callers never receive a partly filled
			 // finder. The finally block still closes the result set, then the statement, then the
			 // transaction.
			 throw new RuntimeException("查詢 下轄分行屬性 失敗", e);
		} finally {
			DBAccessTK.closeResultSet(rs);
			DBAccessTK.closeStatement(pstmt);
			DBAccessTK.closeDBTransaction(dbTx);
		}
	}

}
