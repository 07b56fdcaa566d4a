/*
 * Builds a report of category '5' amounts per centre-bank account for one date, in two passes.
 * First getBankAMT runs a shortened query for account '0001' and keeps the parameter map the
 * report helper returns. Then print builds the full expression chain, where every other account is
 * split by the sign of its total into receivable and payable lists, numbered by account and laid
 * side by side. The template is run with the map kept from the first pass. For system "BANK" the
 * rows come from MICR_ACC, for any other value from MICR_MASTER.
 */
package com.ibm.achr.report.micr;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.report.common.ReportUtil;

import java.util.Map;

public class Report_CH033 {

	// 檔案路徑區
	private final String filePath = "Jasper.FilePath.MICR";
	/** 參數區 */
	private Map<String, String> map = null;
	private StringBuilder sbSQL = null;
	private String DBconfig = null;
	private String jsfile = null;

	/**
	 * The put writes into the caller's own map, since map holds the same reference, and happens
	 * before any SQL is built so both passes and the helper see opbkid as null.
	 */
	public Report_CH033(final String strDBcfg, final Map<String, String> params) {
		DBconfig = strDBcfg;
		map = params;

		if ("BANK".equalsIgnoreCase(map.get("system")))
			map.put("opbkid", null);

		print();
	}

	private void print() {
		// This has to run first: it may replace map, and both the main SQL and the report
		// parameters are taken from the map afterwards.
		getBankAMT();
		sbSQL = new StringBuilder();

		// 開始組合SQL
		sbSQL.append("with BgBkList as (" + ReportUtil.getBgBkList(map) + "),");
		sbSQL.append(" CtbkName as (" + getCtbkName() + "),");
		sbSQL.append(" TxList as (" + getTxList() + "),");
		sbSQL.append(" FinalAMT as (" + getFinalAMT() + "),");
		sbSQL.append(" LeftAMT as (" + getLeftAMT() + "),");
		sbSQL.append(" LeftAMTBySerNo as (" + getLeftAMTBySerNo() + "),");
		sbSQL.append(" RightAMT as (" + getRightAMT() + "),");
		sbSQL.append(" RightAMTBySerNo as (" + getRightAMTBySerNo() + "),");
		sbSQL.append(" TotalAMT as (" + getTotalAMT() + ")");
		sbSQL.append(" select TA.* from TotalAMT TA");

		// 模板
		jsfile = ConfigureManager.getString(filePath) + "MICR.CH_033.jasper";
		// 下載
		ReportUtil.executeReport(DBconfig, sbSQL.toString(), jsfile, map);
	}

	/* 取得交換/存入/退票/代收代付的金額 */
	private String getTxList() {
		StringBuilder sqlStr = new StringBuilder();
		// C.BGBK_NAME is the centre bank's name found through the account, and category '5'
		// amounts are placed in the REP_CAT_2 column.
		sqlStr.append(" select C.BGBK_NAME, BG.CTBK_ACCT,");
		sqlStr.append(" case when MS.REP_CAT = '1' then M.ACC_AMT");
		sqlStr.append(" else 0 END as REP_CAT_1,");
		sqlStr.append(" case when MS.REP_CAT = '5' then M.ACC_AMT");
		sqlStr.append(" else 0 END as REP_CAT_2, ");
		sqlStr.append(" case when MS.REP_CAT = '3' then M.ACC_AMT");
		sqlStr.append(" else 0 END as REP_CAT_3,");
		sqlStr.append(" case when MS.REP_CAT = '4' then M.ACC_AMT");
		sqlStr.append(" else 0 END as REP_CAT_4");
		// Uses the same case-insensitive test as the constructor, so the source table and the
		// opbkid clearing always agree.
		if ("BANK".equalsIgnoreCase(map.get("system"))) {
			sqlStr.append(" from MICR_ACC M, MICR_ACCSET MS, BgBkList BG, CtbkName C");
		} else {
			sqlStr.append(" from MICR_MASTER M, MICR_ACCSET MS, BgBkList BG, CtbkName C");
		}
		sqlStr.append(" where M.TX_DATE = '" + escapeLiteral(map.get("date")) + "'");
		sqlStr.append(" and M.ACC_GP = '1'");
		sqlStr.append(" and MS.ACC_GP = '1'");
		sqlStr.append(" and MS.REP_CAT = '5'");
		sqlStr.append(" and M.BANK_ID = BG.BGBK_ID");
		// Member banks reach their centre bank's name only through the shared CTBK_ACCT value.
		sqlStr.append(" and BG.CTBK_ACCT = C.CTBK_ACCT");
		sqlStr.append(" and M.ACC_TYPE = MS.ACC_TYPE");
		return sqlStr.toString();
	}

	/* 根據 CTBK_ACCT 取得 帳號 名稱 */
	private String getCtbkName() {
		StringBuilder sqlStr = new StringBuilder();
		sqlStr.append(" select BGBK_NAME, CTBK_ACCT");
		sqlStr.append(" from BANK_GROUP");
		// Keeps only banks that are their own centre bank, so each account maps to the centre
		// bank's name.
		sqlStr.append(" where BGBK_ID = CTBK_ID");
		sqlStr.append(" order by CTBK_ACCT");
		return sqlStr.toString();
	}

	/** 依帳號彙總各類金額 */
	private String getFinalAMT() {
		StringBuilder sqlStr = new StringBuilder();
		sqlStr.append(" select T.BGBK_NAME, T.CTBK_ACCT,");
		sqlStr.append(" sum(T.REP_CAT_1) as REP_CAT_1,");
		sqlStr.append(" sum(T.REP_CAT_2) as REP_CAT_2,");
		sqlStr.append(" sum(T.REP_CAT_3) as REP_CAT_3,");
		sqlStr.append(" sum(T.REP_CAT_4) as REP_CAT_4,");
		// TOTAL is the net of the four columns, and its sign sorts the account into LeftAMT,
		// RightAMT or the getBankAMT result.
		sqlStr.append(" sum(T.REP_CAT_1 + T.REP_CAT_2");
		sqlStr.append(" + T.REP_CAT_3 + T.REP_CAT_4) as TOTAL");
		sqlStr.append(" from TxList T");
		sqlStr.append(" group by T.BGBK_NAME, T.CTBK_ACCT");
		sqlStr.append(" order by T.CTBK_ACCT");
		return sqlStr.toString();
	}

	/** 實收付金額 -- 銀行每日差額應收金額 */
	private String getLeftAMT() {
		StringBuilder sqlStr = new StringBuilder();
		sqlStr.append(" select F.BGBK_NAME, F.CTBK_ACCT, F.REP_CAT_1,");
		sqlStr.append(" F.REP_CAT_2, F.REP_CAT_3, F.REP_CAT_4, F.TOTAL");
		sqlStr.append(" from FinalAMT F");
		sqlStr.append(" where F.TOTAL > 0");
		// Account '0001' is left out of both lists; its amounts reach the report through
		// getBankAMT instead.
		sqlStr.append(" and F.CTBK_ACCT <> '0001'");
		sqlStr.append(" order by F.CTBK_ACCT");
		return sqlStr.toString();
	}

	/** 實收付金額 -- 銀行每日差額應收金額並編號 */
	private String getLeftAMTBySerNo() {
		StringBuilder sqlStr = new StringBuilder();
		// The rank runs across all receivable accounts, not per group; accounts 0003, 0005 and
		// 0009 get 1, 2 and 3.
		sqlStr.append(" select (select count(*) from LeftAMT L1");
		sqlStr.append(" where (L1.CTBK_ACCT <= L2.CTBK_ACCT) ) as SERNO, L2.*");
		sqlStr.append(" from LeftAMT L2");
		return sqlStr.toString();
	}

	/** 實收付金額 -- 銀行每日差額應付金額 */
	private String getRightAMT() {
		StringBuilder sqlStr = new StringBuilder();
		sqlStr.append(" select F.BGBK_NAME, F.CTBK_ACCT, F.REP_CAT_1,");
		sqlStr.append(" F.REP_CAT_2, F.REP_CAT_3, F.REP_CAT_4, F.TOTAL");
		sqlStr.append(" from FinalAMT F");
		sqlStr.append(" where F.TOTAL < 0");
		sqlStr.append(" and F.CTBK_ACCT <> '0001'");
		sqlStr.append(" order by F.CTBK_ACCT");
		return sqlStr.toString();
	}

	/** 實收付金額 -- 銀行每日差額應付金額並編號 */
	private String getRightAMTBySerNo() {
		StringBuilder sqlStr = new StringBuilder();
		sqlStr.append(" select (select count(*) from RightAMT R1");
		sqlStr.append(" where (R1.CTBK_ACCT <= R2.CTBK_ACCT) ) as SERNO, R2.*");
		sqlStr.append(" from RightAMT R2");
		return sqlStr.toString();
	}

	/** 實收付金額 -- 應收付合計 */
	private String getTotalAMT() {
		StringBuilder sqlStr = new StringBuilder();
		sqlStr.append(" select L.BGBK_NAME as L_BGBK_NAME, L.CTBK_ACCT as L_CTBK_ACCT,");
		sqlStr.append(" L.REP_CAT_1 as L_REP_CAT_1, L.REP_CAT_2 as L_REP_CAT_2,");
		sqlStr.append(" L.REP_CAT_3 as L_REP_CAT_3, L.REP_CAT_4 as L_REP_CAT_4, L.TOTAL as L_TOTAL,");
		sqlStr.append(" R.BGBK_NAME as R_BGBK_NAME, R.CTBK_ACCT as R_CTBK_ACCT,");
		sqlStr.append(" R.REP_CAT_1 as R_REP_CAT_1, R.REP_CAT_2 as R_REP_CAT_2,");
		sqlStr.append(" R.REP_CAT_3 as R_REP_CAT_3, R.REP_CAT_4 as R_REP_CAT_4, R.TOTAL as R_TOTAL");
		sqlStr.append(" from LeftAMTBySerNo L full outer join RightAMTBySerNo R");
		// Rows pair only by rank, so the nth receivable account sits beside the nth payable one,
		// and the shorter side is padded with nulls.
		sqlStr.append(" on L.SERNO = R.SERNO");
		return sqlStr.toString();
	}

	/** 查詢帳號 0001 的應收付金額並放入參數區 */
	private void getBankAMT() {
		StringBuilder sqlStr = new StringBuilder();
		sqlStr.append("with BgBkList as (" + ReportUtil.getBgBkList(map) + "),");
		sqlStr.append(" CtbkName as (" + getCtbkName() + "),");
		sqlStr.append(" TxList as (" + getTxList() + "),");
		sqlStr.append(" FinalAMT as (" + getFinalAMT() + ")");
		sqlStr.append(" select ");
		// These CASE expressions have no ELSE, so one side's columns are null, and a total of
		// exactly 0 leaves all ten columns null.
		sqlStr.append(" case when F.TOTAL > 0 then F.REP_CAT_1 end as L_REP_CAT_1_C,");
		sqlStr.append(" case when F.TOTAL > 0 then F.REP_CAT_2 end as L_REP_CAT_2_C,");
		sqlStr.append(" case when F.TOTAL > 0 then F.REP_CAT_3 end as L_REP_CAT_3_C,");
		sqlStr.append(" case when F.TOTAL > 0 then F.REP_CAT_4 end as L_REP_CAT_4_C,");
		sqlStr.append(" case when F.TOTAL > 0 then F.TOTAL end as L_TOTAL_C,");
		sqlStr.append(" case when F.TOTAL < 0 then F.REP_CAT_1 end as R_REP_CAT_1_C,");
		sqlStr.append(" case when F.TOTAL < 0 then F.REP_CAT_2 end as R_REP_CAT_2_C,");
		sqlStr.append(" case when F.TOTAL < 0 then F.REP_CAT_3 end as R_REP_CAT_3_C,");
		sqlStr.append(" case when F.TOTAL < 0 then F.REP_CAT_4 end as R_REP_CAT_4_C,");
		sqlStr.append(" case when F.TOTAL < 0 then F.TOTAL end as R_TOTAL_C");
		sqlStr.append(" from FinalAMT F");
		sqlStr.append(" where F.CTBK_ACCT = '0001'");

		// Whatever map the helper returns replaces the field and is the one passed to the main
		// report.
		map = ReportUtil.getBankAMT(DBconfig, sqlStr.toString(), map);
	}

	/** 將字串值轉為 SQL 字串常值內容 (單引號加倍) */
	private static String escapeLiteral(String value) {
		// Doubling quotes keeps the value inside one SQL string literal, so a'b becomes a''b; a
		// null value becomes the text "null" through String.valueOf.
		return String.valueOf(value).replace("'", "''");
	}
}
