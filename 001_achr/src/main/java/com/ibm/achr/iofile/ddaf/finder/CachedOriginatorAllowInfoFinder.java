/*
 * Answers, for each originator, transaction and originating bank, which of the six ICH codes A, D,
 * O, M, H and E are allowed. Results are cached as Attr objects in the inherited _data map under
 * comma-joined keys from toKey. With preloading on, the constructor fills the cache from a join of
 * DDAF_ACH_ORIGINATOR_SD and DDAF_ACH_BRANCH, taking each row's head-bank ID from the supplied
 * CachedBranchAttrFinder. initConnection must run before searchUnCachedData, which uses the
 * statement it prepares. releaseConnection closes that statement and its transaction.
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

import org.apache.commons.lang.StringUtils;

/**
 * 代收發動者 各 ICH 是否允許
 *
 * DDAF_ACH_ORIGINATOR_SD, key: ORI_ID, TXID, ORI_BK_ID <br />
 * DDAF_ACH_BRANCH,        key: BRBK_ID <br />
 */
public class CachedOriginatorAllowInfoFinder extends AbstractCachedMapDataFinder<String, CachedOriginatorAllowInfoFinder.Attr> {
	private Logger _logger = LoggerFactory.getLogger(this.getClass());

	private SubAPBase _subAP = null;
	private DBTransaction _dbTx = null;
	/**
	 * When true, the constructor loads every joined row into the cache at once; when false the
	 * cache starts empty and is filled only through searchUnCachedData.
	 */
	private boolean _preloadAllData = false;

	/**
	 * Prepared by initConnection for the exact-bank lookup in step 2 of searchUnCachedData; it
	 * stays null until then.
	 */
	private PreparedStatement _pstmt = null;

	/**
	 * Maps an originating bank ID to its branch attributes; initData reads bgbkID from it to build
	 * each preloaded key.
	 */
	private CachedBranchAttrFinder _brbkAttrFinder = null;

	public CachedOriginatorAllowInfoFinder(SubAPBase subAP, int size, boolean preloadAllData, CachedBranchAttrFinder finder) {
		super(size);

		_subAP = subAP;
		_preloadAllData = preloadAllData;

		_brbkAttrFinder = finder;

		// Runs inside the constructor, so subAP, the preload flag and the branch finder must
		// already be assigned above; it opens its own transaction and does not need
		// initConnection.
		initData();
	}

	public void initData() {
		if (_preloadAllData) {
			StringBuffer buffer = new StringBuffer("");
			buffer.append("select ORI_ID, TXID, ORI_BK_ID, tBr.BGBK_ID, ");
			buffer.append(" DDAF_ALLOW_A, DDAF_ALLOW_D, DDAF_ALLOW_O, DDAF_ALLOW_M, DDAF_ALLOW_H, DDAF_ALLOW_E ");
			buffer.append(" from DDAF_ACH_ORIGINATOR_SD t ");
			buffer.append(" inner join DDAF_ACH_BRANCH as tBr ");
			buffer.append("    on tBr.BRBK_ID = t.ORI_BK_ID ");
			buffer.append("");


			String key = null;
			String branchID = null;
			String currCode = null;
			String isICHChk = null;
			DBTransaction dbTx = null;
			ResultSet rs = null;

			try {
				dbTx = new DBTransaction(_subAP.getDBSchema().getSchemaName());
				rs = dbTx.executeQuery(buffer.toString());
				while (rs.next()) {
					String oriBKID = rs.getString("ORI_BK_ID");
					// The head-bank part of the key comes from the branch finder, not from the
					// selected tBr.BGBK_ID column; when the finder has no entry the part is empty,
					// e.g. key "O1,T1,,B1".
					BranchBankAttr attr = _brbkAttrFinder.get(oriBKID);

					String bgbkID = attr != null ? attr.bgbkID : "";

					key = toKey(rs.getString("ORI_ID"), rs.getString("TXID"), bgbkID, oriBKID);

					Attr a = new Attr();

					// Only an exact "Y" counts as allowed; null, "N" or a padded value such as "Y
					// " all give false.
					a.allowA = "Y".equals(rs.getString("DDAF_ALLOW_A"));
					a.allowD = "Y".equals(rs.getString("DDAF_ALLOW_D"));
					a.allowO = "Y".equals(rs.getString("DDAF_ALLOW_O"));
					a.allowH = "Y".equals(rs.getString("DDAF_ALLOW_H"));
					a.allowE = "Y".equals(rs.getString("DDAF_ALLOW_E"));
					a.allowM = "Y".equals(rs.getString("DDAF_ALLOW_M"));

					// A later row that builds the same key replaces the earlier entry.
					_data.put(key, a);
				}
			}
			catch (Exception ex) {
				// A failure stops the load; rows read before it stay cached, and the logged key is
				// the last one built.
				_logger.logError("查詢 代收發動者 失敗;" + key, ex);
			}
			finally {
				DBAccessTK.closeResultSet(rs);
				DBAccessTK.closeDBTransaction(dbTx);
			}
		}
	}

	/**
	 * Must be called before searchUnCachedData; the transaction and statement opened here stay
	 * open until releaseConnection.
	 */
	public void initConnection() throws Exception {
		_dbTx = new DBTransaction(_subAP.getDBSchema().getSchemaName());

		StringBuffer buffer = new StringBuffer("");
		buffer.append("select ORI_ID, TXID, ORI_BK_ID, tBr.BGBK_ID, ");
		buffer.append(" DDAF_ALLOW_A, DDAF_ALLOW_D, DDAF_ALLOW_O, DDAF_ALLOW_M, DDAF_ALLOW_H, DDAF_ALLOW_E ");
		buffer.append(" from DDAF_ACH_ORIGINATOR_SD t ");
		buffer.append(" inner join DDAF_ACH_BRANCH as tBr ");
		buffer.append("    on tBr.BRBK_ID = t.ORI_BK_ID ");
		buffer.append(" where ORI_ID=? and TXID = ? and ORI_BK_ID = ? ");
		buffer.append("");

		_pstmt = _dbTx.getConnection().prepareStatement(buffer.toString());
	}

	/**
	 * Resolves a cache miss for a key of the form oriID,txID,bgbkID,bkID as built by toKey, and
	 * returns null when neither query matches or a query fails. A key with fewer than four
	 * non-empty trailing parts, e.g. "O1,T1,G1," (split drops the trailing empty part), throws
	 * ArrayIndexOutOfBoundsException before the try.
	 */
	public Attr searchUnCachedData(String key) {
		_logger.logDebug("searchUnCachedData:" + key);

		/*
		 * key = oriID,txID,bgbkID,bkID <br />
		 * 
		 *  1. 先用 oriID + txID + bgbkID + "---" 找 cache
		 *  2. 再用 oriID + txID + bkID 查 DB
		 *  3. 再用 oriID + txID + bgbkID 查 DB, 結果以 1 的 key 放入 cache
		 */
		String[] args = key.split(",");
		String oriID = args[0];
		String txID = args[1];
		String bgbkID = args[2];
		String bkID = args[3];
		String pcode = "---";

		// Head-bank fallback key: O1,T1,G1,B1 becomes O1,T1,G1,---, so every branch under one head
		// bank shares the entry that step 3 stores.
		String searchBgbkKey = toKey(oriID, txID, bgbkID, pcode);

		// step 1
		if (_data.containsKey(searchBgbkKey)) {
			return _data.get(searchBgbkKey);
		}
		
		// step 2
		ResultSet rs = null;
		try {
			// _pstmt is reused across calls, so parameters from the previous lookup are cleared
			// first.
			_pstmt.clearParameters();
			_pstmt.setString(1, oriID);
			_pstmt.setString(2, txID);
			_pstmt.setString(3, bkID);
			
			rs = _pstmt.executeQuery();
			// Only the first matching row is read, and this result is returned without being put
			// into _data here.
			if (rs.next()) {
				Attr a = new Attr();
				
				a.allowA = "Y".equals(rs.getString("DDAF_ALLOW_A"));
				a.allowD = "Y".equals(rs.getString("DDAF_ALLOW_D"));
				a.allowO = "Y".equals(rs.getString("DDAF_ALLOW_O"));
				a.allowH = "Y".equals(rs.getString("DDAF_ALLOW_H"));
				a.allowE = "Y".equals(rs.getString("DDAF_ALLOW_E"));
				a.allowM = "Y".equals(rs.getString("DDAF_ALLOW_M"));
				
				return a;
			}
			
			// step 3
			StringBuffer buffer = new StringBuffer("");
			buffer.append("select ORI_ID, TXID, ORI_BK_ID, tBr.BGBK_ID, ");
			buffer.append(" DDAF_ALLOW_A, DDAF_ALLOW_D, DDAF_ALLOW_O, DDAF_ALLOW_M, DDAF_ALLOW_H, DDAF_ALLOW_E ");
			buffer.append(" from DDAF_ACH_ORIGINATOR_SD t ");
			buffer.append(" inner join DDAF_ACH_BRANCH as tBr ");
			buffer.append("    on tBr.BRBK_ID = t.ORI_BK_ID ");
			buffer.append("   and tBr.BGBK_ID = ? ");
			buffer.append(" where ORI_ID=? ");
			buffer.append("   and TXID = ? ");
			buffer.append("");
			
			DBTransaction dbTx = null;
			PreparedStatement pstmt2 = null;
			ResultSet rs2 = null;
			
			try {
				dbTx = new DBTransaction(_subAP.getDBSchema().getSchemaName());
				pstmt2 = dbTx.getConnection().prepareStatement(buffer.toString());
				pstmt2.setString(1, bgbkID);
				pstmt2.setString(2, oriID);
				pstmt2.setString(3, txID);
				rs2 = pstmt2.executeQuery();
				// The query has no ORDER BY, so with several branches under the head bank,
				// whichever row the database returns first decides the cached flags.
				if (rs2.next()) {
					Attr a = new Attr();
					
					a.allowA = "Y".equals(rs2.getString("DDAF_ALLOW_A"));
					a.allowD = "Y".equals(rs2.getString("DDAF_ALLOW_D"));
					a.allowO = "Y".equals(rs2.getString("DDAF_ALLOW_O"));
					a.allowH = "Y".equals(rs2.getString("DDAF_ALLOW_H"));
					a.allowE = "Y".equals(rs2.getString("DDAF_ALLOW_E"));
					a.allowM = "Y".equals(rs2.getString("DDAF_ALLOW_M"));
					
					// Stored under the --- key so later lookups for other branches of the same
					// head bank stop at step 1.
					_data.put(searchBgbkKey, a);
					
					return a;
				}
			}
			catch (Exception ex) {
				// Errors in step 3 are logged here and fall through to the outer finally and the
				// final null return.
				_logger.logError("查詢 代收發動者屬性 失敗;" + key, ex);
			}
			finally {
				DBAccessTK.closeResultSet(rs2);
				DBAccessTK.closeStatement(pstmt2);
				DBAccessTK.closeDBTransaction(dbTx);
			}
		}
		catch (Exception ex) {
			_logger.logError("查詢 代收發動者 失敗;" + key, ex);
		}
		finally {
			// Closes only the step 2 result set; _pstmt itself stays open for the next call.
			DBAccessTK.closeResultSet(rs);
		}
		
		return null;
	}

	/**
	 * Closes what initConnection opened; searchUnCachedData would fail after this until
	 * initConnection is called again.
	 */
	public void releaseConnection() {
		DBAccessTK.closeStatement(_pstmt);
		DBAccessTK.closeDBTransaction(_dbTx);
	}

	/**
	 * Holds the allow flags for one originator entry; the private constructor means only this
	 * finder creates instances.
	 */
	public final class Attr extends OriginatorSDAttrKey {
		private boolean allowA, allowD, allowO, allowH, allowE, allowM;

		private Attr() { }

		/**
		 * Maps an ICH code to its flag; null or any code other than A, D, O, H, E and M returns
		 * false.
		 */
		public boolean isAllow(String ichID) {
			if ("A".equals(ichID)) {
				return this.allowA;
			}
			else if ("D".equals(ichID)) {
				return this.allowD;
			}
			else if ("O".equals(ichID)) {
				return this.allowO;
			}
			else if ("H".equals(ichID)) {
				return this.allowH;
			}
			else if ("E".equals(ichID)) {
				return this.allowE;
			}
			else if ("M".equals(ichID)) {
				return this.allowM;
			}

			return false;
		}
	}

	/**
	 * Joins the four parts with commas after trimming trailing whitespace; a null part is appended
	 * as the text "null", because stripEnd returns null for null.
	 */
	public static String toKey(String oriID, String txID, String branchID, String bkID) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(StringUtils.stripEnd(oriID, null)).append(",");
		buffer.append(StringUtils.stripEnd(txID, null)).append(",");
		buffer.append(StringUtils.stripEnd(branchID, null)).append(",");
		buffer.append(StringUtils.stripEnd(bkID, null));

		return buffer.toString();
	}

}
