/*
 * Builds and runs one SQL report of reply statistics from DDAF_TXDATA_REPLY_STAT for each
 * transaction date, with success and failure counts split by ADMARK. The constructor stores the
 * parameter map and calls print right away, so creating the object produces the report. print puts
 * two common table expressions, built by getTxStatList and getFinalTxStatList, in front of a
 * select that renames each column with an RCV_R_ prefix. It then passes the text to
 * ReportUtil.executeReport on ACHDB with the DDAF.FCH_2125 template. The map must carry date_from
 * and date_to, which bound both halves of the query.
 */
package com.ibm.achr.report.ddaf;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.report.common.ReportUtil;

import java.util.Map;

/**
 * 請求作業Reply主檔統計明細資料
 *
 */
public class Report_FCH2125 {
	private Logger  logger = LoggerFactory.getLogger(getClass());
	/**
	 * Goes between SQL fragments only for layout, and SQL treats it as whitespace.
	 */
	private final String NEW_LINE = "\r\n";
	
	/**
	 * This is a configuration key: ConfigureManager resolves it to the directory that the .jasper
	 * file name is appended to.
	 */
	private final String filePath = "Jasper.FilePath.DDAF";
	private Map<String, String> map = null;
	
	private StringBuilder sbSQL = null;
	private String jsfile = null;
	
	public Report_FCH2125(Map<String, String> map) {
		this.map = map;
		print();
	}
	
	/**
	 * sbSQL is rebuilt from scratch on each call, so calling print again repeats the query with
	 * the current contents of map.
	 */
	public void print() {
		sbSQL = new StringBuilder();
		// CTE：成功與失敗的統計資料
		sbSQL.append(NEW_LINE)
			 .append("with TxStatList as (" + getTxStatList() + ")," )
			 .append(NEW_LINE)
			 .append(" FinalTxStatList as (" + getFinalTxStatList() + ") " )
			 .append(NEW_LINE)
			 .append("");
		// 主SQL
		sbSQL.append(NEW_LINE)
			 .append(" select t.TX_DATE, ")
		 	 .append(NEW_LINE)
			 .append("        t.OK_CNT_A as RCV_R_OK_CNT_A, ")
			 .append(NEW_LINE)
			 .append("        t.OK_CNT_D as RCV_R_OK_CNT_D, ")
			 .append(NEW_LINE)
			 .append("        t.OK_CNT_O as RCV_R_OK_CNT_O, ")
			 .append(NEW_LINE)
			 .append("        t.OK_CNT_H as RCV_R_OK_CNT_H, ")
			 .append(NEW_LINE)
			 .append("        t.OK_CNT_E as RCV_R_OK_CNT_E, ")
			 .append(NEW_LINE)
			 .append("        t.OK_CNT_M as RCV_R_OK_CNT_M, ")
			 .append(NEW_LINE)
			 .append("        t.OK_CNT_ALL as RCV_R_OK_TOTAL, ")
			 .append(NEW_LINE)
			 .append("        t.OK_CNT_AMDO as RCV_R_OK_CNT_AMDO, ")
			 .append(NEW_LINE)
			 .append("        t.FAIL_CNT_A as RCV_R_FAIL_CNT_A, ")
			 .append(NEW_LINE)
			 .append("        t.FAIL_CNT_D as RCV_R_FAIL_CNT_D, ")
			 .append(NEW_LINE)
			 .append("        t.FAIL_CNT_O as RCV_R_FAIL_CNT_O, ")
			 .append(NEW_LINE)
			 .append("        t.FAIL_CNT_H as RCV_R_FAIL_CNT_H, ")
			 .append(NEW_LINE)
			 .append("        t.FAIL_CNT_E as RCV_R_FAIL_CNT_E, ")
			 .append(NEW_LINE)
			 .append("        t.FAIL_CNT_M as RCV_R_FAIL_CNT_M, ")
			 .append(NEW_LINE)
			 .append("        t.FAIL_CNT_ALL as RCV_R_FAIL_TOTAL, ")
			 .append(NEW_LINE)
			 .append("        t.FAIL_CNT_AMDO as RCV_R_FAIL_CNT_AMDO ")
			 .append(NEW_LINE)
			 .append("   from FinalTxStatList t ")
			 .append(NEW_LINE)
			 .append("");

		// The resolved directory must end with a path separator, because the file name is
		// concatenated directly onto it.
		jsfile = ConfigureManager.getString(filePath) + "DDAF.FCH_2125.jasper";
		ReportUtil.executeReport("ACHDB", sbSQL.toString(), jsfile, map);
	}

	/**
	 * Returns two grouped selects joined with union all, each giving one row per date. The first
	 * counts replies with REPLY_CODE '0' into the OK_ columns, and the second counts every other
	 * reply code into the FAIL_ columns. Each side fills the other side's six columns with 0 so
	 * the column lists line up. ADMARK H and E take SND_CNT, while A, D, O and M take RCV_CNT. A
	 * date with both kinds of reply yields two rows here, which getFinalTxStatList merges.
	 */
	private String getTxStatList() {
		StringBuilder table = new StringBuilder();
		// 成功的資料
		table.append(NEW_LINE)
			 .append(" select TX_DATE, ")
		     .append(NEW_LINE)
			 .append("        sum(case when ADMARK = 'A' then RCV_CNT else 0 end) as OK_CNT_A, ")
			 .append(NEW_LINE)
			 .append("        sum(case when ADMARK = 'D' then RCV_CNT else 0 end) as OK_CNT_D, ")
			 .append(NEW_LINE)
			 .append("        sum(case when ADMARK = 'O' then RCV_CNT else 0 end) as OK_CNT_O, ")
			 .append(NEW_LINE)
			 .append("        sum(case when ADMARK = 'H' then SND_CNT else 0 end) as OK_CNT_H, ")
			 .append(NEW_LINE)
			 .append("        sum(case when ADMARK = 'E' then SND_CNT else 0 end) as OK_CNT_E, ")
			 .append(NEW_LINE)
			 .append("        sum(case when ADMARK = 'M' then RCV_CNT else 0 end) as OK_CNT_M, ")
			 .append(NEW_LINE)
			 .append("        0 as FAIL_CNT_A, ")
			 .append(NEW_LINE)
			 .append("        0 as FAIL_CNT_D, ")
			 .append(NEW_LINE)
			 .append("        0 as FAIL_CNT_O, ")
			 .append(NEW_LINE)
			 .append("        0 as FAIL_CNT_H, ")
			 .append(NEW_LINE)
			 .append("        0 as FAIL_CNT_E, ")
			 .append(NEW_LINE)
			 .append("        0 as FAIL_CNT_M  ")
			 .append(NEW_LINE)
			 .append("   from DDAF_TXDATA_REPLY_STAT ")
			 .append(NEW_LINE)
			 .append("  where (TX_DATE >= '" + escapeLiteral(map.get("date_from")) + "' ")
			 .append(NEW_LINE)
			 .append("     and TX_DATE <= '" + escapeLiteral(map.get("date_to")) + "' )")
			 .append(NEW_LINE)
			 .append("    and NR_TYPE = 'R' ")
			 .append(NEW_LINE)
			 .append("    and REPLY_CODE = '0' ")
			 .append(NEW_LINE)
			 .append("   group by TX_DATE ");
		// UNION ALL
		table.append(NEW_LINE)
		 	 .append(" union all ");
		// 失敗的資料
		table.append(NEW_LINE)
			 .append(" select TX_DATE, ")
		 	 .append(NEW_LINE)
			 .append("        0 as OK_CNT_A, ")
		 	 .append(NEW_LINE)
			 .append("        0 as OK_CNT_D, ")
		 	 .append(NEW_LINE)
			 .append("        0 as OK_CNT_O, ")
		 	 .append(NEW_LINE)
			 .append("        0 as OK_CNT_H, ")
		 	 .append(NEW_LINE)
			 .append("        0 as OK_CNT_E, ")
		 	 .append(NEW_LINE)
			 .append("        0 as OK_CNT_M,  ")
			 .append(NEW_LINE)
			 .append("        sum(case when ADMARK = 'A' then RCV_CNT else 0 end) as FAIL_CNT_A, ")
			 .append(NEW_LINE)
			 .append("        sum(case when ADMARK = 'D' then RCV_CNT else 0 end) as FAIL_CNT_D, ")
			 .append(NEW_LINE)
			 .append("        sum(case when ADMARK = 'O' then RCV_CNT else 0 end) as FAIL_CNT_O, ")
			 .append(NEW_LINE)
			 .append("        sum(case when ADMARK = 'H' then SND_CNT else 0 end) as FAIL_CNT_H, ")
			 .append(NEW_LINE)
			 .append("        sum(case when ADMARK = 'E' then SND_CNT else 0 end) as FAIL_CNT_E, ")
			 .append(NEW_LINE)
			 .append("        sum(case when ADMARK = 'M' then RCV_CNT else 0 end) as FAIL_CNT_M  ")
			 .append(NEW_LINE)
			 .append("   from DDAF_TXDATA_REPLY_STAT ")
			 .append(NEW_LINE)
			 .append("  where (TX_DATE >= '" + escapeLiteral(map.get("date_from")) + "' ")
			 .append(NEW_LINE)
			 .append("      and TX_DATE <= '" + escapeLiteral(map.get("date_to")) + "' )")
			 .append(NEW_LINE)
			 .append("    and NR_TYPE = 'R' ")
			 .append(NEW_LINE)
			 .append("    and REPLY_CODE <> '0' ")
			 .append(NEW_LINE)
			 .append("   group by TX_DATE ");
		
		// The closing line break keeps the CTE's closing parenthesis off the group by line.
		table.append(NEW_LINE)
			 .append("");
		return table.toString();
	}
	
	/**
	 * Doubles each single quote, so a value such as O'K is written as 'O''K' inside the quoted
	 * date literal. A null value comes back as null, which string concatenation writes as the text
	 * null between the quotes.
	 */
	private String escapeLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * Collapses TxStatList to one row per date by summing each column, and derives two totals:
	 * _ALL adds all six marks, while _AMDO leaves out H and E. For example, a date with 3
	 * successful A and 2 successful H gives OK_CNT_ALL 5 and OK_CNT_AMDO 3. Rows are ordered by
	 * TX_DATE, and a date with no NR_TYPE 'R' rows produces no row at all.
	 */
	private String getFinalTxStatList() {
		StringBuilder table = new StringBuilder();
		// 依日期加總成功與失敗筆數
		table.append(NEW_LINE)
			 .append(" select TX_DATE, ")
		     .append(NEW_LINE)
			 .append("        sum(OK_CNT_A) as OK_CNT_A, ")
		     .append(NEW_LINE)
			 .append("        sum(OK_CNT_D) as OK_CNT_D, ")
		     .append(NEW_LINE)
			 .append("        sum(OK_CNT_O) as OK_CNT_O, ")
		     .append(NEW_LINE)
			 .append("        sum(OK_CNT_H) as OK_CNT_H, ")
		     .append(NEW_LINE)
			 .append("        sum(OK_CNT_E) as OK_CNT_E, ")
		     .append(NEW_LINE)
			 .append("        sum(OK_CNT_M) as OK_CNT_M, ")
		     .append(NEW_LINE)
			 .append("        sum(OK_CNT_A+OK_CNT_D+OK_CNT_O+OK_CNT_H+OK_CNT_E+OK_CNT_M) as OK_CNT_ALL, ")
		     .append(NEW_LINE)
			 .append("        sum(OK_CNT_A+OK_CNT_D+OK_CNT_O+OK_CNT_M) as OK_CNT_AMDO, ")
		     .append(NEW_LINE)
			 .append("        sum(FAIL_CNT_A) as FAIL_CNT_A, ")
		     .append(NEW_LINE)
			 .append("        sum(FAIL_CNT_D) as FAIL_CNT_D, ")
		     .append(NEW_LINE)
			 .append("        sum(FAIL_CNT_O) as FAIL_CNT_O, ")
		     .append(NEW_LINE)
			 .append("        sum(FAIL_CNT_H) as FAIL_CNT_H, ")
		     .append(NEW_LINE)
			 .append("        sum(FAIL_CNT_E) as FAIL_CNT_E, ")
		     .append(NEW_LINE)
			 .append("        sum(FAIL_CNT_M) as FAIL_CNT_M,  ")
		     .append(NEW_LINE)
			 .append("        sum(FAIL_CNT_A+FAIL_CNT_D+FAIL_CNT_O+FAIL_CNT_H+FAIL_CNT_E+FAIL_CNT_M) as FAIL_CNT_ALL, ")
		     .append(NEW_LINE)
			 .append("        sum(FAIL_CNT_A+FAIL_CNT_D+FAIL_CNT_O+FAIL_CNT_M) as FAIL_CNT_AMDO ")
		     .append(NEW_LINE)
			 .append("   from TxStatList ")
		     .append(NEW_LINE)
			 .append("  group by TX_DATE ")
		     .append(NEW_LINE)
			 .append("  order by TX_DATE ")
			 .append(NEW_LINE)
			 .append("");
		
		return table.toString();
	}
}
