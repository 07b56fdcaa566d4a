package com.ibm.achr.iofile.dda.entity.base;

/**
 * 中轉明細資料，ACHR20F / ACHP20FZ
 *
 */
public interface IDDATxRecord {

	/**
	 * 批號
	 */
	String getCP_SEQ();
	
	/**
	 * 徵收類別代號 [in CPFILE]
	 */
	String getCP_TIX();

	/**
	 * 代辦機關統一編號
	 */
	String getCP_CID();

	/**
	 * 代收付機關銀行 [in CPFILE]
	 */
	String getCP_RBANK();

	/**
	 * 行政院主計處之代收付機關代號 [in CPFILE]
	 */
	String getCP_RCLNO();
	
	/**
	 * 代收付機關帳號 [in CPFILE]
	 */
	String getCP_RID();
	
	/**
	 * 原始被扣帳號 [in CPFILE]
	 */
	String getCP_USERNO();

	/**
	 * 管理資料 [in CPFILE]
	 */
	String getCP_ADMARK();
	
	/**
	 * 收現日期
	 */
	String getCP_DATE();

	/**
	 * 發動扣款行庫代號 [in CPFILE]
	 */
	String getCP_PBANK();

	/**
	 * 通知訊息 [in CPFILE]
	 */
	String getCP_NOTE();

	/**
	 * 資料型態 (R:收現/N:收退現)
	 */
	String getCP_TYPE();

	/**
	 * 退件原因代碼 [in CPFILE]
	 */
	String getCP_RCODE();

	/**
	 * 銷帳編號 [in CPFILE]
	 */
	String getCP_FILLER();

}
