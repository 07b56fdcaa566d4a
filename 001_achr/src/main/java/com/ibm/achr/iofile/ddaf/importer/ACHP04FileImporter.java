/*
 * Imports one ACHP04 file in stages. It checks the source file, decrypts it into the working temp
 * directory when the crypt process reports it as encrypted, reads the header, and refuses the file
 * by transaction date and current exchange stage. ACHP04Parser then tests for a whole-file
 * turnback and converts the records into a parsing intermediate file. A DB importer built by the
 * config loads that file inside one DBTransaction. Duplicate records written to a second temp file
 * are appended to the intermediate file, which then feeds the exchange error file, the
 * un-importable data file and the appended result detail file. The outer finally writes the detail
 * file for non-exchange imports, deletes the temp files and any decrypted copy, and prunes old
 * duplicate-overwrite files.
 */
package com.ibm.achr.iofile.ddaf.importer;

import com.ibm.achr.common.apconstant.ExchangeStageBase;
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
import com.ibm.achr.iofile.common.DefaultImportResult;
import com.ibm.achr.iofile.common.ProcessingCounter;
import com.ibm.achr.iofile.ddaf.achp04.ACHP04Header;
import com.ibm.achr.iofile.ddaf.errorcode.DDAFErrorCodeList;
import com.ibm.achr.iofile.ddaf.importer.db.AbstractACHP04DBImporter;
import com.ibm.achr.iofile.ddaf.parsing.ACHP04Parser;
import com.ibm.achr.iofile.ddaf.parsing.ACHP04ParsingIntermediateFile;
import com.ibm.achr.iofile.ddaf.parsing.ACHP04ParsingIntermediateFileReader;
import com.ibm.achr.iofile.ddaf.parsing.ACHP04ParsingRecord;
import com.ibm.achr.iofile.errorcode.ParseErrorCode;
import com.ibm.achr.iofile.importer.IFileImporter;
import com.ibm.achr.iofile.importer.MapKey;
import com.ibm.achr.iofile.importer.config.IFileImportConfig;
import com.ibm.achr.iofile.importer.result.IFileImportResult;
import com.ibm.achr.iofile.tk.DBAccessTK;
import com.ibm.achr.iofile.tk.FileIoTK;
import com.ibm.achr.iofile.tk.FormatTK;
import com.ibm.achr.iofile.tk.TxBatchTsTK;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Timestamp;

public class ACHP04FileImporter implements IFileImporter {
    private Logger _logger = LoggerFactory.getLogger(this.getClass());

    private DDAFBaseImportConfig _config;

    private String _opBkID = null;

    /**
     * Progress of the parsing step: totalCount is set from the line count before parsing, and
     * count is what the parse-failure message and the Error handler report.
     */
    private ProcessingCounter _counterParsing = new ProcessingCounter();

    /**
     * Progress of the DB import step: it gets the same total as parsing and is handed to the
     * importer's doImport, which advances it.
     */
    private ProcessingCounter _counterDBImport = new ProcessingCounter();

    private File _source; // 原始待入匯入檔案

    /**
     * Either _source itself or a decrypted copy in the working temp directory; the final cleanup
     * deletes it only in the second case.
     */
    private File _procFile; //待處理的檔案

    private final String DUP_OVERWRITE_FILE_PREFIX = "ddaf.overwrite.";

    private final String DUP_OVERWRITE_FILE_POSTFIX = ".txt";

    /**
     * Age limit for cleanExpiredDupOverwriteFiles: overwrite detail files last modified at least
     * 14 days ago are deleted.
     */
    private final int DUP_OVERWRITE_FILE_RESERVE_DAYS = 14; // used to remove expired file.

    public ACHP04FileImporter(DDAFBaseImportConfig config, String opBkID, File source) {
        _config = config;
        _opBkID = opBkID;
        _source = source;
    }

    public IFileImportResult doImport() throws Exception {
        DefaultImportResult rt = new DefaultImportResult();

        // At most one of these flags is true, since each compares the same source type. All three
        // may be false for other types, which then skip the stage check and the
        // duplicate-overwrite file.
        boolean isXngPrsn = (_config.getImportSourceType() == IFileImportConfig.ImportSourceType.XNG_PRSN);
        boolean isBkImport = (_config.getImportSourceType() == IFileImportConfig.ImportSourceType.BANK_IMPORT);
        boolean isTchDelegateImport = (_config.getImportSourceType() == IFileImportConfig.ImportSourceType.TCH_DELEGATE_IMPORT);

        //宣告不同狀況時需進行清理與報表輸出
        ACHP04ParsingIntermediateFile parsingFile = null;
        // Declared outside the try so the outer finally can write the result detail and remove
        // temp files on every exit path, early returns included.
        ACHP04ParsingIntermediateFile dupFile = null;
        String unImportPath = null;
        File dupOverwirteDataDetailFile = null;
        ParseErrorCode[] turnbackErrCodeArr = null; // 全檔退回時的錯誤代碼, 供寫入匯入結果明細檔

        AbstractACHP04DBImporter importer = null;
        try {
            // Initialize File Result
            rt.setImportFile(_source);
            // File and type are set before any check so the result detail written in the finally
            // has a file name even when a check below returns early.
            rt.setImportType("ACHP04");

            if (_source.exists() == false) {
                rt.setSuccess(false);
                rt.setResultMessage("檔案不存在");
                return rt;
            }

            if (_source.canRead() == false) {
                rt.setSuccess(false);
                rt.setResultMessage("檔案無法讀取");
                return rt;
            }

            if (_source.length() == 0) {
                rt.setSuccess(false);
                rt.setResultMessage("檔案為空檔");
                return rt;
            }

            // isCryptedFile is called twice, once for this log and once for the branch.
            _logger.logDebug("檔案解密:" + _config.getCryptProcess().isCryptedFile(_source));
            if (_config.getCryptProcess().isCryptedFile(_source)) {
                // 解密
                _procFile = new File(_config.getWorkingTempDirPath() + File.separator + _source.getName());
                FileIoTK.forceCreateFolder(_procFile.getParentFile());

                _logger.logInfo("匯入檔案解密 [" + _source.getAbsolutePath() + "] -> [" + _procFile.getAbsolutePath() + "]");
                try {
                    // The decrypted copy keeps the source file name under the working temp
                    // directory. On failure the method returns a failed result, and the finally
                    // passes the copy to forceDeleteFile because its path differs from the source.
                    _config.getCryptProcess().decrypt(_source, _procFile);
                } catch (Exception e) {
                    _logger.logInfo("檔案解密失敗 [" + _source.getAbsolutePath() + "]");
                    rt.setSuccess(false);
                    rt.setResultMessage("檔案解密失敗");
                    return rt;
                }
            } else {
                _procFile = _source;
            }

            // 確認檔案格式:
            Timestamp now = TxBatchTsTK.newTxBatchTs();
            String txDate = null;

            // start process 注意 _procFile 為待處理檔案(已解密).
            ACHP04Header header = ACHP04Parser.getHeader(_procFile);
            // Without a header there is no transaction date or sender, so the file is refused
            // before any parsing.
            if (header == null) {
                rt.setSuccess(false);
                rt.setResultMessage("無法取得首錄資料");
                return rt;
            }

            // The header date is validated before toDateTW so that txDate, used in every
            // comparison below, comes from a legal date.
            if (false == DateConverter.isDateLegal(header.getCP_TDATE())) {
                rt.setSuccess(false);
                rt.setResultMessage("首錄交易日期格式錯誤");
                return rt;
            }

            rt.setTxDate(DateConverter.toDateTW(header.getCP_TDATE()));
            rt.setSndBankID(header.getCP_SORG());

            // txDate and rocToDay are compared as strings, so the ordering below holds only while
            // DateConverter returns both in the same fixed-width format.
            txDate = DateConverter.toDateTW(header.getCP_TDATE());
            String rocToDay = null;
            _logger.logInfo("判斷交換狀態 ...");
            rocToDay = DateConverter.getRocToday();

            // Exchange imports accept only today's file. Other types fall through: past dates are
            // refused, today's date is checked against the exchange stage, and later dates skip
            // the stage check.
            if (isXngPrsn) {
                // 僅用於 票交端交換作業匯入作業, 僅允許執行當日資料匯入
                if (txDate.compareTo(rocToDay) != 0) {
                    rt.setSuccess(false);
                    rt.setResultMessage("票交端交換匯入作業, 僅允許執行當日資料匯入");
                    rt.setTxDate(header.getCP_TDATE());
                    rt.setSndBankID(header.getCP_SORG());
                    return rt;
                }
            }

            if (txDate.compareTo(rocToDay) < 0) {
                rt.setSuccess(false);
                rt.setResultMessage("不可匯入過期資料");
                return rt;
            } else if (txDate.compareTo(rocToDay) == 0) {
                /**
                 * 檢查系統狀態: 交易日期等於當日時, 依作業狀態判斷是否可執行匯入作業。
                 */
                ExchangeStageBase exchangeStage = null;

                try {
                    // A database failure while reading the stage fails the import, because the
                    // code cannot decide whether today's data may be loaded.
                    exchangeStage = _config.getCurrentExchangeStage();
                } catch (SQLCoreException e) {
                    _logger.logError("無法取得交換狀態;", e);
                    rt.setSuccess(false);
                    rt.setResultMessage("無法取得交換狀態;無法判定是否可匯入");
                    return rt;
                }

                //如果為正常狀況
                if (exchangeStage != null && !exchangeStage.isStageCodeEquals(ExchangeStageBase.UNKNOWN_STAGE_CODE)) {

                    // Bank imports are blocked for stage codes 02 to 05, and TCH delegate imports
                    // for 03 to 05. For example, stage 02 blocks a bank import but lets a TCH
                    // delegate import continue. Other source types, exchange included, pass
                    // without a stage check.
                    switch (_config.getImportSourceType()) {
                    case BANK_IMPORT:
                        // 作業狀態 02 ~ 05 時不可匯入當日資料
                        if ("02".equals(exchangeStage.getStageCode()) || "03".equals(exchangeStage.getStageCode())
                                || "04".equals(exchangeStage.getStageCode()) || "05".equals(exchangeStage.getStageCode())) {

                            rt.setSuccess(false);
                            rt.setResultMessage("系統狀態為" + exchangeStage.getName() + "; 不允許執行當日資料匯入");
                            return rt;
                        }
                        break;
                    case TCH_DELEGATE_IMPORT:
                        // 作業狀態 03 ~ 05 時不可匯入當日資料
                        if ("03".equals(exchangeStage.getStageCode()) || "04".equals(exchangeStage.getStageCode())
                                || "05".equals(exchangeStage.getStageCode())) {

                            rt.setSuccess(false);
                            rt.setResultMessage("系統狀態為" + exchangeStage.getName() + "; 不允許執行當日資料匯入");
                            return rt;
                        }
                        break;
                    default:
                        // nothing
                        break;
                    }
                } else if (exchangeStage == null && _config.getImportSourceType() == IFileImportConfig.ImportSourceType.BANK_IMPORT) {
                    // bank import 時, 無交換狀態視為(未提出/初始狀態)
                    _logger.logInfo("無法取得當日交換狀態;視為(未提出/初始狀態)");
                } else {
                    // not normal case
                    _logger.logError("無法取得交換狀態;");
                    // Reached for a null stage with a non-bank source type, or for a stage whose
                    // code equals UNKNOWN_STAGE_CODE.
                    rt.setSuccess(false);
                    rt.setResultMessage("無法取得交換狀態;無法判定是否可匯入");
                    return rt;
                }
            }

            // Finders are initialized in two phases: header finders before the turnback check, and
            // record finders only after it passes. releaseFinders after parsing frees them before
            // the DB step.
            ACHP04Parser p = new ACHP04Parser(_config, isXngPrsn);
            try {
                p.initFindersForHeader();
            } catch (Exception e) {
                _logger.logError("無法初始化  ACHP04 Finders", e);
                throw e;
            }

            if (isXngPrsn) {
                // Only exchange imports set a whole-turnback error limit here; other types keep
                // the parser's own setting.
                p.setMaxErrorsWholeTurnback(20);
            }

            _logger.logInfo("判斷是否全檔退回 ...");
            // A non-empty array means the whole file is turned back. The array is kept in
            // turnbackErrCodeArr so the finally lists every code in the result detail file.
            ParseErrorCode[] errCodes = p.checkWholeTurnback(_procFile, null);
            // 若產生錯誤代碼, 直接判定此為全案退回
            if (errCodes.length > 0) {
                turnbackErrCodeArr = errCodes;
                rt.setSuccess(false);

                StringBuffer resultMsg = new StringBuffer();
                // With one code the message is its note plus its description. With several,
                // exchange imports concatenate all of them, while other types get a fixed prompt
                // because their full list goes to the detail file.
                if (turnbackErrCodeArr.length == 1) {
                    // 產生錯誤時, 呼叫 getErrorDesc 傳入 errorCode
                    resultMsg.append(NullTK.checkNull(turnbackErrCodeArr[0].getNote(), ""));
                    resultMsg.append(p.getErrorCodeList().getErrorDesc(turnbackErrCodeArr[0].getErrorCode()));
                } else {
                    // 交換匯入列出全部錯誤, 其他則固定回傳字串, 要求使用者檢視
                    if (isXngPrsn) {
                        for (int i = 0; i < turnbackErrCodeArr.length; i++) {
                            resultMsg.append(NullTK.checkNull(turnbackErrCodeArr[i].getNote(), ""));
                            resultMsg.append(p.getErrorCodeList().getErrorDesc(turnbackErrCodeArr[i].getErrorCode()));
                        }
                    } else {
                        resultMsg.append("請點選 「檢視匯入結果」");
                    }
                }
                rt.setResultMessage(resultMsg.toString());
                return rt;
            }

            //_procFile 為已解密檔案
            int totalCount = FileIoTK.countImportFileLines(_procFile, "EOF");
            _counterParsing.totalCount = totalCount;
            SubAPBase subAp = _config.getSubAP();

            try {
                p.initFindersForRecord();
            } catch (Exception e) {
                _logger.logError("無法初始化  ACHP04 Finders", e);
                throw e;
            }

            // One timestamp suffix names every temp file of this run: $suffix.tmp for parsing,
            // $$suffix.tmp for duplicates and ddaf.overwrite.suffix.txt for overwrite details; the
            // cleanup matches the last by prefix and postfix.
            String tmpSuffix = TxBatchTsTK.toFileName(now);

            long tagTime = System.currentTimeMillis();
            parsingFile = new ACHP04ParsingIntermediateFile(_config.getWorkingTempDirPath() + File.separator + "$" + tmpSuffix + ".tmp");
            FileIoTK.forceCreateFolder(parsingFile.getParentFile());
            _logger.logInfo("產生檢核中介檔:" + parsingFile.getAbsolutePath());

            _logger.logInfo("執行檔案轉換 ...");
            try {
                // If parsing throws, the counter's count shows how many records were reached. A
                // failed result is returned instead of throwing, and the finally still deletes the
                // partial intermediate file.
                p.parseToIntermediateFile(_procFile, parsingFile, _counterParsing, txDate);
            } catch (Exception e) {
                _logger.logError("檢核異常中斷;第" + _counterParsing.count + "筆", e);

                rt.setSuccess(false);
                rt.setResultMessage("檢核異常中斷;第" + _counterParsing.count + "筆");
                return rt;
            }
            _logger.logInfo("檢核 執行費時:" + ((System.currentTimeMillis() - tagTime) / 1000.0));

            //釋放資源
            p.releaseFinders();

            _logger.logInfo("執行資料匯入 ...");

            //產生重複時暫存檔(僅 bank / tch delegate 匯入使用)
            if (isBkImport || isTchDelegateImport) {
                // Created only for bank and TCH delegate imports and passed to the importer
                // through setDupOverwriteFile. The result detail file names it when duplicates
                // were counted.
                dupOverwirteDataDetailFile = new File(_config.getWorkingTempDirPath() + File.separator + DUP_OVERWRITE_FILE_PREFIX + tmpSuffix
                        + DUP_OVERWRITE_FILE_POSTFIX);
                FileIoTK.forceCreateFolder(dupOverwirteDataDetailFile.getParentFile());
                // Stores the original file, not the decrypted copy, in the config's client
                // properties under the key sourceFile.
                _config.putClientProperty(new MapKey<>("sourceFile"), this.getSourceFile());
            }

            DBTransaction session = null;

            // dupFile is only a path here. mergeParsingTemp skips it when no such file exists, and
            // the finally deletes it because it is non-null.
            dupFile = new ACHP04ParsingIntermediateFile(_config.getWorkingTempDirPath() + File.separator + "$$" + tmpSuffix + ".tmp");
            try {
                session = new DBTransaction(subAp.getDBSchema().getSchemaName());

                tagTime = System.currentTimeMillis();
                // The config decides which AbstractACHP04DBImporter subclass is built. It gets the
                // session, the batch timestamp, the tx date and the config, and initialize runs
                // before the file settings below.
                importer = (AbstractACHP04DBImporter) _config.createDBImporter(session);

                importer.setTxBatchTs(now);
                importer.setTxDate(txDate);
                importer.setConfig(_config);

                importer.initialize();
                // The importer receives only the separator-prefixed name of $$suffix.tmp, while
                // this method holds the full path under the working temp directory. Both use the
                // same tmpSuffix so that mergeParsingTemp reads the duplicates the importer wrote.
                importer.setXngDataDuplicateFile(File.separator + "$$" + tmpSuffix + ".tmp"); // relative path
                if (isBkImport || isTchDelegateImport) {
                    importer.setDupOverwriteFile(dupOverwirteDataDetailFile);
                }

                // 依系統設定所填入的匯入資料規格，動態產生對應的 DB Importer物件，並執行資料匯入
                _counterDBImport.totalCount = totalCount;
                // The importer returns a new result object that replaces rt, so file, type, date,
                // sender and total are set again below for the detail file.
                rt = importer.doImport(parsingFile, _counterDBImport);

                rt.setImportFile(_source);
                rt.setImportType("ACHP04");
                rt.setTxDate(txDate);
                rt.setSndBankID(header.getCP_SORG());
                rt.setTotalCount(totalCount);

                _logger.logInfo("匯入 執行費時:" + ((System.currentTimeMillis() - tagTime) / 1000.0));

                // Merged after the DB import so the duplicate records produced during it are
                // included in the exchange error file, the un-importable file and the detail file.
                parsingFile = mergeParsingTemp(parsingFile, dupFile);

                // 票交檢錯明細檔
                if (isXngPrsn) { // Exchange Inner System
                    writeXngParseErrorFile(parsingFile);
                }

                // 產生無法匯入檔案
                if (isXngPrsn == false && rt.getUnImportCount() > 0) {
                    unImportPath = writeToUnImportFile(parsingFile, header);
                }
            } catch (Exception e) {
                _logger.logError("檔案[" + _procFile.getAbsolutePath() + "]匯入例外錯誤:" + e.getMessage(), e);
                // Any Exception is logged and rethrown to the caller. The inner finally still
                // releases the importer and closes the session, and the outer finally still writes
                // the detail file and deletes temp files.
                throw e; // resend to up caller
            } finally {
                // importer is null if createDBImporter or the session constructor threw, so
                // release is skipped then.
                if (importer != null) {
                    importer.release();
                }

                DBAccessTK.closeDBTransaction(session);
            }
        } catch (java.lang.Error e) {
            String errorMemory = "";
            // Only java.lang.Error is caught here. For an OutOfMemoryError the code requests a GC,
            // waits ten seconds, and logs free, max and total memory before the failure is
            // reported.
            if (e instanceof OutOfMemoryError) {
                System.gc();
                try {
                    Thread.sleep(10000);
                } catch (InterruptedException e1) {
                    // Do Nothing
                }

                _logger.logError(
                        new StringBuilder("系統狀態:\t").append("(FreeMemory)").append(Runtime.getRuntime().freeMemory()).append(";\n").append("\t")
                                .append("(MaxMemory)").append(Runtime.getRuntime().maxMemory()).append(";\n").append("\t").append("(TotalMemory)")
                                .append(Runtime.getRuntime().totalMemory()).append(";\n").append("").toString());

                errorMemory = "系統資源不足";
            }

            // Both counters are logged as count/total to show how far parsing and DB import got
            // when the Error occurred.
            _logger.logError(new StringBuilder("系統異常中斷; ").append("檢核處理:").append(_counterParsing.count).append("/").append(_counterParsing.totalCount)
                    .append("; ").append("資料匯入:").append(_counterDBImport.count).append("/").append(_counterDBImport.totalCount).append("; ")
                    .append(e.getMessage()).toString(), e);

            // rt may already be the importer's result if the Error came after doImport returned;
            // it is marked failed either way.
            rt.setSuccess(false);
            rt.setResultMessage("系統異常中斷;" + errorMemory);
            return rt;
        } finally {
            // Runs on every exit, including early returns and rethrown exceptions. parsingFile,
            // unImportPath and turnbackErrCodeArr are still null when the method left before
            // setting them.
            if (isXngPrsn == false) {
                //write result detail file
                writeToImportResultDetail(parsingFile, rt, unImportPath, turnbackErrCodeArr, dupOverwirteDataDetailFile);
            }

            // clear files
            if (parsingFile != null) {
                FileIoTK.forceDeleteFile(parsingFile);
            }
            if (dupFile != null) {
                FileIoTK.forceDeleteFile(dupFile);
            }

            // Compared by absolute path, ignoring case, so only a decrypted copy is deleted and
            // the original source file is left in place.
            if (_procFile == null) {
                // no thing to do
            } else if (_procFile.getAbsolutePath().equalsIgnoreCase(_source.getAbsolutePath())) {
                // no thing to do
            } else {
                FileIoTK.forceDeleteFile(_procFile);
            }

            // Old overwrite detail files are pruned only for the source types that create them.
            if (isBkImport || isTchDelegateImport) {
                cleanExpiredDupOverwriteFiles(new File(_config.getWorkingTempDirPath()), DUP_OVERWRITE_FILE_PREFIX, DUP_OVERWRITE_FILE_POSTFIX,
                        DUP_OVERWRITE_FILE_RESERVE_DAYS);
            }
        }
        return rt;
    }

    /**
     * Appends every line of tempFile to parsingFile, each ended with CRLF, and returns the same
     * parsingFile object. A null or missing tempFile leaves it unchanged. IO errors are logged,
     * not thrown, and the possibly partly appended file is still returned.
     */
    private ACHP04ParsingIntermediateFile mergeParsingTemp(ACHP04ParsingIntermediateFile parsingFile, ACHP04ParsingIntermediateFile tempFile) {
        // 若暫存檔不存在，則無需合併
        if (tempFile == null || false == tempFile.exists()) {
            return parsingFile;
        }

        BufferedWriter writer = null;
        BufferedReader reader = null;
        try {
            // Append mode keeps the records the parser already wrote to the intermediate file.
            writer = new BufferedWriter(new FileWriter(parsingFile, true));
            reader = new BufferedReader(new FileReader(tempFile));
            String line = null;

            //寫入主檔
            while ((line = reader.readLine()) != null) {
                writer.write(line);
                writer.write("\r\n");
            }
        } catch (FileNotFoundException e) {
            _logger.logError("找不到檢核中介檔[" + parsingFile.getAbsolutePath() + "]", e);
        } catch (IOException e) {
            _logger.logError("匯入結果明細檔寫入錯誤[" + parsingFile.getAbsolutePath() + "]", e);
        } finally {
            FileIoTK.closeWriter(writer);
            FileIoTK.closeReader(reader);
        }
        return parsingFile;
    }

    /**
     * Appends one block per import to the shared result detail file: a dashed separator, the
     * counts and header fields from rt, the turnback codes, the un-importable and overwrite file
     * paths, then one line per intermediate record in state *, # or X. IO errors are only logged,
     * so the cleanup in doImport continues.
     */
    private void writeToImportResultDetail(ACHP04ParsingIntermediateFile parsingFile, DefaultImportResult rt, String unImportPath,
            ParseErrorCode[] turnbackErrCodeArr, File dupOverwrite) {
        File resultDetailFile = new File(_config.getResultDetailFilePath());
        _logger.logInfo("寫入 匯入結果明細檔 [" + resultDetailFile.getAbsolutePath() + "] ...");

        try {
            FileTK.forceMakeDirectory(resultDetailFile.getParentFile());
        } catch (IOBaseException e) {
            _logger.logInfo("建立  匯入結果明細檔目錄失敗;", e);
        }

        BufferedWriter writer = null;
        ACHP04ParsingIntermediateFileReader reader = null;

        StringBuffer sb = new StringBuffer();

        try {
            // Append mode: each run adds its block after the blocks of earlier runs.
            writer = new BufferedWriter(new FileWriter(resultDetailFile, true));

            // Counts are passed through FormatTK.formatNumber, except the duplicate count, which
            // is appended as is.
            sb.append("----------------------------------------------------").append("\r\n").append("檔案名稱:")
                    .append(rt.getImportFile().getAbsolutePath()).append("\r\n").append("匯入成功:").append(rt.isSuccess() ? "是" : "否").append("\r\n")
                    .append("資料筆數:").append(FormatTK.formatNumber(rt.getTotalCount())).append("\r\n").append("新增筆數:")
                    .append(FormatTK.formatNumber(rt.getInsertCount())).append("\r\n").append("資料重複:").append(rt.getDupOverwirteCount())
                    .append("\r\n").append("提出錯誤筆數:").append(FormatTK.formatNumber(rt.getNErrorCount())).append("\r\n").append("回覆錯誤筆數:")
                    .append(FormatTK.formatNumber(rt.getRErrorCount())).append("\r\n").append("無法匯入筆數:")
                    .append(FormatTK.formatNumber(rt.getUnImportCount())).append("\r\n").append("交易日期:")
                    .append(NullTK.checkNull(rt.getTxDate(), "")).append("\r\n").append("發送單位:").append(NullTK.checkNull(rt.getSndBankID(), ""))
                    .append("\r\n").append("檔案未匯入原因:").append(NullTK.checkNull(rt.getResultMessage(), "")).append("\r\n").append("資料代號:")
                    .append(NullTK.checkNull(rt.getImportType(), "")).append("\r\n");

            // The singleton DDAFErrorCodeList supplies the descriptions, since the parser's own
            // list is not in scope here.
            if (turnbackErrCodeArr != null) {
                sb.append("全檔退回錯誤明細:").append("\r\n");
                for (int i = 0; i < turnbackErrCodeArr.length; i++) {
                    sb.append(NullTK.checkNull(turnbackErrCodeArr[i].getNote(), ""))
                            .append(DDAFErrorCodeList.getInstance().getErrorDesc(turnbackErrCodeArr[i].getErrorCode())).append("\r\n");
                }
            }

            // doImport sets unImportPath only when the un-importable count was above zero, so the
            // inner check passes whenever this branch runs.
            if (unImportPath != null) {
                // 產生無法匯入資料檔
                if (rt.getUnImportCount() > 0) {
                    sb.append("無法匯入明細檔:" + unImportPath).append("\r\n");
                }
                sb.append("無法匯入明細:").append("\r\n");
            }

            // The overwrite file exists only for bank and TCH delegate imports, and its path is
            // printed only when duplicates were counted.
            if (rt.getDupOverwirteCount() > 0 && dupOverwrite != null) {
                sb.append("資料重複明細請參考檔案:[").append(dupOverwrite.getAbsolutePath()).append("]").append("\r\n");
            }

            writer.write(sb.toString());

            //write parsing error data
            if (parsingFile != null) {
                // Each record is reported by its line sequence: * as duplicate data, # as existing
                // data that may not be overwritten, and X with the description of its first
                // comma-separated error code, so a list A,B,C prints only A's description; other
                // states are skipped.
                reader = new ACHP04ParsingIntermediateFileReader(parsingFile);
                ACHP04ParsingRecord record = null;

                StringBuffer sb2 = new StringBuffer();
                while ((record = reader.next()) != null) {
                    if ("*".equals(record.getProcState())) {
                        // sb2 is reused and emptied for each output line.
                        sb2.delete(0, sb2.length());
                        sb2.append(" ").append(record.getLinoSeq()).append("行:").append("資料重複").append("\r\n");
                        writer.write(sb2.toString());
                    } else if ("#".equals(record.getProcState())) {
                        sb2.delete(0, sb2.length());
                        sb2.append(" ").append(record.getLinoSeq()).append("行:").append("資料已存在,且資料 狀況不允許蓋寫")
                                .append("\r\n");
                        writer.write(sb2.toString());
                    } else if ("X".equals(record.getProcState())) {
                        sb2.delete(0, sb2.length());
                        sb2.append(" ").append(record.getLinoSeq()).append("行:")
                                .append(DDAFErrorCodeList.getInstance().getErrorDesc(record.getErrors().split(",", 2)[0]))
                                .append("\r\n");
                        writer.write(sb2.toString());
                    }
                }
            }
        } catch (FileNotFoundException e) {
            _logger.logError("找不到檢核中介檔[" + resultDetailFile.getAbsolutePath() + "]", e);
        } catch (IOException e) {
            _logger.logError("匯入結果明細檔寫入錯誤[" + resultDetailFile.getAbsolutePath() + "]", e);
        } finally {
            FileIoTK.closeWriter(writer);
            if (reader != null) {
                reader.close();
            }
        }
    }

    // 票交檢核錯誤結果檔
    private void writeXngParseErrorFile(ACHP04ParsingIntermediateFile parsingFile) {
        _logger.logInfo("交換匯入; 產生檢核錯誤結果檔 ...");

        // The configured parse errors file is opened without append below, so it holds only the
        // latest exchange import.
        File parseErrorsFile = new File(_config.getParseErrorsFilePath());
        try {
            FileTK.forceMakeDirectory(parseErrorsFile.getParentFile());
        } catch (IOBaseException e) {
            _logger.logInfo("建立 檢核錯誤結果目錄失敗;", e);
        }

        _logger.logInfo("檢核錯誤結果檔:[" + parseErrorsFile.getAbsolutePath() + "]");

        BufferedWriter writer = null;
        ACHP04ParsingIntermediateFileReader reader = null;

        try {
            writer = new BufferedWriter(new FileWriter(parseErrorsFile));
            reader = new ACHP04ParsingIntermediateFileReader(parsingFile);
            ACHP04ParsingRecord record = null;

            // Each record in state 5, X or # becomes one pipe-separated line: CP_SEQ, CP_CID,
            // CP_DATE, CP_PBANK, CP_TYPE and the error list, ended by CRLF; other records write
            // nothing.
            char s = '|';
            StringBuffer sb = new StringBuffer();
            while ((record = reader.next()) != null) {

                if ("5".equals(record.getProcState()) || "X".equals(record.getProcState()) || "#".equals(record.getProcState())) {
                    sb.delete(0, sb.length());
                    sb.append(record.getCP_SEQ()).append(s).append(record.getCP_CID()).append(s).append(record.getCP_DATE()).append(s)
                            .append(record.getCP_PBANK()).append(s).append(record.getCP_TYPE()).append(s).append(record.getErrors()).append("\r\n");
                } else {
                    continue;
                }

                writer.write(sb.toString());
            }
        } catch (FileNotFoundException e) {
            _logger.logError("找不到檢核中介檔[" + parseErrorsFile.getAbsolutePath() + "]", e);
        } catch (IOException e) {
            _logger.logError("檢核中介檔讀取錯誤[" + parseErrorsFile.getAbsolutePath() + "]", e);
        } finally {
            FileIoTK.closeWriter(writer);
            if (reader != null) {
                reader.close();
            }
        }
    }

    /**
     * 產生無法匯入檔案
     * @param parsingFile
     * @param header
     * @return unImportFile path
     */
    private String writeToUnImportFile(ACHP04ParsingIntermediateFile parsingFile, ACHP04Header header) {
        _logger.logInfo("非交換匯入; 產生無法匯入資料檔 ...");

        // The name is the source name plus an underscore, a fresh batch timestamp and .err, so
        // each call makes a new file. The path is returned even if writing failed.
        String unImportFilePath = _config.getUnImportDataDirPath() + File.separator + _source.getName() + "_" + TxBatchTsTK.toFileName(TxBatchTsTK.newTxBatchTs())
                + ".err";
        File unImportFile = new File(unImportFilePath);

        try {
            FileTK.forceMakeDirectory(unImportFile.getParentFile());
        } catch (IOBaseException e) {
            _logger.logInfo("建立 無法匯入資料檔目錄失敗;", e);
        }

        _logger.logInfo("無法匯入資料檔:[" + unImportFile.getAbsolutePath() + "]");

        BufferedWriter writer = null;
        ACHP04ParsingIntermediateFileReader reader = null;

        try {
            writer = new BufferedWriter(new FileWriter(unImportFile));
            reader = new ACHP04ParsingIntermediateFileReader(parsingFile);

            StringBuffer sb = new StringBuffer();
            // The output follows the ACHP04 layout: a BOF line built from the header fields, the
            // raw line of every record in state * or X, and an EOF trailer.
            sb.append("BOF").append("ACHP04").append(header.getCP_TDATE()).append(header.getCP_SORG())
                    .append(header.getFILLER()).append("\r\n");

            writer.write(sb.toString());

            ACHP04ParsingRecord record = null;
            int entryCnt = 0;
            while ((record = reader.next()) != null) {
                if (record.getProcState().equals("*") || "X".equals(record.getProcState())) {
                    writer.write(record.getACHP04LineData());
                    writer.write("\r\n");
                    ++entryCnt;
                } else {
                    continue;
                }
            }

            writer.write("EOF");
            // The record count is zero-padded to eight digits by keeping the last eight
            // characters, so 37 becomes 00000037; then 109 spaces fill the trailer line.
            String tmpStr = "00000000" + entryCnt;
            writer.write(tmpStr.substring(tmpStr.length() - 8));
            writer.write(StringTK.rightPad("", 109, " "));
            writer.write("\r\n");
        } catch (FileNotFoundException e) {
            _logger.logError("找不到檢核中介檔[" + unImportFile.getAbsolutePath() + "]", e);
        } catch (IOException e) {
            _logger.logError("無法匯入資料檔寫入錯誤[" + unImportFile.getAbsolutePath() + "]", e);
        } finally {
            FileIoTK.closeWriter(writer);
            if (reader != null) {
                reader.close();
            }
        }
        return unImportFilePath;
    }

    /**
     * Returns the live counter object that doImport advances during the DB step.
     */
    public ProcessingCounter getDBImportCounter() {
        return _counterDBImport;
    }

    /**
     * Returns the live counter object that doImport advances during parsing.
     */
    public ProcessingCounter getParsingCounter() {
        return _counterParsing;
    }

    /**
     * @return 取得原始待入檔案.
     */
    public File getSourceFile() {
        return _source;
    }

    /**
     * Deletes and logs each regular file in targetDir whose name starts with
     * DUP_OVERWRITE_FILE_PREFIX, ends with DUP_OVERWRITE_FILE_POSTFIX, and was last modified at or
     * before the cutoff. A null, missing or non-directory targetDir does nothing.
     */
    private void cleanExpiredDupOverwriteFiles(File targetDir, String filePrefix, String filePostfix, final int reverseDays) {
        if (targetDir == null || targetDir.exists() == false || targetDir.isDirectory() == false) {
            return;
        }

        // With 14 days the cutoff is now minus 14 * 86400 * 1000 = 1,209,600,000 ms.
        final long cutoffTS = System.currentTimeMillis() - (reverseDays * 86400 * 1000);

        // remove files matches with prefix and postfix.
        File[] expiredFiles = targetDir.listFiles(new FileFilter() {
            public boolean accept(File f) {
                if (f.isFile() && f.lastModified() <= cutoffTS) {
                    String fName = f.getName();
                    if (fName.startsWith(ACHP04FileImporter.this.DUP_OVERWRITE_FILE_PREFIX) && fName.endsWith(ACHP04FileImporter.this.DUP_OVERWRITE_FILE_POSTFIX)) {
                        return true;
                    }
                }
                return false;
            }
        });
        // The header log line is written only when at least one file matched.
        if (expiredFiles.length > 0) {
            _logger.logInfo("執行清除過期的重複蓋寫資料明細檔:");
        }
        for (File f : expiredFiles) {
            FileIoTK.forceDeleteFile(f);
            _logger.logInfo("\t刪除暫存檔案[" + f.getAbsolutePath() + "]");
        }
    }

}
