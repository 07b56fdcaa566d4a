/*
 * Builds and runs a per-CTBK_ID, per-BGBK_ID query of summed daily counts and amounts over
 * CgBkList. getSCTxListNR aggregates rows where the two IDs differ, getSCTotal adds a paid total,
 * a received total and their difference, and print() chains them as CTEs, drops rows whose three
 * amounts are all zero, orders by CTBK_ID then BGBK_ID and runs the CH_1021 report. It adds no
 * TX_DATE to map. The constructor that takes DBconfig runs everything at once, and the map-only
 * one just stores map for the builder methods, which read "schd" and "date".
 */
package com.ibm.achr.report.ach;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.report.common.ReportUtil;

import java.util.Map;

public class Report_CH1021 {
	private final String filePath = "Jasper.FilePath.ACH";

	private Map<String,String> map = null;
	private StringBuilder sbSQL = null;
	private String DBconfig = null;
	private String jsfile = null;

	public Report_CH1021(String DBconfig, Map<String,String> map){
		this.DBconfig = DBconfig;
		this.map = map;

		// The report runs during construction, so DBconfig and map have to be assigned before this
		// call.
		print();
	}

	public Report_CH1021(Map<String,String> map){
		this.map = map;
	}

	private void print(){
		sbSQL = new StringBuilder();

		// SELECT
		sbSQL.append("with CgBkList as (" + ReportUtil.getCgBkList(map) + "),");
		sbSQL.append(" SCTxListNR as (" + getSCTxListNR() + "),");
		sbSQL.append(" SCTotal as (" + getSCTotal() + ")");
		sbSQL.append(" select * from SCTotal SC");
		// A row is dropped only when all three amounts are zero.
		sbSQL.append(" where SC.SC_NR_P_AMT <> 0");
		sbSQL.append(" or SC.SC_NR_R_AMT <> 0");
		sbSQL.append(" or SC.SC_DEF_AMT <> 0");
		sbSQL.append(" order by SC.CTBK_ID, SC.BGBK_ID");

		jsfile = ConfigureManager.getString(filePath) + "ACH.CH_1021.jasper";
		ReportUtil.executeReport(DBconfig,sbSQL.toString(),jsfile,map);

	}

	// Doubles single quotes so a value cannot end the SQL string literal it is placed in
	private static String escapeSql(String value){
		return value == null ? null : value.replace("'", "''");
	}

	public String getSCTxListNR(){
		StringBuilder sb = new StringBuilder();
		sb.append(" select A.CTBK_ID,");
		sb.append(" B.BGBK_NAME as CTBK_NAME,");
		sb.append(" A.BGBK_ID,");
		sb.append(" CG.BGBK_NAME,");
		sb.append(" CG.BGBK_ATTR,");
		sb.append(" CG.TCH_ID,");
		sb.append(" sum(A.SC_N_P_CNT) as SC_N_P_CNT_1,");
		sb.append(" sum(A.SC_N_P_AMT) as SC_N_P_AMT_2,");
		sb.append(" sum(A.SC_R_P_CNT) as SC_R_P_CNT_3,");
		sb.append(" sum(A.SC_R_P_AMT) as SC_R_P_AMT_4,");
		sb.append(" sum(A.SC_N_R_CNT) as SC_N_R_CNT_5,");
		sb.append(" sum(A.SC_N_R_AMT) as SC_N_R_AMT_6,");
		sb.append(" sum(A.SC_R_R_CNT) as SC_R_R_CNT_7,");
		sb.append(" sum(A.SC_R_R_AMT) as SC_R_R_AMT_8 ");
		// Only "B" selects the ACHB table; any other value, null included, reads ACH1.
		if("B".equals(map.get("schd"))) {
			sb.append(" from ACHB_DAILY_ARAP A, CgBkList CG, BANK_GROUP B");
		}else {
			sb.append(" from ACH1_DAILY_ARAP A, CgBkList CG, BANK_GROUP B");
		}
		// If "date" is missing, escapeSql returns null and concatenation writes the text null
		// between the quotes.
		sb.append(" where A.TDATE = '" + escapeSql(map.get("date")) + "'");
		sb.append(" and A.P_SCHD = '" + escapeSql(map.get("schd")) + "'");
		sb.append(" and A.BGBK_ID <> A.CTBK_ID");
		sb.append(" and A.BGBK_ID = CG.BGBK_ID");
		// BANK_GROUP, joined on CTBK_ID, supplies CTBK_NAME; the group by lists every column that
		// is not aggregated.
		sb.append(" and A.CTBK_ID = B.BGBK_ID");
		sb.append(" group by A.CTBK_ID, B.BGBK_NAME,");
		sb.append(" A.BGBK_ID, CG.BGBK_NAME, CG.BGBK_ATTR, CG.TCH_ID");
		return sb.toString();
	}

	public String getSCTotal(){
		StringBuilder sb = new StringBuilder();
		sb.append(" select S.CTBK_ID, S.CTBK_NAME,");
		sb.append(" S.BGBK_ID, S.BGBK_NAME, S.BGBK_ATTR, S.TCH_ID,");
		sb.append(" S.SC_N_P_CNT_1, S.SC_N_P_AMT_2,");
		sb.append(" S.SC_R_P_CNT_3, S.SC_R_P_AMT_4,");
		sb.append(" (S.SC_N_P_AMT_2 + S.SC_R_P_AMT_4) as SC_NR_P_AMT,");
		sb.append(" S.SC_N_R_CNT_5, S.SC_N_R_AMT_6,");
		sb.append(" S.SC_R_R_CNT_7, S.SC_R_R_AMT_8,");
		sb.append(" (S.SC_N_R_AMT_6 + S.SC_R_R_AMT_8) as SC_NR_R_AMT,");
		// SC_DEF_AMT is received minus paid, e.g. _6=400, _8=100, _2=450, _4=0 give 500 - 450 =
		// 50.
		sb.append(" ((S.SC_N_R_AMT_6 + S.SC_R_R_AMT_8)");
		sb.append(" - (S.SC_N_P_AMT_2 + S.SC_R_P_AMT_4))");
		sb.append(" as SC_DEF_AMT");
		sb.append(" from SCTxListNR S");
		return sb.toString();
	}
}
