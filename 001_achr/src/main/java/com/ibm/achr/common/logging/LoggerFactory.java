/*
 * Configures log4j once, when the class is loaded, from the XML file named by the ConfigureManager
 * setting below. It then hands out Logger wrappers by class or by name.
 */
package com.ibm.achr.common.logging;

import com.ibm.achr.common.configure.ConfigureManager;

import org.apache.log4j.xml.DOMConfigurator;

public class LoggerFactory extends Logger {

	private final static String _CONFIG_NAME = "LoggerFactory.Log4J.Configure";

	private LoggerFactory() {
	}

	static {
		init();
	}

	private static synchronized void init() {
		try {
			// Any Throwable from reading the setting or parsing the file is wrapped. Thrown from
			// the static block, it makes loading this class fail with ExceptionInInitializerError.
			DOMConfigurator.configure(ConfigureManager.getString(_CONFIG_NAME));
		}
        catch (Throwable e) {
            throw new LoggingRuntimeException(e);
        }
    }

	/**
	 * Each call returns a new wrapper, although log4j returns the same underlying logger for the
	 * same class.
	 */
	public static Logger getLogger(Class tclass) {
		return new Logger(tclass);
	}

	public static Logger getLogger(String name) {
		return new Logger(name);
	}
}
