/*
 * Holds the display names used as column headings for FDx3003 transaction data. Most constants
 * carry, after the DISPNAME_ prefix, the name of the column they label, such as DISPNAME_CP_SEQ
 * for CP_SEQ, matching the columns that FDx3003QueryBy selects. DISPNAME_R_CP_RCODE labels
 * CP_RCODE. The class builds no queries.
 */
package com.ibm.achr.maintain.ddaf.model;

import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;

/**
* FDx3003 的欄位顯示名稱
*/
public class FDx3003Model {

	private Logger _logger = LoggerFactory.getLogger(this.getClass());	
	// 交易日
	public static final String DISPNAME_TRXN_DATE = "交易日期";
	/**
	 * TX_DATE is labelled as a Republic of China calendar date, while TRXN_DATE gets a plain date
	 * label.
	 */
	public static final String DISPNAME_TX_DATE = "交易日期(民國年)";
	// **** 主檔欄位Name **** 
	// 交易型態
	public static final String DISPNAME_CP_TYPE = "交易型態";
	// 交易序號
	public static final String DISPNAME_CP_SEQ = "交易序號";
	// 發動者統一編號
	public static final String DISPNAME_CP_CID = "發動者統一編號";
	// 提出行代號
	public static final String DISPNAME_CP_PBANK = "提出行代號";
	// 資料製作日期
	public static final String DISPNAME_CP_DATE = "資料製作日期";
	// 交易代號
	public static final String DISPNAME_CP_TIX = "交易代號";
	// 幣別
	public static final String DISPNAME_CP_CURTYPE = "幣別";
	// 提回行代號
	public static final String DISPNAME_CP_RBANK = "提回行代號";
	// 委繳戶帳號
	public static final String DISPNAME_CP_RCLNO = "委繳戶帳號";
	// 委繳戶統一編號
	public static final String DISPNAME_CP_RID = "委繳戶統一編號";
	// 用戶號碼
	public static final String DISPNAME_CP_USERNO = "用戶號碼";
	// 註記項
	public static final String DISPNAME_CP_ADMARK = "新增或取消";
	// 發動者備註
	public static final String DISPNAME_CP_NOTE = "發動者專用區";
	// 扣款終止日
	public static final String DISPNAME_CP_ENDDATE = "授權扣款終止日";
	// 回覆代碼
	public static final String DISPNAME_R_CP_RCODE = "回覆訊息";
	// 國別
	public static final String DISPNAME_CP_NAT = "委繳戶帳號國別";
	// BIC碼
	public static final String DISPNAME_CP_BIC = "委繳戶銀行BIC碼";
	// 扣款限額幣別
	public static final String DISPNAME_CP_LIMIT_CUR = "扣款限額幣別";
	// 單筆扣款限額
	public static final String DISPNAME_CP_LIMIT_AMT = "單筆扣款限額";	
	// 備用
	public static final String DISPNAME_CP_FILLER = "備用";	

	private String dbConfig = null;
	
	public FDx3003Model(String dbConfig) {
		this.dbConfig = dbConfig;
	}

}
