/*
 * Picks a database table name from the map's "system" entry, then uses the "type" and "reportid"
 * entries to build one report object. All work runs in the constructor, which stores the map and
 * calls print at once, so creating this object is the whole action. Each report class gets the
 * chosen table name and the same map. The report instance is not kept, so any effect it has must
 * happen while it is constructed.
 */
package com.ibm.achr.report.ach;

import java.util.Map;

public class PrintAchReportAction {
	
	/**
	 * Request parameters; print reads only the keys "system", "type" and "reportid" and passes the
	 * whole map on to the chosen report.
	 */
	private Map<String, String> map = null;
	/**
	 * Set by print to "ACHDB" or "BANKDB" before any report is built, so every report sees one of
	 * those two names.
	 */
	private String tableName = null;
	
	/**
	 * The map must be non-null, or the first map.get in print throws NullPointerException; missing
	 * keys are fine and just match nothing.
	 */
	public PrintAchReportAction(Map<String, String> map) {
		
		this.map = map;
		
		this.print();
		
	}
	
	private void print() {
		
		// Only the exact string "TCH" selects ACHDB; a missing key, null, "tch" or any other value
		// falls to BANKDB. Putting the literal first in equals keeps a null value from throwing.
		if ("TCH".equals(map.get("system"))) {
			
			tableName = "ACHDB";
			
		} else {
			
			tableName = "BANKDB";
			
		}
		
		// The type blocks are separate ifs, but every type string tested below appears in only one
		// block, and report ids within a block are distinct, so each call builds at most one
		// report. An unknown type or report id builds nothing and raises no error.
		if ("AT4001".equals(map.get("type"))) {
			

			// Matching is on the whole string, so "CH1011" reaches Report_CH1011 on the next line
			// and never Report_CH101.
			if ("CH101".equals(map.get("reportid"))){ new Report_CH101(tableName, map); }
			if ("CH1011".equals(map.get("reportid"))){ new Report_CH1011(tableName, map); }
			if ("CH102".equals(map.get("reportid"))){ new Report_CH102(tableName, map); }
			if ("CH1021".equals(map.get("reportid"))){ new Report_CH1021(tableName, map); }
			if ("CH109".equals(map.get("reportid"))){ new Report_CH109(tableName, map); }


		} 
		
		if ("AT4003".equals(map.get("type"))) {
			
			if ("CH152N".equals(map.get("reportid"))){ new Report_CH152N(tableName, map); }
			if ("CH152R".equals(map.get("reportid"))){ new Report_CH152R(tableName, map); }
			if ("CH1631".equals(map.get("reportid"))){ new Report_CH1631(tableName, map); }
			if ("CH1632".equals(map.get("reportid"))){ new Report_CH1632(tableName, map); }
			if ("CH1633".equals(map.get("reportid"))){ new Report_CH1633(tableName, map); }
			if ("CH1634".equals(map.get("reportid"))){ new Report_CH1634(tableName, map); }
			if ("CH1641".equals(map.get("reportid"))){ new Report_CH1641(tableName, map); }
			if ("CH1642".equals(map.get("reportid"))){ new Report_CH1642(tableName, map); }
			if ("CH1811".equals(map.get("reportid"))){ new Report_CH1811(tableName, map); }
			if ("CH1821".equals(map.get("reportid"))){ new Report_CH1821(tableName, map); }
			if ("CH1821X".equals(map.get("reportid"))){ new Report_CH1821X(tableName, map); }
			if ("CH1822".equals(map.get("reportid"))){ new Report_CH1822(tableName, map); }

		}
		
		if ("AT4006".equals(map.get("type"))) {

			if ("CH901".equals(map.get("reportid"))){ new Report_CH901(tableName, map); }
			if ("CH902".equals(map.get("reportid"))){ new Report_CH902(tableName, map); }
			if ("CH903".equals(map.get("reportid"))){ new Report_CH903(tableName, map); }
			if ("CH904".equals(map.get("reportid"))){ new Report_CH904(tableName, map); }
			if ("CH905".equals(map.get("reportid"))){ new Report_CH905(tableName, map); }
			if ("CH906".equals(map.get("reportid"))){ new Report_CH906(tableName, map); }
			if ("CH907".equals(map.get("reportid"))){ new Report_CH907(tableName, map); }
			if ("CH908".equals(map.get("reportid"))){ new Report_CH908(tableName, map); }
			if ("CH909".equals(map.get("reportid"))){ new Report_CH909(tableName, map); }
			if ("CH910".equals(map.get("reportid"))){ new Report_CH910(tableName, map); }
			if ("CH911".equals(map.get("reportid"))){ new Report_CH911(tableName, map); }
			if ("CH912".equals(map.get("reportid"))){ new Report_CH912(tableName, map); }

		}
		
		// From here on, each block accepts a pair of type codes, one starting "AT" and one "AB",
		// which lead to the same set of reports.
		if ("AT4007".equals(map.get("type")) || "AB4007".equals(map.get("type"))) {
			
			if ("CH801".equals(map.get("reportid"))){ new Report_CH801(tableName, map); }
			if ("CH802".equals(map.get("reportid"))){ new Report_CH802(tableName, map); }
			if ("CH803".equals(map.get("reportid"))){ new Report_CH803(tableName, map); }
			if ("CH804".equals(map.get("reportid"))){ new Report_CH804(tableName, map); }

		}
		
		// For example, type "AB4000" with reportid "CH151R" builds Report_CH151R here, exactly as
		// "AT4010" would.
		if ("AT4010".equals(map.get("type")) || "AB4000".equals(map.get("type"))) {
			
			if ("CH111".equals(map.get("reportid"))){ new Report_CH111(tableName, map); }
			if ("CH112".equals(map.get("reportid"))){ new Report_CH112(tableName, map); }
			if ("CH113".equals(map.get("reportid"))){ new Report_CH113(tableName, map); }
			if ("CH121".equals(map.get("reportid"))){ new Report_CH121(tableName, map); }
			if ("CH131".equals(map.get("reportid"))){ new Report_CH131(tableName, map); }
			if ("CH132".equals(map.get("reportid"))){ new Report_CH132(tableName, map); }
			if ("CH141".equals(map.get("reportid"))){ new Report_CH141(tableName, map); }
			if ("CH151N".equals(map.get("reportid"))){ new Report_CH151N(tableName, map); }
			if ("CH151R".equals(map.get("reportid"))){ new Report_CH151R(tableName, map); }
			
		}

		if ("AT4011".equals(map.get("type")) || "AB4001".equals(map.get("type"))) {
			
			if ("CH103".equals(map.get("reportid"))){ new Report_CH103(tableName, map); }
			if ("CH104".equals(map.get("reportid"))){ new Report_CH104(tableName, map); }

		}

		if ("AT4012".equals(map.get("type")) || "AB4002".equals(map.get("type"))) {
			
			if ("CH115".equals(map.get("reportid"))){ new Report_CH115(tableName, map); }
			if ("CH116".equals(map.get("reportid"))){ new Report_CH116(tableName, map); }
			if ("CH117".equals(map.get("reportid"))){ new Report_CH117(tableName, map); }
			if ("CH126".equals(map.get("reportid"))){ new Report_CH126(tableName, map); }
			if ("CH1261".equals(map.get("reportid"))){ new Report_CH1261(tableName, map); }
			if ("CH136".equals(map.get("reportid"))){ new Report_CH136(tableName, map); }
			if ("CH146".equals(map.get("reportid"))){ new Report_CH146(tableName, map); }
			if ("CH1461".equals(map.get("reportid"))){ new Report_CH1461(tableName, map); }

		}

		if ("AT4013".equals(map.get("type")) || "AB4003".equals(map.get("type"))) {
			
			if ("CH181".equals(map.get("reportid"))){ new Report_CH181(tableName, map); }
			if ("CH182".equals(map.get("reportid"))){ new Report_CH182(tableName, map); }
			if ("CH1823".equals(map.get("reportid"))){ new Report_CH1823(tableName, map); }
			if ("CH1824".equals(map.get("reportid"))){ new Report_CH1824(tableName, map); }
			if ("CH1825".equals(map.get("reportid"))){ new Report_CH1825(tableName, map); }

		}

		// Reports CH101 and CH102 are also reachable from type AT4001, with the same arguments, so
		// both routes give the same construction.
		if ("AT4014".equals(map.get("type")) || "AB4004".equals(map.get("type"))) {
			
			if ("CH101".equals(map.get("reportid"))){ new Report_CH101(tableName, map); }
			if ("CH102".equals(map.get("reportid"))){ new Report_CH102(tableName, map); }

		}

		// Last block; a type such as "AT4016" skips every block and the method simply returns.
		if ("AT4015".equals(map.get("type")) || "AB4005".equals(map.get("type"))) {
			if ("CH106".equals(map.get("reportid"))){ new Report_CH106(tableName, map); }
			// "CH106XX" is its own id, separate from "CH106", and builds a different class.
			if ("CH106XX".equals(map.get("reportid"))){ new Report_CH106XX(tableName, map); }
			if ("CH107".equals(map.get("reportid"))){ new Report_CH107(tableName, map); }
			if ("CH107XX".equals(map.get("reportid"))){ new Report_CH107XX(tableName, map); }
			if ("CH108".equals(map.get("reportid"))){ new Report_CH108(tableName, map); }
			

		}

	}//private[void] print()end..

}
