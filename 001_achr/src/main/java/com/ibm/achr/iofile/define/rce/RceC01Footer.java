/*
 * Describes the 80-byte trailer row of the RC01 file. EOF and CDATA default to fixed markers and
 * SORG to a fixed code. TAMOUNT and TAMT are numeric columns that start as "0", and FILLER pads
 * out the rest of the row.
 */
package com.ibm.achr.iofile.define.rce;

import com.ibm.achr.iofile.base.DataColumn;
import com.ibm.achr.iofile.base.DataRow;

/**
 * 票存尾錄資料格式
 */
public class RceC01Footer extends DataRow {

	// 資料筆長度
	private static final int ROW_LENGTH = 80;

	// 資料欄位
	public static final String EOF = "EOF";
	public static final String CDATA = "CDATA";
	public static final String TDATE = "TDATE";
	public static final String SORG = "SORG";
	public static final String RORG = "RORG";
	public static final String TAMOUNT = "TAMOUNT";
	public static final String TAMT = "TAMT";
	public static final String FILLER = "FILLER";

	/** Constructor */
	public RceC01Footer() {
		super(ROW_LENGTH);
	}

	/** Constructor */
	public RceC01Footer(byte[] data) {
		super(data);
	}

	/**
	 * Columns are contiguous: 3+4+8+9+9+8+15 = 56 bytes of data, then FILLER's 24 bytes bring the
	 * row to exactly 80.
	 */
	protected void setDefinition() {
		addColumn(new DataColumn(EOF, "X", 0, 3, "EOF"));
		addColumn(new DataColumn(CDATA, "X", 3, 4, "RC01"));
		addColumn(new DataColumn(TDATE, "X", 7, 8, " "));
		addColumn(new DataColumn(SORG, "X", 15, 9, "019990250"));
		addColumn(new DataColumn(RORG, "X", 24, 9, " "));
		addColumn(new DataColumn(TAMOUNT, "9", 33, 8, "0"));
		addColumn(new DataColumn(TAMT, "9", 41, 15, "0"));
		addColumn(new DataColumn(FILLER, "X", 56, 24, " "));
	}

}
