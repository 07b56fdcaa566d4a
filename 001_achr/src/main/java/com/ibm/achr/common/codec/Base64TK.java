/*
 * Thin wrapper over Commons Codec Base64: each public method first hands null input to NullTK with
 * a CodecRuntimeException, and decode checks the bytes with isBase64 first, throwing the checked
 * CodecBaseException for invalid data.
 */
package com.ibm.achr.common.codec;

import com.ibm.achr.common.primitive.NullTK;

import org.apache.commons.codec.binary.Base64;

/**
 * @see org.apache.commons.codec.binary.Base64
 *
 */
public class Base64TK {
	
	private Base64TK() {}

	private static void checkNull(Object obj) { 
		NullTK.checkNull(obj, new CodecRuntimeException(new NullPointerException()));
	}

	public static byte[] encode(byte[] data) { 
		checkNull(data);
		return Base64.encodeBase64(data);
	}

	public static byte[] decode(byte[] data) throws CodecBaseException { 
		checkNull(data);
		if(!isBase64(data)) {
			throw new CodecBaseException("請求解碼之位元組資料，不是有效之Base64編碼資料.");
		}
		return Base64.decodeBase64(data);
	}

	public static boolean isBase64(byte[] data) { 
		checkNull(data);
		return Base64.isArrayByteBase64(data);
	}
}
