/*
 * Looks up one row of the bank group attribute table by its code and returns it as a BgBkAttr. The
 * static entry opens a transaction on the caller's schema and passes it to the private query
 * method. It always closes the transaction in finally. Database errors end in a null result rather
 * than a thrown exception.
 */
package com.ibm.achr.iofile.model;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.database.core.SQLCoreException;
import com.ibm.achr.iofile.tk.DBAccessTK;

import java.sql.ResultSet;

public class CommonDataFinder
{
    private Logger _logger = LoggerFactory.getLogger(getClass());

    public CommonDataFinder()
    {
    }

    /**
     * 根據關係單位代碼來找關係單位屬性檔 TABLE 的資料
     * @param owner
     * @param bgbkId 關係單位代碼
     * @return 關係單位屬性資料，查無資料或查詢失敗時為 null
     */
    public static BgBkAttr findBankGroupAttr(SubAPBase owner , String bgbkId)
    {
        BgBkAttr data = null;
        DBTransaction tran = null;
        try {
            tran = new DBTransaction(owner.getDBSchema().getSchemaName());
            CommonDataFinder finder = new CommonDataFinder();
            data = finder._findBankGroupAttr(
                    tran , owner.getDBSchema().getBankGroupTable(owner) , bgbkId);
        } catch (SQLCoreException err) {
            err.printStackTrace();
        } finally {
            DBAccessTK.closeDBTransaction(tran);
        }
        return data;
    }

    private BgBkAttr _findBankGroupAttr(DBTransaction aTran , String tbName , String bgbkId)
    {
        BgBkAttr data = null;
        ResultSet rs = null;
        // 單引號加倍，避免代碼內容改變 SQL 語意
        String safeBgbkId = (bgbkId == null) ? null : bgbkId.replace("'" , "''");
        StringBuffer sql = new StringBuffer();
        // The code is embedded as a quoted literal, so A'B is sent as where BGBK_ID = 'A''B'; a
        // null code becomes the text null inside the quotes.
        sql.append("select ").append("BGBK_ID, ").append("BGBK_ATTR, ") //差額帳報送單位、差額帳報送單位屬性
                .append("OPBK_ID ") //作業單位銀行代號
                .append("  from ").append(tbName) //關係單位屬性檔 TABLE
                .append(" where ").append("BGBK_ID").append(" = '" + (safeBgbkId) + "'");

        try {
            rs = aTran.executeQuery(sql.toString());
            // Only the first matching row is read; any further rows are ignored.
            if (rs.next()) {
                data = new BgBkAttr();
                data.bgbkID = rs.getString("BGBK_ID");
                data.bgbkAttr = rs.getString("BGBK_ATTR");
                data.opbkID = rs.getString("OPBK_ID"); //作業單位銀行代號 
            }
        } catch (Exception ignore) {
            this._logger.logError("查詢 總行屬性 失敗;" , ignore);
            // Resets to null so that a row half-filled before the failure is never returned.
            data = null;
        } finally {
            DBAccessTK.closeResultSet(rs);
        }
        return data;
    }

}
