/*
 * Stores DDAF import settings as client properties of AbstractImportConfig; each getter and setter
 * builds a MapKey from one of the property-name constants and goes through getClientProperty or
 * putClientProperty. Subclasses must supply the crypt process.
 */
package com.ibm.achr.iofile.ddaf.importer;

import com.ibm.achr.iofile.importer.ICryptProcess;
import com.ibm.achr.iofile.importer.MapKey;
import com.ibm.achr.iofile.importer.config.AbstractImportConfig;

public abstract  class DDAFBaseImportConfig extends AbstractImportConfig {
	protected final static String PROPERTY_OpBkID = "opBkID";

	protected final static String PROPERTY_ResultDetailFilePath = "resultDetailFilePath";

	/**
	 * Configuration key names, unlike the client-property names above; this class itself never
	 * reads them.
	 */
	protected final static String KEY_WorkingTempDirPath = "ddaf.import.workingtemp.folder";

	protected final static String KEY_UnImportDataDirPath = "ddaf.import.unimportdata.folder";

	public String getOpBkID() {
		return this.getClientProperty(new MapKey<String>(PROPERTY_OpBkID));
	}

	public void setOpBkID(String opBkID) {
		this.putClientProperty(new MapKey<String>(PROPERTY_OpBkID), opBkID);
	}

	public void setResultDetailFilePath(String resultDetailFilePath) {
		this.putClientProperty(new MapKey<String>(PROPERTY_ResultDetailFilePath),
				resultDetailFilePath);

	}

	public String getResultDetailFilePath() {
		return this.getClientProperty(new MapKey<String>(PROPERTY_ResultDetailFilePath));
	}

	public abstract ICryptProcess getCryptProcess();

}
