/*
 * Lays out a 104-byte error code record as a 4-byte code followed by a 100-byte description, built
 * empty or from raw bytes.
 */
package com.ibm.achr.iofile.define.dda;

import com.ibm.achr.iofile.base.DataColumn;
import com.ibm.achr.iofile.base.DataRow;

public class DDAImportErrorCodeFormat extends DataRow {

	private static final long serialVersionUID = -2290456581936864936L;

	private final static int ROW_LENGTH = 104;
	
	//錯誤代碼
	public final static String ERR_CODE = "ERR_CODE";
	//錯誤內容
	public final static String ERR_DESC = "ERR_DESC";
	
	public DDAImportErrorCodeFormat() {
		super(ROW_LENGTH);
	}
	
	public DDAImportErrorCodeFormat(byte[] bytedata) {
		super(bytedata);
	}

	@Override
	protected void setDefinition() {
		// The code ends at offset 4, where the description starts, and 4 + 100 equals ROW_LENGTH
		// 104.
		this.addColumn(new DataColumn(ERR_CODE, "X", 0, 4, " "));
		this.addColumn(new DataColumn(ERR_DESC, "X", 4, 100, " "));
		
	}
	
}
