/*
 * Preloads, into the inherited _data map keyed by BRBK_ID, the attributes of every ACH_BRANCH row
 * whose BANK_GROUP is active. It stores the dda package's BranchBankAttr, not this package's.
 * searchUnCachedData runs the same select limited to one BRBK_ID and returns that record or null.
 * initData only logs a failure, so a failed preload leaves _data empty or partly filled without an
 * exception, while searchUnCachedData rethrows.
 */
package com.ibm.achr.iofile.rce.finder;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.iofile.finder.AbstractCachedMapDataFinder;
import com.ibm.achr.iofile.tk.DBAccessTK;

import java.sql.ResultSet;

/**
 * 快取分行屬性
 */
@Deprecated
public class CachedBranchAttrFinder extends AbstractCachedMapDataFinder<String, com.ibm.achr.iofile.dda.finder.BranchBankAttr> {

	private Logger _logger = LoggerFactory.getLogger(OriginatorSDFinder.class);
	private SubAPBase _subAP = null;

	public CachedBranchAttrFinder(SubAPBase subAP, int cacheSize) {
		// The cache size goes to the parent first. _subAP must be set before initData, which uses
		// it to open the transaction.
		super(cacheSize);
		this._subAP = subAP;
		initData();
	}

	@Override
	public void initData() {
		DBTransaction dbTract = null;
		ResultSet rst = null;
		
		StringBuffer sql = new StringBuffer();
		
		sql.append("select ACH_BRANCH.BRBK_ID as BRBK_ID,")
			.append(" \tBANK_GROUP.BGBK_ATTR as BGBK_ATTR,")
			.append(" \tACH_BRANCH.ALLOW_ACHB_N as ALLOW_N_ACHB,")
			.append(" \tACH_BRANCH.ALLOW_ACHB_R as ALLOW_R_ACHB,")
			.append(" \tBANK_GROUP.ALLOW_ACHB_SD as ALLOW_ACHB_SD")
			.append("  from BANK_GROUP ")
			.append(" join ACH_BRANCH on ACH_BRANCH.BGBK_ID = BANK_GROUP.BGBK_ID where BANK_GROUP.ACTIVATE='Y'");
		try {
			dbTract = new DBTransaction(_subAP.getDBSchema().getSchemaName());
			rst = dbTract.executeQuery(sql.toString());

			while (rst.next()) {

				com.ibm.achr.iofile.dda.finder.BranchBankAttr bnkAttr = 
					new com.ibm.achr.iofile.dda.finder.BranchBankAttr();
				bnkAttr.brbkID = rst.getString("BRBK_ID");
				bnkAttr.bgbkAttr = rst.getString("BGBK_ATTR");
				// The column is read through its alias, so ALLOW_ACHB_R arrives as ALLOW_R_ACHB;
				// the bgbkAttr and allowSDAchb values come from BANK_GROUP, the rest from
				// ACH_BRANCH.
				bnkAttr.allowRAchb = rst.getString("ALLOW_R_ACHB");
				bnkAttr.allowNAchb = rst.getString("ALLOW_N_ACHB");
				bnkAttr.allowSDAchb = rst.getString("ALLOW_ACHB_SD");

				_data.put(bnkAttr.brbkID, bnkAttr);

			}
		} catch (Exception e) {
			_logger.logError("查詢 分行屬性資料 失敗;", e);
		} finally {

			DBAccessTK.closeResultSet(rst);
			DBAccessTK.closeDBTransaction(dbTract);
		}
	}

	/**
	 * Reads one branch straight from the database. Returns null when no active row matches; a
	 * failed query is rethrown.
	 */
	public com.ibm.achr.iofile.dda.finder.BranchBankAttr searchUnCachedData(String key) {
		
		String brbkID = key;
		com.ibm.achr.iofile.dda.finder.BranchBankAttr bnkAttr = null;
		DBTransaction dbTract = null;
		ResultSet rst = null;
		
		StringBuffer sql = new StringBuffer();
		
		sql.append("select ACH_BRANCH.BRBK_ID as BRBK_ID,")
			.append(" \tBANK_GROUP.BGBK_ATTR as BGBK_ATTR,")
			.append(" \tACH_BRANCH.ALLOW_ACHB_N as ALLOW_N_ACHB,")
			.append(" \tACH_BRANCH.ALLOW_ACHB_R as ALLOW_R_ACHB,")
			.append(" \tBANK_GROUP.ALLOW_ACHB_SD as ALLOW_ACHB_SD")
			.append("  from BANK_GROUP ")
			.append(" join ACH_BRANCH on ACH_BRANCH.BGBK_ID = BANK_GROUP.BGBK_ID")
			.append(" where BANK_GROUP.ACTIVATE='Y' and BRBK_ID = '" + String.valueOf(brbkID).replace("'", "''") + "'");
		
		try {
			dbTract = new DBTransaction(_subAP.getDBSchema().getSchemaName());
			rst = dbTract.executeQuery(sql.toString());

			// Only the first matching row is read.
			if (rst.next()) {

				bnkAttr = new com.ibm.achr.iofile.dda.finder.BranchBankAttr();
				bnkAttr.brbkID = rst.getString("BRBK_ID");
				bnkAttr.bgbkAttr = rst.getString("BGBK_ATTR");
				bnkAttr.allowRAchb = rst.getString("ALLOW_R_ACHB");
				bnkAttr.allowNAchb = rst.getString("ALLOW_N_ACHB");
				bnkAttr.allowSDAchb = rst.getString("ALLOW_ACHB_SD");

				// Returning inside try still runs the finally, which closes the result set and
				// transaction.
				return bnkAttr;

			}
		} catch (Exception e) {
			_logger.logError("查詢 分行屬性資料 失敗;", e);
			// Rethrown, so a failed query is not taken for a missing branch; finally still closes.
			throw new IllegalStateException("查詢 分行屬性資料 失敗", e);
		} finally {

			DBAccessTK.closeResultSet(rst);
			DBAccessTK.closeDBTransaction(dbTract);
		}

		return bnkAttr;
	}
	
}
