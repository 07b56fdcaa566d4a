/*
 * Checked exception of the codec package, thrown by Base64TK.decode and HexTK.decode for data that
 * is not validly encoded; its constructors only forward to CommonBaseException.
 */
package com.ibm.achr.common.codec;

import com.ibm.achr.common.CommonBaseException;

public class CodecBaseException extends CommonBaseException {

	private static final long serialVersionUID = 5949546617150844230L;

	protected CodecBaseException() {
	}

	protected CodecBaseException(String message) {
		super(message);
	}

	protected CodecBaseException(String message, Throwable cause) {
		super(message, cause);
	}

	protected CodecBaseException(Throwable cause) {
		super(cause);
	}

}
