/*
 * Builds a summary query that counts and sums returned checks for one date and runs it into the
 * RCE.CH_065XX template through ReportUtil.executeReport. The constructor stores the config and
 * map and calls print at once; print is public, so calling it again rebuilds the SQL and runs the
 * report again. The returning-bank list is built from the caller's map, while the presenting-bank
 * list is built from a fresh map that holds only SupAP=R.
 */
package com.ibm.achr.report.rce;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.report.common.ReportUtil;

import java.util.HashMap;
import java.util.Map;

public class Report_CH065XX {
	
	private final String filePath = "Jasper.FilePath.RCE";
	
	private Map<String, String> map = null;
	
	private StringBuilder sbSQL = null;
	
	private String DBconfig = null;
	
	private String jsfile = null;

	public Report_CH065XX(String config, Map<String, String> map) {

		this.DBconfig = config;
		
		this.map = map;		
		
		print();
	}
	
	public void print(){
		
		sbSQL = new StringBuilder();
		
		sbSQL.append("with RtnBankList as (" + ReportUtil.getBrBkList(map) + "),");
		sbSQL.append(" PrnBankList as (" + this.getPrnBankList() + "),");
		// RtnTxList refers to both bank lists by name, so they must be declared before it.
		sbSQL.append(" RtnTxList as (" + getRtnTxList() + ")");

		sbSQL.append(" select * from RtnTxList PT");
		sbSQL.append(" order by PT.RTN_TCH_ID, PT.R_BGBK_ID, PT.P_BGBK_ID");
		
		this.jsfile = ConfigureManager.getString(filePath) + "RCE.CH_065XX.jasper";
		
		ReportUtil.executeReport(this.DBconfig, sbSQL.toString(), this.jsfile, this.map);
	}
	
	/**
	 * Joins the tables through where conditions and keeps only RTN_TYPE 1 or 3 with STAT '2'. The
	 * group by yields one row, with count CNT and total AMT, for each combination of presenting
	 * house, returning house and presenting and returning head bank.
	 */
	public String getRtnTxList(){
		
		StringBuilder sb = new StringBuilder();
		
		sb.append(" select R.RTN_TCH_ID, T.TCH_NAME,");
		sb.append(" PRN.BGBK_ID as P_BGBK_ID,");
		sb.append(" PRN.BGBK_NAME as P_BGBK_NAME,");
		sb.append(" RTN.BGBK_ID as R_BGBK_ID,");
		sb.append(" RTN.BGBK_NAME as R_BGBK_NAME,");
		sb.append(" R.PRN_TCH_ID,");
		sb.append(" count(*) as CNT, sum(R.CHK_AMT) as AMT");

		sb.append(" from RCE_MASTER R,");
		sb.append(" PrnBankList PRN, RtnBankList RTN, RCE_TCH T");
		
		sb.append(" where R.TX_DATE = '" + literal(map.get("date")) + "'");
		sb.append(" and R.PRN_BANK = PRN.BRBK_ID");
		sb.append(" and R.RTN_BANK = RTN.BRBK_ID");
		
		if(!StringTK.isNull(map.get("accgp"))){
			sb.append(" and R.ACC_GP = '" + literal(this.map.get("accgp")) + "'");
		}
		
		if(!StringTK.isNull(map.get("tchid"))){
			// Here tchid filters on the returning clearing house.
			sb.append(" and R.RTN_TCH_ID = '" + literal(this.map.get("tchid")) + "'");
		}

		sb.append(" and R.RTN_TYPE in ('1', '3')");
		sb.append(" and R.STAT = '2'");
		sb.append(" and R.RTN_TCH_ID = T.TCH_ID");

		sb.append(" group by R.PRN_TCH_ID, T.TCH_NAME, PRN.BGBK_ID,");
		sb.append(" PRN.BGBK_NAME, RTN.BGBK_ID, RTN.BGBK_NAME, R.RTN_TCH_ID");
		
		return sb.toString();			
	}
	
	/**
	 * The local map hides the field, so none of the caller's filters reach the presenting-bank
	 * list.
	 */
	private String getPrnBankList(){
		
		Map<String, String> map = new HashMap<String, String>();
		
		map.put("SupAP", "R");
		
		return ReportUtil.getBrBkList(map);
	}
	
	/**
	 * Doubles single quotes so a value such as a'b stays one literal; a null value becomes the
	 * text null.
	 */
	private String literal(String value){
		return String.valueOf(value).replace("'", "''");
	}

}
