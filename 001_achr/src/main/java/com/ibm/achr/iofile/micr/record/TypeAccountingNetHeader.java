/*
 * Reads a fixed-width file header: the shared first seven characters come from the base class,
 * then an eight-character trade date.
 */
package com.ibm.achr.iofile.micr.record;

public class TypeAccountingNetHeader extends MICRBaseHeader
{
    public static final int LENGTH = 15; // 檔header總位元數

    public TypeAccountingNetHeader(String line)
    {
        super(line);
    }

    /**
     * 取得 交易日期
     *
     * @return String
     */
    public String getTDATE()
    { //交易日期
        return line.substring(7 , 15);
    }
}
