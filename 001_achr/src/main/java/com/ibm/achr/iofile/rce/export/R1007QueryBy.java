package com.ibm.achr.iofile.rce.export;

import java.io.File;
import java.util.ArrayList;

/**
 * Query criteria for R1007Exporter. The getters return the lists themselves, and the exporter
 * removes entries from accbkId while exporting.
 */
public class R1007QueryBy {

	private String txDate = null;
	private ArrayList accbkId = null;
	private ArrayList tchGp = null;
	private File targetDir = null;

	/**
	 * get the bank list to be queried
	 */
	public ArrayList getAccbkId() {
		return accbkId;
	}

	/**
	 * 設定 全部區域 或選定查詢區域
	 */
	public void setAccbkId(ArrayList accbkId) {
		this.accbkId = accbkId;
	}

	/**
	 * 取得查詢 TCH_GP 的類別
	 */
	public ArrayList getTchGp() {
		return tchGp;
	}

	/**
	 * 設定查詢 TCH_GP 的類別
	 */
	public void setTchGp(ArrayList tchGp) {
		this.tchGp = tchGp;
	}

	/**
	 * query by tx_date
	 */
	public String getTxDate() {
		return txDate;
	}

	/**
	 * query by tx_date
	 */
	public void setTxDate(String txDate) {
		this.txDate = txDate;
	}

	/**
	 * directory of target file
	 */
	public File getTargetDir() {
		return targetDir;
	}

	/**
	 * directory of target file
	 */
	public void setTargetDir(File targetDir) {
		this.targetDir = targetDir;
	}

}
