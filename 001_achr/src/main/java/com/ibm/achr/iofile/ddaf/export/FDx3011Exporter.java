/*
 * Exports reference tables to flat text files, one fixed-format record per line, for transaction
 * IDs, current fees, reply codes, currency codes, import error codes, creditors, banks and
 * branches. Every export except the error-code one opens a DBTransaction on the schema named by
 * the SubAPBase given at construction, runs one query, and maps each row's columns into a format
 * object whose generate() output is written followed by CRLF. The methods share no state beyond
 * that SubAPBase, so they can be called in any order, and each call overwrites its target file.
 */
package com.ibm.achr.iofile.ddaf.export;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.common.primitive.NullTK;
import com.ibm.achr.common.util.CachedConverter;
import com.ibm.achr.common.util.DateConverter;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.iofile.ddaf.errorcode.DDAFErrorCodeList;
import com.ibm.achr.iofile.ddaf.finder.ReplyCodeFinder;
import com.ibm.achr.iofile.ddaf.finder.TxIDFinder;
import com.ibm.achr.iofile.define.ddaf.DDAFBankListFromat;
import com.ibm.achr.iofile.define.ddaf.DDAFBranchListFromat;
import com.ibm.achr.iofile.define.ddaf.DDAFCurrCodeFormat;
import com.ibm.achr.iofile.define.ddaf.DDAFImportErrorCodeFormat;
import com.ibm.achr.iofile.define.ddaf.DDAFOriginatorListFormat;
import com.ibm.achr.iofile.define.ddaf.DDAFReplyCodeFormat;
import com.ibm.achr.iofile.define.ddaf.DDAFTxIDFeeFormat;
import com.ibm.achr.iofile.define.ddaf.DDAFTxIDFormat;
import com.ibm.achr.iofile.errorcode.ParseErrorCode;
import com.ibm.achr.iofile.tk.DBAccessTK;
import com.ibm.achr.iofile.tk.FileIoTK;
import com.ibm.achr.iofile.tk.FormatTK;

import java.io.File;
import java.io.FileWriter;
import java.sql.ResultSet;
import java.util.List;

public class FDx3011Exporter
{
	/**
	 * Used only to look up the schema name for each new DBTransaction; the error-code export never
	 * reads it.
	 */
	private SubAPBase _subAP = null;

	public FDx3011Exporter(SubAPBase subAP)
	{
		_subAP = subAP;
	}

	/**
	 * Writes every row returned by TxIDFinder's query-all SQL, in that query's order, into
	 * reportFile.
	 */
	public void doExportDDAFTxID(File reportFile) throws Exception
	{
		// build query
		String query = TxIDFinder.getQueryAllSQL();

		DBTransaction dbTX = null;
		ResultSet results = null;
		FileWriter output = null;

		try
		{
			// FileWriter(File) creates or truncates the file before the database is touched, so a
			// failing query still leaves an empty or partly written file behind; it also encodes
			// with the platform default charset.
			output = new FileWriter(reportFile);

			dbTX = new DBTransaction(_subAP.getDBSchema().getSchemaName());
			results = dbTX.executeQuery(query);

			// One DDAFTxIDFormat per row; an empty result set yields an empty file.
			while(results.next())
			{
				DDAFTxIDFormat fileLine = new DDAFTxIDFormat();

				// Each column read goes through NullTK.checkNull with an empty-string default, the
				// same pattern used by every database export below.
				fileLine.setField("TXID", NullTK.checkNull(results.getString("TXID"), ""));
				fileLine.setField("TXID_NAME", NullTK.checkNull(results.getString("TXID_NAME"), ""));
				fileLine.setField("TXID_DESC", NullTK.checkNull(results.getString("TXID_DESC"), ""));

				// The CRLF is written separately after each record, so even the last line ends
				// with CRLF and there is no header or trailer.
				output.write(new String(fileLine.generate()));
				output.write("\r\n");
			}
		}
		finally
		{
			// Runs on success and on exception alike; the writer is closed first, then the result
			// set, then the transaction.
			FileIoTK.closeWriter(output);

			DBAccessTK.closeResultSet(results);
			DBAccessTK.closeDBTransaction(dbTX);
		}
	}


	/**
	 * Exports, for every TXID and ADMARK pair, the single fee row currently in force, joined to
	 * its transaction name.
	 */
	public void doExportDDAFTxFee(File reportFile) throws Exception
	{
		// Date 字串 轉 AD
		CachedConverter<String, String> converterDate = new CachedConverter<String, String>()
		{
			// Converts a stored ENABLE_DATE string to an AD date string for the output record.
			@Override
			protected String convert(String source)
			{
				return DateConverter.toDateAD(source);
			}
		};


		// 計算費率用日期
		String matchDate = DateConverter.getRocToday();

		// build query
		StringBuffer query = new StringBuffer();
		// MatchFeeItem keeps fee rows whose ENABLE_DATE is not after today; FeeList then keeps,
		// per TXID and ADMARK, the row whose ENABLE_DATE equals the latest of those. Example:
		// enable dates d1 < d2 <= today < d3 for one pair pick d2, so a future-dated fee never
		// appears early; two rows sharing that latest date would both survive. Dates are compared
		// as text literals, which follows date order only when both sides use the same fixed-width
		// format.
		query.append("\r\n").append("-- 計算費率").append("\r\n")
			.append("with MatchFeeItem as (").append("\r\n")
			.append(" select TXID, ADMARK, ENABLE_DATE").append("\r\n")
			.append("   from DDAF_FEE").append("\r\n")
			.append("  where (TXID, ADMARK) in (select distinct TXID, ADMARK from DDAF_FEE)").append("\r\n")
			.append("    and ENABLE_DATE <= '").append(matchDate).append("'").append("\r\n")
			.append("), ").append("\r\n")
			.append("FeeList as (").append("\r\n")
			.append(" select TXID, ADMARK, ENABLE_DATE, FEE_TOTAL, FEE_TCH, FEE_RBANK, FEE_DESC").append("\r\n")
			.append("   from DDAF_FEE").append("\r\n")
			.append("  where (TXID, ADMARK, ENABLE_DATE) in ").append("\r\n")
			.append("   (select TXID, ADMARK, max(ENABLE_DATE) as ENABLE_DATE ").append("\r\n")
			.append("	   from MatchFeeItem ").append("\r\n")
			.append("     group by TXID, ADMARK)").append("\r\n") // 依 TXID, ADMARK 分組, ENABLE_DATE 取最大的, 每組只剩1筆
			.append(") ").append("\r\n")
			.append("select t.TXID, tx.TXID_NAME, ADMARK, ENABLE_DATE, FEE_TOTAL, FEE_TCH, FEE_RBANK, FEE_DESC ")
			.append("  from FeeList as t ").append("\r\n")
			.append("  left join DDAF_ACH_TXID as tx on tx.TXID = t.TXID ").append("\r\n")
			.append("  order by TXID, ADMARK, ENABLE_DATE").append("\r\n");

		DBTransaction dbTX = null;
		ResultSet results = null;
		FileWriter output = null;

		try
		{
			output = new FileWriter(reportFile);

			dbTX = new DBTransaction(_subAP.getDBSchema().getSchemaName());
			// The left join keeps fee rows whose TXID has no entry in DDAF_ACH_TXID; their
			// TXID_NAME arrives null and is written empty.
			results = dbTX.executeQuery(query.toString());

			while(results.next())
			{
				DDAFTxIDFeeFormat fileLine = new DDAFTxIDFeeFormat();

				fileLine.setField("TXID", 			NullTK.checkNull(results.getString("TXID"), 				""));
				fileLine.setField("TXID_NAME", 		NullTK.checkNull(results.getString("TXID_NAME"), 			""));
				fileLine.setField("ADMARK", 		NullTK.checkNull(results.getString("ADMARK"), 				""));
				// Only ENABLE_DATE is converted; the conversion result also goes through the
				// empty-string fallback.
				fileLine.setField("ENABLE_DATE", 	NullTK.checkNull(converterDate.get(results.getString("ENABLE_DATE")), "")); // AD

				// All three amounts pass through the same FormatTK.removeDecimalPoint call with
				// identical arguments before the null fallback, so changing one field's layout
				// means checking the other two and the format class.
				fileLine.setField("FEE_TOTAL", 		NullTK.checkNull(FormatTK.removeDecimalPoint(results.getString("FEE_TOTAL"), 7, 2), 	""));
				fileLine.setField("FEE_TCH", 		NullTK.checkNull(FormatTK.removeDecimalPoint(results.getString("FEE_TCH"), 7, 2), 	""));
				fileLine.setField("FEE_RBANK", 		NullTK.checkNull(FormatTK.removeDecimalPoint(results.getString("FEE_RBANK"), 7, 2), ""));
				fileLine.setField("FEE_DESC", 		NullTK.checkNull(results.getString("FEE_DESC"), 				""));

				output.write(new String(fileLine.generate()));
				output.write("\r\n");
			}
		}
		finally
		{
			FileIoTK.closeWriter(output);

			DBAccessTK.closeResultSet(results);
			DBAccessTK.closeDBTransaction(dbTX);
		}
	}


	/**
	 * Exports every reply code from ReplyCodeFinder's query-all SQL with its six permission flags.
	 */
	public void doExportDDAFReplyCode(File reportFile) throws Exception
	{
		// build query
		String query = ReplyCodeFinder.getQueryAllSQL();
		
		DBTransaction dbTX = null;
		ResultSet results = null;
		FileWriter output = null;
		
		try
		{
			output = new FileWriter(reportFile);
			
			dbTX = new DBTransaction(_subAP.getDBSchema().getSchemaName());			
			results = dbTX.executeQuery(query);
			
			while(results.next())
			{
				DDAFReplyCodeFormat fileLine = new DDAFReplyCodeFormat();				
				
				fileLine.setField("REPLY_CODE", NullTK.checkNull(results.getString("REPLY_CODE"), ""));
				fileLine.setField("REPLY_DESC", NullTK.checkNull(results.getString("REPLY_DESC"), ""));
				// Database columns are named ALLOW_DDAF_x while the format fields are ALLOW_x;
				// both names must change together if either side is renamed.
				fileLine.setField("ALLOW_A", NullTK.checkNull(results.getString("ALLOW_DDAF_A"), ""));
				fileLine.setField("ALLOW_D", NullTK.checkNull(results.getString("ALLOW_DDAF_D"), ""));
				fileLine.setField("ALLOW_O", NullTK.checkNull(results.getString("ALLOW_DDAF_O"), ""));
				fileLine.setField("ALLOW_H", NullTK.checkNull(results.getString("ALLOW_DDAF_H"), ""));
				fileLine.setField("ALLOW_E", NullTK.checkNull(results.getString("ALLOW_DDAF_E"), ""));
				fileLine.setField("ALLOW_M", NullTK.checkNull(results.getString("ALLOW_DDAF_M"), ""));
				
				output.write(new String(fileLine.generate()));
				output.write("\r\n");
			}
		}
		finally
		{
			FileIoTK.closeWriter(output);
			
			DBAccessTK.closeResultSet(results);
			DBAccessTK.closeDBTransaction(dbTX);
		}
	}
	
	
	/**
	 * 匯出幣別代碼
	 * @param reportFile
	 * @throws Exception
	 */
	public void doExportDDAFCurrCode(File reportFile) throws Exception
	{
		// build query
		StringBuffer query = new StringBuffer();
		// Whole currency table, sorted by CURR_CODE, with no date filter.
		query.append("select CURR_CODE, CURR_NAME, CURR_DESC ")
			.append("  from DDAF_CURRENCY_CODE ")
			.append(" order by CURR_CODE ").append("");
			
		
		DBTransaction dbTX = null;
		ResultSet results = null;
		FileWriter output = null;

		try
		{
			output = new FileWriter(reportFile);

			dbTX = new DBTransaction(_subAP.getDBSchema().getSchemaName());
			results = dbTX.executeQuery(query.toString());

			while(results.next())
			{
				DDAFCurrCodeFormat fileLine = new DDAFCurrCodeFormat();

				fileLine.setField("CURR_CODE", NullTK.checkNull(results.getString("CURR_CODE"), ""));
				fileLine.setField("CURR_NAME", NullTK.checkNull(results.getString("CURR_NAME"), ""));
				fileLine.setField("CURR_DESC", NullTK.checkNull(results.getString("CURR_DESC"), ""));
				
				output.write(new String(fileLine.generate()));
				output.write("\r\n");
			}
		}
		finally
		{
			FileIoTK.closeWriter(output);
			
			DBAccessTK.closeResultSet(results);
			DBAccessTK.closeDBTransaction(dbTX);
		}
	}


	/**
	 * 匯出匯入檔的錯誤代碼列表
	 *
	 * @param reportFile
	 * @throws Exception
	 */
	public void doExportDDAFImportErrorCode(File reportFile) throws Exception
	{
		// 取得所有報表用錯誤碼
		List<ParseErrorCode> allCodes = DDAFErrorCodeList.getInstance().listReportErrorCodes();

		// Builds records from DDAFErrorCodeList's report error codes rather than from the
		// database, so only the writer needs closing; an empty list still creates an empty file.
		FileWriter output = null;

		try
		{
			output = new FileWriter(reportFile);

			for(ParseErrorCode errorCode : allCodes)
			{
				DDAFImportErrorCodeFormat fileLine = new DDAFImportErrorCodeFormat();

				// Unlike the database exports, these values are passed without a null fallback.
				fileLine.setField("ERR_CODE", errorCode.getErrorCode());
				fileLine.setField("ERR_DESC", errorCode.getErrorDesc());

				output.write(new String(fileLine.generate()));
				output.write("\r\n");
			}
		}
		finally
		{
			FileIoTK.closeWriter(output);
		}
	}



	/**
	 * Exports originators already enabled as of today, with their transaction name and bank branch
	 * name, sorted by ORI_ID.
	 */
	public void doExportDDAFCreditorList(File reportFile) throws Exception
	{
		// Date 字串 轉 AD
		CachedConverter<String, String> converterDate = new CachedConverter<String, String>()
		{
			@Override
			protected String convert(String source)
			{
				return DateConverter.toDateAD(source);
			}
		};

		// build query
		StringBuffer query = new StringBuffer();
		// Both joins are left outer joins, so an originator with no matching TXID or branch is
		// still exported with empty TXID_NAME or ORI_BK_NAME. The ENABLE_DATE filter compares text
		// against today's date string, as in the fee query.
		query.append("select ORI_SNM, ORI_ID, ORI_FNM, t.TXID, tx.TXID_NAME, ")
			.append("    CNO, ORI_BK_ID, br.BRBK_NAME as ORI_BK_NAME, t.ENABLE_DATE, ISSUE_DATE, ISSUE_NO ")
			.append("  from DDAF_ACH_ORIGINATOR_SD as t ")
			.append("  left outer join DDAF_ACH_TXID as tx on t.TXID = tx.TXID ")
			.append("  left outer join DDAF_ACH_BRANCH as br on t.ORI_BK_ID = br.BRBK_ID ")
			.append(" where t.ENABLE_DATE <= '").append(DateConverter.getRocToday()).append("'")
			.append(" order by ORI_ID ");

		DBTransaction dbTX = null;
		ResultSet results = null;
		FileWriter output = null;

		try
		{
			output = new FileWriter(reportFile);

			dbTX = new DBTransaction(_subAP.getDBSchema().getSchemaName());
			results = dbTX.executeQuery(query.toString());

			while(results.next())
			{
				DDAFOriginatorListFormat fileLine = new DDAFOriginatorListFormat();

				fileLine.setField("ORI_ID", 			NullTK.checkNull(results.getString("ORI_ID"), 			""));
				fileLine.setField("ORI_SNM", 		NullTK.checkNull(results.getString("ORI_SNM"), 			""));
				fileLine.setField("TXID", 			NullTK.checkNull(results.getString("TXID"), 			""));
				fileLine.setField("ORI_BK_ID", 		NullTK.checkNull(results.getString("ORI_BK_ID"), 		""));
				fileLine.setField("ORI_FNM", 		NullTK.checkNull(results.getString("ORI_FNM"), 			""));
				fileLine.setField("TXID_NAME", 		NullTK.checkNull(results.getString("TXID_NAME"), 		""));
				fileLine.setField("ORI_BK_NAME", 	NullTK.checkNull(results.getString("ORI_BK_NAME"), 		""));
				fileLine.setField("CNO", 			NullTK.checkNull(results.getString("CNO"), 				""));
				// Only ENABLE_DATE is converted to AD; ISSUE_DATE is written exactly as stored.
				fileLine.setField("ENABLE_DATE", 	NullTK.checkNull(converterDate.get(results.getString("ENABLE_DATE")), 	"")); // AD
				fileLine.setField("ISSUE_DATE", 		NullTK.checkNull(results.getString("ISSUE_DATE"), 		""));
				fileLine.setField("ISSUE_NO", 		NullTK.checkNull(results.getString("ISSUE_NO"), 		""));

				output.write(new String(fileLine.generate()));
				output.write("\r\n");
			}
		}
		finally
		{
			FileIoTK.closeWriter(output);

			DBAccessTK.closeResultSet(results);
			DBAccessTK.closeDBTransaction(dbTX);
		}
	}

	/**
	 * 匯出發動行列表
	 * 
	 * @param reportFile
	 * @throws Exception
	 */
	public void doExportDDAFBankList(File reportFile) throws Exception {
		// Date 字串 轉 AD
		CachedConverter<String, String> converterDate = new CachedConverter<String, String>() {
			@Override
			protected String convert(String source) {
				return DateConverter.toDateAD(source);
			}
		};

		StringBuffer query = new StringBuffer();
		// Keeps bank groups enabled by today with both ALLOW_DDAF_SD and ALLOW_DDAF_N set to 'Y'
		// and BGBK_ATTR outside 5 and 6. Under standard SQL a null BGBK_ATTR makes NOT IN unknown,
		// so such rows are excluded too.
		query
			.append("select BGBK_ID, ")
			.append(" BGBK_NAME, ")
			.append(" BIC_CODE, ")
			.append(" ENABLE_DATE, ")
			.append(" BGBK_FULL_NAME ")
			.append(" from DDAF_BANK_GROUP")
			.append(" WHERE BGBK_ATTR not in ('5', '6') AND ALLOW_DDAF_SD='Y'")
			.append(" AND ALLOW_DDAF_N = 'Y' ")
			.append(" AND ENABLE_DATE <= '").append(DateConverter.getRocToday()).append("'")
			.append(" ORDER BY BGBK_ID");

		DBTransaction dbTX = null;
		ResultSet results = null;
		FileWriter output = null;

		try {
			output = new FileWriter(reportFile);

			dbTX = new DBTransaction(_subAP.getDBSchema().getSchemaName());
			results = dbTX.executeQuery(query.toString());

			while (results.next()) {
				DDAFBankListFromat fileLine = new DDAFBankListFromat();

				fileLine.setField("BGBK_ID",
						NullTK.checkNull(results.getString("BGBK_ID"), ""));
				fileLine.setField("BGBK_NAME",
						NullTK.checkNull(results.getString("BGBK_NAME"), ""));
				fileLine.setField("BIC_CODE",
						NullTK.checkNull(results.getString("BIC_CODE"), ""));
				// The enable date is the only converted column; the other four are copied as text.
				fileLine.setField("ENABLE_DATE", NullTK.checkNull(converterDate
						.get(results.getString("ENABLE_DATE")), "")); // AD
				fileLine.setField("BGBK_FULL_NAME",
						NullTK.checkNull(results.getString("BGBK_FULL_NAME"), ""));

				output.write(new String(fileLine.generate()));
				output.write("\r\n");
			}
		} finally {
			FileIoTK.closeWriter(output);

			DBAccessTK.closeResultSet(results);
			DBAccessTK.closeDBTransaction(dbTX);
		}
	}


	/**
	 * 匯出行庫列表
	 * 
	 * @param reportFile
	 * @throws Exception
	 */
	public void doExportDDAFBranchList(File reportFile) throws Exception {
		// Date 字串 轉 AD
		CachedConverter<String, String> converterDate = new CachedConverter<String, String>() {
			@Override
			protected String convert(String source) {
				return DateConverter.toDateAD(source);
			}
		};

		StringBuffer query = new StringBuffer();
		// Keeps branches flagged ALLOW_DDAF_N = 'Y' and enabled by today, sorted by BRBK_ID;
		// unlike the bank list, no attribute filter is applied.
		query
			.append("select tBr.BRBK_ID, tBr.BRBK_NAME, tBr.BIC_CODE, tBr.ENABLE_DATE ")
			.append("  from DDAF_ACH_BRANCH as tBr ")
			.append(" where tBr.ALLOW_DDAF_N = 'Y' ")
			.append(" and tBr.ENABLE_DATE <= '").append(DateConverter.getRocToday()).append("'")
			.append(" order by BRBK_ID");

		DBTransaction dbTX = null;
		ResultSet results = null;
		FileWriter output = null;

		try {
			output = new FileWriter(reportFile);

			dbTX = new DBTransaction(_subAP.getDBSchema().getSchemaName());
			results = dbTX.executeQuery(query.toString());

			while (results.next()) {
				// Same per-row flow as the other exports: read four columns, fill the record,
				// write it with CRLF.
				DDAFBranchListFromat fileLine = new DDAFBranchListFromat();

				fileLine.setField("BRBK_ID", NullTK.checkNull(results
						.getString("BRBK_ID"), ""));
				fileLine.setField("BRBK_NAME", NullTK.checkNull(results
						.getString("BRBK_NAME"), ""));
				fileLine.setField("BIC_CODE", NullTK.checkNull(results
						.getString("BIC_CODE"), ""));
				fileLine.setField("ENABLE_DATE", NullTK.checkNull(converterDate
						.get(results.getString("ENABLE_DATE")), "")); // AD

				output.write(new String(fileLine.generate()));
				output.write("\r\n");
			}
		} finally {
			// The same cleanup order as the other database exports, run whether or not the loop
			// finished.
			FileIoTK.closeWriter(output);

			DBAccessTK.closeResultSet(results);
			DBAccessTK.closeDBTransaction(dbTX);
		}
	}


}
