/*
 * Defines a 160-byte record with a bank id and a date, then three send count/amount pairs and
 * three receive pairs. These are followed by an ACCAMT column, a separate sign byte, a two-byte
 * TCHGP and padding. setDefinition registers the layout in offset order on the DataRow base, and
 * callers address fields by the name constants.
 */
package com.ibm.achr.iofile.define;

import com.ibm.achr.iofile.base.DataColumn;
import com.ibm.achr.iofile.base.DataRow;

public class DSFXX extends DataRow {
	private static final int ROW_LENGTH = 160;
	
	public final static String BANKID = "BANKID";
	public final static String TXDATE = "TXDATE";
	public final static String SNDCNT1 = "SNDCNT1";
	public final static String SNDAMT1 = "SNDAMT1";
	public final static String SNDCNT3 = "SNDCNT3";
	public final static String SNDAMT3 = "SNDAMT3";
	public final static String SNDCNT4 = "SNDCNT4";
	public final static String SNDAMT4 = "SNDAMT4";
	public final static String RCVCNT1 = "RCVCNT1";
	public final static String RCVAMT1 = "RCVAMT1";
	public final static String RCVCNT3 = "RCVCNT3";
	public final static String RCVAMT3 = "RCVAMT3";
	public final static String RCVCNT4 = "RCVCNT4";
	public final static String RCVAMT4 = "RCVAMT4";
	public final static String ACCAMT = "RCVAMT";

	public final static String FILLER1 = "FILLER1";
	public final static String SIGN = "SIGN";

	public final static String TCHGP = "TCHGP";
	
	public final static String FILLER2 = "FILLER2";

		
	public DSFXX() {
		super(ROW_LENGTH);
	}

	public DSFXX(byte[] rowData) {
		super(rowData);
	}

	@Override
	protected void setDefinition() {
		addColumn(new DataColumn(BANKID, "9",  0,  6,  "0"));
		addColumn(new DataColumn(TXDATE, "9",  6,  8,  "0"));
		// Each count/amount pair takes 6 + 14 = 20 bytes. The send pairs for 1, 3 and 4 therefore
		// start at 14, 34 and 54, and the receive pairs continue at 74, 94 and 114. Every amount
		// passes an extra argument of 2.
		addColumn(new DataColumn(SNDCNT1, "9",	 14, 6,  "0"));
		addColumn(new DataColumn(SNDAMT1, "9",	 20, 14, 2, "0"));
		addColumn(new DataColumn(SNDCNT3, "9",	 34, 6,  "0"));
		addColumn(new DataColumn(SNDAMT3, "9",	 40, 14, 2, "0"));
		addColumn(new DataColumn(SNDCNT4, "9",	 54, 6,  "0"));
		addColumn(new DataColumn(SNDAMT4, "9",	 60, 14, 2, "0"));
		addColumn(new DataColumn(RCVCNT1, "9",	 74, 6, "0"));
		addColumn(new DataColumn(RCVAMT1, "9",  80, 14, 2, "0"));
		addColumn(new DataColumn(RCVCNT3, "9",  94, 6, "0"));
		addColumn(new DataColumn(RCVAMT3, "9", 100, 14, 2, "0"));
		addColumn(new DataColumn(RCVCNT4, "9", 114, 6, "0"));
		addColumn(new DataColumn(RCVAMT4, "9", 120, 14, 2, "0"));
		addColumn(new DataColumn(ACCAMT, "9", 134, 13, "0"));
		// ACCAMT spans 134 to 147, followed by a one-byte filler and then SIGN at 148 with "+" as
		// its last argument. FILLER2 pads from 151 to 151 + 9 = 160.
		addColumn(new DataColumn(FILLER1, "X", 147, 1, "0"));
		addColumn(new DataColumn(SIGN,  "X", 148, 1, "+"));
		addColumn(new DataColumn(TCHGP,  "X", 149, 2, " "));
		addColumn(new DataColumn(FILLER2, "X", 151, 9, " "));
	}

}
