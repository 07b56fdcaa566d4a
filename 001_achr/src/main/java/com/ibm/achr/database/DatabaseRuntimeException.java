/*
 * Unchecked counterpart for database errors. Every constructor is protected, so instances come
 * only from subclasses or this package, and each one forwards its message, cause or CauseMessage
 * straight to ACHRRuntimeException.
 */
package com.ibm.achr.database;

import com.ibm.achr.common.cause.ACHRRuntimeException;
import com.ibm.achr.common.cause.CauseMessage;

public class DatabaseRuntimeException extends ACHRRuntimeException {
	
	private static final long serialVersionUID = 1050680699313164465L;

	protected DatabaseRuntimeException() {
		super();
	}

	protected DatabaseRuntimeException(String message) {
		super(message);
	}

	protected DatabaseRuntimeException(String message, Throwable cause) {
		super(message, cause);
	}

	protected DatabaseRuntimeException(Throwable cause) {
		super(cause);
	}

	protected DatabaseRuntimeException(CauseMessage causeMessage) {
		super(causeMessage);
	}

	protected DatabaseRuntimeException(CauseMessage causeMessage, Throwable cause) {
		super(causeMessage, cause);
	}

}
