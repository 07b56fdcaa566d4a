/*
 * Unchecked exception for the logging package, thrown by LoggerFactory when log4j configuration
 * fails. Its protected constructors limit creation to this package and subclasses.
 */
package com.ibm.achr.common.logging;

import com.ibm.achr.common.CommonRuntimeException;

public class LoggingRuntimeException extends CommonRuntimeException {

	private static final long serialVersionUID = -7727764414299294927L;

	protected LoggingRuntimeException() {
		super();
	}

	protected LoggingRuntimeException(String message) {
		super(message);
	}

	protected LoggingRuntimeException(String message, Throwable cause) {
		super(message, cause);
	}

	protected LoggingRuntimeException(Throwable cause) {
		super(cause);
	}
}
