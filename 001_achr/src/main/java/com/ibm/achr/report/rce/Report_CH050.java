/*
 * Builds and runs a daily summary of return-cheque counts and amounts for one date, with one row
 * per bank and clearing-house group. The constructor stores the database config and the parameter
 * map, then immediately calls print. print assembles a WITH query from BgBkList and the TxList
 * text from getTxList. It then hands that query and the Jasper file to ReportUtil.executeReport.
 */
package com.ibm.achr.report.rce;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.report.common.ReportUtil;

import java.util.Map;

public class Report_CH050 {

	/**
	 * Configuration key whose value is the folder prefix for the .jasper file.
	 */
	private final String filePath = "Jasper.FilePath.RCE";
	private Map<String, String> map = null;
	private StringBuilder sbSQL = null;
	private String DBconfig = null;
	private String jsfile = null;
	
	public Report_CH050(String config, Map<String, String> map){
		DBconfig = config;
		this.map = map;
		print();
	}
	
	private void print(){
		sbSQL = new StringBuilder();
// 1	Select Into <BGBK_LIST>
		sbSQL.append("with BgBkList as ("+ReportUtil.getBgBkList(map)+"),");

		// TxList comes after BgBkList because it joins that CTE; there is no trailing comma
		// because the main select follows.
		sbSQL.append(" TxList as (" + getTxList() +")");

		sbSQL.append(" select T.BGBK_ID, T.BGBK_NAME, T.TCH_GP, T.TCH_NAME,");
		sbSQL.append(" T.RCV_CNT, T.RCV_AMT, T.SND_CNT, T.SND_AMT, T.ACC_AMT");
		sbSQL.append(" from TxList T");
		sbSQL.append(" order by T.BGBK_ID, T.TCH_GP");
		// 設定jasper檔位址
		jsfile=ConfigureManager.getString(filePath)+"RCE.CH_050"+".jasper";		
		// 執行報表
		ReportUtil.executeReport(DBconfig,sbSQL.toString(),jsfile,map);
	}
	
	/**
	 * 取出 TxList Sql
	 * @return
	 */
	private String getTxList() {
		StringBuilder sb = new StringBuilder();
		// TCH_GP 取自 RCE_TCH.TCH_GP (交換所代號)
		sb.append(" select R.BGBK_ID, BG.BGBK_NAME, R1.TCH_GP, R2.TCH_NAME,");
		sb.append(" sum(R.RCV_CNT) as RCV_CNT,");
		sb.append(" sum(R.RCV_AMT) as RCV_AMT,");
		sb.append(" sum(R.SND_CNT) as SND_CNT,");
		sb.append(" sum(R.SND_AMT) as SND_AMT,");
		// Net position per row is sent minus received: sending 500 and receiving 200 gives 300.
		sb.append(" sum(R.SND_AMT - R.RCV_AMT) as ACC_AMT");
		
		sb.append(" from RCE_ACC R, BgBkList BG, RCE_TCH R1, RCE_TCH R2");
		sb.append(" where R.TX_DATE = '"+sqlValue(map.get("date"))+"'");
		sb.append(" and R.BGBK_ID = BG.BGBK_ID");
		sb.append(" and R.RTN_TYPE in ("+getRceType()+")");
		
		// 對應交換所群組及其名稱
		sb.append(" and R.TCH_ID = R1.TCH_ID");
		// R1 maps the transaction's clearing house to its group, and R2 is the group's own RCE_TCH
		// row, which supplies the group name.
		sb.append(" and R1.TCH_GP = R2.TCH_ID");
		
		if(!StringTK.isNull(map.get("accgp"))) {
			sb.append(" and R.ACC_GP = '"+sqlValue(map.get("accgp"))+"'");
		}
		sb.append(" group by R.BGBK_ID, BG.BGBK_NAME, R1.TCH_GP, R2.TCH_NAME");
		return sb.toString();
	}
	
	/**
	 * RCE_TYPE.RTN_TYPE
	 * @return
	 */
	private String getRceType(){
		return "select RTN_TYPE from RCE_TYPE where ACC_CODE = '1'";
	}
	
	/**
	 * 跳脫 SQL 字串常值中的單引號
	 */
	private String sqlValue(String value){
		// Doubles single quotes so the value stays inside its quoted literal; String.valueOf turns
		// a null value into the text null.
		return String.valueOf(value).replace("'", "''");
	}
}
