/*
 * Lays out the 120-byte trailer line: a 3-byte marker, an 8-digit count and 109 bytes of filler.
 */
package com.ibm.achr.iofile.define.dda;

import com.ibm.achr.iofile.base.DataColumn;
import com.ibm.achr.iofile.base.DataRow;

public class DDAP02Footer extends DataRow {

	private static final long serialVersionUID = 7722688580567182994L;

	private final static int ROW_LENGTH = 120;

	public final static String EOF = "EOF";
	public final static String TCOUNT = "TCOUNT";
	public final static String FILLER = "FILLER";

	public DDAP02Footer() {
		super(ROW_LENGTH);
	}
	
	
	public DDAP02Footer(byte[] bytedata) {
		super(bytedata);
	}

	@Override
	protected void setDefinition() {
		// The marker's fill value is the constant's own text "EOF", so a newly built footer
		// already starts with that marker. The numeric count is filled with "0", and 3 + 8 + 109
		// adds up to 120.
		this.addColumn(new DataColumn(EOF, "X", 0, 3, EOF));
		this.addColumn(new DataColumn(TCOUNT, "9", 3, 8, "0"));
		this.addColumn(new DataColumn(FILLER, "X", 11, 109, " "));
	}

}
