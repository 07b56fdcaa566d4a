/*
 * Describes a fixed-width 75-byte record as eleven named columns, each with a marker ("9", "X" or
 * "S"), start offset, width and last argument passed to addColumn. The DataRow base holds the
 * bytes and the layout, and callers read or write fields through the public name constants instead
 * of raw offsets.
 */
package com.ibm.achr.iofile.define;

import com.ibm.achr.iofile.base.DataColumn;
import com.ibm.achr.iofile.base.DataRow;

public class BTACCFO extends DataRow {
	/**
	 * Must match the end of the last column: ACCAMT starts at 60 and is 15 wide, and 60 + 15 = 75.
	 */
	private static final int ROW_LENGTH = 75;
		
	public final static String TXDATE 		= "TXDATE";
	public final static String ACCGP 		= "ACCGP";
	public final static String ACCTYPE 		= "ACCTYPE";
	public final static String BANKID 		= "BANKID";
	public final static String TCHGP 		= "TCHGP";
	public final static String BGBKATTR 	= "BGBKATTR";
	public final static String SNDCNT 		= "SNDCNT";	//寄出總張數
	public final static String SNDAMT		= "SNDAMT";	//寄出總金額
	public final static String RCVCNT		= "RCVCNT";	//上送CPB總張數
	public final static String RCVAMT		= "RCVAMT";	//上送CPB總金額
	public final static String ACCAMT		= "ACCAMT";	//結算差額
	
	public BTACCFO() {
		super(ROW_LENGTH);
	}

	/**
	 * Wraps bytes taken from an existing record; nothing here checks their length against
	 * ROW_LENGTH.
	 */
	public BTACCFO(byte[] rowData) {
		super(rowData);
	}

	@Override
	protected void setDefinition() {
		addColumn(new DataColumn(TXDATE,   "9",    0,  8, "0"));
		addColumn(new DataColumn(ACCGP, 	 "X",  8,  1, " "));
		addColumn(new DataColumn(ACCTYPE,  "X",  9,  1, " "));
		addColumn(new DataColumn(BANKID,   "X", 10,  7, " "));
		addColumn(new DataColumn(TCHGP, 	 "X", 17,  2, " "));
		addColumn(new DataColumn(BGBKATTR, "X", 19,  1, " "));
		addColumn(new DataColumn(SNDCNT,   "9",  20,  6, "0"));
		addColumn(new DataColumn(SNDAMT,  "9",  26, 14, "0"));
		addColumn(new DataColumn(RCVCNT,   "9",  40,  6, "0"));
		addColumn(new DataColumn(RCVAMT,  "9",  46, 14, "0"));
		addColumn(new DataColumn(ACCAMT,  "S", 60, 15, "0"));
	}

}
