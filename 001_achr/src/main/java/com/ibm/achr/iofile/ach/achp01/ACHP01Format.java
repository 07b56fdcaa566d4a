package com.ibm.achr.iofile.ach.achp01;

/**
 * ACHP01 Format constants.
 */
public class ACHP01Format {
	/** Header Record Length */
	public static final int HEADER_LENGTH = 160;
	/** Tx Record Length */
	public static final int RECORD_LENGTH = 160;
	/** Footer Record Length */
	public static final int FOOTER_LENGTH = 160;

	/** ACHP01 Tx 傳送種類 N:交換,非交換 */
	public static final String P_TYPE_N = "N";
	/** ACHP01 Tx 傳送種類 R:交換退票 */
	public static final String P_TYPE_R = "R";
	/** File Header Type */
	public static final String CP_BOF = "BOF";
	/** File Footer Type */
	public static final String CP_EOF = "EOF";
	/** Data */
	public static final String CP_CDATA = "ACHP01";
	/** Data  P03 */
	public static final String CP_CDATAP03 = "ACHP03";
	/**
	 * Same seven-byte width as the CP_RORG field, which sits at offset 30 in the header and 24 in
	 * the footer.
	 */
	public static final String CP_RORG = "9990250";
	/** ACHP01 Tx 交易種類 SC：自動內轉 */
	public static final String P_TXTYPE_SC = "SC";
	/** ACHP01 Tx 交易種類 SD：手動內轉 */
	public static final String P_TXTYPE_SD = "SD";
	/**
	 * 交易金額->金額欄最後一個Byte.
	 * 右靠左補 0，最後一碼為正負號，加為正，
	 * 2 表示負，小數點為分，無小數點
	 */
	public static final int AMT_FIELD_LAST_BYTE_AT = 64;
	
}
