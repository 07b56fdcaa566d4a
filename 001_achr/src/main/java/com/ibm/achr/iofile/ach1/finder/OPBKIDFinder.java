/*
 * Resolves the operating bank id for a branch id or bank-group id through one prepared statement
 * that stays open between calls. Callers must call initConnection before findPBKID and
 * releaseConnection when done. Each findPBKID call closes only its own result set.
 */
package com.ibm.achr.iofile.ach1.finder;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.iofile.tk.DBAccessTK;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class OPBKIDFinder {
	private Logger _logger = LoggerFactory.getLogger(OPBKIDFinder.class);
	 private DBTransaction _dbTx = null;
	 private SubAPBase _subAP = null;
	 private PreparedStatement _pstmt = null;

	/**
	 * @param subAP
	 */
	public OPBKIDFinder(SubAPBase subAP) {
		_subAP = subAP;
	}

	/**
	 * 初始化 connection
	 *
	 * @throws Exception
	 */
	public void initConnection() throws Exception {
		_dbTx = new DBTransaction(_subAP.getDBSchema().getSchemaName());

		StringBuffer strBuf = new StringBuffer("");

		// The right outer join keeps bank groups that have no branch rows. Such a group matches
		// only when its own id equals the key and it appears as some group's OPBK_ID. A blank
		// OPBK_ID is replaced by the group's own id.
		strBuf.append(" select case OPBK_ID when '' then BANK_GROUP.BGBK_ID else OPBK_ID end as OPBK_ID ")
				.append(" from ACH_BRANCH RIGHT OUTER JOIN BANK_GROUP ON BANK_GROUP.BGBK_ID=ACH_BRANCH.BGBK_ID ")
				.append(" where BRBK_ID=? ")
				.append(" or (BRBK_ID is NULL and BANK_GROUP.BGBK_ID = ? and BANK_GROUP.BGBK_ID in (select distinct OPBK_ID from BANK_GROUP))");

		_pstmt = _dbTx.getConnection().prepareStatement(strBuf.toString());
	}

	/**
	 * 釋放 connection
	 */
	public void releaseConnection() {
		DBAccessTK.closeStatement(_pstmt);
		DBAccessTK.closeDBTransaction(_dbTx);
	}

	/**
	 * 取得OPBKID
	 *
	 * @param sKey
	 * @return
	 */
	public String findPBKID(String sKey) {
    String sBRBK_ID = sKey;
    String sOPBKID ="";
    _logger.logError("sBRBK_ID="+sBRBK_ID);
    ResultSet rs = null;
	try {
		_pstmt.clearParameters();
		_pstmt.setString(1, sBRBK_ID);
		// Both placeholders get the same key, so it can match either as a branch id or as a group
		// id.
		_pstmt.setString(2, sBRBK_ID);
		rs = _pstmt.executeQuery();
		if (rs.next()) {
			sOPBKID = rs.getString("OPBK_ID");
		}
		_logger.logError("sOPBKID="+sOPBKID);
		// Only the first row is used. When there is no row, or the query throws SQLException, the
		// initial empty string is returned.
		return sOPBKID;
	}
	catch(SQLException e) {
		_logger.logError("無法取得操作行代號",e);
		return sOPBKID;
	} finally {
		DBAccessTK.closeResultSet(rs);
	}

	}
}
