/*
 * Sums the daily fee counts and amounts per TX_DATE across all branches for every date that starts
 * with the request's date value. It then runs the FCH_2822 Jasper report on ACHDB. There is no
 * branch join, so each row is one transaction date. The constructor calls print, so constructing
 * the object runs the report.
 */
package com.ibm.achr.report.ddaf;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.report.common.ReportUtil;

import java.util.Map;

/**
 * 帳戶收發明細表-依扣款日彙總
 * summary by transaction date
 */
public class Report_FCH2822 {
	
	private final String filePath = "Jasper.FilePath.DDAF";
	
	//init
	private Map<String, String> map = null;
	private StringBuilder sbSQL = null;
	private String jsfile = null;

	/**
	 * init
	 * 
	 * @param map
	 */
	public Report_FCH2822(Map<String, String> map) {
		this.map = map;
		print();
	}

	public void print(){
		this.sbSQL = new StringBuilder();
		sbSQL.append("select TX_DATE,");
		sbSQL.append(" sum(SND_R_OK_CNT) as SND_R_OK_CNT,");
		sbSQL.append(" sum(SUM_FEE_GET) as SUM_FEE_GET,");
		sbSQL.append(" sum(RCV_R_OK_CNT) as RCV_R_OK_CNT,");
		sbSQL.append(" sum(SUM_FEE_PAY) as SUM_FEE_PAY,");
		sbSQL.append(" sum(SUM_FEE_GET - SUM_FEE_PAY) as SUM_FEE_DIFF");
		sbSQL.append(" from DDAF_FEE_DAILY_SUM");
		sbSQL.append(" where TX_DATE LIKE '" + escapeLiteral(map.get("date")) + "%'");
		sbSQL.append(" group by TX_DATE order by TX_DATE");
		
		jsfile = ConfigureManager.getString(filePath) + "DDAF.FCH_2822.jasper"; 
		ReportUtil.executeReport("ACHDB", sbSQL.toString(), jsfile, map);
	}

	/**
	 * Doubles single quotes so the value stays inside its literal; null becomes the text null.
	 */
	private static String escapeLiteral(String value) {
		return String.valueOf(value).replace("'", "''");
	}
	
}
