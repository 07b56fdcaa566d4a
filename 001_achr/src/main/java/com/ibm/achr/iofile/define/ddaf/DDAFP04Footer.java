/*
 * Lays out a 220-byte trailer record made of a 3-byte marker defaulting to "EOF", an 8-digit count
 * and filler.
 */
package com.ibm.achr.iofile.define.ddaf;

import com.ibm.achr.iofile.base.DataColumn;
import com.ibm.achr.iofile.base.DataRow;

public class DDAFP04Footer extends DataRow {

	private static final long serialVersionUID = 1L;
	private static final int ROW_LENGTH = 220;

	public final static String EOF			= "EOF";		// 3
	public final static String TCOUNT		= "TCOUNT";	// 8
	public final static String FILLER		= "FILLER";	// 209
	
	public DDAFP04Footer() {
		super(ROW_LENGTH);
	}
	
	public DDAFP04Footer(byte[] b) {
		super(b);
	}

	@Override
	protected void setDefinition() {
		addColumn(new DataColumn(EOF, 		"X", 0,		3,		"EOF"));// 資料內容
		// TCOUNT is the only numeric ("9") column here and defaults to "0". Its 8 digits cap the
		// count at 99,999,999.
		addColumn(new DataColumn(TCOUNT,	"9", 3,		8,		"0"));// 明細資料總筆數
		// The filler starts at 3 + 8 = 11 and runs 209 bytes to 220.
		addColumn(new DataColumn(FILLER, 	"X", 11,	209,	" "));// 備註
	}
}
