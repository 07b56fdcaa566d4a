/*
 * Lists DDA transactions of one date with PROC_STATE '5' and CP_TYPE 'N', together with their
 * ERRORS column, as a single SQL query passed to ReportUtil.executeReport. The constructor runs
 * print at once. Print picks the template and an extra filter by DBconfig, adds optional opbkid,
 * bankid and cid filters from the map, and stores SUBREPORT_DIR in the caller's map before
 * ReportUtil.getErrorCode receives it.
 */
package com.ibm.achr.report.dda;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.report.common.ReportUtil;

import java.util.Map;

/**
 * <h1>CH.209N 交換中心退回代收付交流明細表</h1>
 */
public class Report_CH209N {

	private final String filePath = "Jasper.FilePath.DDA";
	private final String errorPath   = "ErrorCode.FilePath.ERROR";
	
	private Map<String,String> map = null;
	private StringBuilder  sbSQL   = null;
	private String DBconfig        = null;
	private String jsfile          = null;
	
	public Report_CH209N(String DBconfig, Map<String,String> map){		
		this.DBconfig = DBconfig;		
		this.map = map;
		this.print();
	}

	private static String escapeLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}
		
	
	private void print() {
		this.sbSQL = new StringBuilder();
		this.sbSQL.append("with BrBkList as (" + ReportUtil.getBrBkList(this.map) + ")");
		this.sbSQL.append(" select ");
		// Rows whose paying branch has no BrBkList match, or whose group's OPBK_ID differs from
		// IMP_OPBK_ID, are labelled with IMP_OPBK_ID and the BANK_GROUP name found for it.
		this.sbSQL.append( " (case when BR.BGBK_ID is null or BR.OPBK_ID <> D.IMP_OPBK_ID then D.IMP_OPBK_ID ");
		this.sbSQL.append( " \t\t else BR.BGBK_ID end) as BGBK_ID, ");
		this.sbSQL.append( " (case when BR.BGBK_ID is null or BR.OPBK_ID <> D.IMP_OPBK_ID then  ");
		this.sbSQL.append( "         (select BGBK_NAME from BANK_GROUP where BGBK_ID = D.IMP_OPBK_ID) ");
		this.sbSQL.append( " \t\t else BR.BGBK_NAME end) as BGBK_NAME, ");
		this.sbSQL.append(" D.CP_CID,");
		this.sbSQL.append(" D.CP_DATE,");
		this.sbSQL.append(" D.CP_SEQ,");
		this.sbSQL.append(" D.CP_PBANK,");
		this.sbSQL.append(" D.CP_TIX,");
		this.sbSQL.append(" D.CP_ADMARK,");
		this.sbSQL.append(" D.CP_RBANK,");
		this.sbSQL.append(" D.CP_RCLNO,");
		this.sbSQL.append(" D.CP_RID,");
		this.sbSQL.append(" D.CP_USERNO,");
		this.sbSQL.append(" substr(D.CP_FILLER, 1, 8) as CP_LIMIT_AMT, ");
		this.sbSQL.append(" D.ERRORS");
		this.sbSQL.append(" from DDA_TXDATA_N D ");
		this.sbSQL.append( " left outer join BrBkList BR on D.CP_PBANK = BR.BRBK_ID ");
		this.sbSQL.append(" where D.TX_DATE = '" + escapeLiteral(this.map.get("date")) + "'");// 查詢日期
		this.sbSQL.append(" and D.CP_TYPE = 'N'");
		this.sbSQL.append(" and D.PROC_STATE = '5'");
		
		// Only a null entry skips this filter; an empty string still adds the condition.
		if (this.map.get("opbkid") != null) {
			this.sbSQL.append( " and D.IMP_OPBK_ID = '").append(  escapeLiteral(this.map.get("opbkid")) ).append( "' ");
		}
		
		// For a DBconfig other than BANKDB or ACHDB, neither block runs and jsfile stays null.
		if ("BANKDB".equals(DBconfig)) {
			this.sbSQL.append( " and D.PR_TYPE = 'P' ");
			this.jsfile = ConfigureManager.getString(this.filePath) + "DDA.CH_209N.jasper";
		}
		if ("ACHDB".equals(DBconfig)) {
			this.sbSQL.append(" and D.IS_DELEGATE = 'Y'");  // Y : 交換中心代理
			this.jsfile = ConfigureManager.getString(this.filePath) + "DDA.CH_2091N.jasper";
		}
		
		// Comparing BR.BGBK_ID also removes rows with no BrBkList match, since their BR columns
		// are null.
		if (this.map.get("bankid") != null) {
			this.sbSQL.append( " and BR.BGBK_ID = '").append(  escapeLiteral(this.map.get("bankid")) ).append( "' ");
		}
		
		if (!StringTK.isEmpty(this.map.get("cid"))) {
			this.sbSQL.append( " and D.CP_CID = '" + escapeLiteral(this.map.get("cid")) + "'");
		}
		
		this.sbSQL.append( " order by BGBK_ID,");
		this.sbSQL.append( " D.CP_CID,");
		this.sbSQL.append( " D.CP_DATE,");
		this.sbSQL.append( " D.CP_SEQ,");
		this.sbSQL.append( " D.CP_RBANK,");
		this.sbSQL.append( " D.CP_RCLNO");		
		
		// Put into the map before getErrorCode, so the map it receives includes the directory.
		this.map.put( "SUBREPORT_DIR", ConfigureManager.getString(errorPath));
		ReportUtil.executeReport(this.DBconfig, this.sbSQL.toString(), this.jsfile, ReportUtil.getErrorCode(map));
	}

}
