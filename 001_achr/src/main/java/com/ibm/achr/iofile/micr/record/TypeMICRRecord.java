/*
 * Slices one 160-character settlement line into fixed columns: the reporting unit, a date, payer
 * and payee counts and amounts for three exchange classes, then the difference and its sign. Each
 * getter returns the raw substring with no trimming or number parsing. A line shorter than a
 * getter's end index makes that getter throw StringIndexOutOfBoundsException.
 */
package com.ibm.achr.iofile.micr.record;

public class TypeMICRRecord
{
    public static final int RECORD_LENGTH = 160;
    private String line = null;

    public TypeMICRRecord(String line)
    {
        this.line = line;
    }

    public String getD_BANKID()
    { //差額帳報送單位
        return line.substring(0 , 6);
    }

    public String getDATE()
    { //日期
        return line.substring(6 , 14);
    }

    /**
     * Each class pairs a six-character count with the fourteen-character amount after it, so the
     * payer block spans columns 14 to 73 and the payee block spans 74 to 133.
     */
    public String getP_D_PITEM_I()
    { //付款人(差額代碼１)交換第一類交易筆數
        return line.substring(14 , 20);
    }

    public String getP_D_PAMT_I()
    { //付款人(差額代碼１)交換第一類交易金額
        return line.substring(20 , 34);
    }

    public String getP_D_PITEM_III()
    { //付款人(差額代碼１)交換第三類交易筆數
        return line.substring(34 , 40);
    }

    public String getP_D_PAMT_III()
    { //付款人(差額代碼１)交換第三類交易金額
        return line.substring(40 , 54);
    }

    public String getP_D_PITEM_IV()
    { //付款人(差額代碼１)交換第四類交易筆數
        return line.substring(54 , 60);
    }

    public String getP_D_PAMT_IV()
    { //付款人(差額代碼１)交換第四類交易金額
        return line.substring(60 , 74);
    }

    public String getR_D_PITEM_I()
    { //受款人(差額代碼２)交換第一類交易筆數
        return line.substring(74 , 80);
    }

    public String getR_D_PAMT_I()
    { //受款人(差額代碼２)交換第一類交易金額
        return line.substring(80 , 94);
    }

    public String getR_D_PITEM_III()
    { //受款人(差額代碼２)交換第三類交易筆數
        return line.substring(94 , 100);
    }

    public String getR_D_PAMT_III()
    { //受款人(差額代碼２)交換第三類交易金額
        return line.substring(100 , 114);
    }

    public String getR_D_PITEM_IV()
    { //受款人(差額代碼２)交換第四類交易筆數
        return line.substring(114 , 120);
    }

    public String getR_D_PAMT_IV()
    { //受款人(差額代碼２)交換第四類交易金額
        return line.substring(120 , 134);
    }

    public String getD_DIFF()
    { //差額
        return line.substring(134 , 147);
    }

    public String getFILLER()
    { //空白
        return line.substring(147 , 148);
    }

    public String getD_SIGN()
    { //差額借貸別
        return line.substring(148 , 149);
    }

    public String getFILLER2()
    { //空白
        return line.substring(149 , 160);
    }

    /**
     * Reads the first two characters of the span that getFILLER2 returns, columns 149 and 150.
     */
    public String getTchGroup()
    { //讀檔群組
        return line.substring(149 , 151);
    }
}
