/*
 * Holds the settings for one import run: batch number, source file, temp path, import type and the
 * ACHR01 flag. ADACHP01FileImporter copies them in its constructor, and ADBatchFileImporter reads
 * the file from here.
 */
package com.minevel.codetrans.common.iofile.achp01;

import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;

import java.io.File;

public class ADACHTchImportConfig {

	private Logger _logger=LoggerFactory.getLogger(ADACHTchImportConfig.class);
	
	String strBatchNo;
	File file;
	public String getStrCDATA() {
		return strCDATA;
	}

	public void setStrCDATA(String strCDATA) {
		this.strCDATA = strCDATA;
	}
	
	/**
	 * When true, the importer takes the type from the file header and creates no batch record.
	 */
	boolean ACHR01;
	String strTempFilePath;
	String strCDATA;

	public String getStrTempFilePath() {
		return strTempFilePath;
	}

	public void setStrTempFilePath(String strTempFilePath) {
		this.strTempFilePath = strTempFilePath;
	}

	public String getStrBatchNo() {
		return strBatchNo;
	}

	public void setStrBatchNo(String strBatchNo) {
		this.strBatchNo = strBatchNo;
	}

	public File getFile() {
		return file;
	}
	
	public boolean getACHR01() {
		return ACHR01;
	}
	
	public void setACHR01(boolean bACHR01) {
		this.ACHR01 = bACHR01;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public String getActName() {
		return "AD1007 - 大量資料匯入";
	}
}
