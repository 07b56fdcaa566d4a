/*
 * Produces the RCE.CH_063XX.jasper report from Report_CH063's SQL pieces, with totals per return
 * TCH, head bank, return bank and presenting TCH, each row numbered within its TCH and head bank.
 * The constructor runs print immediately. print uses Report_CH063's storing-only constructor, so
 * the shared map drives the same date, account-group and TCH filters. The CTEs must stay in the
 * written order because each one reads those before it.
 */
package com.ibm.achr.report.rce;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.report.common.ReportUtil;

import java.util.Map;

public class Report_CH063XX {

	private final String filePath = "Jasper.FilePath.RCE";
	private Map<String, String> map = null;
	private StringBuilder sbSQL = null;
	private String DBconfig = null;
	private String jsfile = null;

	public Report_CH063XX(String DBconfig, Map<String, String> map) {
		this.DBconfig = DBconfig;
		this.map = map;

		print();
	}

	private void print() {

		Report_CH063 report = new Report_CH063(map, DBconfig);
		sbSQL = new StringBuilder();
		sbSQL.append("with BrBkList as (" + ReportUtil.getBrBkList(map) + "),");
		sbSQL.append(" RtnTxList as (" + report.getRtnTxList() + "),");
		sbSQL.append(" RtnTCH as (" + report.getRtnTCH() + "),");
		sbSQL.append(" OnlyRtnTCH as (" + getOnlyRtnTCH() + "),");
		sbSQL.append(" RtnTCHBySerNo as (" + getRtnTCHBySerNo() + ")");
		sbSQL.append(" select RS.* from RtnTCHBySerNo RS");
		sbSQL.append(" order by RS.RTN_TCH_ID, RS.BGBK_ID, RS.RTN_BANK, RS.PRN_TCH_ID");

		jsfile = ConfigureManager.getString(filePath) + "RCE.CH_063XX.jasper";

		ReportUtil.executeReport(DBconfig, sbSQL.toString(), jsfile, map);

	}

	private String getOnlyRtnTCH() {

		StringBuilder sb = new StringBuilder();
		// distinct cuts RtnTCH down to one row per return bank, so several presenting TCHs for a
		// bank do not inflate the numbering.
		sb.append("select distinct RT.RTN_TCH_ID, RT.BGBK_ID, RT.RTN_BANK from RtnTCH RT");
		return sb.toString();
	}

	private String getRtnTCHBySerNo() {

		StringBuilder sb = new StringBuilder();
		// SERNO counts the distinct return banks of the same TCH and head bank that sort at or
		// below this row's bank, giving a 1-based rank. Banks A, B and C get 1, 2 and 3, and every
		// presenting-TCH row of bank B shares 2.
		sb.append(" select (select count(*) from OnlyRtnTCH ORT");
		sb.append(" where (ORT.RTN_BANK <= RT.RTN_BANK)");
		sb.append(" and (ORT.RTN_TCH_ID = RT.RTN_TCH_ID)");
		sb.append(" and (ORT.BGBK_ID = RT.BGBK_ID)) as SERNO, RT.*");
		sb.append(" from RtnTCH RT");
		return sb.toString();
	}
}
