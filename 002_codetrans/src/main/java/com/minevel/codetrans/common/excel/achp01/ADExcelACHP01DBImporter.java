package com.minevel.codetrans.common.excel.achp01;

import com.minevel.codetrans.app.ad1002.AD1002Model;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.database.core.SQLCoreException;
import com.ibm.achr.database.impl.DBObjectImpl;
import com.ibm.achr.database.impl.DataBeanImpl;
import com.ibm.achr.iofile.common.DefaultImportResult;
import com.ibm.achr.iofile.common.MultiWriterDispatcher;
import com.ibm.achr.iofile.common.ProcessingCounter;
import com.ibm.achr.iofile.tk.FileIoTK;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Vector;

public class ADExcelACHP01DBImporter
{
	/**
	 * 匯入結果批次資料筆數
	 */
	private final int COMMIT_COUNT = 1000;

	private Logger _logger = LoggerFactory.getLogger(ADExcelACHP01DBImporter.class);

	/**
	 * Started, committed, rolled back and released only inside doImport. Both the early failure
	 * return and the finally block release it.
	 */
	private DBTransaction _dbTx = null;

	/**
	 * 資料重覆且未匯入的錯誤代碼
	 */
	private final String XNG_DATA_DUPLICATE_CODE = "5099";

	public ADExcelACHP01DBImporter(DBTransaction dbTx)
	{
		_dbTx = dbTx;
	}

	/**
	 * 執行資料匯入
	 * @param importFile 待匯入檔案
	 * @param counter 匯入處理訂數器
	 * @param sBatchNo 批號
	 * @param sCODE 格式代號
	 * @param sPSCHD 預約提示日累計
	 * @return 匯入結果
	 */
	public DefaultImportResult doImport(File importFile, ProcessingCounter counter, String sBatchNo,
			String sCODE, String sPSCHD)
	{

		String sP_TDATE = "";
		String sP_SORG = "";
		String sP_PBANK = "";
		String sP_TXID = "";
		String sP_TYPE = "";
		String sP_CID = "";
		String sP_PCLNO = "";
		String sP_RBANK = "";
		// Unlike the other header values, the presentation date comes from the caller rather than
		// from CBATCH.
		String sP_SCHD = sPSCHD;

		ADExcelACHP01ParsingRecord record = null;

		Vector dataVector;

		// Holds the value from findMaxSeq and is used before it is incremented. If findMaxSeq
		// returns " 41", the first record gets P_SEQ "000041" and the next "000042". If the lookup
		// fails it stays 0.
		int iSeq = 0;

		// 用來暫存組合的錯誤資訊
		File tempfile = new File(importFile.getParent());
		// Character code 124 is '|', the field separator of the duplicate lines.
		int iDelimiter = 124;
		MultiWriterDispatcher multiWriterDispatcher = new MultiWriterDispatcher();
		multiWriterDispatcher.setParentDir(tempfile);

		// 搜尋批號檔案裡的資料
		try
		{
			// Only the first matching CBATCH row is used. If none is found, the header values
			// stay "" and the import still runs with them; if anything below throws, it fails.
			String sql = "select * from CBATCH where P_BATNO='" + escapeLiteral(sBatchNo) + "'";
			// The lookup runs through its own DBObjectImpl, outside _dbTx.
			DBObjectImpl dbObject = new DBObjectImpl("CODEDB");
			dataVector = dbObject.queryBySQL(sql);

			if (dataVector.size() > 0)
			{
				DataBeanImpl cbatch = (DataBeanImpl) dataVector.get(0);
				sP_TDATE = cbatch.getField("P_TDATE");
				sP_SORG = cbatch.getField("P_SORG");
				sP_PBANK = cbatch.getField("P_PBANK");
				sP_TXID = cbatch.getField("P_TXID");
				// A non-numeric P_TXID throws here and the import fails. Codes
				// below 500 give "SC", others "SD" (e.g. 499 -> SC, 500 -> SD).
				int iTXID = Integer.parseInt(sP_TXID);
				if (iTXID < 500)
				{
					sP_TYPE = "SC";
				}
				else
				{
					sP_TYPE = "SD";
				}
				sP_CID = cbatch.getField("P_CID");
				// An empty P_CID throws here and the import fails. Only the first letter is
				// upper-cased, e.g. "abc" -> "Abc".
				if (Character.isLowerCase(sP_CID.charAt(0)))
				{
					sP_CID = sP_CID.substring(0, 1).toUpperCase() + sP_CID.substring(1);
				}
				sP_PCLNO = cbatch.getField("P_PCLNO");
				sP_RBANK = cbatch.getField("P_SID");
			}
			else
			{
				_logger.logError("not found data for BatchNo");
			}

		}
		catch (Exception ex)
		{
			_logger.logError("Exception", ex);
			DefaultImportResult failResult = new DefaultImportResult();
			failResult.setSuccess(false);
			failResult.setResultMessage("寫入資料錯誤");
			// This return skips the finally block below, so the transaction must be released here.
			_dbTx.releaseTransaction();
			return failResult;
		}

		AD1002Model ad1002Model = new AD1002Model();
		String maxSeq = "";
		try
		{
			// 取得批號當天最大序號
			maxSeq = ad1002Model.findMaxSeq(sP_TDATE);
			// The trim allows a padded value. A failure here is only logged and the import goes on
			// with sequence 0.
			iSeq = Integer.parseInt(maxSeq.trim());
		}
		catch (Exception e1)
		{
			e1.printStackTrace();
			_logger.logError("Exception", e1);
		}

		DefaultImportResult result = new DefaultImportResult();
		BufferedReader reader = null;

		try
		{
			reader = new BufferedReader(new FileReader(importFile));
			String readLine = null;
			int totalCount = 0;
			int dupOverwirteCount = 0;
			int insertCount = 0;
			int nErrorCount = 0;
			int rErrorCount = 0;
			int unImportCount = 0;

			int iCommitCnt = 0;

			// 開始交易
			_dbTx.startTransaction();
			while((readLine = reader.readLine()) != null)
			{
				counter.count++;
				totalCount++;
				record = new ADExcelACHP01ParsingRecord(readLine);
			
				String errorCode = record.getProcState();

				// Records in state "5" take no sequence number and do not count toward a commit.
				if(errorCode.equals("5"))
				{
					nErrorCount++;
				}
				else
				{
					iCommitCnt++;
					// An exception other than the duplicate-key handling leaves the loop and
					// reaches the catch blocks below, which roll back.
					int cnt = importRecord(record, sP_SORG, sP_TDATE, sP_TYPE, sP_TXID, iSeq, sP_PBANK,
							sP_PCLNO, sP_CID, sBatchNo, sP_SCHD);

					// 超過COMMIT_COUNT進行commit
					if(iCommitCnt >= COMMIT_COUNT)
					{
						_dbTx.commitTransaction();
						iCommitCnt = 0;
					}

					if(cnt > 0)
					{
						insertCount++;
					}
					else if(cnt == -2)
					{
						dupOverwirteCount++;
					}
					else if(cnt == -3)
					{
						unImportCount++;
						StringBuffer sbAddData = new StringBuffer();
						// Produces a line such as "seq|#|original line|5099" followed by CRLF.
						sbAddData.append(record.getLinoSeq()).append((char) iDelimiter).append("#").append(
								(char) iDelimiter).append(record.getLine()).append((char) iDelimiter).append(
								XNG_DATA_DUPLICATE_CODE).append("\r\n");

						multiWriterDispatcher.writeTo(importFile.getName() + ".tmp", sbAddData.toString());
					}
					else
					{
						// Reached for -1 and for an insert count of 0; the record is counted as not
						// imported.
						unImportCount++;
						_logger.logError("更新筆數異常:" + cnt + ";資料[" + record.getLine() + "]");
					}
					iSeq++;
				}
			}
			// iCommitCnt is reset whenever it reaches 1000, so it ends between 0 and 999 and this
			// final commit always runs, even with nothing pending.
			if(iCommitCnt != COMMIT_COUNT)
			{
				_dbTx.commitTransaction();
			}
			result.setSuccess(true);
			result.setResultMessage("");
			result.setDupOverwirteCount(dupOverwirteCount);
			result.setInsertCount(insertCount);
			result.setNErrorCount(nErrorCount);
			result.setRErrorCount(rErrorCount);
			result.setUnImportCount(unImportCount);
			result.setTotalCount(totalCount);
		}
		catch (IOException ex)
		{
			// Covers failures while opening or reading the intermediate file.
			if(_dbTx != null)
			{
				_dbTx.rollbackTransaction();
			}
			_logger.logError("資料匯入失敗;", ex);
			result.setSuccess(false);
			result.setResultMessage("寫入資料錯誤");
		}
		catch (Exception ex)
		{

			if(_dbTx != null)
			{
				_dbTx.rollbackTransaction();
			}
			result.setSuccess(false);
			result.setResultMessage("寫入資料錯誤");
			_logger.logError("資料匯入失敗;", ex);
		}
		finally
		{
			FileIoTK.closeReader(reader);
			// Runs on success too, so the transaction cannot be reused after doImport.
			_dbTx.releaseTransaction();
		}
		return result;
	}

	/**
	 * 匯入單筆資料到sql pserver<br>
	 * 若資料重覆, 修改之
	 * @param ptr 檢核中介檔的單筆資料
	 * @return 新增筆數; -2 資料重覆已更新; -3 資料重覆未更新; -1 失敗
	 * @throws Exception
	 */
	public int importRecord(ADExcelACHP01ParsingRecord ptr, String sP_SORG, String sP_TDATE,
			String sP_TYPE, String sP_TXID, int iSeq, String sP_PBANK, String sP_PCLNO, String sP_CID,
			String sBatchNo, String sP_SCHD) throws Exception
	{

		// Stays -1 for a failed non-duplicate insert, and also when the duplicate update touches
		// more than one row. An insert count of 0 is returned as 0.
		int iResult = -1;

		try
		{

			_logger.logDebug("LinoSeq=" + ptr.getLinoSeq());
			_logger.logDebug("ProcState=" + ptr.getProcState());
			_logger.logDebug("Errors=" + ptr.getErrors());
			_logger.logDebug("P_RBANK=" + ptr.getP_RBANK());
			_logger.logDebug("P_RCLNO=" + ptr.getP_RCLNO());
			_logger.logDebug("P_PID=" + ptr.getP_PID());
			_logger.logDebug("P_AMT=" + ptr.getP_AMT());
			_logger.logDebug("P_NOTE=" + ptr.getP_NOTE());
			_logger.logDebug("P_SID=" + ptr.getP_SID());
			_logger.logDebug("P_USERNOTE=" + ptr.getsP_USERNOTE());
			_logger.logDebug("MARK=" + ptr.getMARK());
			_logger.logDebug("P_MEMO=" + ptr.getP_MEMO());

			// Every value is quoted through escapeLiteral. The sequence is left-padded to 6 zeros
			// (42 becomes "000042") and both account numbers to 14. The receiving bank is
			// right-padded to 7 ("0041" becomes "0041000"). P_TYPE is fixed at 'N', P_TXTYPE takes
			// SC or SD, P_RCODE is empty and P_FILLER carries P_MEMO.
			StringBuffer sql = new StringBuffer();
			sql
					.append(
							"insert into CSUBMIT (P_TDATE,P_TYPE,P_TXTYPE,P_TXID,P_SEQ,P_PBANK,P_PCLNO,P_RBANK,")
					.append(
							"P_RCLNO,P_AMT,P_SCHD,P_CID,P_PID,P_SID,P_BATNO,P_SORG,P_NOTE,P_USERNOTE,MARK,P_RCODE,P_FILLER) values ( ")
					.append("'").append(escapeLiteral(sP_TDATE)).append("',")
					.append("'").append("N").append("',").append("'").append(escapeLiteral(sP_TYPE))
					.append("',").append("'").append(escapeLiteral(sP_TXID)).append("',").append("'").append(
							escapeLiteral(StringTK.leftPad(String.valueOf(iSeq), 6, "0"))).append("',").append("'").append(
							escapeLiteral(sP_PBANK)).append("',").append("'").append(
							escapeLiteral(StringTK.leftPad(sP_PCLNO.trim(), 14, "0"))).append("',").append("'").append(
							escapeLiteral(StringTK.rightPad(ptr.getP_RBANK().trim(), 7, "0"))).append("',").append("'")
					.append(escapeLiteral(StringTK.leftPad(ptr.getP_RCLNO().trim(), 14, "0"))).append("',").append("'")
					.append(escapeLiteral(ptr.getP_AMT())).append("',").append("'").append(escapeLiteral(sP_SCHD)).append("',").append(
							"'").append(escapeLiteral(sP_CID.trim())).append("',").append("'").append(escapeLiteral(ptr.getP_PID()))
					.append("',").append("'").append(escapeLiteral(ptr.getP_SID())).append("',").append("'").append(
							escapeLiteral(sBatchNo)).append("',").append("'").append(escapeLiteral(sP_SORG)).append("',").append("'")
					.append(escapeLiteral(ptr.getP_NOTE())).append("',").append("'").append(escapeLiteral(ptr.getsP_USERNOTE())).append(
							"',").append("'").append(escapeLiteral(ptr.getMARK())).append("',").append("'").append(
							"").append("',").append("'").append(
							escapeLiteral(ptr.getP_MEMO())).append("").append("')");

			try
			{
				int iInsertCnt = _dbTx.executeUpdate(sql.toString());
				// A count other than 1 is only logged and is still passed back as the result.
				if(iInsertCnt != 1)
				{
					_logger.logWarn(sBatchNo + "; 新增筆數 <>1; cnt=" + iInsertCnt);
				}
				iResult = iInsertCnt;
			}
			catch (SQLCoreException ex)
			{

				// 判斷Key值重複
				if(ex.getCause() instanceof SQLException)
				{
					SQLException sqlet = (SQLException) ex.getCause();
					// SQLState "23000" is the integrity-constraint-violation class, which includes
					// duplicate keys. An SQLException with any other state falls through and
					// leaves -1.
					if("23000".equals(sqlet.getSQLState()))
					{
						_logger.logWarn(sBatchNo + "資料Key值重覆; 改用update; ");
						sql.delete(0, sql.length());
						// The row is matched on date, batch, paying bank, type 'N', presentation
						// date, sequence and company id; only the other columns are rewritten. If
						// the existing key row differs in one of these matched columns, nothing is
						// updated and -3 results.
						sql.append("update CSUBMIT set ").append("P_TXTYPE='").append(escapeLiteral(sP_TYPE)).append("',")
								.append("P_TXID='").append(escapeLiteral(sP_TXID)).append("',").append("P_PCLNO='").append(
										escapeLiteral(StringTK.leftPad(sP_PCLNO.trim(), 14, "0"))).append("',").append(
										"P_RBANK='").append(
										escapeLiteral(StringTK.rightPad(ptr.getP_RBANK().trim(), 7, "0"))).append("',")
								.append("P_RCLNO='").append(
										escapeLiteral(StringTK.leftPad(ptr.getP_RCLNO().trim(), 14, "0"))).append("',")
								.append("P_AMT='").append(escapeLiteral(ptr.getP_AMT())).append("',").append("P_PID='")
								.append(escapeLiteral(ptr.getP_PID())).append("',").append("P_SID='")
								.append(escapeLiteral(ptr.getP_SID())).append("',").append("P_SORG='").append(escapeLiteral(sP_SORG))
								.append("',").append("P_NOTE='").append(escapeLiteral(ptr.getP_NOTE())).append("',")
								.append("P_USERNOTE='").append(escapeLiteral(ptr.getsP_USERNOTE())).append("',").append(
										"P_RCODE='").append("").append(
										"',").append("P_FILLER='").append(escapeLiteral(ptr.getP_MEMO())).append("'")
								.append(" where P_TDATE ='").append(escapeLiteral(sP_TDATE)).append("'").append(
										" and P_BATNO ='").append(escapeLiteral(sBatchNo)).append("'").append(
										" and P_PBANK ='").append(escapeLiteral(sP_PBANK)).append("'").append(
										" and P_TYPE ='").append("N").append("'")
								.append(" and P_SCHD ='").append(escapeLiteral(sP_SCHD)).append("'").append(
										" and P_SEQ ='").append(escapeLiteral(StringTK.leftPad(String.valueOf(iSeq), 6,
												"0"))).append("'").append(" and P_CID ='").append(
										escapeLiteral(sP_CID.trim())).append("'");

						_logger.logDebug("================update=====SQL========================= "
								+ sql.toString());

						int iUpdateCnt = _dbTx.executeUpdate(sql.toString());
						_logger.logDebug("====================uptCnt========================= " + iUpdateCnt);
						if(iUpdateCnt == 1)
						{
							iResult = -2;
						}
						else if(iUpdateCnt == 0)
						{
							iResult = -3;
						}
						else
						{
							_logger.logWarn(sBatchNo + "; 更新筆數<> 1; cnt=" + iUpdateCnt);
						}
					}
				}
				else
				{
					_logger.logError(sBatchNo + "新增交易明細 失敗; ", ex);
					// Caught just below, so the caller gets -1 instead of an exception.
					throw new InterruptedException(sBatchNo + "新增交易明細 失敗; 中斷");
				}
			}
		}
		catch (InterruptedException ite)
		{
			// 錯誤已記錄, 回傳 -1
		}
		catch (Exception e)
		{
			// Other exceptions propagate to doImport, which rolls back.
			throw e;
		}

		return iResult;
	}

	/**
	 * 將字串內容轉為 SQL 字串常值可用的格式 (單引號重複)
	 * @param value 欄位值
	 * @return 轉換後的字串
	 */
	private static String escapeLiteral(Object value)
	{
		// A null stays null, and StringBuffer.append then writes the text null between the quotes.
		// O'Neil becomes O''Neil.
		if(value == null)
		{
			return null;
		}
		return String.valueOf(value).replace("'", "''");
	}

}
