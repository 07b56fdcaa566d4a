/*
 * Maps each DDAF backup member kind to its .ebk suffix and source table. The send and receive
 * variants of a transaction kind share one table, so the suffix, not the table, identifies the
 * kind. toFileEntry returns the first constant whose suffix ends the name, or null when nothing
 * matches.
 */
package com.ibm.achr.iofile.backup;

/**
 * 跨行端匯出備援檔內容物之型態。
 */
public enum DDAFBackupArchiveEntry {
	/** DDAF送出預借代收交易資料 */
	TXDATA_N_P("_TN_P.ebk", "DDAF_TXDATA_N"),
	/** DDAF送出已代收交易資料 */
	TXDATA_R_P("_TR_P.ebk", "DDAF_TXDATA_R"),
	/** DDAF接收預借代收交易資料 */
	TXDATA_N_R("_TN_R.ebk", "DDAF_TXDATA_N"),
	/** DDAF接收已代收交易資料 */
	TXDATA_R_R("_TR_R.ebk", "DDAF_TXDATA_R"),
	/** DDAF授權資料 */
	AUTH_LETTER("_AL.ebk", "DDAF_AUTH_LETTER"),
	/** DDAF交易彙總資料 */
	TXDATA_STAT("_TS.ebk", "DDAF_TXDATA_STAT"),
	/** DDAF手續費檔彙總檔 */
	FEE_DAILY_SUM("_FS.ebk", "DDAF_FEE_DAILY_SUM");

	// === instance point; constructor === //
	private String _postfix = null;
	private String _table = null;

	DDAFBackupArchiveEntry(String postfix, String table) {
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
	public static DDAFBackupArchiveEntry toFileEntry(String fileName) {
		for (DDAFBackupArchiveEntry x : DDAFBackupArchiveEntry.values()) {
			// Matching is case-sensitive and suffixes do not overlap; e.g. "y_FS.ebk" gives
			// FEE_DAILY_SUM and "y_FS.dbk" gives null.
			if (fileName.endsWith(x.getFileNamePostfix())) {
				return x;
			}
		}
		return null;
	}
}
