/*
 * Describes the 120-byte trailer row of the RM02 file with the same columns, offsets and defaults
 * as the RM01 trailer. This includes CDATA defaulting to "RM01", and RORG rather than SORG
 * carrying the fixed code.
 */
package com.ibm.achr.iofile.define.rce;

import com.ibm.achr.iofile.base.DataColumn;
import com.ibm.achr.iofile.base.DataRow;

/**
 * 退票退回交易尾錄資料格式
 */
public class RceM02Footer extends DataRow {

	// 資料筆長度
	private static final int ROW_LENGTH = 120;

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
	public RceM02Footer() {
		super(ROW_LENGTH);
	}

	/** Constructor */
	public RceM02Footer(byte[] data) {
		super(data);
	}

	/**
	 * The data columns run 3+4+8+9+9+8+15 = 56 bytes, and a 64-byte FILLER pads the row to 120.
	 */
	protected void setDefinition() {
		addColumn(new DataColumn(EOF, "X", 0, 3, "EOF"));
		addColumn(new DataColumn(CDATA, "X", 3, 4, "RM01"));
		addColumn(new DataColumn(TDATE, "X", 7, 8, " "));
		addColumn(new DataColumn(SORG, "X", 15, 9, " "));
		addColumn(new DataColumn(RORG, "X", 24, 9, "019990250"));
		addColumn(new DataColumn(TAMOUNT, "9", 33, 8, "0"));
		addColumn(new DataColumn(TAMT, "9", 41, 15, "0"));
		addColumn(new DataColumn(FILLER, "X", 56, 64, " "));
	}

}
