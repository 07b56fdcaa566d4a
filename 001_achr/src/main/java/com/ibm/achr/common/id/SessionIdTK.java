package com.ibm.achr.common.id;

import com.ibm.achr.common.primitive.StringTK;

import org.apache.commons.id.random.SessionIdGenerator;

public class SessionIdTK {

	private final static SessionIdGenerator _GENERATOR = new SessionIdGenerator();

	private SessionIdTK(){}


	public static String nextId() {

		String id;

		// All callers share one generator, so each call to it is serialized by locking on the
		// generator itself.
		synchronized(_GENERATOR){
			id = _GENERATOR.nextStringIdentifier();
		}

		return id;

	}


	/**
	 * return the next string identifier, in upper case if requested.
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
