/*
 * Reads, checks and edits submission records in the CSUBMIT table of the CODEDB database, with
 * lookups against CBATCH, BRANCH, TXID, SYSINFO and ACH_REJECT_REASON, plus one branch-group query
 * against ACHDB. Query results reach a Swing table as Rowsets whose 23 string columns are fixed by
 * getListRowMeta, and toRowset must add its values in that same order. Database methods create a
 * fresh DBTransaction or data object on each call instead of sharing one. The only state kept
 * between calls is the batch-number cache that getAllBatchNo fills lazily. SQL text is built by
 * concatenation, with escapeSql doubling quotes, and most methods log a failure and return a
 * default value rather than throw.
 */
package com.minevel.codetrans.app.ad1002;

import com.minevel.codetrans.db.data.CSUBMIT;
import com.minevel.codetrans.db.dbobj.DboCSUBMIT;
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
import com.ibm.achr.swing.rowset.RowData;
import com.ibm.achr.swing.rowset.RowMeta;
import com.ibm.achr.swing.rowset.Rowset;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * 提出資料管理
 *
 */
public class AD1002Model {

	/**
	 * 交易序號(P_SEQ)資料欄位長度
	 */
	public static final int LEN_P_SEQ = 6;

	/**
	 * Cache of batch numbers from CBATCH, with key and value both set to the trimmed P_BATNO. It
	 * stays null until the first getAllBatchNo call. Once created it is never rebuilt, so batches
	 * added later are not seen by this instance.
	 */
	private Map<String,String> batchNoRevMap = null;

	// log
	private Logger _logger = LoggerFactory.getLogger(this.getClass());

	private static final String ACT_NAME = "AD1002提出資料管理";

	/**
	 * Column header labels used by getListRowMeta. Their position in the Rowset comes from the col
	 * array there, not from the order they are declared here.
	 */
	public static final String COLUMN_P_BATNO   = "批　號";
	public static final String COLUMN_P_TDATE   = "檔案提出日期";
	public static final String COLUMN_P_SORG    = "提出代表行代號";
	public static final String COLUMN_P_TXID    = "交易代號";
	public static final String COLUMN_P_TXTYPE  = "交易類別";
	public static final String COLUMN_P_PBANK   = "提出分行代號";
	public static final String COLUMN_P_CID     = "發動者統一編號";
	public static final String COLUMN_P_PCLNO   = "發動者帳號";
	public static final String COLUMN_P_RBANK   = "收受行代號";
	public static final String COLUMN_P_PID     = "收受者統一編號";
	public static final String COLUMN_P_RCLNO   = "收受者帳號";
	public static final String COLUMN_P_NOTE    = "用戶號碼";
	public static final String COLUMN_P_AMT     = "金　額";
	public static final String COLUMN_P_USERNOTE= "發動者專區";
	public static final String COLUMN_MARK      = "查詢專用區";
	public static final String COLUMN_P_SID     = "公司股市代號";
	public static final String COLUMN_P_SEQ     = "交易序號";

	public static final String COLUMN_P_RCODE   = "收付款回覆訊息";
	public static final String COLUMN_P_FILLER  = "備用";
	public static final String COLUMN_REPLY_DATE= "回覆日期";

	public static final String COLUMN_P_TYPE    = "交易型態";
	public static final String COLUMN_P_SCHD    = "提示交換次序";
	/**
	 * Labels the extra column that toRowset derives from the first 10 characters of P_FILLER; it
	 * has no CSUBMIT column of its own.
	 */
	public static final String COLUMN_P_MEMO    = "存摺摘要";

	/**
	 * Width of every list row: 22 CSUBMIT fields plus the derived memo. toRowset, getListRowMeta
	 * and the RowData sizing all rely on this count matching.
	 */
	private static final int COLUMN_COUNT = 23;

	/**
	 * @param queryBy 查詢條件
	 */
	public Rowset getTableRowset(AD1002QueryBy queryBy) {
		// A null query yields an empty Rowset that still carries the 23-column meta, so the table
		// can show headers without data.
		if(queryBy == null)
			return buildEmptyRowset();

		ResultSet rs = null;
		DBTransaction dbTx = null;

		try{
			dbTx = new DBTransaction("CODEDB");
			rs = dbTx.executeQuery(queryBy.prepareSQL());
			// The Rowset is built from rs inside try, before the finally block closes rs and
			// releases dbTx.
			return new Rowset(rs);
		}catch(Exception e){
			_logger.logError("AD1002Model getTableRowset():",e);
		}finally{
			DbAccessHandler.closeResultSet(rs);
			DbAccessHandler.closeDBTransaction(dbTx);
		}
		// Reached only after an exception, giving callers the same empty shape as a null query.
		return buildEmptyRowset();
	}

	/**
	 * Looks up the branch's bank group ID and its two fee branch codes in ACHDB, not CODEDB. The
	 * left join keeps a branch that has no BANK_GROUP row, and its fee columns then come back
	 * null.
	 */
	public Rowset getBgbkAndFeeBrbk(String brid){
		Rowset rs = null;
		ResultSet rs2 = null;
		DBTransaction dbTx = null;

		StringBuffer sbSQL = new StringBuffer();
		sbSQL.append("select a.BGBK_ID, b.DDA_SND_FEE_BRBK, b.DDA_RCV_FEE_BRBK")
			 .append(" from ACH_BRANCH as a left join BANK_GROUP as b ")
			 .append("on a.BGBK_ID=b.BGBK_ID where BRBK_ID='").append(escapeSql(brid)).append("'");

        try{
        	dbTx = new DBTransaction("ACHDB");
			rs2 = dbTx.executeQuery(sbSQL.toString());
			return new Rowset(rs2);
        }catch(Exception e){
        	_logger.logError("AD1002Model getBgbkAndFeeBrbk():",e);
        }finally{
        	DbAccessHandler.closeResultSet(rs2);
        	DbAccessHandler.closeDBTransaction(dbTx);
        }
		// rs is never assigned, so a failed query returns null here instead of an empty Rowset,
		// and callers need to check for null.
		return rs;
	}

	/**
	 * Runs the SQL supplied by the caller as given. A RuntimeException from creating the data
	 * object is logged and rethrown, and any failure from queryBySQL propagates unlogged.
	 */
	public Vector<DataBeanImpl> getQueryCSUBMIT(String sql) throws Exception {

		DBObjectImpl dboCSUBMIT = null;
		try {
			dboCSUBMIT = new DBObjectImpl("CODEDB");
		}
		catch(RuntimeException e) {
			_logger.logError("AD1002Model getQueryCSUBMIT():",e);
			e.printStackTrace();
			throw e;
		}

		return dboCSUBMIT.queryBySQL(sql);
	}

	/**
	 * 將查詢結果轉為 Rowset
	 */
	public Rowset toRowset(Vector<DataBeanImpl> vcCSUBMIT) {

		// Starting from buildEmptyRowset gives the result the 23-column meta. An empty vector
		// yields that empty Rowset, while a null vector throws NullPointerException on size().
		Rowset aRowset = buildEmptyRowset();

		for(int i=0,j=vcCSUBMIT.size(); i<j; i++) {
			DataBeanImpl aCSUBMIT = vcCSUBMIT.get(i);
			RowData aRowData = new RowData(COLUMN_COUNT);
			// The add order here must mirror col[0] to col[21] in getListRowMeta, because RowData
			// is positional; swapping two lines would put values under the wrong headers.
			aRowData.add(aCSUBMIT.getField("P_BATNO"));
			aRowData.add(aCSUBMIT.getField("P_CID"));
			aRowData.add(aCSUBMIT.getField("P_PBANK"));
			aRowData.add(aCSUBMIT.getField("P_SEQ"));
			aRowData.add(aCSUBMIT.getField("P_TXTYPE"));
			aRowData.add(aCSUBMIT.getField("P_TXID"));
			aRowData.add(aCSUBMIT.getField("P_PCLNO"));
			aRowData.add(aCSUBMIT.getField("P_SID"));
			aRowData.add(aCSUBMIT.getField("P_RBANK"));
			aRowData.add(aCSUBMIT.getField("P_RCLNO"));
			aRowData.add(aCSUBMIT.getField("P_PID"));
			aRowData.add(aCSUBMIT.getField("P_AMT"));
			aRowData.add(aCSUBMIT.getField("P_TDATE"));
			aRowData.add(aCSUBMIT.getField("P_SORG"));
			aRowData.add(aCSUBMIT.getField("P_NOTE"));
			aRowData.add(aCSUBMIT.getField("P_USERNOTE"));
			aRowData.add(aCSUBMIT.getField("MARK"));
			aRowData.add(aCSUBMIT.getField("P_RCODE"));
			aRowData.add(aCSUBMIT.getField("P_FILLER"));
			aRowData.add(aCSUBMIT.getField("P_TYPE"));
			aRowData.add(aCSUBMIT.getField("P_SCHD"));
			aRowData.add(aCSUBMIT.getField("REPLY_DATE"));
			// P_FILLER is read a second time to derive the memo column, col[22], which keeps at
			// most its first 10 characters. For example, ABCDEFGHIJKL becomes ABCDEFGHIJ, ABC
			// stays ABC, and null becomes an empty string rather than null.
			String pFiller = aCSUBMIT.getField("P_FILLER");
			String pMEMO = null;

			if(pFiller == null){
				pMEMO = "";
			}else{
				if(pFiller.length() >= 10){
					pMEMO = pFiller.substring(0, 10);
				}else{
					pMEMO = pFiller.substring(0);
				}
			}
			aRowData.add(pMEMO);
			aRowset.addRow(aRowData);
		}

		return aRowset;
	}

	/**
	 * Builds a CSUBMIT holding only the six key fields, hands it to DboCSUBMIT.find and casts the
	 * returned bean back to CSUBMIT. Exceptions from find propagate to the caller.
	 */
	public CSUBMIT findCSUBMIT(String p_batno, String p_seq, String p_cid, String p_tdate, String p_pbank, String p_type) throws Exception {
		CSUBMIT aCSUBMIT = new CSUBMIT();
		aCSUBMIT.setField("P_BATNO", p_batno);
		aCSUBMIT.setField("P_SEQ", p_seq);
		aCSUBMIT.setField("P_CID", p_cid);
		aCSUBMIT.setField("P_TDATE", p_tdate);
		aCSUBMIT.setField("P_PBANK", p_pbank);
		aCSUBMIT.setField("P_TYPE", p_type);

		DboCSUBMIT dboCSUBMIT = new DboCSUBMIT();
		return (CSUBMIT) dboCSUBMIT.find(aCSUBMIT);
	}

	/**
	 * The cache loads on first use only. initBatchNoMap assigns the map before it queries, so a
	 * failed load leaves an empty or partial map that later calls reuse instead of retrying.
	 */
	public Iterator<String> getAllBatchNo() {
		if(NullTK.isNull(batchNoRevMap)){
			initBatchNoMap();
		}
		return batchNoRevMap.keySet().iterator();
	}

	private void initBatchNoMap() {

		DBTransaction dbTx = null;

		try{

			// The map is created before the query runs, so batchNoRevMap is non-null even when the
			// query fails.
			batchNoRevMap = new LinkedHashMap<String,String>(0);

			StringBuffer sbSQL = new StringBuffer();
			// LinkedHashMap keeps the descending order, so the iterator yields batch numbers from
			// highest to lowest. Values that are equal after trim collapse into one entry.
			sbSQL.append("select P_BATNO from CBATCH order by 1 desc");

			dbTx = new DBTransaction("CODEDB");
			ResultSet rs = dbTx.executeQuery(sbSQL.toString());
			String p_batno = null;
			while (rs.next()) {
				// trim drops surrounding spaces so keys compare as plain text. A null P_BATNO
				// throws NullPointerException here; the catch below handles it and keeps the
				// entries read so far.
				p_batno = rs.getString("P_BATNO").trim();
				batchNoRevMap.put(p_batno,p_batno);
			}

			// rs is closed only on the success path. After an exception, only the transaction
			// release in finally runs.
			if(!NullTK.isNull(rs)){
				rs.close();
			}
		}catch(Exception e){
			_logger.logError("AD1002Model initBatchNoMap():",e);
		}finally{
			if(!NullTK.isNull(dbTx)){
				dbTx.releaseTransaction();
			}
		}
	}

	/**
	 * Returns the CBATCH rows for one batch number, or null when a RuntimeException occurs.
	 * Checked exceptions from queryBySQL propagate to the caller.
	 */
	public Vector<DataBeanImpl> getQueryBATCH(String p_batno) throws Exception {

		DBObjectImpl dboBATCH = null;
		Vector<DataBeanImpl> vBATCH = null;
		try {
			dboBATCH = new DBObjectImpl("CODEDB");

			vBATCH = dboBATCH.queryBySQL("select * from CBATCH where P_BATNO = '" + escapeSql(p_batno) + "'");
		}
		catch(RuntimeException e) {
			_logger.logError("AD1002Model getQueryBATCH():",e);
			e.printStackTrace();
		}

		return vBATCH;
	}

	/**
	 * True when the BRANCH table in CODEDB has a row whose BRID equals p_partBank. Any error is
	 * logged and reported as false, which looks the same as not found.
	 */
	public boolean findAchBranch(String p_partBank) {

		DBTransaction dbTx = null;
		ResultSet rs = null;
		boolean result = false;

		try {
		     dbTx = new DBTransaction("CODEDB");

		     StringBuffer sbSQL = new StringBuffer();
		     sbSQL.append("select BRID from BRANCH")
				  .append(" where BRID='").append(escapeSql(p_partBank)).append("'");

		  rs = dbTx.executeQuery(sbSQL.toString());
		  if(rs.next()){
		   result = true;
		  }
		  if(!NullTK.isNull(rs)){
		   rs.close();
		  }
		 }catch (Exception e) {
		     _logger.logError("AD1002Model findAchBranch():",e);
		} finally {
		     if(!NullTK.isNull(dbTx)){
		    	  dbTx.releaseTransaction();
		     }
		}
		return result;
	 }

	public void deleteDdaFeeModify(String rDate, String bgbkId
								 , String ptChannel, String beFeeAcc) throws Exception {

	}

	/**
	 * 產生 Rowset 欄位資料
	 */
	private RowMeta getListRowMeta() {

		// Entry i of col is the header for the i-th value toRowset adds. Every column is typed
		// String, matching the String values read with getField.
		String[] col = new String[COLUMN_COUNT];
		Class[] colTypes = new Class[COLUMN_COUNT];

		col[0] = COLUMN_P_BATNO;
		col[1] = COLUMN_P_CID;
		col[2] = COLUMN_P_PBANK;
		col[3] = COLUMN_P_SEQ;
		col[4] = COLUMN_P_TXTYPE;
		col[5] = COLUMN_P_TXID;
		col[6] = COLUMN_P_PCLNO;
		col[7] = COLUMN_P_SID;
		col[8] = COLUMN_P_RBANK;
		col[9] = COLUMN_P_RCLNO;
		col[10] = COLUMN_P_PID;
		col[11] = COLUMN_P_AMT;
		col[12] = COLUMN_P_TDATE;
		col[13] = COLUMN_P_SORG;
		col[14] = COLUMN_P_NOTE;
		col[15] = COLUMN_P_USERNOTE;
		col[16] = COLUMN_MARK;
		col[17] = COLUMN_P_RCODE;
		col[18] = COLUMN_P_FILLER;
		col[19] = COLUMN_P_TYPE;
		col[20] = COLUMN_P_SCHD;
		col[21] = COLUMN_REPLY_DATE;
		col[22] = COLUMN_P_MEMO;

		for(int i=0, j=COLUMN_COUNT; i<j; i++)
			colTypes[i] = String.class;

		return new RowMeta(COLUMN_COUNT, col, colTypes);
	}

	/**
	 * 初始化 Rowset
	 */
	public Rowset buildEmptyRowset() {
		// Serves both as the seed of toRowset and as the fallback result of getTableRowset.
		return new Rowset(this.getListRowMeta());
	}

	/**
	 * 將字串中的單引號轉為 SQL 字串常值格式
	 */
	private static String escapeSql(String value) {
		// Doubles each single quote so the value stays inside a quoted literal; for example, it's
		// becomes it''s. A null passes through, and when appended to the SQL text it becomes the
		// four letters null inside the quotes.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * 新增發動者主檔
	 * @param p_batno
	 * @param p_seq
	 * @param p_cid
	 * @param p_tdate
	 * @param p_pbank
	 * @param p_type
	 * @param p_schdl
	 * @param aCSUBMIT
	 * @throws Exception
	 */
	public void addCSUBMIT(String p_batno
			, String p_seq
			, String p_cid
			, String p_tdate
			, String p_pbank
			, String p_type
			, String p_schdl
			, CSUBMIT aCSUBMIT) throws Exception {

    	DBTransaction dbTx = null;

    	try {
			// Every value comes from aCSUBMIT through getObject(...).toString(), so a missing
			// field raises NullPointerException. That exception, like any SQL error, is logged and
			// swallowed, and the method returns normally despite its throws clause.
			dbTx = new DBTransaction("CODEDB");

			StringBuffer sbSQL = new StringBuffer();
			// Columns and values are listed in the same order. P_RCLNO is left-padded with zeros
			// to 14 characters, so 12345 becomes 00000000012345. P_RCODE is written as two spaces,
			// and P_TYPE is fixed to N whatever the bean holds.
			sbSQL.append("insert into CSUBMIT (")
				 .append(" P_BATNO,")
				 .append(" P_TDATE,")
				 .append(" P_SORG,")
				 .append(" P_TXID,")
				 .append(" P_TXTYPE,")
				 .append(" P_PBANK,")
				 .append(" P_CID,")
				 .append(" P_PCLNO,")
				 .append(" P_RBANK,")
				 .append(" P_PID,")
				 .append(" P_RCLNO,")
				 .append(" P_NOTE,")
				 .append(" P_AMT,")
				 .append(" P_USERNOTE,")
				 .append(" MARK,")
				 .append(" P_SID,")
				 .append(" P_SEQ,")
				 .append(" P_RCODE,")
				 .append(" P_FILLER,")
				 .append(" REPLY_DATE,")
				 .append(" P_TYPE,")
				 .append(" P_SCHD")
				 .append(" ) VALUES ( ")
				 .append(" '" + escapeSql(aCSUBMIT.getObject("P_BATNO").toString()) + "',")
				 .append(" '" + escapeSql(aCSUBMIT.getObject("P_TDATE").toString()) + "',")
				 .append(" '" + escapeSql(aCSUBMIT.getObject("P_SORG").toString()) + "',")
				 .append(" '" + escapeSql(aCSUBMIT.getObject("P_TXID").toString()) + "',")
				 .append(" '" + escapeSql(aCSUBMIT.getObject("P_TXTYPE").toString()) + "',")
				 .append(" '" + escapeSql(aCSUBMIT.getObject("P_PBANK").toString()) + "',")
				 .append(" '" + escapeSql(aCSUBMIT.getObject("P_CID").toString()) + "',")
				 .append(" '" + escapeSql(aCSUBMIT.getObject("P_PCLNO").toString()) + "',")
				 .append(" '" + escapeSql(aCSUBMIT.getObject("P_RBANK").toString()) + "',")
				 .append(" '" + escapeSql(aCSUBMIT.getObject("P_PID").toString()) + "',")
				 .append(" '" + escapeSql(StringTK.leftPad(aCSUBMIT.getObject("P_RCLNO").toString(), 14, "0")) + "',")
				 .append(" '" + escapeSql(aCSUBMIT.getObject("P_NOTE").toString()) + "',")
				 .append(" '" + escapeSql(aCSUBMIT.getObject("P_AMT").toString()) + "',")
				 .append(" '" + escapeSql(aCSUBMIT.getObject("P_USERNOTE").toString()) + "',")
				 .append(" '" + escapeSql(aCSUBMIT.getObject("MARK").toString()) + "',")
				 .append(" '" + escapeSql(aCSUBMIT.getObject("P_SID").toString()) + "',")
				 .append(" '" + escapeSql(aCSUBMIT.getObject("P_SEQ").toString()) + "',")
				 .append(" '  ',")
				 .append(" '" + escapeSql(aCSUBMIT.getObject("P_FILLER").toString()) + "',")
				 .append(" '" + escapeSql(aCSUBMIT.getObject("REPLY_DATE").toString()) + "',")
				 // P_TYPE DEFAULT = N
				 .append(" 'N',")
				 .append(" '" + escapeSql(aCSUBMIT.getObject("P_SCHD").toString()) + "'")
				 .append(")");
			// The insert runs on the transaction opened above, and releaseTransaction in finally
			// runs whether or not it succeeded.
			dbTx.executeUpdate(sbSQL.toString());

		}
		catch(Exception e) {
			_logger.logError("AD1002Model addCSUBMIT():",e);
			e.printStackTrace();
		}
		finally {
			if(!NullTK.isNull(dbTx)){
				dbTx.releaseTransaction();
			}
		}
	}

	/**
	 * 更新發動者主檔
	 * @param p_batno
	 * @param p_seq
	 * @param p_cid
	 * @param p_tdate
	 * @param p_pbank
	 * @param p_type
	 * @param p_schdl
	 * @param aCSUBMIT
	 * @throws Exception
	 */
	public void updateCSUBMIT(String p_batno
							, String p_seq
							, String p_cid
							, String p_tdate
							, String p_pbank
							, String p_type
							, String p_schdl
							, CSUBMIT aCSUBMIT) throws Exception{

    	DBTransaction dbTx = null;

		try {
	    	// The SET list overwrites every column from aCSUBMIT, including the key columns. The
	    	// WHERE clause matches on the passed key values, so one statement can move a record to
	    	// a new batch, sequence or date.
	    	dbTx = new DBTransaction("CODEDB");
			StringBuffer updateCSUBMIT = new StringBuffer();
			// As in addCSUBMIT, P_RCLNO is zero-padded to 14 characters and P_TYPE is forced to N.
			// The WHERE clause also requires P_TYPE = 'N', so rows of any other type are never
			// updated.
			updateCSUBMIT.append("update CSUBMIT set")
						 .append(" P_BATNO = '" + escapeSql(aCSUBMIT.getField("P_BATNO")) + "',")
						 .append(" P_TDATE = '" + escapeSql(aCSUBMIT.getField("P_TDATE")) + "',")
						 .append(" P_SORG = '" + escapeSql(aCSUBMIT.getField("P_SORG")) + "',")
						 .append(" P_TXID = '" + escapeSql(aCSUBMIT.getField("P_TXID")) + "',")
						 .append(" P_TXTYPE = '" + escapeSql(aCSUBMIT.getField("P_TXTYPE")) + "',")
						 .append(" P_PBANK = '" + escapeSql(aCSUBMIT.getField("P_PBANK")) + "',")
						 .append(" P_CID = '" + escapeSql(aCSUBMIT.getField("P_CID")) + "',")
						 .append(" P_PCLNO = '" + escapeSql(aCSUBMIT.getField("P_PCLNO")) + "',")
						 .append(" P_RBANK = '" + escapeSql(aCSUBMIT.getField("P_RBANK")) + "',")
						 .append(" P_PID = '" + escapeSql(aCSUBMIT.getField("P_PID")) + "',")
						 .append(" P_RCLNO = '" + escapeSql(StringTK.leftPad(aCSUBMIT.getField("P_RCLNO"),14 ,"0")) + "',")
						 .append(" P_NOTE = '" + escapeSql(aCSUBMIT.getField("P_NOTE")) + "',")
						 .append(" P_AMT = '" + escapeSql(aCSUBMIT.getField("P_AMT")) + "',")
						 .append(" P_USERNOTE = '" + escapeSql(aCSUBMIT.getField("P_USERNOTE")) + "',")
						 .append(" MARK = '" + escapeSql(aCSUBMIT.getField("MARK")) + "',")
						 .append(" P_SID = '" + escapeSql(aCSUBMIT.getField("P_SID")) + "',")
						 .append(" P_SEQ = '" + escapeSql(aCSUBMIT.getField("P_SEQ")) + "',")
						 .append(" P_RCODE = '" + escapeSql(aCSUBMIT.getField("P_RCODE")) + "',")
						 .append(" P_FILLER = '" + escapeSql(aCSUBMIT.getField("P_FILLER")) + "',")
						 .append(" REPLY_DATE = '" + escapeSql(aCSUBMIT.getField("REPLY_DATE")) + "',")
						 .append(" P_TYPE = 'N',")
						 .append(" P_SCHD = '" + escapeSql(aCSUBMIT.getField("P_SCHD")) + "'")

						 .append(" where P_BATNO = '" + escapeSql(p_batno) + "'")
						 .append(" and P_SEQ = '" + escapeSql(p_seq) + "'")
						 .append(" and P_CID = '" + escapeSql(p_cid) + "'")
						 .append(" and P_TDATE = '" + escapeSql(p_tdate) + "'")
						 .append(" and P_PBANK = '" + escapeSql(p_pbank) + "'")
						 .append(" and P_TYPE = 'N'")
						 .append(" and P_SCHD = '" + escapeSql(p_schdl) + "'")
						 ;
			// The affected-row count is discarded and errors are only logged, so a caller cannot
			// tell whether a row matched.
			dbTx.executeUpdate(updateCSUBMIT.toString());
		}
		catch(Exception e) {
			_logger.logError("AD1002Model updateCSUBMIT():",e);
			e.printStackTrace();
		}
		finally {
			if(!NullTK.isNull(dbTx)){
				dbTx.releaseTransaction();
			}
		}
	}

	/**
	 * 刪除發動者主檔
	 * @param p_batno
	 * @param p_seq
	 * @param p_cid
	 * @param p_tdate
	 * @param p_pbank
	 * @param p_type
	 * @param p_schdl
	 * @return 刪除筆數
	 * @throws Exception
	 */
	public int deleteCSUBMIT(String p_batno
						   , String p_seq
						   , String p_cid
						   , String p_tdate
						   , String p_pbank
						   , String p_type
						   , String p_schdl) throws Exception{

    	DBTransaction dbTx = null;
    	int result = 0;

		try{
	    	// Six conditions are inlined as escaped literals, while P_SCHD is bound through the ?
	    	// placeholder with p_schdl as its value. Only rows whose P_TYPE is N can be deleted.
	    	dbTx = new DBTransaction("CODEDB");
			StringBuffer deleteCSUBMIT = new StringBuffer();
			deleteCSUBMIT.append("delete from CSUBMIT ")
						 .append("where P_BATNO =" + "'").append(escapeSql(p_batno)).append("'")
						 .append("and P_SEQ =" + "'").append(escapeSql(p_seq)).append("'")
						 .append("and P_CID =" + "'").append(escapeSql(p_cid)).append("'")
						 .append("and P_TDATE =" + "'").append(escapeSql(p_tdate)).append("'")
						 .append("and P_PBANK =" + "'").append(escapeSql(p_pbank)).append("'")
						 .append("and P_TYPE =" + "'N'")
						 .append("and P_SCHD = ?")
						 ;
			// Returns the number of rows removed, or 0 when the statement fails, because result
			// keeps its initial value after a caught exception.
			result = dbTx.executeUpdate(deleteCSUBMIT.toString(), new Object[] { p_schdl });
		} catch(Exception e){
			_logger.logError("AD1002Model deleteCSUBMIT():",e);
			e.printStackTrace();
		} finally{
			if(!NullTK.isNull(dbTx)){
				dbTx.releaseTransaction();
			}
		}
		return result;
	}

	/**
	 * 刪除發動者主檔
	 * @param p_batno
	 * @return 刪除筆數
	 * @throws Exception
	 */
	public int deleteCSUBMIT(String p_batno) throws Exception{
    	DBTransaction dbTx = null;
    	int result = 0;

		try{
	    	// Removes every CSUBMIT row of the batch, whatever its sequence or type. Returns the
	    	// count, which is 0 when nothing matched or on error.
	    	dbTx = new DBTransaction("CODEDB");
			StringBuffer deleteCSUBMIT = new StringBuffer();
			deleteCSUBMIT.append("delete from CSUBMIT ")
						 .append("where P_BATNO =" + "'").append(escapeSql(p_batno)).append("'")
						 ;
			result = dbTx.executeUpdate(deleteCSUBMIT.toString());
		} catch(Exception e){
			_logger.logError("AD1002Model deleteCSUBMIT():",e);
			e.printStackTrace();
		} finally{
			if(!NullTK.isNull(dbTx)){
				dbTx.releaseTransaction();
			}
		}
		return result;
	}

	/**
	 * 查詢資料是否重覆
	 * @param p_batno
	 * @param p_seq
	 * @param p_cid
	 * @param p_tdate
	 * @param p_pbank
	 * @param p_type
	 * @param p_schdl
	 */
	public boolean findBATNO(String p_batno, String p_seq, String p_cid, String p_tdate, String p_pbank, String p_type, String p_schdl) throws Exception{

		DBObjectImpl dboCSUBMIT = null;

		// The duplicate test matches sequence, originator ID, date, branch, schedule and P_TYPE N
		// across all batches, so the same entry under another batch number still counts as a
		// duplicate.
		StringBuilder sql = new StringBuilder("select * from CSUBMIT where ");
		sql.append("  P_SEQ='").append(escapeSql(p_seq))
		   .append("' and P_CID='").append(escapeSql(p_cid)).append("'");
		sql.append(" and P_TDATE='").append(escapeSql(p_tdate))
		   .append("' and P_PBANK='").append(escapeSql(p_pbank)).append("'");
		sql.append(" and P_TYPE='").append("N").append("'");
		sql.append(" and P_SCHD='").append(escapeSql(p_schdl)).append("'");

		// Unlike the DBTransaction methods, query errors are not caught here and propagate to the
		// caller.
		dboCSUBMIT = new DBObjectImpl("CODEDB");
		Vector<DataBeanImpl> v = dboCSUBMIT.queryBySQL(sql.toString());
		if(v.size() > 0){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * 查詢批號是否重覆
	 * @param p_batno
	 */
	public boolean findBATNO(String p_batno) throws Exception{

		DBObjectImpl dboCSUBMIT = null;
		// True when any CSUBMIT row carries this batch number; a query failure propagates to the
		// caller.
		StringBuilder sql = new StringBuilder("select * from CSUBMIT where ");
		sql.append("P_BATNO='").append(escapeSql(p_batno)).append("'");

		dboCSUBMIT = new DBObjectImpl("CODEDB");
		Vector<DataBeanImpl> v = dboCSUBMIT.queryBySQL(sql.toString());
		if(v.size() > 0){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Find next serial number for batch numbers starting with p_batno
	 */
	public String findMaxSerial(String p_batno){

		String serial = "";
		StringBuffer sbSQL = new StringBuffer();

		// The trailing % makes this a prefix match, so the max covers every batch number that
		// starts with p_batno.
		sbSQL.append("select max(P_BATNO) as BATCHNO from CSUBMIT where P_BATNO like '" + escapeSql(p_batno) + "%'");

		DBTransaction dbTx = null;
		ResultSet rs = null;
		try{
			dbTx = new DBTransaction("CODEDB");
			rs = dbTx.executeQuery(sbSQL.toString());

			// An aggregate query returns one row even when nothing matches, so this loop body runs
			// once. A null max means the prefix has no batch yet, and the result is 01.
			while(rs.next()){
				serial = rs.getString("BATCHNO");
				if(!NullTK.isNull(serial)){
					// Characters 8 and 9 of the highest batch number are taken as the serial,
					// incremented and zero-padded to two digits; a serial part of 07 gives 08. A
					// shorter value or non-digit text throws an unchecked exception that neither
					// catch clause handles.
					serial = serial.substring(8,10);
					serial = StringTK.leftPad(String.valueOf(Integer.parseInt(serial)+1),2,"0");
				}else{
					serial = "01";
				}
			}
			// On an SQL failure, the catch blocks fall through to the final return with serial
			// still empty.
			return serial;

		}catch(SQLCoreException e){
			_logger.logError("AD1002Model findMaxSerial() SQLCoreException:",e);
			e.printStackTrace();
		}catch(SQLException e){
			_logger.logError("AD1002Model findMaxSerial() SQLException:",e);
			e.printStackTrace();
		}finally{
			DBAccessTK.closeResultSet(rs);
			DBAccessTK.closeDBTransaction(dbTx);
		}
		return serial;
	}

	public String findMaxSeq(String processDate){
		_logger.logDebug("processDate============="+processDate);
		String serial = "";
		StringBuffer sbSQL = new StringBuffer();

		// Takes the highest P_SEQ for the given date. Because this is a string max, it follows
		// numeric order only when all sequences share the same width.
		sbSQL.append("select max(P_SEQ) as SEQUENCE from CSUBMIT where P_TDATE ='"+escapeSql(processDate)+"'");

		DBTransaction dbTx = null;
		ResultSet rs = null;
		try{
			dbTx = new DBTransaction("CODEDB");
			rs = dbTx.executeQuery(sbSQL.toString());
			if(rs.next()){
				serial = rs.getString("SEQUENCE");
				if(!NullTK.isNull(serial)){
				int len = serial.length();
					// The increment keeps the width of the stored value, so 000041 becomes 000042;
					// trim strips surrounding spaces before parsing.
					serial = StringTK.leftPad(String.valueOf(Integer.parseInt(serial.trim())+1),len,"0");
				}
			}
			// serial is null only when the max came back null, meaning no rows exist for the date.
			// The seed then comes from SYSINFO under ID P01SEQNO and is returned as stored,
			// without incrementing, or 000001 is used if that row is absent.
			if(serial == null){
				rs.close();
				sbSQL.delete(0,sbSQL.length());
				sbSQL.append("select IDVALUE").append(" from SYSINFO").append(" where ID='P01SEQNO'");
				rs = dbTx.executeQuery(sbSQL.toString());
				if(rs.next()){
					serial = rs.getString("IDVALUE");
				}else{
					serial = "000001";
				}
			}
		}catch(SQLCoreException e){
			_logger.logError("AD1002Model findMaxSeq() SQLCoreException:",e);
			e.printStackTrace();
		}catch(SQLException e){
			_logger.logError("AD1002Model findMaxSeq() SQLException:",e);
			e.printStackTrace();
		}finally{
			// If the first query fails, the result is an empty string; a later failure returns the
			// value reached so far.
			DBAccessTK.closeResultSet(rs);
			DBAccessTK.closeDBTransaction(dbTx);
		}
		_logger.logDebug("serial============="+serial);
		return serial;
	}

	// check the batch file is exist in CBATCH
	public boolean isBatchExist(String p_batno){

		StringBuffer sbSQL = new StringBuffer();
		// True only when CBATCH holds the batch. Errors are logged and give false, the same as
		// absence.
		sbSQL.append("select P_BATNO from CBATCH where P_BATNO ='" + escapeSql(p_batno) + "'");

		DBTransaction dbTx = null;
		ResultSet rs = null;
		try{
			dbTx = new DBTransaction("CODEDB");
			rs = dbTx.executeQuery(sbSQL.toString());

			if(rs.next()){
				return true;
			}else{
				return false;
			}
		}catch(SQLCoreException e){
			_logger.logError("AD1002Model isBatchExist() SQLCoreException:",e);
			e.printStackTrace();
		}catch(SQLException e){
			_logger.logError("AD1002Model isBatchExist() SQLException:",e);
			e.printStackTrace();
		}finally{
			DBAccessTK.closeResultSet(rs);
			DBAccessTK.closeDBTransaction(dbTx);
		}
		return false;
	}

	public String findAchTxId(String p_txid) {

		String result = null;

		DBTransaction dbTx = null;
		ResultSet rs = null;
		try{
			dbTx = new DBTransaction("CODEDB");
			// Maps a transaction code to its TXTYPE from TXID. The result is null when the code is
			// unknown or the query fails.
			String sql = "SELECT TXTYPE FROM TXID WHERE TXID='" + escapeSql(p_txid) + "'";
			rs = dbTx.executeQuery(sql);

			if(rs.next()){
				result = rs.getString("TXTYPE");
			}
		}catch (Exception e) {
			_logger.logError("AD1002Model findAchTxId():",e);
			e.printStackTrace();
		} finally{
			DBAccessTK.closeResultSet(rs);
			DBAccessTK.closeDBTransaction(dbTx);
		}
		return result;
	}

	public boolean validateSORGAndPBank(String pSORG,String pPBANK){

		boolean result = false;

		StringBuffer sbSQL = new StringBuffer();
		// Branch pPBANK passes when its BID equals pSORG, when its BBID equals the BBID of branch
		// pSORG, or when its BBID equals pSORG itself. Any one match makes the method return true.
		sbSQL.append("select BRID from BRANCH")
			 .append(" where BRID = '").append(escapeSql(pPBANK)).append("'")
			 .append(" and (BID = '").append(escapeSql(pSORG)).append("'")
			 .append(" or BBID = (select BBID from BRANCH where BRID = '"+escapeSql(pSORG)+"')")
			 .append(" or BBID = '"+escapeSql(pSORG)+"')");

		DBTransaction dbTx = null;
		ResultSet rs = null;
		try{
			dbTx = new DBTransaction("CODEDB");
			rs = dbTx.executeQuery(sbSQL.toString());

			if(rs.next()){
				result = true;
			}

		}catch(SQLCoreException e){
			_logger.logError("AD1002Model validateSORGAndPBank() SQLCoreException:",e);
			e.printStackTrace();
		}catch(SQLException e){
			_logger.logError("AD1002Model validateSORGAndPBank() SQLException:",e);
			e.printStackTrace();
		}finally{
			DBAccessTK.closeResultSet(rs);
			DBAccessTK.closeDBTransaction(dbTx);
		}

		return result;
	}

	public String getRcodeDesc(String pRCode){

		DBTransaction dbTx = null;
		ResultSet rs = null;
		StringBuffer sbSQL = new StringBuffer();
		String desc = "";
		// Returns the description for a reply code. The result is an empty string when no row
		// matches or the query fails, and null if the stored description is null.
		sbSQL.append("select RCODE_DESC from ACH_REJECT_REASON")
			 .append(" where RCODE ='" + escapeSql(pRCode) + "'");
		try {
				dbTx = new DBTransaction("CODEDB");
				rs = dbTx.executeQuery(sbSQL.toString());
				if(rs.next()){
					desc = rs.getString("RCODE_DESC");
				}
		} catch (Exception e) {
				_logger.logError("查詢 RcodeDesc 失敗;",e);
		}finally{
				DBAccessTK.closeDBTransaction(dbTx);
		}
		return desc;
	}

	/**
	 * 查詢可用的交易序號
	 * @param processDate 提出日期
	 * @param cid 發動者統一編號
	 * @param seq 交易序號
	 */
	public int findAvailableSeqNo(String processDate, String cid, int seq) {

		// retSeq starts one above seq, with a negative seq treated as 0, so the smallest candidate
		// is 1.
		int retSeq = Math.max(seq, 0) + 1;

		DBTransaction dbTx = null;
		ResultSet rs = null;

		try{

			// Padding seq to six digits makes the string comparison P_SEQ > xseq follow numeric
			// order; seq 5 becomes 000005, and row 000010 sorts after it.
			String xseq = StringTK.leftPad(Integer.toString(seq), LEN_P_SEQ, "0");

			dbTx = new DBTransaction("CODEDB");
			StringBuilder sbSQL = new StringBuilder();
			sbSQL.append("SELECT P_SEQ FROM CSUBMIT")
				 .append(" WHERE P_TDATE='").append(escapeSql(processDate)).append("' ")
				 .append(" AND P_CID = '").append(escapeSql(cid)).append("' ")
				 .append(" AND P_SEQ > '").append(xseq).append("'")
				 .append(" ORDER BY 1 ASC ");

			rs = dbTx.executeQuery(sbSQL.toString());

			int cSeq = 0;
			// The loop walks the ascending sequences while they run 1, 2, 3, and so on, and stops
			// at the first gap. For example, with seq 0 and rows 000001, 000002, 000004 it returns
			// 3. retSeq starts just above seq. If an error occurs, the value reached so far
			// is returned.
			while(rs.next()){
				// parseInt drops leading zeros, so 000006 compares as 6. With seq 5 and rows
				// 000006, 000007, 000009, retSeq ends at 8.
				cSeq = Integer.parseInt(rs.getString("P_SEQ"));
				if(retSeq==cSeq){
					retSeq++;
				}else{
					break;
				}
			}
		}catch(Exception ex){
			_logger.logError("AD1002Model findAvailableSeqNo():",ex);
			ex.printStackTrace();
		}finally{
			DBAccessTK.closeResultSet(rs);
			DBAccessTK.closeDBTransaction(dbTx);
		}
		return retSeq;
	}

}
