/*
 * Produces the FCH-211 report from DDAF_TXDATA_STAT for one TX_DATE. Counts are totalled per bank
 * group and split into PR_TYPE 'P' and 'R' columns. The query and the map then go to ReportUtil
 * with a fixed ACHDB config. The constructor stores the map and runs print straight away.
 */
package com.ibm.achr.report.ddaf;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.report.common.ReportUtil;

import java.util.Map;

	/* *
	 * 
	 * FCH-211
	 * 
	 */

public class Report_FCH211 {

	private final String filePath = "Jasper.FilePath.DDAF";

	private Map<String, String> map = null;
	private StringBuilder sbSQL = null;
	private String jsfile = null;

	public Report_FCH211(Map<String, String> _map) {
		this.map = _map;
		print();
	}

	// Doubles single quotes so a value cannot end its SQL string literal.
	private static String sqlText(String value) {
		return String.valueOf(value).replace("'", "''");
	}

	private void print() {
		sbSQL = new StringBuilder();
		sbSQL.append("select A.BGBK_ID,");
		
		// N, P
		sbSQL.append(" 'N' as TYPE_N_P,");
		// Each sum keeps only rows of its PR_TYPE. For example, a P row with CNT_N 3 and CNT_R 2
		// plus an R row with CNT_N 1 gives 3, 2, 5 for P and 1, 0, 1 for R.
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
		
		// Stat rows whose BRBK_ID has no DDAF_ACH_BRANCH match get a null BGBK_ID and are summed
		// together in one group.
		sbSQL.append(" from DDAF_TXDATA_STAT as D left outer join DDAF_ACH_BRANCH as A");
		sbSQL.append(" on D.BRBK_ID = A.BRBK_ID");
		sbSQL.append(" where D.TX_DATE = '" + sqlText(map.get("date")) + "'");
		// A null REPLY_FLAG also fails this test, so such rows are left out.
		sbSQL.append("   and D.REPLY_FLAG <> 'F' ");
		sbSQL.append(" group by D.TX_DATE, A.BGBK_ID");
		sbSQL.append(" order by A.BGBK_ID");    
		
		jsfile = ConfigureManager.getString(filePath) + "DDAF.FCH_211.jasper";

		ReportUtil.executeReport("ACHDB", sbSQL.toString(), jsfile, map);
	}
}
