/*
 * Looks up one N-type transaction row in a table the caller names, reusing a single prepared
 * statement held in a field. Calls run in order: initConnection opens the transaction and prepares
 * the query, findTxDataN may then be called any number of times, and releaseConnection closes the
 * statement and then the transaction. All lookups share that one statement and connection.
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

public class RelateTxDataNFinder {

	private Logger _logger = LoggerFactory.getLogger(RelateTxDataNFinder.class);
	private DBTransaction _dbTx = null;
	private SubAPBase _subAP = null;
	private PreparedStatement _pstmt = null;
	
	public RelateTxDataNFinder(SubAPBase subAP){
		super();
		_subAP = subAP;
	}
	
	/**
	 * tableName becomes part of the SQL text rather than a bound parameter, so every lookup on
	 * this instance goes to the table given here. Only the five values in the WHERE clause are
	 * bound per call.
	 */
	public void initConnection(String tableName) throws Exception {
		_dbTx = new DBTransaction(_subAP.getDBSchema().getSchemaName());
		_logger.logDebug("tableName="+tableName);

		StringBuffer sbSQL = new StringBuffer("");
		sbSQL.append("select ");
		sbSQL.append(" P_TDATE,P_AMT, P_RCLNO, P_PCLNO, P_CID, P_PID, ");
		sbSQL.append(" P_CNO, P_NOTE, P_TYPE, P_TXID, P_PBANK, P_RBANK, ");
		sbSQL.append(" P_SID, P_FILLER, P_STAT ");
		sbSQL.append(" from ").append(tableName);
		sbSQL.append(" where P_SEQ=?");
		sbSQL.append(" and P_CID=?");
		sbSQL.append(" and P_TDATE=?");
		sbSQL.append(" and P_PBANK=?");
		sbSQL.append(" and P_TYPE='N'");
		sbSQL.append(" and P_SCHD=?");
		_logger.logDebug("RelateTxDataNFinder SQL ="+sbSQL.toString());
		_pstmt = _dbTx.getConnection().prepareStatement(sbSQL.toString());
	}

	public void releaseConnection(){
		DBAccessTK.closeStatement(_pstmt);
		DBAccessTK.closeDBTransaction(_dbTx);
	}

	/**
	 * Returns the first matching row as a TxDataNAttr, or null when nothing matches, and needs
	 * initConnection to have run first. sCP_SEQ is parsed to an int without trimming, so a null,
	 * padded or non-numeric value throws NumberFormatException, which is not caught here. An
	 * SQLException is logged and rethrown as IllegalStateException.
	 */
	public TxDataNAttr findTxDataN(String sCP_SEQ, String sCP_CID, String sCP_DATE, String sCP_PBANK, String sP_SCHD){

		ResultSet rs = null;

		try {
			
			_pstmt.clearParameters();
			_pstmt.setInt(1, Integer.parseInt(sCP_SEQ));
			_pstmt.setString(2, sCP_CID);
			_pstmt.setString(3, sCP_DATE);
			_pstmt.setString(4, sCP_PBANK);
			_pstmt.setString(5, sP_SCHD);
			_logger.logDebug("============findTxDataN==================");
			_logger.logDebug("sCP_SEQ="+Integer.parseInt(sCP_SEQ));
			_logger.logDebug("sCP_CID="+sCP_CID);
			_logger.logDebug("sCP_DATE="+sCP_DATE);
			_logger.logDebug("sCP_PBANK="+sCP_PBANK);
			_logger.logDebug("sP_SCHD="+sP_SCHD);
			
			rs = _pstmt.executeQuery();
			TxDataNAttr nAttr = null;
			// Only the first row is read. Fields that are not selected, such as P_SEQ, P_TXTYPE,
			// P_RCODE and P_SCHD, stay null in the result.
			boolean isContinue = rs.next();
			if (isContinue) {
				nAttr = new TxDataNAttr();
				nAttr._sP_TDATE = rs.getString("P_TDATE");
				nAttr._sP_AMT = rs.getString("P_AMT");
				nAttr._sP_RCLNO = rs.getString("P_RCLNO");
				nAttr._sP_PCLNO = rs.getString("P_PCLNO");
				nAttr._sP_CID = rs.getString("P_CID");
				nAttr._sP_PID = rs.getString("P_PID");
				nAttr._sP_CNO = rs.getString("P_CNO");
				nAttr._sP_NOTE = rs.getString("P_NOTE");
				nAttr._sP_TYPE = rs.getString("P_TYPE");
				nAttr._sP_TXID = rs.getString("P_TXID");
				nAttr._sP_PBANK = rs.getString("P_PBANK");
				nAttr._sP_SID = rs.getString("P_SID");
				nAttr._sP_FILLER = rs.getString("P_FILLER");
				// P_STAT is stored as the processing state and is read back through getProcState.
				nAttr._sProcState = rs.getString("P_STAT");
				nAttr._sP_RBANK = rs.getString("P_RBANK");
				
				return nAttr;
			}
			else {
				return nAttr;
			}
		} catch (SQLException e) {
			_logger.logError("無法取得明細錄物件", e);
			throw new IllegalStateException("無法取得明細錄物件", e);
		} finally {
			// Only this call's result set is closed. The statement stays open for the next lookup
			// until releaseConnection.
			DBAccessTK.closeResultSet(rs);
		}
	}
}
