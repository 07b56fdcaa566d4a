/*
 * Builds and runs the CH_912 ratio report: per bank group it totals either SD or SC N-type counts
 * and amounts from a daily ARAP table over a month range, computes each group's share of the
 * overall totals, and keeps groups whose count share is at least 1 percent, largest first. Unlike
 * the other reports here it runs against the database name passed to the constructor, and it sets
 * exportXLS to true in the caller's map before running.
 */
package com.ibm.achr.report.ach;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.report.common.ReportUtil;

import java.util.Map;

/**
 * 交換中心與代理行來往比例分析表
 */
public class Report_CH912 {

	private final String filePath="Jasper.FilePath.ACH";

	private Map<String,String> map = null;
	private String DBconfig = null;
	private String jsfile = null;


	/**
	 * Stores the database name for executeReport and runs the report immediately.
	 */
	public Report_CH912(String db, Map<String, String> map) {
		this.DBconfig = db;
		this.map = map;
		print();	

	}
	
	
	
	public void print() {
		
		StringBuilder sbSql = new StringBuilder();
		
		//---With Section -----------------------------------------------
		sbSql.append("with ").append("\r\n");			
		
		sbSql.append(" BgBkList as (").append("\r\n");
		sbSql.append(ReportUtil.getBgBkList(map)).append("\r\n");
		sbSql.append("),").append("\r\n");	
		
		sbSql.append(" TxList as (").append("\r\n");
		sbSql.append(getTxList()).append("\r\n");
		sbSql.append("),").append("\r\n");
		
		sbSql.append(" RatioList as (").append("\r\n");
		sbSql.append(getRatioList()).append("\r\n");
		sbSql.append("),").append("\r\n");

		sbSql.append(" FinalList as (").append("\r\n");
		sbSql.append(getFinalList()).append("\r\n");
		sbSql.append(") ").append("\r\n");

		//---Select Section ----------------------------------------
		sbSql.append(" select * from FinalList");
		
		map.put("exportXLS","true");
		
		jsfile = ConfigureManager.getString(filePath) + "ACH.CH_912.jasper";
			
		ReportUtil.executeReport(DBconfig, sbSql.toString(), jsfile, map);
	}


	private String getTxList() {
		StringBuilder sb = new StringBuilder();
		sb.append(" select A.BGBK_ID,");
		sb.append(" BG.BGBK_NAME,");
		// txtype chooses which pair of columns becomes BGBK_CNT and BGBK_AMT.
		if ("SD".equals(map.get("txtype"))) {
			sb.append(" sum(A.SD_N_P_CNT) as BGBK_CNT,");
			sb.append(" sum(A.SD_N_P_AMT) as BGBK_AMT ");
		} else if ("SC".equals(map.get("txtype"))) {
			sb.append(" sum(A.SC_N_P_CNT) as BGBK_CNT,");
			sb.append(" sum(A.SC_N_P_AMT) as BGBK_AMT ");
		}

		// schd B reads ACHB_DAILY_ARAP restricted to P_SCHD B; any other value reads
		// ACH1_DAILY_ARAP across schedules 1 to 9.
		if ("B".equals(map.get("schd"))) {
			sb.append(" from BgBkList BG, ACHB_DAILY_ARAP A");
		} else {
			sb.append(" from BgBkList BG, ACH1_DAILY_ARAP A");
		}
		// Half-open month range: day 01 is appended to both bounds, so the e_date month itself is
		// excluded.
		sb.append(" where A.TDATE >= '"+escapeLiteral(map.get("s_date"))+"01'");
		sb.append(" and A.TDATE < '"+escapeLiteral(map.get("e_date"))+"01'");
		if ("B".equals(map.get("schd"))) {
			sb.append(" and A.P_SCHD = '"+map.get("schd")+"'");			
		} else {
			sb.append(" and A.P_SCHD between '1' and '9'");			
		}
		sb.append(" and A.BGBK_ID = BG.BGBK_ID");
		
		sb.append(" group by A.BGBK_ID, BG.BGBK_NAME");	
		return sb.toString();
	}
	
	private static String escapeLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	
	private String getRatioList() {
		StringBuilder sb = new StringBuilder();
		sb.append(" select BGBK_ID, BGBK_NAME,");
        sb.append(" A.BGBK_CNT, B.TOTAL_CNT, ");
        sb.append(" A.BGBK_AMT, B.TOTAL_AMT, ");
        // Multiplying by 1.000000 keeps the division from truncating integer counts; B is a
        // one-row subquery of grand totals joined to every group, so BGBK_CNT 30 over TOTAL_CNT
        // 1000 gives 0.03.
        sb.append(" ((A.BGBK_CNT * 1.000000) / B.TOTAL_CNT) as BGBK_CNT_RATIO,");
        sb.append(" ((A.BGBK_AMT * 1.000000) / B.TOTAL_AMT) as BGBK_AMT_RATIO ");
        sb.append(" from TxList as A, ");
        sb.append("   (select sum(BGBK_CNT) as TOTAL_CNT, sum(BGBK_AMT) as TOTAL_AMT ");
        sb.append("     from TxList");
        sb.append("   ) as B ");
		return sb.toString();
		
	}
	
	
	private String getFinalList() {
		StringBuffer sb = new StringBuffer();
		sb.append(" select BGBK_ID,");
		sb.append(" BGBK_NAME,");
		sb.append(" BGBK_CNT_RATIO,");
		sb.append(" BGBK_AMT_RATIO ");
		sb.append(" from RatioList");	
		// Keeps groups at or above 1 percent of the total count: 0.03 passes, while 5 of 1000
		// (0.005) is dropped.
		sb.append(" where BGBK_CNT_RATIO >= 0.01");		
		sb.append(" order by BGBK_CNT_RATIO DESC ");		
        return sb.toString();
	}	
}
