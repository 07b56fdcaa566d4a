package com.ibm.achr.iofile.ddaf.achp04;

/**
 * Record widths and marker values shared by the ACHP04 header, detail and trailer layouts.
 */
public class ACHP04Format {
	
	/*** 檔頭、檔尾檔要補白到220 byte*/
	public final static int HEADER_LENGTH = 220;
	/*** 明細行byte*/
	public final static int RECORD_LENGTH = 220;
	/*** 檔尾行byte*/
	public final static int FOOTER_LENGTH = 220;
	
	/*** 類別*/
	public static final String CP_TYPE_N = 	"N";
	/*** 類別*/
	public static final String CP_TYPE_R = 	"R";
	
	/*** Begin of File*/
	public final static String CP_BOF = "BOF";
	/*** End of File*/
	public final static String CP_EOF = "EOF";
	/*** 執行業務類別*/
	public final static String CP_CDATA = "ACHP04";
	
}
