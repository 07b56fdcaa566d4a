/*
 * Builds a lookup dialog that lists every DDA_ADMARK_CODE row, ordered by ADMARK_ID, in two
 * columns. The constructor sets everything once: the query, the map from callback keys to column
 * titles, the column widths and the dialog size.
 */
package com.ibm.achr.swing.helper.dda;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.swing.helper.DefaultHelper;

import java.awt.Dimension;
import java.util.HashMap;
import java.util.Map;

/**
 * 附言代號Helper
 * from DDA_ADMARK_CODE
 */
public class DDAAdmarkCodeHelper extends DefaultHelper {
	public static String CALLBACK_KEY_ADMARK_ID = "ADMARK_ID";
	public static String CALLBACK_KEY_ADMARK_NAME = "ADMARK_DESC";
	
	private static String DISPNAME_ADMARK_ID  = "代號";
	private static String DISPNAME_ADMARK_NAME = "說明";
	
	public DDAAdmarkCodeHelper(SubAPBase subAP) {
		super(subAP, "選取新增或取消代號", new String[]{DISPNAME_ADMARK_ID, DISPNAME_ADMARK_NAME});

		StringBuffer sbSQL = new StringBuffer();
		sbSQL.append("select ADMARK_ID, ADMARK_DESC ")
			.append("  from DDA_ADMARK_CODE")
			.append(" order by ADMARK_ID");
		super.registerSQL(sbSQL.toString());
		
		// Links each callback key to the title of its displayed column, so the chosen row's values
		// come back under ADMARK_ID and ADMARK_DESC.
		Map caller2Show = new HashMap();
		caller2Show.put(CALLBACK_KEY_ADMARK_ID,   DISPNAME_ADMARK_ID);
		caller2Show.put(CALLBACK_KEY_ADMARK_NAME, DISPNAME_ADMARK_NAME);
		this.setColNameMapping(caller2Show);
		
		this.setColumnWidth(0, 100);
		this.setColumnWidth(1, 350);
		
		this.setDialogSize(new Dimension(480, 600));
	}
	
	/**
	 * Only forwards to the parent. The constructor registers its own query by calling
	 * super.registerSQL directly.
	 */
	@Deprecated
	@Override
	public void registerSQL(String sql) {
		super.registerSQL(sql);
	}

}
