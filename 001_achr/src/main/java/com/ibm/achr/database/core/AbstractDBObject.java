/*
 * Builds parameterized INSERT, UPDATE, DELETE and SELECT statements from a data bean's field map
 * and runs them through a DBTransaction. Each operation first calls getDBTransaction, which reuses
 * the held transaction while it is active, or else creates a new one and sets _NeedRelease; the
 * finally block releases the transaction only in that second case. Column SQL types come from
 * MetadataCache for the database and table name and are parsed from strings into an int array that
 * parallels the values array. query and search fill fresh bean instances from each row and set
 * _afterFind, which switches updateDirtyFieldOnly to writing only fields changed since; insert and
 * delete clear that flag.
 */
package com.ibm.achr.database.core;

import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.common.primitive.NullTK;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.common.util.DateConverter;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public abstract class AbstractDBObject {
    /**
     * Set by every getDBTransaction call: true when that call created the transaction, false when
     * it reused an active one, so only the operation that opened a transaction releases it.
     */
    protected boolean _NeedRelease = false;

    protected String _dbName = null;

    /**
     * Either supplied by the two-argument constructor or created on demand by getDBTransaction,
     * and kept for later calls while isActive reports true.
     */
    protected DBTransaction _dbTx = null;

    /**
     * True after query or search, false after insert or delete; update leaves it unchanged. It
     * applies to this object as a whole, not to a particular bean.
     */
    protected boolean _afterFind = false;

    private Logger _logger = LoggerFactory.getLogger(this.getClass());

    /**
     * Field key that insertDuplicate writes into a bean when the insert fell back to an update;
     * isDuplicateThenUpdate reads it.
     */
    private static final String KEY_DUP_THEN_UPDATE = "$DUP$";

    private static final String VALUE_DUP_THEN_UPDATE_TRUE = "Y";

    protected AbstractDBObject(String dbName) {
        this._dbName = dbName;
    }

    protected AbstractDBObject(String dbName, DBTransaction dbTx) {
        this._dbName = dbName;
        this._dbTx = dbTx;
    }

    /**
     * Every field in the bean's map becomes a column, and values and types are filled in the same
     * iteration order as the placeholders; for fields {A, B} the SQL is "INSERT INTO T (A,B)
     * VALUES (?,?)". A field with no entry in the column-type map makes Integer.parseInt fail
     * before any SQL runs.
     */
    public AbstractDataBean insert(AbstractDataBean pbr) throws Exception {
        DBTransaction tranx = null;
        try {
            tranx = getDBTransaction();
            // Rejects the bean before any SQL is built if a primary-key field is missing or empty.
            vaildate(pbr);
            StringBuffer innerSql = new StringBuffer();
            innerSql.append("INSERT INTO ").append(pbr.getTableName());
            HashMap colTypes =
                    MetadataCache.getInstance().getColumnTypes(_dbName,
                            pbr.getTableName());
            HashMap hash = pbr.getAllFields();
            Iterator i = hash.keySet().iterator();
            StringBuffer preStmtValue = new StringBuffer(" (");
            StringBuffer stmtQmark = new StringBuffer(") VALUES (");
            Object[] values = new Object[hash.size()];
            int[] types = new int[hash.size()];
            int idx = 0;
            while (i.hasNext()) {
                String key = (String) i.next();
                preStmtValue.append(key).append(",");
                stmtQmark.append("?,");
                values[idx] = pbr.getObject(key);
                types[idx] = Integer.parseInt((String) colTypes.get(key));
                idx++;
            }
            // Drops the trailing comma from the column list, and the next line drops the one after
            // the last "?" before closing the VALUES list.
            preStmtValue.deleteCharAt(preStmtValue.length() - 1);
            stmtQmark.deleteCharAt(stmtQmark.length() - 1).append(")");
            innerSql.append(preStmtValue.toString()).append(
                    stmtQmark.toString());
            tranx.executeUpdate(innerSql.toString(), values, types);
            // Clearing the flag makes a later updateDirtyFieldOnly on this object write all fields
            // rather than the bean's dirty set.
            _afterFind = false;
            return pbr;
        } catch (Exception e) {
            throw e;
        } finally {
            // Release happens only when this call's getDBTransaction created the transaction, so a
            // caller-supplied active transaction stays open for the caller to commit.
            if (_NeedRelease && tranx != null) {
                tranx.releaseTransaction();
            }
        }
    }

    /**
     * 新增資料; 若主鍵重複 (SQLState 23505) 則改為更新並標記該筆資料,
     * 其他資料庫錯誤僅記錄後繼續.
     */
    public AbstractDataBean insertDuplicate(AbstractDataBean pbr) throws Exception {
        // Only SQLCoreException is intercepted; any other exception from insert propagates. The
        // update reuses the same bean, so its primary-key fields form the WHERE clause, and the
        // marker is set only after the update returns. If the update throws, the exception
        // propagates and the bean is not marked.
        try {
            try {
                insert(pbr);
            } catch (SQLCoreException e) {
                Throwable t = e.getCause();
                if (t instanceof SQLException) {
                    if (StringTK.equals(((SQLException) t).getSQLState(), "23505")) {
                        update(pbr);
                        pbr.setField(KEY_DUP_THEN_UPDATE, VALUE_DUP_THEN_UPDATE_TRUE);
                    } else {
                        _logger.logError("\u8cc7\u6599\u5eab\u64cd\u4f5c\u7570\u5e38\u932f\u8aa4:"
                                + e.getMessage()
                                + "; \u7565\u904e\u932f\u8aa4, \u7e7c\u7e8c\u4f5c\u696d"
                                + "!\n\u7570\u5e38\u8cc7\u6599:" + pbr.getClass().getName() + "["
                                + pbr.toString() + "]\n", e);
                    }
                } else {
                    _logger.logError("\u8cc7\u6599\u5eab\u64cd\u4f5c\u7570\u5e38\u932f\u8aa4:"
                            + e.getMessage()
                            + "; \u7565\u904e\u932f\u8aa4, \u7e7c\u7e8c\u4f5c\u696d"
                            + "!\n\u7570\u5e38\u8cc7\u6599:" + pbr.getClass().getName() + "["
                            + pbr.toString() + "]\n", e);
                }
            }
            // On a logged and skipped error, the bean is returned unmarked, so
            // isDuplicateThenUpdate cannot tell it apart from a successful insert.
            return pbr;
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Each field in the map becomes an equality test joined by AND, for example {A, B} gives
     * "DELETE FROM T WHERE A=? AND B=?". With an empty map no WHERE clause is added, so the
     * statement covers the whole table.
     */
    public int delete(AbstractDataBean pbr) throws Exception {
        DBTransaction tranx = null;
        try {
            tranx = getDBTransaction();
            StringBuffer innerSql = new StringBuffer();
            innerSql.append("DELETE FROM ").append(pbr.getTableName());
            HashMap colTypes =
                    MetadataCache.getInstance().getColumnTypes(_dbName,
                            pbr.getTableName());
            HashMap hash = pbr.getAllFields();
            Iterator i = hash.keySet().iterator();
            Object[] values = new Object[hash.size()];
            int[] types = new int[hash.size()];
            int idx = 0;
            if (hash.size() > 0) {
                innerSql.append(" WHERE ");
                while (i.hasNext()) {
                    String key = (String) i.next();
                    innerSql.append(key).append("=? AND ");
                    values[idx] = pbr.getObject(key);
                    types[idx] = Integer.parseInt((String) colTypes.get(key));
                    idx++;
                }
                // 去除多餘的 AND
                innerSql.delete(innerSql.length() - 4, innerSql.length());
                _afterFind = false;
                return tranx.executeUpdate(innerSql.toString(), values, types);
            } else {
                _afterFind = false;
                return tranx.executeUpdate(innerSql.toString());
            }
        } catch (Exception e) {
            throw e;
        } finally {
            if (_NeedRelease && tranx != null) {
                tranx.releaseTransaction();
            }
        }
    }

    /**
     * Non-key fields go into SET and primary-key fields into WHERE, with key values placed after
     * the SET values. The arrays sized to the map fit exactly because every key must be present in
     * the map and keys are skipped in SET. For example, {ID, NAME} with key ID gives "UPDATE T SET
     * NAME=? WHERE ID=?" with values [NAME, ID].
     */
    public int update(AbstractDataBean pbr) throws Exception {
        DBTransaction tranx = null;
        try {
            tranx = getDBTransaction();
            StringBuffer innerSql = new StringBuffer();
            innerSql.append("UPDATE ").append(pbr.getTableName());
            innerSql.append(" SET ");

            HashMap colTypes =
                    MetadataCache.getInstance().getColumnTypes(_dbName,
                            pbr.getTableName());
            HashMap hash = pbr.getAllFields();
            //先更新代碼欄位
            Iterator i = hash.keySet().iterator();
            Object[] values = new Object[hash.size()];
            int[] types = new int[hash.size()];
            int idx = 0;

            while (i.hasNext()) {
                String key = (String) i.next();
                //不是pk就可以更新
                if (!pbr.isPrimaryKeys(key)) {
                    innerSql.append(key).append("=?,");
                    values[idx] = pbr.getObject(key);
                    types[idx] = Integer.parseInt((String) colTypes.get(key));
                    idx++;
                }
            }
            //去最後一個逗號
            innerSql.deleteCharAt(innerSql.length() - 1);

            innerSql.append(" WHERE ");
            //確認Primary Key無null
            String[] primaryKeys = pbr.getPrimaryKeys();
            for (int ii = 0; ii < primaryKeys.length; ii++) {
                // The null check runs per key while the WHERE clause is being built, so the
                // exception names the first missing key in getPrimaryKeys order.
                if (hash.get(primaryKeys[ii]) == null)
                    throw new Exception(pbr.getTableName() + "." + primaryKeys[ii]
                            + " Can Not Be Null");
                //更新最後的sql跟條件部份
                innerSql.append(primaryKeys[ii]).append("=? AND ");
                values[idx] = pbr.getObject(primaryKeys[ii]);

                types[idx] = Integer.parseInt((String) colTypes.get(primaryKeys[ii]));
                idx++;
            }
            // Removes the final "AND ", as in delete.
            innerSql.delete(innerSql.length() - 4, innerSql.length());

            return tranx.executeUpdate(innerSql.toString(), values, types);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            if (_NeedRelease && tranx != null) {
                tranx.releaseTransaction();
            }
        }
    }

    /**
     * After a query or search on this object, SET lists only the bean's dirty fields; otherwise it
     * lists every field in the map, including the key fields. The values list holds the SET fields
     * followed by each primary key, matching the SET placeholders and then the WHERE placeholders.
     * For example, dirty {NAME} with key ID gives "UPDATE T SET NAME=? WHERE ID=?" with values
     * [NAME, ID].
     */
    public int updateDirtyFieldOnly(AbstractDataBean pbr) throws Exception {
        DBTransaction tranx = null;
        try {
            tranx = getDBTransaction();
            StringBuffer innerSql = new StringBuffer();
            innerSql.append("UPDATE ").append(pbr.getTableName());
            innerSql.append(" SET ");

            HashMap colTypes =
                    MetadataCache.getInstance().getColumnTypes(_dbName,
                            pbr.getTableName());
            HashMap hash = pbr.getAllFields();
            //先更新代碼欄位
            Set dirtyFields = null;
            if (_afterFind)
                dirtyFields = pbr.getDirtyFields();
            else
                dirtyFields = hash.keySet();

            // Copying the set into a list keeps its iteration order, and the later loop over
            // dirtyFields walks the same unchanged set, so the value order matches the placeholder
            // order.
            List keySet = new ArrayList(dirtyFields);
            String[] primaryKeys = pbr.getPrimaryKeys();
            for (int ii = 0; ii < primaryKeys.length; ii++) {
                keySet.add(primaryKeys[ii]);
            }

            Iterator i = keySet.iterator();
            Object[] values = new Object[keySet.size()];
            int[] types = new int[keySet.size()];
            int idx = 0;

            while (i.hasNext()) {
                String key = (String) i.next();
                values[idx] = pbr.getObject(key);
                types[idx] = Integer.parseInt((String) colTypes.get(key));
                idx++;
            }
            // When nothing is dirty, it returns 0 without running SQL; the finally block still
            // releases a transaction that was opened here.
            if (dirtyFields.isEmpty())
                return 0;
            i = dirtyFields.iterator();
            while (i.hasNext()) {
                String key = (String) i.next();
                innerSql.append(key).append("=?,");
            }
            innerSql.deleteCharAt(innerSql.length() - 1);

            innerSql.append(" WHERE ");
            //確認Primary Key無null
            for (int ii = 0; ii < primaryKeys.length; ii++) {
                if (hash.get(primaryKeys[ii]) == null)
                    throw new Exception(pbr.getTableName() + "." + primaryKeys[ii]
                            + " Can Not Be Null");
                //更新最後的sql跟條件部份
                innerSql.append(primaryKeys[ii]).append("=? AND ");
            }
            innerSql.delete(innerSql.length() - 4, innerSql.length());

            return tranx.executeUpdate(innerSql.toString(), values, types);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            if (_NeedRelease && tranx != null) {
                tranx.releaseTransaction();
            }
        }
    }

    /**
     * Every field in the probe bean becomes an equality filter, with values bound without explicit
     * types. orderBy is appended verbatim after "ORDER BY". Each row becomes a new bean holding
     * every column as a string from getString.
     */
    public Vector query(AbstractDataBean pbr, String orderBy) throws Exception {
        DBTransaction tranx = null;
        try {
            tranx = getDBTransaction();
            StringBuffer innerSql = new StringBuffer();
            innerSql.append("SELECT * FROM ").append(pbr.getTableName());
            HashMap hash = pbr.getAllFields();
            Object[] values = null;
            if (hash.size() > 0) {
                innerSql.append(" WHERE ");
                Iterator i = hash.keySet().iterator();
                values = new Object[hash.size()];
                int idx = 0;
                while (i.hasNext()) {
                    String key = (String) i.next();
                    innerSql.append(key).append("=? AND ");
                    values[idx] = pbr.getObject(key);
                    idx++;
                }
                //去除多的 AND
                innerSql.delete(innerSql.length() - 4, innerSql.length());
            }
            if (orderBy != null)
                innerSql.append(" ORDER BY ").append(orderBy);

            ResultSet rs = null;
            // A null values array means the bean had no fields, so the unparameterized query form
            // is used.
            if (values == null) {
                rs = tranx.executeQuery(innerSql.toString());
            } else {
                rs = tranx.executeQuery(innerSql.toString(), values);
            }

            Vector vector = new Vector(0);
            try {
                ResultSetMetaData rsmd = rs.getMetaData();
                while (rs.next()) {
                    AbstractDataBean podo = pbr.newInstance();
                    for (int i = 1, cnt = rsmd.getColumnCount() + 1; i < cnt; i++) {
                        String column = rsmd.getColumnName(i);
                        podo.setField(column, rs.getString(column));
                    }
                    vector.add(podo);
                    // Clearing the flags set by the fill loop means only later setField calls on a
                    // returned bean count as dirty.
                    podo.clearDirtyFields();
                }
                _afterFind = true;
                // The probe bean's own dirty set is also cleared, and _afterFind is set on this
                // object.
                pbr.clearDirtyFields();
            } finally {
                if (rs != null) {
                    // The statement is fetched before the result set is closed, and both are
                    // closed even if reading a row throws.
                    Statement tmpstmt = rs.getStatement();
                    rs.close();
                    tmpstmt.close();
                }
            }
            return vector;
        } catch (Exception e) {
            throw e;
        } finally {
            if (_NeedRelease && tranx != null) {
                tranx.releaseTransaction();
            }
        }
    }

    public Vector query(AbstractDataBean pbr) throws Exception {
        return query(pbr, null);
    }

    /**
     * Returns the first row of query, or null when no row matches; orderBy decides which row comes
     * first.
     */
    public AbstractDataBean find(AbstractDataBean pbr, String orderBy)
            throws Exception {
        Vector v = query(pbr, orderBy);
        if (v.size() == 0) {
            return null;
        }
        return (AbstractDataBean) v.firstElement();
    }

    public AbstractDataBean find(AbstractDataBean pbr) throws Exception {
        return find(pbr, null);
    }

    /**
     * The probe bean's fields are ignored and the whole table is read. orderBy is appended after a
     * single space with no keyword, so the caller supplies the full clause, for example "ORDER BY
     * ID". Unlike query, the row beans keep the dirty flags set while they were filled.
     */
    public Vector search(AbstractDataBean pbr, String orderBy) throws Exception {
        DBTransaction tranx = null;
        try {
            tranx = getDBTransaction();
            StringBuffer innerSql = new StringBuffer();
            innerSql.append("SELECT * FROM ").append(pbr.getTableName());
            if (orderBy != null)
                innerSql.append(" ").append(orderBy);

            ResultSet rs = tranx.executeQuery(innerSql.toString());

            Vector vector = new Vector(0);
            try {
                ResultSetMetaData rsmd = rs.getMetaData();
                while (rs.next()) {
                    AbstractDataBean podo = pbr.newInstance();
                    for (int i = 1, cnt = rsmd.getColumnCount() + 1; i < cnt; i++) {
                        String column = rsmd.getColumnName(i);
                        podo.setField(column, rs.getString(column));
                    }
                    vector.add(podo);
                }
                _afterFind = true;
                pbr.clearDirtyFields();
            } finally {
                if (rs != null) {
                    Statement tmpstmt = rs.getStatement();
                    rs.close();
                    tmpstmt.close();
                }
            }
            return vector;
        } catch (Exception e) {
            throw e;
        } finally {
            if (_NeedRelease && tranx != null) {
                tranx.releaseTransaction();
            }
        }
    }

    /**
     * A null or inactive held transaction is replaced by a new one, and the new one is marked for
     * release by the calling operation. An active held transaction is returned with _NeedRelease
     * cleared.
     */
    public DBTransaction getDBTransaction() throws Exception {
        try {
            if (NullTK.isNull(_dbTx) || !_dbTx.isActive()) {
                _NeedRelease = true;
                this._dbTx = new DBTransaction(this._dbName);
                if (NullTK.isNull(this._dbTx)) {
                    _NeedRelease = false;
                    throw new Exception(
                            "Can't create DBTransaction, maybe config setting error!!");
                }
            } else
                _NeedRelease = false;

            return this._dbTx;
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    public String getSystemDatetime() {
        return DateConverter.getSystemDateTime("yyyy-MM-dd HH:mm:ss");
    }

    public String getSystemTimestamp() {
        // Pads the three millisecond digits with "000", so a fraction of ".123" becomes ".123000".
        return DateConverter.getSystemDateTime("yyyy-MM-dd HH:mm:ss.SSS") + "000";
    }

    public String getSystemDate() {
        return DateConverter.getSystemDateTime("yyyy-MM-dd");
    }

    public String getSystemTime() {
        return DateConverter.getSystemDateTime("HH:mm:ss");
    }

    public String getTxDate() {
        return DateConverter.westToCharDate(DateConverter.westToTwDate(DateConverter.getSystemDateTime("yyyy/MM/dd")));
    }

    /**
     * Each primary key must map to a non-empty value. Values are cast to String, so a key stored
     * through setObject with another type raises ClassCastException here.
     */
    protected void vaildate(AbstractDataBean pbr) throws Exception {
        HashMap hashMap = pbr.getAllFields();
        String primaryKeys[] = pbr.getPrimaryKeys();
        int length = primaryKeys.length;
        String pk = null;
        for (int i = 0; i < length; i++) {
            pk = (String) hashMap.get(primaryKeys[i]);
            if (pk == null || pk.length() == 0)
                throw new Exception(pbr.getTableName() + "." + primaryKeys[i]
                        + " Can not be Null !!");
        }
    }

    /**
     * True only for a bean that insertDuplicate marked. getField returns an empty string for the
     * missing key, so an unmarked bean gives false.
     */
    public static boolean isDuplicateThenUpdate(AbstractDataBean bean) {
        return bean != null && VALUE_DUP_THEN_UPDATE_TRUE.equals(bean.getField(KEY_DUP_THEN_UPDATE));
    }
}
