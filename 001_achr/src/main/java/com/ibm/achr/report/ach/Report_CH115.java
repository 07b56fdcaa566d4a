/*
 * Builds and runs a report of daily settlement figures that are already stored per branch in a
 * daily table, so no counting happens here. The constructor takes either the plain path, with one
 * row per stored branch row, or the combine path, which sums those rows per OPBK and BGBK. Both
 * paths put BrBkList and TxList in common table expressions, keep rows whose DC counts are
 * nonzero, order by BGBK_ID and BRBK_ID, and hand the SQL to ReportUtil.executeReport with the
 * CH_115 jasper file.
 */
package com.ibm.achr.report.ach;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.report.common.ReportUtil;

import java.util.Map;

public class Report_CH115 {
	private final String filePath = "Jasper.FilePath.ACH";
	
	private Map<String, String> map = null;
	private StringBuilder sbSQL = null;
	private String DBconfig = null;
	private String jsfile = null;
		
	public Report_CH115(String dbConfig, Map<String, String> map) {
		this.DBconfig = dbConfig;
		this.map = map;
		
		// Any non-null combine value selects the combined grouping.
		if (StringTK.isNull(map.get("combine"))) {
			this.print();
		} else {
			this.printCombine();
		}
	}
	
	/**
	 * Doubles single quotes so the value stays inside its SQL literal, for example AB'C becomes
	 * AB''C; null becomes the text null.
	 */
	private static String sqlText(String value) {
		return String.valueOf(value).replace("'", "''");
	}
	
	private void print() {
		this.sbSQL = new StringBuilder();
		
		this.sbSQL.append("with BrBkList as (" + ReportUtil.getBrBkList(this.map) + "),");
		// No summary step is needed here because each TxList row already carries its DC totals, so
		// the outer select filters it directly.
		this.sbSQL.append(" TxList as (" + this.getTxList() + ")");

		this.sbSQL.append(" select T.* from TxList T");
		this.sbSQL.append(" where T.DC_CNT_N <> 0");
		this.sbSQL.append(" or T.DC_CNT_R <> 0");
		this.sbSQL.append(" order by T.BGBK_ID, T.BRBK_ID");

		this.jsfile = ConfigureManager.getString(this.filePath) + "ACH.CH_115.jasper";
		ReportUtil.executeReport(this.DBconfig, this.sbSQL.toString(), this.jsfile, this.map);
	}
	
	private void printCombine() {
		this.sbSQL = new StringBuilder();
		
		this.sbSQL.append("with BrBkList as (" + ReportUtil.getBrBkList(this.map) + "),");
		this.sbSQL.append(" TxList as (" + this.getTxList() + "),");
		// CombineTxList renames its keys to BGBK_ID, BGBK_NAME and BRBK_ID, so the outer filter
		// and ordering match the plain path.
		this.sbSQL.append(" CombineTxList as (" + this.getCombineTxList() + ")");

		this.sbSQL.append(" select T.* from CombineTxList T");
		this.sbSQL.append(" where T.DC_CNT_N <> 0");
		this.sbSQL.append(" or T.DC_CNT_R <> 0");
		this.sbSQL.append(" order by T.BGBK_ID, T.BRBK_ID");

		this.jsfile = ConfigureManager.getString(this.filePath) + "ACH.CH_115.jasper";
		ReportUtil.executeReport(this.DBconfig, this.sbSQL.toString(), this.jsfile, this.map);
	}

	/**
	 * Joins the branch list to the daily table by BRBK_ID and computes the DC columns per row, for
	 * example SD_N_P_CNT 4 and SC_N_P_CNT 1 give DC_CNT_N 5.
	 */
	private String getTxList() {
		StringBuilder builder = new StringBuilder();
		builder.append(" select BR.OPBK_ID,");
		builder.append(" BR.OPBK_NAME,");
		builder.append(" BR.BGBK_ID,");
		builder.append(" BR.BGBK_NAME,");
		builder.append(" A.BRBK_ID,");
		
		builder.append(" A.SD_N_P_CNT,"); // 扣款媒體清算金額筆數
		builder.append(" A.SD_N_P_AMT,"); // 扣款媒體清算金額
		
		builder.append(" A.SD_R_P_CNT,"); // 扣款退回筆數
		builder.append(" A.SD_R_P_AMT,"); // 扣款退回金額
		
		builder.append(" A.SC_N_P_CNT,"); // 入帳媒體清算金額筆數
		builder.append(" A.SC_N_P_AMT,"); // 入帳媒體清算金額
		
		builder.append(" A.SC_R_P_CNT,"); // 入帳退回筆數
		builder.append(" A.SC_R_P_AMT,"); // 入帳退回金額
		
		builder.append(" (A.SD_N_P_CNT + A.SC_N_P_CNT) as DC_CNT_N,"); // 當日應收付總筆數
		builder.append(" (A.SD_N_P_AMT + A.SC_N_P_AMT) as DC_AMT_N,"); // 當日應收付總金額
		
		builder.append(" (A.SD_R_P_CNT + A.SC_R_P_CNT) as DC_CNT_R,"); // 當日扣款及入帳退回總筆數
		builder.append(" (A.SD_R_P_AMT + A.SC_R_P_AMT) as DC_AMT_R"); // 當日扣款及入帳退回總金額
		
		// Schedule B reads ACHB_DAILY_ARAP, and any other schd value, including null because
		// "B".equals is used, reads ACH1_DAILY_ARAP.
		if ("B".equals(this.map.get("schd"))) {
			builder.append(" from BrBkList BR, ACHB_DAILY_ARAP A");
		} else {
			builder.append(" from BrBkList BR, ACH1_DAILY_ARAP A");
		}
		
		// The date column of this table is TDATE; the schd value filters rows here as well as
		// choosing the table above.
		builder.append(" where A.TDATE = '" + sqlText(this.map.get("date")) + "'");
		builder.append(" and A.P_SCHD = '" + sqlText(this.map.get("schd")) + "'");
		builder.append(" and A.BRBK_ID = BR.BRBK_ID");

		return builder.toString();
	}
	
	/**
	 * Sums the stored figures per OPBK and BGBK pair, so all branches under one BGBK become one
	 * row, and re-adds the DC totals from the summed parts.
	 */
	private String getCombineTxList() {
		StringBuilder builder = new StringBuilder();
		builder.append(" select T.OPBK_ID as BGBK_ID,");
		builder.append(" T.OPBK_NAME as BGBK_NAME, T.BGBK_ID as BRBK_ID,");
		
		builder.append(" sum(T.SD_N_P_CNT) as SD_N_P_CNT, sum(T.SD_N_P_AMT) as SD_N_P_AMT,");
		builder.append(" sum(T.SD_R_P_CNT) as SD_R_P_CNT, sum(T.SD_R_P_AMT) as SD_R_P_AMT,");
		
		builder.append(" sum(T.SC_N_P_CNT) as SC_N_P_CNT, sum(T.SC_N_P_AMT) as SC_N_P_AMT,");
		builder.append(" sum(T.SC_R_P_CNT) as SC_R_P_CNT, sum(T.SC_R_P_AMT) as SC_R_P_AMT,");
		
		builder.append(" sum(T.SD_N_P_CNT + T.SC_N_P_CNT) as DC_CNT_N,");
		builder.append(" sum(T.SD_N_P_AMT + T.SC_N_P_AMT) as DC_AMT_N,");
		
		builder.append(" sum(T.SD_R_P_CNT + T.SC_R_P_CNT) as DC_CNT_R,");
		builder.append(" sum(T.SD_R_P_AMT + T.SC_R_P_AMT) as DC_AMT_R");
		builder.append(" from TxList T");
		builder.append(" group by T.OPBK_ID, T.OPBK_NAME, T.BGBK_ID");
		
		return builder.toString();
	}
	
}
