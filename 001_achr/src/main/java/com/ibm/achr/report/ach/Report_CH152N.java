/*
 * Lists rows from the ReportUtil.getTableP fragment with P_TYPE N, P_STAT 5 and IS_DELEGATE Y, and
 * runs the list with the CH_152N Jasper template. The constructor picks one of two query builders
 * based on the combine parameter. Both builders apply the same filters and use the same template;
 * they differ only in which BrBkList columns fill BGBK_ID and BGBK_NAME and in the first sort key.
 * Either way, the caller's map gains a SUBREPORT_DIR entry before ReportUtil.getErrorCode receives
 * it.
 */
package com.ibm.achr.report.ach;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.report.common.ReportUtil;

import java.util.Map;

/** 
 * 委託者依頼エラーリスト 
 *  
 */
public class Report_CH152N {
	/* Jasper設定ファイルキー */
	private final String filePath = "Jasper.FilePath.ACH";
	private final String errorPath =  "ErrorCode.FilePath.ERROR";

	/* 画面画面引数Map */
	private Map<String, String> map = null;
	private StringBuilder sbSQL = null;

	/* DB設定情報 */
	private String DBconfig = null;
	/* Jasperファイル */
	private String jsfile = null;

	/** 
	 * 委託者依頼エラーリスト
	 *  
	 * @param DBconfig DB設定情報
	 */
	public Report_CH152N(String DBconfig, Map<String, String> map){
		this.DBconfig = DBconfig;
		this.map = map;

		// When StringTK.isNull judges the combine value to be null, rows are labelled by BGBK_ID;
		// otherwise printCombine labels them by OPBK_ID.
		if (StringTK.isNull(map.get("combine"))) {
			//RePort
			print();
		} else {
			//RePort
			printCombine();
		}
	}

	private void print() {
		//SQL作成
		sbSQL = new StringBuilder();

		sbSQL.append("with BrBkList as (" + ReportUtil.getBrBkList(map) + ")");

		sbSQL.append(" select BR.BGBK_ID, BR.BGBK_NAME, A.P_CID, A.P_SEQ, A.P_PBANK,");
		sbSQL.append(" A.P_TXID, A.P_AMT, A.P_RBANK, A.P_RCLNO, A.P_PID, A.ERRORS");
		sbSQL.append(ReportUtil.getTableP(DBconfig, map));
		sbSQL.append(" where A.P_TDATE = '" + escapeSql(map.get("date")) + "'");
		sbSQL.append(" and A.P_SCHD = '" + escapeSql(map.get("schd")) + "'");
		sbSQL.append(" and A.P_TYPE = 'N'");
		sbSQL.append(" and A.P_PBANK = BR.BRBK_ID");
		// Only rows with IS_DELEGATE 'Y' appear; this is the one condition that separates this
		// list from Report_CH151N's filter.
		sbSQL.append(" and A.IS_DELEGATE = 'Y'");
		sbSQL.append(" and A.P_STAT = '5'");

		//パラメータ「委託者」が指定されている場合、SQLの条件に追加
		if (!StringTK.isEmpty(map.get("cid"))) {
			sbSQL.append(" and A.P_CID = '" + escapeSql(map.get("cid")) + "'");
		}
		//パラメータ「txid」が指定されている場合、SQLの条件に追加
		if (!StringTK.isEmpty(map.get("txid"))) {
			sbSQL.append(" and A.P_TXID = '" + escapeSql(map.get("txid")) + "'");
		}
		
		sbSQL.append(" order by BR.BGBK_ID, A.P_CID, A.P_PBANK, A.P_SEQ");

		jsfile =  ConfigureManager.getString(filePath) + "ACH.CH_152N.jasper";

		map.put("SUBREPORT_DIR" , ConfigureManager.getString(errorPath));

		//RePort
		ReportUtil.executeReport(DBconfig, sbSQL.toString(), jsfile, ReportUtil.getErrorCode(map));
	}

	/**
	 * Uses the same filters and template as print, but renames OPBK_ID and OPBK_NAME to BGBK_ID
	 * and BGBK_NAME so the template's field names still match. Rows whose BRBK_ID values share an
	 * OPBK_ID then carry the same BGBK_ID.
	 */
	private void printCombine() {
		//SQL作成
		sbSQL = new StringBuilder();

		sbSQL.append("with BrBkList as (" + ReportUtil.getBrBkList(map) + ")");

		sbSQL.append(" select BR.OPBK_ID as BGBK_ID, BR.OPBK_NAME as BGBK_NAME,");
		sbSQL.append(" A.P_CID, A.P_SEQ, A.P_PBANK, A.P_TXID,");
		sbSQL.append(" A.P_AMT, A.P_RBANK, A.P_RCLNO, A.P_PID, A.ERRORS");
		sbSQL.append(ReportUtil.getTableP(DBconfig, map));
		sbSQL.append(" where A.P_TDATE = '" + escapeSql(map.get("date")) + "'");
		sbSQL.append(" and A.P_SCHD = '" + escapeSql(map.get("schd")) + "'");
		sbSQL.append(" and A.P_TYPE = 'N'");
		sbSQL.append(" and A.P_PBANK = BR.BRBK_ID");
		sbSQL.append(" and A.IS_DELEGATE = 'Y'");
		sbSQL.append(" and A.P_STAT = '5'");

		//パラメータ「委託者」が指定されている場合、SQLの条件に追加
		if (!StringTK.isEmpty(map.get("cid"))) {
			sbSQL.append(" and A.P_CID = '" + escapeSql(map.get("cid")) + "'");
		}
		//パラメータ「txid」が指定されている場合、SQLの条件に追加
		if (!StringTK.isEmpty(map.get("txid"))) {
			// As in print, an empty cid or txid adds no condition.
			sbSQL.append(" and A.P_TXID = '" + escapeSql(map.get("txid")) + "'");
		}
		
		// Rows sort by BR.OPBK_ID, the value shown in the BGBK_ID column.
		sbSQL.append(" order by BR.OPBK_ID, A.P_CID, A.P_PBANK, A.P_SEQ");

		jsfile =  ConfigureManager.getString(filePath) + "ACH.CH_152N.jasper";

		// Written into the caller's map before ReportUtil.getErrorCode receives it, as in print.
		map.put("SUBREPORT_DIR" , ConfigureManager.getString(errorPath));

		//RePort
		ReportUtil.executeReport(DBconfig, sbSQL.toString(), jsfile, ReportUtil.getErrorCode(map));
	}

	// SQL文字列リテラル用に単一引用符をエスケープ（nullはそのまま）
	private static String escapeSql(String value) {
		// For example, a'b becomes a''b; null stays null.
		return value == null ? null : value.replace("'", "''");
	}
}
