/*
 * Reply-code helper reusing ReplyCodeHelper's query on DDA_REPLY_CODE unchanged.
 */
package com.minevel.codetrans.common.helper;

public class DDARCodeHelper extends ReplyCodeHelper{

  /**
   * DDARCodeHelper 使用資料表 DDA_REPLY_CODE.
   */
  public DDARCodeHelper() {
  }
}
