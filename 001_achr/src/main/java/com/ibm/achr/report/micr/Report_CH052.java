/*
 * Builds one SQL statement from a chain of common table expressions and hands it, with the
 * MICR.CH_052 template path and the parameter map, to ReportUtil.executeReport. The constructor
 * stores its arguments and calls print at once, so creating the object produces the report. print
 * joins the subquery texts from getTxList, getRepList and getSumList under their CTE names. The
 * later CTEs read the earlier ones by name. The map's "date" entry limits every MICR_ACC read to
 * one TX_DATE.
 */
package com.ibm.achr.report.micr;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.report.common.ReportUtil;

import java.util.Map;

public class Report_CH052 {

	/**
	 * Configuration key whose value is the directory prefix for the template; the file name is
	 * appended with no separator added.
	 */
	private final String filePath = "Jasper.FilePath.MICR";
	/**
	 * Passed to ReportUtil for the bank list and to executeReport; the "date" entry is read by
	 * getTxList and getRepList.
	 */
	private Map<String, String> map = null;
	private StringBuilder sbSQL = null;
	private String DBconfig = null;
	private String jsfile = null;

	public Report_CH052(String DBconfig, Map<String, String> map) {
		this.DBconfig = DBconfig;
		this.map = map;
		print();
	}

	private void print() {
		sbSQL = new StringBuilder();
		// CTE order follows dependency: TxList and RepList join BgBkList, and SumList reads
		// RepList, so each must be defined before its user.
		sbSQL.append("with BgBkList as (" + ReportUtil.getBgBkList(map) + "),");
		sbSQL.append(" TxList as (" + getTxList() + "),");
		sbSQL.append(" RepList as (" + getRepList() + "),");
		sbSQL.append(" SumList as (" + getSumList() + ")");

		sbSQL.append(" select");
		// SumList can hold a bank that has no TxList row, and the full join then leaves T null, so
		// the id and name fall back to the S side.
		sbSQL.append(" case when T.BANK_ID is null then S.BANK_ID else T.BANK_ID end as BANK_ID,");
		sbSQL.append(" case when T.BGBK_NAME is null then S.BGBK_NAME else T.BGBK_NAME end as BGBK_NAME,");
		sbSQL.append(" T.TCH_GP, T.TCH_NAME,");
		sbSQL.append(" T.RCV_CNT, T.RCV_AMT, T.SND_CNT, T.SND_AMT, T.ACC_AMT,");
		sbSQL.append(" S.REP_CAT_1_L, REP_CAT_1_R,");
		sbSQL.append(" S.REP_CAT_2_L, REP_CAT_2_R,");
		sbSQL.append(" S.REP_CAT_3_L, REP_CAT_3_R,");
		sbSQL.append(" S.REP_CAT_4_L, REP_CAT_4_R,");
		sbSQL.append(" S.REP_CAT_5_L, REP_CAT_5_R,");
		sbSQL.append(" S.REP_CAT_6_L, REP_CAT_6_R,");
		sbSQL.append(" S.REP_CAT_7_L, REP_CAT_7_R,");
		sbSQL.append(" S.REP_CAT_8_L, REP_CAT_8_R");
		sbSQL.append(" ,S.REP_CAT_9_L, REP_CAT_9_R");
		// SumList has one row per bank, while TxList has one per bank and TCH_GP, so a bank's
		// category sums repeat on each of its TCH_GP rows.
		sbSQL.append(" from TxList T full join SumList S");
		sbSQL.append(" on T.BANK_ID = S.BANK_ID");
		// BANK_ID here is the output column built by the case expression above, so banks found
		// only in SumList sort among the rest.
		sbSQL.append(" order by BANK_ID, T.TCH_GP");

		jsfile = ConfigureManager.getString(filePath) + "MICR.CH_052.jasper";
		ReportUtil.executeReport(DBconfig, sbSQL.toString(), jsfile, map);
	}

	private String getTxList() {
		StringBuilder sbSQL = new StringBuilder();
		sbSQL.append(" select M.BANK_ID, BG.BGBK_NAME, M.TCH_GP, R.TCH_NAME,");
		sbSQL.append(" sum(M.RCV_CNT) as RCV_CNT, sum(M.RCV_AMT) as RCV_AMT,");
		sbSQL.append(" sum(M.SND_CNT) as SND_CNT, sum(M.SND_AMT) as SND_AMT,");
		sbSQL.append(" sum(M.ACC_AMT) as ACC_AMT");
		sbSQL.append(" from BgBkList BG, MICR_ACC M, MICR_ACCSET MS, RCE_TCH R");
		// String.valueOf turns a missing date into the text "null", and doubling quotes keeps any
		// quote in the value inside the SQL literal; for example, O'X becomes 'O''X'.
		sbSQL.append(" where M.TX_DATE = '" + String.valueOf(map.get("date")).replace("'", "''") + "'");
		sbSQL.append(" and M.BANK_ID = BG.BGBK_ID");
		// Both sides are fixed to group 2, and the setting table also restricts rows to account
		// types in category 1.
		sbSQL.append(" and M.ACC_GP = '2'");
		sbSQL.append(" and MS.ACC_GP = '2'");
		sbSQL.append(" and MS.REP_CAT = '1'");
		// Inner join to RCE_TCH supplies TCH_NAME; rows whose TCH_GP has no RCE_TCH entry are
		// dropped.
		sbSQL.append(" and M.TCH_GP = R.TCH_ID");
		sbSQL.append(" and M.ACC_TYPE = MS.ACC_TYPE");
		sbSQL.append(" group by M.BANK_ID, BG.BGBK_NAME, M.TCH_GP, R.TCH_NAME");

		return sbSQL.toString();
	}

	private String getRepList() {
		StringBuilder sbSQL = new StringBuilder();
		// Nets ACC_AMT per bank and account type with no category filter, so getSumList can pick
		// categories by REP_CAT or by ACC_TYPE.
		sbSQL.append(" select M.BANK_ID, BG.BGBK_NAME, M.ACC_TYPE, MS.REP_CAT,");
		sbSQL.append(" sum(M.ACC_AMT) as ACC_AMT");
		sbSQL.append(" from BgBkList BG, MICR_ACC M, MICR_ACCSET MS");
		sbSQL.append(" where M.TX_DATE = '" + String.valueOf(map.get("date")).replace("'", "''") + "'");
		sbSQL.append(" and M.BANK_ID = BG.BGBK_ID");
		sbSQL.append(" and M.ACC_GP = '2'");
		sbSQL.append(" and MS.ACC_GP = '2'");
		sbSQL.append(" and M.ACC_TYPE = MS.ACC_TYPE");
		sbSQL.append(" group by M.BANK_ID, BG.BGBK_NAME, M.ACC_TYPE, MS.REP_CAT");

		return sbSQL.toString();
	}

	// Splits each category's amounts into debit (_L, negated) and credit (_R) columns per bank
	private String getSumList() {
		StringBuilder sbSQL = new StringBuilder();
		sbSQL.append(" select R.BANK_ID, R.BGBK_NAME,");
		// Column 1 is chosen by REP_CAT and columns 2 to 9 by an ACC_TYPE code. Because RepList
		// already nets each account type, a type with net -150 adds 150 to the _L column and
		// nothing to _R, and a net of exactly 0 adds to neither.
		sbSQL.append(" sum(case when ((R.REP_CAT = '1') and (R.ACC_AMT < 0))");
		sbSQL.append(" then (0 - R.ACC_AMT) else 0 end) as REP_CAT_1_L,");
		sbSQL.append(" sum(case when ((R.REP_CAT = '1') and (R.ACC_AMT > 0))");
		sbSQL.append(" then (R.ACC_AMT) else 0 end) as REP_CAT_1_R,");
		sbSQL.append(" sum(case when ((R.ACC_TYPE = 'G') and (R.ACC_AMT < 0))");
		sbSQL.append(" then (0 - R.ACC_AMT) else 0 end) as REP_CAT_2_L,");
		sbSQL.append(" sum(case when ((R.ACC_TYPE = 'G') and (R.ACC_AMT > 0))");
		sbSQL.append(" then (R.ACC_AMT) else 0 end) as REP_CAT_2_R,");
		sbSQL.append(" sum(case when ((R.ACC_TYPE = '5') and (R.ACC_AMT < 0))");
		sbSQL.append(" then (0 - R.ACC_AMT) else 0 end) as REP_CAT_3_L,");
		sbSQL.append(" sum(case when ((R.ACC_TYPE = '5') and (R.ACC_AMT > 0))");
		sbSQL.append(" then (R.ACC_AMT) else 0 end) as REP_CAT_3_R,");
		sbSQL.append(" sum(case when ((R.ACC_TYPE = '7') and (R.ACC_AMT < 0))");
		sbSQL.append(" then (0 - R.ACC_AMT) else 0 end) as REP_CAT_4_L,");
		sbSQL.append(" sum(case when ((R.ACC_TYPE = '7') and (R.ACC_AMT > 0))");
		sbSQL.append(" then (R.ACC_AMT) else 0 end) as REP_CAT_4_R,");
		sbSQL.append(" sum(case when ((R.ACC_TYPE = '9') and (R.ACC_AMT < 0))");
		sbSQL.append(" then (0 - R.ACC_AMT) else 0 end) as REP_CAT_5_L,");
		sbSQL.append(" sum(case when ((R.ACC_TYPE = '9') and (R.ACC_AMT > 0))");
		sbSQL.append(" then (R.ACC_AMT) else 0 end) as REP_CAT_5_R,");
		sbSQL.append(" sum(case when ((R.ACC_TYPE = '8') and (R.ACC_AMT < 0))");
		sbSQL.append(" then (0 - R.ACC_AMT) else 0 end) as REP_CAT_6_L,");
		sbSQL.append(" sum(case when ((R.ACC_TYPE = '8') and (R.ACC_AMT > 0))");
		sbSQL.append(" then (R.ACC_AMT) else 0 end) as REP_CAT_6_R,");
		sbSQL.append(" sum(case when ((R.ACC_TYPE = 'B') and (R.ACC_AMT < 0))");
		sbSQL.append(" then (0 - R.ACC_AMT) else 0 end) as REP_CAT_7_L,");
		sbSQL.append(" sum(case when ((R.ACC_TYPE = 'B') and (R.ACC_AMT > 0))");
		sbSQL.append(" then (R.ACC_AMT) else 0 end) as REP_CAT_7_R,");
		sbSQL.append(" sum(case when ((R.ACC_TYPE = 'A') and (R.ACC_AMT < 0))");
		sbSQL.append(" then (0 - R.ACC_AMT) else 0 end) as REP_CAT_8_L,");
		sbSQL.append(" sum(case when ((R.ACC_TYPE = 'A') and (R.ACC_AMT > 0))");
		sbSQL.append(" then (R.ACC_AMT) else 0 end) as REP_CAT_8_R");

		// The leading comma is needed because the REP_CAT_8_R line above ends without one.
		sbSQL.append(" ,sum(case when ((R.ACC_TYPE = 'E') and (R.ACC_AMT < 0))");
		sbSQL.append(" then (0 - R.ACC_AMT) else 0 end) as REP_CAT_9_L,");
		sbSQL.append(" sum(case when ((R.ACC_TYPE = 'E') and (R.ACC_AMT > 0))");
		sbSQL.append(" then (R.ACC_AMT) else 0 end) as REP_CAT_9_R");

		sbSQL.append(" from RepList R");
		// Grouping by bank gives one row per bank, which is what the outer full join on BANK_ID
		// expects.
		sbSQL.append(" group by R.BANK_ID, R.BGBK_NAME");

		return sbSQL.toString();
	}
}
