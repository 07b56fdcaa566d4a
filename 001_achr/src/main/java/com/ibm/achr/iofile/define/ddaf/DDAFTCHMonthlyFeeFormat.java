/*
 * Lays out the 49-byte monthly fee record: a date, two identifiers, a defaulted code, a sign byte,
 * a 14-digit amount and filler. Unlike the other layouts, ROW_LENGTH is public here.
 */
package com.ibm.achr.iofile.define.ddaf;

import com.ibm.achr.iofile.base.DataColumn;
import com.ibm.achr.iofile.base.DataRow;

public class DDAFTCHMonthlyFeeFormat extends DataRow {

	public final static int ROW_LENGTH = 49;

	/** 放入代號作為傳票編號****/
	private final String FEE_ORG_CODE = "509";
	
	/**
	 * Some constant names differ from their column names: E_DATE registers the column "TX_DATE"
	 * and E_TCH_ID registers "TCH_ID". Lookups must therefore use the constants, not strings built
	 * from the Java names.
	 */
	public final static String E_DATE					= "TX_DATE";		// 6 	MMYYYY
	public final static String E_TCH_ID 				= "TCH_ID";			// 2	分行碼
	public final static String E_FEE_BRBK_ID			= "E_FEE_BRBK_ID";	// 7	同分行控制檔中代收付客戶費用收費方式為行內代碼
	public final static String E_CODE					= "E_CODE";			// 3
	public final static String E_ASIGN					= "E_ASIGN";		// 1	+,-
	public final static String E_AMT					= "E_AMT";			// 14
	public final static String FILLER 					= "FILLER";			// 16
	
	public DDAFTCHMonthlyFeeFormat() {
		super(ROW_LENGTH);
	}
	
	public DDAFTCHMonthlyFeeFormat(byte[] b) {
		super(b);
	}
			
	@Override
	protected void setDefinition() {	
		
		addColumn(new DataColumn(E_DATE, 		"X", 0,  6,  " "));
		addColumn(new DataColumn(E_TCH_ID,  	"X", 6,  2,  " "));
		addColumn(new DataColumn(E_FEE_BRBK_ID,"X", 8,  7,  " "));
		// E_CODE defaults to FEE_ORG_CODE. Because that field is a final String set from a
		// literal, Java treats it as a compile-time constant, so its value is in place even if
		// setDefinition runs during the superclass constructor.
		addColumn(new DataColumn(E_CODE,		"X", 15, 3,  FEE_ORG_CODE));
		// The sign and amount are split: E_ASIGN holds the sign as its own byte, and E_AMT is a
		// zero-filled 14-digit numeric column at bytes 19–32, so the amount carries no sign of its
		// own.
		addColumn(new DataColumn(E_ASIGN,  		"X", 18, 1,  " "));
		addColumn(new DataColumn(E_AMT, 		"9", 19, 14, "0"));
		addColumn(new DataColumn(FILLER, 		"X", 33, 16, " "));
	}
}
