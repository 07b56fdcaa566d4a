/*
 * Builds one SQL report over a daily ARAP table and runs it with a Jasper template through
 * ReportUtil.executeReport. For each branch bank under its parent bank it sums debit and credit
 * counts and amounts. The constructor stores its arguments and at once runs either the per-branch
 * query or a combined query that regroups the same rows one level up. Both paths share getTxList,
 * which reads the date and schd entries of the map, and both drop rows whose two counts are zero.
 */
package com.ibm.achr.report.ach;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.report.common.ReportUtil;

import java.util.Map;

public class Report_CH117 {

	private final String filePath = "Jasper.FilePath.ACH";

	@SuppressWarnings("unused")
	private Map<String, String> map = null;

	@SuppressWarnings("unused")
	private StringBuilder sbSQL = null;

	@SuppressWarnings("unused")
	private String DBconfig = null, jsfile = null;

	public Report_CH117(String DBconfig, Map<String, String> map) {

		this.DBconfig = DBconfig;
		this.map = map;

		// The fields must be set before this branch, because print and printCombine read map and
		// DBconfig. Any combine value that StringTK.isNull does not flag selects the combined
		// layout.
		if (StringTK.isNull(map.get("combine")))
			this.print();
		else
			this.printCombine();

	}

	// print
	@SuppressWarnings("static-access")
	private void print() {

		sbSQL = new StringBuilder();

		sbSQL.append("with BrBkList as (" + ReportUtil.getBrBkList(map) + "),");
		sbSQL.append(" TxList as (" + getTxList() + ")");
		sbSQL.append(" select T.* from TxList T");
		// A row is kept when either summed count is nonzero. For example, DC_CNT_N 5 with DC_CNT_R
		// 0 is kept, and a row with both at 0 is left out.
		sbSQL.append(" where T.DC_CNT_N <> 0");
		sbSQL.append(" or T.DC_CNT_R <> 0");
		sbSQL.append(" order by T.BGBK_ID, T.BRBK_ID");

		jsfile = ConfigureManager.getString(filePath) + "ACH.CH_117.jasper";

		ReportUtil.executeReport(DBconfig, sbSQL.toString(), jsfile, map);
	}

	// print Combine
	@SuppressWarnings("static-access")
	private void printCombine() {

		sbSQL = new StringBuilder();

		sbSQL.append("with BrBkList as (" + ReportUtil.getBrBkList(map) + "),");
		sbSQL.append(" TxList as (" + getTxList() + "),");
		// CombineTxList reads TxList, so TxList must be declared earlier in the same with clause.
		sbSQL.append(" CombineTxList as (" + getCombineTxList() + ")");
		sbSQL.append(" select T.* from CombineTxList T");
		sbSQL.append(" where T.DC_CNT_N <> 0");
		sbSQL.append(" or T.DC_CNT_R <> 0");
		sbSQL.append(" order by T.BGBK_ID, T.BRBK_ID");

		jsfile = ConfigureManager.getString(filePath) + "ACH.CH_117.jasper";

		ReportUtil.executeReport(DBconfig, sbSQL.toString(), jsfile, map);
	}

	// Get TxList
	private String getTxList() {

		StringBuilder sbSQL = new StringBuilder();

		sbSQL.append(" select BR.OPBK_ID,");
		sbSQL.append(" BR.OPBK_NAME,");
		sbSQL.append(" BR.BGBK_ID,");
		sbSQL.append(" BR.BGBK_NAME,");	
		sbSQL.append(" A.BRBK_ID,");
		sbSQL.append(" A.SD_N_R_CNT,");    
		sbSQL.append(" A.SD_N_R_AMT,");    
		sbSQL.append(" A.SD_R_R_CNT,");    
		sbSQL.append(" A.SD_R_R_AMT,");
		sbSQL.append(" A.SC_N_R_CNT,");    
		sbSQL.append(" A.SC_N_R_AMT,");    
		sbSQL.append(" A.SC_R_R_CNT,");    
		sbSQL.append(" A.SC_R_R_AMT,");    
		// Each DC total adds the SD and SC columns of one row, e.g. SD_N_R_CNT 3 plus SC_N_R_CNT 2
		// gives DC_CNT_N 5.
		sbSQL.append(" (A.SD_N_R_CNT + A.SC_N_R_CNT) as DC_CNT_N,");     
		sbSQL.append(" (A.SD_N_R_AMT + A.SC_N_R_AMT) as DC_AMT_N,");     
		sbSQL.append(" (A.SD_R_R_CNT + A.SC_R_R_CNT) as DC_CNT_R,");     
		sbSQL.append(" (A.SD_R_R_AMT + A.SC_R_R_AMT) as DC_AMT_R");

		// "B".equals is null-safe, so a missing schd falls to the ACH1 table. The P_SCHD
		// comparison would then hold the text 'null', because concatenating a null string yields
		// that word.
		if("B".equals(map.get("schd")))
			sbSQL.append(" from BrBkList BR, ACHB_DAILY_ARAP A"); //檔案位置差異
		else
			sbSQL.append(" from BrBkList BR, ACH1_DAILY_ARAP A"); //檔案位置差異

		sbSQL.append(" where A.TDATE = '" + escape(map.get("date")) + "'"); //產檔日
		sbSQL.append(" and A.P_SCHD = '" + escape(map.get("schd")) + "'"); //批次別
		sbSQL.append(" and A.BRBK_ID = BR.BRBK_ID");

		return sbSQL.toString();
	}

	// Get Combine TxList
	private String getCombineTxList() {

		StringBuilder sbSQL = new StringBuilder();

		// Columns are renamed one level up (OPBK becomes BGBK, BGBK becomes BRBK), so the outer
		// where and order by in printCombine see the same names as in print. For example, two
		// branch rows under one BGBK with DC_CNT_N 5 and 0 merge into one row with 5.
		sbSQL.append(" select T.OPBK_ID as BGBK_ID,");
		sbSQL.append(" T.OPBK_NAME as BGBK_NAME, T.BGBK_ID as BRBK_ID,");
		sbSQL.append(" sum(T.SD_N_R_CNT) as SD_N_R_CNT, sum(T.SD_N_R_AMT) as SD_N_R_AMT,");
		sbSQL.append(" sum(T.SD_R_R_CNT) as SD_R_R_CNT, sum(T.SD_R_R_AMT) as SD_R_R_AMT,");
		sbSQL.append(" sum(T.SC_N_R_CNT) as SC_N_R_CNT, sum(T.SC_N_R_AMT) as SC_N_R_AMT,");
		sbSQL.append(" sum(T.SC_R_R_CNT) as SC_R_R_CNT, sum(T.SC_R_R_AMT) as SC_R_R_AMT,");
		sbSQL.append(" sum(T.SD_N_R_CNT + T.SC_N_R_CNT) as DC_CNT_N,");
		sbSQL.append(" sum(T.SD_N_R_AMT + T.SC_N_R_AMT) as DC_AMT_N,");
		sbSQL.append(" sum(T.SD_R_R_CNT + T.SC_R_R_CNT) as DC_CNT_R,");
		sbSQL.append(" sum(T.SD_R_R_AMT + T.SC_R_R_AMT) as DC_AMT_R");
		sbSQL.append(" from TxList T");
		sbSQL.append(" group by T.OPBK_ID, T.OPBK_NAME, T.BGBK_ID");

		return sbSQL.toString();
	}

	// Doubles single quotes so the value stays inside an SQL string literal
	private static String escape(String value) {
		return value == null ? null : value.replace("'", "''");
	}
}
