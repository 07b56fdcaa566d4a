/*
 * Checked exception of the cause package, extending CommonBaseException; each constructor only
 * forwards to the matching superclass constructor.
 */
package com.ibm.achr.common.cause;

import com.ibm.achr.common.CommonBaseException;

public class CauseBaseException extends CommonBaseException {

	private static final long serialVersionUID = -5715242426277476742L;

	protected CauseBaseException() {
	}

	protected CauseBaseException(String message) {
		super(message);
	}

	protected CauseBaseException(String message, Throwable cause) {
		super(message, cause);
	}

	protected CauseBaseException(Throwable cause) {
		super(cause);
	}

}
