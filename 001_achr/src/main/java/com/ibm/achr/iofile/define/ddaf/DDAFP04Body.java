/*
 * Lays out a 220-byte detail record, the same width as DDAFP04Header and DDAFP04Footer, as twenty
 * text columns placed end to end. getAllFields returns the same twenty names in layout order, so
 * callers can walk every column without hard-coding the list.
 */
package com.ibm.achr.iofile.define.ddaf;

import com.ibm.achr.iofile.base.DataColumn;
import com.ibm.achr.iofile.base.DataRow;

public class DDAFP04Body extends DataRow {

	/**
	 * The fixed serialVersionUID keeps the serialized form's version stable across recompiles.
	 */
	private static final long serialVersionUID = 1L;
	private static final int ROW_LENGTH = 220;

	public final static String CP_TYPE			= "CP_TYPE";		// 1
	public final static String CP_SEQ			= "CP_SEQ";		// 6
	public final static String CP_CID			= "CP_CID";		// 10
	public final static String CP_PBANK		= "CP_PBANK";		// 7
	public final static String CP_DATE			= "CP_DATE";		// 8	YYYYMMDD
	public final static String CP_TIX			= "CP_TIX";		// 3
	public final static String CP_CURTYPE		= "CP_CURTYPE";	// 3
	public final static String CP_RBANK		= "CP_RBANK";		// 7
	public final static String CP_RCLNO		= "CP_RCLNO";		// 16
	public final static String CP_RID			= "CP_RID";		// 10
	public final static String CP_USERNO		= "CP_USERNO";	// 20
	public final static String CP_ADMARK		= "CP_ADMARK";	// 1
	public final static String CP_NOTE			= "CP_NOTE";		// 20
	public final static String CP_ENDDATE		= "CP_ENDDATE";	// 8
	public final static String CP_RCODE		= "CP_RCODE";		// 1
	public final static String CP_NAT			= "CP_NAT";		// 3	ID/BC
	public final static String CP_BIC			= "CP_BIC";		// 11	BIC
	public final static String CP_LIMIT_CUR	= "CP_LIMIT_CUR";	// 3	交易上限幣別
	public final static String CP_LIMIT_AMT	= "CP_LIMIT_AMT";	// 16	交易上限額
	public final static String CP_FILLER		= "CP_FILLER";	// 66

	
	public DDAFP04Body() {
		super(ROW_LENGTH);
	}
	
	public DDAFP04Body(byte[] b) {
		super(b);
	}

	@Override
	protected void setDefinition() {
		addColumn(new DataColumn(CP_TYPE, 		"X", 0,		1,		" "));// 交易類別 A=新增 D=刪除
		addColumn(new DataColumn(CP_SEQ,		"X", 1,		6,		" "));// 明細資料序號
		addColumn(new DataColumn(CP_CID,		"X", 7,		10,		" "));// 發動方統一編號
		addColumn(new DataColumn(CP_PBANK, 		"X", 17,	7,		" "));// 發動方存匯行代號
		addColumn(new DataColumn(CP_DATE, 		"X", 24,	8,		" "));// 申請日期	YYYYMMDD
		addColumn(new DataColumn(CP_TIX,		"X", 32,	3,		" "));// 交易代號
		addColumn(new DataColumn(CP_CURTYPE,	"X", 35,	3,		" "));// 幣別N
		addColumn(new DataColumn(CP_RBANK, 		"X", 38,	7,		" "));// 對方存匯行代號N
		addColumn(new DataColumn(CP_RCLNO, 		"X", 45,	16,		" "));// 對方帳號N
		addColumn(new DataColumn(CP_RID, 		"X", 61,	10,		" "));// 對方統一編號(ID/BC)N
		addColumn(new DataColumn(CP_USERNO,		"X", 71,	20,		" "));// 扣款用統一編號N
		addColumn(new DataColumn(CP_ADMARK, 	"X", 91,	1,		" "));// 兼辦註記
		addColumn(new DataColumn(CP_NOTE,		"X", 92,	20,		" "));// 摘要說明代號N
		addColumn(new DataColumn(CP_ENDDATE,	"X", 112,	8,		" "));// 終止日期
		addColumn(new DataColumn(CP_RCODE, 		"X", 120,	1,		" "));// 個人戶／法人註記	I/B
		addColumn(new DataColumn(CP_NAT, 		"X", 121,	3,		" "));// 國籍	ID/BC
		addColumn(new DataColumn(CP_BIC,  		"X", 124,	11,		" "));// BIC	N
		addColumn(new DataColumn(CP_LIMIT_CUR,	"X", 135,	3,		" "));// 交易上限幣別	N
		addColumn(new DataColumn(CP_LIMIT_AMT,	"X", 138,	16,		" "));// 交易上限額	N
		// The filler takes the remainder of the row: 154 + 66 = 220.
		addColumn(new DataColumn(CP_FILLER, 	"X", 154,	66,		" "));// 備註
	}

	/**
	 * Builds a fresh array on each call, listing the twenty names in the same order as
	 * setDefinition, so a caller may modify the result. Adding a column means adding its name in
	 * both places to keep them aligned.
	 */
	public static String[] getAllFields() {
		return new String[] {
			CP_TYPE,
			CP_SEQ,
			CP_CID,
			CP_PBANK,
			CP_DATE,
			CP_TIX,
			CP_CURTYPE,
			CP_RBANK,
			CP_RCLNO,
			CP_RID,
			CP_USERNO,
			CP_ADMARK,
			CP_NOTE,
			CP_ENDDATE,
			CP_RCODE,
			CP_NAT,
			CP_BIC,
			CP_LIMIT_CUR,
			CP_LIMIT_AMT,
			CP_FILLER
		};
	}
}
