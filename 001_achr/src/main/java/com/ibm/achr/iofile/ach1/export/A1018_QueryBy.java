/*
 * Holds the selection for a reference-table export: ten boolean flags and a target directory. Each
 * flag matches a pair of constants, a display label (DIS_x) and a default file name (DIS_x_DFN).
 * A1018_Export runs the exporter for each flag that is true and passes it the matching _DFN name.
 * All flags start false, so nothing is exported until a setter turns a flag on.
 */
package com.ibm.achr.iofile.ach1.export;

/**
 * <p>Description:<br> 
 * 參數檔轉檔條件輸入檔, QueryBy
 * 
 */
public class A1018_QueryBy {
	/**
	 * Constants come in pairs per table: a display label and a default output file name, each name
	 * ending in _1.ach.
	 */
	public static final String DIS_TXID = "交易代號";
	public static final String DIS_TXID_DFN = "TXID_1.ach";
	
	public static final String DIS_ROCDE = "退件理由代碼";
	public static final String DIS_ROCDE_DFN = "REJREASON_1.ach";	
	
	public static final String DIS_ORISNM = "發動者簡稱";
	public static final String DIS_ORISNM_DFN = "ORIGINATOR_1.ach";
	
	public static final String DIS_ORISD = "代收發動者資料";
	public static final String DIS_ORISD_DFN = "SD_ORIGINATOR_1.ach";	

	public static final String DIS_ORISC = "代付發動者資料";
	public static final String DIS_ORISC_DFN = "SC_ORIGINATOR_1.ach";	
	
	public static final String DIS_BGBKSD = "代收總行";
	public static final String DIS_BGBKSD_DFN = "SDBANK_1.ach";	

	public static final String DIS_BRSD = "代收分行";
	public static final String DIS_BRSD_DFN = "SDBRANCH_1.ach";	
	
	public static final String DIS_BGBKSC = "代付總行";
	public static final String DIS_BGBKSC_DFN = "SCBANK_1.ach";	

	public static final String DIS_BRSC = "代付分行";
	public static final String DIS_BRSC_DFN = "SCBRANCH_1.ach";	
	
	public static final String DIS_FEE = "手續費";
	public static final String DIS_FEE_DFN = "ACHFEE_1.ach";	
	
	/**
	 * One flag per exportable table; A1018_Export.doExport checks them in its own fixed order,
	 * whatever order the setters are called in.
	 */
	private boolean cTxID = false;
	
	private boolean cRCode = false;
	
	private boolean cOriSNm = false;
	
	private boolean cOriSD = false;
	
	private boolean cOriSC = false;
	
	private boolean cBgBkSD = false;
	
	private boolean cBrSD = false;
	
	private boolean cBgBkSC = false;
	
	private boolean cBrSC = false;
	
	private boolean cFee = false;
		
	/**
	 * Kept as a String: A1018_Export wraps it in a File for each exporter and joins it with "/" to
	 * build the .DEL paths.
	 */
	private String targetDir = null;
	
	public boolean isCBgBkSC() {
		return cBgBkSC;
	}
	public void setCBgBkSC(boolean bgBkSC) {
		cBgBkSC = bgBkSC;
	}
	public boolean isCBgBkSD() {
		return cBgBkSD;
	}
	public void setCBgBkSD(boolean bgBkSD) {
		cBgBkSD = bgBkSD;
	}
	public boolean isCBrSC() {
		return cBrSC;
	}
	public void setCBrSC(boolean brSC) {
		cBrSC = brSC;
	}
	public boolean isCBrSD() {
		return cBrSD;
	}
	public void setCBrSD(boolean brSD) {
		cBrSD = brSD;
	}
	public boolean isCOriSC() {
		return cOriSC;
	}
	public void setCOriSC(boolean oriSC) {
		cOriSC = oriSC;
	}
	public boolean isCOriSD() {
		return cOriSD;
	}
	public void setCOriSD(boolean oriSD) {
		cOriSD = oriSD;
	}
	public boolean isCOriSNm() {
		return cOriSNm;
	}
	public void setCOriSNm(boolean oriSNm) {
		cOriSNm = oriSNm;
	}
	public boolean isCRCode() {
		return cRCode;
	}
	public void setCRCode(boolean code) {
		cRCode = code;
	}

	public boolean isCTxID() {
		return cTxID;
	}
	public void setCTxID(boolean txID) {
		cTxID = txID;
	}
	
	public String getTargetDir() {
		return targetDir;
	}
	
	public void setTargetDir(String dir) {
		targetDir = dir;;
	}
	
	public boolean isCFee() {
		return cFee;
	}
	public void setCFee(boolean fee) {
		cFee = fee;
	}
}
