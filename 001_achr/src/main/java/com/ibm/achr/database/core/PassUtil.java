/*
 * Reversibly scrambles text: encrypt applies Base64 and then an adjacent-byte swap three times,
 * and decrypt undoes the same steps in reverse order; null and empty input are returned unchanged.
 */
package com.ibm.achr.database.core;

import com.ibm.achr.common.codec.Base64TK;

public abstract class PassUtil {
	private static final int REPEAT = 3;

	private static String interlace(String in) throws Exception {
		if (in == null) {
			return null;
		}
		
		if (in.equals("")) {
			return "";
		}

		byte[] inArray = in.getBytes();
		byte[] outArray = new byte[inArray.length];
		System.arraycopy(inArray, 0, outArray, 0, inArray.length);//copy table

		// Swaps each pair of bytes, for example ABCD becomes BADC, so applying it twice restores
		// the input.
		for (int i = 0; i < outArray.length; i += 2) {
			outArray[i] = inArray[i + 1];
			outArray[i + 1] = inArray[i];
		}

		return new String(outArray);
	}

	public static String encrypt(String in) throws Exception {
		if (in == null) {
			return null;
		}

		if (in.equals("")) {
			return "";
		}

		String out = in;

		for (int i = 0; i < REPEAT; i++) {
			out = new String(Base64TK.encode(out.getBytes()));
			out = interlace(out);
		}

		return out;
	}

	public static String decrypt(String in) throws Exception {
		if (in == null) {
			return null;
		}

		if (in.equals("")) {
			return "";
		}

		String out = in;

		for (int i = 0; i < REPEAT; i++) {
			out = interlace(out);
			out = new String(Base64TK.decode(out.getBytes()));
		}

		return out;
	}

}
