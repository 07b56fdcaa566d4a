/*
 * Lists R/SD cancel-table rows for the given date and schedule whose P_PDATE equals the value from
 * ReportUtil.getPreTxDate, grouped by the bank group of P_PBANK. Each row gets its group's row
 * count and amount total through a left join to TxSumList. The constructor builds the SQL and runs
 * the report at once.
 */
package com.ibm.achr.report.ach;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.report.common.ReportUtil;

import java.util.Map;

public class Report_CH802 {
	private final String filePath = "Jasper.FilePath.ACH" ;
	private Map<String, String> map = null;
	private StringBuilder sbSQL = null;
	private String DBconfig = null, jsfile = null;
	public Report_CH802(String DBconfig, Map<String, String> map) {
		this.DBconfig = DBconfig;
		this.map = map;
		print();
	} //  public Report_CH802
	
	private void print() {
		sbSQL = new StringBuilder();
		sbSQL.append("with BrBkList as ("+ReportUtil.getBrBkList(map)+"),");
		sbSQL.append(" TxList as ("+getTxList()+"),");
		sbSQL.append(" TxSumList as ("+getTxSumList()+")");
		sbSQL.append(" select T.*,");
		sbSQL.append(" TS.R_SD_CNT, TS.R_SD_AMT");
		sbSQL.append(" from TxList T left join TxSumList TS");
		sbSQL.append(" on T.BGBK_ID = TS.BGBK_ID");
		sbSQL.append(" order by T.BGBK_ID, T.P_TYPE, T.P_TXTYPE");

		jsfile = ConfigureManager.getString(filePath)+"ACH.CH_802.jasper";
		ReportUtil.executeReport(DBconfig, sbSQL.toString(), jsfile, map);
	} //  private void print
	
	
	private String getTxList() {
		StringBuilder sbSQL = new StringBuilder();
		sbSQL.append(" select BR.BGBK_ID, BR.BGBK_NAME,");
		sbSQL.append(" A.P_TYPE, A.P_TXTYPE, A.P_SEQ, A.P_PBANK,");
		sbSQL.append(" A.P_CID, A.P_TXID, A.P_AMT, A.P_RBANK, A.P_RCLNO");
		// A schd of "B" reads the ACHB cancel table; any other value, null included, reads ACH1.
		if("B".equals(map.get("schd"))) {
			sbSQL.append(" from ACHB_TXDATA_CANCEL A, BrBkList BR");
		} else {
			sbSQL.append(" from ACH1_TXDATA_CANCEL A, BrBkList BR");
		}
		sbSQL.append(" where A.P_TDATE = '"+escapeLiteral(map.get("date"))+"'");
		sbSQL.append(" and A.P_SCHD = '"+escapeLiteral(map.get("schd"))+"'");
		sbSQL.append(" and A.P_PBANK = BR.BRBK_ID");
		sbSQL.append(" and A.P_TYPE = 'R'");
		sbSQL.append(" and A.P_TXTYPE = 'SD'");
		sbSQL.append(" and A.P_STAT = '2'");
		// Schedule B matches P_PDATE alone; other schedules match P_PDATE joined with P_PSCHD, so
		// both together must equal the returned value.
		if("B".equals(map.get("schd"))) {
			sbSQL.append(" and P_PDATE = '").append(ReportUtil.getPreTxDate(map, DBconfig)).append("'");
		} else {
			sbSQL.append(" and (P_PDATE || P_PSCHD) = '").append(ReportUtil.getPreTxDate(map, DBconfig)).append("'");
		}
		return sbSQL.toString();
	} //  private String getTxList
	
	private String getTxSumList() {
		StringBuilder sbSQL = new StringBuilder();
		sbSQL.append(" select T.BGBK_ID,");
		// Three rows of 10, 20 and 30 in one group give R_SD_CNT 3 and R_SD_AMT 60, repeated on
		// all three rows by the final join.
		sbSQL.append(" count(*) as R_SD_CNT, sum(T.P_AMT) as R_SD_AMT");
		sbSQL.append(" from TxList T");
		sbSQL.append(" group by T.BGBK_ID");
		return sbSQL.toString();
	} //  private String getTxSumList
	
	/**
	 * Null becomes the text null and each single quote is doubled before quoting.
	 */
	private static String escapeLiteral(String value) {
		return String.valueOf(value).replace("'", "''");
	} //  private static String escapeLiteral
	
} //  public class Report_CH802
