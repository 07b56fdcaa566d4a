/*
 * At construction, reads every ACH_REJECT_REASON row flagged ACH_B='Y' and stores each as a
 * RejectReasonAttr in the base class's map, keyed by its RCODE. The transaction exists only for
 * this load.
 */
package com.ibm.achr.iofile.ach.finder;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.iofile.finder.AbstractMapDataFinder;
import com.ibm.achr.iofile.tk.DBAccessTK;

import java.sql.ResultSet;

/**
 * 此物件可依據ACH交易退件理由代碼(RCODE)，在Table ACH_REJECT_REASON中，找到符合條件之資料，並將查找結果置入RejectReasonAttr物件中。
 */
public class RejectReasonFinder extends    AbstractMapDataFinder<String,RejectReasonAttr>
{
  /**
   * 如使用說明報告所用
   */
  private Logger     _logger= LoggerFactory.getLogger(RejectReasonFinder.class);
  /**
   * 子系統物件
   */
  private SubAPBase _subAP   = null;

  
  /**
   * 退件理由資料查找物件建構子
   * @param subAP 子系統物件
   */
  public RejectReasonFinder(SubAPBase subAP){
    super();
    _subAP = subAP;
    initData();
  }
  /**
   * 取得所有ACH_B='Y'的ACH_REJECT_REASON Table資料，並將其查詢結果放入資料查找者的內部資料儲存元件中，以提供後續讀取使用。
   */
  public void initData()
  {
	  DBTransaction _dbTx = null;
	  ResultSet rs = null;
	  StringBuffer sbSQL = new StringBuffer();
        // Rows whose ACH_B is anything other than 'Y', including null, are left out of the map.
        sbSQL.append("SELECT RCODE AS Key,SD,SC ")
        	 .append(" FROM ACH_REJECT_REASON  where ACH_B='Y' ");

       
      try{
    	  	_logger.logDebug("RejectReasonFinder sbSQL"+ sbSQL.toString());
      		_dbTx = new DBTransaction(_subAP.getDBSchema().getSchemaName());
    	  	rs = _dbTx.executeQuery(sbSQL.toString());
    	  	while(rs.next()){
    	  		RejectReasonAttr attr = new RejectReasonAttr();
    	  		attr.rcode = rs.getString("Key");
    	  		attr.sc = rs.getString("SC");
    	  		attr.sd = rs.getString("SD");
    	  		// A repeated RCODE overwrites the earlier entry, so the last row read wins.
    	  		_data.put(attr.rcode, attr);
    	  	}
      }catch(Exception e){
          // The error is logged and not rethrown, so the constructor still returns and the map
          // holds only the rows read before the failure.
          _logger.logError("查詢 退件理由代號 失敗;", e);
      }finally{
          //釋放ResultSet物件
          DBAccessTK.closeResultSet(rs);
          DBAccessTK.closeDBTransaction(_dbTx);
      }
  }
  
}
