/*
 * Maps each bank-group ID to the set of currency codes listed for it in DDAF_BGBK_CURR, on a
 * capacity-bounded cached-map base. initData can preload every group when the constructor's flag
 * asks for it. searchUnCachedData queries one group, stores its set in _data and returns it.
 * isAllowCurrCode asks get for a group's set and tests it for the code.
 */
package com.ibm.achr.iofile.ddaf.finder;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.iofile.finder.AbstractCachedMapDataFinder;
import com.ibm.achr.iofile.tk.DBAccessTK;

import java.sql.ResultSet;
import java.util.HashSet;
import java.util.Set;

public class CachedBgbkCurrFinder extends AbstractCachedMapDataFinder<String, Set<String>> {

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
	public CachedBgbkCurrFinder(SubAPBase subAP, int capacity, boolean initData) {
		super(capacity);
		this._subAP = subAP;
		// With the flag false the map starts empty, and groups are filled only through
		// searchUnCachedData.
		if (initData)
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

		// 查詢所有總行可交易幣別資料
		StringBuffer sql = new StringBuffer();
		sql.append("select BGBK_ID, CURR_CODE from DDAF_BGBK_CURR");

		try {

			dbTx = new DBTransaction(_subAP.getDBSchema().getSchemaName());

			rs = dbTx.executeQuery(sql.toString());
			Set<String> d = null;
			while (rs.next()) {
				String bgbk = rs.getString("BGBK_ID");
				// Rows for the same group add to one set: rows (B1,TWD) and (B1,USD) give B1 ->
				// {TWD, USD}. The put is needed only when a new set was just created.
				d = _data.get(bgbk);
				if (d == null)
					d = new HashSet<String>();
				d.add(rs.getString("CURR_CODE"));
				this._data.put(bgbk, d);
			}

		} catch (Exception _ex) {
			this._logger.logError("查詢 總行可交易幣別資料 失敗;", _ex);
			// Unlike a single-group lookup, a preload failure is only logged: the map keeps
			// whatever rows were added before it, and the constructor completes.
			return;
		} finally {
			DBAccessTK.closeResultSet(rs);
			DBAccessTK.closeDBTransaction(dbTx);
		}
	}

	public Set<String> searchUnCachedData(String key) {

		String bgbkID = key;

		DBTransaction dbTx = null;
		ResultSet rs = null;
		Set<String> d = null;

		// 查詢指定總行可交易幣別資料
		StringBuffer sql = new StringBuffer();
		sql.append("select BGBK_ID, CURR_CODE from DDAF_BGBK_CURR ");
		sql.append(" where BGBK_ID = '" + String.valueOf(bgbkID).replace("'", "''") + "'");

		try {

			dbTx = new DBTransaction(_subAP.getDBSchema().getSchemaName());

			rs = dbTx.executeQuery(sql.toString());

			key = null;
			// An empty set is stored even when no row matches, so a group with no currencies maps
			// to an empty set rather than staying absent.
			d = new HashSet<String>();
			while (rs.next()) {
				d.add(rs.getString("CURR_CODE"));
			}

			_data.put(bgbkID, d);

		} catch (Exception _ex) {
			this._logger.logError("查詢 總行可交易幣別資料 失敗;", _ex);
			// On failure the error is rethrown and nothing is stored for the group.
			throw new IllegalStateException("查詢 總行可交易幣別資料 失敗", _ex);
		} finally {
			DBAccessTK.closeResultSet(rs);
			DBAccessTK.closeDBTransaction(dbTx);
		}

		return d;

	}

	public boolean isAllowCurrCode(String bgbkID, String currCode) {
		Set<String> d = this.get(bgbkID);
		// A null set from get, or a code not in the set, both give false.
		return d != null && d.contains(currCode);
	}

}
