/*
 * Checks whether an R-type row exists in a table the caller names, matching on sequence, P_CID,
 * P_TDATE, P_PBANK and P_SCHD. It uses one prepared statement that serves many calls.
 * initConnection must run before findTxDataRByKey, and releaseConnection closes the statement and
 * then the transaction.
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

public class RelateTxDataRByKeyFinder {

	private Logger _logger = LoggerFactory.getLogger(RelateTxDataNFinder.class);
	private DBTransaction _dbTx = null;
	private SubAPBase _subAP = null;
	private PreparedStatement _pstmt = null;
	
	public RelateTxDataRByKeyFinder(SubAPBase subAP){
		super();
		_subAP = subAP;
	}
	
	public void initConnection(String tableName) throws Exception {
		_dbTx = new DBTransaction(_subAP.getDBSchema().getSchemaName());
		_logger.logDebug("tableName="+tableName);

		StringBuffer sbSQL = new StringBuffer("");
		sbSQL.append("select ");
		// P_TDATE and P_SCHD are selected but never read, because the query is used only to test
		// whether a row exists.
		sbSQL.append(" P_TDATE, P_SCHD ");
		sbSQL.append(" from ").append(tableName);
		sbSQL.append(" where P_SEQ=?");
		sbSQL.append(" and P_CID=?");
		sbSQL.append(" and P_TDATE=?");
		sbSQL.append(" and P_PBANK=?");
		sbSQL.append(" and P_TYPE='R'");
		sbSQL.append(" and P_SCHD=?");
		_pstmt = _dbTx.getConnection().prepareStatement(sbSQL.toString());
	}

	public void releaseConnection(){
		DBAccessTK.closeStatement(_pstmt);
		DBAccessTK.closeDBTransaction(_dbTx);
	}

	/**
	 * sCP_SEQ is trimmed before parsing, so " 12 " binds as 12. A null or non-numeric value still
	 * throws NumberFormatException out of this method.
	 */
	public int findTxDataRByKey(String sCP_SEQ, String sCP_CID, String sCP_DATE, String sCP_PBANK, String sP_SCHD){

		ResultSet rs = null;
		// 1 means at least one matching row; -1 means no match. An SQL error is rethrown.
		int rCount = -1;
		try {
			
			_pstmt.clearParameters();
			_pstmt.setInt(1, Integer.parseInt(sCP_SEQ.trim()) );
			_pstmt.setString(2, sCP_CID);
			_pstmt.setString(3, sCP_DATE);
			_pstmt.setString(4, sCP_PBANK);
			_pstmt.setString(5, sP_SCHD);
			_logger.logDebug("============findTxDataRKey==================");
			_logger.logDebug("sCP_SEQ="+Integer.parseInt(sCP_SEQ.trim()));
			_logger.logDebug("sCP_CID="+sCP_CID);
			_logger.logDebug("sCP_DATE="+sCP_DATE);
			_logger.logDebug("sCP_PBANK="+sCP_PBANK);
			_logger.logDebug("sP_SCHD="+sP_SCHD);
			rs = _pstmt.executeQuery();
			if (rs.next()) {
				rCount = 1;
			}
		} catch (SQLException e) {
			_logger.logError("無法取得明細錄物件", e);
			throw new IllegalStateException("無法取得明細錄物件", e);
		} finally {
			// The statement is kept open for later calls; only this call's result set is closed.
			DBAccessTK.closeResultSet(rs);
		}
		return rCount;
	}
}
