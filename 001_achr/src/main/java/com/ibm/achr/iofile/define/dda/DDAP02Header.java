/*
 * Lays out the 120-byte header line for the file that DDAP02Body and DDAP02Footer complete. It has
 * a marker, a fixed 6-character identifier, an 8-digit TDATE, a 7-digit SORG and filler.
 */
package com.ibm.achr.iofile.define.dda;

import com.ibm.achr.iofile.base.DataColumn;
import com.ibm.achr.iofile.base.DataRow;

/**
 * 退票回覆檔
 *
 */
public class DDAP02Header extends DataRow {

	private static final long serialVersionUID = 6147525397889740314L;

	private final static int ROW_LENGTH = 120;
	
	public final static String BOF = "BOF";
	public final static String CDATA = "CDATA";
	public final static String TDATE = "TDATE";
	public final static String SORG = "SORG";
	public final static String FILLER = "FILLER";
	
	public DDAP02Header() {
		super(ROW_LENGTH);
	}
	
	public DDAP02Header(byte[] bytedata) {
		super(bytedata);
	}

	@Override
	protected void setDefinition() {
		// A new header carries "BOF" and "ACHP02" from its fill values, and its numeric columns
		// are filled with "0". The widths run 3+6+8+7+96 = 120.
		this.addColumn(new DataColumn(BOF, "X", 0, 3, BOF));
		this.addColumn(new DataColumn(CDATA, "X", 3, 6, "ACHP02"));
		this.addColumn(new DataColumn(TDATE, "9", 9,8,"0"));
		this.addColumn(new DataColumn(SORG, "9", 17, 7,"0"));
		this.addColumn(new DataColumn(FILLER, "X", 24, 96," "));
	}
}
