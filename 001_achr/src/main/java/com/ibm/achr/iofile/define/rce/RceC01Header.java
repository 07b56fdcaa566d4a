/*
 * Describes the 80-byte header row of the RC01 file. BOF and CDATA default to fixed markers and
 * SORG to a fixed code, while TDATE, TTIME and RORG stay blank until set.
 */
package com.ibm.achr.iofile.define.rce;

import com.ibm.achr.iofile.base.DataColumn;
import com.ibm.achr.iofile.base.DataRow;

/**
 *	票存檔頭錄資料格式
 */
public class RceC01Header extends DataRow {

	// 資料筆長度
	private static final int ROW_LENGTH = 80;

	// 資料欄位
	public static final String BOF = "BOF";
	public static final String CDATA = "CDATA";
	public static final String TDATE = "TDATE";
	public static final String TTIME = "TTIME";
	public static final String SORG = "SORG";
	public static final String RORG = "RORG";
	public static final String FILLER = "FILLER";

	/** Constructor */
	public RceC01Header() {
		super(ROW_LENGTH);
	}

	/** Constructor */
	public RceC01Header(byte[] data) {
		super(data);
	}

	/**
	 * The data columns take 3+4+8+6+9+9 = 39 bytes, so FILLER covers the remaining 80 − 39 = 41
	 * bytes.
	 */
	protected void setDefinition() {
		addColumn(new DataColumn(BOF, "X", 0, 3, "BOF"));
		addColumn(new DataColumn(CDATA, "X", 3, 4, "RC01"));
		addColumn(new DataColumn(TDATE, "X", 7, 8, " "));
		addColumn(new DataColumn(TTIME, "X", 15, 6, " "));
		addColumn(new DataColumn(SORG, "X", 21, 9, "019990250"));
		addColumn(new DataColumn(RORG, "X", 30, 9, " "));
		addColumn(new DataColumn(FILLER, "X", 39, 41, " "));
	}

}
