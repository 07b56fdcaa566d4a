package com.ibm.achr.swing.pattern.manage;

import com.ibm.achr.swing.rowset.ConnectedRowset;
import com.ibm.achr.swing.rowset.Rowset;
import com.ibm.achr.swing.rowset.RowsetTableModel;
import com.ibm.achr.swing.tablesort.SortableConnectedRowsetTableModel;
import com.ibm.achr.swing.tablesort.SortableJTable;
import com.ibm.achr.swing.tablesort.SortableRowsetTableModel;
import com.ibm.achr.swing.widgets.BasePanel;
import com.ibm.achr.swing.widgets.IDecorateColorPanel;

import java.awt.BorderLayout;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/**
 * Abstract implementation of the data management panel.
 */
public abstract class AbstractDataManager extends BasePanel implements DataManageConsole.IDataManageListner{

	protected static final String DISABLED_ICON = "DisableIcon";

	protected DataManageConsole _manager;

	/**
	 * the main list table
	 */
	private JTable _listViewTable = null;

	/**
	 * if true, the manage panel can change the data; otherwise only read
	 */
	protected boolean _editable = true;

	/**
	 * if true, the list view will be sortable
	 */
	private boolean _sortable = true;

	/**
	 * the rowset that used to store data on the main list
	 */
	private Rowset _listViewRowset = null;

	/**
	 * customer need to init the ui of item view
	 */
	protected abstract JPanel initItemView();

	/**
	 * customer need to init the data for the list view
	 */
	protected abstract Rowset initListViewData();

	/**
	 * init the map for the main list so the data will display according to the column name
	 */
	protected abstract Map<String, String> initListViewColumnNameMapping();

	/**
	 * customer could init a list of column names which are hidden in the view 
	 */
	protected String [] initListViewInvisibleColumns(){
		// By default no column is hidden, so configInvisibleColumns does nothing.
		return new String[]{};
	}

	/**
	 * constructs a default AbstractDataManager; editing and sorting are on.
	 */
	protected AbstractDataManager(){
		super();
	}

	/**
	 * constructs a AbstractDataManager with the option to turn database manipulation on/off
	 * @param editable whether allow database manipulation
	 */
	protected AbstractDataManager(boolean editable){
		// Runs the default constructor first, then overrides the flag.
		this();
		this._editable = editable;		
	}

	/**
	 * constructs a AbstractDataManager with the option to turn database manipulation on/off 
	 * and sorting on/off
	 * @param editable whether allow database manipulation
	 * @param sortable whether the list view is sortable
	 */
	protected AbstractDataManager(boolean editable, boolean sortable){
		this();
		this._editable = editable;
		this._sortable = sortable;
	}


	/**
	 * init the framework, include layout and default behavior
	 */
	protected void initFramework() {

		this.setLayout(new BorderLayout());

		// Any exception is rethrown unchecked, so a partly built panel with a null _manager is
		// never used.
		try {
			JPanel panelItemView = initItemView();
			// Lets the container background show through the item view.
			panelItemView.setOpaque(false);
			_listViewRowset = initListViewData();
			Map<String, String> mapping = initListViewColumnNameMapping();
			if (this._sortable){
				RowsetTableModel modelRowset = null;
				SortableRowsetTableModel modelSortable = null;
				// Connected rowsets get the connected sortable model; all others get the plain
				// sortable one.
				if (_listViewRowset instanceof ConnectedRowset){
					modelSortable = new SortableConnectedRowsetTableModel(_listViewRowset);
				}else{
					modelSortable = new SortableRowsetTableModel(_listViewRowset);
				}

				// Display names are switched on only when a mapping is supplied.
				if (mapping != null){
					modelSortable.setDispNameMap(mapping);
					modelSortable.showDispName(true);
				}
				this.configInvisibleColumns(modelSortable);
				_listViewTable = new SortableJTable(modelSortable, initListViewColumnWidthMapping());
			}else{
				RowsetTableModel modelRowset = new RowsetTableModel(_listViewRowset);
				if (_listViewRowset instanceof ConnectedRowset){
					modelRowset = new RowsetTableModel(_listViewRowset);
				}else{
					modelRowset = new RowsetTableModel(_listViewRowset);
				}
				this.configInvisibleColumns(modelRowset);
				_listViewTable = new JTable(modelRowset);   
			}
			// Single selection, because getSelectedField reads exactly one selected row.
			_listViewTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			_listViewTable.setColumnSelectionAllowed(false);
			// The console must exist before moveToFirstRow, and before any button or status
			// accessor is called.
			_manager = this._createDataManageConsole();
			_manager.registerListView(_listViewTable);
			_manager.registerItemView(panelItemView);
			_manager.setDataManageListener(this);
			_manager.toInitState();
			this.add(_manager, BorderLayout.CENTER);
			_manager.invalidate();
			_manager.setVisible(true);
			// Runs after the list view is registered with the console, so the console has rows to
			// move to.
			moveToFirstRow();
			// Same test as instanceof. Only subclasses implementing IDecorateColorPanel tint the
			// toolbar.
			if (IDecorateColorPanel.class.isAssignableFrom(this.getClass()))  {
				_manager.setToolbarBackground(((IDecorateColorPanel) this).getBackgroundColor());
			}
		} catch (Exception exception){
			exception.printStackTrace();
			throw new IllegalStateException("Failed to initialize the data manager framework", exception);
		}
	}

	protected DataManageConsole _createDataManageConsole()
	throws Exception {
		return new DataManageConsole(_editable);
	}

	protected JButton getControlButtonQuery(){
		return _manager.getButtonQuery();
	}

	protected JButton getControlButtonAdd(){
		return _manager.getButtonAdd();
	}

	protected JButton getControlButtonEdit(){
		return _manager.getButtonEdit();
	}

	protected JButton getControlButtonDelete(){
		return _manager.getButtonDelete();
	}
	protected JButton getControlButtonConfirm(){
		return _manager.getButtonConfirm();
	}

	protected JButton getControlButtonReset(){
		return _manager.getButtonReset();
	}

	protected JTable getListViewTable(){
		return this._listViewTable;
	}

	/**
	 * Returns the string "NULL" when nothing is selected or fieldName is not a column. A null cell
	 * is returned as null. getSelectedFieldString maps that null to "" but leaves "NULL" as is.
	 */
	protected Object getSelectedField(String fieldName){
		Object obj="NULL";
		JTable table = this._listViewTable;
		RowsetTableModel dtm = (RowsetTableModel)table.getModel();
		int selectedRow = table.getSelectedRow();
		int column = dtm.findColumn(fieldName);
		if (column != -1 && selectedRow != -1) {
			obj = dtm.getValueAt(selectedRow, column);				
		}
		return obj;
	}

	protected String getSelectedFieldString(String fieldName){
		Object obj = this.getSelectedField(fieldName);
		if (obj == null)
			return "";
		else
			return obj.toString();
	}
	/**
	 * Must follow the same branch as initFramework: a sortable view reloads through
	 * SortableJTable, a plain one through its RowsetTableModel. Moves to the first row afterwards.
	 */
	protected void resetData(Rowset data){
		if (this._sortable){
			((SortableJTable)_listViewTable).resetData(data);
		}else{
			((RowsetTableModel)_listViewTable.getModel()).resetData(data);
		}
		moveToFirstRow();
	}

	private void moveToFirstRow(){
		this._manager.moveToFirstRow();
	}

	protected void registerControlButton(String buttonType, AbstractAction action) {
		this._manager.registerControlButton(buttonType, action);
	}

	protected void registerControlButtonGroup(String[] buttonType, AbstractAction[] actions) {
		this._manager.registerControlButtonGroup(buttonType, actions);
	}

	protected JButton getControlButton(String buttonType) {
		return this._manager.getControlButton(buttonType);
	}

	protected void setToolbarVisible(boolean isToolbarVisible){
		_manager.setToolbarVisible(isToolbarVisible);
	}

	private void configInvisibleColumns(RowsetTableModel tableModel){
		String [] invisibleColumns = initListViewInvisibleColumns();
		for (int i = 0; i < invisibleColumns.length; i++) {
			tableModel.setColumnInvisible(invisibleColumns[i]);
		}
	}

	/**
	 * get the manage console mode
	 */
	public DataManageConsole.Mode getMode(){
		return _manager.getMode();
	}
	protected void setStatusInfoInvisible(){
		_manager.getStatusInfo().setVisible(false);
	}
	protected void setExtraStatusInfo(String inforMsg){
		_manager.getExtraInfo().setText(inforMsg);
		_manager.getExtraInfo().setVisible(true);
	}

	/**
	 * Empty by default. It is read only when the list view is sortable.
	 */
	protected Map<String, Integer> initListViewColumnWidthMapping(){
		return new HashMap<String, Integer>(0);
	}

	/**
	 * Only valid when the list view is sortable; otherwise _listViewTable is a plain JTable and
	 * the cast throws.
	 */
	protected void setColWidth(String columnName, int prefferedWidth){
		((SortableJTable)_listViewTable).registerColumnPreferredWidth(columnName, prefferedWidth);
	}		

	/**
	 * Same precondition as setColWidth: the list view must be sortable.
	 */
	protected void setColMixinType(String columnName, SortableJTable.MixinType mixinType){
		((SortableJTable)_listViewTable).registerMixinTypeColumn(columnName, mixinType);
	}
}
