/*
 * Returns the ACH_ORIGINATOR_SD rows for one ORI_ID and TXID pair as an array of OriginatorSDAttr,
 * each holding the bank ID and five allow flags. initConnection must run before any lookup,
 * because it opens the transaction and prepares the single statement that every searchUnCachedData
 * call on this instance reuses. releaseConnection closes both afterwards. isAllow on each result
 * maps a one-letter agreement type to its flag.
 */
package com.ibm.achr.iofile.ach.finder;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.iofile.finder.AbstractCachedMapDataFinder;
import com.ibm.achr.iofile.tk.DBAccessTK;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/**
 * 此物件可依據代收起動者代號(ORI_ID)與交易類別(TXID)，在Table ACH_ORIGINATOR_SD中，找到符合條件之資料，並將查找結果置入OriginatorSDAttr物件中。
 */
public class OriginatorSDFastFinder extends    AbstractCachedMapDataFinder<OriginatorSDAttrKey, OriginatorSDFastFinder.OriginatorSDAttr[]>
{
  /**
   * 如使用說明報告所用
   */
  private Logger     _logger= LoggerFactory.getLogger(OriginatorSDFastFinder.class);
  /**
   * 子系統物件
   */
  private SubAPBase _subAP   = null;
  /**
   * Opened by initConnection and closed by releaseConnection, it owns the connection that the
   * prepared statement runs on.
   */
  private DBTransaction _dbTx = null;
  /**
   * 查詢ACH_ORIGINATOR_SD Table資料之Statement物件
   */
  private PreparedStatement _pstmt = null;
  
  
  /**
   * The capacity goes to the base class unchanged, and initData does no database work, so
   * initConnection is still needed before a lookup.
   */
  public OriginatorSDFastFinder(SubAPBase subAP,int capacity){
    super(capacity);
    _subAP = subAP;
    initData();
  }
  
  /**
   * 空實作
   */
  public void initData()
  {
  }

  /**
   * DISTINCT collapses rows that repeat all eight selected columns, so a duplicated table row
   * gives a single result.
   */
  public void initConnection()throws Exception{
  		_dbTx = new DBTransaction(_subAP.getDBSchema().getSchemaName());
              
	    StringBuffer sbSQL =  new StringBuffer("");
	    sbSQL.append("select distinct ORI_ID, TXID, ORI_BK_ID, ")
	         .append("DDA_ALLOW_A, DDA_ALLOW_D, DDA_ALLOW_O, DDA_ALLOW_H, DDA_ALLOW_E ")
	         .append("from ACH_ORIGINATOR_SD ")
	         .append("where ORI_ID = ? and TXID = ?");
	    
	    _pstmt = _dbTx.getConnection().prepareStatement(sbSQL.toString());
	              
  }
  /**
   * 無快取資料時，可依據代收起動者代號(ORI_ID)與交易類別(TXID)，在Table ACH_ORIGINATOR_SD中，找到符合條件之資料，並將查找結果置入OriginatorSDAttr物件中。
   */
  public OriginatorSDAttr[] searchUnCachedData(OriginatorSDAttrKey key)
  {
    ResultSet       rs = null;
    try{
        // Clearing first keeps values from an earlier key off the shared statement. The
        // placeholders are then bound in where-clause order, ORI_ID then TXID.
        _pstmt.clearParameters();
        _pstmt.setString(1, key.lnchrID);
        _pstmt.setString(2, key.txID);
        
        List proxyList = new ArrayList();
        //執行Statement物件
        rs = _pstmt.executeQuery();
        while(rs.next()){
        	OriginatorSDAttr attr = new OriginatorSDAttr();
            attr.lnchrID = rs.getString("ORI_ID");
            attr.txID = rs.getString("TXID");
            attr.lnchrBk = rs.getString("ORI_BK_ID");
            // Only the exact string "Y" sets a flag, so "N", lowercase "y" and a null column all
            // give false.
            attr.allowA = "Y".equals(rs.getString("DDA_ALLOW_A"));
            attr.allowD = "Y".equals(rs.getString("DDA_ALLOW_D"));
            attr.allowO = "Y".equals(rs.getString("DDA_ALLOW_O"));
            attr.allowH = "Y".equals(rs.getString("DDA_ALLOW_H"));
            attr.allowE = "Y".equals(rs.getString("DDA_ALLOW_E"));
            proxyList.add(attr);
        }
        
        // When no row matches, the result is an empty array, not null; null is returned only when
        // the query throws.
        return (OriginatorSDAttr[])proxyList.toArray(new OriginatorSDAttr[proxyList.size()]);
    }catch(Exception e){
        // The key's toString adds "ORI_ID,TXID", e.g. "ABC,401", to the log line.
        _logger.logError("查詢 代收發動者 失敗;"+ key, e);
        return null;
    }finally{
        //釋放ResultSet物件
        DBAccessTK.closeResultSet(rs);
    }
  }
  
  /**
   * The statement is closed before the transaction that owns its connection.
   */
  public void releaseConnection(){
  	DBAccessTK.closeStatement(_pstmt);
  	DBAccessTK.closeDBTransaction(_dbTx);
  }
  
  /**
   * 此物件代表OriginatorSDFastFinder物件所查找回的代收起動者代號與交易類別的代碼。
   */
  public final class OriginatorSDAttr extends OriginatorSDAttrKey{
	  
      /**
       * 起動者業務單位
       */
      public String lnchrBk;
      /**
       * 允許之代理金融單位的磁片交易，是否可自 ACH 端加入代理金融單位之直接代理。
       * true 可自 ACH 端加入。
       * false 不可自 ACH 端加入。
       */
      public boolean allowA;
      /**
       * 允許之代理金融單位的磁片交易，是否可自 DataBank 直接代理端加入 ACH 作非 ACH 入帳之代理。
       * true 可自 DataBank 端加入。
       * false 不可自 DataBank 端加入。
       */
      public boolean allowD;
      /**
       * 允許之代理金融單位的磁片交易，是否可自 ACH 端加入代理金融單位之 One Bank Multi Accts，DataBank 則不可直接加入。
       * true 可自 ACH 端加入。
       * false 不可自 ACH 端加入。
       */
      public boolean allowO;
      /**
       * 允許之代理金融單位的磁片交易，是否可自 ACH 端加入代理金融單位之 Human Transaction，DataBank 則不可直接加入。
       * true 可自 ACH 端加入。
       * false 不可自 ACH 端加入。
       */
      public boolean allowH;
      /**
       * 允許之代理金融單位的磁片交易，該代理銀行是否為ACH Only的Bank
       * true 可自 ACH 端加入。
       * false 不可自 ACH 端加入。
       */
      public boolean allowE;
      
      /**
       * The private constructor means only OriginatorSDFastFinder creates these objects, and as a
       * non-static inner class each one holds a reference to the finder that made it.
       */
      private OriginatorSDAttr(){
      }
      
      /**
       * 是否允代理記帳
       * @param agrType
       * @return
       */
      public boolean isAllow(String agrType){
      	// With the literal as receiver, the check is case-sensitive and handles null: isAllow("D")
      	// returns allowD, while "d", null or any other code returns false.
      	if ("A".equals(agrType))
      		return allowA ;
      	else if ("D".equals(agrType))
      		return allowD;
      	else if ("O".equals(agrType))
      		return allowO;
      	else if ("H".equals(agrType))
      		return allowH;
      	else if ("E".equals(agrType))
      		return allowE;
      	else
      		return false;
      }
  }
}//end-of-class OriginatorSDFastFinder
