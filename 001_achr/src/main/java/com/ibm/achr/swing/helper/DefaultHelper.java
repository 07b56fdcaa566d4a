/*
 * Base class for pickers. A subclass constructor stores SQL, column display names, widths and a
 * dialog size here, and callers register text components and the button that opens the picker. The
 * first click builds a CommonHelperDialog under the button's window, copies callbacks, name map,
 * widths and size into it, and marks the data dirty. Every click then passes the current SQL to
 * the dialog and shows it modally. A click queries and re-applies widths when requerying is on or
 * the data is dirty. An optional pre-action listener can cancel a click before any query.
 */
package com.ibm.achr.swing.helper;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.swing.widgets.SwingUtils;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.text.JTextComponent;

/**
 * 這是 Helper 選取幫手物件的基礎類別，請注意！要自訂自己的 Helper 類別，請繼承自  {@link DefaultHelper} 類別。
 */
public class DefaultHelper {
	private Map<String, JTextComponent> _callback = new HashMap<String, JTextComponent>();
	private String _sql = null;
	protected String[] _colNames = null;
	private Map<String, String> _colNameMap = null;
	protected SubAPBase _subAP = null;
	protected String _title = null;
	/**
	 * Maps view column index to minimum width. The entries are kept so they can be applied again
	 * after every query.
	 */
	private Map<Integer, Integer> _colWidths = new HashMap<Integer, Integer>();
	protected CommonHelperDialog _helperDialog = null;
	protected JButton _helperButton = null;
	private Dimension _dialogSize = null;
	/**
	 * Defaults to true. The constructor sets it false for bank-side sub-applications and true for
	 * TCH-side ones, and setQueryMode can override it later.
	 */
	private boolean _isAlwaysReQuery = true;
	/**
	 * Set when the dialog is created and cleared after a query. With requerying off, this means
	 * data loads only on the first click or after setDirty().
	 */
	private boolean _isDirty = false; // 當資料有改變時的旗標。
	private IHelperPreActionListener _preActionListener = null;
	
	public DefaultHelper(SubAPBase subAP, String title, String[] colNames) {
		_title = title;
		_subAP = subAP;
		_colNames = colNames;
		
		// 銀行端預設不重查，票交所端則一律重查
		if(_subAP.isBankSideAP()) {
			_isAlwaysReQuery = false;
		} else if(_subAP.isTCHSideAP()) {
			_isAlwaysReQuery = true;
		}
	}
	
	/**
	 * Also forwards the SQL to an existing dialog at once. The click handler re-sends _sql before
	 * each query regardless.
	 */
	public void registerSQL(String sql) {
		_sql = sql;
		if(_helperDialog != null)
			_helperDialog.registerSQL(_sql);
	}
	
	public void setColNameMapping(Map<String,String> colDispNames) {
		_colNameMap = colDispNames;
	}
	
	/**
	 * Callbacks are copied into the dialog only when the dialog is created. Registering one after
	 * the first click never reaches the dialog, and the same holds for setColNameMapping.
	 */
	public void registerCallback(final String key, final JTextComponent uiComponent) {
		_callback.put(key, uiComponent);
	}
	
	public void setColumnWidth(final int col, final int width) {
		_colWidths.put(col, width);
	}
	
	/**
	 * 設定選取按鈕
	 * @param btn
	 */
	public void setHelperButton(final JButton btn) {
		// Every existing action listener is removed, including any added elsewhere. So a repeated
		// call with the same button still opens one dialog per click.
		_helperButton = btn;
		
		// NOTE 避免重覆設定，故移除之前的 ActionListener
		final ActionListener[] oldActionListeners = _helperButton.getActionListeners();
		for(ActionListener old : oldActionListeners)
			_helperButton.removeActionListener(old);
		
		btn.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// The dialog is built before the pre-action listener runs. A false result then
				// returns with no query and no dialog shown.
				DefaultHelper.this.getHelperDialog(); // 初始化內部元件(確保_helperDialog!=null)
				if(DefaultHelper.this._preActionListener != null && 
						!DefaultHelper.this._preActionListener.doPreAction())  {
					return;
				}
				
				if(_helperDialog != null) {
					_helperDialog.registerSQL(_sql);
					// For example, on a bank-side sub-application the first click queries because
					// creation set the flag, and later clicks reuse the loaded rows. Calling
					// setDirty() forces the next click to query again.
					if(DefaultHelper.this._isAlwaysReQuery || _isDirty) {
						_helperDialog.doQuery();
						for(final Iterator<Integer> it = _colWidths.keySet().iterator(); it.hasNext();){
							int col = it.next().intValue();
							// Widths are set after doQuery because the query can install a new
							// table model.
							_helperDialog.setColumnWidth(col, _colWidths.get(col));
						}
						_isDirty = false;
					}
					// The dialog is modal, so this call blocks until a double click or closing
					// hides it.
					_helperDialog.setVisible(true);
				}
			}
			
		});
	}
	
	public static JButton createHelperButton() {
		JButton btn = SwingUtils.newButton("...");
		btn.setOpaque(false); // 透明
		return btn;
	}
	
	private CommonHelperDialog getHelperDialog() {
		// Swing 元件初始化時機點，因此這裡需使用 lazy initialize 方式。
		if(_helperDialog == null) {
			Window parent = SwingUtils.getParentWindow(_helperButton);
			CommonHelperDialog dialog = newHelperDialog(parent);
			Set<String> keys = _callback.keySet();
			for(String key : keys) { // 先註冊 Callback
				dialog.registerCallback(key, _callback.get(key));
			}
			
			dialog.setColNameMapping(_colNameMap); // 再註冊顯示用中文名稱
			
			for(final Iterator<Integer> it = _colWidths.keySet().iterator(); it.hasNext();) { // 再設寬度
				int col = it.next().intValue();
				int w = _colWidths.get(col);
				dialog.setColumnWidth(col, w);
			}
			
			if(_dialogSize != null) {
				dialog.setSize(_dialogSize);
			}
			
			// Centering is done after setSize, so the position is based on the final size.
			dialog.setLocationRelativeTo(parent); // 最後再置中對齊
			
			setDirty(); // 新建選取視窗時標記為需重查
			_helperDialog = dialog;
		} 
		return _helperDialog;
	}
	
	protected void setDialogSize(Dimension size) {
		_dialogSize = size;
	}
	
	/**
	 * 設定是否每次開啟選取視窗都重新查詢。
	 * @param requery
	 */
	public void setQueryMode(boolean requery) {
		_isAlwaysReQuery = requery;
	}
	
	protected CommonHelperDialog newHelperDialog(Window window) {
		CommonHelperDialog dialog = null;
		// A JDialog parent owns the picker through the Dialog constructor, and a Frame parent
		// through the Frame constructor. Subclasses can override this method to supply their own
		// dialog.
		if(window instanceof JDialog)
			dialog = new CommonHelperDialog((JDialog) window, _subAP, _title, _colNames);
		else if(window instanceof Frame)
			dialog = new CommonHelperDialog((Frame) window, _subAP, _title, _colNames);
		else {
			dialog = new CommonHelperDialog((Frame) window, _subAP, _title, _colNames);
		}
		return dialog;
	}
	
	/**
	 * Forces the next button click to query, even when requerying is off.
	 */
	protected void setDirty() {
		_isDirty = true;
	}
	
	/**
	 * 設定在資料查詢之前的動作
	 * @param preAction 回傳 false 時取消開啟選取視窗
	 */
	public void setHelperPreActionListener(IHelperPreActionListener preAction) {
		// The listener is consulted on every click. Passing null, like
		// removeHelperPreActionListener, turns the check off.
		_preActionListener = preAction;
	}
	
	public void removeHelperPreActionListener() {
		_preActionListener = null;
	}
}
