/*
 * Unchecked exception for the handler package, thrown by the handlers here on bad constructor
 * arguments; its protected constructors forward to XMLRuntimeException without CauseMessage
 * variants.
 */
package com.ibm.achr.xml.handler;

import com.ibm.achr.xml.XMLRuntimeException;

public class HandlerRuntimeException
		extends XMLRuntimeException {

	private static final long serialVersionUID = 7309508488289907944L;

	protected HandlerRuntimeException() {
		super();
	}

	protected HandlerRuntimeException(String cause) {
		super(cause);
	}

	protected HandlerRuntimeException(String cause, Throwable potentialCause) {
		super(cause, potentialCause);
	}

	protected HandlerRuntimeException(Throwable potentialCause) {
		super(potentialCause);
	}

}
