package com.ibm.achr.common.io;

import com.ibm.achr.common.primitive.NullTK;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.util.Collection;
import java.util.List;

import org.apache.commons.io.IOUtils;

/**
 * Static wrappers around Commons IO IOUtils. Null arguments are reported with the unchecked
 * IORuntimeException wrapping a NullPointerException. I/O failures become the checked
 * IOBaseException, which keeps the original message and cause. These methods never close the
 * streams, readers or writers passed to copy, read or write; the caller still owns them.
 */
public class IOControlTK {

	/**
	 * Private constructor: the class holds only static methods.
	 */
	private IOControlTK() {

	}

	/**
	 * Used by the single-argument methods. It hands NullTK an IORuntimeException wrapping a
	 * NullPointerException, the same exception the multi-argument methods throw directly.
	 */
	private static void checkNull(Object obj) {
		NullTK.checkNull(obj, new IORuntimeException(new NullPointerException()));
	}

	/**
	 * 
	 * @param in
	 * @todo <pre>
	 * Close an InputStream with no exceptions. 
	 * This is typically used in finally blocks.
	 * </pre>
	 */
	public static void forceClose(InputStream in) {
		// The null check comes before closeQuietly because closeQuietly ignores a null stream, so
		// a null argument would otherwise pass unnoticed. An IOException raised by close itself is
		// swallowed.
		checkNull(in);
		IOUtils.closeQuietly(in);
	}

	/**
	 * 
	 * @todo <pre>
	 * Close an OutputStream with no exceptions. 
	 * This is typically used in finally blocks.
	 * </pre>
	 * 
	 * @param output
	 */
	public static void forceClose(OutputStream output) {
		// Same null rule as forceClose(InputStream).
		checkNull(output);
		IOUtils.closeQuietly(output);
	}

	/**
	 * 
	 * @todo <pre>
	 * Close an Reader with no exceptions. 
	 * This is typically used in finally blocks.
	 * </pre>
	 * 
	 * @param reader
	 */
	public static void forceClose(Reader reader) {
		// Same null rule as forceClose(InputStream).
		checkNull(reader);
		IOUtils.closeQuietly(reader);
	}

	/**
	 * 
	 * @todo <pre>
	 * Close an Writer with no exceptions. 
	 * This is typically used in finally blocks.
	 * </pre>
	 * 
	 * @param writer
	 */
	public static void forceClose(Writer writer) {
		// Same null rule as forceClose(InputStream).
		checkNull(writer);
		IOUtils.closeQuietly(writer);
	}

	/**
	 * 
	 * @param in
	 * @param out
	 * @throws IOBaseException
	 * @todo <pre>
	 * Copy bytes from an InputStream to an OutputStream. 
	 * </pre>
	 */
	public static int copy(InputStream in, OutputStream out) throws IOBaseException {
		// Copies until the input is exhausted and returns the byte count IOUtils reports. Neither
		// stream is closed.
		if (NullTK.isNull(in) || NullTK.isNull(out))
			throw new IORuntimeException(new NullPointerException());
		try {
			return IOUtils.copy(in, out);
		} catch (IOException e) {
			throw new IOBaseException(e.getMessage(), e);
		}
	}

	/**
	 * 
	 * @param input
	 * @param output
	 * @throws IOBaseException
	 * @todo <pre>
	 * Copy chars from an InputStream to a Writer using the default character encoding of the platform. 
	 * </pre>
	 */
	public static void copy(InputStream input, Writer output) throws IOBaseException {
		// Bytes are decoded with the platform default charset, so the same input can give
		// different characters on machines configured differently.
		if (NullTK.isNull(input) || NullTK.isNull(output))
			throw new IORuntimeException(new NullPointerException());
		try {
			IOUtils.copy(input, output);
		} catch (IOException e) {
			throw new IOBaseException(e.getMessage(), e);
		}
	}

	/**
	 * 
	 * @param input
	 * @param output
	 * @param encoding
	 * @throws IOBaseException
	 * @todo <pre>
	 * Copy chars from an InputStream to a Writer using the specified character encoding. 
	 * </pre>
	 */
	public static void copy(InputStream input, Writer output, String encoding) throws IOBaseException {
		// encoding is a charset name such as "UTF-8" and must not be null.
		if (NullTK.isNull(input) || NullTK.isNull(output) || NullTK.isNull(encoding))
			throw new IORuntimeException(new NullPointerException());
		try {
			IOUtils.copy(input, output, encoding);
		} catch (IOException e) {
			throw new IOBaseException(e.getMessage(), e);
		}
	}

	/**
	 * 
	 * @param input
	 * @param output
	 * @throws IOBaseException
	 * @todo <pre>
	 * Copy bytes from a Reader to an OutputStream. 
	 * </pre>
	 */
	public static void copy(Reader input, OutputStream output) throws IOBaseException {
		// Characters are encoded with the platform default charset.
		if (NullTK.isNull(input) || NullTK.isNull(output))
			throw new IORuntimeException(new NullPointerException());
		try {
			IOUtils.copy(input, output);
		} catch (IOException e) {
			throw new IOBaseException(e.getMessage(), e);
		}
	}

	/**
	 * 
	 * @param input
	 * @param output
	 * @param encoding
	 * @throws IOBaseException
	 * @todo <pre>
	 * Copy bytes from a Reader to an OutputStream using the specified character encoding. 
	 * </pre>
	 */
	public static void copy(Reader input, OutputStream output, String encoding) throws IOBaseException {
		// A Reader holding the single character "é" writes one byte with "ISO-8859-1" and two
		// bytes with "UTF-8".
		if (NullTK.isNull(input) || NullTK.isNull(output) || NullTK.isNull(encoding))
			throw new IORuntimeException(new NullPointerException());
		try {
			IOUtils.copy(input, output, encoding);
		} catch (IOException e) {
			throw new IOBaseException(e.getMessage(), e);
		}
	}

	/**
	 * 
	 * @param input
	 * @param output
	 * @throws IOBaseException
	 * @todo <pre>
	 * Copy chars from a Reader to a Writer. 
	 * </pre>
	 */
	public static void copy(Reader input, Writer output) throws IOBaseException {
		// Both sides carry characters, so no encoding takes part.
		if (NullTK.isNull(input) || NullTK.isNull(output))
			throw new IORuntimeException(new NullPointerException());
		try {
			IOUtils.copy(input, output);
		} catch (IOException e) {
			throw new IOBaseException(e.getMessage(), e);
		}
	}

	/**
	 * 
	 * @param in
	 * @return
	 * @throws IOBaseException
	 * @todo <pre>
	 * Get the contents of an InputStream as a list of Strings, one entry per line, using the default character encoding of the platform.
	 * </pre>
	 */
	public static List readLines(InputStream in) throws IOBaseException {
		// Returns a raw List of String, one entry per line with the line terminators removed.
		// Empty input gives an empty list. Decoding uses the platform default charset.
		checkNull(in);
		try {
			return IOUtils.readLines(in);
		} catch (IOException e) {
			throw new IOBaseException(e.getMessage(), e);
		}
	}

	/**
	 * 
	 * @param in
	 * @param encoding
	 * @return
	 * @throws IOBaseException
	 * @todo <pre>
	 * Get the contents of an InputStream as a list of Strings, one entry per line, using the specified character encoding.
	 * </pre>
	 */
	public static List readLines(InputStream in, String encoding) throws IOBaseException {
		// Same as readLines(InputStream), but decodes with the named encoding.
		if (NullTK.isNull(in) || NullTK.isNull(encoding))
			throw new IORuntimeException(new NullPointerException());
		try {
			return IOUtils.readLines(in, encoding);
		} catch (IOException e) {
			throw new IOBaseException(e.getMessage(), e);
		}
	}

	/**
	 * 
	 * @param reader
	 * @return
	 * @throws IOBaseException
	 * @todo <pre>
	 * Get the contents of a Reader as a list of Strings, one entry per line.
	 * </pre>
	 */
	public static List readLines(Reader reader) throws IOBaseException {
		// One String per line, without terminators.
		checkNull(reader);
		try {
			return IOUtils.readLines(reader);
		} catch (IOException e) {
			throw new IOBaseException(e.getMessage(), e);
		}
	}

	/**
	 * 
	 * @param input
	 * @return
	 * @throws IOBaseException
	 * @todo <pre>
	 * Get the contents of an InputStream as a byte[]. 
	 * </pre>
	 */
	public static byte[] toByteArray(InputStream input) throws IOBaseException {
		// Reads the whole stream into memory and leaves it at end of stream.
		checkNull(input);
		try {
			return IOUtils.toByteArray(input);
		} catch (IOException e) {
			throw new IOBaseException(e.getMessage(), e);
		}
	}

	/**
	 * 
	 * @param output
	 * @return
	 * @throws IOBaseException
	 * @todo <pre>
	 * Get the contents of a Reader as a byte[]. 
	 * </pre>
	 */
	public static byte[] toByteArray(Reader output) throws IOBaseException {
		// Despite its name, the parameter is the source. Its characters are encoded with the
		// platform default charset.
		checkNull(output);
		try {
			return IOUtils.toByteArray(output);
		} catch (IOException e) {
			throw new IOBaseException(e.getMessage(), e);
		}
	}

	/**
	 * 
	 * @param input
	 * @param encoding
	 * @return
	 * @throws IOBaseException
	 * @todo <pre>
	 * Get the contents of a Reader as a byte[] using the specified character encoding.
	 * </pre>
	 */
	public static byte[] toByteArray(Reader input, String encoding) throws IOBaseException {
		// The byte count depends on encoding: "é" gives 1 byte in "ISO-8859-1" and 2 in "UTF-8".
		if (NullTK.isNull(input) || NullTK.isNull(encoding))
			throw new IORuntimeException(new NullPointerException());
		try {
			return IOUtils.toByteArray(input, encoding);
		} catch (IOException e) {
			throw new IOBaseException(e.getMessage(), e);
		}
	}

	/**
	 * 
	 * @param is
	 * @return
	 * @throws IOBaseException
	 * @todo <pre>
	 * Get the contents of an InputStream as a character array using the default character encoding of the platform.
	 * </pre>
	 */
	public static char[] toCharArray(InputStream is) throws IOBaseException {
		// Decodes with the platform default charset and holds the whole content in memory.
		checkNull(is);
		try {
			return IOUtils.toCharArray(is);
		} catch (IOException e) {
			throw new IOBaseException(e.getMessage(), e);
		}
	}

	/**
	 * 
	 * @param is
	 * @param encoding
	 * @return
	 * @throws IOBaseException
	 * @todo <pre>
	 * Get the contents of an InputStream as a character array using the specified character encoding.
	 * </pre>
	 */
	public static char[] toCharArray(InputStream is, String encoding) throws IOBaseException {
		// Same as toCharArray(InputStream), but decodes with the named encoding.
		if (NullTK.isNull(is) || NullTK.isNull(encoding))
			throw new IORuntimeException(new NullPointerException());
		try {
			return IOUtils.toCharArray(is, encoding);
		} catch (IOException e) {
			throw new IOBaseException(e.getMessage(), e);
		}
	}

	/**
	 * 
	 * @param input
	 * @return
	 * @throws IOBaseException
	 * @todo <pre>
	 * Get the contents of a Reader as a character array. 
	 * </pre>
	 */
	public static char[] toCharArray(Reader input) throws IOBaseException {
		// Holds the whole Reader content in memory.
		checkNull(input);
		try {
			return IOUtils.toCharArray(input);
		} catch (IOException e) {
			throw new IOBaseException(e.getMessage(), e);
		}
	}

	/**
	 * 
	 * @param input
	 * @return
	 * @todo <pre>
	 * Convert the specified String into an InputStream using the default character encoding of the platform. 
	 * </pre>
	 */
	public static InputStream toInputStream(String input) {
		// This is the only overload here that declares no checked exception. Encoding uses the
		// platform default charset.
		checkNull(input);
		return IOUtils.toInputStream(input);
	}

	/**
	 * 
	 * @param input
	 * @param encoding
	 * @return
	 * @throws IOBaseException
	 * @todo <pre>
	 * Convert the specified String into an InputStream, encoding it with the specified encoding.
	 * </pre>
	 */
	public static InputStream toInputStream(String input, String encoding) throws IOBaseException {
		// The resulting stream's bytes depend on encoding; "é" becomes 2 bytes under "UTF-8".
		if (NullTK.isNull(input) || NullTK.isNull(encoding))
			throw new IORuntimeException(new NullPointerException());
		try {
			return IOUtils.toInputStream(input, encoding);
		} catch (IOException e) {
			throw new IOBaseException(e.getMessage(), e);
		}
	}

	/**
	 * 
	 * @param is
	 * @return
	 * @throws IOBaseException
	 * @todo <pre>
	 * Get the contents of an InputStream as a String using the default character encoding of the platform. 
	 * </pre>
	 */
	public static String toString(InputStream is) throws IOBaseException {
		// Reads the whole stream into one String using the platform default charset.
		if (NullTK.isNull(is))
			throw new IORuntimeException(new NullPointerException());
		try {
			return IOUtils.toString(is);
		} catch (IOException e) {
			throw new IOBaseException(e.getMessage(), e);
		}
	}

	/**
	 * 
	 * @param is
	 * @param encoding
	 * @return
	 * @throws IOBaseException
	 * @todo <pre>
	 * Get the contents of an InputStream as a String using the specified character encoding.
	 * </pre>
	 */
	public static String toString(InputStream is, String encoding) throws IOBaseException {
		// Same as toString(InputStream), but decodes with the named encoding.
		if (NullTK.isNull(is) || NullTK.isNull(encoding))
			throw new IORuntimeException(new NullPointerException());
		try {
			return IOUtils.toString(is, encoding);
		} catch (IOException e) {
			throw new IOBaseException(e.getMessage(), e);
		}
	}

	/**
	 * 
	 * @param input
	 * @return
	 * @throws IOBaseException
	 * @todo <pre>
	 * Get the contents of a Reader as a String. 
	 * </pre>
	 */
	public static String toString(Reader input) throws IOBaseException {
		// Reads the whole Reader into one String.
		if (NullTK.isNull(input))
			throw new IORuntimeException(new NullPointerException());
		try {
			return IOUtils.toString(input);
		} catch (IOException e) {
			throw new IOBaseException(e.getMessage(), e);
		}
	}

	/**
	 * 
	 * @param data
	 * @param output
	 * @throws IOBaseException
	 * @todo <pre>
	 * Writes bytes to an OutputStream.
	 * </pre>
	 */
	public static void write(byte[] data, OutputStream output) throws IOBaseException {
		// Writes the whole array. The stream is neither flushed nor closed here.
		if (NullTK.isNull(data) || NullTK.isNull(output))
			throw new IORuntimeException(new NullPointerException());
		try {
			IOUtils.write(data, output);
		} catch (IOException e) {
			throw new IOBaseException(e.getMessage(), e);
		}
	}

	/**
	 * 
	 * @param data
	 * @param output
	 * @throws IOBaseException
	 * @todo <pre>
	 * Writes bytes to a Writer.
	 * This method uses the platform's default encoding. 
	 * </pre>
	 */
	public static void write(byte[] data, Writer output) throws IOBaseException {
		// Bytes are decoded with the platform default charset before they reach the Writer.
		if (NullTK.isNull(data) || NullTK.isNull(output))
			throw new IORuntimeException(new NullPointerException());
		try {
			IOUtils.write(data, output);
		} catch (IOException e) {
			throw new IOBaseException(e.getMessage(), e);
		}
	}

	/**
	 * 
	 * @param data
	 * @param output
	 * @param encoding
	 * @throws IOBaseException
	 * @todo <pre>
	 * Writes bytes to a Writer using the specified character encoding.
	 * </pre>
	 */
	public static void write(byte[] data, Writer output, String encoding) throws IOBaseException {
		// Bytes are decoded with the named encoding before they reach the Writer.
		if (NullTK.isNull(data) || NullTK.isNull(output) || NullTK.isNull(encoding))
			throw new IORuntimeException(new NullPointerException());
		try {
			IOUtils.write(data, output, encoding);
		} catch (IOException e) {
			throw new IOBaseException(e.getMessage(), e);
		}
	}

	/**
	 * 
	 * @param data
	 * @param output
	 * @throws IOBaseException
	 * @todo <pre>
	 * Writes chars from a char[] to an OutputStream.
	 * This method uses the platform's default encoding. 
	 * </pre>
	 */
	public static void write(char[] data, OutputStream output) throws IOBaseException {
		// Characters are encoded with the platform default charset.
		if (NullTK.isNull(data) || NullTK.isNull(output))
			throw new IORuntimeException(new NullPointerException());
		try {
			IOUtils.write(data, output);
		} catch (IOException e) {
			throw new IOBaseException(e.getMessage(), e);
		}
	}

	/**
	 * 
	 * @param data
	 * @param output
	 * @param encoding
	 * @throws IOBaseException
	 * @todo <pre>
	 * Writes chars from a char[] to an OutputStream using the specified character encoding.
	 * </pre>
	 */
	public static void write(char[] data, OutputStream output, String encoding) throws IOBaseException {
		// Characters are encoded with the named encoding.
		if (NullTK.isNull(data) || NullTK.isNull(output) || NullTK.isNull(encoding))
			throw new IORuntimeException(new NullPointerException());
		try {
			IOUtils.write(data, output, encoding);
		} catch (IOException e) {
			throw new IOBaseException(e.getMessage(), e);
		}
	}

	/**
	 * 
	 * @param data
	 * @param output
	 * @throws IOBaseException
	 * @todo <pre>
	 * Writes chars from a char[] to a Writer.
	 * </pre>
	 */
	public static void write(char[] data, Writer output) throws IOBaseException {
		// Characters go straight to the Writer without conversion.
		if (NullTK.isNull(data) || NullTK.isNull(output))
			throw new IORuntimeException(new NullPointerException());
		try {
			IOUtils.write(data, output);
		} catch (IOException e) {
			throw new IOBaseException(e.getMessage(), e);
		}
	}

	/**
	 * 
	 * @param data
	 * @param output
	 * @throws IOBaseException
	 * @todo <pre>
	 * Writes chars from a StringBuffer to an OutputStream.
	 * This method uses the platform's default encoding. 
	 * </pre>
	 */
	public static void write(StringBuffer data, OutputStream output) throws IOBaseException {
		// Only the buffer reference is null-checked. Its content is encoded with the platform
		// default charset.
		if (NullTK.isNull(data) || NullTK.isNull(output))
			throw new IORuntimeException(new NullPointerException());
		try {
			IOUtils.write(data, output);
		} catch (IOException e) {
			throw new IOBaseException(e.getMessage(), e);
		}
	}

	/**
	 * 
	 * @param data
	 * @param output
	 * @param encoding
	 * @throws IOBaseException
	 * @todo <pre>
	 * Writes chars from a StringBuffer to an OutputStream using the specified character encoding.
	 * </pre>
	 */
	public static void write(StringBuffer data, OutputStream output, String encoding) throws IOBaseException {
		// Content is encoded with the named encoding.
		if (NullTK.isNull(data) || NullTK.isNull(output) || NullTK.isNull(encoding))
			throw new IORuntimeException(new NullPointerException());
		try {
			IOUtils.write(data, output, encoding);
		} catch (IOException e) {
			throw new IOBaseException(e.getMessage(), e);
		}
	}

	/**
	 * 
	 * @param data
	 * @param output
	 * @throws IOBaseException
	 * @todo <pre>
	 * Writes chars from a StringBuffer to a Writer.
	 * </pre>
	 */
	public static void write(StringBuffer data, Writer output) throws IOBaseException {
		// Content goes straight to the Writer.
		if (NullTK.isNull(data) || NullTK.isNull(output))
			throw new IORuntimeException(new NullPointerException());
		try {
			IOUtils.write(data, output);
		} catch (IOException e) {
			throw new IOBaseException(e.getMessage(), e);
		}
	}

	/**
	 * 
	 * @param lines
	 * @param lineEnding
	 * @param output
	 * @throws IOBaseException
	 * @todo <pre>
	 * Writes the toString() value of each item in a collection to an OutputStream line by line, using the default character encoding of the platform and the specified line ending.
	 * </pre>
	 */
	public static void writeLines(Collection lines, String lineEnding, OutputStream output) throws IOBaseException {
		// lineEnding is not null-checked; IOUtils uses the platform line separator when it is
		// null. A line ending follows every item, so three items produce three terminators,
		// including one after the last.
		if (NullTK.isNull(lines) || NullTK.isNull(output))
			throw new IORuntimeException(new NullPointerException());
		try {
			IOUtils.writeLines(lines, lineEnding, output);
		} catch (IOException e) {
			throw new IOBaseException(e.getMessage(), e);
		}
	}

	/**
	 * 
	 * @param lines
	 * @param lineEnding
	 * @param output
	 * @param encoding
	 * @throws IOBaseException
	 * @todo <pre>
	 * Writes the toString() value of each item in a collection to an OutputStream line by line, using the specified character encoding and the specified line ending.
	 * </pre>
	 */
	public static void writeLines(Collection lines, String lineEnding, OutputStream output, String encoding)
			throws IOBaseException {
		// lineEnding follows the same rule as the two-argument-stream overload; encoding must be
		// non-null.
		if (NullTK.isNull(lines) || NullTK.isNull(output) || NullTK.isNull(encoding))
			throw new IORuntimeException(new NullPointerException());
		try {
			IOUtils.writeLines(lines, lineEnding, output, encoding);
		} catch (IOException e) {
			throw new IOBaseException(e.getMessage(), e);
		}
	}

	/**
	 * 
	 * @param lines
	 * @param lineEnding
	 * @param output
	 * @throws IOBaseException
	 * @todo <pre>
	 * Writes the toString() value of each item in a collection to an Writer line by line, using the specified line ending.
	 * </pre>
	 */
	public static void writeLines(Collection lines, String lineEnding, Writer output) throws IOBaseException {
		// lineEnding follows the same rule; no encoding is involved.
		if (NullTK.isNull(lines) || NullTK.isNull(output))
			throw new IORuntimeException(new NullPointerException());
		try {
			IOUtils.writeLines(lines, lineEnding, output);
		} catch (IOException e) {
			throw new IOBaseException(e.getMessage(), e);
		}
	}

}
