package com.ibm.achr.iofile.micr.record;

/**
 * Shared leading fields of every header. Subclasses read their own fields from offset BASE_LENGTH
 * onward.
 */
public class MICRBaseHeader
{
    /**
     * 3 for the start marker plus 4 for the data area code gives 7.
     */
    public static final int BASE_LENGTH = 7; //檔Header共用欄位總位元數
    protected String line = null; //放整行首資料的字串

    /**
     * The line is kept as given. A null or short line fails only inside a getter.
     */
    public MICRBaseHeader(String line)
    {
        this.line = line;
    }

    /**
     * 取得 檔開始識別碼
     *
     * @return String
     */
    public String getBOF()
    { //檔開始識別碼
        return line.substring(0 , 3);
    }

    /**
     * 取得 資料區碼
     *
     * @return String
     */
    public String getCDATA()
    { //資料區碼
        return line.substring(3 , 7);
    }
}
