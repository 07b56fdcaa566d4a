package com.ibm.achr.iofile.ach.finder;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.iofile.finder.AbstractMapDataFinder;
import com.ibm.achr.iofile.tk.DBAccessTK;

import java.sql.ResultSet;

/**
 * 此物件可依據回覆訊息代碼(REPLY_CODE)，在View DDA_REPLY_CODE中，找到符合條件之資料，並將查找結果置入ReplyCodeAttr物件中。
 *
 */
public class ReplyCodeFinder extends    AbstractMapDataFinder<String,ReplyCodeFinder.ReplyCodeAttr>
{
  /**
   * 如使用說明報告所用
   */
  private Logger     _logger= LoggerFactory.getLogger(ReplyCodeFinder.class);
  /**
   * 子系統物件
   */
  private SubAPBase _subAP   = null;

  
  /**
   * 建構回覆碼資料查找物件
   * @param subAP 電子支付批次交換檔案子系統物件
   */
  public ReplyCodeFinder(SubAPBase subAP){
    super();
    _subAP = subAP;
    // The whole view is read once, during construction.
    initData();
  }
  
  /**
   * 取得所有的 DDA_REPLY_CODE View資料
   */
  public void initData()
  {
    DBTransaction   dbTx = null;
    ResultSet       rs = null;
    StringBuffer sbSQL = new StringBuffer();
    // No filter, so every reply code in the view is loaded.
    sbSQL.append("select REPLY_CODE, REPLY_DESC, ")
    	 .append("ALLOW_DDA_A, ALLOW_DDA_D, ALLOW_DDA_O, ALLOW_DDA_H, ALLOW_DDA_E ")
    	 .append("from DDA_REPLY_CODE ");
   
    try{
      	dbTx =  new DBTransaction(_subAP.getDBSchema().getSchemaName());
      	rs = dbTx.executeQuery(sbSQL.toString());
      	while(rs.next()){
      		ReplyCodeAttr attr = new ReplyCodeAttr();
      		attr.replyCode = rs.getString("REPLY_CODE");
      		attr.replyDesc = rs.getString("REPLY_DESC");
      		// Only an exact "Y" counts as allowed; null or any other text gives false.
      		attr.allowA = "Y".equals(rs.getString("ALLOW_DDA_A"));
      		attr.allowD = "Y".equals(rs.getString("ALLOW_DDA_D"));
      		attr.allowO = "Y".equals(rs.getString("ALLOW_DDA_O"));
      		attr.allowH = "Y".equals(rs.getString("ALLOW_DDA_H"));
      		attr.allowE = "Y".equals(rs.getString("ALLOW_DDA_E"));
      		// A repeated REPLY_CODE replaces the earlier entry, so the last row read wins.
      		_data.put(attr.replyCode, attr);
      	}
      	// The finally block closes it again; in JDBC, closing an already closed ResultSet has no
      	// effect.
      	rs.close();
    }catch(Exception e){
        // Errors are logged, not thrown; the map keeps the rows loaded before the failure.
        _logger.logError("查詢 回覆訊息 失敗", e);
    }finally{
    	DBAccessTK.closeResultSet(rs);
        DBAccessTK.closeDBTransaction(dbTx);
    }
  }
  
  /**
   * 此物件代表ReplyCodeFinder物件所查找回的回覆碼與訊息內容及屬性。
   */
  public final class ReplyCodeAttr{
	  	/**
	     * 回覆代碼
	     */
	    public String replyCode;
	    /**
	     * 回覆訊息內容
	     */
	    public String replyDesc;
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
	     * Private, so instances come only from rows loaded by this finder.
	     */
	    private ReplyCodeAttr(){
	    }
	    
	    /**
	     * 是否允代理記帳
	     * @param agrType
	     * @return
	     */
	    public boolean isAllow(String agrType){
	    	// Codes are case-sensitive; null or any code other than A, D, O, H, E gives false.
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
  
}
