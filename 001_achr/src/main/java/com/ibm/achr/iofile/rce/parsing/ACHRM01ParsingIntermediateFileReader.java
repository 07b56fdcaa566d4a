/*
 * Reads an RM01 parsed-result file one line at a time and wraps each line in an
 * ACHRM01ParsingRecord. The constructor opens the file, next is called until it returns null at
 * end of file, and close then releases the reader, logging rather than throwing any close failure.
 */
package com.ibm.achr.iofile.rce.parsing;

import com.ibm.achr.iofile.tk.FileIoTK;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

/**
 * RM01 上傳 轉檔後結果檔
 */
public class ACHRM01ParsingIntermediateFileReader {

    private BufferedReader _reader = null;
    private int _lineNo = 0 ;
    public ACHRM01ParsingIntermediateFileReader(ACHRM01ParsingIntermediateFile src) throws FileNotFoundException {
        _reader = new BufferedReader(new FileReader(src));
    }
    
    public ACHRM01ParsingRecord next() throws IOException {

        String line = _reader.readLine();
        if (line == null) {
            return null;
        }
        _lineNo += 1;
        return new ACHRM01ParsingRecord(line);
    }
    
    public void close() {
        FileIoTK.closeReader(_reader); 
    }
    
}
