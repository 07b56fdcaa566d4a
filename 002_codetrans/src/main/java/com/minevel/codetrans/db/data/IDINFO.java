/*
 * Maps the IDINFO table: five column-name constants, the table name, ID as the only primary-key
 * column, and a factory returning new IDINFO beans.
 */
package com.minevel.codetrans.db.data;

import com.ibm.achr.database.core.AbstractDataBean;

public class IDINFO extends AbstractDataBean {

	public final static String ID = "ID";
	public final static String PWD = "PWD";
	public final static String USRNAM = "USRNAM";
	public final static String USRKND = "USRKND";
	public final static String REMARK = "REMARK";

	private String[] _PrimaryKeys = { ID };

	public String getTableName() {
		return "IDINFO";
	}

	public String[] getPrimaryKeys() {
		return _PrimaryKeys;
	}

	public AbstractDataBean newInstance() {
		return new IDINFO();
	}

}
