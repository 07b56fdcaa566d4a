package com.ibm.achr.xml.marshal;

import com.ibm.achr.xml.XMLBaseException;

/**
 * The superclass of all the checked exception classes in the Marshal package.
 * <p>
 *
 */
public class MarshalBaseException extends XMLBaseException {

	/**
	 * Fixed serialization identifier; keep it unchanged so serialized instances of this exception
	 * stay readable by other builds of the class.
	 */
	private static final long	serialVersionUID	= 8592492388805472160L;

	/**
	 * Constructs a {@code MarshalBaseException} with {@code null} as its error detail
	 * message.
	 */
	protected MarshalBaseException() {
		// Constructors are protected, so only subclasses and classes in this package, such as the
		// serializer and deserializer, create instances directly.
		super();
	}

	/**
	 * Constructs a {@code MarshalBaseException} with the specified error detail message.
	 *
	 * @param message
	 *            The error detail message.
	 */
	protected MarshalBaseException(String message) {
		super(message);
	}

	/**
	 * Constructs a {@code MarshalBaseException} with the specified error detail message and
	 * cause.
	 *
	 * @param message
	 *            The error detail message.
	 * @param cause
	 *            The original cause of the error.
	 */
	protected MarshalBaseException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Constructs a {@code MarshalBaseException} with the specified cause.
	 *
	 * @param cause
	 *            The original cause of the error.
	 */
	protected MarshalBaseException(Throwable cause) {
		super(cause);
	}

}
