/*
 * Describes an 11-byte record holding a one-byte ORGID and a ten-byte DESCRIPTION starting at
 * offset 1. Both are "X" columns given "0".
 */
package com.ibm.achr.iofile.define;

import com.ibm.achr.iofile.base.DataColumn;
import com.ibm.achr.iofile.base.DataRow;

public class RCEORGCODEFO extends DataRow {

	private static final long serialVersionUID = -7736864815859271985L;
	/**
	 * Equals the one-byte ORGID plus the ten-byte DESCRIPTION.
	 */
	private static final int ROW_LENGTH = 11;

	public final static String ORGID 	 = "ORGID";
	public final static String DESCRIPTION = "DESCRIPTION";

	public RCEORGCODEFO() {
		super(ROW_LENGTH);
	}

	public RCEORGCODEFO(byte[] rowData) {
		super(rowData);
	}

	@Override
	protected void setDefinition() {
		addColumn(new DataColumn(ORGID,    "X", 0, 1, "0"));
		addColumn(new DataColumn(DESCRIPTION, "X", 1, 10,"0"));
	}
}
