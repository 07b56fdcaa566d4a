/*
 * Maps each interbank-side backup archive member kind to its .bbk file-name suffix and source
 * table. toFileEntry finds the kind by checking the constants in declaration order for one whose
 * suffix ends the name, and returns null when none matches.
 */
package com.ibm.achr.iofile.backup;

/**
 * 跨行端匯出備援檔內容物之型態。
 */
public enum ACHBackupArchiveEntry {
	/** ACH入帳交易資料 */
	TXDATA_P("_T_P.bbk", "ACHB_TXDATA_P"),
	/** ACH退票交易資料 */
	TXDATA_R("_T_R.bbk", "ACHB_TXDATA_R"),
	/** ACH每日交易彙總 */
	DAILY_TXSUM("_DTS.bbk", "ACHB_DAILY_TXSUM"),
	/** ACH每日應收應付 */
	DAILY_ARAP("_DA.bbk", "ACHB_DAILY_ARAP"),
	/** ACH每日手續費 */
	DAILY_FEE("_DF.bbk", "ACHB_DAILY_FEE"),
	/** ACH每日手續費彙總 */
	DAILY_FEESUM("_DFS.bbk", "ACHB_DAILY_FEESUM");

	// === instance point; constructor === //
	private String _postfix = null;
	private String _table = null;

	ACHBackupArchiveEntry(String postfix, String table) {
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
	public static ACHBackupArchiveEntry toFileEntry(String fileName) {
		for (ACHBackupArchiveEntry x : ACHBackupArchiveEntry.values()) {
			// Matching is case-sensitive and suffixes do not overlap; e.g. "20240101_DA.bbk" gives
			// DAILY_ARAP, while "x_da.bbk" gives null.
			if (fileName.endsWith(x.getFileNamePostfix())) {
				return x;
			}
		}
		return null;
	}
}
