/*
 * Reads and writes the IDINFO table (ID, PWD, USRNAM) in the CODEDB database. Every SQL statement
 * is built as a string, with single quotes doubled by escapeSQL. Queries go through DBObjectImpl;
 * changes go through DBTransaction, which is released in a finally block. toRowset turns query
 * results into a three-column Rowset for display. Add and delete first check existence with
 * findUSERID. The four-argument update replaces a row by a delete followed by an insert. Logged
 * SQL shows the password as ****.
 */
package com.minevel.codetrans.app.sd1001;

import com.minevel.codetrans.db.data.IDINFO;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.common.primitive.NullTK;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.database.impl.DBObjectImpl;
import com.ibm.achr.database.impl.DataBeanImpl;
import com.ibm.achr.swing.rowset.RowData;
import com.ibm.achr.swing.rowset.RowMeta;
import com.ibm.achr.swing.rowset.Rowset;

import java.util.Vector;

public class IDINFOModel {
	
	// =========================================================================
	// 'IDINFO'資料項目模組
	// =========================================================================
	
	private Logger _logger = LoggerFactory.getLogger(this.getClass());
	
	/**
	 * These are the column headings; their order must match the field order ID, PWD, USRNAM used
	 * in toRowset.
	 */
	public static final String COLUMN_UserID 			= "登入代號";
	public static final String COLUMN_UserPassword		= "登入密碼";
	public static final String COLUMN_UserName			= "使用者姓名";
	
	/**
	 * Must equal the lengths of the name and class arrays in getListRowMeta.
	 */
	private static final int COLUMN_COUNT = 3;
	
	private RowMeta getListRowMeta()
	{
		String[] columnNames = new String[] {
				COLUMN_UserID,
				COLUMN_UserPassword,
				COLUMN_UserName
		};
		
		Class<?>[] columnClasses = new Class[] {
				String.class,
				String.class,
				String.class
		};
		
		return new RowMeta(COLUMN_COUNT,columnNames,columnClasses);
	}
	
	private Rowset buildEmptyRowset()
	{
		return new Rowset(getListRowMeta());
	}
	
	/**
	 * 將 Vector 型態物件轉型成 RowSet
	 * @param vbean
	 * @return
	 */
	public Rowset toRowset(Vector<DataBeanImpl> vbean){
		// Each bean becomes one row in vector order. An empty vector yields a rowset with headings
		// and no rows.
		Rowset rowset = buildEmptyRowset();
		int size = vbean.size();
		for(int i=0; i<size; i++){
			DataBeanImpl  mdbean = vbean.get(i);
			RowData rowData = new RowData(COLUMN_COUNT);
			rowData.add(mdbean.getField("ID"));
			rowData.add(mdbean.getField("PWD"));
			rowData.add(mdbean.getField("USRNAM"));
			rowset.addRow(rowData);
		}
		return rowset;
	}
	
	// =====================================================================
	// > Action
	// =====================================================================


	public void deleteDATA(String userID) throws Exception
	{
		// The ID is trimmed for both the existence check and the delete. When no row matches, the
		// method throws before any connection is opened.
		boolean isFound = findUSERID(userID.trim());
		if(!isFound)
			throw new Exception("查無該筆資料，故無法刪除!!");
		
		DBTransaction dbTran = null;
		try {
			dbTran = new DBTransaction("CODEDB");

			StringBuffer sbSQL = new StringBuffer();
			sbSQL.append("delete from IDINFO ");
			sbSQL.append("where ID ='" + escapeSQL(userID.trim()) + "'");
			System.out.println("SQL====== " + sbSQL.toString());
			dbTran.executeUpdate(sbSQL.toString());
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			// The null check covers the case where the DBTransaction constructor itself threw.
			if (!NullTK.isNull(dbTran))
				dbTran.releaseTransaction();
		}
	}

	public void addTXDATA(String userID, IDINFO idinfoBean) throws Exception
	{
		boolean isFound = findUSERID(userID);
		if(isFound)
			throw new Exception("該筆資料已經存在，故無法再新增!!");
		
		DBTransaction dbTran = null;
		try {
			dbTran = new DBTransaction("CODEDB");

			StringBuffer sbSQL = new StringBuffer();
			sbSQL.append("insert into IDINFO (ID,PWD,USRNAM) values ( ");
			sbSQL.append("'" + escapeSQL(userID.trim()) + "',");
			sbSQL.append("'" + escapeSQL(idinfoBean.getField("PWD").trim()) + "',");
			sbSQL.append("'" + escapeSQL(idinfoBean.getField("USRNAM").trim()) + "')");
			
			// Only the log line masks the password; the executed statement carries the real value.
			System.out.println("SQL====== insert into IDINFO (ID,PWD,USRNAM) values ( '"
					+ escapeSQL(userID.trim()) + "','****','"
					+ escapeSQL(idinfoBean.getField("USRNAM").trim()) + "')");
			dbTran.executeUpdate(sbSQL.toString());
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (!NullTK.isNull(dbTran))
				dbTran.releaseTransaction();
		}
	}
	
	/**
	 * Runs without an existence check and uses the values as given, without trimming, unlike the
	 * insert.
	 */
	public void updTXDATA(String userID, IDINFO idinfoBean) throws Exception
	{
		DBTransaction dbTran = null;
		try {
			dbTran = new DBTransaction("CODEDB");

			StringBuffer sbSQL = new StringBuffer();
			sbSQL.append("update IDINFO set ");
			sbSQL.append("PWD='" + escapeSQL(idinfoBean.getField("PWD")) + "',");
			sbSQL.append("USRNAM='" + escapeSQL(idinfoBean.getField("USRNAM")) + "'");
			sbSQL.append(" where ID ='" + escapeSQL(userID) + "'");
			
			System.out.println("SQL====== update IDINFO set PWD='****',USRNAM='"
					+ escapeSQL(idinfoBean.getField("USRNAM")) + "' where ID ='"
					+ escapeSQL(userID) + "'");
			dbTran.executeUpdate(sbSQL.toString());
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (!NullTK.isNull(dbTran))
				dbTran.releaseTransaction();
		}
	}
	
	/**
	 * Deletes the row keyed by the old bean's ID, then inserts the new values under userID, so the
	 * ID itself can change. For example, old "A01" and new "B02" removes A01 and adds B02. With a
	 * null dbTran the method opens, starts, commits or rolls back, and releases its own
	 * transaction. Otherwise the caller owns all four steps.
	 */
	public void updTXDATA(DBTransaction dbTran,String userID, IDINFO idinfoNBean, IDINFO idinfoOBean) throws Exception
	{
		System.out.println("USER_ID====== " + userID);
		boolean ownTran = NullTK.isNull(dbTran);
		try {
			if (ownTran) {
				dbTran = new DBTransaction("CODEDB");
				dbTran.startTransaction();
			}
			StringBuffer sbSQL1 = new StringBuffer();
			sbSQL1.append("delete from IDINFO ");
			sbSQL1.append("where ID ='" + escapeSQL(idinfoOBean.getField("ID").trim()) + "'");
			dbTran.executeUpdate(sbSQL1.toString());
			System.out.println("SQL====== " + sbSQL1.toString());
			
			StringBuffer sbSQL2 = new StringBuffer();
			sbSQL2.append("insert into IDINFO (ID,PWD,USRNAM) values ( ");
			sbSQL2.append("'" + escapeSQL(userID.trim()) + "',");
			sbSQL2.append("'" + escapeSQL(idinfoNBean.getField("PWD").trim()) + "',");
			sbSQL2.append("'" + escapeSQL(idinfoNBean.getField("USRNAM").trim()) + "')");
			System.out.println("SQL====== insert into IDINFO (ID,PWD,USRNAM) values ( '"
					+ escapeSQL(userID.trim()) + "','****','"
					+ escapeSQL(idinfoNBean.getField("USRNAM").trim()) + "')");
			dbTran.executeUpdate(sbSQL2.toString());
			
			if (ownTran)
				dbTran.commitTransaction();
		} catch (Exception e) {
			e.printStackTrace();
			if (ownTran && !NullTK.isNull(dbTran))
				dbTran.rollbackTransaction();
			throw e;
		} finally {
			if (ownTran && !NullTK.isNull(dbTran))
				dbTran.releaseTransaction();
		}
	}
	
	public boolean findUSERID(String userID) throws Exception
	{
		// Matches the ID exactly as passed, without trimming. The result is true when at least one
		// row comes back.
		String cardSQL = "select ID from IDINFO where ID='" + escapeSQL(userID) + "'";
		DBObjectImpl dbObject = new DBObjectImpl("CODEDB");
		Vector<DataBeanImpl> rtnData = dbObject.queryBySQL(cardSQL);
		if(rtnData.size() > 0)
			return true;
		else
			return false;
	}
	
	/**
	 * 取得Table內容，並回傳為Rowset型態
	 */
	public Rowset getTableRowset(String ID)
	{
		try {
			// Errors are logged and replaced by an empty rowset, so the table shows headings
			// without rows.
			return toRowset(getAllTXDATA(ID));
		} catch(Exception e) {
			_logger.logError("getTableRowset()", e);
			return buildEmptyRowset();
		}
	}
	
	public Vector<DataBeanImpl> getAllTXDATA(String ID) throws Exception
	{
		String sSQL= null;
		// The value "init" selects every row; any other value filters on that exact ID.
		if(ID.equals("init"))
			sSQL = "select * from IDINFO ";
		else
			sSQL = "select * from IDINFO where ID='" + escapeSQL(ID) +"'";
		
		DBObjectImpl dbObject = new DBObjectImpl("CODEDB");
		return dbObject.queryBySQL(sSQL);
	}
	
	/**
	 * Runs the caller's statement unchanged, with no quoting applied.
	 */
	public Vector<DataBeanImpl> getQueryDATA(String sSQL) throws Exception
	{
		DBObjectImpl dbObject = new DBObjectImpl("CODEDB");
		System.out.println("SQL=" + sSQL);
		return dbObject.queryBySQL(sSQL);
	}

	/**
	 * 將字串中的單引號加倍，使其可安全放入 SQL 字串常值中
	 */
	private static String escapeSQL(String value)
	{
		// Doubling turns O'Neil into O''Neil, which the database reads back as O'Neil inside a
		// quoted literal. Null is returned as null.
		return value == null ? null : value.replace("'", "''");
	}
	
}
