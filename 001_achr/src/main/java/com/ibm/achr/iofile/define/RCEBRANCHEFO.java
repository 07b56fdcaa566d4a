/*
 * Describes a 29-byte lookup record: a nine-byte BRH_CODE followed by a 20-byte DESCRIPTION. Both
 * are "X" columns given "0" as their last argument.
 */
package com.ibm.achr.iofile.define;

import com.ibm.achr.iofile.base.DataColumn;
import com.ibm.achr.iofile.base.DataRow;

public class RCEBRANCHEFO extends DataRow {

	/**
	 * Fixes the serialization version, so serialized rows stay compatible while the class shape is
	 * kept.
	 */
	private static final long serialVersionUID = 949500437801287978L;
	private static final int ROW_LENGTH = 29;

	public final static String BRH_CODE 	 = "BRH_CODE";
	public final static String DESCRIPTION = "DESCRIPTION";

	public RCEBRANCHEFO() {
		super(ROW_LENGTH);
	}

	public RCEBRANCHEFO(byte[] rowData) {
		super(rowData);
	}

	@Override
	protected void setDefinition() {
		addColumn(new DataColumn(BRH_CODE,    "X", 0, 9, "0"));
		addColumn(new DataColumn(DESCRIPTION, "X", 9, 20,"0"));
	}
}
