package com.ibm.achr.iofile.common;

import com.ibm.achr.iofile.importer.result.IFileImportResult;

import java.math.BigDecimal;

/**
 * D_PA200 / D_PA310 / D_PA511 / D_PA512 - import arh / warh / amr / awd
 * <p>
 */
public interface ICommonFileImportResult extends IFileImportResult {

    /**
     * get total payment count
     */
    int getTotalCount();

    /**
     * get total payment amount
     */
    BigDecimal getTotalAmt();

    /**
     * get insert(OK) payment count
     */
    int getInsertCount();

    /**
     * get insert(OK) payment amount
     */
    BigDecimal getInsertAmt();

    /**
     * get duplicate overwrite payment count
     */
    int getDupOverwirteCount();

    /**
     * get duplicate overwrite payment amount
     */
    BigDecimal getDupOverwirteAmt();

    /**
     * PA200 - get account closed error payment count
     */
    int getNErrorCount();

    /**
     * PA200 - get account closed error payment amount
     */
    BigDecimal getNErrorAmt();

    /**
     * PA200 - get value format error payment count
     */
    int getRErrorCount();

    /**
     * PA200 - get value format error payment amount
     */
    BigDecimal getRErrorAmt();

    /**
     * PA200 - get not importing payment count
     */
    int getUnImportCount();

    /**
     * PA200 - get not importing payment amount
     */
    BigDecimal getUnImportAmt();

    /**
     * No fixed set of values is defined here; DefaultImportResult returns null until setImportType
     * is called.
     */
    String getImportType();

    /**
     * get inputDate(for PA200) / txDate(for PA310)
     */
    String getTxDate();

    /**
     * DefaultImportResult returns null here until setSndBankID is called.
     */
    String getSndBankID();
}
