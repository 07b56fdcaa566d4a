/*
 * Maps each bank-side backup archive member kind to the file-name suffix it is exported under and
 * the table its rows belong to. toFileEntry recovers the kind from a file name by suffix match,
 * returning the first constant in declaration order whose suffix ends the name, or null when none
 * does.
 */
package com.ibm.achr.iofile.backup;

/**
 * 銀行端匯出備援檔內容物之型態。
 */
public enum ACH1BackupArchiveEntry {
	/** ACH入帳交易資料 */
	TXDATA_P("_T_P.1bk", "ACH1_TXDATA_P"),
	/** ACH退票交易資料 */
	TXDATA_R("_T_R.1bk", "ACH1_TXDATA_R"),
	/** ACH每日交易彙總 */
	DAILY_TXSUM("_DTS.1bk", "ACH1_DAILY_TXSUM"),
	/** ACH每日應收應付 */
	DAILY_ARAP("_DA.1bk", "ACH1_DAILY_ARAP"),
	/** ACH每日手續費 */
	DAILY_FEE("_DF.1bk", "ACH1_DAILY_FEE"),
	/** ACH每日手續費彙總 */
	DAILY_FEESUM("_DFS.1bk", "ACH1_DAILY_FEESUM");

	// === instance point; constructor === //
	private String _postfix = null;
	private String _table = null;

	ACH1BackupArchiveEntry(String postfix, String table) {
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
	public static ACH1BackupArchiveEntry toFileEntry(String fileName) {
		for (ACH1BackupArchiveEntry x : ACH1BackupArchiveEntry.values()) {
			// No suffix here ends another, so order does not change the result; e.g. "x_DFS.1bk"
			// gives DAILY_FEESUM, not DAILY_FEE. A null fileName throws NullPointerException.
			if (fileName.endsWith(x.getFileNamePostfix())) {
				return x;
			}
		}
		return null;
	}
}
