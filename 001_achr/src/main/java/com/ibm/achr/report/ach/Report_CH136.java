/*
 * Builds and runs a Jasper report of type N, kind SC, status 2 transactions for the requested date
 * and schedule, arranged by receiving bank rather than sending bank. The receiving-bank builder
 * counts rows per bank and receiving bank, a second builder sums those per bank, and a third lists
 * the detail rows. print joins the three onto each detail row and runs the statement through
 * ReportUtil. Construction calls print at once.
 */
package com.ibm.achr.report.ach;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.report.common.ReportUtil;

import java.util.Map;

public class Report_CH136 {

	/**
	 * Key looked up in the configuration to find the report directory.
	 */
	private final String filePath = "Jasper.FilePath.ACH";

	private Map<String, String> map = null;
	private StringBuilder sbSQL = null;
	private String DBconfig = null;
	private String jsfile = null;

	public Report_CH136(String srcDB, Map<String, String> _map) {
		this.DBconfig = srcDB;
		this.map = _map;

		print();
	}

	public void print() {

		sbSQL = new StringBuilder();
		sbSQL.append("with BrBkList as (" + ReportUtil.getBrBkList(map) + "),");
		// RBankSumList reads RBankList, so RBankList must be defined before it in the with clause.
		sbSQL.append(" RBankList as (" + getRBankList() + "),");
		sbSQL.append(" RBankSumList as (" + getRBankSumList() + "),");
		sbSQL.append(" TxList as (" + getTxList() + ")");
		sbSQL.append(" select T.BGBK_ID, T.BGBK_NAME, T.P_PBANK, T.P_CID,");
		sbSQL.append(" T.P_SEQ, T.P_TXID, T.P_RBANK, T.P_RCLNO, T.P_PID, T.P_AMT,");
		sbSQL.append(" R.R_CNT as RBANK_CNT, R.R_AMT as RBANK_AMT,");
		sbSQL.append(" RS.R_CNT_SUM as RBANK_CNT_SUM, RS.R_AMT_SUM as RBANK_AMT_SUM");
		sbSQL.append(" from TxList T, RBankList R, RBankSumList RS");
		// Inner joins on bank and receiving bank; the sum list joins on the bank alone, so its
		// totals repeat on every row of a bank.
		sbSQL.append(" where T.BGBK_ID = R.BGBK_ID");
		sbSQL.append(" and T.P_RBANK = R.P_RBANK");
		sbSQL.append(" and T.BGBK_ID = RS.BGBK_ID");
		sbSQL.append(" order by T.BGBK_ID, T.P_RBANK, T.P_RCLNO");

		// The configured directory and the file name are joined with nothing between them.
		jsfile = ConfigureManager.getString(filePath) + "ACH.CH_136" + ".jasper";
		ReportUtil.executeReport(DBconfig, sbSQL.toString(), jsfile, map);

	}
	
	// Escapes single quotes so the value stays inside its SQL string literal.
	private static String escape(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	
	private String getRBankList() {
		
		StringBuilder sbRetSQL = new StringBuilder();
		
		sbRetSQL.append(" select BR.BGBK_ID, A.P_RBANK,");
		sbRetSQL.append(" count(*) as R_CNT, sum(A.P_AMT) as R_AMT");
		// Uses getTableR instead of getTableP, and links BR through P_RBANK below, so banks are
		// matched on the receiving side.
		sbRetSQL.append(ReportUtil.getTableR(DBconfig, map));
		// A null date or schd becomes the text null inside the quotes.
		sbRetSQL.append(" where A.P_TDATE = '" + escape(map.get("date")) +"'");
		sbRetSQL.append(" and A.P_SCHD = '" + escape(map.get("schd")) +"'");
		sbRetSQL.append(" and A.P_TYPE = 'N'");
		sbRetSQL.append(" and A.P_RBANK = BR.BRBK_ID");
		sbRetSQL.append(" and A.P_TXTYPE = 'SC'");
		sbRetSQL.append(" and A.P_STAT = '2'");

		// Only cid is an optional filter in this report; a txid parameter is ignored. getTxList
		// applies the same filter so that the totals match the details.
		if (!StringTK.isEmpty(map.get("cid"))) {
			sbRetSQL.append(" and A.P_CID = '" + escape(map.get("cid")) + "'");
		}
		
		sbRetSQL.append(" group by BR.BGBK_ID, A.P_RBANK");
		
		return sbRetSQL.toString();
		
	}
	
	private String getRBankSumList() {
		
		StringBuilder sbRetSQL = new StringBuilder();
		
		sbRetSQL.append(" select R.BGBK_ID,");
		// Example: receiving-bank groups (4, 900) and (1, 60) for one bank give R_CNT_SUM 5 and
		// R_AMT_SUM 960.
		sbRetSQL.append(" sum(R.R_CNT) as R_CNT_SUM, sum(R.R_AMT) as R_AMT_SUM");
		sbRetSQL.append(" from RBankList R group by R.BGBK_ID");
		
		return sbRetSQL.toString();
		
	}
	
	private String getTxList() {
		
		StringBuilder sbRetSQL = new StringBuilder();
		
		// Detail rows, one per matching transaction, with the same filters as getRBankList.
		sbRetSQL.append(" select BR.BGBK_ID, BR.BGBK_NAME, A.P_PBANK, A.P_CID,");
		sbRetSQL.append(" A.P_SEQ, A.P_TXID, A.P_RBANK, A.P_RCLNO, A.P_PID, A.P_AMT");
		sbRetSQL.append(ReportUtil.getTableR(DBconfig, map));
		sbRetSQL.append(" where A.P_TDATE = '" + escape(map.get("date")) +"'");
		sbRetSQL.append(" and A.P_SCHD = '" + escape(map.get("schd")) +"'");
		sbRetSQL.append(" and A.P_TYPE = 'N'");
		sbRetSQL.append(" and A.P_RBANK = BR.BRBK_ID");
		sbRetSQL.append(" and A.P_TXTYPE = 'SC'");
		sbRetSQL.append(" and A.P_STAT = '2'");

		if (!StringTK.isEmpty(map.get("cid"))) {
			sbRetSQL.append(" and A.P_CID = '" + escape(map.get("cid")) + "'");
		}
		
		return sbRetSQL.toString();
		
	}

}
