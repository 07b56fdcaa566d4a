/*
 * SAX error handler that records recoverable and fatal parse errors instead of throwing. Each
 * error appends a located message to a shared buffer and clears the validity flag, which callers
 * read after parsing; warnings keep DefaultHandler's behaviour and are not recorded.
 */
package com.ibm.achr.xml.handler;

import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class GenericErrorHandler
		extends
			DefaultHandler {

	/**
	 * Never cleared, so reusing one instance across parses keeps earlier messages and a false
	 * isValid.
	 */
	private final StringBuffer ERROR_MESSAGE = new StringBuffer();

	private boolean isValid = true;

	public GenericErrorHandler() {
	}

	@Override
	public void error(
			SAXParseException saxpe) {
		ERROR_MESSAGE.append(makeErrorMessage(saxpe));
		isValid = false;
	}

	@Override
	public void fatalError(
			SAXParseException saxpe) {
		ERROR_MESSAGE.append(makeErrorMessage(saxpe));
		isValid = false;
	}

	protected String makeErrorMessage(
			SAXParseException saxpe) {
		return new StringBuffer()
				.append("(Line:")
				.append(saxpe.getLineNumber())
				.append(", ")
				.append("Column:")
				.append(saxpe.getColumnNumber())
				.append(")-[")
				.append(saxpe.getMessage())
				.append("].\n")
				.toString();
	}

	public String getErrorMessage() {
		return ERROR_MESSAGE.toString();
	}

	public boolean isValid() {
		return isValid;
	}

}
