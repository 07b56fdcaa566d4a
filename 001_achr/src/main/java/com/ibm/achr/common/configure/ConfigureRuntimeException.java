/*
 * Exception that ConfigureManager throws for empty or null arguments, an invalid delimiter
 * property, an unknown configuration file name and value conversion failures; its constructors are
 * protected, like ConfigureBaseException's.
 */
package com.ibm.achr.common.configure;

import com.ibm.achr.common.CommonRuntimeException;

public class ConfigureRuntimeException extends CommonRuntimeException {

	private static final long serialVersionUID = 7114211613471917598L;

	protected ConfigureRuntimeException() {
		super();
	}

	protected ConfigureRuntimeException(String message) {
		super(message);
	}

	protected ConfigureRuntimeException(String message, Throwable cause) {
		super(message, cause);
	}

	protected ConfigureRuntimeException(Throwable cause) {
		super(cause);
	}

}
