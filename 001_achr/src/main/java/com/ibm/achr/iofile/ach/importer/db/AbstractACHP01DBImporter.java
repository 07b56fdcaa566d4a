/*
 * Imports a parsed P01 intermediate file into the database one line at a time. Callers set the
 * transaction date and time, the config, the duplicate-file name and the inherited _dbTx before
 * calling doImport; the getters only log an error when a value is unset. doImport parses each line
 * and classifies it by processing state. It then builds a record with newDbRecord, hands it to the
 * subclass's importRecord, and tallies counts and amounts by the returned code into a
 * DefaultImportResult. Transactions are committed at every 10000 counted lines, and duplicate
 * details go to a named file under the working temp dir or to an overwrite report.
 */
package com.ibm.achr.iofile.ach.importer.db;

import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.database.core.SQLCoreException;
import com.ibm.achr.iofile.ach.importer.ACHBaseImportConfig;
import com.ibm.achr.iofile.ach.parsing.ACHP01ParsingRecord;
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
 * 抽象化 P01 資料表 匯入元件
 *
 * @param <T> 本物件可接受的交易紀錄物件型態
 *
 */
public abstract class AbstractACHP01DBImporter <T extends IACHDbRecord > implements IDBImporter<DefaultImportResult>{

    /**
     * The logger is keyed by the concrete subclass, not by this abstract class.
     */
    private Logger _logger = LoggerFactory.getLogger(this.getClass());

    /**
     * 交易日期
     */
    protected String _txDate = null;
    protected Timestamp _txBatchTs = null;

    /**
     * 交易時間
     */
    protected String _txTime = null;

    /**
     * 匯入組態
     */
    private ACHBaseImportConfig _config = null;

    /**
     * 重複資料輸出的檔案名稱
     */
    protected String _xngDataDuplicateFile = null;

    /**
     * 資料庫連線物件
     */
    protected DBTransaction _dbTx = null;

    /**
     * 重複蓋寫之資料的重複資料檔案
     */
    protected File _dupOverwriteFile = null;

    /**
     * 交易資料重複錯誤碼
     */
    private final String XNG_DATA_DUPLICATE_CODE = "5099";

    /**
     * 寫入重複資料的檔案
     */
    private Writer _outputDupOverwrite = null;


    protected AbstractACHP01DBImporter(){
    }

    /**
     * 得到交易批次時間
     */
    private Timestamp getTxBatchTs() {
        // Each of these getters returns null after logging, so doImport carries on with the
        // missing value instead of stopping.
        if (_txBatchTs == null) {
            _logger.logError("(DBImporter)未設定TxBatchTS");
        }
        return _txBatchTs;
    }

    /**
     * 取得此次交易的交易日期
     */
    private String getTxDate() {
        if (_txDate == null) {
            _logger.logError("(DBImporter)未設定TxDate");
        }
        return _txDate;
    }

    /**
     * 取得資料重複的檔案
     */
    private String getXngDataDuplicateFile(){
        if(_xngDataDuplicateFile == null){
            _logger.logError("(DBImporter)未設定XngDataDuplicateFile");
        }
        return _xngDataDuplicateFile;
    }

    /**
     * 取得 config
     */
    private ACHBaseImportConfig getConfig(){
        if (_config == null) {
            _logger.logError("(DBImporter)未設定config");
        }
        return _config;
    }

    /**
     * 取得交易時間
     */
    private String getTxTime(){
        if(_txTime == null){
            _logger.logError("(DBImporter)未設定TxTime");
        }
        return _txTime;
    }

    /**
     * 設定資料重複時存檔案的檔名
     * @param txseq
     */
    public void setXngDataDuplicateFile(String txseq){
        _xngDataDuplicateFile = txseq;
    }

    public void setTxBatchTs(Timestamp txBatchTs){
        _txBatchTs = txBatchTs;
    }

    /**
     * 設定此次交易的交易日期
     * @param txdate
     */
    public void setTxDate(String txdate){
        _txDate = txdate;
    }

    /**
     * 設定此次交易的交易時間
     * @param txTime
     */
    public void setTxTime(String txTime){
        _txTime = txTime;
    }

    /**
     * 設定此次交易的config
     * @param config
     */
    public void setConfig(ACHBaseImportConfig config){
        _config = config;
    }

    /**
     * 執行資料庫匯入
     */
    @Override
    public DefaultImportResult doImport(final File sourceFile,final ProcessingCounter count) {
        // The header values are read once at the start, so setter calls made during an import do
        // not affect it.
        final Timestamp txBatchTs = getTxBatchTs();
        final String txDate = getTxDate();
        final String txTime = getTxTime();
        DefaultImportResult result = new DefaultImportResult();
        BufferedReader reader = null;
        // The config is used here, outside the try, so an unset config makes doImport throw
        // NullPointerException instead of returning a failed result.
        File workingTempDir = new File(getConfig().getWorkingTempDirPath());
        FileIoTK.forceCreateFolder(workingTempDir);
        MultiWriterDispatcher dataDuplicateWriter = new MultiWriterDispatcher();
        dataDuplicateWriter.setParentDir(workingTempDir);
        // Tracks whether a transaction started on _dbTx is still uncommitted; every commit and
        // rollback path below clears it.
        boolean dbTxOpen = false;
        char splitchar = '|';
        try{
            reader = new BufferedReader(new FileReader(sourceFile));
            String lineData = null;
            int totalCountX = 0;
            int totalCount = 0;
            int nErrorCount=0;
            int rErrorCount=0;
            int notDelierCount=0;
            int dupOverwriteCount = 0;
            int insertCount =0;
            int isSucessButDuplicate  =0; // insert失敗，但不是資料重複
            boolean isXngPrsn =( this.getImportSourceType() == IDBImporter.ImportSourceType.XNG_PRSN);
            boolean isBankImport =( this.getImportSourceType() == IDBImporter.ImportSourceType.BANK_IMPORT);
            boolean isTchDelegate = ( this.getImportSourceType() == IDBImporter.ImportSourceType.TCH_DELEGATE_IMPORT);
            BigDecimal totalAMT = new BigDecimal("0");
            BigDecimal insertAMT = new BigDecimal("0");
            BigDecimal dupOverwriteAMT = new BigDecimal("0");
            BigDecimal notDelierAMT = new BigDecimal("0");
            BigDecimal nErrorAMT = new BigDecimal("0");
            BigDecimal rErrorAMT = new BigDecimal("0");
            BigDecimal notDelierAMT1 = new BigDecimal("0");

            String stateX = null;

            int commitSize = 10000;
            while ((lineData = reader.readLine()) != null) {
                // count is the caller's shared counter, so it may already be nonzero, and it
                // advances on skipped lines as well; the commit checks use it rather than
                // totalCount.
                count.count++;
                totalCount++;
                ACHP01ParsingRecord parsingRecord = new ACHP01ParsingRecord(lineData);
                stateX = parsingRecord.getProcState();
                // Every line's amount is added before classification, including lines later
                // skipped; an amount that does not parse as BigDecimal throws
                // NumberFormatException and fails the whole import through the general catch.
                totalAMT = totalAMT.add(new BigDecimal(parsingRecord.getP_AMT()));
                // State "*" lines are never written to the database: they are counted as not
                // delivered and skipped.
                if(stateX.equals("*")){
                    notDelierCount++;
                    notDelierAMT = notDelierAMT.add(new BigDecimal(parsingRecord.getP_AMT()));
                    continue;
                }else if (isXngPrsn && stateX.equals("5")) {
                    if ("N".equals(parsingRecord.getP_TYPE())) {
                        // N 類不計入 notDelier 筆數
                        nErrorCount++;
                        nErrorAMT = nErrorAMT.add(new BigDecimal(parsingRecord.getP_AMT()));
                    } else if ("R".equals(parsingRecord.getP_TYPE())) {
                        rErrorCount++;
                        rErrorAMT = rErrorAMT.add(new BigDecimal(parsingRecord.getP_AMT()));
                    }
                    continue;
                }
                // Past this point only states 0 and 5 reach the database; any other state is
                // logged and skipped, but stays in totalCount and totalAMT.
                boolean isSucess = stateX.equals("0");
                boolean isError = stateX.equals("5");
                T tempRecord = newDbRecord( parsingRecord );
                boolean isN = false;
                boolean isR = false;
                if ("N".equals(parsingRecord.getP_TYPE())) {
                    isN = true;
                } else if ("R".equals(parsingRecord.getP_TYPE())) {
                    isR = true;
                }
                // Successful lines are stored with state 0 for bank imports and state 2 for every
                // other source type.
                if (isSucess) {
                    if(isBankImport){
                        tempRecord.setPROC_STATE("0");
                    } else {
                        tempRecord.setPROC_STATE("2");
                    }
                } else if (isError) {
                    _logger.logDebug("Error Code ==================" + parsingRecord.getErrors());
                    tempRecord.setPROC_STATE("5");
                    tempRecord.setERRORS(parsingRecord.getErrors());
                } else {
                    _logger.logWarn("中介檢核狀態碼不為0或5; 略過此筆");
                    continue;
                }
                tempRecord.setTX_DATE( txDate );
                tempRecord.setTX_TIME( txTime );
                tempRecord.setOPBKID(_config.getOpBkID());
                // The transaction is opened lazily on the first record that reaches the database,
                // and again after each batch commit.
                if(!dbTxOpen){
                    _dbTx.startTransaction();
                    dbTxOpen = true;
                }
                int result2 = importRecord( tempRecord );
                // If the shared counter reaches a multiple of 10000 on a skipped line, the
                // continue above bypasses this check; for example, a "*" line at count 10000
                // delays the commit until count 20000.
                if(count.count % commitSize == 0){
                    if(dbTxOpen){
                        _dbTx.commitTransaction();
                        dbTxOpen = false;
                    }
                }
                // importRecord codes: positive means a row was written, -2 a duplicate that was
                // overwritten, -3 and -4 lines counted as unimported and written to the duplicate
                // file, and any other value is only logged.
                if (result2 > 0) { // 更新一筆
                    // Written rows in state 0 count as inserts, while written rows in state 5
                    // count as N or R errors by type; for example, state 5, type R and result 1
                    // add one to rErrorCount and the amount to rErrorAMT.
                    if (!isError) {
                        insertCount++;
                        insertAMT = insertAMT.add(new BigDecimal(tempRecord.getP_AMT()));
                        continue;
                    } else if (isN) {
                        nErrorCount++;
                        nErrorAMT = nErrorAMT.add(new BigDecimal(tempRecord.getP_AMT()));
                    } else if (isR) {
                        rErrorCount++;
                        rErrorAMT = rErrorAMT.add(new BigDecimal(tempRecord.getP_AMT()));
                    }
                } else if (result2 == -2) { // 警示訊息一筆
                    if (!isError) {
                        dupOverwriteCount++;
                        dupOverwriteAMT = dupOverwriteAMT.add(new BigDecimal(tempRecord.getP_AMT()));
                        // Only bank and TCH-delegate imports write the overwrite report;
                        // dupOverwriteCount doubles as the row sequence, so the report header is
                        // written when it first reaches 1.
                        if (isBankImport || isTchDelegate) {
                            writeToDupOverwriteFile(dupOverwriteCount, parsingRecord);
                        }
                    } else if (isN) {
                        nErrorCount++;
                        nErrorAMT = nErrorAMT.add(new BigDecimal(tempRecord.getP_AMT()));
                    } else if (isR) {
                        rErrorCount++;
                        rErrorAMT = rErrorAMT.add(new BigDecimal(tempRecord.getP_AMT()));
                    }
                } else if (result2 == -3) {
                    // A -3 line adds to the unimported count but not to the unimported amount,
                    // unlike -4; the output line is sequence, "#", the raw P01 line and code 5099
                    // joined by '|' and ended with CRLF.
                    isSucessButDuplicate++;
                    StringBuffer outResult = new StringBuffer();
                    outResult.append(parsingRecord.getLinoSeq()).append(splitchar)
                    .append("#").append(splitchar)
                    .append(parsingRecord.getACHP01LineData()).append(splitchar)
                    .append(XNG_DATA_DUPLICATE_CODE).append("\r\n");
                    dataDuplicateWriter.writeTo(getXngDataDuplicateFile(), outResult.toString());
                } else if (result2 == -4) {
                    isSucessButDuplicate++;
                    notDelierAMT1 = notDelierAMT1.add(new BigDecimal(tempRecord.getP_AMT()));
                    StringBuffer outResult = new StringBuffer();
                    outResult.append(parsingRecord.getLinoSeq()).append(splitchar)
                    .append("#").append(splitchar)
                    .append(parsingRecord.getACHP01LineData()).append(splitchar)
                    .append(XNG_DATA_DUPLICATE_CODE).append("\r\n");
                    dataDuplicateWriter.writeTo(getXngDataDuplicateFile(), outResult.toString());
                }else {
                    _logger.logError(""
                            + "更新筆數異常:" + result2+ ";資料["+parsingRecord.getLine()+"]");
                }
            }
            // Commits the last partial batch, and any transaction still open when the final count
            // is a multiple of 10000.
            if(count.count % commitSize != 0 || dbTxOpen){
                if(dbTxOpen){
                    _dbTx.commitTransaction();
                    dbTxOpen = false;
                }
            }

            // Unknown-state lines and the person-exchange N/R lines are in this total but in none
            // of the buckets below, so the buckets need not add up to it.
            totalCountX = totalCount;
            result.setSuccess(true);
            result.setResultMessage("");
            result.setDupOverwirteCount(dupOverwriteCount);    // (借,折):重複且蓋寫--筆數
            result.setDupOverwirteAmt(dupOverwriteAMT);     // (借,折):重複且蓋寫--金額
            result.setInsertCount(insertCount);
            result.setNErrorCount(nErrorCount);
            result.setNErrorAmt(nErrorAMT);
            result.setRErrorCount(rErrorCount);
            result.setRErrorAmt(rErrorAMT);
            result.setTotalAmt(totalAMT);
            result.setInsertAmt(insertAMT);
            // The unimported count covers "*" lines plus -3 and -4 lines, while the amount covers
            // only "*" and -4 lines; for example, two "*" lines of 100, one -3 of 50 and one -4 of
            // 30 give count 4 and amount 230.
            result.setUnImportCount(notDelierCount + isSucessButDuplicate);
            result.setunimportAmt(notDelierAMT.add(notDelierAMT1));
            result.setTotalCount(totalCountX);
        }catch(IOException ioe){
            // A rollback discards only the uncommitted batch; batches already committed at 10000
            // boundaries remain in the database.
            if(dbTxOpen){
                _dbTx.rollbackTransaction();
                dbTxOpen = false;
            }
            _logger.logError("資料匯入失敗;", ioe);
            result.setSuccess(false);
            result.setResultMessage("寫入資料錯誤");
        }catch(Exception ex){
            if(dbTxOpen){
                _dbTx.rollbackTransaction();
                dbTxOpen = false;
            }
            result.setSuccess(false);
            result.setResultMessage("寫入資料錯誤");
            _logger.logError("資料匯入失敗;", ex);
        }finally{
            FileIoTK.closeReader(reader);
            dataDuplicateWriter.release();
            // dbTxOpen is still true here only if a commit or rollback above did not complete or a
            // non-Exception throwable escaped; the work so far is then committed, and a commit
            // failure is only logged.
            if(dbTxOpen){
                try{
                    _dbTx.commitTransaction();
                }catch(SQLCoreException ex2){
                    _logger.logWarn("Commit fail;", ex2);
                }
                dbTxOpen = false;
            }
        }

        return result;
    }


    /**
     * 將匯入資料庫執行完成
     * @param dbRecord
     * @throws Exception
     */
    public abstract int importRecord( T dbRecord )throws Exception;

    /**
     * 產生一個 dbRecord.
     */
    protected abstract T newDbRecord( ACHP01ParsingRecord record );


    /**
     * Without this file, writeToDupOverwriteFile returns at once and no overwrite report is
     * produced.
     */
    public void setDupOverwriteFile(File file){
        _dupOverwriteFile = file;
    }

    /**
     * 將重複未寫入資料輸出檔
     * @param seq
     * @param record
     */
    private void writeToDupOverwriteFile(int seq,ACHP01ParsingRecord record){
        if(_dupOverwriteFile == null){
            return;
        }
        //第一次呼叫
        if(seq == 1){
            initDupOverwriteFileOutput();
            if(_outputDupOverwrite == null){
                return;
            }
            File sourceFile = (File) getConfig().getClientProperty(new MapKey("sourceFile"));
            try{
                //檔頭資料
                if(sourceFile != null){
                    _outputDupOverwrite.append("匯入檔案名稱:[").append(sourceFile.getAbsolutePath()).append("]").append("\r\n");
                }
                _outputDupOverwrite.append("重複蓋寫資料明細：").append("\r\n")
                .append("第 幾 筆").append("|")
                .append("檔案行號").append("|")
                .append("金         額").append("|")
                .append("交易序號").append("|")
                .append("提出行代號").append("|")
                .append("發動者統編").append("|")
                .append("交易型態").append("\r\n")
                .append("=======================================================================").append("\r\n");
            }catch(IOException ex){
                _logger.logError("writeToDupOverwriteFile fail!", ex);
            }

        }
        if(_outputDupOverwrite != null){
            try{
                // Row layout: the sequence right-aligned to 8, the line number, the formatted
                // amount right-aligned to 13, then P_SEQ, P_PBANK and the trimmed P_CID
                // left-aligned to 8, 10 and 10, and finally P_TYPE.
                _outputDupOverwrite.append(StringTK.leftPad(Integer.toString(seq), 8, " ")).append("|")
                .append(record.getLinoSeq()).append("|")
                .append(StringTK.leftPad(FormatTK.formatNumber(new BigDecimal(record.getP_AMT())),13," ")).append("|")
                .append(StringTK.rightPad(record.getP_SEQ(),8," ")).append("|")
                .append(StringTK.rightPad(record.getP_PBANK(),10," ")).append("|")
                .append(StringTK.rightPad(record.getP_CID().trim(),10," ")).append("|")
                .append(record.getP_TYPE()).append("\r\n");
            }catch(IOException ex){
                _logger.logError("writeToDupOverwriteFile fail!", ex);
            }
        }
    }

    /**
     * 初始化重複資料檔輸出物件
     */
    private void initDupOverwriteFileOutput(){
        // The writer is created once per instance, so a second doImport on the same instance
        // appends a new header and rows to the same open file when its sequence restarts at 1.
        if(_outputDupOverwrite == null){
            try{
                _outputDupOverwrite = new java.io.FileWriter ( _dupOverwriteFile );
            }catch(IOException e){
                _logger.logError("initDupOverwriteFileOutput() fail!", e);
            }
        }
    }

    /**
     * doImport never closes the report writer; it stays open until this method is called.
     */
    protected void _release(){
        FileIoTK.closeWriter(_outputDupOverwrite);
    }
}
