/*
 * Runs the CH_060XX report. For the requested date it takes rows with RTN_TYPE '1' or '3' and STAT
 * '2', then counts them and sums CHK_AMT per PRN_TCH_ID, PRN_BANK bank and RTN_BANK bank.
 * PrnBankList is built from the request map and RtnBankList from a fixed map. DBconfig decides
 * which table is read. The constructor runs the report once.
 */
package com.ibm.achr.report.rce;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.report.common.ReportUtil;

import java.util.HashMap;
import java.util.Map;

public class Report_CH060XX {

	private final String filePath = "Jasper.FilePath.RCE";

	private Map<String, String> map = null;
	private StringBuilder sbSQL = null;
	private String DBconfig = null;
	private String jsfile = null;
	
	/**
	 * Building the object runs the report immediately.
	 */
	public Report_CH060XX(String DBconfig, Map<String, String> map) {
		this.DBconfig = DBconfig;
		this.map = map;

		print();
	}
	
	/**
	 * Because print is public, calling it again rebuilds the SQL and executes the report a second
	 * time.
	 */
	public void print() {

		sbSQL = new StringBuilder();

		sbSQL.append("with PrnBankList as (" + ReportUtil.getBrBkList(this.map) + "),");
		sbSQL.append(" RtnBankList as (" + this.getRtnBankList() + "),");
		sbSQL.append(" PrnTxList as (" + this.getPrnTxList() + ")");
		
		sbSQL.append(" select * from PrnTxList PT");
		sbSQL.append(" order by PT.PRN_TCH_ID, PT.P_BGBK_ID, PT.R_BGBK_ID");
		
		jsfile = ConfigureManager.getString(filePath) + "RCE.CH_060XX.jasper";
		
		ReportUtil.executeReport(DBconfig, sbSQL.toString(), jsfile, map);

	}

	public String getPrnTxList() {
		StringBuilder sb = new StringBuilder();
		sb.append(" select R.PRN_TCH_ID, T.TCH_NAME,");
		sb.append(" PRN.BGBK_ID as P_BGBK_ID,");
		sb.append(" PRN.BGBK_NAME as P_BGBK_NAME,");
		sb.append(" RTN.BGBK_ID as R_BGBK_ID,");
		sb.append(" RTN.BGBK_NAME as R_BGBK_NAME,");
		sb.append(" R.RTN_TCH_ID,");
		sb.append(" count(*) as CNT, sum(R.CHK_AMT) as AMT");

		// Only DBconfig "RCEDB" reads RCE_MASTER; any other value, null included, reads
		// RCE_RETURN.
		if ("RCEDB".equals(this.DBconfig)) {
			sb.append(" from RCE_MASTER R,");
		} else {
			sb.append(" from RCE_RETURN R,");
		}

		// These are comma joins whose conditions come in the where clause below. Rows with no
		// match in either bank list or in RCE_TCH drop out.
		sb.append(" PrnBankList PRN, RtnBankList RTN, RCE_TCH T");
		sb.append(" where R.TX_DATE = '" + escapeSql(this.map.get("date")) + "'");
		sb.append(" and R.PRN_BANK = PRN.BRBK_ID");
		sb.append(" and R.RTN_BANK = RTN.BRBK_ID");

		if (!StringTK.isNull(this.map.get("accgp"))) {
			sb.append(" and R.ACC_GP = '" + escapeSql(this.map.get("accgp")) + "'");
			// 若有 帳號群代號另外篩選
		}
		// Here "tchid" filters on PRN_TCH_ID, not on RTN_TCH_ID.
		if (!StringTK.isNull(this.map.get("tchid"))) {
			sb.append(" and R.PRN_TCH_ID = '" + escapeSql(this.map.get("tchid")) + "'");
		}
		sb.append(" and R.RTN_TYPE in ('1', '3')");
		sb.append(" and R.STAT = '2'");
		sb.append(" and R.PRN_TCH_ID = T.TCH_ID");
		// The grouping lists every non-aggregated column in the select, so CNT and AMT are per
		// unique combination of those columns.
		sb.append(" group by R.PRN_TCH_ID, T.TCH_NAME, PRN.BGBK_ID,");
		sb.append(" PRN.BGBK_NAME, RTN.BGBK_ID, RTN.BGBK_NAME, R.RTN_TCH_ID");

		return sb.toString();
	}

	private String getRtnBankList() {

		// This is a separate map holding only SupAP set to R, so none of the request's entries
		// reach this list, unlike PrnBankList.
		Map<String, String> tmp = new HashMap<String, String>();
		tmp.put("SupAP", "R");

		return ReportUtil.getBrBkList(tmp);
	}

	// doubles single quotes so a value cannot end the SQL literal
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}
}
