/*
 * Maps each RCE backup member kind to its .rce file-name ending and source table. toFileEntry
 * scans the constants in order and returns the first whose ending matches, or null.
 */
package com.ibm.achr.iofile.backup;

/**
 * 跨行端匯出備援檔內容物之型態。
 */
public enum RCEBackupArchiveEntry {
	/** RCE主檔送出 */
	TXDATA_P("ST.rce", "RCE_MASTER"),
	/** RCE退票檔接收 */
	TXDATA_R("RB.rce", "RCE_RETURN"),
	/** RCE帳務資料接收 */
	TXDATA_A("BD.rce", "RCE_ACC");

	// === instance point; constructor === //
	private String _postfix = null;
	private String _table = null;

	RCEBackupArchiveEntry(String postfix, String table) {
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
	public static RCEBackupArchiveEntry toFileEntry(String fileName) {
		for (RCEBackupArchiveEntry x : RCEBackupArchiveEntry.values()) {
			// The endings have no separator before them, so any name ending in ST.rce, such as
			// "LAST.rce", resolves to TXDATA_P.
			if (fileName.endsWith(x.getFileNamePostfix())) {
				return x;
			}
		}
		return null;
	}
}
