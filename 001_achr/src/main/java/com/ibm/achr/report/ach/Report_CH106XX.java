/*
 * Runs the CH_106XX template over the same query chain as Report_CH106, reusing its fragment
 * methods through a no-argument instance. It then joins each DCTotal row to ACH_TCH to add
 * TCH_NAME. A non-empty "tchid" entry in the map narrows the result to that one TCH_ID, and rows
 * are ordered by TCH_ID before the bank IDs.
 */
package com.ibm.achr.report.ach;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.report.common.ReportUtil;

import java.util.Map;

public class Report_CH106XX {

	private final String filePath = "Jasper.FilePath.ACH";

	private Map<String, String> map = null;

	private StringBuilder sbSQL = null;

	private String DBconfig = null;

	private String jsfile = null;

	private String txdate = null;

	/**
	 * Runs the report right away; map and DBconfig are set only here, so both must be valid on
	 * entry.
	 */
	public Report_CH106XX(String pDBconfig, Map<String, String> pmap) {
		this.DBconfig = pDBconfig;
		this.map = pmap;

		this.print();
	}

	private void print() {

		// 取上一營業日
		ReportUtil.getPreTxDate(map, DBconfig);

		// 套用其他的Report來組出SQL
		Report_CH1011 sdTx = new Report_CH1011(map, txdate);
		Report_CH1021 scTx = new Report_CH1021(map);
		Report_CH106 dcTx = new Report_CH106();

		sbSQL = new StringBuilder();
		sbSQL.append("with CgBkList as (" + ReportUtil.getCgBkList(map) + "),");
		sbSQL.append(" SDTxListNR as (" + sdTx.getSDTxListNR() + "),");
		sbSQL.append(" SDTotal as (" + sdTx.getSDTotal() + "),");
		sbSQL.append(" SCTxListNR as (" + scTx.getSCTxListNR() + "),");
		sbSQL.append(" SCTotal as (" + scTx.getSCTotal() + "),");
		sbSQL.append(" DCTxList as (" + dcTx.getDCTxList() + "),");
		sbSQL.append(" DCTxListSum as (" + dcTx.getDCTxListSum() + "),");
		sbSQL.append(" DCTotal as (" + dcTx.getDCTotal() + "),");
		sbSQL.append(" FinalList as (" + this.getFinalList() + ")");
		sbSQL.append(" select F.* from FinalList F");
		sbSQL.append(" where F.L_TOTAL_AMT <> 0");
		sbSQL.append(" or F.R_TOTAL_AMT <> 0");
		sbSQL.append(" order by F.TCH_ID, F.CTBK_ID, F.BGBK_ID");

		jsfile = ConfigureManager.getString(filePath)
				+ "ACH.CH_106XX.jasper";

		ReportUtil.executeReport(DBconfig, sbSQL.toString(), jsfile, map);
	}

	/**************************************************************** Util ****************************************************************/

	// 主要SQL
	private String getFinalList() {
		StringBuilder sb = new StringBuilder();

		sb.append(" select DT.*, A.TCH_NAME");
		// The inner join drops any DCTotal row whose TCH_ID has no match in ACH_TCH.
		sb.append(" from DCTotal DT, ACH_TCH A");
		sb.append(" where DT.TCH_ID = A.TCH_ID");
		if (!StringTK.isNull(map.get("tchid"))) {
			// Single quotes are doubled so the value stays inside the SQL string literal: A'1
			// becomes 'A''1'.
			sb.append(" and DT.TCH_ID = '" + map.get("tchid").replace("'", "''") + "'");
		}

		return sb.toString();
	}
}
