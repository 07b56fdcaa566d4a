/*
 * Offers a pick list of nation codes for the payer account, read from the DDAFAllCodeCP_NAT system
 * setting as a slash-separated list, or from DBU/OBU when that setting is missing or empty. The
 * codes become an inline VALUES table, so the query reads no database table.
 */
package com.ibm.achr.swing.helper.ddaf;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.database.ach.ACHSysConfig;
import com.ibm.achr.swing.helper.DefaultHelper;

import java.awt.Dimension;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class DDAFCpNatCodeHelper extends DefaultHelper {
	public static String CALLBACK_KEY_NAT_CODE = "NAT_CODE";
	private static String DISPNAME_NAT_CODE = "委繳戶帳號國別碼";
	
	public DDAFCpNatCodeHelper(SubAPBase subAP) {
		super(subAP,
				"選取國別碼",
				new String[] { 
					CALLBACK_KEY_NAT_CODE }
				);

		String s = StringUtils.defaultIfEmpty(ACHSysConfig.getValue(_subAP, ACHSysConfig.SysKey.DDAFAllCodeCP_NAT),
				"DBU/OBU");
		String[] codes = s.split("/");
		String split = "";
		
		if (s.length() > 0) {
			StringBuffer sql = new StringBuffer();
			sql.append("select NAT_CODE ")
			.append("  from ")
			.append(" (values  ");
			
			// Each code is quoted with its single quotes doubled; the default gives values
			// ('DBU'),('OBU'), sorted by NAT_CODE.
			for (String code : codes) {
				sql.append(split).append("('").append(code.replace("'", "''")).append("')");
				split = ",";
			}
			
			sql.append(" ) ")
					.append(" as NatCode(NAT_CODE) ")
					.append(" order by NAT_CODE");

			super.registerSQL(sql.toString());
		}
		
		Map<String, String> mapping = new HashMap<String, String>();
		mapping.put(CALLBACK_KEY_NAT_CODE, DISPNAME_NAT_CODE);
		
		setColNameMapping(mapping);
		setColumnWidth(0, 100);
		setDialogSize(new Dimension(300, 300));
	}
}
