/*
 * Checked exception for the handler package; its four protected constructors forward to
 * XMLBaseException and, unlike the parent, offer no CauseMessage variants.
 */
package com.ibm.achr.xml.handler;

import com.ibm.achr.xml.XMLBaseException;

public class HandlerBaseException
		extends XMLBaseException {

	private static final long serialVersionUID = 5401521087372495324L;

	protected HandlerBaseException() {
		super();
	}

	protected HandlerBaseException(String cause) {
		super(cause);
	}

	protected HandlerBaseException(String cause, Throwable potentialCause) {
		super(cause, potentialCause);
	}

	protected HandlerBaseException(Throwable potentialCause) {
		super(potentialCause);
	}

}
