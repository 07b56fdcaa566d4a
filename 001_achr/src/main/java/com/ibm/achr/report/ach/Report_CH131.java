/*
 * Builds and runs one Jasper report of transactions with type N, kind SC and status 2 for the
 * requested date and schedule, listed per bank with subtotals. print assembles one SQL statement
 * from a chain of common table expressions, each returned by a private builder: counts per
 * customer id, counts per customer id and sending bank, bank-wide sums of each, and the detail
 * rows. The constructor stores the database key and parameter map and then calls print, so
 * creating an instance runs the report. ReportUtil supplies the bank list, the FROM clause and the
 * execution.
 */
package com.ibm.achr.report.ach;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.report.common.ReportUtil;

import java.util.Map;

public class Report_CH131 {

	/**
	 * Configuration key, not a path; print looks up its value through ConfigureManager.
	 */
	private final String filePath = "Jasper.FilePath.ACH";

	/**
	 * Report parameters read by every builder: date and schd always, cid and txid only when
	 * non-empty. The whole map is also passed on to ReportUtil.
	 */
	private Map<String, String> map = null;
	private StringBuilder sbSQL = null;
	private String DBconfig = null;
	private String jsfile = null;

	public Report_CH131(String srcDB, Map<String, String> _map) {
		this.DBconfig = srcDB;
		this.map = _map;

		print();
	}

	public void print() {

		sbSQL = new StringBuilder();
		// The order of the with clauses matters: CidSumList and PBankSumList read CidList and
		// PBankList, so each sum must come after the list it sums.
		sbSQL.append("with BrBkList as (" + ReportUtil.getBrBkList(map) + "),");
		sbSQL.append(" CidList as (" + getCidList() + "),");
		sbSQL.append(" CidSumList as (" + getCidSumList() + "),");
		sbSQL.append(" PBankList as (" + getPBankList() + "),");
		sbSQL.append(" PBankSumList as (" + getPBankSumList() + "),");
		sbSQL.append(" TxList as (" + getTxList() + ")");
		sbSQL.append(" select T.BGBK_ID, T.BGBK_NAME, T.P_SEQ,");
		sbSQL.append(" T.P_PBANK, T.P_CID, T.P_TXID, T.P_AMT,");
		sbSQL.append(" C.P_CNT as CID_CNT, C.P_AMT as CID_AMT,");
		sbSQL.append(" P.P_CNT as PBANK_CNT, P.P_AMT as PBANK_AMT, T.P_RBANK, T.P_RCLNO,");
		sbSQL.append(" CS.P_CNT_SUM as CID_CNT_SUM, CS.P_AMT_SUM as CID_AMT_SUM,");
		sbSQL.append(" PS.P_CNT_SUM as PBANK_CNT_SUM, PS.P_AMT_SUM as PBANK_AMT_SUM");
		sbSQL.append(" from TxList T, CidList C, PBankList P, CidSumList CS, PBankSumList PS");
		// These are inner joins, so a detail row is kept only when its bank and customer id have a
		// CidList row and its sending bank has a PBankList row. The builders use identical filters
		// so that each detail row has its group.
		sbSQL.append(" where T.BGBK_ID = C.BGBK_ID");
		sbSQL.append(" and T.P_CID = C.P_CID");
		sbSQL.append(" and T.BGBK_ID = P.BGBK_ID");
		sbSQL.append(" and T.P_CID = P.P_CID");
		sbSQL.append(" and T.P_PBANK = P.P_PBANK");
		// CS and PS join on the bank id alone, so every detail row of a bank repeats that bank's
		// grand totals.
		sbSQL.append(" and T.BGBK_ID = CS.BGBK_ID");
		sbSQL.append(" and T.BGBK_ID = PS.BGBK_ID");
		sbSQL.append(" order by T.BGBK_ID, T.P_CID, T.P_PBANK, T.P_SEQ, T.P_RCLNO");

		// The configured directory is joined with no separator, so its value must end with one.
		jsfile = ConfigureManager.getString(filePath) + "ACH.CH_131" + ".jasper";
		ReportUtil.executeReport(DBconfig, sbSQL.toString(), jsfile, map);

	}
	
	// Escapes single quotes so the value stays inside its SQL string literal.
	private static String escape(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	
	private String getCidList() {
		
		StringBuilder sbRetSQL = new StringBuilder();
		
		sbRetSQL.append(" select BR.BGBK_ID, A.P_CID,");
		// Example: two matching rows for one bank and customer id, with amounts 100 and 250, give
		// P_CNT 2 and P_AMT 350.
		sbRetSQL.append(" count(*) as P_CNT, sum(A.P_AMT) as P_AMT");
		// The FROM clause from ReportUtil must expose the aliases A and BR, because every
		// condition below uses them.
		sbRetSQL.append(ReportUtil.getTableP(DBconfig, map));
		// If the date or schd key is missing, escape returns null, and string concatenation writes
		// the text null between the quotes.
		sbRetSQL.append(" where A.P_TDATE = '" + escape(map.get("date")) +"'");
		sbRetSQL.append(" and A.P_SCHD = '" + escape(map.get("schd")) +"'");
		sbRetSQL.append(" and A.P_TYPE = 'N'");
		sbRetSQL.append(" and A.P_PBANK = BR.BRBK_ID");
		sbRetSQL.append(" and A.P_TXTYPE = 'SC'");
		sbRetSQL.append(" and A.P_STAT = '2'");

		// The same optional cid and txid filters appear in all three transaction builders. Keep
		// them in step, or the counts will not match the listed rows.
		if (!StringTK.isEmpty(map.get("cid"))) {
			sbRetSQL.append(" and A.P_CID = '" + escape(map.get("cid")) + "'");
		}
		if (!StringTK.isEmpty(map.get("txid"))) {
			sbRetSQL.append(" and A.P_TXID = '" + escape(map.get("txid")) + "'");
		}
		
		sbRetSQL.append(" group by BR.BGBK_ID, A.P_CID");
		
		return sbRetSQL.toString();
		
	}
	
	private String getCidSumList() {
		
		StringBuilder sbRetSQL = new StringBuilder();
		
		sbRetSQL.append(" select C.BGBK_ID,");
		// Rolls the per-customer groups back up to one row per bank. Groups of (2, 350) and (1,
		// 40) give P_CNT_SUM 3 and P_AMT_SUM 390.
		sbRetSQL.append(" sum(C.P_CNT) as P_CNT_SUM, sum(C.P_AMT) as P_AMT_SUM");
		sbRetSQL.append(" from CidList C group by C.BGBK_ID");
		
		return sbRetSQL.toString();
		
	}
	
	private String getPBankList() {
		
		StringBuilder sbRetSQL = new StringBuilder();
		
		sbRetSQL.append(" select BR.BGBK_ID, A.P_CID, A.P_PBANK,");
		sbRetSQL.append(" count(*) as P_CNT, sum(A.P_AMT) as P_AMT");
		sbRetSQL.append(ReportUtil.getTableP(DBconfig, map));
		sbRetSQL.append(" where A.P_TDATE = '" + escape(map.get("date")) +"'");
		sbRetSQL.append(" and A.P_SCHD = '" + escape(map.get("schd")) +"'");
		sbRetSQL.append(" and A.P_TYPE = 'N'");
		sbRetSQL.append(" and A.P_PBANK = BR.BRBK_ID");
		sbRetSQL.append(" and A.P_TXTYPE = 'SC'");
		sbRetSQL.append(" and A.P_STAT = '2'");

		if (!StringTK.isEmpty(map.get("cid"))) {
			sbRetSQL.append(" and A.P_CID = '" + escape(map.get("cid")) + "'");
		}
		if (!StringTK.isEmpty(map.get("txid"))) {
			sbRetSQL.append(" and A.P_TXID = '" + escape(map.get("txid")) + "'");
		}
		
		// Adding the sending bank to the grouping splits each customer id into one row per sending
		// bank that it used.
		sbRetSQL.append(" group by BR.BGBK_ID, A.P_CID, A.P_PBANK");
		
		return sbRetSQL.toString();
		
	}
	
	private String getPBankSumList() {
		
		StringBuilder sbRetSQL = new StringBuilder();
		
		sbRetSQL.append(" select P.BGBK_ID,");
		sbRetSQL.append(" sum(P.P_CNT) as P_CNT_SUM, sum(P.P_AMT) as P_AMT_SUM");
		sbRetSQL.append(" from PBankList P group by P.BGBK_ID");
		
		return sbRetSQL.toString();
		
	}
	
	private String getTxList() {
		
		StringBuilder sbRetSQL = new StringBuilder();
		
		// No grouping here: one row per matching transaction, which the outer query sorts.
		sbRetSQL.append(" select BR.BGBK_ID, BR.BGBK_NAME, A.P_SEQ, A.P_PBANK,");
		sbRetSQL.append(" A.P_CID, A.P_TXID, A.P_AMT, A.P_RBANK, A.P_RCLNO");
		sbRetSQL.append(ReportUtil.getTableP(DBconfig, map));
		sbRetSQL.append(" where A.P_TDATE = '" + escape(map.get("date")) +"'");
		sbRetSQL.append(" and A.P_SCHD = '" + escape(map.get("schd")) +"'");
		sbRetSQL.append(" and A.P_TYPE = 'N'");
		sbRetSQL.append(" and A.P_PBANK = BR.BRBK_ID");
		sbRetSQL.append(" and A.P_TXTYPE = 'SC'");
		sbRetSQL.append(" and A.P_STAT = '2'");

		if (!StringTK.isEmpty(map.get("cid"))) {
			sbRetSQL.append(" and A.P_CID = '" + escape(map.get("cid")) + "'");
		}
		if (!StringTK.isEmpty(map.get("txid"))) {
			sbRetSQL.append(" and A.P_TXID = '" + escape(map.get("txid")) + "'");
		}
		
		return sbRetSQL.toString();
		
	}

}
