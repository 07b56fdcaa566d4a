/*
 * Deletes DDA backup data by query in subclasses. The class borrows the four transaction-data SQL
 * builders from the exporter it was given, so deletion selects the same rows that the export
 * writes.
 */
package com.ibm.achr.iofile.dda.backup;

import com.ibm.achr.common.apconstant.SubAPBase;

public abstract class AbstractDDABackupDataCleaner {

    private DDABackupArchiveExporter    _exporter = null;


    protected AbstractDDABackupDataCleaner(DDABackupArchiveExporter  exporter)
    {
        _exporter = exporter;
    }


    /**
     * 使用查詢條件刪除DDA備份資料
     * @param queryBy                                   指定查詢條件(必要)
     */
    abstract public void doDeleteByQueryBy(DDABackupArchiveQueryBy queryBy);


    /**
     * Each of the four helpers forwards to the exporter's subclass query. A null exporter makes
     * them throw NullPointerException.
     */
    protected String getExportSQLDdaTxDataNP(SubAPBase subAP, DDABackupArchiveQueryBy queryBy)
    {
        return _exporter.getExportSQLDdaTxDataNP(subAP, queryBy);
    }
    protected String getExportSQLDdaTxDataRP(SubAPBase subAP, DDABackupArchiveQueryBy queryBy)
    {
        return _exporter.getExportSQLDdaTxDataRP(subAP, queryBy);
    }
    protected String getExportSQLDdaTxDataNR(SubAPBase subAP, DDABackupArchiveQueryBy queryBy)
    {
        return _exporter.getExportSQLDdaTxDataNR(subAP, queryBy);
    }
    protected String getExportSQLDdaTxDataRR(SubAPBase subAP, DDABackupArchiveQueryBy queryBy)
    {
        return _exporter.getExportSQLDdaTxDataRR(subAP, queryBy);
    }

}
