/*
 * Exception base for the text package that extends CommonBaseException; its protected constructors
 * pass message and cause unchanged to the superclass, so only this package and subclasses create
 * it.
 */
package com.ibm.achr.common.text;

import com.ibm.achr.common.CommonBaseException;

/**
 * Text 套件下的 {@link Exception}
 */
public class TextBaseException extends CommonBaseException {
	private static final long serialVersionUID = 2300830589496982301L;

	protected TextBaseException() {
	}

	protected TextBaseException(String message) {
		super(message);
	}

	protected TextBaseException(String message, Throwable cause) {
		super(message, cause);
	}

	protected TextBaseException(Throwable cause) {
		super(cause);
	}
}
