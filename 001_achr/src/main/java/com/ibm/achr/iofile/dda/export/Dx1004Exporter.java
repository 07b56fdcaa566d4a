/*
 * Exports DDA transaction rows for one transfer date into fixed-format .dda files under a target
 * directory, in three variants chosen by the query object: combined OK and error data as P02 or
 * R02, returned data as R02, and presented data as P02. Each public doExport method opens a
 * DBTransaction on the sub-application's schema, makes sure the directory exists, and calls its
 * executeExport method. That method builds SQL through a getExportSQL method, formats each row as
 * a DDAP02Body line, and routes it through a MultiWriterDispatcher to a file named from the row
 * and the grouping settings, writing a header before a file's first row. Afterwards
 * buildEmptyFiles or buildEmptyFiles2 add header-only files for name combinations that got no
 * rows. A footer with the record count is then appended to every listed file, and the transaction
 * is closed in finally.
 */
package com.ibm.achr.iofile.dda.export;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.common.io.FileTK;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.common.primitive.NullTK;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.iofile.common.MultiWriterDispatcher;
import com.ibm.achr.iofile.dda.export.BaseDataGroupBy.CidType;
import com.ibm.achr.iofile.dda.export.BaseDataGroupBy.NRType;
import com.ibm.achr.iofile.dda.export.Dx1004QueryBy1.FileType;
import com.ibm.achr.iofile.dda.export.Dx1004QueryBy1.ProcState;
import com.ibm.achr.iofile.define.dda.DDAP02Body;
import com.ibm.achr.iofile.define.dda.DDAP02Footer;
import com.ibm.achr.iofile.define.dda.DDAP02Header;
import com.ibm.achr.iofile.define.dda.DDAR02Header;
import com.ibm.achr.iofile.tk.DBAccessTK;
import com.ibm.achr.iofile.tk.FileIoTK;
import com.ibm.achr.iofile.tk.FooterAppender;

import java.io.File;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 匯出 ACHP02 / ACHR02
 * 依據 查詢條件 及 分類格式條件 
 * 自動產生 多個 ACHP02 / ACHR02 檔案 可能 皆為空檔
 */
public class Dx1004Exporter {
    /**
     * Chooses the source table for one select of a union: TypeN reads DDA_TXDATA_N and, where a
     * bank column is needed, matches on CP_PBANK; TypeR reads DDA_TXDATA_R and matches on
     * CP_RBANK.
     */
    private static enum CpType {TypeN, TypeR};
    public static final String KEY_EXPORT_CNTS = "__ExportCnts";
    public static final String KEY_EXPORT_INFO = "__ExportInfo";

    /**
     * Used only to log each generated export SQL at debug level before it runs.
     */
    private Logger _logger = LoggerFactory.getLogger(getClass());
    
    /**
     * The instance keeps no state besides the logger, so the export methods share nothing between
     * calls.
     */
    public Dx1004Exporter() {
        // 1. 查詢符合條件的 資料
        // 2. 依傳出檔案格式，處理簡單的格式轉換： CP_RCODE 強制帶入 'Z'
        // 3. 依操作條件所分出來的檔名補產生空檔，空檔僅有表頭、footer
    }

    // 
    // 重要： 格式轉換 同時在 3 處作修改
    // 1. doExport1(File parentDir, Dx1004QueryBy1 by) 
    // 2. buildEmptyFiles(BaseDx1004QueryBy by, File parentDir, String fileType, List<File> generatedFiles)
    // 3. executeExport1(DBTransaction transaction, Dx1004QueryBy1 by, File parentDir)
    // 
    
    
    /**
     * 匯出符合條件 ACHP02資料 至指定目錄
     * @param parentDir 檔案產生目錄 
     * @return 匯出的檔案
     * @throws Exception 可能是參數錯誤  或 檔案無法產生
     */
    public List<File> doExport1(File parentDir, Dx1004QueryBy1 by) throws Exception {
        // The sub-application gives the schema name for the transaction, and the SQL builders
        // later ask it whether the bank side or the TCH side is running.
        SubAPBase subAP = by.getSubAP();
        DBTransaction transaction = null;
        List<File> generatedFiles = null;
        try {
            // The transaction is opened first so that the finally block closes it on every path;
            // if this constructor throws, DBAccessTK.closeDBTransaction is called with null.
            transaction = new DBTransaction(subAP.getDBSchema().getSchemaName());
            
            // A missing directory is created first; the isDirectory check that follows then
            // rejects a path that exists as a regular file or could not be made into a folder.
            if (false == parentDir.exists()) {
                FileIoTK.forceCreateFolder(parentDir);
            }
            if (false == parentDir.isDirectory()) {
                throw new IllegalArgumentException("指定匯出路徑["+parentDir+"]不為目錄");
            }
            // Only files that received at least one row come back from here, so the list can be
            // empty when the query finds nothing.
            generatedFiles = executeExport1(transaction, by, parentDir);

            // 依分檔方式補產生只有表頭的空檔
            buildEmptyFiles(by, parentDir, (by.getByFileType() == FileType.ACHR02) ?"R02" :"P02", generatedFiles);

            // 產生 Footer 檔尾摘要檢查值資料 
            
            for (File one : generatedFiles) {
                // A fresh FooterAppender per file scans the finished file, so this loop must stay
                // after both the row export and the empty-file step; header-only files get their
                // footer the same way as files with rows.
                FooterAppender fa = new FooterAppender();
                fa.setSourceFile(one);
                fa.countFooterSummary();
                // for ACHP02
                DDAP02Footer p02_ft = new DDAP02Footer();
                // TCOUNT takes the record count from the scan above, written as a decimal string.
                p02_ft.setField("TCOUNT", Long.toString(fa.getRecordCount()));
                String ft_str = new String(p02_ft.generate());
                fa.appendFooter(ft_str);
            }
            
        } catch(Exception ex) {
            throw ex;
        } finally {
            DBAccessTK.closeDBTransaction(transaction);
        }
        // Callers get an empty list instead of null.
        return (generatedFiles == null) ? new ArrayList<File>() : generatedFiles;
    }

    /**
     * 匯出符合條件 ACHR02資料 至指定目錄
     * @param parentDir 檔案產生目錄 
     * @return 匯出的檔案
     * @throws Exception 可能是參數錯誤  或 檔案無法產生
     */
    public List<File> doExport2(File parentDir, Dx1004QueryBy2 by) throws Exception {
        SubAPBase subAP = by.getSubAP();
        DBTransaction transaction = null;
        List<File> generatedFiles = null;
        try {
            transaction = new DBTransaction(subAP.getDBSchema().getSchemaName());
            
            if (false == parentDir.exists()) {
                FileIoTK.forceCreateFolder(parentDir);
            }
            if (false == parentDir.isDirectory()) {
                throw new IllegalArgumentException("指定匯出路徑["+parentDir+"]不為目錄");
            }
            // Same sequence as doExport1, driven by the returned-data query in getExportSQL2.
            generatedFiles = executeExport2(transaction, by, parentDir);
            
            // buildEmptyFiles2 is used here instead of buildEmptyFiles because executeExport2
            // names merged files as d_b.dda and NR-split files as d_b_N.dda or d_b_R.dda (d for
            // the date, b for the bank). Example under Multi/Merge: if only d_b_N.dda was written,
            // d_b_R.dda is added with an R02 header.
            buildEmptyFiles2(by, parentDir, "R02", generatedFiles);
            
            // 產生 Footer 檔尾摘要檢查值資料 
            for (File one : generatedFiles) {
                FooterAppender fa = new FooterAppender();
                fa.setSourceFile(one);
                fa.countFooterSummary();
                // for ACHP02
                DDAP02Footer p02_ft = new DDAP02Footer();
                // The footer is built the same way as in doExport1, with the counted records as
                // TCOUNT.
                p02_ft.setField("TCOUNT", Long.toString(fa.getRecordCount()));
                String ft_str = new String(p02_ft.generate());
                fa.appendFooter(ft_str);
            }
            
        } catch(Exception ex) {
            throw ex;
        } finally {
            DBAccessTK.closeDBTransaction(transaction);
        }
        return (generatedFiles == null) ? new ArrayList<File>() : generatedFiles;
    }

    /**
     * 匯出符合條件 主辦提出資料 至指定目錄
     * @param parentDir 檔案產生目錄 
     * @return 匯出的檔案
     * @throws Exception 可能是參數錯誤  或 檔案無法產生
     */
    public List<File> doExport3(File parentDir, Dx1004QueryBy3 by) throws Exception {
        SubAPBase subAP = by.getSubAP();
        DBTransaction transaction = null;
        List<File> generatedFiles = null;
        try {
            transaction = new DBTransaction(subAP.getDBSchema().getSchemaName());
            
            if (false == parentDir.exists()) {
                FileIoTK.forceCreateFolder(parentDir);
            }
            if (false == parentDir.isDirectory()) {
                throw new IllegalArgumentException("指定匯出路徑["+parentDir+"]不為目錄");
            }
            // Same sequence as doExport1, driven by the presented-data query in getExportSQL3.
            generatedFiles = executeExport3(transaction, by, parentDir);
            
            // P02 matches the token executeExport3 puts into every name; buildEmptyFiles acts only
            // under CidType.Merge, so with CID split per file nothing is added here.
            buildEmptyFiles(by, parentDir, "P02", generatedFiles);
            
            // 產生 Footer 檔尾摘要檢查值資料 
            for (File one : generatedFiles) {
                FooterAppender fa = new FooterAppender();
                fa.setSourceFile(one);
                fa.countFooterSummary();
                // for ACHP02
                DDAP02Footer p02_ft = new DDAP02Footer();
                p02_ft.setField("TCOUNT", Long.toString(fa.getRecordCount()));
                String ft_str = new String(p02_ft.generate());
                fa.appendFooter(ft_str);
            }
        } catch(Exception ex) {
            throw ex;
        } finally {
            DBAccessTK.closeDBTransaction(transaction);
        }
        return (generatedFiles == null) ? new ArrayList<File>() : generatedFiles;
    }

    /**
     * 將字串值中的單引號加倍，供組入 SQL 字串常值
     * @param value 原始值，可為 null
     * @return 處理後的值，null 時回傳 null
     */
    private static String escapeSql(String value) {
        // Doubling each single quote keeps the value inside the quoted SQL literal it is appended
        // to, e.g. a'b becomes a''b. null is passed through, and StringBuffer.append then writes
        // the four characters null.
        return (value == null) ? null : value.replace("'", "''");
    }
    
    /**
     * 方式一: 錯誤資料的查詢子句，指定總行或分行時使用
     * @param sbuf 組合中的 SQL
     * @param cptype N 或 R 資料表
     * @param by 匯出方式一
     * @see #getExportSQL1
     */
    private void appendDataErrClause1_forBank(StringBuffer sbuf, CpType cptype, Dx1004QueryBy1 by) {
        // Used by getExportSQL1 only when a branch or head-office bank was chosen; the BrBkList
        // CTE supplies the bank rows the data is matched against.
        String opbkid = by.getOpBkID();
        SubAPBase subAP = by.getSubAP();
        
        // N rows are tied to the bank through CP_PBANK and R rows through CP_RBANK, so one bank
        // selection picks up the matching side in each table.
        String tableName = (cptype == CpType.TypeN) ? "DDA_TXDATA_N" : "DDA_TXDATA_R";
        String BankCol = (cptype == CpType.TypeN) ? "CP_PBANK" : "CP_RBANK";
        // ERR (PROC_STATE  = '5')
        // 銀行欄位：N 取 CP_PBANK，R 取 CP_RBANK
        sbuf.append("select IMP_OPBK_ID as ").append("OPBK_ID").append(", ");
        // The column list and its order must stay the same in every select of the getExportSQL1
        // union, since union pairs columns by position and the result takes its names from the
        // first select; error rows report the importing bank IMP_OPBK_ID under the name OPBK_ID
        // that executeExport1 reads.
        sbuf.append("TX_DATE, CP_SEQ, CP_TIX, CP_CID, CP_RBANK, ")
            .append("CP_RCLNO, CP_RID, CP_USERNO, CP_ADMARK, CP_DATE, ")
            .append("CP_PBANK, CP_NOTE, CP_TYPE, CP_RCODE, CP_FILLER ");
        // BrBkList is listed without a join condition here; both branches of the following if add
        // the BankCol = tBr.BRBK_ID link, and this method is only called when at least one of the
        // two ids is set.
        sbuf.append("  from ").append(tableName).append(" as t, BrBkList tBr ").append("\r\n");
                                
        sbuf.append(" where TX_DATE = '").append(escapeSql(by.getTxDate())).append("' ").append("\r\n");
        // A branch id wins over a head-office id: with a branch id the bank column must equal it
        // directly; otherwise the bank must be a branch whose BGBK_ID is the chosen head office.
        if (null != by.getBrBkID()) {
            sbuf.append("   and ").append(BankCol).append(" = '").append(escapeSql(by.getBrBkID())).append("' ").append("\r\n");
            sbuf.append("   and ").append(BankCol).append(" = tBr.BRBK_ID ").append("\r\n");
        } else if (null != by.getBgBkID()) {
            sbuf.append("   and ").append(BankCol).append(" = tBr.BRBK_ID ").append("\r\n");
            sbuf.append("   and tBr.BGBK_ID = '").append(escapeSql(by.getBgBkID())).append("' ").append("\r\n");
        }

        // On the bank side only rows with PR_TYPE 'P' are exported; the TCH side adds no PR_TYPE
        // filter.
        if (subAP.isBankSideAP()) {
            sbuf.append("   and PR_TYPE = 'P' ").append("\r\n");
        }
        // All and ErrorOnly restrict the rows to PROC_STATE '5'; getExportSQL1 calls this method
        // only for those two states.
        switch (by.getByProcState()) {
        case All :
        case ErrorOnly :
            sbuf.append("   and PROC_STATE = '5' ").append("\r\n");
            break;
        }

        // On the TCH side the importing bank must also be the OPBK_ID that BrBkList records for
        // the matched branch.
        if (subAP.isTCHSideAP()) {
            sbuf.append("   and IMP_OPBK_ID = tBr.OPBK_ID ").append("\r\n");
        }

        // Every later term starts with and, which works because the where clause always opens with
        // the TX_DATE term.
        if (null != opbkid) {
            sbuf.append("   and IMP_OPBK_ID = '").append(escapeSql(opbkid)).append("' ").append("\r\n");
        }
        
        // CID is optional; when it is null, rows of every CID are kept.
        if (null != by.getCID()) {
            sbuf.append("   and CP_CID = '").append(escapeSql(by.getCID())).append("' ").append("\r\n");
        }
    }

    /**
     * Builds one select of the OK half of the getExportSQL1 union for the N or R table: rows of
     * the transfer date whose bank column matches a BrBkList branch, reporting the branch's
     * OPBK_ID from BrBkList instead of the importing bank.
     */
    private void appendDataOKClause1(StringBuffer sbuf, CpType cptype, Dx1004QueryBy1 by) {
        SubAPBase subAP = by.getSubAP();
        
        String tableName = (cptype == CpType.TypeN) ? "DDA_TXDATA_N" : "DDA_TXDATA_R";
        String BankCol = (cptype == CpType.TypeN) ? "CP_PBANK" : "CP_RBANK";
        // 銀行欄位：N 取 CP_PBANK，R 取 CP_RBANK
        sbuf.append("select tBr.OPBK_ID as ").append("OPBK_ID").append(", ");
        sbuf.append("TX_DATE, CP_SEQ, CP_TIX, CP_CID, CP_RBANK, ")
            .append("CP_RCLNO, CP_RID, CP_USERNO, CP_ADMARK, CP_DATE, ")
            .append("CP_PBANK, CP_NOTE, CP_TYPE, CP_RCODE, CP_FILLER ");
        // The join to BrBkList always goes through BankCol, so the bank scope here is whatever
        // getBrBkListSQL returns; no branch, head-office or operating-bank filter is added in this
        // clause.
        sbuf.append("  from ").append(tableName).append(" as t, BrBkList as tBr").append("\r\n");
        sbuf.append(" where TX_DATE = '").append(escapeSql(by.getTxDate())).append("' ").append("\r\n");
        sbuf.append("   and t.").append(BankCol).append(" = tBr.BRBK_ID ").append("\r\n");
        
        if (subAP.isBankSideAP()) {
            sbuf.append("   and PR_TYPE = 'P' ").append("\r\n");
        }
        // The value '0' is the one appended on the bank side below.
        String procState = (subAP.isBankSideAP()) ? "0" : "2";
        // 成功：銀行端取 PROC_STATE，TCH 端不取資料
        switch (by.getByProcState()) {
        case All :
        case OKOnly :
            if (subAP.isBankSideAP()) {
                sbuf.append("   and PROC_STATE = '")
                    .append(procState).append("' ").append("\r\n");
            } else if (subAP.isTCHSideAP()) {
                sbuf.append("   and 1 = 2 ").append("\r\n");    
            }
        }
        if (null != by.getCID()) {
            sbuf.append("   and CP_CID = '").append(escapeSql(by.getCID())).append("' ").append("\r\n");
        }

    }
    /**
     * 方式一: 錯誤資料的查詢子句，未指定總行及分行時使用
     * @param sbuf 組合中的 SQL
     * @param cptype N 或 R 資料表
     * @param by 匯出方式一
     * @see #getExportSQL1
     */
    private void appendDataErrClause1(StringBuffer sbuf, CpType cptype, Dx1004QueryBy1 by) {
        // Variant used when neither a branch nor a head-office bank was chosen: no BrBkList join
        // is made, so the scope comes only from the optional operating-bank id and the date.
        String opbkid = by.getOpBkID();
        SubAPBase subAP = by.getSubAP();
        
        String tableName = (cptype == CpType.TypeN) ? "DDA_TXDATA_N" : "DDA_TXDATA_R";
        // ERR (PROC_STATE  = '5')
        sbuf.append("select IMP_OPBK_ID as ").append("OPBK_ID").append(", ");
        sbuf.append("TX_DATE, CP_SEQ, CP_TIX, CP_CID, CP_RBANK, ")
            .append("CP_RCLNO, CP_RID, CP_USERNO, CP_ADMARK, CP_DATE, ")
            .append("CP_PBANK, CP_NOTE, CP_TYPE, CP_RCODE, CP_FILLER ");
        sbuf.append("  from ").append(tableName).append(" as t ").append("\r\n");
        // where is written alone so that exactly one first term follows it without a leading and;
        // every later term then starts with and.
        sbuf.append(" where ");                        
        // With an operating bank the importing bank must equal it; without one, every importing
        // bank of the date is exported.
        if (null != opbkid) {
            sbuf.append(" IMP_OPBK_ID = '").append(escapeSql(opbkid)).append("' ").append("\r\n");
            sbuf.append("   and TX_DATE = '").append(escapeSql(by.getTxDate())).append("' ").append("\r\n");
        } else {
            sbuf.append(" TX_DATE = '").append(escapeSql(by.getTxDate())).append("' ").append("\r\n");
        }
        // 只有銀行端看 PR_TYPE  
        if (subAP.isBankSideAP()) {
            sbuf.append("   and PR_TYPE = 'P' ").append("\r\n");
        }
        // As in the bank variant, All and ErrorOnly keep only PROC_STATE '5' rows.
        switch (by.getByProcState()) {
        case All :
        case ErrorOnly :
            sbuf.append("   and PROC_STATE = '5' ").append("\r\n");
            break;
        }

        if (null != by.getCID()) {
            sbuf.append("   and CP_CID = '").append(escapeSql(by.getCID())).append("' ").append("\r\n");
        }
    }

    /**
     * 處理匯出SQL查詢
     * @param by
     * @return
     */
    private String getExportSQL1(Dx1004QueryBy1 by) {
        // Assembles a BrBkList CTE from the query object's own SQL, then a parenthesized union of
        // up to two blocks, each an N select union all an R select, and finally one order by over
        // the whole result.
        StringBuffer sbuf = new StringBuffer();
        sbuf.append("\r\n").append("with BrBkList as (").append("\r\n") ;
        // getBrBkListSQL must return a complete select exposing at least BRBK_ID, BGBK_ID and
        // OPBK_ID, since the clauses below refer to tBr by those names.
        sbuf.append(by.getBrBkListSQL()).append("\r\n") ;
        sbuf.append(") ").append("\r\n") ;

        sbuf.append("(").append("\r\n");
        // Without a branch or head-office id the error half uses appendDataErrClause1, which does
        // not join BrBkList; otherwise it uses appendDataErrClause1_forBank. The OK half is built
        // the same way in both cases.
        if (null == by.getBrBkID() && null == by.getBgBkID()) {
            if (null == by.getOpBkID() && null != by.getOpBkID()) {
                // 理論上不會發生
            } else {
                // ALL 匯出 ：ALL 銀行總行
                // 依操作員選單 分行與總行 不同意義
                if (by.getByProcState() == ProcState.All || by.getByProcState() == ProcState.OKOnly) {
                    // Example: ProcState.All gives ( OK-N union all OK-R ) union ( ERR-N union all
                    // ERR-R ); OKOnly gives only the first block and ErrorOnly only the second,
                    // with no leading union.
                    sbuf.append("( ").append("\r\n");
                    appendDataOKClause1(sbuf, CpType.TypeN, by);
                    sbuf.append("union all ").append("\r\n");
                    appendDataOKClause1(sbuf, CpType.TypeR, by);
                    sbuf.append(") ").append("\r\n");
                }
                // ERROR 匯出
                if (by.getByProcState() == ProcState.All || by.getByProcState() == ProcState.ErrorOnly) {
                    // ALL 接著 要 union
                    if (by.getByProcState() == ProcState.All) {
                        // The joining union is written only for All, since only then does an OK
                        // block come before the error block; a plain union also drops duplicate
                        // rows across the two blocks, unlike the union all inside each block.
                        sbuf.append("union  ").append("\r\n");    
                    }
                    sbuf.append("( ").append("\r\n");
                    appendDataErrClause1(sbuf, CpType.TypeN, by);

                    sbuf.append("union all ").append("\r\n");
                    appendDataErrClause1(sbuf, CpType.TypeR, by);
                    sbuf.append(") ").append("\r\n");
                }
            }
        } else {
            // ALL 匯出 ：ALL 銀行 分行
            // 依操作員選單 分行與總行 不同意義
            if (by.getByProcState() == ProcState.All || by.getByProcState() == ProcState.OKOnly) {
                // Same block structure as in the branch above; only the error clauses below
                // differ.
                sbuf.append("( ").append("\r\n");
                appendDataOKClause1(sbuf, CpType.TypeN, by);
                sbuf.append("union all ").append("\r\n");
                appendDataOKClause1(sbuf, CpType.TypeR, by);
                sbuf.append(") ").append("\r\n");
            }
            // ERROR 匯出
            if (by.getByProcState() == ProcState.All || by.getByProcState() == ProcState.ErrorOnly) {
                // ALL 接著 要 union
                if (by.getByProcState() == ProcState.All) {
                    sbuf.append("union ").append("\r\n");    
                }
                sbuf.append("( ").append("\r\n");
                // 指定總行或分行時，以分行條件查詢
                appendDataErrClause1_forBank(sbuf, CpType.TypeN, by);

                sbuf.append("union all ").append("\r\n");
                appendDataErrClause1_forBank(sbuf, CpType.TypeR, by);
                sbuf.append(") ").append("\r\n");
            }
        }
        sbuf.append(")").append("\r\n") ;

        // CP_TYPE is the first sort key, so N rows come before R rows; executeExport1 writes rows
        // in this order, so each file's lines are sorted by type, CID, sequence, paying bank and
        // date.
        sbuf.append("order by CP_TYPE, CP_CID, CP_SEQ, CP_PBANK, CP_DATE ").append("\r\n");
        return sbuf.toString();
    }

    /**
     * 匯出方式二: 提回資料 , ACHR02格式
     * @param by 匯出方式二
     * @return 匯出查詢 SQL
     */
    private String getExportSQL2(Dx1004QueryBy2 by) {
        // The bank side decides whether PR_TYPE is filtered in both selects below.
        SubAPBase subAP = by.getSubAP();
        // 依 CP_ADMARK 排序：
        //   D -> 1, O -> 2, A -> 3, E -> 4, H -> 5, 其他 -> 6
        StringBuffer sbuf = new StringBuffer();
        
        sbuf.append("\r\n").append("with BrBkList as (").append("\r\n") ;
        sbuf.append(by.getBrBkListSQL()).append("\r\n") ;
        sbuf.append(") ").append("\r\n") ;
 
        sbuf.append("(").append("\r\n");
        
        // tBr.* pulls every BrBkList column, including the OPBK_ID that executeExport2 reads for
        // the file name and the header.
        sbuf.append("select tBr.*, ").append("\r\n");
        // ADMARK_ORDER is a one-character string, and string sorting matches the intended order
        // because every value is a single digit; e.g. rows marked H ('5') and D ('1') under the
        // same CP_TYPE come out D first, and any unlisted mark ('6') comes last.
        sbuf.append("  (case when CP_ADMARK = 'D' then '1' ").append("\r\n");
        sbuf.append("   when CP_ADMARK = 'O' then '2' ").append("\r\n");
        sbuf.append("   when CP_ADMARK = 'A' then '3' ").append("\r\n");
        sbuf.append("   when CP_ADMARK = 'E' then '4' ").append("\r\n");
        sbuf.append("   when CP_ADMARK = 'H' then '5' ").append("\r\n");
        sbuf.append("   else '6' end) as ADMARK_ORDER, ").append("\r\n");

        sbuf.append("TX_DATE, CP_SEQ, CP_TIX, CP_CID, CP_RBANK, ")
            .append("CP_RCLNO, CP_RID, CP_USERNO, CP_ADMARK, CP_DATE, ")
            .append("CP_PBANK, CP_NOTE, CP_TYPE, CP_RCODE, CP_FILLER ");
        // Returned N rows are tied to the bank through CP_RBANK, while the R select below uses
        // CP_PBANK, the reverse pairing of getExportSQL3.
        sbuf.append("  from DDA_TXDATA_N as t, BrBkList as tBr").append("\r\n");
        sbuf.append(" where t.TX_DATE = '").append(escapeSql(by.getTxDate())).append("' ").append("\r\n");
        sbuf.append("   and t.CP_RBANK = tBr.BRBK_ID").append("\r\n");
        if (subAP.isBankSideAP()) {
            // On the bank side only PR_TYPE 'R' rows are exported; PROC_STATE is filtered to '2'
            // on either side.
            sbuf.append("   and PR_TYPE = 'R' ").append("\r\n");
        }
        sbuf.append("   and PROC_STATE = '2'").append("\r\n");
        if (null != by.getCID()) {
            sbuf.append("   and CP_CID = '").append(escapeSql(by.getCID())).append("' ").append("\r\n");
        }
        // Both selects must keep the same column order, since union all pairs columns by position.
        sbuf.append("union all ").append("\r\n");
        sbuf.append("select tBr.*, ").append("\r\n");
        sbuf.append("  (case when CP_ADMARK = 'D' then '1' ").append("\r\n");
        sbuf.append("   when CP_ADMARK = 'O' then '2' ").append("\r\n");
        sbuf.append("   when CP_ADMARK = 'A' then '3' ").append("\r\n");
        sbuf.append("   when CP_ADMARK = 'E' then '4' ").append("\r\n");
        sbuf.append("   when CP_ADMARK = 'H' then '5' ").append("\r\n");
        sbuf.append("   else '6' end) as ADMARK_ORDER, ").append("\r\n");
        
        sbuf.append("TX_DATE, CP_SEQ, CP_TIX, CP_CID, CP_RBANK, ")
            .append("CP_RCLNO, CP_RID, CP_USERNO, CP_ADMARK, CP_DATE, ")
            .append("CP_PBANK, CP_NOTE, CP_TYPE, CP_RCODE, CP_FILLER ");
        // R rows of the returned data are matched on the paying bank.
        sbuf.append("  from DDA_TXDATA_R as t, BrBkList as tBr").append("\r\n");
        sbuf.append(" where t.TX_DATE = '").append(escapeSql(by.getTxDate())).append("' ").append("\r\n");
        sbuf.append("   and t.CP_PBANK = tBr.BRBK_ID").append("\r\n");
        if (subAP.isBankSideAP()) {
            sbuf.append("   and PR_TYPE = 'R' ").append("\r\n");
        }
        sbuf.append("   and PROC_STATE = '2'").append("\r\n");
        if (null != by.getCID()) {
            sbuf.append("   and CP_CID = '").append(escapeSql(by.getCID())).append("' ").append("\r\n");
        }
        
        sbuf.append(") ").append("\r\n");

        // CP_TYPE is compared before ADMARK_ORDER, so the mark order applies within each type and
        // CID only breaks ties after it.
        sbuf.append("order by CP_TYPE, ADMARK_ORDER, CP_CID, CP_SEQ ").append("\r\n");
        return sbuf.toString();
    }
    
    /**
     * 匯出方式三: 主辦提出支票資料, ACHP02格式
     * @param by 匯出方式三
     * @return 匯出查詢 SQL
     */
    private String getExportSQL3(Dx1004QueryBy3 by) {
        SubAPBase subAP = by.getSubAP();
        StringBuffer sbuf = new StringBuffer();
        
        sbuf.append("\r\n").append("with BrBkList as (").append("\r\n") ;
        sbuf.append(by.getBrBkListSQL()).append("\r\n") ;
        sbuf.append(") ").append("\r\n") ;

        sbuf.append("(").append("\r\n");
        // Same shape as getExportSQL2 without ADMARK_ORDER: N rows join on CP_PBANK, R rows on
        // CP_RBANK, the bank side keeps PR_TYPE 'P', and both halves require PROC_STATE '2'.
        sbuf.append("select tBr.*, ").append("\r\n");
        sbuf.append("TX_DATE, CP_SEQ, CP_TIX, CP_CID, CP_RBANK, ")
            .append("CP_RCLNO, CP_RID, CP_USERNO, CP_ADMARK, CP_DATE, ")
            .append("CP_PBANK, CP_NOTE, CP_TYPE, CP_RCODE, CP_FILLER ");
        sbuf.append("  from DDA_TXDATA_N as t, BrBkList as tBr").append("\r\n");
        sbuf.append(" where t.TX_DATE = '").append(escapeSql(by.getTxDate())).append("' ").append("\r\n");
        sbuf.append("   and t.CP_PBANK = tBr.BRBK_ID").append("\r\n");
        if (subAP.isBankSideAP()) {
            sbuf.append("   and PR_TYPE = 'P' ").append("\r\n");
        }
        sbuf.append("   and PROC_STATE = '2'").append("\r\n");
        if (null != by.getCID()) {
            sbuf.append("   and CP_CID = '").append(escapeSql(by.getCID())).append("' ").append("\r\n");
        }
        sbuf.append("union all ").append("\r\n");
        sbuf.append("select tBr.*, ").append("\r\n");
        sbuf.append("TX_DATE, CP_SEQ, CP_TIX, CP_CID, CP_RBANK, ")
            .append("CP_RCLNO, CP_RID, CP_USERNO, CP_ADMARK, CP_DATE, ")
            .append("CP_PBANK, CP_NOTE, CP_TYPE, CP_RCODE, CP_FILLER ");
        sbuf.append("  from DDA_TXDATA_R as t, BrBkList as tBr").append("\r\n");
        sbuf.append(" where t.TX_DATE = '").append(escapeSql(by.getTxDate())).append("' ").append("\r\n");
        sbuf.append("   and t.CP_RBANK = tBr.BRBK_ID").append("\r\n");
        if (subAP.isBankSideAP()) {
            sbuf.append("   and PR_TYPE = 'P' ").append("\r\n");
        }
        sbuf.append("   and PROC_STATE = '2'").append("\r\n");
        if (null != by.getCID()) {
            sbuf.append("   and CP_CID = '").append(escapeSql(by.getCID())).append("' ").append("\r\n");
        }
        sbuf.append(") ").append("\r\n");
        // Same sort keys as getExportSQL1, so presented files list N rows before R rows.
        sbuf.append("order by CP_TYPE, CP_CID, CP_SEQ, CP_PBANK, CP_DATE ").append("\r\n");

        return sbuf.toString();
    }

    /**
     * 匯出方式一: 正常/已完成拋轉的交易資料, ACHP02格式
     * @param transaction
     * @param by 匯出方式一
     * @param parentDir 各項匯出時的 產生 目錄
     * @return 各項匯出的產生 產生的檔案資訊 
     * @throws Exception 可能發生的例外
     */
    private List<File> executeExport1(DBTransaction transaction, Dx1004QueryBy1 by, File parentDir) throws Exception {
        // Runs the query built by getExportSQL1, writes each row as one body line to a file chosen
        // from that row, and returns the files the dispatcher wrote to.
        String exportSQL = getExportSQL1(by);
        _logger.logDebug("SQL(未交易資料):" +exportSQL);
        ResultSet rs = null;
        // The dispatcher keeps one target per file name for the whole loop, so rows of the same
        // file need not be adjacent; release() runs in finally so it is reached even when a row
        // fails.
        MultiWriterDispatcher mwd = new MultiWriterDispatcher();
        try {
            rs = transaction.executeQuery(exportSQL);
            mwd.setParentDir(parentDir);
            DDAP02Body ddaP02body;
            StringBuffer buffer = new StringBuffer();
            // buffer is reused across rows and cleared before each name is built.
            while (rs.next()) {
                ddaP02body = new DDAP02Body();
                for (String fieldName : DDAP02Body.getAllFields()) {
                    // Every body field is read from the result column of the same name, with SQL
                    // null turned into an empty string, so the query must expose a column for each
                    // name in DDAP02Body.getAllFields().
                    ddaP02body.setField(fieldName, NullTK.checkNull(rs.getString(fieldName), ""));
                }
                // ACHR02 時，N 類資料轉為 R 並帶入 CP_RCODE = 'Z'
                if (by.getByFileType() == FileType.ACHR02 && "N".equals(rs.getString("CP_TYPE"))) {
                    ddaP02body.setField("CP_TYPE", "R");
                    ddaP02body.setField("CP_RCODE", "Z");
                }
                
                // Body lines end with CR LF, like the header lines.
                String dataLine = new String(ddaP02body.generate()) + "\r\n";
                
                BaseDataGroupBy.NRType nrtype = by.getDataGroupBy().getByNRType();
                BaseDataGroupBy.CidType cidtype = by.getDataGroupBy().getByCidType();
                //
                // 檔名：轉帳日期_主辦行代號_CID_NR類別_檔案格式.dda
                // CID：依批號區分檔案，為「All」時表示不分批號
                // NR類別：N 或 R，為「NR」時表示不分
                // 檔案格式：P02 或 R02
                //  
                buffer.delete(0, buffer.length());
                String headFileType = "X";
                switch (by.getByFileType()) {
                case ACHP02 :
                    headFileType = "P02";
                    break;
                case ACHR02 :
                    headFileType = "R02";
                    break;
                }
                
                // With date d, bank b and CID c the patterns give: Merge/Merge d_b_All_NR_P02.dda;
                // Multi/Merge d_b_All_N_P02.dda or d_b_All_R_P02.dda; Merge/Multi
                // d_b_c_NR_P02.dda; Multi/Multi as handled below. Since OPBK_ID is part of every
                // name, rows of different banks never share a file.
                if (nrtype == NRType.Merge && cidtype == CidType.Merge) {
                    buffer.append(rs.getString("TX_DATE"))
                          .append("_").append(rs.getString("OPBK_ID"))
                          .append("_").append("All")// CID
                          .append("_").append("NR") // DataGroupBy.NRType
                          .append("_").append(headFileType)// P02 或 R02
                          .append(".dda");
                } else if (nrtype == NRType.Multi && cidtype == CidType.Merge) {
                    buffer.append(rs.getString("TX_DATE"))
                          .append("_").append(rs.getString("OPBK_ID"))
                          .append("_").append("All")// CID
                          .append("_").append(rs.getString("CP_TYPE")) // DataGroupBy.NRType   
                          .append("_").append(headFileType)// P02 或 R02
                          .append(".dda");
                } else if (nrtype == NRType.Merge && cidtype == CidType.Multi) {
                    buffer.append(rs.getString("TX_DATE"))
                          .append("_").append(rs.getString("OPBK_ID"))
                          .append("_").append(rs.getString("CP_CID"))
                          .append("_").append("NR") // DataGroupBy.NRType
                          .append("_").append(headFileType)// P02 或 R02
                          .append(".dda");
                } else if (nrtype == NRType.Multi && cidtype == CidType.Multi) {
                    String cptype = rs.getString("CP_TYPE");
                    buffer.append(rs.getString("TX_DATE"))
                          .append("_").append(rs.getString("OPBK_ID"))
                        // R 時用 All 來分類
                          .append("_");
                    // Under split type and split CID, R rows still share one All file per bank
                    // while N rows get one file per CID; e.g. an R row gives d_b_All_R_P02.dda and
                    // an N row with CID c gives d_b_c_N_P02.dda.
                    if ("R".equals(cptype)) {
                        buffer.append("All")// CID all
                              .append("_");
                    } else {
                        buffer.append(rs.getString("CP_CID"))
                        .append("_");
                    }
                    buffer.append(rs.getString("CP_TYPE")) // DataGroupBy.NRType   
                          .append("_").append(headFileType)// P02 或 R02
                          .append(".dda");
                }
                // containsFile tells whether this name already got output during this run; only
                // the first row for a name triggers a header, so each file starts with one header
                // followed by its rows.
                if (false == mwd.containsFile(buffer.toString())) {
                    // 新檔案先寫入表頭
                    String head_str = null;
                    switch (by.getByFileType()) {// ACHP02 : ACHR02
                    case ACHP02 :
                        DDAP02Header ddaP02Head = new DDAP02Header();
                        // The header carries the requested transfer date from the query object and
                        // the bank id of the first row sent to this file, which is the same for
                        // all its rows because OPBK_ID is in the name.
                        ddaP02Head.setField("TDATE", by.getTxDate());
                        ddaP02Head.setField("SORG", rs.getString("OPBK_ID"));
                        head_str = new String(ddaP02Head.generate()) + "\r\n";
                        break;
                    case ACHR02 :
                        DDAR02Header ddaR02Head = new DDAR02Header();
                        ddaR02Head.setField("TDATE", by.getTxDate());
                        ddaR02Head.setField("SORG", rs.getString("OPBK_ID"));
                        head_str = new String(ddaR02Head.generate()) + "\r\n";
                        break;
                    }
                    // 寫入表頭前，如檔案已存在，先刪除
                    FileIoTK.forceDeleteFile(new File(parentDir, buffer.toString()));
                    mwd.writeTo(buffer.toString(), head_str);    
                }
                mwd.writeTo(buffer.toString(), dataLine);
            }
            // The list holds only files that got rows; header-only files for empty combinations
            // are added afterwards by the doExport caller.
            return mwd.getAllFilenames();
        } catch(Exception ex) {
            throw ex;
        } finally {
            // The ResultSet is closed before the dispatcher is released, on success and on
            // failure.
            DBAccessTK.closeResultSet(rs);
            mwd.release();
        }
    }
    
    /**
     * 匯出方式二: 提回資料, ACHR02格式
     * @param transaction
     * @param by 匯出方式二
     * @param parentDir 各項匯出時的 產生 目錄
     * @return 各項匯出的產生 產生的檔案資訊 
     * @throws Exception 可能發生的例外
     */
    private List<File> executeExport2(DBTransaction transaction, Dx1004QueryBy2 by, File parentDir) throws Exception {
        // Same loop as executeExport1 for returned data, always in R02 layout and with no CP_TYPE
        // or CP_RCODE rewrite.
        String exportSQL = getExportSQL2(by);
        _logger.logDebug("SQL(提回資料):" +exportSQL);
        ResultSet rs = null;
        MultiWriterDispatcher mwd = new MultiWriterDispatcher();
        try {
            rs = transaction.executeQuery(exportSQL);
            mwd.setParentDir(parentDir);
            DDAP02Body ddaP02body;
            StringBuffer buffer = new StringBuffer();
            while (rs.next()) {
                ddaP02body = new DDAP02Body();
                for (String fieldName : DDAP02Body.getAllFields()) {
                    ddaP02body.setField(fieldName, NullTK.checkNull(rs.getString(fieldName), ""));
                }
                // Rows keep the CP_TYPE and CP_RCODE read from the database.
                String dataLine = new String(ddaP02body.generate()) + "\r\n";
                
                BaseDataGroupBy.NRType nrtype = by.getDataGroupBy().getByNRType();
                BaseDataGroupBy.CidType cidtype = by.getDataGroupBy().getByCidType();
                //
                // 檔名：轉帳日期_主辦行代號[_CID][_NR類別][_R02].dda，依分檔方式組成
                //  
                buffer.delete(0, buffer.length());
                // Names differ from the other exports in the merged-CID modes: Merge/Merge gives
                // d_b.dda and Multi/Merge gives d_b_N.dda or d_b_R.dda with no CID or R02 part,
                // while Merge/Multi and Multi/Multi use the full d_b_c_NR_R02.dda shape;
                // buildEmptyFiles2 depends on the short forms.
                String headFileType = "R02";
                if (nrtype == NRType.Merge && cidtype == CidType.Merge) {
                    buffer.append(rs.getString("TX_DATE"))
                          .append("_").append(rs.getString("OPBK_ID"))
                          .append(".dda");
                } else if (nrtype == NRType.Multi && cidtype == CidType.Merge) {
                    buffer.append(rs.getString("TX_DATE"))
                          .append("_").append(rs.getString("OPBK_ID"))
                          .append("_").append(rs.getString("CP_TYPE")) // DataGroupBy.NRType   
                          .append(".dda");
                } else if (nrtype == NRType.Merge && cidtype == CidType.Multi) {
                    buffer.append(rs.getString("TX_DATE"))
                          .append("_").append(rs.getString("OPBK_ID"))
                          .append("_").append(rs.getString("CP_CID"))
                          .append("_").append("NR") // DataGroupBy.NRType
                          .append("_").append(headFileType)// R02
                          .append(".dda");
                } else if (nrtype == NRType.Multi && cidtype == CidType.Multi) {
                    String cptype = rs.getString("CP_TYPE");
                    buffer.append(rs.getString("TX_DATE"))
                          .append("_").append(rs.getString("OPBK_ID"))
                        // N 時用 All 來分類
                          .append("_");
                    // The roles are reversed from exports one and three: here N rows share one All
                    // file per bank and R rows are split per CID, e.g. d_b_All_N_R02.dda and
                    // d_b_c_R_R02.dda.
                    if ("N".equals(cptype)) {
                        buffer.append("All")// CID all
                              .append("_");
                    } else {
                        buffer.append(rs.getString("CP_CID"))
                        .append("_");
                    }
                    buffer.append(rs.getString("CP_TYPE")) // DataGroupBy.NRType   
                          .append("_").append(headFileType)// R02
                          .append(".dda");
                }
                // As in executeExport1, only the first row for a name writes the header, after any
                // older file of that name is deleted.
                if (false == mwd.containsFile(buffer.toString())) {
                    // 新檔案先寫入表頭
                    DDAR02Header ddaR02Head = new DDAR02Header();
                    ddaR02Head.setField("TDATE", by.getTxDate());
                    ddaR02Head.setField("SORG", rs.getString("OPBK_ID"));
                    String head_str = new String(ddaR02Head.generate()) + "\r\n";
                    // 寫入表頭前，如檔案已存在，先刪除
                    FileIoTK.forceDeleteFile(new File(parentDir, buffer.toString()));
                    mwd.writeTo(buffer.toString(), head_str);    
                }
                mwd.writeTo(buffer.toString(), dataLine);
            }
            // Only files that received rows are listed; doExport2 adds the empty ones.
            return mwd.getAllFilenames();
        } catch(Exception ex) {
            throw ex;
        } finally {
            DBAccessTK.closeResultSet(rs);
            mwd.release();
        }
    }

    /**
     * 匯出方式三: 主辦提出資料, ACHP02格式
     * @param transaction
     * @param by 匯出方式三
     * @param parentDir 各項匯出時的 產生 目錄
     * @return 各項匯出的產生 產生的檔案資訊 
     * @throws Exception 可能發生的例外
     */
    private List<File> executeExport3(DBTransaction transaction, Dx1004QueryBy3 by, File parentDir) throws Exception {
        // Same as executeExport1 for presented data with the file type fixed to P02, so every
        // header is a DDAP02Header and no type rewrite happens.
        String exportSQL = getExportSQL3(by);
        _logger.logDebug("SQL(提出資料):" +exportSQL);
        ResultSet rs = null;
        MultiWriterDispatcher mwd = new MultiWriterDispatcher();
        try {
            rs = transaction.executeQuery(exportSQL);
            mwd.setParentDir(parentDir);
            DDAP02Body ddaP02body;
            StringBuffer buffer = new StringBuffer();
            while (rs.next()) {
                ddaP02body = new DDAP02Body();
                for (String fieldName : DDAP02Body.getAllFields()) {
                    ddaP02body.setField(fieldName, NullTK.checkNull(rs.getString(fieldName), ""));
                }
                String dataLine = new String(ddaP02body.generate()) + "\r\n";
                
                BaseDataGroupBy.NRType nrtype = by.getDataGroupBy().getByNRType();
                BaseDataGroupBy.CidType cidtype = by.getDataGroupBy().getByCidType();
                //
                // 檔名：轉帳日期_主辦行代號_CID_NR類別_P02.dda
                // CID：依批號區分檔案，為「All」時表示不分批號
                // NR類別：N 或 R，為「NR」時表示不分
                //  
                buffer.delete(0, buffer.length());
                // The P02 token here must match what doExport3 passes to buildEmptyFiles.
                String headFileType = "P02";
                if (nrtype == NRType.Merge && cidtype == CidType.Merge) {
                    buffer.append(rs.getString("TX_DATE"))
                          .append("_").append(rs.getString("OPBK_ID"))
                          .append("_").append("All")// CID
                          .append("_").append("NR") // DataGroupBy.NRType
                          .append("_").append(headFileType)// P02
                          .append(".dda");
                } else if (nrtype == NRType.Multi && cidtype == CidType.Merge) {
                    buffer.append(rs.getString("TX_DATE"))
                          .append("_").append(rs.getString("OPBK_ID"))
                          .append("_").append("All")// CID
                          .append("_").append(rs.getString("CP_TYPE")) // DataGroupBy.NRType   
                          .append("_").append(headFileType)// P02
                          .append(".dda");
                } else if (nrtype == NRType.Merge && cidtype == CidType.Multi) {
                    buffer.append(rs.getString("TX_DATE"))
                          .append("_").append(rs.getString("OPBK_ID"))
                          .append("_").append(rs.getString("CP_CID"))
                          .append("_").append("NR") // DataGroupBy.NRType
                          .append("_").append(headFileType)// P02
                          .append(".dda");
                } else if (nrtype == NRType.Multi && cidtype == CidType.Multi) {
                    String cptype = rs.getString("CP_TYPE");
                    buffer.append(rs.getString("TX_DATE"))
                          .append("_").append(rs.getString("OPBK_ID"))
                        // R 時用 All 來分類
                          .append("_");
                    // As in executeExport1, R rows share one All file per bank under Multi/Multi
                    // while N rows are split by CID.
                    if ("R".equals(cptype)) {
                        buffer.append("All")// CID all
                              .append("_");
                    } else {
                        buffer.append(rs.getString("CP_CID"))
                        .append("_");
                    }
                    buffer.append(rs.getString("CP_TYPE")) // DataGroupBy.NRType   
                          .append("_").append(headFileType)// P02
                          .append(".dda");
                }
                // The first row for a name writes a P02 header carrying the query's date and that
                // row's bank id.
                if (false == mwd.containsFile(buffer.toString())) {
                    // 新檔案先寫入表頭
                    DDAP02Header ddaP02Head = new DDAP02Header();
                    ddaP02Head.setField("TDATE", by.getTxDate());
                    ddaP02Head.setField("SORG", rs.getString("OPBK_ID"));
                    String head_str = new String(ddaP02Head.generate()) + "\r\n";
                    // 寫入表頭前，如檔案已存在，先刪除
                    FileIoTK.forceDeleteFile(new File(parentDir, buffer.toString()));
                    mwd.writeTo(buffer.toString(), head_str);    
                }
                mwd.writeTo(buffer.toString(), dataLine);
            }
            return mwd.getAllFilenames();
        } catch(Exception ex) {
            throw ex;
        } finally {
            DBAccessTK.closeResultSet(rs);
            mwd.release();
        }
    }
    
    /**
     * 依查詢條件下 的分檔方式，自動 產生 空檔
     * 
     * @param by 查詢條件，決定分檔方式
     * @param parentDir 產生檔案的目錄
     * @param fileType 由上游決定產生檔
     * @param generatedFiles 已產生的檔案
     * @throws Exception 包含附屬的建檔失敗例外
     */
    private static void buildEmptyFiles(BaseDx1004QueryBy by, File parentDir, String fileType, List<File> generatedFiles) throws Exception {
        // Filler files are made only when CIDs are merged; with CidType.Multi the method adds
        // nothing. Names already written go into a set so each candidate is created at most once,
        // including names added during this call.
        if (by.getDataGroupBy().getByCidType() == CidType.Merge) {
            Set<String> createdFiles = new HashSet<String>();
            for (File one : generatedFiles) {
                createdFiles.add(one.getName());
            }
            // With NR merged, a filler is made only when an operating bank is selected; with none
            // selected nothing is added in this mode.
            if (by.getDataGroupBy().getByNRType() == NRType.Merge) {
                if (null != by.getOpBkID()) {
                    // 單行：檔案未存在時，需補上空檔
                    StringBuffer fileNamePrefix = new StringBuffer();
                    // The name must equal the Merge/Merge name executeExport1 and executeExport3
                    // build, d_b_All_NR_<type>.dda, or a header-only file would be created beside
                    // the real one.
                    fileNamePrefix.append(by.getTxDate())              // YYYYMMDD
                                  .append("_").append(by.getOpBkID())     // 單行 (必定不為 null)
                                  .append("_").append("All")       //  ALL
                                  .append("_").append("NR") // N、R 不分
                                  .append("_").append(fileType) // R02 P02
                                  .append(".dda");
                    if (false == createdFiles.contains(fileNamePrefix.toString())) {
                        // 空檔只有表頭
                        String head_str;
                        Object header;
                        // The fileType token picks the layout: R02 in any letter case gives a
                        // DDAR02Header, any other value a DDAP02Header; both get the query's date
                        // and bank id.
                        if ("R02".equalsIgnoreCase(fileType)) {
                            // 提回
                            header = new DDAR02Header();
                            ((DDAR02Header)header).setField("TDATE", by.getTxDate());
                            ((DDAR02Header)header).setField("SORG", by.getOpBkID());
                            head_str = new String(((DDAR02Header)header).generate()) + "\r\n";
                        } else {
                            header = new DDAP02Header();
                            // 次資料, 提出
                            ((DDAP02Header)header).setField("TDATE", by.getTxDate());
                            ((DDAP02Header)header).setField("SORG", by.getOpBkID());
                            head_str = new String(((DDAP02Header)header).generate()) + "\r\n";
                        }
                        File file = new File(parentDir, fileNamePrefix.toString());
                        // overwrite
                        FileTK.writeStringToFile(file, head_str, false);
                        // The new file joins the caller's list so the footer loop in doExport
                        // gives it a footer too.
                        generatedFiles.add(file);
                        createdFiles.add(fileNamePrefix.toString());
                    }
                }
            } else if (by.getDataGroupBy().getByNRType() == NRType.Multi){
                // Step 1. 由上游決定 產生  次資料或提回
                // Step 2. 複製 generatedFiles 內，去比對，看 組合是否存在
                // Step 3. 不存在就產生空檔
                //
                // 依檔名中的 _N_ 或 _R_ 比對，N、R 兩個檔都要有，有一個就產生另一個
                if (null == by.getOpBkID()) { // ALL,
                    // Iterates over a copy because the loop adds to generatedFiles. For each
                    // written file the _N_ and _R_ parts are swapped to find its partner, which is
                    // created if missing; e.g. with d_b_All_N_P02.dda present and
                    // d_b_All_R_P02.dda absent, the R file is made with SORG b.
                    List<File> cpyList = new ArrayList<File>(generatedFiles);
                    for(File one: cpyList) {
                        String fileNamePrefix = one.getName();
                        String _fileNamePrefix = null;
                        if (-1 != fileNamePrefix.indexOf("_N_")) {
                            _fileNamePrefix = fileNamePrefix.replace("_N_", "_R_");
                        } else if (-1 != fileNamePrefix.indexOf("_R_")) {
                            _fileNamePrefix = fileNamePrefix.replace("_R_", "_N_");
                        }
                        if (false == createdFiles.contains(_fileNamePrefix.toString())) {
                            // 空檔只有表頭
                            String head_str;
                            Object header;
                            // 檔名：轉帳日期_主辦行代號_...，取檔名中的主辦行代號
                            String opBkID = _fileNamePrefix.split("_")[1];
                            if ("R02".equalsIgnoreCase(fileType)) {
                                // 提回
                                header = new DDAR02Header();
                                ((DDAR02Header)header).setField("TDATE", by.getTxDate());
                                ((DDAR02Header)header).setField("SORG", opBkID);
                                head_str = new String(((DDAR02Header)header).generate()) + "\r\n";
                            } else {
                                header = new DDAP02Header();
                                // 次資料, 提出
                                ((DDAP02Header)header).setField("TDATE", by.getTxDate());
                                ((DDAP02Header)header).setField("SORG", opBkID);
                                head_str = new String(((DDAP02Header)header).generate()) + "\r\n";
                            }
                            File file = new File(parentDir, _fileNamePrefix.toString());
                            // overwrite
                            FileTK.writeStringToFile(file, head_str, false);
                            generatedFiles.add(file);
                            // Recording the partner name keeps a later entry of the copy from
                            // creating the same file again.
                            createdFiles.add(_fileNamePrefix.toString());
                        }
                    }
                } else {
                    // With one bank selected both d_b_All_N_<type>.dda and d_b_All_R_<type>.dda
                    // are ensured, each only if missing, even when neither received rows.
                    StringBuffer fileNamePrefix_R = new StringBuffer();
                    StringBuffer fileNamePrefix_N = new StringBuffer();
                    fileNamePrefix_N.append(by.getTxDate())              // YYYYMMDD
                                    .append("_").append(by.getOpBkID())     // 單行 (必定不為 null)
                                    .append("_").append("All")       //  ALL
                                    .append("_").append("N") // N
                                    .append("_").append(fileType) // R02 P02
                                    .append(".dda");
                    fileNamePrefix_R.append(by.getTxDate())              // YYYYMMDD
                                    .append("_").append(by.getOpBkID())     // 單行 (必定不為 null)
                                    .append("_").append("All")       //  ALL
                                    .append("_").append("R") // R
                                    .append("_").append(fileType) // R02 P02
                                    .append(".dda");
                    // One header string serves both files, since they share the date and the bank.
                    String head_str;
                    Object header;
                    if ("R02".equalsIgnoreCase(fileType)) {
                        // 提回
                        header = new DDAR02Header();
                        ((DDAR02Header)header).setField("TDATE", by.getTxDate());
                        ((DDAR02Header)header).setField("SORG", by.getOpBkID());
                        head_str = new String(((DDAR02Header)header).generate()) + "\r\n";
                    } else {
                        header = new DDAP02Header();
                        // 次資料, 提出
                        ((DDAP02Header)header).setField("TDATE", by.getTxDate());
                        ((DDAP02Header)header).setField("SORG", by.getOpBkID());
                        head_str = new String(((DDAP02Header)header).generate()) + "\r\n";
                    }
                    // A file already in the list keeps its rows; only a missing name is written
                    // with the header alone.
                    if (false == createdFiles.contains(fileNamePrefix_N.toString())) {
                        File file = new File(parentDir, fileNamePrefix_N.toString());
                        // overwrite
                        FileTK.writeStringToFile(file, head_str, false);
                        generatedFiles.add(file);
                        createdFiles.add(fileNamePrefix_N.toString());
                    }
                    if (false == createdFiles.contains(fileNamePrefix_R.toString())) {
                        File file = new File(parentDir, fileNamePrefix_R.toString());
                        // overwrite
                        FileTK.writeStringToFile(file, head_str, false);
                        generatedFiles.add(file);
                        createdFiles.add(fileNamePrefix_R.toString());
                    }
                }
            }
        }
    }
    
    /**
     * 依提回的查詢條件下 的分檔方式，自動 產生 空檔
     * 
     * @param by 查詢條件，決定分檔方式
     * @param parentDir 產生檔案的目錄
     * @param fileType 由上游決定產生檔
     * @param generatedFiles 已產生的檔案
     * @throws Exception 包含附屬的建檔失敗例外
     */
    private static void buildEmptyFiles2(Dx1004QueryBy2 by, File parentDir, String fileType, List<File> generatedFiles) throws Exception {
        // Same rules as buildEmptyFiles, but for the short names executeExport2 uses when CIDs are
        // merged: d_b.dda with NR merged and d_b_N.dda or d_b_R.dda with NR split.
        if (by.getDataGroupBy().getByCidType() == CidType.Merge) {
            Set<String> createdFiles = new HashSet<String>();
            for (File one : generatedFiles) {
                createdFiles.add(one.getName());
            }
            if (by.getDataGroupBy().getByNRType() == NRType.Merge) {
                // As in buildEmptyFiles, the NR-merged filler is made only for a selected
                // operating bank.
                if (null != by.getOpBkID()) {
                    // 單行：檔案未存在時，需補上空檔
                    StringBuffer fileNamePrefix = new StringBuffer();
                    fileNamePrefix.append(by.getTxDate())              // YYYYMMDD
                                  .append("_").append(by.getOpBkID())     // 單行 (必定不為 null)
                                  .append(".dda");
                    if (false == createdFiles.contains(fileNamePrefix.toString())) {
                        // 空檔只有表頭
                        String head_str;
                        Object header;
                        if ("R02".equalsIgnoreCase(fileType)) {
                            // 提回
                            header = new DDAR02Header();
                            ((DDAR02Header)header).setField("TDATE", by.getTxDate());
                            ((DDAR02Header)header).setField("SORG", by.getOpBkID());
                            head_str = new String(((DDAR02Header)header).generate()) + "\r\n";
                        } else {
                            header = new DDAP02Header();
                            // 次資料, 提出
                            ((DDAP02Header)header).setField("TDATE", by.getTxDate());
                            ((DDAP02Header)header).setField("SORG", by.getOpBkID());
                            head_str = new String(((DDAP02Header)header).generate()) + "\r\n";
                        }
                        File file = new File(parentDir, fileNamePrefix.toString());
                        // overwrite
                        FileTK.writeStringToFile(file, head_str, false);
                        generatedFiles.add(file);
                        createdFiles.add(fileNamePrefix.toString());
                    }
                }
            } else if (by.getDataGroupBy().getByNRType() == NRType.Multi){
                // Step 1. 由上游決定 產生  次資料或提回
                // Step 2. 複製 generatedFiles 內，去比對，看 組合是否存在
                // Step 3. 不存在就產生空檔
                //
                // 依檔名中的 _N 或 _R 比對，N、R 兩個檔都要有，有一個就產生另一個
                if (null == by.getOpBkID()) { // ALL,
                    // Iterates over a copy because the loop adds to generatedFiles; the partner of
                    // each written file is found by swapping _N and _R, e.g. d_b_R.dda leads to
                    // d_b_N.dda, which is created if absent.
                    List<File> cpyList = new ArrayList<File>(generatedFiles);
                    for(File one: cpyList) {
                        String fileNamePrefix = one.getName();
                        String _fileNamePrefix = null;
                        if (-1 != fileNamePrefix.indexOf("_N")) {
                            _fileNamePrefix = fileNamePrefix.replace("_N", "_R");
                        } else if (-1 != fileNamePrefix.indexOf("_R")) {
                            _fileNamePrefix = fileNamePrefix.replace("_R", "_N");
                        }
                        if (false == createdFiles.contains(_fileNamePrefix.toString())) {
                            // 空檔只有表頭
                            String head_str;
                            Object header;
                            // 檔名：轉帳日期_主辦行代號_...，取檔名中的主辦行代號
                            String opBkID = _fileNamePrefix.split("_")[1];
                            if ("R02".equalsIgnoreCase(fileType)) {
                                // 提回
                                header = new DDAR02Header();
                                ((DDAR02Header)header).setField("TDATE", by.getTxDate());
                                ((DDAR02Header)header).setField("SORG", opBkID);
                                head_str = new String(((DDAR02Header)header).generate()) + "\r\n";
                            } else {
                                header = new DDAP02Header();
                                // 次資料, 提出
                                ((DDAP02Header)header).setField("TDATE", by.getTxDate());
                                ((DDAP02Header)header).setField("SORG", opBkID);
                                head_str = new String(((DDAP02Header)header).generate()) + "\r\n";
                            }
                            File file = new File(parentDir, _fileNamePrefix.toString());
                            // overwrite
                            FileTK.writeStringToFile(file, head_str, false);
                            generatedFiles.add(file);
                            createdFiles.add(_fileNamePrefix.toString());
                        }
                    }
                } else {
                    StringBuffer fileNamePrefix_R = new StringBuffer();
                    StringBuffer fileNamePrefix_N = new StringBuffer();
                    // These names must match executeExport2's Multi/Merge pattern exactly,
                    // d_b_N.dda and d_b_R.dda.
                    fileNamePrefix_N.append(by.getTxDate())              // YYYYMMDD
                                    .append("_").append(by.getOpBkID())     // 單行 (必定不為 null)
                                    .append("_").append("N") // N
                                    .append(".dda");
                    fileNamePrefix_R.append(by.getTxDate())              // YYYYMMDD
                                    .append("_").append(by.getOpBkID())     // 單行 (必定不為 null)
                                    .append("_").append("R") // R
                                    .append(".dda");
                    String head_str;
                    Object header;
                    // doExport2 passes R02, so on that path the DDAR02Header branch is the one
                    // taken.
                    if ("R02".equalsIgnoreCase(fileType)) {
                        // 提回
                        header = new DDAR02Header();
                        ((DDAR02Header)header).setField("TDATE", by.getTxDate());
                        ((DDAR02Header)header).setField("SORG", by.getOpBkID());
                        head_str = new String(((DDAR02Header)header).generate()) + "\r\n";
                    } else {
                        header = new DDAP02Header();
                        // 次資料, 提出
                        ((DDAP02Header)header).setField("TDATE", by.getTxDate());
                        ((DDAP02Header)header).setField("SORG", by.getOpBkID());
                        head_str = new String(((DDAP02Header)header).generate()) + "\r\n";
                    }
                    // Each name is written only if it is not already in the list, so a file
                    // holding rows is never replaced by a header-only one.
                    if (false == createdFiles.contains(fileNamePrefix_N.toString())) {
                        File file = new File(parentDir, fileNamePrefix_N.toString());
                        // overwrite
                        FileTK.writeStringToFile(file, head_str, false);
                        generatedFiles.add(file);
                        createdFiles.add(fileNamePrefix_N.toString());
                    }
                    if (false == createdFiles.contains(fileNamePrefix_R.toString())) {
                        File file = new File(parentDir, fileNamePrefix_R.toString());
                        // overwrite
                        FileTK.writeStringToFile(file, head_str, false);
                        generatedFiles.add(file);
                        createdFiles.add(fileNamePrefix_R.toString());
                    }
                }
            }
        }
    }
    
}
