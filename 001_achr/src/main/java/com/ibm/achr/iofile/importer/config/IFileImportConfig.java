/*
 * Declares what an import run needs from its configuration: a file importer for a given file, a
 * database importer bound to a transaction, the sub-application, activity logging, the current
 * exchange stage and its source type, and paths for temporary work, parse errors, result details
 * and unimported data.
 */
package com.ibm.achr.iofile.importer.config;

import com.ibm.achr.common.apconstant.ExchangeStageBase;
import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.database.core.SQLCoreException;
import com.ibm.achr.iofile.importer.IFileImporter;
import com.ibm.achr.iofile.importer.db.IDBImporter;

import java.io.File;

public interface IFileImportConfig {

	
	IFileImporter createFileImporter(File importFile);

	SubAPBase getSubAP();

	<T extends IDBImporter> T createDBImporter(DBTransaction dbTrxn);

	void addActLog(String actId, String message) throws Exception;

	String getActName();

	ExchangeStageBase getCurrentExchangeStage() throws SQLCoreException;

	String getWorkingTempDirPath();

	/**
	 * This enum is a separate type from IDBImporter.ImportSourceType, although both list the same
	 * three constants.
	 */
	public static enum ImportSourceType {XNG_PRSN, BANK_IMPORT, TCH_DELEGATE_IMPORT};
	
	ImportSourceType getImportSourceType();
	
	
	public String getParseErrorsFilePath();
	public String getResultDetailFilePath();
	public String getUnImportDataDirPath();
}
