/*
 * Describes the columns of a rowset: their names, value classes and display names, built either
 * from arrays or from JDBC result metadata. Columns of class java.sql.Time are reported as String.
 * Display names start equal to the column names and can be replaced through a name map.
 * showDispName selects which of the two getColumnName returns. resetMeta rebuilds everything from
 * new metadata but keeps customised display names while the column count stays the same.
 */
package com.ibm.achr.swing.rowset;

import java.sql.ResultSetMetaData;
import java.util.HashMap;
import java.util.Map;

public class RowMeta {
	/**
	 * Remains -1 only if a constructor fails before reading the count.
	 */
	private int _colCnt = -1;
	private String[] _colNames = null;
	private Class[] _colClasses = null;
	private String[] _colDispNames = null;
	private boolean bShowDispName = false;

	/**
	 * Invalid arguments are only printed to standard error; the fields are still assigned. An
	 * exception in the loop that follows is caught and printed, leaving the display names partly
	 * filled.
	 */
	public RowMeta(int colCnt, String[] colNames, Class[] colClasses) {
		try {
			// Add assert or throw exception
			if (colCnt <= 0)
				System.err.println("colCnt <= 0; colCnt=" + colCnt);
			else if (colNames == null)
				System.err.println("colNames is null");
			else if (colClasses == null)
				System.err.println("colClasses is null");
			else if (colNames.length != colCnt)
				System.err.println("colNames.length != colCnt; colNames.length=" + colNames.length + "; colCnt=" + colCnt);
			else if (colClasses.length != colCnt)
				System.err.println("colClasses.length != colCnt; colClasses.length=" + colClasses.length + "; colCnt=" + colCnt);

			this._colCnt = colCnt;
			this._colNames = colNames;
			this._colClasses = colClasses;
			this._colDispNames = new String[colNames.length];

			// java.sql.Time columns are shown as String
			for (int i = 0; i < this._colCnt; i++) {
				if (this._colClasses[i].getName().equals("java.sql.Time"))
					this._colClasses[i] = (new String("")).getClass();

				this._colDispNames[i] = this._colNames[i];
			}
		} catch (Exception e) {
			e.printStackTrace(System.err);
		}
	}

	/**
	 * Any exception is printed and the meta is left as far as it got, so later arrays may be null
	 * or partly filled.
	 */
	public RowMeta(ResultSetMetaData metaData) {
		try {
			this._colCnt = metaData.getColumnCount();
			this._colNames = new String[this._colCnt];
			this._colDispNames = new String[this._colCnt];
			this._colClasses = new Class[this._colCnt];

			for (int i = 0; i < this._colCnt; i++) {
				// Column i of this meta is JDBC column i + 1. An unloadable class name is reported
				// as Object.
				this._colClasses[i] = loadColumnClass(metaData.getColumnClassName(i + 1));
				this._colNames[i] = metaData.getColumnName(i + 1);
			}

			for (int i = 0; i < this._colCnt; i++) {
				if (this._colClasses[i].getName().equals("java.sql.Time"))
					this._colClasses[i] = (new String("")).getClass();

				this._colDispNames[i] = this._colNames[i];
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * When the new column count equals the old display-name count, the display names are kept even
	 * if the column names changed. For example, three columns before and three after keep their
	 * custom labels, while four after resets all labels to the new column names.
	 */
	public void resetMeta(ResultSetMetaData metaData) {
		try {
			this._colCnt = metaData.getColumnCount();
			this._colNames = new String[this._colCnt];
			boolean bUpdateDisp = false;

			if (this._colDispNames == null) {
				this._colDispNames = new String[this._colCnt];
				bUpdateDisp = true;
			} else {
				if (this._colCnt != this._colDispNames.length) {
					this._colDispNames = new String[this._colCnt];
					bUpdateDisp = true;
				}
			}

			this._colClasses = new Class[this._colCnt];

			for (int i = 0; i < this._colCnt; i++) {
				this._colClasses[i] = loadColumnClass(metaData.getColumnClassName(i + 1));
				this._colNames[i] = metaData.getColumnName(i + 1);
			}

			for (int i = 0; i < this._colCnt; i++) {
				if (this._colClasses[i].getName().equals("java.sql.Time"))
					this._colClasses[i] = (new String("")).getClass();

				if (bUpdateDisp)
					this._colDispNames[i] = this._colNames[i];
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A null map acts as empty, so every display name reverts to its column name; any column
	 * missing from the map also reverts.
	 */
	public void setDispNameMap(Map<String,String> dispNameMap) {

		if (dispNameMap == null)
			dispNameMap = new HashMap(0);// Avoid null exception.

		for (int i = 0; i < this._colCnt; i++) {
			if (dispNameMap.containsKey(this._colNames[i]))
				this._colDispNames[i] = dispNameMap.get(_colNames[i]);
			else
				this._colDispNames[i] = this._colNames[i];

		}

	}

	/**
	 * Class names that cannot be loaded map to Object, so the class arrays hold no null entries
	 * from this path.
	 */
	private static Class loadColumnClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			return Object.class;
		}
	}

	public int getColumnCount() {
		return this._colCnt;
	}

	/**
	 * The index is zero-based, matching JTable columns rather than JDBC ones.
	 */
	public String getColumnName(int colAt) {

		if (this.bShowDispName)
			return this._colDispNames[colAt];
		else
			return this._colNames[colAt];
	}

	public String getColumnDispName(int colAt) {
		return this._colDispNames[colAt];
	}

	public Class getColumnClass(int colAt) throws IllegalStateException {
		return this._colClasses[colAt];
	}

	public void setColumnClass(int colAt,Class colClass) throws IllegalStateException {
		this._colClasses[colAt] = colClass;
	}
	// For debugging
	public String toString() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < this._colCnt; i++) {
			sb.append(this._colNames[i]).append("; ")
				.append(this._colClasses[i]).append("; ")
				.append(this._colDispNames[i]).append("; ").append("\n");
		}
		return sb.toString();
	}

	public void showDispName(boolean isShow) {
		bShowDispName = isShow;

	}

	/**
	 * Returns the zero-based index of the first exact, case-sensitive name match, or -1 for a null
	 * name or no match.
	 */
	public int findColumnAt(String columnName) {
		if (columnName == null)
			return -1;

		for (int i = 0; i < _colNames.length; i++) {
			if (columnName.equals(_colNames[i]))
				return i;
		}
		return -1;
	}
}
