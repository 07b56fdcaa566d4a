/*
 * Loads, once per instance, the attributes of every branch whose bank group is active and belongs
 * to one operating bank, keyed by branch ID in the inherited _data map. The constructor stores the
 * schema source and bank ID before calling initData, so both are set when the query runs. Each row
 * of the join becomes one BranchBankAttr.
 */
package com.ibm.achr.iofile.dda.finder;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.iofile.finder.AbstractMapDataFinder;
import com.ibm.achr.iofile.tk.DBAccessTK;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class BranchAttrFinder extends AbstractMapDataFinder<String, BranchBankAttr> {

	private Logger _logger = LoggerFactory.getLogger(BranchAttrFinder.class);
	private SubAPBase _subAP = null;
	private String _opBkID = null;
	/**
	 * Leaves _subAP and _opBkID null and does not call initData, so an instance made this way
	 * holds no loaded rows.
	 */
	private BranchAttrFinder() {
		super();
	}
	public BranchAttrFinder(SubAPBase subAP, String opBkID) {
		this._subAP = subAP;
		this._opBkID = opBkID;
		initData();
	}
	
	public void initData() {
		DBTransaction dbTx = null;
		PreparedStatement pstmt = null;
		ResultSet resultSet = null;
		StringBuffer sql = new StringBuffer();
		sql.append("select ACH_BRANCH.BRBK_ID as BRBK_ID,")
		  .append(" \tBANK_GROUP.BGBK_ATTR as BGBK_ATTR,")
		  .append(" \tACH_BRANCH.ALLOW_ACHB_N as ALLOW_ACHB_N,")
		  .append(" \tACH_BRANCH.ALLOW_ACHB_R as ALLOW_ACHB_R,")
		  .append(" \tBANK_GROUP.ALLOW_ACHB_SD as ALLOW_ACHB_SD")
		  .append(" \t,BANK_GROUP.BGBK_ID as BGBK_ID")
		  .append("  from BANK_GROUP join ACH_BRANCH on ACH_BRANCH.BGBK_ID = BANK_GROUP.BGBK_ID")
		  .append(" where BANK_GROUP.ACTIVATE='Y' and OPBK_ID = ?")
		  .append(" order by BRBK_ID");
		// Opens its own transaction on the schema named by _subAP; the finally block closes the
		// result set, then the statement, then the transaction, on success or failure.
		try {
			dbTx = new DBTransaction(_subAP.getDBSchema().getSchemaName());
			pstmt = dbTx.getConnection().prepareStatement(sql.toString());
			pstmt.setString(1, this._opBkID);
			resultSet = pstmt.executeQuery();
			// 將資料放入本Finder 資料來源
			while (resultSet.next()) {
				// Rows come ordered by BRBK_ID; if two rows share a branch ID, the later put
				// replaces the earlier one in _data.
				BranchBankAttr branchBankAttr = new BranchBankAttr();
				branchBankAttr.brbkID = resultSet.getString("BRBK_ID");
				branchBankAttr.bgbkAttr = resultSet.getString("BGBK_ATTR");
				branchBankAttr.allowNAchb = resultSet.getString("ALLOW_ACHB_N");
				branchBankAttr.allowRAchb = resultSet.getString("ALLOW_ACHB_R");
				branchBankAttr.allowSDAchb = resultSet.getString("ALLOW_ACHB_SD");
				branchBankAttr.bgbkID = resultSet.getString("BGBK_ID");
				//add to ref data
				this._data.put(branchBankAttr.brbkID, branchBankAttr);
			}
		} catch (Exception e) {
			// The error is logged and rethrown, so the caller is not left with an empty or
			// partly filled _data.
			this._logger.logError("查詢 下轄分行屬性 失敗;", e);
			throw new RuntimeException("查詢 下轄分行屬性 失敗", e);
		}finally {
			DBAccessTK.closeResultSet(resultSet);
			DBAccessTK.closeStatement(pstmt);
			DBAccessTK.closeDBTransaction(dbTx);
		}
	}
	

}
