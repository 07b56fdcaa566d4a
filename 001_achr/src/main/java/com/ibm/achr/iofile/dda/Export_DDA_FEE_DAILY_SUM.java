/*
 * Exports DDA fee summary rows to files, and for a given month builds a fixed-width fee settlement
 * file. The first constructor runs export at once. It queries daily fee rows joined to branch and
 * bank group, and writes one comma-separated file per bank group and transaction date. It can also
 * delete the exported rows in the same transaction. The second constructor only stores month,
 * folder and file name, and then doExportDT2005 or the older export_DT2005 must be called. Each
 * SQL text is built by string concatenation, with sqlLiteral doubling single quotes in every
 * inserted value.
 */
package com.ibm.achr.iofile.dda;

import com.ibm.achr.common.io.FileTK;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.iofile.common.CheckCsvFormat;
import com.ibm.achr.iofile.define.dda.DDATCHMonthlyFeeFormat;
import com.ibm.achr.iofile.tk.DBAccessTK;
import com.ibm.achr.iofile.tk.FileIoTK;

import java.io.File;
import java.io.FileWriter;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Map;

public class Export_DDA_FEE_DAILY_SUM {

	private String DBconfig = null;
	
	private String TxDateBgn = null;
	private String TxDateEnd = null;
	private String bankid = null;
	private String opbkid = null;
	
	private String filepath = null;
	private String exportDir = null;
	private String fileName = null;
	private String month = null;
	
	/**
	 * contenu holds the text of the file being built, and filepath names the file of the group
	 * whose rows it holds.
	 */
	private StringBuilder contenu = null;
	private ResultSetMetaData rsMeta = null;
	
	/**
	 * count is never reset, so each export_DT2005 call that writes a file adds one and returns the
	 * running total.
	 */
	private int count = 0;
	
	private Logger logger = LoggerFactory.getLogger(Export_DDA_FEE_DAILY_SUM.class);
	
	/**
	 * Runs the whole export inside the constructor, so any failure surfaces as a RuntimeException
	 * from new. isDelete is unboxed by the if test and must not be null.
	 */
	public Export_DDA_FEE_DAILY_SUM(String DBconfig, DDASearchItem item, Boolean isDelete)
	{
		this.DBconfig = DBconfig;

		this.TxDateBgn = item.getTxDateStart();
		this.TxDateEnd = item.getTxDateEnd();
		this.bankid = item.getBgbkId();
		this.opbkid = item.getOpbkId();
		this.exportDir = item.getFileFolder();
		
		export(isDelete);
	}
	
	/**
	 * Only stores parameters; nothing is queried or written until a DT2005 method is called.
	 */
	public Export_DDA_FEE_DAILY_SUM(Map<String, String> param)
	{
		this.month = param.get("month");
		this.exportDir = param.get("exportDir");
		this.fileName = param.get("fileName");
	}
	
	private void export(Boolean isDelete)
	{
		DBTransaction dbTx = null;
		ResultSet result = null;
		StringBuilder sbSQL = new StringBuilder();
		sbSQL.append(combineSql_Search().toString());
		try {
			contenu = new StringBuilder();
			dbTx = new DBTransaction(DBconfig);
			dbTx.startTransaction();
			result = dbTx.executeQuery( sbSQL.toString() );

			rsMeta = result.getMetaData();
			int totalColumns = rsMeta.getColumnCount();

			String oldKey = null, newKey = null;
			
			CheckCsvFormat ccf = new CheckCsvFormat();
			// Rows arrive sorted by TX_DATE and then BGBK_ID, so each bank group and date forms
			// one contiguous run, keyed by the two values concatenated.
			while (result.next()){
				String bgbkid = result.getString(1);
				String txdate = result.getString(2);
				
				if ( result.getRow()==1 )
					oldKey = bgbkid + txdate;
					
				// On a key change the buffer still holds the previous run, and filepath still
				// names that run's file because it is only set at the bottom of the loop. The run
				// is flushed before this row is added.
				if( !oldKey.equals(bgbkid + txdate) ) {
					FileTK.writeStringToFile(new File(filepath), new String(contenu), null);
					contenu = new StringBuilder();
				}
				
				// Column 1 (BGBK_ID) only drives the key and file name. Columns 2 to N are
				// CSV-formatted and joined by commas, so the 13 selected columns give 12 values
				// and 11 commas.
				for(int i=1; i<=totalColumns; i++){
					String columnvalue = null;
					if (i != 1) {
						columnvalue = ccf.csvFormat(result.getString(i));
						contenu.append(columnvalue);
					}
					if (i != 1 && i != totalColumns)
						contenu.append(",");
				}
				contenu.append("\r\n");
				oldKey = bgbkid + txdate;
				
				// For txdate T and bgbkid B this gives exportDir/T_B_FS.dbk.
				filepath = exportDir + File.separator +  txdate + "_" + bgbkid + "_FS" +".dbk";
			}

			/*最後一筆輸出*/
			if (contenu != null && contenu.length() != 0) {
				FileTK.writeStringToFile(new File(filepath), new String(contenu), null);
			}
			contenu = null;
			
			/*輸出後刪除明細*/
			if (isDelete) {
				
				StringBuilder sbSQL_del = new StringBuilder();
				sbSQL_del.append(componentSql_del().toString());
				dbTx.executeUpdate( sbSQL_del.toString() );
			}
			dbTx.commitTransaction();
		}
		catch (Exception e) {
			if (dbTx != null)
				dbTx.rollbackTransaction();
			logger.logError("Exception", e);
			throw new RuntimeException(e);
		}
		finally {
			if (dbTx != null)
				dbTx.releaseTransaction();
			if (result != null) {
				try { result.close(); } catch (SQLException e) { logger.logError("export()", e); }
			}
		}
	}
	
	/**
	 * Column order matters, because export reads BGBK_ID and TX_DATE as positions 1 and 2 and
	 * drops column 1 from the output.
	 */
	private StringBuffer combineSql_Search() 
	{
		StringBuffer sbSQL = new StringBuffer();
		sbSQL.append("select A.BGBK_ID,");
		sbSQL.append(" D.TX_DATE,");
		sbSQL.append(" D.FEE_BRBK_ID,");
		sbSQL.append(" D.CID,");
		sbSQL.append(" D.TXID,");
		sbSQL.append(" D.SND_R_CNT,");
		sbSQL.append(" D.SND_R_OK_CNT,");
		sbSQL.append(" D.SND_UNIT_FEE,");
		sbSQL.append(" D.SUM_FEE_GET,");
		sbSQL.append(" D.RCV_R_CNT,");
		sbSQL.append(" D.RCV_R_OK_CNT,");
		sbSQL.append(" D.RCV_UNIT_FEE,");
		sbSQL.append(" D.SUM_FEE_PAY");
		sbSQL.append(combineSql_Where().toString());
		
		return sbSQL;
	}
	
	/**
	 * Shared by the select and the delete, so both cover the same rows. The date bounds are
	 * inclusive string comparisons. The bank group and operating bank filters are added only when
	 * non-null and non-empty.
	 */
	private StringBuffer combineSql_Where() 
	{
		StringBuffer sbSQL = new StringBuffer();
		sbSQL.append(" from ACH_BRANCH A");
		sbSQL.append(" inner join");
		sbSQL.append(" DDA_FEE_DAILY_SUM D");
		sbSQL.append(" on A.BRBK_ID = D.FEE_BRBK_ID,");
		sbSQL.append(" BANK_GROUP B");
		sbSQL.append(" where D.TX_DATE >= '" + sqlLiteral(TxDateBgn) + "'");
		sbSQL.append(" and D.TX_DATE <= '" + sqlLiteral(TxDateEnd) + "'");
		if (opbkid != null && !StringTK.equals(opbkid, ""))
			sbSQL.append(" and B.OPBK_ID = '" + sqlLiteral(opbkid) + "'");
		if (bankid != null && !StringTK.equals(bankid, ""))
			sbSQL.append(" and B.BGBK_ID = '" + sqlLiteral(bankid) + "'");
		sbSQL.append(" and B.BGBK_ID = A.BGBK_ID");
		
		sbSQL.append(" order by D.TX_DATE,");
		sbSQL.append(" A.BGBK_ID,");
		sbSQL.append(" D.FEE_BRBK_ID");
		
		return sbSQL;
	}
	
	/**
	 * Doubles each single quote so the value stays inside its quoted literal; for example O'K
	 * becomes O''K. A null is returned as is.
	 */
	private static String sqlLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * Deletes daily rows whose four-column key matches a row selected by the shared where clause,
	 * so only the exported rows are removed.
	 */
	private StringBuffer componentSql_del() {
		StringBuffer sbSQL = new StringBuffer();
		sbSQL.append("delete from DDA_FEE_DAILY_SUM D");
		sbSQL.append(" where (D.TX_DATE, D.FEE_BRBK_ID, D.CID, D.TXID)");
		sbSQL.append(" in ( select D.TX_DATE, D.FEE_BRBK_ID, D.CID, D.TXID ");
		sbSQL.append(combineSql_Where().toString());
		sbSQL.append(" )");
		
		return sbSQL;
	}
	
	@Deprecated
	public int export_DT2005() {
		DBTransaction dbTx = null;
		ResultSet result = null;
		
		StringBuilder sbSQL = new StringBuilder();
		sbSQL.append( "select A.TCH_ID," );
		sbSQL.append( " D.FEE_BRBK_ID," );
		sbSQL.append( " SUM(D.SUM_FEE_GET) as SUM_FEE_GET," );
		sbSQL.append( " SUM(D.SUM_FEE_PAY) as SUM_FEE_PAY" );

		sbSQL.append( " from ACH_BRANCH A" );
		sbSQL.append( " inner join" );
		sbSQL.append( " DDA_FEE_DAILY_SUM D" );
		sbSQL.append( " on A.BRBK_ID = D.FEE_BRBK_ID" );
		
		sbSQL.append( " where D.TX_DATE LIKE '" + sqlLiteral(month) + "%'" );
		
		sbSQL.append( " group by A.TCH_ID, D.FEE_BRBK_ID" );
		sbSQL.append( " order by D.FEE_BRBK_ID" );
		
		try {
			contenu = new StringBuilder();
			dbTx = new DBTransaction("ACHDB");
			result = dbTx.executeQuery(sbSQL.toString());

			filepath = exportDir + File.separator +  fileName + ".txt";
			long diff_sum = 0;
			
			while (result.next()){
				long diff_get = result.getLong(3);
				long diff_pay = result.getLong(4);
				
				// Example: a get of 1200 and a pay of 1500 give -300, written as - followed by
				// 00000000000300.
				long diff = diff_get - diff_pay;
					
				contenu.append(month);
				contenu.append(result.getString(1));
				contenu.append(result.getString(2));
				contenu.append("503");
				if (diff < 0) {
					contenu.append("-");
					contenu.append(StringTK.leftPad( String.valueOf(Math.abs(diff)) , 14, "0"));
				}
				else {
					contenu.append("+");
					contenu.append(StringTK.leftPad( String.valueOf(diff) , 14, "0"));
				}
				
				contenu.append("                ");
				
				contenu.append("\r\n");
			}
			
			/*最後一筆輸出*/
			if (contenu != null && contenu.length() != 0) {
				FileTK.writeStringToFile(new File(filepath), new String(contenu), null);
				count++;
			}
		}
		catch (Exception e) {
			logger.logError("Exception", e);
		}
		finally {
			if (dbTx != null)
				dbTx.releaseTransaction();
			if (result != null) {
				try { result.close(); } catch (SQLException e) { logger.logError("export_DT2005()", e); }
			}
		}
		return count;
	}
	
	/**
	 * Returns 1 when rows were written and EOF appended, and 0 when the query gives no rows; the
	 * file is still created empty, because the writer opens first. It returns -1 on any exception,
	 * which is logged.
	 */
	public int doExportDT2005() {
		 
		filepath = exportDir + File.separator +  fileName + ".txt";
		File dt2005 = new File(filepath);
		
		//彙總當月每日手續費與調整紀錄
		StringBuffer buffSql = new StringBuffer();
		// OriFee sums a month of daily rows per branch. Days 01 to 31 are string bounds made by
		// appending a day to month.
		buffSql.append("with OriFee as (").append("\r\n");
		buffSql.append("select FEE_BRBK_ID as BRBK_ID, ").append("\r\n");
		buffSql.append("   sum(SND_R_OK_CNT) as SND_R_OK_CNT,");
		buffSql.append("  sum(SUM_FEE_GET) as SUM_FEE_GET,").append("\r\n");
		buffSql.append("\tsum(RCV_R_OK_CNT) as RCV_R_OK_CNT,");
		buffSql.append("  sum(SUM_FEE_PAY) as SUM_FEE_PAY,").append("\r\n");
		buffSql.append("\tsum(SUM_FEE_GET - SUM_FEE_PAY) as SUM_FEE_DIFF").append("\r\n");
		buffSql.append("  from DDA_FEE_DAILY_SUM").append("\r\n");
		buffSql.append(" where tx_date >= '").append(sqlLiteral(month)).append("01' ").append("\r\n");
		buffSql.append("   and tx_date <= '").append(sqlLiteral(month)).append("31'").append("\r\n");
		buffSql.append(" group by FEE_BRBK_ID").append("\r\n");
		buffSql.append("),").append("\r\n");

		// ModifyFee reads adjustment rows stored under day 00 of the month. Send adjustments count
		// as fee got, while receive adjustments are negated into the paid columns. So a receive
		// adjustment of 10 adds -10 to pay and +10 to the final difference.
		buffSql.append("ModifyFee as (").append("\r\n");
		buffSql.append("select SND_R_OK_BRBK_ID as BRBK_ID,").append("\r\n");
		buffSql.append("   SND_R_OK_MODIFY_CNT as SND_R_OK_CNT, ");
		buffSql.append(" SND_R_OK_MODIFY_FEE as SUM_FEE_GET,").append("\r\n");
		buffSql.append("   0 as RCV_R_OK_CNT, ");
		buffSql.append(" 0 as SUM_FEE_PAY,").append("\r\n");
		buffSql.append("   (SND_R_OK_MODIFY_FEE + 0) as SUM_FEE_DIFF").append("\r\n");
		buffSql.append("  from DDA_FEE_MODIFY").append("\r\n");
		buffSql.append(" where tx_date = '").append(sqlLiteral(month)).append("00' ").append("\r\n");
	
		buffSql.append("union all ").append("\r\n");
		
		buffSql.append("select RCV_R_OK_BRBK_ID as BRBK_ID,").append("\r\n");
		buffSql.append("   0 as SND_R_OK_CNT, ");
		buffSql.append(" 0 as SUM_FEE_GET,").append("\r\n");
		buffSql.append("   -1 * RCV_R_OK_MODIFY_CNT as RCV_R_OK_CNT, ");
		buffSql.append(" -1 * RCV_R_OK_MODIFY_FEE as SUM_FEE_PAY,").append("\r\n");
		buffSql.append("   (0 + RCV_R_OK_MODIFY_FEE) as SUM_FEE_DIFF").append("\r\n");
		buffSql.append("  from DDA_FEE_MODIFY").append("\r\n");
		buffSql.append(" where tx_date = '").append(sqlLiteral(month)).append("00'").append("\r\n");
		buffSql.append("),").append("\r\n");

		// NewFee uses select *, so both branches of the union must keep the same column order:
		// branch, send count, fee got, receive count, fee paid, difference.
		buffSql.append("NewFee as (").append("\r\n");
		buffSql.append("select * from OriFee ").append("\r\n");
		buffSql.append("union all ").append("\r\n");
		buffSql.append("select * from ModifyFee").append("\r\n");
		buffSql.append(")").append("\r\n");
		buffSql.append("").append("\r\n");
		// The final difference is recomputed as the sum of got minus paid. The left joins keep
		// branches missing from ACH_BRANCH, with a null group and TCH.
		buffSql.append("select tBr.BGBK_ID, ");
		buffSql.append("t.BRBK_ID, ");
		buffSql.append("tBr.TCH_ID, ").append("\r\n");
		buffSql.append("   sum(SND_R_OK_CNT) as SND_R_OK_CNT, ");
		buffSql.append(" sum(SUM_FEE_GET) as SUM_FEE_GET,").append("\r\n");
		buffSql.append("   sum(RCV_R_OK_CNT) as RCV_R_OK_CNT, ");
		buffSql.append(" sum(SUM_FEE_PAY) as SUM_FEE_PAY,").append("\r\n");
		buffSql.append("\t sum(SUM_FEE_GET - SUM_FEE_PAY) as SUM_FEE_DIFF").append("\r\n");
		buffSql.append("\tfrom NewFee as t ").append("\r\n");
		buffSql.append("\tleft outer join ACH_BRANCH as tBr on tBr.BRBK_ID = t.BRBK_ID ").append("\r\n");
		buffSql.append("\tleft outer join BANK_GROUP as tBg on tBg.BGBK_ID = tBr.BGBK_ID ").append("\r\n");
		buffSql.append(" group by tBr.BGBK_ID, t.BRBK_ID, tBr.TCH_ID ").append("\r\n");
		
		buffSql.append(" order by tBr.BGBK_ID, tBr.TCH_ID, t.BRBK_ID").append("\r\n");

		DBTransaction dbTx = null;
		ResultSet result = null;
		FileWriter fw = null;
		try {
			fw = new FileWriter(dt2005);
			dbTx = new DBTransaction("ACHDB");
			result = dbTx.executeQuery(buffSql.toString());
			
			int count = 0;
			while (result.next()) {
				
				count++;
				DDATCHMonthlyFeeFormat ddaTCHMonthlyFeeFormat  = new DDATCHMonthlyFeeFormat();
			
				ddaTCHMonthlyFeeFormat.setField("TX_DATE", this.month);
				ddaTCHMonthlyFeeFormat.setField("TCH_ID", result.getString("TCH_ID"));
				ddaTCHMonthlyFeeFormat.setField("E_FEE_BRBK_ID", result.getString("BRBK_ID"));
				
				BigDecimal differ = result.getBigDecimal("SUM_FEE_DIFF");
			
				// The sign goes to E_ASIGN, and the absolute value rounded half up to whole units
				// goes to E_AMT; for example -1234.5 gives - and 1235.
				ddaTCHMonthlyFeeFormat.setField("E_ASIGN", (differ.compareTo(BigDecimal.ZERO) < 0)? "-" : "+");
				ddaTCHMonthlyFeeFormat.setField("E_AMT", differ.abs().setScale(0, BigDecimal.ROUND_HALF_UP).toString());
			
				fw.write(new String(ddaTCHMonthlyFeeFormat.generate()));
				
                fw.write("\r\n"); 
			}

			if (count > 0) {
				fw.write("EOF");
				return 1;
			}
			return 0;
		} catch (Exception e) {
			logger.logError("匯出資料異常(DT2005)", e);
		} finally {
			// The writer, result set and transaction are closed on every path.
			FileIoTK.closeWriter(fw);
			DBAccessTK.closeResultSet(result);
			DBAccessTK.closeDBTransaction(dbTx);
		}
		return -1;
	}
	
	/**
	 * Prints 1.45 rounded half up to scale 0, which is 1.
	 */
	public static final void main(String[] arg) {
		BigDecimal big = new BigDecimal("1.45");
		System.out.println(big.setScale(0, BigDecimal.ROUND_HALF_UP));
	}
}
