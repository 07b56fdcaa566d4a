/*
 * Defines a 160-byte body record for one bank. It holds send item count and amount, receive item
 * count and amount, a DIFF column, a sign byte and a 98-byte FILLER, all in contiguous columns on
 * the DataRow base.
 */
package com.ibm.achr.iofile.define;

import com.ibm.achr.iofile.base.DataColumn;
import com.ibm.achr.iofile.base.DataRow;

public class RCEXX extends DataRow {
	private static final int ROW_LENGTH = 160;

	public final static String BANKID 		= "BANKID";
	public final static String SITEM 		= "SITEM";
	public final static String SAMT 		= "SAMT";
	public final static String RITEM 		= "RITEM";
	public final static String RAMT 		= "RAMT";
	public final static String DIFF 		= "DIFF";
	public final static String SIGN 		= "SIGN";	//"+" 存款清算額大於付款清算額"-" 付款清算額大於存款清算額
	public final static String FILLER 		= "FILLER";	//備註

	public RCEXX() {
		super(ROW_LENGTH);
	}

	public RCEXX(byte[] rowData) {
		super(rowData);
	}

	@Override
	protected void setDefinition() {
		addColumn(new DataColumn(BANKID, "9",  0,  7,  "0"));
		addColumn(new DataColumn(SITEM,  "9",  7,  6,  "0"));
		addColumn(new DataColumn(SAMT,   "9",  13, 14, "0"));
		addColumn(new DataColumn(RITEM,  "9",  27, 6,  "0"));
		addColumn(new DataColumn(RAMT,   "9",  33, 14, "0"));
		// DIFF is the only column here with an extra argument of 2, and it spans 47 to 61. SIGN
		// follows as its own byte at 61, and FILLER runs from 62 to 62 + 98 = 160.
		addColumn(new DataColumn(DIFF,   "9",  47, 14, 2, "0"));
		addColumn(new DataColumn(SIGN,   "X",  61, 1,  "+"));
		addColumn(new DataColumn(FILLER, "X",  62, 98,  " "));
	}

}
