/*
 * Runs one Excel file import as a background task and reports its progress to registered
 * listeners. `run` fires task-started, then builds a `DDExcelACHP02FileImporter` from the stored
 * constructor values and fires file-started. It then calls `doImport`, fires file-completed with
 * the result, and fires task-completed. An exception from `doImport` is turned into a failed
 * result, so listeners still get the file-completed and task-completed events. Any other exception
 * in `run` skips the remaining events and fires task-interrupted instead.
 */
package com.minevel.codetrans.common.excel.achp02;

import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.iofile.common.DefaultImportResult;
import com.ibm.achr.iofile.event.IImportTaskListener;
import com.ibm.achr.iofile.event.ImportTaskNotifyEvent;
import com.ibm.achr.iofile.importer.IFileImporter;
import com.ibm.achr.iofile.importer.result.IFileImportResult;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 處理檔案匯入工作排程之 class
 */
public class DDExcelBatchFileImporter implements Runnable {

    private Logger _logger = LoggerFactory.getLogger(DDExcelBatchFileImporter.class);

    private File _file = null;
    /**
     * Passed unchanged to the ACHP02 importer; this class never reads it.
     */
    private HashMap _fieldMap = null;
    private String _sBatchNo = null;
    private String _sTempFilePath = null;

    /**
     * 匯入時，是否做標題檢查
     */
    private boolean _isCheckTitle;

    /**
     * Events are delivered in registration order, and a listener added twice is notified twice.
     */
    private List<IImportTaskListener> _listeners = new ArrayList<IImportTaskListener>();

    public DDExcelBatchFileImporter(File file,
                                    HashMap fieldMap,
                                    String sBatchNo,
                                    String sTempFilePath,
                                    boolean isCheckTitle) {
        this._file = file;
        this._fieldMap = fieldMap;
        this._sBatchNo = sBatchNo;
        this._sTempFilePath = sTempFilePath;
        this._isCheckTitle = isCheckTitle;
    }

    @Override
    public void run() {
        try {
            _logger.logDebug("觸發批次匯入開始事件, OK!!");
            fireImportTaskStarted();

            File file = _file;
            // The importer is built inside the outer try, so a failure here produces only the
            // interrupted event and no file events.
            IFileImporter importer = new DDExcelACHP02FileImporter(file,
                    _fieldMap,
                    _sBatchNo,
                    _sTempFilePath,
                    _isCheckTitle);

            _logger.logDebug("觸發檔案匯入開始事件");
            fireFileImportStarted(importer);

            // The catch below builds a `DefaultImportResult` marked as failed, holding the file
            // and the exception message. This means `fireFileImportCompleted` always gets a
            // non-null result, even when `doImport` throws.
            IFileImportResult result = null;
            try {
                result = importer.doImport();
            } catch (Exception e) {
                _logger.logError("錯誤", e);
                result = new DefaultImportResult();
                ((DefaultImportResult) result).setImportFile(file);
                ((DefaultImportResult) result).setSuccess(false);
                ((DefaultImportResult) result).setResultMessage(e.getMessage());
            }
            _logger.logDebug("觸發檔案匯入完成事件");
            fireFileImportCompleted(result);

            _logger.logDebug("觸發批次匯入完成事件, OK!!");
            fireImportTaskCompleted();
        } catch (Exception e) {
            _logger.logDebug("觸發批次匯入中斷事件, OK!!");

            // This is also reached when a listener callback above throws, so the same listener can
            // see a started event followed by an interrupted one.
            fireImportTaskInterrupted(e);
        }
    }

    public void addListner(IImportTaskListener listener) {
        this._listeners.add(listener);
    }

    public void removeListner(IImportTaskListener listener) {
        // `ArrayList.remove(Object)` drops only the first equal entry, so one call undoes one
        // `addListner`.
        this._listeners.remove(listener);
    }

    private void fireFileImportCompleted(IFileImportResult result) {
        for (IImportTaskListener listener : this._listeners) {
            // Each listener gets its own event object. The file events carry the importer or the
            // result, while the task events carry this runnable or the exception.
            listener.onFileImportCompleted(new ImportTaskNotifyEvent(result));
        }
    }

    private void fireFileImportStarted(IFileImporter importer) {
        for (IImportTaskListener listener : this._listeners) {
            listener.onFileImportStarted(new ImportTaskNotifyEvent(importer));
        }
    }

    private void fireImportTaskStarted() {
        for (IImportTaskListener listener : this._listeners) {
            listener.onImportTaskStarted(new ImportTaskNotifyEvent(this));
        }
    }

    private void fireImportTaskCompleted() {
        for (IImportTaskListener listener : this._listeners) {
            listener.onImportTaskCompleted(new ImportTaskNotifyEvent(this));
        }
    }

    private void fireImportTaskInterrupted(Exception e) {
        for (IImportTaskListener listener : this._listeners) {
            listener.onImportTaskInterrupted(new ImportTaskNotifyEvent(e));
        }
    }

}
