package com.ibm.achr.iofile.common;

import com.ibm.achr.iofile.importer.result.IFileImportResult;

/**
 * D_PA200 / D_PA310 Common 批次刪除匯入檔執行結果
 * <p>
 */
public interface ICommonDeleteByFileResult extends IFileImportResult {

    /**
     * get total payment count
     */
    int getTotalCount();

    /**
     * get delete success count
     */
    int getDeleteOKCount();

    /**
     * get delete error count
     */
    int getDeleteErrCount();

    /**
     * get inputDate(for PA200) / txDate(for PA310)
     */
    String getTxDate();

    /**
     * DefaultDeleteByFileResult returns null here until setSndBankID is called.
     */
    String getSndBankID();
}
