/*
 * Read-only contract for one ACH transaction record: twenty getters, all prefixed P_, each
 * returning its field as a String, so amounts and dates come back as text that callers must parse.
 */
package com.ibm.achr.iofile.ach.entity.base;

public interface IACHTxRecord
{
    public String getP_TYPE();
    public String getP_TXTYPE();
    public String getP_TXID();
    public String getP_SEQ();
    public String getP_PBANK();
    public String getP_PCLNO();
    public String getP_RBANK();
    public String getP_RCLNO();
    public String getP_AMT();
    public String getP_RCODE();
    public String getP_SCHD();
    public String getP_CID();
    public String getP_PID();
    public String getP_SID();
    public String getP_PDATE();
    public String getP_PSEQ();
    public String getP_PSCHD();
    public String getP_CNO();
    public String getP_NOTE();
    public String getP_FILLER();
}
