/*
 * Exports archived returned-cheque data from the database into fixed-layout text files in a given
 * directory, then totals each file and appends a footer line. doExport opens one DBTransaction
 * and, for each true flag in opSelects, calls the matching export method. Each export method
 * builds a SQL string, runs it, turns each row into a body line with a getRowData method, and
 * writes the lines through a MultiWriterDispatcher into files named from the bank id, TX_DATE and
 * a postfix. doExport then reads each file back with a FooterAppender to get record counts and
 * summed fields, appends the footer, and records totals in resultMap. Three export methods store
 * the tch id they look up in _tchID, and doExport reads it right afterwards for that category's
 * footer, so each export call has to run before its own footer step.
 */
package com.ibm.achr.iofile.rce.backup;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.common.util.DateConverter;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.iofile.backup.RCEExportArchiveEntry;
import com.ibm.achr.iofile.common.MultiWriterDispatcher;
import com.ibm.achr.iofile.define.rce.RceC01Body;
import com.ibm.achr.iofile.define.rce.RceC01Footer;
import com.ibm.achr.iofile.define.rce.RceC01Header;
import com.ibm.achr.iofile.define.rce.RceC02Body;
import com.ibm.achr.iofile.define.rce.RceC02Footer;
import com.ibm.achr.iofile.define.rce.RceC02Header;
import com.ibm.achr.iofile.define.rce.RceC03Body;
import com.ibm.achr.iofile.define.rce.RceC03Header;
import com.ibm.achr.iofile.define.rce.RceM01Body;
import com.ibm.achr.iofile.define.rce.RceM01Footer;
import com.ibm.achr.iofile.define.rce.RceM01Header;
import com.ibm.achr.iofile.define.rce.RceM02Body;
import com.ibm.achr.iofile.define.rce.RceM02Footer;
import com.ibm.achr.iofile.define.rce.RceM02Header;
import com.ibm.achr.iofile.rce.finder.MemberBankGroupByTchIDFinder;
import com.ibm.achr.iofile.tk.DBAccessTK;
import com.ibm.achr.iofile.tk.FileIoTK;
import com.ibm.achr.iofile.tk.FooterAppender;
import com.ibm.achr.iofile.tk.FormatTK;

import java.io.File;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * 管理者退票封存檔媒體資料匯出作業
 * 
 */

public class RCEExportArchiveExporter {

    private Logger _logger = LoggerFactory.getLogger(this.getClass());
    /**
     * Source of the database schema name and of the isBankSideAP/isTCHSideAP flags, which decide
     * which SQL text the getExportSQL methods build.
     */
    private SubAPBase _subAP = null;
    /**
     * Query criteria: the TX_DATE range, plus a group bank id or an operating bank id. doExport
     * and the export methods read the same getters many times, so the values must not change while
     * an export runs.
     */
    private RCEBackupArchiveQueryBy _queryBy = null;
    /**
     * Tch id set by exportRceTxDataP, exportRceTxDataR and exportRceTxDataPUnSend from
     * MemberBankGroupByTchIDFinder. It holds whatever the last of these set. When null, "00" takes
     * its place as the prefix of SORG or RORG in headers and footers.
     */
    private String _tchID = null;
    /**
     * Map that doExport fills and returns. A new one is created at the start of each call. Keys
     * used: check0count, check0amount, check1count, check1amount, EXPORT_FILES and exportFiles.
     */
    private Map<String, Object> resultMap = null;

    /**
     * 管理者退票封存檔媒體資料匯出作業
     * 
     * @param subAP
     * @param queryBy
     */
    public RCEExportArchiveExporter(SubAPBase subAP, RCEBackupArchiveQueryBy queryBy) {
        // Only stores the arguments. No database or file work happens until doExport.
        _subAP = subAP;
        _queryBy = queryBy;
    }

    /**
     * 執行資料匯出作業
     * 
     * @param parentDir
     *            匯出媒體檔存放目錄，無需事先建立
     * @param opSelects
     * @return
     * @throws Exception
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public Map doExport(File parentDir, boolean[] opSelects) throws Exception {
        // One transaction serves every selected category. Each export method runs its query on it,
        // and the finally block at the end of doExport closes it on success and on failure.
        DBTransaction t = null;
        // Gathers the files of every selected category in the order the categories run. It is
        // sorted and grouped at the end and returned under EXPORT_FILES.
        List<File> allMediaFiles = new ArrayList<File>();
        resultMap = new HashMap<String, Object>();
        try {
            // The schema name comes from the SubAPBase passed to the constructor. A failure here
            // leaves t null, and the finally block still passes that null to closeDBTransaction.
            t = new DBTransaction(_subAP.getDBSchema().getSchemaName());
            List<File> exportFiles = null;

            if (!parentDir.exists()) {
                FileIoTK.forceCreateFolder(parentDir); // 若參數指向目錄不存在，嘗試建立之
            }
            // Also rejects a path that already exists as a plain file, or one that
            // forceCreateFolder did not turn into a directory. The exception leaves through the
            // outer catch, and t is still closed.
            if (!parentDir.isDirectory()) {
                throw new IllegalArgumentException("指定匯出路徑[" + parentDir + "]不為目錄");
            }

            // 1. 退票資料
            if (opSelects[0]) {
                // The if tests read opSelects indexes 0 through 4 whatever their values, so the
                // array needs at least five elements or an ArrayIndexOutOfBoundsException follows.
                // This call also sets _tchID, which the SORG choice below reads.
                exportFiles = this.exportRceTxDataP(_subAP, t, _queryBy, parentDir); // 未回應退票
                allMediaFiles.addAll(exportFiles);
                // Each category gets its own FooterAppender. Registering TAMT makes
                // countFooterSummary return a BigDecimal total under that key, and the two
                // integers given to SummayFieldConfig set how that field is read from each line.
                FooterAppender appender = new FooterAppender();
                appender.registerSummayField("TAMT", appender.new SummayFieldConfig(18, 15));
                // Same choice as in exportRceTxDataP: the group bank id wins when set, otherwise
                // the operating bank id is used. That keeps the footer SORG equal to the header
                // SORG written into each file.
                String bkID = "";
                if (_queryBy.getBgBkID() == null) {
                    bkID = _queryBy.getOpBkID();
                } else {
                    bkID = _queryBy.getBgBkID();
                }
                // A single footer object serves all files of this category. TDATE and SORG are set
                // once, while TAMOUNT and TAMT are overwritten for every file before generate.
                RceM01Footer footer = new RceM01Footer();
                // TDATE is always the start of the query range, even for a file split off under a
                // later TX_DATE.
                footer.setField("TDATE", _queryBy.getTxDateBgn());
                // For example, a tch id of "01" and bank id "0040000" give SORG "010040000". A
                // null tch id gives "000040000".
                if (_tchID == null) {
                    footer.setField("SORG", "00" + bkID);
                } else {
                    footer.setField("SORG", _tchID + bkID);
                }
                // Counts and amounts are kept as strings in resultMap and parsed back on each
                // file. Both start at "0" so the first parse works even if no file has records.
                resultMap.put("check0count", "0");
                resultMap.put("check0amount", "0");
                // Holds only this category's files for now. Near the end of doExport the key is
                // overwritten with the list for all categories.
                resultMap.put("EXPORT_FILES", exportFiles);
                // Buffer for one footer line. It is emptied after each append so the next file's
                // footer does not carry the previous text.
                StringBuffer strbuf = new StringBuffer();
                for (File file : exportFiles) {
                    // The appender is reused across files. It is pointed at the current file
                    // before countFooterSummary, and the record count and totals read below are
                    // used as that file's values.
                    appender.setSourceFile(file);
                    // A failure for one file is logged and rethrown, so doExport fails instead of
                    // returning a file without a footer or with partial totals.
                    try {
                        HashMap map = appender.countFooterSummary();
                        // TAMOUNT receives the record count and TAMT the summed amount.
                        // toPlainString keeps the amount free of exponent notation in the footer.
                        footer.setField("TAMOUNT", Long.toString(appender.getRecordCount()));
                        String traAmt = ((BigDecimal) map.get("TAMT")).toPlainString();
                        footer.setField("TAMT", traAmt);// 與RCE系統TAMT稽核金額
                        // generate returns bytes. new String decodes them with the platform
                        // default charset before the line is handed to appendFooter.
                        strbuf = strbuf.append(new String(footer.generate()));
                        appender.appendFooter(strbuf.toString());
                        strbuf.delete(0, strbuf.length());
                        // A header-only file, such as the one written when the query returns no
                        // rows, still gets a footer. It adds nothing to the check0 totals.
                        if (appender.getRecordCount() > 0) {
                            long count = Long.parseLong((String) resultMap.get("check0count"));
                            // Strips the commas that FormatTK.formatNumber may have put into the
                            // stored total. For example, a stored "1,250" is read as 1250, and
                            // after a file with TAMT "300" the total is stored formatted from
                            // 1550.
                            long amount = Long.parseLong(((String) resultMap.get("check0amount")).replace(",", ""));
                            resultMap.put("check0count", String.valueOf(appender.getRecordCount() + count));
                            // traAmt is the plain string of a BigDecimal, and Long.parseLong
                            // throws on a decimal point. The catch below then logs it and the
                            // export fails, though this file's footer has already been appended.
                            amount += Long.parseLong(traAmt);
                            resultMap.put("check0amount", FormatTK.formatNumber(amount));
                        }
                    } catch (Exception e) {
                        _logger.logError("doExport() - Exception" + e);
                        e.printStackTrace();
                        throw e;
                    }
                }
            }

            // 2. 異動資料
            if (opSelects[1]) {
                // Change-data category. exportRceTxDataR runs its own tch id lookup and overwrites
                // _tchID before the RORG choice below.
                exportFiles = this.exportRceTxDataR(_subAP, t, _queryBy, parentDir);
                allMediaFiles.addAll(exportFiles);
                FooterAppender appender = new FooterAppender();
                appender.registerSummayField("TAMT", appender.new SummayFieldConfig(18, 15));
                String bkID = "";
                if (_queryBy.getBgBkID() == null) {
                    bkID = _queryBy.getOpBkID();
                } else {
                    bkID = _queryBy.getBgBkID();
                }
                // The C01 footer carries the bank in RORG rather than SORG. Otherwise it follows
                // the same fixed-fields-plus-per-file-totals pattern as category 1, with totals
                // kept under the check1 keys.
                RceC01Footer footer = new RceC01Footer();
                footer.setField("TDATE", _queryBy.getTxDateBgn());
                if (_tchID == null) {
                    footer.setField("RORG", "00" + bkID);
                } else {
                    footer.setField("RORG", _tchID + bkID);
                }
                resultMap.put("check1count", "0");
                resultMap.put("check1amount", "0");
                StringBuffer strbuf = new StringBuffer();
                for (File file : exportFiles) {
                    appender.setSourceFile(file);
                    try {
                        HashMap map = appender.countFooterSummary();
                        footer.setField("TAMOUNT", Long.toString(appender.getRecordCount()));
                        String traAmt = ((BigDecimal) map.get("TAMT")).toPlainString();
                        footer.setField("TAMT", traAmt);// 與RCE系統TAMT稽核金額
                        strbuf = strbuf.append(new String(footer.generate()));
                        appender.appendFooter(strbuf.toString());
                        strbuf.delete(0, strbuf.length());
                        if (appender.getRecordCount() > 0) {
                            // Same accumulation as for check0: the stored strings are parsed,
                            // commas are removed from the amount, the file's record count and TAMT
                            // are added, and the amount is stored again through
                            // FormatTK.formatNumber.
                            long count = Long.parseLong((String) resultMap.get("check1count"));
                            long amount = Long.parseLong(((String) resultMap.get("check1amount")).replace(",", ""));
                            resultMap.put("check1count", String.valueOf(appender.getRecordCount() + count));
                            amount += Long.parseLong(traAmt);
                            resultMap.put("check1amount", FormatTK.formatNumber(amount));
                        }
                    } catch (Exception e) {
                        _logger.logError("doExport() - Exception" + e);
                        e.printStackTrace();
                        throw e;
                    }
                }
            }

            // 3. 接收摘要資料
            if (opSelects[2]) {
                // Receive-summary category. Its footer has no bank or tch field, so _tchID is not
                // read here and exportRceTxDataA does not set it.
                exportFiles = this.exportRceTxDataA(_subAP, t, _queryBy, parentDir);
                allMediaFiles.addAll(exportFiles);
                FooterAppender appender = new FooterAppender();
                // Four sums are collected per file: receive count, receive amount, send count and
                // send amount. Each is registered with its own SummayFieldConfig for the C02 body
                // lines written by getRowDataC02.
                appender.registerSummayField("TRCV", appender.new SummayFieldConfig(9, 5));
                appender.registerSummayField("TRCVAMT", appender.new SummayFieldConfig(14, 10));
                appender.registerSummayField("TSND", appender.new SummayFieldConfig(24, 5));
                appender.registerSummayField("TSNDAMT", appender.new SummayFieldConfig(29, 10));
                RceC02Footer footer = new RceC02Footer();
                footer.setField("TDATE", _queryBy.getTxDateBgn());
                StringBuffer strbuf = new StringBuffer();
                for (File file : exportFiles) {
                    appender.setSourceFile(file);
                    try {
                        HashMap map = appender.countFooterSummary();
                        // A missing summary makes toString throw NullPointerException, and the
                        // catch below logs it and the export fails.
                        footer.setField("TRCV", map.get("TRCV").toString());
                        footer.setField("TRCVAMT", map.get("TRCVAMT").toString());
                        footer.setField("TSND", map.get("TSND").toString());
                        footer.setField("TSNDAMT", map.get("TSNDAMT").toString());
                        // The footer is generated only after all four totals for the current file
                        // are set, so each file's footer reflects that file alone.
                        strbuf = strbuf.append(new String(footer.generate()));
                        appender.appendFooter(strbuf.toString());
                        strbuf.delete(0, strbuf.length());
                    } catch (Exception e) {
                        _logger.logError("doExport() - Exception" + e);
                        e.printStackTrace();
                        throw e;
                    }
                }
            }

            // 4. D 檔
            if (opSelects[3]) {
                // D category. It reuses the RceC02Footer class, but registers different
                // SummayFieldConfig values for the C03 body lines that getRowDataC03 writes.
                exportFiles = this.exportRceTxDataD(_subAP, t, _queryBy, parentDir);
                allMediaFiles.addAll(exportFiles);
                FooterAppender appender = new FooterAppender();
                appender.registerSummayField("TRCV", appender.new SummayFieldConfig(10, 6));
                appender.registerSummayField("TRCVAMT", appender.new SummayFieldConfig(16, 14));
                appender.registerSummayField("TSND", appender.new SummayFieldConfig(30, 6));
                appender.registerSummayField("TSNDAMT", appender.new SummayFieldConfig(36, 14));
                RceC02Footer footer = new RceC02Footer();
                footer.setField("TDATE", _queryBy.getTxDateBgn());
                StringBuffer strbuf = new StringBuffer();
                for (File file : exportFiles) {
                    appender.setSourceFile(file);
                    try {
                        HashMap map = appender.countFooterSummary();
                        footer.setField("TRCV", map.get("TRCV").toString());
                        // The debug lines repeat each total after it is set. As in category 3, a
                        // key missing from the map makes toString throw.
                        _logger.logDebug("TRCV :" + map.get("TRCV").toString());
                        footer.setField("TRCVAMT", map.get("TRCVAMT").toString());
                        _logger.logDebug("TRCVAMT :" + map.get("TRCVAMT").toString());
                        footer.setField("TSND", map.get("TSND").toString());
                        _logger.logDebug("TSND :" + map.get("TSND").toString());
                        footer.setField("TSNDAMT", map.get("TSNDAMT").toString());
                        _logger.logDebug("TSNDAMT :" + map.get("TSNDAMT").toString());
                        strbuf = strbuf.append(new String(footer.generate()));
                        appender.appendFooter(strbuf.toString());
                        strbuf.delete(0, strbuf.length());
                    } catch (Exception e) {
                        _logger.logError("doExport() - Exception" + e);
                        e.printStackTrace();
                        throw e;
                    }
                }
            }

            // 5. 退票資料Check4
            if (opSelects[4]) {
                // Rows with STAT '0' from getExportSQLRceTxDataPUnSend. This call also refreshes
                // _tchID before SORG is built below.
                exportFiles = this.exportRceTxDataPUnSend(_subAP, t, _queryBy, parentDir);
                allMediaFiles.addAll(exportFiles);
                FooterAppender appender = new FooterAppender();
                appender.registerSummayField("TAMT", appender.new SummayFieldConfig(18, 15));
                String bkID = "";
                if (_queryBy.getBgBkID() == null) {
                    bkID = _queryBy.getOpBkID();
                } else {
                    bkID = _queryBy.getBgBkID();
                }
                RceM02Footer footer = new RceM02Footer();
                footer.setField("TDATE", _queryBy.getTxDateBgn());
                // _tchID comes from exportRceTxDataPUnSend. That method looks it up by the same
                // bank id used here, so SORG joins the matching tch id and bank id.
                if (_tchID == null) {
                    footer.setField("SORG", "00" + bkID);
                } else {
                    footer.setField("SORG", _tchID + bkID);
                }
                StringBuffer strbuf = new StringBuffer();
                for (File file : exportFiles) {
                    appender.setSourceFile(file);
                    try {
                        HashMap map = appender.countFooterSummary();
                        // The record count and TAMT are set per file, as in category 1. This
                        // category adds nothing to resultMap beyond its files joining
                        // allMediaFiles.
                        footer.setField("TAMOUNT", Long.toString(appender.getRecordCount()));
                        footer.setField("TAMT", map.get("TAMT").toString());// 與RCE系統TAMT稽核金額
                        strbuf = strbuf.append(new String(footer.generate()));
                        appender.appendFooter(strbuf.toString());
                        strbuf.delete(0, strbuf.length());
                    } catch (Exception e) {
                        _logger.logError("doExport() - Exception" + e);
                        e.printStackTrace();
                        throw e;
                    }
                }
            }

            // 6. 依檔名前8碼分組匯出檔
            Collections.sort(allMediaFiles);
            // The key is the first eight characters of the file name. Because export methods name
            // files bankId_TX_DATE plus postfix, those characters come from the start of that
            // name. A name shorter than eight characters throws StringIndexOutOfBoundsException.
            Map<String, Set<File>> sortedMap = new TreeMap<String, Set<File>>(); // 檔名順序排列
            for (File fd : allMediaFiles) {
                String date = fd.getName().substring(0, 8);
                if (!sortedMap.containsKey(date))
                    sortedMap.put(date, new TreeSet<File>());
                sortedMap.get(date).add(fd);
            }
            // Keys come out in ascending TreeMap order. Within each group the TreeSet orders files
            // by path, and their absolute paths are copied into filePaths in that order.
            for (String date : sortedMap.keySet()) {
                Set<File> files = sortedMap.get(date);
                String[] filePaths = new String[files.size()];
                int i = 0;
                Iterator<File> it = files.iterator();
                while (it.hasNext()) {
                    filePaths[i] = it.next().getAbsolutePath();
                    i++;
                }
            }

            // Replaces any earlier EXPORT_FILES value with the files from every selected category,
            // in the order Collections.sort gave them.
            resultMap.put("EXPORT_FILES", allMediaFiles);
            // Stored as a string. For example, one file from category 1 and three from category 3
            // give "4".
            resultMap.put("exportFiles", String.valueOf(allMediaFiles.size()));

        } catch (Exception e) {
            // The exception is rethrown unchanged. The finally block still closes the transaction,
            // and files already written stay in parentDir.
            throw e;
        } finally {
            DBAccessTK.closeDBTransaction(t); // 唯讀交易
        }
        // Returns the map held in the field. A later doExport call assigns a new map to the field,
        // so a map returned earlier is not modified by that call.
        return resultMap;
    }

    /**
     * 匯出成種M01檔 退票資料(M) 未回應M
     * 
     * @param rs
     * @return
     */
    private String getRowDataM01(ResultSet rs) {
        // Copies every column of the current row into rowObjects, turning SQL nulls into empty
        // strings. Positions 3 to 21 then go to body fields in the order of the
        // getExportSQLRceTxDataP select list: ACCT_NO at 3 through NO_DAY at 21. Columns 0 to 2
        // (BankID, TchID, TX_DATE) are not part of the line.
        String rowData = null;

        try {
            // With fewer than 22 columns, the positional reads below throw
            // ArrayIndexOutOfBoundsException. It is caught at the end, and null is returned.
            int columnCount = rs.getMetaData().getColumnCount();
            Object[] rowObjects = new Object[columnCount];
            for (int i = 0; i < columnCount; i++) {
                rowObjects[i] = rs.getObject(i + 1);
                // Turning null into "" lets toString run on every column. A null column becomes an
                // empty field in the record.
                if (rowObjects[i] == null) {
                    rowObjects[i] = "";
                }
            }
            RceM01Body body = new RceM01Body();
            body.setField("ACCT_NO", rowObjects[3].toString());
            body.setField("CHK_TYPE", rowObjects[4].toString());
            body.setField("CHK_NO", rowObjects[5].toString());
            body.setField("CHK_AMT", rowObjects[6].toString());
            body.setField("RTN_DATE", rowObjects[7].toString());
            body.setField("RTN_TYPE", rowObjects[8].toString());
            body.setField("PRN_TCH_ID", rowObjects[9].toString());
            body.setField("PRN_BANK", rowObjects[10].toString());
            body.setField("RTN_NO", rowObjects[11].toString());
            body.setField("RTN_RES", rowObjects[12].toString());
            body.setField("ORG_TYPE", rowObjects[13].toString());
            body.setField("P_ID", rowObjects[14].toString());
            body.setField("C_ID", rowObjects[15].toString());
            body.setField("BIR_DATE", rowObjects[16].toString());
            body.setField("RTN_TCH_ID", rowObjects[17].toString());
            body.setField("RTN_BANK", rowObjects[18].toString());
            body.setField("PRN_ACCT_NO", rowObjects[19].toString());
            body.setField("OUT_CODE", rowObjects[20].toString());
            body.setField("NO_DAY", rowObjects[21].toString());

            // Lines end with CRLF. Any exception above is printed and leaves rowData null, which
            // the caller passes on to writeTo.
            rowData = new String(body.generate()) + "\r\n";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rowData;
    }

    /**
     * 匯出成種M02檔 退票資料(M) 未回應M
     * 
     * @param rs
     * @return
     */
    private String getRowDataM02(ResultSet rs) {
        // Same positional mapping as getRowDataM01, but into RceM02Body. exportRceTxDataPUnSend
        // uses it for STAT '0' rows.
        String rowData = null;

        try {
            int columnCount = rs.getMetaData().getColumnCount();
            Object[] rowObjects = new Object[columnCount];
            for (int i = 0; i < columnCount; i++) {
                rowObjects[i] = rs.getObject(i + 1);
                if (rowObjects[i] == null) {
                    rowObjects[i] = "";
                }
            }
            RceM02Body body = new RceM02Body();
            // Index 3 is ACCT_NO because the first three selected columns are BankID, TchID and
            // TX_DATE. Changing the select list in getExportSQLRceTxDataPUnSend shifts every field
            // here.
            body.setField("ACCT_NO", rowObjects[3].toString());
            body.setField("CHK_TYPE", rowObjects[4].toString());
            body.setField("CHK_NO", rowObjects[5].toString());
            body.setField("CHK_AMT", rowObjects[6].toString());
            body.setField("RTN_DATE", rowObjects[7].toString());
            body.setField("RTN_TYPE", rowObjects[8].toString());
            body.setField("PRN_TCH_ID", rowObjects[9].toString());
            body.setField("PRN_BANK", rowObjects[10].toString());
            body.setField("RTN_NO", rowObjects[11].toString());
            body.setField("RTN_RES", rowObjects[12].toString());
            body.setField("ORG_TYPE", rowObjects[13].toString());
            body.setField("P_ID", rowObjects[14].toString());
            body.setField("C_ID", rowObjects[15].toString());
            body.setField("BIR_DATE", rowObjects[16].toString());
            body.setField("RTN_TCH_ID", rowObjects[17].toString());
            body.setField("RTN_BANK", rowObjects[18].toString());
            body.setField("PRN_ACCT_NO", rowObjects[19].toString());
            body.setField("OUT_CODE", rowObjects[20].toString());
            body.setField("NO_DAY", rowObjects[21].toString());

            rowData = new String(body.generate()) + "\r\n";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rowData;
    }

    /**
     * 以可讀方式來顯示欲匯出的退票檔SQL敘述
     * 
     * @param subPG
     * @param queryBy
     * @return
     */
    static String getExportSQLRceTxDataP(SubAPBase subPG, RCEBackupArchiveQueryBy queryBy) {
        // Builds the SQL for STAT '2' rows of RCE_MASTER. Without a group bank id it filters by
        // SND_BNO equal to the operating bank. With one it joins the BrBkList CTE from
        // getBrBkListSQL on RTN_BANK. The bank-side and TCH-side branches append the same text,
        // and the result is empty when neither flag is set.
        StringBuffer sb = new StringBuffer();
        if (subPG.isBankSideAP()) {
            if (queryBy.getBgBkID() == null) {
                // The first two columns are BankID and TchID, then TX_DATE. getRowDataM01 skips
                // these three by position, while the export method reads TX_DATE by name.
                sb.append("select t.SND_BNO as BankID , t.TCH_ID as TchID,").append("\r\n");
                sb.append("t.TX_DATE, t.ACCT_NO, t.CHK_TYPE, t.CHK_NO, t.CHK_AMT, ").append("\r\n")
                        .append("t.RTN_DATE, t.RTN_TYPE, t.PRN_TCH_ID, t.PRN_BANK, t.RTN_NO, ").append("\r\n")
                        .append("t.RTN_RES, t.ORG_TYPE, t.P_ID, t.C_ID, t.BIR_DATE, ").append("\r\n")
                        .append("t.RTN_TCH_ID, t.RTN_BANK, t.PRN_ACCT_NO, t.OUT_CODE, t.NO_DAY ").append("\r\n");
                sb.append("  from RCE_MASTER as t ").append("\r\n");
                // Each value goes through sqlLiteral before being quoted. A null getter value
                // reaches StringBuffer.append as null, which writes the text null, so the
                // condition compares TX_DATE with 'null'.
                sb.append(" where t.TX_DATE >= '").append(sqlLiteral(queryBy.getTxDateBgn())).append("' ").append("\r\n");
                sb.append("   and t.TX_DATE <= '").append(sqlLiteral(queryBy.getTxDateEnd())).append("' ").append("\r\n");
                sb.append("   and t.SND_BNO =  '").append(sqlLiteral(queryBy.getOpBkID())).append("' ").append("\r\n");
                // The ordering by RTN_BANK and then CHK_NO sets the line order inside each
                // exported file.
                sb.append("   and t.STAT = '2' order by t.RTN_BANK,CHK_NO ").append("\r\n");
            } else {
                // The CTE limits rows to the branches of the chosen group. RTN_BANK must equal one
                // of its BRBK_ID values, and BankID and TchID come from the CTE rather than from
                // RCE_MASTER.
                sb.append("\r\n").append("with BrBkList as (").append("\r\n").append(getBrBkListSQL(queryBy))
                        .append("\r\n").append(") ").append("\r\n");
                sb.append("select tBr.BankID, tBr.TchID,").append("\r\n");
                sb.append("t.TX_DATE, t.ACCT_NO, t.CHK_TYPE, t.CHK_NO, t.CHK_AMT, ").append("\r\n")
                        .append("t.RTN_DATE, t.RTN_TYPE, t.PRN_TCH_ID, t.PRN_BANK, t.RTN_NO, ").append("\r\n")
                        .append("t.RTN_RES, t.ORG_TYPE, t.P_ID, t.C_ID, t.BIR_DATE, ").append("\r\n")
                        .append("t.RTN_TCH_ID, t.RTN_BANK, t.PRN_ACCT_NO, t.OUT_CODE, t.NO_DAY ").append("\r\n");
                sb.append("  from RCE_MASTER as t, BrBkList as tBr").append("\r\n");
                sb.append(" where t.TX_DATE >= '").append(sqlLiteral(queryBy.getTxDateBgn())).append("' ").append("\r\n");
                sb.append("   and t.TX_DATE <= '").append(sqlLiteral(queryBy.getTxDateEnd())).append("' ").append("\r\n");
                sb.append("   and t.RTN_BANK = tBr.BRBK_ID").append("\r\n");
                sb.append("   and t.STAT = '2' order by t.RTN_BANK,CHK_NO ").append("\r\n");
            }
        }

        // Evaluated separately from the bank-side test, so when both flags are true the second
        // branch appends its text as well.
        if (subPG.isTCHSideAP()) {
            if (queryBy.getBgBkID() == null) {
                sb.append("select t.SND_BNO as BankID , t.TCH_ID as TchID,").append("\r\n");
                sb.append("t.TX_DATE, t.ACCT_NO, t.CHK_TYPE, t.CHK_NO, t.CHK_AMT, ").append("\r\n")
                        .append("t.RTN_DATE, t.RTN_TYPE, t.PRN_TCH_ID, t.PRN_BANK, t.RTN_NO, ").append("\r\n")
                        .append("t.RTN_RES, t.ORG_TYPE, t.P_ID, t.C_ID, t.BIR_DATE, ").append("\r\n")
                        .append("t.RTN_TCH_ID, t.RTN_BANK, t.PRN_ACCT_NO, t.OUT_CODE, t.NO_DAY ").append("\r\n");
                sb.append("  from RCE_MASTER as t ").append("\r\n");
                sb.append(" where t.TX_DATE >= '").append(sqlLiteral(queryBy.getTxDateBgn())).append("' ").append("\r\n");
                sb.append("   and t.TX_DATE <= '").append(sqlLiteral(queryBy.getTxDateEnd())).append("' ").append("\r\n");
                sb.append("   and t.SND_BNO =  '").append(sqlLiteral(queryBy.getOpBkID())).append("' ").append("\r\n");
                sb.append("   and t.STAT = '2' order by t.RTN_BANK,CHK_NO ").append("\r\n");
            } else {
                sb.append("\r\n").append("with BrBkList as (").append("\r\n").append(getBrBkListSQL(queryBy))
                        .append("\r\n").append(") ").append("\r\n");
                sb.append("select tBr.BankID, tBr.TchID,").append("\r\n");
                sb.append("t.TX_DATE, t.ACCT_NO, t.CHK_TYPE, t.CHK_NO, t.CHK_AMT, ").append("\r\n")
                        .append("t.RTN_DATE, t.RTN_TYPE, t.PRN_TCH_ID, t.PRN_BANK, t.RTN_NO, ").append("\r\n")
                        .append("t.RTN_RES, t.ORG_TYPE, t.P_ID, t.C_ID, t.BIR_DATE, ").append("\r\n")
                        .append("t.RTN_TCH_ID, t.RTN_BANK, t.PRN_ACCT_NO, t.OUT_CODE, t.NO_DAY ").append("\r\n");
                sb.append("  from RCE_MASTER as t, BrBkList as tBr").append("\r\n");
                sb.append(" where t.TX_DATE >= '").append(sqlLiteral(queryBy.getTxDateBgn())).append("' ").append("\r\n");
                sb.append("   and t.TX_DATE <= '").append(sqlLiteral(queryBy.getTxDateEnd())).append("' ").append("\r\n");
                sb.append("   and t.RTN_BANK = tBr.BRBK_ID").append("\r\n");
                sb.append("   and t.STAT = '2' order by t.RTN_BANK,CHK_NO ").append("\r\n");
            }
        }
        return sb.toString();
    }

    /**
     * 以可讀方式來顯示欲匯出的退票檔SQL敍述 未回應M
     * 
     * @param subPG
     * @param queryBy
     * @return
     */
    static String getExportSQLRceTxDataPUnSend(SubAPBase subPG, RCEBackupArchiveQueryBy queryBy) {
        // Same SQL shapes as getExportSQLRceTxDataP, but selecting STAT '0' rows. The select lists
        // are identical, so getRowDataM02 reads the same positions as getRowDataM01.
        StringBuffer sb = new StringBuffer();
        if (subPG.isBankSideAP()) {
            if (queryBy.getBgBkID() == null) {
                sb.append("select t.SND_BNO as BankID , t.TCH_ID as TchID,").append("\r\n");
                sb.append("t.TX_DATE, t.ACCT_NO, t.CHK_TYPE, t.CHK_NO, t.CHK_AMT, ").append("\r\n")
                        .append("t.RTN_DATE, t.RTN_TYPE, t.PRN_TCH_ID, t.PRN_BANK, t.RTN_NO, ").append("\r\n")
                        .append("t.RTN_RES, t.ORG_TYPE, t.P_ID, t.C_ID, t.BIR_DATE, ").append("\r\n")
                        .append("t.RTN_TCH_ID, t.RTN_BANK, t.PRN_ACCT_NO, t.OUT_CODE, t.NO_DAY ").append("\r\n");
                sb.append("  from RCE_MASTER as t ").append("\r\n");
                sb.append(" where t.TX_DATE >= '").append(sqlLiteral(queryBy.getTxDateBgn())).append("' ").append("\r\n");
                sb.append("   and t.TX_DATE <= '").append(sqlLiteral(queryBy.getTxDateEnd())).append("' ").append("\r\n");
                sb.append("   and t.SND_BNO =  '").append(sqlLiteral(queryBy.getOpBkID())).append("' ").append("\r\n");
                // STAT '0' is the only difference from the P query in this branch. The order by
                // RTN_BANK and CHK_NO still sets the line order.
                sb.append("   and t.STAT = '0' order by t.RTN_BANK,CHK_NO ").append("\r\n");
            } else {
                sb.append("\r\n").append("with BrBkList as (").append("\r\n").append(getBrBkListSQL(queryBy))
                        .append("\r\n").append(") ").append("\r\n");
                sb.append("select tBr.BankID, tBr.TchID,").append("\r\n");
                sb.append("t.TX_DATE, t.ACCT_NO, t.CHK_TYPE, t.CHK_NO, t.CHK_AMT, ").append("\r\n")
                        .append("t.RTN_DATE, t.RTN_TYPE, t.PRN_TCH_ID, t.PRN_BANK, t.RTN_NO, ").append("\r\n")
                        .append("t.RTN_RES, t.ORG_TYPE, t.P_ID, t.C_ID, t.BIR_DATE, ").append("\r\n")
                        .append("t.RTN_TCH_ID, t.RTN_BANK, t.PRN_ACCT_NO, t.OUT_CODE, t.NO_DAY ").append("\r\n");
                sb.append("  from RCE_MASTER as t, BrBkList as tBr").append("\r\n");
                sb.append(" where t.TX_DATE >= '").append(sqlLiteral(queryBy.getTxDateBgn())).append("' ").append("\r\n");
                sb.append("   and t.TX_DATE <= '").append(sqlLiteral(queryBy.getTxDateEnd())).append("' ").append("\r\n");
                sb.append("   and t.RTN_BANK = tBr.BRBK_ID").append("\r\n");
                // In the grouped form, rows still join BrBkList on RTN_BANK, now with STAT '0'.
                sb.append("   and t.STAT = '0' order by t.RTN_BANK,CHK_NO ").append("\r\n");
            }
        }

        if (subPG.isTCHSideAP()) {
            if (queryBy.getBgBkID() == null) {
                sb.append("select t.SND_BNO as BankID , t.TCH_ID as TchID,").append("\r\n");
                sb.append("t.TX_DATE, t.ACCT_NO, t.CHK_TYPE, t.CHK_NO, t.CHK_AMT, ").append("\r\n")
                        .append("t.RTN_DATE, t.RTN_TYPE, t.PRN_TCH_ID, t.PRN_BANK, t.RTN_NO, ").append("\r\n")
                        .append("t.RTN_RES, t.ORG_TYPE, t.P_ID, t.C_ID, t.BIR_DATE, ").append("\r\n")
                        .append("t.RTN_TCH_ID, t.RTN_BANK, t.PRN_ACCT_NO, t.OUT_CODE, t.NO_DAY ").append("\r\n");
                sb.append("  from RCE_MASTER as t ").append("\r\n");
                sb.append(" where t.TX_DATE >= '").append(sqlLiteral(queryBy.getTxDateBgn())).append("' ").append("\r\n");
                sb.append("   and t.TX_DATE <= '").append(sqlLiteral(queryBy.getTxDateEnd())).append("' ").append("\r\n");
                sb.append("   and t.SND_BNO =  '").append(sqlLiteral(queryBy.getOpBkID())).append("' ").append("\r\n");
                sb.append("   and t.STAT = '0' order by t.RTN_BANK,CHK_NO ").append("\r\n");
            } else {
                sb.append("\r\n").append("with BrBkList as (").append("\r\n").append(getBrBkListSQL(queryBy))
                        .append("\r\n").append(") ").append("\r\n");
                sb.append("select tBr.BankID, tBr.TchID,").append("\r\n");
                sb.append("t.TX_DATE, t.ACCT_NO, t.CHK_TYPE, t.CHK_NO, t.CHK_AMT, ").append("\r\n")
                        .append("t.RTN_DATE, t.RTN_TYPE, t.PRN_TCH_ID, t.PRN_BANK, t.RTN_NO, ").append("\r\n")
                        .append("t.RTN_RES, t.ORG_TYPE, t.P_ID, t.C_ID, t.BIR_DATE, ").append("\r\n")
                        .append("t.RTN_TCH_ID, t.RTN_BANK, t.PRN_ACCT_NO, t.OUT_CODE, t.NO_DAY ").append("\r\n");
                sb.append("  from RCE_MASTER as t, BrBkList as tBr").append("\r\n");
                sb.append(" where t.TX_DATE >= '").append(sqlLiteral(queryBy.getTxDateBgn())).append("' ").append("\r\n");
                sb.append("   and t.TX_DATE <= '").append(sqlLiteral(queryBy.getTxDateEnd())).append("' ").append("\r\n");
                sb.append("   and t.RTN_BANK = tBr.BRBK_ID").append("\r\n");
                sb.append("   and t.STAT = '0' order by t.RTN_BANK,CHK_NO ").append("\r\n");
            }
        }
        return sb.toString();
    }

    /**
     * 執行退票資料匯出作業，並將結果輸出至指定目錄
     * 
     * @param subPG
     * @param transaction
     * @param queryBy
     * @param parentDir
     * @return 傳回所有媒體檔的檔名
     * @throws Exception
     */
    private List<File> exportRceTxDataPUnSend(SubAPBase subPG, DBTransaction transaction, RCEBackupArchiveQueryBy queryBy, File parentDir) throws Exception {
        // The postfix from TXDATA_PUnUSend ends every file name this method writes, which keeps
        // these files apart from the TXDATA_P files in the same directory.
        String postfix = RCEExportArchiveEntry.TXDATA_PUnUSend.getFileNamePostfix(); // 取得退票資料(M)的檔名後置名
        // 組出欲匯出的退票資料(M)檔SQL敘述
        String sessSQL = getExportSQLRceTxDataPUnSend(subPG, queryBy);
        _logger.logDebug("SQL(RCE_Master, P):" + sessSQL);
        ResultSet rs = null;
        MultiWriterDispatcher multiWriter = new MultiWriterDispatcher();
        try {
            // The query runs before any file is touched, so a SQL failure leaves parentDir
            // unchanged for this category.
            rs = transaction.executeQuery(sessSQL);
            multiWriter.setParentDir(parentDir);
            StringBuffer fileName = new StringBuffer();
            RceM02Header header = new RceM02Header();
            _logger.logError("queryBy=OpBkID====2==" + queryBy.getOpBkID());
            String bkID = "";
            if (queryBy.getBgBkID() == null) {
                bkID = queryBy.getOpBkID();
            } else {
                bkID = queryBy.getBgBkID();
            }
            // As in exportRceTxDataP, the finder gets the same bank id that goes into SORG.
            MemberBankGroupByTchIDFinder finder = new MemberBankGroupByTchIDFinder(_subAP, bkID);
            // Stored in the field rather than a local because doExport reads _tchID afterwards to
            // build the matching footer SORG.
            _tchID = finder.getTchID(); // 取tch_id
            header.setField("TDATE", queryBy.getTxDateBgn());
            // TTIME is the current time as HHmmss. The header is generated once, so every file
            // from this call carries the same time.
            header.setField("TTIME", DateConverter.formatDateTime(Calendar.getInstance().getTime(), "HHmmss"));
            if (_tchID == null) {
                header.setField("SORG", "00" + bkID);
            } else {
                header.setField("SORG", _tchID + bkID);
            }
            // The header line is built once and written at the top of every new file this method
            // creates.
            String newFileRowData = new String(header.generate()) + "\r\n";
            while (rs.next()) {
                String rowData = getRowDataM02(rs);
                // Each row picks its file from the bank id and its own TX_DATE. For example, bank
                // "0040000" and TX_DATE D give "0040000_D" followed by the postfix, so one run can
                // produce one file per date in the range.
                fileName.append(bkID).append("_").append(rs.getString("TX_DATE")).append(postfix);
                // The first row for a name deletes any file of that name left in parentDir and
                // writes the header; later rows only append. This depends on containsFile
                // reporting names already written in this run.
                if (false == multiWriter.containsFile(fileName.toString())) {
                    // 新檔：刪除舊檔並寫入表頭
                    FileIoTK.forceDeleteFile(new File(parentDir, fileName.toString()));
                    multiWriter.writeTo(fileName.toString(), newFileRowData);
                }
                multiWriter.writeTo(fileName.toString(), rowData);

                // The buffer is cleared so the next row builds its name from scratch.
                fileName.delete(0, fileName.length());
            }
            // When the query returns no rows, one header-only file is still written, named with
            // the start date. doExport then has a file to append a footer to.
            if (multiWriter.getAllFilenames().size() == 0) {// 查詢結果為空
                fileName.append(bkID).append("_").append(queryBy.getTxDateBgn()).append(postfix);
                if (false == multiWriter.containsFile(fileName.toString())) {
                    // 新檔：刪除舊檔並寫入表頭
                    FileIoTK.forceDeleteFile(new File(parentDir, fileName.toString()));
                    multiWriter.writeTo(fileName.toString(), newFileRowData);
                }
            }
            // The list is returned from inside the try. The finally block still closes the result
            // set and releases the writer before control reaches the caller.
            return multiWriter.getAllFilenames();
        } catch (Exception e) {
            throw e;
        } finally {
            DBAccessTK.closeResultSet(rs);
            multiWriter.release();
        }
    }

    /**
     * Exports STAT '2' rows from getExportSQLRceTxDataP as M01 lines. It follows
     * exportRceTxDataPUnSend step by step: header with SORG from the looked-up tch id, one file
     * per bank id and TX_DATE, and a header-only file when nothing is found.
     */
    private List<File> exportRceTxDataP(SubAPBase subPG, DBTransaction transaction, RCEBackupArchiveQueryBy queryBy, File parentDir) throws Exception {
        String postfix = RCEExportArchiveEntry.TXDATA_P.getFileNamePostfix(); // 取得退票資料(M)的檔名後置名
        // 組出欲匯出的退票資料(M)檔SQL敘述
        String sessSQL = getExportSQLRceTxDataP(subPG, queryBy);
        _logger.logDebug("SQL(RCE_Master, P):" + sessSQL);
        ResultSet rs = null;
        MultiWriterDispatcher multiWriter = new MultiWriterDispatcher();
        try {
            rs = transaction.executeQuery(sessSQL);
            multiWriter.setParentDir(parentDir);
            StringBuffer fileName = new StringBuffer();
            RceM01Header header = new RceM01Header();
            String bkID = "";
            if (queryBy.getBgBkID() == null) {
                bkID = queryBy.getOpBkID();
            } else {
                bkID = queryBy.getBgBkID();
            }
            // 查詢tch_ID
            MemberBankGroupByTchIDFinder finder = new MemberBankGroupByTchIDFinder(subPG, bkID);
            header.setField("TDATE", queryBy.getTxDateBgn());
            header.setField("TTIME", DateConverter.formatDateTime(Calendar.getInstance().getTime(), "HHmmss"));
            // Sets _tchID, which doExport reads right after this call to build the M01 footer
            // SORG.
            _tchID = finder.getTchID(); // 取tch_id
            if (_tchID == null) {
                header.setField("SORG", "00" + bkID);
            } else {
                header.setField("SORG", _tchID + bkID);
            }
            String newFileRowData = new String(header.generate()) + "\r\n";
            while (rs.next()) {
                String rowData = this.getRowDataM01(rs);
                fileName.append(bkID).append("_").append(rs.getString("TX_DATE")).append(postfix);
                if (false == multiWriter.containsFile(fileName.toString())) {
                    // 新檔：刪除舊檔並寫入表頭
                    FileIoTK.forceDeleteFile(new File(parentDir, fileName.toString()));
                    multiWriter.writeTo(fileName.toString(), newFileRowData);
                }
                // Every row is written, including the null a failed getRowDataM01 returns.
                multiWriter.writeTo(fileName.toString(), rowData);

                fileName.delete(0, fileName.length());
            }
            if (multiWriter.getAllFilenames().size() == 0) {// 查詢結果為空
                // In the empty case the header is generated again with the same SORG and the TTIME
                // set earlier, then written to a file named with the start date.
                fileName.append(bkID).append("_").append(queryBy.getTxDateBgn()).append(postfix);
                if (_tchID == null) {
                    header.setField("SORG", "00" + bkID);
                } else {
                    header.setField("SORG", _tchID + bkID);
                }
                newFileRowData = new String(header.generate()) + "\r\n";
                if (false == multiWriter.containsFile(fileName.toString())) {
                    // 新檔：刪除舊檔並寫入表頭
                    FileIoTK.forceDeleteFile(new File(parentDir, fileName.toString()));
                    multiWriter.writeTo(fileName.toString(), newFileRowData);
                }
            }
            return multiWriter.getAllFilenames();
        } catch (Exception e) {
            throw e;
        } finally {
            DBAccessTK.closeResultSet(rs);
            multiWriter.release();
        }
    }

    /**
     * 匯出成種C01檔 退票資料(M) 成功回應C
     * 
     * @param rs
     * @return
     */
    private String getRowDataC01(ResultSet rs) {
        // Copies the row with nulls turned into empty strings, then maps positions 3 to 16 in the
        // order of getExportSQLRceTxDataR. For example, 3 ACCT_NO goes to CLNO, 8 PRN_TCH_ID to
        // PBANKTCH, 13 PRN_ACCT_NO to PCLNO and 16 RTN_TYPE to RTYPE. Any exception is printed,
        // and null is returned.
        String rowData = null;

        try {
            int columnCount = rs.getMetaData().getColumnCount();
            Object[] rowObjects = new Object[columnCount];
            for (int i = 0; i < columnCount; i++) {
                rowObjects[i] = rs.getObject(i + 1);
                if (rowObjects[i] == null) {
                    rowObjects[i] = "";
                }
            }
            RceC01Body body = new RceC01Body();
            // Index 3 is the first data column because BankID, TchID and TX_DATE come first in the
            // select list.
            body.setField("CLNO", rowObjects[3].toString());
            body.setField("CHTYPE", rowObjects[4].toString());
            body.setField("CKNO", rowObjects[5].toString());
            body.setField("AMT", rowObjects[6].toString());
            body.setField("RRDT", rowObjects[7].toString());
            body.setField("PBANKTCH", rowObjects[8].toString());
            body.setField("PBANK", rowObjects[9].toString());
            body.setField("RRES", rowObjects[10].toString());
            body.setField("RBANKTCH", rowObjects[11].toString());
            body.setField("RBANK", rowObjects[12].toString());
            body.setField("PCLNO", rowObjects[13].toString());
            body.setField("OUCO", rowObjects[14].toString());
            body.setField("NMARK", rowObjects[15].toString());
            body.setField("RTYPE", rowObjects[16].toString());

            rowData = new String(body.generate()) + "\r\n";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rowData;
    }

    /**
     * 以可讀方式來顯示欲匯出的退票無反應資料檔SQL敍述
     * 
     * @param subPG
     * @param queryBy
     * @return
     */
    static String getExportSQLRceTxDataR(SubAPBase subPG, RCEBackupArchiveQueryBy queryBy) {
        // Always starts with the BrBkList CTE and selects BankID and TchID from it. The bank side
        // reads RCE_RETURN and the TCH side reads RCE_MASTER. Both filter on STAT '2' and match
        // PRN_BANK against BrBkList, ordered by PRN_BANK and CHK_NO.
        StringBuffer sb = new StringBuffer();

        sb.append("\r\n").append("with BrBkList as (").append("\r\n").append(getBrBkListSQL(queryBy)).append("\r\n")
                .append(") ").append("\r\n");
        sb.append("select tBr.BankID, tBr.TchID,").append("\r\n");

        if (subPG.isBankSideAP()) {
            // The column order here, with RTN_TYPE last, is what getRowDataC01 relies on when it
            // reads by position.
            sb.append("t.TX_DATE, t.ACCT_NO, t.CHK_TYPE, t.CHK_NO, t.CHK_AMT, ").append("\r\n")
                    .append("t.RTN_DATE, t.PRN_TCH_ID, t.PRN_BANK, ").append("\r\n")
                    .append("t.RTN_RES, t.RTN_TCH_ID, t.RTN_BANK, ").append("\r\n")
                    // PRN_ACCT_NO 為空時輸出 14 個 '0'
                    .append(
                            "case when t.PRN_ACCT_NO = '' then repeat('0', 14) else t.PRN_ACCT_NO end as PRN_ACCT_NO, ")
                    .append("\r\n")
                    .append("t.OUT_CODE, t.NO_DAY, t.RTN_TYPE ").append("\r\n");
            sb.append("  from RCE_RETURN as t, BrBkList as tBr").append("\r\n");
            sb.append(" where t.TX_DATE >= '").append(sqlLiteral(queryBy.getTxDateBgn())).append("' ").append("\r\n");
            sb.append("   and t.TX_DATE <= '").append(sqlLiteral(queryBy.getTxDateEnd())).append("' ").append("\r\n");
            // This query selects rows by the PRN_BANK column, while the P queries use RTN_BANK.
            sb.append("   and t.PRN_BANK = tBr.BRBK_ID").append("\r\n");
            sb.append("   and t.STAT = '2' order by t.PRN_BANK,CHK_NO ").append("\r\n");
        }

        if (subPG.isTCHSideAP()) {
            sb.append("t.TX_DATE, t.ACCT_NO, t.CHK_TYPE, t.CHK_NO, t.CHK_AMT, ").append("\r\n")
                    .append("t.RTN_DATE, t.PRN_TCH_ID, t.PRN_BANK, ").append("\r\n")
                    .append("t.RTN_RES, t.RTN_TCH_ID, t.RTN_BANK, ").append("\r\n")
                    // PRN_ACCT_NO 為空時輸出 14 個 '0'
                    .append(
                            "case when t.PRN_ACCT_NO = '' then repeat('0', 14) else t.PRN_ACCT_NO end as PRN_ACCT_NO, ")
                    .append("\r\n")
                    .append("t.OUT_CODE, t.NO_DAY, t.RTN_TYPE ").append("\r\n");
            // The TCH-side text differs from the bank side only in the source table.
            sb.append("  from RCE_MASTER as t, BrBkList as tBr").append("\r\n");
            sb.append(" where t.TX_DATE >= '").append(sqlLiteral(queryBy.getTxDateBgn())).append("' ").append("\r\n");
            sb.append("   and t.TX_DATE <= '").append(sqlLiteral(queryBy.getTxDateEnd())).append("' ").append("\r\n");
            sb.append("   and t.PRN_BANK = tBr.BRBK_ID").append("\r\n");
            sb.append("   and t.STAT = '2' order by t.PRN_BANK,CHK_NO ").append("\r\n");
        }

        return sb.toString();
    }

    /**
     * 執行退票無回應資料匯出作業，並將結果輸出至指定目錄
     * 
     * @param subPG
     * @param transaction
     * @param queryBy
     * @param parentDir
     * @return 傳回所有媒體檔的檔名
     * @throws Exception
     */
    private List<File> exportRceTxDataR(SubAPBase subPG, DBTransaction transaction, RCEBackupArchiveQueryBy queryBy, File parentDir) throws Exception {
        // Exports the R rows as C01 lines. It follows the P export pattern, but with RceC01Header
        // and RORG instead of SORG, and it writes a header-only file named with the start date
        // when the query is empty.
        String postfix = RCEExportArchiveEntry.TXDATA_R.getFileNamePostfix(); // 取得檔名後置名
        // 組出欲匯出的SQL敘述
        String sessSQL = getExportSQLRceTxDataR(subPG, queryBy);
        _logger.logDebug("SQL(RCE_Master, R):" + sessSQL);

        ResultSet rs = null;
        MultiWriterDispatcher multiWriter = new MultiWriterDispatcher();
        try {
            rs = transaction.executeQuery(sessSQL);
            multiWriter.setParentDir(parentDir);
            StringBuffer fileName = new StringBuffer();
            String bankID = "";
            if (queryBy.getBgBkID() == null) {
                bankID = queryBy.getOpBkID();
            } else {
                bankID = queryBy.getBgBkID();
            }
            _logger.logDebug("bankID=" + bankID);
            // 查詢tch_ID
            MemberBankGroupByTchIDFinder finder = new MemberBankGroupByTchIDFinder(subPG, bankID);

            RceC01Header header = new RceC01Header();
            header.setField("TDATE", queryBy.getTxDateBgn());
            header.setField("TTIME", DateConverter.formatDateTime(Calendar.getInstance().getTime(), "HHmmss"));
            // Overwrites _tchID. doExport then builds the C01 footer RORG from this value and the
            // same bank id, so header and footer agree.
            _tchID = finder.getTchID(); // 取tch_id
            _logger.logDebug("_tchID=" + _tchID);
            if (_tchID == null) {
                header.setField("RORG", "00" + bankID);
            } else {
                header.setField("RORG", _tchID + bankID);
            }
            String newFileRowData = new String(header.generate()) + "\r\n";

            while (rs.next()) {
                String rowData = this.getRowDataC01(rs);

                // File names follow the same bank id plus TX_DATE plus postfix pattern, so each
                // date in the range gets its own file.
                fileName.append(bankID).append("_").append(rs.getString("TX_DATE")).append(postfix);
                if (false == multiWriter.containsFile(fileName.toString())) {
                    // 新檔：刪除舊檔並寫入表頭
                    FileIoTK.forceDeleteFile(new File(parentDir, fileName.toString()));
                    multiWriter.writeTo(fileName.toString(), newFileRowData);
                }
                multiWriter.writeTo(fileName.toString(), rowData);
                fileName.delete(0, fileName.length());
            }
            if (multiWriter.getAllFilenames().size() == 0) {// 查詢結果為空
                // The empty-result file is named with the start date and gets a freshly generated
                // header with the same RORG.
                fileName.append(bankID).append("_").append(queryBy.getTxDateBgn()).append(postfix);
                if (_tchID == null) {
                    header.setField("RORG", "00" + bankID);
                } else {
                    header.setField("RORG", _tchID + bankID);
                }
                newFileRowData = new String(header.generate()) + "\r\n";

                if (false == multiWriter.containsFile(fileName.toString())) {
                    // 新檔：刪除舊檔並寫入表頭
                    FileIoTK.forceDeleteFile(new File(parentDir, fileName.toString()));
                    multiWriter.writeTo(fileName.toString(), newFileRowData);
                }
            }
            return multiWriter.getAllFilenames();
        } catch (Exception e) {
            throw e;
        } finally {
            DBAccessTK.closeResultSet(rs);
            multiWriter.release();
        }
    }

    /**
     * 匯出成種C02檔 接收摘要資料(A)
     * 
     * @param rs
     * @return
     */
    private String getRowDataC02(ResultSet rs) {
        // Maps positions 3 to 8 from the getExportSQLRceTxDataA select list to C02 fields: TCH_ID,
        // BANK_ID, RCV_CNT, RCV_AMT, SND_CNT and SND_AMT. The receive pair comes before the send
        // pair, matching the TRCV, TRCVAMT, TSND, TSNDAMT sums registered in doExport.
        String rowData = null;

        try {
            int columnCount = rs.getMetaData().getColumnCount();
            Object[] rowObjects = new Object[columnCount];
            for (int i = 0; i < columnCount; i++) {
                rowObjects[i] = rs.getObject(i + 1);
                if (rowObjects[i] == null) {
                    rowObjects[i] = "";
                }
            }
            RceC02Body body = new RceC02Body();

            body.setField("TCH", rowObjects[3].toString());
            body.setField("BANK", rowObjects[4].toString());
            body.setField("RCV", rowObjects[5].toString());
            // Only the two amount fields are logged at debug level before being set.
            _logger.logDebug("RceC02Body.RCVAMT :" + rowObjects[6].toString());
            body.setField("RCVAMT", rowObjects[6].toString());
            body.setField("SND", rowObjects[7].toString());
            _logger.logDebug("RceC02Body.SNDAMT :" + rowObjects[8].toString());
            body.setField("SNDAMT", rowObjects[8].toString());

            rowData = new String(body.generate()) + "\r\n";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rowData;
    }

    /**
     * 以可讀方式來顯示欲匯出的退票異動資料檔SQL敍述
     * 
     * @param subPG
     * @param queryBy
     * @return
     */
    static String getExportSQLRceTxDataA(SubAPBase subPG, RCEBackupArchiveQueryBy queryBy) {
        // The column list is the same on both sides, and the FROM, WHERE and ORDER BY clauses are
        // appended unconditionally. Rows come from RCE_ACC for branches in BrBkList within the
        // date range, ordered by BANK_ID.
        StringBuffer sb = new StringBuffer();

        sb.append("\r\n").append("with BrBkList as (").append("\r\n").append(getBrBkListSQL(queryBy)).append("\r\n")
                .append(") ").append("\r\n");
        sb.append("select tBr.BankID, tBr.TchID,").append("\r\n");

        if (subPG.isBankSideAP()) {
            // The order after TX_DATE is the one getRowDataC02 reads by position from index 3.
            sb.append("t.TX_DATE, t.TCH_ID, t.BANK_ID, t.RCV_CNT, t.RCV_AMT, ").append("\r\n")
                    .append("t.SND_CNT, t.SND_AMT ").append("\r\n");
        }

        if (subPG.isTCHSideAP()) {
            sb.append("t.TX_DATE, t.TCH_ID, t.BANK_ID, t.RCV_CNT, t.RCV_AMT, ").append("\r\n")
                    .append("t.SND_CNT, t.SND_AMT ").append("\r\n");
        }
        sb.append("  from RCE_ACC as t, BrBkList as tBr").append("\r\n");
        sb.append(" where t.TX_DATE >= '").append(sqlLiteral(queryBy.getTxDateBgn())).append("' ").append("\r\n");
        sb.append("   and t.TX_DATE <= '").append(sqlLiteral(queryBy.getTxDateEnd())).append("' ").append("\r\n");
        // The join on BANK_ID limits rows to the branches that getBrBkListSQL returns for the
        // query criteria.
        sb.append("   and t.BANK_ID = tBr.BRBK_ID order by t.BANK_ID").append("\r\n");

        return sb.toString();
    }

    /**
     * 執行退票異動資料匯出作業，並將結果輸出至指定目錄
     * 
     * @param subPG
     * @param transaction
     * @param queryBy
     * @param parentDir
     * @return 傳回所有媒體檔的檔名
     * @throws Exception
     */
    private List<File> exportRceTxDataA(SubAPBase subPG, DBTransaction transaction, RCEBackupArchiveQueryBy queryBy, File parentDir) throws Exception {
        // Exports receive-summary rows as C02 lines. The bank id is read from the _queryBy field
        // rather than the queryBy parameter; doExport passes the same object, so both give the
        // same value.
        String postfix = RCEExportArchiveEntry.TXDATA_A.getFileNamePostfix(); // 取得檔名後置名
        // 組出欲匯出的退票異動檔SQL敘述
        String sessSQL = getExportSQLRceTxDataA(subPG, queryBy);
        _logger.logDebug("SQL(RCE_ACC, A):" + sessSQL);
        ResultSet rs = null;
        MultiWriterDispatcher multiWriter = new MultiWriterDispatcher();
        try {
            rs = transaction.executeQuery(sessSQL);
            multiWriter.setParentDir(parentDir);
            StringBuffer fileName = new StringBuffer();
            String BankID = "";
            if (_queryBy.getBgBkID() == null) {
                BankID = _queryBy.getOpBkID();
            } else {
                BankID = _queryBy.getBgBkID();
            }
            // The C02 header carries the bank id in UNIT and the start date. No tch id lookup is
            // made, so _tchID stays as the previous export left it.
            RceC02Header header = new RceC02Header();
            header.setField("UNIT", BankID);
            header.setField("TDATE", queryBy.getTxDateBgn());
            String newFileRowData = new String(header.generate()) + "\r\n";

            while (rs.next()) {
                String rowData = this.getRowDataC02(rs);
                // Rows are split into files by TX_DATE with the same naming rule as the other
                // categories.
                fileName.append(BankID).append("_").append(rs.getString("TX_DATE")).append(postfix);
                if (false == multiWriter.containsFile(fileName.toString())) {
                    // 新檔：刪除舊檔並寫入表頭
                    FileIoTK.forceDeleteFile(new File(parentDir, fileName.toString()));
                    multiWriter.writeTo(fileName.toString(), newFileRowData);
                }
                multiWriter.writeTo(fileName.toString(), rowData);
                fileName.delete(0, fileName.length());
            }
            // A query with no rows still produces one header-only file under the start date for
            // doExport to footer.
            if (multiWriter.getAllFilenames().size() == 0) {// 查詢結果為空
                fileName.append(BankID).append("_").append(queryBy.getTxDateBgn()).append(postfix);
                if (false == multiWriter.containsFile(fileName.toString())) {
                    // 新檔：刪除舊檔並寫入表頭
                    FileIoTK.forceDeleteFile(new File(parentDir, fileName.toString()));
                    multiWriter.writeTo(fileName.toString(), newFileRowData);
                }
            }
            return multiWriter.getAllFilenames();
        } catch (Exception e) {
            throw e;
        } finally {
            DBAccessTK.closeResultSet(rs);
            multiWriter.release();
        }
    }

    /**
     * 匯出成種C03檔 接收摘要資料(D)
     * 
     * @param rs
     * @return
     */
    private String getRowDataC03(ResultSet rs) {
        // Positions follow the getExportSQLRceTxDataD select list: 3 TCH_ID, 4 BANK_ID, 5
        // CODE_GROUP, then 7 to 10 the summed SND_CNT, SND_AMT, RCV_CNT and RCV_AMT. Index 6
        // repeats CODE_GROUP and is not read. Unlike C02, the send pair is written before the
        // receive pair.
        String rowData = null;

        try {
            int columnCount = rs.getMetaData().getColumnCount();
            Object[] rowObjects = new Object[columnCount];
            for (int i = 0; i < columnCount; i++) {
                rowObjects[i] = rs.getObject(i + 1);
                System.out.println(i + ":" + rowObjects[i]);
                if (rowObjects[i] == null) {
                    rowObjects[i] = "";
                }
            }
            // A null CODE_GROUP from the left join has already become "" above, so GROUP is empty
            // for such rows.
            RceC03Body body = new RceC03Body();

            body.setField("TCH", rowObjects[3].toString());
            body.setField("BANK", rowObjects[4].toString());
            body.setField("GROUP", rowObjects[5].toString());
            body.setField("SND", rowObjects[7].toString());
            body.setField("SNDAMT", rowObjects[8].toString());
            body.setField("RCV", rowObjects[9].toString());
            body.setField("RCVAMT", rowObjects[10].toString());

            rowData = new String(body.generate()) + "\r\n";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rowData;
    }

    /**
     * 以可讀方式來顯示欲匯出的應收票據資料檔SQL敘述
     * 
     * @param subPG
     * @param queryBy
     * @return
     */
    static String getExportSQLRceTxDataD(SubAPBase subPG, RCEBackupArchiveQueryBy queryBy) {
        // Totals send and receive counts and amounts from RCE_ACC per TX_DATE, bank, tch and code
        // group, taking the code group from a left join to RCE_TYPE. Rows are limited to groups
        // whose OPBK_ID equals the operating bank id. subPG and the group bank id are not used.
        // The first three columns are BANK_ID, TCH_ID and TX_DATE, so the C03 fields start at
        // index 3.
        StringBuffer sb = new StringBuffer();
        sb.append(
                "select BANK_ID, TCH_ID,TX_DATE,TCH_ID,BANK_ID,RCE_TYPE.CODE_GROUP,RCE_TYPE.CODE_GROUP,sum(SND_CNT) AS SND_CNT, sum(SND_AMT) AS SND_AMT, sum(RCV_CNT) AS RCV_CNT, sum(RCV_AMT) AS RCV_AMT from RCE_ACC")
                .append("  left join RCE_TYPE on RCE_TYPE.RTN_TYPE = RCE_ACC.RTN_TYPE ").append(" where TX_DATE >= '")
                .append(sqlLiteral(queryBy.getTxDateBgn())).append("' ").append("\r\n").append("   and TX_DATE <= '")
                .append(sqlLiteral(queryBy.getTxDateEnd())).append("' ").append("\r\n").append("  AND BGBK_ID in ")
                .append("(Select BGBK_ID from BANK_GROUP Where OPBK_ID = '").append(sqlLiteral(queryBy.getOpBkID())).append("' ")
                .append(" ) group by TX_DATE,BANK_ID, TCH_ID, CODE_GROUP ");
        return sb.toString();
    }

    /**
     * 執行應收票據資料匯出作業，並將結果輸出至指定目錄
     * 
     * @param subPG
     * @param transaction
     * @param queryBy
     * @param parentDir
     * @return 傳回所有媒體檔的檔名
     * @throws Exception
     */
    private List<File> exportRceTxDataD(SubAPBase subPG, DBTransaction transaction, RCEBackupArchiveQueryBy queryBy, File parentDir) throws Exception {
        // Exports the D aggregates as C03 lines. It follows the exportRceTxDataA flow, with
        // RceC03Header carrying UNIT and TDATE, and it makes no tch id lookup.
        String postfix = RCEExportArchiveEntry.TXDATA_D.getFileNamePostfix(); // 取得檔名後置名
        // 組出欲匯出的SQL敘述
        String sessSQL = getExportSQLRceTxDataD(subPG, queryBy);
        _logger.logDebug("SQL(RCE_DATE, D):" + sessSQL);

        ResultSet rs = null;
        MultiWriterDispatcher multiWriter = new MultiWriterDispatcher();
        try {
            rs = transaction.executeQuery(sessSQL);
            multiWriter.setParentDir(parentDir);
            StringBuffer fileName = new StringBuffer();
            String BankID = "";
            if (_queryBy.getBgBkID() == null) {
                BankID = _queryBy.getOpBkID();
            } else {
                BankID = _queryBy.getBgBkID();
            }
            RceC03Header header = new RceC03Header();
            header.setField("UNIT", BankID);
            header.setField("TDATE", queryBy.getTxDateBgn());
            String newFileRowData = new String(header.generate()) + "\r\n";
            while (rs.next()) {
                String rowData = this.getRowDataC03(rs);
                // TX_DATE is read by name. It is one of the grouping columns, so every aggregated
                // row carries one date and lands in that date's file.
                fileName.append(BankID).append("_").append(rs.getString("TX_DATE")).append(postfix);
                if (false == multiWriter.containsFile(fileName.toString())) {
                    // 新檔：刪除舊檔並寫入表頭
                    FileIoTK.forceDeleteFile(new File(parentDir, fileName.toString()));
                    multiWriter.writeTo(fileName.toString(), newFileRowData);
                }
                multiWriter.writeTo(fileName.toString(), rowData);

                fileName.delete(0, fileName.length());
            }
            // As elsewhere, an empty result still yields one header-only file, named with the
            // start date.
            if (multiWriter.getAllFilenames().size() == 0) {// 查詢結果為空
                fileName.append(BankID).append("_").append(queryBy.getTxDateBgn()).append(postfix);
                if (false == multiWriter.containsFile(fileName.toString())) {
                    // 新檔：刪除舊檔並寫入表頭
                    FileIoTK.forceDeleteFile(new File(parentDir, fileName.toString()));
                    multiWriter.writeTo(fileName.toString(), newFileRowData);
                }
            }
            return multiWriter.getAllFilenames();
        } catch (Exception e) {
            throw e;
        } finally {
            DBAccessTK.closeResultSet(rs);
            multiWriter.release();
        }
    }

    /**
     * 提供以SQL WITH語法形式載入之暫存資料表，用以跟來源資料表進行結合查詢
     * 
     * @param queryBy
     * @return 用於produceExportSQL的SQL敘述片段
     */
    static String getBrBkListSQL(RCEBackupArchiveQueryBy queryBy) {
        // Returns the body of the BrBkList CTE, with columns BRBK_ID, BGBK_ID, BankID and TchID
        // that the callers join on BRBK_ID. A group bank id takes priority. Otherwise an operating
        // bank id selects the branches of all its groups except those with BGBK_ATTR '5' or '6'.
        // With neither, every branch is listed.
        StringBuffer sb = new StringBuffer();

        if (queryBy.getBgBkID() != null) {
            // With a group bank id, BankID is the group bank id itself and TchID comes from that
            // group's BANK_GROUP row.
            sb.append(" select tBr.BRBK_ID as BRBK_ID, tBr.BGBK_ID as BGBK_ID, tBr.BGBK_ID as BankID, tBg.TCH_ID as TchID")
                    .append("\r\n").append("   from RCE_BRANCH as tBr, BANK_GROUP as tBg ").append("\r\n")
                    .append(" where tBr.BGBK_ID = '" + sqlLiteral(queryBy.getBgBkID()) + "'").append("\r\n")
                    .append(" and tBr.BGBK_ID = tBg.BGBK_ID");
        } else if (queryBy.getOpBkID() != null) {
            // With only an operating bank id, BankID is still each branch's group bank id, not the
            // operating bank id.
            sb.append(" select tBr.BRBK_ID as BRBK_ID, tBr.BGBK_ID as BGBK_ID, tBr.BGBK_ID as BankID, tBg.TCH_ID as TchID")
                    .append("\r\n").append("   from RCE_BRANCH as tBr, BANK_GROUP as tBg ").append("\r\n")
                    .append("  where tBg.OPBK_ID = '").append(sqlLiteral(queryBy.getOpBkID())).append("'").append("\r\n")
                    .append("    and tBg.BGBK_ATTR NOT IN ('5', '6') ").append("\r\n")
                    .append("    and tBr.BGBK_ID = tBg.BGBK_ID").append("\r\n");
        } else {
            // The left join keeps branches that have no BANK_GROUP row. For those, BankID (taken
            // from OPBK_ID) and TchID are null.
            sb.append(" select BRBK_ID as BRBK_ID, tBr.BGBK_ID as BGBK_ID, tBg.OPBK_ID as BankID, tBg.TCH_ID as TchID")
                    .append("\r\n").append("   from RCE_BRANCH as tBr ").append("\r\n")
                    .append("   left join BANK_GROUP as tBg on tBr.BGBK_ID = tBg.BGBK_ID ").append("\r\n");
        }

        return sb.toString();
    }

    /**
     * 將字串值轉為SQL字串常值內容（單引號重複）
     * 
     * @param value
     * @return
     */
    private static String sqlLiteral(String value) {
        // Doubles every single quote so the value can sit inside a quoted SQL literal. For
        // example, O'K becomes O''K. Null returns null, which the StringBuffer callers then write
        // as the text null.
        return value == null ? null : value.replace("'", "''");
    }
}
