/*
 * Holds a protected flag that callers set true while an import runs and false once it finishes.
 */
package com.ibm.achr.iofile.common;

/**
 * 匯檔的狀態類別, 在匯檔期間將isImporting狀態設為true, 完成後設為false
 * <p>
 */
public abstract class AbstractImportingState {

    protected boolean _isImporting = false;

    public void setImporting(boolean isImporting) {
        _isImporting = isImporting;
    }

    public boolean isImporting() {
        return _isImporting;
    }

}
