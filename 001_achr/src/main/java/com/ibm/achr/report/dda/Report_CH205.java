/*
 * Builds one grouped SQL query that totals DDA_TXDATA_STAT counts per bank group and branch for
 * one date, then hands it to ReportUtil.executeReport together with a Jasper template path. The
 * constructor stores the database key and the parameter map and calls print at once, so creating
 * the object runs the report. The map supplies the date and combine entries and is passed on to
 * the report unchanged.
 */
package com.ibm.achr.report.dda;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.report.common.ReportUtil;

import java.util.Map;

/**
 * <h1>CH.205 跨營業單位背書授權交易總量表</h1>
 */
public class Report_CH205 {

	private final String filePath = "Jasper.FilePath.DDA";
	
	private Map<String,String> map = null;
	private StringBuilder  sbSQL   = null;
	private String DBconfig        = null;
	private String jsfile          = null;
	
	public Report_CH205(String DBconfig, Map<String,String> map){		
		this.DBconfig = DBconfig;		
		this.map = map;
		this.print();
	}

	/**
	 * Doubles each single quote so a map value can sit inside a quoted SQL literal; a null value
	 * comes back null, and string concatenation then writes the text null between the quotes.
	 */
	private static String escapeLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}
		
	
	private void print() {
		this.sbSQL = new StringBuilder();
		this.sbSQL.append("with BrBkList as (" + ReportUtil.getBrBkList(this.map) + ")");
		this.sbSQL.append(" select BR.BGBK_ID,");
		this.sbSQL.append(" BR.BGBK_NAME,");
		this.sbSQL.append(" D.BRBK_ID,");
		// 提=N
		this.sbSQL.append(" 'N' as TYPE_N_P,");
		// Each sum picks CNT_N, CNT_R or both by PR_TYPE; e.g. a branch with a P row of CNT_N 3
		// and CNT_R 2 and an R row of CNT_N 1 yields 3, 2, 5 on the P side and 1, 0, 1 on the R
		// side.
		this.sbSQL.append(" sum(case when PR_TYPE='P' then CNT_N else 0 end) as SUM_CNT_N_P,");
		// 提=R
		this.sbSQL.append(" 'R' as TYPE_R_P,");
		this.sbSQL.append(" sum(case when PR_TYPE='P' then CNT_R else 0 end) as SUM_CNT_R_P,");
		
		// 提=N+R
		this.sbSQL.append(" sum(case when PR_TYPE='P' then CNT_N+CNT_R else 0 end) as SUM_CNT_NR_P,");
		
		// 提退=N
		this.sbSQL.append(" 'N' as TYPE_N_R,");
		this.sbSQL.append(" sum(case when PR_TYPE='R' then CNT_N else 0 end) as SUM_CNT_N_R,");
		// 提退=R
		this.sbSQL.append(" 'R' as TYPE_R_R,");
		this.sbSQL.append(" sum(case when PR_TYPE='R' then CNT_R else 0 end) as SUM_CNT_R_R,");
		
		// 提退=N+R
		this.sbSQL.append(" sum(case when PR_TYPE='R' then CNT_N+CNT_R else 0 end) as SUM_CNT_NR_R");
		this.sbSQL.append(" from BrBkList BR, DDA_TXDATA_STAT D");
		this.sbSQL.append(" where D.TX_DATE = '" + escapeLiteral(this.map.get("date")) + "'"); // 交易日期
		// The join keeps only branches that ReportUtil.getBrBkList returned for this map.
		this.sbSQL.append(" and D.BRBK_ID = BR.BRBK_ID");
		// In SQL this test also drops rows whose REPLY_FLAG is null.
		this.sbSQL.append(" and D.REPLY_FLAG <> 'F'"); // 提出交易、提出交易退回
		this.sbSQL.append(" group by BR.BGBK_ID, BR.BGBK_NAME, D.BRBK_ID");
		this.sbSQL.append(" order by BR.BGBK_ID, D.BRBK_ID");
		if (StringTK.isNull(this.map.get("combine"))) {
			// 分行
			this.jsfile = ConfigureManager.getString(this.filePath) + "DDA.CH_205.jasper";
		} else {
			// 合併
			this.jsfile = ConfigureManager.getString(this.filePath) + "DDA.CH_205_Combine.jasper";
		}
		ReportUtil.executeReport(this.DBconfig, this.sbSQL.toString(), this.jsfile, map);
	}

}
