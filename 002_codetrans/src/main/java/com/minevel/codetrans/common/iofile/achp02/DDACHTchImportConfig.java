/*
 * Carries the inputs for one import run (source file, batch number, intermediate file path and
 * flag), filled through setters and read by the constructors of DDBatchFileImporter and
 * DDACHP02FileImporter.
 */
package com.minevel.codetrans.common.iofile.achp02;

import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;

import java.io.File;

public class DDACHTchImportConfig
{
	private Logger _logger = LoggerFactory.getLogger(DDACHTchImportConfig.class);
	/**
	 * DDACHP02FileImporter reads this as its ACHR02 switch; false unless set.
	 */
	boolean ACHR01;


	String strBatchNo;
	String strTempFilePath;
	/**
	 * @return Returns the strTempFilePath.
	 */
	public String getStrTempFilePath() {
		return strTempFilePath;
	}
	/**
	 * @param strTempFilePath The strTempFilePath to set.
	 */
	public void setStrTempFilePath(String strTempFilePath) {
		this.strTempFilePath = strTempFilePath;
	}
	/**
	 * @return Returns the strBatchNo.
	 */
	public String getStrBatchNo() {
		return strBatchNo;
	}
	/**
	 * @param strBatchNo The strBatchNo to set.
	 */
	public void setStrBatchNo(String strBatchNo) {
		this.strBatchNo = strBatchNo;
	}
	File file;
	

	public File getFile() {
		return file;
	}
	public boolean getACHR01() {
		return ACHR01;
	}

	public void setACHR01(boolean ACHR01) {
		this.ACHR01 = ACHR01;
	}
	public void setFile(File file) {
		this.file = file;
	}
	
	public String getActName()
	{
		// Fixed activity name, independent of every field.
		return "AD1007 - 大量資料匯入";
	}

}
