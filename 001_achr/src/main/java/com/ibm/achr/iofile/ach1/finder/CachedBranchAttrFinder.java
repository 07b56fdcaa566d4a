/*
 * Keeps branch attributes in a cached map. initData preloads every branch whose bank group is
 * activated and allowed for ACH1, across all operating banks, and searchUnCachedData fetches a
 * single branch by id on demand. The cache size is passed to the parent constructor before
 * initData fills _data. Each method opens and closes its own transaction, so no connection is held
 * between calls.
 */
package com.ibm.achr.iofile.ach1.finder;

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
	/**
	 * cacheSize:一次快取資料筆數
	 *
	 * @param cahceSize
	 */

	public CachedBranchAttrFinder(SubAPBase subAP,int cahceSize) {
		super(cahceSize);
		_subAP = subAP;
		initData();

	}

	/**
	 * 初始化 並設定 AbstractCachedMapDataFinder 裡之 Map
	 */
	public void initData() {

		DBTransaction dbTx = null;
	   //儲存查詢結果的 Set
		ResultSet rs = null;
		//組成查詢的 SQL  String
		StringBuffer strBuf = new StringBuffer();

		// These column aliases differ from the ones used in searchUnCachedData. Each query's
		// aliases must match the names read in its own loop, or getString will fail on the missing
		// column.
		strBuf.append("select ACH_BRANCH.BRBK_ID as BRBK_ID,");
		strBuf.append(" 	BANK_GROUP.BGBK_ATTR as BGBK_ATTR,");
		strBuf.append(" 	ACH_BRANCH.ALLOW_ACHB_N as ALLOW_ACH1_N,");
		strBuf.append(" 	ACH_BRANCH.ALLOW_ACHB_R as ALLOW_ACH1_R,");
		strBuf.append(" 	BANK_GROUP.ALLOW_ACH1_SD as ALLOW_ACH1_SD,");
		strBuf.append(" 	BANK_GROUP.ALLOW_ACH1_SC as ALLOW_ACH1_SC");
		strBuf.append(" 	,BANK_GROUP.BGBK_ID as BGBK_ID");
		strBuf.append("  from BANK_GROUP  join ACH_BRANCH on ACH_BRANCH.BGBK_ID = BANK_GROUP.BGBK_ID where  ALLOW_ACH1='Y' and BANK_GROUP.ACTIVATE='Y' ");



		try {
			_logger.logDebug("查詢 分行屬性資料 SQL :"+strBuf.toString());
			dbTx = new DBTransaction(_subAP.getDBSchema().getSchemaName());
			rs = dbTx.executeQuery(strBuf.toString());

			 while(rs.next()) {
				 BranchBankAttr attr = new BranchBankAttr();
				 attr.brbkID = rs.getString("BRBK_ID");
				 attr.bgbkAttr = rs.getString("BGBK_ATTR");
				 attr.allowRAchb = rs.getString("ALLOW_ACH1_R");
				 attr.allowNAchb = rs.getString("ALLOW_ACH1_N");
				 attr.allowSDAchb = rs.getString("ALLOW_ACH1_SD");
				 attr.allowSCAchb = rs.getString("ALLOW_ACH1_SC");
				 attr.bgbkID = rs.getString("BGBK_ID");
				 _data.put(attr.brbkID, attr);
				 }

		}
		catch (Exception e) {
			 // A failure here is only logged. Construction still succeeds, and the map keeps
			 // whatever rows were put before the error, possibly none.
			 _logger.logError("查詢 分行屬性資料 失敗;", e);
		} finally {
			DBAccessTK.closeResultSet(rs);
			DBAccessTK.closeDBTransaction(dbTx);
		}

	}

	/**
	 * Looks up one branch by id, using the same join and filters as initData. It returns null when
	 * no active ACH1 branch has that id and rethrows any database failure as RuntimeException.
	 * Only the first row is read.
	 */
	public BranchBankAttr searchUnCachedData(String brbkID){
		String sBRBK_ID = brbkID;
		DBTransaction dbTx = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		BranchBankAttr atr = null;

		StringBuffer strBuf = new StringBuffer();

		strBuf.append("select ACH_BRANCH.BRBK_ID as BRBK_ID,");
		strBuf.append(" 	BANK_GROUP.BGBK_ATTR as BGBK_ATTR,");
		strBuf.append(" 	ACH_BRANCH.ALLOW_ACHB_N as ALLOW_N_ACH1,");
		strBuf.append(" 	ACH_BRANCH.ALLOW_ACHB_R as ALLOW_R_ACH1,");
		strBuf.append(" 	BANK_GROUP.ALLOW_ACH1_SD as ALLOW_ACH1_SD,");
		strBuf.append(" 	BANK_GROUP.ALLOW_ACH1_SC as ALLOW_ACH1_SC");
		strBuf.append(" 	,BANK_GROUP.BGBK_ID as BGBK_ID");
		strBuf.append("  from BANK_GROUP  join ACH_BRANCH on ACH_BRANCH.BGBK_ID = BANK_GROUP.BGBK_ID ");
		strBuf.append(" where ALLOW_ACH1='Y' and BANK_GROUP.ACTIVATE='Y' and  BRBK_ID = ?");



		try {
			dbTx = new DBTransaction(_subAP.getDBSchema().getSchemaName());
			pstmt = dbTx.getConnection().prepareStatement(strBuf.toString());
			pstmt.setString(1, sBRBK_ID);
			rs = pstmt.executeQuery();

			// 查到分行資料
			if (rs.next()) {
				atr = new BranchBankAttr();
				atr.brbkID = rs.getString("BRBK_ID");
				atr.bgbkAttr = rs.getString("BGBK_ATTR");
				atr.allowRAchb = rs.getString("ALLOW_R_ACH1");
				atr.allowNAchb = rs.getString("ALLOW_N_ACH1");
				atr.allowSDAchb = rs.getString("ALLOW_ACH1_SD");
				atr.allowSCAchb = rs.getString("ALLOW_ACH1_SC");
				atr.bgbkID = rs.getString("BGBK_ID");
				// The result is returned from inside the try block. The finally block still closes
				// the result set, statement and transaction before the caller receives it.
				return atr;
			} else {
				return null;
			}
		}
		catch (Exception e) {
			 _logger.logError("查詢 分行屬性資料 失敗;", e);
			 throw new RuntimeException("查詢 分行屬性資料 失敗", e);
		} finally {
			DBAccessTK.closeResultSet(rs);
			DBAccessTK.closeStatement(pstmt);
			DBAccessTK.closeDBTransaction(dbTx);
		}
	}

}
