/*
 * Static helpers that turn Boolean objects, ints and strings into boolean, using commons-lang
 * BooleanUtils and, for strings, a case-insensitive word match. Unrecognized or null input raises
 * PrimitiveRuntimeException. The overload that takes a default returns that default instead.
 */
package com.ibm.achr.common.primitive;

import com.ibm.achr.common.util.RegexPatternTK;
import com.ibm.achr.common.util.UtilRuntimeException;

import org.apache.commons.lang.BooleanUtils;

public class BooleanTK {

	private BooleanTK() {
		super();
	}

	public static boolean isFalse(Boolean input) {
		return BooleanUtils.isFalse(input);
	}

	public static boolean isTrue(Boolean input) {
		return BooleanUtils.isTrue(input);
	}

	public static Boolean negate(Boolean input) {
		return BooleanUtils.negate(input);
	}

	/**
	 * A null Boolean gives false.
	 */
	public static boolean toBoolean(Boolean input) {
		return BooleanUtils.toBoolean(input);
	}

	public static boolean toBoolean(int input) {
		try {
			// Only 1 maps to true and 0 to false. Any other value, such as 2, makes BooleanUtils
			// throw IllegalArgumentException, which is rethrown wrapped.
			return BooleanUtils.toBoolean(input, 1, 0);
		}
		catch (IllegalArgumentException e) {
			throw new PrimitiveRuntimeException(e);
		}
	}

	public static boolean toBoolean(String input) {
		final String TRUE_VALUES = "TRUE|YES|ON|Y|1";
		final String FALSE_VALUES = "FALSE|NO|OFF|N|0";

		NullTK.checkNull(input, new PrimitiveRuntimeException(new NullPointerException()));
		try {
			// Upper-casing makes the match case-insensitive, so "yes" is tested as "YES" against
			// TRUE_VALUES.
			if (RegexPatternTK.matches(TRUE_VALUES, StringTK.upperCase(input))) {
				return Boolean.TRUE;
			}

			if (RegexPatternTK.matches(FALSE_VALUES, StringTK.upperCase(input))) {
				return Boolean.FALSE;
			}
		}
		catch (UtilRuntimeException e) {
			throw new PrimitiveRuntimeException(e.getMessage(), e);
		}

		// Reached for text found in neither list, such as "maybe".
		throw new PrimitiveRuntimeException(new IllegalArgumentException(input));
	}

	/**
	 * Null input, and any text that toBoolean rejects, yields defaultValue. For example, "no" with
	 * a default of true gives false.
	 */
	public static boolean toBoolean(String input, boolean defaultValue) {
		if (NullTK.isNull(input)) {
			return defaultValue;
		}

		try {
			return toBoolean(input);
		}
		catch (PrimitiveRuntimeException e) {
			return defaultValue;
		}
	}
}
