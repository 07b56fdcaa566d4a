/*
 * Carries one failed CSV row from CSVFileImporter to an ICSVImportErrorHandler. Setters are
 * package-private so only this package fills it, while handlers read it through the public
 * getters.
 */
package com.ibm.achr.iofile.csv;

import java.io.File;

public class CSVImportErrorInfo {

	private ICSVImportErrorHandler.ErrorType errType = null;
	private String csvData = null;
	/**
	 * Stays -1 until set; the importer stores the 1-based line of the failing row.
	 */
	private int lineNo = -1;
	private String message = null;
	private Exception except = null;
	private File sourceFile = null;
	private String targetTable = null;

	public File getSourceFile() {
		return sourceFile;
	}

	void setSourceFile(File sourceFile) {
		this.sourceFile = sourceFile;
	}

	public String getTargetTable() {
		return targetTable;
	}

	void setTargetTable(String targetTable) {
		this.targetTable = targetTable;
	}
	
	public String getCsvData() {
		return csvData;
	}

	void setCsvData(String csvData) {
		this.csvData = csvData;
	}

	public ICSVImportErrorHandler.ErrorType getErrType() {
		return errType;
	}

	void setErrType(ICSVImportErrorHandler.ErrorType errType) {
		this.errType = errType;
	}

	public Exception getException() {
		return except;
	}

	void setException(Exception except) {
		this.except = except;
	}

	public String getMessage() {
		return message;
	}

	void setMessage(String message) {
		this.message = message;
	}

	public int getLineNo() {
		return lineNo;
	}

	void setLineNo(int lineNo) {
		this.lineNo = lineNo;
	}
}
