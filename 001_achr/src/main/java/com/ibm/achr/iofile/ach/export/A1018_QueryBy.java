/*
 * Carries an export selection for A1018_Export: one boolean per reference file plus the target
 * directory path. Every flag starts false, so only the files whose setters were called with true
 * get written. Each DIS_ constant is a display label, and its _DFN partner is the default file
 * name for that file; A1018_Export writes the same names as literals rather than reading these
 * constants.
 */
package com.ibm.achr.iofile.ach.export;

public class A1018_QueryBy
{
    /**
     * Each label and file-name pair matches one flag below, from DIS_TXID with cTxID down to
     * DIS_FEE with cFee; the ROCDE pair goes with cRCode.
     */
    public static final String  DIS_TXID = "交易代號";
    public static final String  DIS_TXID_DFN = "TXID_B.ach";

    public static final String  DIS_ROCDE = "退件理由代碼";
    public static final String  DIS_ROCDE_DFN = "REJREASON_B.ach";

    public static final String  DIS_ORISNM = "發動者簡稱";
    public static final String  DIS_ORISNM_DFN = "ORIGINATOR_B.ach";

    public static final String  DIS_ORISD = "代收發動者資料";
    public static final String  DIS_ORISD_DFN = "SD_ORIGINATOR_B.ach";

    public static final String  DIS_ORISC = "代付發動者資料";
    public static final String  DIS_ORISC_DFN = "SC_ORIGINATOR_B.ach";

    public static final String  DIS_BGBKSD = "代收總行";
    public static final String  DIS_BGBKSD_DFN = "SDBANK_B.ach";

    public static final String  DIS_BRSD = "代收分行";
    public static final String  DIS_BRSD_DFN = "SDBRANCH_B.ach";

    public static final String  DIS_BGBKSC = "代付總行";
    public static final String  DIS_BGBKSC_DFN = "SCBANK_B.ach";

    public static final String  DIS_BRSC = "代付分行";
    public static final String  DIS_BRSC_DFN = "SCBRANCH_B.ach";

    /**
     * Old-format entries name .txt files, not .ach.
     */
    public static final String  DIS_OLD_BRSD = "代收分行(舊格式)";
    public static final String  DIS_OLD_BRSD_DFN = "BankList_Sd.txt";

    public static final String  DIS_OLD_BRSC = "代付分行(舊格式)";
    public static final String  DIS_OLD_BRSC_DFN = "BankList_Sc.txt";

    public static final String  DIS_FEE = "手續費";
    public static final String  DIS_FEE_DFN = "ACHFEE_B.ach";

    
    /**
     * Each flag selects one exporter in A1018_Export.doExport. Several may be true at once, and
     * they run in that method's fixed order, not in the order they were set here.
     */
    private boolean cTxID = false;
    private boolean cRCode = false;
    private boolean cOriSNm = false;
    private boolean cOriSD = false;
    private boolean cOriSC = false;
    private boolean cBgBkSD = false;
    private boolean cBrSD = false;
    private boolean cBgBkSC = false;
    private boolean cBrSC = false;
    private boolean cOldBrSD = false;
    private boolean cOldBrSC = false;
    
    private boolean cFee = false;

    /**
     * Held as a String, not a File: A1018_Export wraps it in a File for the exporters and joins it
     * with "/" and a table name for the .DEL files, so set it before either export runs.
     */
    private String targetDir = null;
    
    public boolean isCBgBkSC()
    {
        return cBgBkSC;
    }
    
    public void setCBgBkSC(boolean cBgBkSC)
    {
        this.cBgBkSC = cBgBkSC;
    }

    public boolean isCBgBkSD()
    {
        return cBgBkSD;
    }
    
    public void setCBgBkSD(boolean cBgBkSD)
    {
        this.cBgBkSD = cBgBkSD;
    }


    public boolean isCBrSC()
    {
        return cBrSC;
    }
    
    public void setCBrSC(boolean cBrSC)
    {
        this.cBrSC = cBrSC;
    }
    
    public boolean isCBrSD()
    {
        return cBrSD;
    }
    
    public void setCBrSD(boolean cBrSD)
    {
        this.cBrSD = cBrSD;
    }

    public boolean isCOriSC()
    {
        return cOriSC;
    }
    
    public void setCOriSC(boolean cOriSC)
    {
        this.cOriSC = cOriSC;
    }

    public boolean isCOriSD()
    {
        return cOriSD;
    }
    
    public void setCOriSD(boolean cOriSD)
    {
        this.cOriSD = cOriSD;
    }

    public boolean isCOriSNm()
    {
        return cOriSNm;
    }
    
    public void setCOriSNm(boolean cOriSNm)
    {
        this.cOriSNm = cOriSNm;
    }

    public boolean isCRCode()
    {
        return cRCode;
    }
    
    public void setCRCode(boolean cRCode)
    {
        this.cRCode = cRCode;
    }


    public boolean isCTxID()
    {
        return cTxID;
    }
    
    public void setCTxID(boolean cTxID)
    {
        this.cTxID = cTxID;
    }


    public String getTargetDir()
    {
        return targetDir;
    }
    
    public void setTargetDir(String targetDir)
    {
        this.targetDir = targetDir;
    }

    /**
     * The old-format flags select the BankList_Sc.txt and BankList_Sd.txt exports.
     */
    public boolean isCOldBrSC()
    {
        return cOldBrSC;
    }

    public void setCOldBrSC(boolean cOldBrSC)
    {
        this.cOldBrSC = cOldBrSC;
    }

    public boolean isCOldBrSD()
    {
        return cOldBrSD;
    }

    public void setCOldBrSD(boolean cOldBrSD)
    {
        this.cOldBrSD = cOldBrSD;
    }

    public boolean isCFee()
    {
        return cFee;
    }

    public void setCFee(boolean cFee)
    {
        this.cFee = cFee;
    }


}
