/*
 * Loads a CSV file line by line into a table through one prepared INSERT whose column list comes
 * from the table's own metadata. Each line is parsed by CSV, mapped to parameters by nullability
 * and column class, and executed. A row that fails is reported to the optional
 * ICSVImportErrorHandler, or logged, and the import moves on. The ProcessingCounter holds the
 * current line number and is exposed through getProcessingCounter. setErrorHandler and
 * setBatchCommitCount must be called before importToTable to take effect.
 */
package com.ibm.achr.iofile.csv;

import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.database.core.SQLStateMapping;
import com.ibm.achr.iofile.common.ProcessingCounter;
import com.ibm.achr.swing.rowset.RowMeta;
import com.ibm.achr.swing.rowset.RowMetaInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * CSV檔案資料內容，匯入指定的Table
 */
public class CSVFileImporter {

	private Logger _logger = LoggerFactory.getLogger(getClass());
	private String _dbConfigName = null;
	/**
	 * Reset to zero at the start of each import, then holds the 1-based number of the line being
	 * processed; error reports use it as their line number.
	 */
	private ProcessingCounter _counter = null;
	private ICSVImportErrorHandler _errorHandler = null;
	private int _batchCommitCount = -1; // 設定每幾筆執行一次事務提交。-1 表示不設定
	public static final int DEFAULT_BATCH_COMMIT_COUNT = 10000; // 建議的資料量

	/**
	 * A null counter is replaced so importToTable can always update it.
	 */
	public CSVFileImporter(String dbConfigName, ProcessingCounter pc) {
		_dbConfigName = dbConfigName;
		_counter = pc;
		if (_counter == null) {
			_counter = new ProcessingCounter();
		}
	}

	/**
	 * 匯入CSV檔案至資料表(使用備份檔案格式)
	 * 
	 * @param fileCSV
	 *            CSV檔案
	 * @param tablename
	 *            目標資料表名稱。
	 * @return 更新筆數
	 */
	public int importToTable(File fileCSV, String tablename) {
		int updCnt = 0; // 匯入成功的筆數
		StringBuffer sbSql = new StringBuffer();
		// Columns come from the table itself, so CSV fields must follow the table's column order.
		RowMetaInfo rmi = CSVFileTK.getTableRowMetaInfo(_dbConfigName, tablename);
		RowMeta rm = rmi.getRowMeta();
		List<String> cols = new ArrayList<String>(rm.getColumnCount());
		List<Object> colClass = new ArrayList<Object>(rm.getColumnCount());
		for (int i = 0; i < rm.getColumnCount(); i++) {
			colClass.add(rm.getColumnClass(i));
			cols.add(rm.getColumnName(i));
		}
		if (cols.size() > 0) {
			sbSql.append("insert into ").append(tablename).append(" (");
			for (int i = 0; i < cols.size(); i++) {
				if (i != 0) {
					sbSql.append(",");
				}
				sbSql.append(cols.get(i));
			}
			sbSql.append(") values (");
			for (int i = 0; i < cols.size(); i++) {
				if (i != 0) {
					sbSql.append(",");
				}
				sbSql.append("?");
			}
			sbSql.append(")");
		}
		String sql = sbSql.toString();
		_logger.logDebug("CSV insert SQL:" + sql);
		DBTransaction dbt = null;
		PreparedStatement ps = null;
		ResultSet rset = null;
		BufferedReader rd = null;
		String dataline = null;
		int noAutoCommitCount = 0;
		try {
			dbt = new DBTransaction(_dbConfigName);
			ps = dbt.getConnection().prepareStatement(sql);
			rd = new BufferedReader(new FileReader(fileCSV));
			int iColumnCount = rm.getColumnCount();
			_logger.logDebug("欄位數目:" + iColumnCount);
			// With batching on, an explicit transaction keeps rows uncommitted until the count is
			// reached; with -1 no startTransaction or commit call is made here.
			if (_batchCommitCount != -1) {
				dbt.startTransaction();
			}
			_counter.count = 0;
			while ((dataline = rd.readLine()) != null) {
				List<String> csvlst = new CSV().parse(dataline);
				_counter.count++;
				if (_batchCommitCount != -1) {
					// Counts every line read, including rows that later fail, so the interval is
					// measured in lines, not successful inserts.
					noAutoCommitCount++;
				}
				// Short lines are padded with nulls so every parameter is bound, e.g. a,b against
				// four columns becomes [a, b, null, null]; fields beyond the column count are
				// ignored.
				if (csvlst.size() < iColumnCount) {
					for (int i = csvlst.size(); i < iColumnCount; i++) {
						csvlst.add(null);
					}
				}
				ps.clearParameters();
				for (int i = 0; i < iColumnCount; i++) {
					// A missing field is bound as an empty string for a NOT NULL column and as
					// NULL otherwise.
					if (csvlst.get(i) == null) {
						if (rmi.isColumnNullable(i) == RowMetaInfo.NullableType.ColumnNoNulls) {
							ps.setString(i + 1, "");
						} else {
							ps.setString(i + 1, null);
						}
					} else if (csvlst.get(i).toString().equals("")) {
						// An empty field in a Timestamp column always becomes a typed NULL; other
						// columns follow the NOT NULL rule above.
						if (colClass.get(i) == Timestamp.class) {
							ps.setNull(i + 1, Types.TIMESTAMP);
						} else {
							if (rmi.isColumnNullable(i) == RowMetaInfo.NullableType.ColumnNoNulls) {
								ps.setString(i + 1, "");
							} else {
								ps.setString(i + 1, null);
							}
						}
					} else {
						ps.setString(i + 1, csvlst.get(i).toString());
					}
				}
				int ucnt = -1;
				try {
					ucnt = ps.executeUpdate();
					// 累計達到設定筆數時才執行 Commit
					if ((_batchCommitCount != -1) && noAutoCommitCount >= _batchCommitCount) {
						dbt.commitTransaction();
						_logger.logDebug("-- commit at " + (updCnt + ucnt));
						noAutoCommitCount = 0;// 歸零
					}
					// 只有一筆Insert成功才為成功
					if (ucnt != 1) {
						if (_errorHandler != null) {
							CSVImportErrorInfo errInfo = new CSVImportErrorInfo();
							errInfo.setTargetTable(tablename);
							errInfo.setCsvData(dataline);
							errInfo.setErrType(ICSVImportErrorHandler.ErrorType.DBError);
							errInfo.setLineNo(_counter.count);
							errInfo.setMessage("更新筆數不為1;[" + ucnt + "]");
							_errorHandler.handleError(errInfo);
						} else {
							_logger.logWarn("更新筆數不為1;[" + ucnt + "]");
						}
						continue;
					}
					updCnt++;
				} catch (SQLException sqlex) {
					// 處理 DuplicateKey的例外狀況
					if (sqlex.getSQLState().equals("23505")) {
						// Rows breaking a unique constraint are reported as RecordAlreadyExist, or
						// only logged at debug level when no handler is set.
						if (_errorHandler != null) {
							CSVImportErrorInfo errInfo = new CSVImportErrorInfo();
							errInfo.setTargetTable(tablename);
							errInfo.setCsvData(dataline);
							errInfo.setErrType(ICSVImportErrorHandler.ErrorType.RecordAlreadyExist);
							errInfo.setLineNo(_counter.count);
							_errorHandler.handleError(errInfo);
						} else {
							_logger.logDebug("行" + _counter.count + ":資料已存在;繼續下一筆;");
							_logger.logDebug("\t" + dataline);
						}
					} else {
						// Any other SQL error is reported as DBError with the exception attached,
						// and the loop still goes on to the next line.
						if (_errorHandler != null) {
							CSVImportErrorInfo errInfo = new CSVImportErrorInfo();
							errInfo.setTargetTable(tablename);
							errInfo.setCsvData(dataline);
							errInfo.setErrType(ICSVImportErrorHandler.ErrorType.DBError);
							errInfo.setException(sqlex);
							errInfo.setLineNo(_counter.count);
							errInfo.setMessage("資料庫錯誤");
							_logger.logError("CSV File Importer Have Error =", errInfo.getException());
							_errorHandler.handleError(errInfo);
						} else {
							_logger.logError(SQLStateMapping.getMessage(sqlex), sqlex);
						}
					}
				}
			}
			// 全部的資料Insert結束後，提交剩餘未提交的資料
			if ((_batchCommitCount != -1) && (noAutoCommitCount != 0)) {
				dbt.commitTransaction();
				_logger.logDebug("-- commit at " + updCnt);
				noAutoCommitCount = 0;// 歸零
			}
		} catch (Exception ex) {
			// Reached for failures outside a single insert, such as opening the file or
			// connection, binding parameters, reading a line or committing; dataline and the
			// counter show where processing stopped.
			if (_errorHandler != null) {
				CSVImportErrorInfo errInfo = new CSVImportErrorInfo();
				errInfo.setTargetTable(tablename);
				errInfo.setCsvData(dataline);
				errInfo.setErrType(ICSVImportErrorHandler.ErrorType.DBError);
				errInfo.setException(ex);
				errInfo.setLineNo(_counter.count);
				errInfo.setMessage("異常錯誤");
				_errorHandler.handleError(errInfo);
			} else {
				_logger.logError("異常錯誤", ex);
			}
			// Only rows since the last commit are rolled back; earlier batches stay committed.
			if ((_batchCommitCount != -1) && noAutoCommitCount > 0) {
				dbt.rollbackTransaction();
			}
		} finally {
			if (rd != null) {
				try {
					rd.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (rset != null) {
				try {
					rset.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			if (ps != null) {
				try {
					ps.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			if (dbt != null) {
				dbt.releaseTransaction();
			}
		}
		// Counts inserts that reported exactly one row; with batching, counted rows may since have
		// been rolled back.
		return updCnt;
	}

	public ProcessingCounter getProcessingCounter() {
		return _counter;
	}

	/**
	 * 設定錯誤處理DELEGATE
	 * 
	 * @param errDelegate
	 */
	public void setErrorHandler(ICSVImportErrorHandler errDelegate) {
		_errorHandler = errDelegate;
	}

	/**
	 * 移除錯誤處理DELEGATE
	 */
	public void removeErrorHandler() {
		_errorHandler = null;
	}

	/**
	 * 設定每幾筆執行一次Connection.commit()，設定-1表示不進行。
	 * 
	 * @param batchCommitCount
	 */
	public void setBatchCommitCount(int batchCommitCount) {
		// Example: 10000 commits every 10000 lines; 0 or another negative value still opens the
		// transaction and commits after every line.
		_batchCommitCount = batchCommitCount;
	}
}
