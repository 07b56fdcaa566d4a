/*
 * Holds the selection and output settings for one export request as plain mutable fields: mode,
 * date, schedule, bank and ID filters, status, type, file format, target directory and a crypt
 * flag. Setters store values as given with no check. Every field starts null (the crypt flag
 * starts false), so a consumer must handle settings that were never set. The public constants give
 * the codes for mode, status, format and the separate-or-all choices.
 */
package com.ibm.achr.iofile.ach.export;

import java.io.File;

public class A1006QueryBy
{
    /**
     * One of three mode codes, with MODE_R and MODE_NON; setMode does not restrict mode to them.
     */
    public static final String MODE_P = "p";
    public static final String MODE_R = "r";
    public static final String MODE_NON = "non";
    /**
     * Status codes are compared as strings: error is "5" and success is "0", while TX_STATUS_ALL
     * is a word, so it cannot clash with any one-digit status.
     */
    public static final String TX_STATUS_ERROR = "5";
    public static final String TX_STATUS_SUCCESS = "0";
    public static final String TX_STATUS_ALL = "all";
    public static final String FORAMT_ACHP01 = "ACHP01";
    public static final String FORAMT_ACHR01 = "ACHR01";
    /**
     * TX_TYPE and CID_TYPE use the same values, "1" for separate and "2" for all, so a value alone
     * can't tell them apart; the field it is stored in (txType or byCId) gives it meaning.
     */
    public static final String TX_TYPE_SEPARATE = "1";
    public static final String TX_TYPE_ALL = "2";
    public static final String CID_TYPE_SEPARATE = "1";
    public static final String CID_TYPE_ALL = "2";

    private String mode = null;
    private String txDate = null;
    private String schd = null;
    private String byCId = null;
    private String txType = null;
    private String txStatus = null;
    //要匯出的檔案格式
    private String fileFormat = null;
    private String opbkId = null;
    private String bgbkId = null;
    private String brbkId = null;
    private String cId = null;
    private String txId = null;
    //檔案要被產生到哪裡
    private File targetDir = null;

    /**
     * Read and written only through setCrypt and getCrypt, which use the Crypt name rather than
     * the field name.
     */
    private boolean _isCrypt = false;

    /**
     * @param crypt The crypt mode to set.
     */
    public void setCrypt(boolean crypt)
    {
        _isCrypt = crypt;
    }

    public boolean getCrypt()
    {
        return _isCrypt;
    }

    public String getMode()
    {
        return mode;
    }

    public void setMode(String mode)
    {
        this.mode = mode;
    }

    public String getOpbkId()
    {
        return opbkId;
    }

    public void setOpbkId(String opbkId)
    {
        this.opbkId = opbkId;
    }

    public String getBgbkId()
    {
        return bgbkId;
    }

    public void setBgbkId(String bgbkId)
    {
        this.bgbkId = bgbkId;
    }

    public String getBrbkId()
    {
        return brbkId;
    }

    public void setBrbkId(String brbkId)
    {
        this.brbkId = brbkId;
    }

    public String getCId()
    {
        return cId;
    }

    public String getTxId()
    {
        return txId;
    }

    public void setCId(String id)
    {
        cId = id;
    }

    public void setTxId(String id)
    {
        txId = id;
    }

    public String getTxDate()
    {
        return txDate;
    }

    public void setTxDate(String txDate)
    {
        this.txDate = txDate;
    }

    public String getSchd()
    {
        return schd;
    }

    public void setSchd(String schd)
    {
        this.schd = schd;
    }

    public File getTargetDir()
    {
        return targetDir;
    }

    public void setTargetDir(File targetDir)
    {
        this.targetDir = targetDir;
    }

    public String getTxStatus()
    {
        return txStatus;
    }

    public void setTxStatus(String txStatus)
    {
        this.txStatus = txStatus;
    }

    public String getFileFormat()
    {
        return fileFormat;
    }

    public void setFileFormat(String fileFormat)
    {
        this.fileFormat = fileFormat;
    }

    public String getTxType()
    {
        return txType;
    }

    public void setTxType(String txType)
    {
        this.txType = txType;
    }

    public String getByCId()
    {
        return byCId;
    }

    public void setByCId(String byCId)
    {
        this.byCId = byCId;
    }
}
