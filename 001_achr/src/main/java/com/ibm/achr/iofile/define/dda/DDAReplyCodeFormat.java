/*
 * Lays out a 47-byte reply code record: a one-character code, a 40-byte description and six
 * single-byte ALLOW flags. The row is built either empty at ROW_LENGTH or from raw record bytes,
 * and each column is read by its constant key.
 */
package com.ibm.achr.iofile.define.dda;

import com.ibm.achr.iofile.base.DataColumn;
import com.ibm.achr.iofile.base.DataRow;

public class DDAReplyCodeFormat extends DataRow {

	private static final long serialVersionUID = 8473176091684080963L;

	private final static int ROW_LENGTH = 47;
	
	public final static String REPLY_CODE = "REPLY_CODE";
	public final static String REPLY_DESC = "REPLY_DESC";
	
	public final static String ALLOW_A = "ALLOW_A";
	public final static String ALLOW_D = "ALLOW_D";
	public final static String ALLOW_O = "ALLOW_O";
	public final static String ALLOW_H = "ALLOW_H";
	public final static String ALLOW_E = "ALLOW_E";
	public final static String ALLOW_M = "ALLOW_M";
	
	public DDAReplyCodeFormat() {
		super(ROW_LENGTH);
	}
	
	public DDAReplyCodeFormat(byte[] bytedata) {
		super(bytedata);
	}

	@Override
	protected void setDefinition() {
		this.addColumn(new DataColumn(REPLY_CODE, "X", 0, 1, " "));
		this.addColumn(new DataColumn(REPLY_DESC, "X", 1, 40, " "));
		
		// The six flags fill offsets 41 to 46, one byte each, straight after the description ends
		// at 1 + 40 = 41. That makes 41 + 6 = 47, which is ROW_LENGTH, so adding a flag means
		// raising ROW_LENGTH too.
		this.addColumn(new DataColumn(ALLOW_A, "X", 41, 1, " "));
		this.addColumn(new DataColumn(ALLOW_D, "X", 42, 1, " "));
		this.addColumn(new DataColumn(ALLOW_O, "X", 43, 1, " "));
		this.addColumn(new DataColumn(ALLOW_H, "X", 44, 1, " "));
		this.addColumn(new DataColumn(ALLOW_E, "X", 45, 1, " "));
		this.addColumn(new DataColumn(ALLOW_M, "X", 46, 1, " "));
	}
	
}
