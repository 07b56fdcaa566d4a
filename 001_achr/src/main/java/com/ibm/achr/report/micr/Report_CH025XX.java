/*
 * Builds one SQL statement as a chain of common table expressions and hands it, with the parameter
 * map, to the report runner, all from the constructor. Each get method returns the body of one
 * named expression that reads names defined before it, so the order of appends in print must stay
 * as written. Amounts go from single accounting rows (TxList) to per-bank sums (FinalAMT), are
 * split by the sign of each bank's total into receivable and payable lists, numbered within each
 * clearing group and centre bank, and paired side by side in TotalAMT.
 */
package com.ibm.achr.report.micr;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.report.common.ReportUtil;

import java.util.Map;

public class Report_CH025XX {
	// 檔案路徑區
	private final String filePath = "Jasper.FilePath.MICR";
	/** 參數區 */
	private Map<String, String> map = null;
	private StringBuilder sbSQL = null;
	private String DBconfig = null;
	private String jsfile = null;

	/**
	 * Building the object runs the whole report at once; params must hold "date", may hold
	 * "tchid", and is also passed to the report runner.
	 */
	public Report_CH025XX(String strDBcfg, Map<String, String> params) {
		DBconfig = strDBcfg;
		map = params;
		print();
	}

	private void print() {
		sbSQL = new StringBuilder();

		// 開始組合SQL
		sbSQL.append("with CgBkList as (" + ReportUtil.getCgBkList(map) + "),");
		sbSQL.append(" CgBkNameList as (" + getCgBkNameList() + "),");
		sbSQL.append(" TxList as (" + getTxList() + "),");
		sbSQL.append(" FinalAMT as (" + getFinalAMT() + "),");
		sbSQL.append(" LeftAMT as (" + getLeftAMT() + "),");
		sbSQL.append(" LeftAMTBySerNo as (" + getLeftAMTBySerNo() + "),");
		sbSQL.append(" RightAMT as (" + getRightAMT() + "),");
		sbSQL.append(" RightAMTBySerNo as (" + getRightAMTBySerNo() + "),");
		sbSQL.append(" TotalAMT as (" + getTotalAMT() + ")");
		sbSQL.append(" select TA.* from TotalAMT TA order by TA.TCH_GP, TA.CTBK_ID");

		// 模板
		jsfile = ConfigureManager.getString(filePath) + "MICR.CH_025XX.jasper";
		// 下載
		ReportUtil.executeReport(DBconfig, sbSQL.toString(), jsfile, map);
	}

	/** 取得 中心戶 對應的帳號名稱 */
	private String getCgBkNameList() {
		StringBuilder sqlStr = new StringBuilder();
		// Joins each listed bank to the BANK_GROUP row of its centre bank, so CTBK_NAME carries
		// the centre bank's own name while BGBK_NAME keeps the member bank's.
		sqlStr.append(" select C.CTBK_ID, B.BGBK_NAME as CTBK_NAME, C.BGBK_ID,");
		sqlStr.append(" C.BGBK_NAME, C.BGBK_ATTR, C.CTBK_ACCT");
		sqlStr.append(" from CgBkList C, BANK_GROUP B");
		sqlStr.append(" where C.CTBK_ID = B.BGBK_ID");
		return sqlStr.toString();
	}

	/** 根據 REPORT CATEGORY 取得 清算中心 交換/退票/存入 的總金額 */
	private String getTxList() {
		StringBuilder sqlStr = new StringBuilder();
		sqlStr.append(" select T.TCH_GP, R2.TCH_NAME, ");
		sqlStr.append("  CTBK_ID, CTBK_NAME, BANK_ID, BGBK_NAME, ");
		sqlStr.append("  REP_CAT_1, REP_CAT_2, REP_CAT_3, REP_CAT_4 ");
		sqlStr.append(" from ");
		sqlStr.append("( ");
		sqlStr.append(" select ");
		// For account types '1' and '2' the group comes from the accounting row itself; for all
		// other types it comes from the bank's clearing house through BANK_GROUP and RCE_TCH.
		sqlStr.append("  case when MS.ACC_TYPE in ('1', '2') then M.TCH_GP ");
		sqlStr.append("  else R.TCH_GP end as TCH_GP, ");
		sqlStr.append(" CG.CTBK_ID, CG.CTBK_NAME, M.BANK_ID, CG.BGBK_NAME,");
		// Each row puts ACC_AMT in exactly one category column and 0 in the rest, so later sums
		// can add columns independently; a category '3' row of 800 gives 0, 0, 800, 0.
		sqlStr.append(" case when MS.REP_CAT = '1' then M.ACC_AMT");
		sqlStr.append(" else 0 end as REP_CAT_1,");
		sqlStr.append(" case when MS.REP_CAT = '2' then M.ACC_AMT");
		sqlStr.append(" else 0 end as REP_CAT_2,");
		sqlStr.append(" case when MS.REP_CAT = '3' then M.ACC_AMT");
		sqlStr.append(" else 0 end as REP_CAT_3,");
		sqlStr.append(" case when MS.REP_CAT = '4' then M.ACC_AMT");
		sqlStr.append(" else 0 end as REP_CAT_4");
		sqlStr.append(" from MICR_ACCSET MS, MICR_ACC M, CgBkNameList CG, RCE_TCH R, BANK_GROUP B ");
		sqlStr.append(" where M.TX_DATE = '" + escapeLiteral(map.get("date")) + "'");
		sqlStr.append(" and M.ACC_GP = '1'");
		sqlStr.append(" and MS.ACC_GP = '1'");
		sqlStr.append(" and MS.REP_CAT in ('1','2','3','4')");
		sqlStr.append(" and M.BANK_ID = CG.BGBK_ID");
		sqlStr.append(" and M.ACC_TYPE = MS.ACC_TYPE");
		sqlStr.append(" and M.BANK_ID = B.BGBK_ID");
		// This inner join drops a bank with no RCE_TCH row even when its account type takes TCH_GP
		// from the accounting row.
		sqlStr.append(" and B.TCH_ID = R.TCH_ID");
		sqlStr.append(") as T ");
		// The left join keeps rows whose derived group has no RCE_TCH entry; their TCH_NAME is
		// null.
		sqlStr.append(" left join RCE_TCH as R2 on T.TCH_GP = R2.TCH_ID ");
		// The filter applies to the derived group, not to the raw column, and is skipped when
		// StringTK.isNull treats the value as empty.
		if (!StringTK.isNull(map.get("tchid")))
			sqlStr.append(" where T.TCH_GP = '" + escapeLiteral(map.get("tchid")) + "'");
		return sqlStr.toString();
	}

	/** 將字串值轉為 SQL 字串常值內容 (單引號加倍) */
	private static String escapeLiteral(String value) {
		// Doubling quotes keeps the value inside one SQL string literal, so a'b becomes a''b; a
		// null value becomes the text "null" through String.valueOf.
		return String.valueOf(value).replace("'", "''");
	}

	/** 依清算中心與銀行彙總各類金額 */
	private String getFinalAMT() {
		StringBuilder sqlStr = new StringBuilder();
		sqlStr.append(" select T.TCH_GP, T.TCH_NAME,");
		sqlStr.append(" T.CTBK_ID, T.CTBK_NAME, T.BANK_ID, T.BGBK_NAME,");
		sqlStr.append(" sum(T.REP_CAT_1) as REP_CAT_1,");
		sqlStr.append(" sum(T.REP_CAT_2) as REP_CAT_2,");
		sqlStr.append(" sum(T.REP_CAT_3) as REP_CAT_3,");
		sqlStr.append(" sum(T.REP_CAT_4) as REP_CAT_4,");
		// TOTAL is the net of all four categories, and its sign alone decides whether the bank
		// goes to LeftAMT or RightAMT.
		sqlStr.append(" sum(T.REP_CAT_1 + T.REP_CAT_2");
		sqlStr.append(" + T.REP_CAT_3 + T.REP_CAT_4) as TOTAL");
		sqlStr.append(" from TxList T");
		sqlStr.append(" group by T.TCH_GP, T.TCH_NAME,");
		sqlStr.append(" T.CTBK_ID, T.CTBK_NAME, T.BANK_ID, T.BGBK_NAME");
		return sqlStr.toString();
	}

	/** 實收付金額 -- 銀行每日差額應收金額 */
	private String getLeftAMT() {
		StringBuilder sqlStr = new StringBuilder();
		sqlStr.append(" select F.TCH_GP, F.TCH_NAME,");
		sqlStr.append(" F.CTBK_ID, F.CTBK_NAME, F.BANK_ID, F.BGBK_NAME, F.REP_CAT_1,");
		sqlStr.append(" F.REP_CAT_2, F.REP_CAT_3, F.REP_CAT_4, F.TOTAL");
		sqlStr.append(" from FinalAMT F");
		// Banks whose total is exactly 0 match neither this filter nor the one in getRightAMT, so
		// they do not appear in the report.
		sqlStr.append(" where F.TOTAL > 0");
		return sqlStr.toString();
	}

	/** 實收付金額 -- 銀行每日差額應收金額並編號 */
	private String getLeftAMTBySerNo() {
		StringBuilder sqlStr = new StringBuilder();
		// The correlated count ranks each bank by BANK_ID within its group and centre bank; banks
		// 004, 007 and 012 get 1, 2 and 3.
		sqlStr.append(" select (select count(*) from LeftAMT L1");
		sqlStr.append(" where (L1.BANK_ID <= L2.BANK_ID)");
		sqlStr.append(" and (L1.CTBK_ID = L2.CTBK_ID)");
		sqlStr.append(" and (L1.TCH_GP = L2.TCH_GP)) as SERNO, L2.*");
		sqlStr.append(" from LeftAMT L2");
		return sqlStr.toString();
	}

	/** 實收付金額 -- 銀行每日差額應付金額 */
	private String getRightAMT() {
		StringBuilder sqlStr = new StringBuilder();
		sqlStr.append(" select F.TCH_GP, F.TCH_NAME,");
		sqlStr.append(" F.CTBK_ID, F.CTBK_NAME, F.BANK_ID, F.BGBK_NAME, F.REP_CAT_1,");
		sqlStr.append(" F.REP_CAT_2, F.REP_CAT_3, F.REP_CAT_4, F.TOTAL");
		sqlStr.append(" from FinalAMT F");
		sqlStr.append(" where F.TOTAL < 0");
		return sqlStr.toString();
	}

	/** 實收付金額 -- 銀行每日差額應付金額並編號 */
	private String getRightAMTBySerNo() {
		StringBuilder sqlStr = new StringBuilder();
		sqlStr.append(" select (select count(*) from RightAMT R1");
		sqlStr.append(" where (R1.BANK_ID <= R2.BANK_ID)");
		sqlStr.append(" and (R1.CTBK_ID = R2.CTBK_ID)");
		sqlStr.append(" and (R1.TCH_GP = R2.TCH_GP)) as SERNO, R2.*");
		sqlStr.append(" from RightAMT R2");
		return sqlStr.toString();
	}

	/** 實收付金額 -- 應收付合計 */
	private String getTotalAMT() {
		StringBuilder sqlStr = new StringBuilder();
		sqlStr.append(" select");
		// After the full outer join one side may be all null, so each shared column is taken from
		// whichever side exists.
		sqlStr.append(" case when L.TCH_GP is null then R.TCH_GP else L.TCH_GP end as TCH_GP,");
		sqlStr.append(" case when L.TCH_NAME is null then R.TCH_NAME else L.TCH_NAME end as TCH_NAME,");
		sqlStr.append(" case when L.CTBK_ID is null then R.CTBK_ID else L.CTBK_ID end as CTBK_ID,");
		sqlStr.append(" case when L.CTBK_NAME is null then R.CTBK_NAME else L.CTBK_NAME end as CTBK_NAME,");
		sqlStr.append(" L.BANK_ID as L_BANK_ID, L.BGBK_NAME as L_BGBK_NAME,");
		sqlStr.append(" L.REP_CAT_1 as L_REP_CAT_1, L.REP_CAT_2 as L_REP_CAT_2,");
		sqlStr.append(" L.REP_CAT_3 as L_REP_CAT_3, L.REP_CAT_4 as L_REP_CAT_4, L.TOTAL as L_TOTAL,");
		sqlStr.append(" R.BANK_ID as R_BANK_ID, R.BGBK_NAME as R_BGBK_NAME,");
		sqlStr.append(" R.REP_CAT_1 as R_REP_CAT_1, R.REP_CAT_2 as R_REP_CAT_2,");
		sqlStr.append(" R.REP_CAT_3 as R_REP_CAT_3, R.REP_CAT_4 as R_REP_CAT_4, R.TOTAL as R_TOTAL");
		// Rows are paired by rank within the same group and centre bank; with three receivable and
		// one payable bank, three rows result and rows 2 and 3 have null R_ columns.
		sqlStr.append(" from LeftAMTBySerNo L full outer join RightAMTBySerNo R");
		sqlStr.append(" on (L.TCH_GP = R.TCH_GP) and (L.CTBK_ID = R.CTBK_ID) and (L.SERNO = R.SERNO)");
		return sqlStr.toString();
	}
}
