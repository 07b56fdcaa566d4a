/*
 * Describes a 102-byte code record holding a two-byte RCode and a 100-byte DESCRIPTION. Both are
 * "X" columns given "0".
 */
package com.ibm.achr.iofile.define;

import com.ibm.achr.iofile.base.DataColumn;
import com.ibm.achr.iofile.base.DataRow;

public class RCECODEFO extends DataRow {

	private static final long serialVersionUID = -7736864815859271985L;
	private static final int ROW_LENGTH = 102;

	public final static String RCode 	 = "RCode";
	public final static String DESCRIPTION = "DESCRIPTION";

	public RCECODEFO() {
		super(ROW_LENGTH);
	}

	public RCECODEFO(byte[] rowData) {
		super(rowData);
	}

	@Override
	protected void setDefinition() {
		// DESCRIPTION starts right after RCode at offset 2, so 2 + 100 gives the 102-byte
		// ROW_LENGTH.
		addColumn(new DataColumn(RCode,    "X", 0, 2, "0"));
		addColumn(new DataColumn(DESCRIPTION, "X", 2, 100,"0"));
	}
}
