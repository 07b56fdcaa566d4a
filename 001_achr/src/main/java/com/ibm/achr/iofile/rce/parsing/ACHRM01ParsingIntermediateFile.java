/*
 * A File subtype for the RM01 parsed-result file, carrying a '|' SEPARATOR constant.
 */
package com.ibm.achr.iofile.rce.parsing;

import java.io.File;

/**
 * RM01 上傳 解析後結果檔
 */
public class ACHRM01ParsingIntermediateFile extends File {

    public static final char SEPARATOR = '|';

    public ACHRM01ParsingIntermediateFile(String path) {
        super(path);
    }

}
