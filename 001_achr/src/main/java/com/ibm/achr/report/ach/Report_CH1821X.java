/*
 * Builds one SQL statement for a per-bank fee report that folds fee modifications into daily fee
 * sums. It then passes the statement, a Jasper template path and the caller's map to
 * ReportUtil.executeReport. The constructor runs the whole job, so creating an instance produces
 * the report. The local helpers define ModTxList, ModSumTxList, TxListNoMod, DefTxList and
 * FinalTxList, each reading earlier ones by name, and Report_CH1821 supplies the TxList to
 * TchFeeList bodies. The map key "date" is matched as a prefix, and "schd" equal to "B" switches
 * every table from the ACH1 to the ACHB family.
 */
package com.ibm.achr.report.ach;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.report.common.ReportUtil;

import java.util.Map;

/**
 * ///////////////////////////////////////////////////////////////////
 *   Purpose   : ACH fee report by bank, including fee modifications.(ACH.CH_1821X)
 * ///////////////////////////////////////////////////////////////////
 */

public class Report_CH1821X {
	/**
	 * This is a configuration key; its value is read at print time and the template name is
	 * appended to it with no separator added.
	 */
	private final	String		filePath	= "Jasper.FilePath.ACH";
	
	private		Map<String, String>		map   = null;
	private 	StringBuilder			sbSQL = null;
	private 	String					DBconfig = null;
	private 	String 					jsfile = null;	
	
	/**
	 * Runs print at once, so the map must already hold "date" and any "schd"; the same map also
	 * goes to the report as its parameters.
	 */
	public Report_CH1821X(String DBconfig, Map<String, String> map) {		
		this.DBconfig = DBconfig;
		this.map = map;
		
		print();
	}
	private void print() {

		Report_CH1821 rpt = new Report_CH1821(map);
		
		/*
		 * Report
		 */
		sbSQL = new StringBuilder();
		// Each CTE may only name those defined before it, so ModTxList must precede ModSumTxList,
		// and both feeder lists must precede DefTxList.
		sbSQL.append("with ModTxList as (" 		+ getModTxList() 		+ "),");
		sbSQL.append(" ModSumTxList as (" 		+ getModSumTxList() 	+ "),");
		sbSQL.append(" TxListNoMod as (" 		+ getTxListNoMod() 		+ "),");
		sbSQL.append(" DefTxList as (" 			+ getDefTxList() 		+ "),");
		sbSQL.append(" FinalTxList as (" 		+ getFinalTxList() 		+ "),");
		sbSQL.append(" TxList as (" 			+ rpt.getTxList() 		+ "),");
		sbSQL.append(" CntListN as (" 			+ rpt.getCntListN() 	+ "),");
		sbSQL.append(" DiscountList as (" 		+ rpt.getDiscountList() + "),");
		sbSQL.append(" PctOffList as (" 		+ rpt.getPctOffList() 	+ "),");
		sbSQL.append(" TchFeeList as (" 		+ rpt.getTchFeeList() 	+ ")");
		// The comma join has no condition, so every FinalTxList row is paired with every
		// TchFeeList row; an empty TchFeeList yields no rows at all.
		sbSQL.append(" select F.*, TF.TCH_FEE_PCT_OFF");
		sbSQL.append(" from FinalTxList F, TchFeeList TF");
		sbSQL.append(" order by F.BGBK_ID");
		
		/*
		 * execute report via ReportUtil
		 */
		jsfile = ConfigureManager.getString(filePath) + "ACH.CH_1821X.jasper";
		ReportUtil.executeReport(DBconfig, sbSQL.toString(), jsfile, map);
	}
	
	/**
	 * Four union-all branches (SD by P_BGBK_ID, SD by R_BGBK_ID, SC by P_BGBK_ID, SC by R_BGBK_ID)
	 * each fill their own count and amount pair and put zeroes in the other six. This keeps the
	 * columns aligned by position, and a bank can get up to four rows.
	 */
	private	String	getModTxList() {
		StringBuilder sbSQL = new StringBuilder();
		sbSQL.append(" select P_BGBK_ID as BGBK_ID,");
		sbSQL.append(" sum(P_MOD_CNT) as SD_P_MOD_CNT,");
		// The P-side amount is negated and the R-side keeps its sign, so a P_MOD_AMT total of 30
		// becomes -30.
		sbSQL.append(" - sum(P_MOD_AMT) as SD_P_MOD_AMT,");
		sbSQL.append(" 0 as SD_R_MOD_CNT, 0 as SD_R_MOD_AMT,");
		sbSQL.append(" 0 as SC_P_MOD_CNT, 0 as SC_P_MOD_AMT,");
		sbSQL.append(" 0 as SC_R_MOD_CNT, 0 as SC_R_MOD_AMT");		
		sbSQL.append(getTableFeeModify());
		sbSQL.append(" where TX_DATE like '" + escape(map.get("date")) + "%'");
		sbSQL.append(" and TX_TYPE = 'SD'");
		sbSQL.append(" group by P_BGBK_ID");
		sbSQL.append(" union all");
		sbSQL.append(" select R_BGBK_ID as BGBK_ID,");
		sbSQL.append(" 0 as SD_P_MOD_CNT, 0 as SD_P_MOD_AMT,");
		sbSQL.append(" sum(R_MOD_CNT) as SD_R_MOD_CNT,");
		sbSQL.append(" sum(R_MOD_AMT) as SD_R_MOD_AMT,");
		sbSQL.append(" 0 as SC_P_MOD_CNT, 0 as SC_P_MOD_AMT,");
		sbSQL.append(" 0 as SC_R_MOD_CNT, 0 as SC_R_MOD_AMT");
		sbSQL.append(getTableFeeModify());
		sbSQL.append(" where TX_DATE like '" + escape(map.get("date")) + "%'"); 
		sbSQL.append(" and TX_TYPE = 'SD'"); 
		sbSQL.append(" group by R_BGBK_ID");
		sbSQL.append(" union all");
		sbSQL.append(" select P_BGBK_ID as BGBK_ID,");
		sbSQL.append(" 0 as SD_P_MOD_CNT, 0 as SD_P_MOD_AMT,");
		sbSQL.append(" 0 as SD_R_MOD_CNT, 0 as SD_R_MOD_AMT,");
		sbSQL.append(" sum(P_MOD_CNT) as SC_P_MOD_CNT,");
		sbSQL.append(" - sum(P_MOD_AMT) as SC_P_MOD_AMT,");
		sbSQL.append(" 0 as SC_R_MOD_CNT, 0 as SC_R_MOD_AMT");
		sbSQL.append(getTableFeeModify());
		sbSQL.append(" where TX_DATE like '" + escape(map.get("date")) + "%'"); 
		sbSQL.append(" and TX_TYPE = 'SC'"); 
		sbSQL.append(" group by P_BGBK_ID");
		sbSQL.append(" union all");
		sbSQL.append(" select R_BGBK_ID as BGBK_ID,");
		sbSQL.append(" 0 as SD_P_MOD_CNT, 0 as SD_P_MOD_AMT,");
		sbSQL.append(" 0 as SD_R_MOD_CNT, 0 as SD_R_MOD_AMT,");
		sbSQL.append(" 0 as SC_P_MOD_CNT, 0 as SC_P_MOD_AMT,");
		sbSQL.append(" sum(R_MOD_CNT) as SC_R_MOD_CNT,");
		sbSQL.append(" sum(R_MOD_AMT) as SC_R_MOD_AMT");
		sbSQL.append(getTableFeeModify());
		sbSQL.append(" where TX_DATE like '" + escape(map.get("date")) + "%'"); 
		sbSQL.append(" and TX_TYPE = 'SC'"); 
		sbSQL.append(" group by R_BGBK_ID");
		return sbSQL.toString();
	}
	
	/**
	 * Collapses ModTxList to one row per bank with the same column names and order as TxListNoMod.
	 * DefTxList unions the two with select * and union all, which match columns by position.
	 */
	private	String	getModSumTxList() {
		StringBuilder sbSQL = new StringBuilder();
		sbSQL.append(" select M.BGBK_ID,");
		sbSQL.append(" sum(M.SD_P_MOD_CNT) as SD_P_CNT_1, sum(M.SD_P_MOD_AMT) as SD_P_AMT_2,");
		sbSQL.append(" sum(M.SD_R_MOD_CNT) as SD_R_CNT_3, sum(M.SD_R_MOD_AMT) as SD_R_AMT_4,");
		sbSQL.append(" sum(M.SC_P_MOD_CNT) as SC_P_CNT_5, sum(M.SC_P_MOD_AMT) as SC_P_AMT_6,");
		sbSQL.append(" sum(M.SC_R_MOD_CNT) as SC_R_CNT_7, sum(M.SC_R_MOD_AMT) as SC_R_AMT_8");
		sbSQL.append(" from ModTxList M");
		sbSQL.append(" group by M.BGBK_ID");
		return sbSQL.toString();
	}
	
	private	String	getTxListNoMod() {
		StringBuilder sbSQL = new StringBuilder();
		sbSQL.append(" select A.BGBK_ID,");
		sbSQL.append(" sum(A.SD_N_P_CNT + A.SD_R_P_CNT) as SD_P_CNT_1,");
		sbSQL.append(" sum(A.SD_AP_RBKFEE + A.SD_AP_TCHFEE) as SD_P_AMT_2,");
		sbSQL.append(" sum(A.SD_N_R_CNT + A.SD_R_R_CNT) as SD_R_CNT_3,");
		sbSQL.append(" sum(A.SD_AR_RBKFEE + A.SD_AR_TCHFEE) as SD_R_AMT_4,");
		sbSQL.append(" sum(A.SC_N_P_CNT + A.SC_R_P_CNT) as SC_P_CNT_5,");
		sbSQL.append(" sum(A.SC_AP_RBKFEE + A.SC_AP_TCHFEE) as SC_P_AMT_6,");
		sbSQL.append(" sum(A.SC_N_R_CNT + A.SC_R_R_CNT) as SC_R_CNT_7,");
		sbSQL.append(" sum(A.SC_AR_RBKFEE + A.SC_AR_TCHFEE) as SC_R_AMT_8");
		if ("B".equals(map.get("schd"))) {
			sbSQL.append(" from ACHB_DAILY_FEESUM A");
		} else {
			sbSQL.append(" from ACH1_DAILY_FEESUM A");
		}	
		sbSQL.append(" where A.TDATE like '" + escape(map.get("date")) + "%'"); 
		sbSQL.append(" group by A.BGBK_ID");
		return sbSQL.toString();
	}
	
	/**
	 * A bank can appear once from each side here; FinalTxList adds the two rows together.
	 */
	private	String	getDefTxList() {
		StringBuilder sbSQL = new StringBuilder();
		sbSQL.append(" select T.* from TxListNoMod T");
		sbSQL.append(" union all");
		sbSQL.append(" select MS.* from ModSumTxList MS");
		return sbSQL.toString();
	}
	
	/**
	 * An SD_P_AMT_2 of 100 from TxListNoMod and -30 from ModSumTxList give 70, and DC_PR_AMT adds
	 * the four amount columns over both rows.
	 */
	private	String	getFinalTxList() {
		StringBuilder sbSQL = new StringBuilder();
		sbSQL.append(" select D.BGBK_ID,");
		sbSQL.append(" sum(D.SD_P_CNT_1) as SD_P_CNT_1,");
		sbSQL.append(" sum(D.SD_P_AMT_2) as SD_P_AMT_2,");
		sbSQL.append(" sum(D.SD_R_CNT_3) as SD_R_CNT_3,");
		sbSQL.append(" sum(D.SD_R_AMT_4) as SD_R_AMT_4,");
		sbSQL.append(" sum(D.SC_P_CNT_5) as SC_P_CNT_5,");
		sbSQL.append(" sum(D.SC_P_AMT_6) as SC_P_AMT_6,");
		sbSQL.append(" sum(D.SC_R_CNT_7) as SC_R_CNT_7,");
		sbSQL.append(" sum(D.SC_R_AMT_8) as SC_R_AMT_8,");
		sbSQL.append(" sum(D.SD_P_AMT_2 + D.SD_R_AMT_4");
		sbSQL.append(" + D.SC_P_AMT_6 + D.SC_R_AMT_8) as DC_PR_AMT");
		sbSQL.append(" from DefTxList D");
		sbSQL.append(" group by D.BGBK_ID");
		return sbSQL.toString();
	}
	
	/**
	 * Any schd other than "B", including a missing key, selects the ACH1 table.
	 */
	private	String	getTableFeeModify() {
		StringBuilder sbSQL = new StringBuilder();
		if ("B".equals(map.get("schd"))) {
			sbSQL.append(" from ACHB_FEE_MODIFY");
		} else {
			sbSQL.append(" from ACH1_FEE_MODIFY");
		}
		return sbSQL.toString();
	}
	
	// doubles single quotes so the value stays inside its SQL string literal
	private static	String	escape(String value) {
		// String.valueOf turns a missing value into the text null, so an absent date filters on
		// that text instead of failing.
		return String.valueOf(value).replace("'", "''");
	}
}
