/*
 * Describes a fixed 160-byte body record as twenty named columns, with the same layout as
 * ACHP01Body. The public name constants are the keys given to DataColumn in setDefinition, and
 * getAllFields returns them in layout order so callers can visit every column by name. The
 * no-argument constructor starts a blank row of ROW_LENGTH; the byte-array constructor hands
 * existing record bytes to DataRow.
 */
package com.ibm.achr.iofile.define.ach1;

import com.ibm.achr.iofile.base.DataColumn;
import com.ibm.achr.iofile.base.DataRow;

public class ACHP03Body extends DataRow {
	private static final long serialVersionUID = -883790061067051729L;
	
	/**
	 * Must match where the last column ends: FILLER starts at 148 and spans 12, so 148 + 12 = 160.
	 */
	private static final int ROW_LENGTH = 160;
	
	/**
	 * Declaration order here is not layout order; SCHD sits at offset 66, right after RCODE.
	 */
	public static final String SCHD = "P_SCHD";
	public static final String TYPE = "P_TYPE";
	public static final String SEQ = "P_SEQ";
	public static final String PBANK = "P_PBANK";
	public static final String CID = "P_CID";
	public static final String TXTYPE = "P_TXTYPE";
	public static final String TXID = "P_TXID";
	public static final String PCLNO = "P_PCLNO";
	public static final String RBANK = "P_RBANK";
	public static final String RCLNO = "P_RCLNO";
	public static final String AMT = "P_AMT";
	public static final String RCODE = "P_RCODE";
	public static final String PID = "P_PID";
	public static final String SID = "P_SID";
	public static final String PDATE = "P_PDATE";
	public static final String PSEQ = "P_PSEQ";
	public static final String PSCHD = "P_PSCHD";
	public static final String CNO = "P_CNO";
	public static final String NOTE = "P_NOTE";
	public static final String FILLER = "P_FILLER";

	public ACHP03Body() {
		super(ROW_LENGTH);
	}

	public ACHP03Body(byte[] record) {
		super(record);
	}

	/**
	 * Columns run back to back, each start being the previous start plus its width, e.g. PBANK at
	 * 12 with width 7 puts PCLNO at 19. Every "9" column defaults to "0" and every "X" column to a
	 * space.
	 */
	@Override
	protected void setDefinition() {
		addColumn(new DataColumn(TYPE, "X", 0, 1, " "));
		addColumn(new DataColumn(TXTYPE, "X", 1, 2, " "));
		addColumn(new DataColumn(TXID, "X", 3, 3, " "));
		addColumn(new DataColumn(SEQ, "9", 6, 6, "0"));
		addColumn(new DataColumn(PBANK, "9", 12, 7, "0"));
		addColumn(new DataColumn(PCLNO, "9", 19, 14, "0"));
		addColumn(new DataColumn(RBANK, "9", 33, 7, "0"));
		addColumn(new DataColumn(RCLNO, "9", 40, 14, "0"));
		addColumn(new DataColumn(AMT, "9", 54, 10, "0"));
		addColumn(new DataColumn(RCODE, "9", 64, 2, "0"));
		addColumn(new DataColumn(SCHD, "X", 66, 1, " "));
		addColumn(new DataColumn(CID, "X", 67, 10, " "));
		addColumn(new DataColumn(PID, "X", 77, 10, " "));
		addColumn(new DataColumn(SID, "X", 87, 6, " "));
		addColumn(new DataColumn(PDATE, "9", 93, 8, "0"));
		addColumn(new DataColumn(PSEQ, "9", 101, 6, "0"));
		addColumn(new DataColumn(PSCHD, "X", 107, 1, " "));
		addColumn(new DataColumn(CNO, "X", 108, 20, " "));
		addColumn(new DataColumn(NOTE, "X", 128, 20, " "));
		addColumn(new DataColumn(FILLER, "X", 148, 12, " "));
	}
	
	/**
	 * Builds a new array on each call, in the same order as setDefinition.
	 */
	public static String[] getAllFields() {
		return new String[]{
			TYPE,
			TXTYPE,
			TXID,
			SEQ,
			PBANK,
			PCLNO,
			RBANK,
			RCLNO,
			AMT,
			RCODE,
			SCHD,
			CID,
			PID,
			SID,
			PDATE,
			PSEQ,
			PSCHD,
			CNO,
			NOTE,
			FILLER
		};
	}
}
