/*
 * Defines an unchecked exception over CommonRuntimeException whose protected constructors each
 * pass their arguments straight to the matching superclass constructor.
 */
package com.ibm.achr.common.io;

import com.ibm.achr.common.CommonRuntimeException;

public class IORuntimeException extends CommonRuntimeException {
	private static final long serialVersionUID = -8931792616499520407L;

	protected IORuntimeException() {
		super();
	}

	protected IORuntimeException(String msg) {
		super(msg);
	}

	protected IORuntimeException(String msg, Throwable cause) {
		super(msg, cause);
	}

	protected IORuntimeException(Throwable cause) {
		super(cause);
	}

}
