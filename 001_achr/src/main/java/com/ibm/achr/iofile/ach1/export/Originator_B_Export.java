/*
 * Exports each distinct originator ID and short name found in two originator tables as fixed-width
 * records in one text file. doExport opens a DB transaction, ensures the output directory exists,
 * makes a uniquely timestamped scratch folder under the working directory and then delegates to
 * exportData. exportData runs getQuerySql and writes each row through a MultiWriterDispatcher into
 * the output directory. The transaction and the scratch folder are cleaned up in finally on every
 * exit. The working directory and file name are optional settings applied before doExport.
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
 * 委託人資料B格式匯出
 * <BR>
 * Source ACH_ORIGINATOR_SD,SC<BR>
 * <pre> format : 
 * <span> 0         1         2         3         4         5         6</span>
 * <span> 123456789012345678901234567890123456789012345678901234567890</span>
 * <span> 0007804            </span>-> 公會單位代號 10 byte
 * <span>          Originator</span>-> 委託人簡稱 8 byte
 * <span> ...</span>
 * </pre>
 */
public class Originator_B_Export {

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
	public Originator_B_Export(SubAPBase subAP) {
		_subAP = subAP;
	}
	
	/**
	 * 取得查詢匯出資料的SQL語句
	 * 
	 * @param subAP
	 * @return SQL語句
	 */
	public String getQuerySql(SubAPBase subAP) {
		StringBuffer sbSQL = new StringBuffer();
		
		// for ACH_ORIGINATOR_SD, ACH_ORIGINATOR_SC
		sbSQL.append("SELECT DISTINCT ORI_ID").append(", ORI_SNM ")
		     .append(" FROM ACH_ORIGINATOR_SD ")
		     .append(" UNION ")
		     .append("SELECT DISTINCT ORI_ID").append(", ORI_SNM ")
			 .append(" FROM ACH_ORIGINATOR_SC ")
			 .append(" ORDER BY ORI_ID")
			 ;
		
		return sbSQL.toString();
	}
	
	/**
	 * 設定working directory, 
	 * 由外部UI傳入working dir
	 * @param workingDir
	 */
	public void setWorkingDir(File workingDir) {
		
		// The field is stored before the isDirectory check, so a not-yet-existing path is kept and
		// doExport creates it; a null argument is stored and then throws NullPointerException.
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
	 * @return List類別，內容為由此次匯出動作所產生的Originator資料檔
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
			// Opening the transaction before the directory checks lets the finally block close it
			// even when one of those checks throws.
			tx = new DBTransaction(_subAP.getDBSchema().getSchemaName());
			// A missing path is created first; if the path exists as a plain file, the isDirectory
			// test below rejects it with IllegalArgumentException.
			if(! outputDirectory.exists()) {
				FileIoTK.forceCreateFolder(outputDirectory);
			}
			
			if(! outputDirectory.isDirectory()) {
				throw new IllegalArgumentException(
							"指定匯出路徑["+outputDirectory+"]不為目錄");
			}
			
			if(_workingDir == null) {
				// Once set, this sticks in the field, so later exports on the same instance keep
				// using the first output directory as their working directory.
				_workingDir = outputDirectory;
			}
			
			if(!_workingDir.exists()) {
				FileIoTK.forceCreateFolder(_workingDir);
			}
			
			
			// 設定工作目錄
			for(;;) {
				// The loop retries with a fresh batch timestamp until the name is not taken, then
				// creates that folder and stops.
				String tmpDirName = temFileNameHead + 
							TxBatchTsTK.toFileName(TxBatchTsTK.newTxBatchTs());
				temFile = new File(_workingDir, tmpDirName);
				
				if(! temFile.exists()) {
					FileIoTK.forceCreateFolder(temFile);
					break;
				}
			}
			// Output goes straight to outputDirectory; the scratch folder only lives for the
			// duration of this call.
			return exportData(_subAP, tx, outputDirectory);
		} catch(SQLCoreException sce) {
			_logger.logError("doExport() - SQLCoreException" + sce);
			throw sce;
		} finally {
			// Runs on every exit path, closing the transaction and deleting the scratch folder
			// only when its name carries the prefix.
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
	private List<File> exportData(SubAPBase subAP,
					DBTransaction tx, File workingDir)
					throws SQLCoreException,
							IOBaseException,
							SQLException,
							IOException {

		String fileName = null;
		// Without a configured name, all records go to ORIGINATOR_1.ach.
		if(NullTK.isNull(_defalutFileName)) {
			fileName = "ORIGINATOR_1.ach";
		} else {
			fileName = _defalutFileName;
		}

		String sql = getQuerySql(_subAP);
		_logger.logDebug("SQL(ACH_ORIGINATOR_SD, ACH_ORIGINATOR_SC):"+sql);
		
		ResultSet rs = null;
		MultiWriterDispatcher dispatcher = new MultiWriterDispatcher();	
		try {
			rs = tx.executeQuery(sql);
			
			dispatcher.setParentDir(workingDir);
			
			// One record is built at a time and the buffer is cleared after each write; the file
			// name stays fixed, so all rows go into a single file.
			StringBuffer sbOne = new StringBuffer();
			StringBuffer sbFilename = new StringBuffer();
			sbFilename.append(fileName);
			
			while(rs.next()) {
				// ORI_ID and ORI_SNM are passed to StringTK.rightPad with widths 10 and 8, null
				// columns as empty strings, and each record ends in CRLF.
				sbOne.append(StringTK.rightPad(
									NullTK.isNull(rs.getString("ORI_ID")) ? "" : rs.getString("ORI_ID")
									, 10, ""))
					.append(StringTK.rightPad(
									NullTK.isNull(rs.getString("ORI_SNM")) ? "" : rs.getString("ORI_SNM")
									, 8, "", true))
					.append("\r\n")
					;
				
				dispatcher.writeTo(sbFilename.toString(), sbOne.toString());
				sbOne.delete(0, sbOne.length());
			}
			
			sbFilename.delete(0, sbFilename.length());
			
			// The names are collected before the dispatcher is released in finally.
			return dispatcher.getAllFilenames();
		} catch(SQLCoreException sce) {
			// Passed through unchanged; logging happens only in doExport, and only for
			// SQLCoreException.
			throw sce;
		} catch(SQLException sqle) {
			throw sqle;
		} catch(IOException ioe) {
			throw ioe;
		} finally {
			DBAccessTK.closeResultSet(rs);
			dispatcher.release();
		}
	}
}
