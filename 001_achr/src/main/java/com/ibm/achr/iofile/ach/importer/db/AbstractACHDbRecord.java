/*
 * Wraps a parsed ACHP01Record so that it can serve as a P01 database record. Every P_* getter and
 * getKey delegate to the wrapped record. The fields an importer fills in (transaction date and
 * time, errors, processing state, reply code and date, operating bank ID) are held locally with
 * plain getters and setters. These local fields stay null until set, and the wrapped record is
 * fixed at construction with no method that replaces it.
 */
package com.ibm.achr.iofile.ach.importer.db;

import com.ibm.achr.iofile.ach.achp01.ACHP01Record;

/**
 * ACH P01 資料表記錄資料的接收物件
 */
public class AbstractACHDbRecord implements IACHDbRecord{


    private ACHP01Record p01record = null;


    private String txDate = null;

    private String txTime = null;

    private String errors = null;

    private String procState = null;

    private String rCpCode = null;

    private String rTxDate = null;

    private String txOPKBID = null;

    /**
     * The constructor is protected, so instances come only from subclasses; a null record is
     * accepted here, but then every delegating getter throws NullPointerException.
     */
    protected AbstractACHDbRecord(ACHP01Record p01record) {
        this.p01record = p01record;
    }

    public String getOPBKID() {
        // The OPBKID accessors read and write the field named txOPKBID.
        return txOPKBID;
    }

    public String getTX_DATE() {
        return txDate;
    }

    public String getTX_TIME() {
        return txTime;
    }

    public String getERRORS() {
        return errors;
    }


    public String getPROC_STATE() {
        return procState;
    }


    public String getR_CP_RCODE() {
        return rCpCode;
    }

    public String getR_TX_DATE() {
        return rTxDate;
    }

    public void setOPBKID(String opbkid) {
        this.txOPKBID = opbkid;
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
     * From here on each getter passes straight through to the wrapped record, and this class
     * offers no setters for these values.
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

    public String getKey() {
        return p01record.getKey();
    }

}
