/*
 * Base configuration for ACH imports. It keeps the operating bank id and the result detail file
 * path as client properties, each looked up by a new MapKey built from a string literal.
 * Subclasses decide whether the import is a 454 import and supply the crypt process and current
 * SCHD. The 454 error flag and file-count map are stored only when is454Import() returns true.
 */
package com.ibm.achr.iofile.ach1.importer;

import com.ibm.achr.iofile.importer.ICryptProcess;
import com.ibm.achr.iofile.importer.MapKey;
import com.ibm.achr.iofile.importer.config.AbstractImportConfig;

import java.util.HashMap;

public abstract class ACHBaseImportConfig extends AbstractImportConfig {

	/**
	 * Stays false unless set454ImportError is called while is454Import() is true.
	 */
	protected boolean _has454Error = false;
	
	
	protected HashMap  _filecount = new HashMap();
	
	public static final String KEY_SubFile454Info = "ach.import.454.subfiles";
    public String getOpBkID() {
        return getClientProperty(new MapKey<>("opBkID"));
    }

    public void setOpBkID(String opBkID) {
        putClientProperty(new MapKey<>("opBkID"), opBkID);
    }

    public void setResultDetailFilePath(String filePath) {
        putClientProperty(new MapKey<>("resultDetailFilePath"), filePath);
    }

    public String getResultDetailFilePath() {
        return getClientProperty(new MapKey<>("resultDetailFilePath"));
    }

    public abstract boolean is454Import();

    /**
     * On a non-454 import the call does nothing, so the flag keeps its previous value (false by
     * default).
     */
    public void set454ImportError(boolean error) {
    	if(is454Import()){
    		_has454Error = error;
    	}
    }

    /**
     * Keeps the caller's map reference itself, not a copy, so later changes the caller makes to
     * that map show through here.
     */
    public void set454FileCount(HashMap filecount){
    	if(is454Import()){
    		_filecount = filecount;	
    	}
    }
    
    public abstract ICryptProcess getCryptProcess();

    public abstract String getCurrentSCHD() throws Exception ;


    protected static final String PROPERTY_OpBkID = "opBkID";

    protected static final String PROPERTY_ResultDetailFilePath = "resultDetailFilePath";
    protected static final String KEY_WorkingTempDirPath = "ach.import.workingtemp.folder";
    protected static final String KEY_UnImportDataDirPath = "ach.import.unimportdata.folder";
}
