package com.ibm.achr.xml.result;

import com.ibm.achr.xml.XMLBaseException;

/**
 * The superclass of all the checked exception classes in the Result package.
 * <p>
 *
 */
public class ResultBaseException extends XMLBaseException {

	/**
	 * Fixed serialization identifier; keep it unchanged so serialized instances of this exception
	 * stay readable by other builds of the class.
	 */
	private static final long	serialVersionUID	= -9090422407685720079L;

	/**
	 * Constructs a {@code ResultBaseException} with {@code null} as its error detail
	 * message.
	 */
	protected ResultBaseException() {
		// Constructors are protected, so only subclasses and classes in this package, such as the
		// result holders, create instances directly.
		super();
	}

	/**
	 * Constructs a {@code ResultBaseException} with the specified detail message.
	 * 
	 * @param message
	 *            The detail message.
	 */
	protected ResultBaseException(String message) {
		super(message);
	}

	/**
	 * Constructs a {@code ResultBaseException} with the specified detail message and cause.
	 * 
	 * @param message
	 *            The detail message.
	 * @param cause
	 *            The original cause of the exception.
	 */
	protected ResultBaseException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Constructs a {@code ResultBaseException} with the specified cause.
	 * 
	 * @param cause
	 *            The original cause of the exception.
	 */
	protected ResultBaseException(Throwable cause) {
		super(cause);
	}

}
