/*
 * Reads and writes originator records in the ORIGINFO table of the CODEDB database, and turns them
 * into a twelve-column Rowset for the AD1006 screens. getTableRowset chains getAllOrigInfo and
 * toRowset, and toRowset must add fields in the column order that getListRowMeta defines. Each
 * write method opens its own DBTransaction, builds SQL text with its values passed through quote,
 * and releases the transaction in finally whether or not the statement fails. Batch numbers from
 * CBATCH are loaded into batchNoRevMap on the first getAllBatchNo call and then reused for the
 * life of the instance.
 */
package com.minevel.codetrans.app.ad1006;

import com.minevel.codetrans.db.data.ORIGINFO;
import com.minevel.codetrans.db.dbobj.DboORIGINFO;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.common.primitive.NullTK;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.database.impl.DBObjectImpl;
import com.ibm.achr.database.impl.DataBeanImpl;
import com.ibm.achr.swing.rowset.RowData;
import com.ibm.achr.swing.rowset.RowMeta;
import com.ibm.achr.swing.rowset.Rowset;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * 發動者基本資料業務邏輯
 */
public class AD1006Model {
	
	/**
	 * Holds trimmed batch numbers, each mapped to itself. It stays null until initBatchNoMap
	 * finishes its read loop, so a failed load leaves it null and the next getAllBatchNo call
	 * tries again.
	 */
	private Map<String, String> batchNoRevMap = null;
	
	private Logger _logger = LoggerFactory.getLogger(getClass());
	private static final String ACT_NAME = "AD1006通知單及收據列印";
	/**
	 * Display labels that getListRowMeta uses as the Rowset column names. Their order in that
	 * method's array, not the order here, fixes each column's index.
	 */
	public static final String COLUMN_ORI_FNM = "發動者名稱";
	public static final String COLUMN_ORI_ID = "發動者統編";
	public static final String COLUMN_P1_POST = "人員一職稱";
	public static final String COLUMN_P1_NAME = "人員一姓名";
	public static final String COLUMN_P1_STAMP = "人員一簽名圖檔路徑";
	public static final String COLUMN_P2_POST = "人員二職稱";		
	public static final String COLUMN_P2_NAME = "人員二姓名";
	public static final String COLUMN_P2_STAMP = "人員二簽名圖檔路徑";
	public static final String COLUMN_P3_POST = "人員三職稱";		
	public static final String COLUMN_P3_NAME = "人員三姓名";		
	public static final String COLUMN_P3_STAMP = "人員三簽名圖檔路徑";
	public static final String COLUMN_STAMP = "收款章";		
	
	/**
	 * Must equal the length of both arrays in getListRowMeta and the number of add calls per row
	 * in toRowset.
	 */
	private static final int COLUMN_COUNT = 12;
	
	/**
	 * 從ORIGINFO取得Rowset
	 * @return
	 */
	public Rowset getTableRowset() {
		// Any failure in the query or the conversion is logged and replaced by an empty Rowset. A
		// caller therefore sees the same result for a database error as for an empty table.
		try {
			return toRowset(getAllOrigInfo());
		} catch (Exception e) {
			_logger.logError("getTableRowset()", e);
			return buildEmptyRowset();
		}
	}

	/**
	 * 產生列表的RowMeta
	 * @return
	 */
	private RowMeta getListRowMeta() {
		RowMeta rmIntranet = null;
		
		String[] columnNames = { COLUMN_ORI_FNM,
									COLUMN_ORI_ID,
									COLUMN_P1_POST,
									COLUMN_P1_NAME,
									COLUMN_P1_STAMP,
									COLUMN_P2_POST,
									COLUMN_P2_NAME,
									COLUMN_P2_STAMP,
									COLUMN_P3_POST,
									COLUMN_P3_NAME,
									COLUMN_P3_STAMP,
									COLUMN_STAMP
								};
		
		Class[] dataTypes = { String.class,
										String.class,
										String.class,
										String.class,
										String.class,
										String.class,
										String.class,
										String.class,
										String.class,
										String.class,
										String.class,
										String.class
										};
	
		rmIntranet = new RowMeta(COLUMN_COUNT,columnNames, dataTypes);
		
		return rmIntranet;
	}
	
	/**
	 * 空的Rowset
	 * @return
	 */
	public Rowset buildEmptyRowset() {
		return new Rowset(getListRowMeta());
	}
	
	/**
	 * 轉為Rowset
	 * @param list
	 * @return
	 */
	public Rowset toRowset(Vector<DataBeanImpl> list) {
		Rowset rs = buildEmptyRowset();
		
		// Each bean becomes one row, and an empty vector yields a Rowset with headers and no rows.
		// A null vector throws here, which getTableRowset catches before falling back to an empty
		// Rowset.
		int size = list.size();
		
		for (int i = 0; i < size; i++) {
			DataBeanImpl originfo = list.get(i);
			
			RowData rd = new RowData(AD1006Model.COLUMN_COUNT);
			
			// Fields are read by table column name in getListRowMeta's order, name first and ID
			// second. Reordering either side shifts every later column.
			rd.add(originfo.getField("ORI_FNM"));
			rd.add(originfo.getField("ORI_ID"));
			rd.add(originfo.getField("P1_POST"));
			rd.add(originfo.getField("P1_NAME"));
			rd.add(originfo.getField("P1_STAMP"));
			rd.add(originfo.getField("P2_POST"));
			rd.add(originfo.getField("P2_NAME"));
			rd.add(originfo.getField("P2_STAMP"));
			rd.add(originfo.getField("P3_POST"));
			rd.add(originfo.getField("P3_NAME"));
			rd.add(originfo.getField("P3_STAMP"));
			rd.add(originfo.getField("STAMP"));
			
			rs.addRow(rd);
		}
		
		return rs;
	}
	
	/**
	 * 從資料庫取出發動者基本資料
	 * @return
	 * @throws Exception
	 */
	 public Vector<ORIGINFO> getAllOriginfo() throws Exception
	    {
			// Delegates to DboORIGINFO with a freshly created ORIGINFO and returns typed ORIGINFO
			// beans, unlike getAllOrigInfo, which returns generic beans.
			ORIGINFO original = new ORIGINFO();
			DboORIGINFO  dboOriginfo = new DboORIGINFO();
			return dboOriginfo.query(original, "ORI_ID");
	    }
	
	 
		public Iterator<String> getAllBatchNo() {
			
			// Loads on the first call. The second null check covers a load that failed and was
			// only logged; in that case an empty iterator is returned instead of null.
			if(NullTK.isNull(batchNoRevMap)){
				initBatchNoMap();
				if(NullTK.isNull(batchNoRevMap)){
					return new ArrayList<String>(0).iterator();
				}
			}

			// Keys come out in the insertion order that LinkedHashMap keeps, which is descending
			// P_BATNO order because the query sorts on its first column.
			return batchNoRevMap.keySet().iterator();
		}
	 
		/**
		 * 把DB所有收款批號取出，到batchNoRevMap
		 */				
		private void initBatchNoMap(){
			DBTransaction transaction = null;
			
			try{
				
				Map<String, String> map = new LinkedHashMap<String, String>(0);
				
				transaction = new DBTransaction("CODEDB");
				ResultSet rs = transaction.executeQuery("select P_BATNO from CBATCH order by 1 desc");
				String batchNo = "";
				
				while(rs.next()){
					batchNo = rs.getString("P_BATNO");
					// Null batch numbers are skipped. After trimming, values that differ only by
					// surrounding spaces collapse into one key, and that key keeps the position of
					// its first occurrence.
					if(batchNo == null){
						continue;
					}
					batchNo = batchNo.trim();
					map.put(batchNo, batchNo);
				}
				// The map is assigned only after the whole result set has been read, so a failure
				// partway through the loop leaves batchNoRevMap unchanged.
				batchNoRevMap = map;
				
				if(!NullTK.isNull(rs)){
					rs.close();
				}
				
			}catch(Exception e){
				_logger.logError("getAllBatchNo()", e);
			}finally{
				if(!NullTK.isNull(transaction)){
					transaction.releaseTransaction();
				}
			}					
		}

		
		/**
		 * Returns every ORIGINFO row as generic beans. A RuntimeException is printed and rethrown,
		 * and any other exception passes up without being printed.
		 */
		public Vector<DataBeanImpl> getAllOrigInfo() throws Exception{
			String sql = null;
			DBObjectImpl dbObj = null;
			Vector<DataBeanImpl> list = null;
			
			try {		
				dbObj = new DBObjectImpl("CODEDB");
				sql = "select * from ORIGINFO";
				list = dbObj.queryBySQL(sql);
			} catch (RuntimeException e) {
				e.printStackTrace();
				throw e;
			}			
			
			return list;
		}		 
		
		
		/**
		 * 新增ORIGINFO內容<br>
		 * 表格:ORIGINFO
		 * @param MID 未使用
		 * @param originfo 發動者資料Object
		 */
		public void addORIGINFO(String MID,ORIGINFO originfo) throws Exception{
			DBTransaction transaction = null;
			
			try{
				transaction = new DBTransaction("CODEDB");
				StringBuffer insertStr = new StringBuffer();
				// The column list and the VALUES list must stay in the same order. Only ORI_ID and
				// ORI_FNM are trimmed; the other ten values are stored as given.
				insertStr.append("insert into ORIGINFO (")
						 .append(" ORI_ID,")
						 .append(" ORI_FNM,")						 
						 .append(" P1_POST,")
						 .append(" P1_NAME,")
						 .append(" P1_STAMP,")
						 .append(" P2_POST,")
						 .append(" P2_NAME,")
						 .append(" P2_STAMP,")
						 .append(" P3_POST,")
						 .append(" P3_NAME,")
						 .append(" P3_STAMP,")
						 .append(" STAMP")						 						 						 
						 .append(" ) VALUES ( ")
						 						 
						 .append(" '" + quote(originfo.getObject("ORI_ID").toString().trim()) + "',")
						 .append(" '" + quote(originfo.getObject("ORI_FNM").toString().trim()) + "',")													
						 .append(" '" + quote(originfo.getObject("P1_POST").toString()) + "',")
						 .append(" '" + quote(originfo.getObject("P1_NAME").toString()) + "',")
						 .append(" '" + quote(originfo.getObject("P1_STAMP").toString()) + "',")
						 .append(" '" + quote(originfo.getObject("P2_POST").toString()) + "',")
						 .append(" '" + quote(originfo.getObject("P2_NAME").toString()) + "',")
						 .append(" '" + quote(originfo.getObject("P2_STAMP").toString()) + "',")
						 .append(" '" + quote(originfo.getObject("P3_POST").toString()) + "',")
						 .append(" '" + quote(originfo.getObject("P3_NAME").toString()) + "',")
						 .append(" '" + quote(originfo.getObject("P3_STAMP").toString()) + "',")
						 .append(" '" + quote(originfo.getObject("STAMP").toString()) + "'")
						 .append(")");
						 						 									 				 	
				transaction.executeUpdate(insertStr.toString());
			}catch(Exception e){
				e.printStackTrace();
				throw e;
			}finally{
				if(!NullTK.isNull(transaction)){
					transaction.releaseTransaction();
				}
			}
		}
		
		
		/**
		 * 修改發動者基本資料Table
		 * @param MID 未使用
		 * @param originfo 發動者資料Object
		 */
		public void updateORIGINFO(String MID,ORIGINFO originfo) throws Exception{			
			DBTransaction transaction = null;
			
			try{
				transaction = new DBTransaction("CODEDB");
				StringBuffer updateStr = new StringBuffer();
				// Only the name and post columns are rewritten, so the four stamp columns keep
				// their stored values. The row is chosen by the trimmed ORI_ID, and if no row
				// matches, the statement changes nothing.
				updateStr.append("update ORIGINFO set")
						 .append(" ORI_FNM = " + "'" + quote(originfo.getField("ORI_FNM")) + "',")
						 .append(" P1_POST = " + "'" + quote(originfo.getField("P1_POST")) + "',")
						 .append(" P1_NAME = " + "'" + quote(originfo.getField("P1_NAME")) + "',")
						 .append(" P2_POST = " + "'" + quote(originfo.getField("P2_POST")) + "',")
						 .append(" P2_NAME = " + "'" + quote(originfo.getField("P2_NAME")) + "',")
						 .append(" P3_POST = " + "'" + quote(originfo.getField("P3_POST")) + "',")
						 .append(" P3_NAME = " + "'" + quote(originfo.getField("P3_NAME")) + "'")
						 .append(" where")						 				 						 
						 .append(" ORI_ID = " + "'" + quote(originfo.getField("ORI_ID").trim()) + "'" );
				
				transaction.executeUpdate(updateStr.toString());
			}catch(Exception e){
				e.printStackTrace();
				throw e;
			}finally{
				if(!NullTK.isNull(transaction)){
					transaction.releaseTransaction();
				}
			}			
		}
		
		
		/**
		 * 刪除發動者基本資料
		 * @param MID 要刪除資料的ORI_ID
		 */		
		public void deleteORIGINFO(String MID) throws Exception{
			DBTransaction transaction = null;
			
			try{
				transaction = new DBTransaction("CODEDB");
				StringBuffer deleteStr = new StringBuffer();
				// MID is used untrimmed here, whereas addORIGINFO and updateORIGINFO trim ORI_ID.
				deleteStr.append("delete from ORIGINFO ")
				   		 .append("where ORI_ID ='")
				   		 .append(quote(MID))
				   		 .append("'");				 
				 				
				transaction.executeUpdate(deleteStr.toString());
			}catch(Exception e){
				e.printStackTrace();
				throw e;
			}finally{
				if(!NullTK.isNull(transaction)){
					transaction.releaseTransaction();
				}
			}
		}
		
		/**
		 * Returns the non-null values among P1_STAMP, P2_STAMP, P3_STAMP and STAMP for one
		 * originator, in that order. Null columns are dropped, so positions shift: a null P2_STAMP
		 * gives [P1_STAMP, P3_STAMP, STAMP]. The method returns null when no row matches. The list
		 * is recreated for each row, so if several rows share the ORI_ID, only the last one
		 * counts.
		 */
		public ArrayList<String> getAllStampDir(String oriId) throws Exception{
			DBTransaction transaction = null;
			StringBuffer sql = null;
			ArrayList<String> arrP = null;
			ResultSet rs = null;
			try{
			
			transaction = new DBTransaction("CODEDB");
			sql = new StringBuffer();	
			String p1str = "P1_STAMP";
			String p2str = "P2_STAMP";
			String p3str = "P3_STAMP";
			String sstr = "STAMP";
			sql.append("select " + p1str + ", " + p2str + ", " + p3str + ", " + sstr + " from ORIGINFO where ORI_ID='" + quote(oriId) + "'");
			
			rs = transaction.executeQuery(sql.toString());

			while(rs.next()){
				arrP = new ArrayList<String>();
				
				String p1 = rs.getString(p1str);
				String p2 = rs.getString(p2str);
				String p3 = rs.getString(p3str);
				String s = rs.getString(sstr);
				
				if(p1 != null){
					arrP.add(p1);
				}
				
				if(p2 != null){
					arrP.add(p2);
				}
				
				if(p3 != null){
					arrP.add(p3);
				}
				
				if(s != null){
					arrP.add(s);
				}
			}
			
			return arrP;
			}finally{
				// There is no catch, so any exception still reaches the caller, but the result set
				// and the transaction are closed first.
				if(!NullTK.isNull(rs)){
					rs.close();
				}
				if(!NullTK.isNull(transaction)){
					transaction.releaseTransaction();
				}
			}
		}
		
		
		/**
		 * 檢查ORIGINFO有無存在該筆資料
		 * @param MID 要檢查的ORI_ID
		 * @return 有資料時為true
		 */	
		public boolean findORIID(String MID) throws Exception {
			DBObjectImpl dboReport = null;
			StringBuffer strbuQuery = null;	
			Vector list = null;
			
			dboReport = new DBObjectImpl("CODEDB");
			strbuQuery = new StringBuffer();
			
			strbuQuery.append("select * from ORIGINFO where ")
		    		  .append("ORI_ID='")
		    		  .append(quote(MID))
		    		  .append("'");
			
			// Returns true when at least one row comes back; all columns are fetched only to be
			// counted.
			list = dboReport.queryBySQL(strbuQuery.toString());
			
			if(list.size() > 0){
				return true;
			}else{
				return false;
			}
			
		}
		
	
		/**
		 * 檢查該SQL有無查到資料
		 * @param strSql 要執行的SQL
		 * @return 有資料時為true
		 */	
		public boolean findSql(String strSql) throws Exception {
			DBObjectImpl dboReport = null;
			StringBuffer strbuQuery = null;	
			Vector list = null;
			
			dboReport = new DBObjectImpl("CODEDB");
			strbuQuery = new StringBuffer();
		
			// strSql runs exactly as passed in. AD1006Print calls this with its report query to
			// check that the report would have data before building it.
			strbuQuery.append(strSql);
			
			list = dboReport.queryBySQL(strbuQuery.toString());
			
			if(list.size() > 0){
				return true;
			}else{
				return false;
			}
			
		}
		
		
		/**
		 * 將該發動者指定欄位的值更新為dateStr
		 */
		public void updateStampState(String oriId, String dateStr, String fName) throws Exception{
			DBTransaction transaction = null;
			
			try{
				transaction = new DBTransaction("CODEDB");
				StringBuffer updateStr = new StringBuffer();
				// fName must be an ORIGINFO column name and goes into the statement as given.
				// dateStr and oriId are written as quoted string literals.
				updateStr.append("update ORIGINFO set ")
						 .append(fName + " = '" + quote(dateStr) + "'")
						 .append(" where")
						 .append(" ORI_ID = " + "'" + quote(oriId) + "'");
				
				transaction.executeUpdate(updateStr.toString());
			}catch(Exception e){
				e.printStackTrace();
				throw e;
			}finally{
				if(!NullTK.isNull(transaction)){
					transaction.releaseTransaction();
				}
			}
		}		
		
		
		public Vector<DataBeanImpl> getTDate(String batchNo) throws Exception{
			String sql = null;
			DBObjectImpl dbObj = null;
			
			dbObj = new DBObjectImpl("CODEDB");
			
			// Returns one bean per CBATCH row whose P_BATNO matches, each holding only P_TDATE.
			sql = "select P_TDATE from CBATCH where P_BATNO='" + quote(batchNo) + "'";
			
			return dbObj.queryBySQL(sql);
		}
		
		/**
		 * 將字串中的單引號轉為SQL字串常值格式
		 */
		private static String quote(String value) {
			// Doubling each single quote keeps the value inside one SQL string literal, so it's
			// becomes it''s. Null stays null, and the caller's string concatenation then writes
			// the text null between the quotes.
			return value == null ? null : value.replace("'", "''");
		}
}
