/*
 * Picks a database name from the "system" entry, then creates the report class whose id matches
 * the "reportid" entry in the map. Some report classes get the database name and the map, while
 * others get only the map. An absent or unknown id matches no branch, so no report class is
 * created.
 */
package com.ibm.achr.report.ddaf;

import java.util.Map;

public class PrintDdafReportAction {

	private Map<String, String> map = null;

	private String tableName = null;

	public PrintDdafReportAction(Map<String, String> map) {
		this.map = map;
		this.print();
	}

	private void print() {

		// Any other value, including a missing one, falls back to BANKDB. ACHDB is also the name
		// Report_RD002 runs its query against.
		if ("TCH".equals(map.get("system"))) {
			tableName = "ACHDB";
		} else {
			tableName = "BANKDB";
		}

		// Run the report matching the requested report id
		if ("FCH201".equals(map.get("reportid"))) {
			new Report_FCH201(tableName, map);
		}
		
		if ("FCH202".equals(map.get("reportid"))) {
			new Report_FCH202(tableName, map);
		}
		
		if ("FCH203".equals(map.get("reportid"))) {
			new Report_FCH203(tableName, map);
		}
		
		if ("FCH204".equals(map.get("reportid"))) {
			new Report_FCH204(tableName, map);
		}
		
		if ("FCH205".equals(map.get("reportid"))) {
			new Report_FCH205(tableName, map);
		}
		
		if ("FCH207".equals(map.get("reportid"))) {
			new Report_FCH207(tableName, map);
		}
		
		if ("FCH208".equals(map.get("reportid"))) {
			new Report_FCH208(tableName, map);
		}
				
		if ("FCH209N".equals(map.get("reportid"))) {
			new Report_FCH209N(tableName, map);
		}
				
		// FCH2091N shares its report class with FCH209N and passes the same arguments, so any
		// difference between the two must come from the map itself.
		if ("FCH2091N".equals(map.get("reportid"))) {
			new Report_FCH209N(tableName, map);
		}

		if ("FCH209R".equals(map.get("reportid"))) {
			new Report_FCH209R(tableName, map);
		}

		// FCH2091R shares its report class with FCH209R in the same way.
		if ("FCH2091R".equals(map.get("reportid"))) {
			new Report_FCH209R(tableName, map);
		}
		
		if ("FCH231".equals(map.get("reportid"))) {
			new Report_FCH231(tableName, map);
		}
		
		// From here, the classes that take only the map are not given the ACHDB or BANKDB choice
		// made above.
		if ("FCH211".equals(map.get("reportid"))) {
			new Report_FCH211(map);
		}
		
		if ("FCH212".equals(map.get("reportid"))) {
			new Report_FCH212(map);
		}
				
		if ("FCH2121".equals(map.get("reportid"))) {
			new Report_FCH2121(map);
		}
		
		if ("FCH2122".equals(map.get("reportid"))) {
			new Report_FCH2122(map);
		}
		
		if ("FCH2123".equals(map.get("reportid"))) {
			new Report_FCH2123(map);
		}
		
		if ("FCH2124".equals(map.get("reportid"))) {
			new Report_FCH2124(map);
		}
		
		if ("FCH2125".equals(map.get("reportid"))) {
			new Report_FCH2125(map);
		}
		
		if ("FCH2126".equals(map.get("reportid"))) {
			new Report_FCH2126(map);
		}
		
		if ("FCH281".equals(map.get("reportid"))) {
			new Report_FCH281(tableName, map);
		}
		
		if ("FCH2811".equals(map.get("reportid"))) {
			new Report_FCH2811(map);
		}
		
		if ("FCH282".equals(map.get("reportid"))) {
			new Report_FCH282(tableName, map);
		}
						
		if ("FCH2821".equals(map.get("reportid"))) {
			new Report_FCH2821(map);
		}
		
		if ("FCH2821X".equals(map.get("reportid"))) {
			new Report_FCH2821X(map);
		}
		
		if ("FCH2822".equals(map.get("reportid"))) {
			new Report_FCH2822(map);
		}
		
		if ("FCH2823".equals(map.get("reportid"))) {
			new Report_FCH2823(map);
		}
		
		if ("FCH2824".equals(map.get("reportid"))) {
			new Report_FCH2824(map);
		}
		
		if ("FCH283".equals(map.get("reportid"))) {
			new Report_FCH283(tableName, map);
		}
		
		if ("FCH284".equals(map.get("reportid"))) {
			new Report_FCH284(tableName, map);
		}
		
		if ("FRD001".equals(map.get("reportid"))) {
			new Report_FRD001(map);
		}

		if ("FRD002".equals(map.get("reportid"))) {
			new Report_FRD002(map);
		}
	}
}
