/*
 * Imports one intermediate file into the database line by line. Each line becomes an
 * ACHP01ParsingRecord and is filtered by its state code. A surviving line is wrapped by the
 * subclass's newDbRecord, given tx date, time and op bank id, and passed to the subclass's
 * importRecord; the return code picks which count and amount it adds to. Callers must first set
 * the config, tx date and time, batch timestamp, duplicate file name and _dbTx; a missing value is
 * only logged, and a null config or _dbTx later throws. Duplicates go to a duplicate file through
 * a MultiWriterDispatcher, and overwritten duplicates can go to a report closed by _release.
 */
package com.ibm.achr.iofile.ach1.importer.db;

import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.database.core.SQLCoreException;
import com.ibm.achr.iofile.ach1.importer.ACHBaseImportConfig;
import com.ibm.achr.iofile.ach1.parsing.ACHP01ParsingRecord;
import com.ibm.achr.iofile.common.DefaultImportResult;
import com.ibm.achr.iofile.common.MultiWriterDispatcher;
import com.ibm.achr.iofile.common.ProcessingCounter;
import com.ibm.achr.iofile.importer.MapKey;
import com.ibm.achr.iofile.importer.db.IDBImporter;
import com.ibm.achr.iofile.tk.FileIoTK;
import com.ibm.achr.iofile.tk.FormatTK;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.math.BigDecimal;
import java.sql.Timestamp;

/**
 * T is the concrete DB record type that newDbRecord creates and importRecord receives.
 */
public abstract class AbstractACHP01DBImporter<T extends IACHDbRecord> implements IDBImporter<DefaultImportResult> {

    private Logger _logger = LoggerFactory.getLogger(getClass());

    protected String  _txDate =null;

    /**
     * Checked only through getTxBatchTs, which just logs when it is missing.
     */
    protected java.sql.Timestamp  _txBatchTs =null;

    protected String _txTime =null;

    private ACHBaseImportConfig _config;

    /**
     * A file name, not a path; it is handed to the writer dispatcher that doImport sets up over
     * the working temp folder.
     */
    protected String _xngDataDuplicateFile =null;

    //***********************If required, subclasses are allowed to set DB Transaction***************************
    protected DBTransaction _dbTx =null;

    //初始化傳入
    protected java.io.File _dupOverwriteFile = null;

    /**
     * Written as the last field of every line sent to the duplicate file.
     */
    private final String XNG_DATA_DUPLICATE_CODE ="5099";

    protected AbstractACHP01DBImporter() {
    }

    /**
     * Each of these getters logs an error when its value is unset, but still returns null instead
     * of throwing.
     */
    private Timestamp getTxBatchTs(){
        if(_txBatchTs == null){
            _logger.logError("(DBImporter)未設定TxBatchTS");
        }
        return _txBatchTs;
    }

    private String getTxDate(){
        if(_txDate == null){
            _logger.logError("(DBImporter)未設定TxDate");
        }
        return _txDate;
    }

    private String getXngDataDuplicateFile(){
        if(_xngDataDuplicateFile == null){
            _logger.logError("(DBImporter)未設定XngDataDuplicateFile");
        }
        return _xngDataDuplicateFile;
    }

    private ACHBaseImportConfig getConfig(){
        if(_config == null){
            _logger.logError("(DBImporter)未設定config");
        }
        return _config;
    }

    private String getTxTime(){
        if(_txTime == null){
            _logger.logError("(DBImporter)未設定TxTime");
        }
        return _txTime;
    }

    public void setXngDataDuplicateFile(String xngFile){
        _xngDataDuplicateFile =xngFile;
    }

    public void setTxBatchTs(Timestamp txBatchTs){
        _txBatchTs =txBatchTs;
    }

    public void setTxDate(String txDate){
        _txDate =txDate;
    }

    public void setTxTime(String txTime){
        _txTime =txTime;
    }

    public void setConfig(ACHBaseImportConfig config){
        _config =config;
    }

    public abstract int importRecord(T dbRecord) throws Exception;

    /**
     * Runs the whole import and returns counts and amounts. Failures inside the loop become an
     * unsuccessful result rather than an exception. A null config throws at the working-folder
     * step, which sits before the try, so that exception reaches the caller.
     */
    public DefaultImportResult doImport(File source, ProcessingCounter processCount) {
        // Called only so a missing batch timestamp gets logged; the value is not used here.
        getTxBatchTs();
        String txDate = getTxDate();
        String txTime = getTxTime();
        DefaultImportResult ret = new DefaultImportResult();


        BufferedReader reader = null;

        File workingTempDir = new File(getConfig().getWorkingTempDirPath());
        FileIoTK.forceCreateFolder(workingTempDir);
        MultiWriterDispatcher writerDispatcher = new MultiWriterDispatcher();
        writerDispatcher.setParentDir(workingTempDir);

        final int BRK_CHAR = '|';      //中斷字元		 |

        // True while a transaction begun on _dbTx is still uncommitted; the commit checks, the
        // catch blocks and finally all test it.
        boolean transOpened = false;
        try {
            reader = new BufferedReader(new FileReader(source));
            //		讀檔開檔
            int totalCount = 0;
            String line = null;
            int recordTotalCount = 0;
            int insertICount = 0;
            int dupOverwriteCount = 0;
            int nErrorCount = 0;
            int rErrorCount = 0;

            int isIkanSource = 0;
            int isTcbSource = 0;
            int isBankSource = 0;

            BigDecimal totalAmt = new BigDecimal("0");
            BigDecimal insertAmt = new BigDecimal("0");
            BigDecimal dupOverwriteAmt = new BigDecimal("0");
            BigDecimal nErrorAmt = new BigDecimal("0");
            BigDecimal rErrorAmt = new BigDecimal("0");

            // The commit check tests processCount.count, which counts every line read plus any
            // value the caller passed in, not only imported records. So commits fall at multiples
            // of 10000 of that running total.
            int commitCount = 10000;    //每1萬筆committ一次
            int starCount = 0;                  //狀態碼是星號數量
            int atCount = 0;                    //狀態碼是@數量
            BigDecimal starAmt = new BigDecimal("0");
            BigDecimal atAmt = new BigDecimal("0");
            int unImportCount = 0;      //因重複而未匯入之數量
            BigDecimal unImportAmt = new BigDecimal("0");
            StringBuffer strbuf = null;

            String procState = null;
            // The three source flags are chosen once per run from getImportSourceType and hold 1
            // or 0.
            isIkanSource =(getImportSourceType() == ImportSourceType.XNG_PRSN) ? 1 : 0;
            isBankSource =(getImportSourceType() == ImportSourceType.BANK_IMPORT) ? 1 : 0;
            isTcbSource =(getImportSourceType() == ImportSourceType.TCH_DELEGATE_IMPORT) ? 1 : 0;
            //*******************************************************************************************************************
            while ((line = reader.readLine()) != null) {            //		跑回圈
                // processCount is shared with the caller and grows for every line, including the
                // lines skipped below.
                ++ processCount.count ;                                            //		處理筆數+1
                ACHP01ParsingRecord parsingRecord = new ACHP01ParsingRecord(line);
                procState = parsingRecord.getProcState();    //狀態代號
                // Lines with state "*" or "@" are only tallied; their counts and amounts end up in
                // the un-import totals. A null state code throws here and ends the run as a
                // failure.
                if (procState.equals("*")) {
                    //狀態碼*不匯入, 並統計資料
                    ++starCount;
                    starAmt = starAmt.add(new BigDecimal(parsingRecord.getP_AMT()));
                    continue;
                } else if (procState.equals("@")) {
                    //狀態碼@不匯入, 並統計資料
                    ++atCount;
                    atAmt = atAmt.add(new BigDecimal(parsingRecord.getP_AMT()));
                    continue;
                }
                //*****************************************************************
                boolean isEx = procState.equals("5");         //若狀態碼為5，則代表匯入有問題
                // For an XNG_PRSN source, a state-"5" line is counted as an N or R error by P_TYPE
                // and never imported; with any other type it is dropped without being counted.
                if (isIkanSource != 0 && isEx) {
                    if ("N".equals(parsingRecord.getP_TYPE())) {
                        ++ nErrorCount;
                        nErrorAmt = nErrorAmt.add(new BigDecimal(parsingRecord.getP_AMT()));
                    } else if ("R".equals(parsingRecord.getP_TYPE())) {
                        ++ rErrorCount;
                        rErrorAmt = rErrorAmt.add(new BigDecimal(parsingRecord.getP_AMT()));
                    }
                    continue;

                }
                boolean isFirstImport = procState.equals("0");       //若狀態碼為0，則代表首次匯入

                T achTxRecord = newDbRecord(parsingRecord);
                boolean isErrorN = false;
                boolean isErrorR = false;


                // These flags only matter for state-"5" lines, where they pick the N or R error
                // tally after importRecord.
                if ("N".equals(parsingRecord.getP_TYPE())) {
                    isErrorN = true;
                } else if ("R".equals(parsingRecord.getP_TYPE())) {
                    isErrorR = true;
                }





                //******************************
                //依狀態碼決定record PROC狀態; 並設定ERROR
                if (isFirstImport) {
                    if (isBankSource != 0){     //--從B檔匯入
                        achTxRecord.setPROC_STATE("0");     //--B檔不轉帳
                    } else {                            //--從ACH檔匯入
                        achTxRecord.setPROC_STATE("2");     //--ACH檔需要轉帳
                    }
                } else if (isEx) {            //表示匯入有問題
                    _logger.logDebug("Error Code ==================" + parsingRecord.getErrors());
                    achTxRecord.setPROC_STATE("5");
                    achTxRecord.setERRORS(parsingRecord.getErrors());
                } else {
                    //若非首次匯入, 狀態碼又非5, 濾掉
                    _logger.logWarn("中介檔狀態碼不為0或5; 略過此筆");
                    // Any other state, for example "1", is dropped after newDbRecord but before
                    // any counting, so it shows up in no total.
                    continue;
                }

                //補上需填上指令資料
                achTxRecord.setTX_DATE(txDate);

                achTxRecord.setTX_TIME(txTime);

                // Reads the _config field directly, so a null config throws here without the
                // logging that getConfig gives.
                achTxRecord.setOPBKID(_config.getOpBkID());
                //***********************************匯入DB欄位時附加設定
                if(transOpened == false){
                    // Opened lazily just before each import, and again after every commit, so a
                    // file with only skipped lines never starts a transaction.
                    _dbTx.startTransaction();
                    transOpened = true;
                }

                // Return codes as handled below: above 0 means imported, -2 is a duplicate that
                // was overwritten, -3 and -4 are duplicates written to the duplicate file, and
                // anything else is logged.
                int count = importRecord(achTxRecord);
                if(processCount.count %commitCount==0 && transOpened!=false){
                    _dbTx.commitTransaction();
                    transOpened = false;
                }
                // Total count and amount include every record passed to importRecord, whatever its
                // return code.
                ++ totalCount ;
                totalAmt = totalAmt.add(new BigDecimal(achTxRecord.getP_AMT()));

                // A state-"5" record whose type is neither N nor R adds only to the totals, under
                // both the above-0 and the -2 codes.
                if (count > 0) {
                    if (!isEx) {
                        ++insertICount;
                        insertAmt = insertAmt.add(new BigDecimal(achTxRecord.getP_AMT()));
                    } else if (isErrorN) {
                        ++ nErrorCount;
                        nErrorAmt = nErrorAmt.add(new BigDecimal(achTxRecord.getP_AMT()));
                    } else if (isErrorR) {
                        ++ rErrorCount;
                        rErrorAmt = rErrorAmt.add(new BigDecimal(achTxRecord.getP_AMT()));
                    }
                } else if (count == (- 2)) {
                    if (!isEx) {
                        ++dupOverwriteCount ;
                        dupOverwriteAmt = dupOverwriteAmt.add(new BigDecimal(achTxRecord.getP_AMT()));
                        // Only bank and TCH_DELEGATE_IMPORT sources write a report row. The
                        // running count is the row number, and count 1 opens the report and writes
                        // its header.
                        if (isBankSource != 0 || isTcbSource != 0) {
                            writeToDupOverwriteFile(dupOverwriteCount, parsingRecord);
                        }
                    } else if (isErrorN) {
                        ++ nErrorCount;
                        nErrorAmt = nErrorAmt.add(new BigDecimal(achTxRecord.getP_AMT()));
                    } else if (isErrorR) {
                        ++ rErrorCount;
                        rErrorAmt = rErrorAmt.add(new BigDecimal(achTxRecord.getP_AMT()));
                    }
                } else if (count == (- 3)) {
                    //重複資料寫入XngDataDuplicate檔
                    ++ unImportCount ;
                    unImportAmt =unImportAmt.add(new BigDecimal(parsingRecord.getP_AMT()));
                    strbuf = new StringBuffer();
                    // Builds a line of the form "<getLinoSeq>|#|<line data>|5099" ending in CRLF.
                    strbuf.append(parsingRecord.getLinoSeq()).append((char)BRK_CHAR).append ("#");
                    strbuf.append((char)BRK_CHAR).append(parsingRecord.getACHP01LineData());
                    strbuf.append((char)BRK_CHAR).append(XNG_DATA_DUPLICATE_CODE).append ("\r\n");
                    // The dispatcher was given the working temp folder as its parent directory and
                    // is released in finally.
                    writerDispatcher.writeTo(getXngDataDuplicateFile(), strbuf.toString());
                } else if (count == (- 4)) {
                    //重複資料寫入XngDataDuplicate檔
                    ++ unImportCount ;
                    unImportAmt =unImportAmt.add(new BigDecimal(achTxRecord.getP_AMT()));
                    strbuf = new StringBuffer();
                    strbuf.append(parsingRecord.getLinoSeq()).append((char)BRK_CHAR).append ("#");
                    strbuf.append((char)BRK_CHAR).append(parsingRecord.getACHP01LineData());
                    strbuf.append((char)BRK_CHAR).append(XNG_DATA_DUPLICATE_CODE).append ("\r\n");
                    writerDispatcher.writeTo(getXngDataDuplicateFile(), strbuf.toString());
                } else {
                    _logger.logError("更新筆數異常:" + count + ";資料[" + parsingRecord.getLine() + "]");
                }
            }
            // Commits the remainder after the loop. If the final count is a multiple of 10000
            // while a transaction is still open, for example an import at 9999 followed by a
            // skipped line at 10000, this is skipped and the commit in finally handles it.
            if(processCount.count %commitCount!=0 && transOpened!=false){
                _dbTx.commitTransaction();
                transOpened = false;
            }

            //**************************************************************************************
            recordTotalCount = totalCount;

            ret.setSuccess(true);
            ret.setResultMessage("");
            ret.setDupOverwirteCount( dupOverwriteCount);
            ret.setDupOverwirteAmt( dupOverwriteAmt);
            ret.setInsertCount( insertICount);
            ret.setNErrorCount( nErrorCount);
            ret.setNErrorAmt( nErrorAmt);
            ret.setRErrorCount( rErrorCount);
            ret.setRErrorAmt( rErrorAmt);
            ret.setTotalAmt( totalAmt);
            ret.setInsertAmt( insertAmt);
            // The un-import figures combine "*" lines, "@" lines and -3/-4 duplicates, for both
            // count and amount.
            ret.setUnImportCount(starCount + atCount +unImportCount);
            ret.setunimportAmt(unImportAmt.add(starAmt).add(atAmt));
            ret.setTotalCount(recordTotalCount);
        }catch (IOException ioe) {
            if(transOpened!=false){
                _dbTx.rollbackTransaction();
                transOpened = false;
            }
            _logger.logError( "資料匯入失敗;", ioe);
            ret.setSuccess( false);
            ret.setResultMessage( "寫入資料錯誤");
            return ret;
        }catch(Exception e){
            if(transOpened!=false){
                _dbTx.rollbackTransaction();
                transOpened = false;
            }
            ret.setSuccess( false);
            ret.setResultMessage( "寫入資料錯誤");
            _logger.logError( "資料匯入失敗;", e);
            return ret;
        }finally{
            // finally always closes the reader and releases the dispatcher. It commits a
            // transaction left open, and if that commit fails the result turns into a failure even
            // after the run succeeded.
            FileIoTK.closeReader(reader);
            writerDispatcher.release();
            if(transOpened!=false){
                try {
                    _dbTx.commitTransaction();
                } catch (SQLCoreException e) {
                    _logger.logWarn( "Commit fail;", e);
                    ret.setSuccess( false);
                    ret.setResultMessage( "寫入資料錯誤");
                }
                transOpened = false;
            }
        }

        return ret;
    }

    /**
     * Subclasses wrap the parsed line in their record type here; doImport then fills in the
     * import-time fields.
     */
    protected abstract T newDbRecord(ACHP01ParsingRecord parsingRecord);

    public void setDupOverwriteFile(java.io.File file) {
        _dupOverwriteFile = file;
    }

    /**
     * Does nothing when no report file was set, and skips rows once opening the file has failed.
     * The header, with the source file path when the config holds one, is written only on the
     * first row.
     */
    private void writeToDupOverwriteFile(int dupOverwriteCount, ACHP01ParsingRecord parsingRecord) {
        if (_dupOverwriteFile == null) return;
        if (dupOverwriteCount == 1) {
            initDupOverwriteFileOutput();
            if (_outputDupOverwrite == null) return;
            //此批資料檔名
            File sourceFile = getConfig().getClientProperty(new MapKey<>("sourceFile"));
            try {
                if (sourceFile != null) _outputDupOverwrite.append("匯入檔案名稱:[").append(sourceFile.getAbsolutePath()).append("]").append("\r\n");
                _outputDupOverwrite.append("重複蓋寫資料明細：").append("\r\n").append("第 幾 筆").append("|").append("檔案行號").append("|").append("金         額").append("|").append("交易序號").append("|").append("提出行代號").append("|").append("發動者統編").append("|").append("交易型態").append("|").append("交換次序").append("\r\n").append("================================================================================").append("\r\n");
            } catch (IOException ioe) {
                _logger.logError("writeToDupOverwriteFile fail!", ioe);
            }
        }
        if (_outputDupOverwrite != null) {
            try {
                // Each row holds the row number padded to 8, the line sequence, the formatted
                // amount padded to 13, P_SEQ and P_PBANK padded to 8, the trimmed P_CID padded to
                // 10, then P_TYPE and P_SCHD.
                _outputDupOverwrite.append(StringTK.leftPad(Integer.toString(dupOverwriteCount), 8, " ")).append("|").append(parsingRecord.getLinoSeq()).append("|").append(StringTK.leftPad(FormatTK.formatNumber(new BigDecimal(parsingRecord.getP_AMT())), 13, " ")).append("|").append(StringTK.rightPad(parsingRecord.getP_SEQ(), 8, " ")).append("|").append(StringTK.rightPad(parsingRecord.getP_PBANK(), 8, " ")).append("|").append(StringTK.rightPad(parsingRecord.getP_CID().trim(), 10, " ")).append("|").append(parsingRecord.getP_TYPE()).append("|").append(parsingRecord.getP_SCHD()).append("\r\n");
            } catch (IOException ioe) {

                _logger.logError("writeToDupOverwriteFile fail!", ioe);
            }
        }
    }


    /**
     * Opened lazily on the first report row and closed only by _release.
     */
    private java.io.Writer _outputDupOverwrite = null;

    /**
     * A FileWriter created this way truncates any existing file; if opening fails, the error is
     * logged and the writer stays null.
     */
    private void initDupOverwriteFileOutput() {
        if (_outputDupOverwrite == null) {
            try {
                _outputDupOverwrite = new java.io.FileWriter(_dupOverwriteFile);
            } catch (IOException ioe) {
                _logger.logError("initDupOverwriteFileOutput() fail!", ioe);
            }
        }
    }

    protected void _release() {
        FileIoTK.closeWriter(_outputDupOverwrite);
    }

}
