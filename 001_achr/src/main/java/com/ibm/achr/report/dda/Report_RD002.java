/*
 * Builds one long SQL query out of chained common table expressions and runs it as the RD_002
 * report for the date in the request map. The constructor calls print, which asks each private
 * getter for the text of one block, in the order the blocks depend on each other. The blocks find
 * transactions with no reply, give each transaction date a business-day rank, keep those past the
 * reply limit for their CP_ADMARK, and count them per BGBK_ID against all received transactions.
 * The shared state is the map, which every getter that embeds the date reads through getDate.
 */
package com.ibm.achr.report.dda;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.report.common.ReportUtil;

import java.util.Map;

public class Report_RD002 {

	/**
	 * Configuration key, not a path: print resolves it through ConfigureManager.getString to the
	 * directory that the template name is appended to.
	 */
	private final String filePath = "Jasper.FilePath.DDA";
	private Map<String, String> map = null;
	private StringBuilder sbSQL = null;
	private String jsfile = null;

	/**
	 * Building the object also runs the report, so the map must already hold "date".
	 */
	public Report_RD002(Map<String, String> map) {
		this.map = map;
		this.print();
	}

	private void print() {
		// Each block may only name blocks declared before it, so these appends must stay in this
		// order, and the last block has no trailing comma before the final select.
		sbSQL = new StringBuilder();
		sbSQL.append("with BrBkList as ("
				+ ReportUtil.getBrBkList(map)
				+ "),");
		sbSQL.append(" RankBase as (" + getRankBase() + "),");
		sbSQL.append(" NoReplyTxList as (" + getNoReplyTxList() + "),");
		sbSQL.append(" TxDataDateList as (" + getTxDataDateList() + "),");
		sbSQL.append(" TxDateList as (" + getTxDateList() + "),");
		sbSQL.append(" D1 as (" + getTxDateD1() + "),");
		sbSQL.append(" D2 as (" + getTxDateD2() + "),");
		sbSQL.append(" RankList as (" + getRankList() + "),");
		sbSQL.append(" CalcOverdue as (" + getCalcOverdue() + "),");
		sbSQL.append(" ExpireTxList as (" + getExpireTxList() + "),");
		sbSQL.append(" TxExpireCnt as (" + getTxExpireCnt() + "),");
		sbSQL.append(" TxRcvRCnt as (" + getTxRcvRCnt() + "),");
		sbSQL.append(" Combine as (" + getCombine() + "),");
		sbSQL.append(" SumData as (" + getSumData() + "),");
		sbSQL.append(" CalcRatio as (" + getCalcRatio() + ")");
		sbSQL.append(" select * from CalcRatio");
		jsfile = ConfigureManager.getString(filePath) + 
				"DDA.RD_002.jasper";
		ReportUtil.executeReport("ACHDB", sbSQL.toString(), jsfile, map);
	}

	/**
	 * Report date with single quotes doubled, for use inside SQL string literals.
	 */
	private String getDate() {
		String date = map.get("date");
		// A missing date returns null, and string concatenation then writes the literal text
		// 'null' into the SQL.
		return date == null ? null : date.replace("'", "''");
	}

	/**
	 * Yields one row giving the report date its rank among SUB_AP 'D' dates. The second branch
	 * derives a rank from the latest earlier date, plus one. For example, if that date has rank 41
	 * and the report date is not listed, the result is 42. If the report date is listed, ordering
	 * by RANK ascending keeps the smaller of the two ranks.
	 */
	private String getRankBase() {
		StringBuilder builder = new StringBuilder();
		builder.append("(");
		builder.append(" select TX_DATE, RANK");
		builder.append(" from ACH_TX_DATE");
		builder.append(" where TX_DATE = '" + getDate() + "'");
		builder.append(" and SUB_AP = 'D'");
		builder.append(" union");
		builder.append(" select '").append(getDate()).append("' as TX_DATE, t.RANK+1 as RANK");
		builder.append(" from ACH_TX_DATE as t");
		builder.append(" where TX_DATE in(");
		builder.append(" select max(TX_DATE) from ACH_TX_DATE");
		builder.append(" where TX_DATE < '" + getDate() + "'");
		builder.append(" and SUB_AP = 'D')");
		builder.append(" and SUB_AP = 'D'");
		builder.append(") order by TX_DATE, RANK asc fetch first 1 rows only ");
		return builder.toString();
	}

	/**
	 * Counts, per receiving bank, date and CP_ADMARK, the type 'N' rows in PROC_STATE '2' up to
	 * the report date that still have no R_TX_DATE.
	 */
	private String getNoReplyTxList() {
		StringBuilder builder = new StringBuilder();
		builder.append(" select CP_RBANK, TX_DATE, CP_ADMARK, count(1) as SUM_CNT");
		builder.append(" from DDA_TXDATA_N");
		builder.append(" where TX_DATE <= '" + getDate() + "'");
		builder.append(" and PROC_STATE = '2'");
		builder.append(" and R_TX_DATE is null");
		builder.append(" and CP_TYPE = 'N'");
		builder.append(" group by CP_RBANK, TX_DATE, CP_ADMARK");
		return builder.toString();
	}

	private String getTxDataDateList() {
		return " select distinct TX_DATE from NoReplyTxList";
	}

	private String getTxDateList() {
		StringBuilder builder = new StringBuilder();
		builder.append(" select TX_DATE, RANK");
		builder.append(" from ACH_TX_DATE");
		// Limits the calendar to the span between the earliest and latest unanswered dates.
		builder.append(" where TX_DATE >= (select min(TX_DATE) from TxDataDateList)");
		builder.append(" and TX_DATE <= (select max(TX_DATE) from TxDataDateList)");
		builder.append(" and SUB_AP = 'D'");
		return builder.toString();
	}

	private String getTxDateD1() {
		StringBuilder builder = new StringBuilder();
		builder.append(" select t.TX_DATE, d.RANK");
		builder.append(" from TxDataDateList as t");
		builder.append(" inner join TxDateList as d on t.TX_DATE = d.TX_DATE");
		return builder.toString();
	}

	/**
	 * Unanswered dates that are missing from the calendar, so they have no stored rank.
	 */
	private String getTxDateD2() {
		StringBuilder builder = new StringBuilder();
		builder.append(" select TX_DATE");
		builder.append(" from TxDataDateList as t");
		builder.append(" where TX_DATE not in (select TX_DATE from TxDateList)");
		return builder.toString();
	}

	/**
	 * A date from D2 takes the highest rank on or before it, plus one. If the nearest earlier
	 * calendar date has rank 30, the missing date gets 31.
	 */
	private String getRankList() {
		StringBuilder builder = new StringBuilder();
		builder.append(" select TX_DATE, RANK from D1");
		builder.append(" union");
		builder.append(" select TX_DATE,");
		builder.append(" (select max(RANK)+1 from ACH_TX_DATE as d");
		builder.append(" where d.TX_DATE <= d2.TX_DATE and d.SUB_AP = 'D') as RANK from D2");
		return builder.toString();
	}

	/**
	 * OVERDUE = tRankBase.RANK - tRankN.RANK - REPLY_EXPIRE
	 * 
	 * @return
	 */
	private String getCalcOverdue() {
		StringBuilder builder = new StringBuilder();
		builder.append(" select CP_RBANK, t.TX_DATE, CP_ADMARK, SUM_CNT,");
		// Base rank 50, transaction rank 45 and REPLY_EXPIRE 3 give OVERDUE 2, so those rows count
		// as expired. A mark with no DDA_ADMARK_CODE row leaves REPLY_EXPIRE null, so OVERDUE is
		// null.
		builder.append(" (tRankBase.RANK - tRankN.RANK - REPLY_EXPIRE) as OVERDUE");
		builder.append(" from NoReplyTxList as t");
		builder.append(" left join RankList as tRankN on t.TX_DATE = tRankN.TX_DATE");
		// RankBase holds one row dated on the report date, so this join puts the same base rank on
		// every row.
		builder.append(" left join RankBase as tRankBase on tRankBase.TX_DATE <= '"
				+ getDate() + "'");
		builder.append(" left join DDA_ADMARK_CODE as tAdmark on CP_ADMARK = ADMARK_ID");
		return builder.toString();
	}

	private String getExpireTxList() {
		// A null OVERDUE fails this test, so such rows are dropped.
		return " select * from CalcOverdue where OVERDUE > 0";
	}

	/**
	 * Maps each receiving bank to its BGBK_ID through BrBkList and sums the expired counts per
	 * mark. Marks other than the six listed still add to NO_REPLY_TOTAL.
	 */
	private String getTxExpireCnt() {
		StringBuilder builder = new StringBuilder();
		builder.append(" select tBr.BGBK_ID,");
		builder.append(" sum(case when CP_ADMARK = 'A' then SUM_CNT else 0 end) as EXPIRE_CNT_A,");
		builder.append(" sum(case when CP_ADMARK = 'D' then SUM_CNT else 0 end) as EXPIRE_CNT_D,");
		builder.append(" sum(case when CP_ADMARK = 'O' then SUM_CNT else 0 end) as EXPIRE_CNT_O,");
		builder.append(" sum(case when CP_ADMARK = 'H' then SUM_CNT else 0 end) as EXPIRE_CNT_H,");
		builder.append(" sum(case when CP_ADMARK = 'E' then SUM_CNT else 0 end) as EXPIRE_CNT_E,");
		builder.append(" sum(case when CP_ADMARK = 'M' then SUM_CNT else 0 end) as EXPIRE_CNT_M,");
		builder.append(" sum(SUM_CNT) as NO_REPLY_TOTAL");
		builder.append(" from ExpireTxList, BrBkList as tBr");
		builder.append(" where CP_RBANK = tBr.BRBK_ID");
		builder.append(" group by BGBK_ID");
		return builder.toString();
	}

	/**
	 * Counts every PROC_STATE '2' row up to the date, answered or not, one per row, as the ratio's
	 * denominator.
	 */
	private String getTxRcvRCnt() {
		StringBuilder builder = new StringBuilder();
		builder.append(" select BGBK_ID,");
		builder.append(" sum(case when CP_ADMARK = 'A' then 1 else 0 end) as RCV_CNT_A,");
		builder.append(" sum(case when CP_ADMARK = 'D' then 1 else 0 end) as RCV_CNT_D,");
		builder.append(" sum(case when CP_ADMARK = 'O' then 1 else 0 end) as RCV_CNT_O,");
		builder.append(" sum(case when CP_ADMARK = 'H' then 1 else 0 end) as RCV_CNT_H,");
		builder.append(" sum(case when CP_ADMARK = 'E' then 1 else 0 end) as RCV_CNT_E,");
		builder.append(" sum(case when CP_ADMARK = 'M' then 1 else 0 end) as RCV_CNT_M,");
		builder.append(" count(1) as RCV_TOTAL");
		builder.append(" from DDA_TXDATA_N, BrBkList as tBr");
		builder.append(" where TX_DATE <= '" + getDate() + "'");
		builder.append(" and CP_RBANK = tBr.BRBK_ID");
		builder.append(" and PROC_STATE = '2'");
		builder.append(" group by BGBK_ID");
		return builder.toString();
	}

	/**
	 * Pads each source with zeros in the other's columns so the two can be stacked, and SumData
	 * then merges them into one row per BGBK_ID.
	 */
	private String getCombine() {
		StringBuilder builder = new StringBuilder();
		builder.append(" select BGBK_ID, EXPIRE_CNT_A, EXPIRE_CNT_D, EXPIRE_CNT_O,");
		builder.append(" EXPIRE_CNT_H, EXPIRE_CNT_E, EXPIRE_CNT_M, ");
		builder.append(" NO_REPLY_TOTAL,");
		builder.append(" 0 as RCV_CNT_A, 0 as RCV_CNT_D, 0 as RCV_CNT_O,");
		builder.append(" 0 as RCV_CNT_H, 0 as RCV_CNT_E, 0 as RCV_CNT_M, ");
		builder.append(" 0 as RCV_TOTAL");
		builder.append(" from TxExpireCnt");
		builder.append(" union");
		builder.append(" select BGBK_ID, 0 as EXPIRE_CNT_A, 0 as EXPIRE_CNT_D, 0 as EXPIRE_CNT_O,");
		builder.append(" 0 as EXPIRE_CNT_H, 0 as EXPIRE_CNT_E, 0 as EXPIRE_CNT_M,");
		builder.append(" 0 as NO_REPLY_TOTAL, ");
		builder.append(" RCV_CNT_A,  RCV_CNT_D, RCV_CNT_O, RCV_CNT_H, RCV_CNT_E, RCV_CNT_M, ");
		builder.append(" RCV_TOTAL");
		builder.append(" from TxRcvRCnt");
		return builder.toString();
	}

	private String getSumData() {
		StringBuilder builder = new StringBuilder();
		builder.append(" select BGBK_ID, sum(EXPIRE_CNT_A) as EXPIRE_CNT_A,");
		builder.append(" sum(EXPIRE_CNT_D) as EXPIRE_CNT_D,");
		builder.append(" sum(EXPIRE_CNT_O) as EXPIRE_CNT_O,");
		builder.append(" sum(EXPIRE_CNT_H) as EXPIRE_CNT_H,");
		builder.append(" sum(EXPIRE_CNT_E) as EXPIRE_CNT_E,");
		builder.append(" sum(EXPIRE_CNT_M) as EXPIRE_CNT_M,");
		builder.append(" sum(NO_REPLY_TOTAL) as NO_REPLY_TOTAL,");
		builder.append(" sum(RCV_CNT_A) as RCV_CNT_A,");
		builder.append(" sum(RCV_CNT_D) as RCV_CNT_D,");
		builder.append(" sum(RCV_CNT_O) as RCV_CNT_O,");
		builder.append(" sum(RCV_CNT_H) as RCV_CNT_H,");
		builder.append(" sum(RCV_CNT_E) as RCV_CNT_E,");
		builder.append(" sum(RCV_CNT_M) as RCV_CNT_M,");
		builder.append(" sum(RCV_TOTAL) as RCV_TOTAL");
		builder.append(" from Combine");
		builder.append(" group by BGBK_ID");
		return builder.toString();
	}

	/**
	 * NO_REPLY_TOTAL / RCV_TOTAL
	 * 
	 * @return
	 */
	private String getCalcRatio() {
		StringBuilder builder = new StringBuilder();
		builder.append(" select t.*,");
		// Multiplying by 1.0 stops integer division, which would make 3 / 8 give 0. With it the
		// result is 0.375000, kept to six decimal places.
		builder.append(" cast((NO_REPLY_TOTAL * 1.0 / RCV_TOTAL) as decimal(7,6)) as RATIO");
		builder.append(" from SumData as t");
		return builder.toString();
	}

}
