/*
 * Mutable result of a batch delete driven by an imported file. The delete code fills it through
 * setters, and readers see it through ICommonDeleteByFileResult. Counts start at zero and
 * references start at null until they are set. Nothing here checks that the success and error
 * counts add up to totalCount.
 */
package com.ibm.achr.iofile.common;

import java.io.File;

/**
 * D_PA200 / D_PA310 批次刪除匯入檔執行結果
 * <p>
 */
public class DefaultDeleteByFileResult implements ICommonDeleteByFileResult {

    /**
     * Stays null until setImportFile is called, so getImportFile returns null before then.
     */
    private File importFile = null;

    /**
     * Defaults to false, so a result that is never marked reads as a failure.
     */
    private boolean success; //  匯入是否有成功
    private String resultMessage = null; // 匯入結果訊息

    private int totalCount = 0;
    /**
     * Holds the input date for PA200 or the transaction date for PA310, as the interface
     * describes. It is stored as given, without parsing.
     */
    private String txDate = null;

    private String sndBankID = null;
    /**
     * The success and error counts are set separately. The class never derives one from the other
     * or from totalCount.
     */
    private int deleteOKCount = 0;
    private int deleteErrCount = 0;

    public DefaultDeleteByFileResult() {
    }

    /**
     * 匯入結果訊息
     * 
     * @see com.ibm.achr.iofile.importer.result.IFileImportResult#getResultMessage()
     */
    @Override
    public String getResultMessage() {
        return resultMessage;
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
    @Override
    public File getImportFile() {
        return importFile;
    }

    public void setImportFile(File importFile) {
        this.importFile = importFile;
    }

    @Override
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

    @Override
    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    @Override
    public String getTxDate() {
        return txDate;
    }

    public void setTxDate(String txDate) {
        this.txDate = txDate;
    }

    @Override
    public int getDeleteOKCount() {
        return deleteOKCount;
    }

    public void setDeleteOKCount(int deleteOKCount) {
        this.deleteOKCount = deleteOKCount;
    }

    @Override
    public int getDeleteErrCount() {
        return deleteErrCount;
    }

    public void setDeleteErrCount(int deleteErrCount) {
        this.deleteErrCount = deleteErrCount;
    }

}
