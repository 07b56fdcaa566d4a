/*
 * Holds one bank's shared status record: a server status flag starting at INIT_STATUS, a pending
 * command code, import progress counts and a last-modified stamp. Setters only store values.
 * changeLastModified stamps the current time, and isSameStatus compares two records by that stamp
 * alone, so a writer must call changeLastModified after its other setters for a reader to notice
 * the update.
 */
package com.ibm.achr.status;

import java.io.Serializable;

/**
 * 狀態根源物件
 * 
 *
 */
public abstract class AbstractStatus implements Serializable{

	/**
	 * 預設初始狀態
	 */
	public static final String INIT_STATUS = "-1";
	
	
	private static final long serialVersionUID = 7649104339185873776L;

	/**
	 * 所屬分行銀行代碼
	 */
	private String _bankId = null;
	
	/**
	 * 主機狀態標示
	 */
	private String _serverStatus = INIT_STATUS;
	
	/**
	 * 要執行的動作指令
	 */
	private int _command = 0;
	
	/**
	 * 最後異動時間
	 */
	private long _lastModified = 0L;
	
	/**
	 * 匯入目前進度
	 */
	private long _currentImportCount = 0L;
	
	/**
	 * 匯入總筆數
	 */
	private long _totalImportCount = 0L;
	
	
	public AbstractStatus(String bankId){
		// The bank id is fixed here and no setter changes it, so it can serve as a stable map key.
		_bankId = bankId;
	}
	
	/**
	 * 傳回所屬分行代碼
	 * @return
	 */
	public String getBankId(){
		return _bankId;
	}
	
	
	/**
	 * 設定要動作指令
	 * @param command
	 */
	public void setCommand(int command){
		_command = command;
	}
	
	/**
	 * 取得所指定的指令
	 * @return
	 */
	public int getCommand(){
		return _command;
	}
	
	/**
	 * 設定主機狀態標示
	 * @param status
	 */
	public void setServerStatus(String status){
		_serverStatus = status;
	}
	
	/**
	 * 取得目前主機狀態
	 * @return
	 */
	public String getServerStatus(){
		return _serverStatus;
	}
	
	/**
	 * 取得最後異動時間
	 * @return
	 */
	public long getLastModified(){
		return _lastModified;
	}
	
	/**
	 * 異動最後異動時間
	 */
	public void changeLastModified(){
		_lastModified = System.currentTimeMillis();
	}
	
	
	/**
	 * 判斷是否與另一狀態相同?
	 * @param st
	 * @return
	 */
	public boolean isSameStatus(AbstractStatus st){
		// Other fields are ignored: records with different commands but equal stamps count as the
		// same, and st must not be null.
		return _lastModified == st.getLastModified();
	}
	
	
	/**
	 * 異動目前匯入進度
	 * @param currentCount
	 */
	public void setCurrentImportCount(long currentCount){
		_currentImportCount = currentCount;
	}
	
	/**
	 * 取得目前匯入進度
	 * @return
	 */
	public long getCurrentImportCount(){
		return _currentImportCount;
	}
	
	/**
	 * 異動匯入總筆數
	 * @param totalCount
	 */
	public void setTotalImportCount(long totalCount){
		_totalImportCount = totalCount;
	}
	
	/**
	 * 取得匯入總筆數
	 * @return
	 */
	public long getTotalImportCount(){
		return _totalImportCount;
	}
	
}
