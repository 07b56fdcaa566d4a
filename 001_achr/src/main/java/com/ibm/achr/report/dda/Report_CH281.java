/*
 * Reports fee totals for one exact date per bank group, CID and transaction id, and runs the
 * CH_281 template on the given database. print chains three common table expressions, BrBkList, Tx
 * from getTxList and SumTx from getSumTxList, each reading the one before, then adds the
 * transaction name from ACH_TXID. The constructor calls print at once.
 */
package com.ibm.achr.report.dda;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.report.common.ReportUtil;

import java.util.Map;

public class Report_CH281 {

	private final String filePath = "Jasper.FilePath.DDA";
	private Map<String, String> map = null;
	private StringBuilder sbSQL = null;
	private String DBconfig = null;
	private String jsfile = null;
	
	public Report_CH281(String config, Map<String, String> params){
		this.DBconfig = config;
		this.map = params;
		this.print();
	}

	private static String escapeLiteral(String value){
		return value == null ? null : value.replace("'", "''");
	}

	public void print(){
		//SQL
		this.sbSQL = new StringBuilder();
		this.sbSQL.append(
			"with BrBkList as (" + ReportUtil.getBrBkList(map) + "),");
		this.sbSQL.append(
			" Tx as (" + getTxList() + "),");
		this.sbSQL.append(
			" SumTx as (" + getSumTxList() + ")");
		this.sbSQL.append(
			" select BGBK_ID, BGBK_NAME, CID,");
		// The label joins the id and its name with a colon; ACH_TXID is outer-joined so ids
		// without a name row still appear, though under standard SQL concatenating a null name
		// yields null.
		this.sbSQL.append(
			" (t.TXID || ':' || ACH_TXID.TXID_NAME) as TXID,");
		this.sbSQL.append(
			" SND_UNIT_FEE, RCV_UNIT_FEE,");
		this.sbSQL.append(
			" SND_R_OK_CNT, SUM_FEE_GET,");
		this.sbSQL.append(
			" RCV_R_OK_CNT, SUM_FEE_PAY");
		this.sbSQL.append(
			" from SumTx as t");
		this.sbSQL.append(
			" left outer join ACH_TXID on ACH_TXID.TXID = t.TXID");
		this.sbSQL.append(
			" order by BGBK_ID, CID, TXID");
    
		this.jsfile = 
			ConfigureManager.getString(filePath) + "DDA.CH_281.jasper";
		
		//print jasper report
		ReportUtil.executeReport(DBconfig, sbSQL.toString(), jsfile, this.map);
	}
	
	private String getTxList(){
		
		StringBuilder sb = new StringBuilder();
		sb.append(
			" select BR.BGBK_ID, BR.BGBK_NAME, D.CID,");
		sb.append(
			" D.TXID, D.SND_R_OK_CNT, D.SND_UNIT_FEE,");
		sb.append(
			" D.SUM_FEE_GET, D.RCV_R_OK_CNT,");
		sb.append(
			" D.RCV_UNIT_FEE, D.SUM_FEE_PAY");
		sb.append(
			" from BrBkList BR, DDA_FEE_DAILY_SUM D");
		sb.append(
			" where D.TX_DATE = '" + escapeLiteral(this.map.get("date")) + "'");
		// Only fee rows whose FEE_BRBK_ID is a branch in BrBkList are kept.
		sb.append(
			" and D.FEE_BRBK_ID = BR.BRBK_ID");
		
		return sb.toString();
	}
	
	private String getSumTxList(){

		StringBuilder sb = new StringBuilder();
		sb.append(
			"select BGBK_ID, BGBK_NAME, CID, TXID,");
		sb.append(
			" SND_UNIT_FEE, RCV_UNIT_FEE,");
		sb.append(
			" sum(SND_R_OK_CNT) as SND_R_OK_CNT, sum(SUM_FEE_GET) as SUM_FEE_GET,");
		sb.append(
			" sum(RCV_R_OK_CNT) as RCV_R_OK_CNT, sum(SUM_FEE_PAY) as SUM_FEE_PAY");
		sb.append(
			" from Tx as t");
		// Unit fees are grouping keys, so the same transaction id with two different unit fees
		// gives two rows.
		sb.append(
			" group by BGBK_ID, BGBK_NAME, CID, TXID, SND_UNIT_FEE, RCV_UNIT_FEE");
		
		return sb.toString();
	}
	
}
