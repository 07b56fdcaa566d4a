/*
 * Pairs a parse error code and its description, both fixed at construction, with a note that stays
 * null until setNote replaces it; it is Serializable with serialVersionUID 1.
 */
package com.ibm.achr.iofile.errorcode;

import java.io.Serializable;

public class ParseErrorCode implements Serializable {

	private static final long serialVersionUID = 1L;

	private String errorCode;

	private String errorDesc;

	private String note;


	public ParseErrorCode(String errorCode, String errorDesc) {
		this.errorCode = errorCode;
		this.errorDesc = errorDesc;
	}


	public String getErrorCode() {
		return this.errorCode;
	}


	public String getErrorDesc() {
		return this.errorDesc;
	}


	public String getNote() {
		return this.note;
	}


	public void setNote(String note) {
		this.note = note;
	}

}
