/*
 * Sums fee counts and amounts per bank code (BGBK_ID) for every TX_DATE that starts with the
 * request's date value. It then runs the FCH_2821 Jasper report on the ACHDB connection. The
 * constructor calls print at once, so constructing the object produces the report.
 */
package com.ibm.achr.report.ddaf;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.report.common.ReportUtil;

import java.util.Map;

/**
 * 帳戶收發明細表-依執行行庫彙總
 * summary by branch
 */
public class Report_FCH2821 {
	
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
	public Report_FCH2821(Map<String, String> map) {
		this.map = map;
		print();
	}

	public void print(){
		this.sbSQL = new StringBuilder();
		sbSQL.append("select A.BGBK_ID,");
		sbSQL.append(" sum(SND_R_OK_CNT) as SND_R_OK_CNT,  sum(SUM_FEE_GET) as SUM_FEE_GET,"); // 收入
		sbSQL.append(" sum(RCV_R_OK_CNT) as RCV_R_OK_CNT,  sum(SUM_FEE_PAY) as SUM_FEE_PAY,"); // 成本
		sbSQL.append(" sum(SUM_FEE_GET - SUM_FEE_PAY) as SUM_FEE_DIFF"); // 收入 - 成本 
		// A left join keeps fee rows whose FEE_BRBK_ID has no branch entry; those rows are grouped
		// together under a null BGBK_ID.
		sbSQL.append(" from DDAF_FEE_DAILY_SUM D left join DDAF_ACH_BRANCH A");
		sbSQL.append(" on D.FEE_BRBK_ID = A.BRBK_ID");
		sbSQL.append(" where D.TX_DATE LIKE '" + escapeLiteral(map.get("date")) + "%'");
		sbSQL.append(" group by A.BGBK_ID order by A.BGBK_ID");
		
		jsfile = ConfigureManager.getString(filePath) + "DDAF.FCH_2821.jasper"; 
		ReportUtil.executeReport("ACHDB", sbSQL.toString(), jsfile, map);
	}

	/**
	 * Doubles single quotes so the value stays inside its literal; null becomes the text null.
	 */
	private static String escapeLiteral(String value) {
		return String.valueOf(value).replace("'", "''");
	}
	
}
