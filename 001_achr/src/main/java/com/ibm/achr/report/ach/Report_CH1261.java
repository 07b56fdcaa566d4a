/*
 * Lists rows of type R, SD and status 2 tied to parent banks in BrBkList through the receiving
 * bank. Each row gets the count and amount of its presenting bank within its CID, plus a total per
 * CID. PBankList groups by parent, CID and presenting bank, PBankSumList totals those groups per
 * parent and CID, and TxList holds the detail rows. print joins them and runs the CH_1261 template
 * through ReportUtil.executeReport, and the constructor runs it at once.
 */
package com.ibm.achr.report.ach;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.report.common.ReportUtil;

import java.util.Map;

public class Report_CH1261 {

	private final String filePath = "Jasper.FilePath.ACH";

	@SuppressWarnings("unused")
	private Map<String, String> map = null;

	@SuppressWarnings("unused")
	private StringBuilder sbSQL = null;

	@SuppressWarnings("unused")
	private String DBconfig = null, jsfile = null;

	
	public Report_CH1261(String DBconfig, Map<String, String> map) {

		this.DBconfig = DBconfig;
		this.map = map;

		this.print();
	}

	// print
	public void print() {

		sbSQL = new StringBuilder();

		sbSQL.append("with BrBkList as (" + ReportUtil.getBrBkList(map) + "),");
		sbSQL.append(" PBankList as (" + getPBankList() + "),");
		sbSQL.append(" PBankSumList as (" + getPBankSumList() + "),");
		sbSQL.append(" TxList as (" + getTxList() + ")");
		sbSQL.append(" select T.BGBK_ID, T.BGBK_NAME, T.P_CID, T.P_SEQ,");
		sbSQL.append(" T.P_PBANK, T.P_PCLNO, P.P_CNT as PBANK_CNT, P.P_AMT as PBANK_AMT,");
		sbSQL.append(" T.P_PSEQ, T.P_RBANK, T.P_AMT, T.P_TXID, T.P_RCODE,");
		sbSQL.append(" PS.P_CNT_SUM as PBANK_CNT_SUM, PS.P_AMT_SUM as PBANK_AMT_SUM");
		sbSQL.append(" from TxList T, PBankList P, PBankSumList PS");
		sbSQL.append(" where T.BGBK_ID = P.BGBK_ID");
		sbSQL.append(" and T.P_CID = P.P_CID");
		sbSQL.append(" and T.P_PBANK = P.P_PBANK");
		sbSQL.append(" and T.BGBK_ID = PS.BGBK_ID");
		// The totals are kept per CID, so this join on P_CID is needed. Without it, each row would
		// appear once for every CID under its parent bank.
		sbSQL.append(" and T.P_CID = PS.P_CID");
		sbSQL.append(" order by T.BGBK_ID, T.P_CID, T.P_PBANK, T.P_PSEQ");

		jsfile = ConfigureManager.getString(filePath) + "ACH.CH_1261.jasper";

		ReportUtil.executeReport(DBconfig, sbSQL.toString(), jsfile, map);
	}

	// Get PBankList
	private String getPBankList() {
		
		StringBuilder sbSQL = new StringBuilder();

		sbSQL.append(" select BR.BGBK_ID, A.P_CID, A.P_PBANK,");
		// Example: within one CID, presenting bank X has amounts 100 and 40 and bank Y has 60. The
		// X rows get PBANK_CNT 2 and PBANK_AMT 140, the Y row gets 1 and 60, and all three get
		// PBANK_AMT_SUM 200.
		sbSQL.append(" count(*) as P_CNT, sum(A.P_AMT) as P_AMT");
		sbSQL.append(ReportUtil.getTableR(DBconfig, map));
		sbSQL.append(" where A.P_TDATE = '" + escape(map.get("date")) + "'");
		sbSQL.append(" and A.P_SCHD = '" + escape(map.get("schd")) + "'");
		sbSQL.append(" and A.P_TYPE = 'R'");
		sbSQL.append(" and A.P_RBANK = BR.BRBK_ID");
		sbSQL.append(" and A.P_TXTYPE = 'SD'");
		sbSQL.append(" and A.P_STAT = '2'");

		// getTxList has the same optional cid filter. If the two differ, the inner joins drop
		// detail rows or the totals count rows that are not listed.
		if (!StringTK.isEmpty(map.get("cid")))
			sbSQL.append(" and A.P_CID = '" + escape(map.get("cid")) + "'");

		sbSQL.append(" group by BR.BGBK_ID, A.P_CID, A.P_PBANK");

		return sbSQL.toString();
	}

	// Get PBankSumList
	private String getPBankSumList() {
		
		StringBuilder sbSQL = new StringBuilder();

		sbSQL.append(" select P.BGBK_ID, P.P_CID,");
		sbSQL.append(" sum(P.P_CNT) as P_CNT_SUM, sum(P.P_AMT) as P_AMT_SUM");
		sbSQL.append(" from PBankList P group by P.BGBK_ID, P.P_CID");

		return sbSQL.toString();
	}

	// Get TxList
	private String getTxList() {

		StringBuilder sbSQL = new StringBuilder();

		sbSQL.append(" select BR.BGBK_ID, BR.BGBK_NAME, A.P_CID, A.P_SEQ,");
		sbSQL.append(" A.P_PBANK, A.P_PCLNO, A.P_PSEQ, A.P_RBANK, A.P_AMT, A.P_TXID, A.P_RCODE");
		// As in getPBankList, the getTableR text must bind aliases A and BR, because it stands
		// where the from clause belongs.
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
