/*
 * Runs a variant of the exchange-area returned-items summary that groups by presenting clearing
 * house first and can be limited to one house. The constructor runs everything. print() assembles
 * BrBkList, an inline code-group table and a filtered transaction list as common table
 * expressions, then joins them. It orders by house id, upper-level bank, code group and banks, and
 * passes the SQL with the CH_056XX template to ReportUtil.executeReport. TxList also carries the
 * house name from RCE_TCH, so the template can print it.
 */
package com.ibm.achr.report.rce;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.enums.rce.RtnTypeCodeGroup;
import com.ibm.achr.report.common.ReportUtil;

import java.util.Map;

/**
 * 提回彙總報表_依交換地區別_XX支庫
 * 
 */
public class Report_CH056XX {

    private final String filePath = "Jasper.FilePath.RCE";
    private Map<String, String> map = null;
    /**
     * Holds the statement built by print(), which creates a new builder each time.
     */
    private StringBuilder sbSQL = null;
    private String DBconfig = null;
    private String jsfile = null;

    public Report_CH056XX(String configFileName, Map<String, String> input) {
        this.DBconfig = configFileName;
        this.map = input;
        // The report executes during construction, so creating an instance is the only call
        // needed.
        print();
    }

    private void print() {
        sbSQL = new StringBuilder();
        sbSQL.append("with ").append("\r\n");
        sbSQL.append(" BrBkList as (" + ReportUtil.getBrBkList(map) + "),").append("\r\n");
        sbSQL.append(" RtnTypeCodeGroup as (" + getRtnTypeCodeGroup() + "),").append("\r\n");
        sbSQL.append(" TxList as (" + getTxList() + ")").append("\r\n");

        sbSQL.append(" select");
        sbSQL.append(" T.PRN_TCH_ID,");    // 提示交換中心代號
        sbSQL.append(" T.BGBK_ID, T.BGBK_NAME,");
        sbSQL.append(" T.CODE_GROUP as RTN_TYPE, TY.CODE_GROUP_NAME as TYPE_NAME, ");
        sbSQL.append(" T.PRN_BANK, T.RTN_TCH_ID, T.RTN_BANK, T.ACCT_NO,");
        // TCH_NAME comes from TxList, which gets it through the RCE_TCH join.
        sbSQL.append(" T.CHK_NO, T.CHK_AMT, T.PRN_ACCT_NO, T.OUT_CODE, T.RTN_RES, T.NO_DAY, T.TCH_NAME");
        sbSQL.append(" from TxList T");                        
        sbSQL.append("      inner join RtnTypeCodeGroup TY on TY.CODE_GROUP = T.CODE_GROUP ");
        sbSQL.append(" order by T.PRN_TCH_ID,");  // 提示交換中心代號排序
        sbSQL.append(" T.BGBK_ID,"); // 上層代號排序
        sbSQL.append(" T.CODE_GROUP,");
        sbSQL.append(" T.PRN_BANK,");
        sbSQL.append(" T.RTN_TCH_ID,");
        sbSQL.append(" T.RTN_BANK");
        jsfile = ConfigureManager.getString(filePath) + "RCE.CH_056XX.jasper";

        ReportUtil.executeReport(DBconfig, sbSQL.toString(), jsfile, map);
    }

    private String getTxList() {
        StringBuilder sbSQL = new StringBuilder();
        sbSQL.append(" select BR.BGBK_ID, BR.BGBK_NAME,");  
        sbSQL.append(" TY.CODE_GROUP as CODE_GROUP, ");
        sbSQL.append(" R.PRN_TCH_ID, R.PRN_BANK, R.RTN_TCH_ID, R.RTN_BANK, R.ACCT_NO, R.CHK_NO,");
        sbSQL.append(" R.CHK_AMT, R.PRN_ACCT_NO, R.OUT_CODE, R.RTN_RES, R.NO_DAY, T.TCH_NAME");
        // "RCEDB" selects RCE_MASTER, and any other config name reads RCE_RETURN.
        if ("RCEDB".equals(DBconfig)) {
            sbSQL.append(" from RCE_MASTER R");
        } else {
            sbSQL.append(" from RCE_RETURN R");
        }
        sbSQL.append("      inner join BrBkList BR on R.PRN_BANK= BR.BRBK_ID ");
        // Because this is an inner join, a return whose PRN_TCH_ID has no RCE_TCH row is left out
        // of the report.
        sbSQL.append("      inner join RCE_TCH T on R.PRN_TCH_ID = T.TCH_ID ");         // 提示交換中心名稱
        sbSQL.append("      inner join RCE_TYPE TY on R.RTN_TYPE = TY.RTN_TYPE ");
        sbSQL.append(" where R.TX_DATE = '" + escapeSql(map.get("date")) + "'");
        sbSQL.append(" and R.STAT = '2'");
        if (!StringTK.isNull(map.get("accgp"))) {
            sbSQL.append(" and R.ACC_GP = '" + escapeSql(map.get("accgp")) + "'");
        }
        // When tchid is absent, every presenting house appears, and each house opens its own group
        // because of the ordering in print().
        if (!StringTK.isNull(map.get("tchid"))) {                                       // 僅顯示指定提示交換中心資料
            sbSQL.append(" and R.PRN_TCH_ID = '" + escapeSql(map.get("tchid")) + "'");
        }
        return sbSQL.toString();
    }

    private String getRtnTypeCodeGroup() {
        String prefix = "";
        StringBuilder sbSQL = new StringBuilder();
        sbSQL.append(" select tCodeGroup.CODE_GROUP, tCodeGroup.CODE_GROUP_NAME ");
        sbSQL.append("   from (values ");
        // Emits one quoted (code, desc) pair per enum constant, separated by commas. Together
        // these form the derived table that the main select joins on CODE_GROUP.
        for (RtnTypeCodeGroup item : RtnTypeCodeGroup.values()) {
            sbSQL.append(prefix).append("(").append("'").append(item.getCode()).append("'").append(",")
                .append("'").append(item.getDesc()).append("'").append(")");
            prefix = ",";
        }
        sbSQL.append(") as tCodeGroup(CODE_GROUP, CODE_GROUP_NAME) ");
        return sbSQL.toString();
    }

    // 字串常值中的單引號加倍, 避免輸入值改變SQL
    private static String escapeSql(String value) {
        // Only the single quote is altered. The caller still places the result between quotes.
        return value == null ? null : value.replace("'", "''");
    }
}
