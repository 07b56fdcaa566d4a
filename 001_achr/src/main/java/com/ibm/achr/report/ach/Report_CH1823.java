/*
 * Lists customer transactions per date, BRBK_ID, TXID and P_CID, limited to entries returned by
 * ReportUtil.getBrBkList. TxList stacks P_TYPE 'N' rows, dated by TDATE and joined on PBANK, with
 * P_TYPE 'R' rows, dated by P_PDATE and joined on RBANK. TxSumList groups them and nets R against
 * N, and the outer query drops groups with no count. The constructor runs this and passes the SQL
 * and map to ReportUtil.executeReport with the CH_1823 template.
 */
package com.ibm.achr.report.ach;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.report.common.ReportUtil;

import java.util.Map;

/**
 * ///////////////////////////////////////////////////////////////////
 *   Purpose   : ACH customer transaction report by date and branch.(ACH.CH_1823)
 * ///////////////////////////////////////////////////////////////////
 */

public class Report_CH1823 {
	private final	String		filePath	= "Jasper.FilePath.ACH";
	
	private		Map<String, String>		map   = null;
	private 	StringBuilder			sbSQL = null;
	private 	String					DBconfig = null;
	private 	String 					jsfile = null;	
	
	public Report_CH1823(String DBconfig, Map<String, String> map) {		
		this.DBconfig = DBconfig;
		this.map = map;
		
		print();
	}
	private void print() {
		
		/*
		 * Report
		 */
		sbSQL = new StringBuilder(); 
		// BrBkList comes first because TxList joins it to map a BRBK_ID to BGBK_ID and BGBK_NAME;
		// a code missing from it drops out.
		sbSQL.append("with BrBkList as (" 	+ ReportUtil.getBrBkList(map) 	+ "),");
		sbSQL.append(" TxList as (" 		+ getTxList() 					+ "),");
		sbSQL.append(" TxSumList as (" 		+ getTxSumList() 				+ ")");
		sbSQL.append(" select * from TxSumList TS");
		// A group is kept if either count is nonzero, so one with both counts 0 is left out even
		// if its amounts differ.
		sbSQL.append(" where TS.N_CNT <> 0");
		sbSQL.append(" or TS.R_CNT <> 0");
		sbSQL.append(" order by TS.BGBK_ID, TS.P_CID, TS.TDATE, TS.BRBK_ID, TS.TXID");
		
		/*
		 * execute report via ReportUtil
		 */
		jsfile = ConfigureManager.getString(filePath) + "ACH.CH_1823.jasper";
		ReportUtil.executeReport(DBconfig, sbSQL.toString(), jsfile, map);
	}
	
	/**
	 * Each branch sets the other branch's count and amount to 0, so the union lines up by position
	 * and the later sums stay correct.
	 */
	private	String	getTxList() {
		StringBuilder sbSQL = new StringBuilder();
		sbSQL.append(" select A.TDATE, BR.BGBK_ID, BR.BGBK_NAME,");
		sbSQL.append(" A.PBANK as BRBK_ID, A.TXID, A.P_CID,"); 
		sbSQL.append(" A.P_CNT as N_CNT, 0 as R_CNT,"); 
		sbSQL.append(" A.P_AMT as N_AMT, 0 as R_AMT");
		if ("B".equals(map.get("schd"))) {
			sbSQL.append(" from ACHB_DAILY_TXSUM A, BrBkList BR");
		} else {
			sbSQL.append(" from ACH1_DAILY_TXSUM A, BrBkList BR");
		}
		sbSQL.append(" where A.TDATE like '" + escape(map.get("date")) + "%'"); 
		if ("B".equals(map.get("schd"))) {
			// This is reached only when schd equals "B", so the quoted value is always B.
			sbSQL.append(" and A.P_SCHD = '" + map.get("schd") + "'"); 
		} else {
			// This compares strings, so every value sorting between '1' and '9' passes, not just
			// single digits.
			sbSQL.append(" and A.P_SCHD between '1' and '9'"); 
		}
		sbSQL.append(" and A.PBANK = BR.BRBK_ID"); 
		sbSQL.append(" and A.TXID <> '454'");
		sbSQL.append(" and A.P_TYPE = 'N'");
		// When StringTK.isEmpty reports cid empty, no customer filter is added and every P_CID is
		// included.
		if (!StringTK.isEmpty(map.get("cid"))) {
			sbSQL.append(" and A.P_CID = '" + escape(map.get("cid")) + "'");
		}
		sbSQL.append(" union all");
		sbSQL.append(" select A.P_PDATE as TDATE, BR.BGBK_ID, BR.BGBK_NAME,");
		sbSQL.append(" A.RBANK as BRBK_ID, A.TXID, A.P_CID,");
		sbSQL.append(" 0 as N_CNT, A.P_CNT as R_CNT,"); 
		sbSQL.append(" 0 as N_AMT, A.P_AMT as R_AMT");
		if ("B".equals(map.get("schd"))) {
			sbSQL.append(" from ACHB_DAILY_TXSUM A, BrBkList BR");
		} else {
			sbSQL.append(" from ACH1_DAILY_TXSUM A, BrBkList BR");
		}
		sbSQL.append(" where A.P_PDATE like '" + escape(map.get("date")) + "%'"); 
		if ("B".equals(map.get("schd"))) {
			sbSQL.append(" and A.P_SCHD = '" + map.get("schd") + "'"); 
		} else {
			sbSQL.append(" and A.P_PSCHD between '1' and '9'"); 
		}
		sbSQL.append(" and A.RBANK = BR.BRBK_ID"); 
		sbSQL.append(" and A.TXID <> '454'");
		sbSQL.append(" and A.P_TYPE = 'R'");
		if (!StringTK.isEmpty(map.get("cid"))) {
			sbSQL.append(" and A.P_CID = '" + escape(map.get("cid")) + "'");
		}
		return sbSQL.toString();
	}
	
	/**
	 * NR is N minus R per group: N_CNT 5 and R_CNT 2 give NR_CNT 3, and a group with only R rows
	 * gets a negative value.
	 */
	private	String	getTxSumList() {
		StringBuilder sbSQL = new StringBuilder();
		sbSQL.append(" select T.TDATE, T.BGBK_ID, T.BGBK_NAME, T.BRBK_ID, T.TXID, T.P_CID,");
		sbSQL.append(" sum(T.N_CNT) as N_CNT, sum(T.R_CNT) as R_CNT,");
		sbSQL.append(" sum(T.N_CNT - T.R_CNT) as NR_CNT, ");
		sbSQL.append(" sum(T.N_AMT - T.R_AMT) as NR_AMT");
		sbSQL.append(" from TxList T");
		sbSQL.append(" group by T.TDATE, T.BGBK_ID, T.BGBK_NAME, T.BRBK_ID, T.TXID, T.P_CID");
		return sbSQL.toString();
	}
	
	// doubles single quotes so the value stays inside its SQL string literal
	private static	String	escape(String value) {
		return String.valueOf(value).replace("'", "''");
	}
}
