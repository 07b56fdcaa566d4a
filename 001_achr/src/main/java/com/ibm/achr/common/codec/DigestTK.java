/*
 * Wrappers over Commons Codec DigestUtils that produce MD5 and SHA-1 digests, either as raw bytes
 * or as hex strings. Each one first hands the array to NullTK.checkNull with a
 * CodecRuntimeException, before any digest is computed.
 */
package com.ibm.achr.common.codec;

import com.ibm.achr.common.primitive.NullTK;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * @see org.apache.commons.codec.digest.DigestUtils
 *
 */
public class DigestTK {
	
	private DigestTK() {}

	private static void checkNull(Object obj) { 
		NullTK.checkNull(obj, new CodecRuntimeException(new NullPointerException()));
	}

	public static byte[] toMd5(byte[] data) { 
		checkNull(data);
		return DigestUtils.md5(data);
	}

	public static String toMd5Hex(byte[] data) {
		checkNull(data);
		return DigestUtils.md5Hex(data);
	}

	public static byte[] toSha(byte[] data) { 
		checkNull(data);
		return DigestUtils.sha(data);
	}

	public static String toShaHex(byte[] data) {
		checkNull(data);
		return DigestUtils.shaHex(data);
	}
}
