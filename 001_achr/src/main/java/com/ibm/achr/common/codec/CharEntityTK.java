package com.ibm.achr.common.codec;

import com.ibm.achr.common.primitive.NullTK;
import com.ibm.achr.common.util.ArrayTK;

/**
 * XML Char Entity 處理。
 *
 */
public class CharEntityTK {

	private CharEntityTK() {
	}

	/**
	 * NULL 檢查。
	 * @param obj
	 */
	private static void checkNull(Object obj) {
		NullTK.checkNull(obj, new CodecRuntimeException(new NullPointerException()));
	}

	/**
	 * Encode XML Char Entity。
	 * @param data
	 * @return
	 */
	public static char[] encode(char[] data) {

		checkNull(data);
		StringBuffer sb = new StringBuffer();
		int length = ArrayTK.getLength(data);

		for(int i=0; i<length; i++) {
			// Chars above 0x7F become decimal entities, so 'é' becomes &#233;.
			if(data[i] > 0x7F) {
				int cp = Character.codePointAt(data, i, length);
				sb.append('&').append('#').append(cp).append(';');
				i += Character.charCount(cp) - 1;
			}
			else {
				sb.append(data[i]);
			}
		}

		return sb.toString().toCharArray();
	}

	/**
	 * Decode XML Char Entity。
	 * @param data
	 * @return
	 */
	public static char[] decode(char[] data) {

		checkNull(data);
		StringBuffer sb = new StringBuffer();

		boolean entity = false; // 判斷是否為 Char Entity
		boolean number = false; // 判斷是否為 Number
		int start = -1;
		int index = -1;

		for(int i=0, length=ArrayTK.getLength(data); i<length; i++) {
			switch (data[i]) {

				// start records where the entity begins in the output.
				case '&': { entity = true; start = sb.length(); index = i; sb.append(data[i]); break; }

				case '#': {
					if(entity && i-index == 1) {
						number = true; // 數字 Char Entity
					}
					sb.append(data[i]);
					break;
				}

				// Outside a numeric entity, ';' falls through and is copied.
				case ';': {
					if(entity && number) {
						try {
							// "&#65;" leaves "&#65" in the buffer; this appends 'A', and the
							// delete keeps only 'A'.
							int cp = Integer.parseInt(sb.substring(start+2, sb.length()), 10);
							sb.appendCodePoint(cp);
							sb.delete(start, sb.length()-Character.charCount(cp));
						}
						catch(IllegalArgumentException e) {
							// Non-decimal text like "&#x41;" stays unchanged.
							sb.append(data[i]);
							// Consume
						}
						entity = false;
						number = false;
						break;
					}
				}

				default: { sb.append(data[i]); }
			}
		}

		return sb.toString().toCharArray();
	}

}
