/*
 * Builds and runs the CH_804 report on TXDATA_CANCEL rows of type R, transaction type SD and
 * status 2. print puts three parts into one WITH query: the bank list from ReportUtil, the
 * matching detail rows in TxList, and a per-bank count and amount total in TxSumList. It then
 * passes the SQL, the jasper path and the map to ReportUtil.executeReport. The constructor calls
 * print, so the map must already hold "schd", "date" and any keys ReportUtil reads.
 */
package com.ibm.achr.report.ach;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.report.common.ReportUtil;

import java.util.Map;

/** <pre>
 * <b>ACH.CH_804 明細</b>
 * 回應業者名單
 *  1. 撈回應業者名單
 *  2. 撈理性取消回應業者名單
</pre> */
public class Report_CH804 {

    private final String filePath = "Jasper.FilePath.ACH";                            //存放jasper路徑

    private Map<String, String> map = null;                                            //報表需要的參數
    private StringBuilder sbSQL = null;                                                //SQL語法

    private String DBconfig = null;                                                    //DBconfig(企業用DBconfig有需要時可加)
    private String jsfile = null;                                                    	//jasper路徑

    /**
     * Constructor
     * * @param map 報表需要的參數
     */
    public Report_CH804(String DBconfig, Map<String, String> map) {
        this.DBconfig = DBconfig;
        this.map = map;
        // print runs inside the constructor after both fields are set, because it reads DBconfig
        // and map.
        print();
    }

    private void print() {
        sbSQL = new StringBuilder();

        sbSQL.append("with BrBkList as (" + ReportUtil.getBrBkList(map) + "),");
        sbSQL.append(" TxList as (" + getTxList() + "),");
        // TxSumList reads TxList, so it must stay after TxList in this WITH list.
        sbSQL.append(" TxSumList as (" +  getTxSumList() + ")");

        sbSQL.append(" select T.*,");
        sbSQL.append(" TS.R_SD_CNT, TS.R_SD_AMT");
        // The left join keeps every detail row and repeats its bank's R_SD_CNT and R_SD_AMT on
        // each one.
        sbSQL.append(" from TxList T left join TxSumList TS");
        sbSQL.append(" on T.BGBK_ID = TS.BGBK_ID");
        sbSQL.append(" order by T.BGBK_ID, T.P_TYPE, T.P_TXTYPE");

        jsfile = ConfigureManager.getString(filePath) + "ACH.CH_804.jasper";
        ReportUtil.executeReport(DBconfig, sbSQL.toString(), jsfile, map);
    }

    private String getTxList() {
        StringBuilder sbSQL = new StringBuilder();

        sbSQL.append(" select BR.BGBK_ID, BR.BGBK_NAME,");
        sbSQL.append(" A.P_TYPE, A.P_TXTYPE, A.P_SEQ, A.P_PBANK,");
        sbSQL.append(" A.P_CID, A.P_TXID, A.P_AMT, A.P_RBANK, A.P_RCLNO");
        // A "schd" of exactly "B" reads the ACHB table; any other value, null included, reads
        // ACH1.
        if("B".equals(map.get("schd"))) {
            sbSQL.append(" from ACHB_TXDATA_CANCEL A, BrBkList BR");
        } else {
            sbSQL.append(" from ACH1_TXDATA_CANCEL A, BrBkList BR");
        }

        sbSQL.append(" where A.P_TDATE = '" + escapeSql(map.get("date")) + "'");
        sbSQL.append(" and A.P_SCHD = '" + escapeSql(map.get("schd")) + "'");
        sbSQL.append(" and A.P_RBANK = BR.BRBK_ID");
        sbSQL.append(" and A.P_TYPE = 'R'");
        sbSQL.append(" and A.P_TXTYPE = 'SD'");
        sbSQL.append(" and A.P_STAT = '2'");
        if("B".equals(map.get("schd"))) {
            // For schedule B only P_PDATE is compared with the ReportUtil value; otherwise P_PDATE
            // and P_PSCHD are joined into one string and compared with it.
            sbSQL.append(" and P_PDATE = '").append(ReportUtil.getPreTxDate(map, DBconfig)).append("'");
        } else {
            sbSQL.append(" and (P_PDATE || P_PSCHD) = '").append(ReportUtil.getPreTxDate(map, DBconfig)).append("'");
        }

        return sbSQL.toString();
    }

    /**
     * Doubles each single quote so a value can sit inside a quoted SQL literal, e.g. O'K becomes
     * O''K; null is returned as null.
     */
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    private String getTxSumList() {
        StringBuilder sbSQL = new StringBuilder();

        sbSQL.append(" select T.BGBK_ID,");
        sbSQL.append(" count(*) as R_SD_CNT, sum(T.P_AMT) as R_SD_AMT");
        sbSQL.append(" from TxList T");
        sbSQL.append(" group by T.BGBK_ID");

        return sbSQL.toString();
    }

}
