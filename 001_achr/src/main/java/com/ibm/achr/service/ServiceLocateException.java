/*
 * Public service-layer exception raised when a service cannot be located, created or reached; each
 * constructor passes its arguments straight to ServiceBaseException.
 */
package com.ibm.achr.service;

public class ServiceLocateException extends ServiceBaseException {
	private static final long serialVersionUID = -6572849169243933226L;

	public ServiceLocateException() {
	}

	public ServiceLocateException(String message) {
		super(message);
	}

	public ServiceLocateException(String s, Throwable throwable) {
		super(s, throwable);
	}

	public ServiceLocateException(Throwable throwable) {
		super(throwable);
	}
}
