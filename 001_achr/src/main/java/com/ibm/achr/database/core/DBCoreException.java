/*
 * Checked exception that DBResourcePool wraps its failures in; each constructor passes its message
 * and cause straight to DatabaseBaseException.
 */
package com.ibm.achr.database.core;

import com.ibm.achr.database.DatabaseBaseException;

public class DBCoreException extends DatabaseBaseException {

    private static final long serialVersionUID = 6404042840418875897L;


    public DBCoreException() {}


    public DBCoreException(String message) {
		super(message);
	}


    public DBCoreException(String message, Throwable cause) {
		super(message, cause);
	}


    public DBCoreException(Throwable cause) {
		super(cause);
	}
}
