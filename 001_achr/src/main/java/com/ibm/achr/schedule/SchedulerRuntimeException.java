/*
 * Unchecked exception, since ScheduleManager.init throws it without declaring it, and getContext
 * also uses it for its null check. Each constructor passes its arguments unchanged to
 * ACHRRuntimeException.
 */
package com.ibm.achr.schedule;

import com.ibm.achr.common.cause.ACHRRuntimeException;
import com.ibm.achr.common.cause.CauseMessage;

public class SchedulerRuntimeException extends ACHRRuntimeException {
	private static final long serialVersionUID = -4058095730115500178L;

	public SchedulerRuntimeException() {
		super();
	}

	public SchedulerRuntimeException(String message) {
		super(message);
	}

	public SchedulerRuntimeException(String message, Throwable cause) {
		super(message, cause);
	}

	public SchedulerRuntimeException(Throwable cause) {
		super(cause);
	}

	public SchedulerRuntimeException(CauseMessage causeMessage) {
		super(causeMessage);
	}

	public SchedulerRuntimeException(CauseMessage causeMessage, Throwable cause) {
		super(causeMessage, cause);
	}
}
