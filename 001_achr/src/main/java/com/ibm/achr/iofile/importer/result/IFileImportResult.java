/*
 * Exposes the outcome of one file import: the file itself, a success flag and a message.
 */
package com.ibm.achr.iofile.importer.result;

import java.io.File;

public interface IFileImportResult {
	
	public File getImportFile();
	
	public boolean isSuccess();
	
	public String getResultMessage();

}
