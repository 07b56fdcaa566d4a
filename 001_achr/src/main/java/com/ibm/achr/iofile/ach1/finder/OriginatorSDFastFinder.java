/*
 * Looks up, per originator and transaction id, the originating bank and five DDA allow flags in
 * ACH_ORIGINATOR_SD. Results are returned as OriginatorSDAttr arrays through a cached map keyed by
 * OriginatorSDAttrKey. initData loads nothing, so every entry comes from searchUnCachedData, which
 * reuses one prepared statement. initConnection must run before any search, and releaseConnection
 * after the last one.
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
import java.util.ArrayList;
import java.util.List;

public class OriginatorSDFastFinder extends AbstractCachedMapDataFinder<OriginatorSDAttrKey, OriginatorSDFastFinder.OriginatorSDAttr[]> {
	private Logger _logger = LoggerFactory.getLogger(OriginatorSDFastFinder.class);
	private SubAPBase _subAP = null;
	 private DBTransaction _dbTx = null;
	 private PreparedStatement _pstmt = null;

	public OriginatorSDFastFinder(SubAPBase subAP, int cahceSize) {
		super(cahceSize);
		_subAP = subAP;
		initData();
	}

	public void initData() {}

	/**
	 * 請儘量在程式開始執行時，直接呼叫初始化 connection
	 *
	 * @throws Exception
	 */
	public void initConnection() throws Exception {
		_dbTx = new DBTransaction(_subAP.getDBSchema().getSchemaName());
		StringBuffer strBuf = new StringBuffer("");
		strBuf.append("select distinct ORI_ID, TXID, ORI_BK_ID, ")
        .append("DDA_ALLOW_A, DDA_ALLOW_D, DDA_ALLOW_O, DDA_ALLOW_H, DDA_ALLOW_E ")
        .append("from ACH_ORIGINATOR_SD ")
        .append("where ORI_ID = ? and TXID = ?");

		_pstmt = _dbTx.getConnection().prepareStatement(strBuf.toString());
	}

	/**
	 * Returns one element per distinct matching row and an empty array when none match. It returns
	 * null when the query fails, including when initConnection was never called.
	 */
	public OriginatorSDAttr[] searchUnCachedData(OriginatorSDAttrKey key) {
		ResultSet rs = null;
		try {
			// 查詢 ORI_ID, TXID
			_pstmt.clearParameters();
			_pstmt.setString(1, key.lnchrID);
			_pstmt.setString(2, key.txID);

			List<OriginatorSDAttr> attrs = new ArrayList<OriginatorSDAttr>();

			rs = _pstmt.executeQuery();

			while (rs.next()) {
				OriginatorSDAttr attr = new OriginatorSDAttr();
				attr.lnchrID = rs.getString("ORI_ID");
				attr.txID = rs.getString("TXID");
				attr.lnchrBk = rs.getString("ORI_BK_ID");

				// 是否有設定以下欄位
				attr.allowA = "Y".equals(rs.getString("DDA_ALLOW_A"));
				attr.allowD = "Y".equals(rs.getString("DDA_ALLOW_D"));
				attr.allowO = "Y".equals(rs.getString("DDA_ALLOW_O"));
				attr.allowH = "Y".equals(rs.getString("DDA_ALLOW_H"));
				attr.allowE = "Y".equals(rs.getString("DDA_ALLOW_E"));

				attrs.add(attr);
			}

			return attrs.toArray(new OriginatorSDAttr[attrs.size()]);
		} catch (Exception e) {
			_logger.logError("查詢 代收發動者 失敗;" + key, e);
			return null;
		} finally {
			DBAccessTK.closeResultSet(rs);
		}
	}

	/**
	 * 釋放 connection
	 */
	public void releaseConnection() {
		DBAccessTK.closeStatement(_pstmt);
		DBAccessTK.closeDBTransaction(_dbTx);
	}

	/**
	 * A non-static inner class with a private constructor, so only the finder creates instances.
	 * It extends the key, so each result also carries its originator and transaction ids.
	 */
	public final class OriginatorSDAttr extends OriginatorSDAttrKey {
		public String lnchrBk;
		public boolean allowA, allowD, allowO, allowH, allowE;

		private OriginatorSDAttr() {}

		/**
		 * Maps the code letter A, D, O, H or E to its flag; any other value, including null, gives
		 * false.
		 */
		public boolean isAllow(String combDC) {
			if ("A".equals(combDC)) return allowA;
			if ("D".equals(combDC)) return allowD;
			if ("O".equals(combDC)) return allowO;
			if ("H".equals(combDC)) return allowH;
			if ("E".equals(combDC)) return allowE;
			return false;
		}
	}
}
