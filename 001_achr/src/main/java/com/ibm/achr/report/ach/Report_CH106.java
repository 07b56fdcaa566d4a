/*
 * Builds one SQL WITH query and runs it through ReportUtil.executeReport with the CH_106 template
 * and the parameter map. SDTotal and SCTotal come from Report_CH1011 and Report_CH1021. The three
 * stages defined here keep rows with BGBK_ATTR '2' and split each signed amount into its negative
 * and positive parts. They then sum those parts per CTBK, BGBK and TCH and show them as
 * non-negative left and right columns.
 */
package com.ibm.achr.report.ach;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.report.common.ReportUtil;

import java.util.Map;

public class Report_CH106 {

	/**
	 * A configuration key, not a path; ConfigureManager resolves it to the prefix that the
	 * template file name is appended to.
	 */
	private final String filePath = "Jasper.FilePath.ACH";

	private Map<String, String> map = null;

	private StringBuilder sbSQL = null;

	private String DBconfig = null;

	private String jsfile = null;

	private String txdate = null;

	/**
	 * Runs the report during construction, so the instance has already done its work when this
	 * returns.
	 */
	public Report_CH106(String pDBconfig, Map<String, String> pmap) {
		this.DBconfig = pDBconfig;
		this.map = pmap;

		this.print();
	}

	/**
	 * Leaves every field null; it serves callers that only need the fragment methods, which read
	 * no fields.
	 */
	public Report_CH106() {
	}

	private void print() {

		// 取上一營業日
		ReportUtil.getPreTxDate(map, DBconfig);

		// 套用其他的Report來組出SQL
		Report_CH1011 sdTx = new Report_CH1011(map, txdate);
		Report_CH1021 scTx = new Report_CH1021(map);

		// The CTEs must keep this order, because each one reads names defined before it: DCTxList
		// reads SDTotal and SCTotal, and DCTotal reads DCTxListSum.
		sbSQL = new StringBuilder();
		sbSQL.append("with CgBkList as (" + ReportUtil.getCgBkList(map) + "),");
		sbSQL.append(" SDTxListNR as (" + sdTx.getSDTxListNR() + "),");
		sbSQL.append(" SDTotal as (" + sdTx.getSDTotal() + "),");
		sbSQL.append(" SCTxListNR as (" + scTx.getSCTxListNR() + "),");
		sbSQL.append(" SCTotal as (" + scTx.getSCTotal() + "),");
		sbSQL.append(" DCTxList as (" + this.getDCTxList() + "),");
		sbSQL.append(" DCTxListSum as (" + this.getDCTxListSum() + "),");
		sbSQL.append(" DCTotal as (" + this.getDCTotal() + ")");
		sbSQL.append(" select * from DCTotal DT");
		// Drops groups whose net is zero, such as SD -500 against SC +500, even when their detail
		// columns are not zero.
		sbSQL.append(" where DT.L_TOTAL_AMT <> 0");
		sbSQL.append(" or DT.R_TOTAL_AMT <> 0");
		sbSQL.append(" order by DT.CTBK_ID, DT.BGBK_ID");

		jsfile = ConfigureManager.getString(filePath)
				+ "ACH.CH_106.jasper";

		ReportUtil.executeReport(DBconfig, sbSQL.toString(), jsfile,
				map);
	}

	/**************************************************************** Util ****************************************************************/

	// 應減未到明細表資料(第二段)
	public String getDCTxList() {
		StringBuilder sb = new StringBuilder();

		sb.append(" select SD.CTBK_ID, SD.CTBK_NAME,");
		sb.append(" SD.BGBK_ID, SD.BGBK_NAME, SD.TCH_ID,");
		// SD_DEF_AMT -500 gives L_SD_DEF_AMT and L_TOTAL_AMT -500 with both R columns 0, +300
		// gives the mirror, and 0 gives zeros. The SC columns are fixed at 0 so both union
		// branches have the same columns.
		sb.append(" case when SD.SD_DEF_AMT < 0 then SD.SD_DEF_AMT");
		sb.append(" else 0 end as L_SD_DEF_AMT,");
		sb.append(" case when SD.SD_DEF_AMT > 0 then SD.SD_DEF_AMT");
		sb.append(" else 0 end as R_SD_DEF_AMT,");
		sb.append(" 0 as L_SC_DEF_AMT,");
		sb.append(" 0 as R_SC_DEF_AMT,");
		sb.append(" case when SD.SD_DEF_AMT < 0 then SD.SD_DEF_AMT");
		sb.append(" else 0 end as L_TOTAL_AMT,");
		sb.append(" case when SD.SD_DEF_AMT > 0 then SD.SD_DEF_AMT");
		sb.append(" else 0 end as R_TOTAL_AMT");
		sb.append(" from SDTotal SD");
		sb.append(" where SD.BGBK_ATTR = '2'");
		sb.append(" union all");
		sb.append(" select SC.CTBK_ID, SC.CTBK_NAME,");
		sb.append(" SC.BGBK_ID, SC.BGBK_NAME, SC.TCH_ID,");
		sb.append(" 0 as L_SD_DEF_AMT,");
		sb.append(" 0 as R_SD_DEF_AMT,");
		sb.append(" case when SC.SC_DEF_AMT < 0 then SC.SC_DEF_AMT");
		sb.append(" else 0 end as L_SC_DEF_AMT,");
		sb.append(" case when SC.SC_DEF_AMT > 0 then SC.SC_DEF_AMT");
		sb.append(" else 0 end as R_SC_DEF_AMT,");
		sb.append(" case when SC.SC_DEF_AMT < 0 then SC.SC_DEF_AMT");
		sb.append(" else 0 end as L_TOTAL_AMT,");
		sb.append(" case when SC.SC_DEF_AMT > 0 then SC.SC_DEF_AMT");
		sb.append(" else 0 end as R_TOTAL_AMT");
		sb.append(" from SCTotal SC");
		sb.append(" where SC.BGBK_ATTR = '2'");

		return sb.toString();
	}

	// 應減未到明細表資料(第二段)-依分行分類加總
	public String getDCTxListSum() {
		StringBuilder sb = new StringBuilder();

		sb.append(" select DX.CTBK_ID, DX.CTBK_NAME,");
		sb.append(" DX.BGBK_ID, DX.BGBK_NAME, DX.TCH_ID,");
		sb.append(" sum(DX.L_SD_DEF_AMT) as L_SD_DEF_AMT,");
		sb.append(" sum(DX.R_SD_DEF_AMT) as R_SD_DEF_AMT,");
		sb.append(" sum(DX.L_SC_DEF_AMT) as L_SC_DEF_AMT,");
		sb.append(" sum(DX.R_SC_DEF_AMT) as R_SC_DEF_AMT,");
		// Adding the left and right parts gives the signed net per group: SD -500 and SC +200 make
		// TOTAL_AMT -300.
		sb.append(" sum(DX.L_TOTAL_AMT + DX.R_TOTAL_AMT) as TOTAL_AMT");
		sb.append(" from DCTxList DX");
		sb.append(" group by DX.CTBK_ID, DX.CTBK_NAME,");
		sb.append(" DX.BGBK_ID, DX.BGBK_NAME, DX.TCH_ID");

		return sb.toString();
	}

	// 應減未到明細表合計(第二段)
	public String getDCTotal() {
		StringBuilder sb = new StringBuilder();

		sb.append(" select DS.CTBK_ID, DS.CTBK_NAME,");
		sb.append(" DS.BGBK_ID, DS.BGBK_NAME, DS.TCH_ID,");
		// Left sums are stored negative, so subtracting them from 0 shows them as positive
		// amounts: -500 becomes 500.
		sb.append(" (0 - DS.L_SD_DEF_AMT) as L_SD_DEF_AMT,");
		sb.append(" R_SD_DEF_AMT,");
		sb.append(" (0 - DS.L_SC_DEF_AMT) as L_SC_DEF_AMT,");
		sb.append(" R_SC_DEF_AMT,");
		// The net lands on one side only: TOTAL_AMT -300 gives L_TOTAL_AMT 300 and R_TOTAL_AMT 0,
		// and +300 gives the reverse.
		sb.append(" case when DS.TOTAL_AMT < 0 then (0 - DS.TOTAL_AMT)");
		sb.append(" else 0 end as L_TOTAL_AMT,");
		sb.append(" case when DS.TOTAL_AMT > 0 then DS.TOTAL_AMT");
		sb.append(" else 0 end as R_TOTAL_AMT");
		sb.append(" from DCTxListSum DS");

		return sb.toString();
	}
}
