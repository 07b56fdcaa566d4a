/*
 * Lays out the 123-byte currency-code record as three space-padded text columns keyed by the
 * constants below.
 */
package com.ibm.achr.iofile.define.ddaf;

import com.ibm.achr.iofile.base.DataColumn;
import com.ibm.achr.iofile.base.DataRow;

public class DDAFCurrCodeFormat extends DataRow {
	
	private static final int ROW_LENGTH = 123;
	
	public final static String CURR_CODE	= "CURR_CODE";	// 3  英文縮寫
	public final static String CURR_NAME	= "CURR_NAME";	// 20  中文名稱*
	public final static String CURR_DESC 	= "CURR_DESC";	// 100  英文名稱*

	public DDAFCurrCodeFormat() {
		super(ROW_LENGTH);
	}
	
	public DDAFCurrCodeFormat(byte[] b) {
		super(b);
	}
	
	@Override
	protected void setDefinition() {
		addColumn(new DataColumn(CURR_CODE,  "X", 0,  3,   " "));
		addColumn(new DataColumn(CURR_NAME,  "X", 3,  20,  " "));
		// The description starts at 3 + 20 = 23, and its 100 bytes end at 123, the full
		// ROW_LENGTH.
		addColumn(new DataColumn(CURR_DESC,  "X", 23, 100, " "));
	}
}
