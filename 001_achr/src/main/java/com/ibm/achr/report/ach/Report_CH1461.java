/*
 * Builds the SQL for a summary grouped by P_CID and P_PBANK, then runs it through
 * ReportUtil.executeReport with the CH_1461 Jasper template and the caller's map. print chains
 * BrBkList, the per-bank, per-P_CID, per-P_PBANK figures in PBankList, their per-P_CID totals in
 * PBankSumList, and the detail rows in TxList. It then joins the details to both aggregates. The
 * constructor calls print, and print is public, so calling it again rebuilds sbSQL and runs the
 * report a second time.
 */
package com.ibm.achr.report.ach;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.report.common.ReportUtil;

import java.util.Map;

/** 
 * 再起徴収累計依頼件数集計表
 *  
 */
public class Report_CH1461 {
	/* Jasper設定ファイルキー */
	private final String filePath = "Jasper.FilePath.ACH";

	/* 画面画面引数Map */
	private Map<String, String> map = null;
	private StringBuilder sbSQL = null;

	/* DB設定情報 */
	private String DBconfig = null;
	/* Jasperファイル */
	private String jsfile = null;

	/** 
	 * 再起徴収累計依頼件数集計表
	 *  
	 * @param DBconfig DB設定情報
	 */
	public Report_CH1461(String DBconfig, Map<String, String> map) {
		this.DBconfig = DBconfig;
		this.map = map;

		//RePort
		print();
	}

	/**
	 * ・データ種別 ＝ R ＆ ステータス ＝ 2
	 * ・被仕向金融機関IDが信金カレントブランチ
	 * 
	 */
	public void print() {
		//SQL作成
		sbSQL = new StringBuilder();

		//依頼データ：信金カレントブランチ
		sbSQL.append("with BrBkList as (" + ReportUtil.getBrBkList(map) + "),");
		//依頼累計支払B金融機関単位
		sbSQL.append(" PBankList as (" + getPBankList() + "),");
		//依頼累計支払B金融機関別ー合計
		sbSQL.append(" PBankSumList as (" + getPBankSumList() + "),");
		//依頼情報
		sbSQL.append(" TxList as (" + getTxList() + ")");

		// PBANK_CNT and PBANK_AMT repeat the group figures on each detail row. For example, three
		// rows of one P_CID, two with P_PBANK X and one with Y, get 2, 2 and 1, and all three get
		// PBANK_CNT_SUM 3.
		sbSQL.append(" select T.BGBK_ID, T.BGBK_NAME, T.P_CID, T.P_SEQ,");
		sbSQL.append(" T.P_PBANK, T.P_PCLNO, P.P_CNT as PBANK_CNT, P.P_AMT as PBANK_AMT,");
		sbSQL.append(" T.P_PSEQ, T.P_RBANK, T.P_AMT, T.P_TXID, T.P_RCODE,");
		sbSQL.append(" PS.P_CNT_SUM as PBANK_CNT_SUM, PS.P_AMT_SUM as PBANK_AMT_SUM");
		sbSQL.append(" from TxList T, PBankList P, PBankSumList PS");

		// The totals are joined on P_CID as well as on bank, because PBankSumList is grouped by
		// both. Without the P_CID condition, each detail row would repeat once for every P_CID of
		// its bank.
		sbSQL.append(" where T.BGBK_ID = P.BGBK_ID");
		sbSQL.append(" and T.P_CID = P.P_CID");
		sbSQL.append(" and T.P_PBANK = P.P_PBANK");
		sbSQL.append(" and T.BGBK_ID = PS.BGBK_ID");
		sbSQL.append(" and T.P_CID = PS.P_CID");

		// The sort follows the grouping keys, so each group is consecutive, and rows within a
		// group are ordered by P_PSEQ.
		sbSQL.append(" order by T.BGBK_ID, T.P_CID, T.P_PBANK, T.P_PSEQ");

		jsfile =  ConfigureManager.getString(filePath) + "ACH.CH_1461.jasper";

		//RePort
		ReportUtil.executeReport(DBconfig, sbSQL.toString(), jsfile, map);
	}

	/******************************************************
	 * 【仕向金融機関単位】依頼累計データ
	 ******************************************************/
	private String getPBankList() {
		// Repeats TxList's filters so that the group counts cover exactly the detail rows, grouped
		// by bank, P_CID and P_PBANK.
		StringBuilder sb = new StringBuilder();
		sb.append(" select BR.BGBK_ID, A.P_CID, A.P_PBANK,");
		sb.append(" count(*) as P_CNT, sum(A.P_AMT) as P_AMT");
		sb.append(ReportUtil.getTableR(DBconfig, map));
		sb.append(" where A.P_TDATE = '" + escapeSql(map.get("date")) + "'");
		sb.append(" and A.P_SCHD = '" + escapeSql(map.get("schd")) + "'");
		sb.append(" and A.P_TYPE = 'R'");
		sb.append(" and A.P_RBANK = BR.BRBK_ID");
		sb.append(" and A.P_TXTYPE = 'SC'");
		sb.append(" and A.P_STAT = '2'");
		//パラメータ「委託者」が指定されている場合、SQLの条件に追加
		if (!StringTK.isEmpty(map.get("cid"))) {
			// The cid filter must appear in all three lists to keep the totals consistent with the
			// details.
			sb.append(" and A.P_CID = '" + escapeSql(map.get("cid")) + "'");
		}
		sb.append(" group by BR.BGBK_ID, A.P_CID, A.P_PBANK");
		
		return sb.toString();
	}

	/******************************************************
	 * 【仕向金融機関別】依頼累計データ（合計）
	 ******************************************************/
	private String getPBankSumList() {
		// Sums PBankList per bank and P_CID, giving each P_CID's count and amount across all of
		// its P_PBANK values. PBankList must come before it in the with clause.
		StringBuilder sb = new StringBuilder();
		sb.append(" select P.BGBK_ID, P.P_CID,");
		sb.append(" sum(P.P_CNT) as P_CNT_SUM, sum(P.P_AMT) as P_AMT_SUM");
		sb.append(" from PBankList P group by P.BGBK_ID, P.P_CID");
		
		return sb.toString();
	}

	/**********************************************
	 * 依頼明細データ
	 **********************************************/
	private String getTxList() {
		StringBuilder sb = new StringBuilder();
		sb.append(" select BR.BGBK_ID, BR.BGBK_NAME, A.P_CID, A.P_SEQ,");
		sb.append(" A.P_PBANK, A.P_PCLNO, A.P_PSEQ, A.P_RBANK, A.P_AMT, A.P_TXID, A.P_RCODE");
		sb.append(ReportUtil.getTableR(DBconfig, map));
		sb.append(" where A.P_TDATE = '" + escapeSql(map.get("date")) + "'");
		sb.append(" and A.P_SCHD = '" + escapeSql(map.get("schd")) + "'");
		sb.append(" and A.P_TYPE = 'R'");
		sb.append(" and A.P_RBANK = BR.BRBK_ID");
		sb.append(" and A.P_TXTYPE = 'SC'");
		sb.append(" and A.P_STAT = '2'");
		//パラメータ「委託者」が指定されている場合、SQLの条件に追加
		if (!StringTK.isEmpty(map.get("cid"))) {
			sb.append(" and A.P_CID = '" + escapeSql(map.get("cid")) + "'");
		}
		return sb.toString();
	}

	// SQL文字列リテラル用に単一引用符をエスケープ（nullはそのまま）
	private static String escapeSql(String value) {
		// For example, x'y becomes x''y; a null value stays null and prints as null after
		// concatenation.
		return value == null ? null : value.replace("'", "''");
	}

}
