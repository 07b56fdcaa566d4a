/*
 * Reads the attributes of every branch in an active bank group, across all operating banks, into
 * the inherited _data map keyed by branch ID, and adds a direct single-branch query beside it. The
 * constructor passes cacheSize to the parent before setting _subAP and calling initData, so the
 * load runs once per instance with the schema already known. searchUnCachedData opens its own
 * transaction on each call and leaves _data untouched, so it sees rows as they stand at call time.
 */
package com.ibm.achr.iofile.dda.finder;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.iofile.finder.AbstractCachedMapDataFinder;
import com.ibm.achr.iofile.tk.DBAccessTK;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class CachedBranchAttrFinder extends AbstractCachedMapDataFinder<String, BranchBankAttr> {

	private Logger _logger = LoggerFactory.getLogger(OriginatorSDFinder.class);
	private SubAPBase _subAP = null;
	public CachedBranchAttrFinder(SubAPBase subAP, int cacheSize) {
		super(cacheSize);
		this._subAP = subAP;
		initData();
	}

	@Override
	public void initData() {
		DBTransaction dbTx = null;
		ResultSet resultSet = null;
		StringBuffer sql = new StringBuffer();
		// Unlike BranchAttrFinder there is no OPBK_ID filter and no ordering, so a branch ID that
		// appears twice keeps whichever row the database returns last.
		sql.append("select ACH_BRANCH.BRBK_ID as BRBK_ID,")
		  .append(" \tBANK_GROUP.BGBK_ATTR as BGBK_ATTR,")
		  .append(" \tACH_BRANCH.ALLOW_ACHB_N as ALLOW_ACHB_N,")
		  .append(" \tACH_BRANCH.ALLOW_ACHB_R as ALLOW_ACHB_R,")
		  .append(" \tBANK_GROUP.ALLOW_ACHB_SD as ALLOW_ACHB_SD")
		  .append(" \t,BANK_GROUP.BGBK_ID as BGBK_ID")
		  .append("  from BANK_GROUP  join ACH_BRANCH on ACH_BRANCH.BGBK_ID = BANK_GROUP.BGBK_ID")
		  .append(" where BANK_GROUP.ACTIVATE='Y' ");
		// A failure partway through the read leaves the rows already put in _data and surfaces as
		// IllegalStateException after logging; resources are closed in finally either way.
		try {
			dbTx = new DBTransaction(_subAP.getDBSchema().getSchemaName());
			resultSet = dbTx.executeQuery(sql.toString());
			// 將資料放入本Finder 資料來源
			while (resultSet.next()) {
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
			 this._logger.logError("查詢 分行屬性資料 失敗;", e);
			 throw new IllegalStateException("查詢 分行屬性資料 失敗", e);
		} finally {
			DBAccessTK.closeResultSet(resultSet);
			DBAccessTK.closeDBTransaction(dbTx);
		}
	}

	/**
	 * Queries one branch directly without reading or filling _data. Returns null when no active
	 * branch matches; a failed query is rethrown.
	 */
	public BranchBankAttr searchUnCachedData(String brbkID) {
		BranchBankAttr branchBankAttr = null;
		DBTransaction dbTx = null;
		ResultSet resultSet = null;
		PreparedStatement pstmt = null;
		StringBuffer sql = new StringBuffer();
		// The N and R flags are aliased here as ALLOW_N_ACHB and ALLOW_R_ACHB, so the reads below
		// must use those names rather than the ones initData uses.
		sql.append("select ACH_BRANCH.BRBK_ID as BRBK_ID,")
		  .append(" \tBANK_GROUP.BGBK_ATTR as BGBK_ATTR,")
		  .append(" \tACH_BRANCH.ALLOW_ACHB_N as ALLOW_N_ACHB,")
		  .append(" \tACH_BRANCH.ALLOW_ACHB_R as ALLOW_R_ACHB,")
		  .append(" \tBANK_GROUP.ALLOW_ACHB_SD as ALLOW_ACHB_SD")
		  .append(" \t,BANK_GROUP.BGBK_ID as BGBK_ID")
		  .append("  from BANK_GROUP  join ACH_BRANCH on ACH_BRANCH.BGBK_ID = BANK_GROUP.BGBK_ID")
		  .append(" where BANK_GROUP.ACTIVATE='Y' and BRBK_ID = ?");
		try {
			dbTx = new DBTransaction(_subAP.getDBSchema().getSchemaName());
			pstmt = dbTx.getConnection().prepareStatement(sql.toString());
			pstmt.setString(1, brbkID);
			resultSet = pstmt.executeQuery();
			// Only the first matching row is read; because BRBK_ID is compared with a bound
			// parameter, a null brbkID matches no row and the method returns null.
			if(resultSet.next()) {
				branchBankAttr = new BranchBankAttr();
				branchBankAttr.brbkID = resultSet.getString("BRBK_ID");
				branchBankAttr.bgbkAttr = resultSet.getString("BGBK_ATTR");
				branchBankAttr.allowRAchb = resultSet.getString("ALLOW_R_ACHB");
				branchBankAttr.allowNAchb = resultSet.getString("ALLOW_N_ACHB");
				branchBankAttr.allowSDAchb = resultSet.getString("ALLOW_ACHB_SD");
				branchBankAttr.bgbkID = resultSet.getString("BGBK_ID");
			}
		} catch (Exception e) {
			 this._logger.logError("查詢 分行屬性資料 失敗;", e);
			 throw new IllegalStateException("查詢 分行屬性資料 失敗", e);
		} finally {
			DBAccessTK.closeResultSet(resultSet);
			DBAccessTK.closeStatement(pstmt);
			DBAccessTK.closeDBTransaction(dbTx);
		}
		//查詢之資料未必存在 若資料不存在 則回傳null
		return branchBankAttr;
	}

}
