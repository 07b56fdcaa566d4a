/*
 * Mutable result of a file import, filled through setters and read through
 * ICommonFileImportResult. It carries a count and an amount for each outcome: total, inserted,
 * overwritten duplicates, the two error kinds and unimported. Every amount starts at
 * BigDecimal.ZERO and every count at zero, so a result read before the importer fills it reports
 * zeros rather than nulls. Each value is stored independently. The class never checks that the
 * outcome counts or amounts sum to the totals.
 */
package com.ibm.achr.iofile.common;

import java.io.File;
import java.math.BigDecimal;

/**
 * Default 匯入結果
 * <p>
 */
public class DefaultImportResult implements ICommonFileImportResult {

    /**
     * 匯入的檔案
     */
    private File importFile = null;

    private boolean success; //  匯入是否有成功
    /**
     * Whoever fills this result supplies totalCount directly. It is not computed from the insert,
     * duplicate, error and unimport counts.
     */
    private int totalCount = 0;
    /**
     * Amounts start at zero rather than null, so readers can add or compare them straight away,
     * unless a setter later passes null.
     */
    private BigDecimal totalAmt = BigDecimal.ZERO;
    private int insertCount = 0;
    private BigDecimal insertAmt = BigDecimal.ZERO;
    /**
     * Has no initializer, but as an int field it still starts at 0, like the other counts.
     */
    private int dupOverwirteCount;
    /**
     * Per the interface, the N counters cover account-closed errors and the R counters cover
     * value-format errors, both for PA200.
     */
    private int nErrorCount = 0;
    private BigDecimal nErrorAmt = BigDecimal.ZERO;

    private BigDecimal dupOverwirteAmt = BigDecimal.ZERO;
    private int rErrorCount = 0;
    private BigDecimal rErrorAmt = BigDecimal.ZERO;
    private int unimportCount = 0;

    /**
     * Written through setunimportAmt and read through getUnImportAmt. The two names differ in
     * case, and callers must use each exactly as spelled.
     */
    private BigDecimal unimportAmt = BigDecimal.ZERO;
    private String importType = null;
    private String txDate = null;
    private String sndBankID = null;
    private String resultMessage = null; // 匯入結果訊息

    // 被覆蓋筆數
    public int getDupOverwirteCount() {
        return dupOverwirteCount;
    }

    /**
     * Stores the value that getUnImportAmt returns. It is the only way to change the unimported
     * amount from zero.
     */
    public void setunimportAmt(BigDecimal unimportAmt) {
        this.unimportAmt = unimportAmt;
    }

    public void setDupOverwirteCount(int dupOverwirteCount) {
        this.dupOverwirteCount = dupOverwirteCount;
    }

    //匯入結果訊息
    public String getResultMessage() {
        return resultMessage;
    }

    public void setDupOverwirteAmt(BigDecimal dupOverwirteAmt) {
        this.dupOverwirteAmt = dupOverwirteAmt;
    }

    public BigDecimal getDupOverwirteAmt() {
        return dupOverwirteAmt;
    }

    /**
     * 匯入結果訊息
     * 
     * @param resultMessage
     */
    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }

    /**
     * 
     * @see com.ibm.achr.iofile.importer.result.IFileImportResult#getImportFile()
     */
    public File getImportFile() {
        return importFile;
    }

    public void setImportFile(File importFile) {
        this.importFile = importFile;
    }

    public String getImportType() {
        return importType;
    }

    public void setImportType(String importType) {
        this.importType = importType;
    }

    public int getNErrorCount() {
        return nErrorCount;
    }

    /**
     * The parameter name differs from the field name, so the assignment needs no this qualifier.
     */
    public void setNErrorCount(int errorCount) {
        nErrorCount = errorCount;
    }

    public int getRErrorCount() {
        return rErrorCount;
    }

    public void setRErrorCount(int rErrorCount) {
        this.rErrorCount = rErrorCount;
    }

    public int getUnImportCount() {
        return unimportCount;
    }

    public void setUnImportCount(int unimportCount) {
        this.unimportCount = unimportCount;
    }

    public String getSndBankID() {
        return sndBankID;
    }

    public void setSndBankID(String sndBankID) {
        this.sndBankID = sndBankID;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public String getTxDate() {
        return txDate;
    }

    public void setTxDate(String txDate) {
        this.txDate = txDate;
    }

    public int getInsertCount() {
        return insertCount;
    }

    public void setInsertCount(int insertCount) {
        this.insertCount = insertCount;
    }

    public BigDecimal getNErrorAmt() {
        return nErrorAmt;
    }

    public void setNErrorAmt(BigDecimal nErrorAmt) {
        this.nErrorAmt = nErrorAmt;
    }

    public BigDecimal getRErrorAmt() {
        return rErrorAmt;
    }

    public void setRErrorAmt(BigDecimal rErrorAmt) {
        this.rErrorAmt = rErrorAmt;
    }

    public BigDecimal getInsertAmt() {
        return insertAmt;
    }

    public void setInsertAmt(BigDecimal insertAmt) {
        this.insertAmt = insertAmt;
    }

    public BigDecimal getTotalAmt() {
        return totalAmt;
    }

    public void setTotalAmt(BigDecimal totalAmt) {
        this.totalAmt = totalAmt;
    }

    public BigDecimal getUnImportAmt() {
        return unimportAmt;
    }
}
