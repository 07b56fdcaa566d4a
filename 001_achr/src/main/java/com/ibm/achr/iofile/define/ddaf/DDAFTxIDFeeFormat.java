/*
 * Lays out the 103-byte transaction-fee record: code, name, mark and date as text, three 7-digit
 * numeric fee columns, and a 50-byte description.
 */
package com.ibm.achr.iofile.define.ddaf;

import com.ibm.achr.iofile.base.DataColumn;
import com.ibm.achr.iofile.base.DataRow;

public class DDAFTxIDFeeFormat extends DataRow {

	private static final int ROW_LENGTH = 103;

	public final static String TXTYPE		= "TXTYPE";
	public final static String TXID			= "TXID"; 		// 3 交易代碼
	public final static String ADMARK		= "ADMARK"; 	// 1 兼辦註記
	public final static String TXID_NAME	= "TXID_NAME"; 	// 20 交易代碼說明
	public final static String ENABLE_DATE	= "ENABLE_DATE";// 8 啟用日期	
	public final static String FEE_TOTAL	= "FEE_TOTAL";	// 7 此代號手續費總計*
	public final static String FEE_TCH		= "FEE_TCH";	// 7 其中：結算中心應收手續費*
	public final static String FEE_RBANK	= "FEE_RBANK";	// 7 其中：參加單位應收手續費*
	public final static String FEE_DESC     = "FEE_DESC"; 	// 50 手續費說明

	public DDAFTxIDFeeFormat() {
		super(ROW_LENGTH);
	}
	
	public DDAFTxIDFeeFormat(byte[] b) {
		super(b);
	}
	
	@Override
	protected void setDefinition() {
		// The layout order differs from the order of the declared constants: TXID_NAME sits at
		// offset 3 and ADMARK at 23.
		addColumn(new DataColumn(TXID,		    "X", 0,  3,  " "));
		addColumn(new DataColumn(TXID_NAME,	    "X", 3,  20, " "));
		addColumn(new DataColumn(ADMARK,	    "X", 23, 1,  " "));
		addColumn(new DataColumn(ENABLE_DATE,   "X", 24, 8,  " "));
		// The three fee columns are numeric ("9") and zero-filled, placed back to back at 32, 39
		// and 46. Each holds up to 7 digits, so at most 9,999,999.
		addColumn(new DataColumn(FEE_TOTAL,  	"9", 32, 7,  "0"));
		addColumn(new DataColumn(FEE_TCH,  		"9", 39, 7,  "0"));
		addColumn(new DataColumn(FEE_RBANK,  	"9", 46, 7,  "0"));
		// The description starts at 46 + 7 = 53 and ends at 103.
		addColumn(new DataColumn(FEE_DESC, 	    "X", 53, 50, " ")); 
	}
}
