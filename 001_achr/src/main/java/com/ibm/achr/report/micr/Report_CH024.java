/*
 * Runs one grouped query over MICR_ACC for the requested date, limited to ACC_GP '1' and ACC_TYPE
 * '1'. It sums received, sent and account figures per central bank and member bank, and hands the
 * query, with the CH_024 Jasper template and the map, to ReportUtil.executeReport.
 */
package com.ibm.achr.report.micr;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.report.common.ReportUtil;

import java.util.Map;

/**
 * 交易銀行別明細表
 */
public class Report_CH024 {

	private final String filePath = "Jasper.FilePath.MICR";
	private Map<String, String> map = null;
	private StringBuilder sbSQL = null;
	private String DBconfig	= null;
	private String jsfile = null;
	
	public Report_CH024(String DBconfig, Map<String, String> map){
		this.DBconfig = DBconfig;
		this.map = map;
		print();
	}

	// Doubles single quotes so the value can sit inside an SQL string literal.
	private static String escapeSql(String value){
		return value == null ? null : value.replace("'", "''");
	}

	private void print(){
		
		sbSQL = new StringBuilder();

		sbSQL.append("with CgBkList as ("+ReportUtil.getCgBkList(this.map)+")");

		sbSQL.append(" select B.BGBK_ID as CTBK_ID, B.BGBK_NAME as CTBK_NAME,");
		// Attribute codes '2' and '3' each get their own label; any other code, null included,
		// falls to the else label.
		sbSQL.append(" case when C.BGBK_ATTR = '2' then '合作社'");
		sbSQL.append(" when C.BGBK_ATTR = '3' then '農漁會'");
		sbSQL.append(" else '銀行' end as "+"BGBK_ATTR,");
		sbSQL.append(" C.BGBK_NAME, M.BANK_ID,");
		sbSQL.append(" sum(M.RCV_CNT) as RCV_CNT,");
		sbSQL.append(" sum(M.RCV_AMT) as RCV_AMT,");
		sbSQL.append(" sum(M.SND_CNT) as SND_CNT,");
		sbSQL.append(" sum(M.SND_AMT) as SND_AMT,");
		sbSQL.append(" sum(M.ACC_AMT) as ACC_AMT");

		sbSQL.append(" from MICR_ACC M, CgBkList C, BANK_GROUP B");
		sbSQL.append(" where M.TX_DATE = '"+escapeSql(map.get("date"))+"'");
		sbSQL.append(" and M.BANK_ID = C.BGBK_ID");
		sbSQL.append(" and C.CTBK_ID = B.BGBK_ID");
		sbSQL.append(" and M.ACC_GP = '1'");
		sbSQL.append(" and M.ACC_TYPE = '1'");

		sbSQL.append(" group by B.BGBK_ID, B.BGBK_NAME, C.BGBK_ATTR, C.BGBK_NAME, M.BANK_ID");
		// Within each central bank, attribute codes sort descending as text, so '3' rows come
		// before '2' rows, and rows then follow bank ID.
		sbSQL.append(" order by B.BGBK_ID, C.BGBK_ATTR desc, M.BANK_ID");

		jsfile = ConfigureManager.getString(this.filePath)+"MICR.CH_024.jasper";
		ReportUtil.executeReport(this.DBconfig, sbSQL.toString(), jsfile, this.map);
	}
}
