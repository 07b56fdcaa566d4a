/*
 * Writes every row of the SD originator table to a fixed-width text file in a given export
 * directory, with transaction code names and branch names joined in. A caller builds it with a
 * SubAPBase, may set a working directory and a file name, then calls doExport. doExport opens a
 * DBTransaction on the sub-application's schema, prepares the directories and a scratch folder,
 * and hands off to exportData. exportData runs the query from getQuerySql and passes each
 * formatted row to a MultiWriterDispatcher. The transaction, result set, dispatcher and scratch
 * folder are released in finally blocks, whether or not the export fails.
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
 * 產生 發動者(SD) 批次的檔案
 * 
 *
 */
public class SD_Originator_B_Export {
    
	/**
	 * 日誌實體
	 */
	private Logger _logger = LoggerFactory.getLogger(this.getClass());

	/**
	 * Supplies the schema name for the DBTransaction opened in each doExport call.
	 */
	private SubAPBase _subAP = null;
	
	/**
	 * 非必要資源，未設定時使用匯出目錄
	 */
	private File _workingDir = null;
	
	/**
	 * Prefix of the scratch folder's name; doExport deletes the scratch folder only when its name
	 * starts with it.
	 */
	private final String temFileNameHead = "a1018tmp_";
	
	/**
	 * File name passed to the dispatcher; when NullTK.isNull reports it, exportData uses
	 * SD_ORIGINATOR_1.ach instead.
	 */
	private String _defalutFileName = null;
	

	 /**
     * constructor
     */
	public SD_Originator_B_Export( SubAPBase subAP )
	{
	    _subAP = subAP;
	}
	
	 /**
     * 取得查詢SQL
     * @return
     */
	public String getQuerySql()
    {
        // The outer joins keep originators whose TXID or ORI_BK_ID has no match, and their
        // TXID_NAME or BRBK_NAME then comes back null and is written as blanks; ORDER BY ORI_ID
        // fixes the order of lines in the file.
        final StringBuffer sqlBuff = new StringBuffer();
        sqlBuff.append( "SELECT ORI_SNM as ORI_SNM" )         //--欄位
               .append( ", ORI_FNM as ORI_FNM" )         //--欄位
               .append( ", ORI_ID as ORI_ID" )           //--欄位
               .append( ", TXID_NAME as TXID_NAME" )     //--欄位
               .append( ", ORI.TXID as TXID" )           //--欄位
               .append( ", BR.BRBK_NAME as BRBK_NAME" )  //--欄位
               .append( ", ORI_BK_ID as ORI_BK_ID" )     //--欄位
               .append( ", CNO as CNO" )                 //--欄位
               .append( ", CONTACT_INFO as CONTACT_INFO" )//--欄位
               .append( ", START_DATE as START_DATE" )   //--欄位
               .append( ", ISSUE_DATE as ISSUE_DATE" )   //--欄位
               .append( ", ISSUE_NO as ISSUE_NO" )       //--欄位
               .append( " FROM ACH_ORIGINATOR_SD ORI " )     //--來源TABLE
               .append( " LEFT OUTER JOIN ACH_TXID TX ON TX.TXID=ORI.TXID " )   //--join 自訂交易代碼檔案
               .append( " LEFT OUTER JOIN ACH_BRANCH BR ON BR.BRBK_ID=ORI.ORI_BK_ID " )   //--join 分行檔案
               .append( " ORDER BY ORI_ID" );
        return sqlBuff.toString();
    }
	
	/**
	 * 設定暫存工作目錄
	 * @param temWorkingDir
	 */
	public void setWorkingDir( File temWorkingDir )
	{
		// The directory is stored as given, and doExport creates it if it is missing; a null
		// argument throws NullPointerException on the next line, after the field has already been
		// set.
		this._workingDir = temWorkingDir;
		if ( !temWorkingDir.isDirectory() )
		{
			return;
		}

	}
	
	public void setDefaultFileName( String temDefaultFileName )
	{
		this._defalutFileName = temDefaultFileName;
	}
	
	/**
	 * Returns the list from exportData; the files are written into temParentDir itself, not into
	 * the working folder or the scratch folder.
	 */
	public List<File> doExport( File temParentDir ) throws IllegalArgumentException, SQLCoreException, IOBaseException, SQLException, IOException {
		
		DBTransaction dbTrx = null;
		
		List<File> allFiles = new ArrayList<File>();
		
		File tmpWorkFolder = null;

		
		try {
			
			dbTrx = new DBTransaction( _subAP.getDBSchema().getSchemaName() );
			 
			
			// A missing export directory is created here; an existing path that is a plain file
			// then fails the next check with IllegalArgumentException.
			if ( !temParentDir.exists() ) {
			    FileIoTK.forceCreateFolder(temParentDir);
			}
			if ( !temParentDir.isDirectory() ) {
				throw new IllegalArgumentException( "指定匯出路徑[" + temParentDir + "]不為目錄" );
			}
			
			
			// This assigns the field, so later calls on the same instance keep the first call's
			// export directory as working directory unless setWorkingDir is called again.
			if ( this._workingDir == null )
				this._workingDir = temParentDir;
			
			if ( !this._workingDir.exists() ) {
				FileIoTK.forceCreateFolder( this._workingDir);
			}

			/**
			 * 先找出一個暫存目錄，<WorkingDir>/a1018tmp_<時間戳記>
			 */
			do {
				// Each pass builds the name from a fresh batch timestamp, and the loop repeats
				// until it finds a name not yet on disk, so an existing folder is never taken as
				// the scratch folder.
				tmpWorkFolder = new File( this._workingDir, this.temFileNameHead + TxBatchTsTK.toFileName(TxBatchTsTK.newTxBatchTs()) );
			} while ( tmpWorkFolder.exists() );

			FileIoTK.forceCreateFolder(tmpWorkFolder);
			
			
			allFiles = exportData(this._subAP, dbTrx, temParentDir);

			
			return allFiles;
			
		}
		catch (SQLCoreException sqlCE)
		{
		    // Only SQLCoreException is logged here; other exceptions pass up unlogged once the
		    // finally block has run.
		    _logger.logError("doExport() - SQLCoreException" + sqlCE);
		    throw sqlCE;
		}
		finally {
			DBAccessTK.closeDBTransaction(dbTrx);
			// The prefix test limits deletion to a folder named by the loop above; if the failure
			// came before the loop, tmpWorkFolder is still null and nothing is deleted.
			if ( tmpWorkFolder != null && tmpWorkFolder.getName().startsWith( temFileNameHead ) )
				FileTK.forceDelete(tmpWorkFolder);
		}
	}


	
	private List<File> exportData( SubAPBase subAP, DBTransaction dbTrx, File destFolder ) throws SQLCoreException, IOBaseException, SQLException, IOException {

		List<File> resultFiles = null;

		StringBuffer content = null;

	
		/**
		 * 預設名稱
		 */
		String defFileName = null;
		

		if ( NullTK.isNull( _defalutFileName ) )
		{
			defFileName = "SD_ORIGINATOR_1.ach";
		}
		else
		{
			defFileName = _defalutFileName;
		}
		
		String SD_ORIGINATOR_SQL = this.getQuerySql();
		
		_logger.logDebug("SQL(ACH_ORIGINATOR_SD):"+SD_ORIGINATOR_SQL);
		
		ResultSet rs = null;

		MultiWriterDispatcher dispatch = new MultiWriterDispatcher();

		try {
			
			rs = dbTrx.executeQuery( SD_ORIGINATOR_SQL );
			dispatch.setParentDir( destFolder );

			content = new StringBuffer();
			StringBuffer allFileName = new StringBuffer();
			allFileName.append( defFileName );

			while ( rs.next() )
			{
				// Each null column becomes an empty string before padding, so every line keeps its
				// twelve fields in the same order; the requested widths sum to
				// 8+140+10+30+3+20+7+60+100+24+8+120 = 530 characters, followed by CRLF.
				content.append( StringTK.rightPad( NullTK.isNull( rs.getString("ORI_SNM") ) ? "" : rs.getString("ORI_SNM"), 8, "", true ) )
					   .append( StringTK.rightPad( NullTK.isNull( rs.getString("ORI_FNM") ) ? "" : rs.getString("ORI_FNM"), 140, "", true ) )
					   .append( StringTK.rightPad( NullTK.isNull( rs.getString("ORI_ID") ) ? "" : rs.getString("ORI_ID"), 10, "", true ) )
					   .append( StringTK.rightPad( NullTK.isNull( rs.getString("TXID_NAME") ) ? "" : rs.getString("TXID_NAME"), 30, "", true ) )
					   .append( StringTK.rightPad( NullTK.isNull( rs.getString("TXID") ) ? "" : rs.getString("TXID"), 3, "" ) )
					   .append( StringTK.rightPad( NullTK.isNull( rs.getString("BRBK_NAME") ) ? "" : rs.getString("BRBK_NAME"), 20, "", true ) )
					   .append( StringTK.rightPad( NullTK.isNull( rs.getString("ORI_BK_ID") ) ? "" : rs.getString("ORI_BK_ID"), 7, "" ) )
					   .append( StringTK.rightPad( NullTK.isNull( rs.getString("CNO") ) ? "" : rs.getString("CNO"), 60, "", true ) )
					   .append( StringTK.rightPad( NullTK.isNull( rs.getString("CONTACT_INFO") ) ? "" : rs.getString("CONTACT_INFO"), 100, "", true ) )
					   .append( StringTK.rightPad( NullTK.isNull( rs.getString("START_DATE") ) ? "" : rs.getString("START_DATE"), 24, "", true ) )
					   .append( StringTK.rightPad( NullTK.isNull( rs.getString("ISSUE_DATE") ) ? "" : rs.getString("ISSUE_DATE"), 8, "", true ) )
					   .append( StringTK.rightPad( NullTK.isNull( rs.getString("ISSUE_NO") ) ? "" : rs.getString("ISSUE_NO"), 120, "", true ) )
					   .append( "\r\n" )
					   ;

				// Every row goes to the same file name, so the dispatcher receives one chunk per
				// row; clearing content afterwards keeps each chunk to a single line.
				dispatch.writeTo( allFileName.toString(), content.toString() );


				content.delete( 0, content.length() );
			}

			allFileName.delete( 0, allFileName.length() );
			// With no rows, writeTo is never called, and the result is whatever the dispatcher
			// reports when nothing was written.
			resultFiles = dispatch.getAllFilenames();

		}
		catch (SQLCoreException sqlcoreE)
		{
			throw sqlcoreE;
		}
		catch (SQLException sqlE)
		{
			throw sqlE;
		}
		catch (IOException ioE)
		{
			throw ioE;
		}
		finally {
			// Runs on success and on failure, so the result set is closed and the dispatcher
			// released even when a row fails partway through the file.
			DBAccessTK.closeResultSet(rs);
			dispatch.release();
		}

		return resultFiles;
	}


}
