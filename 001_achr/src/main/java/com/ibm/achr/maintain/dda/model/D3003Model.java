/*
 * Holds display labels for the columns of the D3003 transaction query and stores the database
 * configuration name given to its constructor. No other behavior is defined here.
 */
package com.ibm.achr.maintain.dda.model;

import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;

public class D3003Model {
	private Logger _logger = LoggerFactory.getLogger(this.getClass());
	
	// 顯示欄位名稱常數
	public static final String DISPNAME_TX_DATE = "交易日期";
	public static final String DISPNAME_CP_SEQ = "交易序號";
	public static final String DISPNAME_CP_TIX = "交易代號";
	public static final String DISPNAME_CP_PBANK = "提出行代號";
	public static final String DISPNAME_CP_RBANK = "提回行代號";
	public static final String DISPNAME_CP_CID = "發動者統一編號";
	public static final String DISPNAME_CP_RCLNO = "委繳戶帳號";
	
	/** 委繳戶帳戶性質. */
	public static final String DISPNAME_CP_CNTYPE = "委繳帳戶性質";
	
	public static final String DISPNAME_CP_USERNO = "用戶號碼";
	public static final String DISPNAME_CP_RID = "委繳戶統一編號";
	public static final String DISPNAME_CP_NOTE = "發動者專用區";
	public static final String DISPNAME_CP_DATE = "資料製作日期";
	public static final String DISPNAME_CP_ADMARK = "新增或取消";
	public static final String DISPNAME_CP_TYPE = "交易型態";
	/**
	 * The label is keyed R_CP_RCODE, while the query selects the column CP_RCODE.
	 */
	public static final String DISPNAME_R_CP_RCODE = "回覆訊息";
	/**
	 * In D3003_QueryBy, the limit amount is characters 1–8 of CP_FILLER and the account type is
	 * character 9. The raw CP_FILLER is also returned.
	 */
	public static final String DISPNAME_CP_LIMIT_AMT = "扣款限額";
	public static final String DISPNAME_CP_FILLER = "備用";
	
	private String dbConfig = null;
	
	public D3003Model(String dbConfig){
		this.dbConfig = dbConfig;
	}
	
}
