package com.ibm.achr.report.dda;

import java.util.Map;

public class PrintDdaReportAction {

	/*
	 ********************************************************************************
	 * instance fields
	 ********************************************************************************
	 */

	private Map<String, String> map = null;
	private String tableName = null;	

	/*
	 ********************************************************************************
	 * constructors
	 ********************************************************************************
	 */

	public PrintDdaReportAction(Map<String, String> map) {
		// -- constructor --
		this.map = map;
		print();
	}

	/*
	 ********************************************************************************
	 * private methods
	 ********************************************************************************
	 */

	private void print() {
		
		if ("TCH".equals(this.map.get("system"))) {
			this.tableName = "ACHDB";
		} else {
			this.tableName = "BANKDB";
		}
		
		if ("CH201".equals((String) this.map.get("reportid"))) {
			new Report_CH201(this.tableName, this.map);
		}
		if ("CH202".equals((String) this.map.get("reportid"))) {
			new Report_CH202(this.tableName, this.map);
		}
		if ("CH203".equals((String) this.map.get("reportid"))) {
			new Report_CH203(this.tableName, this.map);
		}
		if ("CH204".equals((String) this.map.get("reportid"))) {
			new Report_CH204(this.tableName, this.map);
		}
		if ("CH205".equals((String) this.map.get("reportid"))) {
			new Report_CH205(this.tableName, this.map);
		}
		if ("CH207".equals((String) this.map.get("reportid"))) {
			new Report_CH207(this.tableName, this.map);
		}
		if ("CH208".equals((String) this.map.get("reportid"))) {
			new Report_CH208(this.tableName, this.map);
		}
		if ("CH209N".equals((String) this.map.get("reportid"))) {
			new Report_CH209N(this.tableName, this.map);
		}
		if ("CH2091N".equals((String) this.map.get("reportid"))) {
			new Report_CH209N(this.tableName, this.map);
		}
		if ("CH209R".equals((String) this.map.get("reportid"))) {
			new Report_CH209R(this.tableName, this.map);
		}
		if ("CH2091R".equals((String) this.map.get("reportid"))) {
			new Report_CH209R(this.tableName, this.map);
		}
		if ("CH231".equals((String) this.map.get("reportid"))) {
			new Report_CH231(this.tableName, this.map);
		}

		if ("CH211".equals((String) this.map.get("reportid"))) {
			new Report_CH211(this.map);
		}
		if ("CH212".equals((String) this.map.get("reportid"))) {
			new Report_CH212(this.map);
		}
		if ("CH281".equals((String) this.map.get("reportid"))) {
			new Report_CH281(this.tableName, this.map);
		}
		if ("CH2811".equals((String) this.map.get("reportid"))) {
			new Report_CH2811(this.map);
		}
		if ("CH282".equals((String) this.map.get("reportid"))) {
			new Report_CH282(this.tableName, this.map);
		}
		if ("CH2821".equals((String) this.map.get("reportid"))) {
			new Report_CH2821(this.map);
		}
		if ("CH2821X".equals((String) this.map.get("reportid"))) {
			new Report_CH2821X(this.map);
		}
		if ("CH2822".equals((String) this.map.get("reportid"))) {
			new Report_CH2822(this.map);
		}
		if ("CH283".equals((String) this.map.get("reportid"))) {
			new Report_CH283(this.tableName, this.map);
		}

		if ("RD001".equals((String) this.map.get("reportid"))) {
			new Report_RD001(this.map);
		}
		if ("RD002".equals((String) this.map.get("reportid"))) {
			new Report_RD002(this.map);
		}

	}


}
