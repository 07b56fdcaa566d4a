/*
 * Public checked exception for an interrupted concurrent operation, offering only the message and
 * cause forms.
 */
package com.ibm.achr.concurrent;

public class InterferedException extends ConcurrentBaseException {

	private static final long serialVersionUID = 3211165058695410272L;

	public InterferedException() {

		super();
	}

	public InterferedException(final String message) {

		super(message);
	}

	public InterferedException(final String message, final Throwable cause) {

		super(message, cause);
	}

	public InterferedException(final Throwable cause) {

		super(cause);
	}

}
