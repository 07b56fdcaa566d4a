/*
 * Picks a database name from the "system" entry ("RCEDB" for TCH, otherwise "BANKDB") and passes
 * it with the request map to the report class whose id matches "reportid".
 */
package com.ibm.achr.report.micr;

import java.util.Map;

public class PrintMicrReportAction {

	private Map<String, String> map = null;
	private String tableName = null;

	/**
	 * The dispatch runs inside the constructor, so building the object is what prints the report.
	 */
	public PrintMicrReportAction(Map<String, String> map) {
		this.map = map;
		print();
	}

	private void print() {
		// TCH
		if ("TCH".equals(map.get("system"))) {
			tableName = "RCEDB";
		}
		else {
			tableName = "BANKDB";
		}
		// Each id is tested on its own with an exact, case-sensitive match; a missing or unknown
		// reportid starts no report at all.
		if ("CH021".equals(map.get("reportid")))
			new Report_CH021(tableName,map);
		if ("CH021XX".equals(map.get("reportid")))
			new Report_CH021XX(tableName,map);
		if ("CH022".equals(map.get("reportid"))) 
			new Report_CH022(tableName,map);			
		if ("CH023".equals(map.get("reportid")))
			new Report_CH023(tableName,map);			
		if ("CH024".equals(map.get("reportid")))
			new Report_CH024(tableName,map);
		if ("CH024XX".equals(map.get("reportid")))
			new Report_CH024XX(tableName,map);			
		if ("CH025".equals(map.get("reportid")) )
			new Report_CH025(tableName,map);
		if ("CH025XX".equals(map.get("reportid")))
			new Report_CH025XX(tableName,map);			
		if ("CH032".equals(map.get("reportid")))
			new Report_CH032(tableName,map);
		if ("CH033".equals(map.get("reportid")))
			new Report_CH033(tableName,map);			
		if ("CH052".equals(map.get("reportid")))
			new Report_CH052(tableName,map);			
		if ("CH055".equals(map.get("reportid")))
			new Report_CH055(tableName,map);			
		if ("CH055XX".equals(map.get("reportid")))
			new Report_CH055XX(tableName,map);	
		if ("CH105".equals(map.get("reportid")))
			new Report_CH105(tableName,map);			
	}
}
