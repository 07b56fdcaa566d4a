package com.ibm.achr.xml.marshal;

import com.ibm.achr.xml.XMLRuntimeException;

/**
 * The superclass of all the unchecked exception classes in the Marshal package.
 * <p>
 *
 */
public class MarshalRuntimeException extends XMLRuntimeException {

	/**
	 * Fixed serialization identifier; keep it unchanged so serialized instances of this exception
	 * stay readable by other builds of the class.
	 */
	private static final long	serialVersionUID	= -6689270710214619554L;

	/**
	 * Constructs a {@code MarshalRuntimeException} with {@code null} as its error detail
	 * message.
	 */
	protected MarshalRuntimeException() {
		// Constructors are protected, so only subclasses and classes in this package, such as the
		// serializer and deserializer, create instances directly.
		super();
	}

	/**
	 * Constructs a {@code MarshalRuntimeException} with the specified error detail
	 * message.
	 *
	 * @param message
	 *            The error detail message.
	 */
	protected MarshalRuntimeException(String message) {
		super(message);
	}

	/**
	 * Constructs a {@code MarshalRuntimeException} with the specified error detail message
	 * and cause.
	 *
	 * @param message
	 *            The error detail message.
	 * @param cause
	 *            The original cause of the error.
	 */
	protected MarshalRuntimeException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Constructs a {@code MarshalRuntimeException} with the specified cause.
	 *
	 * @param cause
	 *            The original cause of the error.
	 */
	protected MarshalRuntimeException(Throwable cause) {
		super(cause);
	}

}
