package com.ibm.achr.common.io;

import com.ibm.achr.common.primitive.NullTK;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.FileSystemUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

/**
 * Static wrappers over commons-io FileUtils. A null argument raises the unchecked
 * IORuntimeException. Any failure inside FileUtils, runtime ones included, is rethrown as the
 * checked IOBaseException with the same message and cause.
 */
public class FileTK {

	private FileTK() {
		// do not instantiate
	}

	/**
	 * The IORuntimeException is built on every call, even when the value is present, so each check
	 * creates an exception object.
	 */
	private static void checkNull(final Object aValue) {
		NullTK.checkNull(aValue, new IORuntimeException(new NullPointerException()));
	}

	public static final String LINE_SEPARATOR_UNIX = "\n";
	public static final String LINE_SEPARATOR_WINDOWS = "\r\n";
	public static final String LINE_SEPARATOR;

	static {
		// Printing an empty line gives the platform separator, for example "\n" on Unix or "\r\n"
		// on Windows. The 4 is only the starting buffer size.
		StringWriter buf = new StringWriter(4);
		PrintWriter out = new PrintWriter(buf);
		out.println();
		LINE_SEPARATOR = buf.toString();
	}

	public static void cleanDirectory(final File directory) throws IOBaseException {

		checkNull(directory);

		try {
			FileUtils.cleanDirectory(directory);
		} catch (Exception ex) {
			throw new IOBaseException(ex.getMessage(), ex);
		}

	}

	public static boolean contentEquals(final File file1, final File file2) throws IOBaseException {

		if ((NullTK.isNull(file1)) || (NullTK.isNull(file2))) {
			throw new IORuntimeException(new NullPointerException());
		}

		try {
			return FileUtils.contentEquals(file1, file2);
		} catch (Exception ex) {
			throw new IOBaseException(ex.getMessage(), ex);
		}
	}

	public static void copyDirectory(final File source, final File destination) throws IOBaseException {

		if ((NullTK.isNull(source)) || (NullTK.isNull(destination))) {
			throw new IORuntimeException(new NullPointerException());
		}

		try {
			FileUtils.copyDirectory(source, destination);
		} catch (Exception ex) {
			throw new IOBaseException(ex.getMessage(), ex);
		}

	}

	public static void copyDirectory(final File source, final File destination, final boolean preserveDates) throws IOBaseException {

		if ((NullTK.isNull(source)) || (NullTK.isNull(destination))) {
			throw new IORuntimeException(new NullPointerException());
		}

		try {
			FileUtils.copyDirectory(source, destination, preserveDates);
		} catch (Exception ex) {
			throw new IOBaseException(ex.getMessage(), ex);
		}
	}

	public static void copyFile(final File source, final File destination) throws IOBaseException {

		if ((NullTK.isNull(source)) || (NullTK.isNull(destination))) {
			throw new IORuntimeException(new NullPointerException());
		}

		try {
			FileUtils.copyFile(source, destination);
		} catch (Exception ex) {
			throw new IOBaseException(ex.getMessage(), ex);
		}
	}

	public static void copyFile(final File source, final File destination, final boolean preserveDates) throws IOBaseException {

		if ((NullTK.isNull(source)) || (NullTK.isNull(destination))) {
			throw new IORuntimeException(new NullPointerException());
		}

		try {
			FileUtils.copyFile(source, destination, preserveDates);
		} catch (Exception ex) {
			throw new IOBaseException(ex.getMessage(), ex);
		}
	}

	public static void copyFileToDirectory(final File source, final File destinationDirectory) throws IOBaseException {

		if ((NullTK.isNull(source)) || (NullTK.isNull(destinationDirectory))) {
			throw new IORuntimeException(new NullPointerException());
		}

		try {
			FileUtils.copyFileToDirectory(source, destinationDirectory);
		} catch (Exception ex) {
			throw new IOBaseException(ex.getMessage(), ex);
		}
	}

	public static void copyURLToFile(final URL source, final File destination) throws IOBaseException {

		if ((NullTK.isNull(source)) || (NullTK.isNull(destination))) {
			throw new IORuntimeException(new NullPointerException());
		}

		try {
			FileUtils.copyURLToFile(source, destination);
		} catch (Exception ex) {
			throw new IOBaseException(ex.getMessage(), ex);
		}
	}

	public static void deleteDirectory(final File directory) throws IOBaseException {

		checkNull(directory);

		try {
			FileUtils.deleteDirectory(directory);
		} catch (Exception ex) {
			throw new IOBaseException(ex.getMessage(), ex);
		}
	}

	/**
	 * A null file raises IORuntimeException. A missing file is already gone and is skipped; every
	 * other FileUtils failure is rethrown as IOBaseException, so the caller can tell whether the
	 * file is gone.
	 */
	public static void forceDelete(final File file) throws IOBaseException {

		checkNull(file);

		try {
			if (file.exists()) {
				FileUtils.forceDelete(file);
			}
		} catch (Exception ex) {
			throw new IOBaseException(ex.getMessage(), ex);
		}
	}

	public static void forceDelete(final String aFileName) throws IOBaseException {
		// A null name fails in the File constructor with a plain NullPointerException before
		// checkNull is reached.
		forceDelete(new File(aFileName));
	}

	public static void forceDeleteOnExit(final File file) throws IOBaseException {

		checkNull(file);

		try {
			FileUtils.forceDeleteOnExit(file);
		} catch (Exception ex) {
			throw new IOBaseException(ex.getMessage(), ex);
		}
	}

	public static void forceMakeDirectory(final File directory) throws IOBaseException {

		checkNull(directory);

		try {
			FileUtils.forceMkdir(directory);
		} catch (Exception ex) {
			throw new IOBaseException(ex.getMessage(), ex);
		}

	}

	public static boolean isFileNewerThan(final File file, final Date reference) throws IOBaseException {

		if ((NullTK.isNull(file)) || (NullTK.isNull(reference))) {
			throw new IORuntimeException(new NullPointerException());
		}

		try {
			return FileUtils.isFileNewer(file, reference);
		} catch (Exception ex) {
			throw new IOBaseException(ex.getMessage(), ex);
		}
	}

	public static boolean isFileNewerThan(final File file, final File reference) throws IOBaseException {

		if ((NullTK.isNull(file)) || (NullTK.isNull(reference))) {
			throw new IORuntimeException(new NullPointerException());
		}

		try {
			return FileUtils.isFileNewer(file, reference);
		} catch (Exception ex) {
			throw new IOBaseException(ex.getMessage(), ex);
		}

	}

	public static boolean isFileNewerThan(final File file, final long timeMillis) throws IOBaseException {

		checkNull(file);

		try {
			return FileUtils.isFileNewer(file, timeMillis);
		} catch (Exception ex) {
			throw new IOBaseException(ex.getMessage(), ex);
		}

	}

	/**
	 * Only the directory is checked. A null extensions array is passed through, and FileUtils
	 * treats it as matching all files.
	 */
	public static Collection listFiles(final File directory, final String[] extensions, final boolean recursive) throws IOBaseException {

		if (NullTK.isNull(directory)) {
			throw new IORuntimeException(new NullPointerException());
		}

		try {
			return FileUtils.listFiles(directory, extensions, recursive);
		} catch (Exception ex) {
			throw new IOBaseException(ex.getMessage(), ex);
		}
	}

	public static byte[] readFileToByteArray(final File file) throws IOBaseException {

		checkNull(file);

		try {
			return FileUtils.readFileToByteArray(file);
		} catch (Exception ex) {
			throw new IOBaseException(ex.getMessage(), ex);
		}
	}

	public static String readFileToString(final File file, final String encoding) throws IOBaseException {

		checkNull(file);

		try {
			return FileUtils.readFileToString(file, encoding);
		} catch (Exception ex) {
			throw new IOBaseException(ex.getMessage(), ex);
		}
	}

	public static List readLines(final File file, final String encoding) throws IOBaseException {

		checkNull(file);

		try {
			return FileUtils.readLines(file, encoding);
		} catch (Exception ex) {
			throw new IOBaseException(ex.getMessage(), ex);
		}
	}

	/**
	 * Unlike most wrappers here, a failure comes back unchecked as IORuntimeException, so nothing
	 * is declared.
	 */
	public static long sizeOfDirectory(final File directory) {

		checkNull(directory);

		try {
			return FileUtils.sizeOfDirectory(directory);
		} catch (Exception ex) {
			throw new IORuntimeException(ex.getMessage(), ex);
		}
	}

	/**
	 * Failures are unchecked here, as in sizeOfDirectory.
	 */
	public static File toFile(final URL url) {

		checkNull(url);

		try {
			return FileUtils.toFile(url);
		} catch (Exception ex) {
			throw new IORuntimeException(ex.getMessage(), ex);
		}
	}

	/**
	 * Only the array itself is null-checked; its elements go to FileUtils as they are.
	 */
	public static File[] toFiles(final URL[] urls) throws IOBaseException {

		checkNull(urls);

		try {
			return FileUtils.toFiles(urls);
		} catch (Exception ex) {
			throw new IOBaseException(ex.getMessage(), ex);
		}

	}

	public static URL[] toURLs(final File[] files) throws IOBaseException {

		checkNull(files);

		try {
			return FileUtils.toURLs(files);
		} catch (Exception ex) {
			throw new IOBaseException(ex.getMessage(), ex);
		}

	}

	public static void writeByteArrayToFile(final File file, final byte[] data) throws IOBaseException {

		if ((NullTK.isNull(file)) || (NullTK.isNull(data))) {
			throw new IORuntimeException(new NullPointerException());
		}

		try {
			FileUtils.writeByteArrayToFile(file, data);
		} catch (Exception ex) {
			throw new IOBaseException(ex.getMessage(), ex);
		}
	}

	/**
	 * The encoding is not checked and is passed to FileUtils as given.
	 */
	public static void writeStringToFile(final File file, final String data, final String encoding) throws IOBaseException {

		if ((NullTK.isNull(file)) || (NullTK.isNull(data))) {
			throw new IORuntimeException(new NullPointerException());
		}

		try {
			FileUtils.writeStringToFile(file, data, encoding);
		} catch (Exception ex) {
			throw new IOBaseException(ex.getMessage(), ex);
		}
	}

	public static void writeLines(final File file, final Collection lines, final String encoding) throws IOBaseException {

		if ((NullTK.isNull(file)) || (NullTK.isNull(lines))) {
			throw new IORuntimeException(new NullPointerException());
		}

		try {
			// FileUtils takes the encoding before the lines, the reverse of this method's
			// parameter order.
			FileUtils.writeLines(file, encoding, lines);
		} catch (Exception ex) {
			throw new IOBaseException(ex.getMessage(), ex);
		}
	}


	public static void writeLines(final File file, final Collection lines, final String encoding, final String lineEnding) throws IOBaseException {

		if ((NullTK.isNull(file)) || (NullTK.isNull(lines))) {
			throw new IORuntimeException(new NullPointerException());
		}

		try {
			FileUtils.writeLines(file, encoding, lines, lineEnding);
		} catch (Exception ex) {
			throw new IOBaseException(ex.getMessage(), ex);
		}
	}


	/**
	 * writes a String to a file, creating the file if it does not exist.
	 *
	 * Exception caught of which differs slightly from "writeStringToFile(File file, String data, String encoding)"
	 *
	 * @param file
	 *            the file to write
	 * @param data
	 *            The content to write to the file
	 *
	 * @param append
	 *            boolean to denote wether to append the existing file
	 *
	 * @throws IOException
	 */

	public static final void writeStringToFile(File file, String data, boolean append) throws IOException {
		// The stream is declared outside the try so the finally block can close it. closeQuietly
		// accepts the null left here when opening fails.
		FileOutputStream out = null;
		try {
			out = openOutputStream(file, append);
			// A null encoding writes with the platform default charset.
			IOUtils.write(data, out, null);
		} finally {
			IOUtils.closeQuietly(out);
		}
	}

	/**
	 * writes a Collection of String to a file, creating the file if it does not exist.
	 *
	 * Exception caught of which differs slightly from "writeLines(File file, Collection lines, String encoding)"
	 *
	 * @param file
	 *            the file to write
	 * @param collection
	 *            The String collection to write to the file
	 * @param lineEnding
	 *            the separator written after each line
	 *
	 * @param append
	 *            boolean to denote wether to append the existing file
	 *
	 * @throws IOException
	 */

	public static void writeLines(File file, Collection collection, String lineEnding, boolean append) throws IOException {
		FileOutputStream out = null;
		try {
			out = openOutputStream(file, append);
			IOUtils.writeLines(collection, lineEnding, out);
		} finally {
			IOUtils.closeQuietly(out);
		}
	}

	/**
	 * The line must not be null here, because toString is called on it before the null check in
	 * the four-argument overload.
	 */
	public static void writeLine(File file, String line, boolean append) throws IOException {
		try{
			writeLine(file, line.toString(), null, append);
		} catch (Throwable t){
			// Rethrowing a caught Throwable compiles under the IOException clause because the
			// compiler narrows it to what the try body can throw.
			throw t;
		}
	};

	/**
	 * writes a line followed by the line ending, or the platform line separator
	 * when none is given. Nothing is written when the line is null.
	 */
	public static void writeLine(File file, String line, String lineEnding, boolean append) throws IOException {

		FileOutputStream out = null;
		try {
			// The file is opened before the null check, so a null line with append false still
			// leaves an empty file.
			out = openOutputStream(file, append);

			if(line != null){
				IOUtils.write(line.toString(), out);
				if(lineEnding == null){
					lineEnding = LINE_SEPARATOR;
				}
				IOUtils.write(lineEnding, out);
			}

		} finally {
			IOUtils.closeQuietly(out);
		}

	}




	/**
	 * Opens a {@link FileOutputStream} for the specified file, checking and
	 * creating the parent directory if it does not exist.
	 * <p>
	 * At the end of the method either the stream will be successfully opened,
	 * or an exception will have been thrown.
	 * <p>
	 * The parent directory will be created if it does not exist. The file will
	 * be created if it does not exist. An exception is thrown if the file object
	 * is a directory. An exception is thrown if the file cannot be written to.
	 *
	 * @param file
	 *            the file to open for output, must not be <code>null</code>
	 * @param append
	 *            if <code>true</code>, then bytes will be added to the
	 *            end of the file rather than overwriting
	 * @return a new {@link FileOutputStream} for the specified file
	 * @throws IOException
	 *             if the file object is a directory
	 * @throws IOException
	 *             if the file cannot be written to
	 * @throws IOException
	 *             if a parent directory needs creating but that fails
	 */
	public static FileOutputStream openOutputStream(File file, boolean append) throws IOException {
		// There is no null check: a null file fails here with a NullPointerException. A file that
		// already exists never triggers parent creation.
		if (file.exists()) {
			if (file.isDirectory()) {
				throw new IOException("File '" + file + "' exists but is a directory");
			}
			if (file.canWrite() == false) {
				throw new IOException("File '" + file + "' cannot be written to");
			}
		} else {
			// A bare file name has no parent, so nothing is created and the file opens relative to
			// the working directory.
			File parent = file.getParentFile();
			if (parent != null && parent.exists() == false) {
				if (parent.mkdirs() == false) {
					throw new IOException("File '" + file + "' could not be created");
				}
			}
		}
		// With append false, an existing file is truncated when it is opened.
		return new FileOutputStream(file, append);
	}





	public static long freeSpaceKb(String path) throws IOException{
		// The result is in kilobytes, and the path is handed straight to FileSystemUtils.
		return FileSystemUtils.freeSpaceKb(path);
	}


	/**
	 * Returns true only for an existing regular file. A directory raises IOException. Something
	 * that exists but is neither a file nor a directory gives false.
	 */
	public static final boolean exist(String aFileName) throws IOException{

		boolean exists = false;

		try {
			// A null name throws NullPointerException here, and the generic catch turns it into an
			// IOException carrying only that exception's message.
			File file = new File(aFileName);

			if (file.exists()) {
				if (file.isDirectory()) {
					throw new IOException("File '" + file + "' exists but is a directory");
				}

				if (file.isFile()) {
					exists = true;
				}
			}

		} catch (FileNotFoundException ex) {
			// treated as not existing
		} catch (Exception ex) {
			// This also catches the directory IOException thrown above and throws a new one with
			// the same message but without the cause.
			throw new IOException(ex.getMessage());
		}

		return exists;

	}


	/**
	 * Same rules as the String overload; a null file likewise ends as an IOException.
	 */
	public static final boolean exist(File file) throws IOException{

		boolean exists = false;

		try {

			if (file.exists()) {
				if (file.isDirectory()) {
					throw new IOException("File '" + file + "' exists but is a directory");
				}

				if (file.isFile()) {
					exists = true;
				}
			}
		} catch (FileNotFoundException ex) {
			// treated as not existing
		} catch (Exception ex) {
			throw new IOException(ex.getMessage());
		}

		return exists;

	}


}
