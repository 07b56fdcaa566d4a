/*
 * Unchecked counterpart of ConcurrentBaseException that passes every form, including the two
 * CauseMessage ones, unchanged to ACHRRuntimeException.
 */
package com.ibm.achr.concurrent;

import com.ibm.achr.common.cause.ACHRRuntimeException;
import com.ibm.achr.common.cause.CauseMessage;

public class ConcurrentRuntimeException extends ACHRRuntimeException {

	private static final long serialVersionUID = 2805911507619087634L;

	protected ConcurrentRuntimeException() {

		super();
	}

	protected ConcurrentRuntimeException(final String message) {

		super(message);
	}

	protected ConcurrentRuntimeException(final String message, final Throwable cause) {

		super(message, cause);
	}

	protected ConcurrentRuntimeException(final Throwable cause) {

		super(cause);
	}

	/**
	 * Protected, so only subclasses or this package can build it from a CauseMessage.
	 */
	protected ConcurrentRuntimeException(final CauseMessage causeMessage) {

		super(causeMessage);
	}

	protected ConcurrentRuntimeException(final CauseMessage causeMessage, final Throwable cause) {

		super(causeMessage, cause);
	}

}
