/*
 * Demo data-management screen for branch codes, built on AbstractDataManager. It supplies an item
 * view with ID and name fields, a 100-row sample list for the initial list view, and onXXX
 * handlers that answer the manager's events with dialogs. Each handler returns a boolean that lets
 * the action go on or cancels it. Selecting a row copies its ID and name into the fields and sets
 * the Edit, Delete and Export buttons from the ID's last digit. A query, also fired by onLoad,
 * replaces the list with an empty three-column rowset.
 */
package com.ibm.achr.swing.pattern.demo;

import com.ibm.achr.swing.pattern.manage.AbstractDataManager;
import com.ibm.achr.swing.pattern.manage.DataManageEvent;
import com.ibm.achr.swing.rowset.RowData;
import com.ibm.achr.swing.rowset.RowMeta;
import com.ibm.achr.swing.rowset.Rowset;
import com.ibm.achr.swing.tablesort.SortedBy;
import com.ibm.achr.swing.widgets.SwingUtils;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class BrBkCodeManager extends AbstractDataManager {

	private static final long serialVersionUID = -3981078383362336684L;

	/**
	 * Display names used both as column headers, through initListViewColumnNameMapping, and as the
	 * keys passed to getSelectedField, SortedBy and the invisible-column list.
	 */
	private static final String DISPNAME_BRBK_ID = "分行代碼";
	private static final String DISPNAME_BRBK_NAME = "分行名稱";

	/**
	 * Created in initItemView; the handlers that write to these fields rely on that having run
	 * first.
	 */
	private JTextField m_BankID = null;
	private JTextField m_BankName = null;

	public BrBkCodeManager() {
		super(true);

		// Buttons registered below are later looked up by the same name string through
		// getControlButton. The group takes parallel arrays of names and actions, matched by
		// index.
		initFramework();

		// 註冊功能列按鍵
		registerControlButton("Export", new DataExportAction());

		// 創建按鈕組
		registerControlButtonGroup(new String[] { "Export1", "Export1", "ExportSwitcher" }, new AbstractAction[] { new DataExportAction(),
				new DataExportAction(), new ExportStateSwitchAction() });

	}

	// 對於傳來之DataManageEvent，實作onXXX
	public boolean onClickAdd(DataManageEvent ev) {
		// Clears only the ID field; the name field keeps its last value.
		m_BankID.setText("");
		JOptionPane.showMessageDialog(this, "新增");
		return true;
	}

	public boolean onClickConfirm(DataManageEvent ev) {
		JOptionPane.showMessageDialog(this, "確定");
		return true;
	}

	public boolean onClickDelete(DataManageEvent ev) {
		JOptionPane.showMessageDialog(this, "刪除");
		return true;
	}

	public boolean onClickEdit(DataManageEvent ev) {
		JOptionPane.showMessageDialog(this, "修改");
		// Export stays disabled even though this edit is then cancelled. ExportStateSwitchAction,
		// or selecting a row whose ID does not end in 2, turns it back on.
		getControlButton("Export").setEnabled(false);

		/*
		 * 使用者處理的code, 並通知模型是否繼續繼續修改模式請返回true 若取消則返回false
		 */
		JOptionPane.showMessageDialog(this, "模擬傳回取消");
		return false;
	}

	public boolean onClickReset(DataManageEvent ev) {
		JOptionPane.showMessageDialog(this, "Reset");
		/*
		 * 使用者處理的code, 並通知模型是否繼續繼續修改模式請返回true 若取消則返回false
		 */
		return true;
	}

	public boolean onClickQuery(DataManageEvent ev) {
		JOptionPane.showMessageDialog(this, "查詢");

		// If loading throws, the trace is printed and rs stays null, so resetData receives null.
		Rowset rs = null;
		try {
			// getDBBgBkData3 defines three columns but adds no rows, so the list ends up empty.
			rs = getDBBgBkData3();
		} catch (Exception e) {
			e.printStackTrace();
		}

		resetData(rs);

		return true;
	}

	public boolean onNavigateList(DataManageEvent ev) {
		m_BankID.setText(getSelectedField(DISPNAME_BRBK_ID).toString());
		m_BankName.setText(getSelectedField(DISPNAME_BRBK_NAME).toString());

		// The ID column is declared String.class, so the cast holds. IDs such as "0000002" or
		// "00000012" end in 2. Any other row re-enables Export; rowChange has already re-enabled
		// Edit and Delete.
		if (((String) getSelectedField(DISPNAME_BRBK_ID)).endsWith("2")) {
			/*
			 * 代碼結尾為2時，停用修改、刪除與匯出按鈕
			 */
			getControlButtonEdit().setEnabled(false);
			getControlButtonDelete().setEnabled(false);

			getControlButton("Export").setEnabled(false);

		} else {
			getControlButton("Export").setEnabled(true);
		}
		return true;
	}

	// 初始化ItemView
	public JPanel initItemView() {
		// JPanel's default flow layout places label, field, label, field in a row at a preferred
		// 600×40.
		JPanel pnItem = new JPanel();

		pnItem.add(new JLabel(DISPNAME_BRBK_ID));
		m_BankID = new JTextField(20);
		pnItem.add(m_BankID);

		pnItem.add(new JLabel(DISPNAME_BRBK_NAME));
		m_BankName = new JTextField(20);
		pnItem.add(m_BankName);

		pnItem.setPreferredSize(new Dimension(600, 40));

		return pnItem;
	}

	// 初始化ListView
	public Rowset initListViewData() {
		Rowset rs = null;
		try {
			rs = getDBBgBkData();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rs;
	}

	private Rowset getDBBgBkData() throws Exception {
		// Both columns are declared String.class, which is what the String cast in onNavigateList
		// depends on.
		RowMeta rm = new RowMeta(2, new String[] { "BRBK_ID", "BRBK_NAME" }, new Class[] { String.class, String.class });

		rm.setDispNameMap(initListViewColumnNameMapping());
		rm.showDispName(true);

		Rowset rs = new Rowset(rm);

		for (int i = 0; i < 100; i++) {
			RowData row = new RowData(2);
			// IDs grow in length with i: i=5 gives "0000005" and i=42 gives "00000042". String
			// order therefore differs from numeric order; for example, "00000010" sorts before
			// "0000002".
			row.add("000000" + i);
			row.add("中文" + i);
			rs.addRow(row);
		}
		// Initial sort is ascending on the ID column, named by its display name.
		rs.setProperty("DefaultSortedBy", new SortedBy(DISPNAME_BRBK_ID, true));
		return rs;
	}

	private Rowset getDBBgBkData2() throws Exception {
		RowMeta rm = new RowMeta(2, new String[] { "BRBK_ID", "BRBK_NAME" }, new Class[] { String.class, String.class });

		rm.setDispNameMap(initListViewColumnNameMapping());
		rm.showDispName(true);

		Rowset rs = new Rowset(rm);

		// Counts down from 9 to 0, giving "0010009" through "0010000", paired with a descending
		// default sort.
		for (int i = 9; i >= 0; i--) {
			RowData row = new RowData(2);
			row.add("001000" + i);
			row.add("中文" + i);
			rs.addRow(row);
		}
		rs.setProperty("DefaultSortedBy", new SortedBy(DISPNAME_BRBK_ID, false));

		return rs;
	}

	private Rowset getDBBgBkData3() throws Exception {
		RowMeta rm = new RowMeta(3, new String[] { "BRBK_ID", "BRBK_NAME", "BGBK_ID" }, new Class[] { String.class, String.class, String.class });

		rm.setDispNameMap(initListViewColumnNameMapping());
		rm.showDispName(true);

		Rowset rs = new Rowset(rm);

		// The sort is set to descending on the ID column even though the rowset has no rows.
		rs.setProperty("DefaultSortedBy", new SortedBy(DISPNAME_BRBK_ID, false));

		return rs;
	}

	// override，將SQL中的Column Name Map to DispName
	protected Map<String, String> initListViewColumnNameMapping() {
		Map<String, String> m = new HashMap<String, String>();
		// Only two columns are mapped; the BGBK_ID column from getDBBgBkData3 has no entry here.
		String[][] s = new String[][] { { "BRBK_ID", DISPNAME_BRBK_ID }, { "BRBK_NAME", DISPNAME_BRBK_NAME } };
		for (int i = 0; i < s.length; i++)
			m.put(s[i][0], s[i][1]);

		return m;
	}

	@Override
	protected String[] initListViewInvisibleColumns() {
		// Hides the name column by its display name, yet onNavigateList still reads it through
		// getSelectedField to fill m_BankName.
		return new String[] { DISPNAME_BRBK_NAME };
	}

	public void onLoad() {
		// Simulate press query button
		getControlButtonQuery().doClick();
	}

	@Override
	public JButton getControlButtonQuery() {
		// Delegates unchanged to the superclass.
		return super.getControlButtonQuery();
	}

	public boolean onListViewNoData(DataManageEvent ev) {
		// Clears both fields when the list has no rows, so no earlier selection stays on screen.
		m_BankID.setText("");
		m_BankName.setText("");
		return true;
	}

	/*
	 * 以下為實作使用者Action(可以包含任何操作，是傳統中的Controller)
	 */
	private class DataExportAction extends AbstractAction {

		private static final long serialVersionUID = -6400785592810659690L;

		public DataExportAction() {
			// NAME becomes the button label, SMALL_ICON its icon and SHORT_DESCRIPTION its
			// tooltip. "DisableIcon" is a custom key, not one of Swing's Action constants.
			putValue(Action.NAME, "匯出");
			putValue(Action.SMALL_ICON, SwingUtils.getImageIcon("res/btn_show_all.gif"));
			putValue(Action.SHORT_DESCRIPTION, "新增");
			putValue("DisableIcon", SwingUtils.getImageIcon("res/btn_show_deleted.gif"));
		}

		public void actionPerformed(ActionEvent e) {
			// A null parent centres the dialog on the screen rather than on this panel.
			JOptionPane.showMessageDialog(null, "匯出");
		}

	}

	private class ExportStateSwitchAction extends AbstractAction {

		private static final long serialVersionUID = -8138373729334552606L;

		public ExportStateSwitchAction() {
			// Uses the same icon pair as DataExportAction.
			putValue(Action.NAME, "變換匯出按鈕狀態");
			putValue(Action.SMALL_ICON, SwingUtils.getImageIcon("res/btn_show_all.gif"));
			putValue(Action.SHORT_DESCRIPTION, "變換匯出按鈕狀態");
			putValue("DisableIcon", SwingUtils.getImageIcon("res/btn_show_deleted.gif"));
		}

		public void actionPerformed(ActionEvent e) {
			// Flips Export between enabled and disabled. Along with onNavigateList, this undoes
			// onClickEdit and onNavigateList disabling it.
			boolean b = getControlButton("Export").isEnabled();
			getControlButton("Export").setEnabled(!b);
		}

	}

}
