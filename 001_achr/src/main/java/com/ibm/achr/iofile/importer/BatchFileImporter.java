/*
 * Runs a file import batch as a Runnable: for each file it asks the config for an importer, calls
 * doImport, and notifies every registered listener before and after each file and around the whole
 * batch. A file that fails is turned into an unsuccessful result so the batch continues; any other
 * exception ends the batch with an interrupted event in place of the completed one.
 */
package com.ibm.achr.iofile.importer;

import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.iofile.common.DefaultImportResult;
import com.ibm.achr.iofile.event.IImportTaskListener;
import com.ibm.achr.iofile.event.ImportTaskNotifyEvent;
import com.ibm.achr.iofile.importer.config.IFileImportConfig;
import com.ibm.achr.iofile.importer.result.IFileImportResult;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BatchFileImporter<T_FileImportConfig extends IFileImportConfig> implements Runnable{


	private Logger _logger = LoggerFactory.getLogger(BatchFileImporter.class);
	
	private File[] _files = new File[0];
	
	private T_FileImportConfig _config = null;
	
	private List<IImportTaskListener> _listeners = new ArrayList<IImportTaskListener>();
	
	
	public BatchFileImporter (T_FileImportConfig config, File[] files)
	{
		// The array is stored as given, so changing it before run changes which files are
		// imported.
		_files = files;
		_config = config;
			
	}
	
	
	public void run() {

		try 
		{


			
			_logger.logDebug("觸發批次匯入開始事件, OK!!" );
			fireImportTaskStarted();
			
			IFileImportResult res = null;
			Exception err = null;
			for ( File f: _files)
			{
				err = null;
				// A new importer is created for each file, so no importer state carries over
				// between files.
				IFileImporter importer = _config.createFileImporter(f);
				
				_logger.logDebug("觸發檔案匯入開始事件" );
				this.fireFileImportStarted(importer);
				res = null;
				try {
					res = importer.doImport();
					
				} catch (Exception e1) {
					_logger.logError("錯誤", e1);
					// A failing doImport still produces a result, marked unsuccessful and carrying
					// the exception message, so a failed file still gets a completion event.
					res = new DefaultImportResult();
					((DefaultImportResult)res).setImportFile(f);
					((DefaultImportResult)res).setSuccess(false);
					((DefaultImportResult)res).setResultMessage(e1.getMessage());				
				}
				
				_logger.logDebug("觸發檔案匯入完成事件" );
				fireFileImportCompleted(res);
								
				
					
				
			}
			_logger.logDebug("觸發批次匯入完成事件, OK!!" );
			this.fireImportTaskCompleted();
		} 
		catch (Exception e) 
		{
			// Reached if createFileImporter or a listener throws; the remaining files are skipped
			// and the interrupted event is fired.
			_logger.logDebug("觸發批次匯入中斷事件, OK!!" );
			this.fireImportTaskInterrupted(e);
		}
		
	}
	
	/**
	 * Listeners are notified in the order they were added; adding one twice makes it receive every
	 * event twice.
	 */
	public void addListner (IImportTaskListener listener)
	{
		_listeners.add(listener);		
	}
	
	public void removeListner (IImportTaskListener listener)
	{
		_listeners.remove(listener);
	}


	private void fireFileImportCompleted(IFileImportResult res) {
		for (IImportTaskListener listener:_listeners)
		{
			listener.onFileImportCompleted(new ImportTaskNotifyEvent<IFileImportResult>(res));
		}			
	}


	private void fireFileImportStarted(IFileImporter importer) {
		for (IImportTaskListener listener:_listeners)
		{
			listener.onFileImportStarted(new ImportTaskNotifyEvent<IFileImporter>(importer));
		}
		
	}
	


	private void fireImportTaskStarted() {
		for (IImportTaskListener listener:_listeners)
		{
			listener.onImportTaskStarted(new ImportTaskNotifyEvent<BatchFileImporter<T_FileImportConfig>>(this));
		}
	}


	private void fireImportTaskCompleted() {
		for (IImportTaskListener listener:_listeners)
		{
			listener.onImportTaskCompleted(new ImportTaskNotifyEvent<BatchFileImporter<T_FileImportConfig>>(this));
		}		
	}
	
	
	private void fireImportTaskInterrupted(Exception cause) {
		for (IImportTaskListener listener:_listeners)
		{
			listener.onImportTaskInterrupted(new ImportTaskNotifyEvent<Exception>(cause));
		}		
	}
	
	
}
