/*
 * Unchecked counterpart of the XML package's checked base exception. Each protected constructor
 * forwards its arguments unchanged to the matching ACHRRuntimeException constructor, so only
 * subclasses create instances, and the two CauseMessage variants let them carry a structured
 * message instead of plain text.
 */
package com.ibm.achr.xml;

import com.ibm.achr.common.cause.ACHRRuntimeException;
import com.ibm.achr.common.cause.CauseMessage;

public class XMLRuntimeException
		extends ACHRRuntimeException {

	private static final long serialVersionUID = 1820967557771211000L;

	protected XMLRuntimeException() {
		super();
	}

	protected XMLRuntimeException(String cause) {
		super(cause);
	}

	protected XMLRuntimeException(String cause, Throwable potentialCause) {
		super(cause, potentialCause);
	}

	protected XMLRuntimeException(Throwable potentialCause) {
		super(potentialCause);
	}

	protected XMLRuntimeException(CauseMessage causeMessage) {
		super(causeMessage);
	}

	protected XMLRuntimeException(CauseMessage causeMessage, Throwable potentialCause) {
		super(causeMessage, potentialCause);
	}

}
