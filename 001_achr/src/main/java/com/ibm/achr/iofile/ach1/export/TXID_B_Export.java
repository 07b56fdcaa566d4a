/*
 * Writes every row of the transaction code table, ordered by TXID, as fixed-width lines to a text
 * file in a given export directory. doExport opens a DBTransaction on the sub-application's
 * schema, prepares the directories and a scratch folder, and calls exportData. exportData formats
 * each row and passes it to a MultiWriterDispatcher. The transaction, result set, dispatcher and
 * scratch folder are released in finally blocks on both success and failure.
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
 * 產生 自訂交易代碼(TX) 批次的檔案
 * 
 *
 */
public class TXID_B_Export {
	
	/**
	 * 日誌實體
	 */
	private Logger _logger = LoggerFactory.getLogger(this.getClass());

	/**
	 * Supplies the schema name used for each doExport call's DBTransaction.
	 */
	private SubAPBase _subAP = null;
	
	/**
	 * 非必要資源，未設定時使用匯出目錄
	 */
	private File _workingDir = null;
	
	private final String temFileNameHead = "a1018tmp_";
	
	/**
	 * File name for the dispatcher; exportData falls back to TXID_1.ach when NullTK.isNull reports
	 * it.
	 */
	private String _defalutFileName = null;
	

	 /**
     * constructor
     */
	public TXID_B_Export( SubAPBase subAP )
	{
	    _subAP = subAP;
	}
	
	 /**
     * 取得查詢SQL
     * @return
     */
	public String getQuerySql()
    {
        final StringBuffer sqlBuff = new StringBuffer();
        sqlBuff.append( "SELECT TXTYPE " )       //--欄位
               .append( ", TXID " )              //--欄位
               .append( ", TXID_NAME " )         //--欄位
               .append( " FROM ACH_TXID " )     //--來源TABLE
               .append( " ORDER BY TXID" );
        return sqlBuff.toString();
    }
	
	/**
	 * 設定暫存工作目錄
	 * @param temWorkingDir
	 */
	public void setWorkingDir( File temWorkingDir )
	{
		// Stored as given; a null argument throws NullPointerException on the next line, after the
		// field has already been set.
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
	 * Files are written into temParentDir itself; the returned list comes from the dispatcher by
	 * way of exportData.
	 */
	public List<File> doExport( File temParentDir ) throws IllegalArgumentException, SQLCoreException, IOBaseException, SQLException, IOException {
		
		DBTransaction dbTrx = null;
		
		List<File> allFiles = new ArrayList<File>();
		
		File tmpWorkFolder = null;

		
		try {
			
			dbTrx = new DBTransaction( _subAP.getDBSchema().getSchemaName() );
			 
			
			if ( !temParentDir.exists() ) {
			    FileIoTK.forceCreateFolder(temParentDir);
			}
			// A missing directory has already been created by this point, so this check fails only
			// when the path exists as something other than a directory.
			if ( !temParentDir.isDirectory() ) {
				throw new IllegalArgumentException( "指定匯出路徑[" + temParentDir + "]不為目錄" );
			}
			
			
			// When no working directory was set, this call's export directory is used.
			File workDir = ( this._workingDir == null ) ? temParentDir : this._workingDir;
			
			if ( !workDir.exists() ) {
				FileIoTK.forceCreateFolder( workDir);
			}

			/**
			 * 先找出一個暫存目錄，<WorkingDir>/a1018tmp_<時間戳記>
			 */
			do {
				// Each pass uses a new batch timestamp, repeating until the name is free on disk.
				tmpWorkFolder = new File( workDir, this.temFileNameHead + TxBatchTsTK.toFileName(TxBatchTsTK.newTxBatchTs()) );
			} while ( tmpWorkFolder.exists() );

			FileIoTK.forceCreateFolder(tmpWorkFolder);
			
			
			allFiles = exportData(this._subAP, dbTrx, temParentDir);

			
			return allFiles;
			
		}
		catch (SQLCoreException sqlCE)
		{
		    // Only SQLCoreException is logged; other exceptions propagate once the finally block
		    // has run.
		    _logger.logError("doExport() - SQLCoreException" + sqlCE);
		    throw sqlCE;
		}
		finally {
			DBAccessTK.closeDBTransaction(dbTrx);
			// If the failure came before the scratch folder was named, tmpWorkFolder is still null
			// and nothing is deleted.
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
			defFileName = "TXID_1.ach";
		}
		else
		{
			defFileName = _defalutFileName;
		}
		
		String TXID_SQL = this.getQuerySql();
		
		_logger.logDebug("SQL(ACH_TXID):"+TXID_SQL);
		
		ResultSet rs = null;

		MultiWriterDispatcher dispatch = new MultiWriterDispatcher();

		try {
			
			rs = dbTrx.executeQuery( TXID_SQL );
			dispatch.setParentDir( destFolder );

			content = new StringBuffer();
			StringBuffer allFileName = new StringBuffer();
			allFileName.append( defFileName );

			while ( rs.next() )
			{
				// Nulls become empty strings before padding; TXTYPE is right-padded to 2, TXID
				// left-padded with "0" to 3 and TXID_NAME right-padded to 20, so the requested
				// widths total 2+3+20 = 25 characters before CRLF.
				content.append( StringTK.rightPad( NullTK.isNull( rs.getString("TXTYPE") ) ? "" : rs.getString("TXTYPE"), 2, "" ) )
					   .append( StringTK.leftPad( NullTK.isNull( rs.getString("TXID") ) ? "" : rs.getString("TXID"), 3, "0" ) )
					   .append( StringTK.rightPad( NullTK.isNull( rs.getString("TXID_NAME") ) ? "" : rs.getString("TXID_NAME"), 20, "", true ) )
					   .append( "\r\n" )
					   ;


				// Every row goes to the same file name, one line per call; content is cleared
				// afterwards so the next call carries only the next row.
				dispatch.writeTo( allFileName.toString(), content.toString() );


				content.delete( 0, content.length() );
			}

			allFileName.delete( 0, allFileName.length() );
			// For an empty table, writeTo is never called, so the result is what the dispatcher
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
			// Closes the result set and releases the dispatcher even if a row fails partway
			// through.
			DBAccessTK.closeResultSet(rs);
			dispatch.release();
		}

		return resultFiles;
	}


}
