/*
 * Backs the authorization-file copy screen. It lists batch numbers from BATCH and reads BATCH rows
 * by batch number or by originator ID. It copies a list of PREDATA beans back into PREDATA under
 * new sequence numbers for a given date, and registers the batch header through DD1001Model. It
 * also builds a string grid of one batch's PREDATA rows, filtered by reply code. The batch-number
 * list is loaded once and cached in batchNoRevMap; every other method opens its own connection on
 * the CODEDB data source and puts values into the SQL text after escapeSql doubles their quotes.
 */
package com.minevel.codetrans.app.dd1006;

import com.minevel.codetrans.app.dd1001.DD1001Model;
import com.minevel.codetrans.app.dd1002.DD1002Model;
import com.minevel.codetrans.db.data.BATCH;
import com.minevel.codetrans.db.data.PREDATA;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.common.primitive.NullTK;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.database.impl.DBObjectImpl;
import com.ibm.achr.database.impl.DataBeanImpl;
import com.ibm.achr.swing.maintaintool.DbAccessHandler;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * DD1006授權檔覆製model
 */

public class DD1006Model {

    private Logger _logger = LoggerFactory.getLogger(this.getClass());

    private static final String ACT_NAME = "DD1006 授權檔複製";

    public static final String COLUMN_BATNO = "批　號";
    public static final String COLUMN_TDATE = "檔案提出日期";
    public static final String COLUMN_SORG = "提出代表行代號";
    public static final String COLUMN_CID = "發動者統一編號";
    public static final String COLUMN_TIX = "交易代號";
    public static final String COLUMN_PBANK = "提出分行代號";
    public static final String COLUMN_RBANK = "收受行代號";
    public static final String COLUMN_RCLNO = "收受者帳號";
    public static final String COLUMN_RID = "收受者統一編號";
    public static final String COLUMN_USERNO = "用戶號碼";
    public static final String COLUMN_ADMARK = "新增或取消";
    public static final String COLUMN_NOTE = "發動者專區";
    public static final String COLUMN_MARK = "查詢專用區";
    public static final String COLUMN_SEQ = "交易序號";
    public static final String COLUMN_RCODE = "授權回覆訊息";
    public static final String COLUMN_FILLER = "回覆日期";

    /**
     * Cache of trimmed batch numbers, each stored as both key and value, in the order the query
     * returned them. It stays null until the first getAllBatchNo call, and nothing in this class
     * resets it, so batches added later are not seen by this instance.
     */
    private Map<String, String> batchNoRevMap = null;

    /**
     * 將字串中的單引號跳脫, 供組 SQL 字串使用
     */
    private static String escapeSql(String value) {
        // Doubles each single quote so the value stays inside a quoted SQL literal, for example
        // A'B becomes A''B; null passes through as null.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * 取得所有批號
     * @return
     */
    public Iterator<String> getAllBatchNo(){
        // Loads on first use only; once the map exists, even if it is empty after a failed query,
        // it is not reloaded.
        if(NullTK.isNull(batchNoRevMap)){
            initBatchNoMap();
        }
        return batchNoRevMap.keySet().iterator();
    }

    /**
     * 初始化
     */
    private void initBatchNoMap() {
        DBTransaction tran = null;
        try{
            // The map is created before the query runs, so a failure part way leaves it non-null
            // with whatever rows were already read.
            batchNoRevMap = new LinkedHashMap<String, String>(0);
            tran = new DBTransaction("CODEDB");
            // Column 1 is BATNO, so the highest batch numbers come first, and LinkedHashMap keeps
            // that order; numbers that are equal after trimming collapse to one key.
            ResultSet rs = tran.executeQuery("select BATNO from BATCH order by 1 desc");
            while(rs.next()){
                String batNo = rs.getString("BATNO").trim();
                batchNoRevMap.put(batNo, batNo);
            }
            if(!NullTK.isNull(rs)) rs.close();
        }
        catch(Exception e){
            _logger.logError("getAllBatchNo()", e);
        }
        finally{
        	// Releases the connection on both success and failure.
        	if (!NullTK.isNull(tran))
				tran.releaseTransaction();
        }
    }

    /**
     * 依批號取得批次明細資料
     * @param key
     * @return
     * @throws Exception
     */
    public Vector<DataBeanImpl> getQueryBATCH(String key) throws Exception {
        Vector<DataBeanImpl> db = null;
        DBObjectImpl dbo = null;
        try{
            dbo = new DBObjectImpl("CODEDB");
            // Only runtime failures are caught, and then null is returned, so callers see either
            // null or the (possibly empty) result vector; checked exceptions propagate.
            db = dbo.queryBySQL("select * from BATCH where BATNO = '" + escapeSql(key) + "'");
        }
        catch(RuntimeException re){
        	re.printStackTrace();
        }
        return db;
    }

    /**
     * 依發動者統一編號取得批次資料
     * @param key
     * @return
     * @throws Exception
     */
    public Vector<DataBeanImpl> getQueryCid(String key) throws Exception {
        Vector<DataBeanImpl> db = null;
        DBObjectImpl dbo = null;
        try{
            dbo = new DBObjectImpl("CODEDB");
            db = dbo.queryBySQL("select * from BATCH where CID = '" + escapeSql(key) + "'");
        }
        catch(RuntimeException re){
        	re.printStackTrace();
        }
        return db;
    }

	/**
	 * 寫入PREDATA
	 * @param tdate
	 * @param predatas
	 * @return
	 * @throws Exception
	 */
    public int addToPREDATA(String tdate, ArrayList predatas, String opBkID) throws Exception{
        DBTransaction tran = null;
        try{
    		// 找出最大SEQ
    		DD1002Model _dd1002Model = new DD1002Model();
        	// The parsed value itself is used as the first new sequence number; a blank or
        	// non-numeric result throws, and the method returns -1.
        	int nraSeq = Integer.parseInt(_dd1002Model.findMaxSeq(tdate).trim());
        	// tran
        	tran = new DBTransaction("CODEDB");
        	// addToPREDATA
        	if(predatas.size() > 0){
        		for(int i = 0; i < predatas.size(); i++){
        			// seq
        			String seq = StringTK.leftPad(String.valueOf((nraSeq + i)), 6, "0");
       				PREDATA da = (PREDATA)predatas.get(i);
       				String tmp = da.getObject("USERNO").toString();
       				// An empty USERNO is stored as a single space; a null USERNO already throws on
       				// the line above.
       				String userNo = tmp.length() < 1 ? " ":da.getObject("USERNO").toString();
       				// RDATE is the only column allowed to be null, and in that case it is written
       				// as an unquoted SQL NULL instead of a quoted string.
       				String rDate = da.getObject("RDATE") != null ? da.getObject("RDATE").toString().trim() : null;
       				// sql
           			StringBuffer sql = new StringBuffer();
       				// TDATE and DATE both take the tdate argument rather than the source row's
       				// values, and SEQ is newly assigned; every other column is copied from the
       				// bean.
       				sql.append("insert into PREDATA ("
       						).append(" BATNO,"	// 批　　號
       						).append(" TDATE,"	// 檔案提出日期
       						).append(" SORG,"	// 提出代表行代號
       						).append(" CID,"	// 發動者統一編號
       						).append(" TIX,"	// 交易代號
       						).append(" PBANK,"	// 提出分行代號
       						).append(" RBANK,"	// 收受行代號
       						).append(" RCLNO,"	// 收受者帳號
       						).append(" RID,"	// 收受者統一編號
       						).append(" USERNO,"	// 用戶號碼
       						).append(" ADMARK,"	// 新增或取消
       						).append(" NOTE,"	// 發動者專區
       						).append(" TYPE,"	// 交易型態
       						).append(" MARK,"	// 查詢專用區
       						).append(" SEQ,"	// 交易序號
       						).append(" RCODE,"	// 授權回覆訊息
       						).append(" FILLER,"	// 保留欄位
       						).append(" DATE"	// 翌營業日日期
       						).append(", RDATE"
       						).append(" ) VALUES ( "
            				).append(" '"+escapeSql(da.getObject("BATNO").toString())+"',"	// 批　　號
               				).append(" '"+escapeSql(tdate)+"',"							// 檔案提出日期
               				).append(" '"+escapeSql(da.getObject("SORG").toString())+"',"	// 提出代表行代號
            				).append(" '"+escapeSql(da.getObject("CID").toString())+"',"	// 發動者統一編號
            				).append(" '"+escapeSql(da.getObject("TIX").toString())+"',"	// 交易代號
            				).append(" '"+escapeSql(da.getObject("PBANK").toString())+"',"	// 提出分行代號
            				).append(" '"+escapeSql(da.getObject("RBANK").toString())+"',"	// 收受行代號
            				).append(" '"+escapeSql(da.getObject("RCLNO").toString())+"',"	// 收受者帳號
            				).append(" '"+escapeSql(da.getObject("RID").toString())+"',"	// 收受者統一編號
            				).append(" '"+escapeSql(userNo)+"',"							// 用戶號碼
            				).append(" '"+escapeSql(da.getObject("ADMARK").toString())+"',"// 新增或取消
            				).append(" '"+escapeSql(da.getObject("NOTE").toString())+"',"	// 發動者專區
            				).append(" '"+escapeSql(da.getObject("TYPE").toString())+"',"	// 交易型態
            				).append(" '"+escapeSql(da.getObject("MARK").toString())+"',"	// 查詢專用區
            				).append(" '"+seq+"',"								// 交易序號
            				).append(" '"+escapeSql(da.getObject("RCODE").toString())+"',"	// 授權回覆訊息
            				).append(" '"+escapeSql(da.getObject("FILLER").toString())+"',"// 保留欄位
            				).append(" '"+escapeSql(tdate)+"'"	// 翌營業日日期
            				).append( "," + (rDate == null ? null : " '" + escapeSql(rDate) + "'")
            				).append(")");
               	    // Each row is a separate statement on the one transaction, and a failure stops
               	    // the loop at that row.
               	    tran.executeUpdate(sql.toString());
        		}
        	}
        }
        catch(Exception e){
            e.printStackTrace();
        	// Any failure, including a null column value, is reported as -1 instead of being
        	// thrown; rows before the failing one have already been executed on this transaction.
        	return -1;
        }
        finally{
        	if (!NullTK.isNull(tran))
				tran.releaseTransaction();
        }

    	// On success the return value is the list size, which is zero for an empty list.
    	return predatas.size();
    }

    /**
     * 寫入BATCH
     * @param tdate (翌營業日日期)
     * @param predatas
     * @throws Exception
     */
    public void addToBATCH(String tdate, ArrayList predatas) throws Exception{
        // An empty list writes nothing; otherwise the first bean alone supplies the header fields,
        // so the list is treated as one batch.
        if(predatas.size() > 0){
    		PREDATA rePredata = (PREDATA)predatas.get(0);
    		BATCH da = new BATCH();
    		// addToBATCH
    		da.setField("BATNO", rePredata.getObject("BATNO").toString());
			// TDATE here comes from the bean, while the tdate argument is passed separately to
			// addTXDATA.
			da.setField("TDATE", rePredata.getObject("TDATE").toString());
    		da.setField("SORG", rePredata.getObject("SORG").toString());
    		da.setField("TIX", rePredata.getObject("TIX").toString());
    		da.setField("CID", rePredata.getObject("CID").toString());
    		da.setField("PBANK", rePredata.getObject("PBANK").toString());
    		DD1001Model dd1001Model = new DD1001Model();
			dd1001Model.addTXDATA(tdate, da);
        }
    }

    /**
     * 組表格
     * @param view
     * @param _batNo
     * @param authReplyInfo
     * @return
     * @throws Exception
     */
    public Object[][] queryData(DD1006View view, String _batNo, String authReplyInfo)
    		throws Exception{
        Object[][] data = null;

        ResultSet rs = null;
        ArrayList rows = new ArrayList();
    	DBTransaction tran = new DBTransaction("CODEDB");
    	try {
        // _LIMITAMT is the first eight characters of FILLER and becomes the last column of the
        // grid.
        String sql = "select t.*, substr(FILLER, 1, 8) as _LIMITAMT from PREDATA t where BATNO = '" + escapeSql(_batNo) + "'";

        // Filter rules: "-" keeps replies other than 0 and 4, "04" keeps only 0 and 4, any other
        // non-null value must match RCODE exactly, and null adds no filter.
        if ("-".equals(authReplyInfo)) {
        	sql += " and RCODE not in ('0','4')";
        } else if ("04".equals(authReplyInfo)) {
        	sql += " and RCODE in ('0','4')";
        } else if (authReplyInfo != null) {
        	sql += " and RCODE = '" + escapeSql(authReplyInfo) + "'";
        }

		System.out.println(sql);

        rs = tran.executeQuery(sql);

		tran.isActive();
		rs.getMetaData();

		// Builds each row in a fixed 16-column order: CID, PBANK, SEQ, TIX, RID, RBANK, RCLNO,
		// USERNO, RCODE, ADMARK, TYPE, FILLER, NOTE, MARK, RDATE, _LIMITAMT. Only the last two may
		// be null; a null in any other column throws.
		while (rs.next()) {
			ArrayList row = new ArrayList();
			row.add(rs.getObject("CID").toString().trim());
			row.add(rs.getObject("PBANK").toString().trim());
			row.add(rs.getObject("SEQ").toString().trim());
			row.add(rs.getObject("TIX").toString().trim());
			row.add(rs.getObject("RID").toString().trim());
			row.add(rs.getObject("RBANK").toString().trim());
			row.add(rs.getObject("RCLNO").toString().trim());
			row.add(rs.getObject("USERNO").toString().trim());
			row.add(rs.getObject("RCODE").toString().trim());
			row.add(rs.getObject("ADMARK").toString().trim());
			row.add(rs.getObject("TYPE").toString().trim());
			row.add(rs.getObject("FILLER").toString().trim());
			row.add(rs.getObject("NOTE").toString().trim());
			row.add(rs.getObject("MARK").toString().trim());
			row.add(rs.getObject("RDATE") != null ? rs.getObject("RDATE").toString().trim() : null);
			row.add(rs.getObject("_LIMITAMT") != null ? rs.getObject("_LIMITAMT").toString().trim() : null);
			rows.add(row);
		}
		// When no rows match, data stays null rather than becoming an empty array; the column
		// count is read from the first row, and every row has the same length.
		if (rows.size() > 0) {
			int ci = ((ArrayList) rows.get(0)).size();
			int ri = rows.size();
			String[][] r = new String[ri][ci];
			for (int i = 0; i < ri; i++) {
				ArrayList row = (ArrayList) rows.get(i);
				for (int j = 0; j < ci; j++) {
					// Every cell is a String or null, so the cast holds.
					r[i][j] = (String) row.get(j);
				}
			}
			data = r;
		}

    	} finally {
		DbAccessHandler.closeDBTransaction(tran);
		DbAccessHandler.closeDBTransaction(tran);
    	}

        return data;
    }
}
