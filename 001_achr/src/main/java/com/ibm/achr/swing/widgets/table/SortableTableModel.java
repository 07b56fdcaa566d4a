package com.ibm.achr.swing.widgets.table;

import java.util.Date;
import java.util.Map;
import java.util.Vector;

/**
 * Primitive TableModel
 */
public class SortableTableModel extends DefaultTableModel {

	private static final long serialVersionUID = 5146680133552927355L;
	private boolean m_bCellEditable;
	private TableSorter m_sorter;
	/**
	 * Maps view row to underlying row. It stays null until getIndexes is first called, and until
	 * then rows are read and written unmapped.
	 */
	private int[] m_indexes;

	public SortableTableModel() {
	}

	/**
	 * Create Model based on rows data
	 * 
	 * @param rows
	 *            row data
	 */
	public SortableTableModel(Vector rows) {
		// A null row list gives an empty model. Every element must itself be a Vector of cell
		// values.
		if (rows == null) {
			rows = new Vector();
		}
		for (int i = 0; i < rows.size(); i++) {
			Vector cols = (Vector) rows.get(i);
			for (int j = 0; j < cols.size(); j++) {
				this.setValueAt(cols.get(j), i, j);
			}
		}
	}

	/**
	 * 
	 * Create Model based on keys and rows
	 * 
	 * @param keys
	 *            keys used for retrieve the data from the rows
	 * @param rows
	 *            row data
	 */
	public SortableTableModel(String[] keys, Map[] rows) {
		// Column j takes the value under keys[j]. A key missing from a row's map gives a null
		// cell.
		for (int i = 0; i < rows.length; i++) {
			Map map = rows[i];
			for (int j = 0; j < keys.length; j++) {
				this.setValueAt(map.get(keys[j]), i, j);
			}
		}
	}

	/**
	 * Return based rows index. After sorting the application uses indexes to
	 * show the correct value.
	 */
	public int[] getIndexes() {
		int iRows = getRowCount();
		// Rebuilt as the identity whenever the row count changes, which drops any earlier sort
		// order. For 3 rows this gives {0, 1, 2}.
		if (m_indexes == null || m_indexes.length != iRows) {
			m_indexes = new int[iRows];
			for (int i = 0; i < iRows; i++) {
				m_indexes[i] = i;
			}
		}
		return m_indexes;
	}

	/**
	 * Get Value of the particular row and column
	 * 
	 * @param iRow
	 *            row number in the view
	 * @param iCol
	 *            column number in the view
	 */
	public Object getValueAt(int iRow, int iCol) {
		int row = iRow;
		if (m_indexes != null && iRow < getIndexes().length) {
			row = m_indexes[iRow];
		}
		return super.getValueAt(row, iCol);
	}

	public boolean isCellEditable(int iRow, int iCol) {
		return m_bCellEditable;
	}

	/**
	 * Set whether you want to allow the editing of the grid cell.
	 */
	public void setCellEditable(boolean bEditable) {
		m_bCellEditable = bEditable;
	}

	/**
	 * Set the Value to the row and column position.
	 * 
	 * @param aValue
	 *            value that you want to put in the model
	 * @param iRow
	 *            which row that you put the content
	 * @param iColumn
	 *            which column that you put the content
	 */
	public void setValueAt(Object aValue, int iRow, int iColumn) {
		int row = iRow;
		// Writes use the same mapping as reads, so they land on the row shown at that view
		// position.
		if (m_indexes != null && iRow < getIndexes().length) {
			row = m_indexes[iRow];
		}
		super.setValueAt(aValue, row, iColumn);
	}

	/**
	 * Sort the content in the table model. This method internally holds a
	 * TableSorter which does the implementation.
	 */
	public void sortByColumn(int iColumn, boolean bAsc) {
		if (m_sorter == null) {
			m_sorter = new TableSorter(this);
		}
		m_sorter.sort(iColumn, bAsc);
		// Tells listeners every row may have changed, since only the index array moved.
		this.fireTableDataChanged();
	}

	class TableSorter {

		public static final int SAME = 0;

		public static final int LARGER = 1;

		public static final int SMALLER = -1;

		private SortableTableModel _model;

		public TableSorter(SortableTableModel model) {

			_model = model;
		}

		public int compare(Boolean x, Boolean y) {

			boolean b1 = x.booleanValue();

			boolean b2 = y.booleanValue();

			if (b1 == b2) {
				return SAME;
			}
			return b1 ? LARGER : SMALLER;

		}

		public int compare(Date x, Date y) {
			long dx = x.getTime();
			long dy = y.getTime();
			if (dx < dy) {
				return SMALLER;
			}
			return dx > dy ? LARGER : SAME;
		}

		public int compare(Number x, Number y) {
			double dx = x.doubleValue();
			double dy = y.doubleValue();

			if (dx < dy) {
				return SMALLER;
			}
			return dx > dy ? LARGER : SAME;

		}

		public int compare(int iColumn, int iRow1, int iRow2) {

			Object o1 = _model.getValueAt(iRow1, iColumn);
			Object o2 = _model.getValueAt(iRow2, iColumn);

			if ((o1 == null) && (o2 == null)) {
				return SAME;
			}
			if (o1 == null) { // define null less than everything.

				return SMALLER;
			}
			if (o2 == null) {

				return LARGER;

			}

			Class type = _model.getColumnClass(iColumn);

			// Only classes extending Number directly match here. Values are compared as doubles,
			// so NaN counts as equal to anything.
			if (type.getSuperclass() == java.lang.Number.class) {

				return compare((Number) o1, (Number) o2);
			}

			if (type == String.class) {

				return ((String) o1).compareTo((String) o2);

			}

			if (type == Date.class) {

				return compare((Date) o1, (Date) o2);

			}

			if (type == Boolean.class) {

				return compare((Boolean) o1, (Boolean) o2);

			}

			// Any other column type falls back to comparing toString() text.
			return o1.toString().compareTo(o2.toString());

		}

		/**
		 * Selection sort on the view rows; the result is kept in the model's
		 * index array.
		 */

		public void sort(int iColumn, boolean bAsc) {

			int n = _model.getRowCount();

			int[] idx = _model.getIndexes();

			// Sort array
			for (int i = 0; i < n - 1; i++) {
				// Selection sort over view positions. compare reads through the same index array
				// being permuted, but the swap happens only after the inner loop. When descending,
				// min holds the largest value.
				int min = i;
				for (int j = i + 1; j < n; j++) {
					if (bAsc) {
						if (compare(iColumn, j, min) < 0) {
							min = j;
						}
					} else {
						if (compare(iColumn, j, min) > 0) {
							min = j;
						}
					}
				}
				int temp = idx[i];
				idx[i] = idx[min];
				idx[min] = temp;
			}
		}
	}
}
