/*
 * Two static helpers for ACHP01-style output. findFirstBgBkID looks up a BGBK_ID in BANK_GROUP for
 * a given OPBK_ID. exportACHP01 writes a fixed-width file with a BOF header line, one line per
 * ResultSet row and an EOF trailer line holding the row count. Neither helper throws: errors are
 * logged and reported as a null or false result, and each helper closes the resources it opened
 * itself.
 */
package com.ibm.achr.iofile.ach1.export;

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

/**
 * ACHP01格式檔案處理類別
 */
public class ACHP01ExportTK {

    private static Logger _loggerStatic = LoggerFactory.getLogger(ACHP01ExportTK.class);

    /**
     * 依據業務行查詢第一個代表行代號
     * @param subAP 子AP
     * @param opbkId 業務行代號
     * @return 第一個代表行代號
     */
    public static String findFirstBgBkID(SubAPBase subAP, String opbkId) {
        // 單引號加倍, 避免查詢條件被改寫
        final String safeOpbkId = opbkId == null ? null : opbkId.replace("'", "''");
        final StringBuffer sql = new StringBuffer();
        sql.append(" select BGBK_ID from BANK_GROUP ");
        // A null opbkId is appended as the text null inside the quotes, so it simply matches no
        // normal ID.
        sql.append(" where OPBK_ID ='").append(safeOpbkId).append("' ");
        DBTransaction tx = null;
        ResultSet rs = null;

        try {
            tx = new DBTransaction(subAP.getDBSchema().getSchemaName());
            rs = tx.executeQuery(sql.toString());

            // Only the first row is read; the query has no ORDER BY, so which row comes first is
            // up to the database.
            if (rs.next()) {
                return rs.getString("BGBK_ID");
            }

            // The result is null when no row matches and also when either exception is caught, so
            // a caller cannot tell these cases apart.
            return null;
        } catch (SQLCoreException ex) {
            _loggerStatic.logError("取得首錄代表行代號失敗;", ex);
            return null;
        } catch (SQLException ex) {
            _loggerStatic.logError("取得首錄代表行代號失敗;", ex);
            return null;
        } finally {
            // Errors while closing the result set are ignored, so that the transaction below is
            // still closed.
            if (!NullTK.isNull(rs)) {
                try {
                    rs.close();
                } catch (SQLException e) {
                }
            }

            DBAccessTK.closeDBTransaction(tx);
        }
    }

    /**
     * 產生ACHP01格式檔
     * @param tmpFile 輸出檔
     * @param rs 明細資料來源
     * @param startDate 首錄日期欄位(8碼)
     * @param sendBank 發送行號(7碼)
     * @return 是否產生成功
     */
    public static boolean exportACHP01(File tmpFile, ResultSet rs, String startDate, String sendBank)
    {
        // The header is 3 + 6 + 8 + 7 + 96 = 120 characters, followed by CRLF. The buffer is sized
        // for one such line and reused for every line.
        final StringBuffer sb = new StringBuffer(120);
        BufferedWriter bw = null;
        boolean flag = false;

        try {
            bw = new BufferedWriter(new FileWriter(tmpFile));
            sb.append("BOF");
            sb.append("ACHP02");
            // The date and bank are right-padded with spaces and then limited to 8 and 7
            // characters, so a bank of "ABC" becomes "ABC" plus four spaces.
            sb.append(StringTK.abbreviate(StringTK.rightPad(startDate, 8, " "), 8));
            sb.append(StringTK.abbreviate(StringTK.rightPad(sendBank, 7, " "), 7));
            sb.append(StringTK.rightPad("", 96, " "));
            sb.append("\r\n");

            bw.write(sb.toString());

            int total = 0;                  // 資料筆數

            // 明細錄
            while (rs.next()) {
                // The buffer is cleared before each row so no text carries over. total counts rows
                // for the trailer.
                sb.delete(0, sb.length());
                total++;
                // The sequence number is zero-padded on the left to 6 digits, so "12" becomes
                // "000012". The account number (CP_RCLNO) is padded the same way to 14 digits.
                sb.append(StringTK.leftPad(rs.getString("CP_SEQ"), 6, "0"));
                sb.append(rs.getString("CP_TIX"));
                sb.append(StringTK.leftPad(rs.getString("CP_CID"), 10, " "));
                sb.append(rs.getString("CP_RBANK"));
                sb.append(StringTK.leftPad(rs.getString("CP_RCLNO"), 14, "0"));
                sb.append(StringTK.rightPad(rs.getString("CP_RID"), 10, " "));
                sb.append(StringTK.rightPad(rs.getString("CP_USERNO"), 20, " "));
                sb.append(rs.getString("CP_ADMARK"));
                sb.append(rs.getString("CP_DATE"));
                sb.append(rs.getString("CP_PBANK"));
                sb.append(StringTK.rightPad(rs.getString("CP_NOTE"), 20, ""));
                sb.append(rs.getString("CP_TYPE"));
                sb.append(StringTK.rightPad(rs.getString("CP_RCODE"), 1, " "));
                sb.append(StringTK.rightPad(rs.getString("CP_FILLER"), 12, " "));
                sb.append("\r\n");
                bw.write(sb.toString());
            }

            // Eight zeros are prepended and the last 8 characters kept: 42 becomes "00000042",
            // while 123456789 keeps only "23456789".
            String sTotal = "00000000" + total;

            sb.delete(0, sb.length());
            sb.append("EOF");
            sb.append(sTotal.substring(sTotal.length() - 8));                       // 4-11(資料筆數)
            // The trailer is also 3 + 8 + 109 = 120 characters.
            sb.append(StringTK.rightPad("", 109, " "));                             // 12-120
            sb.append("\r\n");

            bw.write(sb.toString());
            bw.flush();
            // The result turns true only after the trailer is written and flushed. Any exception,
            // including one from reading rs, gives false. The writer is closed in finally, but rs
            // is never closed here, so the caller still owns it.
            flag = true;
        } catch (Exception e) {
            _loggerStatic.logError("製作ACHP01格式檔失敗;", e);
            flag = false;
        } finally {
            FileIoTK.closeWriter(bw);
        }

        return flag;
    }
}
