/*
 * Defines a 160-byte closing record: an EOF column whose last argument is "EOF", a three-byte
 * COUNT, and 154 bytes of CDATA that fill out the width (6 + 154 = 160).
 */
package com.ibm.achr.iofile.define;

import com.ibm.achr.iofile.base.DataColumn;
import com.ibm.achr.iofile.base.DataRow;

public class DSFXXFT extends DataRow {
	private static final int ROW_LENGTH = 160;
	
	public final static String EOF = "EOF";
	public final static String COUNT = "COUNT";
	public final static String CDATA = "CDATA";
	
	public DSFXXFT() {
		super(ROW_LENGTH);
	}

	public DSFXXFT(byte[] rowData) {
		super(rowData);
	}

	@Override
	protected void setDefinition() {
		addColumn(new DataColumn(EOF,    "X",  0,  3, "EOF"));
		addColumn(new DataColumn(COUNT,  "9",  3,  3,  "0"));
		addColumn(new DataColumn(CDATA,  "X", 6, 154, " "));
	}

}
