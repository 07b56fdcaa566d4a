/*
 * Unchecked exception of the codec package; the toolkits here wrap a NullPointerException in it
 * for null input. Its constructors only forward to CommonRuntimeException.
 */
package com.ibm.achr.common.codec;

import com.ibm.achr.common.CommonRuntimeException;

public class CodecRuntimeException extends CommonRuntimeException {

	private static final long serialVersionUID = 5153410995937978383L;

	protected CodecRuntimeException() {
	}

	protected CodecRuntimeException(String message) {
		super(message);
	}

	protected CodecRuntimeException(String message, Throwable cause) {
		super(message, cause);
	}

	protected CodecRuntimeException(Throwable cause) {
		super(cause);
	}

}
