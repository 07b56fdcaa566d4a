/*
 * Exports DDA backup data into .adz archives. doExport opens one transaction and creates a unique
 * exptmp_ folder. It then calls exportEntry for each entry that the query's data type selects;
 * exportEntry runs the subclass SQL chosen by getExportSQL and writes each row's CSV line into a
 * file keyed by date, bank ID and entry postfix. Next, doExport adds empty files for missing
 * entries, groups the files by their 16-character name prefix and zips each group with meta text
 * into the export folder. Finally it closes the transaction and deletes the temp folder.
 * setWorkingDir affects a run only when called before doExport.
 */
package com.ibm.achr.iofile.dda.backup;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.common.io.FileTK;
import com.ibm.achr.common.io.IOBaseException;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.common.util.DateConverter;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.database.core.SQLCoreException;
import com.ibm.achr.iofile.backup.BaseBackupArchiveExporter;
import com.ibm.achr.iofile.backup.BaseBackupArchiveQueryBy;
import com.ibm.achr.iofile.backup.DDABackupArchiveEntry;
import com.ibm.achr.iofile.common.MultiWriterDispatcher;
import com.ibm.achr.iofile.csv.CSVLineDataComposer;
import com.ibm.achr.iofile.model.BgBkAttr;
import com.ibm.achr.iofile.model.CommonDataFinder;
import com.ibm.achr.iofile.tk.DBAccessTK;
import com.ibm.achr.iofile.tk.FileIoTK;
import com.ibm.achr.iofile.tk.TxBatchTsTK;

import java.io.File;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public abstract class DDABackupArchiveExporter extends BaseBackupArchiveExporter {

    /** 日期欄位名稱 */
    public static final String NAME_TxDate           = "Tx__Date";
    /** 衛星單位ID欄位名稱 */
    public static final String NAME_BankID           = "Bank__ID";

    private Logger                      _logger = LoggerFactory.getLogger(this.getClass());
    /** 程式參數資訊 */
    private SubAPBase                   _subAP = null;
    /** 查詢條件資訊 */
    protected DDABackupArchiveQueryBy   _queryBy = null;
    /** 該物件暫存檔案寫入處理路徑 */
    private File                        _workingDir = null;


    /**
     * Keeps both arguments as given. The transaction in doExport opens on subAP's schema, and
     * every SQL getter receives the stored query.
     */
    protected DDABackupArchiveExporter(SubAPBase subAP, DDABackupArchiveQueryBy queryBy)
    {
        _subAP = subAP;
        _queryBy = queryBy;
    }


    /**
     * 設定匯出備份檔案暫存資料夾
     * @param workingDir
     */
    public void setWorkingDir(File workingDir)
    {
        // Only stores the folder; doExport creates it if it is missing. A null argument throws
        // NullPointerException at the next line.
        _workingDir = workingDir;
        if (!_workingDir.isDirectory())
        {
            return;
        }
    }

    /**
     * 執行DDA資料檔案匯出動作
     * @param  exportFileFolder                     資料檔案匯出路徑
     * @return List<File>                           拉出備份資料檔
     * @throws IllegalArgumentException             當指定匯出路徑不為目錄時
     * @throws SQLCoreException
     * @throws IOBaseException
     * @throws SQLException
     * @throws IOException
     */
    public List<File> doExport(File exportFileFolder) throws IllegalArgumentException, SQLCoreException, IOBaseException, SQLException, IOException
    {
        DBTransaction       transaction = null;
        // Holds the archives written so far, returned only when every group has been zipped.
        List<File>          backupFileList = new ArrayList<File>();
        // Collects the entry files returned by exportEntry across all selected entries.
        // Placeholders are appended later, and all these files live in tmpoutput.
        List<File>          outputFileList = new ArrayList<File>();

        File                tmpoutput = null;

        try
        {
            // One transaction, on the schema from subAP, serves every exportEntry query in this
            // run. The finally block closes it on success and on failure.
            transaction = new DBTransaction(_subAP.getDBSchema().getSchemaName());
            File            firstErrorFile = null;

            // *********************************************************************
            // ***** 檢查輸出路徑是否為目錄(若不存在，會自動建立輸出路徑)       *****
            // *********************************************************************
            if (!exportFileFolder.exists())
                FileIoTK.forceCreateFolder(exportFileFolder);
            // This check runs after the create attempt, so a path that exists as a regular file
            // ends the export here, before any temp folder exists.
            if (!exportFileFolder.isDirectory())
                throw new IllegalArgumentException("指定匯出路徑["+exportFileFolder+"]不為目錄");

            // *********************************************************************
            // ***** 設定匯出暫存路徑(未指定時使用輸出路徑，若不存在，會自動建立) *****
            // *********************************************************************
            if (_workingDir==null)
                _workingDir = exportFileFolder;
            // With no working folder set, the export folder is used and remains stored in
            // _workingDir for later calls. A missing folder is created.
            if (!_workingDir.exists())
                FileIoTK.forceCreateFolder(_workingDir);
            // Draws fresh batch timestamps until the exptmp_ name is unused, so this run never
            // writes into, or later deletes, a folder that already existed.
            do
            {
                tmpoutput = new File(_workingDir, "exptmp_"+ TxBatchTsTK.toFileName(TxBatchTsTK.newTxBatchTs()));
            }while(tmpoutput.exists());
            FileIoTK.forceCreateFolder(tmpoutput);

            // *********************************************************************
            // ***** 執行寫檔1.取得資料並寫入檔案                                 *****
            // *********************************************************************

            // 執行DDA上傳資料(posted to Bank)匯出動作
            if ((_queryBy.getDataType() == BaseBackupArchiveQueryBy.DataType.All) ||
                (_queryBy.getDataType() == BaseBackupArchiveQueryBy.DataType.SendData))
            {
                // 取得應收匯款送檔資料納入檔案清單
                outputFileList.addAll(exportEntry(DDABackupArchiveEntry.TXDATA_N_P, transaction, tmpoutput));

                // 取得退票處理資料納入檔案清單
                outputFileList.addAll(exportEntry(DDABackupArchiveEntry.TXDATA_R_P, transaction, tmpoutput));
            }

            // 執行DDA下載資料(received from Bank)匯出動作
            if ((_queryBy.getDataType() == BaseBackupArchiveQueryBy.DataType.All) ||
                (_queryBy.getDataType() == BaseBackupArchiveQueryBy.DataType.RecvData))
            {
                // 取得應收匯款回饋資料納入檔案清單
                outputFileList.addAll(exportEntry(DDABackupArchiveEntry.TXDATA_N_R, transaction, tmpoutput));
                // 取得退票回饋資料納入檔案清單
                outputFileList.addAll(exportEntry(DDABackupArchiveEntry.TXDATA_R_R, transaction, tmpoutput));
                // 取得授權書資料納入檔案清單
                outputFileList.addAll(exportEntry(DDABackupArchiveEntry.AUTH_LETTER, transaction, tmpoutput));
                // 取得應收匯款日計資料納入檔案清單
                outputFileList.addAll(exportEntry(DDABackupArchiveEntry.TXDATA_STAT, transaction, tmpoutput));
                // 取得手續費日計資料納入檔案清單
                outputFileList.addAll(exportEntry(DDABackupArchiveEntry.FEE_DAILY_SUM, transaction, tmpoutput));
            }
            // Collects empty placeholder files created below, for entries that returned no rows
            // for a given date and bank.
            List<File>          emptyEntryFileList = new ArrayList<File>();                 // 無檔案資料清單

            // Both sets deduplicate, so several entries for the same date and bank give one
            // prefix.
            Set<String>         dateBankList = new HashSet<String>();                       // 該批資料日期+委託單位代號清單
            Set<String>         entryFileSet = new HashSet<String>();                       // 該批資料檔案清單
            // Each entry file name starts with the exportEntry key: an 8-character date, an
            // underscore, then a 7-character bank ID. A name shorter than 16 characters makes
            // substring throw.
            for (File entryFile: outputFileList)
            {
                // 加入至資料檔名清單
                entryFileSet.add(entryFile.getName());
                // 取得日期+委託單位代號
                String  datebank = entryFile.getName().substring(0, 16);
                if (!dateBankList.contains(datebank))
                    dateBankList.add(datebank);
            }

            File                entryBkAuth = null;
            // For each prefix, every entry of the selected data type that produced no file gets an
            // empty one, so each archive holds the same set of entries. Example: with
            // DataType.SendData and only the N_P file present for a prefix, a blank R_P file is
            // added.
            for (String datebank: dateBankList)
            {
System.out.println("key"+datebank);
                if ((_queryBy.getDataType() == BaseBackupArchiveQueryBy.DataType.All) ||
                    (_queryBy.getDataType() == BaseBackupArchiveQueryBy.DataType.SendData))
                {
                    // 原先無應收匯款送檔資料檔案，產生空檔
                    if (!entryFileSet.contains(datebank+DDABackupArchiveEntry.TXDATA_N_P.getFileNamePostfix()))
                    {
                        // entryBkAuth is reused for every placeholder. Each name is the prefix
                        // plus the entry postfix, the same name exportEntry would have produced
                        // for that entry.
                        entryBkAuth = new File(tmpoutput, datebank+DDABackupArchiveEntry.TXDATA_N_P.getFileNamePostfix());
                        FileIoTK.createEmptyFile(entryBkAuth, false);
                        emptyEntryFileList.add(entryBkAuth);
                    }

                    // 原先無退票處理資料檔案，產生空檔
                    if (!entryFileSet.contains(datebank+DDABackupArchiveEntry.TXDATA_R_P.getFileNamePostfix()))
                    {
                        entryBkAuth = new File(tmpoutput, datebank+DDABackupArchiveEntry.TXDATA_R_P.getFileNamePostfix());
                        FileIoTK.createEmptyFile(entryBkAuth, false);
                        emptyEntryFileList.add(entryBkAuth);
                    }
                }

                if ((_queryBy.getDataType() == BaseBackupArchiveQueryBy.DataType.All) ||
                    (_queryBy.getDataType() == BaseBackupArchiveQueryBy.DataType.RecvData))
                {
                    // 原先無應收匯款回饋資料檔案，產生空檔
                    if (!entryFileSet.contains(datebank+DDABackupArchiveEntry.TXDATA_N_R.getFileNamePostfix()))
                    {
                        entryBkAuth = new File(tmpoutput, datebank+DDABackupArchiveEntry.TXDATA_N_R.getFileNamePostfix());
                        FileIoTK.createEmptyFile(entryBkAuth, false);
                        emptyEntryFileList.add(entryBkAuth);
                    }

                    // 原先無退票回饋資料檔案，產生空檔
                    if (!entryFileSet.contains(datebank+DDABackupArchiveEntry.TXDATA_R_R.getFileNamePostfix()))
                    {
                        entryBkAuth = new File(tmpoutput, datebank+DDABackupArchiveEntry.TXDATA_R_R.getFileNamePostfix());
                        FileIoTK.createEmptyFile(entryBkAuth, false);
                        emptyEntryFileList.add(entryBkAuth);
                    }

                    // 原先無授權書資料檔案，產生空檔
                    if (!entryFileSet.contains(datebank+DDABackupArchiveEntry.AUTH_LETTER.getFileNamePostfix()))
                    {
                        entryBkAuth = new File(tmpoutput, datebank+DDABackupArchiveEntry.AUTH_LETTER.getFileNamePostfix());
                        FileIoTK.createEmptyFile(entryBkAuth, false);
                        emptyEntryFileList.add(entryBkAuth);
                    }

                    // 原先無應收匯款日計資料檔案，產生空檔
                    if (!entryFileSet.contains(datebank+DDABackupArchiveEntry.TXDATA_STAT.getFileNamePostfix()))
                    {
                        entryBkAuth = new File(tmpoutput, datebank+DDABackupArchiveEntry.TXDATA_STAT.getFileNamePostfix());
                        FileIoTK.createEmptyFile(entryBkAuth, false);
                        emptyEntryFileList.add(entryBkAuth);
                    }

                    // 原先無手續費日計資料檔案，產生空檔
                    if (!entryFileSet.contains(datebank+DDABackupArchiveEntry.FEE_DAILY_SUM.getFileNamePostfix()))
                    {
                        entryBkAuth = new File(tmpoutput, datebank+DDABackupArchiveEntry.FEE_DAILY_SUM.getFileNamePostfix());
                        FileIoTK.createEmptyFile(entryBkAuth, false);
                        emptyEntryFileList.add(entryBkAuth);
                    }
                }
            }

            // Merges the placeholders into the list and sorts it in File order. The TreeMap and
            // TreeSet below also keep prefixes, and the files within each group, in ascending
            // order.
            outputFileList.addAll(emptyEntryFileList);
            Collections.sort(outputFileList);

            // Builds one group per 16-character prefix; each group becomes one archive, written in
            // ascending prefix order.
            Map<String, Set<File>>  sortFileMap = new TreeMap<String, Set<File>>();             // 依據日期+委託單位分類排序後檔案清單
            for (File entryFile: outputFileList)
            {
                // 取得日期+委託單位代號
                String  datebank = entryFile.getName().substring(0, 16);
                if (!sortFileMap.containsKey(datebank))
                    sortFileMap.put(datebank, new TreeSet<File>());
                sortFileMap.get(datebank).add(entryFile);
            }

            // Captured once, so every archive from this run carries the same time-of-day suffix.
            String              doneTs = DateConverter.formatDateTime(Calendar.getInstance().getTime(), "HHmmss");
            // Set only when the query gives neither getBgBkID nor getOpBkID. In that case each
            // archive takes the bank ID from its own group prefix.
            boolean             needUpdateOpbkID = false;

            // 設定委託單位名稱
            String              opbkID = "";
            // Chooses the archive name prefix. A given group ID maps to the opbkID of its
            // BgBkAttr, or to the group ID itself when no attribute is found. Otherwise getOpBkID
            // is used as is.
            if (_queryBy.getBgBkID() != null)
            {
                String              bgbkID = _queryBy.getBgBkID();
                BgBkAttr            bgbkAttr = CommonDataFinder.findBankGroupAttr(_subAP, bgbkID);
                if (bgbkAttr != null)
                    opbkID = bgbkAttr.opbkID;
                else
                    opbkID = bgbkID;
            }
            else
            if (_queryBy.getOpBkID() != null)
                opbkID = _queryBy.getOpBkID();
            else
            {
                opbkID = "";
                needUpdateOpbkID = true;
            }

            // Example for a group with date D, bank B and needUpdateOpbkID true: opdate is D
            // (characters 0–7), opbkID becomes B (characters 9–15), and the archive is
            // B_D_<doneTs>.adz in the export folder.
            for (String datebank: sortFileMap.keySet())
            {
                // 設定壓縮檔檔名
                Set<File>       fileSet = sortFileMap.get(datebank);
                String          opdate = datebank.substring(0, 8);
                // Sized to the group, then filled with absolute paths in TreeSet order.
                String[]        backupFileNameList = new String[fileSet.size()];
                // 設定備份檔備註訊息
                String          backupInfomation = buildMetaInfo(_subAP, opdate, _queryBy);

                // *********************************************************************
                // ***** 執行寫檔2.依據日期及委託單位，寫入上傳zip備份檔             *****
                // *********************************************************************
                int     entryIdx = 0;
                for (File tmpFile: fileSet)
                    backupFileNameList[entryIdx++] = tmpFile.getAbsolutePath();

                // 未指定委託單位時，以檔名中的委託單位代號命名備份資料壓縮檔
                if (needUpdateOpbkID)
                    opbkID = datebank.substring(9, 16);

                // 設定可備份檔路徑及檔名
                File            backupArchiveFile = new File(exportFileFolder, opbkID+"_"+opdate+"_"+doneTs+".adz");

                try
                {
                        // Writes the buildMetaInfo text as entry Meta/BackupInfo.txt together with
                        // the group's files. The archive joins the result list only after this
                        // call returns.
                        zipWithBackupInfo("Meta/BackupInfo.txt", backupInfomation, backupFileNameList, backupArchiveFile);
                    // 加入備份檔清單
                    backupFileList.add(backupArchiveFile);
                } catch (IOBaseException e)
                {
                    // IOBaseException passes through unchanged. Any other failure is logged with
                    // its cause and replaced by an IOException that carries only a message.
                    throw e;
                }
                catch (Exception e)
                {
                    _logger.logError("檔案壓縮錯誤", e);

                    throw new IOException("檔案壓縮錯誤");
                }

            }
        }
        catch (SQLCoreException e)
        {
            throw e;

        }
        finally
        {
            // 釋放資料庫連線
            DBAccessTK.closeDBTransaction(transaction);

            // The name check limits deletion to the folder this run created. Deleting it removes
            // all entry and placeholder files, so the archives are the only output. Archives
            // written before a failure stay in the export folder but are not returned, because the
            // method throws.
            if ((tmpoutput!=null) && (tmpoutput.getName().startsWith("exptmp_")))
                FileTK.forceDelete(tmpoutput);
        }

        // 回傳備份資料zip檔案產出結果
        return backupFileList;
    }


    /**
     * 取得匯出資料的SQL字串
     * @param subAP                                     程式參數資訊
     * @param entry                                     備份檔案項目
     * @param queryBy                                   指定查詢條件
     * @return
     */
    public String getExportSQL(SubAPBase subAP, DDABackupArchiveEntry entry, DDABackupArchiveQueryBy queryBy)
    {
        // Maps each entry to its subclass query. An entry without a case yields an empty string,
        // which exportEntry still passes to executeQuery.
        switch (entry)
        {
            // 應收匯款上傳
            case TXDATA_N_P:
                return getExportSQLDdaTxDataNP(subAP, queryBy);

            // 應收匯款回饋
            case TXDATA_N_R:
                return getExportSQLDdaTxDataNR(subAP, queryBy);

            // 退票處理
            case TXDATA_R_P:
                return getExportSQLDdaTxDataRP(subAP, queryBy);

            // 退票回饋
            case TXDATA_R_R:
                return getExportSQLDdaTxDataRR(subAP, queryBy);

            case AUTH_LETTER:
                return getExportSQLDdaAuthLetter(subAP, queryBy);

            case TXDATA_STAT:
                return getExportSQLDdaTxDataStat(subAP, queryBy);

            case FEE_DAILY_SUM:
                return getExportSQLDdaFeeDailySum(subAP, queryBy);

            // 其他無對應資料
            default:
                return "";
        }
    }


    /**
     * exportEntry runs each of these queries. Each query has to return the NAME_TxDate and
     * NAME_BankID columns, and every CSV line it yields loses its first 21 characters before being
     * written.
     */
    protected abstract String getExportSQLDdaTxDataNP(SubAPBase subAP, DDABackupArchiveQueryBy queryBy);
    protected abstract String getExportSQLDdaTxDataRP(SubAPBase subAP, DDABackupArchiveQueryBy queryBy);
    protected abstract String getExportSQLDdaTxDataNR(SubAPBase subAP, DDABackupArchiveQueryBy queryBy);
    protected abstract String getExportSQLDdaTxDataRR(SubAPBase subAP, DDABackupArchiveQueryBy queryBy);
    protected abstract String getExportSQLDdaAuthLetter(SubAPBase subAP, DDABackupArchiveQueryBy queryBy);
    protected abstract String getExportSQLDdaTxDataStat(SubAPBase subAP, DDABackupArchiveQueryBy queryBy);
    protected abstract String getExportSQLDdaFeeDailySum(SubAPBase subAP, DDABackupArchiveQueryBy queryBy);


    /**
     * 取得委託單位登錄衛星單位清單SQL字串
     * @param queryBy                                   指定查詢條件(必要)
     * @return
     */
    protected String getBrBkListSQL(DDABackupArchiveQueryBy queryBy)
    {
        // Builds one of three queries, each returning BRBK_ID, BGBK_ID and BankID. The query is
        // chosen in the same priority as doExport: group ID first, then getOpBkID, then neither.
        StringBuffer        sqlBuf = new StringBuffer();

        // 依據參數決定委託單位代號
        if (queryBy.getBgBkID() != null)
        {
            sqlBuf.append(" select tBr.BRBK_ID as BRBK_ID, tBr.BGBK_ID as BGBK_ID, tBr.BGBK_ID as BankID ").append("\r\n");
            sqlBuf.append("   from ACH_BRANCH as tBr ").append("\r\n");
            // Doubles single quotes so the ID stays inside the SQL string literal. In this branch
            // the group ID itself is returned as BankID.
            sqlBuf.append(" where tBr.BGBK_ID = '"+queryBy.getBgBkID().replace("'", "''")+"'").append("\r\n");
        }
        else
        if (queryBy.getOpBkID() != null)
        {
            // Here BankID is the group's OPBK_ID, and groups whose BGBK_ATTR is '5' or '6' are
            // left out.
            sqlBuf.append(" select tBr.BRBK_ID as BRBK_ID, tBr.BGBK_ID as BGBK_ID, tBg.OPBK_ID as BankID ").append("\r\n");
            sqlBuf.append("   from ACH_BRANCH as tBr, BANK_GROUP as tBg ").append("\r\n");
            sqlBuf.append("  where tBg.OPBK_ID = '").append(queryBy.getOpBkID().replace("'", "''")).append("'").append("\r\n");
            sqlBuf.append("    and tBg.BGBK_ATTR NOT IN ('5', '6') ").append("\r\n");
            sqlBuf.append("    and tBr.BGBK_ID = tBg.BGBK_ID").append("\r\n");
        }
        else
        {
            // With no ID, all branches are listed. The left join keeps branches that have no
            // BANK_GROUP row, and their BankID is then null.
            sqlBuf.append(" select BRBK_ID as BRBK_ID, tBr.BGBK_ID as BGBK_ID, tBg.OPBK_ID as BankID ").append("\r\n");
            sqlBuf.append("   from ACH_BRANCH as tBr ").append("\r\n");
            sqlBuf.append("   left join BANK_GROUP as tBg on tBr.BGBK_ID = tBg.BGBK_ID ").append("\r\n");
        }

        // 回傳SQL字串
        return sqlBuf.toString();
    }



    /**
     * 匯出資料項目，依日期及衛星單位寫入暫存目錄中的資料檔
     * @param entry                                 備份檔案項目
     * @param transaction                           資料庫交易
     * @param stagingArea                           暫存資料檔目錄
     * @return                                      產出的資料檔清單
     * @throws SQLCoreException
     * @throws IOBaseException
     * @throws SQLException
     * @throws IOException
     */
    private List<File> exportEntry(DDABackupArchiveEntry entry, DBTransaction transaction, File stagingArea) throws SQLCoreException, IOBaseException, SQLException, IOException
    {
        // The postfix ends every dispatcher key, which lets doExport tell entry files apart by
        // name.
        String                          entryName = entry.getFileNamePostfix();

        // * 取得資料的SQL字串         *
        String                          sql = getExportSQL(_subAP, entry, _queryBy);
        _logger.logDebug("SQL("+entry.toString()+"):"+sql);

        ResultSet                       rs = null;
        // The dispatcher writes each line to a file under stagingArea chosen by its key. doExport
        // expects every returned file to be named after its key.
        MultiWriterDispatcher           writerDispatcher = new MultiWriterDispatcher();

        try
        {
            // 執行資料查詢
            rs = transaction.executeQuery(sql);

            // 由結果集順序整理資料
            writerDispatcher.setParentDir(stagingArea);
            CSVLineDataComposer composer = new CSVLineDataComposer();
            // The composer reads this same ResultSet, so rs.getString in the loop reads the row
            // the composer has just advanced to.
            composer.setDataSource(rs);

            String          header = null;
            // One buffer is reused for every row and emptied after each write. Example: date D,
            // bank B and postfix P give the key "D_BP". A null column appends the text "null".
            StringBuffer    keyBuffer = new StringBuffer();

            // 逐筆處理結果集
            while (composer.next())
            {
                // 讀取csv資料行字串
                String      line = composer.getCSVData(true);
                // 設定鍵值字串(ex:本行日期_衛星單位ID_申請檔)
                keyBuffer.append(rs.getString(NAME_TxDate)).append("_").append(rs.getString(NAME_BankID)).append(entryName);
                // 將資料行字串(去除前21個字元)傳進WriterDispatcher
                writerDispatcher.writeTo(keyBuffer.toString(), line.substring(21));
                // 清除字串內容(初始化暫存區)，提供下次使用
                keyBuffer.delete(0, keyBuffer.length());
            }

            // 回傳WriterDispatcher產出的檔案列表
            return writerDispatcher.getAllFilenames();
        }
        catch (SQLCoreException e)
        {
            // Each catch rethrows its exception unchanged; only the finally block does any work.
            throw e;

        }
        catch (IOBaseException e)
        {
            throw e;

        }
        catch (SQLException e)
        {
            throw e;

        }
        catch (IOException  e)
        {
            throw e;

        }
        finally
        {
            // Runs on success and on failure: closes the result set and releases the dispatcher,
            // after getAllFilenames has produced the return value.
            DBAccessTK.closeResultSet(rs);

            writerDispatcher.release();
        }
    }


}
