package com.ibm.achr.xml.result;

import com.ibm.achr.xml.XMLRuntimeException;

/**
 * The superclass of all the unchecked exception classes in the Result package.
 * <p>
 *
 */
public class ResultRuntimeException extends XMLRuntimeException {

	/**
	 * Fixed serialization identifier; keep it unchanged so serialized instances of this exception
	 * stay readable by other builds of the class.
	 */
	private static final long	serialVersionUID	= -7660374395874079705L;

	/**
	 * Constructs a {@code ResultRuntimeException} with {@code null} as its error detail
	 * message.
	 */
	protected ResultRuntimeException() {
		// Constructors are protected, so only subclasses and classes in this package, such as the
		// result holders, create instances directly.
		super();
	}

	/**
	 * Constructs a {@code ResultRuntimeException} with the specified detail message.
	 * 
	 * @param message
	 *            The detail message.
	 */
	protected ResultRuntimeException(String message) {
		super(message);
	}

	/**
	 * Constructs a {@code ResultRuntimeException} with the specified detail message and
	 * cause.
	 * 
	 * @param message
	 *            The detail message.
	 * @param cause
	 *            The original cause of the exception.
	 */
	protected ResultRuntimeException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Constructs a {@code ResultRuntimeException} with the specified cause.
	 * 
	 * @param cause
	 *            The original cause of the exception.
	 */
	protected ResultRuntimeException(Throwable cause) {
		super(cause);
	}

}
