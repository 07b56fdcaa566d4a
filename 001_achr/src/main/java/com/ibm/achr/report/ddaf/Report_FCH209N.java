/*
 * Lists the N-type rows of DDAF_TXDATA_N for one date that have PROC_STATE 5, with their ERRORS
 * column, under a bank group for each row. It then runs a Jasper report whose parameters come from
 * ReportUtil.getErrorCode, with SUBREPORT_DIR added. The database config chooses both an extra
 * filter and the template, and optional opbkid, bankid and cid entries narrow the rows. All of
 * this runs from the constructor.
 */
package com.ibm.achr.report.ddaf;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.report.common.ReportUtil;

import java.util.Map;

public class Report_FCH209N {

	private final String filePath = "Jasper.FilePath.DDAF";
	private final String errorPath = "ErrorCode.FilePath.ERROR";

	private Map<String, String> map = null;
	private StringBuilder sbSQL = null;
	private String DBconfig = null;
	private String jsfile = null;

	public Report_FCH209N(String DBconfig, Map<String, String> map){
		this.DBconfig = DBconfig;
		this.map = map;
		print();	
	}

	private void print(){

		sbSQL =new StringBuilder(); 
		sbSQL.append("with BrBkList as (" + ReportUtil.getBrBkList(map) + ")");
		sbSQL.append(" select ");
		// The row is shown under IMP_OPBK_ID when its branch is not in the list or the branch's
		// OPBK_ID differs. Example: OPBK_ID X and IMP_OPBK_ID Y give BGBK_ID Y, with the name
		// looked up in BANK_GROUP.
		sbSQL.append(" (case when BR.BGBK_ID is null or BR.OPBK_ID <> D.IMP_OPBK_ID then D.IMP_OPBK_ID ");
		sbSQL.append(" \t\t else BR.BGBK_ID end) as BGBK_ID, ");
		sbSQL.append(" (case when BR.BGBK_ID is null or BR.OPBK_ID <> D.IMP_OPBK_ID then  "); 
		// As a scalar subquery, this must find at most one BANK_GROUP row for each ID.
		sbSQL.append("         (select BGBK_NAME from BANK_GROUP where BGBK_ID = D.IMP_OPBK_ID) ");
		sbSQL.append(" \t\t else BR.BGBK_NAME end) as BGBK_NAME, ");
		sbSQL.append(" D.CP_CID,");
		sbSQL.append(" D.CP_DATE,");
		sbSQL.append(" D.CP_SEQ,");
		sbSQL.append(" D.CP_PBANK,");
		sbSQL.append(" D.CP_TIX,");
		sbSQL.append(" D.CP_CURTYPE,");
		sbSQL.append(" D.CP_ADMARK,");
		sbSQL.append(" D.CP_RBANK,");
		sbSQL.append(" D.CP_RCLNO,");
		sbSQL.append(" D.CP_RID,");
		sbSQL.append(" D.CP_USERNO,");
		sbSQL.append(" D.ERRORS");
		sbSQL.append(" from DDAF_TXDATA_N D ");
		
		// The outer join keeps rows whose CP_PBANK is not in the branch list, so they reach the
		// case expressions above with null BR columns.
		sbSQL.append(" left outer join BrBkList BR on D.CP_PBANK = BR.BRBK_ID ");
		
		sbSQL.append(" where D.TX_DATE = '" + escapeSql(map.get("date")) + "'");
		sbSQL.append(" and D.CP_TYPE = 'N'");
		sbSQL.append(" and D.PROC_STATE = '5'");
		
		// 篩選業務機構
		if(map.get("opbkid")!=null)
			sbSQL.append(" and D.IMP_OPBK_ID = '").append(escapeSql(map.get("opbkid"))).append("' ");
		
		// jsfile is set only for BANKDB or ACHDB. Any other config leaves it null when the report
		// is executed.
		if("BANKDB".equals(DBconfig)){
			sbSQL.append(" and D.PR_TYPE = 'P' ");	
			jsfile = ConfigureManager.getString(filePath) + "DDAF.FCH_209N.jasper";
		}
		
		if("ACHDB".equals(DBconfig)){
			sbSQL.append(" and D.IS_DELEGATE = 'Y'");
			jsfile = ConfigureManager.getString(filePath) + "DDAF.FCH_2091N.jasper";
		}
		
		if(map.get("bankid") != null){
			// Comparing BR.BGBK_ID removes the rows whose outer join found no branch, because null
			// never equals the value.
			sbSQL.append(" and BR.BGBK_ID = '").append(escapeSql(map.get("bankid"))).append("' ");
		}
		
		// 條件限制選取CID
		if(!StringTK.isEmpty(map.get("cid"))){
			sbSQL.append(" and D.CP_CID = '" + escapeSql(map.get("cid")) + "'");
		}
		
		sbSQL.append(" order by BGBK_ID,");
		sbSQL.append(" D.CP_CID,");
		sbSQL.append(" D.CP_DATE,");
		sbSQL.append(" D.CP_SEQ,");
		sbSQL.append(" D.CP_RBANK,");
		sbSQL.append(" D.CP_RCLNO");

		// This writes into the caller's map before getErrorCode receives it.
		map.put("SUBREPORT_DIR", ConfigureManager.getString(errorPath));
		ReportUtil.executeReport(DBconfig, sbSQL.toString(), jsfile, ReportUtil.getErrorCode(map));
	}

	// 將單引號重複，以便安全放入SQL字串常值
	private static String escapeSql(String value){
		return value == null ? null : value.replace("'", "''");
	}
}
