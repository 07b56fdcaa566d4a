/*
 * A File subtype naming an intermediate parsing file; it declares a pipe character as SEPARATOR.
 */
package com.ibm.achr.iofile.ach1.parsing;

import java.io.File;

public class ACHP01ParsingIntermediateFile extends File {
	
	public static final char SEPARATOR = '|'; //預設是單索分隔
	
	public ACHP01ParsingIntermediateFile(String name) {
		super(name);
	}

}
