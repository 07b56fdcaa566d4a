/*
 * Loads originator permission rows by originator id and transaction id, reusing one prepared
 * statement across lookups. initConnection opens the transaction and prepares the query,
 * searchUnCachedData rebinds and runs it for each key, and releaseConnection closes both, so calls
 * must come in that order. The cached-map base class receives nSetting; this class defines only
 * the per-key search and its row type.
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

public class OriginatorSDFastFinder extends
		AbstractCachedMapDataFinder<OriginatorSDAttrKey, OriginatorSDFastFinder.OriginatorSDAttr[]> {

	private Logger _logger = LoggerFactory
			.getLogger(OriginatorSDFastFinder.class);

	private SubAPBase _subAP = null;
	private DBTransaction _dbTx = null;
	private PreparedStatement _pstmt = null;

	public OriginatorSDFastFinder(SubAPBase subAP, int nSetting) {
		super(nSetting);
		_subAP = subAP;
		initData();
	}

	/**
	 * Empty, so the constructor's initData call preloads nothing.
	 */
	@Override
	public void initData() {}

	public void initConnection() throws Exception {
		_dbTx = new DBTransaction(_subAP.getDBSchema().getSchemaName());

		StringBuffer sb = new StringBuffer("");
		sb.append("select distinct ORI_ID, TXID, ORI_BK_ID, ")
			.append("DDA_ALLOW_A, DDA_ALLOW_D, DDA_ALLOW_O, DDA_ALLOW_H, DDA_ALLOW_E ")
			.append("from ACH_ORIGINATOR_SD ").append("where ORI_ID = ? and TXID = ?");

		this._pstmt = _dbTx.getConnection().prepareStatement(sb.toString());
	}

	public OriginatorSDAttr[] searchUnCachedData(OriginatorSDAttrKey key) {
		ResultSet set = null;
		try {
			// clearParameters drops the previous key's bindings before lnchrID and txID are bound
			// to the two placeholders.
			_pstmt.clearParameters();
			_pstmt.setString(1, key.lnchrID);
			_pstmt.setString(2, key.txID);
			List<OriginatorSDAttr> attrList = new ArrayList<OriginatorSDAttr>();
			set = _pstmt.executeQuery();

			while (set.next()) {
				OriginatorSDAttr attr = new OriginatorSDAttr();
				attr.lnchrID = set.getString("ORI_ID");
				attr.txID = set.getString("TXID");
				attr.lnchrBk = set.getString("ORI_BK_ID");
				// Each flag is true only for the exact value "Y"; null, "N" or "y" give false.
				attr.allowA = "Y".equals(set.getString("DDA_ALLOW_A"));
				attr.allowD = "Y".equals(set.getString("DDA_ALLOW_D"));
				attr.allowO = "Y".equals(set.getString("DDA_ALLOW_O"));
				attr.allowH = "Y".equals(set.getString("DDA_ALLOW_H"));
				attr.allowE = "Y".equals(set.getString("DDA_ALLOW_E"));

				attrList.add(attr);
			}
			// No matching rows gives an empty array, not null. Null is returned only after an
			// exception has been logged with the key.
			return attrList.toArray(new OriginatorSDAttr[attrList.size()]);
		} catch (Exception e) {
			_logger.logError("查詢 代收發動者 失敗;" + key, e);
		} finally {
			// Only the result set is closed per call; the statement stays open for the next key
			// until releaseConnection.
			DBAccessTK.closeResultSet(set);
		}

		return null;
	}

	public void releaseConnection() {
		DBAccessTK.closeStatement(_pstmt);
		DBAccessTK.closeDBTransaction(_dbTx);
	}

	/**
	 * Non-static inner result type that also carries the key fields. The private constructor means
	 * instances come only from this finder, and each holds a reference to the finder that made it.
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
		 * Maps a transaction code to its flag, case-sensitively: "D" returns allowD, while "d",
		 * null or any other code returns false.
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
