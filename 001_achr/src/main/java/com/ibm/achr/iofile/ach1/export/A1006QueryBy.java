package com.ibm.achr.iofile.ach1.export;

import java.io.File;

/**
 * <p>描述: A1006 匯出查詢條件
 */
public class A1006QueryBy {
	/**
	 * Values for mode. They are compared as plain strings, so case matters.
	 */
	public static final String MODE_P = "p";
	
	public static final String MODE_R = "r";
	
	public static final String MODE_NON = "non";
	
	/**
	 * Values for txStatus: "5" for error, "0" for success, "all" for both.
	 */
	public static final String TX_STATUS_ERROR = "5";
	
	public static final String TX_STATUS_SUCCESS = "0";
	
	public static final String TX_STATUS_ALL = "all";

	/**
	 * Values for fileFormat. The stored strings are "ACHP03" and "ACHR03", whatever the constant
	 * names say.
	 */
	public static final String FORAMT_ACHP01 = "ACHP03";
	
	public static final String FORAMT_ACHR01 = "ACHR03";
	
	/**
	 * Values for txType. "1" means separate and "2" means all.
	 */
	public static final String TX_TYPE_SEPARATE = "1";
	
	public static final String TX_TYPE_ALL = "2";
	
	/**
	 * Values for byCId, using the same "1" and "2" scheme as txType.
	 */
	public static final String CID_TYPE_SEPARATE = "1";
	
	public static final String CID_TYPE_ALL = "2";
	
	/**
	 * Every condition starts as null and nothing in this class checks it. Callers must set the
	 * fields their mode needs.
	 */
	private String mode = null;	
	
	private String txDate = null;
	
	private String schd = null;
	
	private String byCId = null;
	
	private String txType = null;
	
	private String txStatus = null;
	
	private String fileFormat = null;
	
	private String opbkId = null;
	
	private String bgbkId = null;

	private String brbkId = null;

	private String cId = null;

	private String txId = null;
	
	private File targetDir = null;
	
	/**
	 * Read back by getCrypt(). It stays false unless setCrypt(true) is called.
	 */
	private boolean _isCrypt = false;
    
    public void setCrypt(boolean isCrypt){
    	_isCrypt = isCrypt;
    }
    
    public boolean getCrypt(){
    	return _isCrypt;
    }

	/**
	 * <p>取得 mode, 此乃判別產生 HOT格式或銀行格式  (V), 若為HOT,則會再分出是以SD或SC做為對象.
	 * @return Returns the mode.
	 */
	public String getMode() {
		return mode;
	}
	/**
	 * <p>設定 mode, 此乃判別產生 HOT格式或銀行格式  (V), 若為HOT,則會再分出是以SD或SC做為對象.
	 * @param mode The mode to set.
	 */
	public void setMode(String mode) {
		this.mode = mode;
	}
	
	/**
	 * <p>取得 opbkId, 發動選取的業務行序號.</p>
	 * @return Returns the opbkId.
	 */
	public String getOpbkId() {
		return opbkId;
	}
	/**
	 * <p>設定 opbkId, 發動選取的業務行序號.</p>
	 * @param opbkId The opbkId to set.
	 */
	public void setOpbkId(String opbkId) {
		this.opbkId = opbkId;
	}
	/**
	 * <p>取得 bgbkId, 發動選取的總行序號.</p>
	 * @return Returns the bgbkId.
	 */
	public String getBgbkId() {
		return bgbkId;
	}
	/**
	 * <p>設定 bgbkId, 發動選取的總行序號.</p>
	 * @param bgbkId The bgbkId to set.
	 */
	public void setBgbkId(String bgbkId) {
		this.bgbkId = bgbkId;
	}
	/**
	 * <p>取得 brbkId, 發動選取的分行序號.</p>
	 * @return Returns the brbkId.
	 */
	public String getBrbkId() {
		return brbkId;
	}
	/**
	 * <p>設定 brbkId, 發動選取的分行序號.</p>
	 * @param brbkId The brbkId to set.
	 */
	public void setBrbkId(String brbkId) {
		this.brbkId = brbkId;
	}	
	/**
	 * <p>取得 cId, 發動選取的歸屬單位ID.</p>
	 * @return Returns the cId.
	 */
	public String getCId() {
		return cId;
	}
	/**
	 * <p>取得 txId, 發動選取的交易代號ID.</p>
	 * @return Returns the txId.
	 */
	public String getTxId() {
		return txId;
	}
	/**
	 * <p>設定 cId, 發動選取的歸屬單位ID.</p>
	 * @param cId The cId to set.
	 */
	public void setCId(String cId) {
		this.cId = cId;
	}
	/**
	 * <p>設定 txId, 發動選取的交易代號ID.</p>
	 * @param txId The txId to set.
	 */
	public void setTxId(String txId) {
		this.txId = txId;
	}
	/**
	 * <p>取得 txDate, 欲產生資料的交易日期(入帳日期)
	 * @return Returns the txDate.
	 */
	public String getTxDate() {
		return txDate;
	}
	/**
	 * <p>設定 txDate, 欲產生資料的交易日期(入帳日期)
	 * @param txDate The txDate to set.
	 */
	public void setTxDate(String txDate) {
		this.txDate = txDate;
	}
	/**
	 * <p>取得 schd, 產生資料的類型 (日間、夜間)..
	 * @return Returns the schd.
	 */
	public String getSchd() {
		return schd;
	}
	/**
	 * <p>設定 schd, 產生資料的類型 (日間、夜間)..
	 * @param schd The schd to set.
	 */
	public void setSchd(String schd) {
		this.schd = schd;
	}
	/**
	 * <p>取得 targetDir, 輸出檔案存放的目錄.
	 * @return Returns the targetDir.
	 */
	public File getTargetDir() {
		return targetDir;
	}
	/**
	 * <p>設定 targetDir, 輸出檔案存放的目錄.
	 * @param targetDir The targetDir to set.
	 */
	public void setTargetDir(File targetDir) {
		this.targetDir = targetDir;
	}
	
	/**
	 * <p>取得 txStatus, 交易狀態.
	 * @return Returns the txStatus.
	 */
	public String getTxStatus() {
		return txStatus;
	}
	
	/**
	 * <p>設定 txStatus, 交易狀態.
	 * @param txStatus The txStatus to set.
	 */
	public void setTxStatus(String txStatus) {
		this.txStatus = txStatus;
	}

	/**
	 * <p>取得 fileFormat, 產生檔案的格式.
	 * @return Returns the fileFormat.
	 */
	public String getFileFormat() {
		return fileFormat;
	}
	/**
	 * <p>設定 fileFormat, 產生檔案的格式.
	 * @param fileFormat The fileFormat to set.
	 */
	public void setFileFormat(String fileFormat) {
		this.fileFormat = fileFormat;
	}

	/**
	 * <p>取得 txType, 產生檔案的交易型態.
	 * @return Returns the txType.
	 */
	public String getTxType() {
		return txType;
	}
	/**
	 * <p>設定 txType, 產生檔案的交易型態.
	 * @param txType The txType to set.
	 */
	public void setTxType(String txType) {
		this.txType = txType;
	}
	/**
	 * <p>取得 byCId, 是否依歸屬單位分檔產生資料.
	 * @return Returns the byCId.
	 */
	public String getByCId() {
		return byCId;
	}
	/**
	 * <p>設定 byCId, 是否依歸屬單位分檔產生資料.
	 * @param byCId The byCId to set.
	 */
	public void setByCId(String byCId) {
		this.byCId = byCId;
	}
}
