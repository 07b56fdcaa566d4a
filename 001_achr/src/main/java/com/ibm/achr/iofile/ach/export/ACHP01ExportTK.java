/*
 * Two static helpers for ACH export: one looks up a bank-group id for an operating bank id through
 * a single SQL query, and the other writes a fixed-layout text file from a ResultSet the caller
 * supplies. The lookup opens and closes its own DBTransaction and returns null when no row matches
 * or when a database error is logged. The export writes one header line, one line per result row
 * and an "EOF" trailer that carries the row count, each ending in CRLF. The caller keeps the
 * ResultSet: it is read to its end here but not closed.
 */
package com.ibm.achr.iofile.ach.export;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.common.primitive.NullTK;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.database.core.SQLCoreException;
import com.ibm.achr.iofile.tk.DBAccessTK;
import com.ibm.achr.iofile.tk.FileIoTK;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.sql.ResultSet;
import java.sql.SQLException;

public class ACHP01ExportTK {

    /** static */
    private static Logger _loggerStatic = LoggerFactory.getLogger(ACHP01ExportTK.class);

    /**
     * 由操作行代號取得首筆之代表行代號
     * @param subAP => SubAPBase
     * @param opBkId => 操作行代號
     * @return String => 代表行代號
     */
    public static String findFirstBgBkID(SubAPBase subAP, String opBkId){
        // The query text is built by concatenation, so the quote escaping on the where clause is
        // all that keeps opBkId inside its literal; String.valueOf turns a null id into the text
        // null.
        StringBuffer  queryStr = new StringBuffer();
        DBTransaction conn;
        ResultSet     rs = null;

        queryStr.append(" select BGBK_ID from BANK_GROUP ");
        // 單引號跳脫, 避免 SQL 注入
        queryStr.append(" where OPBK_ID ='"+ String.valueOf(opBkId).replace("'", "''") + "' ");

        conn = null;
        rs = null;
        String value = null;
        try {
            // The connection uses the schema name of the caller's SubAPBase, so the lookup runs
            // against the same schema as the rest of that sub-application.
            conn = new DBTransaction(subAP.getDBSchema().getSchemaName());
            rs = conn.executeQuery(queryStr.toString());

            // Only the first row is read and the query has no ORDER BY, so if the operating bank
            // appears in several groups, the database's row order decides which group id is
            // returned.
            if (rs.next()) {
                value = rs.getString("BGBK_ID");
            }
        } catch (SQLCoreException ex) {
            _loggerStatic.logError("取得首錄代表行代號失敗;", ex);
        } catch (SQLException ex) {
            _loggerStatic.logError("取得首錄代表行代號失敗;", ex);
        } finally {
            // Both closes sit in finally so the result set and connection are released even after
            // a logged query error; an error while closing the result set is swallowed.
            if (!NullTK.isNull(rs)) {
                try {
                    rs.close();
                } catch (SQLException e) {
                }
            }
            DBAccessTK.closeDBTransaction(conn);
        }
        // Null here means either no matching row or a failure that was only logged; callers cannot
        // tell the two apart.
        return value;
    }

    /**
     * 製作ACHP01格式之檔案
     * @param curFile => 匯出檔
     * @param rs => ResultSet
     * @param p_atDate => TxDate
     * @param p_bkId => 操作行代號
     * @return boolean
     */
    public static boolean exportACHP01(File curFile, ResultSet rs, String p_atDate, String p_bkId) {
        // Line Seperator
        final String LINE_SEPERATOR = "\r\n";
        StringBuffer dataBuf = new StringBuffer (120);
        final String tab = " ";
        final String NUM_0 = "0";
        BufferedWriter bw = null;
        boolean status = false;
        try {
            // FileWriter replaces any existing content of curFile and uses the platform default
            // charset.
            bw = new BufferedWriter(new FileWriter(curFile));

            // 製作檔頭
            dataBuf.append("BOF").append("ACHP02").append(
                StringTK.abbreviate(StringTK.rightPad(p_atDate, 8, tab), 8) ).append(
                StringTK.abbreviate(StringTK.rightPad(p_bkId, 7, tab), 7) );

            // The header is "BOF" (3) plus "ACHP02" (6), the date padded to 8 and the bank id
            // padded to 7, then 96 spaces: 3+6+8+7+96 = 120 characters before CRLF.
            dataBuf.append(StringTK.rightPad("",96," ")) ;
            dataBuf.append(LINE_SEPERATOR);
            bw.write(dataBuf.toString());

            // 製作資料
            int recCount = 0;

            while (rs.next()) {
                // One buffer is reused for every line, so it must be emptied before each record or
                // the previous line would be written again.
                dataBuf.delete(0, dataBuf.length());
                recCount++;
                // Sequence, account and id columns are padded to fixed widths (zeros on the left
                // for numeric fields, spaces for text); columns appended without padding are
                // written exactly as stored, so their width depends on the data.
                dataBuf.append(StringTK.leftPad((rs.getString("CP_SEQ")), 6, NUM_0) ).
                        append(rs.getString("CP_TIX")).
                        append(StringTK.leftPad((rs.getString("CP_CID")), 10, tab)).
                        append(rs.getString("CP_RBANK")).
                        append(StringTK.leftPad((rs.getString("CP_RCLNO")), 14, NUM_0)).
                        append(StringTK.rightPad((rs.getString("CP_RID")), 10, tab)).
                        append(StringTK.rightPad((rs.getString("CP_USERNO")), 20, tab)).
                        append(rs.getString("CP_ADMARK")).
                        append(rs.getString("CP_DATE")).
                        append(rs.getString("CP_PBANK")).
                        append(StringTK.rightPad((rs.getString("CP_NOTE")), 20, "")).
                        append(rs.getString("CP_TYPE")).
                        append(StringTK.rightPad((rs.getString("CP_RCODE")), 1, tab)).
                        append(StringTK.rightPad((rs.getString("CP_FILLER")), 12, tab)).
                        append(LINE_SEPERATOR);

                bw.write(dataBuf.toString());
            }
            // 製作檔尾
            String new_count = "00000000" + recCount ;
            dataBuf.delete(0, dataBuf.length());
            // The count is prefixed with eight zeros and the last 8 characters are kept, e.g. 42
            // gives "0000000042" and then "00000042"; the trailer is 3+8+109 = 120 characters,
            // like the header.
            dataBuf.append("EOF").append( new_count.substring(new_count.length() - 8)).append(
                StringTK.rightPad("",109, tab))
                   .append(LINE_SEPERATOR);
            bw.write(dataBuf.toString());
            bw.flush();

            // The method reports success only after the header, every row and the trailer have
            // been written and flushed.
            status = true;
        } catch (Exception ex) {
            // Any failure, including a missing column in the ResultSet, is logged and turned into
            // a false return; lines already written stay in the file.
            _loggerStatic.logError("製作ACHP01格式檔失敗;", ex);
        } finally {
            FileIoTK.closeWriter(bw);
        }
        return status;
    }

}
