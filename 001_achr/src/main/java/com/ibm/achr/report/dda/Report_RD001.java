/*
 * Counts unreplied collection transactions per bank group and CP_ADMARK code, keeping those whose
 * overdue value on the report date exceeds 20. print chains eleven CTEs in dependency order and
 * sends the final select to ReportUtil.executeReport. Ranks come from ACH_TX_DATE rows with SUB_AP
 * 'D': RankBase ranks the report date, RankList ranks each unreplied date, and CalcOverdue
 * subtracts both and the code's REPLY_EXPIRE.
 */
package com.ibm.achr.report.dda;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.report.common.ReportUtil;

import java.util.Map;

/**
 *
 * 檔案: Report_RD001.java <br/>
 * 說明: RD_001代收無回應交易明細表
 *
 */
public class Report_RD001 {
	private final String filePath = "Jasper.FilePath.DDA";
	private Map<String, String> map = null;
	private StringBuilder sbSQL = null;
	private String jsfile = null;

	public Report_RD001(Map<String, String> map) {
		this.map = map;
		print();
	}

	private void print() {
		this.sbSQL = new StringBuilder();
		// Each CTE may reference only the CTEs declared before it, so any new piece must go after
		// its sources.
		sbSQL.append("with BrBkList as (" + ReportUtil.getBrBkList(this.map) + "),");
		sbSQL.append(" RankBase as (" + this.getRankBase() + "),");
		sbSQL.append(" NoReplyTxList as (" + this.getNoReplyTxList() + "),");
		sbSQL.append(" TxDataDateList as (" + this.getTxDataDateList() + "),");
		sbSQL.append(" TxDateList as (" + this.getTxDateList() + "),");
		sbSQL.append(" D1 as (" + this.getTxDateD1() + "),");
		sbSQL.append(" D2 as (" + this.getTxDateD2() + "),");
		sbSQL.append(" RankList as (" + this.getRankList() + "),");
		sbSQL.append(" CalcOverdue as (" + this.getCalcOverdue() + "),");
		sbSQL.append(" ExpireTxList as (" + this.getExpireTxList() + "),");
		sbSQL.append(" CatalogByAdMark as (" + this.getCatalogByAdMark() + ")");
		sbSQL.append(" select * from CatalogByAdMark");

		this.jsfile = ConfigureManager.getString(this.filePath) + "DDA.RD_001.jasper";
		ReportUtil.executeReport("ACHDB", sbSQL.toString(), jsfile, map);
	}

	/* ==== 取得以下SQL字串 ==== */
	private String getRankBase() {
		StringBuilder sb = new StringBuilder();
		sb.append("(");

		sb.append(" select TX_DATE, RANK");
		sb.append(" from ACH_TX_DATE");
		sb.append(" where TX_DATE = '" + sqlText(this.map.get("date")) + "'");
		sb.append(" and SUB_AP = 'D'");
		sb.append(" union");
		// When the report date is not a 'D' day, its rank is the rank of the latest earlier 'D'
		// day plus one; for example, 41 if that day is ranked 40.
		sb.append(" select '").append(sqlText(this.map.get("date"))).append("' as TX_DATE, t.RANK+1 as RANK");
		sb.append(" from ACH_TX_DATE as t");
		sb.append(" where TX_DATE in(");
		sb.append(" select max(TX_DATE) from ACH_TX_DATE");
		sb.append(" where TX_DATE < '" + sqlText(this.map.get("date")) + "'");
		sb.append(" and SUB_AP = 'D')");
		sb.append(" and SUB_AP = 'D'");

		// The parentheses make the order and fetch apply to the whole union, which keeps the
		// single row with the lower rank.
		sb.append(") order by TX_DATE, RANK asc fetch first 1 rows only ");
		return sb.toString();
	}

	private String getNoReplyTxList() {
		StringBuilder sb = new StringBuilder();
		sb.append(" select CP_RBANK, TX_DATE, CP_ADMARK, count(1) as SUM_CNT");
		sb.append(" from DDA_TXDATA_N");
		sb.append(" where TX_DATE <= '" + sqlText(this.map.get("date")) + "'");
		sb.append(" and PROC_STATE = '2'");
		// Only rows in processing state 2, of type N and with no reply date are counted, grouped
		// per receiving bank, date and code.
		sb.append(" and R_TX_DATE is null");
		sb.append(" and CP_TYPE = 'N'");
		sb.append(" group by CP_RBANK, TX_DATE, CP_ADMARK");
		return sb.toString();
	}

	private String getTxDataDateList() {
		StringBuilder sb = new StringBuilder();
		sb.append(" select distinct TX_DATE from NoReplyTxList");
		return sb.toString();
	}

	private String getTxDateList() {
		StringBuilder sb = new StringBuilder();
		sb.append(" select TX_DATE, RANK");
		sb.append(" from ACH_TX_DATE");
		// Limits the calendar to the span from the last 'D' day on or before the earliest
		// unreplied date to the latest unreplied date.
		sb.append(" where TX_DATE >= coalesce((select max(TX_DATE) from ACH_TX_DATE");
		// coalesce falls back to the earliest unreplied date when no 'D' day lies on or before it.
		sb.append(" where SUB_AP = 'D' and TX_DATE <= (select min(TX_DATE) from TxDataDateList)),");
		sb.append(" (select min(TX_DATE) from TxDataDateList))");
		sb.append(" and TX_DATE <= (select max(TX_DATE) from TxDataDateList)");
		sb.append(" and SUB_AP = 'D'");
		return sb.toString();
	}

	private String getTxDateD1() {
		StringBuilder sb = new StringBuilder();
		sb.append(" select t.TX_DATE, d.RANK");
		sb.append(" from TxDataDateList as t");
		sb.append(" inner join TxDateList as d on t.TX_DATE = d.TX_DATE");
		return sb.toString();
	}

	private String getTxDateD2() {
		StringBuilder sb = new StringBuilder();
		sb.append(" select TX_DATE");
		sb.append(" from TxDataDateList as t");
		// Unreplied dates that are not 'D' days in TxDateList land here and get a derived rank in
		// RankList.
		sb.append(" where TX_DATE not in (select TX_DATE from TxDateList)");
		return sb.toString();
	}

	private String getRankList() {
		StringBuilder sb = new StringBuilder();
		sb.append(" select TX_DATE, RANK from D1");
		sb.append(" union");
		sb.append(" select TX_DATE,");
		// Such a date gets one more than the highest 'D' rank on or before it, so it gets rank 12
		// after a day ranked 11; with no earlier 'D' day the rank is null.
		sb.append(" (select max(RANK)+1 from TxDateList as d");
		sb.append(" where d.TX_DATE <= d2.TX_DATE) as RANK from D2");
		return sb.toString();
	}

	private String getCalcOverdue() {
		StringBuilder sb = new StringBuilder();
		sb.append(" select CP_RBANK, t.TX_DATE, CP_ADMARK, SUM_CNT,");
		// For example, a report rank of 60, a date rank of 30 and REPLY_EXPIRE 5 give OVERDUE 25.
		// A missing rank or code makes OVERDUE null, and a null fails the > 20 test.
		sb.append(" (tRankBase.RANK - tRankN.RANK - REPLY_EXPIRE) as OVERDUE");
		sb.append(" from NoReplyTxList as t");
		sb.append(" left join RankList as tRankN on t.TX_DATE = tRankN.TX_DATE");
		// RankBase holds one row dated on the report date, so this condition attaches it to every
		// unreplied row.
		sb.append(" left join RankBase as tRankBase on tRankBase.TX_DATE <= '"+ sqlText(this.map.get("date")) + "'");
		sb.append(" left join DDA_ADMARK_CODE as tAdmark on CP_ADMARK = ADMARK_ID");
		return sb.toString();
	}

	private String getExpireTxList() {
		StringBuilder sb = new StringBuilder();
		sb.append(" select * from CalcOverdue where OVERDUE > 20");
		return sb.toString();
	}

	private String getCatalogByAdMark() {
		StringBuilder sb = new StringBuilder();
		sb.append(" select tBr.BGBK_ID,");
		sb.append(" sum(case when CP_ADMARK = 'A' then SUM_CNT else 0 end) as EXPIRE_CNT_A,");
		sb.append(" sum(case when CP_ADMARK = 'D' then SUM_CNT else 0 end) as EXPIRE_CNT_D,");
		sb.append(" sum(case when CP_ADMARK = 'O' then SUM_CNT else 0 end) as EXPIRE_CNT_O,");
		sb.append(" sum(case when CP_ADMARK = 'H' then SUM_CNT else 0 end) as EXPIRE_CNT_H,");
		sb.append(" sum(case when CP_ADMARK = 'E' then SUM_CNT else 0 end) as EXPIRE_CNT_E,");
		sb.append(" sum(case when CP_ADMARK = 'M' then SUM_CNT else 0 end) as EXPIRE_CNT_M,");
		// The total sums every code, including codes outside the six listed; the inner join drops
		// banks that are absent from BrBkList.
		sb.append(" sum(SUM_CNT) as NO_REPLY_TOTAL");
		sb.append(" from ExpireTxList, BrBkList as tBr");
		sb.append(" where CP_RBANK = tBr.BRBK_ID");
		sb.append(" group by BGBK_ID");
		return sb.toString();
	}

	private static String sqlText(String value) {
		return value == null ? null : value.replace("'", "''");
	}

}
