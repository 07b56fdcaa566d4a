/*
 * Builds the CH_111 report SQL and runs it through ReportUtil.executeReport. Detail rows from the
 * table fragment of ReportUtil.getTableP are filtered by the date and schd parameters, P_TYPE 'N',
 * P_TXTYPE 'SD' and P_STAT '2', plus optional cid and txid. Each detail row is joined with its
 * subtotal per P_CID, its subtotal per P_CID and P_PBANK, and per-BGBK_ID grand totals of both.
 * CidList, PBankList and TxList repeat the same filter, so counts and sums cover exactly the
 * listed rows. Changing the filter in one without the others makes the totals disagree with the
 * details. The constructor triggers everything, and every parameter value placed inside quotes
 * passes through escapeSql first.
 */
package com.ibm.achr.report.ach;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.report.common.ReportUtil;

import java.util.Map;

/*
 * CH111 代付查詢表-發動行檔
 */

public class Report_CH111 {
    // setup
    private final String filePath = "Jasper.FilePath.ACH";
    /**
     * Parameter map. The keys read here are date, schd, cid and txid; the whole map is also passed
     * to ReportUtil.
     */
    private Map<String, String> map = null;
    private StringBuilder sbSQL = null;
    private String DBconfig = null;
    private String jsfile = null;
    
    
    public Report_CH111(String DBconfig, Map<String, String> map){
        this.DBconfig = DBconfig;
        this.map = map;

        this.print();
    }
    
    public void print(){
    	this.sbSQL = new StringBuilder();
        // BrBkList is defined first, before the expressions that select from the table fragment
        // referring to alias BR.
        this.sbSQL.append("with BrBkList as (" + ReportUtil.getBrBkList(this.map) + "),");
        this.sbSQL.append(" CidList as (" + this.getCidList() + "),");						 	//付款人統編小計
        this.sbSQL.append(" CidSumList as (" + this.getCidSumList() + "),");					//付款人統編總計
        this.sbSQL.append(" PBankList as (" + this.getPBankList() + "),");						//原始發動行小計
        this.sbSQL.append(" PBankSumList as (" + this.getPBankSumList() + "),");				//原始發動行總計
        this.sbSQL.append(" TxList as (" + this.getTxList() + ")");								//交易明細
        this.sbSQL.append(" select T.BGBK_ID, T.BGBK_NAME, T.P_SEQ,");
        this.sbSQL.append(" T.P_PBANK, T.P_CID, T.P_TXID, T.P_AMT,");
        this.sbSQL.append(" C.P_CNT as CID_CNT, C.P_AMT as CID_AMT,");
        this.sbSQL.append(" P.P_CNT as PBANK_CNT, P.P_AMT as PBANK_AMT, T.P_RBANK, T.P_RCLNO,");
        this.sbSQL.append(" CS.P_CNT_SUM as CID_CNT_SUM, CS.P_AMT_SUM as CID_AMT_SUM,");
        this.sbSQL.append(" PS.P_CNT_SUM as PBANK_CNT_SUM, PS.P_AMT_SUM as PBANK_AMT_SUM");
        // These are implicit inner joins. The join keys match each aggregate's group-by columns,
        // so a detail row matches at most one row of each aggregate and is never duplicated.
        this.sbSQL.append(" from TxList T, CidList C, PBankList P, CidSumList CS, PBankSumList PS");
        this.sbSQL.append(" where T.BGBK_ID = C.BGBK_ID"); // T:交易明細; C:付款人統編小計; CS:付款人統編總計; P:原始發動行小計; PS:原始發動行總計
        this.sbSQL.append(" and T.P_CID = C.P_CID");
        this.sbSQL.append(" and T.BGBK_ID = P.BGBK_ID");
        this.sbSQL.append(" and T.P_CID = P.P_CID");
        this.sbSQL.append(" and T.P_PBANK = P.P_PBANK");
        this.sbSQL.append(" and T.BGBK_ID = CS.BGBK_ID");
        this.sbSQL.append(" and T.BGBK_ID = PS.BGBK_ID");
        // This order keeps the rows of one BGBK_ID, then one P_CID, then one P_PBANK together,
        // matching the nesting of the subtotals.
        this.sbSQL.append(" order by T.BGBK_ID, T.P_CID, T.P_PBANK, T.P_SEQ, T.P_RCLNO");
        
        this.jsfile = ConfigureManager.getString(this.filePath);
        this.jsfile += "ACH.CH_111.jasper";
        ReportUtil.executeReport(this.DBconfig, this.sbSQL.toString(), this.jsfile, this.map);
    }
    
    /******PS:以下在此類別(CH111)分別需key不同欄位來做group by的區別*****/
    
    /**
     * 付款人統編小計
     * P_CID:    統一編號
     * P_CNT: 筆數
     * P_AMT:    金額
     */
    private String getCidList(){
        // Counts and sums the filtered records per BGBK_ID and P_CID. The where clause refers to
        // aliases A and BR, so the getTableP fragment appended below must define both.
        StringBuilder sb = new StringBuilder();
        
        sb.append(" select BR.BGBK_ID, A.P_CID,");
        sb.append(" count(*) as P_CNT, sum(A.P_AMT) as P_AMT");
        sb.append(ReportUtil.getTableP(this.DBconfig, this.map));
        // date and schd are always applied. If a key is missing, escapeSql turns it into the text
        // null, which is compared literally.
        sb.append(" where A.P_TDATE = '" + escapeSql(this.map.get("date")) + "'");
        sb.append(" and A.P_SCHD = '" + escapeSql(this.map.get("schd")) + "'");
        sb.append(" and A.P_TYPE = 'N'");
        sb.append(" and A.P_PBANK = BR.BRBK_ID");
        sb.append(" and A.P_TXTYPE = 'SD'");
        sb.append(" and A.P_STAT = '2'");
        
        // The cid and txid filters are added only when the value is not empty. With neither set,
        // every payer and transaction id that passes the fixed filter is included.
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
        // Rolls CidList up to one grand total per BGBK_ID. For example, subtotals of 3 rows/900
        // and 2 rows/100 in one bank give P_CNT_SUM 5 and P_AMT_SUM 1000.
        StringBuilder sb = new StringBuilder();
        
        sb.append(" select C.BGBK_ID,");
        sb.append(" sum(C.P_CNT) as P_CNT_SUM, sum(C.P_AMT) as P_AMT_SUM"); //CID_CNT_SUM CID_AMT_SUM
        sb.append(" from CidList C group by C.BGBK_ID");
        
        return sb.toString();
    }
    /**
     * 在付款人統編分類下,原始發動行別小計
     */
    private String getPBankList(){
        // Same filter as getCidList, with grouping one level finer by adding P_PBANK. A P_CID
        // subtotal is therefore split across the originating banks used.
        StringBuilder sb = new StringBuilder();
        
        sb.append(" select BR.BGBK_ID, A.P_CID, A.P_PBANK,");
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
		
        sb.append(" group by BR.BGBK_ID, A.P_CID, A.P_PBANK");
        
        return sb.toString();
    }
    
    /**
     * 原始發動行總計
     */
    private String getPBankSumList(){
        // Rolls PBankList up per BGBK_ID. Because it covers the same filtered rows as CidList, its
        // sums equal the CidSumList sums for the same bank.
        StringBuilder sb = new StringBuilder();
        
        sb.append(" select P.BGBK_ID,");
        sb.append(" sum(P.P_CNT) as P_CNT_SUM, sum(P.P_AMT) as P_AMT_SUM"); //PBANK_CNT_SUM PBANK_AMT_SUM
        sb.append(" from PBankList P group by P.BGBK_ID");
        
        return sb.toString();
    }
    
    /**
     * 交易明細
     */
    private String getTxList(){
        // Has no group by, so it returns one row per filtered record, and these rows are what the
        // main select lists.
        StringBuilder sb = new StringBuilder();
        
        sb.append(" select BR.BGBK_ID, BR.BGBK_NAME, A.P_SEQ, A.P_PBANK,");
        sb.append(" A.P_CID, A.P_TXID, A.P_AMT, A.P_RBANK, A.P_RCLNO");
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
        // String.valueOf turns null into "null" instead of throwing, and each quote is doubled.
        // For example, O'Neil becomes O''Neil.
        return String.valueOf(value).replace("'", "''");
    }
}
