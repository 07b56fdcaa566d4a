/*
 * Describes the 160-byte BOF row whose CDATA defaults to "ACHP01", followed by date, time, SORG
 * and RORG columns. Its first two columns sit at the same offsets as in ACHP01Footer, and the two
 * rows differ in the default of that first three-byte column.
 */
package com.ibm.achr.iofile.define.ach;

import com.ibm.achr.iofile.base.DataColumn;
import com.ibm.achr.iofile.base.DataRow;

public class ACHP01Header extends DataRow {
	private static final long serialVersionUID = 5043554939049721231L;
	
	private static final int ROW_LENGTH = 160;
	
	public static final String BOF = "BOF";
	public static final String CDATA = "CDATA";
	public static final String TDATE = "TDATE";
	public static final String TTIME = "TTIME";
	public static final String SORG = "SORG";
	public static final String RORG = "RORG";
	public static final String FILLER = "FILLER";

	public ACHP01Header() {
		super(ROW_LENGTH);
	}
	
	public ACHP01Header(byte[] record) {
		super(record);
	}

	/**
	 * The last data column ends at 30 + 7 = 37, and FILLER's 123 bytes pad the row to ROW_LENGTH.
	 */
	@Override
	protected void setDefinition() {
		addColumn(new DataColumn(BOF, "X", 0, 3, "BOF"));
		addColumn(new DataColumn(CDATA, "X", 3, 6, "ACHP01"));
		addColumn(new DataColumn(TDATE, "9", 9, 8, "0"));
		addColumn(new DataColumn(TTIME, "9", 17, 6, "0"));
		addColumn(new DataColumn(SORG, "9", 23, 7, "0"));
		addColumn(new DataColumn(RORG, "9", 30, 7, "9990250"));
		addColumn(new DataColumn(FILLER, "X", 37, 123, " "));
	}
}
