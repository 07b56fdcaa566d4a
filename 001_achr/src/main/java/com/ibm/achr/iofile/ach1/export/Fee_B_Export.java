/*
 * Writes the fee currently in force for each transaction code to a fixed-width text file. A caller
 * may first set a working directory and a file name, then calls doExport. doExport opens a DB
 * transaction, makes sure the output directory exists, creates a uniquely named scratch folder
 * under the working directory and hands off to exportData. exportData runs the getQuerySql query
 * and writes one CRLF-terminated record per row through a MultiWriterDispatcher into the output
 * directory. The transaction and the scratch folder are released in a finally block whether the
 * export succeeds or throws.
 */
package com.ibm.achr.iofile.ach1.export;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.common.io.FileTK;
import com.ibm.achr.common.io.IOBaseException;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.common.primitive.NullTK;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.common.util.DateConverter;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.database.core.SQLCoreException;
import com.ibm.achr.iofile.common.MultiWriterDispatcher;
import com.ibm.achr.iofile.tk.DBAccessTK;
import com.ibm.achr.iofile.tk.FileIoTK;
import com.ibm.achr.iofile.tk.FormatTK;
import com.ibm.achr.iofile.tk.TxBatchTsTK;

import java.io.File;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 費用種類 ACHB_FEE表B格式匯出<BR>
 * <BR> File : Fee_B_Export.java
 */
public class Fee_B_Export {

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
	public Fee_B_Export(SubAPBase subAP) {
		_subAP = subAP;
	}
	
	/**
	 * 取得查詢匯出資料的SQL語句
	 * @return SQL語句
	 */
	public String getQuerySql() {
		StringBuffer sbSQL = new StringBuffer();
		// For each TXID the subquery finds the latest ENABLE_DATE on or before today's ROC date,
		// and the row-value IN keeps only the ACH1_FEE row matching that pair. A code with two
		// past entries and one future entry therefore exports only the later past entry. The left
		// join keeps fee rows that have no ACH_TXID match, with TXID_NAME then null. The date is
		// spliced into the text, so the query differs from day to day.
		sbSQL.append("SELECT tFee.TXID, tTxID.TXID_NAME, RBK_FEE, TCH_FEE ")
			 .append(" FROM ACH1_FEE AS tFee ")
			 .append(" LEFT OUTER JOIN ACH_TXID AS tTxID ON tTxID.TXID = tFee.TXID ")
			 .append(" WHERE (tFee.TXID, ENABLE_DATE) ")
			 .append(" IN ")
			 .append(" (SELECT TXID, MAX(ENABLE_DATE) AS maxEnDate ")
			 .append("    FROM ACH1_FEE ")
			 .append("   WHERE ENABLE_DATE <= '").append(DateConverter.getRocToday()).append("' ")
			 .append("   GROUP BY TXID ")
			 .append("  ) ")
			 .append(" ORDER BY tFee.TXID ")
			 ;
		return sbSQL.toString();
	}
	
	/**
	 * 設定working directory, 
	 * 由外部UI傳入working dir
	 * @param workingDir
	 */
	public void setWorkingDir(File workingDir) {
		
		// The field is assigned before the isDirectory check, so a path that does not exist yet is
		// kept and later created by doExport; a null argument is stored and then throws
		// NullPointerException at isDirectory.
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
	 * @return List類別，內容為由此次匯出動作所產生的ACHB_FEE資料檔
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
			// Opening the transaction first means the finally block has a handle to close even
			// when the directory checks below throw.
			tx = new DBTransaction(_subAP.getDBSchema().getSchemaName());
			// Creation runs before the isDirectory test, so a missing path becomes a folder, while
			// an existing plain file at that path still fails the test and raises
			// IllegalArgumentException.
			if(! outputDirectory.exists()) {
				FileIoTK.forceCreateFolder(outputDirectory);
			}
			
			if(! outputDirectory.isDirectory()) {
				throw new IllegalArgumentException(
						"指定匯出路徑["+outputDirectory+"]不為目錄");
			}
			
			if(_workingDir == null) {
				// Once assigned, the field keeps this value, so later doExport calls on the same
				// instance reuse the first call's output directory as their working directory.
				_workingDir = outputDirectory;
			}
			
			if(!_workingDir.exists()) {
				FileIoTK.forceCreateFolder(_workingDir);
			}
				
			// 設定工作目錄
			for(;;) {
				// Each pass builds a name from a fresh batch timestamp, and the loop repeats until
				// that name is not already present, so an existing folder is never taken over.
				String tmpDirName = temFileNameHead + 
							TxBatchTsTK.toFileName(TxBatchTsTK.newTxBatchTs());
				temFile = new File(_workingDir, tmpDirName);
				
				if(! temFile.exists()) {
					FileIoTK.forceCreateFolder(temFile);
					break;
				}
			}
			
			// Records are written into outputDirectory itself; the scratch folder exists only for
			// the span of this call.
			return exportData(_subAP, tx, outputDirectory);
		} catch(SQLCoreException sce) {
			_logger.logError("doExport() - SQLCoreException" + sce);
			throw sce;
		} finally {
			// Runs on success and on every exception; the prefix test limits deletion to a folder
			// named by the loop above.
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
		// With no name configured, every record goes to SDBRANCH_1.ach.
		if(NullTK.isNull(_defalutFileName)) {
			fileName = "SDBRANCH_1.ach";
		} else {
			fileName = _defalutFileName;
		}

		String sql = getQuerySql();
		_logger.logDebug("SQL(ACHB_FEE):"+sql);
		
		ResultSet rs = null;
		MultiWriterDispatcher dispatcher = new MultiWriterDispatcher();	
		try {
			rs = tx.executeQuery(sql);
			
			dispatcher.setParentDir(workingDir);
			
			// sbOne holds a single record and is emptied after each write, while sbFilename keeps
			// one name for all rows, so every record lands in the same file.
			StringBuffer sbOne = new StringBuffer();
			StringBuffer sbFilename = new StringBuffer();
			sbFilename.append(fileName);
			
			while(rs.next()) {
				// Each record is TXID, TXID_NAME, then both fees as reformatted by
				// FormatTK.removeDecimalPoint, ending in CRLF; null code or name values reach
				// rightPad as empty strings rather than null.
				sbOne.append(StringTK.rightPad(
									NullTK.isNull(rs.getString("TXID")) ? "" : rs.getString("TXID")
									, 3, "", true))
					.append(StringTK.rightPad(
									NullTK.isNull(rs.getString("TXID_NAME")) ? "" : rs.getString("TXID_NAME")
									, 20, " ", true))
					.append(FormatTK.removeDecimalPoint(rs.getString("RBK_FEE"), 4, 2))
					.append(FormatTK.removeDecimalPoint(rs.getString("TCH_FEE"), 4, 2))
					.append("\r\n")
					;
				
				dispatcher.writeTo(sbFilename.toString(), sbOne.toString());
				sbOne.delete(0, sbOne.length());
			}
			
			sbFilename.delete(0, sbFilename.length());
			
			// The file list is taken before the finally block releases the dispatcher.
			return dispatcher.getAllFilenames();
		} catch(SQLCoreException sce) {
			// Rethrown unchanged here; only doExport logs, and only for SQLCoreException.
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
