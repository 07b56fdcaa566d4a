/*
 * Builds the SQL for a per-TXID statistics report and passes it, with the caller's map and the
 * CH_907 Jasper file path, to ReportUtil.executeReport; creating the object runs the whole report.
 * TxList gathers per-source rows that keep N-type counts and amounts apart from R-type counts, and
 * TxSumList adds them up per TXID for the final select, ordered by TXID.
 */
package com.ibm.achr.report.ach;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.report.common.ReportUtil;

import java.util.Map;

/**
 * 各種票據類別交換資料統計表
 */
public class Report_CH907 {
	@SuppressWarnings("unused")
	private final String filePath = "Jasper.FilePath.ACH";
	private Map<String, String> map = null;
	private StringBuilder sbSQL = null;
	private String DBconfig = null;
	private String jsfile = null;
	
	/**
	 * 報表列印
	 */
	public Report_CH907(String DBconfig, Map<String, String> map){
		this.DBconfig = DBconfig;
		this.map = map;
		
		print();
	}

	/**
	 * 報表列印
	 */
	private void print() {		

		sbSQL = new StringBuilder();
		sbSQL.append("with TxList as (" + getTxList() + "),");
		sbSQL.append(" TxSumList as (" + getTxSumList() + ")");		
		sbSQL.append(" select TS.*");
		sbSQL.append(" from TxSumList TS");
		sbSQL.append(" order by TS.TXID");
		
		// This writes into the caller's own map object, so the caller sees exportXLS set to true
		// once the constructor returns.
		map.put("exportXLS", "true");
		jsfile = ConfigureManager.getString("Jasper.FilePath.ACH") + "ACH.CH_907.jasper";
		ReportUtil.executeReport(DBconfig, sbSQL.toString(), jsfile, map);
	}

	/**
	 * 查詢所有票交種類資料統計
	 */
	private String getTxList() {		
		// A data_source of ACHB or ACH1 reports that source alone; any other value, null included,
		// joins both sources with union all.
		if ("ACHB".equals(map.get("data_source"))) {
			return getTxList("ACHB");
		}
		else if ("ACH1".equals(map.get("data_source"))) {
			return getTxList("ACH1");
		}
		else {
			StringBuilder sbSQL = new StringBuilder();
			sbSQL.append(getTxList("ACHB"));
			sbSQL.append(" union all ");
			sbSQL.append(getTxList("ACH1"));
			return sbSQL.toString();
		}
	}

	/**
	 * 查詢所有票交種類資料統計
	 */
	private String getTxList(String apID) {	
		String dailysumTable = "ACHB_DAILY_TXSUM";
		if ("ACHB".equals(apID)) {
		}
		else if ("ACH1".equals(apID)) {
			dailysumTable = "ACH1_DAILY_TXSUM";
		}
		
		StringBuilder sbSQL = new StringBuilder();
		sbSQL.append(" select A.TXID, TD.TXID_NAME,");				
		sbSQL.append(" sum(A.P_CNT) as P_CNT_N,");
		sbSQL.append(" sum(A.P_AMT) as P_AMT,");
		sbSQL.append(" sum(0) as P_CNT_R");
		sbSQL.append(" from ").append(dailysumTable).append(" A, ACH_TXID TD");
		// Each bound is the parameter followed by '01', so an s_date of X gives TDATE >= 'X01';
		// the e_date bound is exclusive, so rows dated exactly e_date plus '01' are left out.
		sbSQL.append(" where A.TDATE >= '" + escape(map.get("s_date")) + "01'");
		sbSQL.append(" and A.TDATE < '" + escape(map.get("e_date")) + "01'");
		sbSQL.append(" and A.TXID = TD.TXID");
		sbSQL.append(" and A.P_TXTYPE = 'SD'");
		sbSQL.append(" and A.P_TYPE = 'N'");
		sbSQL.append(" and A.P_CNT <> 0");
		sbSQL.append(" group by A.TXID, TD.TXID_NAME");
		
		sbSQL.append(" union all");
		
		sbSQL.append(" select A.TXID, TD.TXID_NAME,");
		sbSQL.append(" sum(0) as P_CNT_N,");
		sbSQL.append(" sum(0) as P_AMT,");
		sbSQL.append(" sum(A.P_CNT) as P_CNT_R");
		sbSQL.append(" from ").append(dailysumTable).append(" A, ACH_TXID TD");
		sbSQL.append(" where A.P_PDATE >= '" + escape(map.get("s_date")) + "01'");
		sbSQL.append(" and A.P_PDATE < '" + escape(map.get("e_date")) + "01'");
		sbSQL.append(" and A.TXID = TD.TXID");
		sbSQL.append(" and A.P_TXTYPE = 'SD'");
		sbSQL.append(" and A.P_TYPE = 'R'");
		sbSQL.append(" and A.P_CNT <> 0");
		sbSQL.append(" group by A.TXID, TD.TXID_NAME");

		return sbSQL.toString();
	}
	
	/**
	 * 查詢票交種類資料統計
	 */
	private String getTxSumList() {			
		StringBuilder sbSQL = new StringBuilder();		
		// N rows (counted by TDATE) and R rows (counted by P_PDATE) for one TXID come as separate
		// rows with sum(0) in the other half's columns; grouping here merges them, e.g. an N row
		// with P_CNT_N 5 and an R row with P_CNT_R 2 become one row with 5 and 2.
		sbSQL.append(" select T.TXID, T.TXID_NAME,");				
		sbSQL.append(" sum(T.P_CNT_N) as P_CNT_N,");
		sbSQL.append(" sum(T.P_AMT) as P_AMT,");
		sbSQL.append(" sum(T.P_CNT_R) as P_CNT_R");
		sbSQL.append(" from TxList T");
		sbSQL.append(" group by T.TXID, T.TXID_NAME");

		return sbSQL.toString();
	}
	
	/**
	 * SQL 字串常值跳脫單引號
	 */
	private String escape(String value) {
		// Doubles each single quote so the value stays inside its SQL literal; a null returns
		// null, which string concatenation then writes as the text null.
		return value == null ? null : value.replace("'", "''");
	}
}
