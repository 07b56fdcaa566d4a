/*
 * Exports the distinct originator id and short-name pairs gathered from ACH_ORIGINATOR_SD and
 * ACH_ORIGINATOR_SC as fixed-width CRLF lines. The caller creates it with a SubAPBase, optionally
 * sets the working folder and file name, and calls doExport. doExport opens a DBTransaction on
 * that SubAPBase's schema, readies the export, working and scratch folders, and lets exportData
 * write one line per row through a MultiWriterDispatcher rooted at the export folder. The
 * dispatcher's file list is returned, and finally blocks close the transaction and result set,
 * release the dispatcher and delete the scratch folder.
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
 * 
 * 發動者資料匯出程式
 * <p><pre>
 * Sample SQL
 * SELECT DISTINCT ORI_ID, ORI_SNM FROM ACH_ORIGINATOR_SD
 * UNION
 * SELECT DISTINCT ORI_ID, ORI_SNM FROM ACH_ORIGINATOR_SC
 * ORDER BY ORI_ID
 * 資料來源，記錄於 DB[ACH_ORIGINATOR_SD, ACH_ORIGINATOR_SC]
 * 
 * </pre></p>
 */
public class Originator_B_Export {
	
	private Logger _logger = LoggerFactory.getLogger(getClass());
	
	/**
	 * Provides the schema for the transaction opened in doExport and must be non-null by then.
	 */
	private SubAPBase _subAP = null;
	
	/**
	 * Defaults to the export folder on the first doExport call if still null, and stays set
	 * afterwards.
	 */
	private File _workingDir = null;
	
	// 各階段匯出資料暫存檔名前置字
	private final String temFileNameHead = "a1018tmp_";
	// 預設匯出檔名
	private String _defalutFileName = null;
	
	public Originator_B_Export(SubAPBase subAPBase) {
		_subAP = subAPBase;
	}
	
    public String getQuerySql(SubAPBase sub) {
                   
    	StringBuffer sql = new StringBuffer();    	
    	// UNION merges both tables and drops repeated (ORI_ID, ORI_SNM) pairs. An originator
    	// present in both tables with the same short name appears once, while one whose short name
    	// differs between the tables appears once per name. ORDER BY sorts the merged rows by
    	// ORI_ID.
    	sql.append("SELECT DISTINCT ORI_ID").append(", ORI_SNM ")
    	.append(" FROM ACH_ORIGINATOR_SD ")
    	.append(" UNION ")
    	.append("SELECT DISTINCT ORI_ID").append(", ORI_SNM ")
    	.append(" FROM ACH_ORIGINATOR_SC ")
    	.append(" ORDER BY ORI_ID");
    	
        return sql.toString();
    }

	/**
     * 設定工作目錄
     * @param workingDir
     */
    public void setWorkingDir(File workingDir){
    	// Throws on null, since the value is dereferenced right away.
    	_workingDir = workingDir;
    	if(_workingDir.isDirectory()){
    		
    	}
    }
		
    /**
     * 設定檔名
     * @param filename String
     */
    public void setDefaultFileName(String filename){
    	// A value that NullTK.isNull reports as null leads exportData to use its fixed default
    	// name.
    	_defalutFileName = filename;
    }

    /**
     * @param exportDir File
     * @return List&lt;File&gt;
     * @throws IllegalArgumentException
     * @throws SQLCoreException
     * @throws IOBaseException
     * @throws SQLException
     * @throws IOException
     */
	public List<File> doExport(File exportDir) throws IllegalArgumentException,
			SQLCoreException, IOBaseException, SQLException, IOException{
		DBTransaction dbTx = null;
		List<File> exportÂllFile = new ArrayList<File>();
		File tempFile = null;
    	
    	try{
			// Opened before the folder work so that any later failure still reaches the close in
			// the finally block.
			dbTx = new DBTransaction(_subAP.getDBSchema().getSchemaName());
    		
    		if(!exportDir.exists()){
    			FileIoTK.forceCreateFolder(exportDir);
    		}
    		if(!exportDir.isDirectory()){
    			throw new IllegalArgumentException("指定匯出路徑["+exportDir+"]不為目錄");
    		}    		
    		
    		if(_workingDir ==null){
    			_workingDir = exportDir;
    		}
    		if(!_workingDir.exists()){
    			FileIoTK.forceCreateFolder(_workingDir);
    		}

    		// Retries timestamp-based names until one is free, so no existing entry is reused as
    		// the scratch folder.
    		do{
    			tempFile = new File(_workingDir, temFileNameHead + TxBatchTsTK.toFileName(TxBatchTsTK.newTxBatchTs()));
    		}while( tempFile.exists());
    		FileIoTK.forceCreateFolder(tempFile);
    		// Output goes to exportDir.
    		exportÂllFile = exportData( _subAP, dbTx, exportDir);
    	}catch(SQLCoreException sqle){
    		// Only SQLCoreException is logged before rethrowing; the others propagate unlogged.
    		_logger.logError("doExport() - SQLCoreException"+sqle);
    		throw sqle;
    	}finally{
			DBAccessTK.closeDBTransaction(dbTx);
			// Nothing is deleted when the failure happened before the scratch folder was named.
			if(tempFile != null && tempFile.getName().startsWith(temFileNameHead)){
				FileTK.forceDelete(tempFile);
			}
		}
    	return exportÂllFile;
	}

	/**
	 * 輸出磁檔
	 * @param sub  SubAPBase
	 * @param tx DBTransaction
	 * @param exportDir File
	 * @return List&lt;File&gt;
	 * @throws SQLCoreException
	 * @throws IOBaseException
	 * @throws SQLException
	 * @throws IOException
	 */
	private List<File> exportData(	SubAPBase sub,
										DBTransaction tx,
										File exportDir 
										) throws SQLCoreException, 
												IOBaseException,
												SQLException,
												IOException{
		File finalFile = null;
		MultiWriterDispatcher dispatcher = null;

		// 檔名設定
		String exportLocalName = null;
		if(NullTK.isNull(this._defalutFileName)){
			exportLocalName = "ORIGINATOR_B.ach";
		}else{
			exportLocalName = this._defalutFileName;
		}
		
		//匯出資料的SQL 組成
		String _mySQL = getQuerySql(_subAP);
		_logger.logDebug("SQL(ACH_ORIGINATOR_SC, ACH_ORIGINATOR_SD):"+ _mySQL);
		ResultSet rs = null;
		// Created before the try block so that the finally block can always release it.
		dispatcher = new  MultiWriterDispatcher();
		try{
			
			rs = tx.executeQuery(_mySQL);
			
			// Set before any write so that output lands in exportDir.
			dispatcher.setParentDir(exportDir);
			
			StringBuffer sb = new StringBuffer();
			StringBuffer fileNameStr = new StringBuffer();
			fileNameStr.append(exportLocalName);
			// Each line is ORI_ID at width 10 and ORI_SNM at width 8 with the extra true flag,
			// both using an empty pad string and with null turned into an empty string, followed
			// by CRLF. The line is written alone and the buffer is cleared, so one write carries
			// one row.
			while(rs.next()){	
				

				//每一行的資料
				sb
				.append(StringTK.rightPad((NullTK.isNull(rs.getString("ORI_ID")))?"":rs.getString("ORI_ID"), 10, ""))	//ORI_ID 發動者代號
				.append(StringTK.rightPad((NullTK.isNull(rs.getString("ORI_SNM")))?"":rs.getString("ORI_SNM"), 8, "",true))	//ORI_SNM 發動者簡稱
				.append("\r\n");	

				//把整包的字串資料交給 dispatcher 處理
				
				dispatcher.writeTo(fileNameStr.toString(), sb.toString());
				//清除Buffer 內容
				sb.delete(0, sb.length());
				
			}
			
			fileNameStr.delete(0, fileNameStr.length());
			
			// Returns the files the dispatcher wrote under the export folder.
			return dispatcher.getAllFilenames();
			
		}catch(SQLCoreException e){
			throw e;
		}catch(SQLException e){
			throw e;
		}catch(IOException e){
			throw e;
		}finally{
			// Runs whether the loop completed or threw.
			DBAccessTK.closeResultSet(rs);
			dispatcher.release();
		}
	} 
}
