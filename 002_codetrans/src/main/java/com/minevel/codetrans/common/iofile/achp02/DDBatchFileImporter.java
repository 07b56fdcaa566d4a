/*
 * Runs one file import as a Runnable and reports it to registered listeners. Listeners first get a
 * task-started event. An unusable file then gets a failed file-completed result; otherwise
 * file-started and file-completed events surround DDACHP02FileImporter.doImport. Task-completed
 * ends a normal run. Import exceptions become a failed result; only an exception escaping
 * elsewhere, such as from a listener, fires task-interrupted instead of task-completed.
 */
package com.minevel.codetrans.common.iofile.achp02;

import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.iofile.common.DefaultImportResult;
import com.ibm.achr.iofile.event.IImportTaskListener;
import com.ibm.achr.iofile.event.ImportTaskNotifyEvent;
import com.ibm.achr.iofile.importer.IFileImporter;
import com.ibm.achr.iofile.importer.result.IFileImportResult;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DDBatchFileImporter implements Runnable
{
	private Logger _logger = LoggerFactory.getLogger(DDBatchFileImporter.class);
	
	private File _file = null;


	
	private DDACHTchImportConfig _ddachp01ImportConfig = null;
	/**
	 * Listeners are notified in registration order.
	 */
	private List<IImportTaskListener> _listeners = new ArrayList<IImportTaskListener>();

	public DDBatchFileImporter(DDACHTchImportConfig ddachp01ImportConfig)
	{
		_ddachp01ImportConfig = ddachp01ImportConfig;
		this._file = ddachp01ImportConfig.getFile();
		
	}

	/**
	 * @see java.lang.Runnable#run()
	 */
	public void run()
	{
		try
		{
			// fire importTaskStarted()
			_logger.logDebug("觸發批次匯入開始事件, OK!!");
			fireImportTaskStarted();


			File importFile = _file;
			

			// Each early failure sends a completed result and then task-completed, without any
			// file-started event.
			if (!importFile.exists())
			{
				DefaultImportResult errorResult = new DefaultImportResult();
				errorResult.setImportFile(importFile);
				errorResult.setSuccess(false);
				errorResult.setResultMessage("檔案不存在");
				this.fireFileImportCompleted(errorResult);
				fireImportTaskCompleted();
				return;
			}

			if(!importFile.canRead())
			{
				DefaultImportResult errorResult = new DefaultImportResult();
				errorResult.setImportFile(importFile);
				errorResult.setSuccess(false);
				errorResult.setResultMessage("檔案無法讀取");
				this.fireFileImportCompleted(errorResult);
				fireImportTaskCompleted();
				return;
			}

			if (importFile.length() == 0)
			{
				DefaultImportResult errorResult = new DefaultImportResult();
				errorResult.setImportFile(importFile);
				errorResult.setSuccess(false);
				errorResult.setResultMessage("檔案為空檔");
				this.fireFileImportCompleted(errorResult);
				fireImportTaskCompleted();
				return;
			}

			// Built from the same config; doImport repeats the file checks above on its own.
			IFileImporter ddacTchFileImporter =new DDACHP02FileImporter(_ddachp01ImportConfig);



			
			_logger.logDebug("觸發檔案匯入開始事件");
			fireFileImportStarted(ddacTchFileImporter);
			
			IFileImportResult result = null;
			try
			{
				result = ddacTchFileImporter.doImport();
			}
			catch(Exception e)
			{
				// The exception's message becomes the result message, so listeners still get
				// file-completed and task-completed events.
				_logger.logError("錯誤", e);
				result = new DefaultImportResult();
				((DefaultImportResult)result).setImportFile(importFile);
				((DefaultImportResult)result).setSuccess(false);
				((DefaultImportResult)result).setResultMessage(e.getMessage());
				
			}
			_logger.logDebug("觸發檔案匯入完成事件");
			fireFileImportCompleted(result);

			
			_logger.logDebug("觸發批次匯入完成事件, OK!!");
			fireImportTaskCompleted();
		}
		catch (Exception e)
		{
			_logger.logDebug("觸發批次匯入中斷事件, OK!!");
			// Reached only for exceptions outside the inner try, for example one thrown by a
			// listener; task-completed is then not fired.
			fireImportTaskInterrupted(e);
		}
	}

	/**
	 * Duplicates are kept, so a listener added twice is notified twice; removeListner drops one
	 * occurrence.
	 */
	public void addListner(IImportTaskListener listener)
	{
		_listeners.add(listener);
	}

	public void removeListner(IImportTaskListener listener)
	{
		_listeners.remove(listener);
	}

	private void fireFileImportCompleted(IFileImportResult importResult)
	{
		Iterator<IImportTaskListener> it = _listeners.iterator();
		while (it.hasNext())
		{
			IImportTaskListener listener = it.next();
			// A new event object is built for each listener.
			ImportTaskNotifyEvent event = new ImportTaskNotifyEvent(importResult);
			listener.onFileImportCompleted(event);
		}
	}

	private void fireFileImportStarted(IFileImporter fileImporter)
	{
		Iterator<IImportTaskListener> it = _listeners.iterator();
		while (it.hasNext())
		{
			IImportTaskListener listener = it.next();
			ImportTaskNotifyEvent event = new ImportTaskNotifyEvent(fileImporter);
			listener.onFileImportStarted(event);
		}
	}

	private void fireImportTaskStarted()
	{
		Iterator<IImportTaskListener> it = _listeners.iterator();
		while (it.hasNext())
		{
			IImportTaskListener listener = it.next();
			ImportTaskNotifyEvent event = new ImportTaskNotifyEvent(this);
			listener.onImportTaskStarted(event);
		}
	}

	private void fireImportTaskCompleted()
	{
		Iterator<IImportTaskListener> it = _listeners.iterator();
		while (it.hasNext())
		{
			IImportTaskListener listener = it.next();
			ImportTaskNotifyEvent event = new ImportTaskNotifyEvent(this);
			listener.onImportTaskCompleted(event);
		}
	}

	private void fireImportTaskInterrupted(Exception e)
	{
		Iterator<IImportTaskListener> it = _listeners.iterator();
		while (it.hasNext())
		{
			IImportTaskListener listener = it.next();
			ImportTaskNotifyEvent event = new ImportTaskNotifyEvent(e);
			listener.onImportTaskInterrupted(event);
		}
	}

}
