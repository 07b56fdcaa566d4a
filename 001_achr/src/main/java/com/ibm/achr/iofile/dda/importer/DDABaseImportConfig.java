/*
 * Holds the DDA import settings shared by every import type, on top of the generic import config.
 * The operating bank ID and the result-detail file path are stored as client properties under
 * fixed string names. Each concrete config supplies its own crypt process.
 */
package com.ibm.achr.iofile.dda.importer;

import com.ibm.achr.iofile.importer.ICryptProcess;
import com.ibm.achr.iofile.importer.MapKey;
import com.ibm.achr.iofile.importer.config.AbstractImportConfig;

/**
 * 此類別所載入之設定資訊，為基本共通設定項目
 */
public abstract class DDABaseImportConfig extends AbstractImportConfig {
	protected static final String PROPERTY_OpBkID="opBkID";
	
	protected static final String PROPERTY_ResultDetailFilePath="resultDetailFilePath";
	
	protected static final String KEY_WorkingTempDirPath="dda.import.workingtemp.folder";
	
	protected static final String KEY_UnImportDataDirPath="dda.import.unimportdata.folder";

	/**
	 * Each concrete config decides which encryption handling applies.
	 */
	public abstract ICryptProcess getCryptProcess();
	
	public String getOpBkID() {
		return getClientProperty(new MapKey<String>(PROPERTY_OpBkID));
	}

	public void setOpBkID(String aOpBkID) {
		putClientProperty(new MapKey<String>(PROPERTY_OpBkID), aOpBkID);
	}
	
	public void setResultDetailFilePath(String resultDetailFilePath) {
		putClientProperty(new MapKey<String>(PROPERTY_ResultDetailFilePath),resultDetailFilePath);
	}
	
	public String getResultDetailFilePath() { 
		return getClientProperty(new MapKey<String>(PROPERTY_ResultDetailFilePath));
	}
}
