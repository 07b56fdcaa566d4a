/*
 * Lays out the 143-byte transaction-code record: a 3-byte code, a 20-byte name and a 120-byte
 * description, all space-padded text.
 */
package com.ibm.achr.iofile.define.ddaf;

import com.ibm.achr.iofile.base.DataColumn;
import com.ibm.achr.iofile.base.DataRow;

public class DDAFTxIDFormat extends DataRow {
	
	private static final int ROW_LENGTH = 143;

	public final static String TXID				= "TXID";		// 3
	public final static String TXID_NAME		= "TXID_NAME";	// 20  交易代碼說明	
	public final static String TXID_DESC		= "TXID_DESC";	// 120  交易代碼英文說明	

	public DDAFTxIDFormat() {
		super(ROW_LENGTH);
	}
	
	public DDAFTxIDFormat(byte[] b) {
		super(b);
	}
			
	@Override
	protected void setDefinition() {		
		addColumn(new DataColumn(TXID,     "X", 0, 3,   " "));
		addColumn(new DataColumn(TXID_NAME,"X", 3, 20,  " "));
		// 3 + 20 + 120 = 143, which equals ROW_LENGTH.
		addColumn(new DataColumn(TXID_DESC,"X", 23,120, " "));
		 
	}
}
