/*
 * Builds one SQL statement as a chain of common table expressions and runs it through
 * ReportUtil.executeReport against ACHDB with the ACH.CH_910.jasper template. The constructor does
 * all the work: print asks each get* helper for one CTE body in a fixed order, because later CTEs
 * read the ones declared before them. N-type SD counts by paying bank, R-type SD counts by
 * receiving bank and completed DDA_TXDATA_R replies are summed per originator, transaction id,
 * bank and month, then given an originator name and sorted. The caller's map supplies data_source,
 * s_date and e_date.
 */
package com.ibm.achr.report.ach;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.report.common.ReportUtil;

import java.util.Map;

public class Report_CH910 {

	/**
	 * A configuration key, not a path; ConfigureManager resolves it to the directory that the
	 * .jasper file name is appended to.
	 */
	private final String filePath = "Jasper.FilePath.ACH";
    
	/**
	 * Report parameters from the caller, shared by every helper; read for data_source, s_date and
	 * e_date and handed whole to ReportUtil.
	 */
	private Map<String, String> map = null;
	private StringBuilder sbSQL = null;
	private String jsfile = null;

	/**
	 * Constructing the object builds and executes the report at once, so the map must already hold
	 * every parameter.
	 */
	public Report_CH910(String db, Map<String, String> map) {
		this.map = map;
		print();
	}
	
	
	private void print() {
		sbSQL = new StringBuilder();
		
		// CTE order matters: TxCntList reads TxListN, TxListR and DDATxList, and FinalList reads
		// TxCntList and OriFnmListSD, so each must be declared before its reader; every CTE but
		// the last ends with a comma.
		sbSQL.append("with ").append("\r\n");
		sbSQL.append(" BrBkList as (").append("\r\n");
		sbSQL.append(ReportUtil.getBrBkList(map)).append("\r\n");
		sbSQL.append("),").append("\r\n");

		sbSQL.append(" DDATxList as (").append("\r\n");
		sbSQL.append(getDDATxList()).append("\r\n");
		sbSQL.append("),").append("\r\n");
		
		sbSQL.append(" TxListN as (").append("\r\n");
		sbSQL.append(getTxListN()).append("\r\n");
		sbSQL.append("),").append("\r\n");

		sbSQL.append(" TxListR as (").append("\r\n");
		sbSQL.append(getTxListR()).append("\r\n");
		sbSQL.append("),").append("\r\n");
		
		sbSQL.append(" TxCntList as (").append("\r\n");
		sbSQL.append(getTxCntList()).append("\r\n");
		sbSQL.append("),").append("\r\n");
		
		sbSQL.append(" OriFnmListSD as (").append("\r\n");
		sbSQL.append(getOriFnmListSD()).append("\r\n");
		sbSQL.append("),").append("\r\n");
		
		sbSQL.append(" FinalList as (").append("\r\n");
		sbSQL.append(getFinalList()).append("\r\n");
		sbSQL.append(") ").append("\r\n");
		
		sbSQL.append(" select * from FinalList");
		
		// The file name is appended directly with no separator, so the configured directory must
		// already end with one.
		jsfile = ConfigureManager.getString(filePath) + "ACH.CH_910.jasper";

		ReportUtil.executeReport("ACHDB", sbSQL.toString(), jsfile, map);
	}
	
	/**
	 * One name per originator id, the largest ORI_FNM in string order, used by FinalList as a
	 * fallback when no exact SD originator row matches.
	 */
	private String getOriFnmListSD() {
		StringBuilder sb = new StringBuilder();
		sb.append(" select ORI_ID, max(ORI_FNM) as ORI_FNM");
		sb.append(" from ACH_ORIGINATOR_SD");
		sb.append(" group by ORI_ID");
		return sb.toString();
	}
	
	/**
	 * Doubles each single quote so a parameter stays inside the quoted SQL literal it is pasted
	 * into; null stays null and then prints as the text null when concatenated.
	 */
	private static String escapeLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	
	

	/**
	 * 取得ACH交換金額與筆數統計表中，P_TYPE = N資料
	 */
	private String getTxListN() {
		// data_source picks one daily summary table; any other value, including a missing one,
		// queries both and joins the rows with union all, so nothing is de-duplicated.
		if ("ACHB".equals(map.get("data_source"))) {
			return getTxListN("ACHB");
		} else if ("ACH1".equals(map.get("data_source"))) {
			return getTxListN("ACH1");
		} else {
			// search two databases
			StringBuilder sb = new StringBuilder();
			
			sb.append(getTxListN("ACHB"));
			sb.append(" union all ");
			sb.append(getTxListN("ACH1"));

			return sb.toString();
			
		}
	}
	
	/**
	 * 取得ACH交換金額與筆數統計表中，P_TYPE = N資料
	 * @param DBconfig 資料來源（ACHB 或 ACH1）
	 */
	private String getTxListN(String DBconfig) {

		// A config value other than ACHB or ACH1 falls back to the ACHB table.
		String tableName = "ACHB_DAILY_TXSUM";
		if ("ACHB".equals(DBconfig)) {
			tableName = "ACHB_DAILY_TXSUM";
		} else if ("ACH1".equals(DBconfig)) {
			tableName = "ACH1_DAILY_TXSUM";
		}
		
		StringBuilder sb = new StringBuilder();
		
		sb.append(" select P_CID, TXID, PBANK as BRBK_ID, ").append("\r\n");
		// Grouping uses the full TDATE, so this yields one row per day per key carrying a
		// month-only TDATE; TxCntList later sums those daily rows into one per month.
		sb.append("    substr(TDATE, 1, 6) as TDATE,").append("\r\n");
		sb.append("    sum(P_CNT) as P_CNT, sum(0) as R_CNT").append("\r\n");
		sb.append("   from ").append(tableName).append("\r\n");
		// Day 01 is appended to both bounds, making a half-open range: s_date 202301 and e_date
		// 202304 give '20230101' inclusive to '20230401' exclusive, covering January to March.
		sb.append("  where TDATE >= '"+escapeLiteral(map.get("s_date"))+"01'").append("\r\n");
		sb.append("    and TDATE < '"+escapeLiteral(map.get("e_date"))+"01'").append("\r\n");
		sb.append("    and P_TYPE = 'N'").append("\r\n");
		sb.append("    and P_TXTYPE = 'SD'").append("\r\n");
		
		sb.append("  group by P_CID, TXID, PBANK, TDATE").append("\r\n");
		
		return sb.toString();
	}

	/**
	 * 取得ACH交換金額與筆數統計表中，P_TYPE = R資料
	 */
	private String getTxListR() {
		if ("ACHB".equals(map.get("data_source"))) {
			return getTxListR("ACHB");
		} else if ("ACH1".equals(map.get("data_source"))) {
			return getTxListR("ACH1");
		} else {
			// search two databases
			StringBuilder sb = new StringBuilder();
			
			sb.append(getTxListR("ACHB"));
			sb.append(" union all ");
			sb.append(getTxListR("ACH1"));

			return sb.toString();
			
		}
	}
	
	/**
	 * 取得ACH交換金額與筆數統計表中，P_TYPE = R資料
	 * @param DBconfig 資料來源（ACHB 或 ACH1）
	 */
	private String getTxListR(String DBconfig) {

		String tableName = "ACHB_DAILY_TXSUM";
		if ("ACHB".equals(DBconfig)) {
			tableName = "ACHB_DAILY_TXSUM";
		} else if ("ACH1".equals(DBconfig)) {
			tableName = "ACH1_DAILY_TXSUM";
		}
		
		StringBuilder sb = new StringBuilder();

		// Mirror of the N query for R rows: the bank is RBANK, the month comes from P_PDATE rather
		// than TDATE, and the summed P_CNT lands in R_CNT with P_CNT zero so both lists share one
		// column layout.
		sb.append(" select P_CID, TXID, RBANK as BRBK_ID, ").append("\r\n");
		sb.append("     substr(P_PDATE, 1, 6) as TDATE,").append("\r\n");
		sb.append("     sum(0) as P_CNT, sum(P_CNT) as R_CNT").append("\r\n");
		sb.append("   from ").append(tableName).append("\r\n");
		sb.append("  where P_PDATE >= '"+escapeLiteral(map.get("s_date"))+"01'").append("\r\n");
		sb.append("    and P_PDATE < '"+escapeLiteral(map.get("e_date"))+"01'").append("\r\n");
		sb.append("    and P_TYPE = 'R'").append("\r\n");
		sb.append("    and P_TXTYPE = 'SD'").append("\r\n");
		sb.append("  group by P_CID, TXID, RBANK, P_PDATE").append("\r\n");
		
		return sb.toString();		
		
	}
	
	/**
	 * 統計DDA_TXDATA_R中處理完成且回覆代碼為0之筆數
	 */
	private String getDDATxList() {
		
		StringBuilder sb = new StringBuilder();
		
        sb.append(" select P_CID, TXID, BRBK_ID, TDATE, count(*) as DDA_RCV_R_OK_CNT ").append("\r\n");
        sb.append("   from ( ").append("\r\n");
        sb.append("     select CP_CID as P_CID, CP_TIX as TXID, ").append("\r\n");
        // A reply is credited to the receiving bank when CP_ADMARK is H or E and to the paying
        // bank otherwise.
        sb.append("            (case when CP_ADMARK in ('H', 'E') then CP_RBANK ").append("\r\n");
        sb.append("                  else CP_PBANK end) ").append("\r\n");
        sb.append("             as BRBK_ID, ").append("\r\n");
        sb.append("            substr(TX_DATE, 1, 6) as TDATE ").append("\r\n");
        sb.append("       from DDA_TXDATA_R ").append("\r\n");
        sb.append("      where TX_DATE >= '"+escapeLiteral(map.get("s_date"))+"01'").append("\r\n");
        sb.append("        and TX_DATE < '"+escapeLiteral(map.get("e_date"))+"01'").append("\r\n");
        // Only rows with PROC_STATE 2 and reply code 0 are counted; the inner query renames
        // columns so the outer group by uses the same key names as the other lists.
        sb.append("        and PROC_STATE = '2'").append("\r\n");
        sb.append("        and CP_RCODE = '0'").append("\r\n");  	        
        sb.append("   ) as tempT ").append("\r\n");
        sb.append("  group by P_CID, TXID, BRBK_ID, TDATE ").append("\r\n");
		
		return sb.toString();
		
	}
	
	/**
	 * 合併N、R與DDA筆數後依P_CID, TXID, BRBK_ID, TDATE加總
	 */
	private String getTxCntList() {
		
		StringBuilder sb = new StringBuilder();
		
        // Each branch fills its own count and zeros the others, so summing per key merges them: an
        // N row with P_CNT 5 and an R row with R_CNT 2 for the same originator, txid, bank and
        // month become one row with 5, 2 and a DDA count of 0.
        sb.append(" select t.P_CID, t.TXID, t.BRBK_ID, t.TDATE, ").append("\r\n");
        sb.append("     sum(DDA_RCV_R_OK_CNT) as DDA_RCV_R_OK_CNT, ").append("\r\n");
        sb.append("     sum(P_CNT) as P_CNT, sum(R_CNT) as R_CNT ").append("\r\n");
        sb.append("   from ( ").append("\r\n");
        sb.append("").append("\r\n");
        
        sb.append(" select A.P_CID, A.TXID, A.BRBK_ID, A.TDATE, ").append("\r\n");
        sb.append("     0 as DDA_RCV_R_OK_CNT, P_CNT, 0 as R_CNT ").append("\r\n");
        sb.append("   from TxListN A ").append("\r\n");

        sb.append(" union all ").append("\r\n");
        
        sb.append(" select A.P_CID, A.TXID, A.BRBK_ID, A.TDATE, ").append("\r\n");
        sb.append("     0 as DDA_RCV_R_OK_CNT, 0 as P_CNT, R_CNT ").append("\r\n");
        sb.append("   from TxListR A ").append("\r\n");
        
        sb.append(" union all ").append("\r\n");
        
        sb.append(" select A.P_CID, A.TXID, A.BRBK_ID, A.TDATE, ").append("\r\n");
        sb.append("     DDA_RCV_R_OK_CNT, 0 as P_CNT, 0 as R_CNT ").append("\r\n");
        sb.append("   from DDATxList A ").append("\r\n");                

        sb.append("").append("\r\n");
        sb.append(" ) as t ").append("\r\n");
        sb.append(" group by t.P_CID, t.TXID, t.BRBK_ID, t.TDATE");
		
		return sb.toString();
		
	}
	
	/**
	 * 補上發動者名稱並排序
	 */
	private String getFinalList() {
		
		StringBuilder sb = new StringBuilder();
		sb.append(" select T.*,").append("\r\n");
		// The left join keeps every count row; the name comes from the SD originator row matching
		// id, txid and bank, else from OriFnmListSD by id alone, else stays null.
		sb.append("     coalesce(SD.ORI_FNM, (select ORI_FNM from OriFnmListSD where T.P_CID = ORI_ID)) as ORI_FNM ").append("\r\n");
		sb.append("   from TxCntList T left join ACH_ORIGINATOR_SD SD").append("\r\n");
		sb.append("      on (T.P_CID = SD.ORI_ID)").append("\r\n");
		sb.append("    and (T.TXID = SD.TXID)").append("\r\n");
		sb.append("    and (T.BRBK_ID = SD.ORI_BK_ID)").append("\r\n");
		sb.append("  order by T.P_CID, T.TXID, T.TDATE, T.BRBK_ID").append("\r\n");
		
		return sb.toString();
		
	}

}
