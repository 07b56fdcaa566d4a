/*
 * Mutable carrier for one file's import summary, from its name and outcome text through counts,
 * trade date, sending unit and an error message. The constructor sets every string to empty and
 * every count to zero, so a new instance reads as blank rather than null until a setter stores
 * something else. Setters store their argument unchanged, with no range or null checks. No rule
 * here ties the counts to each other.
 */
package com.ibm.achr.iofile.model;

/*
謹將資料匯入結果檔的各個欄位說明如下：
(1) fileName：資料檔名。
(2) importOk：匯入作業的執行結果。
(3) dataCnt：資料筆數。
(4) createCnt：匯入單位新增筆數。
(5) dupOverwriteCnt：資料重覆匯入時所增加的重覆筆數。
(6) errCnt：匯入資料發生錯誤之筆數。
(7) nErrCnt：新增資料時發生錯誤之筆數。
(8) rErrCnt：資料重覆匯入與明細資料刪除時資料發生錯誤之筆數。
(9) sameFileDupCnt：(檔案內)匯入時資料重覆筆數。
(10) importType：匯入資料種類。
(11) TX_DATE：資料匯入的交易日期。
(12) sndBgBkID：資料匯入單位。
*/

public class DetailMessageData
{
    private String fileName;
    private String importOk;
    /**
     * Counts are int, so each holds at most Integer.MAX_VALUE, and nothing here stops a negative
     * value.
     */
    private int dataCnt;
    private int createCnt;
    private int dupOverwriteCnt;
    private int errCnt;
    private int nErrCnt;
    private int rErrCnt;
    private int sameFileDupCnt;
    private String importType;
    private String TX_DATE;
    private String sndBgBkID;
    /**
     * Error text, the one field the block above does not describe; empty by default.
     */
    private String errMsg;

    public DetailMessageData()
    {
        fileName = "";
        importOk = "";
        dataCnt = 0;
        createCnt = 0;
        dupOverwriteCnt = 0;
        errCnt = 0;
        nErrCnt = 0;
        rErrCnt = 0;
        sameFileDupCnt = 0;
        importType = "";
        this.TX_DATE = "";
        sndBgBkID = "";
        this.errMsg = "";
    }

    /**
     * Accepts null, which then makes getFileName return null despite the empty default.
     */
    public void setFileName(String fileName)
    {
        this.fileName = fileName;
    }

    public String getFileName()
    {
        return this.fileName;
    }

    public void setImportOk(String importOk)
    {
        this.importOk = importOk;
    }

    public String getImportOk()
    {
        return this.importOk;
    }

    public void setDataCnt(int dataCnt)
    {
        this.dataCnt = dataCnt;
    }

    public int getDataCnt()
    {
        return this.dataCnt;
    }

    public void setCreateCnt(int createCnt)
    {
        this.createCnt = createCnt;
    }

    public int getCreateCnt()
    {
        return this.createCnt;
    }

    public void setDupOverwriteCnt(int dupOverwriteCnt)
    {
        this.dupOverwriteCnt = dupOverwriteCnt;
    }

    public int getDupOverwriteCnt()
    {
        return this.dupOverwriteCnt;
    }

    public void setErrCnt(int errCnt)
    {
        this.errCnt = errCnt;
    }

    public int getErrCnt()
    {
        return this.errCnt;
    }

    /**
     * nErrCnt and rErrCnt are stored on their own; errCnt is not computed from them and must be
     * set separately.
     */
    public void setNErrCnt(int nErrCnt)
    {
        this.nErrCnt = nErrCnt;
    }

    public int getNErrCnt()
    {
        return this.nErrCnt;
    }

    public void setRErrCnt(int rErrCnt)
    {
        this.rErrCnt = rErrCnt;
    }

    public int getRErrCnt()
    {
        return this.rErrCnt;
    }

    /**
     * Kept separate from dupOverwriteCnt; nothing here adds it to that count or to errCnt.
     */
    public void setSameFileDupCnt(int sameFileDupCnt)
    {
        this.sameFileDupCnt = sameFileDupCnt;
    }

    public int getSameFileDupCnt()
    {
        return this.sameFileDupCnt;
    }

    public void setImportType(String importType)
    {
        this.importType = importType;
    }

    public String getImportType()
    {
        return this.importType;
    }

    public void setTX_DATE(String TX_DATE)
    {
        this.TX_DATE = TX_DATE;
    }

    public String getTX_DATE()
    {
        return this.TX_DATE;
    }

    public void setSndBgBkID(String sndBgBkID)
    {
        this.sndBgBkID = sndBgBkID;
    }

    public String getSndBgBkID()
    {
        return this.sndBgBkID;
    }

    public void setErrMsg(String errMsg)
    {
        this.errMsg = errMsg;
    }

    public String getErrMsg()
    {
        return this.errMsg;
    }

}
