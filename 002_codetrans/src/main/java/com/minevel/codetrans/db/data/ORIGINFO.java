/*
 * Maps the ORIGINFO table: column-name constants, the table name, ORI_ID as the single key column,
 * and a factory for new ORIGINFO beans.
 */
package com.minevel.codetrans.db.data;

import com.ibm.achr.database.core.AbstractDataBean;

public class ORIGINFO extends AbstractDataBean {

	public final static String ORI_ID = "ORI_ID";
	public final static String ORI_FNM = "ORI_FNM";
	/**
	 * Three parallel groups, P1 to P3, each have POST, NAME and STAMP columns; the plain STAMP
	 * below stands apart from them.
	 */
	public final static String P1_POST = "P1_POST";
	public final static String P1_NAME = "P1_NAME";
	public final static String P1_STAMP = "P1_STAMP";
	public final static String P2_POST = "P2_POST";
	public final static String P2_NAME = "P2_NAME";
	public final static String P2_STAMP = "P2_STAMP";
	public final static String P3_POST = "P3_POST";
	public final static String P3_NAME = "P3_NAME";
	public final static String P3_STAMP = "P3_STAMP";
	public final static String STAMP = "STAMP";

	private String[] _PrimaryKeys = { ORI_ID };

	public String getTableName() {
		return "ORIGINFO";
	}

	public String[] getPrimaryKeys() {
		return _PrimaryKeys;
	}

	public AbstractDataBean newInstance() {
		return new ORIGINFO();
	}

}
