/*
 * Builds the CH_903 list of ACH_ORIGINATOR_SD rows, joins in business and branch names, and
 * exports it through a table model to both a jasper and an XLS jasper. The query takes no filter
 * from the map; the map only supplies the optional "reportid" for logging and is passed on to the
 * export. print runs from the constructor, reads all rows into a DefaultTableModel with headers
 * from getColumnNames, and releases the database resources in finally.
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
 * <b>ACH.CH_903 明細</b>
 * 理性取消回應業者
 *  1. 撈ACH_ORIGINATOR_SD, and ACH_TXID, and BRBK_ID by ORI_BK_ID, ORI_ID, TXID
</pre> */
public class Report_CH903 {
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
     * XLS template path; the same model is exported through both templates.
     */
    private String jsfile_XLS = null;

    /**
     * Constructor
     * @param map
     *            報表需要的參數
     */
    public Report_CH903(String DBconfig, Map<String, String> map) {
        this.DBconfig = DBconfig;
        this.map = map;
        print();
    }

    /**
     * 撰寫搜尋SQL語法，再執行出報表
     */
    public void print() {
        sbSQL = new StringBuilder();

        sbSQL.append(" select A.ORI_SNM,");
        sbSQL.append(" A.ORI_FNM,");
        sbSQL.append(" A.ORI_ID,");
        sbSQL.append(" T.TXID_NAME,");
        sbSQL.append(" A.TXID,");
        sbSQL.append(" BR.BRBK_NAME,");
        sbSQL.append(" A.ORI_BK_ID,");
        sbSQL.append(" A.CNO,");
        sbSQL.append(" A.CONTACT_INFO,");
        sbSQL.append(" A.START_DATE,");
        sbSQL.append(" A.ISSUE_DATE,");
        sbSQL.append(" A.ISSUE_NO");
        sbSQL.append(" from ACH_ORIGINATOR_SD A left join ACH_TXID T");
        // The left joins keep every SD row even when its TXID or bank has no match; TXID_NAME or
        // BRBK_NAME is then null.
        sbSQL.append(" on A.TXID = T.TXID left join ACH_BRANCH BR");
        sbSQL.append(" on A.ORI_BK_ID = BR.BRBK_ID");
        // Newest ISSUE_DATE comes first; ties are broken by business id, then originator id, then
        // bank id.
        sbSQL.append(" order by A.ISSUE_DATE desc, A.TXID, A.ORI_ID, A.ORI_BK_ID");
        if(map.get("reportid") != null){
            String reportId = map.get("reportid");
            logger.logInfo("【" + reportId +" SQL】" + sbSQL.toString());
        }
        
        jsfile = ConfigureManager.getString(filePath) + "ACH.CH_903.jasper";
        jsfile_XLS = ConfigureManager.getString(filePath) + "ACH.CH_903_XLS.jasper";

        DBTransaction DB = null;
        ResultSet rs = null;
        Object rHeader = null;
        Object rData = null;

        try {
            // The query runs on the ACHDB transaction, and the result set stays open until finally
            // releases it together with the transaction.
            DB = new DBTransaction("ACHDB");
            rs = DB.executeQuery(sbSQL.toString());

            java.util.List<Object> vData = new ArrayList<Object>();
            while (rs.next()) {
                java.util.List<Object> aData = new ArrayList<Object>();
                // Twelve values per row, in the same order as getColumnNames, because the table
                // model matches values to headers by position.
                aData.add(rs.getString("ORI_SNM"));            //業者簡稱
                aData.add(rs.getString("ORI_FNM"));            //業者全名
                aData.add(rs.getString("ORI_ID"));            //統編
                aData.add(rs.getString("TXID_NAME"));        //業務名稱
                aData.add(rs.getString("TXID"));            //業務編號
                aData.add(rs.getString("BRBK_NAME"));        //原始股告受理單位
                aData.add(rs.getString("ORI_BK_ID"));        //原始庫告受理單位代號
                aData.add(rs.getString("CNO"));                //客戶編號
                aData.add(rs.getString("CONTACT_INFO"));    //業者聯絡窗口
                aData.add(rs.getString("START_DATE"));        //廠商生效起日
                aData.add(rs.getString("ISSUE_DATE"));        //發文日期
                aData.add(rs.getString("ISSUE_NO"));        //發文文號

                vData.add(aData);
            }

            // An empty result gives a zero-row array, so the report gets headers but no data.
            Object[][] data = new Object[vData.size()][];
            for (int i = 0; i < data.length; i++) {
                data[i] = ((List) vData.get(i)).toArray();
            }

            Object[] columnNames = getColumnNames();
            DefaultTableModel tbmodel = new DefaultTableModel(data, columnNames);

            GenJasperReportUtil.exportReportBoth(jsfile, jsfile_XLS, map, tbmodel);
        } catch (Exception e) {
            logger.logError("Exception", e);
            // Wrapping the exception in RuntimeException lets the constructor fail without
            // declaring a checked exception.
            throw new RuntimeException(e);
        } finally {
            ReportUtil.release(DB, rs);
        }
    }

    /**
     * These header names must stay in step with the order of values added to each row in print.
     */
    private Object[] getColumnNames() {
        List<Object> vHeader = new ArrayList<Object>();

        vHeader.add("ORI_SNM");
        vHeader.add("ORI_FNM");
        vHeader.add("ORI_ID");
        vHeader.add("TXID_NAME");
        vHeader.add("TXID");
        vHeader.add("BRBK_NAME");
        vHeader.add("ORI_BK_ID");
        vHeader.add("CNO");
        vHeader.add("CONTACT_INFO");
        vHeader.add("START_DATE");
        vHeader.add("ISSUE_DATE");
        vHeader.add("ISSUE_NO");

        return vHeader.toArray();
    }
}
