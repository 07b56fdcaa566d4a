package com.ibm.achr.iofile.micr.record;

public class MICRBaseFooter
{
    /**
     * Total footer width: 3 for the end marker, 4 for the data area code and 8 for the total
     * count. The constructor does not check the length, so a shorter line fails only when a getter
     * runs.
     */
    public static final int LENGTH = 15; //檔Footer總位元數
    private String line = null; //放整行尾資料的字串

    public MICRBaseFooter(String line)
    {
        this.line = line;
    }

    /**
     * 取得 檔結束識別碼
     *
     * @return String
     */
    public String getEOF()
    { //檔結束識別碼
        return line.substring(0 , 3);
    }

    /**
     * 取得 資料區碼
     *
     * @return String
     */
    public String getCDATA()
    { //資料區碼  【共 4 位元】
        return line.substring(3 , 7);
    }

    /**
     * 取得 總筆數
     *
     * @return String
     */
    public String getTotalCnt()
    { //總筆數
        // Characters 7 to 14. The count is returned as text, with no parsing or trimming.
        return line.substring(7 , 15);
    }

}
