/*
 * Numeric helpers over commons-lang NumberUtils, in three groups. The createX methods parse
 * strictly and wrap null input or NumberFormatException in PrimitiveRuntimeException. The toX
 * methods parse leniently and return 0 or a given default instead of failing. The max and min
 * methods reject empty arrays up front with a wrapped IllegalArgumentException. The compare,
 * isDigit and isNumber methods pass straight through.
 */
package com.ibm.achr.common.primitive;

import com.ibm.achr.common.util.ArrayTK;

import java.math.BigDecimal;
import java.math.BigInteger;

import org.apache.commons.lang.math.NumberUtils;

public class NumberTK {

	private NumberTK() {
		super();
	}

	/**
	 * Orders NaN above every other value and -0.0 below 0.0, unlike ==. For example,
	 * compare(Double.NaN, 1.0) is 1.
	 */
	public static int compare(double value1, double value2) {
		return NumberUtils.compare(value1, value2);
	}

	public static int compare(float value1, float value2) {
		return NumberUtils.compare(value1, value2);
	}

	public static BigDecimal createBigDecimal(String input) {
		// Input is null whenever this throws, so the wrapped NullPointerException carries no
		// message.
		NullTK.checkNull(input, new PrimitiveRuntimeException(new NullPointerException(input)));
		try {
			return NumberUtils.createBigDecimal(input);
		}
		catch (NumberFormatException e) {
			throw new PrimitiveRuntimeException(e.getMessage(), e);
		}
	}

	public static BigInteger createBigInteger(String input) {
		NullTK.checkNull(input, new PrimitiveRuntimeException(new NullPointerException(input)));
		try {
			return NumberUtils.createBigInteger(input);
		}
		catch (NumberFormatException e) {
			throw new PrimitiveRuntimeException(e.getMessage(), e);
		}
	}

	public static Double createDouble(String input) {
		NullTK.checkNull(input, new PrimitiveRuntimeException(new NullPointerException(input)));
		try {
			return NumberUtils.createDouble(input);
		}
		catch (NumberFormatException e) {
			throw new PrimitiveRuntimeException(e.getMessage(), e);
		}
	}

	public static Float createFloat(String input) {
		NullTK.checkNull(input, new PrimitiveRuntimeException(new NullPointerException(input)));
		try {
			return NumberUtils.createFloat(input);
		}
		catch (NumberFormatException e) {
			throw new PrimitiveRuntimeException(e.getMessage(), e);
		}
	}

	public static Integer createInteger(String input) {
		NullTK.checkNull(input, new PrimitiveRuntimeException(new NullPointerException(input)));
		try {
			// NumberUtils.createInteger decodes prefixes, so "0x1F" gives 31 and "010" gives 8.
			return NumberUtils.createInteger(input);
		}
		catch (NumberFormatException e) {
			throw new PrimitiveRuntimeException(e.getMessage(), e);
		}
	}

	public static Long createLong(String input) {
		NullTK.checkNull(input, new PrimitiveRuntimeException(new NullPointerException(input)));
		try {
			return NumberUtils.createLong(input);
		}
		catch (NumberFormatException e) {
			throw new PrimitiveRuntimeException(e.getMessage(), e);
		}
	}

	public static Number createNumber(String input) {
		NullTK.checkNull(input, new PrimitiveRuntimeException(new NullPointerException(input)));
		try {
			// The result type follows the text. For example, a suffix such as L or D yields a Long
			// or a Double, so callers must not assume one Number subclass.
			return NumberUtils.createNumber(input);
		}
		catch (NumberFormatException e) {
			throw new PrimitiveRuntimeException(e.getMessage(), e);
		}
	}

	/**
	 * True only for a non-empty run of digit characters. So "-1", "1.0", "" and null all give
	 * false.
	 */
	public static boolean isDigit(String input) {
		return NumberUtils.isDigits(input);
	}

	/**
	 * Accepts Java literal forms, such as "0x1F", "1.5e3" and "10L".
	 */
	public static boolean isNumber(String input) {
		return NumberUtils.isNumber(input);
	}

	public static double max(double[] array) {
		// Checked here so that empty input fails as a wrapped IllegalArgumentException before
		// NumberUtils sees it.
		if (ArrayTK.isEmpty(array)) {
			throw new PrimitiveRuntimeException(new IllegalArgumentException());
		}

		// NumberUtils.max returns NaN as soon as an element is NaN. For example, {1.0, NaN, 3.0}
		// gives NaN.
		return NumberUtils.max(array);
	}

	public static float max(float[] array) {
		if (ArrayTK.isEmpty(array)) {
			throw new PrimitiveRuntimeException(new IllegalArgumentException());
		}

		return NumberUtils.max(array);
	}

	public static int max(int[] array) {
		if (ArrayTK.isEmpty(array)) {
			throw new PrimitiveRuntimeException(new IllegalArgumentException());
		}

		return NumberUtils.max(array);
	}

	public static long max(long[] array) {
		if (ArrayTK.isEmpty(array)) {
			throw new PrimitiveRuntimeException(new IllegalArgumentException());
		}

		return NumberUtils.max(array);
	}

	public static double min(double[] array) {
		if (ArrayTK.isEmpty(array)) {
			throw new PrimitiveRuntimeException(new IllegalArgumentException());
		}

		return NumberUtils.min(array);
	}

	public static float min(float[] array) {
		if (ArrayTK.isEmpty(array)) {
			throw new PrimitiveRuntimeException(new IllegalArgumentException());
		}

		return NumberUtils.min(array);
	}

	public static int min(int[] array) {
		if (ArrayTK.isEmpty(array)) {
			throw new PrimitiveRuntimeException(new IllegalArgumentException());
		}

		return NumberUtils.min(array);
	}

	public static long min(long[] array) {
		if (ArrayTK.isEmpty(array)) {
			throw new PrimitiveRuntimeException(new IllegalArgumentException());
		}

		return NumberUtils.min(array);
	}

	/**
	 * Returns 0.0 for null or unparsable text, such as "abc", instead of throwing.
	 */
	public static double toDouble(String input) {
		return NumberUtils.toDouble(input);
	}

	public static double toDouble(String input, double defaultValue) {
		return NumberUtils.toDouble(input, defaultValue);
	}

	public static float toFloat(String input) {
		return NumberUtils.toFloat(input);
	}

	public static float toFloat(String input, float defaultValue) {
		return NumberUtils.toFloat(input, defaultValue);
	}

	/**
	 * Parses with Integer.parseInt, so "0x1F" gives 0 here while createInteger gives 31.
	 * Out-of-range text such as "9999999999" also gives 0.
	 */
	public static int toInt(String input) {
		return NumberUtils.toInt(input);
	}

	/**
	 * Returns the default for null or bad text. For example, toInt("x", -1) is -1.
	 */
	public static int toInt(String input, int defaultValue) {
		return NumberUtils.toInt(input, defaultValue);
	}

	public static long toLong(String input) {
		return NumberUtils.toLong(input);
	}

	public static long toLong(String input, long defaultValue) {
		return NumberUtils.toLong(input, defaultValue);
	}
}
