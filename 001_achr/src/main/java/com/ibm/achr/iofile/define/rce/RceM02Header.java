/*
 * Defines a 120-character fixed-width header row: one constructor sizes an empty row, the other
 * wraps existing bytes, and setDefinition registers seven named text columns.
 */
package com.ibm.achr.iofile.define.rce;

import com.ibm.achr.iofile.base.DataColumn;
import com.ibm.achr.iofile.base.DataRow;

public class RceM02Header extends DataRow {
	
	private final static int ROW_LENGTH =120 ;
	
	public final static String BOF  = "BOF";
	public final static String CDATA = "CDATA";
	public final static String TDATE = "TDATE";
	public final static String TTIME = "TTIME";
	public final static String SORG = "SORG";
	public final static String RORG = "RORG";
	public final static String FILLER = "FILLER";
	
	public RceM02Header ()
	{
		super (ROW_LENGTH);
	}
	public RceM02Header(byte[] bytes) {
		super(bytes);
	}
	
	@Override
	protected void setDefinition() {
		addColumn(new DataColumn(BOF,"X",0,3,BOF));
		addColumn(new DataColumn(CDATA,"X",3,4,"RM01"));
		addColumn(new DataColumn(TDATE,"X",7,8," "));
		addColumn(new DataColumn(TTIME,"X",15,6," "));
		addColumn(new DataColumn(SORG,"X",21,9," "));
		addColumn(new DataColumn(RORG,"X",30,9,"019990250"));
		// Read as offset and length, the columns tile the row exactly (0+3, 3+4, 7+8, 15+6, 21+9,
		// 30+9, 39+81=120), so resizing one column means shifting every later offset.
		addColumn(new DataColumn(FILLER,"X",39,81," "));
	}
}
