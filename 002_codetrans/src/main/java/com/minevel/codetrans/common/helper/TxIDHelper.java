/*
 * Configures the shared helper to pick a transaction code from TXID, limited to SD, SC or all
 * types through a Type. The constructor builds the query, display names, three column widths and
 * the dialog size; setType rebuilds the same query later. Any of the three keys can be registered
 * as a callback.
 */
package com.minevel.codetrans.common.helper;

import java.awt.Dimension;
import java.util.HashMap;
import java.util.Map;

/**
 * 交易代號 Helper<br>
 * 可透過指定 TxIDHelper.Type, 明確指定呈現借/貸記
 */
public class TxIDHelper extends DefaultHelper {

  // CallBack Column Key
  public static String CALLBACK_KEY_TXID = "TXID";
  public static String CALLBACK_KEY_TXID_NAME = "TXID_NAME";
  /**
   * Callback keys equal the query's column names, so a double-click can write the code, name or
   * type into separate fields.
   */
  public static String CALLBACK_KEY_TXTYPE = "TXTYPE";
  // 顯示名稱
  private static String DISPNAME_TXID = "交易代號";
  private static String DISPNAME_TXID_NAME = "交易項目";
  private static String DISPNAME_TXTYPE = "交易類別";
 
  public enum Type {SD_ONLY, SC_ONLY, ALL};
  
  public TxIDHelper(Type type) {
    // The display names list TXID_NAME second, but the query returns TXTYPE second; the name map
    // links each display name to its column by name, not position.
    super("選取交易代號", new String[] { DISPNAME_TXID,
        DISPNAME_TXID_NAME, DISPNAME_TXTYPE }); 
    
    StringBuffer sql = new StringBuffer();
    sql.append("select TXID, TXTYPE, TXID_NAME from TXID");

    // SD_ONLY and SC_ONLY filter on TXTYPE; ALL and any other value add no where clause and list
    // every code.
    switch (type) {
    case SD_ONLY:
      sql.append(" where TXTYPE='SD'");
      break;
    case SC_ONLY:
      sql.append(" where TXTYPE='SC'");
      break;
    case ALL:
    default: 
      break;
    }
    
    sql.append(" order by TXID");

    super.registerSQL(sql.toString());

    Map<String, String> colNameMap = new HashMap<String, String>();
    colNameMap.put(CALLBACK_KEY_TXID, DISPNAME_TXID);
    colNameMap.put(CALLBACK_KEY_TXID_NAME, DISPNAME_TXID_NAME);
    colNameMap.put(CALLBACK_KEY_TXTYPE, DISPNAME_TXTYPE);
    this.setColNameMapping(colNameMap);

    // Widths follow the query order: TXID and TXTYPE get 100, TXID_NAME 200.
    this.setColumnWidth(0, 100);
    this.setColumnWidth(1, 100);
    this.setColumnWidth(2, 200);

    this.setDialogSize(new Dimension(440, 600));
  }
  
  @Override
  @Deprecated
  public void registerSQL(String sql) {
    super.registerSQL(sql);
  }
  
   /**
   *  當 Helper 指定呈現借/貸記時, 可透過此方法動態利用
   */
  public void setType(Type type) {

    StringBuffer sql = new StringBuffer();
    sql.append("select TXID, TXTYPE, TXID_NAME from TXID ");

    switch (type) {
    case SD_ONLY:
      sql.append(" where TXTYPE='SD'");
      break;
    case SC_ONLY:
      sql.append(" where TXTYPE='SC'");
      break;
    case ALL:
    default: 
      break;
    }
    
    sql.append(" order by TXID");
    System.out.println(sql.toString());
    super.registerSQL(sql.toString());
  }
}
