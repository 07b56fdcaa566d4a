/*
 * Checks a file's format for a direction, returning detail messages keyed by string.
 */
package com.ibm.achr.iofile.base;

import com.ibm.achr.iofile.model.DetailMessageData;

import java.util.Map;

public interface FileFormatCheckAction {
	public Map<String,DetailMessageData> checkFileFormat(String fileName, String direct);
	public void setMsgFile(String msgFile);
}
