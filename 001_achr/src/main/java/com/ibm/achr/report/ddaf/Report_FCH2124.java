/*
 * Builds a per-bank summary of reply counts over a date range, split into a receiving side and a
 * sending side, and hands it to the report runner. The constructor stores the parameter map and
 * calls print at once. print names the eight-branch union from getTxStatList as TxStatList and
 * rolls it up through getFinalTxStatList under the name FinalTxStatList. It then selects that
 * result, resolves the compiled report from configuration and runs it against ACHDB. Rows are
 * keyed by BRBK_ID until the final step, which maps each one onto its BGBK_ID through
 * DDAF_ACH_BRANCH. The map supplies date_from and date_to and is also passed to the report.
 */
package com.ibm.achr.report.ddaf;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.report.common.ReportUtil;

import java.util.Map;

public class Report_FCH2124 {

	@SuppressWarnings("unused")
	private Logger logger = LoggerFactory.getLogger(this.getClass());

	private final String	NEW_LINE			= "\r\n";
	/**
	 * A configuration key, not a path: print looks it up through ConfigureManager and appends the
	 * report file name to the value it returns.
	 */
	private final String	filePath = "Jasper.FilePath.DDAF";

	private Map<String, String> map = null;
	private StringBuilder	sbSQL				= null;
	private String			jsfile				= null;

	public Report_FCH2124(Map<String, String> _map) {
		this.map = _map;

		// Constructing the object runs the report, so the map must already hold date_from and
		// date_to, because getTxStatList reads them during this call.
		print();
	}

	public void print() {

		// Each call starts a fresh builder, so calling print again rebuilds the SQL and runs the
		// report a second time.
		sbSQL = new StringBuilder();
		// The name passed to getFinalTxStatList must match the common table expression declared
		// just before it, since it becomes the from clause of the roll-up.
		sbSQL.append(NEW_LINE).append("with TxStatList as ("+ getTxStatList() +"), ").append(NEW_LINE)
				.append(" FinalTxStatList as ("+ getFinalTxStatList("TxStatList") +") ").append(NEW_LINE).append("")
				;
		// Selects the roll-up columns unchanged; the rows come out in the order set by the order
		// by inside getFinalTxStatList, and the outer select adds none of its own.
		sbSQL.append(NEW_LINE).append(" select t.BGBK_ID, ").append(NEW_LINE)
				.append("        t.RCV_BK_RCV_R_OK_CNT, t.RCV_BK_RCV_R_FAIL_CNT, ").append(NEW_LINE)
				.append("        t.RCV_BK_RCV_R_TOTAL_CNT, ").append(NEW_LINE)
				.append("        t.SND_BK_RCV_R_OK_CNT, t.SND_BK_RCV_R_FAIL_CNT, ").append(NEW_LINE)
				.append("        t.SND_BK_RCV_R_TOTAL_CNT ").append(NEW_LINE)
				.append("   from FinalTxStatList t ").append(NEW_LINE)
				.append("")
				;

		jsfile = ConfigureManager.getString(filePath) + "DDAF.FCH_2124.jasper";
		// The file name is concatenated directly onto the configured value, so that value must
		// already end with the separator the path needs.
		ReportUtil.executeReport("ACHDB", sbSQL.toString(), jsfile, map);

	}

	// Doubles single quotes so the value stays inside its SQL string literal
	private String escape(String value) {
		// A null value stays null, and concatenating it into the SQL puts the text null between
		// the quotes.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Returns eight grouped selects joined by union all. Each fills exactly one of the four count
	 * columns with a sum and sets the other three to zero, so that union all lines them up by
	 * position. Branches come in OK and FAIL pairs, split by REPLY_CODE '0' versus any other code.
	 * Each having clause drops groups whose sum is not positive.
	 */
	private String getTxStatList() {

		StringBuilder sb = new StringBuilder();

		sb.append(NEW_LINE).append(" select BRBK_ID, ").append(NEW_LINE)
				.append("        sum(RCV_CNT) as RCV_BK_RCV_R_OK_CNT, 0 as RCV_BK_RCV_R_FAIL_CNT, ").append(NEW_LINE)
				.append("        0 as SND_BK_RCV_R_OK_CNT,            0 as SND_BK_RCV_R_FAIL_CNT ").append(NEW_LINE)
				.append("    from DDAF_TXDATA_REPLY_STAT ").append(NEW_LINE)
				.append("   where (TX_DATE >= '" + escape(map.get("date_from")) + "' ").append(NEW_LINE)
				.append("      and TX_DATE <= '" + escape(map.get("date_to")) + "' )").append(NEW_LINE)
				.append("     and NR_TYPE = 'R' ").append(NEW_LINE)
				.append("     and ADMARK not in ('H', 'E')").append(NEW_LINE)
				.append("     and REPLY_CODE = '0' ").append(NEW_LINE)
				.append("   group by BRBK_ID ").append(NEW_LINE)
				.append("  having sum(RCV_CNT) > 0")
				;
		sb.append(NEW_LINE).append(" union all ");
		sb.append(NEW_LINE).append(" select BRBK_ID, ").append(NEW_LINE)
				.append("        0 as RCV_BK_RCV_R_OK_CNT, sum(RCV_CNT) as RCV_BK_RCV_R_FAIL_CNT, ").append(NEW_LINE)
				.append("        0 as SND_BK_RCV_R_OK_CNT,            0 as SND_BK_RCV_R_FAIL_CNT ").append(NEW_LINE)
				.append("    from DDAF_TXDATA_REPLY_STAT ").append(NEW_LINE)
				.append("   where (TX_DATE >= '" + escape(map.get("date_from")) + "' ").append(NEW_LINE)
				.append("      and TX_DATE <= '" + escape(map.get("date_to")) + "' )").append(NEW_LINE)
				.append("     and NR_TYPE = 'R'").append(NEW_LINE)
				.append("     and ADMARK not in ('H', 'E')").append(NEW_LINE)
				.append("     and REPLY_CODE <> '0' ").append(NEW_LINE)
				.append("   group by BRBK_ID ").append(NEW_LINE)
				.append("  having sum(RCV_CNT) > 0 ")
				;
		sb.append(NEW_LINE).append(" union all ");
		// This pair, still for ADMARK outside H and E, sums SND_CNT into the sending-side columns.
		sb.append(NEW_LINE).append(" select BRBK_ID, ").append(NEW_LINE)
				.append("                   0 as RCV_BK_RCV_R_OK_CNT, 0 as RCV_BK_RCV_R_FAIL_CNT, ").append(NEW_LINE)
				.append("        sum(SND_CNT) as SND_BK_RCV_R_OK_CNT, 0 as SND_BK_RCV_R_FAIL_CNT ").append(NEW_LINE)
				.append("    from DDAF_TXDATA_REPLY_STAT ").append(NEW_LINE)
				.append("   where (TX_DATE >= '" + escape(map.get("date_from")) + "' ").append(NEW_LINE)
				.append("      and TX_DATE <= '" + escape(map.get("date_to")) + "' )").append(NEW_LINE)
				.append("     and NR_TYPE = 'R' ").append(NEW_LINE)
				.append("     and ADMARK not in ('H', 'E')").append(NEW_LINE)
				.append("     and REPLY_CODE = '0' ").append(NEW_LINE)
				.append("   group by BRBK_ID ").append(NEW_LINE)
				.append("  having sum(SND_CNT) > 0")
				;
		sb.append(NEW_LINE).append(" union all ");
		sb.append(NEW_LINE).append(" select BRBK_ID, ").append(NEW_LINE)
				.append("        0 as RCV_BK_RCV_R_OK_CNT,            0 as RCV_BK_RCV_R_FAIL_CNT, ").append(NEW_LINE)
				.append("        0 as SND_BK_RCV_R_OK_CNT, sum(SND_CNT) as SND_BK_RCV_R_FAIL_CNT ").append(NEW_LINE)
				.append("    from DDAF_TXDATA_REPLY_STAT ").append(NEW_LINE)
				.append("   where (TX_DATE >= '" + escape(map.get("date_from")) + "' ").append(NEW_LINE)
				.append("      and TX_DATE <= '" + escape(map.get("date_to")) + "' )").append(NEW_LINE)
				.append("     and NR_TYPE = 'R'").append(NEW_LINE)
				.append("     and ADMARK not in ('H', 'E')").append(NEW_LINE)
				.append("     and REPLY_CODE <> '0' ").append(NEW_LINE)
				.append("   group by BRBK_ID ").append(NEW_LINE)
				.append("  having sum(SND_CNT) > 0 ")
				;
		sb.append(NEW_LINE).append(" union all ");
		// From here on ADMARK is H or E, and the sources swap: SND_CNT feeds the receiving-side
		// columns in this pair, and RCV_CNT feeds the sending-side columns in the last pair.
		sb.append(NEW_LINE).append(" select BRBK_ID, ").append(NEW_LINE)
				.append("        sum(SND_CNT) as RCV_BK_RCV_R_OK_CNT, 0 as RCV_BK_RCV_R_FAIL_CNT, ").append(NEW_LINE)
				.append("        0 as SND_BK_RCV_R_OK_CNT,            0 as SND_BK_RCV_R_FAIL_CNT ").append(NEW_LINE)
				.append("    from DDAF_TXDATA_REPLY_STAT ").append(NEW_LINE)
				.append("   where (TX_DATE >= '" + escape(map.get("date_from")) + "' ").append(NEW_LINE)
				.append("      and TX_DATE <= '" + escape(map.get("date_to")) + "' )").append(NEW_LINE)
				.append("     and NR_TYPE = 'R' ").append(NEW_LINE)
				.append("     and ADMARK in ('H', 'E')").append(NEW_LINE)
				.append("     and REPLY_CODE = '0' ").append(NEW_LINE)
				.append("   group by BRBK_ID ").append(NEW_LINE)
				.append("  having sum(SND_CNT) > 0")
				;
		sb.append(NEW_LINE).append(" union all ");
		sb.append(NEW_LINE).append(" select BRBK_ID, ").append(NEW_LINE)
				.append("        0 as RCV_BK_RCV_R_OK_CNT, sum(SND_CNT) as RCV_BK_RCV_R_FAIL_CNT, ").append(NEW_LINE)
				.append("        0 as SND_BK_RCV_R_OK_CNT,            0 as SND_BK_RCV_R_FAIL_CNT ").append(NEW_LINE)
				.append("    from DDAF_TXDATA_REPLY_STAT ").append(NEW_LINE)
				.append("   where (TX_DATE >= '" + escape(map.get("date_from")) + "' ").append(NEW_LINE)
				.append("      and TX_DATE <= '" + escape(map.get("date_to")) + "' )").append(NEW_LINE)
				.append("     and NR_TYPE = 'R'").append(NEW_LINE)
				.append("     and ADMARK in ('H', 'E')").append(NEW_LINE)
				.append("     and REPLY_CODE <> '0' ").append(NEW_LINE)
				.append("   group by BRBK_ID ").append(NEW_LINE)
				.append("  having sum(SND_CNT) > 0 ")
				;
		sb.append(NEW_LINE).append(" union all ");
		sb.append(NEW_LINE).append(" select BRBK_ID, ").append(NEW_LINE)
				.append("                   0 as RCV_BK_RCV_R_OK_CNT, 0 as RCV_BK_RCV_R_FAIL_CNT, ").append(NEW_LINE)
				.append("        sum(RCV_CNT) as SND_BK_RCV_R_OK_CNT, 0 as SND_BK_RCV_R_FAIL_CNT ").append(NEW_LINE)
				.append("    from DDAF_TXDATA_REPLY_STAT ").append(NEW_LINE)
				.append("   where (TX_DATE >= '" + escape(map.get("date_from")) + "' ").append(NEW_LINE)
				.append("      and TX_DATE <= '" + escape(map.get("date_to")) + "' )").append(NEW_LINE)
				.append("     and NR_TYPE = 'R' ").append(NEW_LINE)
				.append("     and ADMARK in ('H', 'E')").append(NEW_LINE)
				.append("     and REPLY_CODE = '0' ").append(NEW_LINE)
				.append("   group by BRBK_ID ").append(NEW_LINE)
				.append("  having sum(RCV_CNT) > 0")
				;
		sb.append(NEW_LINE).append(" union all ");
		sb.append(NEW_LINE).append(" select BRBK_ID, ").append(NEW_LINE)
				.append("        0 as RCV_BK_RCV_R_OK_CNT,          0 as RCV_BK_RCV_R_FAIL_CNT, ").append(NEW_LINE)
				.append("        0 as SND_BK_RCV_R_OK_CNT, sum(RCV_CNT) as SND_BK_RCV_R_FAIL_CNT ").append(NEW_LINE)
				.append("    from DDAF_TXDATA_REPLY_STAT ").append(NEW_LINE)
				.append("   where (TX_DATE >= '" + escape(map.get("date_from")) + "' ").append(NEW_LINE)
				.append("      and TX_DATE <= '" + escape(map.get("date_to")) + "' )").append(NEW_LINE)
				.append("     and NR_TYPE = 'R'").append(NEW_LINE)
				.append("     and ADMARK in ('H', 'E')").append(NEW_LINE)
				.append("     and REPLY_CODE <> '0' ").append(NEW_LINE)
				.append("   group by BRBK_ID ").append(NEW_LINE)
				.append("  having sum(RCV_CNT) > 0 ")
				;

		// Ends with a line break so the closing parenthesis that print appends falls on its own
		// line.
		sb.append(NEW_LINE);

		return sb.toString();
	}

	/**
	 * TableName is appended as given into the from clause, and print passes TxStatList. Each
	 * column is summed per BGBK_ID, and each total sums ok plus fail per row, so rows (3,0) and
	 * (0,1) for one bank give OK 3, FAIL 1 and TOTAL 4. Because of the left join, BRBK_IDs with no
	 * matching branch get a null BGBK_ID and are summed into a single null group. Several branches
	 * sharing one BGBK_ID merge into one row.
	 */
	private String getFinalTxStatList(String TableName) {

		StringBuilder sb = new StringBuilder();

		sb.append(NEW_LINE).append(" select tBr.BGBK_ID as BGBK_ID, ").append(NEW_LINE)
				.append("        sum(t.RCV_BK_RCV_R_OK_CNT) as RCV_BK_RCV_R_OK_CNT, sum(t.RCV_BK_RCV_R_FAIL_CNT) as RCV_BK_RCV_R_FAIL_CNT, ").append(NEW_LINE)
				.append("        sum(t.RCV_BK_RCV_R_OK_CNT+t.RCV_BK_RCV_R_FAIL_CNT) as RCV_BK_RCV_R_TOTAL_CNT, ").append(NEW_LINE)
				.append("        sum(t.SND_BK_RCV_R_OK_CNT) as SND_BK_RCV_R_OK_CNT, sum(t.SND_BK_RCV_R_FAIL_CNT) as SND_BK_RCV_R_FAIL_CNT,  ").append(NEW_LINE)
				.append("        sum(t.SND_BK_RCV_R_OK_CNT+t.SND_BK_RCV_R_FAIL_CNT) as SND_BK_RCV_R_TOTAL_CNT  ").append(NEW_LINE)
				.append("   from ").append(TableName).append(" t ").append(NEW_LINE)
				.append("   left join DDAF_ACH_BRANCH tBr ").append(NEW_LINE)
				.append("     on tBr.BRBK_ID = t.BRBK_ID ").append(NEW_LINE)
				.append("  group by tBr.BGBK_ID ").append(NEW_LINE)
		 		.append("  order by BGBK_ID ").append(NEW_LINE)
		   		.append("")
		   		;

		return sb.toString();
	}
}
