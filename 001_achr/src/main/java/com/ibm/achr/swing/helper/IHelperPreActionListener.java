/*
 * Called on each picker button click before any query; returning false cancels opening the dialog.
 */
package com.ibm.achr.swing.helper;

/**
 * 在按選取按鈕，產生選取窗之前的行動監聽
 */
public interface IHelperPreActionListener {

	public boolean doPreAction();
}
