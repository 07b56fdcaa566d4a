/*
 * Adds a char(8) reply-date column to the CSUBMIT or PREDATA table of CODEDB when it is missing.
 * It then moves the first 8 characters of that table's filler column into the new column and
 * empties the filler. Each public entry flow runs in a fixed order: check the table metadata, zip
 * the CODEDB files, dump the table to a zipped CSV, ALTER the table, convert the data, and dump it
 * again. Conversion is one bulk UPDATE unless more than 5000 rows qualify or the bulk update
 * throws; in those cases it falls back to a row-by-row update that commits every 5000 rows.
 * Progress text goes to a single ActionListener, and a Timer thread also sends progress during
 * row-by-row updates.
 */
package com.minevel.codetrans.version;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.common.io.FileTK;
import com.ibm.achr.common.io.ZipTK;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.common.util.DateConverter;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.iofile.common.MultiWriterDispatcher;
import com.ibm.achr.iofile.common.ProcessingCounter;
import com.ibm.achr.iofile.csv.CSVFileTK;
import com.ibm.achr.iofile.csv.CSVLineDataComposer;
import com.ibm.achr.iofile.tk.DBAccessTK;
import com.ibm.achr.swing.rowset.RowMeta;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.EventListener;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * 資料表 Schema 異動 <br>
 * CSUBMIT 新增 REPLY_DATE 欄位, PREDATA 新增 RDATE 欄位<br>
 * 
 */
public class SchemaChange implements EventListener {
	/**
	 * Directory that holds the configured CODEDB file. Every backup zip and CSV dump is written
	 * here, and backupDBAsZip looks here for the CODEDB.* files. The value is read when the object
	 * is built, so the configuration must already be loaded at that point.
	 */
	private final String AP_DB_PATH = new File(ConfigureManager.getString("DBResourcePool.CODEDB.Configure.DBFile")).getParent();

	private Logger _logger = LoggerFactory.getLogger(this.getClass());

	/**
	 * Holds only one listener; a second addActionListener call replaces the first.
	 */
	ActionListener _listener = null;

	public void addActionListener(ActionListener listener) {
		_listener = listener;
	}
	
	/**
	 * Called both from the caller's thread and from the Timer thread inside moveData and
	 * moveDataPREDATA. When no listener is set, the event is dropped.
	 */
	public void fireActionEvent(ActionEvent event) {
		if (_listener != null) 
			_listener.actionPerformed(event);
	}

	/**
	 * 新增CSUBMIT.REPLY_DATE欄位<br>
	 * 1.備份資料庫 <br>
	 * 2.匯出舊資料<br>
	 * 3.變更資料表<br>
	 * 4.轉換資料<br>
	 * 5.匯出新資料<br>
	 */
	public boolean addReplyDateField() {
		String targetTable = "CSUBMIT";
		String targetField = "REPLY_DATE";

		RowMeta rm = CSVFileTK.getTableRowMeta("CODEDB", targetTable);
		if (rm == null) {
			_logger.logWarn("無法取得資料表[" + targetTable + "]資訊");
			return false;
		}
		// Runs only when the table has columns and REPLY_DATE is absent. After a successful run, a
		// repeat call returns false without touching the table, as does a table reporting zero
		// columns. True is returned only when every step completes.
		if (rm.getColumnCount() > 0 && rm.findColumnAt(targetField) == -1) {
			fireActionEvent(new ActionEvent(this, 0,
					"變更資料表["+targetTable+"]綱要, 請稍候 ..."));
			
			try {
				_logger.logInfo("變更資料庫作業(存摺摘要) 開始");
				_logger.logInfo("備份資料庫");

				fireActionEvent(new ActionEvent(this, 0,
						"變更資料庫作業(存摺摘要) - 備份資料庫, 請稍候 ..."));
				
				// The name uses DateConverter.getRocToday, so two runs on the same day target the
				// same backup file name.
				File backupZipFile = new File(AP_DB_PATH + "/CODEDBBackup_" + DateConverter.getRocToday() + ".zip");
				backupDBAsZip(backupZipFile);

				// One counter serves both dumps; dumpTableAsCSV overwrites totalCount and resets
				// count each time it runs.
				ProcessingCounter pc = new ProcessingCounter();
				_logger.logInfo("備份舊資料");

				fireActionEvent(new ActionEvent(this, 0,
						"變更資料庫作業(存摺摘要) - 備份舊資料, 請稍候 ..."));
				
				File oldCSVFile = new File(AP_DB_PATH + "/OldCSUBMITData_" + DateConverter.getRocToday() + ".csv");
				dumpTableAsCSV(oldCSVFile, targetTable, pc);
				// --打包保留
				if (oldCSVFile.exists() && oldCSVFile.length() > 0) {
					ZipTK.zip(oldCSVFile.getAbsolutePath(), oldCSVFile.getAbsolutePath() + ".zip");
					FileTK.forceDelete(oldCSVFile);
				}
			
				// An interrupt during any of these one-second pauses throws InterruptedException,
				// which ends in the outer catch and returns false.
				Thread.sleep(1000 * 1);
				
				fireActionEvent(new ActionEvent(this, 0,
						"變更資料庫作業(存摺摘要) - 變更資料表["+targetTable+"]綱要, 請稍候 ..."));
				_logger.logInfo("變更資料表["+targetTable+"]綱要");
				
				// Must run before updateData, whose UPDATE writes REPLY_DATE.
				modifySchemaCSUBMIT();
				
				Thread.sleep(1000 * 1);
				
				fireActionEvent(new ActionEvent(this, 0,
						"變更資料庫作業(存摺摘要) - 轉換資料, 請稍候 ..."));
				_logger.logInfo("轉換資料");
				
				// Logged and rethrown, so the outer catch stops the run before the
				// after-conversion dump and returns false. The ALTER already applied stays in
				// place.
				try {
					updateData();
				} catch (Exception e) {
					_logger.logError("轉換資料失敗; " + e.getMessage(), e);
					throw e;
				}
				
				Thread.sleep(1000 * 1);
				_logger.logInfo("備份新資料");
				
				fireActionEvent(new ActionEvent(this, 0,
						"變更資料庫作業(存摺摘要) - 備份新資料, 請稍候 ..."));
				
				File newCSVFile = new File(AP_DB_PATH + "/NewCSUBMITData_" + DateConverter.getRocToday() + ".csv");
				// A second dump after conversion, so the old and new archives hold the table
				// before and after the move.
				dumpTableAsCSV(newCSVFile, targetTable, pc);
				// --打包保留
				if (newCSVFile.exists() && newCSVFile.length() > 0) {
					ZipTK.zip(newCSVFile.getAbsolutePath(), newCSVFile.getAbsolutePath() + ".zip");
					FileTK.forceDelete(newCSVFile);
				}
				
				_logger.logInfo("變更資料庫作業(存摺摘要) 完成");
				return true;
			} catch (Exception e) {
				_logger.logInfo("變更資料庫作業(存摺摘要) 因系統發生例外錯誤, 作業中斷 !!!");
				_logger.logError(e.getMessage(), e);
				return false;
			}
		}
		return false;
	}

	/**
	 * 變更資料表CSUBMIT, 新增REPLY_DATE欄位
	 * 
	 * @throws Exception
	 */
	private void modifySchemaCSUBMIT() throws Exception {
		_logger.logInfo("更新資料表[CSUBMIT], 新增REPLY_DATE欄位");

		// char(8) matches the 8-character substring that updateData later copies in.
		String sql = "ALTER TABLE CSUBMIT ADD REPLY_DATE char(8)";
		DBTransaction tran = null;
		PreparedStatement pstmt = null;

		try {
			tran = new DBTransaction("CODEDB");
			pstmt = tran.getConnection().prepareStatement(sql);

			pstmt.execute();
		} finally {
			DBAccessTK.closeStatement(pstmt);
			DBAccessTK.closeDBTransaction(tran);
			_logger.logInfo("更新資料表[CSUBMIT]Schema完成");
		}
	}
	
	/**
	 * 逐筆更新
	 * @param commitCount Commit批次設定
	 * @throws Exception
	 */
	private void moveData(int commitCount) throws Exception {
		// Updates rows one at a time by key. The key cursor is read through tran while the updates
		// and commits run on the separate tran2.
		_logger.logInfo("更新資料表[CSUBMIT]內資料 開始");
		
		// Selects the five key columns of rows whose P_FILLER is not blank after right-trimming;
		// the same five columns bind the WHERE of sql2.
		String sql = "select P_TDATE,P_TYPE,P_SEQ,P_PBANK,P_SCHD from CSUBMIT where length(rtrim(P_FILLER)) > 0 ";
		
		String sql2 = "update CSUBMIT set REPLY_DATE = substring(P_FILLER, 1, 8), P_FILLER = ''  " +
				      "where P_TDATE = ?    and P_TYPE = ?    and P_SEQ = ?    and P_PBANK = ?    and P_SCHD = ? ";
		
		DBTransaction tran = null;
		DBTransaction tran2 = null;
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		Timer timer = new Timer();
		
		try {
			tran = new DBTransaction("CODEDB");
			// 異動使用交易
			tran2 = new DBTransaction("CODEDB");
			
			pstmt = tran2.getConnection().prepareStatement(sql2);
			
			// For commitCount of 0 or less, no transaction is started here and no commit is issued
			// by this method.
			if (commitCount > 0)
				tran2.startTransaction();
			
			// The count is taken first so the progress message has a total.
			rs = tran.executeQuery("select count(*) as CNT from CSUBMIT where length(rtrim(P_FILLER)) > 0");
			rs.next();
			
			// 取回資料筆數
			int batchCount = rs.getInt("CNT");
			// Commit批次用計數器
			int commitStamp = 0;
			// procCount is never reset and appears in the COMMIT log; commitStamp goes back to 0
			// after each commit.
			int procCount = 0;
			
			// 進度計數器
			final ProcessingCounter pc = new ProcessingCounter();
			// 轉入資料筆數
			pc.totalCount = batchCount;
			
			rs = tran.executeQuery(sql);
			
			// 每秒更新畫面進度條
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					fireActionEvent(new ActionEvent(this, 0,
							"更新資料表[CSUBMIT]內資料, 請稍候 ... "+ pc.count*100/pc.totalCount + "% (" + pc.count + "/" + pc.totalCount + ")"));
				}}, 0, 1000);
			

			while (rs.next()) {
				commitStamp++;
				procCount++;
				pc.count++;
				
				pstmt.clearParameters();
				
				pstmt.setString(1, rs.getString("P_TDATE"));
				pstmt.setString(2, rs.getString("P_TYPE"));
				pstmt.setString(3, rs.getString("P_SEQ"));
				pstmt.setString(4, rs.getString("P_PBANK"));
				pstmt.setString(5, rs.getString("P_SCHD"));
				
				int cnt = pstmt.executeUpdate();
				
				// A key that matches zero rows or several rows is only logged as a warning, and
				// the loop goes on.
				if (cnt != 1)  {
					String msg = new StringBuilder()
							.append("更新筆數[+").append(cnt).append("] <> 1;")
							.append("P_TDATE=").append(rs.getString("P_TDATE"))
							.append("P_TYPE=").append(rs.getString("P_TYPE"))
							.append("P_SEQ=").append(rs.getString("P_SEQ"))
							.append("P_PBANK=").append(rs.getString("P_PBANK"))
							.append("P_SCHD=").append(rs.getString("P_SCHD"))
							.append("")
							.toString();
					_logger.logWarn(msg);
				}
				
				// With commitCount 5000 and 12000 rows, commits happen at 5000 and 10000, and the
				// last 2000 rows are committed after the loop.
				if (commitCount > 0 && commitStamp >= commitCount) {
					tran2.commitTransaction();
					
					commitStamp = 0;
					_logger.logInfo("COMMIT at " + procCount);
				}
			}
			// Commits the leftover rows and sends one last progress event, because the timer may
			// not have fired after the final row.
			if (commitCount > 0 && commitStamp > 0) {
				tran2.commitTransaction();
				_logger.logInfo("COMMIT at " + procCount);
				
				fireActionEvent(new ActionEvent(this, 0,
								"更新資料表[CSUBMIT]內資料, 請稍候 ... "+ pc.count*100/pc.totalCount + "% (" + pc.count + "/" + pc.totalCount + ")"));
			}
			
			_logger.logInfo("更新資料表[CSUBMIT]內資料 完成");
		} finally {
			DBAccessTK.closeResultSet(rs);
			DBAccessTK.closeStatement(pstmt);
			DBAccessTK.closeDBTransaction(tran);
			DBAccessTK.closeDBTransaction(tran2);
			
			if (timer != null)
				timer.cancel();
		}
	}

	/**
	 * 批次更新
	 * 
	 * @throws Exception
	 */
	private void updateData() throws Exception {
		// Tries one UPDATE over the whole table and falls back to moveData when more than 5000
		// rows qualify or the UPDATE throws.
		_logger.logInfo("批次更新資料表[CSUBMIT]內資料 開始");
		
		// No WHERE clause: every row gets the first 8 characters of P_FILLER in REPLY_DATE and an
		// emptied P_FILLER, including rows whose filler is blank.
		String sql = "update CSUBMIT set REPLY_DATE = substring(P_FILLER, 1, 8), P_FILLER = ''";

		DBTransaction tran = null;
		DBTransaction tran2 = null;

		ResultSet rs = null;

		try {
			tran = new DBTransaction("CODEDB");
			// 異動使用交易
			tran2 = new DBTransaction("CODEDB");

			// The count covers only rows with a non-blank P_FILLER, while the bulk UPDATE touches
			// every row.
			rs = tran.executeQuery("select count(*) as CNT from CSUBMIT where length(rtrim(P_FILLER)) > 0");
			rs.next();
			
			// 數量超過5000筆時以5000筆為commit批次量
			if (rs.getInt("CNT") > 5000) {
				_logger.logInfo("需更新資料筆數[5000]超過限制[5000]筆, 改用單筆更新");
				moveData(5000);
				return;
			}
				
			rs.close();
			try {
				// 更新資料
				int updateCount = tran2.executeUpdate(sql);
				_logger.logInfo("批次更新資料表[CSUBMIT]內資料; 更新筆數:" + updateCount);
			} catch (Exception e) {
				_logger.logInfo("批次更新異常, 改用單筆更新", e);
				// 例外錯誤時改用單筆更新
				moveData(5000);
				return;
			}

			// 取回資料筆數
			rs = tran.executeQuery("select count(*) as CNT from CSUBMIT where length(rtrim(REPLY_DATE)) > 0");
			rs.next();
			_logger.logInfo("資料表[CSUBMIT]內回覆日期不為空值資料筆數:" + rs.getInt("CNT"));
		} finally {
			DBAccessTK.closeResultSet(rs);
			DBAccessTK.closeDBTransaction(tran);
			DBAccessTK.closeDBTransaction(tran2);
			_logger.logInfo("批次更新資料表[CSUBMIT]內資料 完成");
		}
	}
	
	/**
	 * 備份DB檔案為壓縮檔<br>
	 * 
	 * @param fout
	 *            壓縮檔
	 * @throws Exception
	 */
	public void backupDBAsZip(File fout) throws Exception {
		// Zips whichever of the five CODEDB files exist in AP_DB_PATH. If none exist, no zip is
		// written and no error is raised.
		_logger.logInfo("備份資料庫檔案至壓縮檔[" + fout.getAbsolutePath() + "]開始");
		
		File[] fins = { new File(AP_DB_PATH + "/CODEDB.data"), new File(AP_DB_PATH + "/CODEDB.properties"),
                	    new File(AP_DB_PATH + "/CODEDB.script"), new File(AP_DB_PATH + "/CODEDB.backup"),
                	    new File(AP_DB_PATH + "/CODEDB.log") };

		// Check files existence
		List<File> fl = new ArrayList<File>();
		for (int i = 0; i < fins.length; i++) {
			if (fins[i].exists())
				fl.add(fins[i]);
		}
		// Convert to array
		File[] sfins = new File[fl.size()];
		fl.toArray(sfins);
		if (fl.size() > 0)
			ZipTK.zip(sfins, fout);
	}
	
	/**
	 * 匯出資料表至CSV檔案
	 * 
	 * @param csvFile CSV檔案
	 * @param tableName TABLE名稱
	 * @param pc 計數器
	 * @throws Exception
	 */
	public void dumpTableAsCSV(File csvFile, String tableName, ProcessingCounter pc) throws Exception {
		// Counts the table's rows into pc.totalCount, then writes one CSV line per row and counts
		// each into pc.count. The table name goes into the SQL text as given.
		_logger.logInfo("匯出資料表[" + tableName + "]至檔案[" + csvFile.getAbsolutePath() + "]開始");
		
		MultiWriterDispatcher mwd = new MultiWriterDispatcher();
		// The dispatcher writes by file name under this parent directory, so the output lands at
		// csvFile's own path. It is released in the finally block.
		mwd.setParentDir(csvFile.getParentFile());

		DBTransaction tran = null;
		ResultSet rs = null;

		try {
			tran = new DBTransaction("CODEDB");

			rs = tran.executeQuery("select count(*) as CNT from "+tableName);
			rs.next();
			pc.totalCount = rs.getInt("CNT");
			_logger.logInfo("資料表["+tableName+"]總筆數:" + pc.totalCount);
			
			rs = tran.executeQuery("select * from "+tableName);
			String fname = csvFile.getName();
			
			CSVLineDataComposer clc = new CSVLineDataComposer();
			clc.setDataSource(rs);

			// Reset here so a counter reused across dumps starts from zero each time;
			// pc.totalCount was already replaced just above.
			pc.count = 0;
			while (clc.next()) {
				pc.count++;
				mwd.writeTo(fname, clc.getCSVData(true));
			}
			
			_logger.logInfo("匯出資料表[" + tableName + "]至檔案[" + csvFile.getAbsolutePath() + "]完成");
		} finally {
			if (mwd != null)
				mwd.release();
			DBAccessTK.closeResultSet(rs);
			DBAccessTK.closeDBTransaction(tran);
		}
	}

	/**
	 * 更新PREDATA Schema<br>
	 * 新增欄位 RDATE(回覆日期)
	 */
	public boolean addDDAReplyDateField() {
		// Runs the same sequence as addReplyDateField for the PREDATA table, adding RDATE and
		// moving data out of FILLER. It returns false when the metadata is missing or has no
		// columns, when RDATE already exists, or when any step fails.
		String targetTable = "PREDATA";
		String targetField = "RDATE";

		RowMeta rm = CSVFileTK.getTableRowMeta("CODEDB", targetTable);
		if (rm == null) {
			_logger.logWarn("無法取得資料表[" + targetTable + "]資訊");
			return false;
		}
		if (rm.getColumnCount() > 0 && rm.findColumnAt(targetField) == -1) {
			fireActionEvent(new ActionEvent(this, 0,
					"變更資料表["+targetTable+"]綱要, 請稍候 ..."));
			
			try {
				_logger.logInfo("變更資料庫作業(存摺摘要) 開始");
				_logger.logInfo("備份資料庫");

				fireActionEvent(new ActionEvent(this, 0,
						"變更資料庫作業(授權-扣款限額) - 備份資料庫, 請稍候 ..."));
				
				File backupZipFile = new File(AP_DB_PATH + "/CODEDBBackup_" + DateConverter.getRocToday() + ".zip");
				backupDBAsZip(backupZipFile);

				ProcessingCounter pc = new ProcessingCounter();
				_logger.logInfo("備份舊資料");

				fireActionEvent(new ActionEvent(this, 0,
						"變更資料庫作業(授權-扣款限額) - 備份舊資料, 請稍候 ..."));
				
				// File names are built from targetTable, giving OldPREDATAData_ and
				// NewPREDATAData_ next to the database files.
				File oldCSVFile = new File(AP_DB_PATH + "/Old"+targetTable+"Data_" + DateConverter.getRocToday() + ".csv");
				dumpTableAsCSV(oldCSVFile, targetTable, pc);
				// --打包保留
				if (oldCSVFile.exists() && oldCSVFile.length() > 0) {
					ZipTK.zip(oldCSVFile.getAbsolutePath(), oldCSVFile.getAbsolutePath() + ".zip");
					FileTK.forceDelete(oldCSVFile);
				}
			
				Thread.sleep(1000 * 1);
				
				fireActionEvent(new ActionEvent(this, 0,
						"變更資料庫作業(授權-扣款限額) - 變更資料表[+"+targetTable+"]綱要, 請稍候 ..."));
				_logger.logInfo("變更資料表["+targetTable+"]綱要");
				
				// Must precede updateDataPREDATA, which writes RDATE.
				modifySchemaPREDATA();
				
				Thread.sleep(1000 * 1);
				
				fireActionEvent(new ActionEvent(this, 0,
						"變更資料庫作業(授權-扣款限額) - 轉換資料, 請稍候 ..."));
				_logger.logInfo("轉換資料");
				
				try {
					// Logged and rethrown so the outer catch aborts before the after-conversion
					// dump; the added column stays.
					updateDataPREDATA();
				} catch (Exception e) {
					_logger.logError("轉換資料失敗; " + e.getMessage(), e);
					throw e;
				}
				
				Thread.sleep(1000 * 1);
				_logger.logInfo("備份新資料");
				
				fireActionEvent(new ActionEvent(this, 0,
						"變更資料庫作業(授權-扣款限額) - 備份新資料, 請稍候 ..."));
				
				File newCSVFile = new File(AP_DB_PATH + "/New"+targetTable+"Data_" + DateConverter.getRocToday() + ".csv");
				dumpTableAsCSV(newCSVFile, targetTable, pc);
				// --打包保留
				if (newCSVFile.exists() && newCSVFile.length() > 0) {
					ZipTK.zip(newCSVFile.getAbsolutePath(), newCSVFile.getAbsolutePath() + ".zip");
					FileTK.forceDelete(newCSVFile);
				}
				
				_logger.logInfo("變更資料庫作業(授權-扣款限額) 完成");
				return true;
			} catch (Exception e) {
				_logger.logInfo("變更資料庫作業(授權-扣款限額) 因系統發生例外錯誤, 作業中斷 !!!");
				_logger.logError(e.getMessage(), e);
				return false;
			}
		}
		return false;
	}
	
	/**
	 * 變更資料表PREDATA, 新增RDATE欄位
	 * 
	 * @throws Exception
	 */
	private void modifySchemaPREDATA() throws Exception {
		final String TABLE_NAME = "PREDATA";
		_logger.logInfo("更新資料表["+TABLE_NAME+"], 新增回覆日期(RDATE)欄位");

		// RDATE is char(8), the length of the FILLER prefix copied in later.
		String sql = "ALTER TABLE " + TABLE_NAME + " ADD RDATE char(8)";
		DBTransaction tran = null;
		PreparedStatement pstmt = null;

		try {
			tran = new DBTransaction("CODEDB");
			pstmt = tran.getConnection().prepareStatement(sql);

			pstmt.execute();
		} finally {
			DBAccessTK.closeStatement(pstmt);
			DBAccessTK.closeDBTransaction(tran);
			_logger.logInfo("更新資料表["+TABLE_NAME+"]Schema完成");
		}
	}
	
	/**
	 * 逐筆更新
	 * @param commitCount Commit批次設定
	 * @throws Exception
	 */
	private void moveDataPREDATA(int commitCount) throws Exception {
		// Row-by-row counterpart of moveData for PREDATA. It uses a six-column key, a separate
		// tran2 for updates and commits, and commits every commitCount rows.
		_logger.logInfo("更新資料表[PREDATA]內資料 開始");
		
		// The six selected columns are bound in the same order as the six placeholders of sql2.
		String sql = "select BATNO,SEQ,CID,DATE,PBANK,TYPE from PREDATA where length(rtrim(FILLER)) > 0 ";
		
		String sql2 = "update PREDATA set RDATE = substring(FILLER, 1, 8), FILLER = ''  " +
				      "where BATNO = ?    and SEQ = ?    and CID = ?    and DATE = ?    and PBANK = ?    and TYPE = ? ";
		
		DBTransaction tran = null;
		DBTransaction tran2 = null;
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		Timer timer = new Timer();
		
		try {
			tran = new DBTransaction("CODEDB");
			// 異動使用交易
			tran2 = new DBTransaction("CODEDB");
			
			pstmt = tran2.getConnection().prepareStatement(sql2);
			
			// No transaction is started when commitCount is 0 or less.
			if (commitCount > 0)
				tran2.startTransaction();
			
			rs = tran.executeQuery("select count(*) as CNT from PREDATA where length(rtrim(FILLER)) > 0");
			rs.next();
			
			// 取回資料筆數
			int batchCount = rs.getInt("CNT");
			// Commit批次用計數器
			int commitStamp = 0;
			int procCount = 0;
			
			// 進度計數器
			final ProcessingCounter pc = new ProcessingCounter();
			// 轉入資料筆數
			pc.totalCount = batchCount;
			
			rs = tran.executeQuery(sql);
			
			// 每秒更新畫面進度條
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					fireActionEvent(new ActionEvent(this, 0,
							"更新資料表[PREDATA]內資料, 請稍候 ... "+ pc.count*100/pc.totalCount + "% (" + pc.count + "/" + pc.totalCount + ")"));
				}}, 0, 1000);
			

			while (rs.next()) {
				commitStamp++;
				procCount++;
				pc.count++;
				
				pstmt.clearParameters();
				
				pstmt.setString(1, rs.getString("BATNO"));
				pstmt.setString(2, rs.getString("SEQ"));
				pstmt.setString(3, rs.getString("CID"));
				pstmt.setString(4, rs.getString("DATE"));
				pstmt.setString(5, rs.getString("PBANK"));
				pstmt.setString(6, rs.getString("TYPE"));
				
				int cnt = pstmt.executeUpdate();
				
				// A key that matches zero or several rows is logged and then skipped over.
				if (cnt != 1)  {
					String msg = new StringBuilder()
							.append("更新筆數[+").append(cnt).append("] <> 1;")
							.append("BATNO=").append(rs.getString("BATNO"))
							.append("SEQ=").append(rs.getString("SEQ"))
							.append("CID=").append(rs.getString("CID"))
							.append("DATE=").append(rs.getString("DATE"))
							.append("PBANK=").append(rs.getString("PBANK"))
							.append("TYPE=").append(rs.getString("TYPE"))
							.append("")
							.toString();
					_logger.logWarn(msg);
				}
				
				// Commits each full batch of commitCount rows; the remainder is committed after
				// the loop.
				if (commitCount > 0 && commitStamp >= commitCount) {
					tran2.commitTransaction();
					
					commitStamp = 0;
					_logger.logInfo("COMMIT at " + procCount);
				}
			}
			// Final commit for the rows left after the last full batch, followed by one closing
			// progress event.
			if (commitCount > 0 && commitStamp > 0) {
				tran2.commitTransaction();
				_logger.logInfo("COMMIT at " + procCount);
				
				fireActionEvent(new ActionEvent(this, 0,
						"更新資料表[PREDATA]內資料, 請稍候 ... "+ pc.count*100/pc.totalCount + "% (" + pc.count + "/" + pc.totalCount + ")"));
			}
			
			_logger.logInfo("更新資料表[PREDATA]內資料 完成");
		} finally {
			DBAccessTK.closeResultSet(rs);
			DBAccessTK.closeStatement(pstmt);
			DBAccessTK.closeDBTransaction(tran);
			DBAccessTK.closeDBTransaction(tran2);
			
			if (timer != null)
				timer.cancel();
		}
	}
	
	/**
	 * 批次更新
	 *
	 * @throws Exception
	 */
	private void updateDataPREDATA() throws Exception {
		// Same flow as updateData for PREDATA: a bulk UPDATE of every row, or
		// moveDataPREDATA(5000) when more than 5000 rows have a non-blank FILLER or the bulk
		// UPDATE throws.
		final String TABLE_NAME = "PREDATA";
		
		_logger.logInfo("批次更新資料表["+TABLE_NAME+"]內資料 開始");
		
		// Has no WHERE clause, so every row's RDATE gets FILLER's first 8 characters and FILLER
		// becomes empty.
		String sql = "update " + TABLE_NAME + " set RDATE = substring(FILLER, 1, 8), FILLER = ''";

		DBTransaction tran = null;
		DBTransaction tran2 = null;

		ResultSet rs = null;

		try {
			tran = new DBTransaction("CODEDB");
			// 異動使用交易
			tran2 = new DBTransaction("CODEDB");

			rs = tran.executeQuery("select count(*) as CNT from " + TABLE_NAME + " where length(rtrim(FILLER)) > 0");
			rs.next();
			
			// 數量超過5000筆時以5000筆為commit批次量
			if (rs.getInt("CNT") > 5000) {
				_logger.logInfo("需更新資料筆數[5000]超過限制[5000]筆, 改用單筆更新");
				moveDataPREDATA(5000);
				return;
			}
				
			rs.close();
			try {
				// 更新資料
				int updateCount = tran2.executeUpdate(sql);
				_logger.logInfo("批次更新資料表[" + TABLE_NAME + "]內資料; 更新筆數:" + updateCount);
			} catch (Exception e) {
				_logger.logInfo("批次更新異常, 改用單筆更新", e);
				// 例外錯誤時改用單筆更新
				moveDataPREDATA(5000);
				return;
			}

			// 取回資料筆數
			rs = tran.executeQuery("select count(*) as CNT from " + TABLE_NAME + " where length(rtrim(RDATE)) > 0");
			rs.next();
			_logger.logInfo("資料表[" + TABLE_NAME + "]內回覆日期不為空值資料筆數:" + rs.getInt("CNT"));
		} finally {
			DBAccessTK.closeResultSet(rs);
			DBAccessTK.closeDBTransaction(tran);
			DBAccessTK.closeDBTransaction(tran2);
			_logger.logInfo("批次更新資料表[" + TABLE_NAME + "]內資料 完成");
		}
	}
}
