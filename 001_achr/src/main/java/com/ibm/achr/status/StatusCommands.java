/*
 * Integer command codes stored in a status record's command field; zero means no pending action,
 * which matches the field's default value.
 */
package com.ibm.achr.status;

public interface StatusCommands {

	/**
	 * 沒事
	 */
	public static final int NOTHING_HAPPENED = 0;
	
	/**
	 * 主機狀態異動
	 */
	public static final int SERVER_STATUS_CHANGED = 1;
	
	/**
	 * 要先登出
	 */
	public static final int FORCE_LOGOUT_OCCURS = 2;
	
	/**
	 * 系統推播異動
	 */
	public static final int ANNOUNCE_CHANGED = 3;
	
	/**
	 * 資料同步異動
	 */
	public static final int DATA_SYNC_CHANGED = 4;
	
	/**
	 * 匯入資料異動
	 */
	public static final int DATA_IMPORT_CHANGED = 5;
	
	
}
