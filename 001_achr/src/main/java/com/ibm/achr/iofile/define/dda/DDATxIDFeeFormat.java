/*
 * Lays out a 104-byte fee record: a type, an id, a name and an enable date, then three 7-digit fee
 * amounts and a 50-byte description. The row is built either empty at ROW_LENGTH or from raw
 * record bytes.
 */
package com.ibm.achr.iofile.define.dda;

import com.ibm.achr.iofile.base.DataColumn;
import com.ibm.achr.iofile.base.DataRow;

public class DDATxIDFeeFormat extends DataRow {

	private static final long serialVersionUID = 5514756903679669558L;

	private final static int ROW_LENGTH = 104;
	
	public final static String TXTYPE = "TXTYPE";
	public final static String TXID = "TXID";
	public final static String TXID_NAME = "TXID_NAME";
	public final static String ENABLE_DATE = "ENABLE_DATE";
	public final static String FEE_TOTAL = "FEE_TOTAL";
	public final static String FEE_TCH = "FEE_TCH";
	public final static String FEE_RBANK = "FEE_RBANK";
	public final static String FEE_DESC = "FEE_DESC";
	
	public DDATxIDFeeFormat() {
		super(ROW_LENGTH);
	}
	
	public DDATxIDFeeFormat(byte[] bytedata) {
		super(bytedata);
	}

	@Override
	protected void setDefinition() {
		// TXTYPE's fill value is "SD", so a row built without data already carries that type.
		this.addColumn(new DataColumn(TXTYPE, "X", 0, 2, "SD"));
		this.addColumn(new DataColumn(TXID, "X", 2, 3, " "));
		this.addColumn(new DataColumn(TXID_NAME, "X", 5, 20, " "));
		this.addColumn(new DataColumn(ENABLE_DATE, "X", 25, 8, " "));
		// The three fee columns start at 33, 40 and 47, seven digits each and filled with "0". The
		// description then runs from 54 to 103, since 54 + 50 = 104, which is ROW_LENGTH.
		this.addColumn(new DataColumn(FEE_TOTAL, "9", 33, 7, "0"));
		this.addColumn(new DataColumn(FEE_TCH, "9", 40, 7, "0"));
		this.addColumn(new DataColumn(FEE_RBANK, "9", 47, 7, "0"));
		this.addColumn(new DataColumn(FEE_DESC, "X", 54, 50, " "));
	}
	
}
