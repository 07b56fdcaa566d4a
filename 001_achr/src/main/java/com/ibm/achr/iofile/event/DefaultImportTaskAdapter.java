/*
 * Implements every IImportTaskListener callback as an empty method, so a subclass can override
 * just the events it needs; events it does not override are ignored.
 */
package com.ibm.achr.iofile.event;

import com.ibm.achr.iofile.importer.IFileImporter;
import com.ibm.achr.iofile.importer.result.IFileImportResult;

public class DefaultImportTaskAdapter implements IImportTaskListener{

	@Override
	public void onFileImportCompleted(
			ImportTaskNotifyEvent<IFileImportResult> event) {
		
	}
	
	@Override
	public void onFileImportStarted(
			ImportTaskNotifyEvent<IFileImporter> event) {
		
	}
	
	@Override
	public void onImportTaskCompleted(ImportTaskNotifyEvent event) {
		
	}
	
	@Override
	public void onImportTaskStarted(ImportTaskNotifyEvent event) {
		
	}

	@Override
	public void onImportTaskInterrupted(ImportTaskNotifyEvent<Exception> event) {
		
	}

}
