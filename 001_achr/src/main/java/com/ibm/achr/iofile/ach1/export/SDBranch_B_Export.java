/*
 * Exports branches on the SD side to a fixed-width text file in the export folder. doExport opens
 * a database transaction, prepares the export, working and temporary folders, and then calls
 * exportData. exportData runs getQuerySql and sends one CRLF-ended record per row to a
 * MultiWriterDispatcher. setWorkingDir and setDefaultFileName only take effect if called before
 * doExport. The working-folder field is shared across calls, and doExport's finally block closes
 * the transaction and removes the temporary folder whatever the outcome.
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
 * ACH1_將ACH.SD.參加行(銀行)及分行代號.檔.匯檔 的匯出。
 */
public class SDBranch_B_Export {

    private Logger _logger = LoggerFactory.getLogger(this.getClass());
    /**
     * Supplies the schema name for the transaction opened in doExport.
     */
    private SubAPBase _subAP = null;
    /**
     * Parent of the temporary folder; when null, doExport fills it with the export folder and
     * keeps it, so later calls on this instance reuse the first export folder for that purpose.
     */
    private File _workingDir = null;
    /**
     * Prefix of the temporary folder's name; only a folder whose name starts with it is deleted in
     * doExport's finally block.
     */
    private final String temFileNameHead = "a1018tmp_";
    /**
     * Output file name; when NullTK.isNull reports it null, exportData uses "SDBRANCH_1.ach".
     */
    private String _defalutFileName= null;

    /**
     * 建構方法。
     * 
     * @param subAP 子系統設定
     */
    public SDBranch_B_Export(SubAPBase subAP) {
        
        super();
        _subAP = subAP;
    }
    
  /**
   * 取得DB query語法。
   * @return DB query語法
   */
    public String getQuerySql() {

        // Returns branch ID and name for branches whose bank group is not '0000011' and whose
        // ALLOW_ACH1_SD, ACTIVATE and BR.ALLOW_ACHB_N are all 'Y', in BRBK_ID order; branches
        // without a matching BANK_GROUP row are dropped by the inner join.
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT ")
        .append("BRBK_ID")
        .append(",BRBK_NAME")
        .append(" FROM ACH_BRANCH BR")
        .append(" INNER JOIN BANK_GROUP BG ON BG.BGBK_ID=BR.BGBK_ID")
        .append("        AND BG.BGBK_ID <> '0000011'")
        .append(" WHERE ALLOW_ACH1_SD='Y'")
        .append(" AND ACTIVATE='Y'")
        .append(" AND BR.ALLOW_ACHB_N='Y'")
        .append(" ORDER BY BRBK_ID");
        return sql.toString();
    }
    
    /**
     * 設定工作目錄。
     */
    public void setWorkingDir(File workingDir) {

        // Stored as given; doExport creates the folder when it is missing and uses it only to hold
        // the temporary folder.
        _workingDir = workingDir;
        if (!workingDir.isDirectory()) {

        }
    }

    /**
     * 設定預計產檔的檔名。
     */
    public void setDefaultFileName(String fileName) {

    	// Read at each export, so setting it between calls changes only the later file.
    	_defalutFileName = fileName;
    }
    
    /**
     * 執行匯出。
     * <p>
     * 將根據設定的 SQL 查詢結果，產生 ACH格式檔案。
     * 
     * @param exportDir 匯出路徑。
     * @return 產出檔案的List
     * @throws IllegalArgumentException 無效的參數／條件。
     * @throws SQLCoreException 資料庫操作錯誤。
     * @throws IOBaseException I/O散播輸出失敗。
     * @throws SQLException 取得Select rs時拋出的例外。
     * @throws IOException 取得檔名時拋出的例外。
     */
    public List<File> doExport(File exportDir)
        throws IllegalArgumentException, SQLCoreException, IOBaseException,SQLException,IOException {

        // Declared outside the try for the finally block; tempDir stays null when a failure comes
        // before the naming loop, and the folder delete is then skipped.
        DBTransaction trans = null;       
        List<File> exportFileList = new ArrayList<File>();
        File tempDir = null;
        
        // The transaction is opened before the folder checks, so an invalid export path still
        // leaves through the finally block that closes it.
        try {
            // 建立db連線
            trans = new DBTransaction(_subAP.getDBSchema().getSchemaName());
            //如匯出路徑不存在，則強制新增目錄
            if (!exportDir.exists()) {

                // Runs only when nothing exists at the path; a regular file already there fails
                // the directory check below.
                FileIoTK.forceCreateFolder(exportDir);
            }

            // 檢核匯出路徑為目錄
            if (!exportDir.isDirectory()) {

                // Thrown inside the try, so the transaction is still closed; no temporary folder
                // has been made.
                throw new IllegalArgumentException("指定匯出路徑[" + exportDir + "]不為目錄");
            }

            //若未指定工作目錄，取匯出路徑
            if (_workingDir == null)
                _workingDir = exportDir;
            //若指定工作目錄不存在，則新增目錄
            if (!_workingDir.exists())
                FileIoTK.forceCreateFolder(_workingDir);
            //產生暫存資料夾
            do {

                // Repeats with a fresh timestamp-based name until no entry by that name exists in
                // the working folder, so the finally block never deletes a folder that was already
                // there.
                String tmpName = this.temFileNameHead + TxBatchTsTK.toFileName(TxBatchTsTK.newTxBatchTs());
                tempDir = new File(_workingDir, tmpName);
            } while (tempDir.exists());
            //產生暫存資料夾
            FileIoTK.forceCreateFolder(tempDir);
            // 匯出資料
            exportFileList = exportData(_subAP, trans, exportDir);
            // Output goes to the export directory. The working directory, once defaulted, holds
            // only the temp folder and stays set for later calls on this instance.
            return exportFileList;
        } catch (SQLCoreException ex) {

            // Only SQLCoreException is logged; other exceptions pass through unlogged, and every
            // path still runs the finally block.
            _logger.logError("doExport() - SQLCoreException" + ex);
            // 再次拋出
            throw ex;
        } finally {

            // 關閉DB聯結
            DBAccessTK.closeDBTransaction(trans);
            // 強制移除暫存資料夾
            if (tempDir != null && tempDir.getName().startsWith(this.temFileNameHead)) {

                // Deletion is confined to a folder carrying this class's prefix and happens after
                // both success and failure.
                FileTK.forceDelete(tempDir);
            }
        }
    }
    
    /**
     * Picks the file name, runs the branch query and writes every row into that one file under
     * exportDir, returning the dispatcher's file list.
     */
    private List<File> exportData(SubAPBase subAP, DBTransaction trans, File exportDir)
        throws SQLCoreException, IOBaseException,SQLException,IOException {

        Object fXRateRow = null;

        String filename = null;
        if(NullTK.isNull(_defalutFileName))
        	filename = "SDBRANCH_1.ach";
        else
        	filename = _defalutFileName;
        String sql = getQuerySql();
        
        _logger.logDebug("SQL(ACH_BRANCH, SD):" + sql);

        ResultSet rs = null;
        // Creates its files under exportDir and is released in the finally block once its file
        // list has been read.
        MultiWriterDispatcher dispatcher = new MultiWriterDispatcher();
        try{
            rs = trans.executeQuery(sql);
            dispatcher.setParentDir(exportDir);
            StringBuffer datas = new StringBuffer();

            StringBuffer fileNames = new StringBuffer();
            fileNames.append(filename);

            // If the query returns nothing, writeTo is never called.
            while (rs.next()) {

                // The branch ID is padded by StringTK.rightPad to width 7 and the name to width
                // 20, followed by CRLF; nulls become empty strings, and only the name call adds
                // the extra true flag.
                datas.append(StringTK.rightPad(NullTK.isNull(rs.getString("BRBK_ID"))? "":rs.getString("BRBK_ID"), 7, "")) //代號
                .append(StringTK.rightPad(NullTK.isNull(rs.getString("BRBK_NAME"))? "":rs.getString("BRBK_NAME"), 20, "", true)) //名稱
                .append("\r\n"); //行尾

                // 依檔名匯出
                dispatcher.writeTo(fileNames.toString(), datas.toString());

                // Emptying the buffer means each writeTo sends just this row; without it every
                // earlier row would be written again.
                datas.delete(0, datas.length());   
            }
            //釋放資源
            fileNames.delete(0, fileNames.length()); 
            // Evaluated before the finally block, so the list is read before the dispatcher is
            // released.
            return dispatcher.getAllFilenames();
        } catch (SQLCoreException ex) {

            // Each catch rethrows unchanged, while the finally block closes the result set and
            // releases the dispatcher on every path.
            throw ex;
        } catch (SQLException ex) {
        	
            throw ex;
        } catch (IOException ex) {
        	
            throw ex;
        } finally {
        	
        	//釋放資源
        	DBAccessTK.closeResultSet(rs);
        	dispatcher.release();
        }
    }
}
