/*
 * Event carrying either transfer progress, an exception or a text message; each constructor sets
 * only its own kind, leaving the rest at 0 or null.
 */
package com.ibm.achr.network.ftp;

import java.util.EventObject;

public class DataChangedEvent extends EventObject
{

	private static final long serialVersionUID = -6146174135208003180L;

	private long _total = 0;
	private long _changed = 0;
	private String _message = null;
	private Exception _ex = null;

	public DataChangedEvent(Object source, long total, long changed)
	{
		super(source);

		_total = total;
		_changed = changed;
	}

	public DataChangedEvent(Object source, Exception ex)
	{
		super(source);

		_ex = ex;
	}

	public DataChangedEvent(Object source, String message)
	{
		super(source);

		_message = message;
	}

	/**
	 * Both lengths read 0 on events built from an exception or a message.
	 */
	public long getTotalLength()
	{
		return _total;
	}

	public long getChangedLength()
	{
		return _changed;
	}

	public Exception getException()
	{
		return _ex;
	}

	public String getMessage()
	{
		return _message;
	}
}
