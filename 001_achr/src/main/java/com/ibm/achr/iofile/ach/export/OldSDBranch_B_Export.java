/*
 * Exports the active branch records from ACH_BRANCH that are enabled for SD, writing each one as a
 * fixed-width CRLF line of clearing code, branch id and branch name. After construction with a
 * SubAPBase and optional setWorkingDir and setDefaultFileName calls, doExport opens a
 * DBTransaction for the SubAPBase's schema, creates the export and working folders when missing,
 * and reserves a fresh scratch folder. It then has exportData feed each query row to a
 * MultiWriterDispatcher under the export folder and returns the dispatcher's file list. Cleanup of
 * the transaction, result set, dispatcher and scratch folder happens in finally blocks.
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
 * 金融機構(本支行)資料資訊磁片匯出程式(SD，舊格式)
 * <p><pre>
 * Sample SQL
 * SELECT BRBK_ID
 *    ,BRBK_NAME
 *    ,BR.TCH_ID
 * FROM ACH_BRANCH BR
 * INNER JOIN BANK_GROUP BG ON BG.BGBK_ID=BR.BGBK_ID
 *        AND BG.BGBK_ID <> '0000011'
 * WHERE ALLOW_ACHB_SD='Y'
 *  AND ACTIVATE='Y'
 *  AND BR.ALLOW_ACHB_N='Y'
 * ORDER BY BRBK_ID
 * 資料來源，記錄於 DB[ACH_BRANCH]
 *
 * </pre></p>
 */
public class OldSDBranch_B_Export {
	
	private Logger _logger = LoggerFactory.getLogger(getClass());
	
	/**
	 * Its schema name opens the transaction in doExport; a null value fails there.
	 */
	private SubAPBase _subAP = null;

	/**
	 * Left null, it becomes the export folder on the first doExport call and stays so afterwards.
	 */
	private File _workingDir = null;
	
	// 各階段匯出資料暫存檔名前置字
	private final String temFileNameHead = "a1018tmp_";
	// 預設匯出檔名
	private String _defalutFileName = null;

	public OldSDBranch_B_Export(SubAPBase subAPBase) {
		_subAP = subAPBase;
	}
	
    public String getQuerySql(){
        
    	StringBuffer sql = new StringBuffer(); 
    	
    	// Only branches with ALLOW_ACHB_SD, ACTIVATE and ALLOW_ACHB_N all equal to 'Y' whose group
    	// exists in BANK_GROUP and is not '0000011' are selected, in BRBK_ID order, which is the
    	// line order of the file.
    	sql.append("SELECT BRBK_ID").append(",BRBK_NAME").append(",BR.TCH_ID")

    	.append(" FROM ACH_BRANCH BR")

    	.append(" INNER JOIN BANK_GROUP BG ON BG.BGBK_ID=BR.BGBK_ID")

    	.append("        AND BG.BGBK_ID <> '0000011'")

    	.append(" WHERE ALLOW_ACHB_SD='Y'")
    	
    	.append(" AND ACTIVATE='Y'")
    	
    	.append(" AND BR.ALLOW_ACHB_N='Y'")

    	//排序條件
    	.append(" ORDER BY " +
    			"BRBK_ID");
    	           
        return sql.toString();
    }


    /**
     * 設定工作目錄
     * @param workingDir
     */
    public void setWorkingDir(File workingDir){
    	// Because isDirectory is called right after, a null argument throws.
    	_workingDir = workingDir;
    	if(_workingDir.isDirectory()){
    		
    	}
    }

	/**
	 * 設定檔名
	 * @param filename String
	 */
    public void setDefaultFileName(String filename){
    	// If NullTK.isNull reports this value as null, the fixed default name is used instead.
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
			// Opened ahead of the folder checks so the finally block can always close it.
			dbTx = new DBTransaction(_subAP.getDBSchema().getSchemaName());
    		
    		if(!exportDir.exists()){
    			FileIoTK.forceCreateFolder(exportDir);
    		}
    		// Covers a path that exists as a plain file as well as one that forceCreateFolder
    		// failed to create.
    		if(!exportDir.isDirectory()){
    			throw new IllegalArgumentException("指定匯出路徑["+exportDir+"]不為目錄");
    		}    		
    		
    		if(_workingDir ==null){
    			_workingDir = exportDir;
    		}
    		if(!_workingDir.exists()){
    			FileIoTK.forceCreateFolder(_workingDir);
    		}

    		// Loops until the timestamp-based name is unused on disk, so the scratch folder never
    		// collides with an existing entry.
    		do{
    			tempFile = new File(_workingDir, temFileNameHead + TxBatchTsTK.toFileName(TxBatchTsTK.newTxBatchTs()));
    		}while( tempFile.exists());
    		FileIoTK.forceCreateFolder(tempFile);
    		// Files are written under exportDir.
    		exportÂllFile = exportData( _subAP, dbTx, exportDir);
    	}catch(SQLCoreException sqle){
    		// Logged, then rethrown; other exception types pass through without logging.
    		_logger.logError("doExport() - SQLCoreException"+sqle);
    		throw sqle;
    	}finally{
			DBAccessTK.closeDBTransaction(dbTx);
			// Skipped when the failure came before the scratch folder was named.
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
			exportLocalName = "BankList_Sd.txt";
		}else{
			exportLocalName = this._defalutFileName;
		}

		//匯出資料的SQL 組成
		String _mySQL = getQuerySql();
		_logger.logDebug("SQL(ACH_BRANCH, SD)(OLD):"+ _mySQL);
		ResultSet rs = null;
		// Created outside the try block so that release always runs.
		dispatcher = new  MultiWriterDispatcher();
		try{
			
			rs = tx.executeQuery(_mySQL);
			
			// Must come before the writes so that output files are placed in exportDir.
			dispatcher.setParentDir(exportDir);
			
			StringBuffer sb = new StringBuffer();
			StringBuffer fileNameStr = new StringBuffer();
			fileNameStr.append(exportLocalName);
			// Each line is TCH_ID (empty default via NullTK.checkNull, width 2, space padding),
			// BRBK_ID at width 7 and BRBK_NAME at width 20 with the true flag, both empty when
			// null, then CRLF. Each line is written on its own and the buffer is cleared, so
			// writes map one-to-one to rows.
			while(rs.next()){	
				

				//每一行的資料
				sb
				.append(StringTK.rightPad(NullTK.checkNull(rs.getString("TCH_ID"), ""), 2, " "))	//TCH_ID 票交代號
				.append(StringTK.rightPad((NullTK.isNull(rs.getString("BRBK_ID")))?"":rs.getString("BRBK_ID"), 7, ""))	//BRBK_ID  金融機構代號
				.append(StringTK.rightPad((NullTK.isNull(rs.getString("BRBK_NAME")))?"":rs.getString("BRBK_NAME"), 20, "",true))	//BRBK_NAME  金融機構名稱					
				.append("\r\n");	

				//把整包的字串資料交給 dispatcher 處理
				
				dispatcher.writeTo(fileNameStr.toString(), sb.toString());
				//清除Buffer 內容
				sb.delete(0, sb.length());
				
			}
			
			fileNameStr.delete(0, fileNameStr.length());
			
			// Returns what the dispatcher reports as written.
			return dispatcher.getAllFilenames();
			
		}catch(SQLCoreException e){
			throw e;
		}catch(SQLException e){
			throw e;
		}catch(IOException e){
			throw e;
		}finally{
			// Runs on every exit path.
			DBAccessTK.closeResultSet(rs);
			dispatcher.release();
		}
	} 
}
