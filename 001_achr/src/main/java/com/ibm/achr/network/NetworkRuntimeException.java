/*
 * Unchecked counterpart of the network base exception, forwarding each constructor form unchanged
 * to ACHRRuntimeException.
 */
package com.ibm.achr.network;

import com.ibm.achr.common.cause.ACHRRuntimeException;
import com.ibm.achr.common.cause.CauseMessage;

public class NetworkRuntimeException extends ACHRRuntimeException
{

	private static final long serialVersionUID = -8496987207490051430L;

	/**
	 * Every constructor is protected, so instances come only from subclasses or code in this
	 * package.
	 */
	protected NetworkRuntimeException()
	{
		super();
	}

	protected NetworkRuntimeException(String message)
	{
		super(message);
	}

	protected NetworkRuntimeException(String message, Throwable cause)
	{
		super(message, cause);
	}

	protected NetworkRuntimeException(Throwable cause)
	{
		super(cause);
	}

	protected NetworkRuntimeException(CauseMessage causeMessage)
	{
		super(causeMessage);
	}

	protected NetworkRuntimeException(CauseMessage causeMessage, Throwable cause)
	{
		super(causeMessage, cause);
	}
}
