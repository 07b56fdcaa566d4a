/*
 * Base for deleting DDAF backup data that matches a DDAFBackupArchiveQueryBy. Subclasses implement
 * the delete and can use the protected getters to reuse the SQL the paired exporter builds for the
 * four transaction-data entries.
 */
package com.ibm.achr.iofile.ddaf.backup;

import com.ibm.achr.common.apconstant.SubAPBase;

public abstract class AbstractDDAFBackupDataCleaner {
	
	/**
	 * Exporter whose SQL builders the getters below delegate to; it is set once in the constructor
	 * and must be non-null when a getter runs.
	 */
	private DDAFBackupArchiveExporter _exporter = null ;
	
	protected AbstractDDAFBackupDataCleaner(
			DDAFBackupArchiveExporter backupExporter) {
		super();
		this._exporter = backupExporter;
	}
	
	/**
	 * 依照 DDAFBackupArchiveQueryBy 條件, 進行資料刪除
	 * @param queryBy
	 */
	public abstract void doDeleteByQueryBy(DDAFBackupArchiveQueryBy queryBy);
	
	protected String getExportSQLDdafTxDataNP(SubAPBase subAP, DDAFBackupArchiveQueryBy queryBy) {
		return this._exporter.getExportSQLDdafTxDataNP(subAP, queryBy);
	}
	protected String getExportSQLDdafTxDataRP(SubAPBase subAP, DDAFBackupArchiveQueryBy queryBy) {
		return this._exporter.getExportSQLDdafTxDataRP(subAP, queryBy);
	}
	protected String getExportSQLDdafTxDataNR(SubAPBase subAP, DDAFBackupArchiveQueryBy queryBy) {
		return this._exporter.getExportSQLDdafTxDataNR(subAP, queryBy);
	}
	protected String getExportSQLDdafTxDataRR(SubAPBase subAP, DDAFBackupArchiveQueryBy queryBy) {
		return this._exporter.getExportSQLDdafTxDataRR(subAP, queryBy);
	}
	
}
