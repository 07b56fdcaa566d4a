/*
 * Holds ACH export query conditions, adding nothing to the inherited base.
 */
package com.ibm.achr.iofile.ach.backup;

import com.ibm.achr.iofile.backup.BaseBackupArchiveQueryBy;

/**
 * ACH備份檔匯出的查詢條件定義
 */
public class ACHBackupArchiveQueryBy extends BaseBackupArchiveQueryBy {
	
	public ACHBackupArchiveQueryBy() {
		super();
	}
	
}
