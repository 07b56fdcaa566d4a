/*
 * Checked exception base for bridge errors, passing each constructor form to
 * ConcurrentBaseException.
 */
package com.ibm.achr.concurrent.bridge;

import com.ibm.achr.concurrent.ConcurrentBaseException;

public class BridgeBaseException extends ConcurrentBaseException {

	private static final long serialVersionUID = 1160097536554566424L;

	/**
	 * Protected, so only subclasses or this package can create it.
	 */
	protected BridgeBaseException() {

		super();
	}

	protected BridgeBaseException(final String message) {

		super(message);
	}

	protected BridgeBaseException(final String message, final Throwable cause) {

		super(message, cause);
	}

	protected BridgeBaseException(final Throwable cause) {

		super(cause);
	}

}
