/*
 * Caches a BranchBankAttr per branch ID in a capacity-bounded map. The constructor always preloads
 * every branch joined with its bank group. searchUnCachedData runs the same join limited to one
 * branch ID and returns the first matching row, or null when none matches. A preload failure is
 * only logged, while a single-branch failure is rethrown.
 */
package com.ibm.achr.iofile.ddaf.finder;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.iofile.finder.AbstractCachedMapDataFinder;
import com.ibm.achr.iofile.tk.DBAccessTK;

import java.sql.ResultSet;

public class CachedBranchAttrFinder extends
		AbstractCachedMapDataFinder<String, BranchBankAttr> {

	/** 日誌 */
	private Logger _logger = LoggerFactory.getLogger(getClass());

	/** 子系統物件 */
	private SubAPBase _subAP = null;

	/**
	 * 建構式
	 * 
	 * @param subAP
	 *            子系統物件
	 */
	public CachedBranchAttrFinder(SubAPBase subAP, int capacity) {
		super(capacity);
		this._subAP = subAP;
		// The preload runs unconditionally here, unlike the currency finder, which takes a flag.
		initData();
	}

	/**
	 * 初始化方法,查詢所有資料並放入Map
	 * 
	 */
	@Override
	public void initData() {

		DBTransaction dbTx = null;
		ResultSet rs = null;

		// 查詢所有分行屬性資料
		StringBuffer sql = new StringBuffer();
		// Unlike BranchAttrFinder there is no unit filter and no ordering, so all branches are
		// loaded. The inner join leaves out branches whose BGBK_ID has no group row.
		sql.append("select tBr.BRBK_ID as BRBK_ID,")
			.append(" \ttBg.BGBK_ATTR as BGBK_ATTR,")
			.append(" \ttBr.ALLOW_DDAF_N as ALLOW_DDAF_N,")
			.append(" \ttBr.ALLOW_DDAF_R as ALLOW_DDAF_R,")
			.append(" \ttBg.ALLOW_DDAF_SD as ALLOW_DDAF_SD, ")
			.append("  tBr.ENABLE_DATE as BRBK_ENABLE_DATE, ")
			.append("  tBg.ENABLE_DATE as BGBK_ENABLE_DATE, ")
			.append(" \ttBg.BGBK_ID as BGBK_ID ")
			.append("  from ")
			.append(this._subAP.getDBSchema().getBranchBankTable(this._subAP))
			.append(" as tBr ")
			.append("  inner join ")
			.append(this._subAP.getDBSchema().getBankGroupTable(this._subAP))
			.append(" as tBg ")
			.append("     on tBr.BGBK_ID = tBg.BGBK_ID ");

		try {

			dbTx = new DBTransaction(_subAP.getDBSchema().getSchemaName());

			rs = dbTx.executeQuery(sql.toString());

			while (rs.next()) {
				BranchBankAttr attr = new BranchBankAttr();
				attr.brbkID = rs.getString("BRBK_ID");
				attr.bgbkAttr = rs.getString("BGBK_ATTR");
				attr.allowNDdaf = rs.getString("ALLOW_DDAF_N");
				attr.allowRDdaf = rs.getString("ALLOW_DDAF_R");
				attr.allowSDDdaf = rs.getString("ALLOW_DDAF_SD");
				attr.brbkEnableDate = rs.getString("BRBK_ENABLE_DATE");
				attr.bgbkEnableDate = rs.getString("BGBK_ENABLE_DATE");
				attr.bgbkID = rs.getString("BGBK_ID");
				// Keyed by branch ID; a duplicate ID overwrites the earlier entry.
				this._data.put(attr.brbkID, attr);
			}

		} catch (Exception _ex) {
			this._logger.logError("查詢 分行屬性資料 失敗;", _ex);
			// The error is only logged: the map keeps the rows loaded before the failure and
			// construction still succeeds.
			return;
		} finally {
			DBAccessTK.closeResultSet(rs);
			DBAccessTK.closeDBTransaction(dbTx);
		}
	}


	/**
	 * Returns the attributes without storing them in _data; null means no branch row matched.
	 */
	public BranchBankAttr searchUnCachedData(String key) {
		String brbkID = key;
		DBTransaction dbTx = null;
		ResultSet rs = null;
		BranchBankAttr attr = null;

		// 依分行代號查詢分行屬性資料
		StringBuffer sql = new StringBuffer();
		sql.append("select tBr.BRBK_ID as BRBK_ID,")
			.append(" \ttBg.BGBK_ATTR as BGBK_ATTR,")
			.append(" \ttBr.ALLOW_DDAF_N as ALLOW_DDAF_N,")
			.append(" \ttBr.ALLOW_DDAF_R as ALLOW_DDAF_R,")
			.append(" \ttBg.ALLOW_DDAF_SD as ALLOW_DDAF_SD, ")
			.append("  tBr.ENABLE_DATE as BRBK_ENABLE_DATE, ")
			.append("  tBg.ENABLE_DATE as BGBK_ENABLE_DATE, ")
			.append(" \ttBg.BGBK_ID as BGBK_ID ")
			.append("  from ")
			.append(this._subAP.getDBSchema().getBranchBankTable(this._subAP))
			.append(" as tBr ")
			.append("  inner join ")
			.append(this._subAP.getDBSchema().getBankGroupTable(this._subAP))
			.append(" as tBg ")
			.append("    on tBr.BGBK_ID = tBg.BGBK_ID");
		// Quotes in the ID are doubled so A'1 becomes 'A''1', and a null ID is sent as the text
		// null.
		sql.append(" where tBr.BRBK_ID = '" + String.valueOf(brbkID).replace("'", "''") + "'");

		try {

			dbTx = new DBTransaction(_subAP.getDBSchema().getSchemaName());

			rs = dbTx.executeQuery(sql.toString());

			// Only the first row is read; any further matches are ignored.
			if (rs.next()) {
				attr = new BranchBankAttr();
				attr.brbkID = rs.getString("BRBK_ID");
				attr.bgbkAttr = rs.getString("BGBK_ATTR");
				// Columns are read by name, so the order of these assignments differs from
				// initData without changing the result.
				attr.allowRDdaf = rs.getString("ALLOW_DDAF_R");
				attr.allowNDdaf = rs.getString("ALLOW_DDAF_N");
				attr.allowSDDdaf = rs.getString("ALLOW_DDAF_SD");
				attr.brbkEnableDate = rs.getString("BRBK_ENABLE_DATE");
				attr.bgbkEnableDate = rs.getString("BGBK_ENABLE_DATE");
				attr.bgbkID = rs.getString("BGBK_ID");
			}

		} catch (Exception _ex) {
			this._logger.logError("查詢 分行屬性資料 失敗;", _ex);
			// A query failure is rethrown, so it is not taken for a missing branch.
			throw new IllegalStateException("查詢 分行屬性資料 失敗", _ex);
		} finally {
			// The result set and transaction are closed before attr is returned or the exception
			// propagates.
			DBAccessTK.closeResultSet(rs);
			DBAccessTK.closeDBTransaction(dbTx);
		}

		// Null here only means no row matched, because a query failure throws instead.
		return attr;
	}
}
