/*
 * Base exception for the logging package, extending CommonBaseException. Its constructors are
 * protected, so only this package and subclasses can create it.
 */
package com.ibm.achr.common.logging;

import com.ibm.achr.common.CommonBaseException;

public class LoggingBaseException extends CommonBaseException {

	private static final long serialVersionUID = -5929993306888097634L;

	protected LoggingBaseException() {
		super();
	}

	protected LoggingBaseException(String message) {
		super(message);
	}

	protected LoggingBaseException(String message, Throwable cause) {
		super(message, cause);
	}

	protected LoggingBaseException(Throwable cause) {
		super(cause);
	}
}
