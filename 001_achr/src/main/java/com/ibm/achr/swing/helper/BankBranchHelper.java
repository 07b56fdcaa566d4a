/*
 * Sets up the shared picker to list branches joined to their bank group, excluding groups whose
 * attribute is '5' or '6', sorted by branch id. All five result columns are mapped to display
 * names, so callers can register callbacks by the CALLBACK_KEY values. The dialog's initial empty
 * table gets only the two branch headings. The first two columns get minimum widths of 100 and 350
 * inside a 480 by 600 dialog.
 */
package com.ibm.achr.swing.helper;

import com.ibm.achr.common.apconstant.SubAPBase;

import java.awt.Dimension;
import java.util.HashMap;
import java.util.Map;

/**
 * 分行查詢(代號/名稱)小幫手
 */
public class BankBranchHelper extends DefaultHelper {
	
	public static String CALLBACK_KEY_BRBK_ID = "BRBK_ID";
	public static String CALLBACK_KEY_BRBK_NAME = "BRBK_NAME";
	public static String CALLBACK_KEY_BGBK_ID = "BGBK_ID";
	public static String CALLBACK_KEY_BGBK_NAME = "BGBK_NAME";
	public static String CALLBACK_KEY_BGBK_ATTR = "BGBK_ATTR";
	
	private static String DISPNAME_BRBK_ID = "分行代號";
	private static String DISPNAME_BRBK_NAME = "分行名稱";
	private static String DISPNAME_BGBK_ID= "總行代號";
	private static String DISPNAME_BGBK_NAME = "總行名稱";
	private static String DISPNAME_BGBK_ATTR = "總行屬性";
	
	public BankBranchHelper(SubAPBase subAP) {

		super(subAP, "選取分行", new String[] { DISPNAME_BRBK_ID, DISPNAME_BRBK_NAME });
		
		StringBuilder sql = new StringBuilder( );
		sql.append("select BRBK_ID, BRBK_NAME, tBg.BGBK_ID, tBg.BGBK_NAME, tBg.BGBK_ATTR");
		// The branch table name is resolved by the schema for this sub-application, while
		// BANK_GROUP is fixed. The aliases tBr and tBg are joined on BGBK_ID in the where clause.
		sql.append(" from ").append(subAP.getDBSchema( ).getBranchBankTable(subAP)).append(" as tBr, ");
		sql.append(" BANK_GROUP as tBg ");
		sql.append(" where tBr.BGBK_ID = tBg.BGBK_ID ");
		sql.append(" and tBg.BGBK_ATTR not in ('5', '6') ");
		sql.append(" order by BRBK_ID");
		super.registerSQL(sql.toString( ));
		
		Map<String,String> colDispNames = new HashMap<String, String>( );
		colDispNames.put(CALLBACK_KEY_BRBK_ID, DISPNAME_BRBK_ID);
		colDispNames.put(CALLBACK_KEY_BRBK_NAME, DISPNAME_BRBK_NAME);
		colDispNames.put(CALLBACK_KEY_BGBK_ID, DISPNAME_BGBK_ID);
		colDispNames.put(CALLBACK_KEY_BGBK_NAME, DISPNAME_BGBK_NAME);
		colDispNames.put(CALLBACK_KEY_BGBK_ATTR, DISPNAME_BGBK_ATTR);
		super.setColNameMapping(colDispNames);

		// Widths are only stored here, by view column index. DefaultHelper applies them as minimum
		// widths once the dialog exists.
		super.setColumnWidth(0, 100);
		super.setColumnWidth(1, 350);
		super.setDialogSize(new Dimension(480, 600));
	}

	@Deprecated
	@Override
	public void registerSQL(final String sql) {
		super.registerSQL(sql);
	}

	/**
	 * Subclasses can replace the query here without the deprecated public method. It goes straight
	 * to DefaultHelper.registerSQL, which also forwards the query to an existing dialog.
	 */
	protected void setSQL(final String sql) {
		super.registerSQL(sql);
	}
}
