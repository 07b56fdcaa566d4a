/*
 * Lists customer transactions per bank, P_CID, BANK and TXID over the date prefix, without
 * splitting by date. Each TxList branch already aggregates: P_TYPE 'N' by TDATE and PBANK, and
 * P_TYPE 'R' by P_PDATE and RBANK. Both are joined to ReportUtil.getBrBkList for BGBK_ID and
 * BGBK_NAME. TxSumList merges N and R rows sharing a key and nets them, and the outer query drops
 * rows whose counts are both zero. The constructor passes the SQL and map to
 * ReportUtil.executeReport with the CH_1824 template.
 */
package com.ibm.achr.report.ach;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.report.common.ReportUtil;

import java.util.Map;

/**
 * ///////////////////////////////////////////////////////////////////
 * Purpose : ACH customer transaction report by bank.(ACH.CH_1824)
 * ///////////////////////////////////////////////////////////////////
 */

public class Report_CH1824 {
	/**
	 * The value of this configuration key is joined directly to the template file name.
	 */
	private final String filePath = "Jasper.FilePath.ACH";

	private Map<String, String> map = null;
	private StringBuilder sbSQL = null;
	private String DBconfig = null;
	private String jsfile = null;

	public Report_CH1824(String DBconfig, Map<String, String> map) {
		this.DBconfig = DBconfig;
		this.map = map;

		print();
	}

	private void print() {

		/*
		 * Report
		 */
		sbSQL = new StringBuilder();
		sbSQL.append("with BrBkList as (" 	+ ReportUtil.getBrBkList(map) 	+ "),");
		sbSQL.append(" TxList as (" 		+ getTxList() 					+ "),");
		sbSQL.append(" TxSumList as (" 		+ getTxSumList() 				+ ")");
		sbSQL.append(" select * from TxSumList TS");
		// Either nonzero count keeps a row; a row with both counts at zero is dropped whatever its
		// amounts.
		sbSQL.append(" where TS.N_CNT <> 0");
		sbSQL.append(" or TS.R_CNT <> 0");
		// BANK is grouped but not sorted, so rows with the same BGBK_ID, P_CID and TXID come back
		// in database order.
		sbSQL.append(" order by TS.BGBK_ID, TS.P_CID, TS.TXID");

		/*
		 * execute report via ReportUtil
		 */
		jsfile = ConfigureManager.getString(filePath) + "ACH.CH_1824.jasper";
		ReportUtil.executeReport(DBconfig, sbSQL.toString(), jsfile, map);
	}

	private String getTxList() {
		StringBuilder sbSQL = new StringBuilder();
		sbSQL.append(" select BR.BGBK_ID,");
		sbSQL.append(" BR.BGBK_NAME,");
		sbSQL.append(" A.P_CID,");
		// PBANK and RBANK share the alias BANK, so an N row and an R row for the same code fall
		// into one TxSumList group.
		sbSQL.append(" A.PBANK as BANK,");
		sbSQL.append(" A.TXID,");
		sbSQL.append(" sum(A.P_CNT) as N_CNT,");
		sbSQL.append(" (0) as R_CNT, ");
		sbSQL.append(" sum(A.P_AMT) as N_AMT,");
		sbSQL.append(" 0 as R_AMT");
		if ("B".equals(map.get("schd"))) {
			sbSQL.append(" from ACHB_DAILY_TXSUM A, BrBkList BR");
		} else {
			sbSQL.append(" from ACH1_DAILY_TXSUM A, BrBkList BR");
		}
		sbSQL.append(" where A.TDATE LIKE '" + escape(map.get("date")) + "%'");
		if ("B".equals(map.get("schd"))) {
			// This is reached only with schd "B", so it always compares with 'B'.
			sbSQL.append(" and A.P_SCHD = '" + map.get("schd") + "'");
		} else {
			// This is a string comparison, so any value sorting between '1' and '9' passes.
			sbSQL.append(" and A.P_SCHD between '1' and '9'");
		}
		sbSQL.append(" and A.PBANK = BR.BRBK_ID");
		sbSQL.append(" and A.TXID <> '454'");
		sbSQL.append(" and A.P_TYPE = 'N'");
		sbSQL.append(" group by BR.BGBK_ID, BR.BGBK_NAME, A.P_CID, A.PBANK, A.TXID");
		sbSQL.append(" union all");
		sbSQL.append(" select BR.BGBK_ID,");
		sbSQL.append(" BR.BGBK_NAME,");
		sbSQL.append(" A.P_CID,");
		sbSQL.append(" A.RBANK as BANK,");
		sbSQL.append(" A.TXID,");
		sbSQL.append(" (0) as N_CNT,");
		sbSQL.append(" sum(A.P_CNT) as R_CNT, ");
		sbSQL.append(" 0 as N_AMT,");
		sbSQL.append(" sum(A.P_AMT) as R_AMT");
		if ("B".equals(map.get("schd"))) {
			sbSQL.append(" from ACHB_DAILY_TXSUM A, BrBkList BR");
		} else {
			sbSQL.append(" from ACH1_DAILY_TXSUM A, BrBkList BR");
		}
		sbSQL.append(" where A.P_PDATE LIKE '" + escape(map.get("date")) + "%'");
		if ("B".equals(map.get("schd"))) {
			sbSQL.append(" and A.P_SCHD = '" + map.get("schd") + "'");
		} else {
			sbSQL.append(" and A.P_PSCHD between '1' and '9'");
		}
		sbSQL.append(" and A.RBANK = BR.BRBK_ID");
		sbSQL.append(" and A.TXID <> '454'");
		sbSQL.append(" and A.P_TYPE = 'R'");
		sbSQL.append(" group by BR.BGBK_ID, BR.BGBK_NAME, A.P_CID, A.RBANK, A.TXID");
		return sbSQL.toString();
	}

	/**
	 * N_AMT 1000 and R_AMT 300 under one key merge into a single row with NR_AMT 700.
	 */
	private	String	getTxSumList() {
		StringBuilder sbSQL = new StringBuilder();
		sbSQL.append(" select T.BGBK_ID, T.BGBK_NAME, T.P_CID, T.BANK, T.TXID,");
		sbSQL.append(" sum(T.N_CNT) as N_CNT,");
		sbSQL.append(" sum(T.R_CNT) as R_CNT,");
		sbSQL.append(" sum(T.N_CNT - T.R_CNT) as NR_CNT, ");
		sbSQL.append(" sum(T.N_AMT - T.R_AMT) as NR_AMT");
		sbSQL.append(" from TxList T");
		sbSQL.append(" group by T.BGBK_ID, T.BGBK_NAME, T.P_CID, T.BANK, T.TXID");
		return sbSQL.toString();
	}

	// doubles single quotes so the value stays inside its SQL string literal
	private static String escape(String value) {
		return String.valueOf(value).replace("'", "''");
	}
}
