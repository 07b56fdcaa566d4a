/*
 * Describes the fixed-width 80-byte detail row of the RC01 file as fifteen consecutive columns.
 * Each column is given by name, a type code ("X" or "9"), a start offset, a width and a default
 * fill value. The no-arg constructor starts an empty row of ROW_LENGTH bytes for output, and the
 * byte[] constructor wraps a record that already exists. In both cases the column layout comes
 * from setDefinition. getAllFields gives callers the data column names in layout order.
 */
package com.ibm.achr.iofile.define.rce;

import com.ibm.achr.iofile.base.DataColumn;
import com.ibm.achr.iofile.base.DataRow;

/**
 *	票存明細資料格式
 */
public class RceC01Body extends DataRow {

	// 資料筆長度
	private static final int ROW_LENGTH = 80;

	// 資料欄位
	public static final String CLNO = "CLNO";
	public static final String CHTYPE = "CHTYPE";
	public static final String CKNO = "CKNO";
	public static final String AMT = "AMT";
	public static final String RRDT = "RRDT";
	public static final String RTYPE = "RTYPE";
	public static final String PBANKTCH = "PBANKTCH";
	public static final String PBANK = "PBANK";
	public static final String RNO = "RNO";
	public static final String RRES = "RRES";
	public static final String TYPE = "TYPE";
	public static final String PID = "PID";
	public static final String ID = "ID";
	public static final String BRD = "BRD";
	public static final String RBANKTCH = "RBANKTCH";
	public static final String RBANK = "RBANK";
	public static final String PCLNO = "PCLNO";
	public static final String OUCO = "OUCO";
	public static final String NMARK = "NMARK";

	public static final String FILLER = "FILLER";

	/** Constructor */
	public RceC01Body() {
		super(ROW_LENGTH);
	}

	/** Constructor */
	public RceC01Body(byte[] data) {
		super(data);
	}

	/**
	 * Offsets are contiguous, so each start is the previous start plus its width: AMT at 18 + 15
	 * gives RRDT at 33, and FILLER at 79 + 1 ends at 80 = ROW_LENGTH. Widening any column means
	 * shifting every later offset and the row length.
	 */
	protected void setDefinition() {
		addColumn(new DataColumn(CLNO, "X", 0, 9, " "));
		addColumn(new DataColumn(CHTYPE, "X", 9, 2, " "));
		addColumn(new DataColumn(CKNO, "9", 11, 7, " "));
		// AMT is the only column here whose default is "0" rather than a space.
		addColumn(new DataColumn(AMT, "9", 18, 15, "0"));
		addColumn(new DataColumn(RRDT, "9", 33, 8, " "));
		addColumn(new DataColumn(RBANKTCH, "X", 41, 2, " "));
		addColumn(new DataColumn(RBANK, "X", 43, 7, " "));
		addColumn(new DataColumn(RRES, "X", 50, 2, " "));
		addColumn(new DataColumn(PBANKTCH, "X", 52, 2, " "));
		addColumn(new DataColumn(PBANK, "X", 54, 7, " "));
		addColumn(new DataColumn(PCLNO, "X", 61, 14, " "));
		addColumn(new DataColumn(OUCO, "X", 75, 2, " "));
		addColumn(new DataColumn(NMARK, "9", 77, 1, " "));
		addColumn(new DataColumn(RTYPE, "X", 78, 1, " "));
		addColumn(new DataColumn(FILLER, "9", 79, 1, " "));
	}

	/**
	 * Builds a new array on each call, so a caller may change it freely. The order follows
	 * setDefinition, and FILLER is left out.
	 */
	public static String[] getAllFields() {
		String[] fields = { CLNO, CHTYPE, CKNO, AMT, RRDT, RBANKTCH,
				RBANK, RRES, PBANKTCH, PBANK, PCLNO, OUCO, NMARK, RTYPE};
		return fields;
	}
}
