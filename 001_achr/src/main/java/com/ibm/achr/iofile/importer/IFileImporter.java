/*
 * Contract for importing one file: doImport runs the import and returns its result, and separate
 * counters are exposed for parsing and database import.
 */
package com.ibm.achr.iofile.importer;

import com.ibm.achr.iofile.common.ProcessingCounter;
import com.ibm.achr.iofile.importer.result.IFileImportResult;

import java.io.File;

public interface IFileImporter {
	
	File getSourceFile ();
	
	IFileImportResult doImport () throws Exception;
	

	ProcessingCounter getParsingCounter ();
	
	ProcessingCounter getDBImportCounter();
	
}
