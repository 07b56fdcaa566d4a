/*
 * Wraps an ErrorCodeList and, when built with isNeedConvert true, rewrites each code before lookup
 * or wrapping; otherwise codes pass through unchanged.
 */
package com.ibm.achr.iofile.errorcode;

public class ErrorCodeListProxy {
	
	private ErrorCodeList _originalErrorCodeList = null;
	
	private boolean _isNeedConvert = false;
	
	
	public ErrorCodeListProxy( ErrorCodeList errorCodeList , boolean isNeedConvert) {
		_originalErrorCodeList = errorCodeList;
		_isNeedConvert = isNeedConvert;
	}
	
	public ParseErrorCode getError(String code) {
		String errorCode = code;
		if(_isNeedConvert){
			errorCode = this.convert(code);
		}
		ParseErrorCode error = _originalErrorCodeList.getError(errorCode);
		if (error == null) {
			error = new ParseErrorCode(errorCode, "Unknown Code");
		}
		return error;
	}


	public ParseErrorCode getErrorCodeOnly(String code) {
		String errorCode = code;
		if(_isNeedConvert){
			errorCode = this.convert(code);
		}
		// Skips the lookup entirely; only the code is converted and the description is left empty.
		return new ParseErrorCode(errorCode,"");
	}
	
	
	private String convert(String errorCode){
		// Only a leading "0" is rewritten: "012" becomes "512", while "512" or "712" stay as they
		// are.
		if(errorCode.startsWith("0")){
			return "5" + errorCode.substring(1);
		}
		return errorCode;
	}

}
