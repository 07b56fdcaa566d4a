/*
 * Builds one SQL statement as a chain of CTEs and runs it through ReportUtil.executeReport against
 * the ACHDB connection and the FRD_001 Jasper file. The statement counts DDAF_TXDATA_N rows still
 * unanswered as of map's "date" and measures each row's age as the difference between ranks in the
 * ACH_TX_DATE calendar for SUB_AP 'E'. It keeps counts whose age, less the reply allowance of
 * their admark, exceeds 20. The kept counts are then summed per head bank, one column per admark.
 * Each get method only returns a SQL fragment, and each CTE refers to ones declared before it.
 */
package com.ibm.achr.report.ddaf;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.report.common.ReportUtil;

import java.util.Map;

public class Report_FRD001 {
	/**
	 * This value restricts every ACH_TX_DATE lookup to one sub-application calendar.
	 */
	private final String SUB_AP_CODE = "E";
	private final String filePath = "Jasper.FilePath.DDAF";	
	private Map<String,String> map = null;  
	private StringBuilder sbSQL = null; 
	private String jsfile = null;
	
	/**
	 * Constructing the object runs the report immediately; map must carry "date" and is also
	 * handed to getBrBkList and the export.
	 */
	public Report_FRD001(Map<String,String> map) {
		super();
		this.map = map;
		this.print();
	}
	
	private void print() {
		sbSQL = new StringBuilder();
		
		//------------with-------------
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
		sbSQL.append(" CatalogByAdMark as (" + getCatalogByAdMark() + ")");
		//select 
		sbSQL.append(" select * from CatalogByAdMark");
		
		this.jsfile = ConfigureManager.getString(filePath) + "DDAF.FRD_001.jasper";//套Jasper檔案路徑
		
		ReportUtil.executeReport("ACHDB", sbSQL.toString(), jsfile, map);
	}
	
	//取得指定之暫時遞增序號
	private String getRankBase(){
		// This yields the report date's rank. If the date is absent from the calendar, it uses the
		// rank of the latest earlier date plus one. For example, a previous date of rank 40 gives
		// rank 41.
		StringBuilder builder = new StringBuilder();
		builder.append("(");
		builder.append(" select TX_DATE, RANK");
		builder.append(" from ACH_TX_DATE");
		builder.append(" where TX_DATE = '" + escapeSql(map.get("date")) + "'"); 
		builder.append(" and SUB_AP = '" + SUB_AP_CODE + "'");
		builder.append(" union");
		builder.append(" select '").append(escapeSql(map.get("date"))).append("' as TX_DATE, t.RANK+1 as RANK");
		builder.append(" from ACH_TX_DATE as t");                    
		builder.append(" where TX_DATE in(");
		builder.append(" select max(TX_DATE) from ACH_TX_DATE");
		builder.append(" where TX_DATE < '" + escapeSql(map.get("date")) + "'");
		builder.append(" and SUB_AP = '" + SUB_AP_CODE + "')");
		builder.append(" and SUB_AP = '" + SUB_AP_CODE + "'");
		// When both branches return a row, sorting and fetching one row keeps the lower rank.
		builder.append(") order by TX_DATE, RANK asc fetch first 1 rows only ");
		return builder.toString();
	}
	
	//取得超交ZONE日未回覆明細
	private String getNoReplyTxList(){
		StringBuilder builder = new StringBuilder();
		// Unreplied rows are those with PROC_STATE '2', no R_TX_DATE and CP_TYPE 'N', counted per
		// receiving bank, date and admark up to the report date.
		builder.append(" select CP_RBANK, TX_DATE, CP_ADMARK, count(1) as SUM_CNT");
		builder.append(" from DDAF_TXDATA_N");
		builder.append(" where TX_DATE <= '" + escapeSql(map.get("date")) + "'"); 
		builder.append(" and PROC_STATE = '2'");
		builder.append(" and R_TX_DATE is null");
		builder.append(" and CP_TYPE = 'N'");
		builder.append(" group by CP_RBANK, TX_DATE, CP_ADMARK");		
		return builder.toString();
	}
	
	//取得超交ZONE日期清單
	private String getTxDataDateList(){
		return " select distinct TX_DATE from NoReplyTxList";
	}
	
	private String getTxDateList(){
		StringBuilder builder = new StringBuilder();
		builder.append(" select TX_DATE, RANK");
		builder.append(" from ACH_TX_DATE");
		// The calendar is cut to the span between the oldest and newest dates that have unreplied
		// items.
		builder.append(" where TX_DATE >= (select min(TX_DATE) from TxDataDateList)"); 
		builder.append(" and TX_DATE <= (select max(TX_DATE) from TxDataDateList)");
		builder.append(" and SUB_AP = '" + SUB_AP_CODE + "'");
		return builder.toString();
	}
	
	//有遞增序號的日期(Inner Join)
	private String getTxDateD1(){
		StringBuilder builder = new StringBuilder();
		builder.append(" select t.TX_DATE, d.RANK");
		builder.append(" from TxDataDateList as t");                    
		builder.append(" inner join TxDateList as d on t.TX_DATE = d.TX_DATE");  
		return builder.toString();
	}
	
	//不在日期清單中的日期
	private String getTxDateD2(){
		// These are dates with unreplied items that have no calendar entry of their own.
		StringBuilder builder = new StringBuilder();
		builder.append(" select TX_DATE");
		builder.append(" from TxDataDateList as t");                    
		builder.append(" where TX_DATE not in (select TX_DATE from TxDateList)");  
		return builder.toString();
	}
	
	//計算各日的遞增序號
	private String getRankList(){
		StringBuilder builder = new StringBuilder();
		builder.append(" select TX_DATE, RANK from D1");
		builder.append(" union");
		builder.append(" select TX_DATE,");
		// Such a date gets the highest rank on or before it plus one. For example, a date falling
		// after a rank-30 day gets 31.
		builder.append(" (select max(RANK)+1 from ACH_TX_DATE as d");
		builder.append(" where d.TX_DATE <= d2.TX_DATE and d.SUB_AP = '" + SUB_AP_CODE + "') as RANK from D2");
		return builder.toString();
	}
	
	private String getCalcOverdue(){
		StringBuilder builder = new StringBuilder();
		builder.append(" select CP_RBANK, t.TX_DATE, CP_ADMARK, SUM_CNT,");
		// For example, a base rank of 50, an item rank of 25 and REPLY_EXPIRE 3 give an OVERDUE of
		// 22.
		builder.append(" (tRankBase.RANK - tRankN.RANK - REPLY_EXPIRE) as OVERDUE");
		builder.append(" from NoReplyTxList as t");
		builder.append(" left join RankList as tRankN on t.TX_DATE = tRankN.TX_DATE");
		// RankBase holds a single row dated the report date, so this join attaches the base rank
		// to every item.
		builder.append(" left join RankBase as tRankBase on tRankBase.TX_DATE <= '" + escapeSql(map.get("date")) + "'");
		builder.append(" left join DDAF_ADMARK_CODE as tAdmark on CP_ADMARK = ADMARK_ID");
		return builder.toString();
	}
	
	private String getExpireTxList(){
		// A null OVERDUE, from any left join finding no match, fails this comparison, so the item
		// is dropped.
		return " select * from CalcOverdue where OVERDUE > 20";
	}
	
	private String getCatalogByAdMark(){
		StringBuilder builder = new StringBuilder();
		builder.append(" select tBr.BGBK_ID,");
		builder.append(" sum(case when CP_ADMARK = 'A' then SUM_CNT else 0 end) as EXPIRE_CNT_A,");
		builder.append(" sum(case when CP_ADMARK = 'D' then SUM_CNT else 0 end) as EXPIRE_CNT_D,");
		builder.append(" sum(case when CP_ADMARK = 'O' then SUM_CNT else 0 end) as EXPIRE_CNT_O,");
		builder.append(" sum(case when CP_ADMARK = 'H' then SUM_CNT else 0 end) as EXPIRE_CNT_H,");
		builder.append(" sum(case when CP_ADMARK = 'E' then SUM_CNT else 0 end) as EXPIRE_CNT_E,");
		builder.append(" sum(case when CP_ADMARK = 'M' then SUM_CNT else 0 end) as EXPIRE_CNT_M,");
		// The total sums every admark present, so it can exceed the six listed columns when other
		// admark values occur.
		builder.append(" sum(SUM_CNT) as NO_REPLY_TOTAL");
		builder.append(" from ExpireTxList, BrBkList as tBr");
		// Receiving banks missing from BrBkList are dropped, and branches are rolled up to their
		// BGBK_ID.
		builder.append(" where CP_RBANK = tBr.BRBK_ID");
		builder.append(" group by BGBK_ID");		
		return builder.toString();
	}

	//SQL字串常值中的單引號跳脫
	private static String escapeSql(String value) {
		// Quotes are doubled so the date stays one SQL string literal.
		return value == null ? null : value.replace("'", "''");
	}
}
