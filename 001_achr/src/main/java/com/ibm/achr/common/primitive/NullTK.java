/*
 * Null tests and two kinds of checkNull. The value-returning overloads substitute a default for
 * null. The exception-taking overloads throw the supplied exception on null and otherwise do
 * nothing.
 */
package com.ibm.achr.common.primitive;

public class NullTK {

	private NullTK() {
		super();
	}

	public static boolean isNull(Object o) {
		return o == null;
	}

	public static Object checkNull(Object o, Object defaultvalue) {
		if (isNull(o)) {
			return defaultvalue;
		}

		return o;
	}
	
	public static String checkNull(String s, String defaultString) {
		if (isNull(s)) {
			return defaultString;
		}

		return s;
	}

	public static void checkNull(Object o, Exception e) throws Exception {
		if (isNull(o)) {
			throw e;
		}
	}

	/**
	 * Chosen when the argument's static type is a RuntimeException, so callers need no throws
	 * clause.
	 */
	public static void checkNull(Object o, RuntimeException e) {
		if (isNull(o)) {
			throw e;
		}
	}
}
