/*
 * Checked exception base that can carry a CauseMessage besides the usual text and cause.
 */
package com.ibm.achr.common.cause;

import com.ibm.achr.common.primitive.NullTK;

public class  ACHRBaseException extends Exception {

	private static final long serialVersionUID = 6335216458816085979L;

	protected ACHRBaseException() {
	}

	protected ACHRBaseException(String message) {
		super(message);
	}

	protected ACHRBaseException(String message, Throwable cause) {
		super(message, cause);
	}

	protected ACHRBaseException(Throwable cause) {
		super(cause);
	}

	/********************************************
	 * ACHRBaseException 特有
	 *******************************************/

	protected CauseMessage	causeMsg;

	/**
	 * Uses the message's toRegularString result, built from its style template, as the exception
	 * text and keeps the object for getCauseMsg; the String and Throwable constructors leave
	 * causeMsg null, which hasCauseMsg then reports as false.
	 */
	protected ACHRBaseException(CauseMessage causeMsg) {
		super(causeMsg.toRegularString());
		this.causeMsg = causeMsg;
	}

	protected ACHRBaseException(CauseMessage causeMsg, Throwable cause) {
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
