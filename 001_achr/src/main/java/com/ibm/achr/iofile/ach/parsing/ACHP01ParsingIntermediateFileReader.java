/*
 * Reads the intermediate file one line at a time, wraps each line in an ACHP01ParsingRecord and
 * counts how many lines have been returned. Callers loop on next() until it returns null, then
 * call close().
 */
package com.ibm.achr.iofile.ach.parsing;

import com.ibm.achr.iofile.tk.FileIoTK;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class ACHP01ParsingIntermediateFileReader {

    /* *****************************************************
     * PROPERTIES
     * ***************************************************** */
    private BufferedReader _reader = null;

    /**
     * 目前讀到的 line no(由 1 開始)<br>
     * - next() 前由 0 開始<br>
     * - next() 後為 1<br>
     */
    private int _lineNo = 0;

    /* *****************************************************
     * CONSTRUCTORS
     * ***************************************************** */
    public ACHP01ParsingIntermediateFileReader(ACHP01ParsingIntermediateFile file) throws FileNotFoundException {
        super();
        // FileReader decodes with the platform default charset, and the record re-encodes each
        // line with getBytes(), which uses the same charset.
        _reader = new BufferedReader(new FileReader(file));
    }

    /* *****************************************************
     * DESCRIPTION:
     * - 取得下個 line
     * ***************************************************** */
    public ACHP01ParsingRecord next() throws IOException{
        String line = _reader.readLine();
        // At end of file null is returned and the counter is not advanced, so it stays at the last
        // line read, or 0 for an empty file.
        if(line== null)
            return null;
        _lineNo++;
        return new ACHP01ParsingRecord(line);
    }

    /* *****************************************************
     * DESCRIPTION:
     * - close
     * ***************************************************** */
    public void close(){
        FileIoTK.closeReader(_reader);
    }
}
