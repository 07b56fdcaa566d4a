package com.ibm.achr.common.text;

import com.ibm.achr.common.primitive.NullTK;

import java.text.MessageFormat;

/**
 * 訊息格式化工具類別
 */
public class MessageFormatTK {

	private MessageFormatTK() {
	}

	/**
	 * Formats an array of objects and inserts them into the MessageFormat
	 * pattern.
	 * 
	 * @param pattern
	 *            The pattern that is to be used to format the given
	 *            argument(s).
	 * @param arguments
	 *            The objects to insert into the pattern in order.
	 */
	public static String format(String pattern, Object[] arguments) {
		try {
			// This check sits inside the try, but TextRuntimeException is not an
			// IllegalArgumentException, so it passes out unchanged.
			if (NullTK.isNull(pattern) || NullTK.isNull(arguments)) {
				throw (new TextRuntimeException(new NullPointerException()));
			}

			return MessageFormat.format(pattern, arguments);
		} catch (IllegalArgumentException e) {
			// Only the message is carried over; the IllegalArgumentException is not attached as
			// cause.
			throw (new TextRuntimeException(e.getMessage()));
		}
	}
}
