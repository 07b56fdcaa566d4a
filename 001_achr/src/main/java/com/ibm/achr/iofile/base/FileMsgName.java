/*
 * Lets callers pass a message file name to an implementer.
 */
package com.ibm.achr.iofile.base;

public interface FileMsgName {
	public void setMsgFile(String msgFile);
}
