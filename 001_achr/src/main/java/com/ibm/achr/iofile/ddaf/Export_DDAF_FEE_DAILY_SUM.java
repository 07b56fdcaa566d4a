/*
 * Writes one month's fee balance per branch to a fixed-format text file. The constructor takes
 * month, exportDir and fileName from a map. doExportDT2005 builds one SQL statement that merges
 * daily fee sums with applied manual adjustments, runs it, formats each row with
 * DDAFTCHMonthlyFeeFormat and ends the file with an EOF trailer that carries the row count. It
 * returns 1 on success and -1 after logging any exception, and closes the writer, result set and
 * transaction either way.
 */
package com.ibm.achr.iofile.ddaf;

import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.iofile.define.ddaf.DDAFTCHMonthlyFeeFormat;
import com.ibm.achr.iofile.tk.DBAccessTK;
import com.ibm.achr.iofile.tk.FileIoTK;

import java.io.File;
import java.io.FileWriter;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.Map;

public class Export_DDAF_FEE_DAILY_SUM {
	/** 支援行虛擬帳號 **/
	public static final String PSEUDO_TCH_BANK_ID = "9990250";
	
	private final String NEWLINE = "\r\n";
	
	private String DBconfig = null;
	
	private String TxDateBgn = null;
	private String TxDateEnd = null;
	private String bankid = null;
	private String opbkid = null;
	private String filepath = null;

	private String exportDir;
	private String fileName;
	private String month;
	private StringBuilder contenu = null;
	private ResultSetMetaData rsMeta = null;
	private int count = 0;
	private Logger logger = LoggerFactory.getLogger(getClass());

	/**
	 * <code>Export_DDAF_FEE_DAILY_SUM</code> Constructor .<br>
	 *
	 * @param map
	 * 					包含:month, exportDir, fileName
	 */
	public Export_DDAF_FEE_DAILY_SUM(Map<String, String> map){
		// A key missing from the map leaves its field null. month is used three ways: as the
		// TX_DATE of each record, as the prefix of the tx_date bounds, and as an exact match on
		// FEE_YM.
		month   = map.get("month");
		exportDir = map.get("exportDir");
		fileName = map.get("fileName");
	}

	/**
	 * Export 當月各分行手續費彙總資料至檔案中
	 *
	 * @return
	 * 		<li>-1	失敗
	 * 		<li>1	 成功
	 */
	public int doExportDT2005() {
		
		// For example, exportDir "out" and fileName "FEE" give out/FEE.txt, with the platform
		// separator between them.
		filepath = exportDir + File.separator + fileName+".txt";

		File fileWriteFile = new File(filepath);
		StringBuffer sql = new StringBuffer();
		// Single quotes are doubled before month is pasted into the SQL text, so a'b becomes a''b.
		String monthLiteral = toSqlStringLiteral(month);

		// OriFee sums daily rows per FEE_BRBK_ID, comparing tx_date as text from month+"01" to
		// month+"31". ModifyFee turns each applied adjustment (ACT_DATE set, pseudo branch
		// excluded) into a get amount if MOD_AMT is positive or a negated pay amount if it is
		// negative, with zero counts. Union all keeps both sets of rows and the outer query sums
		// them per branch. For example, get 100 and pay 30 plus an adjustment of -20 give get 100,
		// pay 50 and diff 50. The left joins keep branches that are missing from DDAF_ACH_BRANCH,
		// with null BGBK_ID and TCH_ID.
		sql.append(NEWLINE)
		   .append("with OriFee as (")
		   .append(NEWLINE)
		   .append("select FEE_BRBK_ID as BRBK_ID, ")
		   .append(NEWLINE)
		   .append("   sum(SND_R_OK_CNT) as SND_R_OK_CNT,  sum(SUM_FEE_GET) as SUM_FEE_GET,")
		   .append(NEWLINE)
		   .append("\tsum(RCV_R_OK_CNT) as RCV_R_OK_CNT,  sum(SUM_FEE_PAY) as SUM_FEE_PAY,")
		   .append(NEWLINE)
		   .append("\tsum(SUM_FEE_GET - SUM_FEE_PAY) as SUM_FEE_DIFF")
		   .append(NEWLINE)
		   .append("  from DDAF_FEE_DAILY_SUM")
		   .append(NEWLINE)
		   .append(" where tx_date >= '").append(monthLiteral).append("01' ")
		   .append(NEWLINE)
		   .append("   and tx_date <= '").append(monthLiteral).append("31'")
		   .append(NEWLINE)
		   .append(" group by FEE_BRBK_ID")
		   .append(NEWLINE)
		   .append("),")
		   .append(NEWLINE)
		   .append("ModifyFee as (")
		   .append(NEWLINE)
		   .append(" select BRBK_ID, ")
		   .append(NEWLINE)
		   .append("        0 as SND_R_OK_CNT, ")
		   .append(NEWLINE)
		   .append("        sum(case when MOD_AMT >= 0 then MOD_AMT else 0 end) as SUM_FEE_GET, ")
		   .append(NEWLINE)
		   .append("        0 as RCV_R_OK_CNT, ")
		   .append(NEWLINE)
		   .append("        sum(case when MOD_AMT < 0 then (-1 * MOD_AMT) else 0 end) as SUM_FEE_PAY, ")
		   .append(NEWLINE)
		   .append("        sum(MOD_AMT) as SUM_FEE_DIFF ")
		   .append(NEWLINE)
		   .append(" from DDAF_FEE_MODIFY t ")
		   .append(NEWLINE)
		   .append(" where FEE_YM = '").append(monthLiteral).append("' ")
		   .append(NEWLINE)
		   .append("   and BRBK_ID <> '").append(PSEUDO_TCH_BANK_ID).append("' ")
		   .append(NEWLINE)
		   .append("   and ACT_DATE is not null ")
		   .append(NEWLINE)
		   .append(" group by BRBK_ID ")
		   .append(NEWLINE)
		   .append("),")
		   .append(NEWLINE)
		   .append("NewFee as (")
		   .append(NEWLINE)
		   .append("select * from OriFee ")
		   .append(NEWLINE)
		   .append("union all ")
		   .append(NEWLINE)
		   .append("select * from ModifyFee")
		   .append(NEWLINE)
		   .append(")")
		   .append(NEWLINE)
		   .append("")
		   .append(NEWLINE)
		   .append("select tBr.BGBK_ID, t.BRBK_ID, tBr.TCH_ID, ")
		   .append(NEWLINE)
		   .append("   sum(SND_R_OK_CNT) as SND_R_OK_CNT,  sum(SUM_FEE_GET) as SUM_FEE_GET,")
		   .append(NEWLINE)
		   .append("   sum(RCV_R_OK_CNT) as RCV_R_OK_CNT,  sum(SUM_FEE_PAY) as SUM_FEE_PAY,")
		   .append(NEWLINE)
		   .append("\t sum(SUM_FEE_GET - SUM_FEE_PAY) as SUM_FEE_DIFF")
		   .append(NEWLINE)
		   .append("\tfrom NewFee as t ")
		   .append(NEWLINE)
		   .append("\tleft outer join DDAF_ACH_BRANCH as tBr on tBr.BRBK_ID = t.BRBK_ID ")
		   .append(NEWLINE)
		   .append("\tleft outer join DDAF_BANK_GROUP as tBg on tBg.BGBK_ID = tBr.BGBK_ID ")
		   .append(NEWLINE)
		   .append(" group by tBr.BGBK_ID, t.BRBK_ID, tBr.TCH_ID ")
		   .append(NEWLINE)
		   .append(" order by tBr.BGBK_ID, tBr.TCH_ID, t.BRBK_ID");

		DBTransaction trans = null;
		ResultSet rset      = null;

		FileWriter fileWriter = null;
		try {
			// The writer opens before the query runs, so a failing query still leaves the output
			// file created and returns -1.
			fileWriter = new FileWriter(fileWriteFile);
			trans = new DBTransaction("ACHDB");
			rset = trans.executeQuery(sql.toString());

			// count1 counts the data records written and becomes the count in the EOF trailer,
			// which is written after the loop with no CRLF after it.
			int count1 = 0;
			while(rset.next()) {
				count1++;
				//匯出每行交換資料
				DDAFTCHMonthlyFeeFormat dataTK = new DDAFTCHMonthlyFeeFormat();
				dataTK.setField("TX_DATE", month);
				dataTK.setField("TCH_ID", rset.getString("TCH_ID"));
				dataTK.setField("E_FEE_BRBK_ID", rset.getString("BRBK_ID"));
				BigDecimal feeDiff = rset.getBigDecimal("SUM_FEE_DIFF");
				// Zero and positive differences get "+" and negative ones "-". The amount is the
				// absolute value rounded half up to a whole number, so -12.5 gives "-" and 13.
				dataTK.setField("E_ASIGN", (feeDiff.compareTo( BigDecimal.ZERO ) < 0) ? "-" : "+");
				dataTK.setField("E_AMT", feeDiff.abs().setScale(0, BigDecimal.ROUND_HALF_UP).toString());

				fileWriter.write(new String(dataTK.generate()));
				fileWriter.write(NEWLINE);
			}
			//寫入檔尾列
			fileWriter.write(StringTK.rightPad("EOF" + StringTK.leftPad(Integer.toString(count1), 8, "0"),49," "));
		} catch (Exception e) {
			// Any failure, from opening the file to writing the trailer, is logged and reported as
			// -1; the finally block still closes the writer, result set and transaction.
			logger.logError("匯出資料異常(ET2005)", e);
			return -1;
		} finally {
			FileIoTK.closeWriter(fileWriter);
			DBAccessTK.closeResultSet(rset);
			DBAccessTK.closeDBTransaction(trans);
		}
		
		// 1 is reached only when the whole file, trailer included, was written without an
		// exception.
		return 1;
	}
	
	private static String toSqlStringLiteral(String value) {
		// A null month stays null here, and StringBuffer.append then puts the text null into the
		// query.
		return (value == null) ? null : value.replace("'", "''");
	}

	public static final void main(String[] args) {
		// Shows the rounding used for E_AMT: 1.45 at scale 0 half up becomes 1, because the
		// dropped .45 is below one half.
		BigDecimal bd = new BigDecimal("1.45");
		System.out.println(bd.setScale(0, BigDecimal.ROUND_HALF_UP));
	}
}
