/*
 * Produces a per-bank report of category '5' amounts for one date, built and run entirely from the
 * constructor. RepList sums amounts per bank and account type, SumList splits those sums by sign
 * into two columns, and the rows are ordered by BANK_ID.
 */
package com.ibm.achr.report.micr;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.report.common.ReportUtil;

import java.util.Map;

public class Report_CH032 {

	// 檔案路徑區
	private final String filePath = "Jasper.FilePath.MICR";
	/** 參數區 */
	private Map<String, String> map = null;
	private StringBuilder sbSQL = null;
	private String DBconfig = null;
	private String jsfile = null;

	public Report_CH032(final String DBcfg, final Map<String, String> params) {
		DBconfig = DBcfg;
		map = params;
		print();
	}

	private void print() {
		sbSQL = new StringBuilder();

		sbSQL.append("with BgBkList as (" + ReportUtil.getBgBkList(map) + "),");
		sbSQL.append(" RepList as (" + getRepList() + "),");
		sbSQL.append(" SumList as (" + getSumList() + ")");
		sbSQL.append(" select * ");
		sbSQL.append(" from SumList S");
		sbSQL.append(" order by BANK_ID");

		// 模板
		jsfile = ConfigureManager.getString(filePath) + "MICR.CH_032.jasper";
		// 下載
		ReportUtil.executeReport(DBconfig, sbSQL.toString(), jsfile, map);
	}

	private String getRepList() {
		StringBuilder sqlStr = new StringBuilder();
		// Amounts are summed per account type before any sign test, so entries of one type net out
		// first.
		sqlStr.append(" select M.BANK_ID, BG.BGBK_NAME, M.ACC_TYPE, MS.REP_CAT, sum(M.ACC_AMT) as ACC_AMT ");
		sqlStr.append(" from BgBkList BG, MICR_ACC M, MICR_ACCSET MS");
		sqlStr.append(" where M.TX_DATE = '" + escapeLiteral(map.get("date")) + "'");
		sqlStr.append(" and M.BANK_ID = BG.BGBK_ID");
		sqlStr.append(" and M.ACC_GP = '1'");
		sqlStr.append(" and MS.ACC_GP = '1'");
		sqlStr.append(" and MS.REP_CAT = '5'");
		sqlStr.append(" and M.ACC_TYPE = MS.ACC_TYPE");
		sqlStr.append(" group by M.BANK_ID, BG.BGBK_NAME, M.ACC_TYPE, MS.REP_CAT");
		return sqlStr.toString();
	}

	private String getSumList() {
		StringBuilder sqlStr = new StringBuilder();
		sqlStr.append(" select R.BANK_ID, R.BGBK_NAME,");
		// Negative type sums are negated into REP_CAT_1_L and positive ones go to REP_CAT_1_R;
		// type sums of -300 and +500 give L = 300 and R = 500.
		sqlStr.append(" sum(case when ((R.REP_CAT = '5') and (R.ACC_AMT < 0))");
		sqlStr.append(" then (0 - R.ACC_AMT) else 0 end) as REP_CAT_1_L,");
		sqlStr.append(" sum(case when ((R.REP_CAT = '5') and (R.ACC_AMT > 0))");
		sqlStr.append(" then (R.ACC_AMT) else 0 end) as REP_CAT_1_R");
		sqlStr.append(" from RepList R");
		sqlStr.append(" group by R.BANK_ID, R.BGBK_NAME");
		return sqlStr.toString();
	}

	/** 將字串值轉為 SQL 字串常值內容 (單引號加倍) */
	private static String escapeLiteral(String value) {
		return String.valueOf(value).replace("'", "''");
	}
}
