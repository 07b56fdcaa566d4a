/*
 * Reads and writes PREDATA rows in CODEDB for the DD1002 screen. It also runs lookups against
 * BATCH, BRANCH, SYSINFO and DDA_REPLY_CODE, and against ACH_BRANCH joined to BANK_GROUP in ACHDB.
 * Each method opens its own DBTransaction or DBObjectImpl, builds its SQL by joining caller values
 * passed through escapeLiteral, and releases the connection in finally, so no two calls share a
 * transaction. The only instance state is the batch number cache, filled on the first
 * getAllBatchNo call. The insert, the update and the keyed delete log and rethrow failures, while
 * most lookups log and return a default such as null, false or an empty string.
 */
package com.minevel.codetrans.app.dd1002;

import com.minevel.codetrans.db.data.PREDATA;
import com.minevel.codetrans.db.dbobj.DboPREDATA;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.common.primitive.NullTK;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.database.core.SQLCoreException;
import com.ibm.achr.database.impl.DBObjectImpl;
import com.ibm.achr.database.impl.DataBeanImpl;
import com.ibm.achr.iofile.tk.DBAccessTK;
import com.ibm.achr.swing.maintaintool.DbAccessHandler;
import com.ibm.achr.swing.rowset.Rowset;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

public class DD1002Model {
	
	/**
	 * Width used by findAvailableSeqNo to pad a number before comparing it with SEQ as a string,
	 * e.g. 7 becomes "000007", so that string order matches numeric order for values stored at the
	 * same width.
	 */
	public static final int LEN_SEQ=6;
	/**
	 * Stays null until getAllBatchNo first calls initBatchNoMap; after that it maps each BATNO to
	 * itself in the order read. It is never reloaded, so batches added later do not show up for
	 * this instance.
	 */
	private Map<String, String> batchNoRevMap = null;

	private Logger _logger = LoggerFactory.getLogger(this.getClass());
	private static final String ACT_NAME = "DD1002提出資料管理";

	/**
	 * Doubles each single quote so the value can sit inside a '...' SQL literal, e.g. O'Neil
	 * becomes O''Neil; every query in this class relies on it for caller-supplied text.
	 */
	private static String escapeLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * Passing a null queryBy runs the no-data query, which returns the PREDATA column set with no
	 * rows. This lets the result table show its columns while empty. The Rowset is built while rs
	 * is still open, and only then does finally close rs and the transaction.
	 */
	public Rowset getTableRowset(DD1002QueryBy queryBy) {
		/**
	 * 產生DD1002提出資料管理page2.資料結果的Rowset
	 * @return Rowset
	 */
		
		Rowset set = null;
		ResultSet rs = null;	
		DBTransaction dbTran = null;
		try {
			dbTran = new DBTransaction("CODEDB");
			// prepare query condition.
			String sql = (queryBy == null) ? DD1002QueryBy.getNoDataSQL() : queryBy.prepareSQL();
			rs = dbTran.executeQuery(sql);
			set = new Rowset(rs);
		} catch (Exception e) {
			 _logger.logError("DD1002Model getTableRowset():",e);
			 set = new Rowset(rs);
		}finally{
			DbAccessHandler.closeResultSet(rs);
			DbAccessHandler.closeDBTransaction(dbTran);
		}
		
		return set;
		
	}

	/**
	 * Uses ACHDB, not CODEDB, to find the branch's bank group and that group's DDA send and
	 * receive fee branches. The left join keeps the branch row, with null fee columns, when
	 * BANK_GROUP has no matching group. It returns null on any error because set is only assigned
	 * after the query succeeds.
	 */
	public Rowset getBgbkAndFeeBrbk(String brbkId) {
		
		Rowset set = null;
		ResultSet rs = null;
		DBTransaction dbTran = null;
		
		StringBuffer queryBuf = new StringBuffer();
		queryBuf.append("select a.BGBK_ID, b.DDA_SND_FEE_BRBK, b.DDA_RCV_FEE_BRBK");
		queryBuf.append(" from ACH_BRANCH as a left join BANK_GROUP as b ");
		queryBuf.append("on a.BGBK_ID=b.BGBK_ID where BRBK_ID='").append(escapeLiteral(brbkId)).append("'");

		try {
			dbTran = new DBTransaction("ACHDB");
			rs = dbTran.executeQuery(queryBuf.toString());
			set = new Rowset(rs);
		} catch (Exception e) {
			 _logger.logError("DD1002Model getBgbkAndFeeBrbk():",e);
		}finally{
			DbAccessHandler.closeResultSet(rs);
			DbAccessHandler.closeDBTransaction(dbTran);
		}
		
		return set;
	}
	
	/**
	 * Fills a key bean from the arguments and returns what DboPREDATA.find gives back for it. The
	 * TYPE key is fixed to "N", as in the insert, the keyed delete and the lookups on PREDATA.
	 */
	public PREDATA findPREDATA(String batNo, String seq, String cid, String date,
								String pbank, String type) throws Exception {
		PREDATA predata = new PREDATA();
		
		predata.setField("BATNO", batNo);
		predata.setField("SEQ", seq);
		predata.setField("CID", cid);
		predata.setField("DATE", date);
		predata.setField("PBANK", pbank);
		predata.setField("TYPE", "N");

		DboPREDATA dboPredata = new DboPREDATA();

		predata = (PREDATA)dboPredata.find(predata);
		
		return predata;
	}
	
	
	/**
	 * Loads the cache only on the first call. The iterator yields batch numbers newest first,
	 * because LinkedHashMap keeps the insertion order produced by "order by 1 desc".
	 */
	public Iterator<String> getAllBatchNo(){
		if(NullTK.isNull(batchNoRevMap))
		 initBatchNoMap();
		return batchNoRevMap.keySet().iterator();
	}
	
	private void initBatchNoMap(){
		DBTransaction dbTran = null;
		ResultSet rs = null;
		try{
			
        	// The map is created before the query runs, so if loading fails part way it holds the
        	// rows read so far (possibly none). Because it is then no longer null, getAllBatchNo
        	// returns that partial set instead of retrying.
        	batchNoRevMap = new LinkedHashMap<String, String>(0);
        	dbTran = new DBTransaction("CODEDB");
        	rs = dbTran.executeQuery("select BATNO from BATCH order by 1 desc");
			while (rs.next()) {
				// Trimming removes column padding so keys compare cleanly. Two rows that are equal
				// after trimming collapse into a single entry.
				String b = rs.getString("BATNO").trim();
				batchNoRevMap.put(b, b);
			}
			if(!NullTK.isNull(rs))
				rs.close();
		} catch (Exception e) {
			_logger.logError("DD1002Model initBatchNoMap():",e);
		}finally {
    			if(!NullTK.isNull(dbTran))
    				dbTran.releaseTransaction();
        }
	}
	
	/**
	 * Returns every BATCH row for the batch number. Only RuntimeException is caught, which logs
	 * and returns null; checked exceptions reach the caller through throws.
	 */
	public Vector<DataBeanImpl> getQueryBATCH(String batNo) throws Exception {
		DBObjectImpl dbo = null;		
		Vector<DataBeanImpl> rslt = null;
		try {
			dbo = new DBObjectImpl("CODEDB");
			rslt = dbo.queryBySQL("select * from BATCH where BATNO = '" + escapeLiteral(batNo) +"'");				
			
			
		} catch (RuntimeException e) {
			_logger.logError("DD1002Model getQueryBATCH():",e);
			e.printStackTrace();
	     }
		
		return rslt;
  	}
	
	/**
	 * True when CODEDB's BRANCH has a row with this BRID; false when there is no match or when any
	 * exception is logged.
	 */
	public boolean findAchBranch(String brid) {
		DBTransaction dbTran = null;
		ResultSet rs = null;
		boolean rslt = false;
		try{
        		dbTran = new DBTransaction("CODEDB");
        		rs = dbTran.executeQuery("select BRID from BRANCH where BRID='"+escapeLiteral(brid)+"'");

			if(rs.next())
				rslt = true;

			if(!NullTK.isNull(rs))
      			rs.close();
		} catch (Exception e) {
			_logger.logError("DD1002Model findAchBranch():",e);
		}finally {
    			if(!NullTK.isNull(dbTran))
    				dbTran.releaseTransaction();
        }
		return rslt;
	}
	
	public void deleteDdaFeeModify(String batNo, String seq, String cid, String date) throws Exception
	{
		// Intentionally does nothing.

		return ;
	}	
	
	/**
	 * Column values are taken only from predata. TYPE is fixed to 'N' and RCODE to a single blank.
	 * RCLNO is left-padded with zeros to 14 characters, e.g. "123" becomes "00000000000123", and
	 * RID and ADMARK are uppercased. A null field makes toString throw. That exception, like any
	 * SQL failure, is logged and rethrown to the caller.
	 */
	public void addPREDATA(String batNo, String seq, String cid, String date,
							String pbank, String type, PREDATA predata) throws Exception {
		DBTransaction dbTran = null;  		
		
        try {	
            dbTran = new DBTransaction("CODEDB");
            StringBuffer sql = new StringBuffer();
            
            
            // Columns and VALUES entries are matched by position, so a column added to one list
            // must go in at the same place in the other.
            sql.append("insert into PREDATA (")						
					   .append(" BATNO,")
					   .append(" DATE,")
					   .append(" TDATE,")
					   .append(" SORG,")
					   .append(" CID,")
					   .append(" TIX,")
					   .append(" PBANK,")
					   .append(" RBANK,")
					   .append(" RCLNO,")
					   .append(" RID,")
					   .append(" USERNO,")
					   .append(" ADMARK,")
					   .append(" NOTE,")
					   .append(" TYPE,")
					   .append(" MARK,")
					   .append(" SEQ,")
					   .append(" RCODE,")
					   .append(" FILLER").append(" ,")
                       .append("RDATE")
					   .append(" ) VALUES ( ")
					   .append(" '" + escapeLiteral(predata.getObject("BATNO").toString()) + "',")
					   .append(" '" + escapeLiteral(predata.getObject("DATE").toString()) + "',")
					   .append(" '" + escapeLiteral(predata.getObject("TDATE").toString()) + "',")
					   .append(" '" + escapeLiteral(predata.getObject("SORG").toString()) + "',")
					   .append(" '" + escapeLiteral(predata.getObject("CID").toString()) + "',")
					   .append(" '" + escapeLiteral(predata.getObject("TIX").toString()) + "',")
					   .append(" '" + escapeLiteral(predata.getObject("PBANK").toString()) + "',")
					   .append(" '" + escapeLiteral(predata.getObject("RBANK").toString()) + "',")
					   .append(" '" + escapeLiteral(StringTK.leftPad(predata.getObject("RCLNO").toString(), 14, "0"))  + "',")
					   .append(" '" + escapeLiteral(predata.getObject("RID").toString().toUpperCase()) + "',")
					   .append(" '" + escapeLiteral(predata.getObject("USERNO").toString()) + "',")
					   .append(" '" + escapeLiteral(predata.getObject("ADMARK").toString().toUpperCase()) + "',")
					   .append(" '" + escapeLiteral(predata.getObject("NOTE").toString()) + "',")
					   .append(" 'N',")
					   .append(" '" + escapeLiteral(predata.getObject("MARK").toString()) + "',")
					   .append(" '" + escapeLiteral(predata.getObject("SEQ").toString()) + "',")
					   .append(" ' ',") //Blank RCODE
					   .append(" '" + escapeLiteral(predata.getObject("FILLER").toString()) + "'")
                        .append(",'" + escapeLiteral(predata.getObject("RDATE").toString()) + "'")
					   .append(")");
				
			dbTran.executeUpdate(sql.toString());
			
		} catch (Exception e) {
			_logger.logError("DD1002Model addPREDATA():",e);
			e.printStackTrace();
			throw e;
		}finally {
			if(!NullTK.isNull(dbTran))
				dbTran.releaseTransaction();
        }
	}
	
	/**
	 * Rewrites all PREDATA columns of the row found by the old key (batNo, seq, cid, date, pbank,
	 * type), so key columns can be changed by passing new values in predata. TYPE is written as
	 * 'N'. RCODE, FILLER and RDATE are trimmed, and unlike the insert, RCODE comes from predata.
	 * Failures are logged and rethrown.
	 */
	public void updatePREDATA(String batNo, String seq, String cid, String date,
								String pbank, String type, PREDATA predata) throws Exception {
		DBTransaction dbTran = null;  		
		
        try {	
        	dbTran = new DBTransaction("CODEDB");
        	StringBuffer sql = new StringBuffer();
			
        	
        	sql.append("update PREDATA set")						
					   .append(" BATNO = '" + escapeLiteral(predata.getField("BATNO")) + "',")
					   .append(" DATE = '" + escapeLiteral(predata.getField("DATE")) + "',")
					   .append(" TDATE = '" + escapeLiteral(predata.getField("TDATE")) + "',")
					   .append(" SORG = '" + escapeLiteral(predata.getField("SORG")) + "',")
					   .append(" CID = '" + escapeLiteral(predata.getField("CID")) + "',")
					   .append(" TIX = '" + escapeLiteral(predata.getField("TIX")) + "',")
					   .append(" PBANK = '" + escapeLiteral(predata.getField("PBANK")) + "',")
					   .append(" RBANK = '" + escapeLiteral(predata.getField("RBANK")) + "',")
					   .append(" RCLNO = '" + escapeLiteral(StringTK.leftPad(predata.getField("RCLNO"), 14, "0")) + "',")
					   .append(" RID = '" + escapeLiteral(predata.getField("RID").toUpperCase()) + "',")
					   .append(" USERNO = '" + escapeLiteral(predata.getField("USERNO")) + "',")
					   .append(" ADMARK = '" + escapeLiteral(predata.getField("ADMARK").toUpperCase()) + "',")
					   .append(" NOTE = '" + escapeLiteral(predata.getField("NOTE")) + "',")
					   .append(" TYPE = 'N',")
					   .append(" MARK = '" + escapeLiteral(predata.getField("MARK")) + "',")
					   .append(" SEQ = '" + escapeLiteral(predata.getField("SEQ")) + "',")
					   .append(" RCODE = '" + escapeLiteral(predata.getField("RCODE").trim()) + "',")
					   .append(" FILLER = '" + escapeLiteral(predata.getField("FILLER").trim()) + "'").append(" ,")
					   .append("RDATE").append(" = '" + escapeLiteral(predata.getField("RDATE").trim()) + "'")
                        .append(" where BATNO = '" + escapeLiteral(batNo) + "'")
					   .append(" and SEQ = '" + escapeLiteral(seq) + "'")
					   .append(" and CID = '" + escapeLiteral(cid) + "'")
					   .append(" and DATE = '" + escapeLiteral(date) + "'")
					   .append(" and PBANK = '" + escapeLiteral(pbank) + "'")
					   .append(" and TYPE = '" + escapeLiteral(type) + "'");
			
					
			dbTran.executeUpdate(sql.toString());

		} catch (Exception e) {
			_logger.logError("DD1002Model updatePREDATA():",e);
			e.printStackTrace();
			throw e;
		}finally {
			if(!NullTK.isNull(dbTran))
				dbTran.releaseTransaction();
        }
	}
	
	/**
	 * Deletes the one row matching the key, with TYPE fixed to 'N'. Failures are logged and
	 * rethrown.
	 */
	public void deletePREDATA(String batNo, String seq, String cid, String date,
							  String pbank, String type) throws Exception {
		DBTransaction dbTran = null;  		
		
        try {	
        	dbTran = new DBTransaction("CODEDB");
        	StringBuffer sql = new StringBuffer();
        	
			// Each closing quote is followed straight by the next "and" with no space, e.g.
			// ...'B1'and SEQ ='000001'...; the quote still ends the literal, so keep that quote in
			// place when editing these fragments.
			sql.append("delete from PREDATA ")						
			   .append("where BATNO ='").append(escapeLiteral(batNo)).append("'")
			   .append("and SEQ ='").append(escapeLiteral(seq)).append("'")
			   .append("and CID ='").append(escapeLiteral(cid)).append("'")
			   .append("and DATE ='").append(escapeLiteral(date)).append("'")
			   .append("and PBANK ='").append(escapeLiteral(pbank)).append("'")
			   .append("and TYPE ='N'");
		
			dbTran.executeUpdate(sql.toString());
			
		} catch (Exception e) {
			_logger.logError("DD1002Model deletePREDATA():",e);
			e.printStackTrace();
			throw e;
		}finally {
			if(!NullTK.isNull(dbTran))
				dbTran.releaseTransaction();
        }
	}
	
	/**
	 * Deletes every PREDATA row of the batch, whatever its TYPE, and returns how many rows were
	 * removed. Errors are logged but not rethrown, so a result of 0 means either nothing matched
	 * or the delete failed.
	 */
	public int deletePREDATA(String batNo) throws Exception {
		DBTransaction dbTran = null;  	
		int rc = 0;
		
        try {	
        	dbTran = new DBTransaction("CODEDB");
        	StringBuffer sql = new StringBuffer();
        	
			sql.append("delete from PREDATA ")						
			   .append("where BATNO ='").append(escapeLiteral(batNo)).append("'");
		
			rc = dbTran.executeUpdate(sql.toString());
			
		} catch (Exception e) {
			_logger.logError("DD1002Model deletePREDATAWithBATNO():",e);
			e.printStackTrace();
		}finally {
			if(!NullTK.isNull(dbTran))
				dbTran.releaseTransaction();
        }
		return rc;
	}	

	/**
	 * True when at least one TYPE 'N' row matches seq, cid, date and pbank. Query errors from
	 * DBObjectImpl propagate to the caller.
	 */
	public boolean findBATNO(String batNo, String seq, String cid, String date,
								String pbank, String type) throws Exception {
		
		String subselect = "select * from PREDATA where "
				+ " SEQ='" + escapeLiteral(seq) +"'" + " and CID='" + escapeLiteral(cid) 
				+ "'";
				
		String sql = subselect + " and DATE='" + escapeLiteral(date) + "' and PBANK='" + escapeLiteral(pbank) + "'"
				   	+ " and TYPE='N'";
		DBObjectImpl dboimpl = new DBObjectImpl("CODEDB");
		
		_logger.logError("SQL==" + sql);
		
		if(dboimpl.queryBySQL(sql).size()>0)
		    return true;
		     	
		return false;
		
	}
	
	/**
	 * True when any PREDATA row of the batch exists, whatever its TYPE.
	 */
	public boolean findBATNO(String batNo) throws Exception {
		
		String sql = "select * from PREDATA where BATNO='" + escapeLiteral(batNo) +"'";
		
		DBObjectImpl dboimpl = new DBObjectImpl("CODEDB");
		
		if(dboimpl.queryBySQL(sql).size()>0)
		    return true;
		     	
		return false;
		
	}
	
	/**
	 * Returns the next SEQ for a date, which is the largest SEQ plus one, padded back to the
	 * stored width. For example, "000041" gives 42, which becomes "000042". When the date has no
	 * rows, it uses SYSINFO's P02SEQNO value as is, without adding one, or "000001" if that row is
	 * missing too. SQL errors leave seq at whatever it held. A NumberFormatException from a
	 * non-numeric SEQ is not caught here.
	 */
	public String findMaxSeq(String date) {
		String seq = null;
		StringBuffer sql = new StringBuffer();
		sql.append("select max(SEQ) as SEQUENCE from PREDATA where DATE ='"+escapeLiteral(date)+"'");
		
		DBTransaction dbTran = null;
		ResultSet rs = null;
		
		try{
			dbTran = new DBTransaction("CODEDB");
			rs = dbTran.executeQuery(sql.toString());
			if(rs.next()) {
				seq = rs.getString("SEQUENCE");
				if(!NullTK.isNull(seq)) {
					// The width of the stored maximum is kept so that padding restores its leading
					// zeros.
					int len = seq.length();
					seq = StringTK.leftPad(String.valueOf(Integer.parseInt(seq.trim()) + 1), len, "0");
				}
			} 
			
			// No data in PREDATA for this date: take the seq from SYSINFO.
			if(seq == null){
				// The same transaction is reused for the SYSINFO lookup, so the first result set
				// is closed before the second query.
				rs.close();
				sql.delete(0, sql.length());
				sql.append("select IDVALUE from SYSINFO where ID='P02SEQNO'");
				rs = dbTran.executeQuery(sql.toString());
				if(rs.next()) {
					seq = rs.getString("IDVALUE");
				}else{
					// if no data in SYSINFO either, start at 000001
					seq = "000001";
				}
				
			}
			
		} catch (SQLCoreException sqle){
			_logger.logError("DD1002Model findMaxSeq() SQLCoreException:",sqle);
			sqle.printStackTrace();
		} catch (SQLException sqle){
			_logger.logError("DD1002Model findMaxSeq() SQLException:",sqle);
			sqle.printStackTrace();
		} finally {
			DBAccessTK.closeResultSet(rs);
    		DBAccessTK.closeDBTransaction(dbTran);
		}
		
		return seq;
	}	
	
	/**
	 * True when BATCH holds the batch number; false when it does not or when a SQL error is
	 * logged.
	 */
	public boolean isBatchExist(String batno){
		
		boolean rslt = false;
		
		StringBuffer sql = new StringBuffer();
		sql.append("select BATNO from BATCH where BATNO ='"+escapeLiteral(batno)+"'");
		
		DBTransaction dbTran = null;
		ResultSet rs = null;
		
      	try{
      		dbTran = new DBTransaction("CODEDB");
      		rs = dbTran.executeQuery(sql.toString());

      		if(rs.next())
      			rslt = true;
      		
      	} catch (SQLCoreException sqle){
			_logger.logError("DD1002Model isBatchExist() SQLCoreException:",sqle);
			sqle.printStackTrace();
		} catch (SQLException sqle){
			_logger.logError("DD1002Model isBatchExist() SQLException:",sqle);
			sqle.printStackTrace();
		} finally {
			DBAccessTK.closeResultSet(rs);
    		DBAccessTK.closeDBTransaction(dbTran);
		}
  		return rslt;
		
	}
	
	/**
	 * True when pbank is a BRANCH whose BID equals sorg, whose BBID equals the BBID of branch
	 * sorg, or whose BBID equals sorg itself. For example, sorg "A" and pbank "B" pass if B's BID
	 * is A, if A and B share a BBID, or if B's BBID is A. If sorg has no BRANCH row, the middle
	 * test matches nothing.
	 */
	public boolean validateSORGAndPBank(String sorg, String pbank){
		
		boolean rslt = false;
		
		StringBuffer sql = new StringBuffer();
		sql.append("select BRID from BRANCH")
		   .append(" where BRID = '").append(escapeLiteral(pbank)).append("'")
		   .append(" and (BID = '").append(escapeLiteral(sorg)).append("'")
		   .append(" or BBID = (select BBID from BRANCH where BRID = '").append(escapeLiteral(sorg)).append("')")
		   .append(" or BBID = '").append(escapeLiteral(sorg)).append("')");

		DBTransaction dbTran = null;
		ResultSet rs = null;
		
      	try{
    		dbTran = new DBTransaction("CODEDB");
    		rs = dbTran.executeQuery(sql.toString());

      		if(rs.next())
      			rslt = true;
      		
      	} catch (SQLCoreException sqle){
			_logger.logError("DD1002Model validateSORGAndPBank() SQLCoreException:",sqle);
			sqle.printStackTrace();
		} catch (SQLException sqle){
			_logger.logError("DD1002Model validateSORGAndPBank() SQLException:",sqle);
			sqle.printStackTrace();
		} finally {
			DBAccessTK.closeResultSet(rs);
    		DBAccessTK.closeDBTransaction(dbTran);
		}
  		return rslt;
	}
	
	/**
	 * Returns the REPLY_DESC for the code, or "" when the code is not found or the query fails.
	 */
	public String getRcodeDesc(String replyCode){
		
		DBTransaction dbTran = null;
		ResultSet rs = null;
		
		StringBuffer sql = new StringBuffer();
		String desc = "";
		sql.append("select REPLY_DESC from DDA_REPLY_CODE")
		   .append(" where REPLY_CODE ='"+ escapeLiteral(replyCode) + "'");
		
		try{
			dbTran = new DBTransaction("CODEDB");
			rs = dbTran.executeQuery(sql.toString());
			if(rs.next())
				desc = rs.getString("REPLY_DESC");
			
		}catch(Exception e){
			_logger.logError( "查詢 RcodeDesc 失敗;", e );
		} finally {
			DBAccessTK.closeDBTransaction(dbTran);
		}
		
		return desc;
	}
	
	/**
	 * Find the first available sequence no for the date and CID above seqNoLow.
	 * @param date, cid, seqNoLow
	 * @return seq No
	 */	
	public int findAvailableSeqNo(String date, String cid, int seqNoLow){
		String queryStr = "";
		DBTransaction dbTran = null;
		ResultSet rs = null;
		String low = "";
		// The counter starts one above seqNoLow and only ever grows, so the result is always
		// greater than seqNoLow.
		int seqno = seqNoLow + 1;
		try{
			// Padding to LEN_SEQ makes the string test SEQ > low behave like a numeric test for
			// six-digit values, e.g. 7 becomes "000007".
			low = StringTK.leftPad(Integer.toString(seqNoLow), LEN_SEQ, "0");
			dbTran = new DBTransaction("CODEDB");
			queryStr = "SELECT SEQ FROM PREDATA WHERE DATE='"+ escapeLiteral(date) + "' "
					 + " AND CID = '" + escapeLiteral(cid) + "' "
					 + " AND SEQ > '"+ low + "'"
					 + " ORDER BY 1 ASC ";
			rs = dbTran.executeQuery(queryStr);

			// Counts up from seqNoLow + 1 while each row in ascending order equals the counter, and
			// returns the first value not found. With seqNoLow 0, rows 1, 2, 4 give 3. On error it returns whatever value
			// was reached.
			while(rs.next()){
				if(seqno == Integer.parseInt(rs.getString("SEQ"))){
					seqno++; 
				}else
					break;

			}

		}catch (Exception e){
			_logger.logError( "DD1002Model findAvailableSeqNo():" , e );
			e.printStackTrace();
		} finally {
			DBAccessTK.closeResultSet(rs);
			DBAccessTK.closeDBTransaction(dbTran);
		}
		return seqno;		
	}	
}
