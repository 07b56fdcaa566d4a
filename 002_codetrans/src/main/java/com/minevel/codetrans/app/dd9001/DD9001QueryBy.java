/*
 * Carries the export criteria from the panel to DD9001Model: the bank code shapes the WHERE clause
 * of the export query, and the file name is read by doExport.
 */
package com.minevel.codetrans.app.dd9001;

import java.io.File;

public class DD9001QueryBy {

	/**
	 * 銀行代號
	 */
	private String bgBkID = null;

	private File targetDir = null;
	private String filename = null;

	public String getBgBkID() {
		return bgBkID;
	}

	public void setBgBkID(final String bg_BkID) {
		this.bgBkID = bg_BkID;
	}

	public File getTargetDir() {
		return targetDir;
	}

	public void setTargetDir(File targetDir) {
		this.targetDir = targetDir;
	}

	public String getFileName() {
		return filename;
	}

	public void setFileName(String filename) {
		this.filename = filename;
	}
}
