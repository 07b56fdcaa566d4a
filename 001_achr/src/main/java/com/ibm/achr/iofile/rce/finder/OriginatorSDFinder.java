/*
 * Runs the same originator permission lookup by originator id and transaction id, but each
 * searchUnCachedData call opens its own DBTransaction, prepares the query, reads all rows and
 * closes everything. No setup or release calls are needed between lookups. Each row becomes an
 * OriginatorSDAttr whose allow flags come from the DDA_ALLOW_* columns.
 */
package com.ibm.achr.iofile.rce.finder;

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

public class OriginatorSDFinder extends AbstractCachedMapDataFinder<OriginatorSDAttrKey, OriginatorSDFinder.OriginatorSDAttr[]> {

	private Logger _logger = LoggerFactory.getLogger(OriginatorSDFinder.class);

	private SubAPBase _subAP = null;

	public OriginatorSDFinder(SubAPBase subAP, int nSetting) {
		super(nSetting);
		_subAP = subAP;
		initData();
	}

	/**
	 * Nothing is preloaded, so the constructor's initData call does no work.
	 */
	@Override
	public void initData() {

	}

	/**
	 * Returns every matching row as an array: an empty array when none match, or null when any
	 * step throws, after the key is logged through its toString.
	 */
	public OriginatorSDAttr[] searchUnCachedData(OriginatorSDAttrKey key) {
		DBTransaction dbTX = null;
		PreparedStatement pstmt = null;
		ResultSet set = null;
		StringBuffer sb = new StringBuffer();

		sb.append("select distinct ORI_ID, TXID, ORI_BK_ID, ");
		sb.append("DDA_ALLOW_A, DDA_ALLOW_D, DDA_ALLOW_O, DDA_ALLOW_H, DDA_ALLOW_E ");
		sb.append("from ACH_ORIGINATOR_SD ");
		sb.append("where ORI_ID = ? AND TXID = ?");

		try {
			List<OriginatorSDAttr> attrList = new ArrayList<OriginatorSDAttr>();
			dbTX = new DBTransaction(_subAP.getDBSchema().getSchemaName());

			pstmt = dbTX.getConnection().prepareStatement(sb.toString());
			pstmt.setString(1, key.lnchrID);
			pstmt.setString(2, key.txID);
			set = pstmt.executeQuery();
			while (set.next()) {
				OriginatorSDAttr attr = new OriginatorSDAttr();
				attr.lnchrID = set.getString("ORI_ID");
				attr.txID = set.getString("TXID");
				attr.lnchrBk = set.getString("ORI_BK_ID");
				// A flag is true only when the column holds exactly "Y"; null or any other text
				// gives false.
				attr.allowA = "Y".equals(set.getString("DDA_ALLOW_A"));
				attr.allowD = "Y".equals(set.getString("DDA_ALLOW_D"));
				attr.allowO = "Y".equals(set.getString("DDA_ALLOW_O"));
				attr.allowH = "Y".equals(set.getString("DDA_ALLOW_H"));
				attr.allowE = "Y".equals(set.getString("DDA_ALLOW_E"));

				attrList.add(attr);
			}
			return attrList.toArray(new OriginatorSDAttr[attrList.size()]);
		} catch (Exception e) {
			_logger.logError("查詢 代收發動者 失敗;" + key, e);
		} finally {
			// Result set, statement and transaction are closed in that order on success and
			// failure alike, after the return value has been built.
			DBAccessTK.closeResultSet(set);
			DBAccessTK.closeStatement(pstmt);
			DBAccessTK.closeDBTransaction(dbTX);
		}

		return null;
	}

	/**
	 * Inner result type carrying the key fields plus bank and flags. Its private constructor
	 * limits creation to this finder.
	 */
	public final class OriginatorSDAttr extends OriginatorSDAttrKey {
		/** 發動者銀行 */
		public String lnchrBk;
		/** 是否允許交易代碼 "A" (DDA_ALLOW_A 為 "Y") */
		public boolean allowA;
		/** 是否允許交易代碼 "D" (DDA_ALLOW_D 為 "Y") */
		public boolean allowD;
		/** 是否允許交易代碼 "O" (DDA_ALLOW_O 為 "Y") */
		public boolean allowO;
		/** 是否允許交易代碼 "H" (DDA_ALLOW_H 為 "Y") */
		public boolean allowH;
		/** 是否允許交易代碼 "E" (DDA_ALLOW_E 為 "Y") */
		public boolean allowE;

		private OriginatorSDAttr() {}

		/**
		 * Case-sensitive code-to-flag lookup; any code other than A, D, O, H or E, including null,
		 * gives false.
		 */
		public boolean isAllow(String transCode) {
			if ("A".equals(transCode))
				return allowA;
			else if ("D".equals(transCode))
				return allowD;
			else if ("O".equals(transCode))
				return allowO;
			else if ("H".equals(transCode))
				return allowH;
			else if ("E".equals(transCode))
				return allowE;
			else
				return false;
		}
	}

}
