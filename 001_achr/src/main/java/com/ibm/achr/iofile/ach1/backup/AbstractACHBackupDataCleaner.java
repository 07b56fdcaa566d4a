package com.ibm.achr.iofile.ach1.backup;

import com.ibm.achr.common.apconstant.SubAPBase;

/**
 * Base class for backup data cleaners. Subclasses do the delete, and the protected getters return
 * the same SQL that ACHBackupArchiveExporter builds for export.
 */
public abstract class AbstractACHBackupDataCleaner {

	/**
	 * Deletes the rows chosen by queryBy. Each subclass decides which tables this covers.
	 */
	public abstract void doDeleteByQueryBy(ACHBackupArchiveQueryBy queryBy);
	
	/**
     * <p>匯出查詢敘述辦法。</p>
     * @param subAP pass in argument of SubAPBase instance
     * @param queryBy pass in argument of ACHBackupArchiveQueryBy instance
     * @return sql
     */
    protected String getExportSQLAchTxDataP(SubAPBase subAP, ACHBackupArchiveQueryBy queryBy){
        // Only the P and R transaction queries take subAP. The daily query getters below take
        // queryBy alone.
        return ACHBackupArchiveExporter.getExportSQLAchTxDataP(subAP, queryBy);
    }
    
    /**
     * <p>匯出查詢敘述辦法。</p>
     * @param subAP pass in argument of SubAPBase instance
     * @param queryBy pass in argument of ACHBackupArchiveQueryBy instance
     * @return sql
     */
    protected String getExportSQLAchTxDataR(SubAPBase subAP, ACHBackupArchiveQueryBy queryBy){
        return ACHBackupArchiveExporter.getExportSQLAchTxDataR(subAP, queryBy);
    }
	
	/**
     * <p>匯出查詢敘述辦法。</p>
     * @param queryBy pass in argument of ACHBackupArchiveQueryBy instance
     * @return sql
     */
    protected String getExportSQLAchDailyTxsum(ACHBackupArchiveQueryBy queryBy){
        return ACHBackupArchiveExporter.getExportSQLAchDailyTxsum(queryBy);
    }
    
    /**
     * <p>匯出查詢敘述辦法。</p>
     * @param queryBy pass in argument of ACHBackupArchiveQueryBy instance
     * @return sql
     */
    protected String getExportSQLAchDailyArap(ACHBackupArchiveQueryBy queryBy){
        return ACHBackupArchiveExporter.getExportSQLAchDailyArap(queryBy);
    }
    
    /**
     * <p>匯出查詢敘述辦法。</p>
     * @param queryBy pass in argument of ACHBackupArchiveQueryBy instance
     * @return sql
     */
    protected String getExportSQLAchDailyFee(ACHBackupArchiveQueryBy queryBy){
        return ACHBackupArchiveExporter.getExportSQLAchDailyFee(queryBy);
    }
    
    /**
     * <p>匯出查詢敘述辦法。</p>
     * @param queryBy pass in argument of ACHBackupArchiveQueryBy instance
     * @return sql
     */
    protected String getExportSQLAchDailyFeesum(ACHBackupArchiveQueryBy queryBy){
        return ACHBackupArchiveExporter.getExportSQLAchDailyFeesum(queryBy);
    }
}
