/*
 * Whole-input regex matching that reports bad arguments and bad patterns as UtilRuntimeException.
 */
package com.ibm.achr.common.util;

import com.ibm.achr.common.primitive.NullTK;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class RegexPatternTK {

	private RegexPatternTK() {
	}

	public static boolean matches(final String regex, final String input) {
		if (NullTK.isNull(regex) || NullTK.isNull(input)) {
			throw new UtilRuntimeException(new NullPointerException());
		}

		try {
			// Pattern.matches must cover the entire input: "a+" matches "aaa" but not "aab".
			return Pattern.matches(regex, input);
		} catch (PatternSyntaxException e) {
			throw new UtilRuntimeException(e);
		}
	}

}
