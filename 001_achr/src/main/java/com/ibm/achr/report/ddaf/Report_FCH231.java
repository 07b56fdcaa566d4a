/*
 * Counts the DDAF_TXDATA_N and DDAF_TXDATA_R rows for one date whose PROC_STATE is '2', grouped by
 * branch, and runs the result as a report on the database named by DBconfig. The constructor
 * stores its arguments and calls print. getTxList tags each side's counts with PR_TYPE N or R,
 * matching N rows on CP_PBANK and R rows on CP_RBANK against the branches from
 * ReportUtil.getBrBkList(map). print then turns these into CNT_N and CNT_R columns for each
 * BGBK_ID, BGBK_NAME and BRBK_ID.
 */
package com.ibm.achr.report.ddaf;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.report.common.ReportUtil;

import java.util.Map;

/**
 * 資料分送異常統計報表
 *
 */
public class Report_FCH231 {
	private final String filePath = "Jasper.FilePath.DDAF";
	private Map<String, String> map = null;
	private StringBuilder  sbSQL = null;
	private String DBconfig = null;
	private String jsfile = null;
	
	public Report_FCH231(String DBconfig, Map<String, String> map) {
		this.DBconfig = DBconfig;
		this.map = map;
		print();
	}
	
	public void print() {
		sbSQL = new StringBuilder();
		
		sbSQL.append("with BrBkList as (" + ReportUtil.getBrBkList(map) + "),");
		
		sbSQL.append(" TxList as (" + getTxList() + ")");
		
		sbSQL.append(" select BGBK_ID, BGBK_NAME, BRBK_ID,");
		// For example, a branch with 4 matching N rows and 1 R row comes out as CNT_N 4 and CNT_R
		// 1. A branch with rows on one side only gets 0 on the other.
		sbSQL.append(" sum(case when PR_TYPE = 'N' then CNT else 0 end) as CNT_N,");
		sbSQL.append(" sum(case when PR_TYPE = 'R' then CNT else 0 end) as CNT_R");
		sbSQL.append(" from TxList");
		sbSQL.append(" group by BGBK_ID, BGBK_NAME, BRBK_ID");
		sbSQL.append(" order by BGBK_ID, BGBK_NAME, BRBK_ID");
		
		// When StringTK.isNull holds for the combine entry, the per-branch template is used; any
		// other value selects the _Combine template.
		if(StringTK.isNull(map.get("combine"))) { // 不合併
			jsfile = ConfigureManager.getString(filePath) + "DDAF.FCH_231.jasper";
		} else { // 合併
			jsfile = ConfigureManager.getString(filePath) + "DDAF.FCH_231_Combine.jasper";
		}
		
		ReportUtil.executeReport(DBconfig, sbSQL.toString(), jsfile, map);
		
	}
	
	private String getTxList() {
		StringBuilder txList = new StringBuilder();
		txList.append("select BR.BGBK_ID, BR.BGBK_NAME, BR.BRBK_ID, count(*) as CNT, 'N' as PR_TYPE");		
		txList.append(" from DDAF_TXDATA_N N, BrBkList BR");
		txList.append(" where N.TX_DATE = '" + escapeLiteral(map.get("date")) + "'");
		// DBconfig must not be null, since equals is called on it. Only for BANKDB are rows
		// further limited to PR_TYPE 'P', and this limit is applied to both halves of the union.
		if(DBconfig.equals("BANKDB")) { // 銀行系統另外限定PR_TYPE
			txList.append(" and N.PR_TYPE = 'P'");
		}
		txList.append(" and N.CP_PBANK = BR.BRBK_ID");
		txList.append(" and N.PROC_STATE = '2'");
		txList.append(" group by BGBK_ID, BGBK_NAME, BRBK_ID");
		txList.append(" union all");
		txList.append(" select BR.BGBK_ID, BR.BGBK_NAME, BR.BRBK_ID, count(*) as CNT, 'R' as PR_TYPE");
		txList.append(" from DDAF_TXDATA_R R, BrBkList BR");
		txList.append(" where R.TX_DATE = '" + escapeLiteral(map.get("date")) + "'");
		if(DBconfig.equals("BANKDB")) {
			txList.append(" and R.PR_TYPE = 'P'");
		}
		txList.append(" and R.CP_RBANK = BR.BRBK_ID");
		txList.append(" and R.PROC_STATE = '2'");
		txList.append(" group by BGBK_ID, BGBK_NAME, BRBK_ID");
		return txList.toString();
	}
	
	private String escapeLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}
}
