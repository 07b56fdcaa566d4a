/*
 * Builds and runs one AD1006 Jasper report from a parameter map. print reads type, batNo,
 * JasperName and printFormat, picks the .jasper file, and builds a query that joins CSUBMIT to
 * ORIGINFO, BRANCH and TXID for that batch and transaction type. It runs the query through
 * AD1006Model.findSql first and builds the report only when rows exist, passing the same map to
 * ReportUtil as report parameters. It returns false when no data is found or when the check or the
 * report throws.
 */
package com.minevel.codetrans.app.ad1006;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.report.common.ReportUtil;

import java.util.Map;

/**
 * 
 * 報表列印邏輯
 * 
 */

public class AD1006Print{

	private final String filePath = "Jasper.FilePath.CODETRANS";	//檔案路徑
	private Map<String, String> map = null;
	private String DBconfig = null;
	
	private String jsfile = null;		//jasper檔
		
	private String type;
	private String batNo;
	private String jasperName;								//檔名
	
	private String sql;
	
	public AD1006Print(String DBconfig, Map<String, String> map){
		this.DBconfig = DBconfig;
		this.map = map;
	}
	
	/**
	 * The values are kept in fields, so a key missing from the map leaves the value from an
	 * earlier print call in place, or null on the first call.
	 */
	public boolean print(){
		if(map.get("type") != null){
			type = map.get("type").toString();
		}
		
		if(map.get("batNo") != null){
			batNo = map.get("batNo").toString();
		}
		
		if(map.get("JasperName") != null){
			jasperName = map.get("JasperName").toString();
		}
				
		// Only printFormat "1" selects format 1; any other value, including a missing key, selects
		// format 2. For example, JasperName RECEIPT with format 1 gives the Jasper.FilePath
		// setting followed by AD1006_RECEIPT_1.jasper.
		if("1".equals(map.get("printFormat"))){
			jsfile = ConfigureManager.getString("Jasper.FilePath") + "AD1006_" + jasperName + "_1.jasper";	//格式1
		}else{
			jsfile = ConfigureManager.getString("Jasper.FilePath") + "AD1006_" + jasperName + "_2.jasper";	//格式2
		}
		
		// The receipt query adds the filter P_RCODE = '00', so it lists only records with that
		// result code. The other reports list every record of the batch and type.
		if(jasperName.equals("RECEIPT")){
			sql = "select t.*, r.BRID, r.BRNAME, x.TXID_NAME from (";
			sql += " select c.P_PBANK, c.P_RBANK, c.P_TDATE, c.P_TYPE, c.P_SEQ, c.P_CID, c.P_RCLNO, c.P_AMT, c.P_TXID,";
			sql += " o.ORI_FNM, o.P1_POST, o.P2_POST, o.P3_POST, o.P1_NAME, o.P2_NAME, o.P3_NAME, o.P1_STAMP, o.P2_STAMP, o.P3_STAMP, o.STAMP, o.ORI_ID";
			sql += " from CSUBMIT c left outer join ORIGINFO o";
			sql += " on c.P_CID = o.ORI_ID";
			sql += " where c.P_BATNO = '" + quote(batNo) + "'";
			sql += " and c.P_RCODE ='00' and c.P_TXTYPE = '" + quote(type) + "'";
			sql += " ) as t, BRANCH r, TXID x";
			
			sql += " where t.P_RBANK = r.BRID";
			sql += " and t.P_TXID = x.TXID";
		}else{
			sql = "select t.*, r.BRID, r.BRNAME, x.TXID_NAME from (";
			sql += " select c.P_PBANK, c.P_RBANK, c.P_TDATE, c.P_TYPE, c.P_SEQ, c.P_CID, c.P_RCLNO, c.P_AMT, c.P_TXID,";
			sql += " o.ORI_FNM,o.P1_POST, o.P2_POST, o.P3_POST, o.P1_NAME, o.P2_NAME, o.P3_NAME, o.P1_STAMP, o.P2_STAMP, o.P3_STAMP, o.STAMP, o.ORI_ID";
			sql += " from CSUBMIT c left outer join ORIGINFO o";
			sql += " on c.P_CID = o.ORI_ID";
			sql += " where c.P_BATNO = '" + quote(batNo) + "'";
			sql += " and c.P_TXTYPE = '" + quote(type) + "'";
			sql += " ) as t, BRANCH r, TXID x";
			
			sql += " where t.P_RBANK = r.BRID";
			sql += " and t.P_TXID = x.TXID";
		}
		
		
		AD1006Model model = new AD1006Model();
		
		try{
			
			// An empty result returns false without creating a report.
			if(!model.findSql(sql)){
				return false;
			}
			
			ReportUtil.executeReport("CODEDB", sql, jsfile, this.map);
					
		}catch (Exception ex) {
			ex.printStackTrace();
			
			return false;
		}
		
		return true;
	}
	
	private static String quote(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	
}
