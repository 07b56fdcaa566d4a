/*
 * Declares a database importer. initialize may throw SQL errors, doImport takes one file and a
 * ProcessingCounter and returns a result typed by T, and release closes the cycle. The negative
 * constants, -2 to -5, are fixed status codes for the duplicate and system-error outcomes.
 */
package com.ibm.achr.iofile.importer.db;

import com.ibm.achr.database.core.SQLCoreException;
import com.ibm.achr.iofile.common.ProcessingCounter;
import com.ibm.achr.iofile.importer.result.IFileImportResult;

import java.io.File;
import java.sql.SQLException;

public interface IDBImporter<T extends IFileImportResult> {

    /** 
     * 因為上傳資料已重複，且可以以更新覆蓋資料.
     */
    public static final int DUP_OVERWRITE_UPDATE_OK = -2;
    /**
     * 因為上傳資料已重複，且不可以以更新覆蓋資料.
     */
    public static final int DUP_OVERWRITE_UPDATE_NO_MATCH = -3;
    /**
     * 因為上傳資料已重複，且非一般應提示資料，因此無法新增
     */
    public static final int XNG_DATA_DUPLICATE = -4;
    /**
     * 因為上傳資料檔造成系統性錯誤，因此無法新增
     */
    public static final int FAIL_BY_SYS_ERROR = -5;

	void initialize() throws SQLCoreException, SQLException;
	void release();
	
	/**
	 * This enum is distinct from IFileImportConfig.ImportSourceType, even with identical
	 * constants.
	 */
	public static enum ImportSourceType {XNG_PRSN, BANK_IMPORT, TCH_DELEGATE_IMPORT};
	
	ImportSourceType getImportSourceType();

	T doImport(File importFile, ProcessingCounter procGpCounter);
    
}
