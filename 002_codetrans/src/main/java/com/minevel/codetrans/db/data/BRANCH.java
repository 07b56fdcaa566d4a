/*
 * Maps the BRANCH table: column-name constants, its table name, a one-column primary key and a
 * factory for new BRANCH beans.
 */
package com.minevel.codetrans.db.data;

import com.ibm.achr.database.core.AbstractDataBean;

public class BRANCH extends AbstractDataBean {

	public final static String BRID = "BRID";
	public final static String BRNAME = "BRNAME";
	public final static String BBID = "BBID";
	public final static String BID = "BID";
	public final static String SD = "SD";
	public final static String SC = "SC";

	/**
	 * Keyed on BRID alone; the other five columns are not part of the key.
	 */
	private String[] _PrimaryKeys = { BRID };

	public String getTableName() {
		return "BRANCH";
	}

	public String[] getPrimaryKeys() {
		return _PrimaryKeys;
	}

	public AbstractDataBean newInstance() {
		return new BRANCH();
	}

}
