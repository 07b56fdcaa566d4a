/*
 * Checked base exception for network code, passing every constructor form straight to
 * ACHRBaseException.
 */
package com.ibm.achr.network;

import com.ibm.achr.common.cause.ACHRBaseException;
import com.ibm.achr.common.cause.CauseMessage;

public class NetworkBaseException extends ACHRBaseException
{

	private static final long serialVersionUID = -6884906343968740811L;

	/**
	 * All constructors are protected, so only subclasses or classes in this package can create
	 * one.
	 */
	protected NetworkBaseException()
	{
		super();
	}

	protected NetworkBaseException(String message)
	{
		super(message);
	}

	protected NetworkBaseException(String message, Throwable cause)
	{
		super(message, cause);
	}

	protected NetworkBaseException(Throwable cause)
	{
		super(cause);
	}

	protected NetworkBaseException(CauseMessage causeMessage)
	{
		super(causeMessage);
	}

	protected NetworkBaseException(CauseMessage causeMessage, Throwable cause)
	{
		super(causeMessage, cause);
	}
}
