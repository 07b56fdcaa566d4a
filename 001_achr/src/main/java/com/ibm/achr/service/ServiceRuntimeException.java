/*
 * Service-layer exception built on ACHRRuntimeException; all six constructors are protected, so
 * only subclasses can create it, and each hands its message, cause or CauseMessage to the parent
 * unchanged.
 */
package com.ibm.achr.service;

import com.ibm.achr.common.cause.ACHRRuntimeException;
import com.ibm.achr.common.cause.CauseMessage;

public class ServiceRuntimeException extends ACHRRuntimeException {
	private static final long serialVersionUID = -6850889415945494296L;

	protected ServiceRuntimeException() {
	}

	protected ServiceRuntimeException(String s) {
		super(s);
	}

	protected ServiceRuntimeException(String s, Throwable throwable) {
		super(s, throwable);
	}

	protected ServiceRuntimeException(Throwable throwable) {
		super(throwable);
	}

	protected ServiceRuntimeException(CauseMessage causeMessage) {
		super(causeMessage);
	}

	protected ServiceRuntimeException(CauseMessage causeMessage, Throwable throwable) {
		super(causeMessage, throwable);
	}
}
