/*
 * Loads every ACH_ORIGINATOR_SD row once, at construction, into the base class's set as
 * TXID_ORI_ID strings, so membership can be tested without further queries. The transaction is
 * opened and closed within initData.
 */
package com.ibm.achr.iofile.ach.finder;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.iofile.finder.AbstractSetDataFinder;
import com.ibm.achr.iofile.tk.DBAccessTK;

import java.sql.ResultSet;

/**
 * 此物件取出Table ACH_ORIGINATOR_SD中所有資料，並將交易類別(TXID)與代收起動者代號(ORI_ID)組成之鍵值(TXID_ORI_ID)置入內部資料集合中。
 */
public class OriginatorSDFinder extends    AbstractSetDataFinder<String>
{
  /**
   * 如使用說明報告所用
   */
  private Logger     _logger= LoggerFactory.getLogger(OriginatorSDFinder.class);
  /**
   * 子系統物件
   */
  private SubAPBase _subAP   = null;

  
  
  public OriginatorSDFinder(SubAPBase subAP){
    super();
    _subAP = subAP;
    initData();
  }
  /**
   * 取得所有的 ACH_ORIGINATOR_SD Table資料
   */
  public void initData()
  {
	  DBTransaction _dbTx = null;
	  ResultSet rs = null;
	  StringBuffer sbSQL = new StringBuffer();
	  // The key puts TXID first, unlike OriginatorSDAttrKey.toString: TXID "401" with ORI_ID "ABC"
	  // gives "401_ABC".
	  sbSQL.append("SELECT concat(concat(TXID,'_'), ORI_ID)  AS Key FROM ACH_ORIGINATOR_SD ");
       
      try{
    	_dbTx = new DBTransaction(_subAP.getDBSchema().getSchemaName());
      	rs = _dbTx.executeQuery(sbSQL.toString());
      	while(rs.next()){
      		// Trimming strips spaces only at the two ends, so "401_ABC  " becomes "401_ABC", while
      		// any padding after TXID, inside the key, is kept.
      		_data.add(rs.getString("Key").trim());
      	}
      	
      }catch(Exception e){
          // Errors are logged and then rethrown, so no empty or partial set is handed out.
          _logger.logError("查詢 代收發動者 失敗;", e);
          // Since the constructor calls initData, a failed load comes out of the constructor as
          // this exception.
          throw new IllegalStateException("查詢 代收發動者 失敗", e);
      }finally{
          //釋放ResultSet物件
          DBAccessTK.closeResultSet(rs);
          DBAccessTK.closeDBTransaction(_dbTx);
      }
  }
  
}//end-of-class OriginatorSDFinder
