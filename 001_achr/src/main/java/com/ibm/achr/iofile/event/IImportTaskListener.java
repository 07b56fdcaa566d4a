/*
 * Callbacks fired around an import batch: task start, start and completion for each file, then
 * task completion, or interruption when an exception escapes; each callback receives a differently
 * typed event source.
 */
package com.ibm.achr.iofile.event;

import com.ibm.achr.iofile.importer.IFileImporter;
import com.ibm.achr.iofile.importer.result.IFileImportResult;

public interface IImportTaskListener {
	public void onImportTaskStarted(ImportTaskNotifyEvent event);
	public void onImportTaskInterrupted(ImportTaskNotifyEvent<Exception> event);
	public void onImportTaskCompleted(ImportTaskNotifyEvent event);
	public void onFileImportStarted(ImportTaskNotifyEvent<IFileImporter> event);
	public void onFileImportCompleted(ImportTaskNotifyEvent<IFileImportResult> event);
}
