/*
 * Lays out a 50-byte fixed-width record as seven named columns on the DataRow base. Two filler
 * columns keep the used fields at fixed offsets.
 */
package com.ibm.achr.iofile.define;

import com.ibm.achr.iofile.base.DataColumn;
import com.ibm.achr.iofile.base.DataRow;

public class BTTCHFO extends DataRow {
	private static final int ROW_LENGTH = 50;

	public final static String RECNUM = "RECNUM"; 	//資料筆數
	public final static String FILER1 = "FILER1"; 		//備用欄位1
	public final static String TBKID = "TBKID";    	//交換所單位
	public final static String TDATE = "TDATE"; 	    //交易日期
	public final static String TACTNO = "TACTNO";      	//交易代號
	public final static String TDIFF  = "TDIFF";		//交換金額差額
	public final static String FILER2 = "FILER2"; 		//備用欄位2
	
	public BTTCHFO() {
		super(ROW_LENGTH);
	}

	public BTTCHFO(byte[] rowData) {
		super(rowData);
	}
	
	/**
	 * Columns are contiguous, since each offset is the previous offset plus its width, ending with
	 * FILER2 at 37 + 13 = 50. TDIFF is the only column marked "S".
	 */
	@Override
	protected void setDefinition() {
		addColumn(new DataColumn(RECNUM, "9",  0,  4,  "0"));
		addColumn(new DataColumn(FILER1, "9",  4,  6,  "0"));
		addColumn(new DataColumn(TBKID,   "X",  10,  3,  " "));
		addColumn(new DataColumn(TDATE,  "X", 13,  7,  " "));		
		addColumn(new DataColumn(TACTNO,  "X", 20,  4, " "));
		addColumn(new DataColumn(TDIFF,    "S",24, 13, "0"));
		addColumn(new DataColumn(FILER2,  "9", 37, 13, "0"));
	}

}
