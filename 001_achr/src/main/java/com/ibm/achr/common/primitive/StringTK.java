/*
 * Static string helpers, most of which hand their arguments straight to commons-lang StringUtils
 * so callers get its null-tolerant results. A few methods carry their own logic: null-guarded
 * prefix and suffix tests, a right pad that can shrink its width by counting characters above
 * \xff, a replace driven by a map, and a length check. The private constructor keeps the class
 * from being instantiated, and no state is shared. The four-argument rightPad depends on
 * reDobuleSize, and the map-based replace calls the three-argument replace once per entry.
 */
package com.ibm.achr.common.primitive;

import com.ibm.achr.common.util.MapEntry;
import com.ibm.achr.common.util.MapTK;

import java.util.Hashtable;
import java.util.Iterator;

import org.apache.commons.lang.StringUtils;

public class StringTK {

	private StringTK() {
	}

	/**
	 * StringUtils rejects a maxWidth below 4 with IllegalArgumentException; that exception is
	 * rewrapped as PrimitiveRuntimeException, keeping its message and cause.
	 */
	public static String abbreviate(final String str, final int maxWidth) {
		try {
			return StringUtils.abbreviate(str, maxWidth);
		} catch (final IllegalArgumentException e) {
			throw new PrimitiveRuntimeException(e.getMessage(), e);
		}
	}

	public static boolean isNull(final String str) {
		return NullTK.isNull(str);
	}

	public static boolean isEmpty(final String str) {
		return StringUtils.isEmpty(str);
	}

	public static boolean isBlank(final String str) {
		return StringUtils.isBlank(str);
	}

	public static String capitalize(final String str) {
		return StringUtils.capitalize(str);
	}

	public static String uncapitalize(final String str) {
		return StringUtils.uncapitalize(str);
	}

	/**
	 * chomp removes the separator only when it ends the string, so cutOut("a.txt", ".txt") gives
	 * "a", while a separator found elsewhere leaves the string unchanged.
	 */
	public static String cutOut(final String str, final String separator) {
		return StringUtils.chomp(str, separator);
	}

	public static boolean contains(final String str, final String searchStr) {
		return StringUtils.contains(str, searchStr);
	}

	public static boolean containsOnly(final String str, final char[] valid) {
		return StringUtils.containsOnly(str, valid);
	}

	public static boolean containsNone(final String str, final char[] invalidChars) {
		return StringUtils.containsNone(str, invalidChars);
	}

	public static int countMatches(final String str, final String sub) {
		return StringUtils.countMatches(str, sub);
	}

	/**
	 * Unlike String.endsWith, this returns false instead of throwing when NullTK reports either
	 * argument null.
	 */
	public static boolean endsWith(final String str, final String suffix) {
		if (isNull(str) || isNull(suffix)) {
			return false;
		} else {
			return str.endsWith(suffix);
		}
	}

	public static boolean startsWith(final String str, final String prefix) {
		if (isNull(str) || isNull(prefix)) {
			return false;
		} else {
			return str.startsWith(prefix);
		}
	}

	/**
	 * String.startsWith returns false for a negative toffset or one past the end, so out-of-range
	 * offsets yield false rather than an exception.
	 */
	public static boolean startsWith(final String str, final String prefix, final int toffset) {
		if (isNull(str) || isNull(prefix)) {
			return false;
		} else {
			return str.startsWith(prefix, toffset);
		}
	}

	public static String deleteWhitespace(final String str) {
		return StringUtils.deleteWhitespace(str);
	}

	public static boolean equals(final String str1, final String str2) {
		return StringUtils.equals(str1, str2);
	}

	public static boolean equalsIgnoreCase(final String str1, final String str2) {
		return StringUtils.equalsIgnoreCase(str1, str2);
	}

	public static int indexOf(final String str, final String searchStr) {
		return StringUtils.indexOf(str, searchStr);
	}

	public static int indexOf(final String str, final String searchStr, final int startPos) {
		return StringUtils.indexOf(str, searchStr, startPos);
	}

	public static int lastIndexOf(final String str, final String searchStr) {
		return StringUtils.lastIndexOf(str, searchStr);
	}

	public static int lastIndexOf(final String str, final String searchStr, final int startPos) {
		return StringUtils.lastIndexOf(str, searchStr, startPos);
	}

	public static boolean isAlpha(final String str) {
		return StringUtils.isAlpha(str);
	}

	public static boolean isAlphaNumeric(final String str) {
		return StringUtils.isAlphanumeric(str);
	}

	public static boolean isAlphaNumericSpace(final String str) {
		return StringUtils.isAlphanumericSpace(str);
	}

	public static boolean isAlphaSpace(final String str) {
		return StringUtils.isAlphaSpace(str);
	}

	public static boolean isNumeric(final String str) {
		return StringUtils.isNumeric(str);
	}

	public static boolean isNumericSpace(final String str) {
		return StringUtils.isNumericSpace(str);
	}

	public static boolean isWhitespace(final String str) {
		return StringUtils.isWhitespace(str);
	}

	public static String join(final Object[] array, final String separator) {
		return StringUtils.join(array, separator);
	}

	public static String left(final String str, final int len) {
		return StringUtils.left(str, len);
	}

	public static String leftPad(final String str, final int size, final String padStr) {
		return StringUtils.leftPad(str, size, padStr);
	}

	public static String right(final String str, final int len) {
		return StringUtils.right(str, len);
	}

	public static String rightPad(final String str, final int size, final String padStr) {
		return StringUtils.rightPad(str, size, padStr);
	}

	/**
	 * With the flag set, the pad width drops by one for each character above \xff, so each such
	 * character takes up two columns. For example, one such character plus one ASCII letter with
	 * size 6 pads to 5 characters, adding three pad characters.
	 */
	public static String rightPad(final String str, int size, final String padStr, final boolean isInteseZhongwen) {
		if (isInteseZhongwen) {
			size = size - reDobuleSize(str, size);
		}
		return StringUtils.rightPad(str, size, padStr);
	}

	// Counts characters outside the single-byte range, capped at maxSize.
	public static int reDobuleSize(final String str, final int maxSize) {
		// Each char is tested separately with a regex that matches any code unit above 255. A
		// character outside the BMP is two chars, so it is counted twice.
		int size = 0;
		String sonstr = null;
		// A string that NullTK reports as null is treated as length 0, so the result is 0.
		final int L = NullTK.isNull(str) ? 0 : str.length();
		for (int i = 0; i < L; i++) {
			sonstr = str.substring(i, i + 1);
			if (sonstr.matches("[^\\x00-\\xff]")) {
				size++;
			}
		}
		// The cap keeps the caller's subtraction from going below zero when size starts at zero or
		// more. For example, two ASCII letters plus two wide characters give 2 with maxSize 3, but
		// 1 with maxSize 1.
		if (size > maxSize) {
			size = maxSize;
		}
		return size;
	}

	public static String lowerCase(final String str) {
		return StringUtils.lowerCase(str);
	}

	public static String upperCase(final String str) {
		return StringUtils.upperCase(str);
	}

	public static String swapCase(final String str) {
		return StringUtils.swapCase(str);
	}

	public static String remove(final String str, final String remove) {
		return StringUtils.remove(str, remove);
	}

	public static String removeStart(final String str, final String remove) {
		return StringUtils.removeStart(str, remove);
	}

	public static String removeEnd(String str, final String remove) {
		return StringUtils.removeEnd(str, remove);
	}

	public static String replace(final String text, final String searchString, final String replacement) {
		return StringUtils.replace(text, searchString, replacement);
	}

	/**
	 * A null text or map fails fast with a PrimitiveRuntimeException that wraps a
	 * NullPointerException.
	 */
	public static String replace(final String text, Hashtable replMap) {
		if (NullTK.isNull(text) || NullTK.isNull(replMap)) {
			throw new PrimitiveRuntimeException(new NullPointerException());
		}

		String ret = text;
		// Entries are applied one after another in whatever order MapTK.mapEntries yields them,
		// each to the previous result, so a key can match text that an earlier replacement
		// inserted. For example, {a→b, b→c} turns "a" into "c" or "b" depending on the order.
		Iterator it = MapTK.mapEntries(replMap);
		while (it.hasNext()) {
			MapEntry item = (MapEntry) it.next();
			// Keys and values are converted with toString, so non-String entries are allowed, but
			// a null key or value would fail here.
			ret = replace(ret, item.getKey().toString(), item.getValue().toString());
		}
		return ret;
	}

	/**
	 * Only the first occurrence is replaced; the three-argument replace replaces every occurrence.
	 */
	public static String replaceOnce(final String text, final String repl, final String with) {
		return StringUtils.replaceOnce(text, repl, with);
	}

	public static String repeat(final String str, final int repeat) {
		return StringUtils.repeat(str, repeat);
	}

	public static String reverse(final String str) {
		return StringUtils.reverse(str);
	}

	/**
	 * Each character in separatorChars is its own delimiter, and adjacent delimiters merge, so
	 * "a,,b" split on "," gives [a, b] with no empty token.
	 */
	public static String[] splitByChars(final String str, final String separatorChars) {
		return StringUtils.split(str, separatorChars);
	}

	/**
	 * StringUtils takes the text to split first and the delimiter second, so the first argument
	 * here is the text, whatever its parameter name says.
	 */
	public static String[] splitByWholeSeparator(final String separator, final String tk) {
		return StringUtils.splitByWholeSeparator(separator, tk);
	}

	public static String strip(final String str, final String stripChars) {
		return StringUtils.strip(str, stripChars);
	}

	/**
	 * stripAll applies the same strip to every element and returns a new array.
	 */
	public static String[] strip(final String[] str, final String stripChars) {
		return StringUtils.stripAll(str, stripChars);
	}

	/**
	 * Unlike splitByChars, adjacent delimiters keep the empty tokens between them, so "a,,b" gives
	 * [a, "", b].
	 */
	public static String[] splitPreserveAllTokens(final String str, final String separatorChars) {
		return StringUtils.splitPreserveAllTokens(str, separatorChars);
	}

	public static String stripStart(final String str, final String stripChars) {
		return StringUtils.stripStart(str, stripChars);
	}

	public static String stripEnd(final String str, final String stripChars) {
		return StringUtils.stripEnd(str, stripChars);
	}

	/**
	 * StringUtils.substring counts a negative start back from the end and clamps out-of-range
	 * indexes instead of throwing.
	 */
	public static String substring(final String str, final int start) {
		return StringUtils.substring(str, start);
	}

	public static String substring(final String str, final int start, final int end) {
		return StringUtils.substring(str, start, end);
	}

	public static String substringAfter(final String str, final String separator) {
		return StringUtils.substringAfter(str, separator);
	}

	public static String substringAfterLast(final String str, final String separator) {
		return StringUtils.substringAfterLast(str, separator);
	}

	public static String substringBefore(final String str, final String separator) {
		return StringUtils.substringBefore(str, separator);
	}

	public static String substringBeforeLast(final String str, final String separator) {
		return StringUtils.substringBeforeLast(str, separator);
	}

	/**
	 * The same tag is used as both the opening and closing delimiter; the result is null when the
	 * tag does not appear twice.
	 */
	public static String substringBetween(final String str, final String tag) {
		return StringUtils.substringBetween(str, tag);
	}

	public static String substringBetween(final String str, final String open, final String close) {
		return StringUtils.substringBetween(str, open, close);
	}

	/**
	 * Returns true when the text fits within length characters, so "abc" passes with 3 and fails
	 * with 2. Unlike most methods here, data must be non-null, because length() is called on it
	 * directly.
	 */
	public static boolean checkDataLength(final String data, final int length) {
		if (data.length() > length) {
			return false;
		} else {
			return true;
		}
	}

}
