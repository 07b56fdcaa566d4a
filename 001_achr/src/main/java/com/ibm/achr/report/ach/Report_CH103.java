/*
 * Builds and runs ACH report 103. It assembles a chain of SQL common table expressions that totals
 * SD-type transactions per pair of banks for one date and schedule, then hands the query and a
 * Jasper template to ReportUtil.executeReport. The config-and-map constructor does everything at
 * once: it sets TX_DATE in the map, then picks the plain query or the combined query depending on
 * the combine entry. Both queries feed BrBkList1 and BrBkList2 into SDTxListNR and aggregate that
 * into SDTotal; the combined form regroups SDTotal once more. The public fragment methods read
 * schd and date from the shared map and refer to earlier expressions by name, so they only work
 * inside that WITH chain.
 */
package com.ibm.achr.report.ach;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.report.common.ReportUtil;

import java.util.HashMap;
import java.util.Map;

// ACH 報表103
public class Report_CH103 {
	/**
	 * A configuration key, not a path: print and printCombine look up its value through
	 * ConfigureManager and append the template file name to it.
	 */
	private final String filePath = "Jasper.FilePath.ACH";
	/**
	 * Shared request parameters: the SQL builders read schd and date from it, and the first
	 * constructor also writes TX_DATE into it.
	 */
	private Map<String, String> map = null;
	private StringBuilder sbSQL = null;
	private String DBconfig = null;
	private String jsfile = null;
	private String txdate = null;

	/**
	 * The report is produced during construction, since this constructor sets TX_DATE, builds the
	 * query and calls executeReport before returning.
	 */
	public Report_CH103(String DBconfig, Map<String, String> map) {
		
		this.DBconfig = DBconfig;
		this.map = map;

		
		// 設定營業日變數值
		txdate = ReportUtil.getPreTxDate(map, DBconfig);
		// Writes into the caller's own map, so TX_DATE reaches executeReport with the other
		// parameters and is still there afterwards.
		map.put("TX_DATE", ReportUtil.getReportDate(txdate));

		// 合併報表
		if ( StringTK.isNull(map.get("combine")) ) {
			
			//輸出原始報表
			this.print();
		} else {
			
			//輸出合併報表
			this.printCombine();
		}		
	}
	
	/**
	 * Only stores the two values; DBconfig stays null and no report runs, so this object serves
	 * just for calling the public SQL fragment methods, which still need a non-null map.
	 */
	public Report_CH103(Map<String, String> map, String txdate) {
		this.map = map;
		this.txdate = txdate;
	}

	private void print() {
		//建立SQL
		sbSQL = new StringBuilder();
		// The order of the expressions matters: SDTxListNR refers to both bank lists, and SDTotal
		// refers to SDTxListNR.
		sbSQL.append("with BrBkList1 as (" + ReportUtil.getBrBkList(map) + "),");
		sbSQL.append(" BrBkList2 as (" + getBrBkList() + "),");
		
		sbSQL.append(" SDTxListNR as (" + getSDTxListNR() + "),");
		sbSQL.append(" SDTotal as (" + getSDTotal() + ")");
		
		sbSQL.append(" select * from SDTotal SD");
		// Filters on amounts only, so a pair whose counts are nonzero but whose three amounts are
		// all zero is dropped too.
		sbSQL.append(" where SD.SD_NR_R_AMT <> 0");
		sbSQL.append(" or SD.SD_NR_P_AMT <> 0");
		sbSQL.append(" or SD.SD_DEF_AMT <> 0");
		sbSQL.append(" order by SD.P_BGBK_ID, SD.R_BGBK_ID");
		

		// ACH送回/見送未交易明細表(橫式) 103
		jsfile = ConfigureManager.getString(filePath) + "ACH.CH_103.jasper";
		ReportUtil.executeReport(DBconfig, sbSQL.toString(), jsfile, map);
	}
	
	private void printCombine() {
		//建立SQL
		sbSQL = new StringBuilder();
		sbSQL.append("with BrBkList1 as (" + ReportUtil.getBrBkList(map) + "),");
		sbSQL.append(" BrBkList2 as (" + getBrBkList() + "),");
		
		sbSQL.append(" SDTxListNR as (" + getSDTxListNR() + "),");
		sbSQL.append(" SDTotal as (" + getSDTotal() + "),");
		// CombineTxListSD sums SDTotal again, so the outer select gets one row per OPBK_ID and
		// P_BGBK_ID rather than one per bank pair.
		sbSQL.append(" CombineTxListSD as (" + getCombineTxListSD() + ")");
		
		sbSQL.append(" select * from CombineTxListSD CT");
		sbSQL.append(" where CT.SD_NR_R_AMT <> 0");
		sbSQL.append(" or CT.SD_NR_P_AMT <> 0");
		sbSQL.append(" or CT.SD_DEF_AMT <> 0");
		sbSQL.append(" order by CT.P_BGBK_ID, CT.R_BGBK_ID");
		

		// ACH送回/見送未交易明細表(橫式) 103
		jsfile = ConfigureManager.getString(filePath) + "ACH.CH_103.jasper";
		ReportUtil.executeReport(DBconfig, sbSQL.toString(), jsfile, map);
	}

	//截回未交易明細列表(橫式)
	public String getSDTxListNR() {
		StringBuilder sb = new StringBuilder();
		sb.append(" select B1.OPBK_ID, B1.OPBK_NAME,");
		sb.append(" B1.BGBK_ID as P_BGBK_ID, B1.BGBK_NAME as P_BGBK_NAME,");
		sb.append(" B2.BGBK_ID as R_BGBK_ID, B2.BGBK_NAME as R_BGBK_NAME,");
		sb.append(" A.PSD_CNT as SD_N_R_CNT_1,");
		sb.append(" A.PSD_AMT as SD_N_R_AMT_2,");
		sb.append(" 0 as SD_R_R_CNT_3,");
		sb.append(" 0 as SD_R_R_AMT_4,");
		sb.append(" 0 as SD_N_P_CNT_5,");
		sb.append(" 0 as SD_N_P_AMT_6,");
		sb.append(" 0 as SD_R_P_CNT_7,");
		sb.append(" 0 as SD_R_P_AMT_8");
		// A schd of B reads ACHB_DAILY_TXSUM; any other value, including a missing one, reads
		// ACH1_DAILY_TXSUM.
		if ( "B".equals(map.get("schd")) ) {
			sb.append(" from ACHB_DAILY_TXSUM A, BrBkList1 B1, BrBkList2 B2");
		} else {
			sb.append(" from ACH1_DAILY_TXSUM A, BrBkList1 B1, BrBkList2 B2");
		}
		// The map values go into quoted literals only after sqlEscape, which also turns a missing
		// value into the text null.
		sb.append(" where A.TDATE = '" + sqlEscape(map.get("date")) + "'");
		sb.append(" and A.P_SCHD = '" + sqlEscape(map.get("schd")) + "'");
		sb.append(" and A.RBANK = B1.BRBK_ID"); // 被代理行(所屬總行)
		sb.append(" and A.PBANK = B2.BRBK_ID"); // 提示行(所屬總行)
		sb.append(" and A.P_TYPE = 'N'");
		sb.append(" and A.P_TXTYPE = 'SD'");
		
		sb.append(" union all");
		
		sb.append(" select B1.OPBK_ID, B1.OPBK_NAME,");
		sb.append(" B1.BGBK_ID as P_BGBK_ID, B1.BGBK_NAME as P_BGBK_NAME,");
		sb.append(" B2.BGBK_ID as R_BGBK_ID, B2.BGBK_NAME as R_BGBK_NAME,");
		sb.append(" 0 as SD_N_R_CNT_1,");
		sb.append(" 0 as SD_N_R_AMT_2,");
		sb.append(" 0 as SD_R_R_CNT_3,");
		sb.append(" 0 as SD_R_R_AMT_4,");
		sb.append(" A.PSD_CNT as SD_N_P_CNT_5,");
		sb.append(" A.PSD_AMT as SD_N_P_AMT_6,");
		sb.append(" 0 as SD_R_P_CNT_7,");
		sb.append(" 0 as SD_R_P_AMT_8");
		if ( "B".equals(map.get("schd")) ) {
			sb.append(" from ACHB_DAILY_TXSUM A, BrBkList1 B1, BrBkList2 B2");
		} else {
			sb.append(" from ACH1_DAILY_TXSUM A, BrBkList1 B1, BrBkList2 B2");
		}
		sb.append(" where A.TDATE = '" + sqlEscape(map.get("date")) + "'");
		sb.append(" and A.P_SCHD = '" + sqlEscape(map.get("schd")) + "'");
		sb.append(" and A.PBANK = B1.BRBK_ID"); // 提示行(所屬總行)
		sb.append(" and A.RBANK = B2.BRBK_ID"); // 被代理行(所屬總行)
		sb.append(" and A.P_TYPE = 'N'");
		sb.append(" and A.P_TXTYPE = 'SD'");

		sb.append(" union all");

		sb.append(" select B1.OPBK_ID, B1.OPBK_NAME,");
		sb.append(" B1.BGBK_ID as P_BGBK_ID, B1.BGBK_NAME as P_BGBK_NAME,");
		sb.append(" B2.BGBK_ID as R_BGBK_ID, B2.BGBK_NAME as R_BGBK_NAME,");
		sb.append(" 0 as SD_N_R_CNT_1,");
		sb.append(" 0 as SD_N_R_AMT_2,");
		sb.append(" A.P_CNT as SD_R_R_CNT_3,");
		sb.append(" A.P_AMT as SD_R_R_AMT_4,");
		sb.append(" 0 as SD_N_P_CNT_5,");
		sb.append(" 0 as SD_N_P_AMT_6,");
		sb.append(" 0 as SD_R_P_CNT_7,");
		sb.append(" 0 as SD_R_P_AMT_8");
		if ( "B".equals(map.get("schd")) ) {
			sb.append(" from ACHB_DAILY_TXSUM A, BrBkList1 B1, BrBkList2 B2");
		} else {
			sb.append(" from ACH1_DAILY_TXSUM A, BrBkList1 B1, BrBkList2 B2");
		}
		sb.append(" where A.TDATE = '" + sqlEscape(map.get("date")) + "'");
		sb.append(" and A.P_SCHD = '" + sqlEscape(map.get("schd")) + "'");
		sb.append(" and A.RBANK = B1.BRBK_ID"); // 被代理行(所屬總行)
		sb.append(" and A.PBANK = B2.BRBK_ID"); // 提示行(所屬總行)
		sb.append(" and A.P_TYPE = 'R'");
		sb.append(" and A.P_TXTYPE = 'SD'");
		
		sb.append(" union all");
		
		sb.append(" select B1.OPBK_ID, B1.OPBK_NAME,");
		sb.append(" B1.BGBK_ID as P_BGBK_ID, B1.BGBK_NAME as P_BGBK_NAME,");
		sb.append(" B2.BGBK_ID as R_BGBK_ID, B2.BGBK_NAME as R_BGBK_NAME,");
		sb.append(" 0 as SD_N_R_CNT_1,");
		sb.append(" 0 as SD_N_R_AMT_2,");
		sb.append(" 0 as SD_R_R_CNT_3,");
		sb.append(" 0 as SD_R_R_AMT_4,");
		sb.append(" 0 as SD_N_P_CNT_5,");
		sb.append(" 0 as SD_N_P_AMT_6,");
		sb.append(" A.P_CNT as SD_R_P_CNT_7,");
		sb.append(" A.P_AMT as SD_R_P_AMT_8");
		if ( "B".equals(map.get("schd")) ) {
			sb.append(" from ACHB_DAILY_TXSUM A, BrBkList1 B1, BrBkList2 B2");
		} else {
			sb.append(" from ACH1_DAILY_TXSUM A, BrBkList1 B1, BrBkList2 B2");
		}
		sb.append(" where A.TDATE = '" + sqlEscape(map.get("date")) + "'");
		sb.append(" and A.P_SCHD = '" + sqlEscape(map.get("schd")) + "'");
		sb.append(" and A.PBANK = B1.BRBK_ID"); // 提示行(所屬總行)
		sb.append(" and A.RBANK = B2.BRBK_ID"); // 被代理行(所屬總行)
		sb.append(" and A.P_TYPE = 'R'");
		sb.append(" and A.P_TXTYPE = 'SD'");
		
		return sb.toString();
	}
	
	/**
	 * Groups the union rows per operating bank and bank pair; since each source row carries only
	 * one nonzero pair, the sums are the totals. SD_DEF_AMT is columns 6 and 8 minus columns 2 and
	 * 4: with 100, 20, 50 and 30 for columns 2, 4, 6 and 8, SD_NR_R_AMT is 120, SD_NR_P_AMT is 80
	 * and SD_DEF_AMT is -40.
	 */
	public String getSDTotal() {
		StringBuilder sb = new StringBuilder();
		sb.append(" select S.OPBK_ID, S.OPBK_NAME,");
		sb.append(" S.P_BGBK_ID, S.P_BGBK_NAME, S.R_BGBK_ID, S.R_BGBK_NAME,");
		sb.append(" sum(S.SD_N_R_CNT_1) as SD_N_R_CNT_1,");
		sb.append(" sum(S.SD_N_R_AMT_2) as SD_N_R_AMT_2,");
		sb.append(" sum(S.SD_R_R_CNT_3) as SD_R_R_CNT_3,");
		sb.append(" sum(S.SD_R_R_AMT_4) as SD_R_R_AMT_4,");
		sb.append(" sum(S.SD_N_R_AMT_2 + S.SD_R_R_AMT_4) as SD_NR_R_AMT,");
		sb.append(" sum(S.SD_N_P_CNT_5) as SD_N_P_CNT_5,");
		sb.append(" sum(S.SD_N_P_AMT_6) as SD_N_P_AMT_6,");
		sb.append(" sum(S.SD_R_P_CNT_7) as SD_R_P_CNT_7,");
		sb.append(" sum(S.SD_R_P_AMT_8) as SD_R_P_AMT_8,");
		sb.append(" sum(S.SD_N_P_AMT_6 + S.SD_R_P_AMT_8) as SD_NR_P_AMT,");
		sb.append(" sum((S.SD_N_P_AMT_6 + S.SD_R_P_AMT_8)");
		sb.append(" - (S.SD_N_R_AMT_2 + S.SD_R_R_AMT_4))");
		sb.append(" as SD_DEF_AMT");
		sb.append(" from SDTxListNR S");
		sb.append(" group by S.OPBK_ID, S.OPBK_NAME,");
		sb.append(" S.P_BGBK_ID, S.P_BGBK_NAME, S.R_BGBK_ID, S.R_BGBK_NAME");
		return sb.toString();
	}
	
	/**
	 * Regroups SDTotal by OPBK and P_BGBK, renamed to P_BGBK_ID and R_BGBK_ID, so all counterparts
	 * collapse into one row. The derived amounts are recomputed from the summed parts, which gives
	 * the same values as summing SDTotal's own derived columns.
	 */
	public String getCombineTxListSD() {
		StringBuilder sb = new StringBuilder();
		sb.append(" select ST.OPBK_ID as P_BGBK_ID,");
		sb.append(" ST.OPBK_NAME as P_BGBK_NAME,");
		sb.append(" ST.P_BGBK_ID as R_BGBK_ID,");
		sb.append(" ST.P_BGBK_NAME as R_BGBK_NAME,");
		sb.append(" sum(ST.SD_N_R_CNT_1) as SD_N_R_CNT_1,");
		sb.append(" sum(ST.SD_N_R_AMT_2) as SD_N_R_AMT_2,");
		sb.append(" sum(ST.SD_R_R_CNT_3) as SD_R_R_CNT_3,");
		sb.append(" sum(ST.SD_R_R_AMT_4) as SD_R_R_AMT_4,");
		sb.append(" sum(ST.SD_N_R_AMT_2 + ST.SD_R_R_AMT_4) as SD_NR_R_AMT,");
		sb.append(" sum(ST.SD_N_P_CNT_5) as SD_N_P_CNT_5,");
		sb.append(" sum(ST.SD_N_P_AMT_6) as SD_N_P_AMT_6,");
		sb.append(" sum(ST.SD_R_P_CNT_7) as SD_R_P_CNT_7,");
		sb.append(" sum(ST.SD_R_P_AMT_8) as SD_R_P_AMT_8,");
		sb.append(" sum(ST.SD_N_P_AMT_6 + ST.SD_R_P_AMT_8) as SD_NR_P_AMT,");
		sb.append(" sum((ST.SD_N_P_AMT_6 + ST.SD_R_P_AMT_8)");
		sb.append(" - (ST.SD_N_R_AMT_2 + ST.SD_R_R_AMT_4))");
		sb.append(" as SD_DEF_AMT");
		sb.append(" from SDTotal ST");
		sb.append(" group by ST.OPBK_ID, ST.OPBK_NAME, ST.P_BGBK_ID, ST.P_BGBK_NAME");
		return sb.toString();
	}
	
	/**
	 * Totals SD_DEF_AMT per P_BGBK over CombineTxListSD, so it only runs inside a WITH chain that
	 * defines that name, as printCombine builds.
	 */
	public String getCombineSumTxListSD() {
		StringBuilder sb = new StringBuilder();
		sb.append(" select CT.P_BGBK_ID, CT.P_BGBK_NAME,");
		sb.append(" sum(CT.SD_DEF_AMT) as SD_DEF_AMT_SUM");
		sb.append(" from CombineTxListSD CT");
		sb.append(" group by CT.P_BGBK_ID, CT.P_BGBK_NAME");
		return sb.toString();
	}
	
	/**
	 * The same total over SDTotal, giving one difference amount per P_BGBK across all of its
	 * counterparts.
	 */
	public String getSDTotalSum() {
		StringBuilder sb = new StringBuilder();
		sb.append(" select SD.P_BGBK_ID, SD.P_BGBK_NAME,");
		sb.append(" sum(SD.SD_DEF_AMT) as SD_DEF_AMT_SUM");
		sb.append(" from SDTotal SD");
		sb.append(" group by SD.P_BGBK_ID, SD.P_BGBK_NAME");
		return sb.toString();
	}
	
	/**
	 * Uses a fresh map holding only SupAP=A, so the request's filters narrow BrBkList1 but not
	 * this counterpart list.
	 */
	private String getBrBkList() {
		Map<String, String> mapBrBk = new HashMap<String, String>();
		mapBrBk.put("SupAP", "A");
		return ReportUtil.getBrBkList(mapBrBk);
	}

	// 跳脫SQL字串常值中的單引號
	private static String sqlEscape(String value) {
		// String.valueOf turns null into the text null; doubling each single quote keeps the value
		// inside its literal, so O'B becomes O''B.
		return String.valueOf(value).replace("'", "''");
	}
}
