/*
 * Reads an intermediate parsing file one line at a time and wraps each line in an
 * ACHP01ParsingRecord, counting the lines read. next returns null once the input is exhausted, and
 * close hands the reader to FileIoTK.closeReader.
 */
package com.ibm.achr.iofile.ach1.parsing;

import com.ibm.achr.iofile.tk.FileIoTK;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class ACHP01ParsingIntermediateFileReader {
	
	private BufferedReader _reader = null;
	private int _lineNo = 0;

	public ACHP01ParsingIntermediateFileReader(ACHP01ParsingIntermediateFile file) throws FileNotFoundException{
		_reader = new BufferedReader(new FileReader(file));
	}
	
	public ACHP01ParsingRecord next() throws IOException {
		String line = _reader.readLine();
		if (line==null) return null;
		_lineNo++;
		return new ACHP01ParsingRecord(line);
	}

	public void close(){
		FileIoTK.closeReader(_reader);
	}
}
