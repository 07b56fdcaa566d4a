package com.ibm.achr.common.id;

import java.util.UUID;

import com.ibm.achr.common.primitive.StringTK;

public final class UUIdTK {

	private UUIdTK(){}


	/**
	 * return a new random UUID as a string.
	 */
	public static String nextId() {
		return UUID.randomUUID().toString();
	}


	/**
	 * return a new random UUID as a string, in upper case if requested.
	 * @param upperCase whether the identifier is converted to upper case
	 */
	public static String nextId(boolean upperCase) {

		if (upperCase) {
			return StringTK.upperCase(nextId());
		} else {
			return nextId();
		}
	}

}
