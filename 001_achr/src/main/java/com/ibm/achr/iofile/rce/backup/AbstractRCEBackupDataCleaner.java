package com.ibm.achr.iofile.rce.backup;

import com.ibm.achr.common.apconstant.SubAPBase;

/**
 * RCE本地备份数据清理类 <p>
 */
public abstract class AbstractRCEBackupDataCleaner {

	/**
	 * 删除业务数据
	 * @param qb
	 */
	public abstract void doDeleteByQueryBy(RCEBackupArchiveQueryBy qb);
	
	/**
	 * 导出备份SQL for Payment Data
	 * @param subAP
	 * @param qb
	 */
	protected String getExportSQLRceTxDataP(SubAPBase subAP, RCEBackupArchiveQueryBy qb) {
		// All three exporters are called with the flag fixed to true, for payment, return and
		// adjustment data alike, so no TCH id list is passed.
		return RCEBackupArchiveExporter.getExportSQLRceTxDataP(subAP, qb, true, null);
	}
	
	/**
	 * 导出备份SQL for Return Data
	 * @param subAP
	 * @param qb
	 */
	protected String getExportSQLRceTxDataR(SubAPBase subAP, RCEBackupArchiveQueryBy qb) {
		return RCEBackupArchiveExporter.getExportSQLRceTxDataR(subAP, qb, true, null);
	}

	/**
	 * 导出备份SQL for Adjustment Data
	 * @param subAP
	 * @param qb
	 */
	protected String getExportSQLRceTxDataA(SubAPBase subAP, RCEBackupArchiveQueryBy qb) {
		return RCEBackupArchiveExporter.getExportSQLRceTxDataA(subAP, qb, true, null);
	}
}
