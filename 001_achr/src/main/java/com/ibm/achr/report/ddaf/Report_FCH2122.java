/*
 * Produces the FCH-2122 report of R-type reply success and failure counts per TXID over a TX_DATE
 * range, each with its TXID_NAME, run on ACHDB through ReportUtil. print wraps two CTEs from the
 * private getters: TxStatList for raw sums and FinalTxStatList for merged totals. It then joins
 * DDAF_ACH_TXID for names. The constructor stores the map, whose date_from and date_to the getters
 * read, and calls print. Unlike the per-CID report, there is no cid filter and no per-group total.
 */
package com.ibm.achr.report.ddaf;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.report.common.ReportUtil;

import java.util.Map;

	/* *
	 * 
	 * FCH-2122
	 * 
	 */

public class Report_FCH2122 {

	private Logger logger = LoggerFactory.getLogger(this.getClass());
	/**
	 * This only separates fragments so the generated SQL stays readable; SQL treats it as
	 * whitespace.
	 */
	private final String NEW_LINE = "\r\n";
	private final String filePath = "Jasper.FilePath.DDAF";

	private Map<String, String> map = null;
	private StringBuilder sbSQL = null;
	private String jsfile = null;

	public Report_FCH2122(Map<String, String> _map) {
		this.map = _map;
		print();
	}

	// Doubles single quotes so a value cannot end its SQL string literal.
	private static String sqlText(String value) {
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * print is public, so calling it again rebuilds the SQL and reruns the report.
	 */
	public void print() {
		sbSQL = new StringBuilder();
		sbSQL.append(NEW_LINE).append("with TxStatList as (" + this.getTxStatList() + "),")
		  .append(NEW_LINE).append(" FinalTxStatList as (" + this.getFinalTxStatList() + ") ")
		  .append(NEW_LINE).append("");  
		
		// The left join keeps TXIDs with no DDAF_ACH_TXID row, and their TXID_NAME is null.
		sbSQL.append(NEW_LINE).append(" select t.TXID, tTxID.TXID_NAME as TXID_NAME, ")
		  .append(NEW_LINE).append("        t.RCV_R_OK_CNT, t.RCV_R_FAIL_CNT ")
		  .append(NEW_LINE).append("   from FinalTxStatList t ")
		  .append(NEW_LINE).append("   left join DDAF_ACH_TXID tTxID ")
		  .append(NEW_LINE).append("     on tTxID.TXID = t.TXID ")
		  .append(NEW_LINE).append("");  

		jsfile = ConfigureManager.getString(filePath) + "DDAF.FCH_2122.jasper";

		ReportUtil.executeReport("ACHDB", sbSQL.toString(), jsfile, map);
	}
	
	/**
	 * These are the same four branches as the per-CID version, keyed on TXID alone. ADMARK H or E
	 * switches the count column from RCV_CNT to SND_CNT, and REPLY_CODE '0' sends the sum to the
	 * OK column, otherwise to FAIL. Having drops zero sums, and rows with a null ADMARK or
	 * REPLY_CODE fall into no branch.
	 */
	private String getTxStatList() {
		StringBuilder builder = new StringBuilder();
		
		// Both date bounds are inclusive, and a null bound becomes the text null through sqlText.
		builder.append(NEW_LINE).append(" select TXID, ")
			   .append(NEW_LINE).append("        sum(RCV_CNT) as RCV_R_OK_CNT, 0 as RCV_R_FAIL_CNT ")
			   .append(NEW_LINE).append("   from DDAF_TXDATA_REPLY_STAT ")
			   .append(NEW_LINE).append("  where (TX_DATE >= '" + sqlText(map.get("date_from")) + "' ")
			   .append(NEW_LINE).append("     and TX_DATE <= '" + sqlText(map.get("date_to")) + "' )")
			   .append(NEW_LINE).append("    and NR_TYPE = 'R' ")
			   .append(NEW_LINE).append("    and ADMARK not in ('H', 'E') ")
			   .append(NEW_LINE).append("    and REPLY_CODE = '0' ")
			   .append(NEW_LINE).append("   group by TXID ")
			   .append(NEW_LINE).append("  having sum(RCV_CNT) > 0");
		
		builder.append(NEW_LINE).append(" union all ");
		builder.append(NEW_LINE).append(" select TXID, ")
			   .append(NEW_LINE).append("        0 as RCV_R_OK_CNT, sum(RCV_CNT) as RCV_R_FAIL_CNT ")
			   .append(NEW_LINE).append("   from DDAF_TXDATA_REPLY_STAT ")
			   .append(NEW_LINE).append("  where (TX_DATE >= '" + sqlText(map.get("date_from")) + "' ")
			   .append(NEW_LINE).append("     and TX_DATE <= '" + sqlText(map.get("date_to")) + "' )")
			   .append(NEW_LINE).append("    and NR_TYPE = 'R' ")
			   .append(NEW_LINE).append("    and ADMARK not in ('H', 'E') ")
			   .append(NEW_LINE).append("    and REPLY_CODE <> '0' ")
			   .append(NEW_LINE).append("   group by TXID ")
			   .append(NEW_LINE).append("  having sum(RCV_CNT) > 0 ")
			   .append(NEW_LINE);

		builder.append(NEW_LINE).append(" union all ");
		builder.append(NEW_LINE).append(" select TXID, ")
			   .append(NEW_LINE).append("        sum(SND_CNT) as RCV_R_OK_CNT, 0 as RCV_R_FAIL_CNT ")
			   .append(NEW_LINE).append("   from DDAF_TXDATA_REPLY_STAT ")
			   .append(NEW_LINE).append("  where (TX_DATE >= '" + sqlText(map.get("date_from")) + "' ")
			   .append(NEW_LINE).append("     and TX_DATE <= '" + sqlText(map.get("date_to")) + "' )")
			   .append(NEW_LINE).append("    and NR_TYPE = 'R' ")
			   .append(NEW_LINE).append("    and ADMARK in ('H', 'E') ")
			   .append(NEW_LINE).append("    and REPLY_CODE = '0' ")
			   .append(NEW_LINE).append("   group by TXID ")
			   .append(NEW_LINE).append("  having sum(SND_CNT) > 0");
		
		builder.append(NEW_LINE).append(" union all ");
		builder.append(NEW_LINE).append(" select TXID, ")
			   .append(NEW_LINE).append("        0 as RCV_R_OK_CNT, sum(SND_CNT) as RCV_R_FAIL_CNT ")
			   .append(NEW_LINE).append("   from DDAF_TXDATA_REPLY_STAT ")
			   .append(NEW_LINE).append("  where (TX_DATE >= '" + sqlText(map.get("date_from")) + "' ")
			   .append(NEW_LINE).append("     and TX_DATE <= '" + sqlText(map.get("date_to")) + "' )")
			   .append(NEW_LINE).append("    and NR_TYPE = 'R' ")
			   .append(NEW_LINE).append("    and ADMARK in ('H', 'E') ")
			   .append(NEW_LINE).append("    and REPLY_CODE <> '0' ")
			   .append(NEW_LINE).append("   group by TXID ")
			   .append(NEW_LINE).append("  having sum(SND_CNT) > 0 ");
		
		builder.append(NEW_LINE).append("");
		return builder.toString();
	}
	
	/**
	 * This adds up the branch rows per TXID. For example, a TXID with RCV_CNT 5 succeeded and
	 * SND_CNT 3 failed under ADMARK E ends with OK 5 and FAIL 3.
	 */
	private String getFinalTxStatList() {
		StringBuilder builder = new StringBuilder();
		
		builder.append(NEW_LINE).append(" select TXID, ")
			   .append(NEW_LINE).append("        sum(RCV_R_OK_CNT) as RCV_R_OK_CNT, sum(RCV_R_FAIL_CNT) as RCV_R_FAIL_CNT  ")
			   .append(NEW_LINE).append("   from TxStatList ")
			   .append(NEW_LINE).append("  group by TXID ")
			   .append(NEW_LINE).append("  order by TXID ")
			   .append(NEW_LINE).append("");
		
		return builder.toString();
	}
}
