/*
 * Checked exception base for the concurrent packages that adds two CauseMessage forms to the usual
 * message and cause constructors, passing all of them to ACHRBaseException.
 */
package com.ibm.achr.concurrent;

import com.ibm.achr.common.cause.ACHRBaseException;
import com.ibm.achr.common.cause.CauseMessage;

public class ConcurrentBaseException extends ACHRBaseException {

	private static final long serialVersionUID = 6206034547494552739L;

	protected ConcurrentBaseException() {

		super();
	}

	protected ConcurrentBaseException(final String message) {

		super(message);
	}

	protected ConcurrentBaseException(final String message, final Throwable cause) {

		super(message, cause);
	}

	protected ConcurrentBaseException(final Throwable cause) {

		super(cause);
	}

	/**
	 * The CauseMessage forms are open only to subclasses and to this package.
	 */
	protected ConcurrentBaseException(final CauseMessage causeMessage) {

		super(causeMessage);
	}

	protected ConcurrentBaseException(final CauseMessage causeMessage, final Throwable cause) {

		super(causeMessage, cause);
	}

}
