/*
 * Reports a file as an archive only when the lowercased text after the last dot of its absolute
 * path is ".aez"; a null file or a path without a dot gives false.
 */
package com.ibm.achr.iofile.ddaf.importer;

import java.io.File;

/**
 * 判斷中繼檔類型
 *
 */
public class DDAFFileType {

	public static boolean isArchiveFile(File targetFile) {
		if (targetFile != null) {
			String absolutePath = targetFile.getAbsolutePath();
			if (absolutePath.lastIndexOf('.') != -1) {
				String substring = absolutePath.substring(absolutePath.lastIndexOf('.'));
				String ext = substring.toLowerCase();
				if (ext.equals(".aez")) {
					return true;
				}
				else {
					return false;
				}
			}
		}
		return false;
	}

}
