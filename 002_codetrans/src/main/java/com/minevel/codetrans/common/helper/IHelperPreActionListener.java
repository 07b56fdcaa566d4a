package com.minevel.codetrans.common.helper;

/**
 * 當點擊 helper button 欲執行之 Listener 介面 <br>
 */
public interface IHelperPreActionListener {
  /**
   * 當點擊 helper button 時可指定執行之動作
   * @return true: 表執行一般事件, 開啟 Helper 視窗; false: 表中止動作, 不開啟 helper 視窗
   */
  public boolean doPreAction();
}
