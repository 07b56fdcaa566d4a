/*
 * Turns one report request, held as a string map, into the matching report object. The constructor
 * stores the map and immediately calls print, so building the object is what runs the request.
 * print first picks the database config from the "system" entry and then compares the "reportid"
 * entry against a fixed set of IDs. It constructs the report class for the ID that matches, and
 * that class's constructor does the work. An unknown or missing reportid builds nothing, and no
 * error is raised.
 */
package com.ibm.achr.report.dda;

import java.util.Map;

public class PrintDdaReportAction {

	/*
	 ********************************************************************************
	 * instance fields
	 ********************************************************************************
	 */

	private Map<String, String> map = null;
	/**
	 * Set by print to either "ACHDB" or "BANKDB" and passed as the first argument to the report
	 * constructors that take two arguments.
	 */
	private String tableName = null;	

	/*
	 ********************************************************************************
	 * constructors
	 ********************************************************************************
	 */

	public PrintDdaReportAction(Map<String, String> map) {
		// -- constructor --
		this.map = map;
		// print runs inside the constructor, so there is no separate call to make and nothing to
		// run twice.
		print();
	}

	/*
	 ********************************************************************************
	 * private methods
	 ********************************************************************************
	 */

	private void print() {
		
		// Calling equals on the literal keeps a missing "system" key from throwing, and any value
		// other than "TCH", null included, selects BANKDB.
		if ("TCH".equals(this.map.get("system"))) {
			this.tableName = "ACHDB";
		} else {
			this.tableName = "BANKDB";
		}
		
		// Each test is a separate if, but the ID literals all differ, so at most one branch builds
		// a report.
		if ("CH201".equals(this.map.get("reportid"))) {
			new Report_CH201(this.tableName, this.map);
		}
		if ("CH202".equals(this.map.get("reportid"))) {
			new Report_CH202(this.tableName, this.map);
		}
		if ("CH203".equals(this.map.get("reportid"))) {
			new Report_CH203(this.tableName, this.map);
		}
		if ("CH204".equals(this.map.get("reportid"))) {
			new Report_CH204(this.tableName, this.map);
		}
		if ("CH205".equals(this.map.get("reportid"))) {
			new Report_CH205(this.tableName, this.map);
		}
		if ("CH207".equals(this.map.get("reportid"))) {
			new Report_CH207(this.tableName, this.map);
		}
		if ("CH208".equals(this.map.get("reportid"))) {
			new Report_CH208(this.tableName, this.map);
		}
		if ("CH209N".equals(this.map.get("reportid"))) {
			new Report_CH209N(this.tableName, this.map);
		}
		// CH2091N builds the same class, with the same arguments, as CH209N, so the two IDs differ
		// only in the reportid still held in the shared map.
		if ("CH2091N".equals(this.map.get("reportid"))) {
			new Report_CH209N(this.tableName, this.map);
		}
		if ("CH209R".equals(this.map.get("reportid"))) {
			new Report_CH209R(this.tableName, this.map);
		}
		if ("CH2091R".equals(this.map.get("reportid"))) {
			new Report_CH209R(this.tableName, this.map);
		}
		if ("CH231".equals(this.map.get("reportid"))) {
			new Report_CH231(this.tableName, this.map);
		}

		// These constructors get only the map, so tableName is not passed to them.
		if ("CH211".equals(this.map.get("reportid"))) {
			new Report_CH211(this.map);
		}
		if ("CH212".equals(this.map.get("reportid"))) {
			new Report_CH212(this.map);
		}
		if ("CH281".equals(this.map.get("reportid"))) {
			new Report_CH281(this.tableName, this.map);
		}
		if ("CH2811".equals(this.map.get("reportid"))) {
			new Report_CH2811(this.map);
		}
		if ("CH282".equals(this.map.get("reportid"))) {
			new Report_CH282(this.tableName, this.map);
		}
		if ("CH2821".equals(this.map.get("reportid"))) {
			new Report_CH2821(this.map);
		}
		if ("CH2821X".equals(this.map.get("reportid"))) {
			new Report_CH2821X(this.map);
		}
		if ("CH2822".equals(this.map.get("reportid"))) {
			new Report_CH2822(this.map);
		}
		if ("CH283".equals(this.map.get("reportid"))) {
			new Report_CH283(this.tableName, this.map);
		}

		if ("RD001".equals(this.map.get("reportid"))) {
			new Report_RD001(this.map);
		}
		if ("RD002".equals(this.map.get("reportid"))) {
			new Report_RD002(this.map);
		}

	}


}
