/*
 * Exports the bank groups enabled for ACH1 SC, as ID and name, into a fixed-width text file. A
 * caller may set a working directory and file name, then calls doExport. doExport opens a DB
 * transaction, checks or creates the output directory, builds a uniquely timestamped scratch
 * folder under the working directory and delegates to exportData. exportData runs getQuerySql and
 * writes one CRLF-terminated record per row through a MultiWriterDispatcher. The finally block
 * closes the transaction and removes the scratch folder on every exit.
 */
package com.ibm.achr.iofile.ach1.export;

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

/**
 * 受扣行表B格式匯出
 * <BR>
 * Source BANK_GROUP(SC)<BR>
 * <pre> format : 
 * <span> 0         1         2         3         4         5         6</span>
 * <span> 123456789012345678901234567890123456789012345678901234567890</span>
 * <span> 0000700123456789A123456789B12345678901234567890</span>-> 受款行代碼 7 byte
 * <span>        1234567890             *123</span>-> 受款行名稱 20 byte
 * <span> ...</span>
 * </pre>
 */
public class SCBank_B_Export {

	/**
	 * Logger
	 */
	private Logger _logger = LoggerFactory.getLogger(getClass());

	/**
	 * Sub AP
	 */
	private SubAPBase _subAP = null;
	
	/**
	 * Working directory
	 */
	private File _workingDir = null;
	
	/**
	 * 暫存工作目錄名稱前綴
	 */
	private final String temFileNameHead = "a1018tmp_";
	
	/**
	 * 預設的輸出檔名
	 */
	private String _defalutFileName = null;
	
	/**
	 * Constructor
	 * @param subAP
	 */
	public SCBank_B_Export(SubAPBase subAP) {
		_subAP = subAP;
	}
	
	/**
	 * 取得查詢匯出資料的SQL語句
	 * 
	 * @return SQL語句
	 */
	public String getQuerySql() {
		StringBuffer sbSQL = new StringBuffer();
		
		// for BANK_GROUP
		sbSQL.append("SELECT BGBK_ID").append(",BGBK_NAME")
		     .append(" FROM BANK_GROUP")
			 .append(" WHERE BGBK_ATTR not in ('5', '6') AND ALLOW_ACH1_SC='Y'")
			 .append(" AND BGBK_ID <> '0000011'")
			 .append(" AND ACTIVATE='Y'")
			 .append(" ORDER BY BGBK_ID");
		
		return sbSQL.toString();
	}
	
	/**
	 * 設定working directory, 
	 * 由外部UI傳入working dir
	 * @param workingDir
	 */
	public void setWorkingDir(File workingDir) {
		
		// The field is assigned before the isDirectory check, so a path that is not there yet is
		// kept and later created; a null argument is stored and then throws NullPointerException.
		_workingDir = workingDir;
		
		if(! workingDir.isDirectory()) {
			return;
		}
	}
	
	/**
	 * 設定預設的輸出檔名
	 * @param defaultFileName
	 */
	public void setDefaultFileName(String defaultFileName) {
		_defalutFileName = defaultFileName;
	}
	
	/**
	 * Export main method
	 * @param outputDirectory 輸出的路徑(非working directory)，由外部UI傳入
	 * @return List類別，內容為由此次匯出動作所產生的BANK_GROUP資料檔
	 * @throws IllegalArgumentException
	 */
	public List<File> doExport(File outputDirectory) 
			throws IllegalArgumentException,
			SQLCoreException,
			IOBaseException,
			SQLException,
			IOException
	{
		DBTransaction tx = null;
		ArrayList<File> outList = new ArrayList<File>();
		File temFile = null; //工作目錄
		
		try {
			// Opening the transaction ahead of the directory checks ensures the finally block
			// closes it even when one of them throws.
			tx = new DBTransaction(_subAP.getDBSchema().getSchemaName());
			// The path is created if missing; if a plain file already sits there, the isDirectory
			// test raises IllegalArgumentException.
			if(! outputDirectory.exists()) {
				FileIoTK.forceCreateFolder(outputDirectory);
			}
			
			if(! outputDirectory.isDirectory()) {
				throw new IllegalArgumentException(
							"指定匯出路徑["+outputDirectory+"]不為目錄");
			}
			
			if(_workingDir == null) {
				// The assignment persists in the field, so later doExport calls on this instance
				// keep the first output directory as their working directory.
				_workingDir = outputDirectory;
			}
			
			if(!_workingDir.exists()) {
				FileIoTK.forceCreateFolder(_workingDir);
			}
				
			// 設定工作目錄
			for(;;) {
				// Each pass uses a fresh batch timestamp, and the loop ends only after creating a
				// folder whose name was not already taken.
				String tmpDirName = temFileNameHead + 
							TxBatchTsTK.toFileName(TxBatchTsTK.newTxBatchTs());
				temFile = new File(_workingDir, tmpDirName);
				
				if(! temFile.exists()) {
					FileIoTK.forceCreateFolder(temFile);
					break;
				}
			}
			
			// Records are written to outputDirectory, not into the scratch folder.
			return exportData(_subAP, tx, outputDirectory);
		} catch(SQLCoreException sce) {
			_logger.logError("doExport() - SQLCoreException" + sce);
			throw sce;
		} finally {
			// Runs on success or failure; only a folder whose name carries the prefix is deleted.
			DBAccessTK.closeDBTransaction(tx);
			
			if(temFile != null && temFile.getName().startsWith(temFileNameHead)){
				FileTK.forceDelete(temFile);
			}
		}
	}

	/**
	 * 匯出資料
	 * @return 產生的資料檔
	 */
	private List<File> exportData(
			SubAPBase subAP, DBTransaction tx, File workingDir)
			throws SQLCoreException,
					IOBaseException,
					SQLException,
					IOException {

		String fileName = null;
		if(NullTK.isNull(_defalutFileName)) {
			// With no configured name, all records go to SCBANK_1.ach.
			fileName = "SCBANK_1.ach";
		} else {
			fileName = _defalutFileName;
		}

		String sql = getQuerySql();
		_logger.logDebug("SQL(BANK_GROUP, SC):"+sql);
		
		ResultSet rs = null;
		MultiWriterDispatcher dispatcher = new MultiWriterDispatcher();	
		try {
			rs = tx.executeQuery(sql);
			
			dispatcher.setParentDir(workingDir);
			
			// One record is held at a time and cleared after each write, and the constant file
			// name collects every row into one file.
			StringBuffer sbOne = new StringBuffer();
			StringBuffer sbFilename = new StringBuffer();
			sbFilename.append(fileName);
			
			while(rs.next()) {
				// BGBK_ID and BGBK_NAME are passed to StringTK.rightPad with widths 7 and 20, null
				// values as empty strings, and each record ends in CRLF.
				sbOne.append(StringTK.rightPad(
									NullTK.isNull(rs.getString("BGBK_ID")) ? "" : rs.getString("BGBK_ID")
									, 7, ""))
					.append(StringTK.rightPad(
									NullTK.isNull(rs.getString("BGBK_NAME")) ? "" : rs.getString("BGBK_NAME")
									, 20, "", true))
					.append("\r\n")
					;
				
				dispatcher.writeTo(sbFilename.toString(), sbOne.toString());
				sbOne.delete(0, sbOne.length());
			}
			
			sbFilename.delete(0, sbFilename.length());
			
			// The file names are taken before release runs in the finally block.
			return dispatcher.getAllFilenames();
		} catch(SQLCoreException sce) {
			// Propagated unchanged; only doExport logs, and only for SQLCoreException.
			throw sce;
		} catch(SQLException sqle) {
			throw sqle;
		} catch(IOException ioe) {
			throw ioe;
		} finally {
			// Both the result set and the dispatcher are released on every exit, including after a
			// failed query or write.
			DBAccessTK.closeResultSet(rs);
			dispatcher.release();
		}
	}
}
