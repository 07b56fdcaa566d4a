/*
 * Base exception for the primitive-helper package, extending CommonBaseException. Its protected
 * constructors restrict creation to this package and subclasses.
 */
package com.ibm.achr.common.primitive;

import com.ibm.achr.common.CommonBaseException;

public class PrimitiveBaseException extends CommonBaseException {

	private static final long serialVersionUID = -2205858638612565425L;

	protected PrimitiveBaseException() {
		super();
	}

	protected PrimitiveBaseException(String message) {
		super(message);
	}

	protected PrimitiveBaseException(String message, Throwable cause) {
		super(message, cause);
	}

	protected PrimitiveBaseException(Throwable cause) {
		super(cause);
	}
}
