/*
 * Checks whether a table named by the caller holds a type 'R' row with P_STAT 2 or 0 and P_PSCHD
 * 'B', matched on P_PSEQ, company ID, P_PDATE and P_RBANK. It returns 1 on a match and -1
 * otherwise. initConnection must run before findTxDataR, and releaseConnection closes the shared
 * statement and its transaction.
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
 * 此物件可依據原交易交換序號(P_PSEQ)、公司代號(P_CID)、交易日期(P_PDATE)、銀行代號(P_RBANK)，在Table ACH_TXN_xxxxx中，查找是否存在符合條件之對單資料。
 */
public class RelateTxDataRFinder
{
  /**
   * 如使用說明報告所用
   */
  private Logger     _logger= LoggerFactory.getLogger(RelateTxDataRFinder.class);
  private DBTransaction _dbTx = null;
  /**
   * 子系統物件
   */
  private SubAPBase _subAP   = null;
  private PreparedStatement _pstmt = null;
  
  public RelateTxDataRFinder(SubAPBase subAP){
    _subAP = subAP;
  }
  
  public void initConnection(String dataTable)throws Exception{
  		_dbTx = new DBTransaction(_subAP.getDBSchema().getSchemaName());
   
      StringBuffer sbSQL =  new StringBuffer("");
      // Selecting the constant '1' makes the query a pure existence check, so no column value is
      // read.
      sbSQL.append("select ")
			.append(" '1' ")
			.append(" from ")
			.append(dataTable)
			.append(" WHERE P_PSEQ=?")
			.append(" and P_CID=?")
			.append(" and P_PDATE=?")								
			.append(" and P_RBANK=?")
			.append(" and P_TYPE='R'")
			.append(" and P_STAT IN ('2','0')")
			.append(" and P_PSCHD='B'");
			
      _logger.logDebug("=============RelateTxDataRFinder=============="+ sbSQL.toString());
      
      _pstmt = _dbTx.getConnection()
      	.prepareStatement(sbSQL.toString());
  }
  
  public void releaseConnection(){
  		DBAccessTK.closeStatement(_pstmt);
  		DBAccessTK.closeDBTransaction(_dbTx);
  }
  
  
  /**
   * 
   * @param pbkeyseq
   * @param p_cid
   * @param dataDate  發動日期
   * @param pbankid  銀行代號(P_RBANK)
   * @return -1:無資料, 1:有資料
   */
  public int findTxDataR(String pbkeyseq,String p_cid,String dataDate,String pbankid)
  {
    ResultSet       rs = null;
    int				status = -1;
    try{
    	_pstmt.clearParameters();
        // Unlike RelateTxDataRByKeyFinder, the sequence is not trimmed, so " 12" or null throws
        // NumberFormatException past the SQLException handler. The fourth argument binds to
        // P_RBANK.
        _pstmt.setInt(1, Integer.parseInt(pbkeyseq));
        _pstmt.setString(2, p_cid);
        _pstmt.setString(3, dataDate);
        _pstmt.setString(4, pbankid);
        
        //執行Statement物件
        rs = _pstmt.executeQuery();
        
        // Several matches still give 1, because only the presence of a first row matters.
        if (rs.next()){
        	status = 1;
        }
    }catch(SQLException e){
        _logger.logError("無法取得明細錄物件", e);
        // A SQL error is raised to the caller so it is not taken as no data.
        throw new RuntimeException(e);
    }finally{
        DBAccessTK.closeResultSet(rs);
    }		  
    return status;
  }
  
  
 
}//end-of-class RelateTxDataRFinder
