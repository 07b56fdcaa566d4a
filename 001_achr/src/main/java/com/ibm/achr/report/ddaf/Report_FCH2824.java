/*
 * Totals fee counts and amounts per transaction code (TXID) over an inclusive TX_DATE range from
 * date_from to date_to. It then runs the FCH_2824 Jasper report on ACHDB. The TxList common table
 * expression groups the fees, and the outer select adds each code's TXID_NAME. The constructor
 * calls print, so building the object runs the report.
 */
package com.ibm.achr.report.ddaf;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.report.common.ReportUtil;

import java.util.Map;

/**
 * 帳戶收發明細表-依交易代碼彙總
 * summary by txid
 */
public class Report_FCH2824 {
	
	private final String filePath = "Jasper.FilePath.DDAF";
	
	//init
	private Map<String, String> map = null;
	private StringBuilder sbSQL = null;
	private String jsfile = null;

	/**
	 * init
	 * 
	 * @param map
	 */
	public Report_FCH2824(Map<String, String> map) {
		this.map = map;
		print();
	}

	public void print(){
		this.sbSQL = new StringBuilder();
		sbSQL.append("with TxList as (");
		sbSQL.append("select t.TXID,");
		sbSQL.append(" sum(t.SND_R_OK_CNT) as SND_R_OK_CNT, ");
		sbSQL
		.append(" sum(t.SUM_FEE_GET) as SUM_FEE_GET, ");
		sbSQL
		.append(" sum(t.RCV_R_OK_CNT) as RCV_R_OK_CNT, ");
		sbSQL.append(" sum(t.SUM_FEE_PAY) as SUM_FEE_PAY, ");
		sbSQL.append(" sum(t.SUM_FEE_GET - SUM_FEE_PAY) as SUM_FEE_DIFF ");
		sbSQL.append(" from DDAF_FEE_DAILY_SUM t ");
		// The bounds are compared as text, so both values must have TX_DATE's format for the range
		// to hold.
		sbSQL.append(" where (TX_DATE >= '" + escapeLiteral(this.map.get("date_from")) + "'");
		sbSQL.append("    and TX_DATE <= '" + escapeLiteral(this.map.get("date_to")) + "')");
		sbSQL.append(" group by t.TXID ");
		sbSQL.append(" order by TXID");
		sbSQL.append(") ");
		sbSQL.append("select t.TXID,");
		sbSQL.append(" tTxID.TXID_NAME, ");
		sbSQL.append(" t.SND_R_OK_CNT, ");
		sbSQL.append(" t.SUM_FEE_GET, ");
		sbSQL.append(" t.RCV_R_OK_CNT, ");
		sbSQL.append(" t.SUM_FEE_PAY, ");
		sbSQL.append(" t.SUM_FEE_DIFF ");
		sbSQL.append(" from TxList t ");
		// Left join, so codes missing from DDAF_ACH_TXID still appear, with a null TXID_NAME.
		sbSQL.append(" left join DDAF_ACH_TXID tTxID ");
		sbSQL.append("   on tTxID.TXID = t.TXID ");
		
		jsfile = ConfigureManager.getString(filePath) + "DDAF.FCH_2824.jasper"; 
		ReportUtil.executeReport("ACHDB", sbSQL.toString(), jsfile, map);
	}

	private static String escapeLiteral(String value) {
		return String.valueOf(value).replace("'", "''");
	}
	
}
