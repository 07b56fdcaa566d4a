/*
 * Builds and runs a Jasper report of type N, kind SC, status 2 transactions for the given date and
 * schedule. Detail rows carry counts and amounts per customer id, per customer id and transaction
 * id, and the bank-wide sums of both. print strings the builder outputs together as common table
 * expressions in one statement and hands it to ReportUtil.executeReport. Because the constructor
 * calls print, constructing an instance is enough to run the report.
 */
package com.ibm.achr.report.ach;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.report.common.ReportUtil;

import java.util.Map;

public class Report_CH132 {

	/**
	 * Configuration key whose value is the report directory; it is not itself a path.
	 */
	private final String filePath = "Jasper.FilePath.ACH";

	/**
	 * Parameters map: date and schd are always read, cid and txid only when non-empty, and
	 * ReportUtil also receives the whole map.
	 */
	private Map<String, String> map = null;
	private StringBuilder sbSQL = null;
	private String DBconfig = null;
	private String jsfile = null;

	public Report_CH132(String srcDB, Map<String, String> _map) {
		this.DBconfig = srcDB;
		this.map = _map;

		print();
	}

	public void print() {

		sbSQL = new StringBuilder();
		sbSQL.append("with BrBkList as (" + ReportUtil.getBrBkList(map) + "),");
		sbSQL.append(" CidList as (" + getCidList() + "),");
		// CidSumList and TxidSumList select from CidList and TxidList, so they must stay after
		// them in this with chain.
		sbSQL.append(" CidSumList as (" + getCidSumList() + "),");
		sbSQL.append(" TxidList as (" + getTxidList() + "),");
		sbSQL.append(" TxidSumList as (" + getTxidSumList() + "),");
		sbSQL.append(" TxList as (" + getTxList() + ")");
		sbSQL.append(" select T.BGBK_ID, T.BGBK_NAME, T.P_SEQ,");
		sbSQL.append(" T.P_CID, T.P_TXID, T.P_RBANK, T.P_RCLNO, T.P_AMT,");
		sbSQL.append(" TD.P_CNT as TXID_CNT, TD.P_AMT as TXID_AMT,");
		sbSQL.append(" C.P_CNT as CID_CNT, C.P_AMT as CID_AMT,");
		sbSQL.append(" TS.P_CNT_SUM as TXID_CNT_SUM, TS.P_AMT_SUM as TXID_AMT_SUM,");
		sbSQL.append(" CS.P_CNT_SUM as CID_CNT_SUM, CS.P_AMT_SUM as CID_AMT_SUM");
		// Five sources are combined with inner joins; a transaction appears only if its
		// customer-id group and its (customer id, transaction id) group both exist.
		sbSQL.append(" from TxList T, CidList C, TxidList TD, CidSumList CS, TxidSumList TS");
		sbSQL.append(" where T.BGBK_ID = C.BGBK_ID");
		sbSQL.append(" and T.P_CID = C.P_CID");
		// TxidList is matched on all three of its grouping columns, so each detail row picks up
		// exactly its own group's count and amount.
		sbSQL.append(" and T.BGBK_ID = TD.BGBK_ID");
		sbSQL.append(" and T.P_CID = TD.P_CID");
		sbSQL.append(" and T.P_TXID = TD.P_TXID");
		// The sum lists are keyed by bank id only, so their totals repeat on every row of that
		// bank.
		sbSQL.append(" and T.BGBK_ID = CS.BGBK_ID");
		sbSQL.append(" and T.BGBK_ID = TS.BGBK_ID");
		sbSQL.append(" order by T.BGBK_ID, T.P_CID, T.P_TXID, T.P_RBANK, T.P_RCLNO");

		// The directory value is concatenated directly with the file name, so it needs a trailing
		// separator.
		jsfile = ConfigureManager.getString(filePath) + "ACH.CH_132" + ".jasper";
		ReportUtil.executeReport(DBconfig, sbSQL.toString(), jsfile, map);

	}
	
	// Escapes single quotes so the value stays inside its SQL string literal.
	private static String escape(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	
	private String getCidList() {
		
		StringBuilder sbRetSQL = new StringBuilder();
		
		sbRetSQL.append(" select BR.BGBK_ID, A.P_CID,");
		sbRetSQL.append(" count(*) as P_CNT, sum(A.P_AMT) as P_AMT");
		// ReportUtil.getTableP must return a FROM clause that defines the aliases A and BR used in
		// the conditions below.
		sbRetSQL.append(ReportUtil.getTableP(DBconfig, map));
		// escape turns a null value into null, and concatenation then writes the text null inside
		// the quotes.
		sbRetSQL.append(" where A.P_TDATE = '" + escape(map.get("date")) +"'");
		sbRetSQL.append(" and A.P_SCHD = '" + escape(map.get("schd")) +"'");
		sbRetSQL.append(" and A.P_TYPE = 'N'");
		sbRetSQL.append(" and A.P_PBANK = BR.BRBK_ID");
		sbRetSQL.append(" and A.P_TXTYPE = 'SC'");
		sbRetSQL.append(" and A.P_STAT = '2'");

		// These optional filters are repeated verbatim in getTxidList and getTxList. All three
		// must filter alike, or the subtotals will not add up to the listed rows.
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
		// One row per bank: for customer-id groups (3, 500) and (2, 120), the result is P_CNT_SUM
		// 5 and P_AMT_SUM 620.
		sbRetSQL.append(" sum(C.P_CNT) as P_CNT_SUM, sum(C.P_AMT) as P_AMT_SUM");
		sbRetSQL.append(" from CidList C group by C.BGBK_ID");
		
		return sbRetSQL.toString();
		
	}
	
	private String getTxidList() {
		
		StringBuilder sbRetSQL = new StringBuilder();
		
		sbRetSQL.append(" select BR.BGBK_ID, A.P_CID, A.P_TXID,");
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
		
		// Finer than CidList. A customer id with two transaction ids yields two rows whose counts
		// add up to that customer's CidList count.
		sbRetSQL.append(" group by BR.BGBK_ID, A.P_CID, A.P_TXID");
		
		return sbRetSQL.toString();
		
	}
	
	private String getTxidSumList() {
		
		StringBuilder sbRetSQL = new StringBuilder();
		
		sbRetSQL.append(" select TD.BGBK_ID,");
		sbRetSQL.append(" sum(TD.P_CNT) as P_CNT_SUM, sum(TD.P_AMT) as P_AMT_SUM");
		// Since TxidList splits the same transactions more finely, these sums equal those of
		// CidSumList for the same bank.
		sbRetSQL.append(" from TxidList TD group by TD.BGBK_ID");
		
		return sbRetSQL.toString();
		
	}
	
	private String getTxList() {
		
		StringBuilder sbRetSQL = new StringBuilder();
		
		sbRetSQL.append(" select BR.BGBK_ID, BR.BGBK_NAME, A.P_SEQ, A.P_CID,");
		sbRetSQL.append(" A.P_TXID, A.P_RBANK, A.P_RCLNO, A.P_AMT");
		// Ungrouped detail: one row per matching transaction, sorted by the outer query.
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
