/*
 * Exception that ConfigureManager and PropertiesManager throw when saving or loading a
 * configuration file fails; its constructors are protected, so only this package and subclasses
 * create it.
 */
package com.ibm.achr.common.configure;

import com.ibm.achr.common.CommonBaseException;

public class ConfigureBaseException extends CommonBaseException {

	private static final long serialVersionUID = 865406250208409461L;

	protected ConfigureBaseException() {
		super();
	}

	protected ConfigureBaseException(String message) {
		super(message);
	}

	protected ConfigureBaseException(String message, Throwable cause) {
		super(message, cause);
	}

	protected ConfigureBaseException(Throwable cause) {
		super(cause);
	}

}
