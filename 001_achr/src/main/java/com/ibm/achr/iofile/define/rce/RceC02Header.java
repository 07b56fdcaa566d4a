/*
 * Describes the 50-byte header row of the RC02 file. It has a BOF marker and CDATA defaulting to
 * "RC02", followed by UNIT and TDATE columns that start blank.
 */
package com.ibm.achr.iofile.define.rce;

import com.ibm.achr.iofile.base.DataColumn;
import com.ibm.achr.iofile.base.DataRow;

/**
 *	全國票存檔頭錄資料格式
 */
public class RceC02Header extends DataRow {

	// 資料筆長度
	private static final int ROW_LENGTH = 50;

	// 資料欄位
	public static final String BOF = "BOF";
	public static final String CDATA = "CDATA";
	public static final String UNIT = "UNIT";
	public static final String TDATE = "TDATE";
	public static final String FILLER = "FILLER";

	/** Constructor */
	public RceC02Header() {
		super(ROW_LENGTH);
	}

	/** Constructor */
	public RceC02Header(byte[] data) {
		super(data);
	}

	/**
	 * The data columns take 3+4+7+8 = 22 bytes, which leaves 28 bytes of FILLER to reach
	 * ROW_LENGTH.
	 */
	protected void setDefinition() {
		addColumn(new DataColumn(BOF, "X", 0, 3, "BOF"));
		addColumn(new DataColumn(CDATA, "X", 3, 4, "RC02"));
		addColumn(new DataColumn(UNIT, "X", 7, 7, " "));
		addColumn(new DataColumn(TDATE, "X", 14, 8, " "));
		addColumn(new DataColumn(FILLER, "X", 22, 28, " "));
	}

}
