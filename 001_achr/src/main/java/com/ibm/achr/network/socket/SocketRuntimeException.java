/*
 * Unchecked socket error type under NetworkRuntimeException; its four constructors are protected,
 * so only subclasses or code in this package create it, and each passes its arguments to the
 * matching super constructor.
 */
package com.ibm.achr.network.socket;

import com.ibm.achr.network.NetworkRuntimeException;

public class SocketRuntimeException extends NetworkRuntimeException {
	private static final long serialVersionUID = -3150313291888799859L;
	
	protected SocketRuntimeException () {
		super();
	}

	protected SocketRuntimeException (String message) {
		super (message);
	}

	protected SocketRuntimeException (String message, Throwable cause) {
		super (message, cause);
	}

	protected SocketRuntimeException (Throwable cause) {
		super (cause);
	}
}
