/*
 * Lays out a 220-byte header record whose BOF and CDATA columns default to fixed literals, so a
 * blank header already carries both markers before any field is set.
 */
package com.ibm.achr.iofile.define.ddaf;

import com.ibm.achr.iofile.base.DataColumn;
import com.ibm.achr.iofile.base.DataRow;

public class DDAFP04Header extends DataRow {

	private static final long serialVersionUID = 1L;
	private static final int ROW_LENGTH = 220;

	public final static String BOF			= "BOF";		// 3
	public final static String CDATA		= "CDATA";		// 6
	public final static String TDATE		= "TDATE";		// 8	系統日期
	public final static String SORG		= "SORG";		// 7
	public final static String FILLER		= "FILLER";	// 196
	
	public DDAFP04Header() {
		super(ROW_LENGTH);
	}
	
	public DDAFP04Header(byte[] b) {
		super(b);
	}

	@Override
	protected void setDefinition() {
		addColumn(new DataColumn(BOF, 		"X", 0,		3,		"BOF"));// 資料內容
		addColumn(new DataColumn(CDATA,		"X", 3,		6,		"ACHP04"));// 資料類別
		// TDATE and SORG are numeric ("9") columns that default to "0", unlike the text columns
		// around them. They occupy bytes 9–16 and 17–23.
		addColumn(new DataColumn(TDATE, 	"9", 9,		8,		"0"));// yyyyMMdd
		addColumn(new DataColumn(SORG, 		"9", 17,	7,		"0"));// 發動方存匯行代號
		addColumn(new DataColumn(FILLER, 	"X", 24,	196,	" "));// 備註
	}
}
