/*
 * Exports the ACH_TXID table (type, code and name) to a fixed-width text file with one CRLF-ended
 * record per transaction code. doExport opens a DBTransaction, checks or creates the output
 * folder, defaults and creates the working directory, and creates a uniquely named temporary
 * folder under it. It then calls exportData, which streams the rows from getQuerySql into a
 * MultiWriterDispatcher rooted at the output folder. Cleanup happens in the finally blocks of both
 * methods, and any settings must be made before doExport.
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

/**
 * SD-TXID_B 匯出(ACH_TXID)</br>
 * 預設檔名 TXID_B.ach</br>
 *
 */
public class TXID_B_Export {
	private Logger _logger = LoggerFactory.getLogger(this.getClass() );
	private SubAPBase _subAP = null;
	/**
	 * Parent of the temporary folder; doExport assigns outPath to it when it is still null.
	 */
	private File _workingDir = null;
	/**
	 * Every temporary folder name starts with this prefix; cleanup deletes only folders that do.
	 */
	private final String temFileNameHead = "a1018tmp_"; 
	/**
	 * Null here makes exportData use TXID_B.ach.
	 */
	private String _defalutFileName = null; 

	public TXID_B_Export(SubAPBase subAP){
		this._subAP = subAP;
	}

	/**
	 * 查詢ACH_TXID資料sql語法(含where,order by)
	 * @return
	 */
	public String getQuerySql(){
		StringBuffer sql = new StringBuffer();
		// There is no filter, so every transaction code is exported in TXID order.
		sql.append("SELECT TXTYPE ")
		   .append(", TXID ")
		   .append(", TXID_NAME ")
		   .append(" FROM ACH_TXID ")
		   .append(" ORDER BY TXID");
		return sql.toString();
	}
	
	/**
	 * 設定工作目錄
	 * @param workDir
	 */
	public void setWorkingDir(File workDir){
		this._workingDir = workDir;
		// The value is stored even when it is not an existing directory; doExport creates a
		// missing one.
		if(!workDir.isDirectory()){
			return;
		}
	}
	
	/**
	 * 範例：TXID_B.ach
	 * 設定預設匯出檔名
	 * @param fileName
	 */
	public void setDefaultFileName(String fileName){
		this._defalutFileName = fileName;
	}

	/**
	 * 進行匯出，<br>
	 * 匯出檔案產生於工作目錄(未設定時為匯出路徑)<br>
	 * 
	 * @param outPath 匯出路徑
	 * @return 匯出檔案 <br>
	 * @throws IllegalArgumentException                 外部參數錯誤
	 * @throws IOBaseException                          IO錯誤
	 * @throws SQLCoreException                         資料庫操作錯誤
	 * @throws SQLException                             資料庫操作錯誤
	 * @throws IOException                              IO操作錯誤
	 */
	public List<File> doExport(File outPath) throws IllegalArgumentException, SQLCoreException, IOBaseException, SQLException, IOException {

		// Declared outside the try so the finally block can clean up after a failure at any step.
		DBTransaction dt = null;
		List<File> exportFileList = new ArrayList<File>();
		File tmpTxBatchTsFldr = null;
		try {
			//連接DB
			dt = new DBTransaction(this._subAP.getDBSchema().getSchemaName());

			//建立匯出檔目錄
			if(!outPath.exists()){
				FileIoTK.forceCreateFolder(outPath);
			}
			// An outPath that exists as a file is rejected after the transaction is already open;
			// finally still closes it.
			if(!outPath.isDirectory()){
				throw new IllegalArgumentException("指定匯出路徑["+outPath+"]不為目錄");
			}

			//建立工作目錄
			if(this._workingDir == null){
				// Once defaulted, the working directory stays set on this instance, so later calls
				// keep using the first outPath as their working directory.
				this._workingDir = outPath;
			}
			// Creates a working directory set through setWorkingDir that does not yet exist,
			// before the temporary folder is placed inside it.
			if (!this._workingDir.exists()) {
				FileIoTK.forceCreateFolder(this._workingDir);
			}

			//建立暫存目錄
			do {
				// Keeps drawing new batch timestamps until the folder name is unused, so no
				// existing folder is taken over.
				String fileNameHead = this.temFileNameHead + TxBatchTsTK.toFileName(TxBatchTsTK.newTxBatchTs());
				tmpTxBatchTsFldr = new File(this._workingDir, fileNameHead);
			} while (tmpTxBatchTsFldr.exists());

			// This folder only exists for the duration of the call; the export file is written
			// under outPath by exportData.
			FileIoTK.forceCreateFolder(tmpTxBatchTsFldr);

			//執行產檔
			exportFileList = this.exportData(this._subAP, dt, outPath);
		}
		catch (SQLCoreException e) {
			// Only SQLCoreException is logged; the others propagate without a log entry.
			this._logger.logError("doExport() - SQLCoreException" + e);
			throw e;
		}
		finally {			
			// Closes the connection and removes the temporary folder on both success and failure.
			DBAccessTK.closeDBTransaction(dt);
			if(tmpTxBatchTsFldr != null){
				if(tmpTxBatchTsFldr.getName().startsWith(this.temFileNameHead)){
					FileTK.forceDelete(tmpTxBatchTsFldr);
				}
			}
		}

		//回傳匯出檔案
		return exportFileList;
	}




	/**
	 * 執行產檔
	 * @param subAP
	 * @param dt
	 * @param outputFldrName
	 * @return
	 * @throws SQLCoreException
	 * @throws IOBaseException
	 * @throws SQLException
	 * @throws IOException
	 */
	private List<File> exportData(SubAPBase subAP, DBTransaction dt, File outputFldrName)throws SQLCoreException, IOBaseException, SQLException, IOException {
		File exportFile = null;
		String exportFileName = null;
		// A name that NullTK.isNull reports as null falls back to TXID_B.ach.
		if(NullTK.isNull(this._defalutFileName)){
			exportFileName = "TXID_B.ach";
		}
		else{
			exportFileName = this._defalutFileName;
		}
		
		
		//查詢ACH_TXID資料sql語法(含where,order by)
		String dataSql = this.getQuerySql();
		this._logger.logDebug("SQL(ACH_TXID):"+dataSql) ;
		
		ResultSet rs = null;			
		// Created before the try so finally can always release it.
		MultiWriterDispatcher mulWrDis = new MultiWriterDispatcher();
		try {
			//======處理DATA
			rs = dt.executeQuery(dataSql);
			// The file is created under the export folder from doExport.
			mulWrDis.setParentDir(outputFldrName);
			
			StringBuffer data = new StringBuffer();		
			StringBuffer exportFileNameSB = new StringBuffer();
			// The name never changes in the loop, so all records go to one file.
			exportFileNameSB.append(exportFileName);
			
			while (rs.next() ) {
				// Null columns become empty strings first. TXTYPE gets width 2, TXID width 3 and
				// TXID_NAME width 20, for 25 characters plus CRLF when the values fit. A TXID of
				// "7" becomes "007".
				data.append(StringTK.rightPad((NullTK.isNull((rs.getString("TXTYPE")))?"":rs.getString("TXTYPE")),2,""))							//業務分類
					.append(StringTK.leftPad((NullTK.isNull((rs.getString("TXID")))?"":rs.getString("TXID")),3,"0"))								//交易代號 不足部分，以0填入 (左補)
					.append(StringTK.rightPad((NullTK.isNull((rs.getString("TXID_NAME")))?"":rs.getString("TXID_NAME")),20,"", true))			//交易項目全名           
					.append("\r\n");

				// Each record is written as soon as it is built, so only the current row is
				// buffered.
				mulWrDis.writeTo(exportFileNameSB.toString(), data.toString());
				
				// Resets the buffer so the next record does not repeat earlier ones.
				data.delete(0, data.length());
			}

			exportFileNameSB.delete(0, exportFileNameSB.length() );
			exportFileNameSB = null;

			// If ACH_TXID is empty, writeTo is never called before the file list is requested.
			return mulWrDis.getAllFilenames();
		}
		catch (SQLCoreException e) {
			throw e;
		}
		catch (SQLException e) {
			throw e;
		}
		catch (IOException e) {
			throw e;
		}
		finally{
			// Closes the result set and then releases the dispatcher, whether the loop finished or
			// threw.
			DBAccessTK.closeResultSet(rs);
			mulWrDis.release();
		}
		
		
		
	}		
}
