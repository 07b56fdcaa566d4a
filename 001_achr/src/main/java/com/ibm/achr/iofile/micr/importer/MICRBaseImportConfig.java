/*
 * Adds MICR settings to the shared import configuration. The operating bank ID and the result
 * detail file path are stored as client properties under fixed string keys, so each getter returns
 * what its matching setter last stored. Subclasses must supply the self TCH group, the current
 * accounting group and the crypt process used during import.
 */
package com.ibm.achr.iofile.micr.importer;

import com.ibm.achr.iofile.importer.ICryptProcess;
import com.ibm.achr.iofile.importer.MapKey;
import com.ibm.achr.iofile.importer.config.AbstractImportConfig;

public abstract class MICRBaseImportConfig extends AbstractImportConfig {
	protected static final String PROPERTY_OpBkID = "opBkID";
	protected static final String PROPERTY_ResultDetailFilePath = "resultDetailFilePath";
	protected static final String KEY_WorkingTempDirPath = "micr.import.workingtemp.folder";

	public String getOpBkID() {
		return this.getClientProperty(new MapKey<String>(PROPERTY_OpBkID));
	}

	public void setOpBkID(String opBkID) {
		this.putClientProperty(new MapKey<String>(PROPERTY_OpBkID), opBkID);
	}

	public void setResultDetailFilePath(String filePath) {
		this.putClientProperty(new MapKey<String>(PROPERTY_ResultDetailFilePath), filePath);
	}

	public String getResultDetailFilePath() {
		return this.getClientProperty(new MapKey<String>(PROPERTY_ResultDetailFilePath));
	}
	
	public abstract String getSelfTchGroup();
	public abstract String getCurrentAccGroup();

	public abstract ICryptProcess getCryptProcess();
}
