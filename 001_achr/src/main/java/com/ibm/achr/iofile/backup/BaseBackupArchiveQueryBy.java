/*
 * Mutable holder for backup query criteria: interbank ID, data direction, transaction date range,
 * operating and business bank IDs, and a decryption flag. Every field stays null or false until
 * its setter runs. The exporter reads BgBkID, OpBkID and TchID from it to choose the GroupBy and
 * OpBKID values written into the meta info, with BgBkID taking precedence over OpBkID.
 */
package com.ibm.achr.iofile.backup;

/**
 * 備援檔之查詢條件。
 * 請參閱{@link BackupArchiveMetaInfo}
 */
public class BaseBackupArchiveQueryBy {
	private String _tchID = null;
	private DataType _dataType = null;
	private String _txDateBgn = null;
	private String _txDateEnd = null;
	private String _opBkID = null;
	private String _bgBkID = null;
	private boolean _isCrypt = false;

	/** 是否需要解密 */
	public void setCrypt(boolean isCrypt) {
		_isCrypt = isCrypt;
	}

	/** 是否需要解密 */
	public boolean getCrypt() {
		return _isCrypt;
	}

	/** 業務別代碼 */
	public String getBgBkID() {
		return _bgBkID;
	}

	/** 業務別代碼 */
	public void setBgBkID(String id) {
		_bgBkID = id;
	}

	/** 資料類型 */
	public DataType getDataType() {
		return _dataType;
	}

	/** 資料類型 */
	public void setDataType(DataType dataType) {
		_dataType = dataType;
	}

	/** 作業行代碼 */
	public String getOpBkID() {
		return _opBkID;
	}

	/** 作業行代碼 */
	public void setOpBkID(String id) {
		_opBkID = id;
	}

	/** 交易日期(起) */
	public String getTxDateBgn() {
		return _txDateBgn;
	}

	/** 交易日期(起) */
	public void setTxDateBgn(String bgn) {
		_txDateBgn = bgn;
	}

	/** 交易日期(迄) */
	public String getTxDateEnd() {
		return _txDateEnd;
	}

	/** 交易日期(迄) */
	public void setTxDateEnd(String end) {
		_txDateEnd = end;
	}

	/** 跨行代號 */
	public String getTchID() {
		return _tchID;
	}

	/** 跨行代號 */
	public void setTchID(String id) {
		_tchID = id;
	}

	/**
	 * The text leaves out TchID and the crypt flag, and unset fields print as "null".
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("OpBkID=").append(_opBkID).append(";").append("BgBkID")
				.append(_bgBkID).append(";").append("DataType=")
				.append(_dataType).append(";").append("TxDateBgn=")
				.append(_txDateBgn).append(";").append("TxDateEnd=")
				.append(_txDateEnd);
		return sb.toString();
	}

	/** 資料類型 */
	public enum DataType {
		/** 送出資料 */
		SendData,
		/** 接收資料 */
		RecvData,
		/** 含上述兩種資料 */
		All;
	}

}
