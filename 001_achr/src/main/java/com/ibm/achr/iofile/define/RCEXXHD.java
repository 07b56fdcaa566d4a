/*
 * Defines a 22-byte opening record with a three-byte BOF column given "BOF", a four-byte CDATA
 * given "RC01", a seven-byte UNIT and an eight-byte TDATE marked "9".
 */
package com.ibm.achr.iofile.define;

import com.ibm.achr.iofile.base.DataColumn;
import com.ibm.achr.iofile.base.DataRow;

public class RCEXXHD extends DataRow {
	private static final int ROW_LENGTH = 22;
	
	public final static String BOF = "BOF";
	public final static String CDATA = "CDATA";
	public final static String UNIT = "UNIT";
	public final static String TDATE = "TDATE";
	
	public RCEXXHD() {
		super(ROW_LENGTH);
	}

	public RCEXXHD(byte[] rowData) {
		super(rowData);
	}

	@Override
	protected void setDefinition() {
		addColumn(new DataColumn(BOF,  "X", 		   0, 3, "BOF"));
		addColumn(new DataColumn(CDATA,  "X", 		   3, 4, "RC01"));
		addColumn(new DataColumn(UNIT,  "X", 		   7, 7, " "));
		// TDATE starts at 3 + 4 + 7 = 14, and its eight bytes end exactly at the 22-byte
		// ROW_LENGTH.
		addColumn(new DataColumn(TDATE, "9", 		  14, 8, "0"));
	}

}
