/*
 * Exports the active bank groups enabled for ALLOW_ACHB_SC as a text file with one fixed-width
 * line per group. The caller constructs it with a SubAPBase, optionally sets a working directory
 * and file name, and then calls doExport. doExport opens a DBTransaction on the sub-application's
 * schema, makes sure the output and working directories exist, creates a timestamped scratch
 * directory and calls exportData. exportData writes one BGBK_ID/BGBK_NAME line per query row
 * through a MultiWriterDispatcher and returns its file list. The finally blocks close the
 * transaction and result set, release the dispatcher and delete the scratch directory on every
 * path.
 */
package com.ibm.achr.iofile.ach.export;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.common.io.FileTK;
import com.ibm.achr.common.io.IOBaseException;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.common.primitive.NullTK;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.database.core.SQLCoreException;
import com.ibm.achr.iofile.common.MultiWriterDispatcher;
import com.ibm.achr.iofile.tk.DBAccessTK;
import com.ibm.achr.iofile.tk.FileIoTK;
import com.ibm.achr.iofile.tk.TxBatchTsTK;

import java.io.File;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SCBank_B_Export {

	private Logger _logger = LoggerFactory.getLogger(this.getClass());

	private SubAPBase _subAP = null;

	/**
	 * Base for the scratch directory. A null value is replaced by the first doExport call's output
	 * directory, and that value stays for later calls.
	 */
	private File _workingDir = null;

	/**
	 * The scratch-directory prefix. Cleanup checks it, so only a directory whose name begins with
	 * it is force-deleted.
	 */
	private final String temFileNameHead = "a1018tmp_";

	/**
	 * File name override. A null value, as judged by NullTK.isNull, gives SCBANK_B.ach.
	 */
	private String _defalutFileName = null;

	public SCBank_B_Export(SubAPBase subAP) {
		_subAP = subAP;
	}

	/**
	 * Keeps groups whose BGBK_ATTR is neither '5' nor '6', with ALLOW_ACHB_SC and ACTIVATE both
	 * 'Y'. It leaves out BGBK_ID '0000011' and orders the rows by BGBK_ID.
	 */
	public String getQuerySql() {

		StringBuffer sql = new StringBuffer();

		sql.append("SELECT BGBK_ID").append(",BGBK_NAME")
		.append(" FROM BANK_GROUP")
		.append(" WHERE BGBK_ATTR not in ('5', '6') AND ALLOW_ACHB_SC='Y'")
		.append(" AND BGBK_ID <> '0000011'")
		.append(" AND ACTIVATE='Y'")
		.append(" ORDER BY BGBK_ID")
		;

		return sql.toString();
	}

	public void setWorkingDir(File dir) {
		_workingDir = dir;

		if (!dir.isDirectory()) {
			return;
		}
	}


	public void setDefaultFileName(String defalutFileName) {
		_defalutFileName = defalutFileName;
	}

	/**
	 * The output directory is created if absent and rejected with IllegalArgumentException if it
	 * exists as a non-directory. A SQLCoreException is logged at error level before being
	 * rethrown, and other exceptions pass through unlogged.
	 */
	public List<File> doExport(File outputDir) throws IllegalArgumentException
	, SQLCoreException
	, IOBaseException
	, SQLException
	, IOException {

		DBTransaction dbTx = null;
		List<File> allFiles = new ArrayList<File>();
		List<File> resultFiles = null;
		File temDir = null;

		try {
			// Opened first so the finally block can close it even when a later directory step
			// throws.
			dbTx = new DBTransaction(_subAP.getDBSchema().getSchemaName());

			if (!outputDir.exists()) {
				FileIoTK.forceCreateFolder(outputDir);
			}

			if (!outputDir.isDirectory()) {
				throw new IllegalArgumentException("指定匯出路徑[" + outputDir + "]不為目錄");
			}

			if (_workingDir == null) {
				_workingDir = outputDir;
			}

			if (!_workingDir.exists()) {
				FileIoTK.forceCreateFolder(_workingDir);
			}

			// 建立暫存工作目錄
			
			do {
				// Retries with a new batch timestamp while a file or directory of that name
				// already exists.
				temDir = new File(_workingDir, temFileNameHead + TxBatchTsTK.toFileName(TxBatchTsTK.newTxBatchTs()));
			} while (temDir.exists());

			FileIoTK.forceCreateFolder(temDir);

			resultFiles = exportData(_subAP, dbTx, outputDir);

		} catch (SQLCoreException sqlcoreex) {
			_logger.logError("doExport() - SQLCoreException" + sqlcoreex);
			throw sqlcoreex;
		} finally {
			DBAccessTK.closeDBTransaction(dbTx);

			if (temDir != null && temDir.getName().startsWith(temFileNameHead)) {
				FileTK.forceDelete(temDir);
			}
		}

		return resultFiles;
	}

	private List<File> exportData(SubAPBase subAP, DBTransaction dbTx, File outputDir)
			throws SQLCoreException, IOBaseException, SQLException, IOException {

		String outputFilename = null;

		// Without an override the data goes to outputDir/SCBANK_B.ach.
		if (NullTK.isNull(_defalutFileName)) {
			outputFilename = "SCBANK_B" + ".ach";
		} else {
			outputFilename = _defalutFileName;
		}

		String selectSql = getQuerySql();
		_logger.logDebug("SQL(BANK_GROUP, SC):" + selectSql);

		ResultSet rs = null;
		MultiWriterDispatcher dispatcher = new MultiWriterDispatcher();
		try {
			rs = dbTx.executeQuery(selectSql);

			dispatcher.setParentDir(outputDir);
			
			StringBuffer sbBuffer = new StringBuffer();
			
			StringBuffer sbFileName = new StringBuffer();
			sbFileName.append(outputFilename);
			
			while (rs.next()) {
				// Record layout: BGBK_ID padded to width 7, then BGBK_NAME to width 20, with nulls
				// replaced by empty strings, and a CRLF at the end. Clearing the buffer after each
				// writeTo keeps one row per call.
				sbBuffer.append(StringTK.rightPad(NullTK.isNull(rs.getString("BGBK_ID")) ? "" : rs.getString("BGBK_ID"), 7, ""))
						.append(StringTK.rightPad(NullTK.isNull(rs.getString("BGBK_NAME")) ? "" : rs.getString("BGBK_NAME"), 20,"", true))
						.append("\r\n");
				
				dispatcher.writeTo(sbFileName.toString(), sbBuffer.toString());
				sbBuffer.delete(0, sbBuffer.length());
			}
			
			sbFileName.delete(0, sbFileName.length());
		
			return dispatcher.getAllFilenames();
		} catch (SQLCoreException sqlcoreex) {
			throw sqlcoreex;
		} catch (SQLException sqlex) {
			throw sqlex;
		} catch (IOException ioex) {
			throw ioex;
		} finally {
			// Executes however the try block exits, freeing the result set and the dispatcher.
			DBAccessTK.closeResultSet(rs);
			dispatcher.release();
		}
	}
}
