/*
 * Database-layer exception that DBTransaction raises for SQL and other failures, carrying a
 * message and the original exception as its cause.
 */
package com.ibm.achr.database.core;

import com.ibm.achr.database.DatabaseBaseException;

public class SQLCoreException extends DatabaseBaseException {

	private static final long serialVersionUID = -6677883675960044865L;

	public SQLCoreException() {
		super();
	}

	public SQLCoreException(String message) {
		super(message);
	}

	public SQLCoreException(String message, Throwable cause) {
		super(message, cause);
	}

	public SQLCoreException(Throwable cause) {
		super(cause);
	}
}
