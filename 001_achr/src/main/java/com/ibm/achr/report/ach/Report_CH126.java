/*
 * Lists rows of type R, SD and status 2 whose receiving bank is in BrBkList. Each row gets
 * subtotals per CID and per CID and receiving bank, plus parent-level totals of both. CidList and
 * RBankList group the same filtered rows at two levels, CidSumList and RBankSumList total them per
 * parent bank, and TxList holds the detail rows. print joins all five with-clause queries and runs
 * the CH_126 template through ReportUtil.executeReport, and the constructor calls it at once.
 */
package com.ibm.achr.report.ach;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.report.common.ReportUtil;

import java.util.Map;

public class Report_CH126 {

	private final String filePath = "Jasper.FilePath.ACH";

	@SuppressWarnings("unused")
	private Map<String, String> map = null;

	@SuppressWarnings("unused")
	private StringBuilder sbSQL = null;

	@SuppressWarnings("unused")
	private String DBconfig = null, jsfile = null;

	public Report_CH126(String DBconfig, Map<String, String> map) {

		this.DBconfig = DBconfig;
		this.map = map;

		this.print();
	}

	// print
	private void print() {

		sbSQL = new StringBuilder();

		// Order matters here: each sum list reads the list declared before it, so CidList must
		// precede CidSumList and RBankList must precede RBankSumList.
		sbSQL.append("with BrBkList as (" + ReportUtil.getBrBkList(map) + "),");
		sbSQL.append(" CidList as (" + getCidList() + "),");
		sbSQL.append(" CidSumList as (" + getCidSumList() + "),");
		sbSQL.append(" RBankList as (" + getRBankList() + "),");
		sbSQL.append(" RBankSumList as (" + getRBankSumList() + "),");
		sbSQL.append(" TxList as (" + getTxList() + ")");
		sbSQL.append(" select T.BGBK_ID, T.BGBK_NAME, T.P_SEQ, T.P_PBANK,");
		sbSQL.append(" T.P_PCLNO, T.P_PSEQ, T.P_RBANK, T.P_CID, T.P_AMT,");
		sbSQL.append(" C.P_CNT as CID_CNT, C.P_AMT as CID_AMT,");
		sbSQL.append(" R.P_CNT as RBANK_CNT, R.P_AMT as RBANK_AMT, T.P_TXID, T.P_RCODE,");
		sbSQL.append(" CS.P_CNT_SUM as CID_CNT_SUM, CS.P_AMT_SUM as CID_AMT_SUM,");
		sbSQL.append(" RS.P_CNT_SUM as RBANK_CNT_SUM, RS.P_AMT_SUM as RBANK_AMT_SUM");
		// Both sum lists total the same filtered rows per parent bank, so CID_CNT_SUM and
		// RBANK_CNT_SUM come out equal.
		sbSQL.append(" from TxList T, CidList C, RBankList R, CidSumList CS, RBankSumList RS");
		sbSQL.append(" where T.BGBK_ID = C.BGBK_ID");
		sbSQL.append(" and T.P_CID = C.P_CID");
		sbSQL.append(" and T.BGBK_ID = R.BGBK_ID");
		// Matching on both CID and receiving bank selects one RBankList group per pair. Example: a
		// CID with two rows at bank X and one at bank Y gives CID_CNT 3 on all three rows,
		// RBANK_CNT 2 on the X rows and 1 on the Y row.
		sbSQL.append(" and T.P_CID = R.P_CID");
		sbSQL.append(" and T.P_RBANK = R.P_RBANK");
		sbSQL.append(" and T.BGBK_ID = CS.BGBK_ID");
		sbSQL.append(" and T.BGBK_ID = RS.BGBK_ID");
		sbSQL.append(" order by T.BGBK_ID, T.P_CID, T.P_RBANK, T.P_PBANK, T.P_TXID, T.P_RCODE");

		jsfile = ConfigureManager.getString(filePath) + "ACH.CH_126.jasper";

		ReportUtil.executeReport(DBconfig, sbSQL.toString(), jsfile, map);
	}

	// Get CidList
	private String getCidList() {

		StringBuilder sbSQL = new StringBuilder();

		sbSQL.append(" select BR.BGBK_ID, A.P_CID,");
		sbSQL.append(" count(*) as P_CNT, sum(A.P_AMT) as P_AMT");
		// The getTableR text fills the gap before the where clause, so it must provide the from
		// clause that binds aliases A and BR.
		sbSQL.append(ReportUtil.getTableR(DBconfig, map));
		sbSQL.append(" where A.P_TDATE = '" + escape(map.get("date")) + "'");
		sbSQL.append(" and A.P_SCHD = '" + escape(map.get("schd")) + "'");
		sbSQL.append(" and A.P_TYPE = 'R'");
		// Rows are tied to the parent bank through the receiving bank, not the presenting bank.
		sbSQL.append(" and A.P_RBANK = BR.BRBK_ID");
		sbSQL.append(" and A.P_TXTYPE = 'SD'");
		sbSQL.append(" and A.P_STAT = '2'");

		// CidList, RBankList and TxList all apply this same optional cid filter, so subtotals and
		// detail rows cover the same rows. Change them together.
		if (!StringTK.isEmpty(map.get("cid")))
			sbSQL.append(" and A.P_CID = '" + escape(map.get("cid")) + "'");

		sbSQL.append(" group by BR.BGBK_ID, A.P_CID");

		return sbSQL.toString();
	}

	// Get CidSumList
	private String getCidSumList() {

		StringBuilder sbSQL = new StringBuilder();

		sbSQL.append(" select C.BGBK_ID,");
		sbSQL.append(" sum(C.P_CNT) as P_CNT_SUM, sum(C.P_AMT) as P_AMT_SUM");
		// Totals across all CIDs of one parent, e.g. CID groups of 3 and 4 rows give P_CNT_SUM 7.
		sbSQL.append(" from CidList C group by C.BGBK_ID");

		return sbSQL.toString();
	}

	// Get RBankList
	private String getRBankList() {

		StringBuilder sbSQL = new StringBuilder();

		sbSQL.append(" select BR.BGBK_ID, A.P_CID, A.P_RBANK,");
		sbSQL.append(" count(*) as P_CNT, sum(A.P_AMT) as P_AMT");
		sbSQL.append(ReportUtil.getTableR(DBconfig, map));
		sbSQL.append(" where A.P_TDATE = '" + escape(map.get("date")) + "'");
		sbSQL.append(" and A.P_SCHD = '" + escape(map.get("schd")) + "'");
		sbSQL.append(" and A.P_TYPE = 'R'");
		sbSQL.append(" and A.P_RBANK = BR.BRBK_ID");
		sbSQL.append(" and A.P_TXTYPE = 'SD'");
		sbSQL.append(" and A.P_STAT = '2'");

		if (!StringTK.isEmpty(map.get("cid")))
			sbSQL.append(" and A.P_CID = '" + escape(map.get("cid")) + "'");

		sbSQL.append(" group by BR.BGBK_ID, A.P_CID, A.P_RBANK");

		return sbSQL.toString();
	}

	// Get RBankSumList
	private String getRBankSumList() {

		StringBuilder sbSQL = new StringBuilder();

		sbSQL.append(" select R.BGBK_ID,");
		sbSQL.append(" sum(R.P_CNT) as P_CNT_SUM, sum(R.P_AMT) as P_AMT_SUM");
		sbSQL.append(" from RBankList R group by R.BGBK_ID");

		return sbSQL.toString();
	}

	// Get TxList
	private String getTxList() {

		StringBuilder sbSQL = new StringBuilder();

		sbSQL.append(" select BR.BGBK_ID, BR.BGBK_NAME, A.P_SEQ, A.P_PBANK,");
		sbSQL.append(" A.P_PCLNO, A.P_PSEQ, A.P_RBANK, A.P_CID, A.P_AMT, A.P_TXID, A.P_RCODE");
		sbSQL.append(ReportUtil.getTableR(DBconfig, map));
		sbSQL.append(" where A.P_TDATE = '" + escape(map.get("date")) + "'");
		sbSQL.append(" and A.P_SCHD = '" + escape(map.get("schd")) + "'");
		sbSQL.append(" and A.P_TYPE = 'R'");
		sbSQL.append(" and A.P_RBANK = BR.BRBK_ID");
		sbSQL.append(" and A.P_TXTYPE = 'SD'");
		sbSQL.append(" and A.P_STAT = '2'");

		if (!StringTK.isEmpty(map.get("cid")))
			sbSQL.append(" and A.P_CID = '" + escape(map.get("cid")) + "'");

		return sbSQL.toString();
	}

	// Doubles single quotes so the value stays inside an SQL string literal
	private static String escape(String value) {
		return value == null ? null : value.replace("'", "''");
	}
}
