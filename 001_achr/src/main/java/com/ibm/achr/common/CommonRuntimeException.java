/*
 * Mirrors CommonBaseException on top of ACHRRuntimeException: the same six protected constructors
 * each pass their message, cause or CauseMessage straight to the superclass, so only subclasses or
 * classes in this package can build one.
 */
package com.ibm.achr.common;

import com.ibm.achr.common.cause.ACHRRuntimeException;
import com.ibm.achr.common.cause.CauseMessage;

public class CommonRuntimeException extends ACHRRuntimeException
{
	private static final long serialVersionUID = 8891323652535526706L;

	protected CommonRuntimeException()
	{
		super();
	}

	protected CommonRuntimeException(String message)
	{
		super(message);
	}

	protected CommonRuntimeException(String message, Throwable cause)
	{
		super(message, cause);
	}

	protected CommonRuntimeException(Throwable cause)
	{
		super(cause);
	}

	protected CommonRuntimeException(CauseMessage message)
	{
		super(message);
	}

	protected CommonRuntimeException(CauseMessage message, Throwable cause)
	{
		super(message, cause);
	}
}
