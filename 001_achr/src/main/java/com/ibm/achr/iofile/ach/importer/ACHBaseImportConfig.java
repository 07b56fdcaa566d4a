/*
 * Adds ACH-specific settings on top of AbstractImportConfig. The operating bank ID and the
 * result-detail file path are stored as client properties under MapKey wrappers of fixed key
 * strings, and read back with a cast to String. Subclasses declare through is454Import whether the
 * current business uses 454 import, and they supply the crypt batch component. The 454 error flag
 * and the per-bank count map change only when is454Import returns true; otherwise the setters
 * leave the fields as they were.
 */
package com.ibm.achr.iofile.ach.importer;

import com.ibm.achr.iofile.importer.ICryptProcess;
import com.ibm.achr.iofile.importer.MapKey;
import com.ibm.achr.iofile.importer.config.AbstractImportConfig;

import java.util.HashMap;

public abstract class ACHBaseImportConfig extends AbstractImportConfig{

    /**
     * 存放操作單位的key值
     */
    protected final static String PROPERTY_OpBkID = "opBkID";

    /**
     * 存放結果檔路徑的key值
     */
    protected final static String PROPERTY_ResultDetailFilePath = "resultDetailFilePath";

    /**
     * 匯入時暫存目錄路徑的key值
     */
    protected final static String KEY_WorkingTempDirPath = "ach.import.workingtemp.folder";

    /**
     * 無法匯入的資料存放目錄的key值
     */
    protected final static String KEY_UnImportDataDirPath = "ach.import.unimportdata.folder";

    /**
     * 標記454檔案的匯入狀態，true表示匯入過程有發生錯誤
     */
    protected boolean _has454Error = false;

    /**
     * 454匯入時用來記錄各銀行的業務項目統計數量
     */
    protected HashMap _filecount = new HashMap();

    /**
     * 存放 Multi454SubFileAttr 物件之 Global Cfg Key Name
     */
    public final static String KEY_SubFile454Info = "ach.import.454.subfiles";



    /**
     * 得到當次操作的用戶端單位
     */
    public String getOpBkID(){
        return (String) getClientProperty(new MapKey(PROPERTY_OpBkID));
    }

    public void setOpBkID(String opBkID){
        putClientProperty(new MapKey(PROPERTY_OpBkID), opBkID);
    }


    public void setResultDetailFilePath(String path){
    	putClientProperty(new MapKey(PROPERTY_ResultDetailFilePath), path);
    }
    /**
     * 得到當次操作匯入的結果檔路徑
     */
    public String getResultDetailFilePath() {
        return (String) getClientProperty(new MapKey(PROPERTY_ResultDetailFilePath));
    }

    public abstract boolean is454Import();
    //當前業務
    //1.是否為454匯入方式
    //2.匯入時是否發生錯誤或警告狀況
    public void set454ImportError(boolean hasError){
    	// On a non-454 config the call is ignored, so _has454Error keeps its previous value, false
    	// unless set earlier.
    	if(is454Import()){
    		_has454Error = hasError;
    	}
    }
    //1.是否為454匯入方式
    //2.匯入時用來記錄各銀行的業務項目統計數量
    public void set454FileCount(HashMap filecount){
    	if(is454Import()){
    		// The passed map replaces the field by reference rather than being merged into it, so
    		// later changes to the caller's map are visible here.
    		_filecount = filecount;
    	}
    }

    /**
     * 得到資料加解密的批次元件
     */
    public abstract ICryptProcess getCryptProcess();
}
