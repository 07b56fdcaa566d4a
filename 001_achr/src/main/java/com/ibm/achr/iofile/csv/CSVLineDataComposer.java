/*
 * Turns the rows of a JDBC ResultSet into CSV lines. setDataSource reads the column metadata once
 * and decides which columns are quoted. After that the caller alternates next() and getCSVData(),
 * which formats the current row. SQLExceptions are wrapped in an IOBaseException subclass.
 */
package com.ibm.achr.iofile.csv;

import com.ibm.achr.common.io.IOBaseException;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * 將 ResultSet中的資料，轉成CSV資料格式 。</br>
 * <p>
 * ※使用範例: </br>
 * CSVLineDataComposer hlin = new CSVLineDataComposer();
 * hlin.setDataSource(rset);</br> while (hlin.next()) {</br>
 * String ss = hlin.getCSVData();</br> ...</br> }</br>
 * 
 */
public class CSVLineDataComposer {

	private ResultSet _rset = null;
	/**
	 * One flag per column, indexed from 0 while JDBC columns start at 1; true for String,
	 * Timestamp, Time and java.sql.Date.
	 */
	private boolean[] _isNeedQuote = null;
	private int _colCnt = 0;
	/**
	 * Cleared and reused on every getCSVData call; only the returned String outlives the call.
	 */
	private StringBuffer _sbData = new StringBuffer();

	public CSVLineDataComposer() {
	}

	public void setDataSource(ResultSet rset) throws IOBaseException {
		_rset = rset;
		// 設定Meta Datas
		initMetaInfo();
	}

	/**
	 * 初始化
	 * 
	 * @throws IOBaseException
	 */
	private void initMetaInfo() throws IOBaseException {
		try {
			ResultSetMetaData rsmd = _rset.getMetaData();
			int colCount = rsmd.getColumnCount();
			_colCnt = colCount;
			_isNeedQuote = new boolean[colCount];
			for (int i = 1; i <= colCount; i++) {
				String classCol = rsmd.getColumnClassName(i);
				// Compares the class name the driver reports, so a column reported with any other
				// class is left unquoted.
				if (String.class.getCanonicalName().equals(classCol)) {
					_isNeedQuote[i - 1] = true;
				} else if (Timestamp.class.getCanonicalName().equals(classCol)) {
					_isNeedQuote[i - 1] = true;
				} else if (Time.class.getCanonicalName().equals(classCol)) {
					_isNeedQuote[i - 1] = true;
				} else if (Date.class.getCanonicalName().equals(classCol)) {
					_isNeedQuote[i - 1] = true;
				} else {
					_isNeedQuote[i - 1] = false;
				}
			}
		} catch (SQLException ex) {
			throw new CSVIOException("資料庫來源解析錯誤", ex);
		}
	}

	/**
	 * 游標移向下一筆記錄。
	 * 
	 * @return 達到最後一筆則傳回false，否則為true
	 * @throws IOBaseException
	 */
	public boolean next() throws IOBaseException {
		try {
			return _rset.next();
		} catch (SQLException ex) {
			throw new CSVIOException("資料庫來源存取錯誤", ex);
		}
	}

	/**
	 * 取得CSV格式的資料串。
	 * 
	 * @param withNewline
	 *            加入換行符號
	 * @return CSV格式的資料串。
	 */
	public String getCSVData(boolean withNewline) throws IOBaseException {
		_sbData.delete(0, _sbData.length());
		try {
			for (int i = 0; i < _colCnt; i++) {
				if (i != 0) {
					_sbData.append(',');
				}
				// Reads the row the cursor is on, so next() must have returned true first.
				Object value = _rset.getObject(i + 1);
				// A null leaves the field empty, e.g. values 1, null and x give 1,,"x".
				if (value != null) {
					if (_isNeedQuote[i]) {
						// Embedded quotes are doubled: He said "hi" becomes "He said ""hi""".
						_sbData.append("\"").append(value.toString().replaceAll("\"", "\"\"")).append("\"");
					} else {
						_sbData.append(value.toString());
					}
				}
			}
		} catch (SQLException ex) {
			throw new CSVIOException("資料庫來源存取錯誤", ex);
		}
		if (withNewline) {
			_sbData.append("\r\n");
		}
		return _sbData.toString();
	}

	/**
	 * 取得CSV格式的資料串(不包括換行符號)。
	 * 
	 * @return CSV格式的資料串。
	 */
	public String getCSVData() throws IOBaseException {
		return getCSVData(false);
	}

	private class CSVIOException extends IOBaseException {

		private static final long serialVersionUID = 2449856984807651119L;

		CSVIOException(String message, Throwable e) {
			super(message, e);
		}

	}
}
