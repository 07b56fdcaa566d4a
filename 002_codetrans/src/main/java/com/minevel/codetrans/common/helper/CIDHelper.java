/*
 * An originator picker built on DefaultHelper. It lists ORI_ID and ORI_FNM from ORIGINFO ordered
 * by ID, maps those column names as callback keys to the dialog headers, and fixes the column
 * widths and the dialog size.
 */
package com.minevel.codetrans.common.helper;

import java.awt.Dimension;
import java.util.HashMap;
import java.util.Map;

public class CIDHelper extends DefaultHelper {
	public static String CALLBACK_KEY_ORI_ID = "ORI_ID";
	public static String CALLBACK_KEY_ORI_FNM = "ORI_FNM";
	private static String DISPNAME_ORI_ID = "發動者統一編號";
	private static String DISPNAME_ORI_FNM = "發動者簡稱";

	public CIDHelper() {
		super("選取發動者統編", new String[]{DISPNAME_ORI_ID, DISPNAME_ORI_FNM});
		StringBuffer sb = new StringBuffer();
		sb.append("select ORI_ID, ORI_FNM from ORIGINFO order by 1");
		super.registerSQL(sb.toString());

		Map colNameMapping = new HashMap();
		colNameMapping.put(CALLBACK_KEY_ORI_ID, DISPNAME_ORI_ID);
		colNameMapping.put(CALLBACK_KEY_ORI_FNM, DISPNAME_ORI_FNM);
		this.setColNameMapping(colNameMapping);
		this.setColumnWidth(0, 100);
		this.setColumnWidth(1, 315);
		this.setDialogSize(new Dimension(480, 600));
	}
	
	/**
	 * Only delegates to the parent, so a caller's query replaces the one set in the constructor.
	 */
	@Override
	@Deprecated
	public void registerSQL(String sql) {
		super.registerSQL(sql);
	}
}
