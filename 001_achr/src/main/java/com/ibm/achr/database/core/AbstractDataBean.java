/*
 * Holds one table row as a map from column name to value, together with the set of keys written
 * since the dirty set was last cleared. Subclasses supply the table name, the primary keys and a
 * factory for empty instances. setField, setObject and setAllFields record dirty keys, and the
 * data-access layer reads the map, the keys and the dirty set to build SQL.
 */
package com.ibm.achr.database.core;

import com.ibm.achr.common.primitive.StringTK;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public abstract class AbstractDataBean implements Serializable {
    
    protected HashMap _AllFields = null;

    protected Set<String> _DirtyFields = new HashSet<>();

    protected AbstractDataBean() {
        this._AllFields = new HashMap();
    }

    public void setField(String key, String inValue) {
        _AllFields.put(key, inValue);
        _DirtyFields.add(key);
    }

    /**
     * A missing key gives an empty string. Any stored value is cast to String before
     * StringTK.stripEnd is applied, so a non-String value set through setObject fails here.
     */
    public String getField(String key) {
        return notNull(_AllFields.get(key));
    }

    public void setObject(String key, Object o) {
        _AllFields.put(key, o);
        _DirtyFields.add(key);
    }

    public Object getObject(String key) {
        return _AllFields.get(key);
    }

    public HashMap getAllFields() {
        return _AllFields;
    }

    /**
     * The given map becomes the field map itself, and every one of its keys is marked dirty.
     */
    public void setAllFields(HashMap a) {
        _AllFields = a;
        _DirtyFields = new HashSet<String>(a.keySet());
    }

    /**
     * Returns the same map as getAllFields.
     */
    public HashMap getUpdateFields() {
        return _AllFields;
    }

    public int getSize() {
        return _AllFields.size();
    }

    public abstract String getTableName();

    public abstract String[] getPrimaryKeys();

    /**
     * Compares against getPrimaryKeys on each call with exact, case-sensitive string equality.
     */
    public boolean isPrimaryKeys(String targetKey) {
        String[] primaryKeys = this.getPrimaryKeys();
        for (String k : primaryKeys) {
            if (k.equals(targetKey)) {
                return true;
            }
        }
        return false;
    }

    public abstract AbstractDataBean newInstance();

    private String notNull(Object o) {
        return (o == null) ? "" : StringTK.stripEnd((String) o, null);
    }

    public String toString() {
        return this._AllFields.toString();
    }

    /**
     * Empties the values only; the dirty set keeps its keys until clearDirtyFields.
     */
    public void clearFields() {
        this._AllFields.clear();
    }

    public void clearDirtyFields() {
        this._DirtyFields.clear();
    }

    /**
     * Returns the live set, so callers that change it change the bean's dirty state.
     */
    public Set<String> getDirtyFields() {
        return this._DirtyFields;
    }
}
