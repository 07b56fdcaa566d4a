/*
 * Unchecked counterpart of ACHRBaseException, with the same constructors and the same CauseMessage
 * handling.
 */
package com.ibm.achr.common.cause;

import com.ibm.achr.common.primitive.NullTK;

public class ACHRRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 787754073637945780L;

	protected ACHRRuntimeException() {
	}

	protected ACHRRuntimeException(String message) {
		super(message);
	}
	
	protected ACHRRuntimeException(String message, Throwable cause) {
		super(message, cause);
	}

	protected ACHRRuntimeException(Throwable cause) {
		super(cause);
	}

	/*******************************************
	 * ACHRRuntimeException 特有
	 *******************************************/
		
	protected CauseMessage causeMsg;

	/**
	 * The text from toRegularString becomes the exception message, and the object is kept so
	 * callers can read its id, severity and explanation; the other constructors leave causeMsg
	 * null, so test hasCauseMsg first.
	 */
	protected ACHRRuntimeException(CauseMessage causeMsg) {
		super(causeMsg.toRegularString());
		this.causeMsg = causeMsg;
	}

	protected ACHRRuntimeException(CauseMessage causeMsg, Throwable cause) {
		super(causeMsg.toRegularString(), cause);
		this.causeMsg = causeMsg;
	}

	public CauseMessage getCauseMsg() {
		return this.causeMsg;
	}

	public boolean hasCauseMsg() {
		return !NullTK.isNull(this.causeMsg);
	}
}
