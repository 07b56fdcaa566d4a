package com.ibm.achr.iofile.common;

/**
 * 處理時的計數, 如目前處理到第幾筆, 總共幾筆
 * <p>
 */
public class ProcessingCounter {

    /**
     * Marks a value not yet known; both fields start at it.
     */
    public static final int UNKNOWN = -1;

    // 目前處理到第幾筆
    public int count = UNKNOWN;

    // 總共有幾筆
    public int totalCount = UNKNOWN;

}
