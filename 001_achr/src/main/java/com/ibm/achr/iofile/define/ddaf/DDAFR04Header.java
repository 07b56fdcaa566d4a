/*
 * Lays out a 220-byte header with the same columns and offsets as DDAFP04Header; only the CDATA
 * default differs ("ACHR04" instead of "ACHP04"). A layout change made to one class is not picked
 * up by the other.
 */
package com.ibm.achr.iofile.define.ddaf;

import com.ibm.achr.iofile.base.DataColumn;
import com.ibm.achr.iofile.base.DataRow;

public class DDAFR04Header extends DataRow {

	private static final long serialVersionUID = 1L;
	private static final int ROW_LENGTH = 220;

	public final static String BOF			= "BOF";		// 3
	public final static String CDATA		= "CDATA";		// 6
	public final static String TDATE		= "TDATE";		// 8
	public final static String SORG		= "SORG";		// 7
	public final static String FILLER		= "FILLER";	// 196
	
	public DDAFR04Header() {
		super(ROW_LENGTH);
	}
	
	public DDAFR04Header(byte[] b) {
		super(b);
	}

	@Override
	protected void setDefinition() {
		addColumn(new DataColumn(BOF, 		"X", 0,		3,		"BOF"));// 資料內容
		addColumn(new DataColumn(CDATA,		"X", 3,		6,		"ACHR04"));// 資料類別
		// The date and originator code are numeric columns, zero-filled by default. The filler
		// then covers the rest of the row: 24 + 196 = 220.
		addColumn(new DataColumn(TDATE, 	"9", 9,		8,		"0"));// yyyyMMdd
		addColumn(new DataColumn(SORG, 		"9", 17,	7,		"0"));// 發動方存匯行代號
		addColumn(new DataColumn(FILLER, 	"X", 24,	196,	" "));// 備註
	}
}
