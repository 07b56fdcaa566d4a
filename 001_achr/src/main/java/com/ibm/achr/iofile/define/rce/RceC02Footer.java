/*
 * Describes the trailer row of the RC02 file, which is 48 bytes long while its header and detail
 * rows are 50. It holds an EOF marker, four numeric totals defaulting to "0", and a trailing
 * TDATE.
 */
package com.ibm.achr.iofile.define.rce;

import com.ibm.achr.iofile.base.DataColumn;
import com.ibm.achr.iofile.base.DataRow;

/**
 * 全國票存檔尾錄資料格式
 */
public class RceC02Footer extends DataRow {

	// 資料筆長度
	private static final int ROW_LENGTH = 48;

	// 資料欄位
	public static final String EOF = "EOF";
	public static final String FILLER = "FILLER";
	public static final String TRCV = "TRCV";
	public static final String TRCVAMT = "TRCVAMT";
	public static final String TSND = "TSND";
	public static final String TSNDAMT = "TSNDAMT";
	public static final String TDATE = "TDATE";

	/** Constructor */
	public RceC02Footer() {
		super(ROW_LENGTH);
	}

	/** Constructor */
	public RceC02Footer(byte[] data) {
		super(data);
	}

	/**
	 * FILLER sits between EOF and the totals rather than at the end. Offsets run 3+3+6+11+6+11 =
	 * 40, and TDATE's 8 bytes end the row at 48.
	 */
	protected void setDefinition() {
		addColumn(new DataColumn(EOF, "X", 0, 3, "EOF"));
		addColumn(new DataColumn(FILLER, "X", 3, 3, " "));
		addColumn(new DataColumn(TRCV, "9", 6, 6, "0"));
		addColumn(new DataColumn(TRCVAMT, "9", 12, 11, "0"));
		addColumn(new DataColumn(TSND, "9", 23, 6, "0"));
		addColumn(new DataColumn(TSNDAMT, "9", 29, 11, "0"));
		addColumn(new DataColumn(TDATE, "X", 40, 8, " "));
	}
}
