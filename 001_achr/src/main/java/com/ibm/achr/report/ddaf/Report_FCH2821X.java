/*
 * Produces a per-bank fee summary that includes adjustments. print chains three common table
 * expressions built by the private helpers and runs the result on ACHDB with the FCH_2821X
 * template. OriFee carries the original daily fee totals and ModifyFee the executed adjustment
 * amounts. NewFee stacks both with union all, so the outer query can sum each BGBK_ID across the
 * two sources. The constructor calls print at once, and each helper reads the same request value,
 * map.get("date").
 */
package com.ibm.achr.report.ddaf;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.report.common.ReportUtil;

import java.util.Map;

/**
 * 帳戶收發明細表-依執行行庫彙總
 * summary by branch
 */
public class Report_FCH2821X {
	private final String filePath = "Jasper.FilePath.DDAF";
	//init
	private Map<String, String> map = null;
	private StringBuilder sbSQL = null;
	private String jsfile = null;
	
	public static final String PSEUDO_TCH_BANK_ID = "9990250";

	private final String NEWLINE = "\r\n";
	
	/**
	 * init
	 * 
	 * @param map
	 */
	public Report_FCH2821X(Map<String, String> map) {
		this.map = map;
		print();
	}

	public void print(){
		sbSQL = new StringBuilder();
		// NewFee refers to OriFee and ModifyFee by name, so it must stay last in the with list.
		sbSQL.append("with OriFee as (" + getOriFee() + "),");
		sbSQL.append(" ModifyFee as (" + getModifyFee() + "),");
		sbSQL.append(" NewFee as (" + getNewFee() + ")");
		sbSQL.append(" select BGBK_ID,");
		sbSQL.append(" sum(SND_R_OK_CNT) as SND_R_OK_CNT, sum(SUM_FEE_GET) as SUM_FEE_GET, ");
		sbSQL.append(" sum(RCV_R_OK_CNT) as RCV_R_OK_CNT, sum(SUM_FEE_PAY) as SUM_FEE_PAY, ");
		sbSQL.append(" sum(SUM_FEE_DIFF) as SUM_FEE_DIFF, ");// 沖正前總計
		// 實際的沖正金額: SUM_MODIFY_FEE
		// 沖正前總計 + 沖正 = 沖正後總計 
		sbSQL.append(" sum(SUM_MODIFY_FEE) as SUM_MODIFY_FEE, ");
		// Worked example: OriFee gives a bank SUM_FEE_DIFF 100 and ModifyFee gives it
		// SUM_MODIFY_FEE -20. The outer sums then give 100, -20 and 80 for the post-adjustment
		// total.
		sbSQL.append(" sum(SUM_FEE_DIFF + SUM_MODIFY_FEE) as SUM_MODIFY_FEE_DIFF ");// 沖正後總計
		sbSQL.append(" from NewFee");
		sbSQL.append(" group by BGBK_ID order by BGBK_ID");
		
		jsfile = ConfigureManager.getString(filePath) + "DDAF.FCH_2821X.jasper"; 
		ReportUtil.executeReport("ACHDB", sbSQL.toString(), jsfile, map);
	}
	
	/**
	 * 原始清算資料 收入 成本
	 * @return
	 */
	private String getOriFee() {
		StringBuilder builder = new StringBuilder();
		// BGBK_ID
		builder.append(" select tBr.BGBK_ID,");
		// 總計 收支計算
		builder.append(" sum(SND_R_OK_CNT) as SND_R_OK_CNT, sum(SUM_FEE_GET) as SUM_FEE_GET,");
		builder.append(" sum(RCV_R_OK_CNT) as RCV_R_OK_CNT,  sum(SUM_FEE_PAY) as SUM_FEE_PAY,");
		builder.append(" sum(SUM_FEE_GET - SUM_FEE_PAY) as SUM_FEE_DIFF, ");
		// Both halves of the union must list the same seven columns in the same order; this zero
		// fills the adjustment column on the original-fee side.
		builder.append(" 0 as SUM_MODIFY_FEE "); // 沖正金額
		
		builder.append(" from DDAF_FEE_DAILY_SUM left join DDAF_ACH_BRANCH as tBr");
		builder.append(" on fee_brbk_id = tBr.BRBK_ID");
		// The date value is a prefix bounded by the suffixes 01 and 31 in a text comparison.
		// getModifyFee matches the same value exactly against FEE_YM, so it must suit both uses.
		builder.append(" where tx_date >= '").append(escapeLiteral(map.get("date"))).append("01'");
		builder.append(" and tx_date <= '").append(escapeLiteral(map.get("date"))).append("31'");
		
		builder.append(" group by BGBK_ID");
		return builder.toString();
	}
	
	/**
	 * 已執行(ACT_DATE 不為空)的沖正資料
	 * 排除 BRBK_ID = 9990250
	 * @return
	 */
	private String getModifyFee() {
		StringBuilder builder = new StringBuilder();
		builder.append(NEWLINE).append(" select tBr.BGBK_ID as BGBK_ID, ").append(NEWLINE);
		// These zeros mirror OriFee's zero SUM_MODIFY_FEE, so summing the stacked rows adds each
		// count or fee only from its own source.
		builder.append("        0 as SND_R_OK_CNT, 0 as SUM_FEE_GET, ").append(NEWLINE);
		builder.append("        0 as RCV_R_OK_CNT, 0 as SUM_FEE_PAY, ").append(NEWLINE);
		builder.append("        0 as SUM_FEE_DIFF, ").append(NEWLINE);
		builder.append("        sum(t.MOD_AMT) as SUM_MODIFY_FEE ").append(NEWLINE);
		
		builder.append(" from DDAF_FEE_MODIFY t ").append(NEWLINE);
		builder.append("  left join DDAF_ACH_BRANCH as tBr ").append(NEWLINE);
		builder.append("    on tBr.BRBK_ID = t.BRBK_ID ").append(NEWLINE);
		builder.append(" where t.FEE_YM = '").append(escapeLiteral(map.get("date"))).append("' ").append(NEWLINE);
		// Adjustment rows for the PSEUDO_TCH_BANK_ID branch are left out of the total. So are rows
		// not yet executed (ACT_DATE null).
		builder.append("   and t.BRBK_ID <> '").append(PSEUDO_TCH_BANK_ID).append("' ").append(NEWLINE);
		builder.append("   and t.ACT_DATE is not null ").append(NEWLINE);
		builder.append(" group by BGBK_ID ").append("");
		return builder.toString();
	}
	
	/**
	 * 原始清算資料 + 沖正資料 = NewFee
	 * To SQL: 
	 * select * from OriFee 
	 *   union all 
     * select * from ModifyFee;
     * 
	 * @return
	 */
	private String getNewFee() {
		StringBuilder builder = new StringBuilder();
		builder.append(" select * from OriFee");// 清算資料
		builder.append(" union all");
		builder.append(" select * from ModifyFee"); // 費用修正
		return builder.toString();
	}

	private static String escapeLiteral(String value) {
		return String.valueOf(value).replace("'", "''");
	}
	
}
