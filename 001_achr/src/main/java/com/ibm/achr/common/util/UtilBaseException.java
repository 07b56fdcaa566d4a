/*
 * Checked exception base for the util package that passes every constructor form unchanged to
 * CommonBaseException.
 */
package com.ibm.achr.common.util;

import com.ibm.achr.common.CommonBaseException;

public class UtilBaseException extends CommonBaseException {

	private static final long serialVersionUID = -4261710620846201847L;

	/**
	 * The protected constructors let only subclasses and the same package create instances.
	 */
	protected UtilBaseException() {

		super();
	}

	protected UtilBaseException(final String message) {

		super(message);
	}

	protected UtilBaseException(final String message, final Throwable cause) {

		super(message, cause);
	}

	protected UtilBaseException(final Throwable cause) {

		super(cause);
	}

}
