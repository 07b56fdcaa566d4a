package com.ibm.achr.xml.source;

import com.ibm.achr.xml.XMLBaseException;

/**
 * The superclass of all the checked exception classes in the Source package.
 * <p>
 *
 */
public class SourceBaseException extends XMLBaseException {

	/**
	 * Fixed serialization identifier; keep it unchanged so serialized instances of this exception
	 * stay readable by other builds of the class.
	 */
	private static final long	serialVersionUID	= -5225958803977961673L;

	/**
	 * Constructs a {@code SourceBaseException} with {@code null} as its error detail
	 * message.
	 */
	protected SourceBaseException() {
		// Constructors are protected, so only subclasses and classes in this package, such as the
		// source holders, create instances directly.
		super();
	}

	/**
	 * Constructs a {@code SourceBaseException} with the specified detail message.
	 *
	 * @param message
	 *            The detail message.
	 */
	protected SourceBaseException(String message) {
		super(message);
	}

	/**
	 * Constructs a {@code SourceBaseException} with the specified detail message and cause.
	 *
	 * @param message
	 *            The detail message.
	 * @param cause
	 *            The original cause of the exception.
	 */
	protected SourceBaseException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Constructs a {@code SourceBaseException} with the specified cause.
	 *
	 * @param cause
	 *            The original cause of the exception.
	 */
	protected SourceBaseException(Throwable cause) {
		super(cause);
	}

}
