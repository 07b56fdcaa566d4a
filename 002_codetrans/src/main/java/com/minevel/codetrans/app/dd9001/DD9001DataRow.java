/*
 * Describes the 90-byte fixed-width record used by both export and import: nine text columns laid
 * out back to back. getAllFields gives the column names in layout order so callers can fill or
 * read every column in one loop.
 */
package com.minevel.codetrans.app.dd9001;

import com.ibm.achr.iofile.base.DataColumn;
import com.ibm.achr.iofile.base.DataRow;

public class DD9001DataRow extends DataRow {

	private static final long serialVersionUID = 1218479050626645225L;

	/**
	 * Equals the sum of the column widths below: 7+14+10+10+20+7+14+3+5 = 90.
	 */
	static final int ROW_LENGTH = 90;

	public static final String ORI_BKID   = "ORI_BKID";
	public static final String ORI_RCLNO   = "ORI_RCLNO";
	public static final String RID   = "RID";
	public static final String CID   = "CID";
	public static final String USERNO = "USERNO";
	public static final String NEW_BKID   = "NEW_BKID";
	public static final String NEW_RCLNO  = "NEW_RCLNO";
	public static final String TXID   = "TXID";
	public static final String FILLER  = "FILLER";

	public DD9001DataRow() {
		super(ROW_LENGTH);
	}

	public DD9001DataRow(byte[] value) {
		super(value);
	}

	@Override
	protected void setDefinition() {
		// Each start offset is the previous offset plus its width, e.g. ORI_RCLNO starts at 0+7 =
		// 7; DD9001Record reads the same offsets.
		addColumn(new DataColumn(ORI_BKID  , "X", 0,   7, " "));
		addColumn(new DataColumn(ORI_RCLNO   ,"X",  7,  14, " "));
		addColumn(new DataColumn(RID   , "X",  21, 10, " "));
		addColumn(new DataColumn(CID   , "X",  31, 10, " "));
		addColumn(new DataColumn(USERNO, "X",  41, 20, " "));
		addColumn(new DataColumn(NEW_BKID  , "X",  61,  7, " "));
		addColumn(new DataColumn(NEW_RCLNO  ,"X",  68, 14, " "));
		addColumn(new DataColumn(TXID  ,     "X",  82, 3, " "));
		addColumn(new DataColumn(FILLER, "X",  85, 5, " "));
	}

	public static String[] getAllFields() {
		return new String[] { ORI_BKID, ORI_RCLNO,  RID, CID, USERNO,
				NEW_BKID, NEW_RCLNO, TXID, FILLER };
	}

}
