/*
 * Configures the shared helper to pick a reject-reason code from ACH_REJECT_REASON, filtered by
 * the SD or SC flag, plus a fixed "00" row. The SQL is built from a Type at construction and again
 * by setType. Display names, two column widths and the dialog size are fixed here.
 */
package com.minevel.codetrans.common.helper;

import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;

import java.awt.Dimension;
import java.util.HashMap;
import java.util.Map;

/**
 * 退票理由 helper
 * 
 */
public class RCodeHelper extends DefaultHelper {

  private Logger _logger = LoggerFactory.getLogger(getClass());
  
  /**
   * Both keys are the column names the query returns, so they serve as callback fields and as keys
   * of the display-name map.
   */
  public static String CALLBACK_KEY_RCode_ID = "RCODE";
  public static String CALLBACK_KEY_RCode_Desc = "RCODE_DESC";
  private static String DISPNAME_RCode_ID = "代號";
  private static String DISPNAME_RCode_NAME = "說明";
  
  public enum Type {
    SD_ONLY, SC_ONLY, ALL
  };
  
  /**
   * RCodeHelper 使用資料表 ACH_REJECT_REASON.
   */
  public RCodeHelper(Type type) {
    super("選取退件理由代號", new String[] { DISPNAME_RCode_ID, DISPNAME_RCode_NAME });

    // Calls the parent directly so the SQL always comes from getSQLByType and not through the
    // deprecated override.
    super.registerSQL(getSQLByType(type));

    Map<String, String> colNameMap = new HashMap<String, String>();
    colNameMap.put(CALLBACK_KEY_RCode_ID, DISPNAME_RCode_ID);
    colNameMap.put(CALLBACK_KEY_RCode_Desc, DISPNAME_RCode_NAME);
    this.setColNameMapping(colNameMap);

    // Index 0 is RCODE and index 1 RCODE_DESC, following the select order.
    this.setColumnWidth(0, 100);
    this.setColumnWidth(1, 350);

    this.setDialogSize(new Dimension(480, 600));
  }

  /**
   * Deprecated because the SQL should be chosen through the Type, not passed in.
   */
  @Override
  @Deprecated
  public void registerSQL(String sql) {
    super.registerSQL(sql);
  }
  
  /**
   * The parent forwards the new SQL to an already created dialog, so the next query uses the new
   * filter.
   */
  public void setType(Type type) {
    super.registerSQL(getSQLByType(type));
  }
  
  private String getSQLByType(Type type) {
    
    StringBuffer sql = new StringBuffer();
    sql.append("(");
    sql.append("select RCODE, RCODE_DESC");
    sql.append(" from ACH_REJECT_REASON");

    // SC_ONLY keeps rows with SC='Y', SD_ONLY rows with SD='Y', and ALL or any other value keeps
    // rows with either flag.
    switch (type) {
    case SC_ONLY:
      sql.append(" where SC='Y'");
      break;
    case SD_ONLY:
      sql.append(" where SD='Y'");
      break;
    case ALL:
    default:
      sql.append(" where (SD='Y' or SC='Y')");
      break;
    }
    sql.append("union ");
    // 增加退票代號"00"回傳說明
    sql.append("select RCODE, RCODE_DESC from (select '00' as RCODE, '成功入帳或扣款' as RCODE_DESC, count(*) as cnt ");
    sql.append("from ACH_REJECT_REASON)");
    sql.append(")");
    sql.append(" order by 1");

    _logger.logDebug("RCodeHelper SQL=" + sql.toString());
    return sql.toString();
  }
}
