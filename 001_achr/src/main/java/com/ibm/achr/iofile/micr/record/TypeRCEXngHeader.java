package com.ibm.achr.iofile.micr.record;

public class TypeRCEXngHeader extends MICRBaseHeader
{
    /**
     * BASE_LENGTH 7 plus a 7-character unit id plus an 8-character date gives 22.
     */
    public static final int LENGTH = 22; //檔header總位元數

    public TypeRCEXngHeader(String line)
    {
        super(line);
    }

    /**
     * 取得 單位識別
     *
     * @return String
     */
    public String getH_UNIT()
    { //單位識別
        return line.substring(7 , 14);
    }

    /**
     * 取得 交換日期
     *
     * @return String
     */
    public String getH_TDATE()
    { //交換日期
        return line.substring(14 , 22);
    }
}
