package com.ibm.achr.swing;

import javax.swing.JMenu;

/**
 * This is the tab page contract: active and inactive run on switching, and dispose on closing.
 */
public interface IWorkbenchPanel{
	/**
	 * 傳回識別 ID
	 * @return
	 */
	public String getPanelID();
	
	/**
	 * 顯示在 Tab 上的標題
	 * @return
	 */
	public String getTitle();

	/**
	 * 產生 Menu
	 * @return
	 */
	public JMenu createMenu();

	/**
	 * 此頁 Panel 被呼叫啟用時的處理程序
	 * @param obj
	 */
	public void active(Object obj);

	/**
	 * 此頁 Panel 被呼切換時的處理程序
	 */
	public void inactive();

	/**
	 * Panel 關閉時的呼叫程序
	 */
	public void dispose();

}
