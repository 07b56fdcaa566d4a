/*
 * Builds and runs the SQL for report CH101, which gives per-bank receivable and payable sums for
 * one date and session. The DBconfig constructor runs print at once: it chains three common table
 * expressions, writes TX_DATE into the caller's map and passes the SQL, template and map to
 * ReportUtil.executeReport. Both SQL builders read the date and schd entries of map.
 */
package com.ibm.achr.report.ach;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.report.common.ReportUtil;

import java.util.Map;

public class Report_CH101{

	/**
	 * This is a configuration key, not a path; ConfigureManager resolves it to the directory that
	 * the jasper file name is appended to.
	 */
	private final String filePath = "Jasper.FilePath.ACH";
	private Map<String, String> map = null;
	private StringBuilder sbSQL = null;
	private String DBconfig = null;
	private String jsfile = null; //jasper檔路徑
	private String txdate = null;
	
	public Report_CH101(Map<String, String> map, String txdate){
		this.map = map;
		this.txdate = txdate;
	}
	
	/**
	 * map must already hold date and schd, because the report is built and executed inside this
	 * constructor.
	 */
	public Report_CH101(String DBconfig, Map<String, String> map){
		this.DBconfig = DBconfig;
		this.map = map;
		this.print();
	}
	
	private void print(){
		
		txdate = ReportUtil.getPreTxDate(map, DBconfig);
		
		sbSQL = new StringBuilder();	
		sbSQL.append("with BgBkList as ("+ReportUtil.getBgBkList(map)+"),");
		sbSQL.append(" SDTxListNR as ("+getSDTxListNR()+"),");
		sbSQL.append(" SDTotal as ("+getSDTotal()+")");
		// Keeps a bank only if its receivable total, payable total or difference is nonzero, and
		// sorts all TYPE 1 rows before TYPE 2 rows.
		sbSQL.append(" select * from SDTotal SD"); 
		sbSQL.append(" where SD.SD_NR_R_AMT <> 0");
		sbSQL.append(" or SD.SD_NR_P_AMT <> 0");
		sbSQL.append(" or SD.SD_DEF_AMT <> 0");
		sbSQL.append(" order by SD.TYPE, SD.BGBK_ID");
		 
		//設定報表印表日來源,參數名稱需與jasper的parameter name相同。
		map.put("TX_DATE", ReportUtil.getReportDate(txdate));
		
		//設定報表樣版路徑
		jsfile = ConfigureManager.getString(filePath) + "ACH.CH_101.jasper";
		
		ReportUtil.executeReport(DBconfig, sbSQL.toString(), jsfile, map);
		
	}
	
	//SQL字串常值中的單引號跳脫
	private static String quote(String value){
		// Doubles each single quote, so a'b becomes a''b inside the literal; a null value becomes
		// the text null.
		return String.valueOf(value).replace("'", "''");
	}
	
	//取得[應收付差額]的[當日交易資料]
	public String getSDTxListNR(){
		
		StringBuilder sbSQL = new StringBuilder();
		
		sbSQL.append(" select A.BGBK_ID,");
		sbSQL.append(" BG.BGBK_NAME,");
		sbSQL.append(" BG.CTBK_ACCT,");
		sbSQL.append(" sum(A.PSD_N_R_CNT)"+" as SD_N_R_CNT_1,");
		sbSQL.append(" sum(A.PSD_N_R_AMT)"+" as SD_N_R_AMT_2,");
		sbSQL.append(" sum(A.SD_R_R_CNT)"+" as SD_R_R_CNT_3,");
		sbSQL.append(" sum(A.SD_R_R_AMT)"+" as SD_R_R_AMT_4,");
		sbSQL.append(" sum(A.PSD_N_P_CNT)"+" as SD_N_P_CNT_5,");
		sbSQL.append(" sum(A.PSD_N_P_AMT)"+" as SD_N_P_AMT_6,");
		sbSQL.append(" sum(A.SD_R_P_CNT)"+" as SD_R_P_CNT_7,");
		sbSQL.append(" sum(A.SD_R_P_AMT)"+" as SD_R_P_AMT_8,");
		sbSQL.append(" '1' as TYPE");
		// A schd of B reads the ACHB table; any other value, null included, reads ACH1.
		if("B".equals(map.get("schd"))){
			sbSQL.append(" from ACHB_DAILY_ARAP A, BgBkList BG");
		}else{
			sbSQL.append(" from ACH1_DAILY_ARAP A, BgBkList BG");
		}
		sbSQL.append(" where A.TDATE = '"+quote(map.get("date")) +"'");
		sbSQL.append(" and A.P_SCHD = '"+quote(map.get("schd")) +"'");
		sbSQL.append(" and A.BGBK_ID = A.CTBK_ID"); //BGBK_ID與CTBK_ID相同
		sbSQL.append(" and A.BGBK_ID = BG.BGBK_ID");
		sbSQL.append(" group by A.BGBK_ID, BG.BGBK_NAME, BG.CTBK_ACCT");
		// The first branch sums, as TYPE 1, rows where a bank clears for itself. This branch
		// groups, as TYPE 2, rows by their different clearing bank, naming each row after that
		// bank.
		sbSQL.append(" union all");
		sbSQL.append(" select A.CTBK_ID"+" as BGBK_ID,");
		sbSQL.append(" '代理清算('||BG.BGBK_NAME||')'"+" as BGBK_NAME,");
		sbSQL.append(" BG.CTBK_ACCT,");
		sbSQL.append(" sum(A.PSD_N_R_CNT)"+" as SD_N_R_CNT_1,");
		sbSQL.append(" sum(A.PSD_N_R_AMT)"+" as SD_N_R_AMT_2,");
		sbSQL.append(" sum(A.SD_R_R_CNT)"+" as SD_R_R_CNT_3,");
		sbSQL.append(" sum(A.SD_R_R_AMT)"+" as SD_R_R_AMT_4,");
		sbSQL.append(" sum(A.PSD_N_P_CNT)"+" as SD_N_P_CNT_5,");
		sbSQL.append(" sum(A.PSD_N_P_AMT)"+" as SD_N_P_AMT_6,");
		sbSQL.append(" sum(A.SD_R_P_CNT)"+" as SD_R_P_CNT_7,");
		sbSQL.append(" sum(A.SD_R_P_AMT)"+" as SD_R_P_AMT_8,");
		sbSQL.append(" '2' as TYPE");
		if("B".equals(map.get("schd"))){
			sbSQL.append(" from ACHB_DAILY_ARAP A, BgBkList BG");
		}else{
			sbSQL.append(" from ACH1_DAILY_ARAP A, BgBkList BG");
		}
		sbSQL.append(" where A.TDATE = '"+quote(map.get("date"))+"'");
		sbSQL.append(" and A.P_SCHD = '"+quote(map.get("schd")) +"'"); 
		sbSQL.append(" and A.BGBK_ID <> A.CTBK_ID");
		sbSQL.append(" and A.CTBK_ID = BG.BGBK_ID");
		sbSQL.append(" group by A.CTBK_ID, BG.BGBK_NAME, BG.CTBK_ACCT");
		
		return sbSQL.toString();
		
	}
	
	//取得[應收付差額]資料來源
	public String getSDTotal(){
		
		StringBuilder sbSQL = new StringBuilder();

		sbSQL.append(" select S.BGBK_ID, S.BGBK_NAME, S.CTBK_ACCT,");
		sbSQL.append(" S.SD_N_R_CNT_1, S.SD_N_R_AMT_2,");
		sbSQL.append(" S.SD_R_R_CNT_3, S.SD_R_R_AMT_4,");
		// With SD_N_R_AMT_2 at 100 and SD_R_R_AMT_4 at 20, the receivable total is 120. Payable
		// amounts of 50 and 30 give 80, so SD_DEF_AMT is 80 - 120 = -40.
		sbSQL.append(" (S.SD_N_R_AMT_2 + S.SD_R_R_AMT_4)"+" as SD_NR_R_AMT,");
		sbSQL.append(" S.SD_N_P_CNT_5, S.SD_N_P_AMT_6,");
		sbSQL.append(" S.SD_R_P_CNT_7, S.SD_R_P_AMT_8,");
		sbSQL.append(" (S.SD_N_P_AMT_6 + S.SD_R_P_AMT_8)"+" as SD_NR_P_AMT,");
		sbSQL.append(" ((S.SD_N_P_AMT_6 + S.SD_R_P_AMT_8)");
		sbSQL.append(" - (S.SD_N_R_AMT_2 + S.SD_R_R_AMT_4))"+" as SD_DEF_AMT,");
		sbSQL.append(" S.TYPE");
		sbSQL.append(" from SDTxListNR S");

		return sbSQL.toString();
	}
	
}
