/*
 * Sets up the picker to list distinct originator ids and short names from one or both originator
 * tables, chosen by Type. Different table names are used when the sub-application's short code
 * equals the DDAF sub code. Results are sorted by the first column, and both columns get display
 * names for callbacks.
 */
package com.ibm.achr.swing.helper;

import com.ibm.achr.common.apconstant.SubAPBase;

import java.awt.Dimension;
import java.util.HashMap;
import java.util.Map;

/**
 * 發動者統一編號查詢(ID/簡稱)小幫手
 */
public class CIDHelper extends DefaultHelper {
	public static String CALLBACK_KEY_ORI_ID = "ORI_ID";
	public static String CALLBACK_KEY_ORI_SNM = "ORI_SNM";
	private static String DISPNAME_ORI_ID = "發動者統一編號";
	private static String DISPNAME_ORI_SNM = "發動者簡稱";
	
	/**
	 * SD_ONLY and SC_ONLY each read a single table. ALL unions both tables.
	 */
	public static enum Type {
		SD_ONLY,
		SC_ONLY,
		ALL
	};
	
	public CIDHelper(SubAPBase subAP, Type type) {
		super(subAP, "選取發動者統編", new String[] {DISPNAME_ORI_ID, DISPNAME_ORI_SNM});
		
		boolean isDDAFAP = SubAPBase.ApCode.DDAF.getAPSubCode().equals(subAP.getShortAPCode());
		String tbNameDBSC = isDDAFAP ? "(Illegal)" : "ACH_ORIGINATOR_SC";
		String tbNameDBSD = isDDAFAP ? "DDAF_ACH_ORIGINATOR_SD" : "ACH_ORIGINATOR_SD";
		
		StringBuffer sbSQL = new StringBuffer();
		sbSQL.append("select distinct ORI_ID, ORI_SNM");
		// For example, SD_ONLY outside DDAF builds "select distinct ORI_ID, ORI_SNM from
		// ACH_ORIGINATOR_SD order by 1". A null type throws NullPointerException at this switch.
		switch(type) {
			case SC_ONLY :
				sbSQL.append(" from ").append(tbNameDBSC);
				break;
			case SD_ONLY :
				sbSQL.append(" from ").append(tbNameDBSD);
				break;
			case ALL :
				sbSQL.append(" from ").append(tbNameDBSC);
				// UNION drops rows that appear in both tables, so an originator listed in each
				// shows once.
				sbSQL.append(" union");
				sbSQL.append(" select distinct ORI_ID, ORI_SNM ");
				sbSQL.append(" from ").append(tbNameDBSD);
				break;
			default :
				break;
		}
		// Sorting by position 1 applies to the whole union, not only its second select.
		sbSQL.append(" order by 1");
		super.registerSQL(sbSQL.toString());
		
		Map<String,String> colDispNames = new HashMap<String, String>();
		colDispNames.put(CALLBACK_KEY_ORI_ID, DISPNAME_ORI_ID);
		colDispNames.put(CALLBACK_KEY_ORI_SNM, DISPNAME_ORI_SNM);
		super.setColNameMapping(colDispNames);
		
		super.setColumnWidth(0, 100);
		super.setColumnWidth(1, 350);
		
		super.setDialogSize(new Dimension(480, 600));
	}
	
	@Deprecated
	@Override
	public void registerSQL(String sql) {
		super.registerSQL(sql);
	}
	
	protected void setSQL(String sql) {
		super.registerSQL(sql);
	}
	
}
