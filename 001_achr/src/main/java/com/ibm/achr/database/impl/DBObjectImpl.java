package com.ibm.achr.database.impl;

import com.ibm.achr.database.core.AbstractDBObject;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.database.core.SQLCoreException;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.Vector;

/**
 * Database access methods
 */


public class DBObjectImpl  extends AbstractDBObject  {
	
	//	for datasource accessing
	public static final String ACHDB = "ACHDB";
	public static final String RCEDB = "RCEDB";
	public static final String BANKDB= "BANKDB";
	public static final String CODEDB= "CODEDB";
	
	
    public DBObjectImpl(String theDatasource) {
		super(theDatasource);
	}

	public DBObjectImpl(String theDatasource, DBTransaction theDBTransaction) {
		super(theDatasource, theDBTransaction );
	}

	private static void closeQuietly(ResultSet theResultSet) {
		Statement theStmt = null;
		try { theStmt = theResultSet.getStatement(); } catch (Exception e) { }
		try { theResultSet.close(); } catch (Exception e) { }
		if (theStmt != null) {
			try { theStmt.close(); } catch (Exception e) { }
		}
	}

	/**
     * query database using sql, fetch all records then close ResultSet and Statement automatically.
     * This operation is right for small data.
     * @param theSQL
     * @return
     * @throws SQLCoreException
     */    
	public Vector<DataBeanImpl> queryBySQL ( String theSQL ) throws SQLCoreException {
		return queryBySQL( theSQL, null );
	}
    
	/**
     * query database using sql, fetch all records then close ResultSet and Statement automatically.
     * This operation is right for small data.
     * @param theSQL
     * @param theParams query parameters, or null for none
     * @return
     * @throws SQLCoreException
     */    
	public Vector<DataBeanImpl> queryBySQL ( String theSQL, Object[] theParams ) throws SQLCoreException {

		DBTransaction theDBTransaction = null;
		ResultSet aResultSet = null;

		try{
			
			theDBTransaction = getDBTransaction();

			// Null selects the no-parameter overload; an empty array still goes to the
			// parameterized one.
			aResultSet =
				( theParams==null) ? 
					theDBTransaction.executeQuery(theSQL) :
					theDBTransaction.executeQuery(theSQL, theParams)	;  
							
			Vector aBeans = new Vector(0);

	        ResultSetMetaData resultSetMetaData = aResultSet.getMetaData();
	    	
	        int total_exportedcolumns = resultSetMetaData.getColumnCount();
	        
	        while (aResultSet.next()) {
	        	
	        	DataBeanImpl aBean = new DataBeanImpl();
	        	
	          	// JDBC columns are 1-based, so x runs from 1 to the column count inclusive.
	          	for( int x = 1; x < total_exportedcolumns + 1; x++ ) {
	
	        		String aFieldName =  resultSetMetaData.getColumnName( x );        		       		
	        		// Values are read by name and stored as strings; with duplicate column names
	        		// each read gets the first matching column and the later setField overwrites
	        		// the earlier one.
	        		aBean.setField( aFieldName, aResultSet.getString( aFieldName ) );
	        		
	          	}  //	for
	          	
	          	aBeans.add(aBean);
	          	
	        }  //	while

	        if(aResultSet!=null) {
		        
		        // The statement is taken before the result set is closed, because a closed
		        // ResultSet throws on further calls.
		        Statement theStmt =  aResultSet.getStatement();
		        
		        aResultSet.close();
		        
		        aResultSet = null;
		        theStmt.close();
		        theStmt = null;
	        	
	        }	
	        
	        return aBeans;

		}catch( Exception e){
			// Any failure is wrapped with its cause kept, so callers only catch SQLCoreException.
			throw new SQLCoreException(e.getMessage(), e);
		}finally{
				// The transaction is released only when _NeedRelease is set; otherwise the caller
				// keeps it open.
				if(aResultSet!=null){
					closeQuietly(aResultSet);
				}
				if(_NeedRelease && theDBTransaction!=null){
					theDBTransaction.releaseTransaction();  //  release db transaction here
				}	
		}	
	}      

}
