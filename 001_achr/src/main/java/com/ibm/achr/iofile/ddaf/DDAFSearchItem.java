package com.ibm.achr.iofile.ddaf;

/**
 * <code>DDAFSearchItem</code> <br>
 * 搜尋條件物件 <br>
 * 
 */
public class DDAFSearchItem {
	/** 交易類別 : 正常 */
	public static final String txType_N = "N";
	/** 交易類別 : 退件 */
	public static final String txType_R = "R";
	/** 交易類別  -  全部 */
	public static final String txType_All = "A";
	// --------------------------------------------------------------------
	/** 資料類別 : 發動者主檔 */
	public static final String prType_P = "P";
	/** 資料類別 : 退件主檔 */
	public static final String prType_R = "R";
	/** 資料類別 : 所有資料 */
	public static final String prType_All = "A";
	// --------------------------------------------------------------------
	/** 交易日期  - 起始 或 單一日期*/
	private String txDate = "";
	/** 交易日期 - 起始  */
	private String txDateStart = "";
	/** 交易日期 - 結束  */
	private String txDateEnd = "";
	/** 發動行總代號  */
	private String opbkId = "";
	/** 接收行總代號 */
	private String bgbkId  = "";
	/** 交易行庫代號 */
	private String brbkId = "";
	/** 發動行 */
	private String pBrbkId = "";
	/** 接收行 */
	private String rBrbkId = "";
	/** 批號 */
	private String cid = "";
	/** 交易類別 ： 正常、退件 */
	private String txType = "";

	/** DDAF 檔案讀取資料夾 */
	private String fileFolder = "";

	/** 資料類別 : 發動者P、退件主檔R、所有資料A */
	private String prtype = "";
	

	/**
	 * @return bgbkId
	 */
	public String getBgbkId() {
		// Every String field starts as "", so a getter returns null only if a setter stored null.
		return bgbkId;
	}

	/**
	 * @param bgbkId
	 */
	public void setBgbkId(String bgbkId) {
		this.bgbkId = bgbkId;
	}

	/**
	 * @return brbkId
	 */
	public String getBrbkId() {
		return brbkId;
	}

	/**
	 * @param brbkId
	 */
	public void setBrbkId(String brbkId) {
		this.brbkId = brbkId;
	}

	/**
	 * @return cid
	 */
	public String getCid() {
		return cid;
	}

	/**
	 * @param cid
	 */
	public void setCid(String cid) {
		this.cid = cid;
	}

	/**
	 * @return opbkId
	 */
	public String getOpbkId() {
		return opbkId;
	}

	/**
	 * @param opbkId
	 */
	public void setOpbkId(String opbkId) {
		this.opbkId = opbkId;
	}

	/**
	 * @return txDate
	 */
	public String getTxDate() {
		// txDate holds a start or single date and is separate from txDateStart and txDateEnd.
		// Setting one does not change the others.
		return txDate;
	}
	/**
	 * @param txDate
	 */
	public void setTxDate(String txDate) {
		this.txDate = txDate;
	}
	
	/**
	 * @return txType
	 */
	public String getTxType() {
		return txType;
	}
	/**
	 * @param txType
	 */
	public void setTxType(String txType) {
		this.txType = txType;
	}
	
	/** 資料類別 : 所有資料 */
	public static String getPrType_All() {
		return prType_All;
	}
	/** 資料類別 : 發動者主檔 */
	public static String getPrType_P() {
		return prType_P;
	}
	/** 資料類別 : 退件 */
	public static String getPrType_R() {
		return prType_R;
	}
	/** 交易類別  - 所有 */
	public static String getTxType_All() {
		return txType_All;
	}
	/** 交易類別 : 正常 */
	public static String getTxType_N() {
		return txType_N;
	}
	/** 交易類別 : 退件 */
	public static String getTxType_R() {
		return txType_R;
	}
	
	public String getFileFolder() {
		return fileFolder;
	}
	public void setFileFolder(String fileFolder) {
		this.fileFolder = fileFolder;
	}
	public String getPrtype() {
		return prtype;
	}
	public void setPrtype(String prtype) {
		this.prtype = prtype;
	}
	
	public String getTxDateEnd() {
		return txDateEnd;
	}
	public void setTxDateEnd(String txDateEnd) {
		this.txDateEnd = txDateEnd;
	}
	public String getTxDateStart() {
		return txDateStart;
	}
	public void setTxDateStart(String txDateStart) {
		this.txDateStart = txDateStart;
	}
	public String getPBrbkId() {
		return pBrbkId;
	}
	/**
	 * Stores into pBrbkId only. The brbkId field stays unchanged despite the parameter name.
	 */
	public void setPBrbkId(String brbkId) {
		pBrbkId = brbkId;
	}
	public String getRBrbkId() {
		return rBrbkId;
	}
	/**
	 * Stores into rBrbkId only. The brbkId field stays unchanged despite the parameter name.
	 */
	public void setRBrbkId(String brbkId) {
		rBrbkId = brbkId;
	}
	
	private String seq = "";
	
	public String getSeq() {
		return seq;
	}
	public void setSeq(String seq) {
		this.seq = seq;
	}
}
