package com.ibm.achr.iofile.dda.backup;

import com.ibm.achr.iofile.backup.BaseBackupArchiveQueryBy;

/**
 * DDA資料備份匯出查詢條件
 */
public class DDABackupArchiveQueryBy extends BaseBackupArchiveQueryBy {

}
