package com.minevel.codetrans.common.iofile.achp01.db;

import com.ibm.achr.iofile.ach.entity.base.IACHTxRecord;
import com.ibm.achr.iofile.importer.db.IDBRecord;

/**
 * 
 * ACH 交易資料 資料庫紀錄
 * 
 */
public interface IADACHDbRecord
    extends
      IACHTxRecord,
      IDBRecord {

  /**
   * 取得「製檔系統日」
   */
  String getTX_DATE();

  /**
   * 取得「本行檢核回應訊息」
   */
  String getPROC_STATE();

  /** 取得跨行交易日期 */
  String getR_TX_DATE();

  /**
   * 取得跨行回應代號
   */
  String getR_CP_RCODE();

  /** 取得中介檢核錯誤代碼 */
  String getERRORS();

  /** 取得交易時間 */
  String getTX_TIME();

  /** 取得批號 */
  String getBatchNo();

  
  public String getP_TDATE();
  
  public String getP_SORG();

  // --- SETTER

  /**
   * @param txDate 要設定的 TX_DATE
   */
  void setTX_DATE(String txDate);

  /**
   * @param Errors 要設定的 ERRORS
   */
  void setERRORS(String Errors);

  /**
   * @param procState 要設定的 PROC_STATE
   */
  void setPROC_STATE(String procState);

  /**
   * @param rCpCode 要設定的 R_CP_RCODE
   */
  void setR_CP_RCODE(String rCpCode);

  void setTX_TIME(String txTime);

  void setBatchNo(String batchNo);

  void setP_TDATE(String p_TDATE);

  void setP_SORG(String p_SORG);

}
