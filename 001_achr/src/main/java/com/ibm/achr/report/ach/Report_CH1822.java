/*
 * Builds a per-date fee report: daily fee sums grouped by TDATE become FinalTxList, and
 * Report_CH1821 supplies the TxList to TchFeeList CTEs. The combined statement goes to
 * ReportUtil.executeReport with the CH_1822 template and the caller's map. The constructor runs
 * print, so creating an instance produces the report.
 */
package com.ibm.achr.report.ach;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.report.common.ReportUtil;

import java.util.Map;

/**
 * ///////////////////////////////////////////////////////////////////
 *   Purpose   : ACH fee report by transaction date.(ACH.CH_1822)
 * ///////////////////////////////////////////////////////////////////
 */

public class Report_CH1822 {
	private final	String		filePath	= "Jasper.FilePath.ACH";
	
	private		Map<String, String>		map   = null;
	private 	StringBuilder			sbSQL = null;
	private 	String					DBconfig = null;
	private 	String 					jsfile = null;	
	
	public Report_CH1822(String DBconfig, Map<String, String> map) {		
		this.DBconfig = DBconfig;
		this.map = map;
		
		print();
	}
	/**
	 * This method is public, so a further call rebuilds sbSQL from scratch and runs the report
	 * again with the same map.
	 */
	public void print() {

		Report_CH1821 rpt = new Report_CH1821(map);
		
		/*
		 * Report
		 */
		sbSQL = new StringBuilder();
		sbSQL.append("with FinalTxList as (" 	+ getFinalTxList() 			+ "),");
		sbSQL.append(" TxList as (" 			+ rpt.getTxList() 			+ "),");
		sbSQL.append(" CntListN as (" 			+ rpt.getCntListN() 		+ "),");
		sbSQL.append(" DiscountList as (" 		+ rpt.getDiscountList() 	+ "),");
		sbSQL.append(" PctOffList as (" 		+ rpt.getPctOffList() 		+ "),");
		sbSQL.append(" TchFeeList as (" 		+ rpt.getTchFeeList() 		+ ")");
		// Every date row is paired with every TchFeeList row, so an empty TchFeeList yields no
		// rows.
		sbSQL.append(" select F.*, TF.TCH_FEE_PCT_OFF");
		sbSQL.append(" from FinalTxList F, TchFeeList TF");
		sbSQL.append(" order by F.TDATE");
		
		/*
		 * execute report via ReportUtil
		 */
		jsfile = ConfigureManager.getString(filePath) + "ACH.CH_1822.jasper";
		ReportUtil.executeReport(DBconfig, sbSQL.toString(), jsfile, map);
	}
	
	/**
	 * Produces one row per distinct TDATE matching the date prefix; "schd" equal to "B" reads
	 * ACHB_DAILY_FEESUM, and anything else reads ACH1_DAILY_FEESUM.
	 */
	private	String	getFinalTxList() {
		StringBuilder sbSQL = new StringBuilder();
		sbSQL.append(" select A.TDATE,");
		sbSQL.append(" sum(A.SD_N_P_CNT + A.SD_R_P_CNT) as SD_P_CNT_1,");
		sbSQL.append(" sum(A.SD_AP_RBKFEE + A.SD_AP_TCHFEE) as SD_P_AMT_2,");
		sbSQL.append(" sum(A.SD_N_R_CNT + A.SD_R_R_CNT) as SD_R_CNT_3,");
		sbSQL.append(" sum(A.SD_AR_RBKFEE + A.SD_AR_TCHFEE) as SD_R_AMT_4,");
		sbSQL.append(" sum(A.SC_N_P_CNT + A.SC_R_P_CNT) as SC_P_CNT_5,");
		sbSQL.append(" sum(A.SC_AP_RBKFEE + A.SC_AP_TCHFEE) as SC_P_AMT_6,");
		sbSQL.append(" sum(A.SC_N_R_CNT + A.SC_R_R_CNT) as SC_R_CNT_7,");
		sbSQL.append(" sum(A.SC_AR_RBKFEE + A.SC_AR_TCHFEE) as SC_R_AMT_8,");
		// DC_PR_AMT totals all eight fee columns per date, which equals SD_P_AMT_2 + SD_R_AMT_4 +
		// SC_P_AMT_6 + SC_R_AMT_8 when no column is null.
		sbSQL.append(" sum(A.SD_AP_RBKFEE + A.SD_AP_TCHFEE");
		sbSQL.append(" + A.SD_AR_RBKFEE + A.SD_AR_TCHFEE");
		sbSQL.append(" + A.SC_AP_RBKFEE + A.SC_AP_TCHFEE");
		sbSQL.append(" + SC_AR_RBKFEE + A.SC_AR_TCHFEE) as DC_PR_AMT");	
		if ("B".equals(map.get("schd"))) {
			sbSQL.append(" from ACHB_DAILY_FEESUM A");
		} else {
			sbSQL.append(" from ACH1_DAILY_FEESUM A");
		}
		sbSQL.append(" where A.TDATE like '" + escape(map.get("date")) + "%'"); 
		sbSQL.append(" group by A.TDATE");
		return sbSQL.toString();
	}
	
	// doubles single quotes so the value stays inside its SQL string literal
	private static	String	escape(String value) {
		return String.valueOf(value).replace("'", "''");
	}
}
