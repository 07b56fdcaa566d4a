/*
 * Builds one SQL query over DDAF_TXDATA_R rows with CP_TYPE 'R' and PROC_STATE '5' for a single
 * TX_DATE. It ties each row to a bank group through the BrBkList result and passes the query to
 * ReportUtil along with a Jasper template path. All of this runs inside the constructor, which
 * stores the config and the parameter map and then calls print. The config value picks both an
 * extra filter and the template file.
 */
package com.ibm.achr.report.ddaf;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.report.common.ReportUtil;

import java.util.Map;

/**
	 * <pre>
	 * 報表代號: FCH-209R
	 * 
	 * PARAMETER:
	 * 		date
	 * 		bankid
	 * 		opbkid
	 * 		cid
	 * 		DBconfig
	 * 
	 * </pre>
	 */
public class Report_FCH209R {  
	
	private final String filePath  = "Jasper.FilePath.DDAF";
	private final String errorPath = "ErrorCode.FilePath.ERROR";
	
	private Map<String, String> map = null;
	private StringBuilder sbSQL = null;
	private String DBconfig = null;
	private String jsfile = null;
  
  	/**
  	 * Constructing the object runs the report at once, so the map must already hold date and any
  	 * optional filters.
  	 */
  	public Report_FCH209R(String config, Map<String, String> _map) {  
  		this.DBconfig = config;
  		this.map  = _map;
  		print();  		
  	}  
  
  	// Doubles single quotes so a value cannot end its SQL string literal.
  	private static String sqlText(String value) {
  		return String.valueOf(value).replace("'", "''");
  	}
  
  	private void print() {  
      	sbSQL = new StringBuilder();
      		
      	sbSQL.append("with BrBkList as (" + ReportUtil.getBrBkList(map) + ")");
      		
      	sbSQL.append(" select ");
      	// When a row's bank has no BrBkList match, or the matched OPBK_ID differs from
      	// IMP_OPBK_ID, the importing bank ID stands in as the group and its name is looked up in
      	// BANK_GROUP.
      	sbSQL.append(" (case when BR.BGBK_ID is null or BR.OPBK_ID <> D.IMP_OPBK_ID then D.IMP_OPBK_ID ");
      	sbSQL.append(" 		 else BR.BGBK_ID end) as BGBK_ID, ");
      	sbSQL.append(" (case when BR.BGBK_ID is null or BR.OPBK_ID <> D.IMP_OPBK_ID then  ");
      	sbSQL.append("         (select BGBK_NAME from BANK_GROUP where BGBK_ID = D.IMP_OPBK_ID) ");
      	sbSQL.append(" 		 else BR.BGBK_NAME end) as BGBK_NAME, ");
      	sbSQL.append(" D.CP_DATE,");  
      	sbSQL.append(" D.CP_SEQ,");  
      	sbSQL.append(" D.CP_RBANK,");  
      	sbSQL.append(" D.CP_RCLNO,");  
      	sbSQL.append(" D.CP_RID,");  
      	sbSQL.append(" D.CP_USERNO,");  
      	sbSQL.append(" D.CP_PBANK,");  
      	sbSQL.append(" D.CP_CID,");  
      	sbSQL.append(" D.CP_TIX,");  
      	sbSQL.append(" D.CP_CURTYPE,");  
      	sbSQL.append(" D.CP_ADMARK,");  
      	sbSQL.append(" D.ERRORS");
      	sbSQL.append(" from DDAF_TXDATA_R D ");
      	sbSQL.append(" left outer join BrBkList BR on D.CP_RBANK = BR.BRBK_ID ");
      	sbSQL.append(" where D.TX_DATE = '" + sqlText(map.get("date")) + "'");
      	sbSQL.append(" and D.CP_TYPE = 'R'");
      	sbSQL.append(" and D.PROC_STATE = '5'");
      	// Only null is skipped here, so an empty opbkid still adds a filter on the empty text.
      	if(map.get("opbkid") != null) {
      		sbSQL.append(" and D.IMP_OPBK_ID = '").append(sqlText(map.get("opbkid"))).append("' ");
      	} 
      		
      	// Only BANKDB and ACHDB set jsfile, and the two checks exclude each other, so at most one
      	// of these filters is added.
      	if("BANKDB".equals(DBconfig))
      	{
      		sbSQL.append(" and D.PR_TYPE = 'P' ");
    		jsfile = ConfigureManager.getString(filePath) + "DDAF.FCH_209R.jasper";
      	}
      	      		
      	if("ACHDB".equals(DBconfig))
      	{
      		sbSQL.append(" and D.IS_DELEGATE = 'Y'");
    		jsfile = ConfigureManager.getString(filePath) + "DDAF.FCH_2091R.jasper";
      	}
      		
      	// BR comes from a left outer join, so rows with no matching branch have a null BGBK_ID and
      	// drop out whenever bankid is given.
      	if(map.get("bankid") != null) {
      		sbSQL.append(" and BR.BGBK_ID = '").append(sqlText(map.get("bankid"))).append("' ");
      	}
      	
      	if(!StringTK.isEmpty(map.get("cid"))) {
      		sbSQL.append(" and D.CP_CID = '" + sqlText(map.get("cid")) + "'");
      	}
      		
      	sbSQL.append(" order by BGBK_ID,");
      	sbSQL.append(" D.CP_RBANK,");  
      	sbSQL.append(" D.CP_RCLNO,");  
      	sbSQL.append(" D.CP_RCODE,");  
      	sbSQL.append(" D.CP_CID");
      		
      	// This writes into the caller's own map before getErrorCode reads it, so the entry is
      	// present in what is passed on.
      	map.put("SUBREPORT_DIR", ConfigureManager.getString(errorPath));
    	
    	ReportUtil.executeReport(DBconfig, sbSQL.toString(), jsfile, ReportUtil.getErrorCode(map));
  	}
}
