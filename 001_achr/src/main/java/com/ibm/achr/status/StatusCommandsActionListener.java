package com.ibm.achr.status;

/**
 * 狀態集合動作監聽器
 * 
 *
 */
public interface StatusCommandsActionListener {
	
	/**
	 * 處理狀態集合動作
	 * @param command
	 * @param status
	 */
	void processStatusAction(int command, AbstractStatus status);
	
}
