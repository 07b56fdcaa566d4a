/*
 * Builds a chain of CTEs that works out, for each pending N-type row in DDAF_TXDATA_N dated on or
 * before the report date, how many business-day ranks past its REPLY_EXPIRE it is, and keeps only
 * the rows with a positive result. RankBase gives the rank of the report date. TxDataDateList,
 * TxDateList, D1 and D2 give a rank to every data date, whether or not it is in the calendar, and
 * RankList merges them. TxList joins those ranks onto each row. The constructor runs print at
 * once, and print builds the SQL and executes the report.
 */
package com.ibm.achr.report.ddaf;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.report.common.ReportUtil;

import java.util.Map;

public class Report_FCH207 {

	/**
	 * Every calendar rank lookup filters on this SUB_AP code, so the report date and the data
	 * dates are ranked on the same calendar.
	 */
	private final String SUB_AP_CODE = "E";
	private final String filePath = "Jasper.FilePath.DDAF";
	private Map<String, String> map = null;
	private StringBuilder sbSQL = null;
	private String DBconfig = null;
	private String jsfile = null;
	
	public Report_FCH207(String DBconfig, Map<String, String> map){
		this.DBconfig = DBconfig;
		this.map = map;
		print();	
	}
	private void print(){
		
		sbSQL =new StringBuilder(); 
		// The CTEs must stay in this order because each one reads names defined before it, ending
		// with TxList reading RankList, RankBase and BrBkList.
		sbSQL.append("with BrBkList as (" + ReportUtil.getBrBkList(map) + "),");
		sbSQL.append(" RankBase as (" + getRankBase() + "),");
		sbSQL.append(" TxDataDateList as (" + getTxDataDateList() + "),");
		sbSQL.append(" TxDateList as (" + getTxDateList() + "),");
		sbSQL.append(" D1 as (" + getTxDateD1() + "),");
		sbSQL.append(" D2 as (" + getTxDateD2() + "),");
		sbSQL.append(" RankList as (" + getRankList() + "),");
		sbSQL.append(" TxList as (" + getTxList() + ")");
		
		sbSQL.append("select t.* ");
		sbSQL.append("  from TxList t ");
		// OVERDUE is null when either rank is missing, and null > 0 is not true, so such rows are
		// dropped here.
		sbSQL.append(" where t.OVERDUE > 0 ");
		
		sbSQL.append(" order by BGBK_ID, OVERDUE desc, ADMARK_ORDER, CP_CID, CP_SEQ ").append("\r\n");

		
		if(StringTK.isNull(map.get("combine"))){
			jsfile = ConfigureManager.getString(filePath) + "DDAF.FCH_207.jasper";
		}else{
			jsfile = ConfigureManager.getString(filePath) + "DDAF.FCH_207_Combine.jasper";
		}
		ReportUtil.executeReport(DBconfig, sbSQL.toString(), jsfile, map);
	}
	
	/**
	 * If the report date is in the calendar, the first branch gives its rank. If not, the second
	 * branch takes the latest earlier calendar date's rank plus one. Example: the previous
	 * calendar date has rank 19 and the report date is absent, which gives 20.
	 */
	private String getRankBase(){
		StringBuilder sb = new StringBuilder();
		sb.append("(");
		sb.append(" select TX_DATE, RANK");
		sb.append(" from ACH_TX_DATE");
		sb.append(" where TX_DATE = '" + escapeSql(map.get("date")) + "'");
		sb.append(" and SUB_AP = '"+ SUB_AP_CODE +"'");
		sb.append(" union");
		sb.append(" select '").append(escapeSql(map.get("date"))).append("' as TX_DATE, t.RANK+1 as RANK");
		sb.append(" from ACH_TX_DATE as t");
		sb.append(" where TX_DATE in (");
		sb.append(" select max(TX_DATE) from ACH_TX_DATE");
		sb.append(" where TX_DATE < '" + escapeSql(map.get("date")) + "'");
		sb.append(" and SUB_AP = '"+ SUB_AP_CODE +"')");
		sb.append(" and SUB_AP = '"+ SUB_AP_CODE +"'");
		// Both branches carry the report date as TX_DATE, so the ordering keeps the lower rank.
		// Fetching one row makes the later RankBase join add at most one row to each data row.
		sb.append(") order by TX_DATE, RANK asc fetch first 1 rows only ");
		return sb.toString();
	}
	
	/**
	 * These filters match those in getTxList, so every data date that TxList can return is found
	 * here and can be ranked.
	 */
	private String getTxDataDateList(){
		StringBuilder sb = new StringBuilder();
		sb.append(" select distinct TX_DATE");
		sb.append(" from DDAF_TXDATA_N");
		sb.append(" where TX_DATE <= '" + escapeSql(map.get("date")) + "'");
		// DBconfig must be non-null here, or equals throws.
		if (DBconfig.equals("BANKDB")) {
			sb.append(" and PR_TYPE = 'P' ");
		}
		sb.append(" and PROC_STATE = '2'");
		sb.append(" and R_TX_DATE is null");
		sb.append(" and CP_TYPE = 'N'");
		return sb.toString();
	}
	
	private String getTxDateList(){
		StringBuilder sb = new StringBuilder();
		sb.append(" select TX_DATE, RANK");
		sb.append(" from ACH_TX_DATE");
		// With no pending data dates, min and max are null and this list is empty, so every data
		// date falls into D2.
		sb.append(" where TX_DATE >= (select min(TX_DATE) from TxDataDateList)");
		// The <= keeps the latest data date, so only data dates missing here are ranked through D2.
		sb.append(" and TX_DATE <= (select max(TX_DATE) from TxDataDateList)");
		sb.append(" and SUB_AP = '"+ SUB_AP_CODE +"'");
		return sb.toString();
	}
	
	private String getTxDateD1(){
		StringBuilder sb = new StringBuilder();
		// D1 holds the data dates that appear in the calendar, with their calendar rank.
		sb.append(" select t.TX_DATE, d.RANK");
		sb.append(" from TxDataDateList as t");
		sb.append(" inner join TxDateList as d on t.TX_DATE = d.TX_DATE");
		return sb.toString();
	}
	
	private String getTxDateD2(){
		StringBuilder sb = new StringBuilder();
		// D2 holds the data dates that have no calendar row.
		sb.append(" select TX_DATE");
		sb.append(" from TxDataDateList as t");
		sb.append(" where TX_DATE not in (select TX_DATE from TxDateList)");
		return sb.toString();
	}
	
	private String getRankList(){
		StringBuilder sb = new StringBuilder();
		sb.append(" select TX_DATE, RANK from D1");
		sb.append(" union");
		sb.append(" select TX_DATE,");
		// A D2 date gets the highest calendar rank on or before it, plus one. Ranks 10 to 12
		// before it give 13. With no earlier calendar date the max is null, and so is the rank.
		sb.append(" (select max(RANK)+1 from ACH_TX_DATE as d");
		// The correlated name d2 resolves to the D2 row being ranked.
		sb.append(" where d.TX_DATE <= d2.TX_DATE and d.SUB_AP = '"+ SUB_AP_CODE +"') as RANK from D2");
		return sb.toString();
	}
	
	private String getTxList(){
		StringBuilder sb = new StringBuilder();
		sb.append(" select tBr.BGBK_ID, tBr.BGBK_NAME,");
		// ADMARK_ORDER sets the sort order: A and M share 3, and any other code, null included,
		// sorts last as 6.
		sb.append("  (case when CP_ADMARK = 'D' then '1' ");
		sb.append("   when CP_ADMARK = 'O' then '2' ");
		sb.append("   when CP_ADMARK = 'A' then '3' ");
		sb.append("   when CP_ADMARK = 'M' then '3' ");
		sb.append("   when CP_ADMARK = 'E' then '4' ");
		sb.append("   when CP_ADMARK = 'H' then '5' ");
		sb.append("   else '6' end) as ADMARK_ORDER, ");
		sb.append(" CP_DATE, CP_SEQ, CP_PBANK, CP_CID, CP_TIX, CP_CURTYPE, CP_ADMARK,");
		sb.append(" CP_RBANK, CP_RCLNO, CP_RID, CP_USERNO, t.TX_DATE,");
		// Example: report rank 25, data date rank 20 and REPLY_EXPIRE 3 give 2, which is kept.
		// With REPLY_EXPIRE 5 the result is 0 and the row is dropped.
		sb.append(" (tRankBase.RANK - tRankN.RANK - REPLY_EXPIRE) as OVERDUE");
		sb.append(" from DDAF_TXDATA_N as t");
		sb.append(" left join RankList as tRankN on t.TX_DATE = tRankN.TX_DATE");
		// This join does not use t, so the single RankBase row is attached to every data row.
		// Because it is a left join, an empty RankBase leaves OVERDUE null.
		sb.append(" left join RankBase as tRankBase on tRankBase.TX_DATE <= '" + escapeSql(map.get("date")) + "'");
		sb.append(" left join DDAF_ADMARK_CODE as tAdmark on CP_ADMARK = ADMARK_ID,");
		// This is a comma join with BrBkList, limited by the CP_PBANK condition below, so only
		// rows whose CP_PBANK is a listed branch remain.
		sb.append(" BrBkList as tBr");
		sb.append(" where t.TX_DATE <= '" + escapeSql(map.get("date")) + "'");
		sb.append(" and CP_PBANK = tBr.BRBK_ID");
		if (DBconfig.equals("BANKDB")) {
			sb.append(" and PR_TYPE = 'P' ");
		}
		sb.append(" and PROC_STATE = '2'");
		sb.append(" and R_TX_DATE is null");
		sb.append(" and CP_TYPE = 'N'");
		// 條件限制選取CID
		if(!StringTK.isEmpty(map.get("cid"))){
			// The cid filter is added only when StringTK.isEmpty rejects the value.
			sb.append(" and CP_CID = '" + escapeSql(map.get("cid")) + "'");
		}
		return sb.toString();
	}

	// 將單引號重複，以便安全放入SQL字串常值
	private static String escapeSql(String value){
		return value == null ? null : value.replace("'", "''");
	}
}
