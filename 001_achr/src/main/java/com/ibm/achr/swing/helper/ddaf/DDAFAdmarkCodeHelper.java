/*
 * Builds a picker over the DDAF_ADMARK_CODE table that lists each code's ID and description,
 * ordered by ID. Codes named in the DDAFAdMarkDisabled system setting are left out of the query,
 * and the setting holds slash-separated IDs. The constructor registers the finished SQL and maps
 * callback keys to display column names. It also fixes column widths and the dialog size.
 */
package com.ibm.achr.swing.helper.ddaf;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.database.ach.ACHSysConfig;
import com.ibm.achr.swing.helper.DefaultHelper;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DDAFAdmarkCodeHelper extends DefaultHelper {

	private static String DISPNAME_ADMARK_ID = "代號";
	private static String DISPNAME_ADMARK_NAME = "說明";
	
	public static String CALLBACK_KEY_ADMARK_ID = "ADMARK_ID";
	public static String CALLBACK_KEY_ADMARK_NAME = "ADMARK_DESC"; 

	public DDAFAdmarkCodeHelper(SubAPBase _subAP) {
		super(_subAP,
			"選取新增或取消代號",
			new String[]{DISPNAME_ADMARK_ID, DISPNAME_ADMARK_NAME});

		StringBuffer buf = new StringBuffer();
		buf.
			append("select ADMARK_ID, ADMARK_DESC ").
			append("  from DDAF_ADMARK_CODE");
		
		//引用sysconfig系統設定的的代號
		//DDAFAdMarkDisabled	斜線分隔
		String disabled = ACHSysConfig.getValue(_subAP, ACHSysConfig.SysKey.DDAFAdMarkDisabled);
		// A missing setting leaves the query unfiltered.
		if(disabled != null){
			String[] adMarkdisabled = disabled.split("/");
			List<String> disadmark = new ArrayList<>();
			for (String s : adMarkdisabled) {
				// Blank pieces are dropped. For example, "A//B/" yields A and B, giving " where
				// ADMARK_ID not in ('A','B')".
				if(!"".equals(s.trim())) {
					disadmark.add(s.trim());
				}
			}
			// An all-blank setting adds no where clause, so the list inside "not in" is never
			// empty.
			if(disadmark.size() > 0){
				// The separator is empty before the first ID and a comma before each later one.
				String spriter = "";
				buf.append(" where ADMARK_ID not in (");
				for(String s : disadmark) {
					buf.append(spriter).append("'").append(s).append("'");
					spriter = ",";
				}
				buf.append(")");
			}
		}
		buf.append(" order by ADMARK_ID");

		super.registerSQL(buf.toString());

		// 設定 col name mapping		
		Map<String, String> colNameMapping = new HashMap<String, String>();
		colNameMapping.put(CALLBACK_KEY_ADMARK_ID, DISPNAME_ADMARK_ID);
		colNameMapping.put(CALLBACK_KEY_ADMARK_NAME, DISPNAME_ADMARK_NAME);
        setColNameMapping(colNameMapping);
        
        // 設定 column width
        setColumnWidth(0, 100);
        setColumnWidth(1, 350);
        setDialogSize(new Dimension(480, 600));
	}
	
	// 為避免被用到，override 並標為 deprecated
	@Override
	@Deprecated
	public void registerSQL(String sql) {
		super.registerSQL(sql);
	}

}
