/*
 * Exports reject reason codes flagged for ACH_1, with their descriptions, as fixed-width records
 * in one text file. doExport opens a DB transaction, ensures the output directory exists, creates
 * a uniquely timestamped scratch folder under the working directory, and calls exportData.
 * exportData runs getQuerySql and writes each row through a MultiWriterDispatcher into the output
 * directory. Cleanup of the transaction and the scratch folder happens in finally.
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
 * 操作絕拒原因表 ACH_REJECT_REASON表B格式匯出<BR>
 * <BR> File : RejReason_B_Export.java
 */
public class RejReason_B_Export {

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
	public RejReason_B_Export(SubAPBase subAP) {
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
		
		// for ACH_REJECT_REASON
		sbSQL.append("SELECT DISTINCT RCODE").append(", RCODE_DESC")
			 .append(" FROM ACH_REJECT_REASON")
			 .append(" WHERE ACH_1='Y'").append(" ORDER BY RCODE");
		
		return sbSQL.toString();
	}
	
	/**
	 * 設定working directory, 
	 * 由外部UI傳入working dir
	 * @param workingDir
	 */
	public void setWorkingDir(File workingDir) {
		
		// The field is assigned before the isDirectory check, so a path that does not exist yet is
		// kept and created later; a null argument is stored and then throws NullPointerException.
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
	 * @return List類別，內容為由此次匯出動作所產生的REJREASON資料檔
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
			// The transaction is opened first so that the finally block can close it even if a
			// directory check below throws.
			tx = new DBTransaction(_subAP.getDBSchema().getSchemaName());
			// A missing output path is created first; an existing plain file at that path then
			// fails the isDirectory test and raises IllegalArgumentException.
			if(! outputDirectory.exists()) {
				FileIoTK.forceCreateFolder(outputDirectory);
			
			}
			
			if(! outputDirectory.isDirectory()) {
				throw new IllegalArgumentException(
							"指定匯出路徑["+outputDirectory+"]不為目錄");
			}
			
			File workingDir = _workingDir;
			if(workingDir == null) {
				// Falls back to the output directory for this call only.
				workingDir = outputDirectory;
			}
			
			if(!workingDir.exists()) {
				FileIoTK.forceCreateFolder(workingDir);
			}
			
			// 設定工作目錄
			for(;;) {
				// Fresh timestamp names are tried until one does not exist under the working
				// directory, and that folder is created.
				String tmpDirName = temFileNameHead + 
							TxBatchTsTK.toFileName(TxBatchTsTK.newTxBatchTs());
				temFile = new File(workingDir, tmpDirName);
				
				if(! temFile.exists()) {
					FileIoTK.forceCreateFolder(temFile);
					break;
				}
			}
			
			// Records are written into outputDirectory; the scratch folder is only held for this
			// call.
			return exportData(_subAP, tx, outputDirectory);
		} catch(SQLCoreException sce) {
			_logger.logError("doExport() - SQLCoreException" + sce);
			throw sce;
		} finally {
			// Executes on every exit path, and the prefix test limits deletion to a folder the
			// loop named.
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
			// If no name is configured, REJREASON_1.ach receives every record.
			fileName = "REJREASON_1.ach";
		} else {
			fileName = _defalutFileName;
		}

		String sql = getQuerySql(_subAP);
		_logger.logDebug("SQL(ACH_REJECT_REASON):"+sql);
		
		ResultSet rs = null;
		MultiWriterDispatcher dispatcher = new MultiWriterDispatcher();	
		try {
			rs = tx.executeQuery(sql);
			
			dispatcher.setParentDir(workingDir);
			
			// sbOne carries one record and is emptied after each write; the unchanged sbFilename
			// sends all rows to one file.
			StringBuffer sbOne = new StringBuffer();
			StringBuffer sbFilename = new StringBuffer();
			sbFilename.append(fileName);
			
			while(rs.next()) {
				// RCODE and RCODE_DESC go through StringTK.rightPad with widths 2 and 100, null
				// values as empty strings, and each record ends in CRLF.
				sbOne.append(StringTK.rightPad(
									NullTK.isNull(rs.getString("RCODE")) ? "" : rs.getString("RCODE")
									, 2, ""))
					.append(StringTK.rightPad(
									NullTK.isNull(rs.getString("RCODE_DESC")) ? "" : rs.getString("RCODE_DESC")
									, 100, "", true))
					.append("\r\n")
					;
				
				dispatcher.writeTo(sbFilename.toString(), sbOne.toString());
				sbOne.delete(0, sbOne.length());
			}
			
			sbFilename.delete(0, sbFilename.length());
			
			// The list is read before the finally block releases the dispatcher.
			return dispatcher.getAllFilenames();
		} catch(SQLCoreException sce) {
			// Rethrown as is; only doExport logs, and only SQLCoreException.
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
