package com.minevel.codetrans.model.taxtools;

/**
 * This exception is thrown when data of tran rules files are illegal. (Not
 * found or malformed)
 * 
 */
public class IllegalRuleFileException extends Exception {

	/**
	 * Constructs a new exception with the specified detail message.
	 * 
	 * @param message -
	 *            the detail message. The detail message is saved for later
	 *            retrieval by the getMessage() method.
	 */
	public IllegalRuleFileException(String message) {
		// CodeTrans catches this, logs it and leaves conversion disabled, so codes come back null.
		super(message);
	}
}
