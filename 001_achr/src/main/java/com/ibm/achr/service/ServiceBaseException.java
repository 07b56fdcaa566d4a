/*
 * Service-layer exception built on ACHRBaseException; every constructor is protected, so only
 * subclasses such as ServiceLocateException create it, and each forwards its message, cause or
 * CauseMessage to the parent unchanged.
 */
package com.ibm.achr.service;

import com.ibm.achr.common.cause.ACHRBaseException;
import com.ibm.achr.common.cause.CauseMessage;

public class ServiceBaseException extends ACHRBaseException {
	private static final long serialVersionUID = -7134724409311429251L;

	protected ServiceBaseException() {
	}

	protected ServiceBaseException(String message) {
		super(message);
	}

	protected ServiceBaseException(String message, Throwable cause) {
		super(message, cause);
	}

	protected ServiceBaseException(Throwable cause) {
		super(cause);
	}

	protected ServiceBaseException(CauseMessage causeMessage) {
		super(causeMessage);
	}

	protected ServiceBaseException(CauseMessage causeMessage, Throwable cause) {
		super(causeMessage, cause);
	}
}
