/*
 * Unchecked exception that the toolkit classes here throw, usually wrapping a
 * NullPointerException, an IllegalArgumentException or a library exception as its cause. Its
 * protected constructors limit creation to this package and subclasses.
 */
package com.ibm.achr.common.primitive;

import com.ibm.achr.common.CommonRuntimeException;

public class PrimitiveRuntimeException extends CommonRuntimeException {

	private static final long serialVersionUID = -1163593801989463138L;

	protected PrimitiveRuntimeException() {
		super();
	}

	protected PrimitiveRuntimeException(String message) {
		super(message);
	}

	protected PrimitiveRuntimeException(String message, Throwable cause) {
		super(message, cause);
	}

	protected PrimitiveRuntimeException(Throwable cause) {
		super(cause);
	}
}
