/*
 * Lays out a 27-byte fixed-width bank list record as a 7-byte bank id followed by a 20-byte name.
 * The row is built either empty at ROW_LENGTH or from raw record bytes.
 */
package com.ibm.achr.iofile.define.dda;

import com.ibm.achr.iofile.base.DataColumn;
import com.ibm.achr.iofile.base.DataRow;

/**
 * 
 * download BANK_SD_YYMMDD.TXT，總行內支付存儲
 * 
 *
 */
public class DDABankSDListFromat extends DataRow {

	private static final long serialVersionUID = -4188102066169297688L;

	private final static int ROW_LENGTH = 27;
	
	public final static String BANK_ID = "BANK_ID";
	public final static String BANK_NAME = "BANK_NAME";
	
	public DDABankSDListFromat() {
		super(ROW_LENGTH);
	}
	
	public DDABankSDListFromat(byte[] bytedata) {
		super(bytedata);
	}

	@Override
	protected void setDefinition() {
		
		
		// The id covers offsets 0 to 6 and the name covers 7 to 26, so 7 + 20 ends exactly at
		// ROW_LENGTH 27. Widening either column means shifting any later start and raising
		// ROW_LENGTH as well.
		this.addColumn(new DataColumn(BANK_ID, "X", 0, 7, " "));
		this.addColumn(new DataColumn(BANK_NAME, "X", 7, 20, " "));
	}
	
}
