package com.ibm.achr.iofile.micr.record;

public class TypeRCEXngRecord
{
    /**
     * Used fields end at 62. FILLER pads the line out to 160.
     */
    public static final int RECORD_LENGTH = 160;
    private String line = null;

    public TypeRCEXngRecord(String line)
    {
        this.line = line;
    }

    /**
     * 取得 差額帳報送單位
     * 
     * @return String
     */
    public String getD_BANKID()
    { //差額帳報送單位
        // The bank id here is 7 characters wide, while TypeMICRRecord uses 6 for the same name.
        return line.substring(0 , 7);
    }

    /**
     * 取得 自動代收提出筆數
     * 
     * @return String
     */
    public String getD_SITEM()
    { //自動代收提出筆數
        return line.substring(7 , 13);
    }

    /**
     * 取得 自動代收提出金額分
     * 
     * @return String
     */
    public String getD_SAMT()
    { //自動代收提出金額分
        return line.substring(13 , 27);
    }

    /**
     * 取得 自動代收回頭筆數
     * 
     * @return String
     */
    public String getD_RITEM()
    { //自動代收回頭筆數
        return line.substring(27 , 33);
    }

    /**
     * 取得 自動代收回頭金額分
     * 
     * @return String
     */
    public String getD_RAMT()
    { //自動代收回頭金額分
        return line.substring(33 , 47);
    }

    /**
     * 取得 差額
     * 
     * @return String
     */
    public String getD_DIFF()
    { //差額
        return line.substring(47 , 61);
    }

    /**
     * 取得 差額借貸別
     * 
     * @return String
     */
    public String getD_SIGN()
    { //差額借貸別
        return line.substring(61 , 62);
    }

    /**
     * 取得 空白
     * 
     * @return String
     */
    public String getFILLER()
    { //空白
        // Characters 62 to 159 are 98 characters. getTchGroup reads the first two of them.
        return line.substring(62 , 160);
    }

    /**
     * 取得 讀檔群組
     * 
     * @return String
     */
    public String getTchGroup()
    { //讀檔群組
        // This overlaps the start of FILLER and is read from the same characters.
        return line.substring(62 , 64);
    }
}
