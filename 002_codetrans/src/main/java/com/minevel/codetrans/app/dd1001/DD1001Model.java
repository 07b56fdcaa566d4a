/*
 * Maintains batch header rows in the BATCH table, keeps their PREDATA detail rows in step, and
 * turns query results into a six-column Rowset for the list table. Most statements are built by
 * string concatenation, with each value passed through escapeSql. Each database method opens its
 * own DBTransaction on CODEDB and releases it in a finally block. The write methods call findBATNO
 * first: insert rejects an existing batch number, while update and both deletes reject a missing
 * one. The lookup helpers log SQL errors and return an empty string or false instead of throwing.
 */
package com.minevel.codetrans.app.dd1001;

import com.minevel.codetrans.app.dd1002.DD1002Model;
import com.minevel.codetrans.db.data.BATCH;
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

/**
 * <Pre>
 * @FuncID:			DD1001
 * @FuncName:		交易代號: 代收
 * @Descript:		批號資料維護
 * </Pre>
 */
public class DD1001Model{

	private Logger _logger = LoggerFactory.getLogger(getClass());
	
	/**
	 * Column titles for the list table; their order must match the order in which toRowset adds
	 * the BATCH fields.
	 */
	public static final String COLUMN_P_BATNO = "批　號";			//BATNO				批號
	public static final String COLUMN_P_TDATE = "檔案提出日期";    //TDATE				檔案提出日期
	public static final String COLUMN_P_SORG = "提出代表行代號";   //SORG				提出代表行代號
	public static final String COLUMN_P_PBANK = "預設提出分行代號";//PBANK				預設提出分行代號
	public static final String COLUMN_P_TXID = "預設交易代號";     //TIX					預設交易代號
	public static final String COLUMN_P_CID = "預設發動者統編";    //CID					預設發動者統編
	
	/**
	 * Must equal the length of both arrays in getListRowMeta and the number of fields added per
	 * row in toRowset.
	 */
	private static final int COLUMN_COUNT = 6;

	// 將單引號重複，避免字串值破壞 SQL 敘述
	private static String escapeSql(String value) {
		// Doubles every single quote so the value stays inside its quoted literal: it's becomes
		// it''s. A null value is returned as null, which StringBuffer.append then writes as the
		// four characters null.
		return value == null ? null : value.replace("'", "''");
	}

	private RowMeta getListRowMeta() {
		String[] _colNameTable = null;
		Class[] _colTypeTable = null;		
		_colNameTable =     new String[]{COLUMN_P_BATNO,COLUMN_P_TDATE,COLUMN_P_SORG,COLUMN_P_PBANK, COLUMN_P_TXID, COLUMN_P_CID};
		_colTypeTable =   new Class[]{String.class,String.class,String.class,String.class, String.class,String.class};
		return new RowMeta(DD1001Model.COLUMN_COUNT,_colNameTable,_colTypeTable);
	}
	
	private Rowset buildEmptyRowset() {
		return new Rowset(this.getListRowMeta());
	}
	
		
	// RowSet(Vector) -> Rowset(RowMeta:_rowMeta,ArrayList:List)
	public Rowset toRowset(Vector<DataBeanImpl> listData) {
		// Starts from the six-column meta, so an empty vector still yields a rowset with headers
		// and no rows. Fields are read by BATCH column name, with PBANK before TIX to match the
		// titles.
		Rowset rowset = buildEmptyRowset();
		for(int i=0, size=listData.size(); i<size; i++){
			DataBeanImpl bean = listData.get(i); 
			RowData row = new RowData(DD1001Model.COLUMN_COUNT);
			row.add(bean.getField("BATNO"));
			row.add(bean.getField("TDATE"));
			row.add(bean.getField("SORG"));
			row.add(bean.getField("PBANK"));
			row.add(bean.getField("TIX"));
			row.add(bean.getField("CID"));
			rowset.addRow(row);
		}		
		return rowset;
	}
	
	/**
	 * 刪除符合該批號的相關批資料
	 * @param batno 批號
	 */
	public int deleteDATA( String batno ) throws Exception{
		DBTransaction tran = null;
		int result = 0;

		// Precondition: the batch must exist; otherwise an exception with the not-found message is
		// thrown before any transaction opens.
		if(!findBATNO(batno))
			throw new Exception("查無該筆資料，故無法刪除!!");
		try{
	        tran = new DBTransaction("CODEDB");
	        StringBuffer sb = new StringBuffer();
	        sb.append("delete from BATCH ")
	        .append("where BATNO ='").append(escapeSql(batno)).append("'");	        
	        // Detail rows are deleted only when the BATCH delete removed something. The value
	        // returned is the PREDATA row count, so a batch with no details yields 0 even though
	        // its header row was deleted.
	        if(tran.executeUpdate(sb.toString())>0){
	        	sb.delete(0, sb.length());
	        	// 再刪除該批號之明細資料
	        	sb.append("delete from PREDATA where BATNO=")
	        	.append("'").append(escapeSql(batno)).append("'");
	        	result=tran.executeUpdate(sb.toString());
	        }
		}catch(Exception e){
			e.printStackTrace();
			throw e;
		}finally{
			// tran is still null only when the DBTransaction constructor failed, so release is
			// attempted only for an opened transaction.
			if(NullTK.isNull(tran))
				;
			else
				tran.releaseTransaction();
		}
	
        
        return result;
	}
	
	/**
	 * 刪除符合該批號的批資料
	 * @param batno 批號
	 */
	public int deleteDATAByBATNO( String batno ) throws Exception{
		DBTransaction tran = null;
		int result = 0;

		if(!findBATNO(batno))
			throw new Exception("查無該筆資料，故無法刪除!!");
		try{
	        tran = new DBTransaction("CODEDB");
	        StringBuffer sb = new StringBuffer();
	        sb.append("delete from BATCH ")
	        .append("where BATNO ='").append(escapeSql(batno)).append("'");	        
	        // Returns the number of BATCH rows removed and leaves PREDATA rows in place, unlike
	        // deleteDATA; the finally block releases the transaction after the return value is
	        // computed.
	        return tran.executeUpdate(sb.toString());
		}catch(Exception e){
			e.printStackTrace();
			throw e;
		}finally{
			if(NullTK.isNull(tran))
				;
			else
				tran.releaseTransaction();
		}    
	}
		
	/**
	 * 新增符合該批號的相關批號資料
	 */
	public void addTXDATA( String batno ,BATCH bean ) throws Exception{
		DBTransaction tran = null;

		// The reverse of the delete precondition: an existing batch number is rejected.
		if(findBATNO(batno))
			throw new Exception("該筆資料已經存在，故無法再新增!!");
		try{
	        tran = new DBTransaction("CODEDB");
	        StringBuffer sql = new StringBuffer();
	        // Columns are listed by name, so TIX before PBANK here is independent of the display
	        // order. CID is trimmed and therefore must not be null, while other null fields reach
	        // the SQL as the quoted text null.
	        sql.append("insert into BATCH (BATNO,TDATE,SORG,TIX,PBANK,CID) values ( ")
	        .append("'").append(escapeSql(batno)).append("',")
	        .append("'").append(escapeSql(bean.getField("TDATE"))).append("',")
	        .append("'").append(escapeSql(bean.getField("SORG"))).append("',")
	        .append("'").append(escapeSql(bean.getField("TIX"))).append("',")
	        .append("'").append(escapeSql(bean.getField("PBANK"))).append("',")
	        .append("'").append(escapeSql(bean.getField("CID").trim())).append("')");
	       
	        	        
	        System.out.println("SQL====== "+sql.toString());
	        tran.executeUpdate(sql.toString());
		}catch(Exception e){
			e.printStackTrace();
			throw e;
		}finally{
			if(NullTK.isNull(tran))
				;
			else
				tran.releaseTransaction();
		}                  	
			
	}
		
	/**
	 * 更新符合該批號的相關批資料
	 */
	public void updTXDATA( String tmpBatNo , BATCH batchObj ) throws Exception{
		DBTransaction tran = null;
		DBTransaction subTran = null;
		DBTransaction insideTran = null;
		ResultSet preResultSet = null;
		ResultSet subPreResultSet = null;
		
		boolean _tdateNeedChangeFlag = false;
		String tmpDate4Check = "";
		
		if(!this.findBATNO(tmpBatNo))
			throw new Exception("查無該筆資料，故無法更新!!");
		
		// An empty string comes back when the stored TDATE cannot be read, and it then counts as a
		// changed date.
		tmpDate4Check = this.findP_TDATEByBatchNo(tmpBatNo);
		if(!tmpDate4Check.equals(batchObj.getField("TDATE"))){
			_tdateNeedChangeFlag = true;
		}
		
		try{
	        tran = new DBTransaction("CODEDB");
	        subTran = new DBTransaction("CODEDB");
	        // tran reads the batch's PREDATA rows, and subTran runs the per-row duplicate count
	        // while that cursor is still open. Every write goes through insideTran.
	        insideTran = new DBTransaction("CODEDB");
	        StringBuffer sb = new StringBuffer();
	        sb.append("update BATCH ")
	        .append("set TDATE='").append(escapeSql(batchObj.getField("TDATE"))).append("',")
	        .append("SORG='").append(escapeSql(batchObj.getField("SORG"))).append("',")
	        .append("TIX='").append(escapeSql(batchObj.getField("TIX"))).append("',")
	        .append("PBANK='").append(escapeSql(batchObj.getField("PBANK"))).append("',")
	        .append("CID='").append(escapeSql(batchObj.getField("CID").trim())).append("'")
	        .append(" where BATNO ='").append(escapeSql(tmpBatNo)).append("'");	        
	        System.out.println("SQL====== "+sb.toString());
	        // Detail rows are touched only when the BATCH update matched a row.
	        if(insideTran.executeUpdate(sb.toString())>0){
	        //若是修改 檔案提出日期(TDATE欄位)要修改明細檔(PREDATA)的相關序號(SEQ+CID+DATE+PBANK+TYPE)
	        	if(_tdateNeedChangeFlag){
	        		DD1002Model dd1002mode = new DD1002Model() ;
	        		StringBuffer sql4Query = new StringBuffer();
					// Visits every detail row of the batch; each row keeps its own SEQ unless the
					// count below finds a clash.
					preResultSet = tran.executeQuery("select * from PREDATA where BATNO = '" + escapeSql(tmpBatNo) + "'");
					String tmpSEQ = "";
					while(preResultSet.next()){
						tmpSEQ = preResultSet.getString("SEQ");
						sql4Query.delete(0, sql4Query.length());
						sql4Query.append("select count(*) as CNT from PREDATA ")
						.append(" where SEQ='").append(escapeSql(tmpSEQ)).append("'")
						.append("   and CID='").append(escapeSql(batchObj.getField("CID").trim())).append("'")
						.append("   and DATE='").append(escapeSql(batchObj.getField("TDATE"))).append("'")
						.append("   and PBANK='").append(escapeSql(batchObj.getField("PBANK"))).append("'")
						.append("   and TYPE='").append(escapeSql(preResultSet.getString("TYPE"))).append("'");
						subPreResultSet = subTran.executeQuery(sql4Query.toString());
						// A clash means another PREDATA row already has this SEQ with the new CID,
						// new date, new PBANK and the same TYPE; the row then takes the SEQ that
						// DD1002Model.findMaxSeq returns for the new date. Example: moving a row
						// with SEQ 0007 from date D1 to D2, where D2 already has a matching row
						// with SEQ 0007, gives it the findMaxSeq value instead.
						if(subPreResultSet.next() && subPreResultSet.getInt("CNT") > 0){
							tmpSEQ = dd1002mode.findMaxSeq(batchObj.getField("TDATE"));
							this._logger.logInfo("變更序號[" + preResultSet.getString("SEQ") + "]-->[" + tmpSEQ + "](BatNo:" + tmpBatNo + ","
									+ "SEQ:" + preResultSet.getString("SEQ") + ","
									+ "CID:" + preResultSet.getString("CID") + ","
									+ "DATE:" + preResultSet.getString("DATE") + ","
									+ "PBANK:" + preResultSet.getString("PBANK") + ","
									+ "TYPE:" + preResultSet.getString("TYPE")
									+ ")");
						}
						
						sql4Query.delete(0, sql4Query.length());
				        // The WHERE part finds the row by its old SEQ, CID, DATE, PBANK, TYPE and
				        // BATNO as read from preResultSet, so the row is matched even though the
				        // SET part changes those same columns.
				        sql4Query.append("update PREDATA set ")
				        .append(" TDATE='").append(escapeSql(batchObj.getField("TDATE"))).append("'")
				        .append(",SORG='").append(escapeSql(batchObj.getField("SORG"))).append("'")
				        .append(",TIX='").append(escapeSql(batchObj.getField("TIX"))).append("'")
				        .append(",CID='").append(escapeSql(batchObj.getField("CID").trim())).append("'")
				        .append(",PBANK='").append(escapeSql(batchObj.getField("PBANK"))).append("'")
				        .append(",DATE='").append(escapeSql(batchObj.getField("TDATE"))).append("'")
				        .append(",SEQ='").append(escapeSql(tmpSEQ)).append("'")
				        .append(" where SEQ='").append(escapeSql(preResultSet.getString("SEQ"))).append("'")
				        .append("   and CID='").append(escapeSql(preResultSet.getString("CID"))).append("'")
				        .append("   and DATE='").append(escapeSql(preResultSet.getString("DATE"))).append("'")
				        .append("   and PBANK='").append(escapeSql(preResultSet.getString("PBANK"))).append("'")
				        .append("   and TYPE='").append(escapeSql(preResultSet.getString("TYPE"))).append("'")
				        .append("   and BATNO='").append(escapeSql(tmpBatNo)).append("'")
				        ;
				        this._logger.logDebug("SQL=" + sql4Query.toString());
				        insideTran.executeUpdate(sql4Query.toString());
					}
	        	}else{
	        		// With the date unchanged, SEQ is left alone and one statement rewrites the
	        		// batch fields on all of its detail rows; DATE is set to TDATE, keeping the
	        		// two columns equal.
	        		sb.delete(0, sb.length());
	        		sb.append("update PREDATA set TDATE='").append(escapeSql(batchObj.getField("TDATE"))).append("'")
	    	        .append(",SORG='").append(escapeSql(batchObj.getField("SORG"))).append("'")
	    	        .append(",TIX='").append(escapeSql(batchObj.getField("TIX"))).append("'")
	    	        .append(",CID='").append(escapeSql(batchObj.getField("CID").trim())).append("'")
	    	        .append(",PBANK='").append(escapeSql(batchObj.getField("PBANK"))).append("'")
				    .append(",DATE='").append(escapeSql(batchObj.getField("TDATE"))).append("'")
	    	        .append(" where BATNO ='").append(escapeSql(tmpBatNo)).append("'");
	        		insideTran.executeUpdate(sb.toString());	        			        	
	        	}
	        }
		}catch(Exception e){
			e.printStackTrace();
			throw e;
		}finally{
			if(NullTK.isNull(preResultSet)) ;
			else preResultSet.close();
			
			if(NullTK.isNull(subPreResultSet)) ;
			else subPreResultSet.close();
			
			if(NullTK.isNull(tran)) ;
			else tran.releaseTransaction();
			
			if(NullTK.isNull(subTran)) ;
			else	subTran.releaseTransaction();
			
			if(NullTK.isNull(insideTran)) ;
			else	insideTran.releaseTransaction();			
		}            
	}
	/**
	 * 搜尋符合該批號的相關資料是否存在
	 */
    public boolean findBATNO( String batno ) throws Exception{
	    String sql =  "select * from BATCH where BATNO='"+escapeSql(batno)+"'";
	    // Any matching BATCH row counts as existing; whole rows are fetched just to count them.
	    if(new DBObjectImpl("CODEDB").queryBySQL(sql).size()>0)
	        return true;
	    else
	    	return false;
    }	

	public Rowset getTableRowset(String batno) {
		try {
			Rowset result = null;
			// The literal init stands for an empty table with headers. Any failure, including a
			// null batno, is logged and also gives an empty rowset, so lookup errors do not
			// propagate.
			if(batno.equals("init")){
				result = this.buildEmptyRowset();
			}else{
				Vector<DataBeanImpl> v = getAllTXDATA( batno );				
				result = toRowset(v);
			}			
			return result;
		} catch (Exception e) {
			this._logger.logError("getTableRowset()", e);
			return this.buildEmptyRowset();
		}
	}	
	
	
	/**
	 * 搜尋符合該批號的相關資料
	 */
	public Vector<DataBeanImpl> getAllTXDATA( String batno ) throws Exception{
		String sql =  "select * from BATCH where BATNO='"+escapeSql(batno)+"'";
		return new DBObjectImpl("CODEDB").queryBySQL(sql);
	}	

	
	/**
	 * Runs the caller's text verbatim as the whole statement; nothing is escaped here, so the
	 * caller must quote any values it embeds.
	 */
	public Vector<DataBeanImpl> getQueryDATA(String sqlAppend) throws Exception{

	    	String sql = sqlAppend;
	    	DBObjectImpl imple = new DBObjectImpl("CODEDB");
	    	System.out.println("SQL="+sql);
	    	return imple.queryBySQL(sql);
	}
	
	/**
	 * 取得今日下一個可用的批號
	 * @return 批號
	 * @throws Exception
	 */
	 public String getiniBatchNo() throws Exception{
	       
		   String today = DateConverter.getRocToday();
	       Vector<DataBeanImpl> result = null;
	       // Descending order puts the largest existing number for today first.
	       String sql = "select BATNO from BATCH where BATNO like " + "'" + today + "%'"+" order by BATNO desc";
	       DBObjectImpl imple = new DBObjectImpl("CODEDB");	    	
		   System.out.println("SQL="+sql);   
	
	       result = imple.queryBySQL(sql);
	       String batchno = "";   
	   	   if (result.size() > 0) {
	   		      // The largest number is parsed as an int, incremented and left-padded with zeros
	   		      // to ten characters: 0123456709 becomes 123456710 and then 0123456710. A value
	   		      // above 2147483647 makes parseInt throw NumberFormatException.
	   		      batchno =
	       		  StringUtils.leftPad(String.valueOf(Integer.parseInt(result.get(0).getField("BATNO")) + 1), 10, '0');
	   	   } else {
	   		  // When today has no batch yet, numbering starts with 01 appended to the date string.
	   		  batchno = today + "01";
	   	   }
	   	   return batchno;
	}

	public String findP_TDATEByBatchNo(String tmpBatchNo){
		String tmpTDate = "";
		StringBuffer sql = new StringBuffer();
		sql.append("select TDATE from BATCH where BATNO = '" + escapeSql(tmpBatchNo) + "'");
		DBTransaction pretran = null;
		ResultSet preResultSet = null;
		try {
			pretran = new DBTransaction("CODEDB");
			preResultSet = pretran.executeQuery(sql.toString());
			// If several rows matched, the last one read wins; with no rows, or on an SQL error,
			// the empty string is returned.
			while (preResultSet.next()) {
				tmpTDate = preResultSet.getString("TDATE");
			}
		}catch(SQLCoreException e) {
			this._logger.logError("DD1001Model findP_TDATEByBatchNo() SQLCoreException:", e);
			e.printStackTrace();
			return tmpTDate;
		}catch(SQLException e) {
			this._logger.logError("DD1001Model findP_TDATEByBatchNo() SQLException:", e);
			e.printStackTrace();
			return tmpTDate;
		}finally {
			DBAccessTK.closeResultSet(preResultSet);
			DBAccessTK.closeDBTransaction(pretran);
		}
		return tmpTDate;
	}
	
	public String findP_SORGByBatchNo(String tmpBatchNo){
		String tmpSorg = "";
		StringBuffer sql = new StringBuffer();
		// Follows the same pattern as findP_TDATEByBatchNo: the last SORG read, or an empty string
		// when there is none or on error.
		sql.append("select SORG from BATCH where BATNO = '" + escapeSql(tmpBatchNo) + "'");
		DBTransaction pretran = null;
		ResultSet preResultSet = null;
		try {
			pretran = new DBTransaction("CODEDB");
			preResultSet = pretran.executeQuery(sql.toString());
			while (preResultSet.next()) {
				tmpSorg = preResultSet.getString("SORG");
			}
		}catch(SQLCoreException e) {
			this._logger.logError("DD1001Model findP_SORGByBatchNo() SQLCoreException:", e);
			e.printStackTrace();
			return tmpSorg;
		}catch(SQLException e) {
			this._logger.logError("DD1001Model findP_SORGByBatchNo() SQLException:", e);
			e.printStackTrace();
			return tmpSorg;
		}finally {
			DBAccessTK.closeResultSet(preResultSet);
			DBAccessTK.closeDBTransaction(pretran);
		}
		return tmpSorg;
	}
	
	public boolean validateSORGAndPBank(String tmpSorg,String tmpPbank){
		boolean _result = false;
		StringBuffer sql = new StringBuffer();
		// Accepts branch tmpPbank when tmpSorg is its BID, when its BBID equals the BBID of the
		// branch whose BRID is tmpSorg, or when its BBID is tmpSorg itself.
		sql.append("select BRID from BRANCH")
		.append(" where BRID = '").append(escapeSql(tmpPbank)).append("'")
		.append(" and (BID = '").append(escapeSql(tmpSorg)).append("'")
		.append(" or BBID = (select BBID from BRANCH where BRID = '").append(escapeSql(tmpSorg)).append("')")
		.append(" or BBID = '").append(escapeSql(tmpSorg)).append("')");
		DBTransaction pretran = null;
		ResultSet preResultSet = null;
		try {
			pretran = new DBTransaction("CODEDB");
			preResultSet = pretran.executeQuery(sql.toString());
			// One matching row is enough; no row, or an SQL error, leaves the result false.
			if(preResultSet.next()) _result = true;
		}catch(SQLCoreException e) {
			this._logger.logError("DD1001Model validateSORGAndPBank() SQLCoreException:", e);
			e.printStackTrace();
			return _result;
		}catch(SQLException e) {
			this._logger.logError("DD1001Model validateSORGAndPBank() SQLException:", e);
			e.printStackTrace();
			return _result;
		}finally {
			DBAccessTK.closeResultSet(preResultSet);
			DBAccessTK.closeDBTransaction(pretran);
		}
		return _result;
	}
	
}
