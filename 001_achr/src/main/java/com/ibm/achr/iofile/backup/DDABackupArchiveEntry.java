/*
 * Maps each DDA backup member kind to its .dbk suffix and source table. The send (_P) and receive
 * (_R) variants of a transaction kind share one table, so getTableName alone cannot tell
 * direction. toFileEntry returns the first constant whose suffix ends the given name, or null if
 * none does.
 */
package com.ibm.achr.iofile.backup;

/**
 * 跨行端匯出備援檔內容物之型態。
 */
public enum DDABackupArchiveEntry {
	/** DDA送出預借代收交易資料 */
	TXDATA_N_P("_TN_P.dbk", "DDA_TXDATA_N"),
	/** DDA送出已代收交易資料 */
	TXDATA_R_P("_TR_P.dbk", "DDA_TXDATA_R"),
	/** DDA接收預借代收交易資料 */
	TXDATA_N_R("_TN_R.dbk", "DDA_TXDATA_N"),
	/** DDA接收已代收交易資料 */
	TXDATA_R_R("_TR_R.dbk", "DDA_TXDATA_R"),
	/** DDA授權資料 */
	AUTH_LETTER("_AL.dbk", "DDA_AUTH_LETTER"),
	/** DDA交易彙總資料 */
	TXDATA_STAT("_TS.dbk", "DDA_TXDATA_STAT"),
	/** DDA手續費檔彙總檔 */
	FEE_DAILY_SUM("_FS.dbk", "DDA_FEE_DAILY_SUM");

	// === instance point; constructor === //
	private String _postfix = null;
	private String _table = null;

	DDABackupArchiveEntry(String postfix, String table) {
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
	public static DDABackupArchiveEntry toFileEntry(String fileName) {
		for (DDABackupArchiveEntry x : DDABackupArchiveEntry.values()) {
			// No suffix here ends another, so declaration order does not affect the match; e.g.
			// "x_TN_R.dbk" gives TXDATA_N_R.
			if (fileName.endsWith(x.getFileNamePostfix())) {
				return x;
			}
		}
		return null;
	}
}
