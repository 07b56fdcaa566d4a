/*
 * Empty subclass of BaseBackupArchiveQueryBy that gives DDAF backup archive queries their own
 * type.
 */
package com.ibm.achr.iofile.ddaf.backup;

import com.ibm.achr.iofile.backup.BaseBackupArchiveQueryBy;

public class DDAFBackupArchiveQueryBy extends BaseBackupArchiveQueryBy {
   
}
