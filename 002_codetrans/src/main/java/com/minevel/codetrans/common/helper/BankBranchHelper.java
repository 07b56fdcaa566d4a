/*
 * A branch picker built on DefaultHelper. It registers a query over the BRANCH table, maps the
 * query's column names, which serve as callback keys, to the dialog's column headers, and sizes
 * the dialog. setType replaces the default all-branches query with one filtered on the SD and SC
 * flag columns.
 */
package com.minevel.codetrans.common.helper;

import java.awt.Dimension;
import java.util.HashMap;
import java.util.Map;

public class BankBranchHelper extends DefaultHelper {
	public static String CALLBACK_KEY_BRBK_ID = "BRID";
	public static String CALLBACK_KEY_BRBK_NAME = "BRNAME";
	public static String CALLBACK_KEY_BGBK_ID = "BBID";
	private static String DISPNAME_BRBK_ID = "分行代號";
	private static String DISPNAME_BRBK_NAME = "分行名稱";
	private static String DISPNAME_BGBK_ID = "總行代號";

	public BankBranchHelper() {
		super("選取分行", new String[]{DISPNAME_BRBK_ID, DISPNAME_BRBK_NAME, DISPNAME_BGBK_ID});
		StringBuffer sb = new StringBuffer();
		sb.append("select BRID, BRNAME, BBID from BRANCH order by 1");
		super.registerSQL(sb.toString());

		Map colNameMapping = new HashMap();
		colNameMapping.put(CALLBACK_KEY_BRBK_ID, DISPNAME_BRBK_ID);
		colNameMapping.put(CALLBACK_KEY_BRBK_NAME, DISPNAME_BRBK_NAME);
		colNameMapping.put(CALLBACK_KEY_BGBK_ID, DISPNAME_BGBK_ID);
		this.setColNameMapping(colNameMapping);
		// Widths are set here only for the branch code and branch name columns; the head-office
		// code column is left alone.
		this.setColumnWidth(0, 100);
		this.setColumnWidth(1, 250);
		this.setDialogSize(new Dimension(480, 600));
	}
	
	/**
	 * deprecated, please use setType()
	 * @param sql
	 */
	@Override
	@Deprecated
	public void registerSQL(String sql) {
		super.registerSQL(sql);
	}
	
	/**
	 * Rebuilds the query from scratch. For example, SC_ONLY yields select BRID, BRNAME, BBID from
	 * BRANCH where SC='1' order by 1, while ALL adds no where clause. It calls super.registerSQL
	 * directly, bypassing the deprecated override, and prints the SQL to standard output.
	 */
	public void setType(Type type) {
		StringBuffer sb = new StringBuffer();
		sb.append("select BRID, BRNAME, BBID from BRANCH  ");
		switch (type) {
		case SD_ONLY :
			sb.append(" where SD='1'");
			break;
		case SC_ONLY :
			sb.append(" where SC='1'");
			break;
		case EXCLUDE_NEITHER_SD_NOR_SC :
			// Keeps every branch where at least one of SD or SC is not '0'.
			sb.append(" where not (SD='0' and SC='0') ");
			break;
		default :
			break;
		}
		sb.append(" order by 1");
		System.out.println(sb.toString());
		super.registerSQL(sb.toString());
	}
	
	public static enum Type {
		SD_ONLY,
		SC_ONLY,
		EXCLUDE_NEITHER_SD_NOR_SC,
		ALL
	}
}
