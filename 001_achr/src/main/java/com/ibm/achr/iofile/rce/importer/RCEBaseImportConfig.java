/*
 * Base import configuration for RCE files. It stores the operating bank ID and the result-detail
 * file path as client properties under fixed string key names. Subclasses must supply the current
 * account group and the crypt process used during import.
 */
package com.ibm.achr.iofile.rce.importer;

import com.ibm.achr.iofile.importer.ICryptProcess;
import com.ibm.achr.iofile.importer.MapKey;
import com.ibm.achr.iofile.importer.config.AbstractImportConfig;

/**
 * RCE引入設定
 * 
 * 一些特制化的設定資料, 則放在ClientMap中
 */
public abstract class RCEBaseImportConfig extends AbstractImportConfig {

    /*常數區*/
    /*----------------客製用Property常數----------------*/
    protected static final String PROPERTY_OpBkID          = "opBkID";
    protected static final String PROPERTY_ResultDetailFilePath = "resultDetailFilePath";
    
    
    /*----------------對應Property檔的KEY----------------*/
    protected static final String KEY_WorkingTempDirPath = "rce.import.workingtemp.folder";
    protected static final String KEY_UnImportDataDirPath = "rce.import.unimportdata.folder";


    /*取得方法區*/
    public String getOpBkID() {
        // Uses the same key name as setOpBkID, so the getter and setter share one stored value.
        return getClientProperty(new MapKey<>(PROPERTY_OpBkID));
    }

    public void setOpBkID(String opBkID) {
    	putClientProperty(new MapKey<>(PROPERTY_OpBkID), opBkID);
    }
    
    public void setResultDetailFilePath(String resultDetailFilePath) {
        // Stored under its own key name, separate from the bank ID, so setting one never replaces
        // the other.
        putClientProperty(new MapKey<>(PROPERTY_ResultDetailFilePath), resultDetailFilePath);
    }
    
    public String getResultDetailFilePath() {
        return getClientProperty(new MapKey<>(PROPERTY_ResultDetailFilePath));
    }       

    /*抽象方法區*/
    public abstract String getCurrentAccGroup();

    public abstract ICryptProcess getCryptProcess();
    
}
