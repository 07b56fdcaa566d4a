/*
 * Produces the FCH-212 report from DDAF_TXDATA_STAT, with one row per TX_DATE whose text starts
 * with the given date value. Counts are totalled into PR_TYPE 'P' and 'R' columns, and the query
 * runs on ACHDB through ReportUtil. The constructor runs print immediately.
 */
package com.ibm.achr.report.ddaf;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.report.common.ReportUtil;

import java.util.Map;

	/* *
	 * 
	 * FCH-212
	 * 
	 */

public class Report_FCH212 {

	private final String filePath = "Jasper.FilePath.DDAF";

	private Map<String, String> map = null;
	private StringBuilder sbSQL = null;
	private String jsfile = null;

	public Report_FCH212(Map<String, String> _map) {
		this.map = _map;
		print();
	}

	// Doubles single quotes so a value cannot end its SQL string literal.
	private static String sqlText(String value) {
		return String.valueOf(value).replace("'", "''");
	}

	private void print() {
		sbSQL = new StringBuilder();
		sbSQL.append(" select TX_DATE,");
		
		// N, P
		sbSQL.append(" 'N' as TYPE_N_P,");
		// Each sum adds a row's counts only when PR_TYPE matches and adds 0 otherwise, so one
		// grouped row carries both the P and the R figures.
		sbSQL.append(" sum(case when PR_TYPE='P' then CNT_N else 0 end) as SUM_CNT_N_P,");
		sbSQL.append(" 'R' as TYPE_R_P,");  	
		sbSQL.append(" sum(case when PR_TYPE='P' then CNT_R else 0 end) as SUM_CNT_R_P,");
		sbSQL.append(" sum(case when PR_TYPE='P' then CNT_N+CNT_R else 0 end) as SUM_CNT_NR_P,");
		
		// N, R    	
		sbSQL.append(" 'N' as TYPE_N_R,");
		sbSQL.append(" sum(case when PR_TYPE='R' then CNT_N else 0 end) as SUM_CNT_N_R,");
		sbSQL.append(" 'R' as TYPE_R_R,");  	
		sbSQL.append(" sum(case when PR_TYPE='R' then CNT_R else 0 end) as SUM_CNT_R_R,");
		sbSQL.append(" sum(case when PR_TYPE='R' then CNT_N+CNT_R else 0 end) as SUM_CNT_NR_R");
		
		sbSQL.append(" from DDAF_TXDATA_STAT");
		// This is a prefix match. sqlText doubles only quotes, so any % or _ in the value also act
		// as wildcards, and an empty value matches every non-null TX_DATE.
		sbSQL.append(" where TX_DATE LIKE '" + sqlText(map.get("date")) + "%'");
		sbSQL.append("   and REPLY_FLAG <> 'F' ");
		sbSQL.append(" group by TX_DATE order by TX_DATE");

		jsfile = ConfigureManager.getString(filePath) + "DDAF.FCH_212.jasper";

		ReportUtil.executeReport("ACHDB", sbSQL.toString(), jsfile, map);
	}
}
