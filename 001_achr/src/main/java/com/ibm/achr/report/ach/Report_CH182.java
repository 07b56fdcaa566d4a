/*
 * Builds a monthly fee report per bank and per day, with a tiered discount on the clearing fee. It
 * runs as one SQL statement of chained common table expressions through ReportUtil. Each private
 * get method returns the body of one expression, and later expressions refer to earlier ones by
 * name, so print must keep them in this order. They share the map keys schd, date and cid: schd
 * picks the B or 1 tables and the schedule filter, date is matched as a prefix of TDATE, and a
 * non-empty cid narrows the rows to one P_CID. The constructor stores its arguments and runs print
 * at once.
 */
package com.ibm.achr.report.ach;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.report.common.ReportUtil;

import java.util.Map;

public class Report_CH182 {


	private final String filePath = "Jasper.FilePath.ACH"; // Jasper 檔案存放位置

	private Map<String, String> map = null;

	private StringBuilder sbSQL = null;

	private String DBconfig = null;

	private String jsfile = null;

	public Report_CH182(String DBconfig, Map<String, String> map) {
		this.DBconfig = DBconfig;
		this.map = map;

		print();
	}

	private void print() {

		sbSQL = new StringBuilder();

		// BgBkList comes from ReportUtil. It is used only in TxMonthSumList, where its inner join
		// limits rows to the banks it lists and supplies BGBK_NAME.
		sbSQL.append("with BgBkList as (" + ReportUtil.getBgBkList(map) + "),");
		sbSQL.append(" DiscountList as (" + getDiscountList() + "),");
		sbSQL.append(" TxMonthList as (" + getTxMonthList() + "),");
		sbSQL.append(" TxMonthSumList as (" + getTxMonthSumList() + "),");
		sbSQL.append(" TxDayList as (" + getTxDayList() + "),");
		sbSQL.append(" FinalList as (" + getFinalList() + "),");
		sbSQL.append(" TxListNetCnt as (" + getTxListNetCnt() + "),");
		sbSQL.append(" TchFeeList as (" + getTchFeeList() + ")");

		sbSQL.append(" select F.*,");
		// A bank that has no row in the net-count join gets 0 here instead of null.
		sbSQL.append(" case when TNC.NET_CNT is null then 0");
		sbSQL.append(" else TNC.NET_CNT end as PN_CNT,");
		sbSQL.append(" case when TNC.NET_TCH_FEE is null then 0.00");
		sbSQL.append(" else TNC.NET_TCH_FEE end as PN_TCH_FEE,");
		// TCH_FEE_PCT is the net fee times PCT_OFF. It is forced to 0.00 when either value is
		// missing, or when the net count or net fee is negative. For example, NET_CNT 1200,
		// NET_TCH_FEE 500.00 and PCT_OFF 0.2 give 100.00.
		sbSQL.append(" case when (TNC.NET_TCH_FEE * TF.PCT_OFF) is null then 0.00");
		sbSQL.append(" when TNC.NET_CNT < 0 then 0.00");
		sbSQL.append(" when TNC.NET_TCH_FEE < 0.00 then 0.00");
		sbSQL.append(" else (TNC.NET_TCH_FEE * TF.PCT_OFF) end as TCH_FEE_PCT");
	
		// Left joins keep every FinalList row, even when a bank has no net count or no matching
		// tier.
		sbSQL.append(" from FinalList F left join TxListNetCnt TNC");
		sbSQL.append(" on F.BGBK_ID = TNC.BGBK_ID");
		sbSQL.append(" left join TchFeeList TF");
		sbSQL.append(" on F.BGBK_ID = TF.BGBK_ID");
		sbSQL.append(" order by F.BGBK_ID, F.TDATE");

		jsfile = ConfigureManager.getString(filePath) + "ACH.CH_182.jasper";
		ReportUtil.executeReport(DBconfig, sbSQL.toString(), jsfile, map);

	}

	/**
	 * Returns the discount tiers in force at the report date. These are all rows of the chosen
	 * table whose ENABLE_DATE is the latest one not after the date value with "00" appended.
	 * PCT_OFF is 1 minus DISCOUNT, so a DISCOUNT of 0.8 gives 0.2.
	 */
	private String getDiscountList() {
		String table = "ACHB_DISCOUNT";

		if (!"B".equals(map.get("schd"))) {
			table = "ACH1_DISCOUNT";
		}

		StringBuilder query = new StringBuilder();

		query.append(" select ENABLE_DATE, TOTAL_CNT, (1-DISCOUNT) as PCT_OFF");
		query.append(" from ").append(table);
		query.append(" where ENABLE_DATE = ( select max(ENABLE_DATE)");
		query.append(" from ").append(table);
		query.append(" where ENABLE_DATE <= '" + escape(map.get("date")) + "00')");
		// The base row below is produced once per table row, and union (not union all) collapses
		// it to a single row with TOTAL_CNT 0 and PCT_OFF 0.00. That row lets any bank with a
		// non-negative net count match at least one tier. If the table is empty, this branch
		// yields no row.
		query.append(" union");
		query.append(" select '" + escape(map.get("date")) + "00' as ENABLE_DATE,");
		query.append(" 0 as TOTAL_CNT, 0.00 as PCT_OFF");

		query.append(" from ").append(table);
		return query.toString();
	}

	/**
	 * Sums counts and fees per date, bank and TX_TYPE, split by PR_TYPE into payment and return
	 * columns. The N half puts RBK_FEE plus TCH_FEE into P_AMT and only RBK_FEE into R_AMT; the R
	 * half below does the reverse.
	 */
	private String getTxMonthList() {
		StringBuilder query = new StringBuilder();

		// N
		query.append(" select A.TDATE, A.BGBK_ID, A.TX_TYPE,");
		query.append(" sum(case when A.PR_TYPE = 'P' then A.P_CNT else 0 end) as P_CNT,");

		query.append(" sum(case when A.PR_TYPE = 'P' then (A.RBK_FEE + A.TCH_FEE) else 0 end) as P_AMT,");

		query.append(" sum(case when A.PR_TYPE = 'R' then A.P_CNT else 0 end) as R_CNT,");
		query.append(" sum(case when A.PR_TYPE = 'R' then A.RBK_FEE else 0 end) as R_AMT");

		if ("B".equals(map.get("schd"))) {
			query.append(" from ACHB_DAILY_FEE A");
		} else
			query.append(" from ACH1_DAILY_FEE A");
		// A like pattern with a trailing % matches every TDATE that begins with the date value.
		query.append(" where A.TDATE like '" + escape(map.get("date")) + "%'");
		if ("B".equals(map.get("schd"))) {
			query.append(" and A.P_SCHD = '" + escape(map.get("schd")) + "'");
		} else 
			query.append(" and A.P_SCHD between '1' and '9'");
		query.append(" and A.P_TYPE = 'N'");

		if (!StringTK.isEmpty(map.get("cid"))) {
			query.append(" and A.P_CID = '" + escape(map.get("cid")) + "'");
		}
		query.append(" group by A.TDATE, A.BGBK_ID, A.TX_TYPE");

		// R
		query.append(" union all");
		query.append(" select A.TDATE, A.BGBK_ID, A.TX_TYPE,");
		query.append(" sum(case when A.PR_TYPE = 'P' then A.P_CNT else 0 end) as P_CNT,");

		query.append(" sum(case when A.PR_TYPE = 'P' then A.RBK_FEE else 0 end) as P_AMT,");

		query.append(" sum(case when A.PR_TYPE = 'R' then A.P_CNT else 0 end) as R_CNT,");
		query.append(" sum(case when A.PR_TYPE = 'R' then (A.RBK_FEE + A.TCH_FEE) else 0 end) as R_AMT");

		if ("B".equals(map.get("schd"))) {
			query.append(" from ACHB_DAILY_FEE A");
		} else
			query.append(" from ACH1_DAILY_FEE A");
		query.append(" where A.TDATE like '" + escape(map.get("date")) + "%'");
		if ("B".equals(map.get("schd"))) {
			query.append(" and A.P_SCHD = '" + escape(map.get("schd")) + "'");
		} else 
			query.append(" and A.P_SCHD between '1' and '9'");
		query.append(" and A.P_TYPE = 'R'");

		if (!StringTK.isEmpty(map.get("cid"))) {
			query.append(" and A.P_CID = '" + escape(map.get("cid")) + "'");
		}
		query.append(" group by A.TDATE, A.BGBK_ID, A.TX_TYPE");

		return query.toString();
	}

	/**
	 * The inner join with BgBkList drops banks that are not in that list. The grouping merges the
	 * N and R rows into one row per date, bank and TX_TYPE.
	 */
	private String getTxMonthSumList() {
		StringBuilder query = new StringBuilder();

		query.append(" select TM.TDATE, TM.BGBK_ID, BG.BGBK_NAME, TM.TX_TYPE,");
		query.append(" sum(TM.P_CNT) as P_CNT, sum(TM.P_AMT) as P_AMT,");
		query.append(" sum(TM.R_CNT) as R_CNT, sum(TM.R_AMT) as R_AMT");

		query.append(" from TxMonthList TM, BgBkList BG");
		query.append(" where TM.BGBK_ID = BG.BGBK_ID");

		query.append(" group by TM.TDATE, TM.BGBK_ID, BG.BGBK_NAME, TM.TX_TYPE");
		return query.toString();
	}

	/**
	 * Pivots SD and SC rows into separate column groups and fills the other group with zeros, so
	 * FinalList can sum them into one row. Rows with any other TX_TYPE are dropped here.
	 */
	private String getTxDayList() {
		StringBuilder query = new StringBuilder();

		// SD
		query.append(" select TMS.TDATE, TMS.BGBK_ID, TMS.BGBK_NAME,");
		query.append(" TMS.P_CNT as SD_P_CNT, TMS.P_AMT as SD_P_AMT,");
		query.append(" TMS.R_CNT as SD_R_CNT, TMS.R_AMT as SD_R_AMT,");
		query.append(" 0 as SC_P_CNT, 0 as SC_P_AMT,");
		query.append(" 0 as SC_R_CNT, 0 as SC_R_AMT");
		query.append(" from TxMonthSumList TMS");
		query.append(" where TMS.TX_TYPE = 'SD'");

		// SC
		query.append(" union all");
		query.append(" select TMS.TDATE, TMS.BGBK_ID, TMS.BGBK_NAME,");
		query.append(" 0 as SD_P_CNT, 0 as SD_P_AMT,");
		query.append(" 0 as SD_R_CNT, 0 as SD_R_AMT,");
		query.append(" TMS.P_CNT as SC_P_CNT, TMS.P_AMT as SC_P_AMT,");
		query.append(" TMS.R_CNT as SC_R_CNT, TMS.R_AMT as SC_R_AMT");
		query.append(" from TxMonthSumList TMS");
		query.append(" where TMS.TX_TYPE = 'SC'");
		return query.toString();
	}

	private String getFinalList() {
		StringBuilder query = new StringBuilder();

		query.append(" select TD.TDATE, TD.BGBK_ID, TD.BGBK_NAME,");
		query.append(" sum(TD.SD_P_CNT) as SD_P_CNT, sum(TD.SD_P_AMT) as SD_P_AMT,");
		query.append(" sum(TD.SD_R_CNT) as SD_R_CNT, sum(TD.SD_R_AMT) as SD_R_AMT,");
		query.append(" sum(TD.SC_P_CNT) as SC_P_CNT, sum(TD.SC_P_AMT) as SC_P_AMT,");
		query.append(" sum(TD.SC_R_CNT) as SC_R_CNT, sum(TD.SC_R_AMT) as SC_R_AMT,");
		// DC_PR_AMT is the total of all four fee amounts for that bank and date.
		query.append(" sum(TD.SD_P_AMT + TD.SD_R_AMT + TD.SC_P_AMT + TD.SC_R_AMT) as DC_PR_AMT");
		query.append(" from TxDayList TD");

		query.append(" group by TD.TDATE, TD.BGBK_ID, TD.BGBK_NAME");
		return query.toString();
	}

	// 淨筆數
	private String getTxListNetCnt() {
		// Computes the net count per bank over the whole month: N-type payment rows add their
		// P_CNT and R-type return rows subtract it. For example, 1500 payments and 300 returns
		// give 1200. NET_TCH_FEE is the negated sum of TCH_FEE across both sets.
		StringBuilder query = new StringBuilder();

		query.append(" select BGBK_ID,");
		query.append(" sum(P_CNT) as NET_CNT,");
		query.append(" -1.0 * sum(TCH_FEE) as NET_TCH_FEE");
		query.append(" from (");

		query.append(" select A.BGBK_ID, A.P_CNT, A.TCH_FEE ");

		if ("B".equals(map.get("schd"))) {
			query.append(" from ACHB_DAILY_FEE A");
		} else
			query.append(" from ACH1_DAILY_FEE A");
		query.append(" where A.TDATE like '" + escape(map.get("date")) + "%'");
		if ("B".equals(map.get("schd"))) {
			query.append(" and A.P_SCHD = '" + escape(map.get("schd")) + "'");
		} else 
			query.append(" and A.P_SCHD between '1' and '9'");
		query.append(" and A.P_TYPE = 'N'");
		query.append(" and A.PR_TYPE = 'P'");
		if (!StringTK.isEmpty(map.get("cid"))) {
			query.append(" and A.P_CID = '" + escape(map.get("cid")) + "'");
		}
		
		query.append(" union all ");
		
		query.append(" select A.BGBK_ID, (-1 * A.P_CNT) as P_CNT, A.TCH_FEE ");

		if ("B".equals(map.get("schd"))) {
			query.append(" from ACHB_DAILY_FEE A");
		} else
			query.append(" from ACH1_DAILY_FEE A");
		query.append(" where A.TDATE like '" + escape(map.get("date")) + "%'");
		if ("B".equals(map.get("schd"))) {
			query.append(" and A.P_SCHD = '" + escape(map.get("schd")) + "'");
		} else 
			query.append(" and A.P_SCHD between '1' and '9'");
		query.append(" and A.P_TYPE = 'R'");
		query.append(" and A.PR_TYPE = 'R'");
		if (!StringTK.isEmpty(map.get("cid"))) {
			query.append(" and A.P_CID = '" + escape(map.get("cid")) + "'");
		}
		query.append(" ) as t ");

		query.append(" group by BGBK_ID");
		return query.toString();
	}

	// 依淨筆數分層減免
	private String getTchFeeList() {
		// For each bank, picks the largest PCT_OFF among the tiers whose TOTAL_CNT the net count
		// reaches. With tiers (0, 0.00), (1000, 0.2) and (5000, 0.4) and a NET_CNT of 1200, the
		// first two qualify and 0.2 is chosen. A bank with a negative net count matches no tier
		// and gets no row.
		StringBuilder query = new StringBuilder();

		query.append(" select TNC.BGBK_ID, max(D.PCT_OFF) as PCT_OFF");
		query.append(" from TxListNetCnt TNC, DiscountList D");
		query.append(" where TNC.NET_CNT >= D.TOTAL_CNT");

		query.append(" group by TNC.BGBK_ID");
		return query.toString();
	}

	// Doubles single quotes so the value stays inside its SQL literal
	private static String escape(String value) {
		return String.valueOf(value).replace("'", "''");
	}
}
