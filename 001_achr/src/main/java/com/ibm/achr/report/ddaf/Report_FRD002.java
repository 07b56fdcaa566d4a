/*
 * Builds one SQL statement out of a chain of named subqueries and runs it against ACHDB to fill
 * the DDAF FRD_002 Jasper report. The query starts with the report date's business-day rank. It
 * then collects unanswered transactions up to that date and works out how many business days each
 * is past its ad-mark's reply limit. Per bank group, it counts these overdue items and all
 * processed items, and returns their ratio. The SQL pieces share only the request map and the
 * SUB_AP filter.
 */
package com.ibm.achr.report.ddaf;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.report.common.ReportUtil;

import java.util.Map;

public class Report_FRD002 {
	/**
	 * Restricts every ACH_TX_DATE lookup in the query to rows with this SUB_AP value, so all ranks
	 * come from one business-day calendar.
	 */
	private final String SUB_AP_CODE = "E";
	/**
	 * Configuration key whose value is put directly in front of the Jasper file name, with no
	 * separator added between them.
	 */
	private final String filePath = "Jasper.FilePath.DDAF";

	private Map<String, String> map = null;
	
	private StringBuilder sbSQL = null;
	private String jsfile = null;
	
	/**
	 * Building and running the report happens inside the constructor, so creating an instance is
	 * the whole call; the map must already hold "date".
	 */
	public Report_FRD002(Map<String, String> map) {
		this.map = map;
		print();
	}
	
	private void print() {
		sbSQL = new StringBuilder();
		
		// Each named subquery reads only names defined before it, so these appends must keep this
		// order when a step is added or moved.
		sbSQL.append("with BrBkList as (" + ReportUtil.getBrBkList(map) + "),");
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
		sbSQL.append(" SumData as (" +getSumData()+ "),");
		sbSQL.append(" CalcRatio as (" +getCalcRatio()+")");
		sbSQL.append(" select * from CalcRatio");
		
		jsfile = ConfigureManager.getString(filePath) + "DDAF.FRD_002.jasper";
		ReportUtil.executeReport("ACHDB", sbSQL.toString(), jsfile, map);
	}
	
	// 跳脫單引號，避免日期字串破壞SQL
	private String getDate() {
		String date = map.get("date");
		return date == null ? null : date.replace("'", "''");
	}
	
	//有些交易可能還沒輪到今天，所以查ACH_TX_DATE抓最新的營業日
	private String getRankBase() {
		StringBuilder sbSQL = new StringBuilder();
		sbSQL.append("(");
		sbSQL.append(" select TX_DATE, RANK");
		sbSQL.append(" from ACH_TX_DATE");
		sbSQL.append(" where TX_DATE = '" + getDate() + "'");
		sbSQL.append(" and SUB_AP = '" + SUB_AP_CODE + "'");
		sbSQL.append(" union");
		sbSQL.append(" select '" + getDate() + "' as TX_DATE, t.RANK+1 as RANK");
		sbSQL.append(" from ACH_TX_DATE as t");
		sbSQL.append(" where TX_DATE in(");
		sbSQL.append(" select max(TX_DATE) from ACH_TX_DATE");
		sbSQL.append(" where TX_DATE < '" + getDate() + "'");
		sbSQL.append(" and SUB_AP = '" + SUB_AP_CODE + "')");
		sbSQL.append(" and SUB_AP = '" + SUB_AP_CODE + "'");
		sbSQL.append(") order by TX_DATE, RANK asc fetch first 1 rows only ");
		return sbSQL.toString();
	}
	
	/**
	 * Counts, per receiving bank, date and ad-mark, the rows up to the report date with PROC_STATE
	 * '2', CP_TYPE 'N' and no R_TX_DATE; SUM_CNT carries these counts into the overdue steps.
	 */
	private String getNoReplyTxList() {
		StringBuilder sbSQL = new StringBuilder();
		sbSQL.append(" select CP_RBANK, TX_DATE, CP_ADMARK, count(1) as SUM_CNT");
		sbSQL.append(" from DDAF_TXDATA_N");
		sbSQL.append(" where TX_DATE <= '" + getDate() + "'");
		sbSQL.append(" and PROC_STATE = '2'");
		sbSQL.append(" and R_TX_DATE is null");
		sbSQL.append(" and CP_TYPE = 'N'");
		sbSQL.append(" group by CP_RBANK, TX_DATE, CP_ADMARK");
		return sbSQL.toString();
	}
	
	private String getTxDataDateList() {
		return 	" select distinct TX_DATE from NoReplyTxList";
	}
	
	/**
	 * Limits calendar rows to the span between the earliest and latest outstanding dates, so D1
	 * and D2 only compare against that range.
	 */
	private String getTxDateList() {
		StringBuilder sbSQL = new StringBuilder();
		sbSQL.append(" select TX_DATE, RANK");
		sbSQL.append(" from ACH_TX_DATE");
		sbSQL.append(" where TX_DATE >= (select min(TX_DATE) from TxDataDateList)");
		sbSQL.append(" and TX_DATE <= (select max(TX_DATE) from TxDataDateList)");
		sbSQL.append(" and SUB_AP = '" + SUB_AP_CODE + "'");
		return sbSQL.toString();
	}
	
	private String getTxDateD1() {		
		StringBuilder sbSQL = new StringBuilder();
		sbSQL.append(" select t.TX_DATE, d.RANK");
		sbSQL.append(" from TxDataDateList as t");
		sbSQL.append(" inner join TxDateList as d on t.TX_DATE = d.TX_DATE");
		return sbSQL.toString();	
	}
	
	/**
	 * Keeps outstanding dates that have no calendar row in that range; RankList derives their
	 * ranks.
	 */
	private String getTxDateD2() {
		StringBuilder sbSQL = new StringBuilder();
		sbSQL.append(" select TX_DATE");
		sbSQL.append(" from TxDataDateList as t");
		sbSQL.append(" where TX_DATE not in (select TX_DATE from TxDateList)");
		return sbSQL.toString();
	}
	//TxDateList抓ach_tx_date,只會抓當前日期以前的營業日，有些交易是未來的，所以有些TX_DATE的RANK需要重新取得(依照D2算出來)
	private String getRankList() {
		StringBuilder sbSQL = new StringBuilder();
		sbSQL.append(" select TX_DATE, RANK from D1");
		sbSQL.append(" union");
		sbSQL.append(" select TX_DATE,");
		sbSQL.append(" (select max(RANK)+1 from ACH_TX_DATE as d");
		sbSQL.append(" where d.TX_DATE <= d2.TX_DATE and d.SUB_AP = '" + SUB_AP_CODE + "') as RANK from D2");
		return sbSQL.toString();
	}
	
	/**
	 * OVERDUE is the base rank minus the transaction's rank minus the ad-mark's REPLY_EXPIRE. With
	 * base 60, transaction 52 and limit 5 it is 3, so the rows count as expired; with limit 8 it
	 * is 0 and they do not. A missing ad-mark or rank gives null, which the later "> 0" test
	 * drops. RankBase's single row always carries the report date, so its join condition matches
	 * it.
	 */
	private String getCalcOverdue() {
		StringBuilder sbSQL = new StringBuilder();
		sbSQL.append(" select CP_RBANK, t.TX_DATE, CP_ADMARK, SUM_CNT,");
		sbSQL.append(" (tRankBase.RANK - tRankN.RANK - REPLY_EXPIRE) as OVERDUE");
		sbSQL.append(" from NoReplyTxList as t");
		sbSQL.append(" left join RankList as tRankN on t.TX_DATE = tRankN.TX_DATE");
		sbSQL.append(" left join RankBase as tRankBase on tRankBase.TX_DATE <= '" + getDate() + "'");
		sbSQL.append(" left join DDAF_ADMARK_CODE as tAdmark on CP_ADMARK = ADMARK_ID");
		return sbSQL.toString();
	}
	
	private String getExpireTxList() {
		return 	" select * from CalcOverdue where OVERDUE > 0";
	}
	
	/**
	 * Rolls expired rows up to BGBK_ID through BrBkList; rows whose CP_RBANK has no BrBkList entry
	 * drop out. NO_REPLY_TOTAL sums every ad-mark, including any outside the six named columns.
	 */
	private String getTxExpireCnt() {
		StringBuilder sbSQL = new StringBuilder();
		sbSQL.append(" select tBr.BGBK_ID,");
		sbSQL.append(" sum(case when CP_ADMARK = 'A' then SUM_CNT else 0 end) as EXPIRE_CNT_A,");
		sbSQL.append(" sum(case when CP_ADMARK = 'D' then SUM_CNT else 0 end) as EXPIRE_CNT_D,");		
		sbSQL.append(" sum(case when CP_ADMARK = 'O' then SUM_CNT else 0 end) as EXPIRE_CNT_O,");		
		sbSQL.append(" sum(case when CP_ADMARK = 'H' then SUM_CNT else 0 end) as EXPIRE_CNT_H,");	
		sbSQL.append(" sum(case when CP_ADMARK = 'E' then SUM_CNT else 0 end) as EXPIRE_CNT_E,");
		sbSQL.append(" sum(case when CP_ADMARK = 'M' then SUM_CNT else 0 end) as EXPIRE_CNT_M,");		
		sbSQL.append(" sum(SUM_CNT) as NO_REPLY_TOTAL");
		sbSQL.append(" from ExpireTxList, BrBkList as tBr");
		sbSQL.append(" where CP_RBANK = tBr.BRBK_ID");
		sbSQL.append(" group by BGBK_ID");
		return sbSQL.toString();
	}
	
	/**
	 * The denominator counts every processed (PROC_STATE '2') row up to the date, answered or not
	 * and without the CP_TYPE filter, mapped to BGBK_ID the same way.
	 */
	private String getTxRcvRCnt() {
		StringBuilder sbSQL = new StringBuilder();
		sbSQL.append(" select BGBK_ID,");
		sbSQL.append(" sum(case when CP_ADMARK = 'A' then 1 else 0 end) as RCV_CNT_A,");
		sbSQL.append(" sum(case when CP_ADMARK = 'D' then 1 else 0 end) as RCV_CNT_D,");		
		sbSQL.append(" sum(case when CP_ADMARK = 'O' then 1 else 0 end) as RCV_CNT_O,");		
		sbSQL.append(" sum(case when CP_ADMARK = 'H' then 1 else 0 end) as RCV_CNT_H,");
		sbSQL.append(" sum(case when CP_ADMARK = 'E' then 1 else 0 end) as RCV_CNT_E,");		
		sbSQL.append(" sum(case when CP_ADMARK = 'M' then 1 else 0 end) as RCV_CNT_M,");		
		sbSQL.append(" count(1) as RCV_TOTAL");
		sbSQL.append(" from DDAF_TXDATA_N, BrBkList as tBr");
		sbSQL.append(" where TX_DATE <= '" + getDate() + "'");
		sbSQL.append(" and CP_RBANK = tBr.BRBK_ID");
		sbSQL.append(" and PROC_STATE = '2'");
		sbSQL.append(" group by BGBK_ID");
		return sbSQL.toString();
	}
	
	/**
	 * Pads each source with zeros in the other source's columns so SumData can add a bank's two
	 * rows into one.
	 */
	private String getCombine() {
		StringBuilder sbSQL = new StringBuilder();
		sbSQL.append(" select BGBK_ID, EXPIRE_CNT_A, EXPIRE_CNT_D, EXPIRE_CNT_O,");
		sbSQL.append(" EXPIRE_CNT_H, EXPIRE_CNT_E, EXPIRE_CNT_M, "); 
		sbSQL.append(" NO_REPLY_TOTAL,");
		sbSQL.append(" 0 as RCV_CNT_A, 0 as RCV_CNT_D, 0 as RCV_CNT_O,");
		sbSQL.append(" 0 as RCV_CNT_H, 0 as RCV_CNT_E, 0 as RCV_CNT_M, ");
		sbSQL.append(" 0 as RCV_TOTAL");
		sbSQL.append(" from TxExpireCnt");
		sbSQL.append(" union");
		sbSQL.append(" select BGBK_ID, 0 as EXPIRE_CNT_A, 0 as EXPIRE_CNT_D, 0 as EXPIRE_CNT_O,");
		sbSQL.append(" 0 as EXPIRE_CNT_H, 0 as EXPIRE_CNT_E, 0 as EXPIRE_CNT_M,");
		sbSQL.append(" 0 as NO_REPLY_TOTAL, ");
		sbSQL.append(" RCV_CNT_A,  RCV_CNT_D, RCV_CNT_O, RCV_CNT_H, RCV_CNT_E, RCV_CNT_M, ");
		sbSQL.append(" RCV_TOTAL");
		sbSQL.append(" from TxRcvRCnt");
		return sbSQL.toString();
	}
	
	private String getSumData() {
        StringBuilder sbSQL = new StringBuilder();
        sbSQL.append(" select BGBK_ID, sum(EXPIRE_CNT_A) as EXPIRE_CNT_A,");
        sbSQL.append(" sum(EXPIRE_CNT_D) as EXPIRE_CNT_D,");
        sbSQL.append(" sum(EXPIRE_CNT_O) as EXPIRE_CNT_O,");
        sbSQL.append(" sum(EXPIRE_CNT_H) as EXPIRE_CNT_H,");
        sbSQL.append(" sum(EXPIRE_CNT_E) as EXPIRE_CNT_E,");
        sbSQL.append(" sum(EXPIRE_CNT_M) as EXPIRE_CNT_M,");
        sbSQL.append(" sum(NO_REPLY_TOTAL) as NO_REPLY_TOTAL,");
        sbSQL.append(" sum(RCV_CNT_A) as RCV_CNT_A,");
        sbSQL.append(" sum(RCV_CNT_D) as RCV_CNT_D,");
        sbSQL.append(" sum(RCV_CNT_O) as RCV_CNT_O,");
        sbSQL.append(" sum(RCV_CNT_H) as RCV_CNT_H,");
        sbSQL.append(" sum(RCV_CNT_E) as RCV_CNT_E,");
        sbSQL.append(" sum(RCV_CNT_M) as RCV_CNT_M,");
        sbSQL.append(" sum(RCV_TOTAL) as RCV_TOTAL");
        sbSQL.append(" from Combine");
        sbSQL.append(" group by BGBK_ID");
        return sbSQL.toString();
    	}
    	
    	/**
    	 * Every expired row also passes TxRcvRCnt's filters, so each bank's RCV_TOTAL is at least
    	 * its NO_REPLY_TOTAL and at least 1; for example, 3 of 200 gives 0.015000. Multiplying by
    	 * 1.0 keeps the division from being integer division.
    	 */
    	private String getCalcRatio() {
        StringBuilder sbSQL = new StringBuilder();
        sbSQL.append(" select t.*,");
        sbSQL.append(" cast((NO_REPLY_TOTAL * 1.0 / RCV_TOTAL) as decimal(7,6)) as RATIO");
        sbSQL.append(" from SumData as t");
        return sbSQL.toString();
    }
}
