/*
 * Builds a data-management console panel: a toolbar with query, add, edit, delete, confirm and
 * reset buttons on top, and an optional item form above a table list view with a row-count label.
 * Each button action backs up every registered button's enabled flag and the current Mode. It may
 * then switch the console into add, edit or locked state before asking the IDataManageListner to
 * handle the click, and a false answer rolls the backup back. Selection changes in the registered
 * table go through rowChange, which enables edit and delete by selection and offers the row to the
 * listener. Callers are expected to register the list view and set the listener before the buttons
 * or the table selection are used.
 */
package com.ibm.achr.dbswing.pattern;

import com.ibm.achr.dbswing.SSDataGrid;
import com.ibm.achr.swing.pattern.manage.DataManageEvent;
import com.ibm.achr.swing.rolling.RowNavigator;
import com.ibm.achr.swing.widgets.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.EventListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

@SuppressWarnings("serial")
public class DBSwingConsole extends JPanel {
	  
	/**
	 * Working state of the console; add and edit lock the list view and stop rowChange from
	 * offering rows to the listener.
	 */
	public enum Mode {
		/** 瀏覽模式 */
		MODE_NAVIGATE,
		/** 新增模式 */
		MODE_ADD, 
		/** 修改模式 */
		MODE_EDIT
	}

	/** 按鈕已禁用時的圖示， value參數型別為 {@link Icon} */  
	protected static final String PROPERTY_DISABLED_ICON = "DisableIcon";   
	
	/**
	 * Map keys for the six built-in buttons, registered in this order, so in read-only mode only
	 * the query key gets a button.
	 */
	private static final String KEY_BUTTON_QUERY = "$ButtonQuery";
	private static final String KEY_BUTTON_ADD = "$ButtonAdd";
	private static final String KEY_BUTTON_EDIT = "$ButtonEdit";  
	private static final String KEY_BUTTON_DELETE = "$ButtonDelete";  
	private static final String KEY_BUTTON_CONFIRM = "$ButtonConfirm";
	private static final String KEY_BUTTON_RESET = "$ButtonReset";	
	
	private JButton _btnQuery = null;
	private JButton _btnAdd = null;
	private JButton _btnEdit = null;
	private JButton _btnDelete = null;
	private JButton _btnConfirm = null;
	private JButton _btnReset = null;
	/**
	 * Every button from registerControlButton or registerControlButtonGroup, keyed by its register
	 * key; a later registration with the same key replaces the entry and becomes the button that
	 * keepOriginalState and restoreOriginalState act on.
	 */
	private Map<String, JButton> mapButtons = null; // 自訂按鈕
	
	/**
	 * Holds only buttons from registerControlButton; the built-in group gets its own toolbar,
	 * which initialize adds to _toolbarPanel before this one.
	 */
	private JToolBar _toolbar = SwingUtils.newToolBar();
	private JPanel _toolbarPanel = null;
	private JPanel _contentPanel = null;
	private JLabel _statusInfo = null;
	private JLabel _extraInfo = null;
	/**
	 * When false, only the query button is created and the other five button fields stay null, so
	 * each state method checks this flag before touching them.
	 */
	private boolean _editable = true;
	
	protected SSDataGrid _listViewTable = null;
	protected RowNavigator _pnlRowControl = null;
	protected JPanel _itemView = null;	
	/**
	 * Receives every button click and navigation event; the button actions do nothing while it is
	 * null.
	 */
	private IDataManageListner _listener;
	
	/** 預設的作業狀態為[瀏覽] */
	private Mode _mode = Mode.MODE_NAVIGATE; 
	
	/** 備份按鈕狀態 */
	private Map<String, Boolean> _originalButtonState = new HashMap<String, Boolean>();
	/** 備份資料狀態 */
	private Mode _originalMode = null;
	
	public DBSwingConsole() throws Exception {
		this(true);
	}
	
	/**
	 * 初始化Data Manage Service, 自動排控制按鈕
	 * 
	 * @param editable
	 */
	public DBSwingConsole(boolean editable) throws Exception {
		// The map must exist before initialize, which registers the built-in buttons into it.
		mapButtons = new HashMap<String, JButton>();
		_editable = editable;

		initialize();
	}

	private void initialize() throws Exception {
		setLayout(new BorderLayout());
		
		_toolbarPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		_contentPanel = new JPanel(new BorderLayout());
		_statusInfo = new JLabel();
		_extraInfo = new JLabel();
		
		// Hidden row navigator, used here only to target the table and to jump to its first row in
		// moveToFirstRow.
		_pnlRowControl = new RowNavigator();
		_pnlRowControl.setVisible(false);
	
		// #. 註冊主控台工具
		registerControlButtonGroup(
			new String [] {
				KEY_BUTTON_QUERY, KEY_BUTTON_ADD, KEY_BUTTON_EDIT, 
				KEY_BUTTON_DELETE, KEY_BUTTON_CONFIRM, KEY_BUTTON_RESET	
			}, 
			new AbstractAction[] {
				new ListQueryAction(), 
				new ItemAddAction(), 
				new ItemEditAction(), 
				new ItemDeleteAction(),
				new ItemConfirmAction(),
				new ItemResetAction()
			}
		);		
		// #. 取得主控台工具元件參考
		_btnQuery = getButtonQuery();		
		// Only fetched when editable, because otherwise registerControlButtonGroup created just
		// the query button.
		if( this._editable ) {
			_btnAdd  = getButtonAdd();
			_btnEdit = getButtonEdit();
			_btnDelete = getButtonDelete();
			_btnConfirm = getButtonConfirm();
			_btnReset = getButtonReset();
		}
	
		_toolbarPanel.setBorder(SwingUtils.createDefaultBorder(
			new Insets(5, 5, 5, 5), new Insets(0, 2, 0, 2) ));
		_toolbarPanel.add(_toolbar);
		add(_toolbarPanel, BorderLayout.NORTH);
		add(_contentPanel, BorderLayout.CENTER);
	}	
	
	/**
	 * 依目前選取列更新按鈕狀態並通知監聽者
	 */
	protected void rowChange() {
		try {
			// The backup taken here lets the code below undo its own edit and delete changes when
			// the row is not accepted.
			keepOriginalState();

			if( this._editable ) {
				// A selected row of -1 means no selection, so edit and delete go off when nothing
				// is selected.
				_btnEdit.setEnabled(_listViewTable.getSelectedRow() != -1);
				_btnDelete.setEnabled(_listViewTable.getSelectedRow() != -1);
			}
		
			boolean bResult = false; 
			// JDBC reports row 0 when a row set has no current row, which is treated as an empty
			// result; the listener's answer is not used here, so bResult stays false and the
			// backup is restored.
			if(_listViewTable.getSSRowSet().getRow() == 0) {
				_listener.onListViewNoData(
					new DataManageEvent(this, DataManageEvent.ActionType.ACTION_NAVIGATE));
			} 
			else if ( _listViewTable.getSelectedRow() != -1 && 
					(getMode() != Mode.MODE_ADD && getMode() != Mode.MODE_EDIT) ) {
				// Rows are only offered while not adding or editing; a true answer returns early
				// and keeps the new button states.
				bResult = _listener.onNavigateList(
					new DataManageEvent(this, DataManageEvent.ActionType.ACTION_NAVIGATE));
			}
			
			if( bResult )
				return;
			
			// Reached on an empty result, with no selection, in add or edit mode, or when the
			// listener returns false; it undoes the enabling above and puts back the saved mode.
			restoreOriginalState();
		}
		catch(Exception e) {
			e.printStackTrace();
		}			
	}

	/**
	 * 註冊主控台表格視圖元件
	 * 
	 * @param table
	 */
	public void registerListView(SSDataGrid table) {
		this._listViewTable = table;
		this._pnlRowControl.registerTarget(table);
	
		this._listViewTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// Skipping adjusting events means a drag selection triggers one rowChange when it
				// settles, not one per row passed.
				if (e.getValueIsAdjusting())
					return;
				// An event with first index -1 carries no row range and is ignored.
				if (e.getFirstIndex() == -1)
					return;
				rowChange();
			}
		});

		// The table is wrapped and placed after the selection listener is attached; invalidate and
		// repaint make the new layout show on an already visible panel.
		layoutListView();
		invalidate();
		repaint();
	}
		
	protected void layoutListView() {
		JScrollPane scrollPanel = new JScrollPane();
		scrollPanel.getViewport().setBackground(_listViewTable.getBackground());
		scrollPanel.setViewportView(_listViewTable);

		_listViewTable.setRowHeight(25);
		_listViewTable.setIntercellSpacing(new Dimension(8, 0));
		_listViewTable.setGridColor(Color.GRAY);
		_listViewTable.setBorder(new EtchedBorder(EtchedBorder.RAISED));		
			
		// #. Add a scrollpane and JTable into Main app table panel
		_contentPanel.add(scrollPanel, BorderLayout.CENTER);

		_listViewTable.getModel().addTableModelListener(new TableModelListener(){
			public void tableChanged(TableModelEvent e) {
				// Keeps the total-row label in step with every model change, such as a new query
				// result.
				_statusInfo.setText("總筆數:"+_listViewTable.getModel().getRowCount());
			}});
		
		// The model listener only reacts to later changes, so the current count is written once
		// here.
		_statusInfo.setText("總筆數:"+_listViewTable.getModel().getRowCount());
		scrollPanel.setBorder(new CompoundBorder(new EmptyBorder(5, 5, 5, 5), new EtchedBorder(EtchedBorder.RAISED)));			
		
		JPanel statusPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		statusPanel.add(_statusInfo);
		statusPanel.add(_extraInfo);
		
		JPanel listViewPanel = new JPanel(new BorderLayout());
		listViewPanel.add(scrollPanel, BorderLayout.CENTER);
		listViewPanel.add(statusPanel, BorderLayout.SOUTH);
		listViewPanel.setMinimumSize(new Dimension(100, 200));
		
		statusPanel.setBorder(SwingUtils.createDefaultBorder(
			new Insets(0, 5, 5, 5), new Insets(1, 5, 1, 5) ));
		// Adding scrollPanel to listViewPanel has moved it out of _contentPanel, so the wrapped
		// list with its status bar ends up in the centre, below any item view placed north by
		// registerItemView.
		_contentPanel.add(listViewPanel, BorderLayout.CENTER);
	}
	
	/**
	 * 註冊主控台資料檢視元件
	 * 
	 * @param panel
	 */
	public void registerItemView(JPanel panel) {
		this._itemView = panel;
		
		JPanel itemViewPanel = new JPanel(new BorderLayout(10, 10));
		itemViewPanel.add(panel, BorderLayout.CENTER);
		itemViewPanel.setBorder(SwingUtils.createDefaultBorder(
				new Insets(0, 5, 0, 5), new Insets(1, 5, 1, 5) ));		
		// The item form sits above the list; calling this again replaces the earlier form in the
		// north slot.
		_contentPanel.add(itemViewPanel, BorderLayout.NORTH);
	}
	
	// 註冊自訂的控制按鈕
	public void registerControlButton(String key, AbstractAction action) {
		JButton btn = SwingUtils.newIconButton(action); // 取得paramater action來建立一個按鍵物件
		// The action's NAME becomes the button text shown beside the icon set up by
		// SwingUtils.newIconButton.
		btn.setText((String)action.getValue(Action.NAME));
		btn.setVerticalTextPosition(JButton.CENTER);
		btn.setBorder(new EmptyBorder(6, 8, 6, 8));
		btn.setPreferredSize(new Dimension(88, 32));

		mapButtons.put(key, btn); // 以key的名稱加入mapButtons
		_toolbar.add(btn);		
	}
	
	// 註冊自訂的控制按鈕
	public void registerControlButtonGroup(String[] keys, AbstractAction[] actions) {
		// Read-only consoles register just the first key and action, e.g. the query pair from
		// initialize; actions needs at least as many entries as the keys that are used.
		int cnt = (this._editable ? keys.length : 1);
		JToolBar toolbar = SwingUtils.newToolBar();
		for (int i = 0; i < cnt; i++) {
			AbstractAction action = actions[i];
			String key = keys[i];
			JButton btn = SwingUtils.newIconButton(action); // 取得paramater action來建立一個按鍵物件
			btn.setText((String) action.getValue(Action.NAME));
			btn.setVerticalTextPosition(JButton.CENTER);
			btn.setBorder(new EmptyBorder(5, 5, 5, 5));
			btn.setPreferredSize(new Dimension(82, 32));

			mapButtons.put(key, btn); // 以key的名稱加入mapButtons
			toolbar.add(btn);
		}
		this._toolbarPanel.add(toolbar);
	}	
	
	// 取得自訂的控制按鈕
	public JButton getControlButton(String key) {
		// Returns null for an unknown key, which is also what the built-in getters return for the
		// five edit buttons in read-only mode.
		return mapButtons.get(key);
	}
	
	public void setDataManageListener(IDataManageListner adapter) {
		this._listener = adapter;
	}
	
	/**
	 * Resets the buttons to the starting layout, query and add on and the rest off, without
	 * changing the mode.
	 */
	void toInitState() {
		_btnQuery.setEnabled(true);
		if( this._editable ) {
			_btnAdd.setEnabled(true);
			_btnEdit.setEnabled(false);
			_btnDelete.setEnabled(false);
			_btnConfirm.setEnabled(false);
			_btnReset.setEnabled(false);
		}		
	}
	
	/**
	 * Disables every built-in button while confirm waits for the listener, without changing the
	 * mode, so getMode still reports add or edit during onClickConfirm.
	 */
	private void toLockMode() {
		_btnQuery.setEnabled(false);
		if( this._editable ) {
			_btnAdd.setEnabled(false);
			_btnEdit.setEnabled(false);
			_btnDelete.setEnabled(false);
			_btnConfirm.setEnabled(false);
			_btnReset.setEnabled(false);
		}				
	}
	
	private void toNavigateMode() {
		setMode(Mode.MODE_NAVIGATE);

		_btnQuery.setEnabled(true);
		if( this._editable ) {
			_btnAdd.setEnabled(true);
			// Edit and delete can only stay on here, never be turned on: they keep their current
			// flag and also need a selected row; rowChange is what enables them.
			_btnEdit.setEnabled(this._btnEdit.isEnabled() && _listViewTable.getSelectedRow() != -1);
			_btnDelete.setEnabled(_btnDelete.isEnabled() && _listViewTable.getSelectedRow() != -1);
			_btnConfirm.setEnabled(false);
			_btnReset.setEnabled(false);
		}				
		lockListView(false);
	}
	
	private void toAddMode() {
		// The mode is set before the listener call so handlers see MODE_ADD through getMode.
		setMode(Mode.MODE_ADD);

		_btnQuery.setEnabled(false);
		if( this._editable ) {
			_btnAdd.setEnabled(false);
			_btnEdit.setEnabled(false);
			_btnDelete.setEnabled(false);
			_btnConfirm.setEnabled(true);
			_btnReset.setEnabled(true);
		}
		// The list is locked so the selection cannot move while the item form is being filled.
		lockListView(true);
	}	
	
	private void toEditMode() {
		setMode(Mode.MODE_EDIT);

		_btnQuery.setEnabled(false);
		if( this._editable ) {
			_btnAdd.setEnabled(false);
			_btnEdit.setEnabled(false);
			_btnDelete.setEnabled(false);
			_btnConfirm.setEnabled(true);
			_btnReset.setEnabled(true);
		}		
		lockListView(true);
	}	
	
	public Mode getMode() {
		return _mode;
	}
	
	private void setMode(Mode mode) {
		this._mode = mode;
	}
		
	public JButton getButtonQuery() {
		return getControlButton(KEY_BUTTON_QUERY);
	}
	
	public JButton getButtonAdd() {
		return getControlButton(KEY_BUTTON_ADD);
	}
	
	public JButton getButtonEdit() {
		return getControlButton(KEY_BUTTON_EDIT);
	}
	
	public JButton getButtonDelete() {
		return getControlButton(KEY_BUTTON_DELETE);
	}
	
	public JButton getButtonConfirm() {
		return getControlButton(KEY_BUTTON_CONFIRM);
	}	
	
	public JButton getButtonReset() {
		return getControlButton(KEY_BUTTON_RESET);
	}
	
	/**
	 * 在完成資料查詢動作後將焦點移位至第一列資料
	 */
	public void moveToFirstRow() {
		try {
			// The empty check below runs after the move to the first row, so an empty query result
			// is reported to the listener.
			_pnlRowControl.resetToFirstRow();
			// #. 若查詢結果集未有任何一筆資料，則觸發未有資料攔截點
			if(_listViewTable.getSSRowSet().getRow() == 0) {
				_listener.onListViewNoData(
					new DataManageEvent(this, DataManageEvent.ActionType.ACTION_NAVIGATE));				
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 對目前各按鈕狀態進行備份
	 */
	private void keepOriginalState() {
		// Clearing first means only buttons present at this moment are backed up, so buttons
		// registered later are left alone by the restore.
		_originalButtonState.clear();
		// 按鈕動作狀態備分
		for (String k : mapButtons.keySet()) {
			_originalButtonState.put(k, mapButtons.get(k).isEnabled());
		}
		// 資料處理狀態備份
		_originalMode = getMode();
	}
	
	/**
	 * 將所有按鈕狀態依原按鈕備份狀態還原
	 */
	private void restoreOriginalState() {
		// Every key in the backup exists in mapButtons, because entries are never removed from the
		// map.
		for (String k : _originalButtonState.keySet()) {
			mapButtons.get(k).setEnabled(_originalButtonState.get(k));
		}
		// Puts back the mode saved with the buttons, e.g. MODE_NAVIGATE after a declined add,
		// undoing the setMode in toAddMode.
		setMode(_originalMode);
	}
	
	void setToolbarVisible(boolean visible) {
		this._toolbarPanel.setVisible(visible);
	}
	
	public JLabel getStatusInfo() {
		return _statusInfo;
	}

	public JLabel getExtraInfo() {
		return _extraInfo;
	}
	
	/**
	 * 開啟/關閉ListView上的所有控制項,如表頭和相關的Table動作.<br>
	 * ＊本方法主要提供在畫面控制台(ConsolePanel)於資料處理模式(Add/Edit)處於開啟狀態下，
	 * 將主清單視圖進行反白功能，關閉使用者的各種功能操作機制
	 * 
	 * @param locked true: 關閉(反白模式), false: 開啟(正常模式)
	 */
	private void lockListView(boolean locked) {
		if(_listViewTable != null) {
			// The header is disabled together with the table so header interaction is blocked as
			// well while locked.
			_listViewTable.getTableHeader().setEnabled(!locked);
			_listViewTable.setEnabled(!locked);
		}
	}
	

	/**
	 * 查詢動作
	 * 
	 */
	private class ListQueryAction extends AbstractAction {
		private static final long serialVersionUID = 6736913004843584807L;

		public ListQueryAction() {
			putValue(Action.NAME, "查詢");
			putValue(Action.SMALL_ICON, SwingUtils.getImageIcon("res/icons/22x22/find.png"));
		}
		
		public void actionPerformed(ActionEvent e) {
			// Query sets no mode itself; a declined query only rolls back button or mode changes
			// the listener made during onClickQuery.
			if( _listener != null ) {
				keepOriginalState();
				if( !_listener.onClickQuery(
						new DataManageEvent(DBSwingConsole.this, DataManageEvent.ActionType.ACTION_QUERY)) )
					restoreOriginalState();
			}
		}
	}	
	
	/**
	 * 新增動作
	 * 
	 */
	private class ItemAddAction extends AbstractAction {
		private static final long serialVersionUID = 4065172846097380527L;

		public ItemAddAction() {
			putValue(Action.NAME, "新增");
			putValue(Action.SMALL_ICON, SwingUtils.getImageIcon("res/icons/22x22/add.png"));
		}
		
		public void actionPerformed(ActionEvent e) {
			if( _listener != null ) {
				keepOriginalState();
				toAddMode();
				// On refusal the backup is restored first, then toNavigateMode forces navigate,
				// reopening query and add; edit and delete keep their pre-click flags only if a
				// row is still selected.
				if( !_listener.onClickAdd(
						new DataManageEvent(DBSwingConsole.this, DataManageEvent.ActionType.ACTION_ADD)) ) {
					restoreOriginalState();
					toNavigateMode();
				}
			}
		}
	}
	
	/**
	 * 編輯動作
	 * 
	 */
	private class ItemEditAction extends AbstractAction {
		private static final long serialVersionUID = 6175258792820149738L;

		public ItemEditAction() {
			putValue(Action.NAME, "修改");
			putValue(Action.SMALL_ICON, SwingUtils.getImageIcon("res/icons/22x22/edit.png"));
		}
		
		public void actionPerformed(ActionEvent e) {
			if( _listener != null ) {
				keepOriginalState();
				toEditMode();
				if( !_listener.onClickEdit(
						new DataManageEvent(DBSwingConsole.this, DataManageEvent.ActionType.ACTION_EDIT)) ) {
					restoreOriginalState();
					toNavigateMode();
				}
			}
		}
	}	
	
	/**
	 * 刪除動作
	 * 
	 */
	private class ItemDeleteAction extends AbstractAction {
		private static final long serialVersionUID = -8166274047700558064L;

		public ItemDeleteAction() {
			putValue(Action.NAME, "刪除");
			putValue(Action.SMALL_ICON, SwingUtils.getImageIcon("res/icons/22x22/delete.png"));
		}

		public void actionPerformed(ActionEvent e) {
			if( _listener != null ) {
				keepOriginalState();
				// Delete leaves the mode alone while the listener runs; only a refusal forces
				// navigate mode, and acceptance keeps whatever state the listener set.
				if( !_listener.onClickDelete(
					new DataManageEvent(DBSwingConsole.this, DataManageEvent.ActionType.ACTION_DELETE)) ) {
					restoreOriginalState();
					toNavigateMode();
				}
			}
		}
	}
	
	/**
	 * 確定動作
	 * 
	 */
	private class ItemConfirmAction extends AbstractAction {
		private static final long serialVersionUID = 6884686697066183657L;

		public ItemConfirmAction() {
			putValue(Action.NAME, "確定");
			putValue(Action.SMALL_ICON, SwingUtils.getImageIcon("res/icons/22x22/ok.png"));
		}
		
		public void actionPerformed(ActionEvent e) {
			if( _listener != null ) {
				keepOriginalState();
				// Locking first keeps the user from clicking again while onClickConfirm runs.
				toLockMode();
				if( !_listener.onClickConfirm(
						new DataManageEvent(DBSwingConsole.this, DataManageEvent.ActionType.ACTION_CONFIRM)) ) {
					// A refusal while still adding or editing restores the editing buttons so the
					// form can be corrected and confirmed again; in any other mode rowChange
					// re-evaluates the buttons for the selected row.
					if( getMode() == Mode.MODE_ADD || getMode() == Mode.MODE_EDIT )
						restoreOriginalState();
					else {
						restoreOriginalState();
						rowChange();
					}
				}
				else {
					// On success the restore brings back the editing layout with edit and delete
					// off, toNavigateMode keeps them off, and rowChange then enables them if a row
					// is selected, keeping that only when the listener accepts the row.
					restoreOriginalState();
					toNavigateMode();
					rowChange();
				}					
			}			
		}
	}
	
	/**
	 * 重置動作
	 * 
	 */
	private class ItemResetAction extends AbstractAction {
		private static final long serialVersionUID = -8765702812940869949L;

		public ItemResetAction() {
			putValue(Action.NAME, "取消");
			putValue(Action.SMALL_ICON, SwingUtils.getImageIcon("res/icons/22x22/cancel.png"));
		}
		
		public void actionPerformed(ActionEvent e) {
			if( _listener != null ) {
				keepOriginalState();
				// A refused reset only undoes listener changes, so the console stays in add or
				// edit; an accepted one returns to navigate and refreshes the buttons through
				// rowChange.
				if( !_listener.onClickReset(
						new DataManageEvent(DBSwingConsole.this, DataManageEvent.ActionType.ACTION_RESET)) ) {
					restoreOriginalState();
				}
				else {
					toNavigateMode();
					rowChange();
				}
			}
		}
	}
	
	/**
	 * Each method returns true when the handler accepts the event and false to have the console
	 * roll back its button states; onNavigateList and onListViewNoData come only from rowChange
	 * and moveToFirstRow, and the answer from onListViewNoData is not used.
	 */
	public interface IDataManageListner extends EventListener {
		boolean onClickAdd(DataManageEvent e);
		
		boolean onClickEdit(DataManageEvent e);		
		
		boolean onClickDelete(DataManageEvent e);
		
		boolean onClickConfirm(DataManageEvent e);
		
		boolean onClickReset(DataManageEvent e);
		
		boolean onClickQuery(DataManageEvent e);
		
		boolean onNavigateList(DataManageEvent e);
		
		boolean onListViewNoData(DataManageEvent e);
	}	
		

}
