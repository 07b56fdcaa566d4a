/*
 * Counts and optionally deletes DDA transaction rows for one transfer date from DDA_TXDATA_N,
 * DDA_TXDATA_R or both, inside one database transaction. The constructor copies the search
 * conditions from a DDASearchItem. dbAction then opens a DBTransaction and runs dbSubAction for
 * each table. dbSubAction builds count, update and delete statements that share the
 * from/join/where fragment made by comSql_where. Totals collect in delCnt and unDelCnt and the
 * outcome in actionSuc, so the getters are meaningful only after dbAction.
 */
package com.ibm.achr.iofile.dda.control;

import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.common.primitive.NullTK;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.database.core.SQLCoreException;
import com.ibm.achr.iofile.common.ActionDataMsg;
import com.ibm.achr.iofile.dda.DDASearchItem;

import java.sql.ResultSet;
import java.sql.SQLException;

public class Delete_TXDATA_Sql {
    private Logger _logger = LoggerFactory.getLogger(this.getClass());

    private static final String DDA_TXDATA_N = "DDA_TXDATA_N",
                                DDA_TXDATA_R = "DDA_TXDATA_R";
    /**
     * These markers only choose the PROC_STATE filter in comSql_where: DELETE keeps states '0' and
     * '5', COUNT keeps state '2'.
     */
    private static final String sqlConditaionCnt = "COUNT",       // 計算未刪除資料 Sql 語句(僅銀行端計算)
                                sqlConditaionDel = "DELETE";      // 處理刪除 Sql 語句

    private String dbName = "";           // 欲操作的資料庫
    private DBTransaction dbTx = null;    // 資料庫連線
    private ResultSet rs = null;
    private boolean isDel = false;        // 是否執行刪除動作

    // 判斷子句與查詢條件
    private String txDate = "",           // 劃撥成功日期
                   opbkId = "",           // 操作行ID
                   bgbkId = "",           // 銀行團ID
                   brbkId = "",           // 參加單位ID
                   cid = "",              // 授權檔號
                   txType = "";           // 交易類別(N/R/A)

    private String sqlCnt = "",            // 計算未刪除資料Sql 語句(僅銀行端計算)
                   sqlCntDel = "",         // 計算刪除資料 Sql 語句
                   sqlDel = "";            // 執行刪除 Sql語句

    private int delCnt = 0,               // 刪除資料筆數統計
                unDelCnt = 0;             // 未刪除資料筆數統計

    private ActionDataMsg actionSuc = new ActionDataMsg();    // 動作結果訊息


    public Delete_TXDATA_Sql(String dbName, DDASearchItem item) {
        this.dbName = dbName;
        // Failure is the default, so a result read before dbAction reports failure.
        actionSuc.setSuccess(false);
        // 搜尋條件值沒有值,直接 return 出去,不在繼續執行
        if(NullTK.isNull(item.getTxDate()) || NullTK.isNull(item.getOpbkId()) || NullTK.isNull(item.getTxType())) {
            sqlCntDel = "";
            return;
        }
        txDate = item.getTxDate();
        opbkId = item.getOpbkId();
        txType = item.getTxType();
        // Optional conditions become "" rather than null, so comSql_where can test length() > 0
        // and escapeSql never receives null.
        if(NullTK.isNull(item.getBgbkId()))
            bgbkId = "";
        else
            bgbkId = item.getBgbkId();
        if(NullTK.isNull(item.getBrbkId()))
            brbkId = "";
        else
            brbkId = item.getBrbkId();
        if(NullTK.isNull(item.getCid()))
            cid = "";
        else
            cid = item.getCid();
    }


    /**
     * Delete_TXDATA_Sql 資料處理
     * @param isDel :  true  動作需進行刪除資料工作
     *                 false 動作只需取得計算刪除顯示畫面用
     */
    public void dbAction (boolean isDel) {
        this.isDel = isDel;
        // Reset on each call; within one call dbSubAction adds with +=, which lets the "A" case
        // sum both tables.
        delCnt = 0; unDelCnt = 0;
        String tbName = "";
        try {
            dbTx = new DBTransaction(dbName);
            // Every statement for the chosen tables runs in this one transaction, so for "A" the N
            // and R work commits together or not at all.
            dbTx.startTransaction();

            if(StringTK.equals(txType, "N")) {
                tbName = DDA_TXDATA_N;
                dbSubAction(tbName);
            }else if(StringTK.equals(txType, "R")) {
                tbName = DDA_TXDATA_R;
                dbSubAction(tbName);
            }else if(StringTK.equals(txType, "A")) {
                dbSubAction(DDA_TXDATA_N);
                dbSubAction(DDA_TXDATA_R);
            }

            dbTx.commitTransaction();
            actionSuc.setSuccess(true);
            actionSuc.setMsgDescription("刪除資料成功!");
        } catch (Exception e) {
            actionSuc.setSuccess(false);
            actionSuc.setMsgDescription("本交易有問題!");
            /* ROLLBACK the transaction */
            if (!NullTK.isNull(dbTx))
                dbTx.rollbackTransaction();
            _logger.logError("dbAction()", e);
        }finally{
            if (!NullTK.isNull(dbTx))
                dbTx.releaseTransaction();
        }
    } // end method : dbAction ()


    /**
     * 執行刪除資料工作
     * @param DDA_TXDATA_T :   N or R 資料檢索
     */
    private void dbSubAction(String DDA_TXDATA_T) throws SQLCoreException, SQLException {
        String sql = null;
        sqlCnt = componentSql_cntUnDel(DDA_TXDATA_T);       //計算未刪除資料
        sqlCntDel = componentSql_cntDel(DDA_TXDATA_T);      //計算刪除資料

        // Only the bank database counts undeleted rows, the PROC_STATE '2' rows the delete filter
        // skips; for ACHDB unDelCnt stays 0.
        if(StringTK.equals(dbName, "BANKDB")){ //銀行用
            sql = sqlCnt;
            rs = dbTx.executeQuery(sql);
            if (rs.next()) {
                unDelCnt += rs.getInt(1);
                // 計算未刪除筆數
            }
        }

        sql = sqlCntDel;
        rs = dbTx.executeQuery(sql);
        if (rs.next()){
            // The count is taken before any change, and delCnt adds it rather than the
            // executeUpdate result, even when isDel is false, so a preview call reports how many
            // rows the delete filter matches.
            int cntTemp = rs.getInt(1);
            // 計算刪除筆數
            if(cntTemp > 0){
                if(isDel){
                    // 動作需執行刪除資料,才會進行刪除動作
                    if(DDA_TXDATA_T.toUpperCase().equals(DDA_TXDATA_R)){
                        String sqlUpdate = composeSql_UpdateMatchN();
                        int nCount = dbTx.executeUpdate(sqlUpdate);
                        _logger.logInfo("更新對應N 筆數:"+nCount);

                    }
                    sqlDel = componentSql_del(DDA_TXDATA_T);
                    sql = sqlDel;
                    int nCount = dbTx.executeUpdate(sql);
                    _logger.logInfo("刪除筆數:"+nCount);
                }
                delCnt += cntTemp;
            }
        } // end if
    } // end method : dbSubAction()


    /**
     *  重組更新對應N的Sql語句
     */
    private String composeSql_UpdateMatchN(){
        // 重組sql
        String sql = "update "+DDA_TXDATA_N+" set R_TX_DATE = null, R_CP_RCODE = null ";
            if(StringTK.equals(dbName, "BANKDB")){ //銀行用
                sql += " where (CP_SEQ, CP_CID, CP_DATE, CP_PBANK, CP_TYPE, PR_TYPE)  in ( ";
                sql += " select D.CP_SEQ, D.CP_CID, D.CP_DATE, D.CP_PBANK, D.CP_TYPE, 'R' as PR_TYPE ";
            }
            if(StringTK.equals(dbName, "ACHDB")){//授權單位用
                sql += " where (CP_SEQ, CP_CID, CP_DATE, CP_PBANK, CP_TYPE)  in ( ";
                sql += " select D.CP_SEQ, D.CP_CID, D.CP_DATE, D.CP_PBANK, D.CP_TYPE ";
            }
            sql += comSql_where(DDA_TXDATA_R, sqlConditaionDel)+" )";
            // Placed after the closing parenthesis, so this state test applies to the N rows being
            // updated, not to the R subquery.
            sql += " and PROC_STATE = '2' ";//只更新處理狀態為 2 的 N 資料

        return sql;
    } // end method : composeSql_UpdateMatchN()


    /**
     * 重組刪除Sql語句
     * @param DDA_TXDATA_T : N or R 資料檢索
     */
    private String componentSql_del(String DDA_TXDATA_T) {
        // 重組sql
        String sql = "delete from "+DDA_TXDATA_T+" as D";
            if(StringTK.equals(dbName, "BANKDB")){ //銀行用
                sql += " where (D.CP_SEQ, D.CP_CID, D.CP_DATE, D.CP_PBANK, D.CP_TYPE, D.PR_TYPE)  in ( ";
                sql += " select D.CP_SEQ, D.CP_CID, D.CP_DATE, D.CP_PBANK, D.CP_TYPE, D.PR_TYPE ";
            }
            if(StringTK.equals(dbName, "ACHDB")){//授權單位用
                sql += " where (D.CP_SEQ, D.CP_CID, D.CP_DATE, D.CP_PBANK, D.CP_TYPE)  in ( ";
                sql += " select D.CP_SEQ, D.CP_CID, D.CP_DATE, D.CP_PBANK, D.CP_TYPE ";
            }
        sql += comSql_where(DDA_TXDATA_T, sqlConditaionDel)+" )";
        return sql;
    } // end method : componentSql_del()


    /**
     * 重組刪除 欄位數 Sql語句
     * @param DDA_TXDATA :   N or R 資料檢索
     * @return count(D.TX_DATE) as cnt...
     */
    private String componentSql_cntDel(String DDA_TXDATA) {
        // 重組sql
        String sql = "select count(D.TX_DATE) as cnt";
        sql += comSql_where(DDA_TXDATA, sqlConditaionDel);
        return sql;
    } // end method : componentSql_cntDel()


    /**
     * 重組計算未刪除欄位數 Sql語句
     * @param DDA_TXDATA :   N or R 資料檢索
     */
    private String componentSql_cntUnDel(String DDA_TXDATA) {
        // 重組sql
        String sql = "select count(D.TX_DATE) as cnt";
        sql += comSql_where(DDA_TXDATA, sqlConditaionCnt);
        return sql;
    } // end method : componentSql_cntUnDel()


    /**
     * 重組刪除資料Sql語句(N-->PBank/R-->RBank)
     * @param DDA_TXDATA :   N or R 資料檢索
     * @param sqlCondition : 判斷是刪除還是計算刪除資料
     */
    private String comSql_where(String DDA_TXDATA, String sqlCondition) {
        // The fragment starts with " from", so callers append it straight after a select list or
        // inside an IN subquery.
        String sql = "";                               // sql 語句
        String sqlTemp = "";
        String sqlTemp2 = "";
        String sqlTemp3 = "";

        String sqlPS = "";                              //處理狀態
        String sqlType = "";                            //交易類別
        String sqlBankId = "";                          //去判斷bank by ID

        // 判斷是刪除作業還是計算未刪除資料
        if (StringTK.equals(sqlCondition, sqlConditaionDel))// 刪除作業
            sqlPS = " and D.PROC_STATE in ('0','5')";
        else
            sqlPS = " and D.PROC_STATE = '2'";


        // Any table other than DDA_TXDATA_N is treated as R: the branch join uses CP_RBANK and
        // CP_TYPE must be 'R'.
        if (StringTK.equals(DDA_TXDATA, DDA_TXDATA_N)){
            sqlBankId = "CP_PBANK";
            sqlType = "N";
        }else{
            sqlBankId = "CP_RBANK";
            sqlType = "R";
        }

        //--- 開始判斷各項搜尋條件
        sql += "";
        sql += " from "+DDA_TXDATA+" as D";

        // Inner joins, so rows whose branch lacks an ACH_BRANCH or BANK_GROUP entry are never
        // counted or deleted.
        sql += " join ACH_BRANCH as A on A.BRBK_ID = D."+sqlBankId;
        sql += " join BANK_GROUP as B on B.BGBK_ID = A.BGBK_ID";

        // 開始組合where語句
        sql += " where D.TX_DATE ='"+escapeSql(txDate)+"'";
        sql += " and D.CP_TYPE = '"+sqlType+"'";
        // The PROC_STATE filter is added only here, so for ACHDB the count and delete match rows
        // in every processing state, limited instead by IS_DELEGATE 'N'.
        if(StringTK.equals(dbName, "BANKDB")){ //銀行用
            sql += " and D.PR_TYPE = 'P'" + sqlPS;
            if(brbkId.length() > 0)
                sql += " and D."+sqlBankId+" = '" +escapeSql(brbkId)+ "'";    //--條件加參加單位ID
            if(bgbkId.length() > 0)
                sql += " and B.BGBK_ID = '" + escapeSql(bgbkId) + "'";        //--條件加銀行團ID
        }
        if(StringTK.equals(dbName, "ACHDB")){//授權單位用
            sql += " and D.IS_DELEGATE = 'N'";// 自行發的單才可以刪
        }
        if(opbkId.length() > 0)
            sql += " and B.OPBK_ID = '" + escapeSql(opbkId) + "'";
        if(cid.length() > 0)
            sql += " and D.CP_CID ='" +escapeSql(cid)+ "'";
        // Example: BANKDB, table N, DELETE, only opbkId set gives " from DDA_TXDATA_N as D join
        // ACH_BRANCH ... on A.BRBK_ID = D.CP_PBANK join BANK_GROUP ... where D.TX_DATE ='<txDate>'
        // and D.CP_TYPE = 'N' and D.PR_TYPE = 'P' and D.PROC_STATE in ('0','5') and B.OPBK_ID =
        // '<opbkId>'".
        return sql;
    } // end method : comSql_where ()


    /**
     * 將條件值中的單引號跳脫,避免 Sql 語句被竄改
     */
    private static String escapeSql(String value) {
        // Doubling each quote keeps the value inside its SQL literal, e.g. A'B becomes A''B.
        return value.replace("'", "''");
    }


    /**
     * 取得動作訊息
     */
    public ActionDataMsg getActionSuc(){
        return this.actionSuc;
    }

    /**
     * 取得動作"刪除"筆數
     */
    public int getDelCnt(){
        // Sum of matched rows over the tables of the last dbAction, whether or not they were
        // deleted.
        return this.delCnt;
    }

    /**
     * 取得動作"未刪除"筆數
     */
    public int getUnDelCnt(){
        return this.unDelCnt;
    }
}
