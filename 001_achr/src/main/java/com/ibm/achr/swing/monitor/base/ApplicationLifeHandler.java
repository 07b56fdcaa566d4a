/*
 * Callbacks for hiding, showing and shutting down the application.
 */
package com.ibm.achr.swing.monitor.base;

public interface ApplicationLifeHandler {

	/**
	 * 隱藏此系統
	 */
	public void hideApplication();

	/**
	 * 顯示此系統
	 */
	public void showApplication();

	/**
	 * 關閉此系統
	 */
	public void shutdownApplication();
}
