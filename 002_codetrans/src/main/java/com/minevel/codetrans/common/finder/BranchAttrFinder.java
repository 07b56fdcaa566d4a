/*
 * Caches branch attributes from the `BRANCH` table of the `CODEDB` source. The public constructor
 * runs `initData`, which reads every row ordered by `BRID` and puts a `BranchBankAttr` per row
 * into the inherited `_data`, keyed by `BRID`. If that load fails, the error is logged and
 * `IllegalStateException` is thrown, so no finder is returned. The static `findByID` runs its own
 * parameterised query on each call and does not use that cache.
 */
package com.minevel.codetrans.common.finder;

import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.iofile.finder.AbstractMapDataFinder;
import com.ibm.achr.iofile.tk.DBAccessTK;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
* 分行屬性資訊查詢物件
*/
public class BranchAttrFinder extends AbstractMapDataFinder<String, BranchBankAttr>
{
  /**
   * Logger
   */
  private Logger _logger = LoggerFactory.getLogger(BranchAttrFinder.class);

  public BranchAttrFinder()
  {
    initData();
  }

  public void initData()
  {    
    DBTransaction tx = null ;    
    ResultSet rs = null;    
    
    StringBuffer sql = new StringBuffer() ;
    sql.append("select BRID,BRNAME,BBID,BID,SD,SC from BRANCH")
    .append(" order by BRID");
    try {
      
      _logger.logDebug("查詢 下轄分行屬性 SQL :" + sql.toString());
      
      // Each load opens a new transaction. The finally block closes the result set first and then
      // the transaction, whether the load succeeded or failed.
      tx = new DBTransaction("CODEDB") ;
      rs = tx.executeQuery(sql.toString()) ;
      
      while(rs.next())
      {
        BranchBankAttr attr = new BranchBankAttr();
        attr.brid = rs.getString("BRID");
        attr.brname = rs.getString("BRNAME");
        attr.bbid = rs.getString("BBID");
        attr.bid = rs.getString("BID");
        attr.sd  = rs.getString("SD");
        attr.sc  = rs.getString("SC");
        
        // `BRID` is the map key, so a lookup by `BRID` in the inherited map returns the row read
        // here.
        _data.put(attr.brid, attr);

      }
    } catch (Exception ex){
      // The failure is logged and rethrown so the caller does not work with an incomplete map.
      _logger.logError("查詢 下轄分行屬性 失敗;",ex);
      throw new IllegalStateException("查詢 下轄分行屬性 失敗", ex);
    }finally {
      DBAccessTK.closeResultSet(rs);          
      DBAccessTK.closeDBTransaction(tx) ;
    }  
    
  }

  /**
   * 不載入資料，僅供取得 Logger 使用
   */
  private BranchAttrFinder(String unused)
  {
  }
  
  /**
   * Returns `null` both when no row matches `brID` and when the query fails; the failure is only
   * logged.
   */
  public static BranchBankAttr findByID( String brID )
  {
    DBTransaction tx = null ;    
    PreparedStatement pstmt = null ;
    ResultSet rs = null;  
    
    StringBuffer sql = new StringBuffer() ;
    sql.append("select BRID,BRNAME,BBID,BID,SD,SC from BRANCH")
    .append(" where BRID = ?");

    try {      
      tx = new DBTransaction("CODEDB") ;
      pstmt = tx.getConnection().prepareStatement(sql.toString()) ;
      pstmt.setString(1, brID) ;
      rs = pstmt.executeQuery() ;
      
      // Only the first matching row is read, and any further rows with the same `BRID` are
      // ignored.
      if( !rs.next() ) return null ;
      
      BranchBankAttr attr = new BranchBankAttr();
      attr.brid = rs.getString("BRID");
      attr.brname = rs.getString("BRNAME");
      attr.bbid = rs.getString("BBID");
      attr.bid = rs.getString("BID");
      attr.sd  = rs.getString("SD");
      attr.sc  = rs.getString("SC");
      
      return attr ;
    } catch (Exception ex){
      // The static method has no logger of its own. It builds a bare instance through the private
      // constructor, which skips the database load, only to reach `_logger`.
      new BranchAttrFinder(null).getLogger().logError(ex.getMessage() , ex);
      return null ;
    }finally {
      DBAccessTK.closeResultSet(rs);          
      DBAccessTK.closeStatement(pstmt);
      DBAccessTK.closeDBTransaction(tx) ;
    }  
  }
  
  private Logger getLogger() {
    return _logger;
  }
}
