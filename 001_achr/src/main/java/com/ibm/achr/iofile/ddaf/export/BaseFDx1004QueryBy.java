/*
 * Query parameters shared by the FDx1004QueryBy variants. The class extends BaseBankQueryBy,
 * passing the SubAPBase up. It adds a grouping choice, an encryption flag, a transaction date and
 * a CID value as plain get/set fields. Unset values stay null, and the flag stays false.
 */
package com.ibm.achr.iofile.ddaf.export;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.iofile.queryby.BaseBankQueryBy;

public class BaseFDx1004QueryBy extends BaseBankQueryBy {

	private BaseDataGroupBy _dataGroupBy = null;

	private boolean _isCrypt = false; // 是否加密

	private String _txDate = null; // 交易日期

	private String _brBkID = null; // 金融機構代號

	private String _CID = null;

	public BaseFDx1004QueryBy(SubAPBase apb) {
		super(apb);
	}

	public BaseDataGroupBy getDataGroupBy() {
		return _dataGroupBy;
	}

	public void setDataGroupBy(BaseDataGroupBy v) {
		this._dataGroupBy = v;
	}

	public void setCrypt(boolean b) {
		this._isCrypt = b;
	}

	public boolean getCrypt() {
		return this._isCrypt;
	}

	public String getTxDate() {
		return _txDate;
	}

	public void setTxDate(String v) {
		this._txDate = v;
	}

	public String getCID() {
		return _CID;
	}

	public void setCID(String v) {
		this._CID = v;
	}
}
