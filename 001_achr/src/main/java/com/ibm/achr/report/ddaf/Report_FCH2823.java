/*
 * Totals fee counts and amounts per currency code over an inclusive TX_DATE range and runs the
 * FCH_2823 Jasper report on ACHDB. A TxList common table expression does the grouping, and the
 * outer select attaches each currency's name. The constructor calls print, so constructing the
 * object runs the report.
 */
package com.ibm.achr.report.ddaf;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.report.common.ReportUtil;

import java.util.Map;

/**
 * 帳戶收發明細表-依幣別彙總
 * summary by currency
 */
public class Report_FCH2823 {
	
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
	public Report_FCH2823(Map<String, String> map) {
		this.map = map;
		print();
	}

	public void print(){
		this.sbSQL = new StringBuilder();
		sbSQL.append("with TxList as (");
		sbSQL.append("select t.CURR_CODE,");
		sbSQL.append(" sum(t.SND_R_OK_CNT) as SND_R_OK_CNT,");
		sbSQL.append(" sum(t.SUM_FEE_GET) as SUM_FEE_GET,");
		sbSQL.append(" sum(t.RCV_R_OK_CNT) as RCV_R_OK_CNT,");
		sbSQL.append(" sum(t.SUM_FEE_PAY) as SUM_FEE_PAY,");
		sbSQL.append(" sum(t.SUM_FEE_GET - SUM_FEE_PAY) as SUM_FEE_DIFF");
		sbSQL.append(" from DDAF_FEE_DAILY_SUM t ");
		// date_from and date_to are both inclusive bounds, compared as text against TX_DATE. A
		// missing key becomes the literal text null.
		sbSQL.append(" where (TX_DATE >= '" + escapeLiteral(this.map.get("date_from")) + "'");
		sbSQL.append("    and TX_DATE <= '" + escapeLiteral(this.map.get("date_to")) + "')");
		sbSQL.append(" group by t.CURR_CODE ");
		sbSQL.append(" order by CURR_CODE");
		sbSQL.append(") ");
		sbSQL.append("select t.CURR_CODE,");
		sbSQL.append(" tCurr.CURR_NAME,");
		sbSQL.append(" t.SND_R_OK_CNT,");
		sbSQL.append(" t.SUM_FEE_GET,");
		sbSQL.append(" t.RCV_R_OK_CNT,");
		sbSQL.append(" t.SUM_FEE_PAY,");
		sbSQL.append(" t.SUM_FEE_DIFF ");
		sbSQL.append(" from TxList t ");
		// The left join keeps currencies that have no DDAF_CURRENCY_CODE entry. Their totals stay
		// in the result, with a null CURR_NAME.
		sbSQL.append(" left join DDAF_CURRENCY_CODE tCurr ");
		sbSQL.append("   on tCurr.CURR_CODE = t.CURR_CODE ");
		
		jsfile = ConfigureManager.getString(filePath) + "DDAF.FCH_2823.jasper"; 
		ReportUtil.executeReport("ACHDB", sbSQL.toString(), jsfile, map);
	}

	private static String escapeLiteral(String value) {
		return String.valueOf(value).replace("'", "''");
	}
	
}
