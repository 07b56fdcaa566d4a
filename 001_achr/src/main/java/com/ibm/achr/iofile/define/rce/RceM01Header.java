/*
 * Describes the 120-byte header row of the RM01 file. BOF and CDATA default to fixed markers,
 * TDATE, TTIME and SORG start blank, and RORG defaults to a fixed code.
 */
package com.ibm.achr.iofile.define.rce;

import com.ibm.achr.iofile.base.DataColumn;
import com.ibm.achr.iofile.base.DataRow;

/**
 *	退票原交易檔頭錄資料格式
 */
public class RceM01Header extends DataRow {

	// 資料筆長度
	private static final int ROW_LENGTH = 120;

	// 資料欄位
	public static final String BOF = "BOF";
	public static final String CDATA = "CDATA";
	public static final String TDATE = "TDATE";
	public static final String TTIME = "TTIME";
	public static final String SORG = "SORG";
	public static final String RORG = "RORG";
	public static final String FILLER = "FILLER";

	/** Constructor */
	public RceM01Header() {
		super(ROW_LENGTH);
	}

	/** Constructor */
	public RceM01Header(byte[] data) {
		super(data);
	}

	/**
	 * The data columns take 3+4+8+6+9+9 = 39 bytes, so FILLER fills the remaining 120 − 39 = 81
	 * bytes.
	 */
	protected void setDefinition() {
		addColumn(new DataColumn(BOF, "X", 0, 3, "BOF"));
		addColumn(new DataColumn(CDATA, "X", 3, 4, "RM01"));
		addColumn(new DataColumn(TDATE, "X", 7, 8, " "));
		addColumn(new DataColumn(TTIME, "X", 15, 6, " "));
		addColumn(new DataColumn(SORG, "X", 21, 9, " "));
		addColumn(new DataColumn(RORG, "X", 30, 9, "019990250"));
		addColumn(new DataColumn(FILLER, "X", 39, 81, " "));
	}

}
