/*
 * Replaces System.out or System.err with a PrintStream that still writes to the original stream
 * and also copies each print and println argument to a commons-logging log. Output to System.out
 * goes to "SystemOut" at debug level, and output to System.err goes to "SystemErr" at error level.
 * The tie methods install the proxies, and each anonymous subclass supplies doLoggerAction. Text
 * logged by println gets the platform line separator appended, while print logs the value as
 * given. Output through printf, format, append or write is not overridden, so it reaches the real
 * stream but not the log.
 */
package com.ibm.achr.common.logging;

import com.ibm.achr.iofile.tk.FileIoTK;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class StdOutErrLog extends PrintStream {

	/**
	 * Used only if initNewLine fails with an IOException. Otherwise the static block, which runs
	 * after these initializers, replaces it with the platform separator, such as "\n".
	 */
	private static String _newLine = "\r\n";
	public static final String SYSTEM_OUT = "SystemOut";
	public static final String SYSTEM_ERR = "SystemErr";

	/**
	 * Log configuration can route captured console output by these two names.
	 */
	private static Log loggerOut = LogFactory.getLog(SYSTEM_OUT);
	private static Log loggerErr = LogFactory.getLog(SYSTEM_ERR);

	static {
		initNewLine();
	}

	/**
	 * Private, so the only subclasses are the two anonymous proxies below. The out argument is the
	 * replaced stream, which keeps receiving every byte.
	 */
	private StdOutErrLog(OutputStream out) {
		super(out);
	}

	public static void tieSystemOutToLog() {
	    // Wraps the current System.out so console output is not lost.
	    System.setOut(createSysOutLoggingProxy(System.out));
	}

	public static void tieSystemErrToLog() {
	    System.setErr(createSysErrLoggingProxy(System.err));
	}
	
	/**
	 * The newLine flag is true for the println variants, whose logged text gets _newLine appended.
	 */
	protected abstract void doLoggerAction(Object source, boolean newLine);

	private static PrintStream createSysOutLoggingProxy(final PrintStream realPrintStream) {
	    return new StdOutErrLog(realPrintStream) {
	        protected void doLoggerAction(Object source, boolean newLine) {
	        	// String.valueOf turns a null argument into "null" before the separator is
	        	// appended. The print path passes the object itself to the log.
	        	if(newLine)
	        		loggerOut.debug(String.valueOf(source) + _newLine);
	        	else
	        		loggerOut.debug(source);
	        }
	    };
	}

	private static PrintStream createSysErrLoggingProxy(final PrintStream realPrintStream) {
	    return new StdOutErrLog(realPrintStream) {
	        protected void doLoggerAction(Object source, boolean newLine) {
	        	if(newLine)
	        		loggerErr.error(String.valueOf(source) + _newLine);
	        	else
	        		loggerErr.error(source);
	        }
	    };
	}

	public void println() {
		super.println();
		// Logs only the separator, which is the empty string plus _newLine.
		doLoggerAction("", true);
	}

	public void println(boolean x) {
		 // Calls super.print and super.println() separately because PrintStream.println(x) in a
		 // subclass calls the overridden print(x), which would log the value a second time.
		 super.print(x);
		 super.println();
		 doLoggerAction(x, true);
	}

	public void println(char x) {
		 super.print(x);
		 super.println();
		 doLoggerAction(x, true);
	}

	public void println(char[] x) {
		 super.print(x);
		 super.println();
		 // Converted to a String so the log receives the characters rather than the array's
		 // identity text, such as "[C@1a2b".
		 doLoggerAction(new String(x), true);
	}

	public void println(double x) {
		 super.print(x);
		 super.println();
		 doLoggerAction(x, true);
	}

	public void println(float x) {
		 super.print(x);
		 super.println();
		 doLoggerAction(x, true);
	}

	public void println(int x) {
		 super.print(x);
		 super.println();
		 doLoggerAction(x, true);
	}

	public void println(long x) {
		 super.print(x);
		 super.println();
		 doLoggerAction(x, true);
	}

	public void println(Object x) {
		 super.print(x);
		 super.println();
		 
		 doLoggerAction(x, true);
	}

	public void println(String x) {
		super.print(x);
		super.println();
		 
		doLoggerAction(x, true);
	}

	/**
	 * Logs the value without a separator, so a line built from several print calls appears as
	 * several log entries.
	 */
	public void print(boolean b) {
		super.print(b);

		doLoggerAction(b, false);
	}

	public void print(char c) {
		super.print(c);

		doLoggerAction(c, false);
	}

	public void print(char[] s) {
		super.print(s);

		doLoggerAction(new String(s), false);
	}

	public void print(double d) {
		super.print(d);

		doLoggerAction(d, false);
	}

	public void print(float f) {
		super.print(f);

		doLoggerAction(f, false);
	}

	public void print(int i) {
		super.print(i);

		doLoggerAction(i, false);
	}

	public void print(long l) {
		super.print(l);

		doLoggerAction(l, false);
	}

	public void print(Object obj) {
		super.print(obj);

		doLoggerAction(obj, false);
	}

	public void print(String s) {
		super.print(s);

		doLoggerAction(s, false);
	}

	// determines the platform line separator as written by BufferedWriter
	private static void initNewLine() {
		BufferedWriter bw = null;

		try {
			ByteArrayOutputStream newLine = new ByteArrayOutputStream();
			// BufferedWriter.newLine writes the line.separator value, captured here in memory.
			bw = new BufferedWriter(new OutputStreamWriter(newLine));
			bw.newLine();
			bw.flush();

			// Decodes with the default charset, the same one the OutputStreamWriter used to
			// encode.
			_newLine = new String(newLine.toByteArray());
		}
		catch (IOException e) {}
		finally {
			// Runs whether or not flush succeeded. If an IOException was caught, _newLine keeps
			// its "\r\n" default.
			FileIoTK.closeWriter(bw);
		}
	}
}
