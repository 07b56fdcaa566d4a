/*
 * Builds one SQL statement of chained WITH clauses for the CH_104 Jasper report and runs it
 * through ReportUtil.executeReport. The statement pairs today's self-clearing ("SC") totals from
 * the daily summary table with carried-over "SD" totals whose fragments come from a Report_CH103
 * instance. The four-argument constructor does all the work: it resolves the transaction date,
 * creates the CH103 helper, and prints at once. It picks the per-bank variant when StringTK.isNull
 * reports the "combine" entry as null, and the combined variant otherwise. Each fragment refers to
 * earlier clause names, so the append order in print and printCombine must keep every name defined
 * before its first use.
 */
package com.ibm.achr.report.ach;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.report.common.ReportUtil;

import java.util.HashMap;
import java.util.Map;

public class Report_CH104 {
	/**
	 * Configuration key, not a path; its configured value is prefixed directly to the Jasper file
	 * name.
	 */
	private final String filePath = "Jasper.FilePath.ACH";
	/**
	 * Request parameters; the SQL reads "date" and "schd", the constructor reads "combine", and
	 * the whole map is passed on to ReportUtil.
	 */
	private Map<String, String> map = null;
	private StringBuilder sbSQL = null;
	private String DBconfig = null;
	private String jsfile = null;
	/**
	 * Computed once by ReportUtil.getPreTxDate and handed to Report_CH103; nothing else here reads
	 * it.
	 */
	private String txdate = null;
	private Report_CH103 report103 = null;

	/**
	 * Constructing this object runs the report immediately; there is no separate call to make
	 * afterwards.
	 */
	public Report_CH104(String dbConfig, Map<String, String> map) {
		this.DBconfig = dbConfig;
		this.map = map;
		// Must run before report103 is built, because Report_CH103 receives this date.
		this.txdate = ReportUtil.getPreTxDate(this.map, this.DBconfig);
		report103 = new Report_CH103(map, txdate);
		if (StringTK.isNull(map.get("combine"))) {
			print();
		} else {
			printCombine();
		}
	}
	
	/**
	 * Leaves DBconfig, txdate and report103 null, so this form is only usable for the public
	 * fragment getters, which read nothing but map.
	 */
	public Report_CH104(Map<String, String> map) {
		this.map = map;
	}

	private void print() {
		sbSQL = new StringBuilder();
		sbSQL.append("with BrBkList1 as (" + ReportUtil.getBrBkList(map) + "),");
		// BrBkList2 comes from a fresh map holding only SupAP=A, so none of the caller's filters
		// reach it, unlike BrBkList1.
		sbSQL.append(" BrBkList2 as (" + getBrBkList() + "),");
		// 本日送入Selfclearing資料
		sbSQL.append(" SCTxListNR as (" + getSCTxListNR() + "),");
		sbSQL.append(" SCTotal as (" + getSCTotal() + "),");
		sbSQL.append(" SCTotalSum as (" + getSCTotalSum() + "),");
		sbSQL.append(" FinalSC as (" + getFinalSC() + "),");
		// 前日結轉至本日Selfclearing資料
		sbSQL.append(" SDTxListNR as (" + report103.getSDTxListNR() + "),");
		sbSQL.append(" SDTotal as (" + report103.getSDTotal() + "),");
		sbSQL.append(" SDTotalSum as (" + report103.getSDTotalSum() + "),");
		sbSQL.append(" FinalTotal as (" + getFinalTotal() + ")");
		sbSQL.append(" select * from FinalTotal F");
		// Rows that exist only on the SD side of the full outer join carry null SC columns, and
		// null <> 0 is not true in SQL, so such rows survive only through the SD_DEF_AMT_SUM test.
		sbSQL.append(" where F.SC_NR_P_AMT <> 0");
		sbSQL.append(" or F.SC_NR_R_AMT <> 0");
		sbSQL.append(" or F.SC_DEF_AMT <> 0");
		sbSQL.append(" or F.SC_DEF_AMT_SUM <> 0");
		sbSQL.append(" or F.SD_DEF_AMT_SUM <> 0");
		sbSQL.append(" order by F.P_BGBK_ID, F.R_BGBK_ID");
		// No separator is inserted, so the configured directory value must already end with one.
		jsfile = ConfigureManager.getString(filePath) + "ACH.CH_104.jasper";
		ReportUtil.executeReport(this.DBconfig, sbSQL.toString(), jsfile, map);
	}
	
	private void printCombine() {
		sbSQL = new StringBuilder();
		sbSQL.append("with BrBkList1 as (" + ReportUtil.getBrBkList(map) + "),");
		sbSQL.append(" BrBkList2 as (" + getBrBkList() + "),");
		// 本日送入Selfclearing資料
		sbSQL.append(" SCTxListNR as (" + getSCTxListNR() + "),");
		sbSQL.append(" SCTotal as (" + getSCTotal() + "),");
		// Instead of SCTotalSum and FinalSC, the combined path regroups SCTotal under the OPBK
		// level and uses CH103's combine fragments, but it produces the same final column names,
		// so the filter, order and Jasper file are shared.
		sbSQL.append(" CombineTxListSC as (" + getCombineTxListSC() + "),");
		sbSQL.append(" CombineSumTxListSC as (" + getCombineSumTxListSC() + "),");
		sbSQL.append(" CombineFinalSC as (" + getCombineFinalSC() + "),");
		// 前日結轉至本日Selfclearing資料
		sbSQL.append(" SDTxListNR as (" + report103.getSDTxListNR() + "),");
		sbSQL.append(" SDTotal as (" + report103.getSDTotal() + "),");
		sbSQL.append(" CombineTxListSD as (" + report103.getCombineTxListSD() + "),");
		sbSQL.append(" CombineSumTxListSD as (" + report103.getCombineSumTxListSD() + "),");
		sbSQL.append(" FinalTotal as (" + getCombineFinalTotal() + ")");
		sbSQL.append(" select * from FinalTotal F");
		sbSQL.append(" where F.SC_NR_P_AMT <> 0");
		sbSQL.append(" or F.SC_NR_R_AMT <> 0");
		sbSQL.append(" or F.SC_DEF_AMT <> 0");
		sbSQL.append(" or F.SC_DEF_AMT_SUM <> 0");
		sbSQL.append(" or F.SD_DEF_AMT_SUM <> 0");
		sbSQL.append(" order by F.P_BGBK_ID, F.R_BGBK_ID");
		jsfile = ConfigureManager.getString(filePath) + "ACH.CH_104.jasper";
		ReportUtil.executeReport(this.DBconfig, sbSQL.toString(), jsfile, map);
	}

	/**
	 * 本日送入Selfclearing資料
	 */
	public String getSCTxListNR() {
		// Four union-all branches each fill one count/amount pair and zero the other six, so
		// getSCTotal can merge them by summing. Payable branches join PBANK to BrBkList1, while
		// receivable branches join RBANK to it, so P_BGBK is always the BrBkList1-side bank. For
		// example, a summary row from bank X to bank Y shows up once as X paying and once as Y
		// receiving, each when that bank is in BrBkList1.
		StringBuilder sb = new StringBuilder();
		// SC Normal, 本日批次應付
		sb.append(" select B1.OPBK_ID, B1.OPBK_NAME,");
		sb.append(" B1.BGBK_ID as P_BGBK_ID, B1.BGBK_NAME as P_BGBK_NAME,");
		sb.append(" B2.BGBK_ID as R_BGBK_ID, B2.BGBK_NAME as R_BGBK_NAME,");
		sb.append(" A.P_CNT as SC_N_P_CNT_1,");
		sb.append(" A.P_AMT as SC_N_P_AMT_2,");
		sb.append(" 0 as SC_R_P_CNT_3,");
		sb.append(" 0 as SC_R_P_AMT_4,");
		sb.append(" 0 as SC_N_R_CNT_5,");
		sb.append(" 0 as SC_N_R_AMT_6,");
		sb.append(" 0 as SC_R_R_CNT_7,");
		sb.append(" 0 as SC_R_R_AMT_8");
		// The table is ACHB_DAILY_TXSUM only when schd is exactly "B"; any other value, including
		// null, selects ACH1_DAILY_TXSUM.
		if ("B".equals(map.get("schd"))) {
			sb.append(" from ACHB_DAILY_TXSUM A, BrBkList1 B1, BrBkList2 B2");
		} else {
			sb.append(" from ACH1_DAILY_TXSUM A, BrBkList1 B1, BrBkList2 B2");
		}
		// If "date" is missing, escapeSql returns null and string concatenation writes the text
		// null inside the quotes.
		sb.append(" where A.TDATE = '" + escapeSql(map.get("date")) + "'");
		sb.append(" and A.P_SCHD = '" + escapeSql(map.get("schd")) + "'");
		sb.append(" and A.PBANK = B1.BRBK_ID");
		sb.append(" and A.RBANK = B2.BRBK_ID");
		sb.append(" and A.P_TYPE = 'N'");
		sb.append(" and A.P_TXTYPE = 'SC'");
		// SC Normal, 本日批次應收
		sb.append(" union all"); 
		sb.append(" select B1.OPBK_ID, B1.OPBK_NAME,");
		sb.append(" B1.BGBK_ID as P_BGBK_ID, B1.BGBK_NAME as P_BGBK_NAME,");
		sb.append(" B2.BGBK_ID as R_BGBK_ID, B2.BGBK_NAME as R_BGBK_NAME,");
		sb.append(" 0 as SC_N_P_CNT_1,");
		sb.append(" 0 as SC_N_P_AMT_2,");
		sb.append(" 0 as SC_R_P_CNT_3,");
		sb.append(" 0 as SC_R_P_AMT_4,");
		sb.append(" A.P_CNT as SC_N_R_CNT_5,");
		sb.append(" A.P_AMT as SC_N_R_AMT_6,");
		sb.append(" 0 as SC_R_R_CNT_7,");
		sb.append(" 0 as SC_R_R_AMT_8");
		if ("B".equals(map.get("schd"))) {
			sb.append(" from ACHB_DAILY_TXSUM A, BrBkList1 B1, BrBkList2 B2");
		} else {
			sb.append(" from ACH1_DAILY_TXSUM A, BrBkList1 B1, BrBkList2 B2");
		}
		sb.append(" where A.TDATE = '" + escapeSql(map.get("date")) + "'");
		sb.append(" and A.P_SCHD = '" + escapeSql(map.get("schd")) + "'");
		sb.append(" and A.RBANK = B1.BRBK_ID");
		sb.append(" and A.PBANK = B2.BRBK_ID");
		sb.append(" and A.P_TYPE = 'N'");
		sb.append(" and A.P_TXTYPE = 'SC'");
		// SC Return, 本日批次應付
		sb.append(" union all");
		sb.append(" select B1.OPBK_ID, B1.OPBK_NAME,");
		sb.append(" B1.BGBK_ID as P_BGBK_ID, B1.BGBK_NAME as P_BGBK_NAME,");
		sb.append(" B2.BGBK_ID as R_BGBK_ID, B2.BGBK_NAME as R_BGBK_NAME,");
		sb.append(" 0 as SC_N_P_CNT_1,");
		sb.append(" 0 as SC_N_P_AMT_2,");
		sb.append(" A.P_CNT as SC_R_P_CNT_3,");
		sb.append(" A.P_AMT as SC_R_P_AMT_4,");
		sb.append(" 0 as SC_N_R_CNT_5,");
		sb.append(" 0 as SC_N_R_AMT_6,");
		sb.append(" 0 as SC_R_R_CNT_7,");
		sb.append(" 0 as SC_R_R_AMT_8");
		if ("B".equals(map.get("schd"))) {
			sb.append(" from ACHB_DAILY_TXSUM A, BrBkList1 B1, BrBkList2 B2");
		} else {
			sb.append(" from ACH1_DAILY_TXSUM A, BrBkList1 B1, BrBkList2 B2");
		}
		sb.append(" where A.TDATE = '" + escapeSql(map.get("date")) + "'");
		sb.append(" and A.P_SCHD = '" + escapeSql(map.get("schd")) + "'");
		sb.append(" and A.PBANK = B1.BRBK_ID");
		sb.append(" and A.RBANK = B2.BRBK_ID");
		sb.append(" and A.P_TYPE = 'R'");
		sb.append(" and A.P_TXTYPE = 'SC'");
		// SC Return, 本日批次應收
		sb.append(" union all");
		sb.append(" select B1.OPBK_ID, B1.OPBK_NAME,");
		sb.append(" B1.BGBK_ID as P_BGBK_ID, B1.BGBK_NAME as P_BGBK_NAME,");
		sb.append(" B2.BGBK_ID as R_BGBK_ID, B2.BGBK_NAME as R_BGBK_NAME,");
		sb.append(" 0 as SC_N_P_CNT_1,");
		sb.append(" 0 as SC_N_P_AMT_2,");
		sb.append(" 0 as SC_R_P_CNT_3,");
		sb.append(" 0 as SC_R_P_AMT_4,");
		sb.append(" 0 as SC_N_R_CNT_5,");
		sb.append(" 0 as SC_N_R_AMT_6,");
		sb.append(" A.P_CNT as SC_R_R_CNT_7,");
		sb.append(" A.P_AMT as SC_R_R_AMT_8");
		if ("B".equals(map.get("schd"))) {
			sb.append(" from ACHB_DAILY_TXSUM A, BrBkList1 B1, BrBkList2 B2");
		} else {
			sb.append(" from ACH1_DAILY_TXSUM A, BrBkList1 B1, BrBkList2 B2");
		}
		sb.append(" where A.TDATE = '" + escapeSql(map.get("date")) + "'");
		sb.append(" and A.P_SCHD = '" + escapeSql(map.get("schd")) + "'");
		sb.append(" and A.RBANK = B1.BRBK_ID");
		sb.append(" and A.PBANK = B2.BRBK_ID");
		sb.append(" and A.P_TYPE = 'R'");
		sb.append(" and A.P_TXTYPE = 'SC'");
		
		return sb.toString();
	}
	
	/**
	 * 本日送入Selfclearing資料
	 */
	public String getSCTotal() {
		// Sums per OPBK, P bank and R bank pair, with SC_DEF_AMT computed as receivable minus
		// payable. For example, N_R 500, R_R 20 and N_P 300 give SC_NR_R_AMT 520, SC_NR_P_AMT 300
		// and SC_DEF_AMT 220.
		StringBuilder sb = new StringBuilder();
		sb.append(" select S.OPBK_ID, S.OPBK_NAME,");
		sb.append(" S.P_BGBK_ID, S.P_BGBK_NAME, S.R_BGBK_ID, S.R_BGBK_NAME,");
		sb.append(" sum(S.SC_N_P_CNT_1) as SC_N_P_CNT_1,");
		sb.append(" sum(S.SC_N_P_AMT_2) as SC_N_P_AMT_2,");
		sb.append(" sum(S.SC_R_P_CNT_3) as SC_R_P_CNT_3,");
		sb.append(" sum(S.SC_R_P_AMT_4) as SC_R_P_AMT_4,");
		sb.append(" sum(S.SC_N_P_AMT_2 + S.SC_R_P_AMT_4) as SC_NR_P_AMT,");
		sb.append(" sum(S.SC_N_R_CNT_5) as SC_N_R_CNT_5,");
		sb.append(" sum(S.SC_N_R_AMT_6) as SC_N_R_AMT_6,");
		sb.append(" sum(S.SC_R_R_CNT_7) as SC_R_R_CNT_7,");
		sb.append(" sum(S.SC_R_R_AMT_8) as SC_R_R_AMT_8,");
		sb.append(" sum(S.SC_N_R_AMT_6 + S.SC_R_R_AMT_8) as SC_NR_R_AMT,");
		sb.append(" sum((S.SC_N_R_AMT_6 + S.SC_R_R_AMT_8)");
		sb.append(" - (S.SC_N_P_AMT_2 + S.SC_R_P_AMT_4))");
		sb.append(" as SC_DEF_AMT");
		sb.append(" from SCTxListNR S");
		sb.append(" group by S.OPBK_ID, S.OPBK_NAME,");
		sb.append(" S.P_BGBK_ID, S.P_BGBK_NAME, S.R_BGBK_ID, S.R_BGBK_NAME");
		return sb.toString();
	}
	
	/**
	 * 本日送入Selfclearing After Combine資料
	 */
	public String getCombineTxListSC() {
		// Re-sums SCTotal per OPBK and P_BGBK, relabelling OPBK as P_BGBK and the old P_BGBK as
		// R_BGBK, so the original receiving bank disappears. For example, rows (O1,P1,R1) with a
		// difference of 100 and (O1,P1,R2) with -30 collapse into one row P=O1, R=P1 with a
		// difference of 70.
		StringBuilder sb = new StringBuilder();
		sb.append(" select ST.OPBK_ID as P_BGBK_ID,");
		sb.append(" ST.OPBK_NAME as P_BGBK_NAME,");
		sb.append(" ST.P_BGBK_ID as R_BGBK_ID,");
		sb.append(" ST.P_BGBK_NAME as R_BGBK_NAME,");
		sb.append(" sum(ST.SC_N_P_CNT_1) as SC_N_P_CNT_1,");
		sb.append(" sum(ST.SC_N_P_AMT_2) as SC_N_P_AMT_2,");
		sb.append(" sum(ST.SC_R_P_CNT_3) as SC_R_P_CNT_3,");
		sb.append(" sum(ST.SC_R_P_AMT_4) as SC_R_P_AMT_4,");
		sb.append(" sum(ST.SC_N_P_AMT_2 + ST.SC_R_P_AMT_4) as SC_NR_P_AMT,");
		sb.append(" sum(ST.SC_N_R_CNT_5) as SC_N_R_CNT_5,");
		sb.append(" sum(ST.SC_N_R_AMT_6) as SC_N_R_AMT_6,");
		sb.append(" sum(ST.SC_R_R_CNT_7) as SC_R_R_CNT_7,");
		sb.append(" sum(ST.SC_R_R_AMT_8) as SC_R_R_AMT_8,");
		sb.append(" sum(ST.SC_N_R_AMT_6 + ST.SC_R_R_AMT_8) as SC_NR_R_AMT,");
		sb.append(" sum((ST.SC_N_R_AMT_6 + ST.SC_R_R_AMT_8)");
		sb.append(" - (ST.SC_N_P_AMT_2 + ST.SC_R_P_AMT_4))");
		sb.append(" as SC_DEF_AMT");
		sb.append(" from SCTotal ST");
		sb.append(" group by ST.OPBK_ID, ST.OPBK_NAME, ST.P_BGBK_ID, ST.P_BGBK_NAME");
		return sb.toString();
	}
	/**
	 * Totals the combined differences per new P_BGBK, which is the OPBK. Continuing the example,
	 * if O1 also has a P2 row with a difference of 10, SC_DEF_AMT_SUM for O1 is 80.
	 */
	public String getCombineSumTxListSC() {
		StringBuilder sb = new StringBuilder();
		sb.append(" select CT.P_BGBK_ID, CT.P_BGBK_NAME,");
		sb.append(" sum(CT.SC_DEF_AMT) as SC_DEF_AMT_SUM");
		sb.append(" from CombineTxListSC CT");
		sb.append(" group by CT.P_BGBK_ID, CT.P_BGBK_NAME");
		return sb.toString();
	}
	/**
	 * This is an inner join, so every row carries its group's SC_DEF_AMT_SUM. The outer filter
	 * tests that sum against zero.
	 */
	private String getCombineFinalSC() {
		StringBuilder sb = new StringBuilder();
		sb.append(" select SC.*, ST.SC_DEF_AMT_SUM");
		sb.append(" from CombineTxListSC SC, CombineSumTxListSC ST");
		sb.append(" where SC.P_BGBK_ID = ST.P_BGBK_ID");
		return sb.toString();
	}
	/**
	 * Same shape as getFinalTotal but over the combined clauses. The join key is only P_BGBK_ID,
	 * so CombineSumTxListSD must expose P_BGBK_ID, P_BGBK_NAME and SD_DEF_AMT_SUM, and its sum
	 * repeats on every SC row of that bank.
	 */
	private String getCombineFinalTotal() {
		StringBuilder sb = new StringBuilder();
		sb.append(" select");
		sb.append(" case when FS.P_BGBK_ID is null then SD.P_BGBK_ID");
		sb.append(" else FS.P_BGBK_ID end as P_BGBK_ID,");
		sb.append(" case when FS.P_BGBK_NAME is null then SD.P_BGBK_NAME");
		sb.append(" else FS.P_BGBK_NAME end as P_BGBK_NAME,");
		sb.append(" FS.R_BGBK_ID, FS.R_BGBK_NAME,");
		sb.append(" FS.SC_N_P_CNT_1, FS.SC_N_P_AMT_2, FS.SC_R_P_CNT_3,");
		sb.append(" FS.SC_R_P_AMT_4, FS.SC_NR_P_AMT, FS.SC_N_R_CNT_5,");
		sb.append(" FS.SC_N_R_AMT_6, FS.SC_R_R_CNT_7, FS.SC_R_R_AMT_8,");
		sb.append(" FS.SC_NR_R_AMT, FS.SC_DEF_AMT, FS.SC_DEF_AMT_SUM,");
		sb.append(" SD.SD_DEF_AMT_SUM");
		sb.append(" from CombineFinalSC FS full outer join CombineSumTxListSD SD");
		sb.append(" on FS.P_BGBK_ID = SD.P_BGBK_ID");
		return sb.toString();
	}
	/**
	 * Adds SC_DEF_AMT across every R bank and OPBK row sharing a P_BGBK, giving one net figure per
	 * paying-side bank.
	 */
	public String getSCTotalSum() {
		StringBuilder sb = new StringBuilder();
		sb.append(" select SC.P_BGBK_ID, SC.P_BGBK_NAME,");
		sb.append(" sum(SC.SC_DEF_AMT) as SC_DEF_AMT_SUM");
		sb.append(" from SCTotal SC");
		sb.append(" group by SC.P_BGBK_ID, SC.P_BGBK_NAME");
		return sb.toString();
	}
	/**
	 * SCTotalSum is derived from SCTotal, so every SCTotal row finds its sum here, except rows
	 * whose P_BGBK_ID is null, which the equality join drops.
	 */
	private String getFinalSC() {
		StringBuilder sb = new StringBuilder();
		sb.append(" select SC.*, ST.SC_DEF_AMT_SUM");
		sb.append(" from SCTotal SC, SCTotalSum ST");
		sb.append(" where SC.P_BGBK_ID = ST.P_BGBK_ID");
		return sb.toString();
	}
	/**
	 * The full outer join keeps banks that appear on only one side; the case expressions take
	 * P_BGBK_ID and P_BGBK_NAME from SD when the SC side is null. Because FinalSC has one row per
	 * R bank, SD_DEF_AMT_SUM repeats on each of them.
	 */
	private String getFinalTotal() {
		StringBuilder sb = new StringBuilder();
		sb.append(" select");
		sb.append(" case when FS.P_BGBK_ID is null then SD.P_BGBK_ID");
		sb.append(" else FS.P_BGBK_ID end as P_BGBK_ID,");
		sb.append(" case when FS.P_BGBK_NAME is null then SD.P_BGBK_NAME");
		sb.append(" else FS.P_BGBK_NAME end as P_BGBK_NAME,");
		sb.append(" FS.R_BGBK_ID, FS.R_BGBK_NAME,");
		sb.append(" FS.SC_N_P_CNT_1, FS.SC_N_P_AMT_2, FS.SC_R_P_CNT_3,");
		sb.append(" FS.SC_R_P_AMT_4, FS.SC_NR_P_AMT, FS.SC_N_R_CNT_5,");
		sb.append(" FS.SC_N_R_AMT_6, FS.SC_R_R_CNT_7, FS.SC_R_R_AMT_8,");
		sb.append(" FS.SC_NR_R_AMT, FS.SC_DEF_AMT, FS.SC_DEF_AMT_SUM,");
		sb.append(" SD.SD_DEF_AMT_SUM");
		sb.append(" from FinalSC FS full outer join SDTotalSum SD");
		sb.append(" on FS.P_BGBK_ID = SD.P_BGBK_ID");
		return sb.toString();
	}
	/**
	 * Supplies the counterparty bank list that getSCTxListNR joins as B2.
	 */
	private String getBrBkList() {
		Map<String, String> mapTmp = new HashMap<>();
		mapTmp.put("SupAP", "A");
		return ReportUtil.getBrBkList(mapTmp);
	}
	// Doubles single quotes so a value cannot break out of its SQL string literal
	private static String escapeSql(String value) {
		// Null passes through unchanged, and a'b becomes a''b.
		return value == null ? null : value.replace("'", "''");
	}
}
