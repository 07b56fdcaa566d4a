/*
 * Builds count and amount totals for each return bank, split by return code group, from RCE_MASTER
 * rows with STAT '2' for a date. It sends that SQL with RCE.CH_063.jasper to
 * ReportUtil.executeReport. The first constructor runs either print, which gives one row per
 * return TCH and return bank, or printCombine, which merges rows under each head bank; the
 * "combine" entry chooses between them. The second constructor only stores its arguments, so
 * Report_CH063XX can reuse getRtnTxList and getRtnTCH as SQL fragments. Those fragments name the
 * BrBkList and RtnTxList CTEs, so callers must declare both first in the same WITH clause.
 */
package com.ibm.achr.report.rce;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.enums.rce.RtnTypeCodeGroup;
import com.ibm.achr.report.common.ReportUtil;

import java.util.Map;

public class Report_CH063 {

	private final String filePath = "Jasper.FilePath.RCE";
	private Map<String, String> map = null;
	private StringBuilder sbSQL = null;
	private String DBconfig = null;
	private String jsfile = null;

	public Report_CH063(String DBconfig, Map<String, String> map) {

		this.DBconfig = DBconfig;
		this.map = map;

		// print runs when StringTK.isNull holds for "combine"; any other value selects the merged
		// layout.
		if (StringTK.isNull(map.get("combine"))) {
			print();
		} else {
			printCombine();
		}
	}

	/**
	 * The swapped argument order gives a separate signature. This constructor builds and runs
	 * nothing, so the caller asks for the SQL pieces it needs.
	 */
	public Report_CH063(Map<String, String> map, String DBconfig) {
		this.DBconfig = DBconfig;
		this.map = map;
	}

	private void print() {

		sbSQL = new StringBuilder();

		sbSQL.append("with BrBkList as (" + ReportUtil.getBrBkList(map) + "),");
		sbSQL.append(" RtnTxList as (" + getRtnTxList() + "),");
		sbSQL.append(" RtnBank as (" + getRtnBank() + ")"); // 單一總行回傳銀行筆數
		sbSQL.append(" select * from RtnBank RB");
		sbSQL.append(" order by RB.BGBK_ID, RB.RTN_TCH_ID, RB.RTN_BANK");

		jsfile = ConfigureManager.getString(filePath) + "RCE.CH_063.jasper";

		ReportUtil.executeReport(DBconfig, sbSQL.toString(), jsfile, map);

	}

	public String getRtnTxList() {
		StringBuilder sb = new StringBuilder();
		String delim = "";

		// Joins one query per code group with union all and skips CODE_4, so the CNT_ and AMT_
		// columns for CODE_4 receive only the zero placeholders. For groups A and B, A's branch
		// fills CNT_A and AMT_A, and B's branch fills CNT_B and AMT_B.
		for (RtnTypeCodeGroup ty : RtnTypeCodeGroup.values()) {
			if (RtnTypeCodeGroup.CODE_4 != ty) { // Exclude code_4
				sb.append(delim);
				sb.append(getRtnTxListByCodeGroup(ty.getCode()));
				delim = " union all ";
			}
		}
		return sb.toString();
	}

	private String getRtnTxListByCodeGroup(String codeGroup) {

		StringBuilder sb = new StringBuilder();

		sb.append(" select R.RTN_TCH_ID, T.TCH_NAME, BR.BGBK_ID, BR.BGBK_NAME,");
		sb.append(" R.RTN_BANK, BR.BRBK_NAME, R.PRN_TCH_ID,");
		sb.append(" BR.OPBK_ID, BR.OPBK_NAME, ");
		// Each branch lists the same columns in the same order, which union all needs. The
		// branch's own group gets the real count and sum, and every other group gets a zero pair.
		// Summing these rows later turns the groups into columns.
		for (RtnTypeCodeGroup ty : RtnTypeCodeGroup.values()) {

			String code = ty.getCode();
			if (code.equals(codeGroup)) {
				sb.append(" count(*) as CNT_" + code + ", sum(R.CHK_AMT) as AMT_" + code + ",");
			} else {
				sb.append(" 0 as CNT_" + code + ", 0 as AMT_" + code + ",");
			}
		}
		// CNT_SUM and AMT_SUM repeat the branch's own totals. After summing, they equal the total
		// across all groups that had a branch.
		sb.append(" count(*) as CNT_SUM, sum(R.CHK_AMT) as AMT_SUM");
		sb.append(" from RCE_MASTER R");
		sb.append("      inner join BrBkList BR on R.RTN_BANK= BR.BRBK_ID ");
		sb.append("      inner join RCE_TCH T on R.RTN_TCH_ID = T.TCH_ID ");
		sb.append("      inner join RCE_TYPE TY on R.RTN_TYPE = TY.RTN_TYPE ");
		// The code-group condition sits in the join, so each branch reads only the rows of its own
		// group.
		sb.append("                             and TY.CODE_GROUP = '").append(codeGroup).append("'");
		sb.append(" where R.TX_DATE = '" + escapeSql(map.get("date")) + "'");
		sb.append(" and R.STAT = '2'");

		if (StringTK.isNull(map.get("accgp"))) {
		} else {
			sb.append(" and R.ACC_GP = '" + escapeSql(map.get("accgp")) + "'");
		}

		if (StringTK.isNull(map.get("tchid"))) {
		} else {
			sb.append(" and R.RTN_TCH_ID = '" + escapeSql(map.get("tchid")) + "'");
		}

		// The grouping includes PRN_TCH_ID and the OPBK columns, so one return bank can yield
		// several rows here; getRtnTCH, getRtnBank and getCombineRtnBank collapse them.
		sb.append(" group by R.RTN_TCH_ID, T.TCH_NAME, BR.BGBK_ID, BR.BGBK_NAME,");
		sb.append(" BR.OPBK_ID, BR.OPBK_NAME, ");
		sb.append(" R.RTN_BANK, BR.BRBK_NAME, R.PRN_TCH_ID");
		return sb.toString();

	}

	// Sums counts and amounts per return TCH, return bank and presenting TCH
	public String getRtnTCH() {
		// Adding each group's columns across the union all branches turns the per-branch rows into
		// one row per key with every group filled.
		StringBuilder sb = new StringBuilder();

		sb.append(" select R.RTN_TCH_ID, R.TCH_NAME, R.BGBK_ID, R.BGBK_NAME,");
		sb.append(" R.RTN_BANK, R.BRBK_NAME, R.PRN_TCH_ID,");

		for (RtnTypeCodeGroup ty : RtnTypeCodeGroup.values()) {
			String code = ty.getCode();
			sb.append(" sum(R.CNT_" + code + ") as CNT_" + code + ", sum(R.AMT_" + code + ") as AMT_" + code + ",");
		}
		sb.append(" sum(R.CNT_SUM) as CNT_SUM, sum(R.AMT_SUM) as AMT_SUM");
		sb.append(" from RtnTxList R");
		sb.append(" group by R.RTN_TCH_ID, R.TCH_NAME, R.BGBK_ID, R.BGBK_NAME,");
		sb.append(" R.RTN_BANK, R.BRBK_NAME, R.PRN_TCH_ID");

		return sb.toString();
	}

	// Sums counts and amounts per return TCH and return bank
	public String getRtnBank() {

		// PRN_TCH_ID is left out of the key, so rows for the same return bank from different
		// presenting TCHs merge. This is the body print uses.
		StringBuilder sb = new StringBuilder();

		sb.append(" select R.RTN_TCH_ID, R.TCH_NAME, R.BGBK_ID, R.BGBK_NAME,");
		sb.append(" R.RTN_BANK, R.BRBK_NAME,");

		for (RtnTypeCodeGroup ty : RtnTypeCodeGroup.values()) {
			String code = ty.getCode();
			sb.append(" sum(R.CNT_" + code + ") as CNT_" + code + ", sum(R.AMT_" + code + ") as AMT_" + code + ",");
		}
		sb.append(" sum(R.CNT_SUM) as CNT_SUM, sum(R.AMT_SUM) as AMT_SUM");
		sb.append(" from RtnTxList R");
		sb.append(" group by R.RTN_TCH_ID, R.TCH_NAME, R.BGBK_ID, R.BGBK_NAME,");
		sb.append(" R.RTN_BANK, R.BRBK_NAME");

		return sb.toString();
	}

	/**
	 * Uses the same CTE chain and template as print, but ends in head-bank totals rather than
	 * per-TCH rows.
	 */
	private void printCombine() {

		sbSQL = new StringBuilder();

		sbSQL.append("with BrBkList as (" + ReportUtil.getBrBkList(map) + "),");
		sbSQL.append(" RtnTxList as (" + getRtnTxList() + "),");
		sbSQL.append(" CombineRtnBank as (" + getCombineRtnBank() + ")"); // 單一總行回傳銀行筆數
		sbSQL.append(" select * from CombineRtnBank RB");
		sbSQL.append(" order by RB.BGBK_ID, RB.RTN_TCH_ID, RB.RTN_BANK");

		jsfile = ConfigureManager.getString(filePath) + "RCE.CH_063.jasper";

		ReportUtil.executeReport(DBconfig, sbSQL.toString(), jsfile, map);
	}

	public String getCombineRtnBank() {

		// opbkid only chooses how rows are labelled; BANK_ID and BANK_NAME are read whether or not
		// they are used.
		String opbkid = map.get("opbkid");
		String BANK_ID = map.get("BANK_ID");
		String BANK_NAME = map.get("BANK_NAME");

		StringBuilder sb = new StringBuilder();

		sb.append(" select RTN_TCH_ID, TCH_NAME, BGBK_ID, BGBK_NAME, RTN_BANK, BRBK_NAME, ");
		for (RtnTypeCodeGroup ty : RtnTypeCodeGroup.values()) {

			String code = ty.getCode();
			sb.append(" sum(CNT_" + code + ") as CNT_" + code + ", sum(AMT_" + code + ") as AMT_" + code + ",");
		}
		sb.append(" sum(CNT_SUM) as CNT_SUM, sum(AMT_SUM) as AMT_SUM");
		sb.append(" from ( ");
		// A blank RTN_TCH_ID and TCH_NAME make the outer grouping ignore the TCH, and the head
		// bank's id and name move into RTN_BANK and BRBK_NAME.
		sb.append(" select '' as RTN_TCH_ID, '' as TCH_NAME, ");
		// With no opbkid, the OPBK columns become the group label. Otherwise every row carries the
		// supplied BANK_ID and BANK_NAME, so all head banks fall under that one label.
		if (StringTK.isEmpty(opbkid)) {
			sb.append(" R.OPBK_ID as BGBK_ID, R.OPBK_NAME as BGBK_NAME, ");
		} else {
			sb.append(" '").append(escapeSql(BANK_ID)).append("' as BGBK_ID, '").append(escapeSql(BANK_NAME)).append("' as BGBK_NAME, ");
		}
		sb.append(" R.BGBK_ID as RTN_BANK, R.BGBK_NAME as BRBK_NAME,");

		for (RtnTypeCodeGroup ty : RtnTypeCodeGroup.values()) {
			String code = ty.getCode();
			sb.append(" sum(R.CNT_" + code + ") as CNT_" + code + ", sum(R.AMT_" + code + ") as AMT_" + code + ",");
		}
		sb.append(" sum(R.CNT_SUM) as CNT_SUM, sum(R.AMT_SUM) as AMT_SUM");
		sb.append(" from RtnTxList R");
		sb.append(" group by R.RTN_TCH_ID, R.TCH_NAME, R.BGBK_ID, R.BGBK_NAME, R.RTN_BANK, R.BRBK_NAME, R.OPBK_ID, R.OPBK_NAME");
		sb.append(" ) as TempT ");
		// The outer grouping collapses the inner rows. For example, head bank H with branches in
		// two TCHs gives two inner rows, both with RTN_BANK H, and they sum into one output row.
		sb.append(" group by RTN_TCH_ID, TCH_NAME, BGBK_ID, BGBK_NAME, RTN_BANK, BRBK_NAME");

		return sb.toString();
	}

	// Doubles single quotes so the value stays inside its SQL literal
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}
}
