/*
 * Builds a fee summary query per bank code and per transaction date, then hands it to
 * ReportUtil.executeReport with the DDAF FCH_282 Jasper template on the caller's connection. The
 * constructor stores the connection name and the request map and then calls print at once, so
 * creating the object runs the report; print rebuilds sbSQL and jsfile on every call.
 */
package com.ibm.achr.report.ddaf;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.report.common.ReportUtil;

import java.util.Map;

/**
 * 帳戶收發明細表-依機構+扣款日彙總
 * summary by branch
 */
public class Report_FCH282 {
	
	private final String filePath = "Jasper.FilePath.DDAF";
	
	//init
	private Map<String, String> map = null;
	private StringBuilder sbSQL = null;
	private String DBconfig = null;
	private String jsfile = null;

	/**
	 * init
	 * 
	 * @param DBconfig
	 * @param map
	 */
	public Report_FCH282(String DBconfig, Map<String, String> map) {
		this.DBconfig = DBconfig;
		this.map = map;
		print();
	}

	public void print(){
		this.sbSQL = new StringBuilder();
		// The BrBkList subquery comes from ReportUtil.getBrBkList(map). The inner join on BRBK_ID
		// below keeps only those fee rows whose FEE_BRBK_ID appears in that list.
		sbSQL.append("with BrBkList as (" + ReportUtil.getBrBkList(map) + ")"); //參數中的BRBK_ID包含參數BGBK_ID
		sbSQL.append(" select BR.BGBK_ID,");
		sbSQL.append(" BR.BGBK_NAME,");
		sbSQL.append(" D.TX_DATE,");
		sbSQL.append(" sum(D.SND_R_OK_CNT) as SND_R_OK_CNT,");
		sbSQL.append(" sum(D.SUM_FEE_GET) as SUM_FEE_GET,");
		sbSQL.append(" sum(D.RCV_R_OK_CNT) as RCV_R_OK_CNT,");
		sbSQL.append(" sum(D.SUM_FEE_PAY) as SUM_FEE_PAY,");
		sbSQL.append(" sum(D.SUM_FEE_GET - D.SUM_FEE_PAY) as SUM_FEE_DIFF");
		sbSQL.append(" from BrBkList BR, DDAF_FEE_DAILY_SUM D");
		sbSQL.append(" where D.TX_DATE LIKE '" + escapeLiteral(map.get("date")) + "%'");
		sbSQL.append(" and D.FEE_BRBK_ID = BR.BRBK_ID");
		sbSQL.append(" group by BR.BGBK_ID, BR.BGBK_NAME, D.TX_DATE");
		sbSQL.append(" order by BR.BGBK_ID, D.TX_DATE");
		
		jsfile = ConfigureManager.getString(filePath) + "DDAF.FCH_282.jasper"; 
		ReportUtil.executeReport(DBconfig, sbSQL.toString(), jsfile, map);
	}

	/**
	 * Doubles each single quote so the value stays inside its SQL literal; a missing map key
	 * becomes the text null.
	 */
	private static String escapeLiteral(String value) {
		return String.valueOf(value).replace("'", "''");
	}
	
}
