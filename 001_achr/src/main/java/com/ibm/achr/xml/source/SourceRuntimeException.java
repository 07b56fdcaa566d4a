package com.ibm.achr.xml.source;

import com.ibm.achr.xml.XMLRuntimeException;

/**
 * The superclass of all the unchecked exception classes in the Source package.
 * <p>
 *
 */
public class SourceRuntimeException extends XMLRuntimeException {

	/**
	 * Fixed serialization identifier; keep it unchanged so serialized instances of this exception
	 * stay readable by other builds of the class.
	 */
	private static final long	serialVersionUID	= 1936642143487623741L;

	/**
	 * Constructs a {@code SourceRuntimeException} with {@code null} as its error detail
	 * message.
	 */
	protected SourceRuntimeException() {
		// Constructors are protected, so only subclasses and classes in this package, such as the
		// source holders, create instances directly.
		super();
	}

	/**
	 * Constructs a {@code SourceRuntimeException} with the specified detail message.
	 *
	 * @param message
	 *            The detail message.
	 */
	protected SourceRuntimeException(String message) {
		super(message);
	}

	/**
	 * Constructs a {@code SourceRuntimeException} with the specified detail message and
	 * cause.
	 *
	 * @param message
	 *            The detail message.
	 * @param cause
	 *            The original cause of the exception.
	 */
	protected SourceRuntimeException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Constructs a {@code SourceRuntimeException} with the specified cause.
	 *
	 * @param cause
	 *            The original cause of the exception.
	 */
	protected SourceRuntimeException(Throwable cause) {
		super(cause);
	}

}
