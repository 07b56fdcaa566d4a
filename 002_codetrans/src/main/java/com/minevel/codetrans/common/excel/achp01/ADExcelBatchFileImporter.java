/*
 * As a Runnable, runs one Excel file import and reports each stage to the registered listeners.
 * run fires task-started, then builds an ADExcelACHP01FileImporter from the constructor arguments
 * and fires file-started with that importer. It then calls doImport, fires file-completed with the
 * result, and finally fires task-completed. A failure inside doImport becomes a failed result
 * carrying the file and the exception message, so the completion events still fire. Any other
 * exception ends the run with a task-interrupted event instead.
 */
package com.minevel.codetrans.common.excel.achp01;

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
 * 批次匯入, 針對一筆檔案而言 1.觸發開始事件 2.載入檔案(觸發開始檔案匯入事件) 3.匯入檔案 4.觸發完成檔案匯入事件 5.觸發完成
 */
public class ADExcelBatchFileImporter implements Runnable {
	private Logger _logger = LoggerFactory.getLogger(ADExcelBatchFileImporter.class);
	/** 匯入檔案 */
	private File _file = null;
	/** 讀取檔案與Excel欄位對應 */
	private HashMap _fieldMap = null;
	/** 批號 */
	private String _sBatchNo = null;
	/** 暫存檔案存放路徑 */
	private String _sTempFilePath = null;
	private String _sCDATA = null;
	private String _sPSCHD = null;
	/** 是否有抬頭列 */
	private boolean _isCheckTitle;

	/**
	 * Listeners are notified in the order they were added; adding the same listener twice makes it
	 * receive every event twice.
	 */
	private List<IImportTaskListener> _listeners = new ArrayList<IImportTaskListener>();

	public ADExcelBatchFileImporter(File file, HashMap fieldMap, String sBatchNo, String sTempFilePath, boolean isCheckTitle, String sCDATA, String sPSCHD) {
		this._file = file;
		this._fieldMap = fieldMap;
		this._sBatchNo = sBatchNo;
		this._sTempFilePath = sTempFilePath;
		this._isCheckTitle = isCheckTitle;
		this._sCDATA = sCDATA;
		this._sPSCHD = sPSCHD;
	}

	public void run() {
		try {
			_logger.logDebug("觸發批次匯入開始事件, OK!!");
			fireImportTaskStarted();
			
			IFileImporter fileImporter = new ADExcelACHP01FileImporter(_file, _fieldMap, _sBatchNo, _sTempFilePath, _isCheckTitle, _sCDATA, _sPSCHD);
				_logger.logDebug("觸發檔案匯入開始事件");
				fireFileImportStarted(fileImporter);

				IFileImportResult result = null;
				// Catching here keeps the later events firing: when doImport throws, listeners
				// still get a file-completed event whose result has success false and the
				// exception message.
				try {
					result = fileImporter.doImport();
				} catch (Exception e) {
					_logger.logError("錯誤", e);
					result = new DefaultImportResult();
					((DefaultImportResult) result).setImportFile(_file);
					((DefaultImportResult) result).setSuccess(false);
					((DefaultImportResult) result).setResultMessage(e.getMessage());
				}

				_logger.logDebug("觸發檔案匯入完成事件");
				fireFileImportCompleted(result);

			_logger.logDebug("觸發批次匯入完成事件, OK!!");
			fireImportTaskCompleted();

		} catch (Exception ex) {
			// Reached when the importer constructor, a listener, or building the fallback result
			// throws; events not yet fired for this run are then skipped.
			_logger.logDebug("觸發批次匯入中斷事件, OK!!");
			fireImportTaskInterrupted(ex);
		}
	}

	public void addListner(IImportTaskListener listner) {
		_listeners.add(listner);
	}

	/**
	 * Removes only the first matching entry, so a listener added twice stays registered once.
	 */
	public void removeListner(IImportTaskListener listner) {
		_listeners.remove(listner);
	}

	private void fireFileImportCompleted(IFileImportResult result) {
		for (IImportTaskListener listener : _listeners) {
			listener.onFileImportCompleted(new ImportTaskNotifyEvent(result));
		}
	}

	private void fireFileImportStarted(IFileImporter importer) {
		for (IImportTaskListener listener : _listeners) {
			listener.onFileImportStarted(new ImportTaskNotifyEvent(importer));
		}
	}

	private void fireImportTaskStarted() {
		for (IImportTaskListener listener : _listeners) {
			listener.onImportTaskStarted(new ImportTaskNotifyEvent(this));
		}
	}

	private void fireImportTaskCompleted() {
		for (IImportTaskListener listener : _listeners) {
			listener.onImportTaskCompleted(new ImportTaskNotifyEvent(this));
		}
	}

	private void fireImportTaskInterrupted(Exception ex) {
		for (IImportTaskListener listener : _listeners) {
			listener.onImportTaskInterrupted(new ImportTaskNotifyEvent(ex));
		}
	}
}
