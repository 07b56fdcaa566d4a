/*
 * Exception raised by ScheduleManager's public operations when a Quartz call or a job setup fails.
 * Each constructor passes its arguments unchanged to ACHRBaseException, taking either a text
 * message or a CauseMessage, with or without a cause.
 */
package com.ibm.achr.schedule;

import com.ibm.achr.common.cause.ACHRBaseException;
import com.ibm.achr.common.cause.CauseMessage;

public class SchedulerBaseException extends ACHRBaseException {
	private static final long serialVersionUID = 6330612575693140651L;

	public SchedulerBaseException() {
	}

	public SchedulerBaseException(String message) {
		super(message);
	}

	public SchedulerBaseException(String message, Throwable cause) {
		super(message, cause);
	}

	public SchedulerBaseException(Throwable cause) {
		super(cause);
	}

	public SchedulerBaseException(CauseMessage causeMessage) {
		super(causeMessage);
	}

	public SchedulerBaseException(CauseMessage causeMessage, Throwable cause) {
		super(causeMessage, cause);
	}
}
