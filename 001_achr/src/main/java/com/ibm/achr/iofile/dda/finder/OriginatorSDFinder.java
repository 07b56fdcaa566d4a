/*
 * Looks up the same ACH_ORIGINATOR_SD permission rows by originator ID and transaction ID. Each
 * lookup opens a fresh DBTransaction and PreparedStatement and closes both in finally, so no setup
 * or release call is needed. Each matching row becomes an OriginatorSDAttr whose isAllow maps a
 * one-letter code to one of six flags.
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
import java.util.ArrayList;
import java.util.List;

public class OriginatorSDFinder
		extends
		AbstractCachedMapDataFinder<OriginatorSDAttrKey, OriginatorSDFinder.OriginatorSDAttr[]> {
	/** Logger */
	private Logger _logger = LoggerFactory.getLogger(OriginatorSDFinder.class);
	private SubAPBase _subAP = null;

	public OriginatorSDFinder(SubAPBase subAP, int cacheSize) {
		super(cacheSize);
		_subAP = subAP;
		initData();
	}

	public void initData() {
	}

	public OriginatorSDAttr[] searchUnCachedData(OriginatorSDAttrKey key) {
		DBTransaction dbTx = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		StringBuffer sbSQL = new StringBuffer();
		sbSQL.append("select distinct ORI_ID, TXID, ORI_BK_ID, ");
		sbSQL.append("DDA_ALLOW_A, DDA_ALLOW_D, DDA_ALLOW_O, DDA_ALLOW_H, DDA_ALLOW_E ");
		sbSQL.append("from ACH_ORIGINATOR_SD ");
		// Both placeholders are bound from the key: first the originator ID, then the transaction
		// ID.
		sbSQL.append("where ORI_ID = ? AND TXID = ?");
		try {
			List al = new ArrayList();
			dbTx = new DBTransaction(_subAP.getDBSchema().getSchemaName());
			pstmt = dbTx.getConnection().prepareStatement(sbSQL.toString());
			pstmt.setString(1, key.lnchrID);
			pstmt.setString(2, key.txID);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				OriginatorSDAttr attr = new OriginatorSDAttr();
				attr.lnchrID = rs.getString("ORI_ID");
				attr.txID = rs.getString("TXID");
				attr.lnchrBk = rs.getString("ORI_BK_ID");
				// Only the exact value "Y" counts as allowed; NULL or any other value gives false.
				attr.allowA = "Y".equals(rs.getString("DDA_ALLOW_A"));
				attr.allowD = "Y".equals(rs.getString("DDA_ALLOW_D"));
				attr.allowO = "Y".equals(rs.getString("DDA_ALLOW_O"));
				attr.allowH = "Y".equals(rs.getString("DDA_ALLOW_H"));
				attr.allowE = "Y".equals(rs.getString("DDA_ALLOW_E"));
				// allowM 沿用 DDA_ALLOW_A
				attr.allowM = "Y".equals(rs.getString("DDA_ALLOW_A"));
				al.add(attr);
			}
			// No rows gives an empty array; any exception is logged and the method falls through
			// to return null.
			return (OriginatorSDAttr[]) al.toArray(new OriginatorSDAttr[al
					.size()]);
		} catch (Exception e) {
			_logger.logError("查詢 代收發動者 失敗;" + key, e);
		} finally {
			// Resources are closed in reverse order of opening: result set, then statement, then
			// transaction.
			DBAccessTK.closeResultSet(rs);
			DBAccessTK.closeStatement(pstmt);
			DBAccessTK.closeDBTransaction(dbTx);
		}
		return null;
	}

	final public class OriginatorSDAttr extends OriginatorSDAttrKey {

		private OriginatorSDAttr() {
		}

		public String lnchrBk;
		/**
		 * The five column flags are public here, while allowM can only be read through isAllow.
		 */
		public boolean allowA;
		public boolean allowD;
		public boolean allowO;
		public boolean allowH;
		public boolean allowE;
		private boolean allowM;

		/**
		 * 是否具備指定代號的發動者權限(是否啟用)
		 * 
		 * @param allowCode
		 **/
		public boolean isAllow(String allowCode) {
			if ("A".equals(allowCode)) {
				return allowA;
			}
			if ("D".equals(allowCode)) {
				return allowD;
			}
			if ("O".equals(allowCode)) {
				return allowO;
			}
			if ("H".equals(allowCode)) {
				return allowH;
			}
			if ("E".equals(allowCode)) {
				return allowE;
			}
			if ("M".equals(allowCode)) {
				return allowM;
			}
			// Unknown or null codes give false; "M" returns the copy of DDA_ALLOW_A taken when the
			// row was read.
			return false;
		}
	} /* end of class OriginatorSDAttr */
}
