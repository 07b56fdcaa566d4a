/*
 * Maps each RCE export member kind to its file extension and source table. Three kinds read
 * RCE_MASTER and two read RCE_ACC, so only the extension distinguishes them. toFileEntry returns
 * the constant whose extension ends the name, or null.
 */
package com.ibm.achr.iofile.backup;

/**
 * 參加行主備檔內容物之型態。
 */
public enum RCEExportArchiveEntry {
	/** RCE主檔送出 */
	TXDATA_P(".m01", "RCE_MASTER"),
	/** RCE票檔接收 */
	TXDATA_R(".c01", "RCE_MASTER"),
	/** RCE帳務資料接收 */
	TXDATA_A(".c02", "RCE_ACC"),
	/** RCE主檔送出(69付款錯誤點檔) */
	TXDATA_PUnUSend(".m02", "RCE_MASTER"),
	/** RCE帳務資料(.c03) */
	TXDATA_D(".c03", "RCE_ACC");

	// === instance point; constructor === //
	private String _postfix = null;
	private String _table = null;

	RCEExportArchiveEntry(String postfix, String table) {
		_postfix = postfix;
	    _table = table;
	}

	/** Table名稱 */
	public String getTableName() {
		return _table;
	}

	/** 藉由匯出檔案取得檔案名稱結尾 */
	public String getFileNamePostfix() {
		return _postfix;
	}

	/** 藉由檔案名稱取得匯出檔案之型態 */
	public static RCEExportArchiveEntry toFileEntry(String fileName) {
		for (RCEExportArchiveEntry x : RCEExportArchiveEntry.values()) {
			// Matching is case-sensitive on the extension alone; e.g. "f.c03" gives TXDATA_D,
			// while "f.C03" gives null.
			if (fileName.endsWith(x.getFileNamePostfix())) {
				return x;
			}
		}
		return null;
	}
}
