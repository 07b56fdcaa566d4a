/*
 * Caches, for each originator and transaction ID, a list of head banks, each paired with the
 * earliest ENABLE_DATE across that head bank's branches, keyed in the inherited _data map by
 * toKey. Preloading groups the whole DDAF_ACH_ORIGINATOR_SD and DDAF_ACH_BRANCH join in one query.
 * Otherwise searchUnCachedData runs the same grouping for a single key through the statement
 * prepared by initConnection, and releaseConnection closes that statement and its transaction.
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
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 代收發動者 各總行 最小生效日期
 * 
 * DDAF_ACH_ORIGINATOR_SD, key: ORI_ID, TXID
 *
 */
public class CachedOriginatorAttrFinder extends AbstractCachedMapDataFinder<String, List<CachedOriginatorAttrFinder.Attr>> {
	private Logger _logger = LoggerFactory.getLogger(this.getClass());
	
	private SubAPBase _subAP = null;
	private DBTransaction _dbTx = null;
	private boolean _preloadAllData = false;
	
	private PreparedStatement _pstmt = null;
	
	public CachedOriginatorAttrFinder(SubAPBase subAP, int size, boolean preloadAllData) {
		super(size);
		
		_subAP = subAP;
		_preloadAllData = preloadAllData;
		
		// Runs inside the constructor with its own transaction, independent of initConnection.
		initData();
	}

	public void initData() {
		if (_preloadAllData) {

			// 依 ORI_ID, TXID, BGBK_ID 取最小的生效日期

			StringBuffer buffer = new StringBuffer("");
			buffer.append("select ORI_ID, TXID, tBr.BGBK_ID, ");
			buffer.append("  min(t.ENABLE_DATE) as MIN_ENABLE_DATE ");
			buffer.append(" from DDAF_ACH_ORIGINATOR_SD t ");
			buffer.append(" inner join DDAF_ACH_BRANCH as tBr ");
			buffer.append("    on tBr.BRBK_ID = t.ORI_BK_ID ");
			buffer.append(" group by ORI_ID, TXID, tBr.BGBK_ID ");
			buffer.append("");

			String key = null;
			DBTransaction dbTx = null;
			ResultSet rs = null;

			try {
				dbTx = new DBTransaction(_subAP.getDBSchema().getSchemaName());
				PreparedStatement pstmt = null;
				rs = dbTx.executeQuery(buffer.toString());
				while (rs.next()) {
					// Rows for one originator and transaction collect into one list, one Attr per
					// head bank; e.g. two head banks give a two-entry list under "O1,T1".
					key = toKey(rs.getString("ORI_ID"), rs.getString("TXID"));

					List<Attr> dataList = _data.get(key);
					if (dataList == null) {
						dataList = new ArrayList();
					}

					Attr a = new Attr();
					a.setBgbkID(StringUtils.stripEnd(rs.getString("BGBK_ID"), null));
					// The minimum date is kept as right-trimmed text; no date parsing happens
					// here.
					a.setMinEnableDate(StringUtils.stripEnd(rs.getString("MIN_ENABLE_DATE"), null));

					dataList.add(a);
					// The put matters only when the list was just created; for an existing list it
					// stores the same object again.
					_data.put(key, dataList);
				}
			}
			catch (Exception ex) {
				// A failure stops the load, and the lists built so far stay cached.
				_logger.logError("查詢 代收發動者 失敗;" + key, ex);
			}
			finally {
				DBAccessTK.closeResultSet(rs);
				DBAccessTK.closeDBTransaction(dbTx);
			}
		}
	}

	/**
	 * Must precede searchUnCachedData; the statement stays open until releaseConnection.
	 */
	public void initConnection() throws Exception {
		_dbTx = new DBTransaction(_subAP.getDBSchema().getSchemaName());

		// 依 ORI_ID, TXID, BGBK_ID 取最小的生效日期

		StringBuffer buffer = new StringBuffer("");
		buffer.append("select ORI_ID, TXID, tBr.BGBK_ID, ");
		buffer.append("  min(t.ENABLE_DATE) as MIN_ENABLE_DATE ");
		buffer.append(" from DDAF_ACH_ORIGINATOR_SD t ");
		buffer.append(" inner join DDAF_ACH_BRANCH as tBr ");
		buffer.append("    on tBr.BRBK_ID = t.ORI_BK_ID ");
		buffer.append(" where ORI_ID=? and TXID = ?");
		buffer.append(" group by ORI_ID, TXID, tBr.BGBK_ID ");
		buffer.append("");

		_pstmt = _dbTx.getConnection().prepareStatement(buffer.toString());
	}

	/**
	 * Expects a key from toKey and uses only its first two comma parts; a key without a comma
	 * throws before the try. It returns null both when no row matches and when the query fails, so
	 * the two cases look the same to callers.
	 */
	public List<Attr> searchUnCachedData(String key) {
		String[] args = key.split(",");
		String oriID = args[0];
		String txID = args[1];

		ResultSet rs = null;
		try {
			// _pstmt is shared across calls, so old parameters are cleared before binding.
			_pstmt.clearParameters();
			_pstmt.setString(1, oriID);
			_pstmt.setString(2, txID);
			
			List<Attr> dataList = new ArrayList();

			rs = _pstmt.executeQuery();
			while (rs.next()) {
				Attr a = new Attr();
				a.setBgbkID(StringUtils.stripEnd(rs.getString("BGBK_ID"), null));
				a.setMinEnableDate(StringUtils.stripEnd(rs.getString("MIN_ENABLE_DATE"), null));

				dataList.add(a);
			}

			// An empty result becomes null rather than an empty list.
			if (dataList.size() <= 0) {
				return null;
			}
			
			return dataList;
		}
		catch (Exception ex) {
			_logger.logError("查詢 代收發動者 失敗;" + key, ex);
		}
		finally {
			DBAccessTK.closeResultSet(rs);
		}

		return null;
	}

	public void releaseConnection() {
		DBAccessTK.closeStatement(_pstmt);
		DBAccessTK.closeDBTransaction(_dbTx);
	}

	/**
	 * One head bank and its earliest enable date; the private constructor leaves creation to this
	 * finder.
	 */
	public final class Attr extends OriginatorSDAttrKey {
		private String bgbkID = null;
		private String minEnableDate = null;

		private Attr() { }

		public String getBgbkID() {
			return bgbkID;
		}
		public void setBgbkID(String bgbkID) {
			this.bgbkID = bgbkID;
		}

		public String getMinEnableDate() {
			return minEnableDate;
		}
		public void setMinEnableDate(String minEnableDate) {
			this.minEnableDate = minEnableDate;
		}
	}

	/**
	 * Must build the same string as the two-argument toKey, because both forms address the same
	 * _data entries.
	 */
	public static String toKey(OriginatorSDAttrKey oriAttr) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(StringUtils.stripEnd(oriAttr.lnchrID, null)).append(",");
		buffer.append(StringUtils.stripEnd(oriAttr.txID, null));
		
		return buffer.toString();
	}

	public static String toKey(String lnchrID, String txID) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(StringUtils.stripEnd(lnchrID, null)).append(",");
		buffer.append(StringUtils.stripEnd(txID, null));
		
		return buffer.toString();
	}

}
