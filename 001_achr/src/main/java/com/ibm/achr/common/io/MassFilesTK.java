/*
 * Keeps one buffered output stream per path open across calls, so many lines can go to many files
 * without reopening them. writeLine opens a path's stream on first use and reuses it afterwards.
 * closeAllHandles flushes and closes every stream and empties the map, so calls after it open
 * fresh streams.
 */
package com.ibm.achr.common.io;

import com.ibm.achr.common.primitive.NullTK;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.io.IOUtils;

public class MassFilesTK {

	private int bufferSize = 10240;
	/**
	 * Keyed by the path string exactly as given, so two different spellings of the same file get
	 * separate streams.
	 */
	private Map<String, OutputStream> _fileHandleMap = null;

	public MassFilesTK() {
		_fileHandleMap = new HashMap<String, OutputStream>();
	}

	public void writeLine(String path, String line) throws IOException {
		String key = path;
		OutputStream out = _fileHandleMap.get(key);
		if (NullTK.isNull(out)) {
			out = new BufferedOutputStream(FileTK.openOutputStream(new File(path), true), bufferSize);
			_fileHandleMap.put(key, out);
		}
		// The line is encoded as Big5, but the newline goes through the default-encoding overload.
		// Bytes stay buffered until 10240 fill up or closeAllHandles flushes.
		IOUtils.write(line, out, ("Big5"));
		IOUtils.write(("\n"), out);
	}

	/**
	 * Every handle is closed even when one fails; the first flush or close failure is then thrown.
	 * Clearing the map makes the next writeLine open a new stream.
	 */
	public void closeAllHandles() throws IOException {
		IOException failure = null;
		Iterator<OutputStream> iter = _fileHandleMap.values().iterator();
		while (iter.hasNext()) {
			OutputStream out = iter.next();
			if (!NullTK.isNull(out)) {
				try {
					out.flush();
				} catch (Exception e) {
					if (failure == null) {
						// Any other exception is wrapped so the method can still throw only
						// IOException.
						failure = (e instanceof IOException) ? (IOException) e : new IOException(e);
					}
				}
				try {
					out.close();
				} catch (Exception e) {
					if (failure == null) {
						failure = (e instanceof IOException) ? (IOException) e : new IOException(e);
					}
				}
			}
		}
		_fileHandleMap.clear();
		if (failure != null) {
			throw failure;
		}
	}

}
