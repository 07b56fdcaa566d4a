/*
 * Wraps I/O failures from this package's file helpers, which pass the original message and cause;
 * protected constructors limit creation to this package and subclasses.
 */
package com.ibm.achr.common.io;

import com.ibm.achr.common.CommonBaseException;

public class IOBaseException extends CommonBaseException {
	private static final long serialVersionUID = 5496221359247399160L;

	protected IOBaseException(){
		super();
	}

	protected IOBaseException(String message) {
		super(message);
	}

	protected IOBaseException(String message, Throwable cause) {
		super(message, cause);
	}

	protected IOBaseException(Throwable cause) {
		super(cause);
	}
}
