/*
 * Finds the operating-bank id for a branch id using one prepared statement that lives between
 * initConnection and releaseConnection. initConnection must run before findPBKID, because it
 * creates the DBTransaction and prepares _pstmt; releaseConnection closes both after the last
 * lookup.
 */
package com.ibm.achr.iofile.rce.finder;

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

	public OPBKIDFinder(SubAPBase subAP) {
		_subAP = subAP;
	}

	public void initConnection() throws Exception {
		_dbTx = new DBTransaction(_subAP.getDBSchema().getSchemaName());
		StringBuffer sb = new StringBuffer("");
		// The right outer join keeps bank groups that have no branch row. An id matches either as
		// a branch id, or as a bank-group id with no branch row that also appears as some OPBK_ID.
		// An empty OPBK_ID falls back to BGBK_ID.
		sb.append(" select case OPBK_ID when '' then BANK_GROUP.BGBK_ID else OPBK_ID end as OPBK_ID ")
				.append(" from RCE_BRANCH RIGHT OUTER JOIN BANK_GROUP ON BANK_GROUP.BGBK_ID=RCE_BRANCH.BGBK_ID ")
				.append(" where BRBK_ID=? ").append( // branchId
						" or (BRBK_ID is NULL and BANK_GROUP.BGBK_ID = ? "
								+ "and BANK_GROUP.BGBK_ID in (select distinct OPBK_ID from BANK_GROUP))");

		_pstmt = _dbTx.getConnection().prepareStatement(sb.toString());
	}

	public void releaseConnection() {
		DBAccessTK.closeStatement(_pstmt);
		DBAccessTK.closeDBTransaction(_dbTx);
	}

	public String findPBKID(String branchId) {
		ResultSet set = null;
		String operateBankID = "";
		try {
			// The same branchId fills both placeholders, so "B1" is tried first as BRBK_ID and
			// then as a branchless BGBK_ID.
			_pstmt.clearParameters();
			_pstmt.setString(1, branchId);
			_pstmt.setString(2, branchId);
			set = _pstmt.executeQuery();
			// Only the first row is read. With no row, or after a logged SQLException, the empty
			// string set above is returned.
			if (set.next()) {
				operateBankID = set.getString("OPBK_ID");
			}
		} catch (SQLException e) {
			_logger.logError("無法取得操作行代號", e);
		} finally {
			DBAccessTK.closeResultSet(set);
		}
		return operateBankID;
	}

}
