/*
 * Exports DDAF transaction rows from the DDAF_TXDATA_N and DDAF_TXDATA_R tables into fixed-format
 * .ddaf files, with one public entry point per query mode. Each doExport method opens a
 * DBTransaction and calls an executeExport method. That method gets a SQL string from getExportSQL
 * (a BrBkList CTE taken from the criteria plus a union over the two tables) and streams the rows
 * through a MultiWriterDispatcher that routes each body line to a file named from the row and the
 * criteria's grouping. Afterwards buildEmptyFiles or buildEmptyFiles2 adds header-only files for
 * expected groups that had no rows. Last, every file, real or empty, gets a footer carrying its
 * record count, and the footer pass must run after the empty files exist so they get one too.
 */
package com.ibm.achr.iofile.ddaf.export;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.common.io.FileTK;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.common.primitive.NullTK;
import com.ibm.achr.common.util.DateConverter;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.iofile.common.MultiWriterDispatcher;
import com.ibm.achr.iofile.define.ddaf.DDAFP04Body;
import com.ibm.achr.iofile.define.ddaf.DDAFP04Footer;
import com.ibm.achr.iofile.define.ddaf.DDAFP04Header;
import com.ibm.achr.iofile.define.ddaf.DDAFR04Header;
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
 * Keeps no state between calls apart from the logger, so one instance can run several exports in
 * turn; each call creates its own transaction, result set and dispatcher.
 */
public class FDx1004Exporter
{
    /**
     * Used only to write the generated SQL text at debug level in the executeExport methods.
     */
    private Logger _logger = LoggerFactory.getLogger(this.getClass());

    public static final String KEY_EXPORT_INFO  = "__ExportInfo";
    public static final String KEY_EXPORT_CNTS  = "__ExportCnts";

    /**
     * Chooses the table a clause builder reads: TypeN selects DDAF_TXDATA_N and TypeR selects
     * DDAF_TXDATA_R, and in the counterpart-bank joins TypeN pairs with CP_PBANK while TypeR pairs
     * with CP_RBANK.
     */
    private enum CpType
    {
        TypeN,
        TypeR,
    };

    public FDx1004Exporter()
    {
    }


    /**
     * 執行檔案匯出
     * @param parentDir
     * @param criteria
     * @return List<File> - 匯出後的目標檔案
     * @throws Exception
     */
    public List<File> doExport1(File parentDir, FDx1004QueryBy1 criteria) throws Exception
    {
        // The sub-application decides both the database schema for the transaction and, inside the
        // SQL builders, whether bank-side or TCH-side filters are added.
        SubAPBase subAP = criteria.getSubAP();

        DBTransaction txn = null;
        List<File> result = null;

        try {
            // Because the transaction is created first, a failing directory check below still
            // reaches the finally block that closes it.
            txn = new DBTransaction(subAP.getDBSchema().getSchemaName());

            // A missing export folder is created on the spot; an existing path that is a plain
            // file is not touched here but rejected by the next check.
            if (!parentDir.exists()) {
                FileIoTK.forceCreateFolder(parentDir);
            }

            if (!parentDir.isDirectory()) {
                throw new IllegalArgumentException("指定匯出路徑[" + parentDir + "]不為目錄");
            }

            //執行匯出
            result = executeExport1(txn, criteria, parentDir);

            // The suffix must equal the one executeExport1 puts into file names (R04 for ACHR04,
            // otherwise P04), because buildEmptyFiles composes names with it and would otherwise
            // miss the real file and write a header-only twin beside it.
            String fileType = "P04";
            if(criteria.getByFileType() == FDx1004QueryBy1.FileType.ACHR04)
                fileType = "R04";
               else
                fileType = "P04";

            // Runs after the export so it can see which files already exist; it appends the
            // header-only files it creates to result, which is why they also receive a footer in
            // the loop below.
            buildEmptyFiles(criteria,parentDir,fileType, result);

            //更新Footer的總筆數
            for(File file:result)
             {
                // Per file, the appender is pointed at the file, countFooterSummary gathers the
                // record count, and only then is getRecordCount read; the count is then written
                // into a footer appended to that same file.
                FooterAppender fAppender = new FooterAppender();
                fAppender.setSourceFile(file);
                fAppender.countFooterSummary();
                long count = fAppender.getRecordCount();

                // The P04 footer layout is used for every file here, including the R04 files
                // produced for ACHR04; only its TCOUNT field is set.
                DDAFP04Footer pFooter = new DDAFP04Footer();

                pFooter.setField("TCOUNT",Long.toString(count));
                byte[] pbytes = pFooter.generate();

                // The generated bytes are turned into a String with the platform default charset
                // before being appended.
                fAppender.appendFooter(new String(pbytes));

              }
            //查詢發生錯誤
        } catch (Exception ex) {
            // Rethrown unchanged; the finally block closes the transaction on both the success and
            // the failure path.
            throw ex;
        } finally {
            //釋放交易物件
            DBAccessTK.closeDBTransaction(txn);
        }

        // When the method returns normally the caller always gets a list, never null.
        return (result == null)? new ArrayList<File>() : result;
    }

    //由收檔行查詢
    public List<File> doExport2(File parentDir, FDx1004QueryBy2 criteria) throws Exception
    {
        // Receiving-bank mode: same steps as doExport1, but with FDx1004QueryBy2 criteria, the
        // query from getExportSQL2, and the shorter file names that buildEmptyFiles2 understands.
        SubAPBase subAP = criteria.getSubAP();

        DBTransaction txn = null;
        List<File> result = null;

        try {
            txn = new DBTransaction(subAP.getDBSchema().getSchemaName());

            if (!parentDir.exists()) {
                FileIoTK.forceCreateFolder(parentDir);
            }

            if (!parentDir.isDirectory()) {
                throw new IllegalArgumentException("指定匯出路徑[" + parentDir + "]不為目錄");
            }

            //執行匯出
            result = executeExport2(txn, criteria, parentDir);

            // Fixed to R04 because executeExport2 writes only R04 headers; buildEmptyFiles2 uses
            // it only to pick the header layout for empty files.
            String fileType = "R04";

            buildEmptyFiles2(criteria,parentDir,fileType, result);

            //更新Footer的總筆數
            for(File file:result)
             {
                // Same count-then-append footer pass as in doExport1, applied to the real files
                // and to the empty ones buildEmptyFiles2 added.
                FooterAppender fAppender = new FooterAppender();
                fAppender.setSourceFile(file);
                fAppender.countFooterSummary();
                long count = fAppender.getRecordCount();

                DDAFP04Footer pFooter = new DDAFP04Footer();

                pFooter.setField("TCOUNT",Long.toString(count));
                byte[] pbytes = pFooter.generate();

                fAppender.appendFooter(new String(pbytes));

              }
            //查詢發生錯誤
        } catch (Exception ex) {
            throw ex;
        } finally {
            //釋放交易物件
            DBAccessTK.closeDBTransaction(txn);
        }

        return (result == null)? new ArrayList<File>() : result;
    }


    //由提出行查詢
    public List<File> doExport3(File parentDir, FDx1004QueryBy3 criteria) throws Exception
    {
        // Presenting-bank mode: queries through getExportSQL3, writes P04 files through
        // executeExport3, then fills gaps with buildEmptyFiles, whose name patterns match the ones
        // executeExport3 produces.
        SubAPBase subAP = criteria.getSubAP();

        DBTransaction txn = null;
        List<File> result = null;

        try {
            txn = new DBTransaction(subAP.getDBSchema().getSchemaName());

            if (!parentDir.exists()) {
                FileIoTK.forceCreateFolder(parentDir);
            }

            if (!parentDir.isDirectory()) {
                throw new IllegalArgumentException("指定匯出路徑[" + parentDir + "]不為目錄");
            }

            //執行匯出
            result = executeExport3(txn, criteria, parentDir);

            // Hard-coded to P04 because executeExport3 writes P04 headers and ends every name it
            // builds with the _P04 suffix.
            String fileType = "P04";

            buildEmptyFiles(criteria,parentDir,fileType, result);

            //更新Footer的總筆數
            for(File file:result)
             {
                FooterAppender fAppender = new FooterAppender();
                fAppender.setSourceFile(file);
                fAppender.countFooterSummary();
                long count = fAppender.getRecordCount();

                DDAFP04Footer pFooter = new DDAFP04Footer();

                pFooter.setField("TCOUNT",Long.toString(count));
                byte[] pbytes = pFooter.generate();

                fAppender.appendFooter(new String(pbytes));

              }
            //查詢發生錯誤
        } catch (Exception ex) {
            throw ex;
        } finally {
            //釋放交易物件
            DBAccessTK.closeDBTransaction(txn);
        }

        return (result == null)? new ArrayList<File>() : result;
    }



    /**
     * 若屬收檔行，查詢資料需包含登入者所屬分行
     * @param sbDest
     * @param cpType
     * @param criteria
     */
    private void appendDataErrClause1_forBank(StringBuffer sbDest, CpType cpType, FDx1004QueryBy1 criteria)
    {
        // Builds the error-row subquery used when the criteria name a counterpart branch (BrBkID)
        // or bank group (BgBkID). OPBK_ID is taken from IMP_OPBK_ID on the data row, not from
        // BrBkList, so error rows are filed under the branch that imported them.
        String      inOpBkID  = criteria.getOpBkID();
        SubAPBase   subAP     = criteria.getSubAP();
        // The counterpart filter therefore checks CP_PBANK on DDAF_TXDATA_N and CP_RBANK on
        // DDAF_TXDATA_R.
        String      tableName = (cpType == CpType.TypeN)? "DDAF_TXDATA_N" : "DDAF_TXDATA_R";
        String      columnBr  = (cpType == CpType.TypeN)? "CP_PBANK" : "CP_RBANK";
        // IMP_OPBK_ID serves as the output OPBK_ID and, at the end of the clause, is also compared
        // with BrBkList.OPBK_ID on the TCH side and with an explicitly requested OpBkID; a given
        // CID is then ANDed on as well.
        String      columnOp  = "IMP_OPBK_ID";

        // The column list must keep the same order and names as in appendDataOKClause1, because
        // getExportSQL1 combines the two with UNION and executeExport1 reads columns by name,
        // including OPBK_ID.
        sbDest.append("select " + columnOp + " as " + "OPBK_ID" + ", " + " TX_DATE, ")
              .append(        " CP_TYPE, CP_SEQ, CP_CID, CP_PBANK, CP_DATE, "                  )
              .append(        " CP_TIX, CP_CURTYPE, CP_RBANK, CP_RCLNO, CP_RID, "              )
              .append(        " CP_USERNO, CP_ADMARK, CP_NOTE, CP_ENDDATE, "                   )
              .append(        " CP_RCODE, CP_NAT, CP_BIC, "                                    )
              .append(        " CP_LIMIT_CUR, CP_LIMIT_AMT, "                                  )
              .append(        " CP_FILLER ")
              .append(        "  from " + tableName + " as t, BrBkList tBr ").append("\r\n");

        // Every criteria value passes through sqlLiteral, so an embedded single quote is doubled
        // and stays inside the quoted literal.
        sbDest.append(" where TX_DATE = '").append(sqlLiteral(criteria.getTxDate())).append("' ").append("\r\n");

        // A specific branch wins over a bank group: when both are set only BrBkID is applied. With
        // only BgBkID, say X1, the counterpart column must appear in BrBkList as BRBK_ID on a row
        // whose BGBK_ID is X1.
        if(criteria.getBrBkID() != null)
         {
           sbDest.append("   and "+columnBr+" = '").append(sqlLiteral(criteria.getBrBkID())).append("' ").append("\r\n");
         }
        else if(criteria.getBgBkID() != null)
         {
           sbDest.append("   and "+columnBr+" = tBr.BRBK_ID ").append("\r\n");
           sbDest.append("   and tBr.BGBK_ID = '").append(sqlLiteral(criteria.getBgBkID())).append("' ").append("\r\n");
         }

        // Bank-side applications see only rows with PR_TYPE 'P'.
        if (subAP.isBankSideAP()) {
            sbDest.append("   and PR_TYPE = 'P' ").append("\r\n");
        }

        //org - 查詢發生錯誤
        switch (criteria.getByProcState()) {
            // Both All and ErrorOnly restrict to PROC_STATE '5'; getExportSQL1 calls this builder
            // only for those two states.
            case All:
            case ErrorOnly:
                sbDest.append("   and PROC_STATE = '5' ").append("\r\n");
                break;
            default:
                break;
        }
        //查詢本行填匯出註記
        if (subAP.isTCHSideAP())
            sbDest.append("   and " + columnOp + " = tBr.OPBK_ID ").append("\r\n");


        //指定分行
        if (inOpBkID != null)
            sbDest.append("   and " + columnOp + " = '").append(sqlLiteral(inOpBkID)).append("' ").append("\r\n");

        //指定統編/證號
        if (criteria.getCID() != null)
            sbDest.append("   and CP_CID = '").append(sqlLiteral(criteria.getCID())).append("' ").append("\r\n");
    }

    /**
     * Builds the successful-row subquery for getExportSQL1. Unlike the error builders, OPBK_ID
     * comes from the BrBkList row joined on the counterpart bank column, so OK rows are filed
     * under the branch that owns the counterpart bank rather than under the importing branch.
     */
    private void appendDataOKClause1(StringBuffer sbDest, CpType cpType, FDx1004QueryBy1 criteria)
    {

        SubAPBase   subAP     = criteria.getSubAP();
        String      tableName = (cpType == CpType.TypeN)? "DDAF_TXDATA_N" : "DDAF_TXDATA_R";
        String      columnBr  = (cpType == CpType.TypeN)? "CP_PBANK" : "CP_RBANK";
        // Because the output branch is read from the list, the join to BrBkList in the WHERE
        // clause is always added here.
        String      columnOp  = "tBr.OPBK_ID";

        sbDest.append("select " + columnOp + " as " + "OPBK_ID" + ", " + " TX_DATE, ")
              .append(        " CP_TYPE, CP_SEQ, CP_CID, CP_PBANK, CP_DATE, "                  )
              .append(        " CP_TIX, CP_CURTYPE, CP_RBANK, CP_RCLNO, CP_RID, "              )
              .append(        " CP_USERNO, CP_ADMARK, CP_NOTE, CP_ENDDATE, "                   )
              .append(        " CP_RCODE, CP_NAT, CP_BIC, "                                    )
              .append(        " CP_LIMIT_CUR, CP_LIMIT_AMT, "                                  )
              .append(        " CP_FILLER ")
              .append(        "  from " + tableName + " as t, BrBkList as tBr")
              .append("\r\n");

        sbDest.append(" where TX_DATE = '").append(sqlLiteral(criteria.getTxDate())).append("' ").append("\r\n");
        // Only rows whose counterpart branch appears in the CTE are returned, whether or not a
        // BrBkID or BgBkID was given.
        sbDest.append("   and t." + columnBr + " = tBr.BRBK_ID ").append("\r\n");

        if (subAP.isBankSideAP()) {
            sbDest.append("   and PR_TYPE = 'P' ").append("\r\n");
        }

        // Only the bank-side branch below appends this value, matching PROC_STATE '0'.
        String procState = (subAP.isBankSideAP())? "0" : "2" ;

        //org - 查詢作業成功
        switch (criteria.getByProcState()) {
            case All:
            case OKOnly:
                if (subAP.isBankSideAP()) {
                    sbDest.append("   and PROC_STATE = '").append(procState).append("' ").append("\r\n");
                }
                else if (subAP.isTCHSideAP()) {
                    // On the TCH side this always-false condition keeps the subquery valid SQL
                    // while making it return no rows, so a TCH export carries only the error rows
                    // from the other half of the union.
                    sbDest.append("   and 1 = 2 ").append("\r\n");
                }
                break;
            default:
                break;
        }


        //指定統編/證號
        if (criteria.getCID() != null)
            sbDest.append("   and CP_CID = '").append(sqlLiteral(criteria.getCID())).append("' ").append("\r\n");
    }

    /**
     * Error-row subquery used when neither counterpart branch nor bank group is named. It reads
     * the table alone without BrBkList, so the only branch restriction is an explicit OpBkID;
     * without one, every error row of the date is returned, subject to the PR_TYPE and CID
     * filters.
     */
    private void appendDataErrClause1(StringBuffer sbDest, CpType cpType, FDx1004QueryBy1 criteria)
    {
        String      inOpBkID  = criteria.getOpBkID();
        SubAPBase   subAP     = criteria.getSubAP();
        String      tableName = (cpType == CpType.TypeN)? "DDAF_TXDATA_N" : "DDAF_TXDATA_R";
        String      columnOp  = "IMP_OPBK_ID";

        sbDest.append("select " + columnOp + " as " + "OPBK_ID" + ", " + " TX_DATE, ")
              .append(        " CP_TYPE, CP_SEQ, CP_CID, CP_PBANK, CP_DATE, "                  )
              .append(        " CP_TIX, CP_CURTYPE, CP_RBANK, CP_RCLNO, CP_RID, "              )
              .append(        " CP_USERNO, CP_ADMARK, CP_NOTE, CP_ENDDATE, "                   )
              .append(        " CP_RCODE, CP_NAT, CP_BIC, "                                    )
              .append(        " CP_LIMIT_CUR, CP_LIMIT_AMT, "                                  )
              .append(        " CP_FILLER ")
              .append(        "  from " + tableName + " as t ").append("\r\n");

        // WHERE is written bare because the first condition differs: with an OpBkID the branch
        // test leads and TX_DATE follows with "and", otherwise TX_DATE is the first condition.
        sbDest.append(" where ");

        if (inOpBkID != null) {
            sbDest.append(" " + columnOp + " = '").append(sqlLiteral(inOpBkID)).append("' ").append("\r\n");
            sbDest.append("   and TX_DATE = '").append(sqlLiteral(criteria.getTxDate())).append("' ").append("\r\n");
        }
        else {
            sbDest.append(" TX_DATE = '").append(sqlLiteral(criteria.getTxDate())).append("' ").append("\r\n");
        }

        if (subAP.isBankSideAP()) {
            sbDest.append("   and PR_TYPE = 'P' ").append("\r\n");
        }

        //org - 查詢發生錯誤
        switch (criteria.getByProcState()) {
            case All:
            case ErrorOnly:
                sbDest.append("   and PROC_STATE = '5' ").append("\r\n");
                break;
            default:
                break;
        }

        //指定統編/證號
        if (criteria.getCID() != null)
            sbDest.append("   and CP_CID = '").append(sqlLiteral(criteria.getCID())).append("' ").append("\r\n");
    }

    /**
     * Turns any value into text for use between single quotes: String.valueOf maps null to the
     * text null, and each single quote is doubled, so A'B becomes A''B and cannot end the literal
     * early.
     */
    private static String sqlLiteral(Object value)
    {
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Assembles the unposted-data query: a BrBkList CTE built from the criteria's own SQL, then a
     * parenthesised body made of an OK block and/or an error block, each a UNION ALL of the N and
     * R tables, then one fixed ORDER BY.
     */
    private String getExportSQL1(FDx1004QueryBy1 criteria)
    {
        SubAPBase subAP = criteria.getSubAP();
        StringBuffer sb = new StringBuffer();

        //Append CTE
        sb.append("\r\n").append("with BrBkList as (").append("\r\n")
          .append(criteria.getBrBkListSQL()).append("\r\n")
          .append(") ").append("\r\n");

        // The outer parentheses wrap both blocks so the single ORDER BY at the end sorts the
        // combined result.
        sb.append("(").append("\r\n");

           // With a counterpart branch or bank group the error block comes from
           // appendDataErrClause1_forBank, which joins BrBkList; otherwise it comes from
           // appendDataErrClause1, which filters only by importing branch.
           if(criteria.getBrBkID() != null || criteria.getBgBkID() != null)
             {
                /*
                若指定couner party bank，則zoomin到經辦局來找
                */
                //1.提出成功資料
                if (criteria.getByProcState() == FDx1004QueryBy1.ProcState.All
                    || criteria.getByProcState() == FDx1004QueryBy1.ProcState.OKOnly)
                 {
                    sb.append("( ").append("\r\n");
                    appendDataOKClause1(sb, CpType.TypeN, criteria);
                    // UNION ALL joins the N and R halves without a duplicate-removal pass.
                    sb.append("union all ").append("\r\n");
                    appendDataOKClause1(sb, CpType.TypeR, criteria);
                    sb.append(") ").append("\r\n");
                 }

                //2.提出錯誤資料 - 會檢查登入者分行是否所屬行
                if (criteria.getByProcState() == FDx1004QueryBy1.ProcState.All
                    || criteria.getByProcState() == FDx1004QueryBy1.ProcState.ErrorOnly)
                 {
                    // Between the OK and the error blocks a plain UNION is used, which drops rows
                    // identical in every selected column; since OK rows take OPBK_ID from BrBkList
                    // and error rows from IMP_OPBK_ID, a row is dropped only when those values and
                    // all other columns match.
                    if (criteria.getByProcState() == FDx1004QueryBy1.ProcState.All)
                        sb.append("union ").append("\r\n");
                    sb.append("( ").append("\r\n");
                    appendDataErrClause1_forBank(sb, CpType.TypeN, criteria);
                    sb.append("union all ").append("\r\n");
                    appendDataErrClause1_forBank(sb, CpType.TypeR, criteria);
                    sb.append(") ").append("\r\n");
                }

             }
          else if(criteria.getOpBkID() != null || criteria.getOpBkID() == null){

                //1.提出成功資料
                if (criteria.getByProcState() == FDx1004QueryBy1.ProcState.All
                    || criteria.getByProcState() == FDx1004QueryBy1.ProcState.OKOnly)
                 {
                    // This branch runs whenever BrBkID and BgBkID are both null, since its
                    // condition holds for any OpBkID; its OK block is the same as the one above.
                    sb.append("( ").append("\r\n");
                    appendDataOKClause1(sb, CpType.TypeN, criteria);
                    sb.append("union all ").append("\r\n");
                    appendDataOKClause1(sb, CpType.TypeR, criteria);
                    sb.append(") ").append("\r\n");
                 }

                //2.提出錯誤資料 - 指定分行 - 會檢查登入者分行是否所屬行
                if (criteria.getByProcState() == FDx1004QueryBy1.ProcState.All
                    || criteria.getByProcState() == FDx1004QueryBy1.ProcState.ErrorOnly)
                 {
                    if (criteria.getByProcState() == FDx1004QueryBy1.ProcState.All)
                        sb.append("union  ").append("\r\n");
                    sb.append("( ").append("\r\n");
                    // Unlike the branch above, these error rows come from appendDataErrClause1,
                    // which does not join BrBkList.
                    appendDataErrClause1(sb, CpType.TypeN, criteria);
                    sb.append("union all ").append("\r\n");
                    appendDataErrClause1(sb, CpType.TypeR, criteria);
                    sb.append(") ").append("\r\n");
                }
           }

        sb.append(")").append("\r\n");

        //無論何種情況都是依照RecType來排序的
        String orderby = "order by CP_TYPE, CP_CID, CP_SEQ, CP_PBANK, CP_DATE ";
        // executeExport1 writes rows in result order, so this sort fixes the order of body lines
        // within each output file.
        sb.append(orderby).append("\r\n");

        return sb.toString();
    }

    /**
     * Receiving-bank query: N rows whose CP_RBANK and R rows whose CP_PBANK appear in BrBkList,
     * limited to PROC_STATE '2' and, on the bank side, PR_TYPE 'R'. OPBK_ID is not listed
     * explicitly; it comes from tBr.*, so the CTE from getBrBkListSQL must expose an OPBK_ID
     * column for executeExport2 to read.
     */
    private String getExportSQL2(FDx1004QueryBy2 criteria)
    {
        SubAPBase subAP = criteria.getSubAP();
        StringBuffer sb = new StringBuffer();

        //Append CTE
        sb.append("\r\n").append("with BrBkList as (").append("\r\n")
          .append(criteria.getBrBkListSQL()).append("\r\n")
          .append(") ").append("\r\n");


        // ADMARK_ORDER turns CP_ADMARK into a sort rank: D=1, O=2, A=3, E=4, H=5, anything else
        // including null 6. For example, rows marked A, D and X within one CP_TYPE come out as D,
        // A, X.
        sb.append("(").append("\r\n")
          .append("select tBr.*, ").append("\r\n")
          .append("  (case when CP_ADMARK = 'D' then '1' ").append("\r\n")
          .append("   when CP_ADMARK = 'O' then '2' ").append("\r\n")
          .append("   when CP_ADMARK = 'A' then '3' ").append("\r\n")
          .append("   when CP_ADMARK = 'E' then '4' ").append("\r\n")
          .append("   when CP_ADMARK = 'H' then '5' ").append("\r\n")
          .append("   else '6' end) as ADMARK_ORDER, ").append("\r\n")
          .append(" TX_DATE, ").append("\r\n")
          .append(" CP_TYPE, CP_SEQ, CP_CID, CP_PBANK, CP_DATE, ").append("\r\n")
          .append(" CP_TIX, CP_CURTYPE, CP_RBANK, CP_RCLNO, CP_RID, ").append("\r\n")
          .append(" CP_USERNO, CP_ADMARK, CP_NOTE, CP_ENDDATE, ").append("\r\n")
          .append(" CP_RCODE, CP_NAT, CP_BIC, " ).append("\r\n")
          .append(" CP_LIMIT_CUR, CP_LIMIT_AMT, " ).append("\r\n")
          .append(" CP_FILLER ").append("\r\n");

        sb.append("  from DDAF_TXDATA_N as t, BrBkList as tBr").append("\r\n");
        sb.append(" where t.TX_DATE = '").append(sqlLiteral(criteria.getTxDate())).append("' ").append("\r\n");
        // The N half matches the receiving bank column, whereas getExportSQL3 matches CP_PBANK on
        // the N table; the R half below swaps the columns the same way.
        sb.append("   and t.CP_RBANK = tBr.BRBK_ID").append("\r\n");

        if (subAP.isBankSideAP()) {
            sb.append("   and PR_TYPE = 'R' ").append("\r\n");
        }

        // This mode always exports PROC_STATE '2' rows; the criteria offer no state choice here.
        sb.append("   and PROC_STATE = '2'").append("\r\n");

        //指定統編/證號
        if (criteria.getCID() != null)
            sb.append("   and CP_CID = '").append(sqlLiteral(criteria.getCID())).append("' ").append("\r\n");

        // Both halves select tBr.* from the same CTE followed by the same column list, which keeps
        // their column count and order aligned for UNION ALL.
        sb.append("union all ").append("\r\n");

        sb.append("select tBr.*, ").append("\r\n")
          .append("  (case when CP_ADMARK = 'D' then '1' ").append("\r\n")
          .append("   when CP_ADMARK = 'O' then '2' ").append("\r\n")
          .append("   when CP_ADMARK = 'A' then '3' ").append("\r\n")
          .append("   when CP_ADMARK = 'E' then '4' ").append("\r\n")
          .append("   when CP_ADMARK = 'H' then '5' ").append("\r\n")
          .append("   else '6' end) as ADMARK_ORDER, ").append("\r\n")
          .append(" TX_DATE, ")
          .append(" CP_TYPE, CP_SEQ, CP_CID, CP_PBANK, CP_DATE, ")
          .append(" CP_TIX, CP_CURTYPE, CP_RBANK, CP_RCLNO, CP_RID, ")
          .append(" CP_USERNO, CP_ADMARK, CP_NOTE, CP_ENDDATE, ")
          .append(" CP_RCODE, CP_NAT, CP_BIC, " )
          .append(" CP_LIMIT_CUR, CP_LIMIT_AMT, " )
          .append(" CP_FILLER ")
          .append("  from DDAF_TXDATA_R as t, BrBkList as tBr").append("\r\n");
        sb.append(" where t.TX_DATE = '").append(sqlLiteral(criteria.getTxDate())).append("' ").append("\r\n");
        sb.append("   and t.CP_PBANK = tBr.BRBK_ID").append("\r\n");

        if (subAP.isBankSideAP()) {
            sb.append("   and PR_TYPE = 'R' ").append("\r\n");
        }

        sb.append("   and PROC_STATE = '2'").append("\r\n");

        //指定統編/證號
        if (criteria.getCID() != null)
            sb.append("   and CP_CID = '").append(sqlLiteral(criteria.getCID())).append("' ").append("\r\n");

        sb.append(") ").append("\r\n");

        // The rank sorts after CP_TYPE and before CP_CID, so within each type the mark order takes
        // precedence over identity order.
        String orderby = "order by CP_TYPE, ADMARK_ORDER, CP_CID, CP_SEQ ";

        sb.append(orderby).append("\r\n");

        return sb.toString();
    }

   /**
    * Presenting-bank query: the mirror of getExportSQL2, with N rows joined on CP_PBANK and R rows
    * on CP_RBANK, PR_TYPE 'P' on the bank side, PROC_STATE '2', and no ADMARK rank; OPBK_ID again
    * comes from tBr.*.
    */
   private String getExportSQL3(FDx1004QueryBy3 criteria)
    {
        SubAPBase subAP = criteria.getSubAP();
        StringBuffer sb = new StringBuffer();

        //Append CTE
        sb.append("\r\n").append("with BrBkList as (").append("\r\n")
          .append(criteria.getBrBkListSQL()).append("\r\n")
          .append(") ").append("\r\n");


        sb.append("(").append("\r\n")
          .append("select tBr.*, ").append("\r\n")
          .append(" TX_DATE, ")
          .append(" CP_TYPE, CP_SEQ, CP_CID, CP_PBANK, CP_DATE, ")
          .append(" CP_TIX, CP_CURTYPE, CP_RBANK, CP_RCLNO, CP_RID, ")
          .append(" CP_USERNO, CP_ADMARK, CP_NOTE, CP_ENDDATE, ")
          .append(" CP_RCODE, CP_NAT, CP_BIC, " )
          .append(" CP_LIMIT_CUR, CP_LIMIT_AMT, " )
          .append(" CP_FILLER ")
          .append("  from DDAF_TXDATA_N as t, BrBkList as tBr").append("\r\n");
        sb.append(" where t.TX_DATE = '").append(sqlLiteral(criteria.getTxDate())).append("' ").append("\r\n");
        sb.append("   and t.CP_PBANK = tBr.BRBK_ID").append("\r\n");

        if (subAP.isBankSideAP()) {
            sb.append("   and PR_TYPE = 'P' ").append("\r\n");
        }

        sb.append("   and PROC_STATE = '2'").append("\r\n");

        //指定統編/證號
        if (criteria.getCID() != null)
            sb.append("   and CP_CID = '").append(sqlLiteral(criteria.getCID())).append("' ").append("\r\n");

        sb.append("union all ").append("\r\n");

        sb.append("select tBr.*, ").append("\r\n")
          .append(" TX_DATE, ")
          .append(" CP_TYPE, CP_SEQ, CP_CID, CP_PBANK, CP_DATE, ")
          .append(" CP_TIX, CP_CURTYPE, CP_RBANK, CP_RCLNO, CP_RID, ")
          .append(" CP_USERNO, CP_ADMARK, CP_NOTE, CP_ENDDATE, ")
          .append(" CP_RCODE, CP_NAT, CP_BIC, " )
          .append(" CP_LIMIT_CUR, CP_LIMIT_AMT, " )
          .append(" CP_FILLER ")
          .append("  from DDAF_TXDATA_R as t, BrBkList as tBr").append("\r\n");
        sb.append(" where t.TX_DATE = '").append(sqlLiteral(criteria.getTxDate())).append("' ").append("\r\n");
        sb.append("   and t.CP_RBANK = tBr.BRBK_ID").append("\r\n");
        if (subAP.isBankSideAP()) {
            sb.append("   and PR_TYPE = 'P' ").append("\r\n");
        }

        sb.append("   and PROC_STATE = '2'").append("\r\n");

        //指定統編/證號
        if (criteria.getCID() != null)
            sb.append("   and CP_CID = '").append(sqlLiteral(criteria.getCID())).append("' ").append("\r\n");

        sb.append(") ").append("\r\n");

        // Same sort as getExportSQL1, so P04 files from both modes list their rows in the same
        // order.
        String orderby = "order by CP_TYPE, CP_CID, CP_SEQ, CP_PBANK, CP_DATE ";

        sb.append(orderby).append("\r\n");

        return sb.toString();
    }



    /**
     * 由資料表中提出資料
     * 注意：因為FDx_1004只會將資料分成N/R兩個區塊輸出，及依照分行代碼
     * 因此在執行層面必須以Group by方式來決定輸出檔案。
     *
     * @param txn
     * @param criteria
     * @param parentDir
     * @return List<File> - 匯出後的目標檔案
     * @throws Exception
     */
    private List<File> executeExport1(DBTransaction txn, FDx1004QueryBy1 criteria, File parentDir) throws Exception
    {
        // Builds the SQL and runs it in the caller's transaction, then streams the whole result
        // set in one pass, the dispatcher keeping one output per distinct file name.
        String sql = getExportSQL1(criteria);

        _logger.logDebug("SQL(未交易資料):" + sql);

        ResultSet rs = null;
        // Created before the try so the finally block can always call release on it, even if the
        // query fails.
        MultiWriterDispatcher writerDispatcher = new MultiWriterDispatcher();
        try {
            rs = txn.executeQuery(sql);

            //匯出檔案放到父目錄中
            writerDispatcher.setParentDir(parentDir);

            String exportFilename = null;
            // Reused for every row; it is cleared before each name is built.
            StringBuffer sbFilename = new StringBuffer();

            while (rs.next()) {

                // A fresh body per row, so no field value from the previous row carries into the
                // next.
                DDAFP04Body dBody = new DDAFP04Body();

                //方便起見，使用一個迴圈來生成body對象
                for (String name : DDAFP04Body.getAllFields()) {
                    // Every field named by DDAFP04Body is read from the result set under the same
                    // name, so the query must select a column for each; SQL nulls become empty
                    // strings before formatting.
                    dBody.setField(name, NullTK.checkNull(rs.getString(name), ""));
                }

                //當檔案型態為ACHR04時,若資料區CP_TYPE='N'時,需改記'R','Z'
                if (criteria.getByFileType() == FDx1004QueryBy1.FileType.ACHR04 
                     && "N".equals(rs.getString("CP_TYPE")))
                {
                    // The type is rewritten only in the body line; the file name below still reads
                    // CP_TYPE from the result set, so with an NR split a converted N row still
                    // lands in an _N_ file.
                    dBody.setField("CP_TYPE", "R");
                    dBody.setField("CP_RCODE", "Z");
                }

                //取得一筆新資料
                String sBodyLine = new String(dBody.generate()) + "\r\n";

                //以資料之日期、分行、N/R別來決定其目標匯出檔名
                // [TxDate]_[OpBkID]_[CID/All]_[NR/N/R]_[P04/R04].ddaf
                BaseDataGroupBy.NRType  dgNRType  = criteria.getDataGroupBy().getByNRType();
                // The grouping choices come from the criteria and are read again for each row;
                // every name pattern below includes the row's OPBK_ID.
                BaseDataGroupBy.CidType dgCidType = criteria.getDataGroupBy().getByCidType();

                sbFilename.delete(0, sbFilename.length());

                // ACHP04:'P04', ACHR04:'R04'
                String phrCode = "X";
                // The suffix stays X for any file type other than ACHP04 or ACHR04.
                switch (criteria.getByFileType()){
                    case ACHP04:
                        phrCode = "P04";
                        break;
                    case ACHR04:
                        phrCode = "R04";
                        break;
                }

                // Merge/Merge example: a row whose converted TX_DATE is D and OPBK_ID is B goes to
                // D_B_All_NR_P04.ddaf for ACHP04, giving one file per branch and date.
                if (dgNRType == BaseDataGroupBy.NRType.Merge && dgCidType == BaseDataGroupBy.CidType.Merge) {
                    sbFilename.append(DateConverter.toDateAD(rs.getString("TX_DATE"))).append("_")
                              .append(rs.getString("OPBK_ID")).append("_")
                              .append("All").append("_")
                              .append("NR").append("_")
                              .append(phrCode).append(".ddaf");
                }
                else if (dgNRType == BaseDataGroupBy.NRType.Multi && dgCidType == BaseDataGroupBy.CidType.Merge) {
                    // NR split only: the N and R rows of branch B go to D_B_All_N_P04.ddaf and
                    // D_B_All_R_P04.ddaf respectively.
                    sbFilename.append(DateConverter.toDateAD(rs.getString("TX_DATE"))).append("_")
                              .append(rs.getString("OPBK_ID")).append("_")
                              .append("All").append("_")
                              .append(rs.getString("CP_TYPE")).append("_")
                              .append(phrCode).append(".ddaf");
                }
                else if (dgNRType == BaseDataGroupBy.NRType.Merge && dgCidType == BaseDataGroupBy.CidType.Multi) {
                    // CID split only: one file per branch and identity number, for example
                    // D_B_C_NR_P04.ddaf for CP_CID C.
                    sbFilename.append(DateConverter.toDateAD(rs.getString("TX_DATE"))).append("_")
                              .append(rs.getString("OPBK_ID")).append("_")
                              .append(rs.getString("CP_CID")).append("_")
                              .append("NR").append("_")
                              .append(phrCode).append(".ddaf");
                }
                else if (dgNRType == BaseDataGroupBy.NRType.Multi && dgCidType == BaseDataGroupBy.CidType.Multi) {
                    // Both split: R rows are not split by identity and share
                    // D_B_All_R_<suffix>.ddaf, while each CP_CID among N rows gets its own file,
                    // for example D_B_C_N_<suffix>.ddaf.
                    String phrType = rs.getString("CP_TYPE");

                    sbFilename.append(DateConverter.toDateAD(rs.getString("TX_DATE"))).append("_")
                              .append(rs.getString("OPBK_ID")).append("_");
                    if ("R".equals(phrType))
                        sbFilename.append("All").append("_");
                    else
                        sbFilename.append(rs.getString("CP_CID")).append("_");
                    sbFilename.append(rs.getString("CP_TYPE")).append("_")
                              .append(phrCode).append(".ddaf");
                }

                exportFilename = sbFilename.toString();//gen by sbFilename

                //若檔案尚未被輸出、且尚未寫入過標頭檔的話，建置其標頭
                if (false == writerDispatcher.containsFile(exportFilename)) {

                    // Reached on the first row of each file name. The header date comes from the
                    // criteria and SORG from this row's OPBK_ID, which holds for the whole file
                    // since OPBK_ID is in every name pattern; a same-named file left in parentDir
                    // is deleted first so earlier output is not kept.
                    String headerLine = null;

                    switch(criteria.getByFileType())
                    {
                        case ACHP04:
                          // P04 header for ACHP04 output.
                          DDAFP04Header pHeader = new DDAFP04Header();
                          pHeader.setField("TDATE", DateConverter.toDateAD(criteria.getTxDate()));
                          pHeader.setField("SORG",  rs.getString("OPBK_ID"));
                          headerLine = new String(pHeader.generate()) + "\r\n";
                          break;
                        case ACHR04:
                          // R04 header layout for ACHR04 output, although the body lines keep the
                          // P04 body layout.
                          DDAFR04Header rHeader = new DDAFR04Header();
                          rHeader.setField("TDATE", DateConverter.toDateAD(criteria.getTxDate()));
                          rHeader.setField("SORG", rs.getString("OPBK_ID"));
                          headerLine = new String(rHeader.generate()) + "\r\n";
                          break;
                    }


                    //刪除原始本行檔案(若有)
                    FileIoTK.forceDeleteFile(new File(parentDir, exportFilename));

                    //由集合記錄器為相對應的標頭檔，自動寫入
                    writerDispatcher.writeTo(exportFilename, headerLine);
                }

                //寫入Body
                writerDispatcher.writeTo(exportFilename, sBodyLine);
            }

            //回傳結果
            return writerDispatcher.getAllFilenames();
        } catch (Exception ex) {
            // Rethrown unchanged; the finally block still closes the result set and releases the
            // dispatcher.
            throw ex;
        } finally {
            // The transaction itself is not closed here; it belongs to the caller, which closes it
            // in its own finally block.
            DBAccessTK.closeResultSet(rs);

            //釋放Dispatcher
            writerDispatcher.release();
        }
    }

    //由收檔行查詢
    private List<File> executeExport2(DBTransaction txn, FDx1004QueryBy2 criteria, File parentDir) throws Exception
    {
        // Receiving-bank variant of the row loop: same body filling and first-row header logic,
        // but without the N-to-R conversion, always with R04 headers, and with its own name
        // patterns.
        String sql = getExportSQL2(criteria);

        _logger.logDebug("SQL(提回資料):" + sql);

        ResultSet rs = null;
        MultiWriterDispatcher writerDispatcher = new MultiWriterDispatcher();
        try {
            rs = txn.executeQuery(sql);

            //匯出檔案放到父目錄中
            writerDispatcher.setParentDir(parentDir);

            String exportFilename = null;
            StringBuffer sbFilename = new StringBuffer();

            while (rs.next()) {

                DDAFP04Body dBody = new DDAFP04Body();

                //方便起見，使用一個迴圈來生成body對象
                for (String name : DDAFP04Body.getAllFields()) {
                    dBody.setField(name, NullTK.checkNull(rs.getString(name), ""));
                }

                //取得一筆新資料
                String sBodyLine = new String(dBody.generate()) + "\r\n";

                //以資料之日期、分行、N/R別來決定其目標匯出檔名
                BaseDataGroupBy.NRType  dgNRType  = criteria.getDataGroupBy().getByNRType();
                BaseDataGroupBy.CidType dgCidType = criteria.getDataGroupBy().getByCidType();

                sbFilename.delete(0, sbFilename.length());

                // Only the CID-split patterns use this suffix; the Merge/Merge and NR-only names
                // end directly in .ddaf.
                String phrCode = "R04";

                // Merge/Merge gives D_B.ddaf and the NR-only split gives D_B_N.ddaf or D_B_R.ddaf;
                // these short forms must match what buildEmptyFiles2 composes.
                if (dgNRType == BaseDataGroupBy.NRType.Merge && dgCidType == BaseDataGroupBy.CidType.Merge) {
                    sbFilename.append(DateConverter.toDateAD(rs.getString("TX_DATE"))).append("_")
                              .append(rs.getString("OPBK_ID")).append(".ddaf");
                }
                else if (dgNRType == BaseDataGroupBy.NRType.Multi && dgCidType == BaseDataGroupBy.CidType.Merge) {
                    sbFilename.append(DateConverter.toDateAD(rs.getString("TX_DATE"))).append("_")
                              .append(rs.getString("OPBK_ID")).append("_")
                              .append(rs.getString("CP_TYPE")).append(".ddaf");
                }
                else if (dgNRType == BaseDataGroupBy.NRType.Merge && dgCidType == BaseDataGroupBy.CidType.Multi) {
                    sbFilename.append(DateConverter.toDateAD(rs.getString("TX_DATE"))).append("_")
                              .append(rs.getString("OPBK_ID")).append("_")
                              .append(rs.getString("CP_CID")).append("_")
                              .append("NR").append("_")
                              .append(phrCode).append(".ddaf");
                }
                else if (dgNRType == BaseDataGroupBy.NRType.Multi && dgCidType == BaseDataGroupBy.CidType.Multi) {
                    // Both split: here it is the N rows that share an All file and the R rows that
                    // are split by CP_CID, the opposite of executeExport1 and executeExport3.
                    String phrType = rs.getString("CP_TYPE");

                    sbFilename.append(DateConverter.toDateAD(rs.getString("TX_DATE"))).append("_")
                              .append(rs.getString("OPBK_ID")).append("_");
                    if ("N".equals(phrType))
                        sbFilename.append("All").append("_");
                    else
                        sbFilename.append(rs.getString("CP_CID")).append("_");
                    sbFilename.append(rs.getString("CP_TYPE")).append("_")
                              .append(phrCode).append(".ddaf");
                }

                exportFilename = sbFilename.toString();//gen by sbFilename

                //若檔案尚未被輸出、且尚未寫入過標頭檔的話，建置其標頭
                if (false == writerDispatcher.containsFile(exportFilename)) {

                    String headerLine = null;

                    // Every file in this mode gets an R04 header, dated from the criteria and with
                    // SORG from the first row's OPBK_ID; the name carries OPBK_ID, so no file
                    // mixes branches.
                    DDAFR04Header rHeader = new DDAFR04Header();
                    rHeader.setField("TDATE", DateConverter.toDateAD(criteria.getTxDate()));
                    rHeader.setField("SORG", rs.getString("OPBK_ID"));
                    headerLine = new String(rHeader.generate()) + "\r\n";

                    //刪除原始本行檔案(若有)
                    FileIoTK.forceDeleteFile(new File(parentDir, exportFilename));

                    //由集合記錄器為相對應的標頭檔，自動寫入
                    writerDispatcher.writeTo(exportFilename, headerLine);
                }

                //寫入Body
                writerDispatcher.writeTo(exportFilename, sBodyLine);
            }

            //回傳結果
            return writerDispatcher.getAllFilenames();
        } catch (Exception ex) {
            throw ex;
        } finally {
            DBAccessTK.closeResultSet(rs);

            //釋放Dispatcher
            writerDispatcher.release();
        }
    }


    //由提出行查詢
    private List<File> executeExport3(DBTransaction txn, FDx1004QueryBy3 criteria, File parentDir) throws Exception
    {
        // Presenting-bank row loop; it follows executeExport1 for ACHP04 output except that no
        // CP_TYPE rewrite is done and the suffix is fixed.
        String sql = getExportSQL3(criteria);

        _logger.logDebug("SQL(提出資料):" + sql);

        ResultSet rs = null;
        MultiWriterDispatcher writerDispatcher = new MultiWriterDispatcher();
        try {
            rs = txn.executeQuery(sql);

            //匯出檔案放到父目錄中
            writerDispatcher.setParentDir(parentDir);

            String exportFilename = null;
            StringBuffer sbFilename = new StringBuffer();

            while (rs.next()) {

                DDAFP04Body dBody = new DDAFP04Body();

                //方便起見，使用一個迴圈來生成body對象
                for (String name : DDAFP04Body.getAllFields()) {
                    dBody.setField(name, NullTK.checkNull(rs.getString(name), ""));
                }

                //取得一筆新資料
                String sBodyLine = new String(dBody.generate()) + "\r\n";

                //以資料之日期、分行、N/R別來決定其目標匯出檔名
                // [TxDate]_[OpBkID]_[CID/All]_[NR/N/R]_P04.ddaf
                BaseDataGroupBy.NRType  dgNRType  = criteria.getDataGroupBy().getByNRType();
                BaseDataGroupBy.CidType dgCidType = criteria.getDataGroupBy().getByCidType();

                sbFilename.delete(0, sbFilename.length());

                String phrCode = "P04";

                // Same four name patterns as executeExport1 with a fixed _P04 suffix, for example
                // D_B_All_NR_P04.ddaf for Merge/Merge.
                if (dgNRType == BaseDataGroupBy.NRType.Merge && dgCidType == BaseDataGroupBy.CidType.Merge)
                 {
                    sbFilename.append(DateConverter.toDateAD(rs.getString("TX_DATE"))).append("_")
                              .append(rs.getString("OPBK_ID")).append("_")
                              .append("All").append("_")
                              .append("NR").append("_")
                              .append(phrCode).append(".ddaf");
                 }
                else if (dgNRType == BaseDataGroupBy.NRType.Multi && dgCidType == BaseDataGroupBy.CidType.Merge)
                 {
                    sbFilename.append(DateConverter.toDateAD(rs.getString("TX_DATE"))).append("_")
                              .append(rs.getString("OPBK_ID")).append("_")
                              .append("All").append("_")
                              .append(rs.getString("CP_TYPE")).append("_")
                              .append(phrCode).append(".ddaf");
                 }
                else if (dgNRType == BaseDataGroupBy.NRType.Merge && dgCidType == BaseDataGroupBy.CidType.Multi)
                 {
                    sbFilename.append(DateConverter.toDateAD(rs.getString("TX_DATE"))).append("_")
                              .append(rs.getString("OPBK_ID")).append("_")
                              .append(rs.getString("CP_CID")).append("_")
                              .append("NR").append("_")
                              .append(phrCode).append(".ddaf");
                 }
                else if (dgNRType == BaseDataGroupBy.NRType.Multi && dgCidType == BaseDataGroupBy.CidType.Multi)
                 {
                    String phrType = rs.getString("CP_TYPE");

                    sbFilename.append(DateConverter.toDateAD(rs.getString("TX_DATE"))).append("_")
                              .append(rs.getString("OPBK_ID")).append("_");
                    // As in executeExport1, R rows share the All file and N rows are split by
                    // CP_CID.
                    if ("R".equals(phrType))
                        sbFilename.append("All").append("_");
                    else
                        sbFilename.append(rs.getString("CP_CID")).append("_");
                    sbFilename.append(rs.getString("CP_TYPE")).append("_")
                              .append(phrCode).append(".ddaf");
                 }

                exportFilename = sbFilename.toString();//gen by sbFilename

                //若檔案尚未被輸出、且尚未寫入過標頭檔的話，建置其標頭
                if (false == writerDispatcher.containsFile(exportFilename)) {

                    String headerLine = null;

                    DDAFP04Header pHeader = new DDAFP04Header();
                    pHeader.setField("TDATE", DateConverter.toDateAD(criteria.getTxDate()));
                    pHeader.setField("SORG",  rs.getString("OPBK_ID"));
                    headerLine = new String(pHeader.generate()) + "\r\n";

                    //刪除原始本行檔案(若有)
                    FileIoTK.forceDeleteFile(new File(parentDir, exportFilename));

                    //由集合記錄器為相對應的標頭檔，自動寫入
                    writerDispatcher.writeTo(exportFilename, headerLine);
                }

                //寫入Body
                writerDispatcher.writeTo(exportFilename, sBodyLine);
            }

            //回傳結果
            return writerDispatcher.getAllFilenames();
        } catch (Exception ex) {
            throw ex;
        } finally {
            DBAccessTK.closeResultSet(rs);

            //釋放Dispatcher
            writerDispatcher.release();
        }
    }


    /**
     * 若未產生任何類型資料的狀況下，提供輸出Header的條件
     * @param sourceQueryBy
     * @param parentDir
     * @param fileType
     * @param currGenFiles
     * @throws Exception
     */
    private static void buildEmptyFiles(BaseFDx1004QueryBy sourceQueryBy, File parentDir, String fileType, List<File> currGenFiles) throws Exception
    {
        // Runs only when rows are not split by identity number; with a CID split there is no fixed
        // set of names to expect, so nothing is added.
        if (sourceQueryBy.getDataGroupBy().getByCidType() != BaseDataGroupBy.CidType.Merge)
            return;

        // Names of the files already produced; each file added below is recorded too, so a name is
        // never written twice in one call.
        Set<String> containedFiles = new HashSet<String>();
        for (File file : currGenFiles)
            containedFiles.add(file.getName());

        // With N and R merged, at most one empty file is added, and only when an OpBkID was given,
        // since without a branch there is no name to build.
        if (sourceQueryBy.getDataGroupBy().getByNRType() == BaseDataGroupBy.NRType.Merge) {

            //如果有指定分行，爲此分行檔案補上空白檔
            if (sourceQueryBy.getOpBkID() != null) {
                // Mirrors the Merge/Merge pattern of executeExport1 and executeExport3, for
                // example D_B_All_NR_P04.ddaf.
                StringBuffer sbExportName = new StringBuffer();
                sbExportName.append(DateConverter.toDateAD(sourceQueryBy.getTxDate())).append("_")
                            .append(sourceQueryBy.getOpBkID()).append("_")
                            .append("All").append("_")
                            .append("NR").append("_")
                            .append(fileType).append(".ddaf");

                if (false == containedFiles.contains(sbExportName.toString())) {
                    String headerLine = null;
                    // The header layout follows fileType case-insensitively: R04 selects
                    // DDAFR04Header, any other value DDAFP04Header.
                    if ("R04".equalsIgnoreCase(fileType)) {
                        DDAFR04Header rHeader = new DDAFR04Header();
                        rHeader.setField("TDATE", DateConverter.toDateAD(sourceQueryBy.getTxDate()));
                        rHeader.setField("SORG", sourceQueryBy.getOpBkID());
                        headerLine = new String(rHeader.generate()) + "\r\n";
                    }
                    else {
                        DDAFP04Header pHeader = new DDAFP04Header();
                        pHeader.setField("TDATE", DateConverter.toDateAD(sourceQueryBy.getTxDate()));
                        pHeader.setField("SORG",  sourceQueryBy.getOpBkID());
                        headerLine = new String(pHeader.generate()) + "\r\n";
                    }
                    // The new file holds only the header line; since it is added to currGenFiles,
                    // the caller's footer loop later appends its footer.
                    File childFile = new File(parentDir, sbExportName.toString());
                    FileTK.writeStringToFile(childFile, headerLine, false);
                    currGenFiles.add(childFile);
                    containedFiles.add(sbExportName.toString());
                }
            }
        }
        else if (sourceQueryBy.getDataGroupBy().getByNRType() == BaseDataGroupBy.NRType.Multi) {

            // Without a branch, the branches needing empty files are inferred from the existing
            // files: each N file gets a missing R twin and each R file a missing N twin.
            if (sourceQueryBy.getOpBkID() == null) {
                //如果以NR分檔，但未指定分行，則依現有檔案補上相反N/R的空白檔
                List<File> cloneGenFiles = new ArrayList<File>(currGenFiles);
                // Loops over a copy because currGenFiles grows inside the loop; iterating the live
                // list would throw ConcurrentModificationException, and the copy also keeps new
                // twins from being twinned again.
                for (File file : cloneGenFiles) {
                    String currFilename = file.getName();
                    String neverAppear = null;
                    // Example: D_B_All_N_P04.ddaf yields D_B_All_R_P04.ddaf, and the reverse for
                    // an R file.
                    if (currFilename.indexOf("_N_") != -1) {
                        neverAppear = currFilename.replace("_N_", "_R_"); //複製一份相反的
                    }
                    else if (currFilename.indexOf("_R_") != -1) {
                        neverAppear = currFilename.replace("_R_", "_N_"); //複製一份相反的
                    }

                    if (false == containedFiles.contains(neverAppear.toString())) {
                        // The branch ID is cut from characters 9 through 15 of the existing name,
                        // so this relies on the name having exactly nine characters before a
                        // seven-character OPBK_ID.
                        String specifyOpBkID = currFilename.substring(9, 9+7); //直接由現有檔案之檔名取出分行ID
                        String headerLine = null;
                        if ("R04".equalsIgnoreCase(fileType)) {
                            DDAFR04Header rHeader = new DDAFR04Header();
                            rHeader.setField("TDATE", DateConverter.toDateAD(sourceQueryBy.getTxDate()));
                            rHeader.setField("SORG", specifyOpBkID);
                            headerLine = new String(rHeader.generate()) + "\r\n";
                        }
                        else {
                            DDAFP04Header pHeader = new DDAFP04Header();
                            pHeader.setField("TDATE", DateConverter.toDateAD(sourceQueryBy.getTxDate()));
                            pHeader.setField("SORG", specifyOpBkID);
                            headerLine = new String(pHeader.generate()) + "\r\n";
                        }
                        File childFile = new File(parentDir, neverAppear.toString());
                        FileTK.writeStringToFile(childFile, headerLine, false);
                        currGenFiles.add(childFile);
                        containedFiles.add(neverAppear.toString());
                    }
                }
            }
            else {
                // With a branch and an NR split, both D_B_All_N_<type>.ddaf and
                // D_B_All_R_<type>.ddaf are ensured; one header line serves both because they
                // share date and branch.
                StringBuffer sbExportName = new StringBuffer();
                StringBuffer sbExportName_R = new StringBuffer();

                sbExportName.append(DateConverter.toDateAD(sourceQueryBy.getTxDate())).append("_")
                            .append(sourceQueryBy.getOpBkID()).append("_")
                            .append("All").append("_")
                            .append("N").append("_")
                            .append(fileType).append(".ddaf");

                sbExportName_R.append(DateConverter.toDateAD(sourceQueryBy.getTxDate())).append("_")
                            .append(sourceQueryBy.getOpBkID()).append("_")
                            .append("All").append("_")
                            .append("R").append("_")
                            .append(fileType).append(".ddaf");

                String headerLine = null;
                if ("R04".equalsIgnoreCase(fileType)) {
                    DDAFR04Header rHeader = new DDAFR04Header();
                    rHeader.setField("TDATE", DateConverter.toDateAD(sourceQueryBy.getTxDate()));
                    rHeader.setField("SORG", sourceQueryBy.getOpBkID());
                    headerLine = new String(rHeader.generate()) + "\r\n";
                }
                else {
                    DDAFP04Header pHeader = new DDAFP04Header();
                    pHeader.setField("TDATE", DateConverter.toDateAD(sourceQueryBy.getTxDate()));
                    pHeader.setField("SORG",  sourceQueryBy.getOpBkID());
                    headerLine = new String(pHeader.generate()) + "\r\n";
                }

                //也是兩個檔名都補上空的
                if (false == containedFiles.contains(sbExportName.toString())) {
                    File childFile = new File(parentDir, sbExportName.toString());
                    FileTK.writeStringToFile(childFile, headerLine, false);
                    currGenFiles.add(childFile);
                    containedFiles.add(sbExportName.toString());
                }
                if (false == containedFiles.contains(sbExportName_R.toString())) {
                    File childFile = new File(parentDir, sbExportName_R.toString());
                    FileTK.writeStringToFile(childFile, headerLine, false);
                    currGenFiles.add(childFile);
                    containedFiles.add(sbExportName_R.toString());
                }
            }
        }
    }

    //供FDx1004QueryBy2匯出使用的空白檔補齊
    private static void buildEmptyFiles2(FDx1004QueryBy2 sourceQueryBy, File parentDir, String fileType, List<File> currGenFiles) throws Exception
    {
        // Same gap filling as buildEmptyFiles but with the short names executeExport2 writes
        // (D_B.ddaf, D_B_N.ddaf, D_B_R.ddaf); fileType only picks the header layout here, never
        // the name.
        if (sourceQueryBy.getDataGroupBy().getByCidType() != BaseDataGroupBy.CidType.Merge)
            return;

        Set<String> containedFiles = new HashSet<String>();
        for (File file : currGenFiles)
            containedFiles.add(file.getName());

        if (sourceQueryBy.getDataGroupBy().getByNRType() == BaseDataGroupBy.NRType.Merge) {

            //如果有指定分行，爲此分行檔案補上空白檔
            if (sourceQueryBy.getOpBkID() != null) {
                // For Merge/Merge with a branch, the expected file is D_B.ddaf.
                StringBuffer sbExportName = new StringBuffer();
                sbExportName.append(DateConverter.toDateAD(sourceQueryBy.getTxDate())).append("_")
                            .append(sourceQueryBy.getOpBkID()).append(".ddaf");

                if (false == containedFiles.contains(sbExportName.toString())) {
                    String headerLine = null;
                    if ("R04".equalsIgnoreCase(fileType)) {
                        DDAFR04Header rHeader = new DDAFR04Header();
                        rHeader.setField("TDATE", DateConverter.toDateAD(sourceQueryBy.getTxDate()));
                        rHeader.setField("SORG", sourceQueryBy.getOpBkID());
                        headerLine = new String(rHeader.generate()) + "\r\n";
                    }
                    else {
                        DDAFP04Header pHeader = new DDAFP04Header();
                        pHeader.setField("TDATE", DateConverter.toDateAD(sourceQueryBy.getTxDate()));
                        pHeader.setField("SORG",  sourceQueryBy.getOpBkID());
                        headerLine = new String(pHeader.generate()) + "\r\n";
                    }
                    File childFile = new File(parentDir, sbExportName.toString());
                    FileTK.writeStringToFile(childFile, headerLine, false);
                    currGenFiles.add(childFile);
                    containedFiles.add(sbExportName.toString());
                }
            }
        }
        else if (sourceQueryBy.getDataGroupBy().getByNRType() == BaseDataGroupBy.NRType.Multi) {

            if (sourceQueryBy.getOpBkID() == null) {
                //如果以NR分檔，但未指定分行，則依現有檔案補上相反N/R的空白檔
                List<File> cloneGenFiles = new ArrayList<File>(currGenFiles);
                for (File file : cloneGenFiles) {
                    String currFilename = file.getName();
                    String neverAppear = null;
                    // The marker swapped here is "_N" or "_R" with no trailing underscore, because
                    // in these short names the type letter is followed by .ddaf; for example
                    // D_B_N.ddaf yields D_B_R.ddaf.
                    if (currFilename.indexOf("_N") != -1) {
                        neverAppear = currFilename.replace("_N", "_R"); //複製一份相反的
                    }
                    else if (currFilename.indexOf("_R") != -1) {
                        neverAppear = currFilename.replace("_R", "_N"); //複製一份相反的
                    }

                    if (false == containedFiles.contains(neverAppear.toString())) {
                        // Same nine-character offset and seven-character branch ID assumption as
                        // in buildEmptyFiles.
                        String specifyOpBkID = currFilename.substring(9, 9+7); //直接由現有檔案之檔名取出分行ID
                        String headerLine = null;
                        if ("R04".equalsIgnoreCase(fileType)) {
                            DDAFR04Header rHeader = new DDAFR04Header();
                            rHeader.setField("TDATE", DateConverter.toDateAD(sourceQueryBy.getTxDate()));
                            rHeader.setField("SORG", specifyOpBkID);
                            headerLine = new String(rHeader.generate()) + "\r\n";
                        }
                        else {
                            DDAFP04Header pHeader = new DDAFP04Header();
                            pHeader.setField("TDATE", DateConverter.toDateAD(sourceQueryBy.getTxDate()));
                            pHeader.setField("SORG", specifyOpBkID);
                            headerLine = new String(pHeader.generate()) + "\r\n";
                        }
                        File childFile = new File(parentDir, neverAppear.toString());
                        FileTK.writeStringToFile(childFile, headerLine, false);
                        currGenFiles.add(childFile);
                        containedFiles.add(neverAppear.toString());
                    }
                }
            }
            else {
                StringBuffer sbExportName = new StringBuffer();
                StringBuffer sbExportName_R = new StringBuffer();

                // Names follow executeExport2's NR-only pattern, D_B_N.ddaf and D_B_R.ddaf, with
                // no file-type suffix.
                sbExportName.append(DateConverter.toDateAD(sourceQueryBy.getTxDate())).append("_")
                            .append(sourceQueryBy.getOpBkID()).append("_")
                            .append("N").append(".ddaf");

                sbExportName_R.append(DateConverter.toDateAD(sourceQueryBy.getTxDate())).append("_")
                            .append(sourceQueryBy.getOpBkID()).append("_")
                            .append("R").append(".ddaf");

                String headerLine = null;
                if ("R04".equalsIgnoreCase(fileType)) {
                    DDAFR04Header rHeader = new DDAFR04Header();
                    rHeader.setField("TDATE", DateConverter.toDateAD(sourceQueryBy.getTxDate()));
                    rHeader.setField("SORG", sourceQueryBy.getOpBkID());
                    headerLine = new String(rHeader.generate()) + "\r\n";
                }
                else {
                    DDAFP04Header pHeader = new DDAFP04Header();
                    pHeader.setField("TDATE", DateConverter.toDateAD(sourceQueryBy.getTxDate()));
                    pHeader.setField("SORG",  sourceQueryBy.getOpBkID());
                    headerLine = new String(pHeader.generate()) + "\r\n";
                }

                //也是兩個檔名都補上空的
                if (false == containedFiles.contains(sbExportName.toString())) {
                    File childFile = new File(parentDir, sbExportName.toString());
                    FileTK.writeStringToFile(childFile, headerLine, false);
                    currGenFiles.add(childFile);
                    containedFiles.add(sbExportName.toString());
                }
                if (false == containedFiles.contains(sbExportName_R.toString())) {
                    File childFile = new File(parentDir, sbExportName_R.toString());
                    FileTK.writeStringToFile(childFile, headerLine, false);
                    currGenFiles.add(childFile);
                    containedFiles.add(sbExportName_R.toString());
                }
            }
        }
    }

}
