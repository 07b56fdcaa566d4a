package com.ibm.achr.iofile.ach.export;

import java.io.File;

/**
 * 本支程式用來儲存ACH1020查詢條件
 */
public class Ax1020QueryBy {
        
    /** 交易日期 */
    private String txDate = null;
    /**
     * 代表行
     */
    private String bgBkId = null;
    
    /**
     * 匯出類別
     */
    private String type = null;
    
    /**
     * 匯出路徑
     */
    private File targetDir = null;
    
	/** 傳送批次 */
	private String schd = null;
    
    /**
     * All criteria start null. Ax1020Exporter needs txDate, bgBkId and schd set, and calls equals
     * on schd.
     */
    public Ax1020QueryBy () {
    }

    /**
	 * 取得交易日期
	 * @return String => 交易日期
	 */
	public String getTxDate() {
		return txDate;
	}

	/**
	 * 設定交易日期
	 * @param txDate => 交易日期
	 */
	public void setTxDate(String txDate) {
		this.txDate = txDate;
	}

	/**
	 * 取得代表行
	 * @return String => 代表行
	 */
	public String getBgBkId() {
		return bgBkId;
	}

	/**
	 * 設定代表行
	 * @param bgBkId => 代表行
	 */
	public void setBgBkId(String bgBkId) {
		this.bgBkId = bgBkId;
	}
	
	/**
	 * 取得匯出資料類別
	 * @return String => 匯出資料類別
	 */
	public String getType() {
		return type;
	}
	
	/**
	 * 設定匯出資料類別
	 * @param type => 匯出資料類別
	 */
	public void setType(String type) {
		this.type = type;
	}
	
	/**
	 * 取得匯出路徑
	 * @return File => 匯出路徑
	 */
	public File getTargetDir() {
		return targetDir;
	}
	
	/**
	 * 設定匯出路徑
	 * @param targetDir => 匯出路徑
	 */
	public void setTargetDir(File targetDir) {
		this.targetDir = targetDir;
	}
	
	/**
	 * 取得傳送批次
	 * @return String => 傳送批次
	 */
	public String getSchd() {
		// Ax1020Exporter treats "B" as the day batch. Every other value takes its cross-bank path.
		return schd;
	}
	
	/**
	 * 設定傳送批次
	 * @param schd => 傳送批次
	 */
	public void setSchd(String schd) {
		this.schd = schd;
	}

	/**
     * 匯入檔案格式
     * ACHP01,ACHR01,ACHP03,ACHR03
     */
    public enum FileType{
    	/**
    	 * The four export file formats.
    	 */
    	ACHP01, ACHR01, ACHP03, ACHR03
    }
    
    private FileType byFileType = null;

	/**
	 * Package-private, so only classes in this package can read it.
	 */
	FileType getByFileType() {
		return byFileType;
	}

	public void setByFileType(FileType byFileType) {
		this.byFileType = byFileType;
	}

    
}
