/*
 * Maps the BATCH table: column-name constants, a fixed table name, BATNO as the sole primary-key
 * column, and a factory returning new BATCH beans.
 */
package com.minevel.codetrans.db.data;

import com.ibm.achr.database.core.AbstractDataBean;

public class BATCH extends AbstractDataBean {

	public final static String BATNO = "BATNO";
	public final static String TDATE = "TDATE";
	public final static String SORG = "SORG";
	public final static String PBANK = "PBANK";
	public final static String TIX = "TIX";
	public final static String CID = "CID";

	private String[] _PrimaryKeys = { BATNO };

	public String getTableName() {
		return "BATCH";
	}

	/**
	 * Returns the field's own array, not a copy, so a caller's edits persist.
	 */
	public String[] getPrimaryKeys() {
		return _PrimaryKeys;
	}

	public AbstractDataBean newInstance() {
		return new BATCH();
	}
}
