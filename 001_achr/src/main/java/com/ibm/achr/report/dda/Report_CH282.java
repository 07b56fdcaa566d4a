/*
 * Totals fee counts and amounts per bank group and per day for every date matching a prefix,
 * limited to branches in BrBkList, and runs the CH_282 template on the given database. The
 * constructor calls print at once.
 */
package com.ibm.achr.report.dda;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.report.common.ReportUtil;

import java.util.Map;

public class Report_CH282 {

	private final String filePath = "Jasper.FilePath.DDA";
	private Map<String, String> map = null;
	private StringBuilder sbSQL = null;
	private String DBconfig = null;
	private String jsfile = null;
	
	public Report_CH282(String config, Map<String, String> params){
		this.DBconfig = config;
		this.map = params;
		this.print();
	}

	private static String escapeLiteral(String value){
		return value == null ? null : value.replace("'", "''");
	}

	public void print(){
		//SQL
		this.sbSQL = new StringBuilder();
		this.sbSQL.append(
			"with BrBkList as (" + ReportUtil.getBrBkList(map) + ")");
		this.sbSQL.append(
			" select BR.BGBK_ID,");
		this.sbSQL.append(
			" BR.BGBK_NAME,");
		this.sbSQL.append(
			" D.TX_DATE,");
		this.sbSQL.append(
			" sum(D.SND_R_OK_CNT) as SND_R_OK_CNT,");
		this.sbSQL.append(
			" sum(D.SUM_FEE_GET) as SUM_FEE_GET,");
		this.sbSQL.append(
			" sum(D.RCV_R_OK_CNT) as RCV_R_OK_CNT,");
		this.sbSQL.append(
			" sum(D.SUM_FEE_PAY) as SUM_FEE_PAY,");
		this.sbSQL.append(
			" sum(D.SUM_FEE_GET - D.SUM_FEE_PAY) as SUM_FEE_DIFF");
		// The comma join acts as an inner join through the FEE_BRBK_ID condition below, so fee
		// rows for branches outside BrBkList are dropped.
		this.sbSQL.append(
    		" from BrBkList BR, DDA_FEE_DAILY_SUM D");
		// The date is a LIKE prefix; grouping by TX_DATE gives one row per matching stored date,
		// with SUM_FEE_DIFF as got minus paid.
		this.sbSQL.append(
			" where D.TX_DATE LIKE '" + escapeLiteral(map.get("date")) + "%'" );
		this.sbSQL.append(
			" and D.FEE_BRBK_ID = BR.BRBK_ID");
		this.sbSQL.append(
    		" group by BR.BGBK_ID, BR.BGBK_NAME, D.TX_DATE");
		this.sbSQL.append(
    		" order by BR.BGBK_ID, D.TX_DATE");
    
		this.jsfile = 
			ConfigureManager.getString(filePath) + "DDA.CH_282.jasper";
		
		//print jasper report
		ReportUtil.executeReport(DBconfig, sbSQL.toString(), jsfile, this.map);
	}
	
}
