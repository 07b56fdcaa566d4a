/*
 * Lays out the 454-byte originator-list record as eleven space-padded text columns placed end to
 * end and addressed through the name constants. A blank row is sized from ROW_LENGTH; an existing
 * record comes in as bytes.
 */
package com.ibm.achr.iofile.define.ddaf;

import com.ibm.achr.iofile.base.DataColumn;
import com.ibm.achr.iofile.base.DataRow;

public class DDAFOriginatorListFormat extends DataRow {

	private static final int ROW_LENGTH = 454;

	public final static String ORI_ID			= "ORI_ID";		// 10 檔案內統一編號
	public final static String ORI_SNM			= "ORI_SNM";	// 8 發動機關代號(即分支機構代號)
	public final static String TXID				= "TXID";		// 3 交易代碼
	public final static String ORI_BK_ID		= "ORI_BK_ID";	// 7 存匯行代號（代理存匯行代號）
	public final static String ORI_FNM			= "ORI_FNM";	// 140 統一編號註記*
	public final static String TXID_NAME		= "TXID_NAME";	// 30 交易名稱*
	public final static String ORI_BK_NAME		= "ORI_BK_NAME";// 60 存匯行名稱*
	public final static String CNO				= "CNO";		// 60 合約編號註記*
	public final static String ENABLE_DATE		= "ENABLE_DATE";// 8 特約起日
	public final static String ISSUE_DATE		= "ISSUE_DATE";	// 8 核准文號日期
	public final static String ISSUE_NO			= "ISSUE_NO";	// 120 核准文號/收文文號

	public DDAFOriginatorListFormat() {
		super(ROW_LENGTH);
	}

	public DDAFOriginatorListFormat(byte[] b) {
		super(b);
	}
			
	@Override
	protected void setDefinition() {
		addColumn(new DataColumn(ORI_ID, 		"X", 0,   10,  " "));
		addColumn(new DataColumn(ORI_SNM, 		"X", 10,  8,   " "));
		addColumn(new DataColumn(TXID, 			"X", 18,  3,   " "));
		addColumn(new DataColumn(ORI_BK_ID, 	"X", 21,  7,   " "));
		addColumn(new DataColumn(ORI_FNM, 		"X", 28,  140, " "));
		addColumn(new DataColumn(TXID_NAME, 	"X", 168, 30,  " "));
		addColumn(new DataColumn(ORI_BK_NAME, 	"X", 198, 60,  " "));
		addColumn(new DataColumn(CNO, 			"X", 258, 60,  " "));
		addColumn(new DataColumn(ENABLE_DATE, 	"X", 318, 8,   " "));
		addColumn(new DataColumn(ISSUE_DATE, 	"X", 326, 8,   " "));
		// The last column spans 334 to 454, which matches ROW_LENGTH.
		addColumn(new DataColumn(ISSUE_NO, 		"X", 334, 120, " "));
	}
}
