/*
 * Reads and writes batch header rows in table CBATCH of database CODEDB and turns them into
 * nine-column string Rowsets for a table view. Every statement is literal SQL text built with
 * values passed through escapeSql. The add, update and delete methods first call findBATNO and
 * throw when the batch is missing or already present. They then open a DBTransaction, run one or
 * two statements and release the transaction in finally. Update and deleteDATA touch CSUBMIT rows
 * of the same batch only when the CBATCH statement affected at least one row. The single-field
 * lookups and the branch check log and swallow SQL errors, returning "" or false.
 */
package com.minevel.codetrans.app.ad1001;

import com.minevel.codetrans.db.data.CBATCH;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.common.primitive.NullTK;
import com.ibm.achr.common.util.DateConverter;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.database.core.SQLCoreException;
import com.ibm.achr.database.impl.DBObjectImpl;
import com.ibm.achr.database.impl.DataBeanImpl;
import com.ibm.achr.iofile.tk.DBAccessTK;
import com.ibm.achr.swing.rowset.RowData;
import com.ibm.achr.swing.rowset.RowMeta;
import com.ibm.achr.swing.rowset.Rowset;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import org.apache.commons.lang.StringUtils;

public class AD1001Model {

	

	/**
	 * Used for the SQL debug traces and for the errors that the lookup methods log instead of
	 * throwing.
	 */
	private Logger _logger = LoggerFactory.getLogger(this.getClass());
	
	////////////////////////////////////
	// Column 代號
	////////////////////////////////////
	public static final String COLUMN_P_BATNO = "批　號";
	/**
	 * Header titles for the table; their order in getListRowMeta must match the order in which
	 * toRowset adds fields to each row.
	 */
	public static final String COLUMN_P_TDATE = "檔案提出日期";
	public static final String COLUMN_P_SORG = "提出代表行代號";
	public static final String COLUMN_P_PBANK = "預設提出分行代號";
	public static final String COLUMN_P_TXID = "預設交易代號";
	public static final String COLUMN_P_CID = "預設發動者統編";
	public static final String COLUMN_P_PCLNO = "預設發動者帳號"; 
	public static final String COLUMN_P_SID = "預設公司股市代號"; 
	public static final String COLUMN_P_CDATA = "資料類型"; 

	/**
	 * Must equal the number of titles and classes in getListRowMeta and the number of fields
	 * toRowset adds per row.
	 */
	private static final int COLUMN_COUNT = 9;
	
	/**
	 * Doubles each single quote so the value stays inside its quoted SQL literal, e.g. a'b becomes
	 * a''b; null stays null, and StringBuffer.append then writes the text null.
	 */
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	
	
	/**
	 * Titles and classes are paired by index, so both arrays must keep the same length and order.
	 */
	private RowMeta getListRowMeta(){
		
		String[] columnName = new String[] {
				
				COLUMN_P_BATNO, 
				COLUMN_P_TDATE, 
				COLUMN_P_SORG, 
				COLUMN_P_PBANK, 
				COLUMN_P_TXID, 
				COLUMN_P_CID, 
				COLUMN_P_PCLNO, 
				COLUMN_P_SID, 
				COLUMN_P_CDATA
		};
		
		Class[] columnClass = new Class[] {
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
		
		return new RowMeta(COLUMN_COUNT, columnName, columnClass);
	}
	
	

	////////////////////////////////////
	// Rowset 
	////////////////////////////////////
	private Rowset buildEmptyRowset() {
		// Used for the init placeholder and as the fallback when loading fails.
		return new Rowset(getListRowMeta());
	}	
	
	/**
	 * Copies each bean into one RowData, reading CBATCH fields in header order; an empty vector
	 * yields a Rowset with no rows, while a null vector throws NullPointerException.
	 */
	public Rowset toRowset(Vector<DataBeanImpl> data) {
		Rowset rowset = buildEmptyRowset();
		int rowCount = data.size();
		for (int i = 0; i < rowCount; i++) {
			DataBeanImpl value = data.get(i);

			RowData rows = new RowData(COLUMN_COUNT);

			rows.add(value.getField("P_BATNO"));
			rows.add(value.getField("P_TDATE"));
			rows.add(value.getField("P_SORG"));
			rows.add(value.getField("P_PBANK"));
			rows.add(value.getField("P_TXID"));
			rows.add(value.getField("P_CID"));
			rows.add(value.getField("P_PCLNO"));
			rows.add(value.getField("P_SID"));
			rows.add(value.getField("P_CDATA"));
			
			rowset.addRow(rows);
		}
		return rowset;
	}

	///////////////////
	//
	// DB 資料庫的存、取、刪、改
	//
	///////////////////
	/**
	 * 刪除批號，連同 CSUBMIT 的資料一起刪除
	 */
	
	public int deleteDATA(String P_BATNO) throws Exception {
		
		// Returns the number of CSUBMIT rows deleted, not CBATCH rows. It stays 0 when the CBATCH
		// delete matches nothing; an exception from either statement is printed and rethrown.
		int count = 0;
		
		//1. 查詢若查無資料，丟回錯誤不可刪除
		if (!findBATNO(P_BATNO)) {
			throw new Exception("查無該筆資料，故無法刪除!!");
		} 
		//2. 查詢若查有資料，則將CBATCH、CSUBMIT資料刪除
		else {
		
			//使用交易池連線
			DBTransaction dbTrans = null ;
			
			try {
				
				// Opened only after findBATNO succeeded, so no transaction is created when the
				// batch is missing.
				dbTrans = new DBTransaction("CODEDB");
				
				StringBuffer sql = new StringBuffer();
				//刪除CBATCH
				sql.append("delete from CBATCH ") 
						.append("where P_BATNO ='").append(escapeSql(P_BATNO)).append("'");

				int rs = dbTrans.executeUpdate(sql.toString());
				
				
				//刪除CSUBMIT
				if(rs > 0) {
					// Empties the buffer so the CSUBMIT statement does not carry the CBATCH text.
					sql.delete(0, sql.length());
					sql.append("delete from CSUBMIT where P_BATNO=")
						.append("'")
						.append(escapeSql(P_BATNO))
						.append("'");
					
					count = dbTrans.executeUpdate(sql.toString());
				}

			} catch (Exception e) {

				e.printStackTrace();
				throw e;
				
			} finally	{

				if(!NullTK.isNull(dbTrans)) {
					
					// Runs on every path, including a thrown statement; dbTrans is still null if
					// the DBTransaction constructor itself failed, hence the check.
					dbTrans.releaseTransaction();
					
				}
			}
		}
		return count;
	}
	
	
	
	/**
	 * 刪除批號（只刪除 CBATCH）
	 */
	
	public int deleteDATAByBATNO(String P_BATNO) throws Exception {
		
		// Only CBATCH is touched, so CSUBMIT rows for the batch remain. Returns the number of
		// CBATCH rows deleted; an exception from the statement is printed and rethrown.
		int count = 0 ;
		
		//1. 查詢若查無資料，丟回錯誤不可刪除
		if (!findBATNO(P_BATNO)) {
			throw new Exception("查無該筆資料，故無法刪除!!");
		} 
		//2. 查詢若查有資料，則將CBATCH資料刪除
		else {
			
			//使用交易池連線
			DBTransaction dbTrans = null ;
			
			try {
				
				dbTrans = new DBTransaction("CODEDB");
				
				StringBuffer sql = new StringBuffer();
				//刪除CBATCH
				sql.append("delete from CBATCH ") 
						.append("where P_BATNO ='").append(escapeSql(P_BATNO)).append("'");

				// Unlike deleteDATA, the count comes straight from the CBATCH delete.
				count = dbTrans.executeUpdate(sql.toString());
				
			} catch (Exception e) {

				e.printStackTrace();
				throw e;
				
			} finally	{

				if(!NullTK.isNull(dbTrans)) {
					
					// Same release rule as deleteDATA: released in finally, and only if the
					// transaction was created.
					dbTrans.releaseTransaction();
					
				}
			}
		}
		return count;
	}
	
	
	/**
	 * 新增BATNO，若已經存在則丟回錯誤訊息
	 */
	public void addTXDATA(String BATNO,CBATCH cbatch) throws Exception {
		
		//1. 若已有該批號資料，丟回錯誤不可新增
		if (findBATNO(BATNO)) {
			throw new Exception("該筆資料已經存在，故無法再新增!!");
		} 
		//2. 查無資料，則新增CBATCH資料
		else {
		
			//使用交易池連線
			DBTransaction dbTrans = null ;
			
			try {
				
				dbTrans = new DBTransaction("CODEDB");
				
				StringBuffer sql = new StringBuffer();
				
				// The key comes from the BATNO argument, not from the bean. P_TXID precedes
				// P_PBANK in both the column list and the value list, so they stay aligned. Only
				// P_CID is trimmed, so a null P_CID throws NullPointerException before the insert
				// runs.
				sql.append("insert into CBATCH (P_BATNO,P_TDATE,P_SORG,P_TXID,P_PBANK,P_PCLNO,P_CID,P_SID,P_CDATA) values ( ")
						.append("'").append(escapeSql(BATNO)).append("',")
						.append("'").append(escapeSql(cbatch.getField("P_TDATE"))).append("',")
						.append("'").append(escapeSql(cbatch.getField("P_SORG"))).append("',")
						.append("'").append(escapeSql(cbatch.getField("P_TXID"))).append("',")
						.append("'").append(escapeSql(cbatch.getField("P_PBANK"))).append("',")
						.append("'").append(escapeSql(cbatch.getField("P_PCLNO"))).append("',")
						.append("'").append(escapeSql(cbatch.getField("P_CID").trim())).append("',")
						.append("'").append(escapeSql(cbatch.getField("P_SID"))).append("',")
						.append("'").append(escapeSql(cbatch.getField("P_CDATA"))).append("')");
				
				_logger.logDebug("SQL====== "+ sql.toString());
				
				// The affected-row count is discarded; success is signalled only by the absence of
				// an exception.
				dbTrans.executeUpdate(sql.toString());
		
			} catch (Exception e) {

				e.printStackTrace();
				throw e;
				
			} finally	{

				if(!NullTK.isNull(dbTrans)) {
					
					dbTrans.releaseTransaction();
					
				}
			}
		}
		
	}
	
	
	/**
	 * 修改
	 */
	public void updTXDATA(String BATNO,CBATCH cbatch) throws Exception {
		
		//1. 查詢若查無資料，丟回錯誤不可更新
		if (!findBATNO(BATNO)) {
			throw new Exception("查無該筆資料，故無法更新!!");
		} 
		//2. 查詢若查有資料，則將CBATCH、CSUBMIT資料更新
		else {
			
			//使用交易池連線
			DBTransaction dbTrans = null ;
			
			try {
			
				dbTrans = new DBTransaction("CODEDB");
				
				StringBuffer sql = new StringBuffer();
				
				// BATNO selects the row and is never changed. P_CID is trimmed here too, so a null
				// P_CID throws before any statement runs.
				sql.append("update CBATCH set P_TDATE='").append(escapeSql(cbatch.getField("P_TDATE"))).append("',")
					.append("P_SORG='").append(escapeSql(cbatch.getField("P_SORG"))).append("',")
					.append("P_CDATA='").append(escapeSql(cbatch.getField("P_CDATA"))).append("',")
					.append("P_TXID='").append(escapeSql(cbatch.getField("P_TXID"))).append("',")
					.append("P_PBANK='").append(escapeSql(cbatch.getField("P_PBANK"))).append("',")
					.append("P_PCLNO='").append(escapeSql(cbatch.getField("P_PCLNO"))).append("',")
					.append("P_CID='").append(escapeSql(cbatch.getField("P_CID").trim())).append("',") 
					.append("P_SID='").append(escapeSql(cbatch.getField("P_SID"))).append("'")
					.append(" where P_BATNO ='").append(escapeSql(BATNO)).append("'");
				
				_logger.logDebug("SQL====== "+ sql.toString());
				
				int rs = dbTrans.executeUpdate(sql.toString());
				
				if(rs > 0) {// 連CSUBMIT 一起更新
					
					// Reuses the buffer for the CSUBMIT statement. The P_TXTYPE computed next maps
					// P_TXID 120 to SC and 500 to SD. A non-numeric P_TXID throws
					// NumberFormatException after the CBATCH update has already executed.
					sql.delete(0, sql.length());
					
					// 交易代號小於500為SC，否則為SD
					String P_TXTYPE = Integer.parseInt(cbatch.getField("P_TXID"))<500 ?"SC":"SD";
					
					// CSUBMIT receives the same header values plus the derived P_TXTYPE; P_CDATA
					// is not copied to it.
					sql.append("update CSUBMIT set P_TDATE='").append(escapeSql(cbatch.getField("P_TDATE"))).append("'")
						.append(",P_SORG='").append(escapeSql(cbatch.getField("P_SORG"))).append("'")
						.append(",P_TXTYPE='").append(P_TXTYPE).append("'")
						.append(",P_TXID='").append(escapeSql(cbatch.getField("P_TXID"))).append("'")
						.append(",P_PBANK='").append(escapeSql(cbatch.getField("P_PBANK"))).append("'")
						.append(",P_PCLNO='").append(escapeSql(cbatch.getField("P_PCLNO"))).append("'")
						.append(",P_CID='").append(escapeSql(cbatch.getField("P_CID").trim())).append("'") 
						.append(",P_SID='").append(escapeSql(cbatch.getField("P_SID"))).append("'")
						.append(" where P_BATNO ='").append(escapeSql(BATNO)).append("'");
					
					dbTrans.executeUpdate(sql.toString());
					
				}
				
			} catch (Exception e) {

				e.printStackTrace();
				throw e;
				
			} finally	{

				if(!NullTK.isNull(dbTrans)) {
					
					dbTrans.releaseTransaction();
					
				}
			}
		}
	}
	
	
	
	/**
	 * 查詢批號，若查無批號，丟回false
	 * @param P_BATNO
	 * @throws Exception
	 */
	public boolean findBATNO(String P_BATNO) throws Exception {
		
		String SQL = "select * from CBATCH where P_BATNO='" + escapeSql(P_BATNO) + "'";
		
		// Runs through DBObjectImpl on its own, separate from the DBTransaction that the add,
		// update and delete methods open after this check.
		Vector retVector = new 	DBObjectImpl("CODEDB").queryBySQL(SQL);
		
		//若有找到批號的話，丟回true，若找不到回傳false
		if ( retVector.size() >0 ) {
			// Only the size of the result is read; any number of matching rows counts as found.
			return true;
		} else {
			return false;
		}
			
	}
	
	
	
	/**
	 * 查詢資料回來顯示在表格裡面
	 * @return
	 */
	public Rowset getTableRowset(String BATNO){
		
		try {
				
			// The literal init yields an empty table without a query. A null BATNO throws here,
			// and the catch turns that into an empty Rowset too.
			if(BATNO.equals("init")) {
				return buildEmptyRowset();
			} else {
				return toRowset(getAllTXDATA(BATNO));
			}
		} catch (Exception ex) {
			// Errors are logged and hidden, so the caller always receives a Rowset.
			_logger.logError("getTableRowset()", ex);
			return buildEmptyRowset();
		}
		
	}
	
	public Vector<DataBeanImpl> getAllTXDATA(String BATNO) throws Exception {
		
		// Returns zero or more CBATCH rows for the key; toRowset reads their P_* fields.
		String SQL = "select * from CBATCH where P_BATNO='" + escapeSql(BATNO) + "'";
		
		return new 	DBObjectImpl("CODEDB").queryBySQL(SQL);		
			
	}
	
	/**
	 * 查詢
	 * @param SQL
	 * @return
	 * @throws Exception
	 */
	public Vector<DataBeanImpl> getQueryDATA(String SQL) throws Exception {
		
		DBObjectImpl db = new 	DBObjectImpl("CODEDB");

		_logger.logDebug("SQL="+SQL);
		
		// The statement is passed to queryBySQL as given; callers build the whole SQL text.
		return db.queryBySQL(SQL);		
			
	}
	
	
	/**
	 * 取得系統建議的批號. 如果今日沒有批號則用 今日日期+01, 若有則以最大的批號+1
	 * @return
	 * @throws Exception
	 */
	public String getiniBatchNo()throws Exception{
		// Today's date text from DateConverter; it is the prefix that the like clause matches.
		String P_TDATE = DateConverter.getRocToday();
		DBObjectImpl db = new 	DBObjectImpl("CODEDB");
		// Descending order puts the largest of today's numbers first, so only element 0 is read.
		String sql = "select P_BATNO from CBATCH where P_BATNO like '"+P_TDATE+"%' order by P_BATNO desc";
		
		_logger.logDebug("SQL="+sql);
		
		Vector v = db.queryBySQL(sql);	
		
		String batno = "";
		
		if(v.size()>0){
			DataBeanImpl dd = (DataBeanImpl) v.get(0);
			_logger.logDebug("======0===" + dd.getField("P_BATNO"));
			
			// Parses the largest number as int, adds 1 and left-pads to 10 characters with zeros:
			// 0113050103 becomes 113050103, then 113050104, then 0113050104. A stored number above
			// 2147483647 makes parseInt throw.
			String nbatno = String.valueOf(Integer.parseInt(dd.getField("P_BATNO"))+1);
			batno = StringUtils.leftPad(nbatno, 10, '0');
			_logger.logDebug("======1===" + batno);
		}else{			
			// No batch exists for today yet, so the date followed by 01 starts the day's sequence.
			batno = P_TDATE+"01";
			_logger.logDebug("=2=======" + batno);
		}
		
		return batno;
		
	}
	
	
	
	/**
	 * 根據批號找 P_TDATE
	 * @param B_BATNO
	 * @return
	 */
	public  String findP_TDATEByBatchNo(String B_BATNO) {
		
		String 						P_TDATE 				= 		"";
		StringBuffer  				sql  							=	 	new StringBuffer();
		sql.append("select P_TDATE from CBATCH where P_BATNO = '"+escapeSql(B_BATNO)+"'");
		DBTransaction db	=	null;
		ResultSet  				rs  								=		null;
		
		try {
			
			db	=	new DBTransaction("CODEDB");
			rs 					=		db.executeQuery(sql.toString());
			
			// When several rows match, the last one read wins; with none, the empty string
			// initialised above is returned.
			while(rs.next()){			
				P_TDATE	 	=		rs.getString("P_TDATE");			
			}			
			
		} catch (SQLCoreException e) {
			
			// Errors are logged and swallowed, so a failed query also yields the empty string.
			_logger.logError("AD1001Model findP_TDATEByBatchNo() SQLCoreException:",e);
			
			e.printStackTrace();
			
		} catch (SQLException e) {
			
			_logger.logError("AD1001Model findP_TDATEByBatchNo() SQLException:",e);
			
			e.printStackTrace();
			
		} finally {
			
			// Closing happens in finally so that both the ResultSet and the transaction are
			// released on every path, ResultSet first.
			DBAccessTK.closeResultSet(rs);
			
			DBAccessTK.closeDBTransaction(db);
		}
		
		return P_TDATE;
	}
	
	
	/**
	 * 根據批號找 P_SORG
	 * @param B_BATNO
	 * @return
	 */
	public  String findP_SORGByBatchNo(String B_BATNO) {
		
		String 						P_SORG 				= 		"";
		StringBuffer  				sql  							=	 	new StringBuffer();
		// Same pattern as findP_TDATEByBatchNo: returns the last P_SORG read, or "" when there is
		// no match or on error.
		sql.append("select P_SORG from CBATCH where P_BATNO = '"+escapeSql(B_BATNO)+"'");
		DBTransaction db	=	null;
		ResultSet  				rs  								=		null;
		
		try {
			
			db	=	new DBTransaction("CODEDB");
			rs 					=		db.executeQuery(sql.toString());
			
			while(rs.next()){			
				P_SORG	 	=		rs.getString("P_SORG");			
			}			
			
		} catch (SQLCoreException e) {
			
			_logger.logError("AD1001Model findP_SORGByBatchNo() SQLCoreException:",e);
			
			e.printStackTrace();
			
		} catch (SQLException e) {
			
			_logger.logError("AD1001Model findP_SORGByBatchNo() SQLException:",e);
			
			e.printStackTrace();
			
		} finally {
			
			DBAccessTK.closeResultSet(rs);
			
			DBAccessTK.closeDBTransaction(db);
		}
		
		return P_SORG;
	}
	
	
	/**
	 * 根據批號找 P_CDATA
	 * @param B_BATNO
	 * @return 
	 */
	public  String findP_CDATAByBatchNo(String B_BATNO) {
		
		String 						P_CDATA 				= 		"";
		StringBuffer  				sql  							=	 	new StringBuffer();
		// Same pattern as findP_TDATEByBatchNo: returns the last P_CDATA read, or "" when there is
		// no match or on error.
		sql.append("select P_CDATA from CBATCH where P_BATNO = '"+escapeSql(B_BATNO)+"'");
		DBTransaction db	=	null;
		ResultSet  				rs  								=		null;
		
		try {
			
			db	=	new DBTransaction("CODEDB");
			rs 					=		db.executeQuery(sql.toString());
			
			while(rs.next()){			
				P_CDATA	 	=		rs.getString("P_CDATA");			
			}			
			
		} catch (SQLCoreException e) {
			
			_logger.logError("AD1001Model findP_CDATAByBatchNo() SQLCoreException:",e);
			
			e.printStackTrace();
			
		} catch (SQLException e) {
			
			_logger.logError("AD1001Model findP_CDATAByBatchNo() SQLException:",e);
			
			e.printStackTrace();
			
		} finally {
			
			DBAccessTK.closeResultSet(rs);
			
			DBAccessTK.closeDBTransaction(db);
		}
		
		return P_CDATA;
	}
	
	
	
	/**
	 * validate P_PBANK 是否為系統所有分行, P_SORG所屬中心(分行)
	 * @param P_SORG
	 * @param P_PBANK
	 * @return true : valid 
	 */
	public  boolean validateSORGAndPBank(String P_SORG , String P_PBANK) {
	
		boolean 					bl  	= 		false;
		StringBuffer  				sql  	=	 	new StringBuffer();
		// P_PBANK passes when its BRANCH row has BID equal to P_SORG, has BBID equal to P_SORG, or
		// shares its BBID with the row whose BRID is P_SORG. If P_SORG has no row of its own, the
		// subquery gives null and only the other two tests can match.
		sql.append("select BRID from BRANCH")
			.append(" where BRID = '"+escapeSql(P_PBANK)+"'")
			.append(" and (BID = '"+escapeSql(P_SORG)+"'")
			.append(" or BBID = (select BBID from BRANCH where BRID = '"+escapeSql(P_SORG)+"')")
			.append(" or BBID = '"+escapeSql(P_SORG)+"')");
		
		DBTransaction db	=	null;
		ResultSet  				rs  		=		null;
		
		try {
			
			db	=	new DBTransaction("CODEDB");
			rs 					=		db.executeQuery(sql.toString());
			
			// One matching row is enough, so next is called only once.
			if(rs.next()){			
				bl	 	=		true;			
			}			
			
		} catch (SQLCoreException e) {
			
			// Any query error, including one raised by the subquery, is logged and reported as
			// invalid.
			_logger.logError("AD1001Model validateSORGAndPBank() SQLCoreException:",e);
			
			e.printStackTrace();
			
		} catch (SQLException e) {
			
			_logger.logError("AD1001Model validateSORGAndPBank() SQLException:",e);
			
			e.printStackTrace();
			
		} finally {
			
			DBAccessTK.closeResultSet(rs);
			
			DBAccessTK.closeDBTransaction(db);
		}
		
		return bl;	
	}
	
	
}
