/*
 * Reads the intermediate file one line at a time, giving each line to the caller as an
 * ACHP04ParsingRecord. The caller constructs the reader, calls next() until it returns null, then
 * calls close() to release the underlying BufferedReader.
 */
package com.ibm.achr.iofile.ddaf.parsing;

import com.ibm.achr.iofile.tk.FileIoTK;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

/**
 * 讀入過去檢核匯入的資料用
 * 
 */
public class ACHP04ParsingIntermediateFileReader {

    private BufferedReader _reader = null;


    /**
     * Count of lines returned so far by next().
     */
    private int _lineNo = 0;

    public ACHP04ParsingIntermediateFileReader(ACHP04ParsingIntermediateFile sourceFile) throws FileNotFoundException {
        _reader = new BufferedReader(new FileReader(sourceFile));
    }

    public ACHP04ParsingRecord next() throws IOException {
        
        String l = _reader.readLine();
        
       
        // A null from readLine marks end of file, so no record is built and the counter stays
        // unchanged.
        if (l == null) {
            return null;
        }

        _lineNo++;
        return new ACHP04ParsingRecord(l);
    }

    public void close() {
        FileIoTK.closeReader(_reader);
    }

}
