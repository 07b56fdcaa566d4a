package com.ibm.achr.common.cause;

import com.ibm.achr.common.CommonRuntimeException;

/**
 * Unchecked exception thrown by this package for null input, unknown message ids and missing
 * styles.
 */
public class CauseRuntimeException extends CommonRuntimeException {

	private static final long serialVersionUID = -53500079888854409L;

	protected CauseRuntimeException() {
	}

	protected CauseRuntimeException(String message) {
		super(message);
	}

	protected CauseRuntimeException(String message, Throwable cause) {
		super(message, cause);
	}

	protected CauseRuntimeException(Throwable cause) {
		super(cause);
	}

}
