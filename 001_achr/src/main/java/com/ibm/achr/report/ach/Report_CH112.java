/*
 * Builds the CH_112 report SQL and executes it through ReportUtil.executeReport. Detail rows from
 * the ReportUtil.getTableP fragment are filtered by date and schd, P_TYPE 'N', P_TXTYPE 'SD' and
 * P_STAT '2', and optionally by cid and txid. Each row is joined with its subtotal per P_CID, its
 * subtotal per P_CID and P_TXID, and per-BGBK_ID grand totals of each. All three queries over the
 * table repeat the same filter, which keeps subtotals consistent with the listed rows. Parameter
 * values placed in quotes go through escapeSql, and the constructor runs the whole report at once.
 */
package com.ibm.achr.report.ach;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.report.common.ReportUtil;

import java.util.Map;

/*
 * CH112 代付查詢表-委託單位檔
 */
public class Report_CH112 {
    // setup
    private final String filePath = "Jasper.FilePath.ACH";
    /**
     * Parameter map. The keys read are date, schd, cid and txid; ReportUtil receives the whole
     * map.
     */
    private Map<String, String> map = null;
    private StringBuilder sbSQL = null;
    private String DBconfig = null;
    private String jsfile = null;

    public Report_CH112(String DBconfig, Map<String, String> map){
        this.DBconfig = DBconfig;
        this.map = map;

        this.print();
    }

    private void print(){
    	 this.sbSQL = new StringBuilder();
         // Each named expression but TxList is followed by a comma; TxList is followed directly by
         // the main select.
         this.sbSQL.append("with BrBkList as (" + ReportUtil.getBrBkList(this.map) + "),");
         this.sbSQL.append(" CidList as (" + this.getCidList() + "),");
         this.sbSQL.append(" CidSumList as (" + this.getCidSumList() + "),");
         this.sbSQL.append(" TxidList as (" + this.getTxidList() + "),");
         this.sbSQL.append(" TxidSumList as (" + this.getTxidSumList() + "),");
         this.sbSQL.append(" TxList as (" + this.getTxList() + ")");
         this.sbSQL.append(" select T.BGBK_ID, T.BGBK_NAME, T.P_SEQ,");
         this.sbSQL.append(" T.P_CID, T.P_TXID, T.P_RBANK, T.P_RCLNO, T.P_AMT,");
         this.sbSQL.append(" TD.P_CNT as TXID_CNT, TD.P_AMT as TXID_AMT,");
         this.sbSQL.append(" C.P_CNT as CID_CNT, C.P_AMT as CID_AMT,");
         this.sbSQL.append(" TS.P_CNT_SUM as TXID_CNT_SUM, TS.P_AMT_SUM as TXID_AMT_SUM,");
         this.sbSQL.append(" CS.P_CNT_SUM as CID_CNT_SUM, CS.P_AMT_SUM as CID_AMT_SUM");
         // These are inner joins on exactly the group-by columns of each aggregate, so each detail
         // row picks up at most one subtotal row of each kind.
         this.sbSQL.append(" from TxList T, CidList C, TxidList TD, CidSumList CS, TxidSumList TS");
         this.sbSQL.append(" where T.BGBK_ID = C.BGBK_ID");
         this.sbSQL.append(" and T.P_CID = C.P_CID");
         this.sbSQL.append(" and T.BGBK_ID = TD.BGBK_ID");
         this.sbSQL.append(" and T.P_CID = TD.P_CID");
         this.sbSQL.append(" and T.P_TXID = TD.P_TXID");
         this.sbSQL.append(" and T.BGBK_ID = CS.BGBK_ID");
         this.sbSQL.append(" and T.BGBK_ID = TS.BGBK_ID");
         // Sorting by BGBK_ID, P_CID and P_TXID groups rows along the same levels as the TXID and
         // CID subtotals.
         this.sbSQL.append(" order by T.BGBK_ID, T.P_CID, T.P_TXID, T.P_RBANK, T.P_RCLNO");
         
         this.jsfile = ConfigureManager.getString(this.filePath);
         this.jsfile += "ACH.CH_112.jasper";
         
         ReportUtil.executeReport(this.DBconfig, this.sbSQL.toString(), this.jsfile, this.map);
    }
    /**
     * 付款人統編小計
     */
    private String getCidList(){
        // Aggregates the filtered records per BGBK_ID and P_CID. The where clause uses aliases A
        // and BR, which the appended getTableP fragment must provide.
        StringBuilder sb = new StringBuilder();
        
        sb.append(" select BR.BGBK_ID, A.P_CID,");
        sb.append(" count(*) as P_CNT, sum(A.P_AMT) as P_AMT");
        sb.append(ReportUtil.getTableP(this.DBconfig, this.map));
        // A missing date or schd key is compared as the literal text null after escapeSql.
        sb.append(" where A.P_TDATE = '" + escapeSql(this.map.get("date")) + "'");
        sb.append(" and A.P_SCHD = '" + escapeSql(this.map.get("schd")) + "'");
        sb.append(" and A.P_TYPE = 'N'");
        sb.append(" and A.P_PBANK = BR.BRBK_ID");
        sb.append(" and A.P_TXTYPE = 'SD'");
        sb.append(" and A.P_STAT = '2'");
        
        // Optional filters, added only for non-empty values. An empty cid means all payers.
        if ( !StringTK.isEmpty(this.map.get("cid")) ){
            sb.append(" and A.P_CID = '" + escapeSql(this.map.get("cid")) + "'");
        }
        if ( !StringTK.isEmpty(this.map.get("txid")) ){
            sb.append(" and A.P_TXID = '" + escapeSql(this.map.get("txid")) + "'");
        }

        sb.append(" group by BR.BGBK_ID, A.P_CID");
        
        return sb.toString();
    }
    
    /**
     * 付款人統編總計
     */
    private String getCidSumList(){
        StringBuilder sb = new StringBuilder();
        
        // Sums the CidList subtotals per BGBK_ID. For example, 4 rows/800 and 1 row/50 become 5
        // and 850.
        sb.append(" select C.BGBK_ID,");
        sb.append(" sum(C.P_CNT) as P_CNT_SUM, sum(C.P_AMT) as P_AMT_SUM"); //CID_CNT_SUM CID_AMT_SUM
        sb.append(" from CidList C group by C.BGBK_ID");
        
        return sb.toString();
    }
    /**
     * 在付款人統編分類下,TXID 小計
     */
    private String getTxidList(){
    	// Uses the same filter as getCidList but groups by P_TXID within each P_CID. The subtotals
    	// of one P_CID therefore add up to that P_CID's CidList row.
    	StringBuilder sb = new StringBuilder();
    
    	sb.append(" select BR.BGBK_ID, A.P_CID, A.P_TXID,");
    	sb.append(" count(*) as P_CNT, sum(A.P_AMT) as P_AMT");
    	sb.append(ReportUtil.getTableP(this.DBconfig, this.map));
    	sb.append(" where A.P_TDATE = '" + escapeSql(this.map.get("date")) + "'");
    	sb.append(" and A.P_SCHD = '" + escapeSql(this.map.get("schd")) + "'");
    	sb.append(" and A.P_TYPE = 'N'");
    	sb.append(" and A.P_PBANK = BR.BRBK_ID");
    	sb.append(" and A.P_TXTYPE = 'SD'");
    	sb.append(" and A.P_STAT = '2'");
    
    	if ( !StringTK.isEmpty(this.map.get("cid")) ){
    		sb.append(" and A.P_CID = '" + escapeSql(this.map.get("cid")) + "'");
    	}
    	if ( !StringTK.isEmpty(this.map.get("txid")) ){
    		sb.append(" and A.P_TXID = '" + escapeSql(this.map.get("txid")) + "'");
    	}
    
    	sb.append(" group by BR.BGBK_ID, A.P_CID, A.P_TXID");
    
    	return sb.toString();
    }
   
    /**
     * TXID 總計
     */
    private String getTxidSumList(){
        StringBuilder sb = new StringBuilder();
        
        // Sums per BGBK_ID over TxidList. Because the underlying rows are the same, these totals
        // match CidSumList for the bank.
        sb.append(" select TD.BGBK_ID,");
        sb.append(" sum(TD.P_CNT) as P_CNT_SUM, sum(TD.P_AMT) as P_AMT_SUM"); //TXID_CNT_SUM  TXID_AMT_SUM
        sb.append(" from TxidList TD group by TD.BGBK_ID");
        
        return sb.toString();
    }
    
    /**
     * 交易明細
     */
    private String getTxList(){
        // Returns one ungrouped row per filtered record; these are the detail lines of the report.
        StringBuilder sb = new StringBuilder();
        
        sb.append(" select BR.BGBK_ID, BR.BGBK_NAME, A.P_SEQ, A.P_CID,");
        sb.append(" A.P_TXID, A.P_RBANK, A.P_RCLNO, A.P_AMT");
        sb.append(ReportUtil.getTableP(this.DBconfig, this.map));
        sb.append(" where A.P_TDATE = '" + escapeSql(this.map.get("date")) + "'");
        sb.append(" and A.P_SCHD = '" + escapeSql(this.map.get("schd")) + "'");
        sb.append(" and A.P_TYPE = 'N'");
        sb.append(" and A.P_PBANK = BR.BRBK_ID");
        sb.append(" and A.P_TXTYPE = 'SD'");
        sb.append(" and A.P_STAT = '2'");

        if ( !StringTK.isEmpty(this.map.get("cid")) ){
            sb.append(" and A.P_CID = '" + escapeSql(this.map.get("cid")) + "'");
        }
        if ( !StringTK.isEmpty(this.map.get("txid")) ){
            sb.append(" and A.P_TXID = '" + escapeSql(this.map.get("txid")) + "'");
        }
        
        return sb.toString();
    }
    
    /**
     * 將單引號加倍,使輸入值留在 SQL 字串常值內
     */
    private static String escapeSql(String value){
        // Null becomes the string "null" through String.valueOf, and single quotes are doubled.
        // For example, A'B becomes A''B.
        return String.valueOf(value).replace("'", "''");
    }
}
