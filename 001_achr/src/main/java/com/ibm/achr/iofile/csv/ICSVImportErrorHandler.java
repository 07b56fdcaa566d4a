package com.ibm.achr.iofile.csv;

public interface ICSVImportErrorHandler {
	public enum ErrorType {
		/**
		 * RecordAlreadyExist marks SQLState 23505; other reported failures use DBError.
		 */
		RecordAlreadyExist, DBError
	};

	/**
	 * 錯誤處理
	 * 
	 * @param errInfo
	 * @return 是否繼續?
	 */
	public boolean handleError(CSVImportErrorInfo errInfo);
}
