package com.ibm.achr.iofile.dda.importer;

import java.io.File;

/**
 * 判斷檔案類型關於 DDA 匯入一些相關邏輯檢查
 */
public class DDAFileType {
	
	/**<pre> 參數說明:
	 * file  要判斷是否為壓縮檔的 file 物件
	 * 
	 *  傳回值說明:
	 *  true ：為壓縮檔 (副檔名為 .adz)
	 *  false：非壓縮檔
	 */
	public static boolean isArchiveFile(File file) {
		if (file != null) {
			String filename=file.getAbsolutePath();
			// With no dot there is no extension, and substring(-1) would throw.
			if(filename.lastIndexOf('.')==-1){
				return false;
			}
			// The match ignores case, so "A.ADZ" counts.
			if (filename.substring(filename.lastIndexOf('.')).toLowerCase().equals(".adz")) {
				return true;
			}	
		}
		
		return false;
	}
}
