package com.ibm.achr.swing.helper;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.swing.widgets.SwingUtils;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * 可輸入查詢條件的小幫手，子類別需實作 {@link #newDialog(Window)} 與 {@link #onClickQuery()}。
 */
public abstract class QueryByDefaultHelper<TDialog extends QueryByHelperDialog> extends DefaultHelper {
	private JButton _queryButton = null;
	
	public QueryByDefaultHelper(SubAPBase subAP, String title, String[] colNames) {
		super(subAP, title, colNames);
	}
	
	/**
	 * Existing listeners are removed first, so repeated calls leave a single query listener.
	 */
	public void setQueryButton(final JButton queryButton) {
		_queryButton = queryButton;
		
		ActionListener[] oldActionListeners = _queryButton.getActionListeners();
		for(ActionListener actionListener : oldActionListeners) { // 避免重複設定，先刪除舊的
			_queryButton.removeActionListener(actionListener); // 移除 ActionListener
		}
		
		// 對查詢按鈕：設定監聽
		queryButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				if(!onClickQuery()) { // 呼叫使用者的點選查詢事件
					return;
				}
				// This queries the dialog that is already open, using the SQL last sent to it.
				_helperDialog.doQuery(); // 若傳回 true，則查詢資料
			}
		});
	}
	
	// CAUTION: 除非有特殊需求，否則儘量使用此方法，自行宣告 JButton 物件時，外觀會不一致。
	public static JButton createQueryButton() {
		return SwingUtils.newButton("查詢");
	}
	
	@Override
	final protected CommonHelperDialog newHelperDialog(Window window) {
		// add a QueryButton listener for query data
		TDialog dialog = newDialog(window);
		dialog.initLayout();
		setQueryButton(dialog.getQueryButton());
		return dialog;
	}
	
	/**
	 * 建立 QueryByHelperDialog
	 * @param window 父視窗
	 * @return 查詢用的選取視窗
	 */
	abstract protected TDialog newDialog(Window window);
	
	
	/**
	 * 由使用者來宣告點選(查詢)時的行為！
	 * @return 回傳 true : 代表著要進行資料的查詢，回傳 false，要取消查詢。
	 */
	abstract protected boolean onClickQuery();
}
