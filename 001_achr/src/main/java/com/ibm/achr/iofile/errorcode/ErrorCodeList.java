/*
 * Registry of parse error codes that subclasses put into codeList; lookups wrap unknown codes
 * instead of returning null, and the report listing filters the sorted codes by prefix.
 */
package com.ibm.achr.iofile.errorcode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public abstract class ErrorCodeList
{
	/**
	 * A TreeMap, so listErrorCodes returns entries in ascending string order of code.
	 */
	protected Map<String, ParseErrorCode> codeList = new TreeMap<String, ParseErrorCode> ();


	


	public ParseErrorCode getError(String code)
	{
		ParseErrorCode error = this.codeList.get(code);

		// An unknown code yields a new entry described as "Unknown Code", so callers never receive
		// null.
		if (error == null)
		{

			error = new ParseErrorCode(code, "Unknown Code");

		}


		return error;
	}


	public ParseErrorCode getErrorCodeOnly(String code)
	{
		return new ParseErrorCode(code,"");

	}


	public String getErrorDesc(String code) {
		return this.getError(code).getErrorDesc();
	}


	public static String concatErrors(ParseErrorCode[] errorCodes) {
		StringBuffer buff = new StringBuffer("");

		String seperator = "";

		for (int i = 0; i < errorCodes.length; i++)
		{
			buff.append(seperator).append(errorCodes[i].getErrorCode()); seperator = ",";
		}
		return buff.toString();
	}


	protected ParseErrorCode newParseErrorCode(String code, String description) {
		return new ParseErrorCode(code, description);
	}
	
	public List<ParseErrorCode> listErrorCodes()
	{
		List<ParseErrorCode> errorCodes =  new ArrayList<ParseErrorCode>();
		for(String errorCode:codeList.keySet()){
			errorCodes.add(codeList.get(errorCode));
		}
		return errorCodes;
	}
	
	/**
	 * 查詢報表錯誤代碼
	 * @return
	 */
	public List<ParseErrorCode> listReportErrorCodes(){
		List<ParseErrorCode> errorCodes = listErrorCodes();
		// Walks backwards so removing index i leaves the unvisited lower indices in place; the
		// list is a fresh copy, so codeList is untouched.
		for(int i=errorCodes.size()-1;i>=0;i--){
			ParseErrorCode errorCode = errorCodes.get(i);
			// Keeps codes starting with 0 or 5 except those starting 09 or 59: "012" and "512"
			// stay, while "091" and "712" are dropped.
			if(errorCode.getErrorCode().startsWith("0")||errorCode.getErrorCode().startsWith("5")){
				if(errorCode.getErrorCode().startsWith("09")||errorCode.getErrorCode().startsWith("59")){
					errorCodes.remove(i);
				}
			}else{
				errorCodes.remove(i);
			}
		}
		return errorCodes;
	}
}
