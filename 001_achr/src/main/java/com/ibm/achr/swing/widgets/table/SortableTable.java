/*
 * Adds click-to-sort headers to BaseTable. resetHeaderRenderer installs one shared
 * SortButtonRenderer on every current column and a HeaderListener on the header; a header click
 * toggles that column's arrow state in the renderer, then asks the model, which must be a
 * SortableTableModel because it is cast, to sort by the clicked column's model index. The listener
 * remembers the view index of the last click, which resortByPreviousColumn uses with the
 * renderer's stored state to apply the same sort again.
 */
package com.ibm.achr.swing.widgets.table;

import com.ibm.achr.swing.res.ResourceBundleFactory;
import com.ibm.achr.swing.widgets.SwingStyle;
import com.ibm.achr.swing.widgets.SwingUtils;

import java.awt.Component;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Hashtable;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

public class SortableTable
	extends BaseTable {

	private static final long serialVersionUID = -2752326350853574690L;
	private static ResourceBundle BUNDLE = ResourceBundleFactory.getResourceBundle(SortableTable.class);
	/**
	 * Both stay null until resetHeaderRenderer runs; resortByPreviousColumn dereferences them, so
	 * it must not be called before that.
	 */
	private SortButtonRenderer m_sortRenderer;
	private HeaderListener m_headerListener;

    public SortableTable() {
        super();
    }

    public SortableTable(AbstractTableModel dm) {
        super(dm);    	
    }

    public void resetHeaderRenderer() {
			// Only columns present in the column model now get the renderer, so columns added
			// later need another call; a fresh renderer also discards the previous arrow state.
			TableColumnModel tcm = getColumnModel();
			m_sortRenderer = new SortButtonRenderer();
			m_sortRenderer.setHorizontalAlignment(SwingConstants.RIGHT);

			//Set the renderer for each column
			for (int i = 0; i < tcm.getColumnCount(); i++) {
				tcm.getColumn(i).setHeaderRenderer(m_sortRenderer);
			}

			//Get the table's header
			JTableHeader header = getTableHeader();
			// Removing the old listener keeps a single HeaderListener on the header, so a click
			// sorts once rather than once per call to this method.
			if (m_headerListener != null) header.removeMouseListener(m_headerListener);
			m_headerListener = new HeaderListener(header, m_sortRenderer);
			header.addMouseListener(m_headerListener);
    }
    
	public void resortByPreviousColumn() {
		// The listener stores a view index: it is converted to a model index for sorting, while
		// the arrow state is looked up by the view index. Before any click the previous column is
		// 0 with state NONE, so model column of view 0 is sorted with ascending false.
		int col = convertColumnIndexToModel(m_headerListener.getPreviousCol());
		boolean ascending = (m_sortRenderer.getState(m_headerListener.getPreviousCol()) == SortButtonRenderer.DOWN);

		SortableTableModel model = (SortableTableModel) getModel();
		model.sortByColumn(col, ascending);
	}	

	//An inner class to hold the renderer for the headers
	class SortButtonRenderer
		extends JButton
		implements TableCellRenderer {
		
		private static final long serialVersionUID = -4262421702636640975L;
		public static final int NONE = 0;
		public static final int DOWN = 1;
		public static final int UP = 2;
		private JButton m_downButton;
		private JButton m_upButton;
		/**
		 * Keyed by view column index; it holds at most one entry because setSelectedColumn clears
		 * it before each put, so only the last clicked column shows an arrow.
		 */
		private Hashtable m_state;
		/**
		 * View index of the column drawn pressed; -1 means none.
		 */
		private int m_iSelectedCol = -1;

		public SortButtonRenderer() {
			m_state = new Hashtable();
			ImageIcon downIcon = SwingUtils.getImageIcon("res/icons/down.gif");
			ImageIcon pressDownIcon = SwingUtils.getImageIcon("res/icons/downpressed.gif");
			ImageIcon upIcon = SwingUtils.getImageIcon("res/icons/up.gif");
			ImageIcon pressUpIcon = SwingUtils.getImageIcon("res/icons/uppressed.gif");

			m_downButton = new JButton();
			m_downButton.setMargin(new Insets(0, 0, 0, 0));
			m_downButton.setHorizontalTextPosition(SwingConstants.LEFT);
			m_downButton.setIcon(downIcon);
			m_downButton.setPressedIcon(pressDownIcon);

			m_upButton = new JButton();
			m_upButton.setMargin(new Insets(0, 0, 0, 0));
			m_upButton.setHorizontalTextPosition(SwingConstants.LEFT);
			m_upButton.setIcon(upIcon);
			m_upButton.setPressedIcon(pressUpIcon);

			// inherently a JButton.
			setMargin(new Insets(0, 0, 0, 0));
			setHorizontalTextPosition(SwingConstants.LEFT);
			setFont(SwingStyle.FONT_LABEL);
		}

		public Component getTableCellRendererComponent(
			JTable table,
			Object value,
			boolean isSelected,
			boolean hasFocus,
			int row,
			int column)
		{
			JButton renderButton = this;

			// With no state the renderer draws itself without an icon; DOWN shows the up-arrow
			// button and UP the down-arrow button.
			Object obj = m_state.get(new Integer(column));
			//Assign the appropriate icon
			if (obj != null) {
				if (((Integer) obj).intValue() == DOWN) {
					renderButton = m_upButton;
				} else {
					renderButton = m_downButton;
				}
			}
			renderButton.setText((value == null) ? "" : value.toString());
			boolean isPressed = (column == m_iSelectedCol);
			// Pressed and armed together make the header cell look held down while the click is
			// processed.
			renderButton.getModel().setPressed(isPressed);
			renderButton.getModel().setArmed(isPressed);

			renderButton.setFont(SwingStyle.FONT_LABEL);
			return renderButton;
		}

		public void setPressedColumn(int col) {
			m_iSelectedCol = col;
		}

		public void setSelectedColumn(int col) {
			// A click outside any column yields -1 from columnAtPoint and is ignored here.
			if (col < 0)
				return;

			Integer value = null;
			Object obj = m_state.get(new Integer(col));
			// Cycle example: clicks on column 2 give DOWN, UP, DOWN; a click on column 0 then
			// clears column 2 and starts column 0 at DOWN.
			if (obj == null) {
				value = new Integer(DOWN);
			} else {
				if (((Integer) obj).intValue() == DOWN) {
					value = new Integer(UP);
				} else {
					value = new Integer(DOWN);
				}
			}

			//Clear the hashtable
			m_state.clear();
			m_state.put(new Integer(col), value);
		}

		public int getState(int col) {
			int retValue;
			Object obj = m_state.get(new Integer(col));
			if (obj == null) {
				retValue = NONE;
			} else {
				if (((Integer) obj).intValue() == UP) {
					retValue = UP;
				} else {
					retValue = DOWN;
				}
			}
			return retValue;
		}
	} //end of SortButtonRenderer class

	class HeaderListener
		extends MouseAdapter {
		
		private JTableHeader m_header;
		private SortButtonRenderer m_renderer;
		private int m_iPreviousCol;

		public HeaderListener(JTableHeader header, SortButtonRenderer renderer) {
			m_header = header;
			m_renderer = renderer;
			m_iPreviousCol = 0;
		}

		public void mouseClicked(MouseEvent e) {
			// col is the view index used for renderer state; sortCol is the model index the model
			// sorts by.
			int col = m_header.columnAtPoint(e.getPoint());
			m_iPreviousCol = col;
			int sortCol = m_header.getTable().convertColumnIndexToModel(col);

			//Set the pressed column in the renderer
			m_renderer.setPressedColumn(col);
			m_renderer.setSelectedColumn(col);
			m_header.repaint();

			// A running edit is committed before sorting so the edited value is stored before rows
			// are reordered.
			if (m_header.getTable().isEditing()) {
				m_header.getTable().getCellEditor().stopCellEditing();
			}

			boolean isAscent;
			// DOWN, set by the first click on a column, means ascending; UP, set by the next
			// click, means descending.
			if (m_renderer.getState(col) == SortButtonRenderer.DOWN) {
				isAscent = true;
			} else {
				isAscent = false;
			}
			((SortableTableModel) m_header.getTable().getModel()).sortByColumn(sortCol, isAscent);

			m_header.columnAtPoint(e.getPoint());
			// The pressed look lasts only for the sort; resetting to -1 and repainting releases
			// it.
			m_renderer.setPressedColumn(-1); //clear
			m_header.repaint();
		}

		public int getPreviousCol() {
			return m_iPreviousCol;
		}
	}

}
