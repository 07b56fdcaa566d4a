/*
 * Builds and runs a per-presenting-bank summary of returned items, with a count and amount column
 * pair for every return code group plus totals. getPrnTxList unions one aggregate select per code
 * group, and each select fills only its own pair with zeros elsewhere. getPrnBank, getPrnTCH and
 * getCombinePrnBank then sum that union at different levels of detail. The first constructor runs
 * the plain report, or the combined one that rolls banks up under an upper level when combine is
 * set. The second constructor only stores state so another class can call the public builders, and
 * every builder reads map and DBconfig.
 */
package com.ibm.achr.report.rce;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.enums.rce.RtnTypeCodeGroup;
import com.ibm.achr.report.common.ReportUtil;

import java.util.Map;

/**
 * 提回彙總報表_依提示行別別
 * 
 */
public class Report_CH057 {
    private final String filePath = "Jasper.FilePath.RCE";
    private Map<String, String> map = null;
    private StringBuilder sbSQL = null;
    private String DBconfig = null;
    private String jsfile = null;

    public Report_CH057(String configFileName, Map<String, String> input) {
        this.DBconfig = configFileName;
        this.map = input;
        // combine is tested only for presence. Both branches use the same CH_057 template but
        // differ in their SQL and ordering.
        if (!StringTK.isNull(input.get("combine"))) {
            printCombine();
        } else {
            print();
        }
    }

    /**
     * 組合所有資料, 回傳由外部呼叫, 不在此顯示
     * 
     * @param input
     * @param configFileName
     */
    public Report_CH057(Map<String, String> input, String configFileName) {
        // Runs nothing. The caller must define BrBkList and PrnTxList in its own WITH clause,
        // because the builders' SQL refers to those names.
        this.DBconfig = configFileName;
        this.map = input;
    }

    private void print() {
        sbSQL = new StringBuilder();
        sbSQL.append("with BrBkList as (" + ReportUtil.getBrBkList(map) + "),");
        sbSQL.append(" PrnTxList as (" + getPrnTxList() + "),");
        // PrnBank collapses the union to one row per presenting house and bank, summing every
        // column pair.
        sbSQL.append(" PrnBank as (" + getPrnBank() + ")");
        sbSQL.append(" select * from PrnBank PB");
        sbSQL.append(" order by PB.BGBK_ID, PB.PRN_TCH_ID, PB.PRN_BANK");
        jsfile = ConfigureManager.getString(filePath) + "RCE.CH_057.jasper";
        ReportUtil.executeReport(DBconfig, sbSQL.toString(), jsfile, map);
    }

    /**
     * 跟據各交換類別(CODE_4除外), 以union all產生單一清單給下述計算計數使用<br>
     * 每一個交換類別只統計自己的欄位, 其他類別的欄位填0<br>
     * 例如: count(*) as CNT_x, 0 as CNT_y,...
     */
    public String getPrnTxList() {
        StringBuilder sbSQL = new StringBuilder();
        String union = "";
        for (RtnTypeCodeGroup item : RtnTypeCodeGroup.values()) {
            // CODE_4 gets no select of its own, so its CNT and AMT columns are 0 in every union
            // row and in every sum built from them.
            if (item == RtnTypeCodeGroup.CODE_4) {
                continue;
            }
            // union is empty for the first group and " union all " for each later group, so the
            // separator only ever appears between selects.
            sbSQL.append(union);
            sbSQL.append(getPrnTxListByCodeGroup(item.getCode()));
            union = " union all ";
        }
        return sbSQL.toString();
    }

    private String getPrnTxListByCodeGroup(String codeGroup) {
        StringBuilder sbSQL = new StringBuilder();

        sbSQL.append(" select R.PRN_TCH_ID, T.TCH_NAME, BR.BGBK_ID, BR.BGBK_NAME,");
        sbSQL.append(" R.PRN_BANK, BR.BRBK_NAME, R.RTN_TCH_ID,");
        sbSQL.append(" BR.OPBK_ID, BR.OPBK_NAME, ");

        RtnTypeCodeGroup[] values = RtnTypeCodeGroup.values();
        // Every code gets a column pair in every branch, so all union members share one column
        // list in one order. Only the branch's own group gets real values. For example, for group
        // x: CNT_x=3, AMT_x=1500, and every other pair is 0.
        for (RtnTypeCodeGroup item : values) {
            String code = item.getCode();
            if (code.equals(codeGroup)) {
                sbSQL.append(" count(*) as CNT_" + code + ", sum(R.CHK_AMT) as AMT_" + code + ",");
            } else {
                sbSQL.append(" 0 as CNT_" + code + ", 0 as AMT_" + code + ",");
            }
        }

        // CNT_SUM and AMT_SUM repeat the branch's own count and amount, so after summing they
        // equal the total over all unioned groups.
        sbSQL.append(" count(*) as CNT_SUM, sum(R.CHK_AMT) as AMT_SUM");

        if ("RCEDB".equals(DBconfig)) {
            sbSQL.append(" from RCE_MASTER R ");
        } else {
            sbSQL.append(" from RCE_RETURN R ");
        }
        sbSQL.append("      inner join BrBkList BR on R.PRN_BANK= BR.BRBK_ID ");
        sbSQL.append("      inner join RCE_TCH T on R.PRN_TCH_ID = T.TCH_ID ");
        sbSQL.append("      inner join RCE_TYPE TY on R.RTN_TYPE = TY.RTN_TYPE ");
        // Restricting the RCE_TYPE join to this group makes each branch count only its own
        // returns. A return type mapped to no enum group is never counted.
        sbSQL.append("                             and TY.CODE_GROUP = '").append(codeGroup).append("'");
        sbSQL.append(" where R.TX_DATE = '" + escapeSql(map.get("date")) + "'");
        sbSQL.append(" and R.STAT = '2'");
        if (!StringTK.isNull(map.get("accgp"))) {
            sbSQL.append(" and R.ACC_GP = '" + escapeSql(map.get("accgp")) + "'");
        }
        if (!StringTK.isNull(map.get("tchid"))) {
            sbSQL.append(" and R.PRN_TCH_ID = '" + escapeSql(map.get("tchid")) + "'");
        }
        // Grouping includes RTN_TCH_ID and the OPBK columns, so one bank can yield several rows
        // per group, one per returning house. Later queries sum these away as needed.
        sbSQL.append(" group by R.PRN_TCH_ID, T.TCH_NAME, BR.BGBK_ID,");
        sbSQL.append(" BR.OPBK_ID, BR.OPBK_NAME, ");
        sbSQL.append(" BR.BGBK_NAME, R.PRN_BANK, BR.BRBK_NAME, R.RTN_TCH_ID");

        return sbSQL.toString();
    }

    /**
     * Sums the union per presenting house, bank and returning house, keeping the RTN_TCH_ID that
     * getPrnBank drops. Report_CH057XX reads it under the name PrnTCH.
     */
    public String getPrnTCH() {
        StringBuilder sbSQL = new StringBuilder();

        sbSQL.append(" select P.PRN_TCH_ID, P.TCH_NAME, P.BGBK_ID, P.BGBK_NAME,");
        sbSQL.append(" P.PRN_BANK, P.BRBK_NAME, P.RTN_TCH_ID,");

        RtnTypeCodeGroup[] values = RtnTypeCodeGroup.values();
        for (RtnTypeCodeGroup item : values) {
            String code = item.getCode();
            sbSQL.append(" sum(P.CNT_" + code + ") as CNT_" + code + ", sum(P.AMT_" + code + ") as AMT_" + code + ",");
        }
        sbSQL.append(" sum(P.CNT_SUM) as CNT_SUM, sum(P.AMT_SUM) as AMT_SUM");

        sbSQL.append(" from PrnTxList P");
        sbSQL.append(" group by P.PRN_TCH_ID, P.TCH_NAME, P.BGBK_ID, P.BGBK_NAME,");
        sbSQL.append(" P.PRN_BANK, P.BRBK_NAME, P.RTN_TCH_ID");

        return sbSQL.toString();
    }

    /**
     * Produces the same sums as getPrnTCH but without RTN_TCH_ID, so rows for one bank under
     * different returning houses merge. For example, 2 returns to one house and 3 to another give
     * CNT_SUM 5.
     */
    public String getPrnBank() {
        StringBuilder sbSQL = new StringBuilder();

        sbSQL.append(" select P.PRN_TCH_ID, P.TCH_NAME, P.BGBK_ID, P.BGBK_NAME,");
        sbSQL.append(" P.PRN_BANK, P.BRBK_NAME,");

        RtnTypeCodeGroup[] values = RtnTypeCodeGroup.values();
        for (RtnTypeCodeGroup item : values) {
            String code = item.getCode();
            sbSQL.append(" sum(P.CNT_" + code + ") as CNT_" + code + ", sum(P.AMT_" + code + ") as AMT_" + code + ",");
        }
        sbSQL.append(" sum(P.CNT_SUM) as CNT_SUM, sum(P.AMT_SUM) as AMT_SUM");

        sbSQL.append(" from PrnTxList P");
        sbSQL.append(" group by P.PRN_TCH_ID, P.TCH_NAME, P.BGBK_ID, P.BGBK_NAME,");
        sbSQL.append(" P.PRN_BANK, P.BRBK_NAME");

        return sbSQL.toString();
    }

    /**
     * Orders only by upper level and bank, because the combined rows carry an empty house id.
     */
    private void printCombine() {
        sbSQL = new StringBuilder();
        sbSQL.append("with BrBkList as (" + ReportUtil.getBrBkList(map) + "),");
        sbSQL.append(" PrnTxList as (" + getPrnTxList() + "),");
        sbSQL.append(" CombinePrnBank as (" + getCombinePrnBank() + ")");
        sbSQL.append(" select * from CombinePrnBank PB");
        sbSQL.append(" order by PB.BGBK_ID, PB.PRN_BANK");
        jsfile = ConfigureManager.getString(filePath) + "RCE.CH_057.jasper";
        ReportUtil.executeReport(DBconfig, sbSQL.toString(), jsfile, map);
    }

    public String getCombinePrnBank() {
        String opbkid = map.get("opbkid"); // 若為空, 依各OPBK分組; 否則以BANK_ID, BANK_NAME為上層
        String bid = map.get("BANK_ID");
        String bname = map.get("BANK_NAME");

        StringBuilder sbSQL = new StringBuilder();

        sbSQL.append(" select BGBK_ID, BGBK_NAME, PRN_BANK, BRBK_NAME, PRN_TCH_ID, TCH_NAME, ");
        RtnTypeCodeGroup[] values = RtnTypeCodeGroup.values();
        for (RtnTypeCodeGroup item : values) {
            String code = item.getCode();
            sbSQL.append(" sum(CNT_" + code + ") as CNT_" + code + ", sum(AMT_" + code + ") as AMT_" + code + ",");
        }
        sbSQL.append(" sum(CNT_SUM) as CNT_SUM, sum(AMT_SUM) as AMT_SUM");
        sbSQL.append(" from (");
        // The inner select relabels the columns: the former upper-level bank becomes the bank, and
        // the new upper level is either the OPBK pair or the fixed values from the map.
        if (StringTK.isEmpty(opbkid)) {
            sbSQL.append(" select P.OPBK_ID as BGBK_ID, P.OPBK_NAME as BGBK_NAME, ");
        } else {
            sbSQL.append(" select '").append(escapeSql(bid)).append("' as BGBK_ID, '").append(escapeSql(bname)).append("' as BGBK_NAME, ");
        }

        // Each BGBK becomes one bank line in the combined report, so all branches under it appear
        // as a single row.
        sbSQL.append("P.BGBK_ID as PRN_BANK, P.BGBK_NAME as BRBK_NAME,");
        // House id and name are blanked so that the outer group by folds all presenting houses for
        // a bank into one row.
        sbSQL.append(" '' as PRN_TCH_ID, '' as TCH_NAME, ");
        RtnTypeCodeGroup[] values2 = RtnTypeCodeGroup.values();
        for (RtnTypeCodeGroup item : values2) {
            String code = item.getCode();
            sbSQL.append(" sum(P.CNT_" + code + ") as CNT_" + code + ", sum(P.AMT_" + code + ") as AMT_" + code + ",");
        }
        sbSQL.append(" sum(P.CNT_SUM) as CNT_SUM, sum(P.AMT_SUM) as AMT_SUM");

        sbSQL.append(" from PrnTxList P");
        // The inner grouping still splits by house. For example, one BGBK with 4 returns through
        // house A and 6 through house B gives two inner rows and one outer row with CNT_SUM 10.
        sbSQL.append(
            " group by P.OPBK_ID, P.OPBK_NAME, P.BGBK_ID, P.BGBK_NAME, P.PRN_TCH_ID, P.TCH_NAME "); // 含上層資料
        sbSQL.append(" ) as TempT ");

        sbSQL.append(" group by BGBK_ID, BGBK_NAME, PRN_TCH_ID, TCH_NAME, PRN_BANK, BRBK_NAME");

        return sbSQL.toString();
    }

    // 字串常值中的單引號加倍, 避免輸入值改變SQL
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }
}
