/*
 * Builds one chained WITH query over the daily transaction summary for SC transactions and hands
 * it, with the request map, to ReportUtil to fill the CH_1634 Jasper template. Presented (N)
 * totals per TXID, PBANK and P_CID are matched to returned (R) totals on the same keys. An
 * originator short name is then attached, first from a three-key match and otherwise from a lookup
 * on the ID alone. The constructor runs the whole report, so the map must already hold the date
 * entry and, if needed, the schd entry.
 */
package com.ibm.achr.report.ach;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.report.common.ReportUtil;

import java.util.Map;

public class Report_CH1634 {
	/**
	 * Configuration key whose value is joined directly to the template file name, with nothing
	 * placed between them.
	 */
	private final String filePath	= "Jasper.FilePath.ACH";

	private Map<String, String> map	= null;
	private StringBuilder sbSQL		= null;
	private String DBconfig			= null;
	private String jsfile			= null;

	public Report_CH1634(String configName, Map<String, String> map) {
		this.DBconfig = configName;
		this.map = map;
		print();
	}

	public void print() {
		sbSQL = new StringBuilder();
		sbSQL.append("with PBankList as (" + getPBankList() + "),");
		sbSQL.append(" RBankList as (" + getRBankList() + "),");
		sbSQL.append(" TxListSC as (" + getTxListSC() + "),");
		sbSQL.append(" OruginatorListSC as (" + getOruginatorListSC() + "),");
		sbSQL.append(" OriSnmList as (" + getOriSnmList() + "),");
		sbSQL.append(" FinalList as (" + getFinalList() + ")");
		sbSQL.append(" select F.* from FinalList F");
		// Rows whose four totals are all zero are dropped, and this happens only after the names
		// are attached.
		sbSQL.append(" where F.P_CNT_N <> 0");
		sbSQL.append(" or F.P_AMT_N <> 0");
		sbSQL.append(" or F.P_CNT_R <> 0");
		sbSQL.append(" or F.P_AMT_R <> 0");
		sbSQL.append(" order by F.TXID, F.PBANK, F.P_CID");

		jsfile = ConfigureManager.getString(filePath) + "ACH.CH_1634.jasper";

		ReportUtil.executeReport(DBconfig, sbSQL.toString(), jsfile, map);
	}

	/** Doubles single quotes so the value stays inside its SQL string literal. */
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	
	private String getPBankList() {
		StringBuilder sb = new StringBuilder();
		sb.append(" select A.TXID, A.PBANK, A.P_CID,");
		sb.append(" sum(A.P_CNT) as P_CNT_N, sum(A.P_AMT) as P_AMT_N,");
		sb.append(" 0 as P_CNT_R, 0 as P_AMT_R");
		// A schd of exactly B reads the ACHB table; any other value, including a missing one,
		// reads ACH1.
		if ("B".equals(map.get("schd"))) 
			sb.append(" from ACHB_DAILY_TXSUM A");
		else
			sb.append(" from ACH1_DAILY_TXSUM A");
		// The date is matched as a prefix of TDATE, so a shorter value matches every TDATE that
		// begins with it.
		sb.append(" where A.TDATE like '" + escapeSql(map.get("date")) + "%'");
		sb.append(" and A.P_TYPE = 'N'");
		sb.append(" and A.P_TXTYPE = 'SC'");
		sb.append(" group by A.TXID, A.PBANK, A.P_CID");

		return sb.toString();
	}

	private String getRBankList() {
		StringBuilder sb = new StringBuilder();
		sb.append(" select A.TXID, A.RBANK, A.P_CID,");
		sb.append(" 0 as P_CNT_N, 0 as P_AMT_N,");
		sb.append(" sum(A.P_CNT) as P_CNT_R, sum(A.P_AMT) as P_AMT_R");
		if ("B".equals(map.get("schd")))
			sb.append(" from ACHB_DAILY_TXSUM A");
		else
			sb.append(" from ACH1_DAILY_TXSUM A");
		// Returned rows are picked by P_PDATE rather than TDATE. They are keyed by RBANK so they
		// line up with PBANK in the join.
		sb.append(" where A.P_PDATE like '" + escapeSql(map.get("date")) + "%'");
		sb.append(" and A.P_TYPE = 'R'");
		sb.append(" and A.P_TXTYPE = 'SC'");
		sb.append(" group by A.TXID, A.RBANK, A.P_CID");

		return sb.toString();
	}

	private String getTxListSC() {
		StringBuilder sb = new StringBuilder();
		sb.append(" select P.TXID, P.PBANK, P.P_CID, P.P_CNT_N, P.P_AMT_N,");
		// The left join leaves the R columns null for presented rows that have no return match,
		// and these cases turn them into 0. Return rows with no presented row are not carried
		// forward at all.
		sb.append(" case when R.P_CNT_R is null then 0");
		sb.append(" else R.P_CNT_R end as P_CNT_R,");
		sb.append(" case when R.P_AMT_R is null then 0");
		sb.append(" else R.P_AMT_R end as P_AMT_R");
		sb.append(" from PBankList P left join RBankList R");
		sb.append(" on (P.TXID = R.TXID)");
		sb.append(" and (P.PBANK = R.RBANK)");
		sb.append(" and (P.P_CID = R.P_CID)");

		return sb.toString();
	}
	
	private String getOruginatorListSC() {
		StringBuilder sb = new StringBuilder();
		// max keeps one name per ORI_ID, so the fallback join in FinalList adds at most one row
		// for each unnamed row.
		sb.append(" select ORI_ID, max(ORI_SNM) as ORI_SNM");
		sb.append(" from ACH_ORIGINATOR_SC");
		sb.append(" group by ORI_ID");

		return sb.toString();
	}
	
	private String getOriSnmList() {
		StringBuilder sb = new StringBuilder();
		sb.append(" select T.*, SC.ORI_SNM");
		sb.append(" from TxListSC T left join ACH_ORIGINATOR_SC SC");
		sb.append(" on (T.P_CID = SC.ORI_ID)");
		sb.append(" and (T.TXID = SC.TXID)");
		sb.append(" and (T.PBANK = SC.ORI_BK_ID)");

		return sb.toString();
	}
	
	private String getFinalList() {
		StringBuilder sb = new StringBuilder();
		sb.append(" select O.TXID, O.PBANK, O.P_CID, O.P_CNT_N, O.P_AMT_N,");
		sb.append(" O.P_CNT_R, O.P_AMT_R, O.ORI_SNM");
		sb.append(" from OriSnmList O");
		// The second branch handles only rows whose three-key match found no name, matching on
		// P_CID alone. Rows still unmatched keep a null name but are not dropped.
		sb.append(" where O.ORI_SNM is not null");
		sb.append(" union all");
		sb.append(" select O.TXID, O.PBANK, O.P_CID, O.P_CNT_N, O.P_AMT_N,");
		sb.append(" O.P_CNT_R, O.P_AMT_R, OS.ORI_SNM");
		sb.append(" from OriSnmList O left join OruginatorListSC OS");
		sb.append(" on (O.P_CID = OS.ORI_ID)"); 
		sb.append(" where O.ORI_SNM is null");

		return sb.toString();
	}
}
