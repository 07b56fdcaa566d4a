/*
 * Defines a 15-byte closing record: a three-byte EOF column given "EOF", a four-byte CDATA given
 * "RC01", and an eight-byte COUNT at offset 7.
 */
package com.ibm.achr.iofile.define;

import com.ibm.achr.iofile.base.DataColumn;
import com.ibm.achr.iofile.base.DataRow;

public class RCEXXFT extends DataRow {
	
	private static final int ROW_LENGTH = 15;
	public final static String EOF   = "EOF";
	public final static String CDATA = "CDATA";
	public final static String COUNT = "COUNT";
	
	public RCEXXFT() {
		super(ROW_LENGTH);
	}

	public RCEXXFT(byte[] rowData) {
		super(rowData);
	}

	@Override
	protected void setDefinition() {		
		addColumn(new DataColumn(EOF,  	 "X", 0, 3, "EOF"));
		// Passes the same "RC01" value that RCEXXHD gives its CDATA column.
		addColumn(new DataColumn(CDATA,  "X", 3, 4, "RC01"));
		addColumn(new DataColumn(COUNT,  "9", 7, 8, "0"));
	}

}
