/*
 * Adds a transaction date to a parsed ACHP04 detail line, a value the line itself does not carry;
 * it stays null until setTxDate is called.
 */
package com.ibm.achr.iofile.ddaf.achp04;

public class ACHP04RecordEx extends ACHP04Record{

	private String _txDate = null;
	
	public ACHP04RecordEx(String line) {
		super(line);
	}

	public String getTxDate() {
		return _txDate;
	}
	public void setTxDate(String txDate) {
		this._txDate = txDate;
	}
}
