/*
 * Base exception for the common package, extending ACHRBaseException; each protected constructor
 * forwards its arguments unchanged to the superclass, so only subclasses or package classes can
 * create one.
 */
package com.ibm.achr.common;

import com.ibm.achr.common.cause.ACHRBaseException;
import com.ibm.achr.common.cause.CauseMessage;

public class CommonBaseException extends ACHRBaseException
{
	private static final long serialVersionUID = 4886169961101292495L;

	protected CommonBaseException()
	{
		super();
	}

	protected CommonBaseException(String message)
	{
		super(message);
	}

	protected CommonBaseException(String message, Throwable cause)
	{
		super(message, cause);
	}

	protected CommonBaseException(Throwable cause)
	{
		super(cause);
	}

	protected CommonBaseException(CauseMessage message)
	{
		super(message);
	}

	protected CommonBaseException(CauseMessage message, Throwable cause)
	{
		super(message, cause);
	}
}
