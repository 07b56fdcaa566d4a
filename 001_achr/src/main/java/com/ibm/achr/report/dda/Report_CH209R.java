/*
 * Builds and runs a listing of DDA_TXDATA_R rows of type R in processing state 5 for one
 * transaction date, grouped by bank group, then passes the SQL, a template path and the error-code
 * parameters to ReportUtil.executeReport. The constructor calls print at once, so creating the
 * object produces the report. print fills sbSQL and jsfile, and adds SUBREPORT_DIR to the caller's
 * own parameter map before the run. The database name picks both an extra filter and the template.
 */
package com.ibm.achr.report.dda;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.report.common.ReportUtil;

import java.util.Map;

public class Report_CH209R {

	private final String filePath = "Jasper.FilePath.DDA";
	private final String errorPath = "ErrorCode.FilePath.ERROR";
	private Map<String, String> map = null;
	private StringBuilder sbSQL = null;
	private String DBconfig = null;
	private String jsfile = null;
	
	public Report_CH209R(String config, Map<String, String> params){
		this.DBconfig = config;
		this.map = params;
		this.print();
	}

	/**
	 * Doubles each single quote so a value stays one SQL string literal, e.g. O'Neil becomes
	 * O''Neil; null stays null and is written into the SQL as the text null.
	 */
	private static String escapeLiteral(String value){
		return value == null ? null : value.replace("'", "''");
	}

	private void print(){
		
		
		//SQL
		this.sbSQL = new StringBuilder();
		this.sbSQL.append(
    		"with BrBkList as (" + ReportUtil.getBrBkList(map) + ")");
		this.sbSQL.append(
			" select ");
		// When the receiving branch has no BrBkList row, or its entry belongs to an operating bank
		// other than D.IMP_OPBK_ID, the group id and name fall back to IMP_OPBK_ID and its
		// BANK_GROUP name; the order by BGBK_ID below sorts on this derived value.
		this.sbSQL.append(
			" (case when BR.BGBK_ID is null or BR.OPBK_ID <> D.IMP_OPBK_ID then D.IMP_OPBK_ID ");
		this.sbSQL.append(
			" 		 else BR.BGBK_ID end) as BGBK_ID, ");
		this.sbSQL.append(
			" (case when BR.BGBK_ID is null or BR.OPBK_ID <> D.IMP_OPBK_ID then  ");
		this.sbSQL.append(
			"         (select BGBK_NAME from BANK_GROUP where BGBK_ID = D.IMP_OPBK_ID) ");
		this.sbSQL.append(
			" 		 else BR.BGBK_NAME end) as BGBK_NAME, ");
		this.sbSQL.append(
			" D.CP_DATE,");
		this.sbSQL.append(
			" D.CP_SEQ,");
		this.sbSQL.append(
			" D.CP_RBANK,");
		this.sbSQL.append(
			" D.CP_RCLNO,");
		this.sbSQL.append(
			" D.CP_RID,");
		this.sbSQL.append(
			" D.CP_USERNO,");
		this.sbSQL.append(
			" D.CP_PBANK,");
		this.sbSQL.append(
			" D.CP_CID,");
		this.sbSQL.append(
			" D.CP_TIX,");
		this.sbSQL.append(
			" D.CP_ADMARK,");
		this.sbSQL.append(
			" substr(D.CP_FILLER, 1, 8) as CP_LIMIT_AMT, ");
		this.sbSQL.append(	
			" D.ERRORS");
		this.sbSQL.append(
			" from DDA_TXDATA_R D ");
		this.sbSQL.append(
			" left outer join BrBkList BR on D.CP_RBANK = BR.BRBK_ID ");
		this.sbSQL.append(
			" where D.TX_DATE = '" + escapeLiteral(map.get("date")) + "'");
		this.sbSQL.append(
			" and D.CP_TYPE = 'R'");
		this.sbSQL.append(
			" and D.PROC_STATE = '5'");
		if(map.get("opbkid") != null){
			this.sbSQL.append(
				" and D.IMP_OPBK_ID = '").append(escapeLiteral(map.get("opbkid"))).append("' ");
		}
		if ("BANKDB".equals(DBconfig)) {
			this.sbSQL.append(
				" and D.PR_TYPE = 'P' ");
			this.jsfile = 
				ConfigureManager.getString(filePath) + "DDA.CH_209R.jasper";
		}
		if ("ACHDB".equals(DBconfig)) {
			this.sbSQL.append(
				" and D.IS_DELEGATE = 'Y'");
			this.jsfile = 
				ConfigureManager.getString(filePath) + "DDA.CH_2091R.jasper";
		}
		// Filtering on the left-joined BR column drops the rows that found no BrBkList match,
		// which the outer join would otherwise keep.
		if(map.get("bankid") != null){
			this.sbSQL.append(
				" and BR.BGBK_ID = '").append(escapeLiteral(map.get("bankid"))).append("' ");
		}
		//user define option
		if(! StringTK.isEmpty(this.map.get("cid"))){
			this.sbSQL.append(
	    		" and D.CP_CID = '" + escapeLiteral(this.map.get("cid")) + "'");
		}
		this.sbSQL.append(
			" order by BGBK_ID,");
		this.sbSQL.append(
			" D.CP_RBANK,");
		this.sbSQL.append(
			" D.CP_RCLNO,");
		this.sbSQL.append(
			" D.CP_RCODE,");
		this.sbSQL.append(	
			" D.CP_CID");
		
		//Error Code Report SubReport
		map.put("SUBREPORT_DIR",ConfigureManager.getString(errorPath));
		ReportUtil.executeReport(this.DBconfig, this.sbSQL.toString(), this.jsfile, ReportUtil.getErrorCode(map));
	}

}
