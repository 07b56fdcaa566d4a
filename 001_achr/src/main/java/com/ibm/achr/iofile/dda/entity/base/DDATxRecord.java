/*
 * Loads one transfer-detail row for a batch sequence, CID, date and paying bank from table
 * DDA_TXDATA_N or DDA_TXDATA_R and exposes its fourteen columns through the IDDATxRecord getters.
 * The public finders fix the type letter and hand off to findTxData, which builds the SQL, runs it
 * in a short-lived DBTransaction and copies the first row into a new instance. Records are filled
 * only there and have no setters, so each is a read-only snapshot of the row.
 */
package com.ibm.achr.iofile.dda.entity.base;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.database.core.SQLCoreException;
import com.ibm.achr.iofile.tk.DBAccessTK;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 中轉交易明細
 *
 */
@Deprecated
public class DDATxRecord implements IDDATxRecord {

	private static Logger _logger = LoggerFactory.getLogger(DDATxRecord.class);

	/**
	 * Each field holds one column copied in findTxData; it stays null when the column value is SQL
	 * NULL.
	 */
	protected String _sCP_ADMARK = null;
	protected String _sCP_CID = null;
	protected String _sCP_DATE = null;
	protected String _sCP_FILLER = null;
	protected String _sCP_NOTE = null;
	protected String _sCP_PBANK = null;
	protected String _sCP_RBANK = null;
	protected String _sCP_RCLNO = null;
	protected String _sCP_RCODE = null;
	protected String _sCP_RID = null;
	protected String _sCP_SEQ = null;
	protected String _sCP_TIX = null;
	protected String _sCP_TYPE = null;
	protected String _sCP_USERNO = null;
	
	/**
	 * Looks up the N-type row: the letter picks table DDA_TXDATA_N and is also required in
	 * CP_TYPE.
	 */
	public static DDATxRecord findTxDataN(SubAPBase subAPBase, String cp_seq, String cp_cid, String cp_date, String cp_pbank) {
		return findTxData(subAPBase, cp_seq, cp_cid, cp_date, cp_pbank, "N");
	}
	
	/**
	 * Same lookup for type R, against DDA_TXDATA_R.
	 */
	public static DDATxRecord findTxDataR(SubAPBase subAPBase, String cp_seq, String cp_cid, String cp_date, String cp_pbank) {
		return findTxData(subAPBase, cp_seq, cp_cid, cp_date, cp_pbank, "R");
	}

	/**
	 * 將字串中的單引號跳脫，避免 SQL 字串常值被截斷
	 */
	private static String escapeSql(String value) {
		// Doubling quotes keeps a value like O'B inside its literal as 'O''B'; a null argument
		// comes back null, and StringBuffer then appends the text null.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Returns the first matching row as a new record, or null when nothing matches or the query
	 * throws; callers cannot tell those two nulls apart.
	 */
	private static DDATxRecord findTxData(SubAPBase subAPBase, String cp_seq, String cp_cid, String cp_date, String cp_pbank, String cp_type) {
		StringBuffer sql = new StringBuffer("");
		// cp_type is appended without escaping; it only ever comes from the two finders as N or R.
		sql.append("select * ")
		    .append("from DDA_TXDATA_").append(cp_type).append(" ")
		    .append("where CP_SEQ='").append(escapeSql(cp_seq)).append("' ")
		    .append(" and CP_CID='").append(escapeSql(cp_cid)).append("' ")
		    .append(" and CP_DATE='").append(escapeSql(cp_date)).append("' ")
		    .append(" and CP_PBANK='").append(escapeSql(cp_pbank)).append("' ")
		    .append(" and CP_TYPE='").append(cp_type).append("'");
		
		DBTransaction dbTx = null;
		ResultSet rs = null;
		try {
			dbTx = new DBTransaction(subAPBase.getDBSchema().getSchemaName());
			rs = dbTx.executeQuery(sql.toString());
			
			if (!rs.next()) {
				return null;
			}
			
			DDATxRecord record = new DDATxRecord();
			record._sCP_ADMARK = rs.getString("CP_ADMARK");
			record._sCP_CID = rs.getString("CP_CID");
			record._sCP_DATE = rs.getString("CP_DATE");
			record._sCP_FILLER = rs.getString("CP_FILLER");
			record._sCP_NOTE = rs.getString("CP_NOTE");
			record._sCP_PBANK = rs.getString("CP_PBANK");
			record._sCP_RBANK = rs.getString("CP_RBANK");
			record._sCP_RCLNO = rs.getString("CP_RCLNO");
			record._sCP_RCODE = rs.getString("CP_RCODE");
			record._sCP_RID = rs.getString("CP_RID");
			record._sCP_SEQ = rs.getString("CP_SEQ");
			record._sCP_TIX = rs.getString("CP_TIX");
			record._sCP_TYPE = rs.getString("CP_TYPE");
			record._sCP_USERNO = rs.getString("CP_USERNO");
			return record;

		} catch (SQLCoreException ex) {
			_logger.logError("無法取得明細錄物件", ex);
		} catch (SQLException ex) {
			_logger.logError("無法取得明細錄物件", ex);
		} finally {
			// Runs on every exit, including the early returns, so the result set and transaction
			// are closed only after the row has been copied.
			DBAccessTK.closeResultSet(rs);
			DBAccessTK.closeDBTransaction(dbTx);
		}
		
		return null;
	}
	
	
	@Override
	public String getCP_ADMARK() {
		return _sCP_ADMARK;
	}

	@Override
	public String getCP_CID() {
		return _sCP_CID;
	}

	@Override
	public String getCP_DATE() {
		return _sCP_DATE;
	}

	@Override
	public String getCP_FILLER() {
		return _sCP_FILLER;
	}

	@Override
	public String getCP_NOTE() {
		return _sCP_NOTE;
	}

	@Override
	public String getCP_PBANK() {
		return _sCP_PBANK;
	}

	@Override
	public String getCP_RBANK() {
		return _sCP_RBANK;
	}

	@Override
	public String getCP_RCLNO() {
		return _sCP_RCLNO;
	}

	@Override
	public String getCP_RCODE() {
		return _sCP_RCODE;
	}

	@Override
	public String getCP_RID() {
		return _sCP_RID;
	}

	@Override
	public String getCP_SEQ() {
		return _sCP_SEQ;
	}

	@Override
	public String getCP_TIX() {
		return _sCP_TIX;
	}

	@Override
	public String getCP_TYPE() {
		return _sCP_TYPE;
	}

	@Override
	public String getCP_USERNO() {
		return _sCP_USERNO;
	}
}
