/*
 * Totals one date's DDAF_FEE_DAILY_SUM rows for each BGBK_ID, found through DDAF_ACH_BRANCH, and
 * runs the DDAF.FCH_2811 template on ACHDB. The constructor calls print immediately.
 */
package com.ibm.achr.report.ddaf;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.report.common.ReportUtil;

import java.util.Map;

/**
 * 權利費統計明細表
 *
 */
public class Report_FCH2811 {
	private final String filePath = "Jasper.FilePath.DDAF";
	private Map<String, String> map = null;
	private StringBuilder  sbSQL = null;
	private String jsfile = null;
	
	public Report_FCH2811(Map<String, String> map) {
		this.map = map;
		print();
	}
	
	public void print() {
		sbSQL = new StringBuilder();
		
		sbSQL.append("select A.BGBK_ID,");
		sbSQL.append(" sum(SND_R_OK_CNT) as SND_R_OK_CNT,  sum(SUM_FEE_GET) as SUM_FEE_GET,");
		sbSQL.append(" sum(RCV_R_OK_CNT) as RCV_R_OK_CNT,  sum(SUM_FEE_PAY) as SUM_FEE_PAY,");
		// SUM_FEE_DIFF is fees received minus fees paid; for example, 100 received and 30 paid
		// gives 70. Fee rows whose FEE_BRBK_ID has no branch keep a null BGBK_ID and together form
		// one group.
		sbSQL.append(" sum(SUM_FEE_GET - SUM_FEE_PAY) as SUM_FEE_DIFF");
		sbSQL.append(" from DDAF_FEE_DAILY_SUM D left join DDAF_ACH_BRANCH A");
		sbSQL.append(" on D.FEE_BRBK_ID = A.BRBK_ID");
		sbSQL.append(" where D.TX_DATE = '" + escapeLiteral(map.get("date")) + "'");
		sbSQL.append(" group by A.BGBK_ID order by A.BGBK_ID");
		
		jsfile = ConfigureManager.getString(filePath) + "DDAF.FCH_2811.jasper";
		
		ReportUtil.executeReport("ACHDB", sbSQL.toString(), jsfile, map);
	}
	
	private String escapeLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}
}
