/*
 * Converts bytes to hex characters and back with Commons Codec Hex, after the same null check as
 * the other codec toolkits.
 */
package com.ibm.achr.common.codec;

import com.ibm.achr.common.primitive.NullTK;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

public class HexTK {

	private HexTK() {
	}

	private static void checkNull(Object obj) { 
		NullTK.checkNull(obj, new CodecRuntimeException(new NullPointerException()));
	}

	public static char[] encode(byte[] data) { 
		checkNull(data);
		return Hex.encodeHex(data);
	}

	public static byte[] decode(char[] data) throws CodecBaseException {


		checkNull(data);

		try {
			return Hex.decodeHex(data);
		} catch (DecoderException e) {

			// A DecoderException, such as one for odd length or a non-hex character, becomes the
			// checked CodecBaseException without the original attached.
			throw new CodecBaseException("請求解碼之位元組資料，不是有效之Hex編碼資料.");
		}
	}
}
