/*
 * Works like the CH_024 query, but each row also carries a TCH_GP group. An inner TxList CTE joins
 * each MICR_ACC row to its bank's RCE_TCH entry and its MICR_ACCSET type. The outer query then
 * sums counts and amounts per group, central bank and member bank, optionally for one tchid.
 */
package com.ibm.achr.report.micr;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.report.common.ReportUtil;

import java.util.Map;

public class Report_CH024XX {

	private final String filePath = "Jasper.FilePath.MICR";
	private Map<String, String> map = null;
	private StringBuilder sbSQL = null;
	private String DBconfig	= null;
	private String jsfile = null;
	
	public Report_CH024XX(String DBconfig, Map<String, String> map){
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
		sbSQL.append(",");

		sbSQL.append("TxList as (");
		sbSQL.append("select ");
		// ACC_TYPE '1' or '2' takes the group from the account row; other types take it from the
		// RCE_TCH row matched through BANK_GROUP.TCH_ID.
		sbSQL.append("  case when MA.ACC_TYPE in ('1', '2') then M.TCH_GP ");
		sbSQL.append("  else R.TCH_GP end as TCH_GP, "); 
		sbSQL.append(" B.BGBK_ID as CTBK_ID, B.BGBK_NAME as CTBK_NAME,");
		sbSQL.append(" case when C.BGBK_ATTR = '2' then '合作社'");
		sbSQL.append(" when C.BGBK_ATTR = '3' then '農漁會'");
		sbSQL.append(" else '銀行' end as "+"BGBK_ATTR,");
		sbSQL.append(" C.BGBK_NAME, M.BANK_ID,");
		sbSQL.append(" M.RCV_CNT,");
		sbSQL.append(" M.RCV_AMT,");
		sbSQL.append(" M.SND_CNT,");
		sbSQL.append(" M.SND_AMT,");
		sbSQL.append(" M.ACC_AMT");

		// All joins here are inner, so a row is dropped when its bank has no RCE_TCH match or its
		// ACC_TYPE has no MICR_ACCSET row.
		sbSQL.append(" from MICR_ACC M, CgBkList C, BANK_GROUP B, RCE_TCH R, BANK_GROUP BG, MICR_ACCSET MA ");
		sbSQL.append(" where M.TX_DATE = '"+escapeSql(map.get("date"))+"'");
		sbSQL.append(" and M.BANK_ID = C.BGBK_ID");
		sbSQL.append(" and C.CTBK_ID = B.BGBK_ID");
		sbSQL.append(" and M.ACC_GP = '1'");
		sbSQL.append(" and M.ACC_TYPE = '1'");
		sbSQL.append(" and M.BANK_ID = BG.BGBK_ID");
		sbSQL.append(" and BG.TCH_ID = R.TCH_ID");
		sbSQL.append(" and M.ACC_TYPE = MA.ACC_TYPE");
		sbSQL.append(") ");

		sbSQL.append("select T.TCH_GP, R2.TCH_NAME, ");
		sbSQL.append(" CTBK_ID, CTBK_NAME,");
		sbSQL.append(" BGBK_ATTR, ");
		sbSQL.append(" BGBK_NAME, BANK_ID,");
		sbSQL.append(" sum(RCV_CNT) as RCV_CNT,");
		sbSQL.append(" sum(RCV_AMT) as RCV_AMT,");
		sbSQL.append(" sum(SND_CNT) as SND_CNT,");
		sbSQL.append(" sum(SND_AMT) as SND_AMT,");
		sbSQL.append(" sum(ACC_AMT) as ACC_AMT");
		sbSQL.append(" from TxList as T ");
		
		// A left join, so groups with no RCE_TCH name still appear, with a null TCH_NAME.
		sbSQL.append("  left join RCE_TCH as R2 on T.TCH_GP = R2.TCH_ID ");
		
		// The tchid filter is added only when StringTK.isNull reports a value; it must sit between
		// the join and the group by for the SQL to stay valid.
		if(!StringTK.isNull(map.get("tchid"))){
			sbSQL.append(" where T.TCH_GP = '"+escapeSql(map.get("tchid"))+"'");
		}

		sbSQL.append(" group by T.TCH_GP, R2.TCH_NAME, CTBK_ID, CTBK_NAME,");
		sbSQL.append(" BGBK_ATTR, BGBK_NAME, BANK_ID");
		sbSQL.append(" order by TCH_GP, CTBK_ID, BGBK_ATTR desc, BANK_ID");

		jsfile = ConfigureManager.getString(this.filePath)+"MICR.CH_024XX.jasper";
		ReportUtil.executeReport(this.DBconfig, sbSQL.toString(), jsfile, this.map);
		
	}
}
