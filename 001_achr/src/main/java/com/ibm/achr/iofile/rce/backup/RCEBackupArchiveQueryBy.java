/*
 * Query-criteria type for the RCE exporter, adding nothing to its base class.
 */
package com.ibm.achr.iofile.rce.backup;

import com.ibm.achr.iofile.backup.BaseBackupArchiveQueryBy;

public class RCEBackupArchiveQueryBy extends BaseBackupArchiveQueryBy {

	public RCEBackupArchiveQueryBy() {

	}

}
