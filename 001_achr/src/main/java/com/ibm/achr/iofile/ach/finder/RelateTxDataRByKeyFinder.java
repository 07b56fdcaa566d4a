/*
 * Checks whether a table named by the caller holds a type 'R', schedule 'B' row matching a
 * sequence, company ID, exchange date and originating bank, and returns 1 if so and -1 otherwise.
 * initConnection prepares the shared statement and must come before lookups, and releaseConnection
 * closes the statement and its transaction.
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

public class RelateTxDataRByKeyFinder {
    /**
     * 如使用說明報告所用
     */
    private Logger      _logger= LoggerFactory.getLogger(RelateTxDataNFinder.class);
    private DBTransaction _dbTx = null;
    /**
     * 子系統物件
     */
    private SubAPBase _subAP   = null;
    private PreparedStatement _pstmt = null;
    
    public RelateTxDataRByKeyFinder(SubAPBase subAP){
      _subAP = subAP;
    }
    
    public void initConnection(String dataTable)throws Exception{
    	_dbTx = new DBTransaction(_subAP.getDBSchema().getSchemaName());
    	      
        _logger.logDebug("tableName="+dataTable);
           
        StringBuffer sbSQL =  new StringBuffer("");
        // P_TDATE and P_SCHD are selected, but only whether a row exists is used.
        sbSQL.append("select ")
  					.append(" P_TDATE, P_SCHD ")
  					.append(" from ")
  					.append(dataTable)
  					.append(" where P_SEQ=?")
  					.append(" and P_CID=?")
  					.append(" and P_TDATE=?")								
  					.append(" and P_PBANK=?")
  					.append(" and P_TYPE='R'")
  					.append(" and P_SCHD='B'");
  			
  			
        _pstmt = _dbTx.getConnection().prepareStatement(sbSQL.toString());
    }
    
    public void releaseConnection(){
    		DBAccessTK.closeStatement(_pstmt);
    		DBAccessTK.closeDBTransaction(_dbTx);
    }

    /**
     * 
     * @param pbkeyseq
     * @param p_cid
     * @param dataDate  交換日期
     * @param pbankid  發動者銀行代號
     * @return -1:無資料, 1:有資料
     */
    public int findTxDataRByKey(String pbkeyseq,String p_cid,String dataDate,String pbankid)
    {
      ResultSet       rs = null;
      int				status = -1;
      try{
      	_pstmt.clearParameters();
          // The sequence is trimmed before parsing, so " 12 " binds as 12, while null or a
          // non-numeric value throws NumberFormatException past the SQLException handler. The
          // binding order is sequence, company, date, bank.
          _pstmt.setInt(1, Integer.parseInt(pbkeyseq.trim()));
          _pstmt.setString(2, p_cid);
          _pstmt.setString(3, dataDate);
          _pstmt.setString(4, pbankid);
          
          //執行Statement物件
          rs = _pstmt.executeQuery();
          
          // Status starts at -1, so no match returns -1, and any number of matches returns 1.
          if (rs.next()){
          	status = 1;
          }
  	}catch(SQLException e){
          _logger.logError("無法取得明細錄物件", e);
          // A SQL error is raised to the caller so it is not taken as no data.
          throw new IllegalStateException("無法取得明細錄物件", e);
      }finally{
          DBAccessTK.closeResultSet(rs);
      }		  
      return status;
    }
    
    
   
}
