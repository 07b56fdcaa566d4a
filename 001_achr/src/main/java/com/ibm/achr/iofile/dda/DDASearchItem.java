/*
 * Carries search criteria from a caller to a DDA export or query: a single date, a start-end date
 * range, several bank identifiers, a CID, transaction and processing type codes, a target folder
 * and a sequence, each with a plain getter and setter. Every field starts as an empty string
 * rather than null, so any value never set reads as "". Export_DDA_AUTH_LETTER reads only the date
 * range, OPBK_ID, BGBK_ID and folder.
 */
package com.ibm.achr.iofile.dda;

public class DDASearchItem {
    private String txDate = "";
    private String txDateStart = "";
    private String txDateEnd = "";

    private String opbkId = "";
    private String bgbkId = "";
    private String brbkId = "";
    private String pBrbkId = "";
    private String rBrbkId = "";

    private String cid = "";
    /**
     * Setters store whatever they are given, so a null passed in replaces the empty-string
     * default.
     */
    private String txType = "";

    private String fileFolder = "";
    private String prtype = "";
    /**
     * Codes a caller may place in txType; setTxType does not check its argument against them, so
     * any string is stored.
     */
    public static final String txType_N = "N"; //正常
    public static final String txType_R = "R"; //已回覆
    public static final String txType_All = "A";

    /**
     * Codes for prtype; like txType, setPrtype stores any string unchecked.
     */
    public static final String prType_P = "P";
    public static final String prType_R = "R";
    public static final String prType_All = "A";

    private String seq = "";

    public DDASearchItem() {
    }

    public String getBgbkId() {
        return bgbkId;
    }

    public void setBgbkId(String bgbkId) {
        this.bgbkId = bgbkId;
    }

    public String getBrbkId() {
        return brbkId;
    }

    public void setBrbkId(String brbkId) {
        this.brbkId = brbkId;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getOpbkId() {
        return opbkId;
    }

    public void setOpbkId(String opbkId) {
        this.opbkId = opbkId;
    }

    public String getTxDate() {
        return txDate;
    }

    public void setTxDate(String txDate) {
        this.txDate = txDate;
    }

    public String getTxType() {
        return txType;
    }

    public void setTxType(String txType) {
        this.txType = txType;
    }

    /**
     * Static accessors return the same constants as the fields and need no instance.
     */
    public static String getPrType_All() {
        return prType_All;
    }

    public static String getPrType_P() {
        return prType_P;
    }

    public static String getPrType_R() {
        return prType_R;
    }

    public static String getTxType_All() {
        return txType_All;
    }

    public static String getTxType_N() {
        return txType_N;
    }

    public static String getTxType_R() {
        return txType_R;
    }

    public String getFileFolder() {
        return fileFolder;
    }

    public void setFileFolder(String fileFolder) {
        this.fileFolder = fileFolder;
    }

    public String getPrtype() {
        return prtype;
    }

    public void setPrtype(String prtype) {
        this.prtype = prtype;
    }

    public String getTxDateEnd() {
        return txDateEnd;
    }

    public void setTxDateEnd(String txDateEnd) {
        this.txDateEnd = txDateEnd;
    }

    public String getTxDateStart() {
        return txDateStart;
    }

    public void setTxDateStart(String txDateStart) {
        this.txDateStart = txDateStart;
    }

    public String getPBrbkId() {
        return pBrbkId;
    }

    public void setPBrbkId(String pBrbkId) {
        this.pBrbkId = pBrbkId;
    }

    public String getRBrbkId() {
        return rBrbkId;
    }

    public void setRBrbkId(String rBrbkId) {
        this.rBrbkId = rBrbkId;
    }

    public String getSeq() {
        return seq;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }
}
