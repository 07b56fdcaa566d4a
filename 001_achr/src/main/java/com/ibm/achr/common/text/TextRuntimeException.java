/*
 * Raised by the text utilities, for example by DateFormatStyle on a null or unknown style code;
 * protected constructors forward message and cause to CommonRuntimeException, so only this package
 * and subclasses create it.
 */
package com.ibm.achr.common.text;

import com.ibm.achr.common.CommonRuntimeException;

/**
 * Text 套件下的 {@link RuntimeException}
 * 
 */
public class TextRuntimeException extends CommonRuntimeException {
	private static final long serialVersionUID = -8125526070583401501L;

	protected TextRuntimeException() {
	}

	protected TextRuntimeException(String message) {
		super(message);
	}

	protected TextRuntimeException(String message, Throwable cause) {
		super(message, cause);
	}

	protected TextRuntimeException(Throwable cause) {
		super(cause);
	}
}
