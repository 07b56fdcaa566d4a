/*
 * Holds a file path for the intermediate parse file, plus the one-character processing-state marks
 * and the '|' separator character as constants; the constructor only passes the path on to File.
 */
package com.ibm.achr.iofile.ddaf.parsing;

import java.io.File;

public class ACHP04ParsingIntermediateFile extends File {
    private static final long serialVersionUID = 1L;
    
    /*
     * 同檔重複資料，以"*"註記
     */
    public static final String PROC_STATE_MARK_SameFileDuplicate = "*";
    
    /*
     * 無法與原DBMS 資料覆蓋，以"#"註記
     */
    public static final String PROC_STATE_MARK_DataCannotUpdate = "#";
    
    /*
     * 系統異常，以"X"註記
     */
    public static final String PROC_STATE_MARK_SysError = "X";
    
    /*
     * separator
     */
    public static final char SEPARATOR = '|';

    public ACHP04ParsingIntermediateFile(String pathname) {
        super(pathname);
    }

}
