package com.ibm.achr.concurrent;

/**
 * Interference exception that can also record a duration for the timed-out wait.
 */
public class TimeoutException extends InterferedException {

	private static final long serialVersionUID = -3614736009198014746L;

	/**
	 * Stays 0 unless one of the long constructors sets it, and its unit is not fixed by this
	 * class.
	 */
	private long duration;

	public TimeoutException() {

		super();
	}

	public TimeoutException(final String message) {

		super(message);
	}

	public TimeoutException(final String message, final Throwable cause) {

		super(message, cause);
	}

	public TimeoutException(final Throwable cause) {

		super(cause);
	}

	/**
	 * Pairing the duration with a cause is not possible, since no constructor takes both.
	 */
	public TimeoutException(final long duration) {

		super();

		this.duration = duration;
	}

	public TimeoutException(final long duration, final String message) {

		super(message);

		this.duration = duration;
	}

	public long getDuration() {

		return duration;
	}

}
