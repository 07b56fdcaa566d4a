/*
 * Looks up one DDA_TXDATA_N row of type 'N' by sequence, CID, date and paying bank, and copies it
 * into a TxDataNAttr. Callers must first run initConnection, which opens the transaction and
 * prepares the statement. They may then call findTxDataN any number of times, each call reusing
 * that statement. Finally, releaseConnection closes both, and because they are held as fields one
 * instance serves one caller at a time.
 */
package com.ibm.achr.iofile.rce.finder;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.iofile.dda.entity.base.DDATxRecord;
import com.ibm.achr.iofile.tk.DBAccessTK;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * RCE明細Finder
 */
@Deprecated
public class RelateTxDataNFinder {

    /*屬性區*/
	private Logger _logger       = LoggerFactory.getLogger(DDATxRecord.class);
	/**
	 * Opened by initConnection and closed by releaseConnection; findTxDataN reaches it only
	 * through the statement prepared on its connection.
	 */
	private DBTransaction _dbTx  = null;	
    private SubAPBase _subAP     = null;
    private PreparedStatement _pstmt = null;

    /*建構子*/    
    public RelateTxDataNFinder(SubAPBase subAP) {
        _subAP = subAP;
    }    
    
    public void initConnection() throws Exception {
    	_dbTx = new DBTransaction(_subAP.getDBSchema().getSchemaName());   
    	
    	StringBuffer sb = new StringBuffer("");	
		sb.append("select ")
		  .append(" CP_SEQ, CP_TIX, CP_CID, CP_RBANK, CP_RCLNO, ")
		  .append(" CP_RID, CP_USERNO, CP_ADMARK, CP_DATE, CP_PBANK, ")
		  .append(" CP_NOTE, CP_TYPE, CP_RCODE, CP_FILLER, PROC_STATE ")
		  .append(" from DDA_TXDATA_N")
		  .append(" where CP_SEQ=?")
		  .append(" and CP_CID=?")
		  .append(" and CP_DATE=?")
		  .append(" and CP_PBANK=?")
		  .append(" and CP_TYPE='N'");

		 // Prepared once, so each lookup only rebinds the four placeholders instead of sending the
		 // SQL again.
		 _pstmt = _dbTx.getConnection().prepareStatement(sb.toString());
    }
   
    /**
     * Closes the statement before the transaction that owns its connection.
     */
    public void releaseConnection() {
    	DBAccessTK.closeStatement(_pstmt);
    	DBAccessTK.closeDBTransaction(_dbTx); 
    }   

    /**
     * Returns null when no row matches or a SQLException is caught and logged; if several rows
     * match, only the first is copied. If initConnection has not run, _pstmt is still null and the
     * NullPointerException escapes, since only SQLException is caught.
     */
    public TxDataNAttr findTxDataN(String seq, String cid, String date, String pbank) {
	    ResultSet rs = null;
	    
        try {
        	// Clears the previous lookup's bindings so no stale value is reused.
        	_pstmt.clearParameters() ;
        	_pstmt.setString(1, seq);
        	_pstmt.setString(2, cid);
        	_pstmt.setString(3, date);
        	_pstmt.setString(4, pbank);
        	
			rs = _pstmt.executeQuery();

			if (rs.next()) {
				TxDataNAttr txData = new TxDataNAttr();
	            txData._sCP_ADMARK  = rs.getString("CP_ADMARK");
	            txData._sCP_CID     = rs.getString("CP_CID");
	            txData._sCP_DATE    = rs.getString("CP_DATE");
	            txData._sCP_FILLER  = rs.getString("CP_FILLER");
	            txData._sCP_NOTE    = rs.getString("CP_NOTE");
	            txData._sCP_PBANK   = rs.getString("CP_PBANK");	            
	            txData._sCP_RBANK   = rs.getString("CP_RBANK");
	            txData._sCP_RCLNO   = rs.getString("CP_RCLNO");
	            txData._sCP_RCODE   = rs.getString("CP_RCODE");
	            txData._sCP_RID     = rs.getString("CP_RID");
	            txData._sCP_SEQ     = rs.getString("CP_SEQ");
	            txData._sCP_TIX     = rs.getString("CP_TIX");
	            txData._sCP_TYPE    = rs.getString("CP_TYPE");
	            txData._sCP_USERNO  = rs.getString("CP_USERNO");	            
	            txData._sProcState  = rs.getString("PROC_STATE");

				return txData;
            }

        } catch (SQLException ex) {
            _logger.logError("無法取得明細錄物件", ex);
        }finally {
        	// Runs on every path, including the early return of a found row, so the result set is
        	// always closed.
        	DBAccessTK.closeResultSet(rs);
        }
        return null;
	}  

}
