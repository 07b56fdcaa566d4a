/*
 * Describes the 50-byte detail row of the RC03 file. TCH, BANK and a one-byte GROUP are text
 * columns, followed by SND, SNDAMT, RCV and RCVAMT as numeric columns defaulting to "0".
 */
package com.ibm.achr.iofile.define.rce;

import com.ibm.achr.iofile.base.DataColumn;
import com.ibm.achr.iofile.base.DataRow;

/**
 *	跨系統交換明細資料格式
 */
public class RceC03Body extends DataRow {

	// 資料筆長度
	private static final int ROW_LENGTH = 50;

	// 資料欄位
	public static final String TCH = "TCH";
	public static final String BANK = "BANK";
	public static final String GROUP = "GROUP";
	public static final String RCV = "RCV";
	public static final String RCVAMT = "RCVAMT";
	public static final String SND = "SND";
	public static final String SNDAMT = "SNDAMT";

	/** Constructor */
	public RceC03Body() {
		super(ROW_LENGTH);
	}

	/** Constructor */
	public RceC03Body(byte[] data) {
		super(data);
	}

	/**
	 * There is no FILLER because 2+7+1+6+14+6+14 = 50 fills the row exactly. In the byte layout
	 * the SND pair comes before the RCV pair, though the constants declare RCV first.
	 */
	protected void setDefinition() {
		addColumn(new DataColumn(TCH, "X", 0, 2, " "));
		addColumn(new DataColumn(BANK, "X", 2, 7, " "));
		addColumn(new DataColumn(GROUP, "X", 9, 1, " "));
		addColumn(new DataColumn(SND, "9", 10, 6, "0"));
		addColumn(new DataColumn(SNDAMT, "9", 16, 14, "0"));
		addColumn(new DataColumn(RCV, "9", 30, 6, "0"));
		addColumn(new DataColumn(RCVAMT, "9", 36, 14, "0"));
	}

}
