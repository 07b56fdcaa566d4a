/*
 * Runs one file import as a Runnable and reports progress to registered listeners. run fires
 * task-started, checks the file, builds an ADACHP01FileImporter from the config and fires
 * file-started. It then fires file-completed with the result and finally task-completed. Failed
 * checks and doImport exceptions still end with file-completed and task-completed; other
 * exceptions, including those thrown by listeners, lead to task-interrupted.
 */
package com.minevel.codetrans.common.iofile.achp01;

import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.iofile.common.DefaultImportResult;
import com.ibm.achr.iofile.event.IImportTaskListener;
import com.ibm.achr.iofile.event.ImportTaskNotifyEvent;
import com.ibm.achr.iofile.importer.IFileImporter;
import com.ibm.achr.iofile.importer.result.IFileImportResult;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ADBatchFileImporter implements Runnable {
	private Logger _logger=LoggerFactory.getLogger(ADBatchFileImporter.class);
	private File _file=null;
	ADACHTchImportConfig _adachp01ImportConfig =null;
	/**
	 * Listeners are notified in registration order; one added twice is notified twice, and remove
	 * drops only its first occurrence.
	 */
	private List<IImportTaskListener> _listeners=new ArrayList<IImportTaskListener>();
	
	public ADBatchFileImporter(ADACHTchImportConfig _adachp01ImportConfig) {
		this._adachp01ImportConfig=_adachp01ImportConfig;
		this._file=this._adachp01ImportConfig.getFile();
	}
	
	@Override
	public void run() {
		IFileImporter acTch=null;
		IFileImportResult importRst=null;
		try{
			// 觸發批次匯入開始事件。
			_logger.logDebug("觸發批次匯入開始事件, OK!!");
			// If a listener throws on task-started, task-interrupted is fired and the run ends
			// with no file-level events.
			fireImportTaskStarted();
		}catch(Exception ex){
			// 觸發批次匯入中斷事件。
			_logger.logDebug("觸發批次匯入中斷事件, OK!!");
			fireImportTaskInterrupted(ex);
			return;
		}

		// 進行檔案匯入並取得匯入結果，需將匯入結果及進度訊息送至監聽者。
		try {			
			//1. 檔案檢查
			File importFile=this._file;
			// Each failed check sends a failed result and then task-completed rather than
			// task-interrupted, so listeners see a normal end.
			if(importFile.exists()==false){
				DefaultImportResult result=new DefaultImportResult();
				result.setImportFile(importFile);
				result.setSuccess(false);
				result.setResultMessage("檔案不存在");
				fireFileImportCompleted(result);
				fireImportTaskCompleted();
				return;
			}
			if(importFile.canRead()==false){
				DefaultImportResult result=new DefaultImportResult();
				result.setImportFile(importFile);
				result.setSuccess(false);
				result.setResultMessage("檔案無法讀取");
				fireFileImportCompleted(result);
				fireImportTaskCompleted();
				return;
			}
			if(importFile.length()==0){
				DefaultImportResult result=new DefaultImportResult();
				result.setImportFile(importFile);
				result.setSuccess(false);
				result.setResultMessage("檔案為空檔");
				fireFileImportCompleted(result);
				fireImportTaskCompleted();
				return;
			}
			// 觸發檔案匯入開始事件。
			acTch= new  ADACHP01FileImporter(this._adachp01ImportConfig); 
			_logger.logDebug("觸發檔案匯入開始事件");
			fireFileImportStarted(acTch);
			// 進行匯入
			try{ importRst=acTch.doImport();
			}catch(Exception e){
				_logger.logError("錯誤",e);
				// A doImport exception becomes a failed result carrying its message, so listeners
				// still receive file-completed.
				importRst=new DefaultImportResult();
				((DefaultImportResult)importRst).setImportFile(importFile);
				((DefaultImportResult)importRst).setSuccess(false);
				((DefaultImportResult)importRst).setResultMessage(e.getMessage());
			}	
			// 觸發檔案匯入完成事件。
			_logger.logDebug("觸發檔案匯入完成事件");
			fireFileImportCompleted(importRst);
			// 觸發批次匯入完成事件。
			_logger.logDebug("觸發批次匯入完成事件, OK!!");
			fireImportTaskCompleted();
		} catch (Exception e) {
			_logger.logDebug("觸發批次匯入中斷事件, OK!!");
			// Reached when a listener throws or another error occurs after the start event;
			// task-completed is not fired on this path.
			fireImportTaskInterrupted(e);
		}
	}

	/**加入匯入任務監聽者*/
	public void addListner(IImportTaskListener listener){
		_listeners.add(listener);
	}
	/**移除匯入任務監聽者*/
	public void removeListner(IImportTaskListener listener){
		_listeners.remove(listener);
	}
	/**觸發檔案匯入完成事件*/
	private void fireFileImportCompleted(IFileImportResult result){
		for(IImportTaskListener listener:_listeners){
			// Each listener gets its own event object wrapping the same result.
			listener.onFileImportCompleted(new ImportTaskNotifyEvent(result));
		}
	}
	/**觸發檔案匯入開始事件*/
	private void fireFileImportStarted(IFileImporter importer){
		for(IImportTaskListener listener:_listeners){
			listener.onFileImportStarted(new ImportTaskNotifyEvent(importer));
		}
	}
	/**觸發批次匯入事件：批次匯入開始*/
	private void fireImportTaskStarted(){
		for(IImportTaskListener listener:_listeners){
			listener.onImportTaskStarted(new ImportTaskNotifyEvent(this));
		}
	}
	/**觸發批次匯入事件：批次匯入完成*/
	private void fireImportTaskCompleted(){
		for(IImportTaskListener listener:_listeners){
			listener.onImportTaskCompleted(new ImportTaskNotifyEvent(this));
		}
	}
	/**觸發批次匯入事件：批次匯入中斷*/
	private void fireImportTaskInterrupted(Exception ex){
		for(IImportTaskListener listener:_listeners){
			listener.onImportTaskInterrupted(new ImportTaskNotifyEvent(ex));
		}
	}
}
