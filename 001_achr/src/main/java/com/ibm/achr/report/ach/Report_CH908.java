/*
 * Builds a report of rejected items per reject reason code for one date. The query counts and sums
 * rejected SD and SC items per reason code and runs on the ACHDB connection. The rows are copied
 * into a DefaultTableModel, which goes with the caller's map to
 * GenJasperReportUtil.exportReportBoth using the CH_908 and CH_908_XLS Jasper files. TxList yields
 * per-source, per-reason rows with SD and SC figures in separate columns. TxSumList reduces them
 * to one row of overall SD and SC totals that is attached to every reason row. The constructor
 * runs the whole report.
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
 * 票據交換拒收狀況統計表
 */
public class Report_CH908 {
	private Logger logger = LoggerFactory.getLogger(getClass());
	private final String filePath = "Jasper.FilePath.ACH";
	private Map<String, String> map = null;
	private StringBuilder sbSQL = null;
	private String DBconfig = null;
	private String jsfile = null;
	
	/**
	 * 報表列印
	 */
	public Report_CH908(String DBconfig, Map<String, String> map){
		this.DBconfig = DBconfig;
		this.map = map;
		
		print();
	}

	/**
	 * 報表列印
	 */
	private void print() {		

		sbSQL = new StringBuilder();
		sbSQL.append("with TxList as (" + getTxList() + "),");
		sbSQL.append(" TxSumList as (" + getTxSumList() + ")");		
		sbSQL.append(" select T.P_RCODE, T.RCODE_DESC,");				
		sbSQL.append(" sum(T.SD_CNT) as SD_CNT,");
		sbSQL.append(" TS.SD_TOTAL,");
		sbSQL.append(" sum(T.SD_AMT) as SD_AMT,");
		sbSQL.append(" sum(T.SC_CNT) as SC_CNT,");
		sbSQL.append(" TS.SC_TOTAL,");
		sbSQL.append(" sum(T.SC_AMT) as SC_AMT");
		// TxSumList always has exactly one row, so this comma join copies both totals onto every
		// TxList row; they sit in the group by only so they can be selected beside the sums.
		sbSQL.append(" from TxList T, TxSumList TS");
		sbSQL.append(" group by P_RCODE, RCODE_DESC, TS.SD_TOTAL, TS.SC_TOTAL");
		sbSQL.append(" order by P_RCODE");
		
		// The full SQL is logged only when the map carries a reportid.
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
				tmp.add(rs.getString("P_RCODE"));
				tmp.add(rs.getString("RCODE_DESC"));
				// Values are added in the same order as getColumnNames, since the table model
				// pairs columns by position; getInt reads a SQL null as 0.
				tmp.add(rs.getInt("SD_CNT"));
				tmp.add(rs.getInt("SD_TOTAL"));
				tmp.add(rs.getBigDecimal("SD_AMT"));
				tmp.add(rs.getInt("SC_CNT"));
				tmp.add(rs.getInt("SC_TOTAL"));			
				tmp.add(rs.getBigDecimal("SC_AMT"));
				objAL.add(tmp);
			}

			// DefaultTableModel takes a two-dimensional array, so each row list becomes an Object
			// array.
			objArray = new Object[objAL.size()][];
			for (int i = 0; i < objArray.length; i++) {
				objArray[i] = objAL.get(i).toArray();
			}

			column = getColumnNames();
			DefaultTableModel tableModel = new DefaultTableModel(objArray, column);
			
			GenJasperReportUtil.exportReportBoth(
					ConfigureManager.getString("Jasper.FilePath.ACH") + "ACH.CH_908.jasper",
					ConfigureManager.getString("Jasper.FilePath.ACH") + "ACH.CH_908_XLS.jasper",
					map, tableModel);
		}
		catch (Exception e) {
			// Failures are logged and rethrown, so the caller learns that no report was made.
			logger.logError("Exception", e);
			throw new RuntimeException(e);
		}
		finally {
			// Runs on success and after the rethrow alike, so the transaction and result set
			// always reach ReportUtil.release.
			ReportUtil.release(dbtx, rs);
		}
	}

	/**
	 * 查詢票交總筆數資料統計
	 */
	private String getTxSumList() {			
		StringBuilder sbSQL = new StringBuilder();		
		// With no rejected rows the sums are null, but TxList is then empty too, so the join in
		// print yields no rows at all.
		sbSQL.append(" select sum(T.SD_CNT) as SD_TOTAL,");				
		sbSQL.append(" sum(T.SC_CNT) as SC_TOTAL");
		sbSQL.append(" from TxList T");		
		return sbSQL.toString();
	}
	
	/**
	 * 查詢退件理由資料統計
	 */
	private String getTxList() {		
		// ACHB or ACH1 selects one source; any other data_source, null included, unions both.
		if ("ACHB".equals(map.get("data_source"))) {
			return getTxList("ACHB");
		}
		else if ("ACH1".equals(map.get("data_source"))) {
			return getTxList("ACH1");
		}
		else {
			StringBuilder sbSQL = new StringBuilder();
			sbSQL.append(getTxList("ACHB"));
			sbSQL.append(" union all ");
			sbSQL.append(getTxList("ACH1"));
			return sbSQL.toString();
		}
	}

	/**
	 * 查詢退件理由資料統計
	 */
	private String getTxList(String apID) {	
		StringBuilder sbSQL = new StringBuilder();
		// Every apID other than ACHB reads ACH1_TXDATA with schedules '1' to '9'; ACHB reads
		// ACHB_TXDATA with schedule 'B'.
		sbSQL.append("select A.P_RCODE,");			
		sbSQL.append(" R.RCODE_DESC,");	
		// Both halves count only rejects with P_STAT '2'. The sum(0) columns fill the other
		// half's columns so the union lines up.
		sbSQL.append(" count(*) as SD_CNT,");
		sbSQL.append(" sum(A.P_AMT) as SD_AMT,");
		sbSQL.append(" sum(0) as SC_CNT,");
		sbSQL.append(" sum(0) as SC_AMT");
		
		if ("ACHB".equals(apID)) {
			// The left join keeps reason codes missing from ACH_REJECT_REASON; those rows show a
			// null RCODE_DESC.
			sbSQL.append(" from ACHB_TXDATA A left join ACH_REJECT_REASON R");
			sbSQL.append(" on A.P_RCODE = R.RCODE");
		}
		else {
			sbSQL.append(" from ACH1_TXDATA A left join ACH_REJECT_REASON R");
			sbSQL.append(" on A.P_RCODE = R.RCODE");
		}
				
		// LIKE with a trailing % matches every P_PDATE that starts with the date parameter, e.g. a
		// date of X matches X itself and any longer value beginning with X.
		sbSQL.append(" where A.P_PDATE like '" + escape(map.get("date")) + "%'");
				
		if ("ACHB".equals(apID)) {
			sbSQL.append(" and A.P_PSCHD = 'B'");
		}
		else {
			sbSQL.append(" and A.P_PSCHD between '1' and '9'");
		}
		
		sbSQL.append(" and A.P_TXTYPE = 'SD'");
		sbSQL.append(" and A.P_STAT = '2'");
		sbSQL.append(" and A.P_TYPE = 'R'");		
		sbSQL.append(" group by A.P_RCODE, R.RCODE_DESC");
		
		sbSQL.append(" union all");
		
		// Same filters as the first half but for SC items, whose count and amount fill the SC
		// columns.
		sbSQL.append(" select A.P_RCODE,");			
		sbSQL.append(" R.RCODE_DESC,");	
		sbSQL.append(" sum(0) as SD_CNT,");
		sbSQL.append(" sum(0) as SD_AMT,");
		sbSQL.append(" count(*) as SC_CNT,");
		sbSQL.append(" sum(A.P_AMT) as SC_AMT");
		if ("ACHB".equals(apID)) {
			sbSQL.append(" from ACHB_TXDATA A left join ACH_REJECT_REASON R");
			sbSQL.append(" on A.P_RCODE = R.RCODE");
		}
		else {
			sbSQL.append(" from ACH1_TXDATA A left join ACH_REJECT_REASON R");
			sbSQL.append(" on A.P_RCODE = R.RCODE");
		}
		sbSQL.append(" where A.P_PDATE like '" + escape(map.get("date")) + "%'");
		if ("ACHB".equals(apID)) {
			sbSQL.append(" and A.P_PSCHD = 'B'");
		}
		else {
			sbSQL.append(" and A.P_PSCHD between '1' and '9'");
		}
		sbSQL.append(" and A.P_TXTYPE = 'SC'");
		sbSQL.append(" and A.P_STAT = '2'");
		sbSQL.append(" and A.P_TYPE = 'R'");		
		sbSQL.append(" group by A.P_RCODE, R.RCODE_DESC");
		
		return sbSQL.toString();
	}
	
	private Object[] getColumnNames() {
		ArrayList<String> colName = new ArrayList<String>();
		// Names and order must match the values added per row in print.
		colName.add("P_RCODE");	
		colName.add("RCODE_DESC");
		colName.add("SD_CNT");
		colName.add("SD_TOTAL");
		colName.add("SD_AMT");	
		colName.add("SC_CNT");
		colName.add("SC_TOTAL");
		colName.add("SC_AMT");
		return colName.toArray();
	}		
	
	/**
	 * SQL 字串常值跳脫單引號
	 */
	private String escape(String value) {
		return value == null ? null : value.replace("'", "''");
	}
}
