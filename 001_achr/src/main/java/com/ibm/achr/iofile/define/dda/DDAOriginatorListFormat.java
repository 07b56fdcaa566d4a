/*
 * Lays out a 596-byte fixed-width originator record as twelve text columns placed end to end. The
 * no-argument constructor sizes an empty row from ROW_LENGTH, and the byte-array constructor hands
 * an existing record to DataRow. The public constants are the keys the columns are registered
 * under.
 */
package com.ibm.achr.iofile.define.dda;

import com.ibm.achr.iofile.base.DataColumn;
import com.ibm.achr.iofile.base.DataRow;

/**
 * 
 * download ORIGINATOR_INFO_YYMMDD.TXT
 * 
 *
 */
public class DDAOriginatorListFormat extends DataRow {

	private static final long serialVersionUID = -8417224676489760097L;

	private final static int ROW_LENGTH = 596;
	
	public static final String ORI_ID = "ORI_ID";
	public static final String ORI_SNM = "ORI_SNM";
	public static final String TXID = "TXID";
	public static final String ORI_BK_ID = "ENABLE_DATE";
	public static final String ORI_FNM = "ORI_FNM";
	public static final String TXID_NAME = "TXID_NAME";
	public static final String ORI_BK_NAME = "ORI_BK_NAME";
	public static final String CNO = "CNO";
	public static final String CONTACT_INFO = "CONTACT_INFO";
	public static final String START_DATE= "START_DATE";
	public static final String ISSUE_DATE= "ISSUE_DATE";
	public static final String ISSUE_NO= "ISSUE_NO";
	
	public DDAOriginatorListFormat() {
		super(ROW_LENGTH);
	}
	
	public DDAOriginatorListFormat(byte[] bytedata) {
		super(bytedata);
	}

	@Override
	protected void setDefinition() {
		
		// Each start equals the previous start plus its width: 0+10=10, 10+8=18, 18+3=21, 21+7=28,
		// 28+140=168, and so on up to 476+120=596, which is ROW_LENGTH. Changing a width means
		// shifting every later start, or the columns will overlap or leave gaps.
		this.addColumn(new DataColumn(ORI_ID, "X", 0, 10, " "));
		this.addColumn(new DataColumn(ORI_SNM, "X", 10, 8, " "));
		this.addColumn(new DataColumn(TXID, "X", 18, 3, " "));
		this.addColumn(new DataColumn(ORI_BK_ID, "X", 21, 7, " "));
		this.addColumn(new DataColumn(ORI_FNM, "X", 28, 140, " "));
		this.addColumn(new DataColumn(TXID_NAME, "X", 168, 30, " "));
		this.addColumn(new DataColumn(ORI_BK_NAME, "X", 198, 20, " "));
		this.addColumn(new DataColumn(CNO, "X", 218, 60, " "));
		this.addColumn(new DataColumn(CONTACT_INFO, "X", 278, 160, " "));
		// START_DATE is 30 bytes wide while ISSUE_DATE is 8, so the two date columns do not share
		// a width.
		this.addColumn(new DataColumn(START_DATE, "X", 438, 30, " "));
		this.addColumn(new DataColumn(ISSUE_DATE, "X", 468, 8, " "));
		this.addColumn(new DataColumn(ISSUE_NO, "X", 476, 120, " "));
	}
	
}
