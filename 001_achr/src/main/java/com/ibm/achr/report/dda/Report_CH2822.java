/*
 * Sums sent and received counts and fees, and their difference, per TX_DATE for every date that
 * starts with the "date" parameter, then passes the SQL to ReportUtil.executeReport; the
 * constructor runs print immediately.
 */
package com.ibm.achr.report.dda;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.report.common.ReportUtil;

import java.util.Map;

public class Report_CH2822 {
	private final String filePath = "Jasper.FilePath.DDA";
	private Map<String,String> map = null;
	private StringBuilder sbSQL = null;
	private String jsfile = null;
	
	public Report_CH2822(Map<String,String> map){
		this.map = map;		
		print();
	}
	
	public void print(){
		sbSQL = new StringBuilder();
		sbSQL.append("select TX_DATE,");
		sbSQL.append(" sum(SND_R_OK_CNT) as SND_R_OK_CNT,");
		sbSQL.append(" sum(SUM_FEE_GET) as SUM_FEE_GET,");
		sbSQL.append(" sum(RCV_R_OK_CNT) as RCV_R_OK_CNT,");
		sbSQL.append(" sum(SUM_FEE_PAY) as SUM_FEE_PAY,");
		sbSQL.append(" sum(SUM_FEE_GET - SUM_FEE_PAY) as SUM_FEE_DIFF");
	    sbSQL.append(" from DDA_FEE_DAILY_SUM");
		// The trailing % makes "date" a prefix; sqlText doubles quotes, but % or _ in the value
		// still act as LIKE wildcards.
		sbSQL.append(" where TX_DATE LIKE '" + sqlText(map.get("date")) + "%'");
		sbSQL.append(" group by TX_DATE order by TX_DATE");
		
		jsfile = ConfigureManager.getString(filePath) + "DDA.CH_2822.jasper";		
		ReportUtil.executeReport("ACHDB",sbSQL.toString(), jsfile, map);
	}

	private static String sqlText(String value) {
		return value == null ? null : value.replace("'", "''");
	}
}
