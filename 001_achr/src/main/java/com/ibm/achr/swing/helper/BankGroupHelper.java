/*
 * Sets up the shared picker to list every row of the bank group table for the current
 * sub-application, ordered by group id. Id, name and attribute are mapped to display names for
 * callback registration. Only the id and name headings seed the empty table.
 */
package com.ibm.achr.swing.helper;

import com.ibm.achr.common.apconstant.SubAPBase;

import java.awt.Dimension;
import java.util.HashMap;
import java.util.Map;

/**
 * 總行查詢(代號/名稱)小幫手
 */
public class BankGroupHelper extends DefaultHelper {
	public static String CALLBACK_KEY_BGBK_ID = "BGBK_ID";
	public static String CALLBACK_KEY_BGBK_NAME = "BGBK_NAME";
	public static String CALLBACK_KEY_BGBK_ATTR = "BGBK_ATTR";
	private static String DISPNAME_BGBK_ID = "總行代號";
	private static String DISPNAME_BGBK_NAME = "總行名稱";
	private static String DISPNAME_BGBK_ATTR = "總行屬性";


	public BankGroupHelper(SubAPBase subAP) {
		super(subAP, "選取總行", new String[] {DISPNAME_BGBK_ID, DISPNAME_BGBK_NAME});
		
		boolean isDDAFAP = SubAPBase.ApCode.DDAF.getAPSubCode().equals(subAP.getShortAPCode( ));
		// The table name comes from the schema object, so each sub-application can read its own
		// bank group table.
		String tbNameBankGroup  = subAP.getDBSchema( ).getBankGroupTable(subAP);
		
		String sqlQueryTchAll =
				"select BGBK_ID, BGBK_NAME, BGBK_ATTR " +
				" from " + tbNameBankGroup +
				" order by BGBK_ID";
		
		super.registerSQL(sqlQueryTchAll);
		
		Map<String, String> colDispNames = new HashMap<String, String>();
		colDispNames.put(CALLBACK_KEY_BGBK_ID, DISPNAME_BGBK_ID);
		colDispNames.put(CALLBACK_KEY_BGBK_NAME, DISPNAME_BGBK_NAME);
		colDispNames.put(CALLBACK_KEY_BGBK_ATTR, DISPNAME_BGBK_ATTR);
		super.setColNameMapping(colDispNames);
		
		// Column 0 (id) gets a minimum width of 100 and column 1 (name) 350, applied by
		// DefaultHelper after each query.
		super.setColumnWidth(0, 100);
		super.setColumnWidth(1, 350);
		super.setDialogSize(new Dimension(480, 600));
	}

	@Deprecated
	@Override
	public void registerSQL(String sql) {
		super.registerSQL(sql);
	}

	/**
	 * Lets subclasses swap the query through the non-deprecated path. The stored SQL is re-sent to
	 * the dialog before each query.
	 */
	protected void setSQL(String sql) {
		super.registerSQL(sql);
	}
}
