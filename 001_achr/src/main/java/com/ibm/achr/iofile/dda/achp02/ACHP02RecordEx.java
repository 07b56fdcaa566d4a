/*
 * Adds a transaction date that is not read from the line; it stays null until setTxDate is called.
 */
package com.ibm.achr.iofile.dda.achp02;

public class ACHP02RecordEx extends ACHP02Record
{
    private String  _txDate = null;

    public ACHP02RecordEx(String line)
    {
        super(line);
    }

    public String getTxDate()
    {
        return _txDate;
    }

    public void setTxDate(String txDate)
    {
        _txDate = txDate;
    }
}
