/*
 * Describes the 160-byte BOF row whose CDATA defaults to "ACHR01", with the same offsets as
 * ACHP01Header. Only the defaults differ: SORG holds the fixed non-zero value and RORG defaults to
 * "0".
 */
package com.ibm.achr.iofile.define.ach;

import com.ibm.achr.iofile.base.DataColumn;
import com.ibm.achr.iofile.base.DataRow;

public class ACHR01Header extends DataRow {
	private static final long serialVersionUID = -6822879903204449851L;
	
	private static final int ROW_LENGTH = 160;
	
	public static final String BOF = "BOF";
	public static final String CDATA = "CDATA";
	public static final String TDATE = "TDATE";
	public static final String TTIME = "TTIME";
	public static final String SORG = "SORG";
	public static final String RORG = "RORG";
	public static final String FILLER = "FILLER";

	public ACHR01Header() {
		super(ROW_LENGTH);
	}
	
	public ACHR01Header(byte[] record) {
		super(record);
	}

	/**
	 * Offsets chain from 0 to 37, and FILLER's 123 bytes bring the row to ROW_LENGTH.
	 */
	@Override
	protected void setDefinition() {
		addColumn(new DataColumn(BOF, "X", 0, 3, "BOF"));
		addColumn(new DataColumn(CDATA, "X", 3, 6, "ACHR01"));
		addColumn(new DataColumn(TDATE, "9", 9, 8, "0"));
		addColumn(new DataColumn(TTIME, "9", 17, 6, "0"));
		addColumn(new DataColumn(SORG, "9", 23, 7, "9990250"));
		addColumn(new DataColumn(RORG, "9", 30, 7, "0"));
		addColumn(new DataColumn(FILLER, "X", 37, 123, " "));
	}
}
