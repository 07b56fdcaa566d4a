/*
 * Runs the CH_061XX summary. It borrows the PrnTxList SQL from Report_CH057, adds up its
 * per-code-group counts and amounts for each PRN_TCH_ID, bank and RTN_TCH_ID, and numbers the
 * banks within each PRN_TCH_ID. The CTEs depend on each other in the order they are declared.
 * Construction runs the report once.
 */
package com.ibm.achr.report.rce;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.enums.rce.RtnTypeCodeGroup;
import com.ibm.achr.report.common.ReportUtil;

import java.util.Map;

public class Report_CH061XX {

	private final String filePath = "Jasper.FilePath.RCE";

	private Map<String , String> map = null;
	private StringBuilder sbSQL = null;
	private String DBconfig = null;
	private String jsfile = null;
	
	public Report_CH061XX(String DBconfig, Map<String, String> map) {
		this.DBconfig = DBconfig;
		this.map = map;

		print();
	}
	
	private void print() {
		
		// Report_CH057 is created only so that its PrnTxList SQL can be embedded, and it gets the
		// same map and DBconfig.
		Report_CH057 report057 = new Report_CH057(this.map, this.DBconfig);
		sbSQL = new StringBuilder();

		sbSQL.append("with BrBkList as (" + ReportUtil.getBrBkList(this.map) + "),");
		sbSQL.append(" PrnTxList as (" + report057.getPrnTxList() + "),");
		sbSQL.append(" PrnTCH as (" + this.getPrnTCH() + "),");
		sbSQL.append(" OnlyPrnTCH as (" + this.getOnlyPrnTCH() + "),");
		sbSQL.append(" PrnTCHBySerNo as (" + this.getPrnTCHBySerNo() + ")");
		
		sbSQL.append(" select PS.* from PrnTCHBySerNo PS");
		sbSQL.append(" order by PS.PRN_TCH_ID, PS.BGBK_ID, PS.RTN_TCH_ID");
		
		jsfile = ConfigureManager.getString(filePath) + "RCE.CH_061XX.jasper";
		
		ReportUtil.executeReport(DBconfig, sbSQL.toString(), jsfile, map);
		
	}

	/**
	 * The returned text reads PrnTxList, so it works only inside a with clause that defines that
	 * CTE.
	 */
	public String getPrnTCH() {

		StringBuilder sb = new StringBuilder();
		sb.append(" select P.PRN_TCH_ID, P.TCH_NAME,");
		sb.append(" P.BGBK_ID, P.BGBK_NAME, P.RTN_TCH_ID,");

		RtnTypeCodeGroup[] typeCodeGroups = RtnTypeCodeGroup.values();
		for (RtnTypeCodeGroup group : typeCodeGroups) {
			String CODE = group.getCode();
			// A sum pair is emitted per enum constant, so PrnTxList must provide CNT_ and AMT_
			// columns for every code plus CNT_SUM and AMT_SUM.
			sb.append(" sum(P.CNT_" + CODE + ") as CNT_" + CODE + ", sum(P.AMT_" + CODE + ") as AMT_" + CODE + ",");
		}
		sb.append(" sum(P.CNT_SUM) as CNT_SUM, sum(P.AMT_SUM) as AMT_SUM");
		sb.append(" from PrnTxList P");
		sb.append(" group by P.PRN_TCH_ID, P.TCH_NAME,");
		sb.append(" P.BGBK_ID, P.BGBK_NAME, P.RTN_TCH_ID");
		return sb.toString();
	}

	private String getOnlyPrnTCH() {
		// distinct leaves one row per (PRN_TCH_ID, BGBK_ID), so that the several RTN_TCH_ID rows
		// of one bank count only once in SERNO.
		return "select distinct PT.PRN_TCH_ID, PT.BGBK_ID from PrnTCH PT";
	}
	
	// SERNO numbers the BGBK_IDs within each PRN_TCH_ID
	private String getPrnTCHBySerNo() {

		StringBuilder sb = new StringBuilder();
		// SERNO ranks the bank within its PRN_TCH_ID. With banks A < B < C, every row for C counts
		// A, B and C, giving 3.
		sb.append(" select (select count(*) from OnlyPrnTCH OPT");
		sb.append(" where (OPT.BGBK_ID <= PT.BGBK_ID)");
		sb.append(" and (OPT.PRN_TCH_ID = PT.PRN_TCH_ID)) as SERNO, PT.*");
		sb.append(" from PrnTCH PT");
		return sb.toString();		
	}
}
