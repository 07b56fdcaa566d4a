/*
 * Wraps one fixed-width line and cuts it into a seven-character bank code, a one-character
 * debit/credit sign and a fifteen-character amount.
 */
package com.ibm.achr.iofile.micr.record;

public class TypeAccountingNetRecord
{
    public static final int RECORD_LENGTH = 23;
    public static final String NEW_LINE = "\r\n";
    private String line = null;

    public TypeAccountingNetRecord(String line)
    {
        this.line = line;
    }

    public String getP_BANKID()
    { //付款人
        return line.substring(0 , 7);
    }

    public String getP_SIGN()
    { //付款人借貸別
        return line.substring(7 , 8);
    }

    public String getP_AMT()
    { //付款人金額分
        return line.substring(8 , 23);
    }
}
