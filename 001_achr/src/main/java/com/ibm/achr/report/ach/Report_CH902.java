/*
 * Builds the CH_902 list of ACH_ORIGINATOR_SC rows and exports it through a table model instead of
 * letting Jasper run the SQL. getOriSCToday collects the distinct customer, business and bank keys
 * that had a status-2 SC entry on "tempdate" in the B schedule or in schedules 1 to 9. getTxList
 * stamps each originator with that date when its keys appear there, and with '99999999' otherwise.
 * print wraps both in a WITH query, copies the rows into a DefaultTableModel with headers from
 * getColumnNames, and sends it to both the jasper and the XLS jasper. The constructor calls print.
 */
package com.ibm.achr.report.ach;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.report.common.GenJasperReportUtil;
import com.ibm.achr.report.common.ReportUtil;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.table.DefaultTableModel;

/** <pre>
 * <b>ACH.CH_902 明細</b>
 * 每日簽報整批變更扣款業務被扣帳帳號
 *  1. 撈當日所有有執行SC整批變更扣款
 *  2. 撈指定入帳日用SC整批變更扣款
</pre> */
public class Report_CH902 {
    /**
     * Logs the SQL when a report id is given, and logs any failure before it is rethrown.
     */
    private Logger logger = LoggerFactory.getLogger(getClass());

    private final String filePath = "Jasper.FilePath.ACH";                            //存放jasper路徑

    private Map<String, String> map = null;                                            //報表需要的參數
    private StringBuilder sbSQL = null;                                                //SQL語法

    private String DBconfig = null;                                                    //DBconfig(企業用DBconfig有需要時可加)
    private String jsfile = null;                                                    //jasper路徑
    /**
     * Second template path; the same table model is exported through both jasper files.
     */
    private String jsfile_XLS = null;

    /**
     * Constructor
     * * @param map 報表需要的參數
     */
    public Report_CH902(String DBconfig, Map<String, String> map) {
        this.DBconfig = DBconfig;
        this.map = map;
        print();
    }

    /**
     * 撰寫搜尋SQL語法，再執行出報表
     */
    public void print() {
        sbSQL = new StringBuilder();

        sbSQL.append("with OriSCToday as (" + getOriSCToday() + "),");
        sbSQL.append(" TxList as (" + getTxList() + ")");

        sbSQL.append(" select * from TxList T");
        // TXIDs '454' and '456' are left out of the final list, on top of the '454' filter already
        // applied in getOriSCToday.
        sbSQL.append(" where T.TXID not in ('454', '456')");
        sbSQL.append(" order by T.TDATE, T.TXID, T.ORI_ID, T.ORI_BK_ID");

        // The full SQL is logged only when the map carries a "reportid".
        if(map.get("reportid") != null){
            String reportId = map.get("reportid");
            logger.logInfo("【" + reportId +" SQL】" + sbSQL.toString());
        }
        
        jsfile = ConfigureManager.getString(filePath) + "ACH.CH_902.jasper";
        jsfile_XLS = ConfigureManager.getString(filePath) + "ACH.CH_902_XLS.jasper";

        DBTransaction DB = null;
        ResultSet rs = null;
        Object rHeader = null;
        Object rData = null;

        try {
            DB = new DBTransaction("ACHDB");
            rs = DB.executeQuery(sbSQL.toString());

            java.util.List<Object> vData = new ArrayList<Object>();
            // Each row is copied as strings in the same order as getColumnNames, because
            // DefaultTableModel pairs values with headers by position. Adding or moving a column
            // means changing both places.
            while (rs.next()) {
                java.util.List<Object> aData = new ArrayList<Object>();

                aData.add(rs.getString("TDATE"));            //入帳日期
                aData.add(rs.getString("ORI_SNM"));            //業者簡稱
                aData.add(rs.getString("ORI_FNM"));            //業者全名
                aData.add(rs.getString("ORI_ID"));            //統編
                aData.add(rs.getString("TXID_NAME"));        //業務名稱
                aData.add(rs.getString("TXID"));            //業務編號
                aData.add(rs.getString("BRBK_NAME"));        //原始股告受理單位
                aData.add(rs.getString("ORI_BK_ID"));        //原始庫告受理單位代號
                aData.add(rs.getString("SID"));                //主辦人員
                aData.add(rs.getString("DIV_PY_DATE"));        //預定執行日期

                vData.add(aData);
            }

            // Turns the list of row lists into the Object[][] that DefaultTableModel takes; with
            // no rows this is an empty array and the model has headers only.
            Object[][] data = new Object[vData.size()][];
            for (int i = 0; i < data.length; i++) {
                data[i] = ((List) vData.get(i)).toArray();
            }

            Object[] columnNames = getColumnNames();
            DefaultTableModel tbmodel = new DefaultTableModel(data, columnNames);

            GenJasperReportUtil.exportReportBoth(jsfile, jsfile_XLS, map, tbmodel);
        } catch (Exception e) {
            // Any failure in the query or the export is logged and rethrown unchecked, so the
            // constructor fails; finally still releases the transaction and result set.
            logger.logError("Exception", e);
            throw new RuntimeException(e);
        } finally {
            ReportUtil.release(DB, rs);
        }
    }

    private String getOriSCToday() {
        StringBuilder sbSQL = new StringBuilder();

        sbSQL.append(" select distinct P_CID, P_TXID, P_PBANK");
        sbSQL.append(" from ACHB_TXDATA ");
        sbSQL.append(" where P_TDATE = '" + getTempDate() + "'");
        sbSQL.append(" and P_SCHD = 'B'");
        sbSQL.append(" and P_TYPE = 'N'");
        sbSQL.append(" and P_TXTYPE = 'SC'");
        sbSQL.append(" and P_TXID <> '454'");
        sbSQL.append(" and P_STAT = '2'");
        // UNION drops keys that appear in both the ACHB and ACH1 results, so each key counts once.
        sbSQL.append(" union ");
        sbSQL.append(" select distinct P_CID, P_TXID, P_PBANK");
        sbSQL.append(" from ACH1_TXDATA ");
        sbSQL.append(" where P_TDATE = '" + getTempDate() + "'");
        sbSQL.append(" and P_SCHD between '1' and '9'");
        sbSQL.append(" and P_TYPE = 'N'");
        sbSQL.append(" and P_TXTYPE = 'SC'");
        sbSQL.append(" and P_TXID <> '454'");
        sbSQL.append(" and P_STAT = '2'");

        return sbSQL.toString();
    }

    private String getTxList() {
        StringBuilder sbSQL = new StringBuilder();

        sbSQL.append(" select '" + getTempDate() + "' as TDATE,");
        sbSQL.append(" ORI_SNM, ORI_FNM, ORI_ID, TXID_NAME,");
        sbSQL.append(" O.TXID, BRBK_NAME, ORI_BK_ID, SID, DIV_PY_DATE");
        sbSQL.append(" from ACH_ORIGINATOR_SC O");
        sbSQL.append(" left outer join ACH_TXID T ON T.TXID = O.TXID");
        sbSQL.append(" left outer join ACH_BRANCH B ON B.BRBK_ID = O.ORI_BK_ID");
        // The first half takes originators whose key triple matched today's SC entries and stamps
        // them with the temp date.
        sbSQL.append(" where (ORI_ID, O.TXID, ORI_BK_ID) in (select P_CID, P_TXID, P_PBANK from OriSCToday) ");

        sbSQL.append(" union");

        // The second half takes the other originators through the opposite NOT EXISTS test on the
        // same triple. The left joins keep rows whose TXID or branch has no match, leaving
        // TXID_NAME or BRBK_NAME null.
        sbSQL.append(" select '99999999' as TDATE,");
        sbSQL.append(" ORI_SNM, ORI_FNM, ORI_ID, TXID_NAME,");
        sbSQL.append(" O.TXID, BRBK_NAME, ORI_BK_ID, SID, DIV_PY_DATE");
        sbSQL.append(" from ACH_ORIGINATOR_SC O");
        sbSQL.append(" left outer join ACH_TXID T ON T.TXID = O.TXID");
        sbSQL.append(" left outer join ACH_BRANCH B ON B.BRBK_ID = O.ORI_BK_ID");
        sbSQL.append(" where not exists (select P_CID, P_TXID, P_PBANK from OriSCToday where P_CID = ORI_ID AND P_TXID=O.TXID AND P_PBANK = ORI_BK_ID)");

        return sbSQL.toString();
    }

    /**
     * Reads "tempdate" and doubles its single quotes for use inside SQL literals; a missing key
     * yields null.
     */
    private String getTempDate() {
        String tempDate = map.get("tempdate");
        return tempDate == null ? null : tempDate.replace("'", "''");
    }

    private Object[] getColumnNames() {
        List<Object> vHeader = new ArrayList<Object>();

        vHeader.add("TDATE");
        vHeader.add("ORI_SNM");
        vHeader.add("ORI_FNM");
        vHeader.add("ORI_ID");
        vHeader.add("TXID_NAME");
        vHeader.add("TXID");
        vHeader.add("BRBK_NAME");
        vHeader.add("ORI_BK_ID");
        vHeader.add("SID");
        vHeader.add("DIV_PY_DATE");

        return vHeader.toArray();
    }
}
