/*
 * Gives backup-data cleaners one abstract deletion entry point and protected helpers that return
 * SQL text. Each helper forwards unchanged to the matching static builder on
 * ACHBackupArchiveExporter, so a subclass picks its rows with the same SQL the exporter uses for
 * the same ACHBackupArchiveQueryBy. The two transaction-data helpers also need a SubAPBase; the
 * four daily ones need only the query.
 */
package com.ibm.achr.iofile.ach.backup;

import com.ibm.achr.common.apconstant.SubAPBase;

public abstract class AbstractACHBackupDataCleaner
{

    /**
     * Subclasses do the deletion here; the base class itself runs no SQL.
     */
    public abstract void doDeleteByQueryBy(ACHBackupArchiveQueryBy queryBy);

    protected String getExportSQLAchTxDataP(SubAPBase subAP, ACHBackupArchiveQueryBy queryBy)
    {
        return ACHBackupArchiveExporter.getExportSQLAchTxDataP(subAP, queryBy);
    }

    protected String getExportSQLAchTxDataR(SubAPBase subAP, ACHBackupArchiveQueryBy queryBy)
    {
        return ACHBackupArchiveExporter.getExportSQLAchTxDataR(subAP, queryBy);
    }

    protected String getExportSQLAchDailyTxsum(ACHBackupArchiveQueryBy queryBy)
    {
        return ACHBackupArchiveExporter.getExportSQLAchDailyTxsum(queryBy);
    }

    protected String getExportSQLAchDailyArap(ACHBackupArchiveQueryBy queryBy)
    {
        return ACHBackupArchiveExporter.getExportSQLAchDailyArap(queryBy);
    }

    protected String getExportSQLAchDailyFee(ACHBackupArchiveQueryBy queryBy)
    {
        return ACHBackupArchiveExporter.getExportSQLAchDailyFee(queryBy);
    }

    protected String getExportSQLAchDailyFeesum(ACHBackupArchiveQueryBy queryBy)
    {
        return ACHBackupArchiveExporter.getExportSQLAchDailyFeesum(queryBy);
    }
}
