/*
 * Describes the 160-byte EOF row whose CDATA defaults to "ACHR03". It mirrors ACHP03Footer, except
 * that SORG carries the fixed default, RORG defaults to "0", and a YDATE column follows TAMT.
 */
package com.ibm.achr.iofile.define.ach1;

import com.ibm.achr.iofile.base.DataColumn;
import com.ibm.achr.iofile.base.DataRow;

public class ACHR03Footer extends DataRow {
	private static final long serialVersionUID = -3061570384738556101L;
	
	private static final int ROW_LENGTH = 160;
	
	public static final String EOF = "EOF";
	public static final String CDATA = "CDATA";
	public static final String TDATE = "TDATE";
	public static final String SORG = "SORG";
	public static final String RORG = "RORG";
	public static final String TCOUNT = "TCOUNT";
	public static final String TAMT = "TAMT";
	public static final String YDATE = "YDATE";
	public static final String FILLER = "FILLER";

	public ACHR03Footer() {
		super(ROW_LENGTH);
	}
	
	public ACHR03Footer(byte[] record) {
		super(record);
	}

	/**
	 * YDATE takes 8 bytes from 55, so FILLER starts at 63 and shrinks to 97 to keep the total at
	 * 63 + 97 = 160.
	 */
	@Override
	protected void setDefinition() {
		addColumn(new DataColumn(EOF, "X", 0, 3, "EOF"));
		addColumn(new DataColumn(CDATA, "X", 3, 6, "ACHR03"));
		addColumn(new DataColumn(TDATE, "9", 9, 8, "0"));
		addColumn(new DataColumn(SORG, "9", 17, 7, "9990250"));
		addColumn(new DataColumn(RORG, "9", 24, 7, "0"));
		addColumn(new DataColumn(TCOUNT, "9", 31, 8, "0"));
		addColumn(new DataColumn(TAMT, "9", 39, 16, "0"));
		addColumn(new DataColumn(YDATE, "9", 55, 8, "0"));
		addColumn(new DataColumn(FILLER, "X", 63, 97, " "));
	}
}
