/*
 * Exports every row of ACH_ORIGINATOR_SC as fixed-width text, adding the transaction name from
 * ACH_TXID and the branch name from ACH_BRANCH. A caller constructs it with a SubAPBase, may set a
 * working directory and a file name, and then calls doExport. doExport opens a DBTransaction on
 * the sub-application's schema, checks or creates the output and working directories, makes a
 * timestamped scratch directory and calls exportData. exportData renders each query row as one
 * line of nine padded fields and passes it to a MultiWriterDispatcher, whose file list is the
 * result. Finally blocks close the transaction and result set, release the dispatcher and remove
 * the scratch directory even when an exception occurs.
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

public class SC_Originator_B_Export {

	private Logger _logger = LoggerFactory.getLogger(this.getClass());

	private SubAPBase _subAP = null;

	/**
	 * Working directory that holds the scratch directory. When it is null, doExport sets it to the
	 * output directory, and the value then sticks for this instance.
	 */
	private File _workingDir = null;

	/**
	 * Only a scratch directory whose name starts with this prefix is deleted in doExport's finally
	 * block.
	 */
	private final String temFileNameHead = "a1018tmp_";

	/**
	 * Caller-chosen output name. A null value per NullTK.isNull makes exportData use
	 * SC_ORIGINATOR_B.ach.
	 */
	private String _defalutFileName = null;

	public SC_Originator_B_Export(SubAPBase subAP) {
		_subAP = subAP;
	}

	/**
	 * Both joins are left outer joins, so an originator with no matching ACH_TXID or ACH_BRANCH
	 * row is still exported, with TXID_NAME or BRBK_NAME null. TXID is qualified with ORI because
	 * ACH_TXID has a TXID column too, as its join condition shows. The aliases match the column
	 * labels read in exportData.
	 */
	public String getQuerySql() {

		StringBuffer sql = new StringBuffer();

		sql.append("SELECT ORI_SNM as ORI_SNM").append(", ORI_FNM as ORI_FNM").append(", ORI_ID as ORI_ID")
		.append(", TXID_NAME as TXID_NAME").append(", ORI.TXID as TXID").append(", BR.BRBK_NAME as BRBK_NAME")
		.append(", ORI_BK_ID as ORI_BK_ID").append(", SID as SID").append(", DIV_PY_DATE as DIV_PY_DATE")
		.append(" FROM ACH_ORIGINATOR_SC ORI ")
		.append(" LEFT OUTER JOIN ACH_TXID TX ON TX.TXID=ORI.TXID ")
		.append(" LEFT OUTER JOIN ACH_BRANCH BR ON BR.BRBK_ID=ORI.ORI_BK_ID ")
		.append(" ORDER BY ORI_ID")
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
	 * Returns the dispatcher's file list. An existing output path that is not a directory triggers
	 * IllegalArgumentException, and a SQLCoreException is logged before being thrown again.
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
			// Opening the transaction first lets the finally block close it on every later
			// failure, including the directory check.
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
				// Rebuilt with a new batch timestamp while the candidate name is already taken, so
				// an existing entry is not reused or deleted.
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

		// With no override, the file is outputDir/SC_ORIGINATOR_B.ach.
		if (NullTK.isNull(_defalutFileName)) {
			outputFilename = "SC_ORIGINATOR_B" + ".ach";
		} else {
			outputFilename = _defalutFileName;
		}

		String selectSql = getQuerySql();
		_logger.logDebug("SQL(ACH_ORIGINATOR_SC):" + selectSql);

		ResultSet rs = null;
		MultiWriterDispatcher dispatcher = new MultiWriterDispatcher();
		try {
			rs = dbTx.executeQuery(selectSql);

			dispatcher.setParentDir(outputDir);
			
			StringBuffer sbBuffer = new StringBuffer();
			
			StringBuffer sbFileName = new StringBuffer();
			sbFileName.append(outputFilename);
			
			while (rs.next()) {
				// Field order and widths define the record: ORI_SNM 8, ORI_FNM 80, ORI_ID 10,
				// TXID_NAME 30, TXID 3, BRBK_NAME 20, ORI_BK_ID 7, SID 6 and DIV_PY_DATE 8,
				// followed by CRLF. A null column, such as BRBK_NAME for an originator without a
				// matching branch, is padded from an empty string, so the later fields keep their
				// positions. Reordering these appends changes the file format.
				sbBuffer.append(StringTK.rightPad(NullTK.isNull(rs.getString("ORI_SNM")) ? "" : rs.getString("ORI_SNM"), 8, "", true))
						.append(StringTK.rightPad(NullTK.isNull(rs.getString("ORI_FNM")) ? "" : rs.getString("ORI_FNM"), 80,"", true))
						.append(StringTK.rightPad(NullTK.isNull(rs.getString("ORI_ID")) ? "" : rs.getString("ORI_ID"), 10,"", true))
						.append(StringTK.rightPad(NullTK.isNull(rs.getString("TXID_NAME")) ? "" : rs.getString("TXID_NAME"), 30,"", true))
						.append(StringTK.rightPad(NullTK.isNull(rs.getString("TXID")) ? "" : rs.getString("TXID"), 3, ""))
						.append(StringTK.rightPad(NullTK.isNull(rs.getString("BRBK_NAME")) ? "" : rs.getString("BRBK_NAME"), 20,"", true))
						.append(StringTK.rightPad(NullTK.isNull(rs.getString("ORI_BK_ID")) ? "" : rs.getString("ORI_BK_ID"), 7, ""))
						.append(StringTK.rightPad(NullTK.isNull(rs.getString("SID")) ? "" : rs.getString("SID"), 6,"", true))
						.append(StringTK.rightPad(NullTK.isNull(rs.getString("DIV_PY_DATE")) ? "" : rs.getString("DIV_PY_DATE"), 8,"", true))
						.append("\r\n");
				
				dispatcher.writeTo(sbFileName.toString(), sbBuffer.toString());
				// Emptying the buffer after each writeTo keeps every call to one row. With no
				// rows, writeTo is never called.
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
			// Runs however the try block ends, so the result set and the dispatcher are always
			// released.
			DBAccessTK.closeResultSet(rs);
			dispatcher.release();
		}
	}
}
