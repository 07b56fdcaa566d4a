/*
 * Handles the database side of the exchange against CODEDB. getAllBgBkList lists the distinct BBID
 * codes from BRANCH, and doExport writes PREDATA rows for a bank code as fixed-width DD9001DataRow
 * lines. doImport reads such lines back with new bank codes and account numbers filled in and runs
 * one UPDATE on PREDATA per valid line. After doImport returns, callers read the detail file and
 * summary it stored in this instance's fields.
 */
package com.minevel.codetrans.app.dd9001;

import com.ibm.achr.common.io.FileTK;
import com.ibm.achr.common.io.IOBaseException;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.common.primitive.NullTK;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.iofile.tk.DBAccessTK;
import com.ibm.achr.iofile.tk.FileIoTK;
import com.ibm.achr.iofile.tk.FormatTK;
import com.ibm.achr.iofile.tk.TxBatchTsTK;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

public class DD9001Model {
	private Logger _logger = LoggerFactory.getLogger(this.getClass());
	/**
	 * Detail file of the latest doImport on this instance; null until an import finishes its read
	 * loop.
	 */
	private File resultDetailFile = null;
	private String _importRestlt = null;

	/**
	 * 取得匯出條件 - 總行代號
	 * 
	 * @return
	 */
	public List<String> getAllBgBkList() {
		DBTransaction dbTx = null;
		ResultSet rs = null;
		try {
			List<String> result = new ArrayList<String>();
			String sql = "select distinct BBID from BRANCH order by 1";
			dbTx = new DBTransaction("CODEDB");
			rs = dbTx.executeQuery(sql);
			// 逐一讀取 ResultSet
			while (rs.next()) {
				result.add(rs.getString("BBID"));
			}
			return result;
		} catch (Exception e) {
			_logger.logError("getAllBgBkList():", e);
		} finally {
			DBAccessTK.closeResultSet(rs);
			DBAccessTK.closeDBTransaction(dbTx);
		}
		// Reached only after an exception was logged, so callers get an empty list rather than
		// null when the query fails.
		return new ArrayList<String>(0);
	}

	/**
	 * 匯出功能
	 * 
	 * @param queryBy
	 * @param file
	 * @return
	 * @throws Exception
	 */
	public int doExport(DD9001QueryBy queryBy, File file) throws Exception {
		// Returns the number of rows written. The target file is opened only when the first row
		// arrives, so a query with no rows leaves the file untouched and returns 0.
		DBTransaction dbTx = null;
		ResultSet rs = null;
		FileWriter listWriter = null;
		String listHeader;

		try {
			String sql = this.getExportSql(queryBy);
			dbTx = new DBTransaction("CODEDB");
			rs = dbTx.executeQuery(sql);

			StringBuffer listFileName = new StringBuffer();

			listFileName.append(queryBy.getFileName());

			int counter = 0;
			// 逐一讀取 ResultSet
			while (rs.next()) {
				counter ++; //i 筆
				DD9001DataRow row = (new DD9001DataRow());
				// The SQL aliases every selected column with these field names, so
				// rs.getString(field) finds each one; null values become empty strings before
				// padding.
				for (String field : DD9001DataRow.getAllFields()) {
					row.setField(field, NullTK.checkNull(rs.getString(field), ""));
				} 
				// generate yields the 90-byte record, and CRLF ends each line so doImport can read
				// the lines back one by one.
				String rowData = new String(row.generate()) + "\r\n";
				if (listWriter == null) {
					listHeader = null;
					listWriter = new FileWriter(file);
				}
				listWriter.write(rowData);
			}
			return counter;
		} catch (Exception e) {
			_logger.logError("doExport Exception ", e);
			throw e;
		} finally {
			DBAccessTK.closeResultSet(rs);
			DBAccessTK.closeDBTransaction(dbTx);
			FileIoTK.closeWriter(listWriter);
		}

	}

	/**
	 * 取得匯出 SQL
	 * 
	 * @param queryBy
	 * @return
	 */
	private String getExportSql(DD9001QueryBy queryBy) {
		// NEW_BKID, NEW_RCLNO and FILLER are selected as empty literals, so exported lines leave
		// those columns blank; doImport later reads them as the new values.
		StringBuffer builder = new StringBuffer();
		// build selections
		builder.append("SELECT distinct RBANK as ").append(DD9001DataRow.ORI_BKID).append(", ");
		builder.append("   RCLNO as ").append(DD9001DataRow.ORI_RCLNO).append(", ");
		builder.append("   RID as ").append(DD9001DataRow.RID).append(", ");
		builder.append("   CID as ").append(DD9001DataRow.CID).append(", ");
		builder.append("   USERNO as ").append(DD9001DataRow.USERNO).append(", ");
		builder.append("   '' as ").append(DD9001DataRow.NEW_BKID).append(", ");
		builder.append("   '' as ").append(DD9001DataRow.NEW_RCLNO).append(", ");
		builder.append("   TIX as ").append(DD9001DataRow.TXID).append(", ");
		builder.append("   '' as ").append(DD9001DataRow.FILLER).append(" ");
		// builds table
		builder.append("  FROM PREDATA").append("\n");
		// 總行 3 碼
		String biId = escapeSql(queryBy.getBgBkID());
		// The bank code must be non-null. For example '004' gives RBANK like '004%', '0040000'
		// also gives like '004%' because its last four digits are zeros, and '0041234' gives an
		// exact match on RBANK.
		if (biId.length() == 3) {
			builder.append(" WHERE RBANK like '" + biId + "%' ");
		// 總行 7 碼 (末四碼 0000)
		} else if (biId.length() == 7 && biId.endsWith("0000")) {
			builder.append(" WHERE RBANK like '" + biId.substring(0, 3) + "%' ");
	    // 完整分行
		} else {
			builder.append(" WHERE RBANK = '" + biId + "' ");
		}
		builder.append("   AND RCODE in ('0','4')");
		builder.append(" ORDER BY 1,2,3,4,5");

		return builder.toString();
	}

	/**
	 * 將字串中的單引號跳脫，以便放入 SQL 字串常值
	 */
	private static String escapeSql(String value) {
		// Doubles each single quote so that a'b becomes a''b inside the quoted SQL literal; null
		// is returned as null.
		return value == null ? null : value.replace("'", "''");
	}

	File getResultDetailFile() {
		return resultDetailFile;
	}

	public String getImportResultMsg() {
		return _importRestlt;
	}

	/**
	 * 匯入功能
	 * 
	 * @param srcFile
	 * @return
	 * @throws Exception
	 */
	public int doImport(File srcFile) throws Exception {
		DBTransaction dbTx = null;
		// The detail file sits in the source file's folder, is named from a new batch timestamp
		// plus .imp.dtl, and is scheduled for deletion when the JVM exits.
		File detailFile = new File(srcFile.getParentFile().getAbsolutePath() + File.separator
				+ TxBatchTsTK.toFileName(TxBatchTsTK.newTxBatchTs()) + ".imp.dtl");
		detailFile.deleteOnExit();
		this._logger.logInfo("寫入 匯入結果明細檔 [" + detailFile.getAbsolutePath() + "] ...");
		try {
			FileTK.forceMakeDirectory(detailFile.getParentFile());
		} catch (IOBaseException e) {
			this._logger.logInfo("建立  匯入結果明細檔目錄失敗;", e);
		}
		BufferedWriter logListWriter = null;
		FileWriter detaliRrrorFileWriter = null;
		BufferedReader atmPosFileBR = null;
		try {
			dbTx = new DBTransaction("CODEDB");

			logListWriter = new BufferedWriter(new FileWriter(detailFile));
			FileReader atmPosFR = new FileReader(srcFile);
			atmPosFileBR = new BufferedReader(atmPosFR);
			String line = null;
			int total = 0;
			int updateCnt = 0;
			int errCnt = 0;
			StringBuffer loginfo = new StringBuffer();
			while ((line = atmPosFileBR.readLine()) != null) {
				total += 1;
				// Lines shorter than 90 bytes would make the fixed-offset reads in DD9001Record go
				// out of range, so they are counted as errors and skipped; longer lines pass and
				// their extra bytes are ignored.
				if (line.getBytes().length < DD9001DataRow.ROW_LENGTH) {
					loginfo.delete(0, loginfo.length());
					loginfo.append("第").append(FormatTK.formatNumber(total)).append("行長度不足").append("\r\n");
					_logger.logWarn(loginfo.toString());
					logListWriter.write(loginfo.toString());
					errCnt += 1;
					continue;
				}

				DD9001Record cus = (new DD9001Record(line));
				String ori_BkId = cus.getORI_BKID();
				String ori_rclNo = cus.getORI_RCLNO();
				String rid = cus.getRID();
				String cid = cus.getCID();
				String userNo = cus.getUSERNO();
				String new_BkId = cus.getNEW_BKID();
				String new_rcl = cus.getNEW_RCLNO();
				String txid = cus.getTXID();

				// Checks run in this order: both new values blank, new bank blank, new account
				// blank, new account all zeros, then new bank not 7 digits. The first that fails
				// writes a numbered message to the log and the detail file, adds to errCnt and
				// skips the line. A line with a blank bank and a zeroed account stops at the
				// second check.
				if (StringTK.isBlank(new_BkId) && StringTK.isBlank(new_rcl)) {
					loginfo.delete(0, loginfo.length());
					loginfo.append("第").append(FormatTK.formatNumber(total)).append("行 扣款行未回覆對應之新銀行代號及帳號")
							.append("\r\n");
					_logger.logWarn(loginfo.toString());
					logListWriter.write(loginfo.toString());
					errCnt += 1;
					continue;
				}
				if (StringTK.isBlank(new_BkId)) {
					loginfo.delete(0, loginfo.length());
					loginfo.append("第").append(FormatTK.formatNumber(total)).append("行 扣款行未回覆對應新銀行代號")
							.append("\r\n");
					_logger.logWarn(loginfo.toString());
					logListWriter.write(loginfo.toString());
					errCnt += 1;
					continue;
				}
				if (StringTK.isBlank(new_rcl)) {
					loginfo.delete(0, loginfo.length());
					loginfo.append("第").append(FormatTK.formatNumber(total)).append("行 扣款行未回覆對應新帳號")
							.append("\r\n");
					_logger.logWarn(loginfo.toString());
					logListWriter.write(loginfo.toString());
					errCnt += 1;
					continue;
				}
				if ("00000000000000".equals(new_rcl)) {
					loginfo.delete(0, loginfo.length());
					loginfo.append("第").append(FormatTK.formatNumber(total)).append("行 原委繳戶帳號無對應新帳號可轉換")
							.append("\r\n");
					_logger.logWarn(loginfo.toString());
					logListWriter.write(loginfo.toString());
					errCnt += 1;
					continue;
				}

				if (!StringTK.isNumeric(new_BkId) || new_BkId.length() != 7) {
					loginfo.delete(0, loginfo.length());
					loginfo.append("第").append(FormatTK.formatNumber(total)).append("行 新扣款行代號格式錯誤")
							.append("\r\n");
					_logger.logWarn(loginfo.toString());
					logListWriter.write(loginfo.toString());
					errCnt += 1;
					continue;
				} else {
					// 產生 SQL UPDATE 
					StringBuffer updSQL = new StringBuffer();
					// The match uses the original bank code as read. The account, RID, CID, USERNO
					// and TXID are compared with trailing whitespace removed, on the file value by
					// StringTK.stripEnd and on the column by rtrim.
					updSQL.append("UPDATE PREDATA ").append("   SET RBANK = '").append(new_BkId).append("', ")
							.append("       RCLNO = '").append(escapeSql(new_rcl)).append("' ").append(" WHERE RBANK = '")
							.append(escapeSql(ori_BkId)).append("' ");
					// The TIX condition is added only when TXID is not blank after stripping, so a
					// blank TXID matches rows with any TIX.
					if (false == "".equals(StringTK.stripEnd(txid, null))) {
						updSQL.append("   AND rtrim(TIX) = '").append(escapeSql(StringTK.stripEnd(txid, null))).append("' ");
					}
					updSQL.append("   AND rtrim(RCLNO) = '").append(escapeSql(StringTK.stripEnd(ori_rclNo, null))).append("' ")
							.append("   AND rtrim(RID) = '").append(escapeSql(StringTK.stripEnd(rid, null))).append("' ")
							.append("   AND rtrim(CID) = '").append(escapeSql(StringTK.stripEnd(cid, null))).append("' ")
							.append("   AND rtrim(USERNO) = '").append(escapeSql(StringTK.stripEnd(userNo, null))).append("'");
					_logger.logInfo("SQL=" + updSQL.toString());
					int updNum = dbTx.executeUpdate(updSQL.toString());
					// Counts go by line, not by row: a line whose WHERE clause matches three rows
					// adds 1 to updateCnt, and a line matching none is counted as an error.
					if (updNum == 0) {
						loginfo.delete(0, loginfo.length());
						loginfo.append("第").append(FormatTK.formatNumber(total)).append("行 ").append("無對應資料可更新")
								.append("\r\n");
						_logger.logWarn(loginfo.toString());
						logListWriter.write(loginfo.toString());
						errCnt += 1;
					} else if (updNum > 0) {
						updateCnt +=1;
					} else {
						loginfo.delete(0, loginfo.length());
						loginfo.append("第").append(FormatTK.formatNumber(total)).append("行 ").append("對應筆數[" + updNum + "錯誤").
								append("\r\n");
						_logger.logWarn(loginfo.toString());
						logListWriter.write(loginfo.toString());
					}
				}
			} // end while

			loginfo.delete(0, loginfo.length());
			loginfo.append(
					"====================================================")
					.append("\r\n");
			loginfo.append("應更新資料共")
					.append(FormatTK.formatNumber(total)).append("筆").append("\r\n");
			loginfo.append("完成更新資料共")
					.append(FormatTK.formatNumber(updateCnt)).append("筆").append("\r\n");
			loginfo.append("匯入失敗資料共").append(
					FormatTK.formatNumber(errCnt)).append("筆").append("\r\n");
			_logger.logInfo(loginfo.toString());
			logListWriter.write(loginfo.toString());

			// Deletes the detail file of the previous import on this instance before recording the
			// new one, which getResultDetailFile then returns.
			if (resultDetailFile != null) {
				FileIoTK.forceDeleteFile(resultDetailFile);
			}
			this.resultDetailFile = detailFile;
			// The message repeats the three counts for display and points the user to the detail
			// file for per-line errors.
			_importRestlt = (new StringBuilder()).append("應更新資料共").append(FormatTK.formatNumber(total))
					.append("筆\r\n").append("完成更新資料共").append(FormatTK.formatNumber(updateCnt))
					.append("筆\r\n").append("匯入失敗資料共").append(FormatTK.formatNumber(errCnt))
					.append("筆\r\n").append("匯入狀況查詢請點選檢視錯誤訊息\r\n").toString();
			return updateCnt;
		} finally {
			DBAccessTK.closeDBTransaction(dbTx);
			FileIoTK.closeReader(atmPosFileBR);
			FileIoTK.closeWriter(logListWriter);
		}
	}
}
