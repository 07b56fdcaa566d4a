/*
 * Reports fee totals for one date from DDAF_FEE_DAILY_SUM, restricted to the branches returned by
 * ReportUtil.getBrBkList(map), on the database named by DBconfig. Three common table expressions
 * feed one another in order: BrBkList, then Tx, which joins fee rows to it by FEE_BRBK_ID, then
 * SumTx, which adds them up. The final select attaches the transaction-ID name and runs the
 * DDAF.FCH_281 template.
 */
package com.ibm.achr.report.ddaf;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.report.common.ReportUtil;

import java.util.Map;

/**
 * 業者費用登錄檔
 *
 */
public class Report_FCH281 {
	private final String filePath = "Jasper.FilePath.DDAF";
	private Map<String, String> map = null;
	private StringBuilder  sbSQL = null;
	private String DBconfig = null;
	private String jsfile = null;
	
	public Report_FCH281(String DBconfig, Map<String, String> map) {
		this.DBconfig = DBconfig;
		this.map = map;
		print();
	}
	
	public void print() {
		sbSQL = new StringBuilder();

		sbSQL.append("with BrBkList as (" + ReportUtil.getBrBkList(map) + "),");

		sbSQL.append(" Tx as (" + getTxList() + "),");

		sbSQL.append(" SumTx as (" + getSumTxList() + ")");
		
		sbSQL.append(" select BGBK_ID, BGBK_NAME, CID,");
		// The output TXID is the code and its name from DDAF_ACH_TXID joined by a colon. The left
		// outer join keeps SumTx rows whose code has no entry in DDAF_ACH_TXID.
		sbSQL.append(" (t.TXID || ':' || DDAF_ACH_TXID.TXID_NAME) as TXID,");
		sbSQL.append(" ADMARK, ");
		sbSQL.append(" SND_UNIT_FEE, RCV_UNIT_FEE,");
		sbSQL.append(" SND_R_OK_CNT, SUM_FEE_GET,");
		sbSQL.append(" RCV_R_OK_CNT, SUM_FEE_PAY");
		sbSQL.append(" from SumTx as t");
		sbSQL.append(" left outer join DDAF_ACH_TXID on DDAF_ACH_TXID.TXID = t.TXID");
		sbSQL.append(" order by BGBK_ID, CID, TXID, ADMARK ");
		
		jsfile = ConfigureManager.getString(filePath) + "DDAF.FCH_281.jasper";
		
		ReportUtil.executeReport(DBconfig, sbSQL.toString(), jsfile, map);
	}

	private String getTxList() {
		StringBuilder Tx = new StringBuilder();
		Tx.append(" select BR.BGBK_ID, BR.BGBK_NAME, D.CID, D.TXID, D.ADMARK, ");
		Tx.append(" D.SND_R_OK_CNT, D.SND_UNIT_FEE,");
		Tx.append(" D.SUM_FEE_GET, D.RCV_R_OK_CNT,");
		Tx.append(" D.RCV_UNIT_FEE, D.SUM_FEE_PAY");

		Tx.append(" from BrBkList BR, DDAF_FEE_DAILY_SUM D");
		Tx.append(" where D.TX_DATE = '" + escapeLiteral(map.get("date")) + "'");
		Tx.append(" and D.FEE_BRBK_ID = BR.BRBK_ID");
		return Tx.toString();
	}
	
	private String escapeLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * The unit fees are part of the group key, so the same CID, TXID and ADMARK charged at two
	 * different fees on that date give two rows rather than one.
	 */
	private String getSumTxList() {
		// 依單價分組加總發送與收取的筆數及權利費
		StringBuilder SumTx = new StringBuilder();
		SumTx.append("select BGBK_ID, BGBK_NAME, CID, TXID, ADMARK, ");
		SumTx.append(" SND_UNIT_FEE, RCV_UNIT_FEE,");
		SumTx.append(" sum(SND_R_OK_CNT) as SND_R_OK_CNT, sum(SUM_FEE_GET) as SUM_FEE_GET,");
		SumTx.append(" sum(RCV_R_OK_CNT) as RCV_R_OK_CNT, sum(SUM_FEE_PAY) as SUM_FEE_PAY");
		SumTx.append(" from Tx as t"); 
		SumTx.append(" group by BGBK_ID, BGBK_NAME, CID, TXID, ADMARK, SND_UNIT_FEE, RCV_UNIT_FEE");
		return SumTx.toString();
	}
}
