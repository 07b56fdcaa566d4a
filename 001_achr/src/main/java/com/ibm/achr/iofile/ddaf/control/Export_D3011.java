/*
 * Exports DDAF reference data to comma-separated text files. detertmine normalizes the output
 * directory, then matches the key exactly and runs one private export routine with its SQL. Four
 * routines query the database chosen in the constructor and write one line per row. The
 * import-error export reads the in-memory DDAFErrorCodeList instead. Each file is named from the
 * current system date, via getDate, plus a fixed suffix, and is overwritten on each run.
 * Exceptions inside each routine's try block are logged, not rethrown, so callers get no failure
 * signal.
 */
package com.ibm.achr.iofile.ddaf.control;

import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.common.util.CachedConverter;
import com.ibm.achr.common.util.DateConverter;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.iofile.common.CheckCsvFormat;
import com.ibm.achr.iofile.ddaf.errorcode.DDAFErrorCodeList;
import com.ibm.achr.iofile.errorcode.ParseErrorCode;
import com.ibm.achr.iofile.tk.DBAccessTK;
import com.ibm.achr.iofile.tk.FileIoTK;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.sql.ResultSet;
import java.util.Iterator;

/**
 * 檔案說明: 系統反查 產生CSV格式檔案
 * 
 */
public class Export_D3011 {

	/**
	 * These are the keys detertmine accepts. ddafReplyCode, ddafCreditorList and ddafSDBankList
	 * also form part of their output file names.
	 */
	public final static String ddafTxFee = "ddafTxFee";
	public final static String ddafReplyCode = "DDAF_ReplyCode";
	public final static String ddafImportErrCode = "ddafImportErrCode";
	public final static String ddafCreditorList = "DDAF_CreditorList";
	public final static String ddafSDBankList = "DDAF_SDBankList";
	private Logger _logger = LoggerFactory.getLogger(getClass());
	/**
	 * The database name handed to every DBTransaction this exporter opens. The constructor fixes
	 * it for the object's life.
	 */
	private String dbName;

	public Export_D3011(String exportName) {

		// exportName must not be null, because toUpperCase is called on it. The match ignores
		// case, so "bankdb" selects BANKDB, and every other value falls back to ACHDB.
		if (StringTK.equals(exportName.toUpperCase(), "BANKDB")) {
			dbName = "BANKDB";
		} else {
			dbName = "ACHDB";
		}

	}

	/**
	 * The key match is case-sensitive. An unknown key writes no file and reports nothing.
	 */
	public void detertmine(String inputString, String exportPath) {

		// exportPath must be non-empty, because taking the last character of a zero-length string
		// throws.
		String lastchar = exportPath.substring(exportPath.length() - 1,
				exportPath.length());

		// A separator is added only when the path does not already end in / or \. For example,
		// "/data/out" becomes "/data/out/", so each routine can append the file name directly.
		if ((!StringTK.equals(lastchar, "/")) && (!StringTK.equals(lastchar, "\\"))) {
			exportPath = exportPath + "/";
		}

		// DDAF 手續費
		if (ddafTxFee.equals(inputString)) {
			// The join on TXID pairs each fee row with its transaction name, so fee rows whose
			// TXID is missing from DDAF_ACH_TXID are left out. Sorting by TXID, then ENABLE_DATE,
			// keeps each transaction's fee history in date order.
			String sql = "SELECT b.TXID "
					+ ", a.TXID_NAME "
					+ ", b.CURR_CODE"
					+ ", b.ENABLE_DATE "
					+ ", b.FEE_TOTAL "
					+ ", b.FEE_TCH "
					+ ", b.FEE_RBANK "
					+ ", b.FEE_DESC "
					+ "FROM DDAF_ACH_TXID as a , DDAF_FEE as b WHERE a.TXID=b.TXID "
					+ "ORDER BY b.TXID , b.ENABLE_DATE  ";

			queryDDAFTxFee(sql, exportPath);
		}

		// 回應碼
		else if (ddafReplyCode.equals(inputString)) {
			String sql = "SELECT REPLY_CODE,REPLY_DESC FROM DDAF_REPLY_CODE ORDER BY REPLY_CODE ";
			queryDDAFReplyCode(sql, exportPath);
		}

		else if (ddafImportErrCode.equals(inputString)) {
			String sql = "";
			queryDDAFImportErrorCode(exportPath);
		}

		else if (ddafCreditorList.equals(inputString)) {
			// The same inner-join rule applies here: originators whose TXID is not in
			// DDAF_ACH_TXID are omitted. Rows are sorted by originator ID, then TXID.
			String sql = " SELECT b.ORI_SNM "
					+ ", b.ORI_ID "
					+ ", b.ORI_FNM "
					+ ", b.TXID "
					+ ", a.TXID_NAME "
					+ ", b.CURR_CODE"
					+ ",  b.CNO "
					+ ", b.ORI_BK_ID "
					+ ", b.CONTACT_NM "
					+ ", b.CONTACT_TEL "
					+ ", b.ENABLE_DATE "
					+ ", b.ISSUE_DATE "
					+ ", b.ISSUE_NO "
					+ "FROM DDAF_ACH_TXID as a , DDAF_ACH_ORIGINATOR_SD b WHERE a.TXID=b.TXID "
					+ "ORDER BY b.ORI_ID , b.TXID";

			queryDDAFCreditorList(sql, exportPath);
		}

		else if (ddafSDBankList.equals(inputString)) {
			String sql = "SELECT BRBK_ID,BRBK_NAME FROM DDAF_ACH_BRANCH ORDER BY BRBK_ID ";
			queryDDAF_SDBankList(sql, exportPath);
		}
	}

	/**
	 * Writes one line per fee row, in the query's column order from TXID to FEE_DESC. ENABLE_DATE
	 * is converted before output.
	 */
	private void queryDDAFTxFee(String sql, String exportPath) {

		// Supplies convert for the cached converter, turning the stored dateTW value into an AD
		// date with DateConverter.toDateAD. Each row reads it through get.
		CachedConverter<String, String> dateConverter = new CachedConverter<String, String>() {
			protected String convert(String dateTW) {
				return DateConverter.toDateAD(dateTW);
			}
		};

		String txID = "";
		String bankName = "";
		String currency = "";
		String enable_date = "";
		String fee_total = "";
		String fee_tch = "";
		String fee_rbank = "";
		String fee_desc = "";

		DBTransaction tx = null;
		ResultSet rs = null;
		BufferedWriter resultBW = null;

		try {

			// The transaction is opened and the query run before the file is created, so a
			// database failure here leaves no new file behind.
			tx = new DBTransaction(dbName);
			rs = tx.executeQuery(sql);
			String dateFormat = getDate();

			// Unlike the other routines, this name uses the literal DDAFTxFee rather than the key
			// constant.
			String fileName = dateFormat + "_DDAFTxFee.txt";
			// append=false truncates any earlier file that has the same date prefix.
			resultBW = new BufferedWriter(new FileWriter(
					exportPath + fileName, false));
			// Every field goes through csvFormat before being joined with commas. No header line
			// is written.
			CheckCsvFormat checkCsv = new CheckCsvFormat();

			while (rs.next()) {

				txID = checkCsv.csvFormat(rs.getString("TXID"));
				bankName = checkCsv.csvFormat(rs.getString("TXID_NAME"));
				currency = checkCsv.csvFormat(rs.getString("CURR_CODE"));

				System.out.println(rs.getString("ENABLE_DATE") + " > "
						+ dateConverter.get(rs.getString("ENABLE_DATE")));

				enable_date = checkCsv.csvFormat(dateConverter.get(rs
						.getString("ENABLE_DATE")));
				fee_total = checkCsv.csvFormat(rs.getString("FEE_TOTAL"));
				fee_tch = checkCsv.csvFormat(rs.getString("FEE_TCH"));
				fee_rbank = checkCsv.csvFormat(rs.getString("FEE_RBANK"));
				fee_desc = checkCsv.csvFormat(rs.getString("FEE_DESC"));

				resultBW.write(txID + "," + bankName + "," + currency + ","
						+ enable_date + "," + fee_total + "," + fee_tch + ","
						+ fee_rbank + "," + fee_desc);
				resultBW.newLine();
			}

			// Closing here flushes the buffer on success. The finally block's closeWriter is still
			// reached on every path.
			resultBW.close();
		} catch (Exception e) {
			// Any SQL or I/O exception is logged and swallowed. Lines already written stay in the
			// file, so a partial export can remain.
			_logger.logError("queryDDAFTxFee()", e);
		} finally {
			// Releases the writer, then the result set, then the transaction. The helpers are
			// called even when a resource was never created and is still null.
			FileIoTK.closeWriter(resultBW);
			DBAccessTK.closeResultSet(rs);
			DBAccessTK.closeDBTransaction(tx);
		}

	}

	/**
	 * Writes REPLY_CODE,REPLY_DESC lines ordered by code, to a file named from the date and the
	 * ddafReplyCode key.
	 */
	private void queryDDAFReplyCode(String sql, String exportPath) {
		String reply_code = "";
		String reply_desc = "";
		BufferedWriter resultBW = null;

		DBTransaction tx = null;
		ResultSet rs = null;
		try {
			tx = new DBTransaction(dbName);
			rs = tx.executeQuery(sql);

			String dateFormat = getDate();
			String fileName = dateFormat + "_" + ddafReplyCode + ".txt";

			CheckCsvFormat checkCsv = new CheckCsvFormat();

			resultBW = new BufferedWriter(new FileWriter(
					exportPath + fileName, false));
			while (rs.next()) {
				reply_code = checkCsv.csvFormat(rs.getString("REPLY_CODE"));
				reply_desc = checkCsv.csvFormat(rs.getString("REPLY_DESC"));

				resultBW.write(reply_code + "," + reply_desc);
				resultBW.newLine();
			}

			resultBW.close();

		} catch (Exception e) {
			_logger.logError("queryDDAFReplyCode()", e);
		} finally {
			FileIoTK.closeWriter(resultBW);
			DBAccessTK.closeResultSet(rs);
			DBAccessTK.closeDBTransaction(tx);
		}
	}

	/**
	 * Exports the registered DDAF import error codes as code,description lines without opening any
	 * database connection.
	 */
	private void queryDDAFImportErrorCode(String exportPath) {
		String errorCode = "";
		String errorDesc = "";
		String dateFormat = "";

		// The iterator and the date are obtained outside the try block, so a failure there
		// propagates to detertmine's caller instead of being logged.
		Iterator iterator = DDAFErrorCodeList.getInstance().listErrorCodes()
				.iterator();

		dateFormat = getDate();
		String fileName = dateFormat + "_DDAF_ImportErrorCode.txt";
		CheckCsvFormat checkCsv = new CheckCsvFormat();
		BufferedWriter resultBW = null;

		try {

			resultBW = new BufferedWriter(new FileWriter(
					exportPath + fileName, false));

			while (iterator.hasNext()) {

				// The list is untyped, so each element is cast. A non-ParseErrorCode entry throws
				// ClassCastException, which the catch below logs, ending the export partway
				// through.
				ParseErrorCode parseErrorCode = ((ParseErrorCode) iterator.next());

				errorCode = checkCsv.csvFormat(parseErrorCode.getErrorCode());
				errorDesc = checkCsv.csvFormat(parseErrorCode.getErrorDesc());

				resultBW.write(errorCode + "," + errorDesc);
				resultBW.newLine();

			}
			resultBW.close();

		} catch (Exception e) {
			_logger.logError("queryDDAFImportErrorCode()", e);
		} finally {
			FileIoTK.closeWriter(resultBW);
		}

	}

	/**
	 * Writes thirteen fields per originator row, in query order. Only ENABLE_DATE is
	 * date-converted.
	 */
	private void queryDDAFCreditorList(String sql, String exportPath) {
		String ori_snm = "";
		String ori_id = "";
		String ori_fnm = "";
		String txID = "";
		String txIDName = "";
		String currency = "";
		String depositPi = "";
		String bankId = "";
		String conName = "";
		String conTel = "";
		String enableDate = "";
		String issueDate = "";
		String issueNo = "";

		CachedConverter<String, String> dateConverter = new CachedConverter<String, String>() {
			protected String convert(String dateTW) {
				return DateConverter.toDateAD(dateTW);
			}
		};
		BufferedWriter resultBW = null;
		DBTransaction tx = null;
		ResultSet rs = null;
		try {
			tx = new DBTransaction(dbName);
			rs = tx.executeQuery(sql);

			String dateFormat = getDate();
			String fileName = dateFormat + "_" + ddafCreditorList + ".txt";

			CheckCsvFormat checkCsv = new CheckCsvFormat();

			resultBW = new BufferedWriter(new FileWriter(
					exportPath + fileName, false));
			while (rs.next()) {
				ori_snm = checkCsv.csvFormat(rs.getString("ORI_SNM"));
				ori_id = checkCsv.csvFormat(rs.getString("ORI_ID"));
				ori_fnm = checkCsv.csvFormat(rs.getString("ORI_FNM"));
				txID = checkCsv.csvFormat(rs.getString("TXID"));
				txIDName = checkCsv.csvFormat(rs.getString("TXID_NAME"));
				currency = checkCsv.csvFormat(rs.getString("CURR_CODE"));
				depositPi = checkCsv.csvFormat(rs.getString("CNO"));
				bankId = checkCsv.csvFormat(rs.getString("ORI_BK_ID"));
				conName = checkCsv.csvFormat(rs.getString("CONTACT_NM"));
				conTel = checkCsv.csvFormat(rs.getString("CONTACT_TEL"));
				enableDate = checkCsv.csvFormat(dateConverter.get(rs
						.getString("ENABLE_DATE")));

				// ISSUE_DATE is written as read, without going through the date converter.
				issueDate = checkCsv.csvFormat(rs.getString("ISSUE_DATE"));
				issueNo = checkCsv.csvFormat(rs.getString("ISSUE_NO"));

				resultBW
						.write(ori_snm + "," + ori_id + "," + ori_fnm + ","
								+ txID + "," + txIDName + "," + currency + ","
								+ depositPi + "," + bankId + "," + conName
								+ "," + conTel + "," + enableDate + ","
								+ issueDate + "," + issueNo);
				resultBW.newLine();
			}
			resultBW.close();
		} catch (Exception e) {
			_logger.logError("queryDDAFCreditorList()", e);
		} finally {
			FileIoTK.closeWriter(resultBW);
			DBAccessTK.closeResultSet(rs);
			DBAccessTK.closeDBTransaction(tx);
		}
	}

	/**
	 * Writes BRBK_ID,BRBK_NAME lines from DDAF_ACH_BRANCH, in branch-ID order.
	 */
	private void queryDDAF_SDBankList(String sql, String exportPath) {

		String gpsBankId = "";
		String sdBankName = "";
		BufferedWriter resultBW = null;

		DBTransaction tx = null;
		ResultSet rs = null;
		try {
			tx = new DBTransaction(dbName);
			rs = tx.executeQuery(sql);

			String dateFormat = getDate();
			String fileName = dateFormat + "_" + ddafSDBankList + ".txt";

			CheckCsvFormat checkCsv = new CheckCsvFormat();

			resultBW = new BufferedWriter(new FileWriter(
					exportPath + fileName, false));
			while (rs.next()) {

				gpsBankId = checkCsv.csvFormat(rs.getString("BRBK_ID"));
				sdBankName = checkCsv.csvFormat(rs.getString("BRBK_NAME"));

				resultBW.write(gpsBankId + "," + sdBankName);
				resultBW.newLine();

			}

			resultBW.close();
		} catch (Exception e) {
			_logger.logError("queryDDAF_SDBankList()", e);
			System.out.println("Exception : " + e.toString());
		} finally {
			FileIoTK.closeWriter(resultBW);
			DBAccessTK.closeResultSet(rs);
			DBAccessTK.closeDBTransaction(tx);
		}

	}

	/**
	 * Builds the file-name prefix by formatting the system date as yyyy/MM/dd and passing it
	 * through DateConverter.westToTwCharDate.
	 */
	private String getDate() {
		return DateConverter.westToTwCharDate(DateConverter
				.getSystemDateTime("yyyy/MM/dd"));
	}

}
