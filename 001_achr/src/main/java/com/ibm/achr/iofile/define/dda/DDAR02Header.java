/*
 * Lays out a 120-byte header line with the same columns and widths as DDAP02Header; only the
 * identifier's fill value differs.
 */
package com.ibm.achr.iofile.define.dda;

import com.ibm.achr.iofile.base.DataColumn;
import com.ibm.achr.iofile.base.DataRow;

/**
 * 棄票回覆檔
 *
 */
public class DDAR02Header extends DataRow {

	private static final long serialVersionUID = 103010535461622967L;
	private final static int ROW_LENGTH = 120;

	public final static String BOF = "BOF";
	public final static String CDATA = "CDATA";
	public final static String TDATE = "TDATE";
	public final static String SORG = "SORG";
	public final static String FILLER = "FILLER";

	public DDAR02Header() {
		super(ROW_LENGTH);
	}
	
	public DDAR02Header(byte[] bytedata) {
		super(bytedata);
	}

	@Override
	protected void setDefinition() {
		this.addColumn(new DataColumn(BOF, "X", 0, 3, BOF));
		// "ACHR02" here, against "ACHP02" in DDAP02Header, is the only thing that tells the two
		// headers apart when they are built empty. The widths total 3+6+8+7+96 = 120.
		this.addColumn(new DataColumn(CDATA, "X", 3, 6, "ACHR02"));
		this.addColumn(new DataColumn(TDATE, "9", 9, 8, "0"));
		this.addColumn(new DataColumn(SORG, "9", 17, 7, "0"));
		this.addColumn(new DataColumn(FILLER, "X", 24, 96, " "));
	}

}
