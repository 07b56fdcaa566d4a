/*
 * Runs the CH_059XX summary. It reuses the RtnTxList SQL from Report_CH063, adds up its
 * per-code-group counts and amounts for each RTN_TCH_ID, bank and PRN_TCH_ID, and numbers the
 * banks within each RTN_TCH_ID. Each CTE reads the one before it, so the order in print must be
 * kept. The constructor runs the report immediately.
 */
package com.ibm.achr.report.rce;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.enums.rce.RtnTypeCodeGroup;
import com.ibm.achr.report.common.ReportUtil;

import java.util.Map;

public class Report_CH059XX {

	private final String filePath = "Jasper.FilePath.RCE";

	private Map<String, String> map = null;
	private StringBuilder sbSQL = null;
	private String DBconfig = null;
	private String jsfile = null;
	
	public Report_CH059XX(String DBconfig, Map<String, String> map) {

		this.DBconfig = DBconfig;
		this.map = map;

		print();
	}

	private void print() {

		// Report_CH063 is created only to borrow its RtnTxList SQL, and it receives the same map
		// and DBconfig.
		Report_CH063 report063 = new Report_CH063(this.map, this.DBconfig);
		
		sbSQL = new StringBuilder();
		sbSQL.append("with BrBkList as (" + ReportUtil.getBrBkList(this.map) + "),");
		sbSQL.append(" RtnTxList as (" + report063.getRtnTxList() + "),");
		sbSQL.append(" RtnTCH as (" + this.getRtnTCH() + "),");
		sbSQL.append(" OnlyRtnTCH as (" + this.getOnlyRtnTCH() + "),");
		sbSQL.append(" RtnTCHBySerNo as (" + this.getRtnTCHBySerNo() + ")");
		
		// The final select adds nothing beyond RtnTCHBySerNo; print supplies only the sort order.
		sbSQL.append(" select RS.* from RtnTCHBySerNo RS");
		sbSQL.append(" order by RS.RTN_TCH_ID, RS.BGBK_ID, RS.PRN_TCH_ID");
		
		jsfile = ConfigureManager.getString(filePath) + "RCE.CH_059XX.jasper";
		
		ReportUtil.executeReport(DBconfig, sbSQL.toString(), jsfile, map);
		
	}

	private String getRtnTCH() {

		StringBuilder sb = new StringBuilder();
		sb.append(" select R.RTN_TCH_ID, R.TCH_NAME,");
		sb.append(" R.BGBK_ID, R.BGBK_NAME, R.PRN_TCH_ID,");

		RtnTypeCodeGroup[] typeCodeGroups = RtnTypeCodeGroup.values();
		for (RtnTypeCodeGroup group : typeCodeGroups) {
			String CODE = group.getCode();
			// One sum pair is generated per enum constant, so RtnTxList must expose CNT_ and AMT_
			// columns for every code plus CNT_SUM and AMT_SUM.
			sb.append(" sum(R.CNT_" + CODE + ") as CNT_" + CODE + ", sum(R.AMT_" + CODE + ") as AMT_" + CODE + ",");
		}
		sb.append(" sum(R.CNT_SUM) as CNT_SUM, sum(R.AMT_SUM) as AMT_SUM");
		sb.append(" from RtnTxList R");
		sb.append(" group by R.RTN_TCH_ID, R.TCH_NAME,");
		sb.append(" R.BGBK_ID, R.BGBK_NAME, R.PRN_TCH_ID");
		return sb.toString();
	}
	
	private String getOnlyRtnTCH() {
		// distinct keeps one row per (RTN_TCH_ID, BGBK_ID). RtnTCH can hold several such rows, one
		// per PRN_TCH_ID, and those would inflate the SERNO count.
		return "select distinct RT.RTN_TCH_ID, RT.BGBK_ID from RtnTCH RT";
	}
	
	// SERNO numbers the BGBK_IDs within each RTN_TCH_ID
	private String getRtnTCHBySerNo() {

		StringBuilder sb = new StringBuilder();
		// SERNO is the rank of BGBK_ID within its group. With banks A < B < C under one
		// RTN_TCH_ID, a row for B counts A and B, giving 2, and every row for B gets that same
		// number.
		sb.append(" select (select count(*) from OnlyRtnTCH ORT");
		sb.append(" where (ORT.BGBK_ID <= RT.BGBK_ID)");
		sb.append(" and (ORT.RTN_TCH_ID = RT.RTN_TCH_ID)) as SERNO, RT.*");
		sb.append(" from RtnTCH RT");
		return sb.toString();		
	}
}
