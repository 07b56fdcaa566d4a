/*
 * Error handler that keeps the parent's accumulated message and validity flag and also sends each
 * error to the given Logger, recoverable ones at error level and fatal ones at fatal level.
 */
package com.ibm.achr.xml.handler;

import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.primitive.NullTK;

import org.xml.sax.SAXParseException;

public class LoggerErrorHandler
		extends GenericErrorHandler {

	private final Logger LOGGER;

	public LoggerErrorHandler(
			Logger logService) {
		NullTK.checkNull(logService, new HandlerRuntimeException(new NullPointerException()));
		this.LOGGER = logService;
	}

	@Override
	public void error(
			SAXParseException saxpe) {
		// The parent is called first so the buffer and flag are updated even if logging throws.
		super.error(saxpe);
		LOGGER.logError(makeErrorMessage(saxpe));
	}

	@Override
	public void fatalError(
			SAXParseException saxpe) {
		super.fatalError(saxpe);
		LOGGER.logFatal(makeErrorMessage(saxpe));
	}

}
