/*
 * Bundles a DDAFItemKey with five string values so they can be passed around as one key object.
 * The five strings are fixed in the constructor and have getters only. The item key alone can be
 * replaced later, through its setter.
 */
package com.ibm.achr.iofile.ddaf.model;

public class DDAFExtRule001Key {

    private String TX_DATE = null;
    private String CP_TIX  = null;
    private String CP_RCLNO= null;
    private String CP_RID  = null;
    private String CP_USERNO=null;

    private DDAFItemKey itemKey = null;

    /**
     * Stores each argument as given, with no null or format checks, so any getter may return null.
     */
    public DDAFExtRule001Key(DDAFItemKey itemKey, String TX_DATE, 
                             String CP_TIX, String CP_RCLNO,
                             String CP_RID, String CP_USERNO) {
        this.itemKey = itemKey;
        this.TX_DATE = TX_DATE;
        this.CP_TIX  = CP_TIX;
        this.CP_RCLNO= CP_RCLNO;
        this.CP_RID  = CP_RID;        
        this.CP_USERNO= CP_USERNO;        
    }

    /**
     * @return the itemKey
     */
    public DDAFItemKey getDDAFItemKey() {
        return itemKey;
    }

    /**
     * @param itemKey
     */
    public void setDDAFItemKey(DDAFItemKey itemKey) {
        this.itemKey = itemKey;
    }

    /**
     * getter
     * @return CP_RCLNO
     */
    public String getCP_RCLNO() {
        return CP_RCLNO;
    }

    /**
     * getter
     * @return CP_RID
     */
    public String getCP_RID() {
        return CP_RID;
    }

    /**
     * getter
     * @return CP_TIX
     */
    public String getCP_TIX() {
        return CP_TIX;
    }

    /**
     * getter
     * @return CP_USERNO
     */
    public String getCP_USERNO() {
        return CP_USERNO;
    }

    /**
     * getter
     * @return TX_DATE
     */
    public String getTX_DATE() {
        return TX_DATE;
    }

}
