/*
 * Modal dialog that shows query results in a sortable, single-selection table. On a double click
 * it copies cells of the clicked row into registered text components, then closes. It starts with
 * an empty table of String columns named by the given column names. doQuery() later runs the
 * registered SQL against the sub-application's schema and replaces the rowset. When a display-name
 * map is set, doQuery() installs a new model showing those names. Callbacks are keyed by result
 * column name and resolved against the current rowset at click time.
 */
package com.ibm.achr.swing.helper;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.database.core.SQLCoreException;
import com.ibm.achr.iofile.tk.DBAccessTK;
import com.ibm.achr.swing.rowset.RowMeta;
import com.ibm.achr.swing.rowset.Rowset;
import com.ibm.achr.swing.tablesort.SortableJTable;
import com.ibm.achr.swing.tablesort.SortableRowsetTableModel;
import com.ibm.achr.swing.widgets.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.text.JTextComponent;

class CommonHelperDialog extends JDialog {

	private static final long serialVersionUID = -6673379899198943552L;
	private static final String STATUS_NOTE = "請雙擊滑鼠左鍵完成選取";
	private SortableJTable m_table = null;
	/**
	 * Each key is a result column name looked up with findColumnAt. Its value is the component
	 * that receives that column's cell.
	 */
	private Map<String, JTextComponent> m_callback = new HashMap<String, JTextComponent>();
	private String _sql = null;
	private String[] _colNames = null;
	/**
	 * Starts as the empty rowset from buildEmptyRowset and is replaced by each query. The
	 * double-click handler reads its metadata.
	 */
	private Rowset _rowset = null;
	private Map<String, String> _colNameMap = null;
	private SubAPBase _subAP = null;
	private Window _owner = null;
	private JLabel m_status = null;
	
	CommonHelperDialog(Frame frame, SubAPBase subAP, String title, String[] colNames) {
		super(frame, title, true);
		_owner = frame;
		_construct(subAP, title, colNames);
	}
	
	CommonHelperDialog(Dialog dialog, SubAPBase subAP, String title, String[] colNames) {
		super(dialog, title, true);
		_owner = dialog;
		_construct(subAP, title, colNames);
	}

	/**
	 * Both constructors funnel into this method. initialize() must run before initEventAction(),
	 * because the mouse listener is attached to m_table.
	 */
	private void _construct(SubAPBase subAP, String title, String[] colNames) {
		_subAP = subAP;
		_colNames = colNames;
		
		initialize();
		initEventAction();
		
		this.setModal(true);
		this.setLocationRelativeTo(_owner);
		this.pack();
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
	}
	
	void registerSQL(String sql) {
		_sql = sql;
	}
	
	void setColNameMapping(Map<String,String> colDispNames) {
		_colNameMap = colDispNames;
	}
	
	/**
	 * Opens a transaction on the schema name, runs _sql and loads the result into a new Rowset, so
	 * registerSQL must come first. On SQLCoreException the trace is printed and the status label
	 * shows a "query failed" message instead of the double-click hint. The finally block closes
	 * the result set and the transaction in either case.
	 */
	public void doQuery() {
		DBTransaction trans = null;
		ResultSet resultSet = null;
		
		try {
			trans = new DBTransaction(_subAP.getDBSchema().getSchemaName());
			resultSet = trans.executeQuery(_sql);
			_rowset = new Rowset(resultSet);
			// Without a map, the current model is kept and resetData is simply given the new
			// rowset.
			if(_colNameMap != null) {
				SortableRowsetTableModel model = new SortableRowsetTableModel(_rowset);
				model.setDispNameMap(_colNameMap);
				model.showDispName(true);
				m_table.setModel(model);
			}
			m_table.resetData(_rowset);
			m_status.setText(STATUS_NOTE);
		} catch(SQLCoreException sqlCoreException) {
			sqlCoreException.printStackTrace();
			m_status.setText("查詢資料失敗");
		} finally {
			DBAccessTK.closeResultSet(resultSet);
			DBAccessTK.closeDBTransaction(trans);
		}
	}
	
	/**
	 * 註冊選取後要回填的欄位與元件
	 * @param dispName 查詢結果的欄位名稱
	 * @param text 回填的元件
	 */
	void registerCallback(final String dispName, final JTextComponent text) {
		m_callback.put(dispName, text);
	}
	
	/**
	 * Builds a metadata-only rowset with one String column per display name, stores it in _rowset
	 * and returns it. _colNames must be non-null here.
	 */
	public Rowset buildEmptyRowset() {
		Class[] colClass = new Class[_colNames.length];
		for(int i=0; i<_colNames.length; i++)
			colClass[i] = String.class;
		_rowset = new Rowset(new RowMeta(_colNames.length, _colNames, colClass));
		return _rowset;
	}
	
	/**
	 * Sets only the minimum width, which widens narrow columns because auto-resize is off. The
	 * index is a view column of the current model, and a model swap in doQuery may rebuild the
	 * columns, so DefaultHelper re-applies widths after each query.
	 */
	public void setColumnWidth(int col, int width) {
		m_table.getColumnModel().getColumn(col).setMinWidth(width);
	}
	
	protected void initialize() {
		
		this.setLayout(new BorderLayout(0, 0));
		
		m_status = new JLabel(STATUS_NOTE);
		
		m_table = new SortableJTable(new SortableRowsetTableModel(buildEmptyRowset()));
		m_table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		m_table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
		final JScrollPane scrollPane = new JScrollPane();
		scrollPane.setBorder(SwingUtils.createDefaultBorder());
		m_status.setBorder(SwingUtils.createDefaultBorder());
		scrollPane.getViewport().setView(m_table);
		
		this.getContentPane().add(scrollPane, BorderLayout.CENTER);
		this.getContentPane().add(m_status, BorderLayout.SOUTH);
	}
	
	
	protected void initEventAction() {
		m_table.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// Only double clicks act. The row comes from the mouse point, not from the
				// selection model.
				if(e.getClickCount() == 2) { // double clicked.
					// 挑出選取元件
					final Point pt = e.getPoint();
					final int rowIx = m_table.rowAtPoint(pt);
					
					Set<String> keys = m_callback.keySet();
					for(String k : keys) {
						JTextComponent jcomp = m_callback.get(k);
						// findColumnAt gives the key's index in the rowset, and
						// convertColumnIndexToView maps it to the column's on-screen position
						// after any reordering. A -1 result leaves that component unchanged.
						int selColIx = m_table.convertColumnIndexToView(_rowset.getRowMeta().findColumnAt(k));
						if(selColIx != -1) {
							Object obj = m_table.getValueAt(rowIx, selColIx);
							// A null cell becomes an empty string, and other values are trimmed,
							// so " 001 " fills in as "001".
							jcomp.setText(obj == null ? "" : obj.toString().trim());
						}
					}
					
					// Hiding the dialog ends the blocking modal setVisible(true) call in
					// DefaultHelper. The helper keeps this object and shows it again on the next
					// click.
					setVisible(false);
					dispose();
				} 
			}
			
		});
	}
	
}
