/*
 * Caches, per bank-group ID, the set of BIC codes found on that group's branch rows and on the
 * group's own row. Nothing is preloaded, because initData is empty. Each set is built on request
 * by searchUnCachedData. isValidBicCode trims the code the same way and checks it against the set
 * that get returns.
 */
package com.ibm.achr.iofile.ddaf.finder;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.common.primitive.NullTK;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.iofile.finder.AbstractCachedMapDataFinder;
import com.ibm.achr.iofile.tk.DBAccessTK;

import java.sql.ResultSet;
import java.util.HashSet;
import java.util.Set;

public class CachedBicCodeFinder extends AbstractCachedMapDataFinder<String, Set<String>> {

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
	public CachedBicCodeFinder(SubAPBase subAP, int capacity) {
		super(capacity);
		this._subAP = subAP;
		// Does nothing here, since initData has an empty body.
		initData();
	}

	/**
	 * 初始化方法,不預先載入資料,於查詢時才逐筆載入
	 * 
	 */
	@Override
	public void initData() {
	}

	public Set<String> searchUnCachedData(String key) {

		// The key is compared with BGBK_ID in both halves of the union.
		String brbk = key;

		Set<String> bicCodeS = new HashSet<String>();

		DBTransaction dbTx = null;
		ResultSet rs = null;

		StringBuffer sql = new StringBuffer();
		// DISTINCT applies within each select and UNION ALL keeps repeats across the two, but the
		// Set below collapses them.
		sql
				.append("select distinct BIC_CODE ")
				.append("  from ")
				.append(this._subAP.getDBSchema().getBranchBankTable(this._subAP))
				.append(" ")
				.append(" where BGBK_ID = '" + String.valueOf(brbk).replace("'", "''") + "' ")
				.append("   and BIC_CODE is not null ")
				.append("union all ")
				.append("select distinct BIC_CODE ")
				.append("  from ")
				.append(this._subAP.getDBSchema().getBankGroupTable(this._subAP))
				.append(" ")
				.append(" where BGBK_ID = '" + String.valueOf(brbk).replace("'", "''") + "' ")
				.append("   and BIC_CODE is not null ")
				.append("");

		try {

			key = null;

			dbTx = new DBTransaction(_subAP.getDBSchema().getSchemaName());

			rs = dbTx.executeQuery(sql.toString());

			while (rs.next()) {

				// A null column becomes an empty string via NullTK.checkNull. The value then goes
				// through the same StringTK.stripEnd call as isValidBicCode, so stored and
				// looked-up codes are trimmed alike.
				String bicCode = NullTK.checkNull(rs.getString("BIC_CODE"), "");
				bicCode = StringTK.stripEnd(bicCode, null);

				// Values left empty after trimming are skipped.
				if (false == "".equals(bicCode))
					bicCodeS.add(bicCode);
			}

		} catch (Exception _ex) {
			this._logger.logError("查詢 委繳戶BIC代碼資料 失敗;", _ex);
			// On failure the query error is raised, so no incomplete set is returned.
			throw new RuntimeException("查詢 委繳戶BIC代碼資料 失敗", _ex);
		} finally {
			DBAccessTK.closeResultSet(rs);
			DBAccessTK.closeDBTransaction(dbTx);
		}
		// This method only returns the set and does not put it into _data itself.
		return bicCodeS;
	}

	public boolean isValidBicCode(String brbk, String bicCode) {

		bicCode = StringTK.stripEnd(bicCode, null);

		// Only the code is trimmed; the group key is used as given.
		Set<String> s = this.get(brbk);

		return s.contains(bicCode);
	}

}
