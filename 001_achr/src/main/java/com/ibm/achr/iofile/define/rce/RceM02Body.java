/*
 * Describes the 120-byte detail row of the RM02 file. The constants, column names, types, offsets,
 * widths and defaults are the same as in the RM01 detail row, so a record in one layout reads byte
 * for byte under the other. As there, DataColumn receives the longer string values such as
 * "RTN_NO", not the Java field names. getAllFields exposes the data columns in layout order.
 */
package com.ibm.achr.iofile.define.rce;

import com.ibm.achr.iofile.base.DataColumn;
import com.ibm.achr.iofile.base.DataRow;

/**
 *	退票退回交易明細格式
 */
public class RceM02Body extends DataRow {

	// 資料筆長度
	private static final int ROW_LENGTH = 120;

	// 資料欄位
	public static final String CLNO = "ACCT_NO";
	public static final String CHTYPE = "CHK_TYPE";
	public static final String CKNO = "CHK_NO";
	public static final String AMT = "CHK_AMT";
	public static final String RRDT = "RTN_DATE";
	public static final String RTYPE = "RTN_TYPE";
	public static final String PBANKTCH = "PRN_TCH_ID";
	public static final String PBANK = "PRN_BANK";
	public static final String RNO = "RTN_NO";
	public static final String RRES = "RTN_RES";
	public static final String TYPE = "ORG_TYPE";
	public static final String PID = "P_ID";
	public static final String ID = "C_ID";
	public static final String BRD = "BIR_DATE";
	public static final String RBANKTCH = "RTN_TCH_ID";
	public static final String RBANK = "RTN_BANK";
	public static final String PCLNO = "PRN_ACCT_NO";
	public static final String OUCO = "OUT_CODE";
	public static final String NMARK = "NO_DAY";
	public static final String FILLER = "FILLER";

	/** Constructor */
	public RceM02Body() {
		super(ROW_LENGTH);
	}

	/** Constructor */
	public RceM02Body(byte[] data) {
		super(data);
	}

	/**
	 * Offsets are contiguous from 0 to 120: for example, P_ID at 62 + 10 gives C_ID at 72, and
	 * C_ID at 72 + 8 gives BIR_DATE at 80. Changing any width means moving every later start and
	 * FILLER's width together, so the total stays at ROW_LENGTH.
	 */
	protected void setDefinition() {
		addColumn(new DataColumn(CLNO, "X", 0, 9, " "));
		addColumn(new DataColumn(CHTYPE, "X", 9, 2, " "));
		addColumn(new DataColumn(CKNO, "X", 11, 7, " "));
		addColumn(new DataColumn(AMT, "9", 18, 15, "0"));
		addColumn(new DataColumn(RRDT, "X", 33, 8, " "));
		addColumn(new DataColumn(RTYPE, "X", 41, 1, " "));
		addColumn(new DataColumn(PBANKTCH, "X", 42, 2, " "));
		addColumn(new DataColumn(PBANK, "X", 44, 7, " "));
		addColumn(new DataColumn(RNO, "X", 51, 8, " "));
		addColumn(new DataColumn(RRES, "X", 59, 2, " "));
		addColumn(new DataColumn(TYPE, "X", 61, 1, " "));
		addColumn(new DataColumn(PID, "X", 62, 10, " "));
		addColumn(new DataColumn(ID, "X", 72, 8, " "));
		addColumn(new DataColumn(BRD, "X", 80, 8, " "));
		addColumn(new DataColumn(RBANKTCH, "X", 88, 2, " "));
		addColumn(new DataColumn(RBANK, "X", 90, 7, " "));
		addColumn(new DataColumn(PCLNO, "X", 97, 14, " "));
		addColumn(new DataColumn(OUCO, "X", 111, 2, " "));
		addColumn(new DataColumn(NMARK, "X", 113, 1, " "));
		addColumn(new DataColumn(FILLER, "X", 114, 6, " "));
	}

	/**
	 * Builds a new array on each call holding 19 names, in the order used by setDefinition. FILLER
	 * is the only column not included.
	 */
	public static String[] getAllFields() {
		String[] fields = { CLNO, CHTYPE, CKNO, AMT, RRDT, RTYPE, PBANKTCH,
				PBANK, RNO, RRES, TYPE, PID, ID, BRD, RBANKTCH,
				RBANK, PCLNO, OUCO, NMARK };
		return fields;
	}

}
