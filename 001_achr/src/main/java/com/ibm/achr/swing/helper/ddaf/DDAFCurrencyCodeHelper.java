/*
 * Offers a pick list of currency code, name and description from DDAF_CURRENCY_CODE, ordered by
 * code, and maps those three columns to their display names. When includeALL is false, the row
 * whose code is ALL is filtered out.
 */
package com.ibm.achr.swing.helper.ddaf;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.swing.helper.DefaultHelper;

import java.awt.Dimension;
import java.util.HashMap;
import java.util.Map;

public class DDAFCurrencyCodeHelper extends DefaultHelper {
	public static final String CURR_CODE_ALL = "ALL";

	public static String CALLBACK_KEY_CURR_CODE = "CURR_CODE";
	public static String CALLBACK_KEY_CURR_NAME = "CURR_NAME";
	public static String CALLBACK_KEY_CURR_DESC = "CURR_DESC";
	private static String DISPNAME_CURR_CODE = "幣別代號";
	private static String DISPNAME_CURR_NAME = "幣別名稱";
	private static String DISPNAME_CURR_DESC = "幣別說明";
	
	public DDAFCurrencyCodeHelper(SubAPBase subAP, boolean includeALL) {
		super(subAP,
				"選取幣別代號",
				new String[] { 
					DISPNAME_CURR_CODE,	
					DISPNAME_CURR_NAME,
					DISPNAME_CURR_DESC }
				);

		// The filter text starts and ends with a space so it joins cleanly to the table name and
		// the order by clause.
		String where = includeALL ? "" : " where CURR_CODE <> 'ALL' ";
		
		StringBuffer statement = new StringBuffer();
		statement.append("select CURR_CODE, CURR_NAME, CURR_DESC ")
				.append("  from DDAF_CURRENCY_CODE").append(where)
				.append(" order by CURR_CODE");

		super.registerSQL(statement.toString());
		
		Map<String, String> mapping = new HashMap<String, String>();
		mapping.put(CALLBACK_KEY_CURR_CODE, DISPNAME_CURR_CODE);
		mapping.put(CALLBACK_KEY_CURR_NAME, DISPNAME_CURR_NAME);
		mapping.put(CALLBACK_KEY_CURR_DESC, DISPNAME_CURR_DESC);
		setColNameMapping(mapping);
		
		setColumnWidth(0,  50);
		setColumnWidth(1, 100);
		setColumnWidth(2, 350);
		setDialogSize(new Dimension(480, 600));
	}

	/**
	 * Only delegates to the parent; the constructor calls super.registerSQL directly, so its own
	 * query never passes through this override.
	 */
	@Deprecated
	@Override
	public void registerSQL(String sql) {
		super.registerSQL(sql);
	}
}
