/*
 * Shows a SortableRowsetTableModel in a JTable whose header clicks sort the rows. HeaderListener
 * flips the clicked column's direction in SortButtonRenderer, asks the model to sort by the model
 * column, and then selects the first row. initTableColumn rebuilds the whole column model from the
 * table model: it applies registered widths, zero widths for hidden columns, and type-based and
 * mixin renderers, then reinstalls the header renderer and listener. Column widths changed at run
 * time are recorded by header name, so resetData, which rebuilds the columns for a new rowset,
 * keeps them.
 */
package com.ibm.achr.swing.tablesort;

import com.ibm.achr.common.util.CachedConverter;
import com.ibm.achr.common.util.DateConverter;
import com.ibm.achr.swing.pattern.manage.NumberTableCellRenderer;
import com.ibm.achr.swing.pattern.manage.TimestampTableCellRenderer;
import com.ibm.achr.swing.rowset.Rowset;
import com.ibm.achr.swing.rowset.RowsetTableModel;
import com.ibm.achr.swing.widgets.SwingStyle;
import com.ibm.achr.swing.widgets.SwingUtils;

import java.awt.AWTException;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.SizeRequirements;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * The SortableJTable class is an implementation of JTable, which provides
 * a set of JTable tasks to handle sorting functionality via SortableRowsetTableModel
 * derivations. Clicking a column header sorts the table by that column.
 */
public class SortableJTable extends JTable {
	private static final long serialVersionUID = 5758640859695850075L;

	private SortButtonRenderer m_sortRenderer;
	private HeaderListener     m_headerListener;

	/**
	 * Preferred widths keyed by column header name; filled by registerColumnPreferredWidth and by
	 * the column property listeners, and read whenever the columns are rebuilt.
	 */
	private Map<String,Integer> _mapColWidth = new HashMap<String, Integer>(20);
	
	/**
	 * Renderer choice per column name, applied in initTableColumn; a registration made after
	 * construction takes effect at the next rebuild, such as resetData.
	 */
	private Map<String,MixinType> _mixinTypes = new HashMap<String, MixinType>();

	public static enum MixinType {
		TrxnDateADText,
		EnableDateADText,
		DecimalText,
	}
	
	@SuppressWarnings("unused")
	private SortableJTable() {}

	public SortableJTable (SortableRowsetTableModel model) {
		this(model, new HashMap<String, Integer>(0));
	}
	
	public SortableJTable(final SortableRowsetTableModel model, Map<String,Integer> predefineColumnWidths) {
		super(model);

		// Widths are registered before initTableColumn runs, so the first column build can use
		// them.
		for (final String colName : predefineColumnWidths.keySet())
			registerColumnPreferredWidth(colName, predefineColumnWidths.get(colName).intValue());
		
		setAutoscrolls(true);
		initTableColumn();

		JTableHeader header = getTableHeader();
		header.setReorderingAllowed(false);
		
		setAutoscrolls(true);		
		setAutoResizeMode(AUTO_RESIZE_OFF);
	}
	
  /**
   * Creates a fresh sort renderer seeded from the model's default SortedBy and installs it on
   * every column. It also replaces the previous header mouse listener, so only one listener sorts
   * per click.
   */
  public void resetHeaderRenderer() {
		// this task is used for showing up sort arrows in the header
	   SortedBy sortedBy = ((SortableRowsetTableModel)getModel()).getDefaultSortedBy();
	   int			initialIdx = ((RowsetTableModel)getModel()).findColumn(sortedBy.getDefaultField());
	   // The renderer flips this direction once when it is constructed, so an ascending default is
	   // stored as DOWN, which the listener also reads as ascending.
	   int 		initialSortDir = sortedBy.isAscending() ? SortButtonRenderer.UP : SortButtonRenderer.DOWN;

	   TableColumnModel columnModel = getColumnModel();

	  m_sortRenderer = new SortButtonRenderer(initialIdx,initialSortDir);

	  for (int i = 0; i < columnModel.getColumnCount(); i++) {
		  columnModel.getColumn(i).setHeaderRenderer(m_sortRenderer);
	  }
	  
	  JTableHeader header = getTableHeader();
	  if (m_headerListener != null) header.removeMouseListener(m_headerListener);
	  m_headerListener = new HeaderListener(header, m_sortRenderer);
	  header.addMouseListener(m_headerListener);
  }
  
  /**
   * Repeats the last header sort using the renderer's current state for that view column, where
   * DOWN means ascending as in mouseClicked. The previous column is 0 until a header is clicked.
   */
  public void resortByPreviousColumn() {
  	int 	idx = convertColumnIndexToModel(m_headerListener.getPreviousCol());
  	boolean isAscending = (m_sortRenderer.getState(m_headerListener.getPreviousCol()) == SortButtonRenderer.DOWN);

  	((ISortableTableModel)super.getModel()).sortByColumn(idx,isAscending);
  }

  /**
   * Selects row 0, then sends synthetic Down and Up key presses through AWT Robot to whichever
   * component holds keyboard focus. If the Robot cannot be created, the AWTException is printed
   * and the row 0 selection stands.
   */
  private void moveToFirstRow() {
  	if (getRowCount()>0) {
  		// select the first row
  		requestFocusInWindow();
  		setRowSelectionInterval(0,0);
  		
  		if (getRowCount()>1) {
  			try {
  				Robot robot = new Robot();

  				robot.keyPress(KeyEvent.VK_DOWN);
  				robot.keyRelease(KeyEvent.VK_DOWN);
   				robot.keyPress(KeyEvent.VK_UP);
   				robot.keyRelease(KeyEvent.VK_UP);
  			}
  			catch (AWTException ex) {
  				ex.printStackTrace();
  			}
  		}
  	}
  }
  
	private void initTableColumn() {
		final CachedConverter dateConveter = new CachedConverter<String, String>() {
			@Override
			protected String convert(String key) {
				return DateConverter.parseDateTimeString("yyyy-MM-dd", "yyyyMMdd", key);
			}				
		};
	
	final CachedConverter toDateADConveter = new CachedConverter<String, String>() {
			@Override
			protected String convert(String key) {
				return DateConverter.toDateAD(key);
			}			
		};	
		
	 TableColumnModel tmpCol = new DefaultTableColumnModel();
	 TableModel tmpModel = this.getModel();
	 int colCount = tmpModel.getColumnCount();
	 TableColumnModel tempColModel = this.getColumnModel();

	 // tmpCol is new and empty, so this is true whenever the model has at least one column, and
	 // registered widths are then applied.
	 boolean metaChanged = isMetaChanged(tmpCol, tmpModel);

		for (int i=0; i<colCount; i++) {
		String metaColName = tmpModel.getColumnName(i);
		int iWidth = 10;
	  if (metaChanged && this._mapColWidth.containsKey(metaColName)) iWidth = this._mapColWidth.get(metaColName).intValue();
  
		final TableColumn col = new TableColumn(i, iWidth);
	  if (tmpModel instanceof RowsetTableModel) {
		  RowsetTableModel tableModel = (RowsetTableModel)tmpModel;
		  boolean invisible = tableModel.isColumnInvisible(metaColName);

		  if (invisible) {
		  	// A new SizeRequirements has minimum, preferred and maximum all zero, so hidden
		  	// columns collapse to no width.
		  	SizeRequirements size = new SizeRequirements();
		  	col.setMinWidth(size.minimum);
		  	col.setMaxWidth(size.maximum);
		  	col.setPreferredWidth(size.preferred);
		   }
		  else {
		  	FontMetrics met = this.getFontMetrics(this.getFont());		
		  	// Header text width plus 40 pixels. Example: a 60-pixel header needs 100, so the
		  	// default width of 10 is raised to 100 as both minimum and preferred width, while a
		  	// registered width of 150 is kept.
		  	int tempWidth = met.stringWidth(metaColName) + 40;

		  	if (col.getWidth()<tempWidth) {
		  		col.setMinWidth(tempWidth);
		  		col.setPreferredWidth(tempWidth);
		  	 }
		  }
	  }				  		
	
	  Class javaCls = tmpModel.getColumnClass(i);
	  
	  // isSubClass walks the superclass chain, so Integer, Long, BigDecimal and other Number
	  // subclasses all get the right-aligned number renderer.
	  if (isSubClass(Number.class, javaCls)) {
		  TableCellRenderer render = new NumberTableCellRenderer();
		  ((DefaultTableCellRenderer)render).setHorizontalAlignment(SwingConstants.RIGHT);
		  col.setCellRenderer(render);
  }
		if (isSubClass(java.sql.Timestamp.class, javaCls)) {
			TableCellRenderer render = new TimestampTableCellRenderer();
			((DefaultTableCellRenderer)render).setHorizontalAlignment(SwingConstants.LEFT);
			col.setCellRenderer(render);
	}
 
		// Mixin renderers are set after the type-based ones, so they replace them for the
		// registered column.
		if (_mixinTypes.containsKey(metaColName)) {
			MixinType mt = _mixinTypes.get(metaColName);
			
			if (mt == MixinType.TrxnDateADText) {
			  	col.setCellRenderer(new DefaultTableCellRenderer () {
	        private static final long serialVersionUID = 1L;
	        private SimpleDateFormat formatter = new SimpleDateFormat ("yyyyMMdd");
		  			
	  			// Dates are formatted as yyyyMMdd and passed to the converter; other values get
	  			// the default text.
	  			protected void setValue(Object value) { 
	  				if (value instanceof java.util.Date)
	  					setText((String)dateConveter.get(formatter.format((Date)value)));
	  				else 
	  					super.setValue(value);
	  			}	
	  		});
			}
			else
			if (mt == MixinType.EnableDateADText) {
			  	col.setCellRenderer(new DefaultTableCellRenderer () {
	        private static final long serialVersionUID = 1L;
		  			
	  			protected void setValue(Object value) { 
	  				// Every value is cast to String, so this column must hold String values or the
	  				// cast throws ClassCastException.
	  				setText((String)toDateADConveter.get((String)value));
	  			}	
	  		});			
			}
		}
  
	  col.setHeaderValue(metaColName);
	  tmpCol.addColumn(col);
  }
 
	// Replaces the column model wholesale, dropping the renderers and listeners of the previous
	// build, which is why the header renderer is installed again next.
	this.setColumnModel(tmpCol);
	resetHeaderRenderer();
  
	for (int i=0; i<this.getColumnModel().getColumnCount(); i++) {
		final TableColumn col = this.getColumnModel().getColumn(i);
		
		// Any property change on the column, including a user resize, stores its current preferred
		// width under its header name, so the next rebuild reuses it.
		col.addPropertyChangeListener(new PropertyChangeListener () {
			public void propertyChange(PropertyChangeEvent evt) {
				_mapColWidth.put((String)col.getHeaderValue(), (Integer)col.getPreferredWidth());
		  }
		});
	 }
	}
		
	/**
	 * Null is passed through to JTable; any other model that is not a SortableRowsetTableModel is
	 * rejected, because sorting and resetData cast to that type.
	 */
	public void setModel(TableModel tableModel) {
  	if (tableModel!=null){
		 if (!(tableModel instanceof SortableRowsetTableModel)){
		  throw new IllegalArgumentException("TableModel must be a SortableRowsetTableModel");
		 }
  	}
  	super.setModel(tableModel);
  }

	/**
	 * Reloads the model, then rebuilds the columns, which also recreates the header renderer and
	 * so resets the sort arrows to the model's default SortedBy.
	 */
	public void resetData(Rowset rowset) {
		SortableRowsetTableModel model = (SortableRowsetTableModel)getModel();

  	model.resetData(rowset);
  	initTableColumn();
  	invalidate();
    repaint();
	}
  
	/**
	 * Compares canonical names up the superclass chain only, so interfaces never match; a null
	 * argument gives false.
	 */
	private static final boolean isSubClass(Class base, Class candidate) {
		if (base!=null && candidate!=null) {
		 String baseName = base.getCanonicalName();
		 Class curCls  = candidate;
		 
		 while (curCls!=null) {
			 if (baseName.equals(curCls.getCanonicalName()))
				 return true;
			 
			 curCls = curCls.getSuperclass();
		 }
		}
  	
	 return false;
	}
		
	public void registerColumnPreferredWidth(String colName, int width) {
		_mapColWidth.put(colName, width);
	}
	
	/**
	 * Reports a change when either argument is null, when the column counts differ, or when a
	 * header at some position differs from the model column name.
	 */
	private boolean isMetaChanged(TableColumnModel colModel, TableModel model) {
		if (colModel==null) return true;
		if (model==null) return true;		
		
		if (colModel.getColumnCount()!=model.getColumnCount()) return true;
		
		Object objExpr = null;
		
		for (int i=0; i<colModel.getColumnCount(); i++) {
			TableColumn col = colModel.getColumn(i);
			String colName = model.getColumnName(i);
			
			if (!colName.equals(col.getHeaderValue().toString())) return true;
		}
		
		return false;
	}
	
	public void registerMixinTypeColumn(String colName, MixinType mixinType) {
		this._mixinTypes.put(colName, mixinType);
	}

	/**
	 * Header renderer that draws each column as a button: the column whose state is DOWN uses
	 * m_upButton, one whose state is UP uses m_downButton, and all others use this button itself.
	 * At most one column holds a state, because setSelectedColumn clears the map.
	 */
	class SortButtonRenderer extends JButton implements TableCellRenderer {
		private static final long serialVersionUID = 2368504449809329590L;

		public static final int NONE = 0;
		public static final int DOWN = 1;
		public static final int UP   = 2;

		private JButton m_downButton, m_upButton;

		/**
		 * Sort state keyed by view column index.
		 */
		private Map<Integer,Integer> m_state;
		private int                  m_iSelectedCol;
		
		public  int getState(int col) {
			Object value = m_state.get(new Integer(col));

			if (value == null) {
				return NONE;
			} 
			else {
				if (((Integer)value).intValue() == DOWN)
					return DOWN;
			}
			return UP;
		}

		public SortButtonRenderer(int defaultIdx, int defaultSortDir) {
			// initialized variables
			m_state = new HashMap<Integer,Integer>();
			m_state.put(new Integer(defaultIdx), new Integer(defaultSortDir));
			
			m_iSelectedCol = -1;

			// Flips the seeded direction, so a seeded UP becomes DOWN and DOWN becomes UP; a
			// negative index leaves the seed untouched.
			setSelectedColumn(defaultIdx);

			ImageIcon upIcon      = SwingUtils.getImageIcon("res/icons/down.gif");
			ImageIcon upPressedIcon = SwingUtils.getImageIcon("res/icons/downpressed.gif");
			ImageIcon downIcon   = SwingUtils.getImageIcon("res/icons/up.gif");
			ImageIcon downPressedIcon= SwingUtils.getImageIcon("res/icons/uppressed.gif");

			m_downButton = new JButton();
			m_downButton.setMargin(new Insets(0,0,0,0));
			m_downButton.setHorizontalTextPosition(LEFT);
			m_downButton.setIcon(upIcon);
			m_downButton.setPressedIcon(upPressedIcon);
			m_upButton = new JButton();
			m_upButton.setMargin(new Insets(0,0,0,0));
			m_upButton.setHorizontalTextPosition(LEFT);
			m_upButton.setIcon(downIcon);
			m_upButton.setPressedIcon(downPressedIcon);
			setMargin(new Insets(0,0,0,0));
			setHorizontalTextPosition(LEFT);
			setFont(SwingStyle.FONT_LABEL);
		}
		
		public Component getTableCellRendererComponent(JTable table,
		Object value, boolean isSelected, boolean hasFocus, int row, int col) {

			JButton button = this;
			Object obj = m_state.get(new Integer(col));
			if (obj != null) {
				if (((Integer)obj).intValue() == DOWN) {
					button = m_upButton;
				} else {
					button = m_downButton;
				}
			}

			button.setText((value == null) ? "" : value.toString());
			// Only the pressed column is drawn pressed and armed; mouseClicked sets it before the
			// sort and clears it after.
			boolean isPressed = (col == m_iSelectedCol);
			button.getModel().setPressed(isPressed);
			button.getModel().setArmed(isPressed);
			button.setFont(SwingStyle.FONT_LABEL);
			
			return button;
		}

		public void setPressedColumn(int col) {
			m_iSelectedCol = col;
		}

		/**
		 * The first selection of a column yields DOWN, each further selection toggles between DOWN
		 * and UP, and selecting a column forgets every other column's state. Example: clicking
		 * column 2 gives DOWN, clicking it again gives UP, then clicking column 0 gives DOWN and
		 * clears column 2.
		 */
		public void setSelectedColumn(int col) {
			if (col < 0)
				return;
			
			Integer value = null;
			Object obj = m_state.get(new Integer(col));
			if (obj == null) {
				value = new Integer(DOWN);
			} else {
				if (((Integer)obj).intValue() == DOWN) {
					value = new Integer(UP);
				}
				else {
					value = new Integer(DOWN);
				}
			}

			m_state.clear();
			m_state.put(new Integer(col),value);
		}
	}  

	/**
	 * Header mouse handler that runs a sort on each click and remembers the clicked view column
	 * for resortByPreviousColumn.
	 */
	class HeaderListener extends MouseAdapter {

		private JTableHeader        m_header;
		private SortButtonRenderer  m_renderer;

		private int                 m_iPreviousCol;

		public HeaderListener(JTableHeader header, SortButtonRenderer renderer) {
			m_header   = header;
			m_renderer = renderer;
			
			m_iPreviousCol = 0;
		}

		public void mouseClicked(MouseEvent e) {
			if (!m_header.isEnabled()) {
				e.consume();
				return;
			} else {
				int col = m_header.columnAtPoint(e.getPoint());
				m_iPreviousCol = col;

				int modelCol = m_header.getTable().convertColumnIndexToModel(col);

				m_renderer.setPressedColumn(col);
				m_renderer.setSelectedColumn(col);

				m_header.repaint();

				// Editing is stopped first, because the sort changes which rowset row each view
				// row shows.
				if (m_header.getTable().isEditing()) {
					m_header.getTable().getCellEditor().stopCellEditing();
				}

				// A first click on a column stores DOWN and sorts ascending; the next click stores
				// UP and sorts descending.
				boolean isAscent = m_renderer.getState(col) == SortButtonRenderer.DOWN;

				((ISortableTableModel)m_header.getTable().getModel()).sortByColumn(
						modelCol, isAscent);

				m_header.columnAtPoint(e.getPoint());

				m_renderer.setPressedColumn(-1); // clear

				m_header.repaint();

				moveToFirstRow();
			}
		}

		public int getPreviousCol() {
			return m_iPreviousCol;
		}
	}
}
