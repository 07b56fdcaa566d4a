/*
 * Reads and writes the CBATCH header table and the CSUBMIT detail table in the CODEDB database,
 * building SQL text by concatenation with each caller-supplied value passed through escapeLiteral.
 * findMaxSerial and findMaxSEQByDate work out the next free batch serial and per-date sequence
 * number, and addToCSUBMIT draws its sequence numbers from findMaxSEQByDate. addToCBATCH turns the
 * first detail row into one header record and hands it to AD1001Model.addTXDATA, while
 * getAllBatchNo, getQueryCBATCH and queryData read the stored data back. Each method opens and
 * closes its own connection, and batchNoRevMap is the only shared state. Failures are reported
 * differently per method: null, -1 or 0 return values, a wrapped RuntimeException, or the
 * exception itself.
 */
package com.minevel.codetrans.app.ad1004;

import com.minevel.codetrans.app.ad1001.AD1001Model;
import com.minevel.codetrans.db.data.CBATCH;
import com.minevel.codetrans.db.data.CSUBMIT;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.common.primitive.NullTK;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.database.core.SQLCoreException;
import com.ibm.achr.database.impl.DBObjectImpl;
import com.ibm.achr.database.impl.DataBeanImpl;
import com.ibm.achr.iofile.tk.DBAccessTK;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

public class AD1004Model {
	private Logger _logger = LoggerFactory.getLogger(this.getClass());

	private static final String ACT_NAME = "AD1004 授權檔複製";
	
	public static final String COLUMN_BATNO = "批　號";
	public static final String COLUMN_DATE = "檔案提出日期";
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
	public static final String COLUMN_FILLER = "備用";
	public static final String COLUMN_REPLY_DATE = "回覆日期";
	public static final String COLUMN_P_MEMO = "存摺摘要";
	
	/** key=批號, value=批號 */
	private Map<String, String> batchNoRevMap = null; 
	
	/**
	 * Keys come out in the query's descending P_BATNO order because batchNoRevMap is a
	 * LinkedHashMap; a number stored twice in CBATCH appears once. An iterator taken earlier keeps
	 * walking the map it came from, since the field is reassigned rather than cleared.
	 */
	public Iterator<String> getAllBatchNo(String cdata) {
        // The map is rebuilt on every call for the cdata passed.
        initBatchNoMap(cdata);
        return batchNoRevMap.keySet().iterator();
	}
	
	/**
	 * 儲存由檔名取得的批號
	 */
	private void initBatchNoMap(String cdata) {
		DBTransaction dbTran = null;
		ResultSet rs = null;
		try {
			// The map is created before the query, so after a failure it stays empty rather than
			// null until the next call rebuilds it.
			batchNoRevMap = new LinkedHashMap<String, String>(0);
			dbTran = new DBTransaction("CODEDB");
			String sql = "select P_BATNO from CBATCH";
			// Only a cdata of exactly six characters filters on P_CDATA, which addToCBATCH fills
			// with the file name; any other length lists every batch. A null cdata throws here,
			// and the catch leaves the map empty.
			if(cdata.length() == 6) sql += " where P_CDATA ='" + escapeLiteral(cdata) + "'"; 
			// Sorts on the first selected column, P_BATNO, largest first.
			sql += " order by 1 desc";
			rs = dbTran.executeQuery(sql);
			String bno = null;
			while (rs.next()) {
				// Trimming makes "X " and "X" the same key. A null P_BATNO throws, and the map
				// keeps only the rows read before it.
				bno = rs.getString("P_BATNO").trim();
				batchNoRevMap.put(bno, bno);
			}
			if(!NullTK.isNull(rs)) rs.close();
		} catch (Exception e) {
			_logger.logError("AD1004Model initBatchNoMap():", e);
		} finally {
	        DBAccessTK.closeDBTransaction(dbTran);
		}
	}

	/**
     * 查詢資料表CBATCH資訊
     */
    public Vector<DataBeanImpl> getQueryCBATCH(String batchSeq) throws Exception {
    	// Returns null when a RuntimeException stops the query, for example a null batchSeq
    	// failing at length(); checked exceptions from the database layer reach the caller.
    	Vector<DataBeanImpl> cbatches = null;	    	
		//取得DB連線
		try {
			DBObjectImpl dbobj = new DBObjectImpl("CODEDB");
            String sql = "select * from CBATCH";

            // An empty batchSeq selects every CBATCH row.
            if(batchSeq.length() > 0) {
    			sql = sql + " where P_BATNO = "+"'"+escapeLiteral(batchSeq)+"'";
    		}
			
            cbatches = dbobj.queryBySQL(sql);
			
		} catch (RuntimeException e) {
            _logger.logError("AD1004Model getQueryCBATCH():", e);
			e.printStackTrace();
		} 

        return cbatches;
    }

	/**
	 * 將資料逐筆寫入 CSUBMIT，序號接續當天最大序號
	 * @return 寫入筆數，失敗時回傳 -1
	 * @throws Exception 
	 */
    public int addToCSUBMIT(String uid, ArrayList datas) throws Exception {
		//執行SQL
		DBTransaction dbTran = null;

		// An empty list still runs the sequence lookup, so it returns 0 on success and -1 if the
		// lookup fails.
		try {
			//取得當天最大SEQ
			int intSeq = findMaxSEQByDate(uid);
			// A zero from findMaxSEQByDate means its query failed, since a successful lookup
			// yields at least 1.
			if(intSeq <= 0) return -1;

			dbTran = new DBTransaction("CODEDB");
			
			if(datas.size() > 0) {
				for(int i=0;i<datas.size();i++) {
					// Numbers run on from the next free value: intSeq 15 gives "000015", "000016"
					// and so on. If the lookup failed and returned 0, -1 is returned before
					// any insert.
					String seq = String.valueOf(intSeq + i);
					// Padding to six digits gives every sequence the same width, so taking max
					// over the stored text orders them numerically.
					seq = StringTK.leftPad(seq, 6, "0");
					// An element that is not a CSUBMIT, or a null field below, throws and makes
					// the method return -1.
					CSUBMIT csub = (CSUBMIT) datas.get(i);
					StringBuffer sql = new StringBuffer();
					sql.append("insert into CSUBMIT (")
					.append(" P_BATNO,")		//批號
					.append(" P_TDATE,")		//提出日期
					.append(" P_SORG,")			//提出代表行
					.append(" P_TXID,")			//交易代號 
					.append(" P_TXTYPE,")		//交易型態
					.append(" P_PBANK,")		//提出分行 
					.append(" P_CID,")			//發動者統編
					.append(" P_PCLNO,")		//提出者帳號
					.append(" P_RBANK,")		//收受行
					.append(" P_PID,")			//收受者統編
					.append(" P_RCLNO,")		//收受者帳號		
					.append(" P_NOTE,")			//發動者專區
					.append(" P_AMT,")			//金額
					.append(" P_USERNOTE,")		//自訂區
					.append(" MARK,")			//查詢區
					.append(" P_SID,")			//發動者代號
					.append(" P_SEQ,")			//序號
					.append(" P_RCODE,")		//回覆狀態
					.append(" P_FILLER,")		//回覆內容
					.append(" REPLY_DATE,")		//回覆日期
					.append(" P_TYPE,")			//新增或取消
					.append(" P_SCHD")			//預約
					.append(" ) VALUES ( ")
					.append(" '"+escapeLiteral(csub.getObject("P_BATNO").toString())+"',")
					.append(" '"+escapeLiteral(csub.getObject("P_TDATE").toString())+"',")
					.append(" '"+escapeLiteral(csub.getObject("P_SORG").toString())+"',")
					.append(" '"+escapeLiteral(csub.getObject("P_TXID").toString())+"',")
					.append(" '"+escapeLiteral(csub.getObject("P_TXTYPE").toString())+"',")
					.append(" '"+escapeLiteral(csub.getObject("P_PBANK").toString())+"',")
					.append(" '"+escapeLiteral(csub.getObject("P_CID").toString())+"',")
					.append(" '"+escapeLiteral(csub.getObject("P_PCLNO").toString())+"',")
					.append(" '"+escapeLiteral(csub.getObject("P_RBANK").toString())+"',")
					.append(" '"+escapeLiteral(csub.getObject("P_PID").toString())+"',")
					.append(" '"+escapeLiteral(csub.getObject("P_RCLNO").toString())+"',")
					.append(" '"+escapeLiteral(csub.getObject("P_NOTE").toString())+"',")
					.append(" '"+escapeLiteral(csub.getObject("P_AMT").toString())+"',")
					.append(" '"+escapeLiteral(csub.getObject("P_USERNOTE").toString())+"',")
					.append(" '"+escapeLiteral(csub.getObject("MARK").toString())+"',")
					.append(" '"+escapeLiteral(csub.getObject("P_SID").toString())+"',")
					.append(" '"+seq+"',")
					.append(" '"+escapeLiteral(csub.getObject("P_RCODE").toString())+"',")
					.append(" '"+escapeLiteral(csub.getObject("P_FILLER").toString())+"',")
					.append(" '"+escapeLiteral(csub.getObject("REPLY_DATE").toString())+"',")
					.append(" '"+escapeLiteral(csub.getObject("P_TYPE").toString())+"',")
					.append(" '"+escapeLiteral(csub.getObject("P_SCHD").toString())+"'")
					.append(")");
					 
					// Each row is its own statement, so a failure on a later row returns -1 after
					// earlier rows were already sent on this transaction.
					dbTran.executeUpdate(sql.toString());
				}
			}
		} catch (Exception e) {
	        _logger.logError("AD1004Model addToCSUBMIT():", e);
			e.printStackTrace();
			return -1;
		} finally{
	        DBAccessTK.closeDBTransaction(dbTran);
		}
		
    	// On success the count equals the list size, because every element produced exactly one
    	// insert.
    	return datas.size();
    }
	
	/**
	 * 增加 CBATCH
	 */
    public void addToCBATCH(String uid, String filename, ArrayList datas) throws Exception {
    	//一個檔案只產生一筆CBATCH
    	if(datas.size() > 0) {
			// Only the first row supplies header fields, so values that differ in later rows are
			// not reflected in the CBATCH record.
			CSUBMIT csub = (CSUBMIT) datas.get(0);
			CBATCH cbatch = new CBATCH();
			cbatch.setField("P_BATNO", csub.getObject("P_BATNO").toString());
			cbatch.setField("P_TDATE", csub.getObject("P_TDATE").toString());
			cbatch.setField("P_SORG", csub.getObject("P_SORG").toString());
			cbatch.setField("P_TXID", csub.getObject("P_TXID").toString());
			cbatch.setField("P_PBANK", csub.getObject("P_PBANK").toString());
			cbatch.setField("P_PCLNO", csub.getObject("P_PCLNO").toString());
			cbatch.setField("P_CID", csub.getObject("P_CID").toString());
			cbatch.setField("P_SID", csub.getObject("P_SID").toString());
			// getAllBatchNo filters on this column, so the file name stored here is what it
			// matches against.
			cbatch.setField("P_CDATA", filename);
			
			AD1001Model cbizCode = new AD1001Model();
			// The new AD1001Model instance performs the actual write, under the same uid.
			cbizCode.addTXDATA(uid, cbatch);
		}
    }

	/**
	 * 取得批號的下一個流水號 (兩碼)
	 */
	public String findMaxSerial(String batchNo) {
        StringBuffer sql = new StringBuffer();
        String serial="";
        // max over the LIKE prefix returns the largest stored batch number that starts with
        // batchNo.
        sql.append("select "+"max(P_BATNO)"+" as "+"BATCHNO"+" from CBATCH where P_BATNO like '"+escapeLiteral(batchNo)+"%'");
		DBTransaction dbtran = null;
		ResultSet res = null;
		
        try {
    		dbtran = new DBTransaction("CODEDB");
			res = dbtran.executeQuery(sql.toString());
			while (res.next()) {
				serial = res.getString("BATCHNO");
				if(!NullTK.isNull(serial)){
					// Reads the characters at index 8 and 9 whatever the prefix length: with
					// prefix "ABCD1234" and maximum "ABCD123407", "07" becomes 8 and is padded
					// back to "08".
					serial=	serial.substring(8, 10);
					int maxno=Integer.parseInt(serial)+1;
					serial=String.valueOf(maxno);
					serial=StringTK.leftPad(serial, 2, "0");
				}else{
					// MAX over no matching rows still returns one row holding null, so a new
					// prefix starts at "01". A failed query throws instead of returning a serial.
					serial="01";
				}
				
			}
		} catch (SQLCoreException sce) {
	        _logger.logError("AD1004Model findMaxSerial() SQLCoreException:", sce);
			sce.printStackTrace();
			throw new RuntimeException(sce);
		} catch (SQLException se) {
	        _logger.logError("AD1004Model findMaxSerial() SQLException:", se);
			se.printStackTrace();
			throw new RuntimeException(se);
		} finally {
	        DBAccessTK.closeResultSet(res);
	        DBAccessTK.closeDBTransaction(dbtran);
		}
        return serial;
	}

	/**
	 * 取得該提出日期的下一個序號
	 */
	public int findMaxSEQByDate(String uid) {
        StringBuffer sql = new StringBuffer();
        int seqno=0;
        String maxseq="";
        sql.append("select "+"max(P_SEQ)"+" as "+"SEQNO from CSUBMIT where P_TDATE ="+"'"+escapeLiteral(uid)+"'");
		DBTransaction dbtran = null;
		ResultSet res = null;
		
        try {
    		dbtran = new DBTransaction("CODEDB");
			res = dbtran.executeQuery(sql.toString());
			while (res.next()) {
				maxseq = res.getString("SEQNO");
				if(!NullTK.isNull(maxseq)){
					// A stored maximum of "000014" gives 15, which addToCSUBMIT pads back to
					// "000015".
					seqno=Integer.parseInt(maxseq) + 1;
				}else{
					seqno=1;
				}
			}
		} catch (SQLCoreException sce) {
	        // SQL errors are logged and not rethrown, so seqno stays 0, and callers must treat 0
	        // as failure.
	        _logger.logError("AD1004Model findMaxSEQByDate() SQLCoreException:", sce);
			sce.printStackTrace();
		} catch (SQLException se) {
	        _logger.logError("AD1004Model findMaxSEQByDate() SQLException:", se);
			se.printStackTrace();
		} finally {
	        DBAccessTK.closeResultSet(res);
	        DBAccessTK.closeDBTransaction(dbtran);
		}
        return seqno;
	}

	/**
	 * 查詢 CSUBMIT 資料
	 */
	public Object[][] queryData(AD1004View view, String xBatNo, String xRCode) throws Exception {
		Object[][] result = null;		
		ResultSet resultSet = null;
		//回傳資料
		ArrayList list = new ArrayList();	
		//取得DB連線
		DBTransaction DBTran = new DBTransaction("CODEDB");
		try {
		//最終查詢sql
		String sql = "select t.*, substring(P_FILLER, 1, 10) as P_MEMO from CSUBMIT as t where P_BATNO = '"+escapeLiteral(xBatNo)+ "'";
		if(xRCode != null && xRCode.length() > 0) {
			// xRCode "2" keeps replies coded '00', "3" keeps rows with any other non-empty code,
			// and any other value applies no reply filter.
			if("2".equals(xRCode)) sql += " and P_RCODE = '00' ";
			else if("3".equals(xRCode)) sql += " and P_RCODE not in ('00','') and P_RCODE is not null ";
		}
		//透過連線及sql字串DB查詢資料
		resultSet = DBTran.executeQuery(sql);
		DBTran.isActive();

        // 取得結構資訊
		resultSet.getMetaData();
		while(resultSet.next()){
			ArrayList data = new ArrayList();	
			data.add(resultSet.getObject("P_CID").toString().trim());
			data.add(resultSet.getObject("P_SORG").toString().trim());
			data.add(resultSet.getObject("P_SEQ").toString().trim());
			data.add(resultSet.getObject("P_TXID").toString().trim());
			data.add(resultSet.getObject("P_PCLNO").toString().trim());
			data.add(resultSet.getObject("P_PID").toString().trim());
			data.add(resultSet.getObject("P_RBANK").toString().trim());
			data.add(resultSet.getObject("P_RCLNO").toString().trim());
			data.add(resultSet.getObject("P_AMT").toString().trim());
			data.add(resultSet.getObject("P_NOTE").toString().trim());
			data.add(resultSet.getObject("P_USERNOTE").toString().trim());
			data.add(resultSet.getObject("MARK").toString().trim());
			data.add(resultSet.getObject("P_TYPE").toString().trim());
			data.add(resultSet.getObject("P_TXTYPE").toString().trim());
			data.add(resultSet.getObject("P_SCHD").toString().trim());
			data.add(resultSet.getObject("P_SID").toString().trim());
			// Only P_RCODE, P_FILLER, REPLY_DATE and P_MEMO are turned into "" when null; a null
			// in any earlier column throws.
			data.add(NullTK.checkNull(resultSet.getObject("P_RCODE"), "").toString().trim());
			Object filler = resultSet.getObject("P_FILLER");
			data.add(filler == null ? "" : filler.toString().trim());
			data.add(NullTK.checkNull(resultSet.getObject("REPLY_DATE"),"").toString());
			data.add(NullTK.checkNull(resultSet.getObject("P_MEMO"), "").toString());
			list.add(data);
		}
		
		// With no rows the method returns null, not an empty array, so callers must check for
		// null.
		if(list.size()>0){	
		 // The column count comes from the first row, which is valid because every row gets the
		 // same 20 values.
		 result = new String[list.size()][((ArrayList)list.get(0)).size()];			
	      for(int intI = 0; intI < list.size(); intI++) {
	    	  ArrayList rowss = (ArrayList) list.get(intI);
	    	  for(int intJ = 0; intJ < rowss.size(); intJ++) {
	    		// The cast holds because each value was stored as a String, which the String array
	    		// also requires.
	    		result[intI][intJ]=(String) rowss.get(intJ);  
	    	 }					        		  
	      }		    		  
		}
		} finally {
			DBAccessTK.closeResultSet(resultSet);
			DBAccessTK.closeDBTransaction(DBTran);
		}
		return result;
	}

	/**
	 * 將字串內的單引號重複，以放入 SQL 字串常值
	 */
	private static String escapeLiteral(String value) {
		// Doubles each single quote, so "O'Brien" becomes "O''Brien" inside the quoted SQL
		// literal; null stays null.
		return value == null ? null : value.replace("'", "''");
	}
}
