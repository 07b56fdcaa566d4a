/*
 * Reads the intermediate file one line at a time through a FileReader, which uses the platform
 * default charset, and wraps each line in an ACHP02ParsingRecord while counting the lines
 * returned. Callers loop on next() until it returns null, then call close().
 */
package com.ibm.achr.iofile.dda.parsing;

import com.ibm.achr.iofile.tk.FileIoTK;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

/**
 * <pre>
 * 支票掛失&止付(ACHP02.txt)匯入中繼檔;(解析支票掛失&止付(ACHP02.txt)匯入中繼檔)
 * </pre>
 */
public class ACHP02ParsingIntermediateFileReader {

    /** Buffered Reader. */
    private BufferedReader _reader = null;

    /** line number. */
    private int _lineNo = 0;

    // ---------------------------------------------------------------
    /**
     * constructor.
     * @param dtf target file
     * @throws FileNotFoundException IOException
     */
    public ACHP02ParsingIntermediateFileReader(final ACHP02ParsingIntermediateFile dtf) throws FileNotFoundException {
        // The file is opened here, so a missing file fails at construction with
        // FileNotFoundException rather than on the first next() call.
        this._reader = new BufferedReader(new FileReader(dtf));
    }

    /**
     * next record.
     * @return record
     * @throws IOException
     */
    public ACHP02ParsingRecord next() throws IOException {
        String line = this._reader.readLine();
        if (line == null) {
            // Null marks end of file and is the caller's stop signal; the line counter is not
            // advanced for it.
            return null;
        }
        // Counts only lines actually returned as records, so after the first record it is 1.
        this._lineNo++;
        //---------------------------------------
        return new ACHP02ParsingRecord(line);
    }

    /**
     * close.
     */
    public void close() {
        // Release goes through FileIoTK; call it once reading stops, including after next() throws
        // IOException.
        FileIoTK.closeReader(this._reader);
    }

}
