/*
 * Generic result-row bean: DBObjectImpl fills it column by column, so it names no table or keys.
 */
package com.ibm.achr.database.impl;

import com.ibm.achr.database.core.AbstractDataBean;

public class DataBeanImpl extends AbstractDataBean {

	private static final long serialVersionUID = -5384971986931522677L;

	@Override
	public String getTableName() {
		// Empty name: the bean maps to no single table.
		return "";
	}

	@Override
	public String[] getPrimaryKeys() {
		return new String[0];
	}

	@Override
	public AbstractDataBean newInstance() {
		return new DataBeanImpl();
	}

}
