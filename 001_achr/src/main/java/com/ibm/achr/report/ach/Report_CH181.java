/*
 * Builds a fee report query over the daily fee table for one date and schedule, and runs it
 * through ReportUtil with the CH_181 Jasper template. TxList splits each fee row into
 * presented-side or returned-side columns by PR_TYPE, across both N and R rows. A summary step
 * then groups those rows either by BGBK or, in combine mode, by OPBK. The constructor picks the
 * mode from the combine entry of the map and runs the report at once, and both modes share the
 * outer select and the template.
 */
package com.ibm.achr.report.ach;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.report.common.ReportUtil;

import java.util.Map;

public class Report_CH181 {
	private final String filePath	= "Jasper.FilePath.ACH";

	private Map<String, String> map	= null;
	private StringBuilder sbSQL		= null;
	private String DBconfig			= null;
	private String jsfile			= null;

	public Report_CH181(String configName, Map<String, String> map) {
		this.DBconfig = configName;
		this.map = map;

		// Any combine value that StringTK.isNull does not treat as null switches the report to
		// grouping by OPBK.
		if (StringTK.isNull(map.get("combine")))
			print();
		else
			printCombine();
	}

	private void print() {
		sbSQL = new StringBuilder();
		sbSQL.append("with BgBkList as (" + ReportUtil.getBgBkList(map) + "),");
		sbSQL.append(" TxList as (" + getTxList() + "),");
		sbSQL.append(" TxSumList as (" + getTxSumList() + ")");
		// The outer select turns the TX_TYPE and P_TYPE codes into display labels. Codes other
		// than SC/SD or N/R come out as null.
		sbSQL.append(" select TS.BGBK_ID, TS.BGBK_NAME,");
		sbSQL.append(" case when TS.TX_TYPE = 'SC' then '代付'");
		sbSQL.append(" when TS.TX_TYPE = 'SD' then '代收' end as TX_TYPE,");
		sbSQL.append(" TS.TXID, TS.TXID_NAME, TS.P_CID,");
		sbSQL.append(" case when TS.P_TYPE = 'N' then '提示交換'");
		sbSQL.append(" when TS.P_TYPE = 'R' then '退件交換' end as P_TYPE,");
		sbSQL.append(" TS.P_CNT, TS.P_FEE, TS.P_AMT, TS.R_CNT, TS.R_FEE, TS.R_AMT");
		sbSQL.append(" from TxSumList TS");
		sbSQL.append(" order by TS.BGBK_ID, TS.PR_TYPE, TS.TXID, TS.P_CID");

		jsfile = ConfigureManager.getString(filePath) + "ACH.CH_181.jasper";

		ReportUtil.executeReport(DBconfig, sbSQL.toString(), jsfile, map);
	}
	
	private void printCombine() {
		sbSQL = new StringBuilder();
		sbSQL.append("with BgBkList as (" + ReportUtil.getBgBkList(map) + "),");
		sbSQL.append(" TxList as (" + getTxList() + "),");
		// Only this line differs from print. The OPBK columns are aliased as BGBK_ID and
		// BGBK_NAME, so the same outer select and template still fit.
		sbSQL.append(" TxSumList as (" + getCombineTxSumList() + ")");
		sbSQL.append(" select TS.BGBK_ID, TS.BGBK_NAME,");
		sbSQL.append(" case when TS.TX_TYPE = 'SC' then '代付'");
		sbSQL.append(" when TS.TX_TYPE = 'SD' then '代收' end as TX_TYPE,");
		sbSQL.append(" TS.TXID, TS.TXID_NAME, TS.P_CID,");
		sbSQL.append(" case when TS.P_TYPE = 'N' then '提示交換'");
		sbSQL.append(" when TS.P_TYPE = 'R' then '退件交換' end as P_TYPE,");
		sbSQL.append(" TS.P_CNT, TS.P_FEE, TS.P_AMT, TS.R_CNT, TS.R_FEE, TS.R_AMT");
		sbSQL.append(" from TxSumList TS");
		sbSQL.append(" order by TS.BGBK_ID, TS.PR_TYPE, TS.TXID, TS.P_CID");

		jsfile = ConfigureManager.getString(filePath) + "ACH.CH_181.jasper";

		ReportUtil.executeReport(DBconfig, sbSQL.toString(), jsfile, map);
	}

	/** Doubles single quotes so the value stays inside its SQL string literal. */
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	
	private String getTxList() {
		StringBuilder sb = new StringBuilder();
		sb.append(" select BG.OPBK_ID, BG.OPBK_NAME, A.BGBK_ID, BG.BGBK_NAME, A.TX_TYPE,");
		sb.append(" A.P_TYPE, A.TXID, D.TXID_NAME, A.P_CID, A.PR_TYPE,");
		// Each fee row fills only one side: the P columns when PR_TYPE is P, or the R columns when
		// it is R. The other side is left null, and sum ignores it.
		sb.append(" case when A.PR_TYPE = 'P' then A.P_CNT end as P_CNT,");
		// For N rows the presented side carries both fees as a negative amount. For example,
		// RBK_FEE 10, TCH_FEE 2 and P_CNT 4 give a P_AMT of -12 and a P_FEE of -3, while the
		// returned side carries RBK_FEE alone.
		sb.append(" case when A.PR_TYPE = 'P' then ((0-(A.RBK_FEE + A.TCH_FEE))/ A.P_CNT) end as P_FEE,");
		sb.append(" case when A.PR_TYPE = 'P' then (0-(A.RBK_FEE + A.TCH_FEE)) end as P_AMT,");
		sb.append(" case when A.PR_TYPE = 'R' then A.P_CNT end as R_CNT,");
		sb.append(" case when A.PR_TYPE = 'R' then (A.RBK_FEE / A.P_CNT) end as R_FEE,");
		sb.append(" case when A.PR_TYPE = 'R' then A.RBK_FEE end as R_AMT");
		if ("B".equals(map.get("schd")))
			sb.append(" from ACHB_DAILY_FEE A, BgBkList BG, ACH_TXID D");
		else
			sb.append(" from ACH1_DAILY_FEE A, BgBkList BG, ACH_TXID D");
		// Here the date must equal TDATE exactly, unlike the prefix match used by the other
		// reports.
		sb.append(" where A.TDATE = '" + escapeSql(map.get("date")) + "'");
		sb.append(" and A.P_SCHD = '" + escapeSql(map.get("schd")) + "'");
		sb.append(" and A.P_TYPE = 'N'");
		sb.append(" and A.BGBK_ID = BG.BGBK_ID");
		sb.append(" and A.TXID = D.TXID");
		// The cid filter is added only when a value is given, and it is repeated in both union
		// branches so both sides are filtered alike.
		if (!StringTK.isEmpty(map.get("cid")))
			sb.append(" and A.P_CID = '" + escapeSql(map.get("cid")) + "'");

		sb.append(" union all");

		sb.append(" select BG.OPBK_ID, BG.OPBK_NAME, A.BGBK_ID, BG.BGBK_NAME, A.TX_TYPE,");
		sb.append(" A.P_TYPE, A.TXID, D.TXID_NAME, A.P_CID, A.PR_TYPE,");
		sb.append(" case when A.PR_TYPE = 'P' then A.P_CNT end as P_CNT,");
		// For R rows the roles swap: the presented side carries only RBK_FEE, negated, and the
		// returned side adds TCH_FEE to it.
		sb.append(" case when A.PR_TYPE = 'P' then (0-(A.RBK_FEE / A.P_CNT)) end as P_FEE,");
		sb.append(" case when A.PR_TYPE = 'P' then (0-A.RBK_FEE) end as P_AMT,");
		sb.append(" case when A.PR_TYPE = 'R' then A.P_CNT end as R_CNT,");
		sb.append(" case when A.PR_TYPE = 'R' then ((A.RBK_FEE + A.TCH_FEE) / A.P_CNT) end as R_FEE,");
		sb.append(" case when A.PR_TYPE = 'R' then (A.RBK_FEE + A.TCH_FEE) end as R_AMT");
		if ("B".equals(map.get("schd")))
			sb.append(" from ACHB_DAILY_FEE A, BgBkList BG, ACH_TXID D");
		else
			sb.append(" from ACH1_DAILY_FEE A, BgBkList BG, ACH_TXID D");
		sb.append(" where A.TDATE = '" + escapeSql(map.get("date")) + "'");
		sb.append(" and A.P_SCHD = '" + escapeSql(map.get("schd")) + "'");
		sb.append(" and A.P_TYPE = 'R'");
		sb.append(" and A.BGBK_ID = BG.BGBK_ID");
		sb.append(" and A.TXID = D.TXID");
		if (!StringTK.isEmpty(map.get("cid")))
			sb.append(" and A.P_CID = '" + escapeSql(map.get("cid")) + "'");

		return sb.toString();
	}
	
	private String getTxSumList() {
		StringBuilder sb = new StringBuilder();
		sb.append(" select T.BGBK_ID, T.BGBK_NAME, T.TX_TYPE,");
		sb.append(" T.P_TYPE, T.TXID, T.TXID_NAME, T.P_CID, T.PR_TYPE,");
		// P_FEE and R_FEE stay in the group by, so rows with the same key but different per-item
		// fees remain separate rows.
		sb.append(" sum(T.P_CNT) as P_CNT, T.P_FEE, sum(T.P_AMT) as P_AMT,");
		sb.append(" sum(T.R_CNT) as R_CNT, T.R_FEE, sum(T.R_AMT) as R_AMT");
		sb.append(" from TxList T");
		sb.append(" group by T.BGBK_ID, T.BGBK_NAME, T.TX_TYPE, T.P_TYPE, T.TXID,");
		sb.append(" T.TXID_NAME, T.P_CID, T.PR_TYPE, T.P_FEE, T.R_FEE");

		return sb.toString();
	}

	private String getCombineTxSumList() {
		StringBuilder sb = new StringBuilder();
		// Grouping by OPBK merges all BGBK rows under one OPBK into a single set of totals.
		sb.append(" select T.OPBK_ID as BGBK_ID, T.OPBK_NAME as BGBK_NAME,");
		sb.append(" T.TX_TYPE, T.P_TYPE, T.TXID, T.TXID_NAME, T.P_CID, T.PR_TYPE,");
		sb.append(" sum(T.P_CNT) as P_CNT, T.P_FEE, sum(T.P_AMT) as P_AMT,");
		sb.append(" sum(T.R_CNT) as R_CNT, T.R_FEE, sum(T.R_AMT) as R_AMT");
		sb.append(" from TxList T");
		sb.append(" group by T.OPBK_ID, T.OPBK_NAME, T.TX_TYPE, T.P_TYPE,");
		sb.append(" T.TXID, T.TXID_NAME, T.P_CID, T.PR_TYPE, T.P_FEE, T.R_FEE");

		return sb.toString();
	}

}
