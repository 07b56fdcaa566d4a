/*
 * Reads the rows of DDAF_ACH_ORIGINATOR_SD for one ORI_ID and TXID pair through
 * searchUnCachedData, while cacheSize is handed to the cached base class. All database reads reuse
 * one prepared statement on one transaction: initConnection must run before the first read and
 * releaseConnection after the last, and between them the statement is rebound for each key. Each
 * row becomes an OriginatorSDAttr that keeps the row's ids and clearing bank and turns the six
 * DDAF_ALLOW_ flag columns into a set of codes that isAllow checks.
 */
package com.ibm.achr.iofile.ddaf.finder;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.iofile.dda.finder.OriginatorSDAttrKey;
import com.ibm.achr.iofile.finder.AbstractCachedMapDataFinder;
import com.ibm.achr.iofile.tk.DBAccessTK;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 代收發動者 指示往來
 *
 * DDAF_ACH_ORIGINATOR_SD, key: ORI_ID, TXID <br />
 * Lookups share one statement: initConnection before the first, releaseConnection after the last.
 */
public class OriginatorSDFastFinder
	extends AbstractCachedMapDataFinder<OriginatorSDAttrKey, OriginatorSDFastFinder.OriginatorSDAttr[]> {
	/**
	 * Each code is appended to "DDAF_ALLOW_" to name its column, so a new code also needs its
	 * column in the select; otherwise getString throws, and the lookup logs the error and returns
	 * null.
	 */
	private static final String[] ALLOW_CODES = {"A", "D", "O", "M", "H", "E"};

	private Logger _logger = LoggerFactory.getLogger(OriginatorSDFastFinder.class);

	private SubAPBase _subAP = null;
	private DBTransaction _dbTx = null;
	private PreparedStatement _pstmt = null;

	public OriginatorSDFastFinder(SubAPBase subAP, int cacheSize) {
		super(cacheSize);
		_subAP = subAP;
	}

	/**
	 * The transaction and statement stay open until releaseConnection; "distinct" folds rows that
	 * are equal in all nine selected columns.
	 */
	public void initConnection() throws Exception {
		_dbTx = new DBTransaction(_subAP.getDBSchema().getSchemaName());
		StringBuffer buffer = new StringBuffer("");
		buffer.append("select distinct ORI_ID, TXID, ORI_BK_ID, ");
		buffer.append(" DDAF_ALLOW_A, DDAF_ALLOW_D, DDAF_ALLOW_O, DDAF_ALLOW_M, DDAF_ALLOW_H, DDAF_ALLOW_E ");
		buffer.append(" from DDAF_ACH_ORIGINATOR_SD where ORI_ID = ? and TXID = ?");
		_pstmt = _dbTx.getConnection().prepareStatement(buffer.toString());
	}

	/**
	 * An empty array when no row matches; null when the query fails.
	 */
	public OriginatorSDAttr[] searchUnCachedData(OriginatorSDAttrKey key) {
		ResultSet rs = null;
		try {
			// The statement is shared by every lookup, so the previous key's bindings are dropped
			// before the new ones are set.
			_pstmt.clearParameters();
			_pstmt.setString(1, key.lnchrID);
			_pstmt.setString(2, key.txID);
			List<OriginatorSDAttr> list = new ArrayList<OriginatorSDAttr>();
			rs = _pstmt.executeQuery();
			while (rs.next()) {
				OriginatorSDAttr a = new OriginatorSDAttr();
				a.lnchrID = rs.getString("ORI_ID");
				a.txID = rs.getString("TXID");
				a.lnchrBk = rs.getString("ORI_BK_ID");
				for (String code : ALLOW_CODES) {
					// Only an exact "Y" grants a code; "N", a lowercase "y", a blank or NULL do
					// not. Example: a row with DDAF_ALLOW_A = "Y" and the other five "N" gives
					// allowCodes {A}, so isAllow("A") is true and isAllow("D") false.
					if ("Y".equals(rs.getString("DDAF_ALLOW_" + code))) {
						a.allowCodes.add(code);
					}
				}
				list.add(a);
			}
			return list.toArray(new OriginatorSDAttr[list.size()]);
		}
		catch (Exception e) {
			_logger.logError("查詢 代收發動者 失敗;" + key, e);
		}
		finally {
			DBAccessTK.closeResultSet(rs);
		}
		return null;
	}

	/**
	 * Closes the statement before its transaction; after this, initConnection must run again
	 * before another lookup reaches the database.
	 */
	public void releaseConnection() {
		DBAccessTK.closeStatement(_pstmt);
		DBAccessTK.closeDBTransaction(_dbTx);
	}

	public final class OriginatorSDAttr extends OriginatorSDAttrKey {
		/** 發動者清算行 */
		public String lnchrBk;
		/** 發動者權限, 各代號取自其 DDAF_ALLOW_ 欄位 */
		private Set<String> allowCodes = new HashSet<String>();

		/**
		 * Private, so only the enclosing finder builds instances; as a non-static inner class,
		 * each one also holds a reference to that finder.
		 */
		private OriginatorSDAttr() { }

		/**
		 * 是否具備指定代號的發動者權限; unknown or null codes return false.
		 */
		public boolean isAllow(String allowCode) {
			return allowCodes.contains(allowCode);
		}
	}
}
