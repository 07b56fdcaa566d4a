/*
 * Caches, per catalog and table, a map from column name to the column's JDBC type code held as
 * text, filled on first request by running an empty query through a DBTransaction and reading the
 * result set metadata. One instance is built in the static initializer and shared through
 * getInstance. The map is synchronized, and no entry is ever removed, so later changes to a table
 * are not seen through this cache.
 */
package com.ibm.achr.database.core;

import com.ibm.achr.common.primitive.NullTK;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The MetadataCache manages a cachetable of the table metadata
 */
public class MetadataCache {
	private Map _cache;
	
	static private MetadataCache _singleton = null;
    
    static {
        // If construction fails the stack trace is printed and _singleton stays null, so
        // getInstance returns null.
        try {
            _singleton = new MetadataCache();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private MetadataCache() throws Exception {
        try {
        	_cache = Collections.synchronizedMap(new HashMap());
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("Initial MetadataCache Initialize failed!!");
        }
    }
    
    static public MetadataCache getInstance(){
    	return _singleton;
    }
    
	/**
	 * Get the cached table metadata
	 * @param catalog
	 * @param tableName
	 * @return
	 * @throws Exception
	 */
    @SuppressWarnings("rawtypes")
	public HashMap getColumnTypes(String catalog, String tableName) throws Exception {

    	// The key joins both names with a dot, for example ACHDB and ORDERS give ACHDB.ORDERS; a
    	// failed lookup stores nothing, so the next call tries again.
    	String catalogTableName = catalog+"."+tableName;
    	HashMap typesMap = (HashMap)_cache.get(catalogTableName);
    	if(typesMap==null){
    		//the metadata doesn't exist add in
    		typesMap = getTypesMap(catalog,tableName);
    		_cache.put(catalogTableName, typesMap);
    	}
    	return typesMap;
    }
    
	@SuppressWarnings("unchecked")
	private HashMap getTypesMap(String catalog, String tableName) throws Exception {
		DBTransaction trans = null;
		try {
			trans = new DBTransaction(catalog);
			StringBuffer qry = new StringBuffer();
			// The condition 1 <> 1 matches no row, so only the column metadata comes back.
			qry.append("SELECT * FROM ").append(tableName).append(" WHERE 1 <> 1");
			
			HashMap columnTypes = new HashMap();
			ResultSet rs = trans.executeQuery(qry.toString());
			ResultSetMetaData rsmd = rs.getMetaData();
			// colCnt is one past the column count so the 1-based loop covers every column, for
			// example 3 columns give i = 1, 2, 3; values are java.sql.Types codes as text, such as
			// "12" for VARCHAR.
			int colCnt = rsmd.getColumnCount()+1;
			for(int i=1;i<colCnt;i++){
				columnTypes.put(rsmd.getColumnName(i), String.valueOf(rsmd.getColumnType(i)));
			}

			if (rs!=null) {
				// executeQuery leaves its statement open, so it is fetched and closed here; the
				// connection goes back to the pool in finally.
				Statement stmt = rs.getStatement();
				rs.close();
				stmt.close();
			}
			return columnTypes;
		} catch (Exception e) {
			throw e;
		} finally {
			if (!(NullTK.isNull(trans))) {
				trans.releaseTransaction();
			}
		}
	}
}
