/*
 * Builds a report of bank groups with overdue rejected items and runs it on ACHDB. A chain of
 * common table expressions, each reading only the ones before it, leads from daily R-type summary
 * rows through TxList, TxCntList, TxCntListWithRank, TxOverDeadlineList and BankSumTxList to
 * FinalList. Ranks come from ACH_TX_DATE, where each TX_DATE has a RANK within its SUB_AP
 * schedule, and a row counts as overdue when its TDATE rank lies more than one above
 * RANK_P_PDATE_1. The rows are exported through GenJasperReportUtil.exportReportBoth with the
 * CH_909 and CH_909_XLS Jasper files. The constructor runs the whole report.
 */
package com.ibm.achr.report.ach;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.report.common.GenJasperReportUtil;
import com.ibm.achr.report.common.ReportUtil;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Map;

import javax.swing.table.DefaultTableModel;

/**
 * 票據交換逾期退票行庫狀況表
 */
public class Report_CH909 {
	private Logger logger = LoggerFactory.getLogger(getClass());
	@SuppressWarnings("unused")
	private final String filePath = "Jasper.FilePath.ACH";
	private Map<String, String> map = null;
	private StringBuilder sbSQL = null;
	private String jsfile = null;
	
	/**
	 * 報表列印
	 */
	public Report_CH909(String DBconfig, Map<String, String> map){
		this.map = map;
		
		print();
	}
	
	/**
	 * 報表列印
	 */
	private void print() {		

		sbSQL = new StringBuilder();
		// The CRLF breaks do not change the query; they make the logged SQL readable line by line.
		sbSQL.append("with " + "\r\n");
		sbSQL.append(" TxList as (" + "\r\n" + getTxList() + "\r\n" + "),").append("\r\n");
		sbSQL.append(" TxCntList as (" + "\r\n" + getTxCntList() + "\r\n" + "),").append("\r\n");
		sbSQL.append(" TxCntListWithRank as (" + "\r\n" + getTxCntListWithRank() + "\r\n" + "),").append("\r\n");
		sbSQL.append(" TxOverDeadlineList as (" + "\r\n" + getTxOverDeadlineList() + "\r\n" + "),").append("\r\n");
		sbSQL.append(" BankSumTxList as (" + "\r\n" + getBankSumTxList() + "\r\n" + "),").append("\r\n");
		sbSQL.append(" FinalList as (" + "\r\n" + getFinalList() + "\r\n" + ") ").append("\r\n");
		// Ordering by bank group, then type label, then P_PDATE keeps each bank group's rows
		// together in the report.
		sbSQL.append(" select * from FinalList F");
		sbSQL.append(" order by F.BGBK_ID, F.P_TXTYPE, F.P_PDATE");
		
		if (map.get("reportid") != null) {
			String reportid = map.get("reportid");
			logger.logInfo("【" + reportid + " SQL】" + sbSQL.toString());
		}
		
		DBTransaction dbtx = null;
		ResultSet rs = null;
		ArrayList<ArrayList<Object>> objAL = new ArrayList<ArrayList<Object>>();
		Object[][] objArray = null;
		Object[] column = null;
		
		try {
			dbtx = new DBTransaction("ACHDB");
			rs = dbtx.executeQuery(sbSQL.toString());
			ArrayList<Object> tmp = null;
			while (rs.next()) {
				tmp = new ArrayList<Object>();
				tmp.add(rs.getString("BGBK_ID"));
				tmp.add(rs.getString("BGBK_NAME"));			
				tmp.add(rs.getString("P_TXTYPE"));
				tmp.add(rs.getString("P_PDATE"));				
				tmp.add(rs.getString("P_PDATE_1"));
				tmp.add(rs.getString("TDATE"));
				tmp.add(rs.getString("P_SCHD"));
				// getInt turns a SQL null into 0, which is what O_CNT shows when a row found no
				// BankSumTxList match.
				tmp.add(rs.getInt("R_CNT"));
				tmp.add(rs.getInt("O_CNT"));
				
				objAL.add(tmp);
			}

			objArray = new Object[objAL.size()][];
			for (int i = 0; i < objArray.length; i++) {
				objArray[i] = objAL.get(i).toArray();
			}

			column = getColumnNames();
			DefaultTableModel tableModel = new DefaultTableModel(objArray, column);
			
			GenJasperReportUtil.exportReportBoth(
					ConfigureManager.getString("Jasper.FilePath.ACH") + "ACH.CH_909.jasper",
					ConfigureManager.getString("Jasper.FilePath.ACH") + "ACH.CH_909_XLS.jasper",
					map, tableModel);
		}
		catch (Exception e) {
			logger.logError("Exception", e);
			throw new RuntimeException(e);
		}
		finally {
			ReportUtil.release(dbtx, rs);
		}
	}
	
	/**
	 * 查詢所有票交種類資料統計
	 */
	private String getTxList() {
		StringBuffer sbSQL = new StringBuffer();
		// ACHB and ACH1 each select one source, and ACH(B+1) selects both with union all between
		// them.
		if ("ACHB".equals(map.get("data_source")) || "ACH(B+1)".equals(map.get("data_source"))) {
			// ACHB rows are limited to schedule 'B' and get P_PSCHD fixed to 'B'. SD and SC become
			// their display labels, and only R-type rows whose TDATE starts with the date
			// parameter are taken.
			sbSQL.append(" select A.PBANK, ").append("\r\n")
				 .append("     case when A.P_TXTYPE = 'SD' then '代收'").append("\r\n")
				 .append("          when A.P_TXTYPE = 'SC' then '代付'").append("\r\n")
				 .append("          else A.P_TXTYPE end as P_TXTYPE, ").append("\r\n")
				 .append("     A.TDATE as P_TDATE, A.P_PDATE,").append("\r\n")
				 .append("     A.P_SCHD, 'B' as P_PSCHD, P_CNT ").append("\r\n")
				 .append("   from ACHB_DAILY_TXSUM A").append("\r\n")
				 .append("  where A.TDATE like '" + escape(map.get("date")) + "%'").append("\r\n")
				 .append("    and A.P_SCHD = 'B'").append("\r\n")
				 .append("    and A.P_TYPE = 'R'").append("\r\n");
		}
		if ("ACH(B+1)".equals(map.get("data_source"))) {
			sbSQL.append(" union all ").append("\r\n");
		}
		if ("ACH1".equals(map.get("data_source")) || "ACH(B+1)".equals(map.get("data_source"))) {
			// ACH1 rows keep their own P_PSCHD and are limited to schedules '1' to '9'.
			sbSQL.append(" select A.PBANK, ").append("\r\n")
				 .append("     case when A.P_TXTYPE = 'SD' then '代收'").append("\r\n")
				 .append("          when A.P_TXTYPE = 'SC' then '代付'").append("\r\n")
				 .append("          else A.P_TXTYPE ").append("\r\n")
				 .append("          end as P_TXTYPE, ").append("\r\n")
				 .append("     A.TDATE as P_TDATE, A.P_PDATE,").append("\r\n")
				 .append("     A.P_SCHD, A.P_PSCHD, P_CNT ").append("\r\n")
				 .append("   from ACH1_DAILY_TXSUM A").append("\r\n")
				 .append("  where A.TDATE like '" + escape(map.get("date")) + "%'").append("\r\n")
				 .append("    and A.P_SCHD between '1' and '9'").append("\r\n")
				 .append("    and A.P_TYPE = 'R'").append("\r\n");
		}
		
		return sbSQL.toString();
	}
	
	/**
	 * 查詢各行庫票交種類資料統計
	 */
	private String getTxCntList() {	
		StringBuffer sbSQL = new StringBuffer();
		// Summing P_CNT over the full key merges any rows that share bank, type, dates and
		// schedules, including the same key coming from both sources.
		sbSQL.append(" select PBANK, P_TXTYPE, P_TDATE, P_PDATE, P_SCHD, P_PSCHD, sum(P_CNT) as P_CNT ").append("\r\n")
			 .append("   from TxList as t").append("\r\n")
			 .append("  group by PBANK, P_TXTYPE, P_TDATE, P_PDATE, P_SCHD, P_PSCHD").append("\r\n");
		
		return sbSQL.toString();
	}
	
	/**
	 * 查詢各行庫票交種類資料統計(含日期序號)
	 */
	private String getTxCntListWithRank() {	
		// For rows with P_SCHD 'B' each ACH_TX_DATE lookup uses SUB_AP 'A'. For the others,
		// P_PDATE is looked up under P_PSCHD and P_TDATE under P_SCHD, and the next date is
		// searched in SUB_AP '0' to '9'. P_PDATE_1 is the TX_DATE holding the rank after
		// P_PDATE's, or an empty string when either date has no entry. RANK_P_TDATE is the rank of
		// the transaction date.
		StringBuffer sbSQL = new StringBuffer();
		// RANK_P_PDATE_1 is P_PDATE's own rank for 'B' rows and that rank plus 1 for the others.
		// When P_PDATE has no entry, it falls back to the highest earlier rank plus 1 for 'B', or
		// plus 2 for the others, where the others compare TX_DATE || SUB_AP as one string. For
		// example, a missing 'B' date whose latest earlier rank is 9 gets 10.
		sbSQL.append(" select ").append("\r\n")
			 .append("    PBANK, P_TXTYPE, ").append("\r\n")
			 .append("    P_TDATE, P_SCHD, P_PDATE, P_PSCHD, ").append("\r\n")
			 .append("   (case when P_SCHD = 'B' then ").append("\r\n")
			 .append("              coalesce((select TX_DATE from ACH_TX_DATE where SUB_AP = 'A' and RANK = (select RANK+1 from ACH_TX_DATE where TX_DATE = t.P_PDATE and SUB_AP = 'A')), ").append("\r\n")
			 .append("                        '')").append("\r\n")				 
			 .append("         else coalesce((select TX_DATE from ACH_TX_DATE where SUB_AP between '0' and '9' and RANK = (select RANK+1 from ACH_TX_DATE where TX_DATE = t.P_PDATE and SUB_AP = t.P_PSCHD)), ").append("\r\n")
			 .append("                        '')").append("\r\n")	
			 .append("         end) as P_PDATE_1, ").append("\r\n")
			 .append("   (case when P_SCHD = 'B' then ").append("\r\n")
			 .append("              (select RANK from ACH_TX_DATE where TX_DATE = t.P_PDATE and SUB_AP = 'A')").append("\r\n")
			 .append("         else (select RANK from ACH_TX_DATE where TX_DATE = t.P_PDATE and SUB_AP = t.P_PSCHD) ").append("\r\n")
			 .append("         end) as RANK_P_PDATE, ").append("\r\n")
			 .append("   (case when P_SCHD = 'B' then ").append("\r\n")
			 .append("              coalesce((select RANK from ACH_TX_DATE where TX_DATE = t.P_PDATE and SUB_AP = 'A'), ").append("\r\n")
			 .append("                       (select max(RANK)+1 from ACH_TX_DATE where TX_DATE < t.P_PDATE and SUB_AP = 'A') )").append("\r\n")
             .append("         else coalesce((select RANK+1 from ACH_TX_DATE where TX_DATE = t.P_PDATE and SUB_AP = t.P_PSCHD), ").append("\r\n")
             .append("                       (select max(RANK)+2 from ACH_TX_DATE where SUB_AP between '1' and '9' and TX_DATE || SUB_AP < t.P_PDATE || t.P_PSCHD) )").append("\r\n")
             .append("         end) as RANK_P_PDATE_1, ").append("\r\n")
             .append("   (case when P_SCHD = 'B' then ").append("\r\n")
             .append("              (select RANK from ACH_TX_DATE where TX_DATE = t.P_TDATE and SUB_AP = 'A')").append("\r\n")
             .append("         else (select RANK from ACH_TX_DATE where TX_DATE = t.P_TDATE and SUB_AP = t.P_SCHD) ").append("\r\n")
             .append("         end) as RANK_P_TDATE, ").append("\r\n")
             .append("    P_CNT ").append("\r\n") 
             .append("   from TxCntList as t ").append("\r\n");
		
		return sbSQL.toString();
	}	
	
	/**
	 * 查詢各行庫票交種類逾期筆數/日數
	 */
	private String getTxOverDeadlineList() {		
		// PBANK is mapped to its bank group through ACH_BRANCH and BANK_GROUP; the left joins keep
		// branches with no match, which end up with a null BGBK_ID and BGBK_NAME. R_CNT sums P_CNT
		// per bank group, type, dates and schedule.
		StringBuffer sbSQL = new StringBuffer();
		// A row is kept when RANK_P_TDATE - RANK_P_PDATE_1 > 1: with RANK_P_PDATE_1 at 11, a TDATE
		// of rank 13 counts and one of rank 12 does not. A null rank on either side makes the
		// difference null and drops the row.
		sbSQL.append("select tBr.BGBK_ID, tBg.BGBK_NAME, ").append("\r\n")
			 .append("    P_TXTYPE, P_PDATE, P_PDATE_1, P_TDATE as TDATE, P_SCHD, sum(P_CNT) as R_CNT ").append("\r\n")
			 .append("  from TxCntListWithRank as t ").append("\r\n")
			 .append("   left join ACH_BRANCH as tBr on t.PBANK = tBr.BRBK_ID").append("\r\n")
			 .append("   left join BANK_GROUP as tBg on tBr.BGBK_ID = tBg.BGBK_ID").append("\r\n")
			 .append(" where (RANK_P_TDATE - RANK_P_PDATE_1) > 1").append("\r\n")
			 .append("  group by tBr.BGBK_ID, tBg.BGBK_NAME, P_TXTYPE, P_PDATE, P_PDATE_1, P_TDATE, P_SCHD ").append("\r\n");
			 
		return sbSQL.toString();
	}
	
	/**
	 * 查詢各行庫票交種類資料逾期日數統計
	 */
	private String getBankSumTxList() {			
		StringBuffer sbSQL = new StringBuffer();
		// O_CNT counts the distinct TDATE values among one bank group's kept rows of one type,
		// e.g. kept rows on TDATEs d1, d1 and d2 give 2.
		sbSQL.append(" select BGBK_ID, P_TXTYPE, ").append("\r\n")
			 .append("    count(distinct TDATE) as O_CNT").append("\r\n") 
			 .append("   from TxOverDeadlineList ").append("\r\n")
			 .append("  group by BGBK_ID, P_TXTYPE").append("\r\n");
		
		return sbSQL.toString();
	}
	
	/**
	 * 查詢最後 ResultSet
	 */
	private String getFinalList() {		
		StringBuffer sbSQL = new StringBuffer();
		// Each kept row gets its group's O_CNT; a null BGBK_ID equals nothing in the join, so such
		// rows get a null O_CNT.
		sbSQL.append(" select t.*, t2.O_CNT ").append("\r\n")
			 .append("   from TxOverDeadlineList as t ").append("\r\n")
			 .append("   left join BankSumTxList as t2").append("\r\n") 
			 .append("     on (t.BGBK_ID = t2.BGBK_ID)").append("\r\n") 
			 .append("    and (t.P_TXTYPE = t2.P_TXTYPE)").append("\r\n");
		
		return sbSQL.toString();
	}
	
	private Object[] getColumnNames() {
		ArrayList<String> colName = new ArrayList<String>();
		// Names and order must match the values added per row in print.
		colName.add("BGBK_ID");	
		colName.add("BGBK_NAME");
		colName.add("P_TXTYPE");
		colName.add("P_PDATE");
		colName.add("P_PDATE_1");	
		colName.add("TDATE");
		colName.add("P_SCHD");				
		colName.add("R_CNT");
		colName.add("O_CNT");
		return colName.toArray();
	}		
	
	/**
	 * SQL 字串常值跳脫單引號
	 */
	private String escape(String value) {
		return value == null ? null : value.replace("'", "''");
	}
}
