/*
 * Builds and runs a Jasper report of type R, kind SC, status 2 transactions for the requested date
 * and schedule, grouped by sending bank. One builder counts and sums per bank and sending bank,
 * another adds those up per bank, and a third lists the detail rows. print chains them as common
 * table expressions, joins the counts onto each detail row and passes the statement to
 * ReportUtil.executeReport. The constructor calls print, so creating an instance runs the report.
 */
package com.ibm.achr.report.ach;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.report.common.ReportUtil;

import java.util.Map;

public class Report_CH141 {

	/**
	 * Configuration key; its value is the directory of the compiled report.
	 */
	private final String filePath = "Jasper.FilePath.ACH";

	private Map<String, String> map = null;
	private StringBuilder sbSQL = null;
	private String DBconfig = null;
	private String jsfile = null;

	public Report_CH141(String srcDB, Map<String, String> _map) {
		this.DBconfig = srcDB;
		this.map = _map;

		print();
	}

	public void print() {

		sbSQL = new StringBuilder();
		// PBankSumList selects from PBankList, so this order of the with clauses must be kept.
		sbSQL.append("with BrBkList as (" + ReportUtil.getBrBkList(map) + "),");
		sbSQL.append(" PBankList as (" + getPBankList() + "),");
		sbSQL.append(" PBankSumList as (" + getPBankSumList() + "),");
		sbSQL.append(" TxList as (" + getTxList() + ")");
		sbSQL.append(" select T.BGBK_ID, T.BGBK_NAME, T.P_SEQ, T.P_PBANK, T.P_PCLNO,");
		sbSQL.append(" T.P_AMT, P.P_CNT as PBANK_CNT, P.P_AMT as PBANK_AMT,");
		sbSQL.append(" T.P_PSEQ, T.P_RBANK, T.P_CID, T.P_TXID, T.P_RCODE,");
		sbSQL.append(" PS.P_CNT_SUM as PBANK_CNT_SUM, PS.P_AMT_SUM as PBANK_AMT_SUM");
		sbSQL.append(" from TxList T, PBankList P, PBankSumList PS");
		// Inner joins on bank and sending bank; PBankSumList matches on the bank only, so each row
		// of a bank shows the same totals.
		sbSQL.append(" where T.BGBK_ID = P.BGBK_ID");
		sbSQL.append(" and T.P_PBANK = P.P_PBANK");
		sbSQL.append(" and T.BGBK_ID = PS.BGBK_ID");
		sbSQL.append(" order by T.BGBK_ID, T.P_PBANK, T.P_SEQ, T.P_RBANK, T.P_CID");

		// The directory value must end with a separator, since the file name is appended directly.
		jsfile = ConfigureManager.getString(filePath) + "ACH.CH_141" + ".jasper";
		ReportUtil.executeReport(DBconfig, sbSQL.toString(), jsfile, map);

	}
	
	// Escapes single quotes so the value stays inside its SQL string literal.
	private static String escape(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	
	private String getPBankList() {
		
		StringBuilder sbRetSQL = new StringBuilder();
		
		sbRetSQL.append(" select BR.BGBK_ID, A.P_PBANK,");
		sbRetSQL.append(" count(*) as P_CNT, sum(A.P_AMT) as P_AMT");
		sbRetSQL.append(ReportUtil.getTableP(DBconfig, map));
		// A missing date or schd puts the text null between the quotes.
		sbRetSQL.append(" where A.P_TDATE = '" + escape(map.get("date")) +"'");
		sbRetSQL.append(" and A.P_SCHD = '" + escape(map.get("schd")) +"'");
		// Type R, where the other reports in this package use N; getTxList must use the same value
		// or the details will have no matching group.
		sbRetSQL.append(" and A.P_TYPE = 'R'");
		sbRetSQL.append(" and A.P_PBANK = BR.BRBK_ID");
		sbRetSQL.append(" and A.P_TXTYPE = 'SC'");
		sbRetSQL.append(" and A.P_STAT = '2'");

		// cid and txid narrow the rows but are not grouping columns here, so each sending bank
		// still yields a single row.
		if (!StringTK.isEmpty(map.get("cid"))) {
			sbRetSQL.append(" and A.P_CID = '" + escape(map.get("cid")) + "'");
		}
		if (!StringTK.isEmpty(map.get("txid"))) {
			sbRetSQL.append(" and A.P_TXID = '" + escape(map.get("txid")) + "'");
		}
		
		sbRetSQL.append(" group by BR.BGBK_ID, A.P_PBANK");
		
		return sbRetSQL.toString();
		
	}
	
	private String getPBankSumList() {
		
		StringBuilder sbRetSQL = new StringBuilder();
		
		sbRetSQL.append(" select P.BGBK_ID,");
		// Example: sending-bank groups (2, 300) and (3, 450) for one bank give P_CNT_SUM 5 and
		// P_AMT_SUM 750.
		sbRetSQL.append(" sum(P.P_CNT) as P_CNT_SUM, sum(P.P_AMT) as P_AMT_SUM");
		sbRetSQL.append(" from PBankList P group by P.BGBK_ID");
		
		return sbRetSQL.toString();
		
	}
	
	private String getTxList() {
		
		StringBuilder sbRetSQL = new StringBuilder();
		
		// One row per matching transaction; the outer query sorts them by bank, sending bank,
		// sequence, receiving bank and customer id.
		sbRetSQL.append(" select BR.BGBK_ID, BR.BGBK_NAME, A.P_SEQ, A.P_PBANK, A.P_PCLNO,");
		sbRetSQL.append(" A.P_AMT, A.P_PSEQ, A.P_RBANK, A.P_CID, A.P_TXID, A.P_RCODE");
		sbRetSQL.append(ReportUtil.getTableP(DBconfig, map));
		sbRetSQL.append(" where A.P_TDATE = '" + escape(map.get("date")) +"'");
		sbRetSQL.append(" and A.P_SCHD = '" + escape(map.get("schd")) +"'");
		sbRetSQL.append(" and A.P_TYPE = 'R'");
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
