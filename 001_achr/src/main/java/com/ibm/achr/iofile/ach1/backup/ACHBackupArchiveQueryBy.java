package com.ibm.achr.iofile.ach1.backup;

import com.ibm.achr.iofile.backup.BaseBackupArchiveQueryBy;

/**
 * 備份與匯出查詢條件
 */
public class ACHBackupArchiveQueryBy extends BaseBackupArchiveQueryBy {
}
