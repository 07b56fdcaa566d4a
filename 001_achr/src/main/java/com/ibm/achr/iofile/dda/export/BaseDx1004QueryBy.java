/*
 * Extends BaseBankQueryBy with export options that callers set and read back: a BaseDataGroupBy,
 * an encryption flag, a transaction date and an agency ID. The accessors only store and return
 * values, so the object values stay null and the flag stays false until their setters are called.
 */
package com.ibm.achr.iofile.dda.export;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.iofile.queryby.BaseBankQueryBy;

public class BaseDx1004QueryBy extends BaseBankQueryBy {

	private BaseDataGroupBy _dataGroupBy = null;
	
	/**
	 * False unless setCrypt(true) is called.
	 */
	private boolean _isCrypt = false;
	
	public BaseDataGroupBy getDataGroupBy() {
		return _dataGroupBy;
	}
	
	public void setDataGroupBy(BaseDataGroupBy dataGroupBy) {
		_dataGroupBy = dataGroupBy;
	}
	
	
	/**
	 * 是否加密
	 * 
	 * @param crypt 是否加密
	 */
	public void setCrypt(boolean crypt) {
		_isCrypt = crypt;
	}
	
	/**
	 * 是否加密
	 * 
	 * @return 是否加密
	 */
	public boolean getCrypt() {
		return _isCrypt;
	}
	
	
	public BaseDx1004QueryBy(SubAPBase subAPBase) {
		super(subAPBase);
	}
	
	
	/**
	 * 交易日期
	 */
	private String _txDate = null;
	
	/**
	 * 營業單位代號(收現銀行)
	 */
	private String _brBkID = null;
	
	/**
	 * 機關代號
	 */
	private String _CID = null;
	
	
	public String getTxDate() {
		return _txDate;
	}


	/**
	 * 交易日期
	 *  
	 * @param txDate 交易日期
	 */
	public void setTxDate(String txDate) {
		this._txDate = txDate;
	}
	
	
	public String getCID() {
		return _CID;
	}

	/**
	 * 機關代號
	 * 
	 * @param cid 機關代號
	 */
	public void setCID(String cid) {
		_CID = cid;
	}
}
