/*
 * Lays out the 86-byte branch-list record as four space-padded text columns addressed by the name
 * constants below. One constructor sizes a blank row; the other takes an existing record's bytes.
 */
package com.ibm.achr.iofile.define.ddaf;

import com.ibm.achr.iofile.base.DataColumn;
import com.ibm.achr.iofile.base.DataRow;

public class DDAFBranchListFromat extends DataRow {

	private static final int ROW_LENGTH = 86;

	public final static String BRBK_ID		= "BRBK_ID";		// 7 分行代碼
	public final static String BRBK_NAME	= "BRBK_NAME";		// 60 分行全名*
	public final static String BIC_CODE	= "BIC_CODE";			// 11 BIC_CODE
	public final static String ENABLE_DATE = "ENABLE_DATE";	// 8 啟用日期

	public DDAFBranchListFromat() {
		super(ROW_LENGTH);
	}
	
	public DDAFBranchListFromat(byte[] b) {
		super(b);
	}
	
	@Override
	protected void setDefinition() {
		
		addColumn(new DataColumn(BRBK_ID,	  	"X", 0,  7,   " "));
		addColumn(new DataColumn(BRBK_NAME,	  	"X", 7,  60,  " "));
		addColumn(new DataColumn(BIC_CODE, 	  	"X", 67, 11,  " "));
		// The columns run back to back: 7 + 60 + 11 + 8 = 86, so ENABLE_DATE ends exactly at
		// ROW_LENGTH.
		addColumn(new DataColumn(ENABLE_DATE, 	"X", 78, 8,   " "));
	}
}
