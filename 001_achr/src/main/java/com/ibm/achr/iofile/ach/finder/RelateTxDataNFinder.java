/*
 * Fetches one transaction-detail row of type 'N' and schedule 'B' from a table named by the
 * caller, matched on exchange date, sequence, originating bank and company ID. initConnection must
 * run first with that table name, since it opens the transaction and prepares the statement that
 * every findTxDataN call reuses. releaseConnection closes both. Results come back as TxDataNAttr
 * objects whose package-private fields are set directly from the row.
 */
package com.ibm.achr.iofile.ach.finder;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.iofile.tk.DBAccessTK;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 此物件可依據票據交換日期(P_TDATE)、序號(P_SEQ)、發動者銀行代號(P_PBANK)、公司代號(P_CID)，在Table ACH_TXN_xxxxx中，找到符合條件之資料，並將查找結果置入TxDataNAttr物件中。
 */
public class RelateTxDataNFinder
{
  /**
   * 如使用說明報告所用
   */
  private Logger     _logger= LoggerFactory.getLogger(getClass());
  private DBTransaction _dbTx = null;
  /**
   * 子系統物件
   */
  private SubAPBase _subAP   = null;
  private PreparedStatement _pstmt = null;
  
  public RelateTxDataNFinder(SubAPBase subAP){
    _subAP = subAP;
  }
  
  /**
   * The table name is written into the SQL text, so each prepared statement is tied to one table,
   * and searching another table needs a new initConnection.
   */
  public void initConnection(String dataTable)throws Exception{
  		_dbTx = new DBTransaction(_subAP.getDBSchema().getSchemaName());
  		      
      _logger.logDebug("tableName="+dataTable);
         
      StringBuffer sbSQL =  new StringBuffer("");
      sbSQL.append("select ")
			.append(" P_TDATE,P_AMT, P_RCLNO, P_PCLNO, P_CID, P_PID, ")
			.append(" P_CNO, P_NOTE, P_TYPE, P_TXID, P_PBANK, P_RBANK, ")
			.append(" P_SID, P_FILLER, P_STAT ")
			.append(" from ")
			.append(dataTable)
			.append(" where P_TDATE=?")
			.append(" and P_SCHD='B'")
			.append(" and P_TYPE='N'")
			.append(" and P_SEQ=?")								
			.append(" and P_PBANK=?")
			.append(" and P_CID=?");
			
			
      _pstmt = _dbTx.getConnection().prepareStatement(sbSQL.toString());

  }
  
  public void releaseConnection(){
  		DBAccessTK.closeStatement(_pstmt);
  		DBAccessTK.closeDBTransaction(_dbTx);
  }

  
  /**
   * 依據輸入之pbkeyseq、p_cid、dataDate、pbankid取出ACH_TXN_xxxxx Table中，符合該條件的資料。  
   * @param pbkeyseq P序號
   * @param p_cid 公司代號
   * @param dataDate 交換日期
   * @param pbankid 發動者銀行代號
   * @return TxDataNAttr 物件
   */
  public TxDataNAttr findTxDataN(String pbkeyseq,String p_cid,String dataDate,String pbankid)
  {
    ResultSet       rs = null;
    try{
    	_pstmt.clearParameters();
        _pstmt.setString(1, dataDate);
        // The placeholders follow the where clause, not the argument order: date, then sequence,
        // bank and company. The sequence is parsed untrimmed, so " 12" or null throws
        // NumberFormatException, which the SQLException handler does not catch.
        _pstmt.setInt(2, Integer.parseInt(pbkeyseq));
        _pstmt.setString(3, pbankid);
        _pstmt.setString(4, p_cid);
        
        //執行Statement物件
        rs = _pstmt.executeQuery();
        
        // Only the first matching row is read, and any further matches are ignored.
        if (rs.next()){
	        TxDataNAttr attr = new TxDataNAttr();
	        
	        // Columns not selected, such as P_SEQ, P_SCHD, P_PDATE, P_RCODE and P_PSEQ, stay null
	        // in the returned object.
	        attr._sP_TDATE = rs.getString("P_TDATE");
	        attr._sP_AMT = rs.getString("P_AMT");
	        attr._sP_RCLNO = rs.getString("P_RCLNO");
	        attr._sP_PCLNO = rs.getString("P_PCLNO");
	        attr._sP_CID = rs.getString("P_CID");
	        attr._sP_PID = rs.getString("P_PID");
	        attr._sP_CNO = rs.getString("P_CNO");
	        attr._sP_NOTE = rs.getString("P_NOTE");
	        attr._sP_TYPE = rs.getString("P_TYPE");
	        attr._sP_TXID = rs.getString("P_TXID");
	        attr._sP_PBANK = rs.getString("P_PBANK");
	        attr._sP_SID = rs.getString("P_SID");
	        attr._sP_FILLER = rs.getString("P_FILLER");
	        attr._sProcState = rs.getString("P_STAT");
        	attr._sP_RBANK = rs.getString("P_RBANK");
	        return attr;
        }

    }catch(SQLException e){
        _logger.logError("無法取得明細錄物件", e);
        throw new IllegalStateException("無法取得明細錄物件", e);
    }finally{
        DBAccessTK.closeResultSet(rs);
    }		  
    // Reached when no row matched; a SQL error is rethrown above.
    return null;
  }
}//end-of-class RelateTxDataNFinder
