/*
 * Lays out the 103-byte bank-list record as five space-padded text columns, so callers read and
 * write fields by the name constants rather than by byte offsets. The no-argument constructor
 * sizes a blank row from ROW_LENGTH, and the byte-array constructor takes the bytes of an existing
 * record.
 */
package com.ibm.achr.iofile.define.ddaf;

import com.ibm.achr.iofile.base.DataColumn;
import com.ibm.achr.iofile.base.DataRow;

public class DDAFBankListFromat extends DataRow {

	private static final int ROW_LENGTH = 103;
	
	public final static String BGBK_ID   	  = "BGBK_ID";		// 7 銀行代碼(不含分行碼)
	public final static String BGBK_NAME 	  = "BGBK_NAME";	// 20 銀行短名稱
	public final static String BGBK_FULL_NAME = "BGBK_FULL_NAME";	// 60 銀行全名	D
	public final static String BIC_CODE 	  = "BIC_CODE";		// 8 BIC Code
	public final static String ENABLE_DATE 	  = "ENABLE_DATE";	// 8 啟用日期
		
	public DDAFBankListFromat() {
		super(ROW_LENGTH);
	}
	
	public DDAFBankListFromat(byte[] b) {
		super(b);
	}
			
	@Override
	protected void setDefinition() {		
		addColumn(new DataColumn(BGBK_ID,   	    "X", 0,  7,   " "));
		addColumn(new DataColumn(BGBK_NAME, 	    "X", 7,  20,  " "));
		addColumn(new DataColumn(BIC_CODE,  	    "X", 27, 8,   " "));
		addColumn(new DataColumn(ENABLE_DATE, 	    "X", 35, 8,   " "));
		// The full name is placed last, at offset 43, although its constant is declared third. 43
		// + 60 = 103 closes the row exactly at ROW_LENGTH.
		addColumn(new DataColumn(BGBK_FULL_NAME,	"X", 43, 60,  " "));
	}
}
