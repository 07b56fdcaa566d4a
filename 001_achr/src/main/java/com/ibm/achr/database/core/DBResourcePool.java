/*
 * Keeps one DBCP connection pool and one PoolingDataSource per pool name in static tables, built
 * lazily from ConfigureManager keys of the form "DBResourcePool.<name>.Configure.*".
 * getDataSource, shutdown and the single-name showStatus reach the pool through getConnectionPool,
 * which calls initialize the first time a name is seen. startup calls initialize directly, which
 * builds a new pool and stores it under the name. shutdown closes the pool and removes both table
 * entries, so the next getDataSource builds a fresh one. Configuration and driver errors are
 * logged and rethrown as DBCoreException.
 */
package com.ibm.achr.database.core;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.common.primitive.NullTK;
import com.ibm.achr.common.primitive.StringTK;

import java.sql.Driver;
import java.sql.DriverManager;
import java.util.Hashtable;

import javax.sql.DataSource;

import org.apache.commons.dbcp.DriverManagerConnectionFactory;
import org.apache.commons.dbcp.PoolableConnectionFactory;
import org.apache.commons.dbcp.PoolingDataSource;
import org.apache.commons.pool.impl.GenericObjectPool;

public class DBResourcePool {

    public static final String ACHDB = "ACHDB";

    public static final String RCEDB = "RCEDB";
    
    public static final String BANKDB = "BANKDB";
    
    public static final String CODEDB = "CODEDB";

    private static Logger _logger = LoggerFactory.getLogger(DBResourcePool.class);

    /**
     * Pool per name; entries are added by initialize and removed by shutdown.
     */
    private static Hashtable<String, GenericObjectPool> _poolMap = new Hashtable<>();

    /**
     * Data source per name wrapping the pool of the same name; it is cleared together with the
     * pool in shutdown.
     */
    private static Hashtable<String, DataSource> _datasourceMap = new Hashtable<>();

    /**
     * Guards driver registration, so only the JDBCDriver class named by the first pool to
     * initialize is registered here.
     */
    private static boolean _hadRegisted = false;

    /**
     * 取得指定名稱的 DataSource; 首次取用時以 DBCP 的 Connection Pool 建立並快取.
     */
    public static synchronized DataSource getDataSource(String poolName)
            throws DBCoreException {
        // Repeated calls return the same cached instance until shutdown removes it.
        DataSource dataSource = _datasourceMap.get(poolName);
        if (NullTK.isNull(dataSource)) {
            GenericObjectPool connectionPool = getConnectionPool(poolName);
            dataSource = new PoolingDataSource(connectionPool);
            _datasourceMap.put(poolName, dataSource);
            _logger.logDebug("建立 " + poolName + " DataSource: "
                    + dataSource.toString());
        }
        return dataSource;
    }

    public static void startup(String poolName) throws DBCoreException {
        initialize(poolName);
    }

    public static void shutdown(String poolName) throws DBCoreException {
        try {
            // For a name with no pool, getConnectionPool first builds one, and then it is closed
            // at once.
            GenericObjectPool connectionPool = getConnectionPool(poolName);
            connectionPool.close();
            connectionPool = null;
            _poolMap.remove(poolName);
            _datasourceMap.remove(poolName);
            _logger.logInfo(poolName + " Connection Pool shutdown completed.");
        } catch (Exception e) {
            _logger.logError("shutdown()", e);
            throw new DBCoreException(e.getMessage(), e);
        }
    }

    public static void showStatus(String poolName) {
        // CODEDB is skipped; any other name without a pool gets one built just to report its
        // counts.
        if (StringTK.equals(poolName, CODEDB)) {
            return;
        }

        try {
            GenericObjectPool connectionPool = getConnectionPool(poolName);
            _logger.logDebug(poolName + " Connection Pool -> " + "ActiveCount: "
                    + connectionPool.getNumActive() + ", IdleCount: "
                    + connectionPool.getNumIdle());
        } catch (Exception e) {
            _logger.logError("showStatus()", e);
        }
    }

    /**
     * Reports only pools already in the table and never creates one.
     */
    public static void showStatus() {
        try {
            GenericObjectPool connectionPool = null;
            for (String k : _poolMap.keySet()) {
                connectionPool = _poolMap.get(k);
                if (NullTK.isNull(connectionPool)) {
                    continue;
                }
                _logger.logDebug(k + " Connection Pool -> " + "ActiveCount: "
                        + connectionPool.getNumActive() + ", IdleCount: "
                        + connectionPool.getNumIdle());
            }
        } catch (Exception e) {
            _logger.logError("showStatus()", e);
        }
    }

    /**
     * Reads driver, URI, user, password and the MaxActive and MaxIdle limits for the name. It
     * registers the driver once, then wires a DriverManager connection factory into a
     * GenericObjectPool through PoolableConnectionFactory.
     */
    private static synchronized GenericObjectPool initialize(String poolName)
            throws DBCoreException {
        try {
            String JDBCDriver = ConfigureManager.getString("DBResourcePool."
                    + poolName + ".Configure.JDBCDriver");
            String ConnectURI = ConfigureManager.getString("DBResourcePool."
                    + poolName + ".Configure.ConnectURI");
            String UserName = ConfigureManager.getString("DBResourcePool."
                    + poolName + ".Configure.UserName");
            String Password = ConfigureManager.getString("DBResourcePool."
                    + poolName + ".Configure.Password");
            String EncryptedPassword = ConfigureManager.getString("DBResourcePool."
                    + poolName + ".Configure.EncryptedPassword");
            // A non-blank EncryptedPassword takes precedence. If PassUtil.decrypt throws, the
            // error is logged and the plain Password value is kept instead of failing the pool.
            if(EncryptedPassword != null && false == "".equals(EncryptedPassword.trim())){
                try{
                    Password = PassUtil.decrypt(EncryptedPassword);
                    _logger.logDebug("Use encrypted password for config [" + poolName + "]");
                }catch(Exception e){
                    _logger.logError("Decrypt encrypted password for config [" + poolName + "] fail!", e);
                    _logger.logWarn("Use raw password field for config [" + poolName + "] !");
                }    
            }
            
            int MaxActive = ConfigureManager.getBigInteger("DBResourcePool."
                    + poolName + ".Configure.MaxActive").intValue();
            int MaxIdle = ConfigureManager.getBigInteger("DBResourcePool."
                    + poolName + ".Configure.MaxIdle").intValue();

            if (!_hadRegisted) {
                _logger.logInfo("Start Load jdbc driver: " + JDBCDriver);
                DriverManager.registerDriver((Driver) Class.forName(JDBCDriver)
                        .newInstance());
                _hadRegisted = true;
                _logger.logInfo("End Load jdbc driver: " + JDBCDriver);
            }

            DriverManagerConnectionFactory connectionFactory = new DriverManagerConnectionFactory(
                    ConnectURI, UserName, Password);
            _logger.logInfo("建立 Connection 工廠物件: "
                    + connectionFactory.toString());

            // Created with no object factory; the PoolableConnectionFactory built next installs
            // itself as the factory.
            GenericObjectPool connectionPool = new GenericObjectPool(null);
            connectionPool.setMaxActive(MaxActive);
            connectionPool.setMaxIdle(MaxIdle);
            _logger.logInfo("建立 Connection Pool [" + poolName + "] Instance: "
                    + connectionPool.toString());
            // registers itself as the pool's object factory
            new PoolableConnectionFactory(
                    connectionFactory, connectionPool, null, null, false, true);
            _poolMap.put(poolName, connectionPool);
            return connectionPool;
        } catch (Exception e) {
            _logger.logError("initialize()", e);
            throw new DBCoreException(e.getMessage(), e);
        }
    }

    /**
     * Both this method and initialize are synchronized on the class, so concurrent first requests
     * for a name build only one pool through this path.
     */
    private static synchronized GenericObjectPool getConnectionPool(String poolName)
            throws DBCoreException {
        GenericObjectPool connectionPool = _poolMap.get(poolName);
        if (NullTK.isNull(connectionPool)) {
            connectionPool = initialize(poolName);
        }
        return connectionPool;
    }
}
