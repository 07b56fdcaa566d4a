/*
 * Adapts a parsed ACHP01Record to the database-record interface. The P_ getters, except P_TDATE
 * and P_SORG, read straight from the wrapped record. Processing results such as transaction date
 * and time, batch number, state and errors live in fields that doImport fills. P_TDATE and P_SORG
 * come from a per-batch lookup in the importer instead of the file line.
 */
package com.minevel.codetrans.common.iofile.achp01.db;

import com.ibm.achr.iofile.ach.achp01.ACHP01Record;

public class ADAbstractACHDbRecord
    implements
      IADACHDbRecord {
 
  /**
   * Source for every delegating getter below.
   */
  private ACHP01Record p01record = null;

  // --- Result record
  private String txDate = null;
  private String txTime = null;
  private String txBatchNo = null;
   
  /**
   * Filled only for state 5 records, where doImport copies the parse errors.
   */
  private String errors = null;
  /**
   * Holds "0" or "5" when set by doImport; lines with any other state are skipped without setting
   * it.
   */
  private String procState = null;

  private String rCpCode = null;
  private String rTxDate = null;
  
  protected ADAbstractACHDbRecord(ACHP01Record p01record) {
    super();
    this.p01record = p01record;
  }

  public String getTX_DATE() {
    return this.txDate;
  }

  public String getTX_TIME() {
    return this.txTime;
  }

  public String getERRORS() {
    return errors;
  }

  public String getPROC_STATE() {
    return this.procState;
  }

  public String getR_CP_RCODE() {
    return this.rCpCode;
  }

  public String getR_TX_DATE() {
    return this.rTxDate;
  }

  // ------ SETTER

  public void setTX_DATE(String txDate) {
    this.txDate = txDate;
  }

  public void setTX_TIME(String txTime) {
    this.txTime = txTime;
  }

  public void setERRORS(String Errors) {
    errors = Errors;
  }

  public void setPROC_STATE(String procState) {
    this.procState = procState;
  }

  public void setR_CP_RCODE(String rCpCode) {
    this.rCpCode = rCpCode;
  }

  public void setR_TX_DATE(String rTxDate) {
    this.rTxDate = rTxDate;
  }

  public String getP_TYPE() {
    return p01record.getP_TYPE();
  }

  public String getP_TXTYPE() {
    return p01record.getP_TXTYPE();
  }

  public String getP_TXID() {
    return p01record.getP_TXID();
  }

  public String getP_SEQ() {
    return p01record.getP_SEQ();
  }

  public String getP_PBANK() {
    return p01record.getP_PBANK();
  }

  public String getP_PCLNO() {
    return p01record.getP_PCLNO();
  }

  public String getP_RBANK() {
    return p01record.getP_RBANK();
  }

  public String getP_RCLNO() {
    return p01record.getP_RCLNO();
  }

  public String getP_AMT() {
    return p01record.getP_AMT();
  }

  /**
   * Reads the reply code from the file line, which the reply importer writes to the matched row;
   * unlike getR_CP_RCODE it uses no local field.
   */
  public String getP_RCODE() {
    return p01record.getP_RCODE();
  }

  public String getP_SCHD() {
    return p01record.getP_SCHD();
  }

  public String getP_CID() {
    return p01record.getP_CID();
  }

  public String getP_PID() {
    return p01record.getP_PID();
  }

  public String getP_SID() {
    return p01record.getP_SID();
  }

  public String getP_PDATE() {
    return p01record.getP_PDATE();
  }

  public String getP_PSEQ() {
    return p01record.getP_PSEQ();
  }

  public String getP_PSCHD() {
    return p01record.getP_PSCHD();
  }

  public String getP_CNO() {
    return p01record.getP_CNO();
  }

  public String getP_NOTE() {
    return p01record.getP_NOTE();
  }

  public String getP_FILLER() {
    return p01record.getP_FILLER();
  }

  public String getP_MEMO() {
    return p01record.getP_MEMO();
  }
 

  public String getKey() {
    return p01record.getKey();
  }

  /**
   * Subclasses may override this pair, as ADACHTchDbRecord does, in which case txBatchNo stays
   * unused.
   */
  public String getBatchNo() {
    return txBatchNo;
  }

  public void setBatchNo(String sBatchNo) {
    this.txBatchNo = sBatchNo;
  }

  private String txP_TDATE = null;
  private String txP_SORG = null;

   /**
    * Set from a lookup by batch number in doImport; the insert binds it as P_TDATE and the update
    * trims it for its key.
    */
   public String getP_TDATE() {
    return txP_TDATE;
  }

  public void setP_TDATE(String p_TDATE) {
    this.txP_TDATE = p_TDATE;
  }

  public String getP_SORG() {
    return txP_SORG;
  }

  public void setP_SORG(String p_SORG) {
    this.txP_SORG = p_SORG;
  }
}
