/*
 * Unchecked exception used by this package's helpers, passing each form to CommonRuntimeException.
 */
package com.ibm.achr.common.util;

import com.ibm.achr.common.CommonRuntimeException;

public class UtilRuntimeException extends CommonRuntimeException {

	private static final long serialVersionUID = -6620492587382924152L;

	/**
	 * Because the constructors are protected, same-package helpers such as MapTK can throw it
	 * directly.
	 */
	protected UtilRuntimeException() {

		super();
	}

	protected UtilRuntimeException(final String message) {

		super(message);
	}

	protected UtilRuntimeException(final String message, final Throwable cause) {

		super(message, cause);
	}

	protected UtilRuntimeException(final Throwable cause) {

		super(cause);
	}

}
