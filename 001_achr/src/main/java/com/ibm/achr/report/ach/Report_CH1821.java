/*
 * Builds a monthly per-bank fee summary and appends one grand-total discounted clearing fee to
 * every row, using chained common table expressions that later ones reference by name. TxList and
 * CntListN read the daily fee summary table for every TDATE that starts with the date value.
 * DiscountList and PctOffList pick each bank's tier, and TchFeeList reduces the discounted fees to
 * a single sum. The two-argument constructor runs the report at once. The map-only constructor
 * runs nothing, so the public get methods can be called to produce SQL fragments from the map.
 */
package com.ibm.achr.report.ach;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.report.common.ReportUtil;

import java.util.Map;

public class Report_CH1821 {
	
	
	private final String filePath = "Jasper.FilePath.ACH";				// Jasper 檔案存放位置
		
	private Map<String, String> map = null;
	
	private StringBuilder sbSQL = null;
	
	private String DBconfig = null;
	
	private String jsfile = null;
	
	public Report_CH1821(String DBconfig, Map<String, String> map) {
	
		this.DBconfig = DBconfig;
		this.map = map;
		
		print();		
	}

	public Report_CH1821(Map<String, String> map) {
		this.map = map;
	}
	
	private void print() {
		
		sbSQL = new StringBuilder();

		sbSQL.append("with TxList as (" + getTxList() + "),");
		sbSQL.append(" CntListN as (" + getCntListN() + "),");
		sbSQL.append(" DiscountList as (" + getDiscountList() + "),");
		sbSQL.append(" PctOffList as (" + getPctOffList() + "),");
		sbSQL.append(" TchFeeList as (" + getTchFeeList() + ")");
		
		sbSQL.append(" select T.*, TF.TCH_FEE_PCT_OFF");
		// TchFeeList aggregates without group by, so it holds exactly one row. This comma join
		// therefore repeats the same total on every TxList row.
		sbSQL.append(" from TxList T, TchFeeList TF");
		sbSQL.append(" order by T.BGBK_ID");

		jsfile = ConfigureManager.getString(filePath) + "ACH.CH_1821.jasper";
		ReportUtil.executeReport(DBconfig, sbSQL.toString(), jsfile, map);
		
	}

	public String getTxList() {
		StringBuilder query = new StringBuilder();

		query.append(" select A.BGBK_ID,");
		query.append(" sum(A.SD_N_P_CNT + A.SD_R_P_CNT) as SD_P_CNT_1,");
		query.append(" sum(A.SD_AP_RBKFEE + A.SD_AP_TCHFEE) as SD_P_AMT_2,");
		query.append(" sum(A.SD_N_R_CNT + A.SD_R_R_CNT) as SD_R_CNT_3,");
		query.append(" sum(A.SD_AR_RBKFEE + A.SD_AR_TCHFEE) as SD_R_AMT_4,");
		query.append(" sum(A.SC_N_P_CNT + A.SC_R_P_CNT) as SC_P_CNT_5,");
		query.append(" sum(A.SC_AP_RBKFEE + A.SC_AP_TCHFEE) as SC_P_AMT_6,");
		query.append(" sum(A.SC_N_R_CNT + A.SC_R_R_CNT) as SC_R_CNT_7,");
		query.append(" sum(A.SC_AR_RBKFEE + A.SC_AR_TCHFEE) as SC_R_AMT_8,");
		query.append(" sum(A.SD_AP_RBKFEE + A.SD_AP_TCHFEE");
		query.append(" + A.SD_AR_RBKFEE + A.SD_AR_TCHFEE");
		query.append(" + A.SC_AP_RBKFEE + A.SC_AP_TCHFEE");
		query.append(" + SC_AR_RBKFEE + A.SC_AR_TCHFEE) as DC_PR_AMT");
		

		if ("B".equals(map.get("schd")))
			query.append(" from ACHB_DAILY_FEESUM A");
		else
			query.append(" from ACH1_DAILY_FEESUM A");
		
		// No P_SCHD filter is added here; only the choice of table depends on schd.
		query.append(" where A.TDATE like '" + escape(map.get("date")) + "%'");

		
		
		query.append(" group by A.BGBK_ID");
		return query.toString();
	}

	public String getCntListN() {
		StringBuilder query = new StringBuilder();

		query.append(" select A.BGBK_ID,");
		// abs makes NET_CNT non-negative. The count is N-type payments minus R-type returns across
		// SD and SC, so 1500 and 300 give 1200. NET_TCH_FEE is the negated sum of all four
		// clearing fee columns.
		query.append(" abs(sum(A.SD_N_P_CNT + A.SC_N_P_CNT - A.SD_R_R_CNT - A.SC_R_R_CNT)) as NET_CNT,");
		query.append(" -1 * (sum(A.SD_AR_TCHFEE + A.SC_AR_TCHFEE + A.SD_AP_TCHFEE + A.SC_AP_TCHFEE)) as NET_TCH_FEE");
		if ("B".equals(map.get("schd")))
			query.append(" from ACHB_DAILY_FEESUM A");
		else
			query.append(" from ACH1_DAILY_FEESUM A");
		query.append(" where A.TDATE like '" + escape(map.get("date")) + "%'");

		query.append(" group by A.BGBK_ID");
		return query.toString();
	}

	public String getDiscountList() {
		String table = "ACHB_DISCOUNT";

		if (!"B".equals(map.get("schd"))) {
			table = "ACH1_DISCOUNT";
		}

		StringBuilder query = new StringBuilder();

		query.append(" select ENABLE_DATE, TOTAL_CNT, (1-DISCOUNT) as PCT_OFF");
		query.append(" from ").append(table);
		query.append(" where ENABLE_DATE = ( select max(ENABLE_DATE)");
		query.append(" from ").append(table);
		// The tiers in force are those whose ENABLE_DATE is the latest one not after the date
		// value plus "00". The unioned base row, with TOTAL_CNT 0 and PCT_OFF 0.00, is
		// deduplicated to a single row.
		query.append(" where ENABLE_DATE <= '" + escape(map.get("date")) + "00')");
		query.append(" union");
		query.append(" select '" + escape(map.get("date")) + "00' as ENABLE_DATE,");
		query.append(" 0 as TOTAL_CNT, 0.00 as PCT_OFF");

		query.append(" from ").append(table);
		return query.toString();
	}

	public String getPctOffList() {
		StringBuilder query = new StringBuilder();

		// The largest qualifying PCT_OFF wins. For example, a NET_CNT of 1200 against tiers at 0,
		// 1000 and 5000 gets the 1000 tier's value.
		query.append(" select C.BGBK_ID, max(D.PCT_OFF) as PCT_OFF");
		query.append(" from CntListN C, DiscountList D");
		query.append(" where C.NET_CNT >= D.TOTAL_CNT");

		query.append(" group by C.BGBK_ID");
		return query.toString();
	}

	public String getTchFeeList() {
		StringBuilder query = new StringBuilder();

		// Adds up each bank's net fee times its PCT_OFF, counting 0.00 for a negative fee. If no
		// bank matches a tier, the sum is null.
		query.append(" select sum(TCH_FEE_PCT_OFF) as TCH_FEE_PCT_OFF ");
		query.append(" from (");
		query.append(" select ");
		query.append(" case when T.NET_CNT < 0 then 0.00");
		query.append(" when T.NET_TCH_FEE < 0.00 then 0.00");
		query.append(" else (T.NET_TCH_FEE * P.PCT_OFF) end as TCH_FEE_PCT_OFF");
		query.append(" from CntListN T, PctOffList P");
		query.append(" where T.BGBK_ID = P.BGBK_ID");
		query.append(" ) as tempT ");
		return query.toString();
	}

	// Doubles single quotes so the value stays inside its SQL literal
	private static String escape(String value) {
		return String.valueOf(value).replace("'", "''");
	}
}
