/*
 * Holds one DDAF_TXDATA_N detail row as plain strings and exposes it through getters, including
 * getProcState and getTxDate. The fields and constructor are package-private, so
 * RelateTxDataNFinder, in the same package, creates the object and assigns its fields directly;
 * code outside the package can only read it.
 */
package com.ibm.achr.iofile.ddaf.finder;

import com.ibm.achr.iofile.ddaf.entity.base.IDDAFTxRecordEx;

/**
 * <p>
 * 說明: (N)
 * </p>
 */

public class TxDataNAttr implements IDDAFTxRecordEx {
	
	/**
	 * Each field stays null until the finder sets it, and remains null when its column is SQL
	 * NULL.
	 */
	String 	_sCP_TYPE 			= null; //類別代碼
	String 	_sCP_SEQ 			= null; //代理單位代號
	String 	_sCP_CID 			= null; //扣款識別碼
	String 	_sCP_PBANK 			= null; //付款單位行庫代號
	String 	_sCP_DATE 			= null; //明細建檔日
	
	String 	_sCP_TIX 			= null; //通知代碼
	String 	_sCP_CURTYPE 		= null; //幣別
	String 	_sCP_RBANK 			= null; //收款單位行庫代號
	String 	_sCP_RCLNO 			= null; //收款單位銀行帳號
	String 	_sCP_RID 			= null; //收款單位統一編號
	
	String 	_sCP_USERNO 		= null; //客戶資料檔編號
	String 	_sCP_ADMARK 		= null; //附言
	String 	_sCP_NOTE 			= null; //通知事項
	String 	_sCP_ENDDATE 		= null; //通知結束日
	
	String 	_sProcState 		= null; //PROC_STATE
	String	_sCP_RCODE 			= null; //回覆註記
	
	String  _sCP_NAT            = null; //NAT
	String 	_sCP_BIC            = null; //BIC
	String 	_sCP_LIMIT_CUR 		= null; //授權最高金額之幣別
	String 	_sCP_LIMIT_AMT 		= null; //授權最高金額
	
	String 	_sCP_FILLER 		= null; //底線空白
	
	String 	_sTxDate            = null; // 交易日期

	/**
	 * Package-private, so instances come only from code in this package, such as
	 * RelateTxDataNFinder.
	 */
	TxDataNAttr(){

	}

	/**
	 * Each getter returns the stored string as is, with no trimming and no default for null.
	 */
	@Override
	public String getCP_TYPE() {
		return _sCP_TYPE;
	}

	@Override
	public String getCP_SEQ() {
		return _sCP_SEQ;
	}

	@Override
	public String getCP_CID() {
		return _sCP_CID;
	}

	@Override
	public String getCP_PBANK() {
		return _sCP_PBANK;
	}

	@Override
	public String getCP_DATE() {
		return _sCP_DATE;
	}

	@Override
	public String getCP_TIX() {
		return _sCP_TIX;
	}

	@Override
	public String getCP_CURTYPE() {
		return _sCP_CURTYPE;
	}

	@Override
	public String getCP_RBANK() {
		return _sCP_RBANK;
	}

	@Override
	public String getCP_RCLNO() {
		return _sCP_RCLNO;
	}

	@Override
	public String getCP_RID() {
		return _sCP_RID;
	}

	@Override
	public String getCP_USERNO() {
		return _sCP_USERNO;
	}

	@Override
	public String getCP_ADMARK() {
		return _sCP_ADMARK;
	}

	@Override
	public String getCP_NOTE() {
		return _sCP_NOTE;
	}

	@Override
	public String getCP_ENDDATE() {
		return _sCP_ENDDATE;
	}

	@Override
	public String getCP_RCODE() {
		return _sCP_RCODE;
	}
	
	@Override
	public String getCP_NAT() {
		return _sCP_NAT;
	}

	@Override
	public String getCP_BIC() {
		return _sCP_BIC;
	}

	@Override
	public String getCP_LIMIT_CUR() {
		return _sCP_LIMIT_CUR;
	}

	@Override
	public String getCP_LIMIT_AMT() {
		return _sCP_LIMIT_AMT;
	}

	@Override
	public String getCP_FILLER() {
		return _sCP_FILLER;
	}

	public String getProcState() {
		return _sProcState;
	}

	/**
	 * Returns TX_DATE, a separate column from CP_DATE, which getCP_DATE returns.
	 */
	public String getTxDate() {
		return _sTxDate;
	}
	
}
