/*
 * Names the intermediate file that the parsing reader opens line by line, and defines the pipe
 * character used as its field separator.
 */
package com.ibm.achr.iofile.ach.parsing;

import java.io.File;

public class ACHP01ParsingIntermediateFile extends File {

    /*
     * 處理檔管線符號
     */
    public static final char SEPARATOR='|';

    /* *****************************************************
     * CONSTRUCTORS
     * ***************************************************** */
    public ACHP01ParsingIntermediateFile(String filename){
        super(filename);
    }
}
