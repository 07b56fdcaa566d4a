/*
 * Configures the shared helper to pick a reply code from DDA_REPLY_CODE, with display names, two
 * column widths and the dialog size fixed in the constructor. Subclasses can replace the query
 * with setSQL.
 */
package com.minevel.codetrans.common.helper;

import java.awt.Dimension;
import java.util.HashMap;
import java.util.Map;

/**
 * 回覆訊息代號 Helper
 */
public class ReplyCodeHelper extends DefaultHelper {

  // CallBack Column Key
  public static String CALLBACK_KEY_REPLY_CODE = "REPLY_CODE";
  /**
   * Matches the REPLY_DESC column of the query, so a double-click writes the description to the
   * component registered under this key.
   */
  public static String CALLBACK_KEY_REPLY_CODE_DESC = "REPLY_DESC";
  // 顯示名稱
  private static String DISPNAME_REPLY_CODE = "回覆訊息代號";
  private static String DISPNAME_REPLY_CODE_DESC = "回覆訊息代號名稱";

  /**
   * ReplyCodeHelper 的 Constructor
   */
  public ReplyCodeHelper() {
    super("選取回覆訊息代號", new String[] { DISPNAME_REPLY_CODE,
        DISPNAME_REPLY_CODE_DESC });

    StringBuffer sql = new StringBuffer();
    // Sorted by REPLY_CODE; both selected column names match the callback keys below.
    sql.append("Select REPLY_CODE, REPLY_DESC from DDA_REPLY_CODE");
    sql.append(" order by REPLY_CODE");

    super.registerSQL(sql.toString());

    Map<String, String> colNameMap = new HashMap<String, String>();
    colNameMap.put(CALLBACK_KEY_REPLY_CODE, DISPNAME_REPLY_CODE);
    colNameMap.put(CALLBACK_KEY_REPLY_CODE_DESC, DISPNAME_REPLY_CODE_DESC);
    this.setColNameMapping(colNameMap);

    this.setColumnWidth(0, 100);
    this.setColumnWidth(1, 350);

    this.setDialogSize(new Dimension(480, 600));
  }

  /**
   * Deprecated for callers, since the query is fixed by the constructor.
   */
  @Override
  @Deprecated
  public void registerSQL(String sql) {
    super.registerSQL(sql);
  }
  
  /**
   * Lets subclasses swap the query without using the deprecated public method; the parent also
   * passes it to an existing dialog.
   */
  protected void setSQL(String sql) {
    super.registerSQL(sql);
  }
  
}
