/*
 * Fetches one DDA_TXDATA_N row of type 'N' that matches a sequence number, ID, date and paying
 * bank, and copies it into a TxDataNAttr. initConnection prepares the query once on a dedicated
 * transaction. findTxDataN rebinds and runs that query as often as needed, and releaseConnection
 * closes both resources, so calls must follow that order. On a bank-side application the query is
 * further limited to PR_TYPE 'R'.
 */
package com.ibm.achr.iofile.dda.finder;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.iofile.tk.DBAccessTK;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class RelateTxDataNFinder {
    private Logger _logger = LoggerFactory.getLogger(getClass());

    private DBTransaction _dbTx          = null;
    private SubAPBase     _subAP         = null;
    private PreparedStatement _pstmt     = null;

    public RelateTxDataNFinder(SubAPBase subAP) {
        _subAP         = subAP;
    }

    public void initConnection()
        throws Exception {
        _dbTx          = new DBTransaction (_subAP.getDBSchema().getSchemaName());
        StringBuffer subSQL = new StringBuffer("");
        subSQL.append ("select ")
            .append(" CP_SEQ, CP_TIX, CP_CID, CP_RBANK, CP_RCLNO, ")
            .append(" SUBSTR(CP_FILLER, 9, 1) AS CP_CNTYPE, ")
            .append(" CP_RID, CP_USERNO, CP_ADMARK, CP_DATE, CP_PBANK, ")
            .append(" CP_NOTE, CP_TYPE, CP_RCODE, CP_FILLER, PROC_STATE ")
            .append(", SUBSTR(CP_FILLER, 1, 8) AS CP_LIMIT_AMT ")
            .append(" from DDA_TXDATA_N")
            .append (" where CP_SEQ=?")
            .append (" and CP_CID=?")
            .append (" and CP_DATE=?")
            .append (" and CP_PBANK=?")
            .append (" and CP_TYPE='N'");

        // The extra condition is decided once, when the statement is prepared, so the bank-side
        // setting in effect then applies to every later lookup.
        if (_subAP.isBankSideAP()) {
            subSQL.append (" and PR_TYPE='R'");
        }
        _pstmt  = _dbTx.getConnection().prepareStatement(subSQL.toString ());
    }

    public void releaseConnection(){
        // The statement is closed first, then the transaction that owns its connection.
        DBAccessTK.closeStatement(_pstmt);
        DBAccessTK.closeDBTransaction(_dbTx);
    }

    /**
     * 依據明細錄物件, 查詢相關聯明細錄物件
     * @param objSEQ String
     * @param objCID String
     * @param objDATE String
     * @param objPBANK String
     * @return TxDataNAttr
     */
    public TxDataNAttr findTxDataN (String objSEQ, String objCID, String objDATE, String objPBANK) {
        ResultSet rs = null;
        try {
        	// Clearing first keeps values from the previous call off the reused statement.
        	_pstmt.clearParameters ();
            _pstmt.setString (1, objSEQ);
            _pstmt.setString (2, objCID);
            _pstmt.setString (3, objDATE);
            _pstmt.setString (4, objPBANK);
            _logger.logDebug (">>>" + objSEQ + "/" + objCID + "/" + objDATE + "/" + objPBANK);
            rs = _pstmt.executeQuery ();

            // Only the first matching row is read; any further matches are ignored.
            if (rs.next ()) {
                TxDataNAttr dao = new TxDataNAttr ();
                dao._sCP_ADMARK = rs.getString ("CP_ADMARK");
                dao._sCP_CID = rs.getString ("CP_CID");
                dao._sCP_DATE = rs.getString ("CP_DATE");
                dao._sCP_FILLER = rs.getString ("CP_FILLER");
                dao._sCP_NOTE = rs.getString ("CP_NOTE");
                dao._sCP_RBANK = rs.getString ("CP_RBANK");
                dao._sCP_PBANK = rs.getString ("CP_PBANK");
                dao._sCP_RCLNO = rs.getString ("CP_RCLNO");
                dao._sCP_CNTYPE = rs.getString ("CP_CNTYPE");
                dao._sCP_RCODE = rs.getString ("CP_RCODE");
                dao._sCP_RID = rs.getString ("CP_RID");
                dao._sCP_SEQ = rs.getString ("CP_SEQ");
                dao._sCP_TIX = rs.getString ("CP_TIX");
                dao._sCP_TYPE = rs.getString ("CP_TYPE");
                dao._sCP_USERNO = rs.getString ("CP_USERNO");
                dao._sProcState = rs.getString ("PROC_STATE");
                dao._sCP_LIMIT_AMT = rs.getString ("CP_LIMIT_AMT");
                return dao;
            }
        }
        catch (SQLException e) {
            _logger.logError("無法取得明細錄物件", e);
            // SQL failures are rethrown as an unchecked IllegalStateException, so a database error
            // never reaches the caller as a null result.
            throw new IllegalStateException("無法取得明細錄物件", e);
        }
        finally {
            // Only the result set is closed; the statement is kept for the next call.
            DBAccessTK.closeResultSet (rs);
        }
        // Null means that no row matched; an SQLException is rethrown above.
        return null;
    }
}
