/*
 * Wraps one ACHRM01Record and pairs it with transaction metadata that the importer assigns after
 * construction. The PR_ getters, getPR_FILLER and getKey read straight through to the wrapped
 * record. Date, time, organisation codes, errors, processing state, return code, return date and
 * account group live in this object and stay null until their setters run.
 */
package com.ibm.achr.iofile.rce.importer.db;

import com.ibm.achr.iofile.rce.achrm01.ACHRM01Record;

public class AbstractRCEDbRecord implements IRCEDbRecord {
    
    // Fields =========================================
    private ACHRM01Record record = null;
    
    /**
     * doImport sets date, time, both organisation codes, account group and processing state on
     * every record it builds, and sets errors only for state "5" lines.
     */
    private String txDate = null;
    private String txTime = null;

    private String txCP_SORG = null;
    private String txCP_RORG = null;
    
    private String errors = null;
    private String procState = null;
    /**
     * doImport never sets these two fields, so they stay null unless something else calls their
     * setters.
     */
    private String rCpCode = null;
    private String rTxDate = null;

    private String txAccGroup = null;
    
    // @Constructor =========================================
    protected AbstractRCEDbRecord(ACHRM01Record record)
    {
        this.record = record;
    }
    
    public String getAccGroup() {
        return this.txAccGroup;
    }
    
    public void setAccGroup(String txAccGroup) {
    	this.txAccGroup = txAccGroup;
    }
    
    public String getTX_DATE() {
        return this.txDate;
    }

    public String getTX_TIME() {
        return this.txTime;
    }
    
    
    public String getTXCP_RORG() {
        return this.txCP_RORG;
    }


    public String getTXCP_SORG() {
        return this.txCP_SORG;
    }

 
    public String getERRORS() {
        return this.errors;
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


    public void setTX_DATE(String date) {
        this.txDate = date;
    }


    public void setTX_TIME(String time) {
        this.txTime = time;
    }


    /**
     * Holds the combined value built by doImport, the first two characters of the sending
     * organisation followed by the operating bank id.
     */
    public void setTxCP_SORGe(String txCP_SORG) {
        this.txCP_SORG = txCP_SORG;
    }


    public void setTxCP_RORG(String txCP_RORG) {
        this.txCP_RORG = txCP_RORG;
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
     * From here on, each getter reads the wrapped record at call time rather than a value stored
     * in this object.
     */
    @Override
    public String getPR_CLNO() {
        return record.getPR_CLNO();
    }


    @Override
    public String getPR_CHTYPE() {
        return record.getPR_CHTYPE();
    }


    @Override
    public String getPR_CKNO() {
        return record.getPR_CKNO();
    }


    @Override
    public String getPR_AMT() {
        return record.getPR_AMT();
    }


    @Override
    public String getPR_RRDT() {
        return record.getPR_RRDT();
    }


    @Override
    public String getPR_RBYPE() {
        return record.getPR_RBYPE();
    }


    @Override
    public String getPR_PBANK() {
        return record.getPR_PBANK();
    }


    @Override
    public String getPR_RNO() {
        return record.getPR_RNO();
    }


    @Override
    public String getPR_RRES() {
        return record.getPR_RRES();
    }


    @Override
    public String getPR_TYPE() {
        return record.getPR_TYPE();
    }


    @Override
    public String getPR_PID() {
        return record.getPR_PID();
    }


    @Override
    public String getPR_ID() {
        return record.getPR_ID();
    }


    @Override
    public String getPR_BRD() {
        return record.getPR_BRD();
    }


    @Override
    public String getPR_RBANK() {
        return record.getPR_RBANK();
    }


    @Override
    public String getPR_PCLNO() {
        return record.getPR_PCLNO();
    }


    @Override
    public String getPR_OUCO() {
        return record.getPR_OUCO();
    }


    @Override
    public String getPR_NMARK() {
        return record.getPR_NMARK();
    }


    public String getPR_FILLER() {
        return record.getPR_FILLER();
    }

    
    public String getKey() {
        return record.getKey();
    }
    
}
