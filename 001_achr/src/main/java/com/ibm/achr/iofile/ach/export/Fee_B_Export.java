/*
 * Exports the fee currently in effect for each transaction code in ACHB_FEE as fixed-width,
 * CRLF-terminated text lines. A caller builds the exporter with a SubAPBase, may call
 * setWorkingDir and setDefaultFileName, and then calls doExport. doExport opens a DBTransaction on
 * the SubAPBase's schema, prepares the export folder, the working folder and a scratch folder, and
 * then calls exportData. exportData runs getQuerySql, formats one line per row and passes each
 * line to a MultiWriterDispatcher rooted at the export folder; the dispatcher's file list becomes
 * the result. Finally blocks close the transaction and result set, release the dispatcher and
 * delete the scratch folder, whether the export succeeds or fails.
 */
package com.ibm.achr.iofile.ach.export;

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
 * ACH 手續費主檔資料匯出程式
 * <p><pre>
 * 資料來源，記錄於 DB[ACHB_FEE]
 *
 * </pre></p>
 */
public class Fee_B_Export {

    private Logger _logger = LoggerFactory.getLogger(getClass());

    /**
     * Supplies the schema name for the DBTransaction opened in doExport, so it must be non-null by
     * then.
     */
    private SubAPBase _subAP = null;

    /**
     * Parent of the scratch folder. If it is still null when doExport runs, it is set to the
     * export folder and keeps that value for later calls on the same instance.
     */
    private File _workingDir = null;

    // 各階段匯出資料暫存檔名前置字
    private final String temFileNameHead = "a1018tmp_";
    // 預設匯出檔名
    private String _defalutFileName = null;

    /**
     * Nothing is checked here; a null SubAPBase only fails when doExport reads its schema.
     */
    public Fee_B_Export(SubAPBase subAPBase) {
        _subAP = subAPBase;
    }

    /**
     * 取每個交易代號於今日(含)以前最新生效的手續費
     * @return String
     */
    public String getQuerySql(){

        StringBuffer sql = new StringBuffer();

        // The subquery finds, for each TXID, the latest ENABLE_DATE not after today, and the outer
        // match on the (TXID, ENABLE_DATE) pair keeps only that row. For example, a TXID with rows
        // enabled last year, this month and next month exports only this month's row. A TXID with
        // nothing enabled by today is left out, two rows sharing a TXID and its latest date both
        // come out, and a TXID missing from ACH_TXID still appears with a null name. Today's date
        // is placed into the SQL text as a quoted literal.
        sql.append("SELECT tFee.TXID, tTxID.TXID_NAME, RBK_FEE, TCH_FEE ")
        .append(" FROM ACHB_FEE AS tFee ")
        .append(" LEFT OUTER JOIN ACH_TXID AS tTxID ON tTxID.TXID = tFee.TXID ")
        .append(" WHERE " +
                "(tFee.TXID, ENABLE_DATE) ").append(" IN ")
        .append(" (SELECT TXID, MAX(ENABLE_DATE) AS maxEnDate ")
        .append("    FROM ACHB_FEE ")
        .append("   WHERE ENABLE_DATE <= '").append(DateConverter.getRocToday()).append("' ")
        .append("   GROUP BY TXID ")
        .append("  ) ")
        .append(" ORDER BY tFee.TXID ");

        return sql.toString();
    }


    /**
     * 設定工作目錄
     * @param workingDir
     */
    public void setWorkingDir(File workingDir){
        // The value is dereferenced on the next line, so passing null throws. To fall back to the
        // export folder, do not call this method.
        _workingDir = workingDir;
        if(_workingDir.isDirectory()){

        }
    }

    /**
     * 設定檔名
     * @param filename String
     */
    public void setDefaultFileName(String filename){
        // When NullTK.isNull reports this value as null, exportData uses its built-in file name
        // instead.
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
            // The transaction is opened before any folder work, so the finally block closes it
            // whichever later step fails.
            dbTx = new DBTransaction(_subAP.getDBSchema().getSchemaName());

            if(!exportDir.exists()){
                FileIoTK.forceCreateFolder(exportDir);
            }
            // Both an existing plain file and a folder that forceCreateFolder could not create end
            // up here.
            if(!exportDir.isDirectory()){
                throw new IllegalArgumentException("指定匯出路徑["+exportDir+"]不為目錄");
            }

            if(_workingDir ==null){
                _workingDir = exportDir;
            }
            if(!_workingDir.exists()){
                FileIoTK.forceCreateFolder(_workingDir);
            }

            // Draws new timestamp-based names until one names nothing on disk, so an existing
            // entry is never taken over as the scratch folder.
            do{
                tempFile = new File(_workingDir, temFileNameHead + TxBatchTsTK.toFileName(TxBatchTsTK.newTxBatchTs()));
            }while( tempFile.exists());
            FileIoTK.forceCreateFolder(tempFile);
            // Files go under the requested export directory.
            exportÂllFile = exportData( _subAP, dbTx, exportDir);
        }catch(SQLCoreException sqle){
            // Only this exception type is logged; every exception still propagates after the
            // finally block runs.
            _logger.logError("doExport() - SQLCoreException"+sqle);
            throw sqle;
        }finally{
            DBAccessTK.closeDBTransaction(dbTx);
            // tempFile stays null when a failure happens before the naming loop, and the prefix
            // check limits deletion to a folder named by that loop.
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
        // Fallback name used when no file name was set.
        if(NullTK.isNull(this._defalutFileName)){
        	exportLocalName = "SDBRANCH_B.ach";
        }else{
            exportLocalName = this._defalutFileName;
        }

        //匯出資料的SQL 組成
        String _mySQL = getQuerySql();

        _logger.logDebug("SQL(ACHB_FEE):"+ _mySQL);

        ResultSet rs = null;
        // Created before the try block so the finally block can always release it, even when the
        // query fails.
        dispatcher = new  MultiWriterDispatcher();
        try{

            rs = tx.executeQuery(_mySQL);

            // Must be set before the first writeTo call so that every file lands under exportDir.
            dispatcher.setParentDir(exportDir);

            StringBuffer sb = new StringBuffer();
            StringBuffer fileNameStr = new StringBuffer();
            fileNameStr.append(exportLocalName);

            // Each row becomes one line: TXID goes to rightPad at width 3 and TXID_NAME at width
            // 20 with space padding, each turned from null into an empty string first. RBK_FEE and
            // TCH_FEE then go through FormatTK.removeDecimalPoint with 4 and 2, and CRLF ends the
            // line. The line is written at once and the buffer is emptied, so each writeTo call
            // carries exactly one row. An empty result makes no writeTo call.
            while(rs.next()){

                    //每一行的資料
                sb
                .append(StringTK.rightPad((NullTK.isNull(rs.getString("TXID")))?"":rs.getString("TXID"), 3, "",true))// 交易代號
                .append(StringTK.rightPad((NullTK.isNull(rs.getString("TXID_NAME")))?"":rs.getString("TXID_NAME"), 20, " ",true))// 交易名稱
                .append(FormatTK.removeDecimalPoint(rs.getString("RBK_FEE"), 4, 2))	//小數點去除
                .append(FormatTK.removeDecimalPoint(rs.getString("TCH_FEE"), 4, 2))	//小數點去除
                .append("\r\n");

                //把整包的字串資料交給 dispatcher 處理
                dispatcher.writeTo(fileNameStr.toString(), sb.toString());
                //清除Buffer 內容
                sb.delete(0, sb.length());

            }

            fileNameStr.delete(0, fileNameStr.length());
            // The files returned are those the dispatcher wrote under the export folder.
            return dispatcher.getAllFilenames();
        }catch(SQLCoreException e){
            throw e;
        }catch(SQLException e){
            throw e;
        }catch(IOException e){
            throw e;
        }finally{
            // Runs on success and on every rethrown exception alike.
            DBAccessTK.closeResultSet(rs);
            dispatcher.release();
        }

    }
}
