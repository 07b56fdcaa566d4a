/*
 * Tests whether any R-type row in a table the caller names matches the given values in the P_PSEQ,
 * P_CID, P_PDATE, P_RBANK and P_PSCHD columns. Only rows whose P_STAT is '2' or '0' count.
 * initConnection prepares the statement once, findTxDataR may then be called repeatedly, and
 * releaseConnection closes the statement and the transaction.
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

public class RelateTxDataRFinder {

	private Logger _logger = LoggerFactory.getLogger(RelateTxDataRFinder.class);
	private DBTransaction _dbTx = null;
	private SubAPBase _subAP = null;
	private PreparedStatement _pstmt = null;
	
	public RelateTxDataRFinder(SubAPBase subAP){
		super();
		_subAP = subAP;
	}
	
	public void initConnection(String tableName) throws Exception {
		_dbTx = new DBTransaction(_subAP.getDBSchema().getSchemaName());

		StringBuffer sbSQL = new StringBuffer("");
		// Selecting a constant is enough, because only the presence of a row matters.
		sbSQL.append("select ").append(" '1' ");
		sbSQL.append(" from ").append(tableName).append(" WHERE ");
		sbSQL.append(" P_PSEQ=?");
		sbSQL.append(" and P_CID=?");
		sbSQL.append(" and P_PDATE=?");
		sbSQL.append(" and P_RBANK=?");
		sbSQL.append(" and P_TYPE='R'");
		sbSQL.append(" and P_STAT IN ('2','0')");
		sbSQL.append(" and P_PSCHD=?");
		_logger.logDebug("=============RelateTxDataRFinder=============="+sbSQL.toString());
		_pstmt = _dbTx.getConnection().prepareStatement(sbSQL.toString());
	}

	public void releaseConnection(){
		DBAccessTK.closeStatement(_pstmt);
		DBAccessTK.closeDBTransaction(_dbTx);
	}

	/**
	 * Arguments bind by position, not by name. sCP_DATE goes to P_PDATE, sCP_PBANK to P_RBANK and
	 * sP_SCHD to P_PSCHD. sCP_SEQ is parsed without trimming, so padded, null or non-numeric input
	 * throws NumberFormatException, which is not caught here.
	 */
	public int findTxDataR(String sCP_SEQ, String sCP_CID, String sCP_DATE, String sCP_PBANK, String sP_SCHD){
		_logger.logDebug("sCP_SEQ=============="+sCP_SEQ);
		_logger.logDebug("sCP_CID=============="+sCP_CID);
		_logger.logDebug("sCP_PDATE=============="+sCP_DATE);
		_logger.logDebug("sCP_PBANK=============="+sCP_PBANK);
		_logger.logDebug("sP_SCHD=============="+sP_SCHD);

		ResultSet rs = null;
		// Returns 1 for a match and -1 for no match; an SQL error is rethrown.
		int rCount = -1;
		try {
			
			_pstmt.clearParameters();
			_pstmt.setInt(1, Integer.parseInt(sCP_SEQ));
			_pstmt.setString(2, sCP_CID);
			_pstmt.setString(3, sCP_DATE);
			_pstmt.setString(4, sCP_PBANK);
			_pstmt.setString(5, sP_SCHD);
			rs = _pstmt.executeQuery();
			
			if (rs.next()) {
				rCount = 1;
			}
		} catch (SQLException e) {
			_logger.logError("無法取得明細錄物件", e);
			throw new IllegalStateException("無法取得明細錄物件", e);
		} finally {
			DBAccessTK.closeResultSet(rs);
		}
		return rCount;
	}
}
