/*
 * Builds a WITH query that totals SD transactions per date from the daily summary table and runs
 * it through ReportUtil with the CH_1641 Jasper template. Presented (N) rows are grouped by TDATE,
 * TXID, PBANK and P_CID and matched to returned (R) rows whose P_PDATE equals that TDATE, then
 * everything is summed per date. Construction runs the report at once, using the date and schd
 * entries of the map.
 */
package com.ibm.achr.report.ach;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.report.common.ReportUtil;

import java.util.Map;

public class Report_CH1641 {
	private final String filePath	= "Jasper.FilePath.ACH";

	private Map<String, String> map	= null;
	private StringBuilder sbSQL		= null;
	private String DBconfig			= null;
	private String jsfile			= null;

	public Report_CH1641(String configName, Map<String, String> map) {
		this.DBconfig = configName;
		this.map = map;
		print();
	}

	public void print() {
		sbSQL = new StringBuilder();
		sbSQL.append("with PBankList as (" + getPBankList() + "),");
		sbSQL.append(" RBankList as (" + getRBankList() + "),");
		sbSQL.append(" TxList as (" + getTxList() + "),");
		sbSQL.append(" FinalList as (" + getFinalList() + ")");
		sbSQL.append(" select F.* from FinalList F");
		sbSQL.append(" where F.P_CNT_N <> 0");
		sbSQL.append(" or F.P_AMT_N <> 0");
		sbSQL.append(" or F.P_CNT_R <> 0");
		sbSQL.append(" or F.P_AMT_R <> 0");
		// Ordering is by date alone because FinalList leaves one row per TDATE.
		sbSQL.append(" order by F.TDATE");

		jsfile = ConfigureManager.getString(filePath) + "ACH.CH_1641.jasper";

		ReportUtil.executeReport(DBconfig, sbSQL.toString(), jsfile, map);
	}

	/** Doubles single quotes so the value stays inside its SQL string literal. */
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	
	private String getPBankList() {
		StringBuilder sb = new StringBuilder();
		sb.append(" select A.TDATE, A.TXID, A.PBANK, A.P_CID,");
		sb.append(" sum(A.P_CNT) as P_CNT_N, sum(A.P_AMT) as P_AMT_N,");
		sb.append(" 0 as P_CNT_R, 0 as P_AMT_R");
		if ("B".equals(map.get("schd")))
			sb.append(" from ACHB_DAILY_TXSUM A");
		else
			sb.append(" from ACH1_DAILY_TXSUM A");
		// The date acts as a prefix, so several TDATE values can fall in one run, and each becomes
		// its own output row.
		sb.append(" where A.TDATE like '" + escapeSql(map.get("date")) + "%'");
		sb.append(" and A.P_TYPE = 'N'");
		sb.append(" and A.P_TXTYPE = 'SD'");
		sb.append(" group by A.TDATE, A.TXID, A.PBANK, A.P_CID");

		return sb.toString();
	}

	private String getRBankList() {
		StringBuilder sb = new StringBuilder();
		sb.append(" select A.P_PDATE, A.TXID, A.RBANK, A.P_CID,");
		sb.append(" 0 as P_CNT_N, 0 as P_AMT_N,");
		sb.append(" sum(A.P_CNT) as P_CNT_R, sum(A.P_AMT) as P_AMT_R");
		if ("B".equals(map.get("schd"))) 
			sb.append(" from ACHB_DAILY_TXSUM A");
		else
			sb.append(" from ACH1_DAILY_TXSUM A");
		// Returns are selected and grouped by P_PDATE, which TxList then joins to the presented
		// TDATE.
		sb.append(" where A.P_PDATE like '" + escapeSql(map.get("date")) + "%'");
		sb.append(" and A.P_TYPE = 'R'");
		sb.append(" and A.P_TXTYPE = 'SD'");
		sb.append(" group by A.P_PDATE, A.TXID, A.RBANK, A.P_CID");

		return sb.toString();
	}

	private String getTxList() {
		StringBuilder sb = new StringBuilder();
		sb.append(" select P.TDATE, P.TXID, P.PBANK,");
		sb.append(" P.P_CID, P.P_CNT_N, P.P_AMT_N,");
		// Presented rows with no return on the same date and keys get 0 here instead of null.
		// Returns that have no presented row are dropped.
		sb.append(" case when R.P_CNT_R is null then 0");
		sb.append(" else R.P_CNT_R end as P_CNT_R,");
		sb.append(" case when R.P_AMT_R is null then 0");
		sb.append(" else R.P_AMT_R end as P_AMT_R");
		sb.append(" from PBankList P left join RBankList R");
		sb.append(" on (P.TDATE = R.P_PDATE)");
		sb.append(" and (P.TXID = R.TXID)");
		sb.append(" and (P.PBANK = R.RBANK)");
		sb.append(" and (P.P_CID = R.P_CID)");

		return sb.toString();
	}
	
	private String getFinalList() {
		StringBuilder sb = new StringBuilder();
		// TCOUNT is the number of TxList rows for the date; for example, three TXID/PBANK/P_CID
		// combinations on one TDATE give 3.
		sb.append(" select T.TDATE, count(T.TDATE) as TCOUNT,");
		sb.append(" sum(T.P_CNT_N) as P_CNT_N, sum(T.P_AMT_N) as P_AMT_N,");
		sb.append(" sum(T.P_CNT_R) as P_CNT_R, sum(T.P_AMT_R) as P_AMT_R");
		sb.append(" from TxList T");
		sb.append(" group by T.TDATE");

		return sb.toString();
	}
}
