/*
 * Maps SYSINFO as a two-column table, ID to IDVALUE, keyed on ID alone, with its table name and a
 * factory for new SYSINFO beans.
 */
package com.minevel.codetrans.db.data;

import com.ibm.achr.database.core.AbstractDataBean;

public class SYSINFO extends AbstractDataBean {

	public final static String ID = "ID";
	public final static String IDVALUE = "IDVALUE";

	private String[] _PrimaryKeys = { ID };

	public String getTableName() {
		return "SYSINFO";
	}

	public String[] getPrimaryKeys() {
		return _PrimaryKeys;
	}

	public AbstractDataBean newInstance() {
		return new SYSINFO();
	}

}
