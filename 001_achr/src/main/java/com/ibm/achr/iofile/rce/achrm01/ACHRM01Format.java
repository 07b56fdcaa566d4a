package com.ibm.achr.iofile.rce.achrm01;

/**
 * ACHRM01-THE TREASURY CHECK RECONCILIATION FILE 
 * <p> RM01文件格式常量<p>
 */
public class ACHRM01Format {
	/**
	 * Header, record and footer share one fixed 120-character width. The field offsets in those
	 * classes end exactly at 120.
	 */
	public static final int HEADER_LENGTH=120;
	public static final int RECORD_LENGTH=120;
	public static final int FOOTER_LENGTH=120;

	//回给划款行 CP-->PB
	public static final String CP_TYPE_N="N";
	//回给国库 CP-->TR
	public static final String CP_TYPE_R="R";
	//文件开头格式:BOF
	public static final String CP_BOF="BOF";
	//文件结尾格式:EOF
	public static final String CP_EOF="EOF";
	//支票核对位标识:RM01
	public static final String CP_CDATA="RM01";

}
