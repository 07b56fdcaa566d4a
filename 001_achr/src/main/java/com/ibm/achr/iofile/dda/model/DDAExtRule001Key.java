/*
 * Holds the values that identify one DDA transaction: transaction date, transaction serial number,
 * depositor account, and the presenting side's user ID and unit code, together with a DDAItemKey.
 * All are set in the constructor and read through getters; only the DDAItemKey can be replaced
 * later.
 */
package com.ibm.achr.iofile.dda.model;

public class DDAExtRule001Key {

    private String TX_DATE = null; //交易日期

    private String CP_TIX = null; //交易序號
    private String CP_RCLNO = null; //存戶帳號

    private String CP_RID = null; //提示端使用者ID
    private String CP_USERNO = null; //提示端單位代號

    private DDAItemKey ddaItemKey = null;

    /**
     * The txDate argument fills TX_DATE; the other strings go to the fields of the same name, in
     * the order they are declared.
     */
    public DDAExtRule001Key(DDAItemKey ddaItemKey, String txDate, String CP_TIX, String CP_RCLNO,
            String CP_RID, String CP_USERNO) {
        this.ddaItemKey = ddaItemKey;
        this.TX_DATE = txDate;
        this.CP_TIX = CP_TIX;
        this.CP_RCLNO = CP_RCLNO;
        this.CP_RID = CP_RID;
        this.CP_USERNO = CP_USERNO;
    }

    public DDAItemKey getDDAItemKey() {
        return ddaItemKey;
    }

    public void setDDAItemKey(DDAItemKey ddaItemKey) {
        this.ddaItemKey = ddaItemKey;
    }

    public String getCP_RCLNO() {
        return CP_RCLNO;
    }

    public String getCP_RID() {
        return CP_RID;
    }

    public String getCP_TIX() {
        return CP_TIX;
    }

    public String getCP_USERNO() {
        return CP_USERNO;
    }

    public String getTX_DATE() {
        return TX_DATE;
    }

}
