/*
 * Lays out a 49-byte monthly fee record as text columns, a 14-digit numeric amount and trailing
 * filler. The constants are the keys the columns are registered under; E_DATE's key is the text
 * "TX_DATE".
 */
package com.ibm.achr.iofile.define.dda;

import com.ibm.achr.iofile.base.DataColumn;
import com.ibm.achr.iofile.base.DataRow;

public class DDATCHMonthlyFeeFormat extends DataRow {

	private static final long serialVersionUID = 8698356300373074842L;


	private final static int ROW_LENGTH = 49;
	
	public final static String E_DATE = "TX_DATE";
	public final static String E_TCH_ID = "TCH_ID";
	public final static String E_FEE_BRBK_ID = "E_FEE_BRBK_ID";
	public final static  String E_CODE = "E_CODE";
	public final static String E_ASIGN = "E_ASIGN";
	public final static String E_AMT = "E_AMT";
	public final static String FILLER = "FILLER";

	
	public DDATCHMonthlyFeeFormat() {
		super(ROW_LENGTH);
	}
	
	public DDATCHMonthlyFeeFormat(byte[] bytedata) {
		super(bytedata);
	}

	@Override
	protected void setDefinition() {
		
		this.addColumn(new DataColumn(E_DATE, "X", 0, 6, " "));
		this.addColumn(new DataColumn(E_TCH_ID, "X", 6, 2, " "));
		this.addColumn(new DataColumn(E_FEE_BRBK_ID, "X", 8, 7, " "));
		// Only E_CODE has a non-blank text fill value, so a newly built row carries "503" there
		// unless it is overwritten.
		this.addColumn(new DataColumn(E_CODE, "X", 15, 3, "503"));
		this.addColumn(new DataColumn(E_ASIGN, "X", 18, 1, " "));
		// The amount is the only numeric column and is filled with "0". The widths 6+2+7+3+1+14+16
		// add up to 49.
		this.addColumn(new DataColumn(E_AMT, "9", 19, 14, "0"));
		this.addColumn(new DataColumn(FILLER, "X", 33,16," "));
	}
	
}
