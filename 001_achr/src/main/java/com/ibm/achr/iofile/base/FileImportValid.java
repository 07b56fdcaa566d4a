/*
 * Lets a FileFormatCheckAction be handed to an implementing class.
 */
package com.ibm.achr.iofile.base;

public interface FileImportValid {

	public void setActionApplet(FileFormatCheckAction clsObj);

}
