/*
 * Checked exception raised for FTP command errors, such as a malformed command line, a NOK status
 * or a failed checksum.
 */
package com.ibm.achr.network.ftp;

import com.ibm.achr.common.cause.ACHRBaseException;
import com.ibm.achr.common.cause.CauseMessage;

/**
 * FTP 相關的基礎例外。
 * 
 */
public class FtpBaseException extends ACHRBaseException
{
	private static final long serialVersionUID = -8425802697759864110L;

	/**
	 * Unlike the network exceptions, every constructor here is public, so any caller can raise it
	 * directly.
	 */
	public FtpBaseException()
	{
		super();
	}

	public FtpBaseException(String message)
	{
		super(message);
	}

	public FtpBaseException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public FtpBaseException(Throwable cause)
	{
		super(cause);
	}

	public FtpBaseException(CauseMessage causeMessage)
	{
		super(causeMessage);
	}

	public FtpBaseException(CauseMessage causeMessage, Throwable cause)
	{
		super(causeMessage, cause);
	}
}
