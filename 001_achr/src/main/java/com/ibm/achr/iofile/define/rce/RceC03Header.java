/*
 * Describes the 50-byte header row of the RC03 file: a BOF marker, CDATA defaulting to "RC03", and
 * UNIT and TDATE columns that start blank.
 */
package com.ibm.achr.iofile.define.rce;

import com.ibm.achr.iofile.base.DataColumn;
import com.ibm.achr.iofile.base.DataRow;

/**
 *	RC03 檔頭錄資料格式
 */
public class RceC03Header extends DataRow {

	// 資料筆長度
	private static final int ROW_LENGTH = 50;

	// 資料欄位
	public static final String BOF = "BOF";
	public static final String CDATA = "CDATA";
	public static final String UNIT = "UNIT";
	public static final String TDATE = "TDATE";
	public static final String FILLER = "FILLER";

	/** Constructor */
	public RceC03Header() {
		super(ROW_LENGTH);
	}

	/** Constructor */
	public RceC03Header(byte[] data) {
		super(data);
	}

	/**
	 * Offsets and widths match the RC02 header, with 22 data bytes and 28 bytes of FILLER; only
	 * the CDATA default differs.
	 */
	protected void setDefinition() {
		addColumn(new DataColumn(BOF, "X", 0, 3, "BOF"));
		addColumn(new DataColumn(CDATA, "X", 3, 4, "RC03"));
		addColumn(new DataColumn(UNIT, "X", 7, 7, " "));
		addColumn(new DataColumn(TDATE, "X", 14, 8, " "));
		addColumn(new DataColumn(FILLER, "X", 22, 28, " "));
	}

}
