/*
 * Builds a panel with a toolbar above a table of records, and drives the query, add, edit, delete,
 * confirm and cancel steps through a single listener. Each toolbar action first snapshots the
 * enabled flag of every registered button and the current mode. It then switches buttons and mode
 * for its step and asks the listener; a false answer restores the snapshot, so the listener
 * decides whether a step takes effect. Settled selection changes in the registered table go
 * through the same snapshot, change and restore cycle in rowChange. Callers construct the console,
 * set the listener, then register the list table and optionally an item view; the listener must be
 * set first because rowChange and moveToFirstRow call it directly.
 */
package com.ibm.achr.swing.pattern.manage;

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
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class DataManageConsole extends JPanel{
	private static final long serialVersionUID = 4898137673689175766L;
	
	static final String PROPERTY_DISABLED_ICON = "DisableIcon";

	private static final String KEY_BUTTON_QUERY = "$ButtonQuery";
	private static final String KEY_BUTTON_ADD = "$ButtonAdd";
	private static final String KEY_BUTTON_EDIT = "$ButtonEdit";
	private static final String KEY_BUTTON_DELETE = "$ButtonDelete";
	private static final String KEY_BUTTON_CONFIRM = "$ButtonConfirm";
	private static final String KEY_BUTTON_RESET = "$ButtonReset";
	
	/**
	 * Row navigator bound to the list table in registerListView and kept hidden; moveToFirstRow
	 * drives it.
	 */
	protected RowNavigator _pnlRowControl = null;
	/**
	 * Cached toolbar buttons; on a non-editable console only _btnQuery is set, which is why every
	 * state method checks _editable before touching the rest.
	 */
	private JButton _btnQuery = null;
	private JButton _btnAdd = null;
	private JButton _btnEdit = null;
	private JButton _btnDelete = null;
	private JButton _btnConfirm = null;
	private JButton _btnReset = null;
	/**
	 * Key-to-button registry; keepOriginalState snapshots every entry, including buttons added
	 * later through registerControlButton.
	 */
	private Map <String,JButton> mapButtons = null;
	
	/**
	 * Created during field initialization, which runs before the constructor body, so initialize
	 * can already add buttons to it.
	 */
	private JToolBar _toolbar = SwingUtils.newToolBar();
	JPanel _toolbarPanel = null;
	JPanel _contentPanel = null;
	JLabel _statusInfo = null;
	JLabel _extraInfo = null;

	/**
	 * Decides how many buttons are registered and whether the state methods touch the edit
	 * buttons; the constructor sets it before initialize reads it.
	 */
	private boolean _editable = true;
	protected JTable _listViewTable = null;
	private JPanel _itemView = null;

	private IDataManageListner _listener;
	
	/**
	 * MODE_ADD and MODE_EDIT lock the list view and keep rowChange from calling onNavigateList;
	 * only MODE_NAVIGATE lets selection changes reach the listener.
	 */
	public static enum Mode{
		MODE_NAVIGATE,
		MODE_ADD,
		MODE_EDIT,
	};
	
	private Mode _mode = Mode.MODE_NAVIGATE;

	/**
	 * One snapshot shared by all actions and rowChange: each keepOriginalState overwrites it, so a
	 * restore returns only to the most recent snapshot.
	 */
	private Map <String,Boolean> _originalButtonState = new HashMap<String,Boolean>();
	/**
	 * Stays null until the first snapshot is taken.
	 */
	private Mode _originalMode = null;
	
	public DataManageConsole() throws Exception{
		this(true);
	}
	
	public DataManageConsole(boolean editable) throws Exception{
		super();
		mapButtons = new HashMap<String,JButton>();
		// Both the map and the flag must be in place before initialize, which registers buttons
		// and reads _editable.
		this._editable = editable;
		initialize();
	}

	private void initialize() throws Exception{

		setLayout(new BorderLayout());
		_toolbarPanel = new JPanel();
		_toolbarPanel.setLayout(new BoxLayout(_toolbarPanel, BoxLayout.X_AXIS));
		_contentPanel = new JPanel(new BorderLayout());
		_statusInfo = new JLabel();
		_extraInfo  = new JLabel();
		_pnlRowControl  = new RowNavigator();
		_pnlRowControl.setVisible(false);		
		
		_toolbar.setBorder(null);
		_toolbarPanel.setOpaque(false);
		_contentPanel.setOpaque(false);
		setOpaque(false);
		
		// Keys and actions are paired by position, so both arrays must keep the same order.
		registerControlButtonGroup(new String[]{KEY_BUTTON_QUERY,KEY_BUTTON_ADD,KEY_BUTTON_EDIT,
				KEY_BUTTON_DELETE,KEY_BUTTON_CONFIRM,KEY_BUTTON_RESET}, 
				new AbstractAction[]
						{new ListQueryAction(), new ItemAddAction(),
						 new ItemEditAction(), new ItemDeleteAction(),
						 new ItemConfirmAction(), new ItemResetAction()});
		
		// On a non-editable console only the query key was registered, so the other lookups are
		// skipped; they would return null.
		_btnQuery = getButtonQuery();
		if(_editable){
			_btnAdd = getButtonAdd();
			_btnEdit = getButtonEdit();
			_btnDelete = getButtonDelete();
			_btnConfirm = getButtonConfirm();
			_btnReset = getButtonReset();
		}
		
		_toolbarPanel.setBorder(SwingUtils.createDefaultBorder(new Insets(5, 5, 5, 5), new Insets(0, 2, 0, 2)));
		_toolbarPanel.add(_toolbar);

		add(_toolbarPanel, BorderLayout.NORTH);
		add(_contentPanel, BorderLayout.CENTER);
	}
	
	/**
	 * Handles a settled selection change: snapshots state, enables edit and delete only when a row
	 * is selected, then asks the listener. The new button state survives only when onNavigateList
	 * returns true; every other path restores the snapshot, including the empty-table path, whose
	 * onListViewNoData result is ignored.
	 */
	protected void rowChange(){
		keepOriginalState();
		
		if(_editable){
			// Example: selecting a row in navigate mode enables edit and delete; if onNavigateList
			// then returns false, both go back to their snapshot values.
			_btnEdit.setEnabled(_listViewTable.getSelectedRow()!=-1);
			_btnDelete.setEnabled(_listViewTable.getSelectedRow()!=-1);
		}
		
		boolean doIt = false;
		if(_listViewTable.getRowCount()==0){
			_listener.onListViewNoData(
					new DataManageEvent(this,DataManageEvent.ActionType.ACTION_NAVIGATE));
		}else if(_listViewTable.getSelectedRow()!=-1 && getMode()!=Mode.MODE_ADD && getMode()!=Mode.MODE_EDIT){
			doIt = _listener.onNavigateList(
					new DataManageEvent(this,DataManageEvent.ActionType.ACTION_NAVIGATE));
		}
		
		if(!doIt){
			restoreOriginalState();
			return;
		}
	}
		
	/**
	 * Binds the table to the row navigator, listens for selection changes and lays the table out;
	 * the listener must already be set, because the first settled selection change calls it.
	 */
	public void registerListView(JTable listView){
		this._listViewTable = listView;

		_pnlRowControl.registerTarget(listView);
		
		_listViewTable.getSelectionModel().addListSelectionListener(new ListSelectionListener(){

			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Only the final event of a drag reaches rowChange, and events with no first index
				// are dropped.
				if(e.getValueIsAdjusting())
					return;
				if(e.getFirstIndex()==-1)
					return;
				rowChange();
			}
		});

		// layoutListView is overridable, so a subclass can arrange the table differently.
		this.layoutListView();
		this.invalidate();
		this.repaint();
	}

	protected void layoutListView(){
		JScrollPane jspList = new JScrollPane();
		// Matching the viewport background to the table keeps the area below the last row the same
		// color as the rows.
		jspList.getViewport().setBackground(_listViewTable.getBackground());
		jspList.setViewportView(_listViewTable);
		_listViewTable.setRowHeight(25);
		_listViewTable.setIntercellSpacing(new Dimension(4, 0));
		_listViewTable.setGridColor(Color.GRAY);
		_listViewTable.setBorder(new EtchedBorder(EtchedBorder.RAISED));
		_contentPanel.add(jspList, BorderLayout.CENTER);

		// Keeps the count label equal to the model's row count after each model change; the line
		// after it sets the label once for the current data.
		_listViewTable.getModel().addTableModelListener(new TableModelListener() {
			@Override
			public void tableChanged(TableModelEvent event) {
				_statusInfo.setText("總筆數:"+_listViewTable.getModel().getRowCount());
			}
		});
		_statusInfo.setText("總筆數:"+_listViewTable.getModel().getRowCount());
		jspList.setBorder(new CompoundBorder(new EmptyBorder(5, 5, 5, 5), new EtchedBorder(EtchedBorder.RAISED)));
		JPanel pnlInfo = new JPanel(new FlowLayout(FlowLayout.LEFT));
		pnlInfo.add(_statusInfo);
		pnlInfo.add(_extraInfo);
		JPanel jpnListView = new JPanel(new BorderLayout());
		jpnListView.add(jspList, BorderLayout.CENTER);
		jpnListView.add(pnlInfo, BorderLayout.SOUTH);
		jpnListView.setMinimumSize(new Dimension(100,200));

		pnlInfo.setBorder(SwingUtils.createDefaultBorder(new Insets(0, 5, 5, 5), new Insets(1, 5, 1, 5)));
		pnlInfo.setOpaque(false);
		jpnListView.setOpaque(false);
		jspList.setOpaque(false);
		
		_contentPanel.add(jpnListView, BorderLayout.CENTER);
	}
	
	/**
	 * Puts the item panel above the list, in the NORTH slot of the content panel whose CENTER
	 * holds the list.
	 */
	public void registerItemView(JPanel itemView){
		this._itemView = itemView;

		JPanel _itemCtrlPanel = new JPanel(new BorderLayout(10,10));
		_itemCtrlPanel.add(itemView, BorderLayout.CENTER);
		_itemCtrlPanel.setBorder(SwingUtils.createDefaultBorder(new Insets(0, 5, 0, 5), new Insets(1, 5, 1, 5)));
		_itemCtrlPanel.setOpaque(false);
		_contentPanel.add(_itemCtrlPanel, BorderLayout.NORTH);
	}

	/**
	 * Adds one extra button under the given key. It is not assigned to any cached field, so the
	 * mode methods never change it, but snapshots and restores do include it.
	 */
	public void registerControlButton(String key,AbstractAction action){
		JButton btn = new JButton(action);
		btn.setText((String)action.getValue(Action.NAME));
		btn.setVerticalTextPosition(SwingConstants.CENTER);
		btn.setBorder(new EmptyBorder(6,1,6,1));
		btn.setBackground(_toolbar.getBackground());
		mapButtons.put(key, btn);
		_toolbar.add(btn);
	}

	/**
	 * Registers every pair when editable and otherwise only the first: with the six keys from
	 * initialize, last is 6 or 1. Arrays shorter than last throw ArrayIndexOutOfBoundsException.
	 */
	public void registerControlButtonGroup(String[] keys,AbstractAction[] actions){
		int last = _editable ? keys.length : 1;
		
		for (int index = 0; index < last; index++) {
			AbstractAction action = actions[index];
			String key = keys[index];
			
			JButton btn = new JButton(action);
			btn.setText((String)action.getValue(Action.NAME));
			btn.setVerticalTextPosition(SwingConstants.CENTER);
			btn.setBorder(new EmptyBorder(5,5,5,5));
			btn.setBackground(_toolbar.getBackground());
			mapButtons.put(key, btn);
			_toolbar.add(btn);
		}
	}

	public JButton getControlButton(String key){
		return mapButtons.get(key);
	}
	
	public void setDataManageListener(IDataManageListner listener){
		this._listener =listener;
	}
	
	/**
	 * Resting state with nothing selected: query and add on, every other button off; the mode is
	 * not changed.
	 */
	void toInitState(){
		_btnQuery.setEnabled(true);
		if(_editable){
			_btnAdd.setEnabled(true);
			_btnEdit.setEnabled(false);
			_btnDelete.setEnabled(false);
			_btnConfirm.setEnabled(false);
			_btnReset.setEnabled(false);
		}
	}

	/**
	 * Turns every button off without changing the mode, so ItemConfirmAction can still read
	 * whether it was adding or editing.
	 */
	private void toLockMode(){
		_btnQuery.setEnabled(false);
		if(_editable){
			_btnAdd.setEnabled(false);
			_btnEdit.setEnabled(false);
			_btnDelete.setEnabled(false);
			_btnConfirm.setEnabled(false);
			_btnReset.setEnabled(false);
		}
	}

	private void toNavigateMode(){
		setMode(Mode.MODE_NAVIGATE);
		_btnQuery.setEnabled(true);
		if(_editable){
			_btnAdd.setEnabled(true);
			// Edit and delete can only be switched off here, when nothing is selected; rowChange
			// is what turns them back on.
			_btnEdit.setEnabled(_btnEdit.isEnabled() && _listViewTable.getSelectedRow()!=-1);
			_btnDelete.setEnabled(_btnDelete.isEnabled() && _listViewTable.getSelectedRow()!=-1);
			_btnConfirm.setEnabled(false);
			_btnReset.setEnabled(false);
		}
		// Re-enables the table and its header, which add or edit mode disabled.
		lockListView(false);
	}

	/**
	 * Called before the listener, so onClickAdd already sees MODE_ADD and a locked list;
	 * toEditMode does the same for onClickEdit.
	 */
	private void toAddMode(){
		setMode(Mode.MODE_ADD);
		_btnQuery.setEnabled(false);
		if(_editable){
			_btnAdd.setEnabled(false);
			_btnEdit.setEnabled(false);
			_btnDelete.setEnabled(false);
			_btnConfirm.setEnabled(true);
			_btnReset.setEnabled(true);
		}
		lockListView(true);
	}

	private void toEditMode(){
		setMode(Mode.MODE_EDIT);
		_btnQuery.setEnabled(false);
		if(_editable){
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

	public JButton getButtonQuery(){
		return getControlButton(KEY_BUTTON_QUERY);
	}

	public JButton getButtonAdd(){
		return getControlButton(KEY_BUTTON_ADD);
	}

	public JButton getButtonEdit(){
		return getControlButton(KEY_BUTTON_EDIT);
	}

	public JButton getButtonDelete(){
		return getControlButton(KEY_BUTTON_DELETE);
	}

	public JButton getButtonConfirm(){
		return getControlButton(KEY_BUTTON_CONFIRM);
	}
	
	public JButton getButtonReset(){
		return getControlButton(KEY_BUTTON_RESET);
	}

	/**
	 * Moves the navigator back to the first row, then tells the listener when the table is empty;
	 * the listener's return value is ignored.
	 */
	public void moveToFirstRow(){
		_pnlRowControl.resetToFirstRow();
		if(_listViewTable.getRowCount()==0){
			_listener.onListViewNoData(
					new DataManageEvent(this,DataManageEvent.ActionType.ACTION_NAVIGATE));
		}		
	}

	/**
	 * Records the enabled flag of every registered button and the current mode, for
	 * restoreOriginalState or restoreToUnlockMode to put back.
	 */
	private void keepOriginalState(){
		_originalButtonState.clear();
		for(String key : mapButtons.keySet()){
			_originalButtonState.put(key, mapButtons.get(key).isEnabled());
		}
		_originalMode = getMode();
	}

	/**
	 * Puts back only the keys in the snapshot, so a button registered after the snapshot keeps its
	 * current state.
	 */
	private void restoreOriginalState(){
		for(String key : _originalButtonState.keySet()){
			mapButtons.get(key).setEnabled(_originalButtonState.get(key).booleanValue());
		}
		setMode(_originalMode);
	}
	
	void setToolbarVisible(boolean visible){
		_toolbarPanel.setVisible(visible);
	}
	

	/**
	 * Each callback returns whether the step may go ahead: a false answer makes the console
	 * restore the buttons and mode it had before the step.
	 */
	public static interface IDataManageListner extends EventListener{
		boolean onClickAdd(DataManageEvent event);//新增
		boolean onClickEdit(DataManageEvent event);//修改
		boolean onClickDelete(DataManageEvent event);//刪除
		boolean onClickConfirm(DataManageEvent event);//確定
		boolean onClickReset(DataManageEvent event);//取消
		boolean onClickQuery(DataManageEvent event);//查詢
		boolean onNavigateList(DataManageEvent event);
		boolean onListViewNoData(DataManageEvent event);
	}
	
	private class ListQueryAction extends AbstractAction{
		private static final long serialVersionUID = 6736913004843584807L;
		
		public ListQueryAction() {
			putValue(Action.NAME, "查詢");
			putValue(Action.SMALL_ICON, SwingUtils.getImageIcon("res/icons/22x22/find.png"));
		}
		
		@Override
		public void actionPerformed(ActionEvent event) {
			// Without a listener every action does nothing. Query changes no buttons itself; the
			// snapshot lets a refusal undo changes the listener made.
			if(_listener!=null){
				keepOriginalState();
				if(!_listener.onClickQuery(new DataManageEvent(DataManageConsole.this,DataManageEvent.ActionType.ACTION_QUERY))){
					restoreOriginalState();
					return;
				}
			}
		}

	}
	
	private class ItemAddAction extends AbstractAction{
		private static final long serialVersionUID = 4065172846097380527L;

		public ItemAddAction() {
			putValue(Action.NAME, "新增");
			putValue(Action.SMALL_ICON, SwingUtils.getImageIcon("res/icons/22x22/add.png"));
		}
		
		@Override
		public void actionPerformed(ActionEvent event) {
			if(_listener!=null){
				keepOriginalState();
				// Add mode is entered before asking the listener; on refusal the snapshot is
				// restored and navigate mode unlocks the list again.
				toAddMode();
				if(!_listener.onClickAdd(new DataManageEvent(DataManageConsole.this,DataManageEvent.ActionType.ACTION_ADD))){
					restoreOriginalState();
					toNavigateMode();
					return;
				}
			}
		}
	}
	
	private class ItemEditAction extends AbstractAction{
		private static final long serialVersionUID = 6175258792820149738L;
		public ItemEditAction() {
			putValue(Action.NAME, "修改");
			putValue(Action.SMALL_ICON, SwingUtils.getImageIcon("res/icons/22x22/edit.png"));
		}
		
		@Override
		public void actionPerformed(ActionEvent event) {
			if(_listener!=null){
				keepOriginalState();
				toEditMode();
				if(!_listener.onClickEdit(new DataManageEvent(DataManageConsole.this,DataManageEvent.ActionType.ACTION_EDIT))){
					restoreOriginalState();
					toNavigateMode();
					return;
				}
			}
		}
	}
	
	private class ItemDeleteAction extends AbstractAction{
		private static final long serialVersionUID = -8166274047700558064L;

		public ItemDeleteAction() {
			putValue(Action.NAME, "刪除");
			putValue(Action.SMALL_ICON, SwingUtils.getImageIcon("res/icons/22x22/delete.png"));
		}
		
		@Override
		public void actionPerformed(ActionEvent event) {
			if(_listener!=null){
				keepOriginalState();
				if(!_listener.onClickDelete(new DataManageEvent(DataManageConsole.this,DataManageEvent.ActionType.ACTION_DELETE))){
					restoreOriginalState();
					return;
				}
				// On success the console returns to navigate mode and reruns rowChange, so edit
				// and delete follow whatever row is selected after the delete.
				toNavigateMode();
				rowChange();
			}
		}
	}
	
	private class ItemConfirmAction extends AbstractAction{
		private static final long serialVersionUID = 6884686697066183657L;

		public ItemConfirmAction() {
			putValue(Action.NAME, "確定");
			putValue(Action.SMALL_ICON, SwingUtils.getImageIcon("res/icons/22x22/ok.png"));
		}
		@Override
		public void actionPerformed(ActionEvent event) {
			if(_listener!=null){
				keepOriginalState();
				// All buttons stay off while the listener runs, so no second toolbar step can be
				// clicked during the confirm callback.
				toLockMode();
				if(!_listener.onClickConfirm(new DataManageEvent(DataManageConsole.this,DataManageEvent.ActionType.ACTION_CONFIRM))){
					// Both branches restore the snapshot; only a refused confirm outside add or
					// edit mode also reruns rowChange to re-evaluate the selection.
					if(getMode()==Mode.MODE_ADD || getMode()==Mode.MODE_EDIT){//新增\修改動作
						restoreOriginalState();
					}else{//為非新增\修改動作
						restoreOriginalState();
						rowChange();
					}
					return;
				}
				// On success the snapshot buttons and mode come back first, then navigate mode and
				// rowChange set the final state.
				restoreToUnlockMode();
				toNavigateMode();
				rowChange();
			}
		}
	}
	
	private class ItemResetAction extends AbstractAction{
		private static final long serialVersionUID = -8765702812940869949L;

		public ItemResetAction() {
			putValue(Action.NAME, "取消");
			putValue(Action.SMALL_ICON, SwingUtils.getImageIcon("res/icons/22x22/cancel.png"));
		}
		
		@Override
		public void actionPerformed(ActionEvent event) {
			if(_listener!=null){
				keepOriginalState();
				// A refused cancel keeps the current add or edit mode; an accepted one leaves it
				// and re-evaluates the selection.
				if(!_listener.onClickReset(new DataManageEvent(DataManageConsole.this,DataManageEvent.ActionType.ACTION_RESET))){
					restoreOriginalState();
					return;
				}
				toNavigateMode();
				rowChange();
			}
		}
	}

	public JLabel getStatusInfo() {
		return _statusInfo;
	}

	public JLabel getExtraInfo() {
		return _extraInfo;
	}

	/**
	 * Disables the table and its header together while adding or editing; skipped when no table
	 * has been registered yet.
	 */
	private void lockListView(boolean doLock){
		if(_listViewTable != null){
			_listViewTable.getTableHeader().setEnabled(!doLock);
			_listViewTable.setEnabled(!doLock);
		}
	}
	
	/**
	 * Buttons copied the toolbar background when they were created, so each one is given the new
	 * color again.
	 */
	void setToolbarBackground(Color bg){
		_toolbar.setBackground(bg);
		for(JButton btn : mapButtons.values()){
			btn.setBackground(_toolbar.getBackground());
		}
	}
	
	/**
	 * Like restoreOriginalState but limited to the six cached buttons, so the snapshot must hold
	 * all six keys, which an editable console always registers.
	 */
	private void restoreToUnlockMode(){
		_btnQuery.setEnabled(_originalButtonState.get(KEY_BUTTON_QUERY));
		_btnAdd.setEnabled(_originalButtonState.get(KEY_BUTTON_ADD));
		_btnEdit.setEnabled(_originalButtonState.get(KEY_BUTTON_EDIT));
		_btnDelete.setEnabled(_originalButtonState.get(KEY_BUTTON_DELETE));
		_btnConfirm.setEnabled(_originalButtonState.get(KEY_BUTTON_CONFIRM));
		_btnReset.setEnabled(_originalButtonState.get(KEY_BUTTON_RESET));
		setMode(_originalMode);
	}

}
