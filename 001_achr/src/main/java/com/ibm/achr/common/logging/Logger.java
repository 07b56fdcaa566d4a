/*
 * Wraps one log4j logger so that callers log through a single class. Each logX method forwards the
 * message, and the optional throwable, to the log4j method of the same level. Each isXEnabled
 * method asks the delegate whether that level is on. The constructors are package-private, so
 * instances come from LoggerFactory in this package.
 */
package com.ibm.achr.common.logging;

import org.apache.log4j.Level;

public class Logger {

	/**
	 * Delegate that receives every call. The Class and String constructors set it, and nothing
	 * reassigns it.
	 */
	private org.apache.log4j.Logger logger;

	/**
	 * Sets no delegate. LoggerFactory's private constructor reaches this one implicitly.
	 */
	Logger() {
	}

	Logger(Class tclass) {
		this.logger = org.apache.log4j.Logger.getLogger(tclass);
	}

	Logger(String name) {
		this.logger = org.apache.log4j.Logger.getLogger(name);
	}

	public void logInfo(String message) {
		this.logger.info(message);
	}

	public void logInfo(String message, Throwable t) {
		this.logger.info(message, t);
	}

	public void logDebug(String message) {
		this.logger.debug(message);
	}

	public void logDebug(String message, Throwable t) {
		this.logger.debug(message, t);
	}

	public void logWarn(String message) {
		this.logger.warn(message);
	}

	public void logWarn(String message, Throwable t) {
		this.logger.warn(message, t);
	}

	public void logError(String message) {
		this.logger.error(message);
	}

	public void logError(String message, Throwable t) {
		this.logger.error(message, t);
	}

	public void logFatal(String message) {
		this.logger.fatal(message);
	}

	public void logFatal(String message, Throwable t) {
		this.logger.fatal(message, t);
	}

	public boolean isInfoEnabled() {
		return this.logger.isInfoEnabled();
	}

	public boolean isDebugEnabled() {
		return this.logger.isDebugEnabled();
	}

	/**
	 * Log4j 1.x has isInfoEnabled and isDebugEnabled shortcuts but none for warn, fatal or error,
	 * so those three pass an explicit Level to isEnabledFor.
	 */
	public boolean isWarnEnabled() {
		return this.logger.isEnabledFor(Level.WARN);
	}

	public boolean isFatalEnabled() {
		return this.logger.isEnabledFor(Level.FATAL);
	}

	public boolean isErrorEnabled() {
		return this.logger.isEnabledFor(Level.ERROR);
	}

	public boolean isEnabledFor(Level level) {
		// a missing level falls back to ERROR
		return this.logger.isEnabledFor(level != null ? level : Level.ERROR);
	}
}
