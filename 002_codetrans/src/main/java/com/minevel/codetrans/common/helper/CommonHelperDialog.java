/*
 * Shows the rows of a SQL query against CODEDB in a modal, sortable, single-selection table, and
 * on a double-click copies chosen columns of the clicked row into registered text components, then
 * closes. The constructor builds an empty table from the given column names. The caller then
 * registers the SQL, an optional display-name map and callbacks before calling doQuery. Column
 * widths are set after doQuery, because a display-name map makes doQuery install a new table
 * model.
 */
package com.minevel.codetrans.common.helper;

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
import java.util.Iterator;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.text.JTextComponent;

/**
 * 通用資料選取視窗
 * 
 */
class CommonHelperDialog extends JDialog {

  private static final long serialVersionUID = -6673379899198943552L;

  private static final String STATUS_NOTE = "請雙擊滑鼠左鍵完成選取";
  
  private SortableJTable m_table = null;
  /**
   * Keys are looked up as column names of the current rowset on double-click, so they must match
   * the names the SQL returns.
   */
  private Map<String, JTextComponent> m_callback = new HashMap<String, JTextComponent>();
  
  private String _sql = null;
  private String[] _colNames = null;
  /**
   * Replaced by buildEmptyRowset and by each successful doQuery; the double-click handler always
   * reads whichever rowset is current.
   */
  private Rowset _rowset = null;
  private Map<String, String> _colNameMap = null;
  
  private SubAPBase _subAP = null;
  private Window _owner = null;

  private JLabel m_status = null;
  /**
   * Both owner overloads exist because JDialog needs a Frame or Dialog owner at construction; each
   * stores the owner for centring, then shares _construct.
   */
  CommonHelperDialog(Frame owner, SubAPBase subAP, String title, String[] colNames) {
    super(owner, title, true);
    
    this._owner = owner;
    _construct(subAP, title, colNames);
  }
  
  CommonHelperDialog(Dialog owner, SubAPBase subAP, String title, String[] colNames) {
    super(owner, title, true);

    this._owner = owner;
    _construct(subAP, title, colNames);
  }
  
  /**
   * initialize must run before initEventAction, since the listener is attached to the table it
   * creates; _colNames must be set first because buildEmptyRowset reads it.
   */
  private void _construct(SubAPBase subAP, String title, String[] colNames) {
    _subAP = subAP;
    _colNames = colNames;

    initialize();
    initEventAction();
    
    setModal(true);
    
    setLocationRelativeTo(_owner);
    pack();
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    
  }
  
  void registerSQL(String sql) {
    this._sql = sql;
  }
  
  void setColNameMapping(Map<String, String> colNameMap) {
    _colNameMap = colNameMap;
  }
  
  /**
   * The transaction and result set are closed in finally on both success and failure; on
   * SQLCoreException the table keeps its previous rows and the status line shows the failure text.
   */
  public void doQuery() {
    DBTransaction trans = null;
    ResultSet rset = null;
    try {
      trans = new DBTransaction("CODEDB");
      rset = trans.executeQuery(_sql);
      _rowset = new Rowset(rset);
      // With a name map, a fresh model showing display names replaces the table's model; without
      // one, the initial model built from the empty rowset stays and only its data is reset.
      if (_colNameMap != null) {
        SortableRowsetTableModel model = new SortableRowsetTableModel(_rowset);
        model.setDispNameMap(_colNameMap);
        model.showDispName(true);
        m_table.setModel(model);
      }
      m_table.resetData(_rowset);
      m_status.setText(STATUS_NOTE);
    } catch (SQLCoreException e) {
      e.printStackTrace();
      m_status.setText("查詢資料失敗");
    } finally {
      DBAccessTK.closeResultSet(rset);
      DBAccessTK.closeDBTransaction(trans);
    }
  }
  
  /**
   * Registering the same field twice keeps only the later component.
   */
  void registerCallback(String callbackField, JTextComponent component) {
    m_callback.put(callbackField, component);
  }
  
  /**
   * Every column is typed String, e.g. two names give a two-column RowMeta of String, String; the
   * result also becomes _rowset so clicks before any query read this empty set.
   */
  public Rowset buildEmptyRowset() {
    Class[] colTypes = new Class[_colNames.length];
    for (int i=0; i<_colNames.length; i++) {
      colTypes[i] = String.class;
    }
    _rowset = new Rowset(new RowMeta(_colNames.length, _colNames, colTypes));
    return _rowset;
  }
  
  /**
   * colIndex is the zero-based position in the table's column model, and only the minimum width is
   * set.
   */
  public void setColumnWidth(int colIndex, int minWidth) {
    TableColumnModel tcm  = m_table.getColumnModel();
    TableColumn tc = tcm.getColumn(colIndex);
    tc.setMinWidth(minWidth);
  }
  
  protected void initialize() {
    this.setLayout(new BorderLayout(0, 0));

    m_status = new JLabel(STATUS_NOTE);

    m_table = new SortableJTable(new SortableRowsetTableModel(buildEmptyRowset()));
    // With auto-resize off, columns keep their widths instead of shrinking to the viewport, so the
    // scroll pane scrolls sideways.
    m_table.setAutoResizeMode(SortableJTable.AUTO_RESIZE_OFF);
    // Single selection keeps one clicked row as the source of the callback values.
    m_table.getSelectionModel().setSelectionMode(
        ListSelectionModel.SINGLE_SELECTION);
    
    JScrollPane pane_1 = new JScrollPane();
    pane_1.setBorder(SwingUtils.createDefaultBorder());
    
    m_status.setBorder(SwingUtils.createDefaultBorder());
    
    pane_1.getViewport().setView(m_table);
    this.getContentPane().add(pane_1, BorderLayout.CENTER);
    
    this.getContentPane().add(m_status, BorderLayout.SOUTH);
  }

  protected void initEventAction() {
    m_table.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        // Only a double-click acts, and the row is taken from the click point rather than the
        // selection.
        if (e.getClickCount() == 2) {
          Point p = e.getPoint();
          int row = m_table.rowAtPoint(p);

          Iterator<String> iterator = m_callback.keySet().iterator();
          while (iterator.hasNext()) {
            String fieldName = iterator.next();
            JTextComponent component = m_callback.get(fieldName);

            // A callback field the rowset has no column for gives -1 and that component is left
            // unchanged.
            int col = _rowset.getRowMeta().findColumnAt(fieldName);
            if (col != -1) {
              Object obj = _rowset.getDatumAt(row, col);
              // Null becomes an empty string and other values are trimmed, e.g. " 01 " is written
              // as "01".
              component.setText(obj == null ? "" : obj.toString().trim());
            }
          }
          
          setVisible(false);
          dispose();
        }
      }
    });
  }
}
