/*
 * Lays out the 104-byte import error-code record: a 4-byte code followed by a 100-byte
 * description, both space-padded text.
 */
package com.ibm.achr.iofile.define.ddaf;

import com.ibm.achr.iofile.base.DataColumn;
import com.ibm.achr.iofile.base.DataRow;

public class DDAFImportErrorCodeFormat extends DataRow {
	
	private static final int ROW_LENGTH = 104;
	
	public final static String ERR_CODE	= "ERR_CODE"; 	// 4 * (同分支機構控制檔中代收,代付錯誤訊息功能代碼)
	public final static String ERR_DESC	= "ERR_DESC"; 	// 100 * (同分支機構控制檔中代收,代付錯誤訊息功能說明)
		
	public DDAFImportErrorCodeFormat() {
		super(ROW_LENGTH);
	}
	
	public DDAFImportErrorCodeFormat(byte[] b) {
		super(b);
	}
		
	@Override
	protected void setDefinition() {		
		addColumn(new DataColumn(ERR_CODE,  "X", 0,  4,  " "));
		// 4 + 100 = 104, so changing either width also means changing ROW_LENGTH.
		addColumn(new DataColumn(ERR_DESC,  "X", 4,  100,  " "));
	}
}
