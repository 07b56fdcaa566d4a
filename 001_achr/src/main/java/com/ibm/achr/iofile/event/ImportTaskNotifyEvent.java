/*
 * Wraps an event source of type T in a standard EventObject; getSource returns it already cast to
 * T, so listeners need no cast of their own.
 */
package com.ibm.achr.iofile.event;

import java.util.EventObject;

public class ImportTaskNotifyEvent<T> extends EventObject {

	private static final long serialVersionUID = -2936927070919487071L;
	

	
	public ImportTaskNotifyEvent(T source) {
		super(source);
	}

	@SuppressWarnings("unchecked")
	public T getSource () {
		return (T) super.getSource();
	}

	

	
	enum NotifyEventType {
		FileImportStart,
		FileImportInterrupted,
		FileImportComplete,
		TaskStart,
		TaskInterrupted,
		TaskComplete
	}
}
