/*
 * Lays out a 50-byte record much like BTTCHFO. It adds a two-byte TTCHGP column and widens TBKID
 * to six bytes, so every later field starts further along.
 */
package com.ibm.achr.iofile.define;

import com.ibm.achr.iofile.base.DataColumn;
import com.ibm.achr.iofile.base.DataRow;

public class BTTDSFO extends DataRow {
	private static final int ROW_LENGTH = 50;

	public final static String RECNUM = "RECNUM"; 	// 資料筆數
	public final static String FILER1 = "FILER1"; 	// 備用欄位1
	public final static String TTCHGP = "TTCHGP"; 	// 交換清算平台
	public final static String TBKID = "TBKID";    	// 交換所單位
	public final static String TDATE = "TDATE"; 	// 交易日期
	public final static String TACTNO = "TACTNO";  	// 交易代號
	public final static String TDIFF  = "TDIFF";	// 交換金額差額
	public final static String FILER2 = "FILER2"; 	// 備用欄位2
	
	public BTTDSFO() {
		super(ROW_LENGTH);
	}

	public BTTDSFO(byte[] rowData) {
		super(rowData);
	}
	
	@Override
	protected void setDefinition() {
		addColumn(new DataColumn(RECNUM, "9",  0,  4,  "0"));
		addColumn(new DataColumn(FILER1, "9",  4,  6,  "0"));
		addColumn(new DataColumn(TTCHGP,  "X", 10,  2,  " "));
		addColumn(new DataColumn(TBKID,   "X", 12,  6,  " "));
		addColumn(new DataColumn(TDATE,   "X", 18,  7,  " "));		
		addColumn(new DataColumn(TACTNO,  "X", 25,  4, " "));
		// TDIFF alone passes an extra argument, 2, before its last one. Its 15 bytes run from 29
		// to 44, which leaves six bytes for FILER2 to reach 50.
		addColumn(new DataColumn(TDIFF,   "S", 29, 15, 2, "0"));
		addColumn(new DataColumn(FILER2,  "9", 44, 6, "0"));
	}

}
