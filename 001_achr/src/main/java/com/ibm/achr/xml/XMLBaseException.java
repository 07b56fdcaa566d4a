/*
 * Checked base exception for the XML package. Every constructor is protected and passes its
 * arguments unchanged to the matching ACHRBaseException constructor, so instances come only from
 * subclasses, which may give a plain string, a CauseMessage, a cause, or a message with a cause.
 */
package com.ibm.achr.xml;

import com.ibm.achr.common.cause.ACHRBaseException;
import com.ibm.achr.common.cause.CauseMessage;

public class XMLBaseException
		extends ACHRBaseException {

	private static final long serialVersionUID = 3038097299367282568L;

	protected XMLBaseException() {
		super();
	}

	protected XMLBaseException(String cause) {
		super(cause);
	}

	protected XMLBaseException(String cause, Throwable potentialCause) {
		super(cause, potentialCause);
	}

	protected XMLBaseException(Throwable potentialCause) {
		super(potentialCause);
	}

	protected XMLBaseException(CauseMessage causeMessage) {
		super(causeMessage);
	}

	protected XMLBaseException(CauseMessage causeMessage, Throwable potentialCause) {
		super(causeMessage, potentialCause);
	}

}
