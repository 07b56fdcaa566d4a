/*
 * Lists overdue DDA transactions for a query date by chaining common tables into one SQL statement
 * and passing it to ReportUtil.executeReport. The print method joins the tables in dependency
 * order, because each later table reads earlier ones by name; the helper methods only return SQL
 * text and read the shared map and DBconfig. Overdue is counted in ranks of ACH_TX_DATE rows with
 * SUB_AP 'D': the query date's rank minus the rank of the transaction's date minus REPLY_EXPIRE.
 * Only rows with a positive result are listed, and the constructor runs print, so creating the
 * object runs the report.
 */
package com.ibm.achr.report.dda;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.report.common.ReportUtil;

import java.util.Map;

/**
 * <h1>CH.207 逾期退回代收付交易明細表</h1>
 */
public class Report_CH207 {

	private final String filePath = "Jasper.FilePath.DDA";
	
	private Map<String,String> map = null;
	private StringBuilder  sbSQL   = null;
	private String DBconfig        = null;
	private String jsfile          = null;
	
	public Report_CH207(String DBconfig, Map<String,String> map){		
		this.DBconfig = DBconfig;		
		this.map = map;
		this.print();
	}

	/**
	 * Doubles single quotes so a value can be embedded in a quoted SQL literal; null is returned
	 * as is and is then written as the text null between the quotes.
	 */
	private static String escapeLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}
		
	
	private void print() {
		this.sbSQL = new StringBuilder();
		this.sbSQL.append("with BrBkList as (" + ReportUtil.getBrBkList(this.map) + "),");
		this.sbSQL.append(" RankBase as (" + this.getRankBase() + "),");
		this.sbSQL.append(" TxDataDateList as (" + this.getTxDataDateList() + "),");
		this.sbSQL.append(" TxDateList as (" + this.getTxDateList() + "),");
		this.sbSQL.append(" D1 as (" + this.getTxDateD1() + "),");
		this.sbSQL.append(" D2 as (" + this.getTxDateD2() + "),");
		this.sbSQL.append(" RankList as (" + this.getRankList() + "),");
		this.sbSQL.append(" TxList as (" + this.getTxList() + ")");
		
		this.sbSQL.append("select t.*, ");
		this.sbSQL.append( " t.S_CP_LIMIT_AMT as CP_LIMIT_AMT ");
		this.sbSQL.append( "  from TxList t ");
		// Rows whose OVERDUE is null because a rank was missing also fail this test and are left
		// out.
		this.sbSQL.append( " where t.OVERDUE > 0 ");
		// ADMARK_ORDER holds single digits, so sorting it as text matches numeric order.
		this.sbSQL.append( " order by BGBK_ID, OVERDUE desc, ADMARK_ORDER, CP_CID, CP_SEQ ").append("\r\n");
		
		if (StringTK.isNull(this.map.get("combine"))) {
			// 分行
			this.jsfile = ConfigureManager.getString(this.filePath) + "DDA.CH_207.jasper";
		} else {
			// 合併
			this.jsfile = ConfigureManager.getString(this.filePath) + "DDA.CH_207_Combine.jasper";
		}
		ReportUtil.executeReport(this.DBconfig, this.sbSQL.toString(), this.jsfile, map);
	}
	
	/**
	 * Yields one row carrying the query date and its rank: the date's own rank if it is a D day,
	 * otherwise one more than the rank of the latest earlier D day. E.g. if the query date is not
	 * a D day and the previous D day has rank 19, the second branch gives 20. When both branches
	 * return a row, the order by and fetch first keep the lower rank, and with no D day on or
	 * before the date the table is empty.
	 */
	private String getRankBase() {
		StringBuilder builder = new StringBuilder();
		builder.append("(");
		
		builder.append( " select TX_DATE, RANK");
		builder.append( " from ACH_TX_DATE");
		builder.append( " where TX_DATE = '" + escapeLiteral(this.map.get("date")) + "'"); // 查詢日期
		builder.append( " and SUB_AP = 'D'");
		builder.append( " union");
		builder.append( " select '").append( escapeLiteral(this.map.get("date")) ).append( "' as TX_DATE, t.RANK+1 as RANK"); // 查詢日期
		builder.append( " from ACH_TX_DATE as t");
		builder.append( " where TX_DATE in(");
		builder.append( " select max(TX_DATE) from ACH_TX_DATE");
		builder.append( " where TX_DATE < '" + escapeLiteral(this.map.get("date")) + "'");// 查詢日期
		builder.append( " and SUB_AP = 'D')");
		builder.append( " and SUB_AP = 'D'");
		
		builder.append( ") order by TX_DATE, RANK asc fetch first 1 rows only ");
		
		return builder.toString();
	}
	
	private String getTxDataDateList() {
		StringBuilder builder = new StringBuilder();
		builder.append(" select distinct TX_DATE");
		builder.append( " from DDA_TXDATA_N");
		builder.append( " where TX_DATE <= '" + escapeLiteral(this.map.get("date")) + "'");// 查詢日期
		
		// The same BANKDB filter appears in getTxList, so the dates ranked here match the rows
		// reported.
		if (this.DBconfig.equals("BANKDB")) {
			builder.append( " and PR_TYPE = 'P' ");
		}
		
		builder.append( " and PROC_STATE = '2'");
		builder.append( " and R_TX_DATE is null");
		builder.append( " and CP_TYPE = 'N'");
		return builder.toString();
	}
	
	private String getTxDateList() {
		StringBuilder builder = new StringBuilder();
		builder.append(" select TX_DATE, RANK");
		builder.append( " from ACH_TX_DATE");
		// The range includes the latest date, so a single distinct date that is a D day is ranked
		// through D1.
		builder.append( " where TX_DATE >= (select min(TX_DATE) from TxDataDateList)");
		builder.append( " and TX_DATE <= (select max(TX_DATE) from TxDataDateList)");
		builder.append( " and SUB_AP = 'D'");
		return builder.toString();
	}
	
	private String getTxDateD1() {
		StringBuilder builder = new StringBuilder();
		builder.append( " select t.TX_DATE, d.RANK");
		builder.append( " from TxDataDateList as t");
		builder.append( " inner join TxDateList as d on t.TX_DATE = d.TX_DATE");
		return builder.toString();
	}
	
	private String getTxDateD2() {
		StringBuilder builder = new StringBuilder();
		builder.append(" select TX_DATE");
		builder.append( " from TxDataDateList as t");
		// Dates that are not D days land here and receive a rank in getRankList.
		builder.append( " where TX_DATE not in (select TX_DATE from TxDateList)");
		return builder.toString();
	}
	
	private String getRankList() {
		StringBuilder builder = new StringBuilder();
		builder.append(" select TX_DATE, RANK from D1");
		builder.append( " union");
		builder.append( " select TX_DATE,");
		// A date missing from TxDateList takes the rank after the last D day on or before it, e.g.
		// 12 gives 13, also when that D day is before the earliest data date.
		builder.append( " (select max(RANK)+1 from ACH_TX_DATE as d");
		builder.append( " where d.TX_DATE <= d2.TX_DATE and d.SUB_AP = 'D') as RANK from D2");
		return builder.toString();
	}
	
	private String getTxList() {
		StringBuilder builder = new StringBuilder();
		builder.append(" select tBr.BGBK_ID, tBr.BGBK_NAME,");
		builder.append( "  (case when CP_ADMARK = 'D' then '1' ");
		builder.append( "   when CP_ADMARK = 'O' then '2' ");
		builder.append( "   when CP_ADMARK = 'A' then '3' ");
		builder.append( "   when CP_ADMARK = 'M' then '3' ");
		builder.append( "   when CP_ADMARK = 'E' then '4' ");
		builder.append( "   when CP_ADMARK = 'H' then '5' ");
		builder.append( "   else '6' end) as ADMARK_ORDER, ");
		builder.append( " CP_DATE, CP_SEQ, CP_PBANK, CP_CID, CP_TIX, CP_ADMARK,");
		builder.append( " CP_RBANK, CP_RCLNO, CP_RID, CP_USERNO, t.TX_DATE,");
		builder.append( " substr(CP_FILLER, 1, 8) as S_CP_LIMIT_AMT, ");
		// E.g. a query-date rank of 20, a transaction-date rank of 15 and REPLY_EXPIRE 3 give 2,
		// which is kept; with REPLY_EXPIRE 5 the result is 0 and the row is dropped.
		builder.append( " (tRankBase.RANK - tRankN.RANK - REPLY_EXPIRE) as OVERDUE");
		builder.append( " from DDA_TXDATA_N as t");
		builder.append( " left join RankList as tRankN on t.TX_DATE = tRankN.TX_DATE");
		// RankBase's only row always carries the query date, so this condition attaches that rank
		// to every transaction; if RankBase is empty, the rank is null.
		builder.append( " left join RankBase as tRankBase on tRankBase.TX_DATE <= '" + escapeLiteral(this.map.get("date")) + "'");// 查詢日期
		builder.append( " left join DDA_ADMARK_CODE as tAdmark on CP_ADMARK = ADMARK_ID,");
		builder.append( " BrBkList as tBr");
		
		builder.append( " where t.TX_DATE <= '" + escapeLiteral(this.map.get("date")) + "'");// 查詢日期
		builder.append( " and CP_PBANK = tBr.BRBK_ID");
		
		if (this.DBconfig.equals("BANKDB")) {
			builder.append( " and PR_TYPE = 'P' ");
		}
		
		builder.append( " and PROC_STATE = '2'");
		builder.append( " and R_TX_DATE is null");
		builder.append( " and CP_TYPE = 'N'");
		
		// The cid filter narrows only the reported rows; TxDataDateList still ranks dates across
		// all customers.
		if (!StringTK.isEmpty(this.map.get("cid"))) {
			builder.append( " and CP_CID = '" + escapeLiteral(this.map.get("cid")) + "'");
		}
		return builder.toString();
	}

}
