/*
 * Builds one large SQL statement of chained CTEs, runs it on the ACHDB connection and exports the
 * rows through two Jasper templates, one of them an XLS variant. Construction does all the work:
 * the constructor stores the parameter map and calls print(). print() asks each private builder
 * method for a CTE body, then the driver loop copies the rows into a DefaultTableModel. The
 * builders share only the map, which supplies the date, radio and schd values. The SQL anchors on
 * the latest SUB_AP 'A' date on or before the date parameter. It collects finished transactions
 * from that window, moves each one to its following date and attaches the originator, transaction
 * and bank names.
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
import java.util.List;
import java.util.Map;

import javax.swing.table.DefaultTableModel;

/**
 * Builds and exports the CH_904 report from the constructor. When the query or export fails,
 * print() logs the exception and rethrows it.
 */
public class Report_CH904 {
	private Logger logger = LoggerFactory.getLogger(getClass());
	
	/**
	 * This is a configuration key, not a directory: ConfigureManager.getString resolves it to the
	 * prefix that the .jasper file names are appended to.
	 */
	private final String filePath 			= "Jasper.FilePath.ACH";
	
  private Map<String, String> map 				= null;
  private StringBuilder sbSQL 						 	= null;
  
	public Report_CH904(String DBconfig, Map<String, String> map){
			this.map = map;
      print();
	}
	
	private void print(){
      // A CTE can only refer to those declared before it, so the appends follow the dependency
      // chain: dates, then transactions, then the next-date lookups, then the originator names,
      // and finally the joined list.
      sbSQL = new StringBuilder();
      sbSQL.append("with ").append("\r\n");
      
      // The body comes from ReportUtil.getBrBkList(map). FinalTxList joins it on BRBK_ID = P_PBANK
      // to fetch BGBK_NAME.
      sbSQL.append(" BrBkList as (" + ReportUtil.getBrBkList(map) + "),").append("\r\n");
      sbSQL.append(" MaxDateBase as (" + getMaxDateBase() + "),").append("\r\n");
      sbSQL.append(" TodayBase as (" + getTodayBase() + "),").append("\r\n");
      sbSQL.append(" TodayFiveDateBase as (" + getTodayFiveDateBase() + "),").append("\r\n");
      sbSQL.append(" DistinctTxList as (" + getDistinctTxList() + "),").append("\r\n");
      
      sbSQL.append(" NextTxDateB as (" + getNextTxDateB() + "),").append("\r\n");
      sbSQL.append(" NextTxDate1 as (" + getNextTxDate1() + "),").append("\r\n");
      sbSQL.append(" DistinctTxListWithDate as (" + getDistinctTxListWithDate() + "),").append("\r\n");
      
      sbSQL.append(" OriFnmListSD as (" + getOriFnmListSD() + "),").append("\r\n");
      sbSQL.append(" OriginatorListSD as (" + getOriginatorListSD() + "),").append("\r\n");
      
      sbSQL.append(" OriFnmListSC as (" + getOriFnmListSC() + "),").append("\r\n");
      sbSQL.append(" OriginatorListSC as (" + getOriginatorListSC() + "),").append("\r\n");
      sbSQL.append(" OriginatorList as (" + getOriginatorList() + "),").append("\r\n");
      sbSQL.append(" FinalTxList as (" + getFinalTxList() + "),").append("\r\n");
      
      // This CTE has no trailing comma because the next append opens with its own leading comma.
      sbSQL.append(" SelectDateBase as (" + getSelectDateBase() + ")").append("\r\n");
      
      sbSQL.append(", result as (").append("\r\n");
      // Only SD and SC are replaced by fixed labels; any other transaction type passes through
      // unchanged.
      sbSQL.append(" select case when F.P_TXTYPE = 'SD' then '代收'").append("\r\n");
      sbSQL.append(" when F.P_TXTYPE = 'SC' then '代付'").append("\r\n");
      sbSQL.append(" else F.P_TXTYPE end as P_TXTYPE,").append("\r\n");
      sbSQL.append(" F.TX_DATE, F.ORI_FNM, F.P_CID, F.TXID_NAME,").append("\r\n");
      sbSQL.append(" F.P_TXID, F.BGBK_NAME, F.P_PBANK, F.P_SID,").append("\r\n");
      // SelectDateBase holds one row, so every output row carries the same SDATE/EDATE span. TYPE
      // echoes the radio value, and a null radio becomes the text null through quoteLiteral.
      sbSQL.append(" SD.SDATE, SD.EDATE, '" + quoteLiteral(map.get("radio")) + "' as TYPE").append("\r\n");
      sbSQL.append(" from FinalTxList F, SelectDateBase SD").append("\r\n");
      sbSQL.append(" order by F.TX_DATE, F.P_TXID, F.P_PBANK, F.P_CID").append("\r\n");
      sbSQL.append(") ").append("\r\n");
      
      // keep only the first row of each duplicate group
      sbSQL.append(" select * from (").append("\r\n");
      sbSQL.append("        select result.*, ").append("\r\n");
      // P_SID, SDATE, EDATE and TYPE are left out of the partition, so rows that differ only in
      // P_SID collapse to a single row.
      sbSQL.append("               row_number() over(partition by P_TXTYPE, TX_DATE, ORI_FNM, P_CID, TXID_NAME, P_TXID, BGBK_NAME, P_PBANK) as rn ").append("\r\n");
      sbSQL.append("          from result").append("\r\n");
      sbSQL.append("        ) as t ").append("\r\n");
      sbSQL.append("  where rn = 1").append("\r\n");
      sbSQL.append("  order by TX_DATE, P_TXID, P_PBANK, P_CID").append("\r\n");
      // The full SQL is logged only when a reportid is present in the map.
      if(map.get("reportid") != null){
      	String reportId = map.get("reportid");
      	logger.logInfo("【"+reportId+" SQL】" + sbSQL.toString());
      }
      
      DBTransaction dbTx = null;
      ResultSet result = null;
      DefaultTableModel dm = null;
      try{
      	dbTx = new DBTransaction("ACHDB");
        result = dbTx.executeQuery(sbSQL.toString());
        
        ArrayList<ArrayList> al = new ArrayList<ArrayList>();
        while(result.next()) {
        		ArrayList rows = new ArrayList();
        		// This read order must match getColumnNames, because DefaultTableModel pairs cells
        		// with header entries by position.
        		rows.add(result.getString("P_TXTYPE"));
        		rows.add(result.getString("TX_DATE"));
        		rows.add(result.getString("ORI_FNM"));
        		rows.add(result.getString("P_CID"));
        		rows.add(result.getString("TXID_NAME"));
        		rows.add(result.getString("P_TXID"));
        		rows.add(result.getString("BGBK_NAME"));
        		rows.add(result.getString("P_PBANK"));
        		rows.add(result.getString("P_SID"));
        		rows.add(result.getString("SDATE"));
        		rows.add(result.getString("EDATE"));
        		rows.add(result.getString("TYPE"));
        		al.add(rows);
        	}
        	
        	// An empty result set gives a zero-row model, and the export below still runs with it.
        	Object[][] data = new Object[al.size()][];
        	for (int i = 0; i < data.length; i++) {
            	data[i] = al.get(i).toArray();
          }
          
        	Object header[] = getColumnNames();
        				
        	dm = new DefaultTableModel(data, header);

        	// Both templates use the same configured prefix, and the map is passed along as the
        	// report parameters.
        	GenJasperReportUtil.exportReportBoth(
        			ConfigureManager.getString(filePath) + "ACH.CH_904.jasper",
        			ConfigureManager.getString(filePath) + "ACH.CH_904_XLS.jasper",
        			map, 
							dm);
          
      }catch (Exception e) {
          // The error is logged and rethrown, and no report is exported.
          logger.logError("Exception", e);
          // Wrapping in RuntimeException lets the constructor fail without declaring a checked
          // exception.
          throw new RuntimeException(e);
      }finally{
      	// This runs on success and on failure. dbTx and result can still be null here if the
      	// connection or the query failed.
      	ReportUtil.release(dbTx, result);
      }
      
      
	}
	
	/**
	 * Doubles every single quote so the value stays inside its SQL literal, so a'b becomes a''b.
	 * String.valueOf turns null into the text null.
	 */
	private static String quoteLiteral(String value){
		return String.valueOf(value).replace("'", "''");
	}
	
	/**
	 * Returns SUB_AP 'A' dates when schd is B, and the SUB_AP '1' to '9' dates otherwise.
	 */
	private String getRankBase(){
		if("B".equals(map.get("schd")))
			return "select TX_DATE, RANK from ACH_TX_DATE where SUB_AP = 'A'";
		else
			return "select TX_DATE, RANK from ACH_TX_DATE where SUB_AP between '1' and '9'";
	}
	
	/**
	 * MaxDateBase
	 */
	private String getMaxDateBase(){
		// Picks the latest SUB_AP 'A' date not after the date parameter. If no such date exists,
		// max yields null and every later CTE comes out empty.
		StringBuilder sb = new StringBuilder();
		sb.append(" select max(TX_DATE) as TX_DATE");
		sb.append(" from ACH_TX_DATE");
		sb.append(" where TX_DATE <= '" + quoteLiteral(map.get("date")) + "'");
		sb.append(" and SUB_AP = 'A'");
		return sb.toString();
	}
	
	/**
	 * TodayBase
	 */
	private String getTodayBase(){
		// Looks up the RANK of that anchor date so the window can be measured in ranks instead of
		// calendar days.
		StringBuilder sb = new StringBuilder();
		sb.append(" select A.TX_DATE, A.RANK");
		sb.append(" from ACH_TX_DATE A, MaxDateBase M");
		sb.append(" where A.TX_DATE = M.TX_DATE");
		sb.append(" and SUB_AP = 'A'");
		return sb.toString();
	}
	
	/**
	 * TodayFiveDateBase
	 */
	private String getTodayFiveDateBase(){
		// Keeps the ranks from T.RANK-4 through T.RANK. With anchor rank 100 that is ranks 96 to
		// 100, five dates, so EDATE is the anchor and SDATE is the earliest of the five.
		StringBuilder sb = new StringBuilder();
		sb.append(" select min(A.TX_DATE) as SDATE, min(A.RANK) as SRANK,");
		sb.append(" max(A.TX_DATE) as EDATE, max(A.RANK) as ERANK");
		sb.append(" from ACH_TX_DATE A, TodayBase as T ");
		sb.append(" where A.RANK > T.RANK - 5");
		sb.append(" and A.RANK <= T.RANK");
		sb.append(" and SUB_AP = 'A'");
		return sb.toString();
	}	
	
	/**
	 * DistinctTxList
	 */
	private String getDistinctTxList(){
		StringBuilder sb = new StringBuilder();
		sb.append("select distinct t.P_TXTYPE, t.P_TDATE, t.P_CID, t.P_TXID, t.P_PBANK, t.P_SID, t.P_SCHD ");
		sb.append("  from (");
		sb.append(getDistinctTxList("ACHB"));
		sb.append(" union all ");
		sb.append(getDistinctTxList("ACH1"));
		sb.append(") as t");
		return sb.toString();
	}
	
	/**
	 * DistinctTxList part of one data source
	 */
	private String getDistinctTxList(String DS_TYPE){
		
		// Any value other than ACH1 reads ACHB_TXDATA. Only ACHB and ACH1 are passed from
		// getDistinctTxList().
		String txDName = "ACHB_TXDATA";
		if(DS_TYPE.equals("ACHB"))
			txDName = "ACHB_TXDATA";
		else if(DS_TYPE.equals("ACH1"))
			txDName = "ACH1_TXDATA";
		
        StringBuffer sbSQL = new StringBuffer();
        sbSQL.append(" select distinct");	
        sbSQL.append(" A.P_TXTYPE, P_TDATE, A.P_CID, A.P_TXID, A.P_PBANK, A.P_SID, A.P_SCHD ");
        sbSQL.append(" from ").append(txDName).append(" A, TodayFiveDateBase TF");
        // Radio 5 takes the whole five-date window. Any other value, including null, takes only
        // the anchor date EDATE.
        if("5".equals(map.get("radio"))){
        	sbSQL.append(" where A.P_TDATE >= TF.SDATE");
        	sbSQL.append(" and A.P_TDATE <= TF.EDATE");
        }else{
        	sbSQL.append(" where A.P_TDATE = TF.EDATE");
        }
        // The schedule filter matches the table: B rows from ACHB_TXDATA and digit schedules from
        // ACH1_TXDATA.
        if(DS_TYPE.equals("ACHB"))
				sbSQL.append(" and A.P_SCHD = 'B'");
				else if(DS_TYPE.equals("ACH1"))
					sbSQL.append(" and A.P_SCHD between '1' and '9'");
        sbSQL.append(" and A.P_TYPE = 'N'");
        sbSQL.append(" and A.P_TXID not in ('454', '456')");
        sbSQL.append(" and A.P_STAT = '2'");
        return sbSQL.toString();
	}
	
	
	private String getNextTxDateB(){
		StringBuffer sbSQL = new StringBuffer();
		// For each 'A' date in the window, finds the 'A' date whose RANK is one higher. For the
		// last ranked date it falls back to the ACHB.NEXT_TDATE config value, and then to an empty
		// string.
		sbSQL.append("\tselect TX_DATE, coalesce((select TX_DATE from ACH_TX_DATE where SUB_AP = 'A'");
		sbSQL.append("\t                                               and RANK = (select RANK+1 from ACH_TX_DATE where TX_DATE = t.TX_DATE  and SUB_AP = 'A')),");
		sbSQL.append("\t\t\t\t\t\t\t\t\t\tcoalesce((select SYS_VALUE from ACH_SYS_CONFIG where SYS_KEY = 'ACHB.NEXT_TDATE'), '')) as NEXT_TX_DATE ");
    sbSQL.append("\tfrom ACH_TX_DATE as t , TodayFiveDateBase TF ");
    sbSQL.append("\twhere TX_DATE >= TF.SDATE and  TX_DATE <= TF.EDATE");
    sbSQL.append("\tand SUB_AP = 'A' ").append("");
		return sbSQL.toString();
	}
	
	private String getNextTxDate1(){
		StringBuffer sbSQL = new StringBuffer();
		sbSQL.append("\tselect TX_DATE, SUB_AP, coalesce(NEXT_TX_DATE, coalesce((select SYS_VALUE from ACH_SYS_CONFIG where SYS_KEY = 'ACHB.NEXT_TDATE'), ''))  as NEXT_TX_DATE");
		sbSQL.append("\tfrom (");
		// NEXT_TX_DATE is null when no SUB_AP 1 to 9 date has the following rank. The outer
		// coalesce then applies the same ACHB.NEXT_TDATE fallback.
		sbSQL.append("\tselect TX_DATE, SUB_AP, (select TX_DATE  from ACH_TX_DATE where SUB_AP between '1' and '9'");
		sbSQL.append("\t                                               and RANK = (select RANK+1 from ACH_TX_DATE where TX_DATE = t.TX_DATE  and SUB_AP = t.SUB_AP)) as NEXT_TX_DATE");
    sbSQL.append("\tfrom ACH_TX_DATE as t , TodayFiveDateBase TF ");
    sbSQL.append("\twhere TX_DATE >= TF.SDATE and  TX_DATE <= TF.EDATE");
    sbSQL.append("\tand SUB_AP between '1' and '9'");
    sbSQL.append("\t) as t ").append("");
		return sbSQL.toString();
	}
	
	private String getDistinctTxListWithDate(){
		StringBuffer sbSQL = new StringBuffer();
		// The output TX_DATE is the next transaction date after P_TDATE, not the transaction's own
		// date.
		sbSQL.append(" select t.P_TXTYPE, t.P_CID, t.P_TXID, t.P_PBANK, t.P_SID, tDate.NEXT_TX_DATE as TX_DATE");
		sbSQL.append("  from DistinctTxList as t ");
	  // The left join keeps transactions whose date has no next-date row, with a null TX_DATE.
	  sbSQL.append("  left join NextTxDateB tDate on TX_DATE = t.P_TDATE");
	  sbSQL.append("  where P_SCHD = 'B' ");
	  sbSQL.append(" union all ");
	  sbSQL.append(" select t.P_TXTYPE, t.P_CID, t.P_TXID, t.P_PBANK, t.P_SID, tDate.NEXT_TX_DATE as TX_DATE");
	  sbSQL.append("  from DistinctTxList as t ");
	  // Digit schedules must also match on SUB_AP, so each transaction takes the next date of its
	  // own schedule.
	  sbSQL.append("  left join NextTxDate1 tDate on TX_DATE = t.P_TDATE and SUB_AP = t.P_SCHD");
	  sbSQL.append("  where P_SCHD <> 'B' ").append("");
		return sbSQL.toString();
	}
	
	
	/**
	 * OriFnmListSD
	 */
	private String getOriFnmListSD(){
		StringBuilder sb = new StringBuilder();
		// Gives one name per ORI_ID; when an ID has several names, max keeps the greatest by
		// string ordering.
		sb.append(" select ORI_ID, max(ORI_FNM) as ORI_FNM");
		sb.append(" from ACH_ORIGINATOR_SD");
		sb.append(" group by ORI_ID");
		return sb.toString();
	}
	
	/**
	 * OriginatorListSD
	 */
	private String getOriginatorListSD(){
		StringBuilder sb = new StringBuilder();
		sb.append(" select DT.P_TXTYPE, DT.TX_DATE, SD.ORI_FNM,");
		sb.append(" DT.P_CID, DT.P_TXID, DT.P_PBANK, DT.P_SID");
		// A name is found only when ID, TXID and bank all match. Otherwise ORI_FNM is null and
		// OriginatorList fills it from OriFnmListSD.
		sb.append(" from DistinctTxListWithDate DT left join ACH_ORIGINATOR_SD SD");
		sb.append(" on (DT.P_CID = SD.ORI_ID)");
		sb.append(" and (DT.P_TXID = SD.TXID)");
		sb.append(" and (DT.P_PBANK = SD.ORI_BK_ID)");
		sb.append(" where DT.P_TXTYPE = 'SD'");
		return sb.toString();
	}
	

	
	/**
	 * OriFnmListSC
	 */
	private String getOriFnmListSC(){
		StringBuilder sb = new StringBuilder();
		// This is the SC counterpart of getOriFnmListSD(), with the same one-name-per-ORI_ID rule.
		sb.append(" select ORI_ID, max(ORI_FNM) as ORI_FNM");
		sb.append(" from ACH_ORIGINATOR_SC");
		sb.append(" group by ORI_ID");
		return sb.toString();
	}
	
	/**
	 * OriginatorListSC
	 */
	private String getOriginatorListSC(){
		StringBuilder sb = new StringBuilder();
		sb.append(" select DT.P_TXTYPE, DT.TX_DATE, SC.ORI_FNM,");
		sb.append(" DT.P_CID, DT.P_TXID, DT.P_PBANK, DT.P_SID");
		sb.append(" from DistinctTxListWithDate DT left join ACH_ORIGINATOR_SC SC");
		sb.append(" on (DT.P_CID = SC.ORI_ID)");
		sb.append(" and (DT.P_TXID = SC.TXID)");
		sb.append(" and (DT.P_PBANK = SC.ORI_BK_ID)");
		sb.append(" where DT.P_TXTYPE = 'SC'");
		return sb.toString();
	}
	
	/**
	 * OriginatorList
	 */
	private String getOriginatorList(){
		StringBuilder sb = new StringBuilder();
		// Four union branches: exact-match names for SD, an ID-only fallback name for SD, and the
		// same two for SC. A row can still have a null name if its ID is absent from both lookups.
		sb.append(" select OSD.P_TXTYPE, OSD.TX_DATE, OSD.ORI_FNM,");
		sb.append(" OSD.P_CID, OSD.P_TXID, OSD.P_PBANK, OSD.P_SID");
		sb.append(" from OriginatorListSD OSD");
		sb.append(" where OSD.ORI_FNM is not null");
		sb.append(" union all");		
		sb.append(" select OSD.P_TXTYPE, OSD.TX_DATE, FSD.ORI_FNM,");
		sb.append(" OSD.P_CID, OSD.P_TXID, OSD.P_PBANK, OSD.P_SID");
		sb.append(" from OriginatorListSD OSD left join OriFnmListSD FSD");
		sb.append(" on (OSD.P_CID = FSD.ORI_ID)");
		sb.append(" where OSD.ORI_FNM is null");
		sb.append(" union all");			
		sb.append(" select OSC.P_TXTYPE, OSC.TX_DATE, OSC.ORI_FNM,");
		sb.append(" OSC.P_CID, OSC.P_TXID, OSC.P_PBANK, OSC.P_SID");
		sb.append(" from OriginatorListSC OSC");
		sb.append(" where OSC.ORI_FNM is not null");
		sb.append(" union all");			
		sb.append(" select OSC.P_TXTYPE, OSC.TX_DATE, FSC.ORI_FNM,");
		sb.append(" OSC.P_CID, OSC.P_TXID, OSC.P_PBANK, OSC.P_SID");
		sb.append(" from OriginatorListSC OSC left join OriFnmListSC FSC");
		sb.append(" on (OSC.P_CID = FSC.ORI_ID)");
		sb.append(" where OSC.ORI_FNM is null");
		return sb.toString();
	}
	
	
	/**
	 * FinalTxList
	 */
	private String getFinalTxList(){
		StringBuilder sb = new StringBuilder();
		sb.append(" select O.P_TXTYPE, O.TX_DATE, ");
    sb.append(" O.ORI_FNM, O.P_CID, TX.TXID_NAME,");
    sb.append(" O.P_TXID, BR.BGBK_NAME, O.P_PBANK, O.P_SID");
    sb.append(" from OriginatorList O");
    // Outer joins keep transactions that have no matching bank or TXID entry, leaving BGBK_NAME or
    // TXID_NAME null.
    sb.append(" left outer join BrBkList BR on BR.BRBK_ID = O.P_PBANK");
    sb.append(" left outer join ACH_TXID TX on TX.TXID = O.P_TXID");
    return sb.toString();
	}	
	
	/**
	 * SelectDateBase
	 */
	private String getSelectDateBase(){
		StringBuilder sb = new StringBuilder();
		// Always one row. When FinalTxList is empty both values are null, but the cross join in
		// result then yields no rows.
		sb.append(" select min(F.TX_DATE) as SDATE, max(F.TX_DATE) as EDATE");
		sb.append(" from FinalTxList F");
		return sb.toString();
	}	
  
	
	/**
	 * The order must match the getString calls in print(), since the table model matches cells to
	 * names by index.
	 */
	private Object[] getColumnNames() {
      final List<Object> columnNames = new ArrayList<Object>();
      
      columnNames.add("P_TXTYPE");
      columnNames.add("TX_DATE");
      columnNames.add("ORI_FNM");
      columnNames.add("P_CID");
      columnNames.add("TXID_NAME");
      columnNames.add("P_TXID");
      columnNames.add("BGBK_NAME");
      columnNames.add("P_PBANK");
      columnNames.add("P_SID");
      columnNames.add("SDATE");
      columnNames.add("EDATE");
      columnNames.add("TYPE");
      return columnNames.toArray();
  }
}
