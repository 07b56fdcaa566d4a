/*
 * Base exception for database errors. Its constructors are protected, so only subclasses or
 * classes in this package can create one, and each passes its message, cause or CauseMessage
 * unchanged to ACHRBaseException.
 */
package com.ibm.achr.database;

import com.ibm.achr.common.cause.ACHRBaseException;
import com.ibm.achr.common.cause.CauseMessage;

public class DatabaseBaseException extends ACHRBaseException {
	
	private static final long serialVersionUID = -1732237291198587812L;

	protected DatabaseBaseException() {
		super();
	}

	protected DatabaseBaseException(String message) {
		super(message);
	}

	protected DatabaseBaseException(String message, Throwable cause) {
		super(message, cause);
	}

	protected DatabaseBaseException(Throwable cause) {
		super(cause);
	}

	protected DatabaseBaseException(CauseMessage causeMessage) {
		super(causeMessage);
	}

	protected DatabaseBaseException(CauseMessage causeMessage, Throwable cause) {
		super(causeMessage, cause);
	}

}
