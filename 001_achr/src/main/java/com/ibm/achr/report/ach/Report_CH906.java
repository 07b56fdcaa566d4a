/*
 * Builds an SC transaction summary per TXID over a date range and hands the SQL, the ACH.CH_906
 * template path and the map to ReportUtil.executeReport. The constructor stores its arguments and
 * runs print() immediately. The data_source parameter selects the ACHB table, the ACH1 table or
 * both. Each source yields normal rows dated by TDATE and return rows dated by P_PDATE, and the
 * rows are then summed per TXID.
 */
package com.ibm.achr.report.ach;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.report.common.ReportUtil;

import java.util.Map;

public class Report_CH906 {
	
	private final String filePath 			= "Jasper.FilePath.ACH";
  
  private Map<String, String> map 				= null;
  private StringBuilder sbSQL 						 	= null;
  private String DBconfig							 	= null;
  private String jsfile							 		= null;

  public Report_CH906(String DBconfig, Map<String, String> map){
  		this.DBconfig=DBconfig;
      this.map = map;
      print();
  }

  private void print(){
      sbSQL = new StringBuilder();
      sbSQL.append("with TxList as (" + getTxList() + "),");
      sbSQL.append(" TxSumList as (" + getTxSumList() + ")");
      sbSQL.append(" select TS.*");
      sbSQL.append(" from TxSumList TS");
      sbSQL.append(" order by TS.TXID");

      // This writes into the caller's map, so the exportXLS flag stays visible to the caller and
      // reaches executeReport.
      map.put("exportXLS", "true");
      
      jsfile = ConfigureManager.getString(filePath) + "ACH.CH_906.jasper";
      
      ReportUtil.executeReport(DBconfig, sbSQL.toString(), jsfile, map);
  }	

	/**
	 * TxList of the selected data source, or of both
	 */
	private String getTxList(){
		
		// Any other value, including null, combines both sources with union all.
		if("ACHB".equals(map.get("data_source")))
			return getTxList("ACHB");
		else if("ACH1".equals(map.get("data_source")))
			return getTxList("ACH1");
		else{
			StringBuilder sb = new StringBuilder();
			sb.append(getTxList("ACHB"));
			sb.append(" union all ");
			sb.append(getTxList("ACH1"));
			return sb.toString();
		}
	}
  
	/**
	 * TxList part of one data source
	 */
	private String getTxList(String DS_TYPE){
		
		// Any DS_TYPE other than ACH1 reads ACHB_DAILY_TXSUM.
		String txDName = "ACHB_DAILY_TXSUM";
		if(DS_TYPE.equals("ACHB"))
			txDName = "ACHB_DAILY_TXSUM";
		else if(DS_TYPE.equals("ACH1"))
			txDName = "ACH1_DAILY_TXSUM";
		
		StringBuilder sb = new StringBuilder();
		sb.append(" select A.TXID, TD.TXID_NAME,");
		sb.append(" sum(A.P_CNT) as P_CNT_N,");
		sb.append(" sum(A.P_AMT) as P_AMT,");
		// The zero placeholders give both union branches the same columns, so normal and return
		// counts land in separate columns.
		sb.append(" sum(0) as P_CNT_R");
		sb.append(" from ").append(txDName).append(" A, ACH_TXID TD");
		// s_date and e_date get the suffix 01 appended. The range includes the start and excludes
		// the end.
		sb.append(" where A.TDATE >= '" + quoteLiteral(map.get("s_date")) + "01'");
		sb.append(" and A.TDATE < '" + quoteLiteral(map.get("e_date")) + "01'");
		sb.append(" and A.TXID = TD.TXID");
		sb.append(" and A.P_TXTYPE = 'SC'");
		sb.append(" and A.P_TYPE = 'N'");
		sb.append(" and A.P_CNT <> 0");
		sb.append(" group by A.TXID, TD.TXID_NAME");
		sb.append(" union all");
		// Return rows (P_TYPE R) are selected by P_PDATE instead of TDATE and contribute only to
		// P_CNT_R.
		sb.append(" select A.TXID, TD.TXID_NAME,");
		sb.append(" sum(0) as P_CNT_N,");
		sb.append(" sum(0) as P_AMT,");
		sb.append(" sum(A.P_CNT) as P_CNT_R");
		sb.append(" from ").append(txDName).append(" A, ACH_TXID TD");
		sb.append(" where A.P_PDATE >= '" + quoteLiteral(map.get("s_date")) + "01'");
		sb.append(" and A.P_PDATE < '" + quoteLiteral(map.get("e_date")) + "01'");
		sb.append(" and A.TXID = TD.TXID");
		sb.append(" and A.P_TXTYPE = 'SC'");
		sb.append(" and A.P_TYPE = 'R'");
		sb.append(" and A.P_CNT <> 0");
		sb.append(" group by A.TXID, TD.TXID_NAME");
		return sb.toString();
	}
	
	
	/**
	 * Doubles single quotes so the value stays inside its SQL literal; a null value becomes the
	 * text null.
	 */
	private static String quoteLiteral(String value){
		return String.valueOf(value).replace("'", "''");
	}
	
	/**
	 * TxSumList
	 */
	private String getTxSumList(){
		// Regrouping merges the normal and return rows of one TXID, and of both sources, into a
		// single summed row.
		StringBuilder sb = new StringBuilder();
		sb.append(" select T.TXID, T.TXID_NAME,");
		sb.append(" sum(T.P_CNT_N) as P_CNT_N,");
		sb.append(" sum(T.P_AMT) as P_AMT,");
		sb.append(" sum(T.P_CNT_R) as P_CNT_R");
		sb.append(" from TxList T");
		sb.append(" group by T.TXID, T.TXID_NAME");
		return sb.toString();
	}  	
}
