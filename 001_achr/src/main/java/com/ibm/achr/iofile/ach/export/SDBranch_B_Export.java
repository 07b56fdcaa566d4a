/*
 * Exports selected branch rows from ACH_BRANCH, joined to their bank group, to a fixed-width text
 * file with one CRLF-ended record per branch. doExport opens a DBTransaction, checks or creates
 * the output folder, creates a uniquely named temporary folder under the working directory, and
 * delegates writing to exportData. exportData streams the rows from getQuerySql into a
 * MultiWriterDispatcher rooted at the output folder. The transaction and temporary folder are
 * cleaned up in doExport's finally block, and the result set and dispatcher in exportData's. The
 * optional working directory and file name must be set before doExport.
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
 * SD-BRANCH_B 匯出(ACH_BRANCH)</br>
 * 預設檔名 SDBRANCH_B.ach</br>
 *
 */
public class SDBranch_B_Export {
	private Logger _logger = LoggerFactory.getLogger(this.getClass() );
	private SubAPBase _subAP = null;
	/**
	 * Optional parent of the temporary folder; when it is null, doExport uses its outPath.
	 */
	private File _workingDir = null;
	/**
	 * Prefix of each temporary folder name, which cleanup checks before deleting.
	 */
	private final String temFileNameHead = "a1018tmp_"; 
	/**
	 * Null here makes exportData use SDBRANCH_B.ach.
	 */
	private String _defalutFileName = null; 

	public SDBranch_B_Export(SubAPBase subAP){
		this._subAP = subAP;
	}

	/**
	 * 查詢ACH_BRANCH資料sql語法(含where,order by)
	 * @return
	 */
	public String getQuerySql(){
		StringBuffer sql = new StringBuffer();
		// The inner join drops branches whose bank group row is missing or has id '0000011'. The
		// branch also needs ALLOW_ACHB_N 'Y', plus ALLOW_ACHB_SD and ACTIVATE 'Y'. Records are
		// written in BRBK_ID order.
		sql.append("SELECT BRBK_ID")
		.append(",BRBK_NAME")
		.append(" FROM ACH_BRANCH BR")
		.append(" INNER JOIN BANK_GROUP BG ON BG.BGBK_ID=BR.BGBK_ID")
		.append("        AND BG.BGBK_ID <> '0000011'")
		.append(" WHERE ALLOW_ACHB_SD='Y'")
		.append(" AND ACTIVATE='Y'")
		.append(" AND BR.ALLOW_ACHB_N='Y'")
		.append(" ORDER BY BRBK_ID");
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
	 * 範例：SDBRANCH_B.ach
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

		// Declared outside the try so the finally block can release whatever was set up before a
		// failure.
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
			// If outPath exists but is a file, this exception is thrown after the transaction is
			// opened; finally still closes it.
			if(!outPath.isDirectory()){
				throw new IllegalArgumentException("指定匯出路徑["+outPath+"]不為目錄");
			}

			//建立工作目錄
			File workingDir = this._workingDir;
			if(workingDir == null){
				// The default applies to this call only, so later calls use their own outPath.
				workingDir = outPath;
			}
			// Only a directory given through setWorkingDir can be missing here, since the outPath
			// fallback was already checked above.
			if (!workingDir.exists()) {
				FileIoTK.forceCreateFolder(workingDir);
			}

			//建立暫存目錄
			do {
				// Tries fresh batch-timestamp names until one is not taken, so an existing folder
				// is never reused or later deleted by mistake.
				String fileNameHead = this.temFileNameHead + TxBatchTsTK.toFileName(TxBatchTsTK.newTxBatchTs());
				tmpTxBatchTsFldr = new File(workingDir, fileNameHead);
			} while (tmpTxBatchTsFldr.exists());

			// This folder stays empty; exportData writes the export file under outPath.
			FileIoTK.forceCreateFolder(tmpTxBatchTsFldr);

			//執行產檔
			exportFileList = this.exportData(this._subAP, dt, outPath);
		}
		catch (SQLCoreException e) {
			// Only this exception type is logged before it is rethrown; the others propagate as
			// they are.
			this._logger.logError("doExport() - SQLCoreException" + e);
			throw e;
		}
		finally {			
			// Closes the connection and deletes the temporary folder whether the export succeeded
			// or threw.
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
		// A name that NullTK.isNull reports as null falls back to SDBRANCH_B.ach.
		if(NullTK.isNull(this._defalutFileName)){
			exportFileName = "SDBRANCH_B.ach";
		}
		else{
			exportFileName = this._defalutFileName;
		}
		
		
		//查詢ACH_BRANCH資料sql語法(含where,order by)
		String dataSql = this.getQuerySql();
		this._logger.logDebug("SQL(ACH_BRANCH, SD):"+dataSql) ;
		
		ResultSet rs = null;	
		// Created before the try so finally can always release it.
		MultiWriterDispatcher mulWrDis = new MultiWriterDispatcher();
		try {
			//======處理DATA
			rs = dt.executeQuery(dataSql);
			// The dispatcher writes under the output folder from doExport, not under the temporary
			// folder.
			mulWrDis.setParentDir(outputFldrName);
			
			StringBuffer data = new StringBuffer();		
			StringBuffer exportFileNameSB = new StringBuffer();
			// The file name stays fixed for the whole loop, so all branch records land in one
			// file.
			exportFileNameSB.append(exportFileName);
			
			while (rs.next() ) {
				// Null columns become empty strings first. BRBK_ID is padded to width 7 and
				// BRBK_NAME to width 20, so a record whose values fit is 27 characters followed by
				// CRLF.
				data.append(StringTK.rightPad((NullTK.isNull((rs.getString("BRBK_ID")))?"":rs.getString("BRBK_ID")),7,"")) //金融機構代號                                                   
					.append(StringTK.rightPad((NullTK.isNull((rs.getString("BRBK_NAME")))?"":rs.getString("BRBK_NAME")),20,"", true)) //金融機構名稱 不足部分，以空白填入 (右補)
					.append("\r\n");
				
				// Records are written one at a time as rows are read, so only the current record
				// is held here.
				mulWrDis.writeTo(exportFileNameSB.toString(), data.toString());
				
				// Clears the buffer so the next record starts empty.
				data.delete(0, data.length());
			}

			exportFileNameSB.delete(0, exportFileNameSB.length() );
			exportFileNameSB = null;

			// With no selected branches, writeTo is never called before the file list is
			// requested.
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
			// Always runs; it closes the result set and then releases the dispatcher.
			DBAccessTK.closeResultSet(rs);
			mulWrDis.release();
		}

	}		
}
