/*
 * Describes the 160-byte EOF row whose CDATA defaults to "ACHP03", followed by a date, SORG, RORG,
 * a count and a total amount. The no-argument constructor builds a blank row of ROW_LENGTH; the
 * byte-array one hands an existing record to DataRow.
 */
package com.ibm.achr.iofile.define.ach1;

import com.ibm.achr.iofile.base.DataColumn;
import com.ibm.achr.iofile.base.DataRow;

public class ACHP03Footer extends DataRow {
	private static final long serialVersionUID = 306410037511060770L;
	
	private static final int ROW_LENGTH = 160;
	
	public static final String EOF = "EOF";
	public static final String CDATA = "CDATA";
	public static final String TDATE = "TDATE";
	public static final String SORG = "SORG";
	public static final String RORG = "RORG";
	public static final String TCOUNT = "TCOUNT";
	public static final String TAMT = "TAMT";
	public static final String FILLER = "FILLER";

	public ACHP03Footer() {
		super(ROW_LENGTH);
	}
	
	public ACHP03Footer(byte[] record) {
		super(record);
	}

	/**
	 * RORG carries the fixed non-zero default while SORG defaults to "0"; ACHR03Footer swaps
	 * these. The widths add up to 55 + 105 = 160.
	 */
	@Override
	protected void setDefinition() {
		addColumn(new DataColumn(EOF, "X", 0, 3, "EOF"));
		addColumn(new DataColumn(CDATA, "X", 3, 6, "ACHP03"));
		addColumn(new DataColumn(TDATE, "9", 9, 8, "0"));
		addColumn(new DataColumn(SORG, "9", 17, 7, "0"));
		addColumn(new DataColumn(RORG, "9", 24, 7, "9990250"));
		addColumn(new DataColumn(TCOUNT, "9", 31, 8, "0"));
		addColumn(new DataColumn(TAMT, "9", 39, 16, "0"));
		addColumn(new DataColumn(FILLER, "X", 55, 105, " "));
	}
}
