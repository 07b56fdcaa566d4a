/*
 * Reports cancel-table rows for the given date and schedule, grouped by the bank group of P_PBANK,
 * with per-group counts and amounts for each mix of P_TYPE N or R and P_TXTYPE SC or SD. TxList
 * holds the detail rows, TxSumList counts and sums them per group and mix, and FinalList folds
 * those into one row of eight columns per group. The final select attaches that row to every
 * detail row. The constructor builds the SQL and runs the report at once.
 */
package com.ibm.achr.report.ach;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.report.common.ReportUtil;

import java.util.Map;

public class Report_CH801 {
	private final String filePath = "Jasper.FilePath.ACH" ;
	private Map<String, String> map = null;
	private StringBuilder sbSQL = null;
	private String DBconfig = null, jsfile = null;
	
	public Report_CH801(String DBconfig, Map<String, String> map) {
		this.DBconfig = DBconfig;
		this.map = map;
		print();
	} //  public Report_CH801

	private void print() {
		sbSQL = new StringBuilder();
		sbSQL.append("with BrBkList as ("+ReportUtil.getBrBkList(map)+"),");
		sbSQL.append(" TxList as ("+getTxList()+"),");
		sbSQL.append(" TxSumList as ("+getTxSumList()+"),");
		sbSQL.append(" FinalList as ("+getFinalList()+")");
		sbSQL.append(" select T.*,");
		sbSQL.append(" F.N_SC_CNT, F.N_SC_AMT, F.N_SD_CNT, F.N_SD_AMT,");
		sbSQL.append(" (F.N_SC_CNT + F.N_SD_CNT) as N_TOTAL_CNT,");
		sbSQL.append(" (F.N_SC_AMT + F.N_SD_AMT) as N_TOTAL_AMT,");
		sbSQL.append(" F.R_SC_CNT, F.R_SC_AMT, F.R_SD_CNT, F.R_SD_AMT,");
		sbSQL.append(" (F.R_SC_CNT + F.R_SD_CNT) as R_TOTAL_CNT,");
		sbSQL.append(" (F.R_SC_AMT + F.R_SD_AMT) as R_TOTAL_AMT ");
		// Group totals repeat on each detail row of the group; FinalList is built from TxList, so
		// each group found in TxList has a totals row.
		sbSQL.append(" from TxList T left join FinalList F");
		sbSQL.append(" on T.BGBK_ID = F.BGBK_ID");
		sbSQL.append(" order by T.BGBK_ID, T.P_TYPE, T.P_TXTYPE");

		jsfile = ConfigureManager.getString(filePath)+"ACH.CH_801.jasper";
		ReportUtil.executeReport(DBconfig, sbSQL.toString(), jsfile, map);
	} //  private void print

	private String getTxList() {
		StringBuilder sbSQL = new StringBuilder();
		sbSQL.append(" select BR.BGBK_ID, BR.BGBK_NAME,");
		sbSQL.append(" A.P_TYPE, A.P_TXTYPE, A.P_SEQ, A.P_PBANK,");
		sbSQL.append(" A.P_CID, A.P_TXID, A.P_AMT, A.P_RBANK, A.P_RCLNO");
		// A schd of "B" reads the ACHB cancel table; any other value, null included, reads ACH1.
		if("B".equals(map.get("schd"))) {
			sbSQL.append(" from ACHB_TXDATA_CANCEL A, BrBkList BR");
		} else {
			sbSQL.append(" from ACH1_TXDATA_CANCEL A, BrBkList BR");
		}
		sbSQL.append(" where A.P_TDATE = '"+escapeLiteral(map.get("date"))+"'");
		sbSQL.append(" and A.P_SCHD = '"+escapeLiteral(map.get("schd"))+"'");
		sbSQL.append(" and A.P_PBANK = BR.BRBK_ID");
		sbSQL.append(" and A.P_STAT = '2'");
		sbSQL.append(" and (");
		sbSQL.append("     (A.P_TYPE = 'N' and A.P_TXTYPE = 'SC')");
		sbSQL.append("  or (A.P_TYPE = 'R' and A.P_TXTYPE = 'SC')");
		sbSQL.append("  or (A.P_TYPE = 'N' and A.P_TXTYPE = 'SD')");
		// Only R/SD rows face an extra date test, P_PDATE before the value from
		// ReportUtil.getPreTxDate; the other three mixes are kept whatever their P_PDATE.
		sbSQL.append("  or (A.P_TYPE = 'R' and A.P_TXTYPE = 'SD' ");
		if("B".equals(map.get("schd"))) {
			sbSQL.append("      and P_PDATE < '").append(ReportUtil.getPreTxDate(map, DBconfig)).append("')");
		} else {
			// Other schedules compare P_PDATE joined with P_PSCHD as one string, so date is
			// compared first and schedule breaks ties.
			sbSQL.append("      and (P_PDATE || P_PSCHD) < '").append(ReportUtil.getPreTxDate(map, DBconfig)).append("')");
		}
		sbSQL.append("     )");
		return sbSQL.toString();
	} //  private String getTxList
	
	private String getTxSumList() {
		StringBuilder sbSQL = new StringBuilder();
		sbSQL.append(" select T.BGBK_ID, T.P_TYPE, T.P_TXTYPE,");
		sbSQL.append(" count(*) as CNT, sum(T.P_AMT) as P_AMT");
		sbSQL.append(" from TxList T");
		sbSQL.append(" group by T.BGBK_ID, T.P_TYPE, T.P_TXTYPE");
		return sbSQL.toString();
	} //  private String getTxSumList
	
	/**
	 * Each case keeps one mix and adds 0 for the rest. For example, N/SC rows of 100 and 50 plus
	 * one N/SD row of 30 give N_SC_CNT 2, N_SC_AMT 150, N_SD_CNT 1 and N_SD_AMT 30, which print
	 * then adds up to N_TOTAL_CNT 3 and N_TOTAL_AMT 180.
	 */
	private String getFinalList() {
		StringBuilder sbSQL = new StringBuilder();
		sbSQL.append(" select TS.BGBK_ID,");
		sbSQL.append(" sum( case when (TS.P_TYPE = 'N' and TS.P_TXTYPE = 'SC')");
		sbSQL.append(" then TS.CNT else 0 end) as N_SC_CNT,");
		sbSQL.append(" sum( case when (TS.P_TYPE = 'N' and TS.P_TXTYPE = 'SC')");
		sbSQL.append(" then TS.P_AMT else 0 end) as N_SC_AMT,");
		sbSQL.append(" sum( case when (TS.P_TYPE = 'N' and TS.P_TXTYPE = 'SD')");
		sbSQL.append(" then TS.CNT else 0 end) as N_SD_CNT,");
		sbSQL.append(" sum( case when (TS.P_TYPE = 'N' and TS.P_TXTYPE = 'SD')");
		sbSQL.append(" then TS.P_AMT else 0 end) as N_SD_AMT,");
		sbSQL.append(" sum( case when (TS.P_TYPE = 'R' and TS.P_TXTYPE = 'SC')");
		sbSQL.append(" then TS.CNT else 0 end) as R_SC_CNT,");
		sbSQL.append(" sum( case when (TS.P_TYPE = 'R' and TS.P_TXTYPE = 'SC')");
		sbSQL.append(" then TS.P_AMT else 0 end) as R_SC_AMT,");
		sbSQL.append(" sum( case when (TS.P_TYPE = 'R' and TS.P_TXTYPE = 'SD')");
		sbSQL.append(" then TS.CNT else 0 end) as R_SD_CNT,");
		sbSQL.append(" sum( case when (TS.P_TYPE = 'R' and TS.P_TXTYPE = 'SD')");
		sbSQL.append(" then TS.P_AMT else 0 end) as R_SD_AMT ");
		sbSQL.append(" from TxSumList TS");
		sbSQL.append(" group by TS.BGBK_ID");
		return sbSQL.toString();
	} //  private String getFinalList
	
	/**
	 * Null becomes the text null and each single quote is doubled before the value goes inside
	 * quotes in the SQL.
	 */
	private static String escapeLiteral(String value) {
		return String.valueOf(value).replace("'", "''");
	} //  private static String escapeLiteral
	
} //  public class Report_CH801
