/*
 * Lays out the 120-byte detail line of a record whose header and footer are defined by
 * DDAP02Header and DDAP02Footer, both also 120 bytes. The line is split into fourteen text columns
 * placed end to end. getAllFields lists the same keys in the same order as setDefinition, so code
 * that walks the columns by name sees them in file order.
 */
package com.ibm.achr.iofile.define.dda;

import com.ibm.achr.iofile.base.DataColumn;
import com.ibm.achr.iofile.base.DataRow;

public class DDAP02Body extends DataRow {

	private static final long serialVersionUID = -8099167817638398289L;

	private final static int ROW_LENGTH = 120;

	public final static String CP_SEQ = "CP_SEQ";
	public final static String CP_TIX = "CP_TIX";
	public final static String CP_CID = "CP_CID";
	public final static String CP_RBANK = "CP_RBANK";
	public final static String CP_RCLNO = "CP_RCLNO";
	public final static String CP_RID = "CP_RID";
	public final static String CP_USERNO = "CP_USERNO";
	public final static String CP_ADMARK = "CP_ADMARK";
	public final static String CP_DATE = "CP_DATE";
	public final static String CP_PBANK = "CP_PBANK";
	public final static String CP_NOTE = "CP_NOTE";
	public final static String CP_TYPE = "CP_TYPE";
	public final static String CP_RCODE = "CP_RCODE";
	public final static String CP_FILLER = "CP_FILLER";

	public DDAP02Body() {
		super(ROW_LENGTH);
	}
	
	public DDAP02Body(byte[] bytedata) {
		super(bytedata);
	}

	@Override
	protected void setDefinition() {
		// The columns tile the line with no gaps: 0+6=6, 6+3=9, 9+10=19, and so on through
		// 107+1=108, after which the 12-byte filler ends at 120, which is ROW_LENGTH. The one-byte
		// flags sit at offsets 70, 106 and 107.
		this.addColumn(new DataColumn(CP_SEQ, "X", 0, 6, " "));
		this.addColumn(new DataColumn(CP_TIX, "X", 6, 3, " "));
		this.addColumn(new DataColumn(CP_CID, "X", 9, 10, " "));
		this.addColumn(new DataColumn(CP_RBANK, "X", 19, 7, " "));
		this.addColumn(new DataColumn(CP_RCLNO, "X", 26, 14, " "));
		this.addColumn(new DataColumn(CP_RID, "X", 40, 10, " "));
		this.addColumn(new DataColumn(CP_USERNO, "X", 50, 20, " "));
		this.addColumn(new DataColumn(CP_ADMARK, "X", 70, 1, " "));
		this.addColumn(new DataColumn(CP_DATE, "X", 71, 8, " "));
		this.addColumn(new DataColumn(CP_PBANK, "X", 79, 7, " "));
		this.addColumn(new DataColumn(CP_NOTE, "X", 86, 20, " "));
		this.addColumn(new DataColumn(CP_TYPE, "X", 106, 1, " "));
		this.addColumn(new DataColumn(CP_RCODE, "X", 107, 1, " "));
		this.addColumn(new DataColumn(CP_FILLER, "X", 108, 12, " "));
	}

	/**
	 * Builds a new array on each call, so a caller can reorder or overwrite it without affecting
	 * other callers. Any column added in setDefinition must also be added here to keep the two
	 * lists in step.
	 */
	public static String[] getAllFields() {
		return new String[] { CP_SEQ, CP_TIX, CP_CID, CP_RBANK, CP_RCLNO, CP_RID, CP_USERNO,
				CP_ADMARK, CP_DATE, CP_PBANK, CP_NOTE, CP_TYPE, CP_RCODE, CP_FILLER };
	}

}
