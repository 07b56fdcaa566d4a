/*
 * Describes the 50-byte detail row of the RC02 file. It holds two text key columns, TCH and BANK,
 * followed by four numeric columns that start as "0": RCV, RCVAMT, SND and SNDAMT.
 */
package com.ibm.achr.iofile.define.rce;

import com.ibm.achr.iofile.base.DataColumn;
import com.ibm.achr.iofile.base.DataRow;

/**
 *	全國票存檔明細資料格式
 */
public class RceC02Body extends DataRow {

	// 資料筆長度
	private static final int ROW_LENGTH = 50;

	// 資料欄位
	public static final String TCH = "TCH";
	public static final String BANK = "BANK";
	public static final String RCV = "RCV";
	public static final String RCVAMT = "RCVAMT";
	public static final String SND = "SND";
	public static final String SNDAMT = "SNDAMT";
	public static final String FILLER = "FILLER";

	/** Constructor */
	public RceC02Body() {
		super(ROW_LENGTH);
	}

	/** Constructor */
	public RceC02Body(byte[] data) {
		super(data);
	}

	/**
	 * Widths 2+7+5+10+5+10 add up to 39, so FILLER spans the last 11 bytes from offset 39 to
	 * ROW_LENGTH.
	 */
	protected void setDefinition() {
		addColumn(new DataColumn(TCH, "X", 0, 2, " "));
		addColumn(new DataColumn(BANK, "X", 2, 7, " "));
		addColumn(new DataColumn(RCV, "9", 9, 5, "0"));
		addColumn(new DataColumn(RCVAMT, "9", 14, 10, "0"));
		addColumn(new DataColumn(SND, "9", 24, 5, "0"));
		addColumn(new DataColumn(SNDAMT, "9", 29, 10, "0"));
		addColumn(new DataColumn(FILLER, "9", 39, 11, " "));
	}

}
