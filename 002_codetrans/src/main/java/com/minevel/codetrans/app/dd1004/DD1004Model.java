/*
 * Reads and writes the CODEDB tables behind submit-data management. It lists batch numbers and
 * originator IDs from BATCH and looks up BATCH rows by either key. It also inserts CSUBMIT rows,
 * records one CBATCH header through AD1001Model, works out the next two-digit batch serial from
 * CBATCH, and returns PREDATA rows as a string grid. Methods that open a DBTransaction close it in
 * a finally block, so no connection is held between calls. The only shared state is the two lookup
 * maps, filled once per instance on first request, and every caller value placed into SQL goes
 * through escapeSql first.
 */
package com.minevel.codetrans.app.dd1004;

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

public class DD1004Model {
	
	private Logger _logger = LoggerFactory.getLogger(this.getClass());
    private static final String ACT_NAME = "DD1004提出資料管理";//程式名稱       
//  提出資料.原用表格欄位名稱          
    public static final String COLUMN_BATNO = "批　號"; 
    /**
     * These labels, with COLUMN_BATNO above, are public for other classes; the queries in this
     * model address columns by their database names instead.
     */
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
    public static final String COLUMN_FILLER = "保留欄位"; 
    public static final String COLUMN_RDATE = "回覆日期"; 
    public static final String COLUMN_LIMIT_AMT = "扣款限額"; 
   

	/**
	 * Lazily built caches of distinct BATCH values, each key mapped to itself, so the
	 * LinkedHashMap acts as an ordered set. They are filled once per instance and never refreshed,
	 * so batches added later are not seen until a new model is created.
	 */
	private Map<String, String> batchNoRevMap = null;
	private Map<String, String> cidRevMap = null;

	// Doubles single quotes so values cannot break out of SQL string literals
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}
   		
	/**
	 * Loads the list only on the first call; later calls reuse the cached keys, which come in
	 * descending batch-number order.
	 */
	public Iterator<String> getAllBatchNo(){
		if (NullTK.isNull(this.batchNoRevMap)){
			initBatchNoMap();
		}
		return this.batchNoRevMap.keySet().iterator();
	}
	
	public Iterator<String> getAllCid(){
		if (NullTK.isNull(this.cidRevMap)){
			initCidMap();
		}
		return this.cidRevMap.keySet().iterator();
	}
	
	/**
	 * The map is created before the query runs, so if the query fails part-way the map stays
	 * non-null with the rows read so far. The error is only logged, and getAllBatchNo will not
	 * retry the load.
	 */
	private void initBatchNoMap() {
		DBTransaction tran = null;
		try {
			this.batchNoRevMap  = new LinkedHashMap<String,String>(0);
			tran = new DBTransaction("CODEDB");
			ResultSet rst = tran.executeQuery("select BATNO from BATCH order by 1 desc");
			while (rst.next()) {
				// trim strips surrounding spaces so that values differing only in padding collapse
				// into one key.
				String batchNo = rst.getString("BATNO").trim();
				this.batchNoRevMap.put(batchNo, batchNo);
			}
			if (!NullTK.isNull(rst)){
				rst.close();
			}
		} catch (Exception e) {
			_logger.logError("getAllBatchNo()",e);
		} finally {
			DBAccessTK.closeDBTransaction(tran);
		}
		return ;
	}
	
	private void initCidMap() {
		DBTransaction tran = null;
		try {
			this.cidRevMap  = new LinkedHashMap<String,String>(0);
			tran = new DBTransaction("CODEDB");
			// Rows come ordered by BATNO, and putting an existing key again keeps its first
			// position, so each CID sits where its newest batch is; e.g. batches 3, 2, 1 with CIDs
			// A, B, A give the order A, B.
			ResultSet rst = tran.executeQuery("select CID from BATCH order by BATNO desc");
			while (rst.next()) {
				String cid = rst.getString("CID").trim();
				this.cidRevMap.put(cid, cid);
			}
			if (!NullTK.isNull(rst)){
				rst.close();
			}
		} catch (Exception e) {
			_logger.logError("getAllCid()",e);
		} finally {
			DBAccessTK.closeDBTransaction(tran);
		}
		return ;
	}

	 /**
	  * Returns all BATCH rows whose BATNO equals batNo exactly, as data beans built by
	  * DBObjectImpl.
	  */
	 public Vector<DataBeanImpl> getQueryBATCH(String batNo) throws Exception {
		 DBObjectImpl dbi = null;
		 Vector<DataBeanImpl> rtVector=null;
	        try {
	        	dbi = new DBObjectImpl("CODEDB");
	            // A RuntimeException is printed and then rethrown to the caller.
	            rtVector = dbi.queryBySQL("select * from BATCH where BATNO = '" + escapeSql(batNo) +"'");
	        } catch (RuntimeException re) {
	            re.printStackTrace();
	            throw re;
	        }
	        return rtVector;
	 }

	 /**
	  * Same lookup as getQueryBATCH but keyed on CID, and the built SQL is echoed to standard
	  * output before it runs.
	  */
	 public Vector<DataBeanImpl> getQueryCid(String cid) throws Exception {
		 DBObjectImpl dbi = null;
		 Vector<DataBeanImpl> rtVector=null;
	        try {
	        	dbi = new DBObjectImpl("CODEDB");
	        	String sql="select * from BATCH where CID = '" + escapeSql(cid) +"'";
	        	System.out.println("SQL=" + sql);	        	
	            rtVector = dbi.queryBySQL(sql);
	        } catch (RuntimeException re) {
	            re.printStackTrace();
	            throw re;
	        }
	        return rtVector;
	 }

	 /**
	  * Inserts one CSUBMIT row per list element, in list order, through a single transaction.
	  * Returns the list size, so 0 for an empty list, or -1 when any step throws, such as a
	  * missing field whose toString fails or an element that is not a CSUBMIT. In that case the
	  * exception is printed, not rethrown.
	  */
	 public int addToCSUBMIT(ArrayList dataTable) throws Exception {
			DBTransaction tran = null;
			try {
				tran = new DBTransaction("CODEDB");		

                if (dataTable.size() > 0) {
                    for (int i = 0; i < dataTable.size(); i++) {
                    	CSUBMIT csubmit = (CSUBMIT)dataTable.get(i);
                        StringBuffer sql = new StringBuffer();
                        sql.append("insert into CSUBMIT (").
                            append(" P_BATNO,").
                            append(" P_TDATE,").
                            append(" P_SORG,").
                            append(" P_TXID,").
                            append(" P_TXTYPE,").
                            append(" P_PBANK,").
                            append(" P_CID,").
                            append(" P_PCLNO,").
                            append(" P_RBANK,").
                            append(" P_PID,").
                            append(" P_RCLNO,").			            	
                            append(" P_NOTE,").
                            append(" P_AMT,").
                            append(" P_USERNOTE,").
                            append(" MARK,").
                            append(" P_SID,").
                            append(" P_SEQ,").
                            append(" P_RCODE,").
                            append(" P_TYPE,").
                            append(" P_SCHD").			            	
                            append( " ) VALUES ( ").
                            append(" '"+escapeSql(csubmit.getObject("P_BATNO").toString())+"',").
                            append(" '"+escapeSql(csubmit.getObject("P_TDATE").toString())+"',").
                            append(" '"+escapeSql(csubmit.getObject("P_SORG").toString())+"',").
                            append(" '"+escapeSql(csubmit.getObject("P_TXID").toString())+"',").
                            append(" '"+escapeSql(csubmit.getObject("P_TXTYPE").toString())+"',").
                            append(" '"+escapeSql(csubmit.getObject("P_PBANK").toString())+"',").
                            append(" '"+escapeSql(csubmit.getObject("P_CID").toString())+"',").
                            append(" '"+escapeSql(csubmit.getObject("P_PCLNO").toString())+"',").
                            append(" '"+escapeSql(csubmit.getObject("P_RBANK").toString())+"',").
                            append(" '"+escapeSql(csubmit.getObject("P_PID").toString())+"',").
                            append(" '"+escapeSql(csubmit.getObject("P_RCLNO").toString())+"',").			            	
                            append(" '"+escapeSql(csubmit.getObject("P_NOTE").toString())+"',").
                            append(" '"+escapeSql(csubmit.getObject("P_AMT").toString())+"',").
                            append(" '"+escapeSql(csubmit.getObject("P_USERNOTE").toString())+"',").                            
                            append(" '"+escapeSql(csubmit.getObject("MARK").toString())+"',").
                            append(" '"+escapeSql(csubmit.getObject("P_SID").toString())+"',").
                            append(" '"+escapeSql(csubmit.getObject("P_SEQ").toString())+"',").
                            append(" '"+escapeSql(csubmit.getObject("P_RCODE").toString())+"',").
                            append(" '"+escapeSql(csubmit.getObject("P_TYPE").toString())+"',").
                            append(" '"+escapeSql(csubmit.getObject("P_SCHD").toString())+"'").			            	
                            append(")");			            
                        // Every value, P_AMT included, is sent as a quoted string literal. Each
                        // statement runs as soon as it is built, so the rows before a failing one
                        // have already been executed.
                        tran.executeUpdate( sql.toString() ); 
                    }			            	
				}
	
			} catch (Exception e) {
				e.printStackTrace();
				return -1;
			} finally {
				DBAccessTK.closeDBTransaction(tran);
			}					
			
	        return dataTable.size();
	 }  

	 /**
	  * Builds one CBATCH header from the first CSUBMIT row only, so its batch, date, originator
	  * and sender fields stand for the whole list, and stores filler as P_CDATA. Saving goes
	  * through AD1001Model.addTXDATA with masterWD, and an empty list writes nothing.
	  */
	 public void addToCBATCH(String masterWD,ArrayList dataTable,String filler) throws Exception {

		if(dataTable.size()>0){
			CSUBMIT csubmit = (CSUBMIT)dataTable.get(0);
			CBATCH cbatch = new CBATCH();
			cbatch.setField("P_BATNO", csubmit.getObject("P_BATNO").toString());
			cbatch.setField("P_TDATE", csubmit.getObject("P_TDATE").toString());
			cbatch.setField("P_SORG", csubmit.getObject("P_SORG").toString());
			cbatch.setField("P_TXID", csubmit.getObject("P_TXID").toString());			
			cbatch.setField("P_PBANK", csubmit.getObject("P_PBANK").toString());
			cbatch.setField("P_PCLNO", csubmit.getObject("P_PCLNO").toString());
			cbatch.setField("P_CID", csubmit.getObject("P_CID").toString());
			cbatch.setField("P_SID", csubmit.getObject("P_SID").toString());
			cbatch.setField("P_CDATA", filler);
			
			new AD1001Model().addTXDATA(masterWD,cbatch);
			
		}
	 }
	 
		/**
		 * Returns the next two-digit serial for batch numbers starting with batNoPre, read from
		 * characters 8 and 9 of the highest matching CBATCH.P_BATNO. If those characters are "07"
		 * the result is "08", and "09" gives "10". The highest value is found by string
		 * comparison, which agrees with numeric order while serials stay zero-padded.
		 */
		public String findMaxSerial(String batNoPre) {

			String maxP_BATNO = "";
			StringBuffer sSQL = new StringBuffer();
			sSQL.append("select max(P_BATNO) as BATCHNO from CBATCH where P_BATNO like '"+escapeSql(batNoPre)+"%'");
			DBTransaction tran = null;
			ResultSet rst = null;
			try {
				tran = new DBTransaction("CODEDB");
				rst = tran.executeQuery(sSQL.toString());
				while (rst.next()) {
					maxP_BATNO = rst.getString("BATCHNO");
					if (!NullTK.isNull(maxP_BATNO)){
						// A value shorter than ten characters throws
						// StringIndexOutOfBoundsException, and non-digits throw
						// NumberFormatException; neither is caught here.
						maxP_BATNO = maxP_BATNO.substring(8, 10);
						maxP_BATNO = String.valueOf(Integer.parseInt(maxP_BATNO)+1);	
						maxP_BATNO = StringTK.leftPad(maxP_BATNO, 2, "0");	
					}else{
						// An aggregate max returns one row even when nothing matches, holding
						// null, so an unused prefix starts at "01". A failed query throws
						// instead of returning a serial.
						maxP_BATNO = "01";
					}
				}

			} catch (SQLCoreException e) {
				e.printStackTrace();
				// Database errors are wrapped as unchecked exceptions, so callers need not declare
				// them.
				throw new RuntimeException(e);
			
			}catch (SQLException e) {
				e.printStackTrace();
				throw new RuntimeException(e);
			
			}finally {
				DBAccessTK.closeResultSet(rst);
				DBAccessTK.closeDBTransaction(tran);
			}

			return maxP_BATNO;
		}

		
		/**
		 * Returns PREDATA rows matching batno or cid, optionally narrowed by rcode, as a String
		 * grid with one row per record and sixteen columns in a fixed order. Returns null, not an
		 * empty array, when nothing matches, and errors reach the caller after the result set and
		 * transaction are closed.
		 */
		public Object[][] queryData(DD1004View view,String batno,String cid,String rcode) throws Exception {
			Object[][] rtData=null;
			ArrayList rtDataList = null;
			ArrayList rtRecord =null;
			DBTransaction tran = null;
			ResultSet rst = null;
			try {
			tran = new DBTransaction("CODEDB");
			// _LIMITAMT holds the first eight characters of FILLER and is returned as the last
			// column.
			String sql ="select t.*, substr(FILLER, 1, 8) as _LIMITAMT from PREDATA t where" ;

			if(batno!=null)sql+= " BATNO = '" + escapeSql(batno) +"'";
			if(cid!=null)sql+= " CID = '" + escapeSql(cid) +"'";
			// The rcode "04" matches both codes 0 and 4, any other non-null rcode must match
			// exactly, and null adds no RCODE filter.
			if("04".equals(rcode)){
				sql+= " and RCODE in ('0','4')"  ;
			}else{
				if(rcode!=null)sql+= " and RCODE = '" + escapeSql(rcode) +"'"  ;				
			}

		System.out.println("=================sSQL==============" + sql);	       
			rst = tran.executeQuery(sql);
	        tran.isActive();
			rst.getMetaData();
	        rtDataList = new ArrayList();
            while (rst.next()) {
           	 	rtRecord = new ArrayList();


           	 	// The add order fixes each value's column index in the returned rows. Every column
           	 	// here except RCODE, RDATE and _LIMITAMT must be non-null, since toString is called on
           	 	// it directly; a null RCODE becomes "".
           	 	rtRecord.add(rst.getObject("CID").toString().trim());  // 發動者統一編號             	 	
           	 	rtRecord.add(rst.getObject("PBANK").toString().trim());  // 提出者分行代號          			
           		rtRecord.add(rst.getObject("SEQ").toString().trim());  // 交易序號
           		
               	rtRecord.add(rst.getObject("TIX").toString().trim());  // 交易代號

               	rtRecord.add(rst.getObject("RBANK").toString().trim());  // BANK            	 			
           		rtRecord.add(rst.getObject("RCLNO").toString().trim());  // 受款帳號
           		rtRecord.add(rst.getObject("RID").toString().trim());  // 受款者身份證號
           		rtRecord.add(rst.getObject("USERNO").toString().trim());  // 用戶號碼
           		rtRecord.add(NullTK.checkNull(rst.getObject("RCODE"), "").toString().trim());  // 回覆碼
           		rtRecord.add(rst.getObject("TYPE").toString().trim());  // 帳號存摺
           		
           		
           		rtRecord.add(rst.getObject("NOTE").toString().trim());  // 備註
           		rtRecord.add(rst.getObject("MARK").toString().trim());  // MARK
           		rtRecord.add(rst.getObject("ADMARK").toString().trim());  // ADMARK
           		rtRecord.add(rst.getObject("FILLER").toString().trim());  // FILLER
           		
           		// RDATE and _LIMITAMT pass through as null, so these two cells may be null in the
           		// returned grid.
           		rtRecord.add(rst.getObject("RDATE")==null?null:rst.getObject("RDATE").toString().trim());  // 回覆日期
           		rtRecord.add(rst.getObject("_LIMITAMT")!=null?rst.getObject("_LIMITAMT").toString().trim():null);  // 扣款限額
           		rtDataList.add(rtRecord);
           	 }
           	 if(rtDataList.size()>0){
           		 // Every row holds the same sixteen entries, so the first row's width serves for
           		 // all.
           		 int cols = ((ArrayList)rtDataList.get(0)).size();
           		 int rows = rtDataList.size();
           		 // The array is allocated as String[][], so every stored cell must be a String,
           		 // and the cast at each store checks this.
           		 Object[][] tempBuf = new String[rows][cols];        		 
           		 for (int i = 0; i < rows; i++) {
       	            ArrayList cRow2 = (ArrayList) rtDataList.get(i);           	            
       	            for (int j = 0; j < cols; j++) {
       	                tempBuf[i][j] = (String) cRow2.get(j);
       	            }
					}           	            
           		 rtData=tempBuf;
           	 }

			} finally {
			DBAccessTK.closeResultSet(rst);
			DBAccessTK.closeDBTransaction(tran); // Close database connection
			}

			return rtData;
		}

		
	}
