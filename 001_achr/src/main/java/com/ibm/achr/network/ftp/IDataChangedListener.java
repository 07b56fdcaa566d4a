package com.ibm.achr.network.ftp;

/**
 * The interface onTransferStarted() <br>
 * 
 */
public interface IDataChangedListener {
  /**
   * Start transfer
   * 
   * @param pEvent DataChangedEvent
   */
  public void onTransferStarted(DataChangedEvent pEvent);

  /**
   * 檔案傳送資料通知, 送達目的端或從目的端收取檔案資料
   * 
   * @param pEvent DataChangedEvent
   */
  public void onDataChanged(DataChangedEvent pEvent);

  /**
   * Transfer completed
   * 
   * @param pEvent DataChangedEvent
   */
  public void onTransferCompleted(DataChangedEvent pEvent);

  /**
   * Transter error and interrupt
   * 
   * @param pEvent DataChangedEvent
   */
  public void onTransferError(DataChangedEvent pEvent);
}
