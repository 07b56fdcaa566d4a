package com.ibm.achr.iofile.dda.parsing;

import java.io.File;

/**
 * <pre>
 * 支票掛失&止付(ACHP02.txt)匯入中繼檔;
 * </pre>
 */
public class ACHP02ParsingIntermediateFile extends File {
    /** 處理狀態: 重複， PROC_STATE_MARK = '*' */
    public static final String PROC_STATE_MARK_SameFileDuplicate = "*";
    /** 處理狀態: 資料有誤，無法修改， PROC_STATE_MARK = '#' */
    public static final String PROC_STATE_MARK_DataCannotUpdate = "#";
    /** 處理狀態: 系統異常， PROC_STATE_MARK = 'X' */
    public static final String PROC_STATE_MARK_SysError = "X";

    /** SEPARATOR. */
    public static final char SEPARATOR = '|';

    /**
     * constructor.
     * @param fileName 匯出/入完整檔名
     */
    public ACHP02ParsingIntermediateFile(final String fileName) {
        // Only the path is stored here; nothing checks that the file exists until the reader opens
        // it with a FileReader.
        super(fileName);
    }

}
