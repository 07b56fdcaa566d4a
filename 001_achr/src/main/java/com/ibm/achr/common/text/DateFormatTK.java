package com.ibm.achr.common.text;

import com.ibm.achr.common.primitive.NullTK;

import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.lang.time.DateFormatUtils;
import org.apache.commons.lang.time.DateUtils;

/**
 * 日期格式化工具類別, 此類別所提供的 API 包裝 URL[http://www.apache.org/]
 * 上的<b>common-lang</b> 的 API
 */
public class DateFormatTK {

	private DateFormatTK() {
	}

	/**
	 * <p>
	 * Formats a java.util.Date using a specified format pattern.
	 * </p>
	 * 
	 * @return A formatted date string
	 * @throws TextRuntimeException
	 *             if an argument is null or the pattern is invalid
	 */
	public static String format(Date date, String pattern) {

		// Null arguments are reported as a TextRuntimeException wrapping a NullPointerException,
		// so callers handle one exception type for every failure.
		if (NullTK.isNull(date) || NullTK.isNull(pattern)) {
			throw (new TextRuntimeException(new NullPointerException()));
		}

		// Pattern and formatting errors from commons-lang are rethrown as TextRuntimeException,
		// with the original kept as cause.
		try {
			return DateFormatUtils.format(date, pattern);
		} catch (RuntimeException e) {
			throw new TextRuntimeException(e.getMessage(), e);
		}
	}

	public static String format(Date date, String pattern, Locale locale) {
		// Locale must be non-null too, and every argument is checked before any formatting is
		// attempted.
		if (NullTK.isNull(date) || NullTK.isNull(pattern) || NullTK.isNull(locale)) {
			throw (new TextRuntimeException(new NullPointerException()));
		}

		try {
			return DateFormatUtils.format(date, pattern, locale);
		} catch (Exception e) {
			throw new TextRuntimeException(e.getMessage(), e);
		}
	}

	public static String format(Date date, String pattern, TimeZone timeZone) {

		if (NullTK.isNull(date) || NullTK.isNull(pattern) || NullTK.isNull(timeZone)) {
			throw (new TextRuntimeException(new NullPointerException()));
		}

		try {
			return DateFormatUtils.format(date, pattern, timeZone);
		} catch (Exception e) {
			throw new TextRuntimeException(e.getMessage(), e);
		}
	}

	/**
	 * <p>
	 * Formats the time in milliseconds since the epoch with a specified format
	 * pattern.
	 * </p>
	 * 
	 * @return A formatted date string
	 * @throws TextRuntimeException
	 *             if the pattern is null or invalid
	 */
	public static String format(long currentTimeMillis, String pattern) {
		// The millisecond value is a primitive, so only the pattern needs a null check.
		if (NullTK.isNull(pattern)) {
			throw (new TextRuntimeException(new NullPointerException()));
		}

		try {
			return DateFormatUtils.format(currentTimeMillis, pattern);
		} catch (Exception e) {
			throw new TextRuntimeException(e.getMessage(), e);
		}
	}

	/**
	 * <p>
	 * Formats the time in milliseconds since the epoch using a specified format
	 * pattern and Locale.
	 * </p>
	 * 
	 * @return A formatted date string
	 * @throws TextRuntimeException
	 *             if an argument is null or the pattern is invalid
	 */
	public static String format(long currentTimeMillis, String pattern, Locale locale) {

		if (NullTK.isNull(pattern) || NullTK.isNull(locale)) {
			throw (new TextRuntimeException(new NullPointerException()));
		}

		try {
			return DateFormatUtils.format(currentTimeMillis, pattern, locale);
		} catch (Exception e) {
			throw new TextRuntimeException(e.getMessage(), e);
		}
	}

	/**
	 * <p>
	 * Formats the time in milliseconds since the epoch with a specified format
	 * pattern and TimeZone.
	 * </p>
	 * 
	 * @return A formatted date string
	 * @throws TextRuntimeException
	 *             if an argument is null or the pattern is invalid
	 */
	public static String format(long currentTimeMillis, String pattern, TimeZone timeZone) {
		if (NullTK.isNull(pattern) || NullTK.isNull(timeZone)) {
			throw (new TextRuntimeException(new NullPointerException()));
		}

		try {
			return DateFormatUtils.format(currentTimeMillis, pattern, timeZone);
		} catch (Exception e) {
			throw new TextRuntimeException(e.getMessage(), e);
		}
	}

	/**
	 * Parse string to java.util.Date with the given pattern.
	 * 
	 * @return the parsed date
	 * @throws TextRuntimeException
	 *             if an argument is null or the string does not match the pattern
	 */
	public static Date parse(String str, String pattern) {

		if (NullTK.isNull(str) || NullTK.isNull(pattern)) {
			throw (new TextRuntimeException(new NullPointerException()));
		}

		try {
			// The single pattern is wrapped in an array because DateUtils.parseDate takes a list
			// of patterns. A ParseException on a mismatch is rethrown as TextRuntimeException.
			return DateUtils.parseDate(str, new String[] { pattern });
		} catch (Exception e) {
			throw new TextRuntimeException(e.getMessage(), e);
		}
	}
}
