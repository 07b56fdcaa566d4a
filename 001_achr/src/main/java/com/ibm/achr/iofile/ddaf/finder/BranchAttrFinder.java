/*
 * Loads, at construction, the attributes of every branch whose row matches the given operating
 * unit ID. It joins the bank-group and branch tables named by the subsystem's schema, builds one
 * BranchBankAttr per row and keys it by branch ID in the inherited _data map. A query failure is
 * logged and rethrown as IllegalStateException, and the result set and transaction are closed
 * either way.
 */
package com.ibm.achr.iofile.ddaf.finder;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.iofile.finder.AbstractMapDataFinder;
import com.ibm.achr.iofile.tk.DBAccessTK;

import java.sql.ResultSet;

public class BranchAttrFinder extends AbstractMapDataFinder<String, BranchBankAttr> {

	/** 日誌 */
	private Logger _logger = LoggerFactory.getLogger(getClass());

	/** 子系統物件 */
	private SubAPBase _subAP = null;

	/** 營業單位代號 */
	private String _opBkID = null;

	/**
	 * Being private, it keeps callers outside the class from making an instance without the
	 * subsystem object and unit ID that initData needs.
	 */
	private BranchAttrFinder() {}

	/**
	 * 建構式
	 * 
	 * @param subAP
	 *            子系統物件
	 * @param opBkID
	 *            營業單位代號
	 */
	public BranchAttrFinder(SubAPBase subAP, String opBkID) {
		super();
		this._subAP = subAP;
		this._opBkID = opBkID;
		// Both fields are set first because initData reads the schema from _subAP and the filter
		// value from _opBkID.
		initData();
	}

	/**
	 * 初始化方法,查詢所有資料並放入Map
	 * 
	 */
	public void initData() {

		DBTransaction dbTx = null;
		ResultSet rs = null;

		// 下轄分行屬性查詢,按 分行代號 排序.
		StringBuffer sql = new StringBuffer();
		sql
				.append("select tBr.BRBK_ID as BRBK_ID,")
				.append(" \ttBg.BGBK_ATTR as BGBK_ATTR,")
				.append(" \ttBr.ALLOW_DDAF_N as ALLOW_DDAF_N,")
				.append(" \ttBr.ALLOW_DDAF_R as ALLOW_DDAF_R,")
				.append(" \ttBg.ALLOW_DDAF_SD as ALLOW_DDAF_SD, ")
				.append(" \ttBr.ENABLE_DATE as BRBK_ENABLE_DATE, ").append(" \ttBg.ENABLE_DATE as BGBK_ENABLE_DATE, ")
				.append(" \ttBg.BGBK_ID as BGBK_ID").append("  from ")
				.append(this._subAP.getDBSchema().getBankGroupTable(this._subAP)).append(" as tBg ").append("     join ")
				.append(this._subAP.getDBSchema().getBranchBankTable(this._subAP)).append(" as tBr ")
				.append("     on tBr.BGBK_ID = tBg.BGBK_ID")
				.append(" where OPBK_ID = '" + String.valueOf(this._opBkID).replace("'", "''") + "'")
				.append(" order by BRBK_ID");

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
				// Keyed by branch ID, so a later row with the same ID replaces the earlier one.
				this._data.put(attr.brbkID, attr);
			}

		} catch (Exception _ex) {
			// A failure is logged and rethrown, so no empty or partial map is handed out.
			this._logger.logError("查詢 下轄分行屬性 失敗;", _ex);
			throw new IllegalStateException("查詢 下轄分行屬性 失敗", _ex);
		} finally {
			DBAccessTK.closeResultSet(rs);
			DBAccessTK.closeDBTransaction(dbTx);
		}
	}
}
