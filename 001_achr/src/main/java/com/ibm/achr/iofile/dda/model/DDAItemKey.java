/*
 * Holds five strings that identify an item: sequence number, ID, presenting bank code, exchange
 * date and batch number. All are set in the constructor, read through getters and never changed.
 */
package com.ibm.achr.iofile.dda.model;

public class DDAItemKey {

    private String CP_SEQ = null; //序號

    private String CP_CID = null; //ID
    private String CP_PBANK = null; //提示行代碼

    private String CP_DATE = null; //交換日
    private String CP_TYPE = null; //批號

    /**
     * All five parameters are strings, so the compiler cannot catch a swap; callers must pass them
     * in exactly this order.
     */
    public DDAItemKey(String CP_SEQ, String CP_CID, String CP_PBANK, String CP_DATE, String CP_TYPE) {
        this.CP_SEQ = CP_SEQ;
        this.CP_CID = CP_CID;
        this.CP_PBANK = CP_PBANK;
        this.CP_DATE = CP_DATE;
        this.CP_TYPE = CP_TYPE;
    }

    public String getCP_SEQ() {
        return CP_SEQ;
    }

    public String getCP_CID() {
        return CP_CID;
    }

    public String getCP_DATE() {
        return CP_DATE;
    }

    public String getCP_PBANK() {
        return CP_PBANK;
    }

    public String getCP_TYPE() {
        return CP_TYPE;
    }

}
