/*
 * Wraps one ACHP01Record and adds the mutable fields an import fills in: tx date and time, errors,
 * processing state, R codes and operating bank id. Every P_ getter and getKey reads straight
 * through to the wrapped record, so these values come only from that record. Setters change only
 * the added fields. AbstractACHP01DBImporter.doImport sets PROC_STATE, ERRORS, TX_DATE, TX_TIME
 * and OPBKID before handing the record to importRecord.
 */
package com.ibm.achr.iofile.ach1.importer.db;

import com.ibm.achr.iofile.ach1.achp01.ACHP01Record;

public class AbstractACHDbRecord implements IACHDbRecord {

    /**
     * Set once by the constructor and never replaced; with a null record, every delegating getter
     * throws NullPointerException.
     */
    private ACHP01Record p01record=null;
    //----------  指令資料附加屬性
    private String txDate = null;

    //----------
    //--------------匯入DB欄位時附加設定
    private String txTime = null;

    /**
     * doImport sets this only for lines whose state code is "5", copying the parsing record's
     * errors.
     */
    private String errors = null;

    /**
     * doImport writes "0" (state 0 from a bank source), "2" (state 0 from other sources) or "5"
     * (state 5).
     */
    private String procState = null;

    private String rCpCode = null;

    private String rTxDate = null;

    /**
     * Backs getOPBKID and setOPBKID despite the different spelling; doImport fills it from the
     * config's getOpBkID().
     */
    private String txOPKBID = null;

    /**
     * Protected, so only subclasses or classes in this package can create instances.
     */
    protected AbstractACHDbRecord(ACHP01Record p01record) {
        this.p01record = p01record;
    }

    public  String getOPBKID() {
        return txOPKBID;
    }

    public  String getTX_DATE() {
        return txDate;
    }

    public  String getTX_TIME() {
        return txTime;
    }

    public  String getERRORS() {
        return errors;
    }

    public  String getPROC_STATE() {
        return procState;
    }

    public  String getR_CP_RCODE() {
        return rCpCode;
    }

    public  String getR_TX_DATE() {
        return rTxDate;
    }

    public void setOPBKID(String txOPKBID) {
        this.txOPKBID = txOPKBID;
    }

    public void setTX_DATE(String txDate) {
        this.txDate = txDate;
    }

    public void setTX_TIME(String txTime) {
        this.txTime = txTime;
    }

    public void setERRORS(String errors) {
        this.errors = errors;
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

    /**
     * The P_ getters below add no logic of their own; each one returns the matching value of the
     * wrapped record.
     */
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

    /**
     * Delegates the record key to the wrapped record as well.
     */
    public String getKey() {
        return p01record.getKey();
    }

}
