/*
 * Produces the FCH-2121 report of R-type reply counts per CID, branch and TXID over a TX_DATE
 * range, with each CID's total success count and its short name. print chains five CTEs built by
 * the private getters, each reading the one before. TxStatList collects raw counts,
 * FinalTxStatList merges them, and SubDataGroup adds per-CID window values. FinalData keeps the
 * CID total on one row, and CidNameList picks one name per CID. The getters read date_from,
 * date_to and cid from the map stored by the constructor, which calls print itself.
 */
package com.ibm.achr.report.ddaf;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.report.common.ReportUtil;

import java.util.Map;

	/* *
	 * 
	 * FCH-2121
	 * 
	 */

public class Report_FCH2121 {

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

	public Report_FCH2121(Map<String, String> _map) {
		this.map = _map;
		print();
	}

	// Doubles single quotes so a value cannot end its SQL string literal.
	private static String sqlText(String value) {
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * print is public, so a further call rebuilds sbSQL from nothing and runs the report again.
	 */
	public void print() {
		sbSQL = new StringBuilder();
		// The CTE order matters because each getter's text names CTEs defined before it;
		// CidNameList, for example, reads FinalTxStatList.
		sbSQL.append(NEW_LINE).append("with TxStatList as (" + this.getTxStatList() + "),")
		  .append(NEW_LINE).append(" FinalTxStatList as (" + this.getFinalTxStatList() + "),")
		  .append(NEW_LINE).append(" SubDataGroup as (" + this.getSubDataGroup() + "),")
		  .append(NEW_LINE).append(" FinalData as (" + this.getFinalData() + "),")
		  .append(NEW_LINE).append(" CidNameList as (" + this.getCidNameList() + ") ")
		  .append(NEW_LINE).append("");  
		
		// The left join keeps rows whose CID has no originator record, and those rows show a null
		// CID_NAME.
		sbSQL.append(NEW_LINE).append(" select t.CID, tCID.ORI_SNM as CID_NAME, t.BRBK_ID, t.TXID,")
		  .append(NEW_LINE).append("        t.RCV_R_OK_CNT, t.RCV_R_FAIL_CNT, ")
		  .append(NEW_LINE).append("        t.RCV_R_OK_CNT_SAME_CID ")
		  .append(NEW_LINE).append("   from FinalData t ")
		  .append(NEW_LINE).append("   left join CidNameList tCID ")
		  .append(NEW_LINE).append("     on tCID.ORI_ID = t.CID ")
		  .append(NEW_LINE).append("");  

		jsfile = ConfigureManager.getString(filePath) + "DDAF.FCH_2121.jasper";

		ReportUtil.executeReport("ACHDB", sbSQL.toString(), jsfile, map);
	}
	
	/**
	 * Four union-all branches share the inclusive date range and NR_TYPE 'R'. ADMARK picks the
	 * count column: RCV_CNT unless ADMARK is H or E, then SND_CNT. REPLY_CODE '0' marks success
	 * and any other code failure, and each branch puts 0 in the other column. A null ADMARK or
	 * REPLY_CODE matches no branch.
	 */
	private String getTxStatList() {
		StringBuilder builder = new StringBuilder();
		
		builder.append(NEW_LINE).append(" select CID, BRBK_ID, TXID, ")
			   .append(NEW_LINE).append("        sum(RCV_CNT) as RCV_R_OK_CNT, 0 as RCV_R_FAIL_CNT ")
			   .append(NEW_LINE).append("   from DDAF_TXDATA_REPLY_STAT ")
			   .append(NEW_LINE).append("  where (TX_DATE >= '" + sqlText(map.get("date_from")) + "' and ")
			   .append(NEW_LINE).append("         TX_DATE <= '" + sqlText(map.get("date_to")) + "' ) ")
			   .append(NEW_LINE).append("    and NR_TYPE = 'R' ")
			   .append(NEW_LINE).append("    and ADMARK not in ('H', 'E') ")
			   .append(NEW_LINE).append("    and REPLY_CODE = '0' ");
		// It is appended before group by so it joins the where clause, and it is repeated in every
		// branch because each branch has its own where.
		if(!StringTK.isEmpty(map.get("cid"))) {
			builder.append(NEW_LINE).append(" and CID = '" + sqlText(map.get("cid")) + "' ");
		} 
		// Having drops groups whose sum is 0, so a key appears only in the branches where it has
		// counts.
		builder.append(NEW_LINE).append("  group by CID, BRBK_ID, TXID ")
			   .append(NEW_LINE).append(" having sum(RCV_CNT) > 0");
		
		builder.append(NEW_LINE).append(" union all ");
		builder.append(NEW_LINE).append(" select CID, BRBK_ID, TXID, ")
			   .append(NEW_LINE).append("        0 as RCV_R_OK_CNT, sum(RCV_CNT) as RCV_R_FAIL_CNT ")
			   .append(NEW_LINE).append("   from DDAF_TXDATA_REPLY_STAT ")
			   .append(NEW_LINE).append("  where (TX_DATE >= '" + sqlText(map.get("date_from")) + "' and ")
			   .append(NEW_LINE).append("         TX_DATE <= '" + sqlText(map.get("date_to")) + "' ) ")
			   .append(NEW_LINE).append("    and NR_TYPE = 'R' ")
			   .append(NEW_LINE).append("    and ADMARK not in ('H', 'E') ")
			   .append(NEW_LINE).append("    and REPLY_CODE <> '0' ");
		if(!StringTK.isEmpty(map.get("cid"))) {
			builder.append(NEW_LINE).append(" and CID = '" + sqlText(map.get("cid")) + "' ");
		} 
		builder.append(NEW_LINE).append("  group by CID, BRBK_ID, TXID ")
			   .append(NEW_LINE).append(" having sum(RCV_CNT) > 0");

		builder.append(NEW_LINE).append(" union all ");
		builder.append(NEW_LINE).append(" select CID, BRBK_ID, TXID, ")
			   .append(NEW_LINE).append("        sum(SND_CNT) as RCV_R_OK_CNT, 0 as RCV_R_FAIL_CNT ")
			   .append(NEW_LINE).append("   from DDAF_TXDATA_REPLY_STAT ")
			   .append(NEW_LINE).append("  where (TX_DATE >= '" + sqlText(map.get("date_from")) + "' and ")
			   .append(NEW_LINE).append("         TX_DATE <= '" + sqlText(map.get("date_to")) + "' ) ")
			   .append(NEW_LINE).append("    and NR_TYPE = 'R' ")
			   .append(NEW_LINE).append("    and ADMARK in ('H', 'E') ")
			   .append(NEW_LINE).append("    and REPLY_CODE = '0' ");
		if(!StringTK.isEmpty(map.get("cid"))) {
			builder.append(NEW_LINE).append(" and CID = '" + sqlText(map.get("cid")) + "' ");
		} 
		builder.append(NEW_LINE).append("  group by CID, BRBK_ID, TXID ")
			   .append(NEW_LINE).append(" having sum(SND_CNT) > 0");
		
		builder.append(NEW_LINE).append(" union all ");
		builder.append(NEW_LINE).append(" select CID, BRBK_ID, TXID, ")
			   .append(NEW_LINE).append("        0 as RCV_R_OK_CNT, sum(SND_CNT) as RCV_R_FAIL_CNT ")
			   .append(NEW_LINE).append("   from DDAF_TXDATA_REPLY_STAT ")
			   .append(NEW_LINE).append("  where (TX_DATE >= '" + sqlText(map.get("date_from")) + "' and ")
			   .append(NEW_LINE).append("         TX_DATE <= '" + sqlText(map.get("date_to")) + "' ) ")
			   .append(NEW_LINE).append("    and NR_TYPE = 'R' ")
			   .append(NEW_LINE).append("    and ADMARK in ('H', 'E') ")
			   .append(NEW_LINE).append("    and REPLY_CODE <> '0' ");
		if(!StringTK.isEmpty(map.get("cid"))) {
			builder.append(NEW_LINE).append(" and CID = '" + sqlText(map.get("cid")) + "' ");
		} 
		builder.append(NEW_LINE).append("  group by CID, BRBK_ID, TXID ")
			   .append(NEW_LINE).append(" having sum(SND_CNT) > 0 ");
		
		builder.append(NEW_LINE).append("");
		return builder.toString();
	}
	
	/**
	 * Summing the branch rows merges them per key. For example, RCV_CNT 5 with code '0', SND_CNT 2
	 * with ADMARK H and code '0', and SND_CNT 1 with ADMARK E and a non-zero code give OK 7 and
	 * FAIL 1.
	 */
	private String getFinalTxStatList() {
		StringBuilder builder = new StringBuilder();
		
		builder.append(NEW_LINE).append(" select CID, BRBK_ID, TXID, ")
			   .append(NEW_LINE).append("        sum(RCV_R_OK_CNT) as RCV_R_OK_CNT, sum(RCV_R_FAIL_CNT) as RCV_R_FAIL_CNT  ")
			   .append(NEW_LINE).append("   from TxStatList ")
			   .append(NEW_LINE).append("  group by CID, BRBK_ID, TXID ")
			   .append(NEW_LINE).append("  order by CID, BRBK_ID, TXID")
			   .append(NEW_LINE).append("");
		
		return builder.toString();
	}

	/**
	 * This numbers rows within each CID by BRBK_ID then TXID, counts them, and totals RCV_R_OK_CNT
	 * across the CID, all for FinalData to use.
	 */
	private String getSubDataGroup() {
		StringBuilder builder = new StringBuilder();
		
		builder.append(NEW_LINE).append(" select CID, BRBK_ID, TXID, ")
			   .append(NEW_LINE).append("        RCV_R_OK_CNT, RCV_R_FAIL_CNT, ")
			   .append(NEW_LINE).append("        row_number() over (partition by CID order by CID, BRBK_ID, TXID) as SubGrpSeq,")
			   .append(NEW_LINE).append("        count(1) over (partition by CID) as SubGrpCnt,")
			   .append(NEW_LINE).append("        sum(RCV_R_OK_CNT) over (partition by CID) as RCV_R_OK_CNT_SAME_CID ")
			   .append(NEW_LINE).append("   from FinalTxStatList ")
			   .append(NEW_LINE).append("");
		
		return builder.toString();
	}
	
	/**
	 * The CID total is kept only where SubGrpSeq equals SubGrpCnt, the CID's last numbered row.
	 * For example, three rows with OK 4, 0, 6 are numbered 1 to 3 with count 3, so only row 3
	 * carries 10 and the others get null.
	 */
	private String getFinalData() {
		StringBuilder builder = new StringBuilder();
		
		builder.append(NEW_LINE).append(" select CID, BRBK_ID, TXID, ")
			   .append(NEW_LINE).append("        RCV_R_OK_CNT, RCV_R_FAIL_CNT, ")
			   .append(NEW_LINE).append("        case when SubGrpSeq = SubGrpCnt then RCV_R_OK_CNT_SAME_CID else null  ")
			   .append(NEW_LINE).append(" 	       end as RCV_R_OK_CNT_SAME_CID ")
			   .append(NEW_LINE).append("   from SubDataGroup ")
			   .append(NEW_LINE).append("");
		
		return builder.toString();
	}
	
	private String getCidNameList() {
		StringBuilder builder = new StringBuilder();
		
		// Keeping SeqNo 1 leaves one originator row per CID, so the join in print adds at most one
		// name per report row. The window has no order by, so the database decides which row is
		// numbered 1.
		builder.append(NEW_LINE).append(" select ORI_ID, ORI_SNM ")
			   .append(NEW_LINE).append("    from ( ")
			   .append(NEW_LINE).append("      select ORI_ID, ORI_SNM, ")
			   .append(NEW_LINE).append("             row_number() over (partition by ORI_ID) as SeqNo ")
			   .append(NEW_LINE).append("        from DDAF_ACH_ORIGINATOR_SD")
			   .append(NEW_LINE).append("       where (ORI_ID) in (select distinct CID from FinalTxStatList) ")
			   .append(NEW_LINE).append("    ) TMP_T")
			   .append(NEW_LINE).append("  where TMP_T.SeqNo = 1 ")
			   .append(NEW_LINE).append("");
		
		return builder.toString();
	}

}
