/*
 * Constants for the 160-byte header, record and trailer lines, their marker values, and the type
 * codes that ACHP01Record compares.
 */
package com.ibm.achr.iofile.ach1.achp01;

public class ACHP01Format {

	public static final int HEADER_LENGTH = 160;
	
	public static final int RECORD_LENGTH = 160;
	
	public static final int FOOTER_LENGTH = 160;
	
	public static final String P_TYPE_N = "N";

	public static final String P_TYPE_R = "R";

	public static final String CP_BOF = "BOF";

	public static final String CP_EOF = "EOF";

	public static final String CP_CDATA = "ACHP03";

	public static final String CP_RORG = "9990250";

	public static final String P_TXTYPE_SC = "SC";

	public static final String P_TXTYPE_SD = "SD";
	
	/**
	 * Equals 54 + 10, one past the last byte of the amount that getP_AMT reads.
	 */
	public static final int AMT_FIELD_LAST_BYTE_AT = 64;
}
