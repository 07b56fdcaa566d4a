/*
 * Exports DDA_AUTH_LETTER rows chosen by a search item to comma-separated files, one per BGBK_ID
 * and display date, and can then delete the exported letters, all within one database transaction.
 * The constructor copies criteria from DDASearchItem and calls doExport. doExport runs the query
 * from combineSql, streams the ordered rows into a buffer, and writes the buffer to a file
 * whenever the group changes. It then runs the combineSql_Del statement once per collected
 * LETTER_ID before committing. The query inlines criteria through sqlLiteral, while the delete
 * binds its values as parameters.
 */
package com.ibm.achr.iofile.dda;

import com.ibm.achr.common.io.FileTK;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.common.primitive.NullTK;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.iofile.common.CheckCsvFormat;

import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedHashSet;
import java.util.Set;

public class Export_DDA_AUTH_LETTER {
    /**
     * The export runs inside the constructor. Fields declared at the end of the class are
     * initialized before this body, so _logger is ready. Failures are logged and rethrown as a
     * RuntimeException, so the caller can tell success from failure.
     */
    public Export_DDA_AUTH_LETTER(String strDBConfig, DDASearchItem oSearchItem, boolean bIsDelete) {
        DBconfig = strDBConfig;
        isDelete= bIsDelete;
        txDateStart = oSearchItem.getTxDateStart();
        txDateEnd = oSearchItem.getTxDateEnd();
        opbkId = oSearchItem.getOpbkId();
        bgbkId = oSearchItem.getBgbkId();
        exportFilePath = oSearchItem.getFileFolder();
        doExport();
    }

    /**
     * Deletes the rows of one letter the export read; the parameters are the end date and the
     * LETTER_ID. It runs in the same transaction, so the delete and the read commit or roll back
     * together.
     */
    private StringBuffer combineSql_Del() {

        StringBuffer strSql = new StringBuffer();
        strSql.append("delete from DDA_AUTH_LETTER tAL");
        strSql.append(" where tAL.r_tx_date <= ?");
        strSql.append(" and tAL.LETTER_ID = ?");

        return strSql;
    }


    /**
     * Branch choice: when OPBK_ID and BGBK_ID are both blank, BrBkList takes all of ACH_BRANCH.
     * When only BGBK_ID is given, it filters by BGBK_ID. When OPBK_ID is given, it joins
     * BANK_GROUP on that OPBK_ID, excludes BGBK_ATTR '5' and '6', and narrows by BGBK_ID if one is
     * given.
     */
    private StringBuffer combineSql() {
        //先取那些BRBK_ID
        StringBuffer strSql = new StringBuffer();
        strSql.append("with BrBkList as ( ");
        strSql.append("select tBr.BRBK_ID as BRBK_ID, tBr.BGBK_ID as BGBK_ID ");
        strSql.append("from ACH_BRANCH as tBr");

        if (NullTK.isNull(opbkId) || StringTK.equals(opbkId, "")) {
            if (NullTK.isNull(bgbkId) || StringTK.equals(bgbkId, "")) {
                //空的,不篩選

            }
            else {
                //有輸入,用 BGBK_ID 篩
                strSql.append(" where tBr.BGBK_ID = " + sqlLiteral(bgbkId));
            }

        }
        else {
            strSql.append(", BANK_GROUP as tBg ");
            strSql.append(" where tBg.OPBK_ID = " + sqlLiteral(opbkId));
            strSql.append(" and tBg.BGBK_ATTR NOT IN ('5', '6') ");

            strSql.append(" and tBr.BGBK_ID = tBg.BGBK_ID");

            if (NullTK.isNull(bgbkId) || StringTK.equals(bgbkId, "")) {
                //用 OPBK_ID 篩
            }
            else {
                //用 OPBK_ID, BGBK_ID 篩
                strSql.append(" and tBr.BGBK_ID = " + sqlLiteral(bgbkId));
            }
        }

        strSql.append("), ");
        // Picks letters with a row whose r_tx_date lies in the range and whose CP_PBANK or
        // CP_RBANK is a listed branch, keeping that row's date as DISP_TX_DATE.
        strSql.append("LetterList as ( ");
        strSql.append(" select distinct tAL.LETTER_ID as LETTER_ID, tAL.R_TX_DATE as DISP_TX_DATE, tBr.BGBK_ID as BGBK_ID ");
        strSql.append(" from DDA_AUTH_LETTER as tAL, BrBkList as tBr");
        strSql.append(" where tAL.r_tx_date between " + sqlLiteral(txDateStart) + " and " + sqlLiteral(txDateEnd));

        strSql.append(" and (tAL.CP_PBANK = tBr.BRBK_ID or tAL.CP_RBANK = tBr.BRBK_ID)");
        strSql.append(" )");

        // Returns every row of the picked letters up to the end date, including rows dated before
        // the start. A letter that matches several dates or groups has its rows returned once
        // under each.
        strSql.append(" select distinct tL.BGBK_ID, tL.DISP_TX_DATE, tAL.* ");
        strSql.append(" from DDA_AUTH_LETTER as tAL, LetterList as tL");

        strSql.append(" where tAL.LETTER_ID = tL.LETTER_ID");

        strSql.append(" and tAL.r_tx_date <= " + sqlLiteral(txDateEnd));
        // Ordering by date, then BGBK_ID, keeps each group's rows adjacent, which doExport needs
        // to write one file per group.
        strSql.append(" order by tL.DISP_TX_DATE, tL.BGBK_ID, tAL.CP_PBANK, tAL.LETTER_ID");

        return strSql;
    }

    private static String sqlLiteral(String strValue) {
        // Quotes the value and doubles embedded quotes, so O'B becomes 'O''B'. String.valueOf
        // turns null into the text null, which yields 'null'.
        return "'" + String.valueOf(strValue).replace("'", "''") + "'";
    }





    private void doExport() {

        DBTransaction dbTran = null;
        ResultSet rs = null;
        StringBuilder sbFileResult = new StringBuilder();
        String strBGBK_ID = null;
        String distTxDate = null;
        String strExportFileURL = "";
        String strPreLetterId = null;
        // Repeated LETTER_IDs from multi-row letters are dropped, and first-seen order is kept for
        // the deletes.
        Set<String> letterIds = new LinkedHashSet<String>();

        try {
            dbTran = new DBTransaction(DBconfig);
            dbTran.startTransaction();
            StringBuilder sbSql = new StringBuilder();
            sbSql.append(combineSql().toString());
            rs = dbTran.executeQuery(sbSql.toString());
            int iColumnCount = rs.getMetaData().getColumnCount();
            CheckCsvFormat oCheckCsvFormat = new CheckCsvFormat();

            while (rs.next()) {
                strBGBK_ID = rs.getString(1);
                distTxDate = rs.getString(2);
                letterIds.add(rs.getString("LETTER_ID"));
                if (rs.getRow() == 1) {
                    // Seeds the previous key from the first row so that this row is not treated as
                    // a group change and no empty file is written.
                    strPreLetterId = strBGBK_ID + distTxDate;

                }
                // 每組 BGBK_ID + 交易日期各寫成一個檔案
                if (!strPreLetterId.equals(strBGBK_ID + distTxDate)) {
                    //寫到檔案裡
                    FileTK.writeStringToFile(new File(strExportFileURL), new String(sbFileResult), null);

                    // The flush above still uses the previous row's path, which is the finished
                    // group's file.
                    sbFileResult = new StringBuilder();
                }
                // Starting at 2 skips BGBK_ID, and the i != 2 tests skip DISP_TX_DATE, so only the
                // tAL.* columns are written. With 5 columns, a line reads col3,col4,col5.
                for (int i = 2; i <= iColumnCount; i++) {
                    if (i != 2) {
                        sbFileResult.append(oCheckCsvFormat.csvFormat(rs.getString(i)));
                    }
                    if (i != 2 && i != iColumnCount) {
                        sbFileResult.append(",");
                    }
                }
                sbFileResult.append("\r\n");
                strPreLetterId = strBGBK_ID + distTxDate;
                // The path is updated only after the row is buffered, which is why a group change
                // writes to the previous group's folder/D_B_AL_R.dbk file.
                strExportFileURL = exportFilePath + File.separator + distTxDate + "_" + strBGBK_ID + "_AL_R.dbk";
            }

            // Writes the last group, which no later change triggers. An empty result leaves the
            // buffer empty and writes no file.
            if (sbFileResult != null && sbFileResult.length() != 0) {
                FileTK.writeStringToFile(new File(strExportFileURL), new String(sbFileResult), null);
            }

            // Deletes run after all files are written and before the commit, so an exception from
            // a write or a delete reaches the catch and rolls the deletes back.
            if (isDelete) {
                //delete
                for (String strLetterId : letterIds) {
                    dbTran.executeUpdate(combineSql_Del().toString(), new Object[] {txDateEnd, strLetterId});
                }
            }
            dbTran.commitTransaction();

        }
        catch (Exception e) {
            // dbTran stays null when the DBTransaction constructor itself throws, so there is
            // nothing to roll back.
            if (dbTran != null) {
                dbTran.rollbackTransaction();
            }
            _logger.logError("Exception", e);
            throw new RuntimeException(e);
        }

        finally {
            if (dbTran != null) {
                dbTran.releaseTransaction();
            }

            if (rs != null) {
                try {
                    rs.close();
                }
                catch (SQLException e) {
                    _logger.logError("doExport()", e);

                }
            }
        }
    }

    private Logger _logger = LoggerFactory.getLogger(getClass());
    private String DBconfig = "";
    private boolean isDelete = false;
    private String txDateStart = "";
    private String txDateEnd = "";
    private String opbkId = "";
    private String bgbkId = "";
    private String exportFilePath = "";

}
