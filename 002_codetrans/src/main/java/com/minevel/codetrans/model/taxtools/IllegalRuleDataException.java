package com.minevel.codetrans.model.taxtools;

/**
 * This exception is thrown when data of Translation Rules are illegal. (ex:
 * duplicate items in an array)
 */
public class IllegalRuleDataException extends Exception {

	/**
	 * Constructs a new exception with the specified detail message.
	 * 
	 * @param message -
	 *            the detail message. The detail message is saved for later
	 *            retrieval by the getMessage() method.
	 */
	public IllegalRuleDataException(String message) {
		// Checked; the file loaders rethrow it as IllegalRuleFileException with the file name and
		// line.
		super(message);
	}
}
