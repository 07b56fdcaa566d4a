/*
 * Contract for detecting an encrypted file and decrypting it into a separate target file.
 */
package com.ibm.achr.iofile.importer;

import java.io.File;

public interface ICryptProcess {
	
	public boolean isCryptedFile (File sourceFile);
	
	public void decrypt (File sourceFile, File targetFile) throws Exception;
	
}
