/*
 * Sums type N and type R counts and amounts per TXID, bank and P_CID for P_TXTYPE 'SD', matching
 * the date entry as a prefix instead of one exact value. The results are exported with
 * ACH.CH_1633.jasper. PBankList and RBankList are left-joined by bank into TxListSD, short names
 * come from ACH_ORIGINATOR_SD with a fallback lookup by originator alone, and rows whose totals
 * are all zero are dropped. The getters return text in the order print chains it.
 */
package com.ibm.achr.report.ach;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.report.common.ReportUtil;

import java.util.Map;

/**
 * 跨行運作單位業務量統計總表
 */
public class Report_CH1633 {
	
	private final String filePath = "Jasper.FilePath.ACH";	
	private Map<String, String> map = null;
	private StringBuilder sbSQL = null;
	private String DBconfig = null;
	private String jsfile = null;
	
	public Report_CH1633(String dBconfig, Map<String, String> map) {
		super();
		this.DBconfig = dBconfig;
		this.map = map;
		this.print();
	}
	
	/**
	 * 跨行運作單位業務量統計總表
	 */
	public void print() {
		
		this.sbSQL = new StringBuilder();
		this.sbSQL.append("with PBankList as (" + this.getPBankList() + "),");
		this.sbSQL.append(" RBankList as (" + this.getRBankList() + "),");
		this.sbSQL.append(" TxListSD as (" + this.getTxListSD() + "),");
		this.sbSQL.append(" OruginatorListSD as (" + this.getOruginatorListSD() + "),");
		this.sbSQL.append(" OriSnmList as (" + this.getOriSnmList() + "),");				
		this.sbSQL.append(" FinalList as (" + this.getFinalList() + ")");

		this.sbSQL.append(" select F.* from FinalList F");
		this.sbSQL.append(" where F.P_CNT_N <> 0");
		this.sbSQL.append(" or F.P_AMT_N <> 0");
		this.sbSQL.append(" or F.P_CNT_R <> 0");	
		this.sbSQL.append(" or F.P_AMT_R <> 0");
		this.sbSQL.append(" order by F.TXID, F.PBANK, F.P_CID");
		
		this.jsfile = ConfigureManager.getString(this.filePath) + "ACH.CH_1633.jasper";

		// 執行匯出
		ReportUtil.executeReport(this.DBconfig, this.sbSQL.toString(), this.jsfile, this.map);
	}
	

	/**
	 *  For 收必發、必收發 
	 */
	private String getPBankList() {

		StringBuilder builder = new StringBuilder();
		builder.append(" select A.TXID, A.PBANK, A.P_CID,");
		builder.append(" sum(A.P_CNT) as P_CNT_N, sum(A.P_AMT) as P_AMT_N,");	
		builder.append(" 0 as P_CNT_R, 0 as P_AMT_R");
		if ("B".equals(this.map.get("schd")))
			builder.append(" from ACHB_DAILY_TXSUM A");
		else
			builder.append(" from ACH1_DAILY_TXSUM A");
		// like with a trailing % matches every TDATE that begins with the date value. escape only
		// doubles quotes, so a % or _ inside the value also acts as a wildcard. schd is not
		// filtered here and only chooses the table.
		builder.append(" where A.TDATE like '" + escape(this.map.get("date")) + "%'");
		builder.append(" and A.P_TYPE = 'N'");
		builder.append(" and A.P_TXTYPE = 'SD'");
		builder.append(" group by A.TXID, A.PBANK, A.P_CID");	

		return builder.toString();
	}
	
	/**
	 * For 收必發、必收發
	 */
	private String getRBankList() {

		StringBuilder builder = new StringBuilder();
		builder.append(" select A.TXID, A.RBANK, A.P_CID,");
		builder.append(" 0 as P_CNT_N, 0 as P_AMT_N,");
		builder.append(" sum(A.P_CNT) as P_CNT_R, sum(A.P_AMT) as P_AMT_R");
		if ("B".equals(this.map.get("schd")))
			builder.append(" from ACHB_DAILY_TXSUM A");
		else
			builder.append(" from ACH1_DAILY_TXSUM A");
		// Same prefix rule on P_PDATE, and no schedule column is filtered on the R side either.
		builder.append(" where A.P_PDATE like '" + escape(this.map.get("date")) + "%'");
		builder.append(" and A.P_TYPE = 'R'");
		builder.append(" and A.P_TXTYPE = 'SD'");
		builder.append(" group by A.TXID, A.RBANK, A.P_CID");

		return builder.toString();
	}
	
	/**
	 * For 收必發、必收發
	 */
	private String getTxListSD() {

		StringBuilder builder = new StringBuilder();
		builder.append(" select P.TXID, P.PBANK, P.P_CID, P.P_CNT_N, P.P_AMT_N,");
		// The left join keeps every P group and replaces missing R sums with 0. For example, 4
		// items and 800 with no match becomes 4, 800, 0, 0. R groups with no P group are not
		// shown.
		builder.append(" case when R.P_CNT_R is null then 0");
		builder.append(" else R.P_CNT_R end as P_CNT_R,");
		builder.append(" case when R.P_AMT_R is null then 0");
		builder.append(" else R.P_AMT_R end as P_AMT_R");	
		builder.append(" from PBankList P left join RBankList R");
		builder.append(" on (P.TXID = R.TXID)");
		builder.append(" and (P.PBANK = R.RBANK)");
		builder.append(" and (P.P_CID = R.P_CID)");
		
		return builder.toString();
	}
	
	/**
	 * For 收必發、必收發
	 */
	private String getOruginatorListSD() {

		StringBuilder builder = new StringBuilder();
		// max leaves a single name per ORI_ID for the fallback join.
		builder.append(" select ORI_ID, max(ORI_SNM) as ORI_SNM");
		builder.append(" from ACH_ORIGINATOR_SD");
		builder.append(" group by ORI_ID");
		
		return builder.toString();
	}
	
	/**
	 * For 收必發、必收發
	 */
	private String getOriSnmList() {

		StringBuilder builder = new StringBuilder();
		builder.append(" select T.*, SD.ORI_SNM"); 
		// The exact join on originator, TXID and bank leaves ORI_SNM null when no entry matches.
		builder.append(" from TxListSD T left join ACH_ORIGINATOR_SD SD");
		builder.append(" on (T.P_CID = SD.ORI_ID)");
		builder.append(" and (T.TXID = SD.TXID)");
		builder.append(" and (T.PBANK = SD.ORI_BK_ID)");
		
		return builder.toString();
	}
	
	/**
	 * For 收必發、必收發
	 */
	private String getFinalList() {

		StringBuilder builder = new StringBuilder();
		builder.append(" select O.TXID, O.PBANK, O.P_CID, O.P_CNT_N, O.P_AMT_N,");
		builder.append(" O.P_CNT_R, O.P_AMT_R, O.ORI_SNM");							
		builder.append(" from OriSnmList O"); 
		builder.append(" where O.ORI_SNM is not null");
		// Only rows still without a name take this branch, which retries on P_CID alone; the name
		// stays null when the originator has no entry at all.
		builder.append(" union all");	
		builder.append(" select O.TXID, O.PBANK, O.P_CID, O.P_CNT_N, O.P_AMT_N,");
		builder.append(" O.P_CNT_R, O.P_AMT_R, OS.ORI_SNM");							
		builder.append(" from OriSnmList O left join OruginatorListSD OS");
		builder.append(" on (O.P_CID = OS.ORI_ID)");
		builder.append(" where O.ORI_SNM is null");
				
		return builder.toString();
	}

	/**
	 * 將字串中的單引號加倍, 以便安全放入 SQL 字串常值
	 */
	private static String escape(String value) {
		// Doubles single quotes, so O'Neil becomes O''Neil; null stays null.
		return value == null ? null : value.replace("'", "''");
	}
}
