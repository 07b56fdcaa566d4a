package com.ibm.achr.swing.widgets.table;

import java.awt.Point;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

/**
 * This class is used to provide a sparse matrix model to JTables. Instead of allocating
 * memory for each cell in the table, a hashmap based on the {row,column} of the cell is used.
 * <br><br>
 * There are currently two ways to add data to this table model. The first preferred way is to
 * build the data vector yourself and then setDataVector().<br><br>
 * The second way is to use addRow() or addColumn(). This is less efficient, as the addColumn()
 * will add a null to each row of the table- adding an additional pass over the datavector in order
 * to place the data in the appropriate row.
 * <br><br>
 * New data is signaled to the model using either newRowsAdded() or newDataAvailable(). Using either
 * one will result in the fireTableChanged() routine being called.
 */

public class DefaultTableModel
	extends AbstractTableModel  {

	private static final long serialVersionUID = 692359683045122965L;
	//number of rows of the table
		private int m_iRowCount = 0;
		//number of columns of the table
		private int m_iColumnCount = 1;

		//data vector to be returned (if getDataVector() is called);
		private Vector m_dataVector;

		//best estimate of the maximum row which contains data
		private int m_iMaxRow = 0;
		//best estimate of the maximum column which contains data
		private int m_iMaxColumn = 0;

		//hashmap which contains the data
		protected Map m_dataMatrix;

		//vector of the column names
		protected Vector m_columnIdentifiers;

		/**
		 * Reusable lookup key, so reads create no new Point. Point equality uses x and y, so it
		 * finds entries stored under other Points. It is only passed to get and remove, never to
		 * put, because changing a stored key would lose its entry. All cells are keyed as (x =
		 * column, y = row).
		 */
		private Point m_dataIndex = new Point(0, 0);
		protected boolean m_bCellEditable = true;

		/**
		 * creates a default table model object with zero (0) rows and zero (0) columns
		 */
		public DefaultTableModel() {
			// Null identifiers become an empty vector, giving zero rows and zero columns.
			this( (Vector) null, 0);
		}

		/**
		 * Creates a default table wtih rowCount rows and colCount columns.
		 * @param rowCount int value for number of rows
		 * @param colCount of number of columns
		 */
		public DefaultTableModel(int rowCount, int colCount) {
			m_dataMatrix = new HashMap();
			setNumRows(rowCount);
			Vector col=new Vector(colCount);
			// The vector holds colCount null names, so getColumnName falls back to the default
			// letters, e.g. 0 -> "A", 26 -> "AA".
			col.setSize(colCount);
			setColumnIdentifiers(col);
		}

		/**
		 * Creates a default table using the specified column identifiers and number of rows.
		 * @param columnIdentifiers Vector columnIdentifiers to use for the column names.
		 * @param rowCount int number of rows in the table
		 */
		public DefaultTableModel(Vector columnIdentifiers, int rowCount) {
			m_dataMatrix = new HashMap();
			setColumnIdentifiers(columnIdentifiers);
			setNumRows(rowCount);
		}

		/**
		 * Creates a default table using the specified column identifiers and number of rows.
		 * @param columnIdentifiers Object[] columnIdentifiers to use for the column names.
		 * @param rowCount int number of rows in the table
		 */
		public DefaultTableModel(Object [] columnIdentifiers, int rowCount) {
			this(convertToVector(columnIdentifiers), rowCount);
		}

		/**
		 * returns the number of rows in the table.
		 * @return int rows
		 */
		public int getRowCount() {
			return m_iRowCount;
		}

		/**
		 * returns the number of columns in the table.
		 * @return int columns
		 */
		public int getColumnCount() {
			return m_iColumnCount;
		}

		/**
		 * returns the column name of colNumber.
		 * @return String column name
		 */
		public String getColumnName(int colNumber) {
			String columnName=null;
			// Columns beyond the identifier list, or with a null identifier, get the default
			// letter name.
			if (m_columnIdentifiers == null || m_columnIdentifiers.size()<=colNumber) {
				return super.getColumnName(colNumber);
			} else {
				Object id = m_columnIdentifiers.elementAt(colNumber);
				if (id == null) {
					columnName = super.getColumnName(colNumber);
				} else {
					columnName = id.toString();
				}
			}

			return columnName;
		}

		/**
		 * get the maximum row number that contains data. Note, the row may actually not
		 * contain data. (ex. the user started editing then canceled).
		 * @return int
		 */
		public int getMaxRow() {
			return m_iMaxRow;
		}

		/**
		 * get the maximum column number that contains data. Note, the column may actually not
		 * contain data. (ex. the user started editing then canceled).
		 * @return int
		 */
		public int getMaxColumn() {
			return m_iMaxColumn;
		}

		/**
		 * Return the value associated with the specified row and column.
		 * @param rowIndex int row number (from 0-n) to get the value of. 0,0 being the upper left hand corner of the table.
		 * @param columnIndex int column number to get the value of.
		 * @return Object value associated with the specified row/column. null if there isn't a value.
		 */
		public Object getValueAt(int rowIndex, int columnIndex) {
			m_dataIndex.y =rowIndex;
			m_dataIndex.x =columnIndex;

			// Returns null both for cells never set and for cells set to null.
			return m_dataMatrix.get(m_dataIndex);
		}

		/**
		 * sets the value at the location specified by rowIndex and columnIndex.
		 * @param aValue Object new value for the cell.
		 * @param rowIndex int row number.
		 * @param columnIndex int column number.
		 */
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {

			//if the table does not contain the data, add the appropriate columns.
			if (getRowCount() <= rowIndex)
			{
				// Counts grow by one only. With 3 rows, writing row 10 stores the value, but the
				// count becomes 4, so it stays outside the reported rows until the count reaches
				// 11.
				setNumRows(getRowCount() + 1);
			}
			if (getColumnCount() <= columnIndex)
			{
				setNumCols(getColumnCount() +1);
			}

			// These maxima only ever grow. clear() and removeRow() leave them as they are.
			m_iMaxRow = Math.max(rowIndex, m_iMaxRow); //record the largest row number.
			m_iMaxColumn = Math.max(columnIndex, m_iMaxColumn); //record the largest column number

			m_dataMatrix.put(new Point(columnIndex, rowIndex), aValue); //add the data to the table.

			fireTableChanged(new TableModelEvent(this, rowIndex, rowIndex, columnIndex));
		}

		/**
		 * returns the editable status of the cell.
		 * @return boolean value of the editable status.
		 * @param columnIndex int
		 */
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return(m_bCellEditable);
		}

		/**
		 * sets all cells in the table to be editable. The default is that the cell
		 * is editable.
		 * @param isEditable boolean true sets all cells to be editable, false sets them to not editable.
		 */
		public void setCellEditable(boolean isEditable){
			m_bCellEditable = isEditable;
		}

		/**
		 * Get the data in the table as a vector of row vectors
		 * @return Vector data of the table
		 */
		public Vector getDataVector() {
			// The same Vector instance is rebuilt on every call. It is a copy, so edits to it do
			// not reach the cell map.
			if (m_dataVector == null) {
				m_dataVector = new Vector();
			} else {
				m_dataVector.clear();
			}
			m_dataVector.setSize(getRowCount());

			for (int row = 0;row<getRowCount();row++)
			{
				Vector temp = new Vector(getColumnCount());

				for (int i = 0;i < getColumnCount();i++)
				{
					m_dataIndex.x = i;
					m_dataIndex.y = row;
					temp.add(i, m_dataMatrix.get(m_dataIndex));
				}
				m_dataVector.set(row, temp);
			}

			return m_dataVector;
		}

		/**
		 * Replaces the current data vector with the new specified data.
		 * @param dataVector Vector of Vector data of the table.
		 * @param columnIdentifier Vector of column identifiers of the table.
		 */
		public void setDataVector(Vector dataVector, Vector columnIdentifier) {
			if (dataVector == null) {
				throw new IllegalArgumentException("setDataVector() - Null parameter");
			}

			m_dataVector = new Vector(0);
			setColumnIdentifiers(columnIdentifier);
			// The column count comes from the identifiers. Row cells past that count are still
			// stored but are not reported.
			setNumCols(m_columnIdentifiers.size());

			if (m_dataMatrix != null) {
				m_dataMatrix.clear();
			} else {
				m_dataMatrix = new HashMap();
			}


			for (int row = 0;row<dataVector.size();row++)
			{
				Vector tempRow = (Vector) dataVector.elementAt(row);
				for (int col = 0; col < tempRow.size();col++) {
					m_dataMatrix.put(new Point(col, row), tempRow.elementAt(col));
				}
			}
			// Rows are counted only after all cells are stored. For empty data the event range is
			// 0 to -1.
			setNumRows(dataVector.size());
			newRowsAdded(new TableModelEvent(this,0, getRowCount() - 1, TableModelEvent.ALL_COLUMNS, TableModelEvent.INSERT));
		}

		public void newDataAvailable(TableModelEvent event) {
			fireTableChanged(event);
		}

		public void newRowsAdded(TableModelEvent e) {
			fireTableChanged(e);
		}

		public void rowsRemoved(TableModelEvent event) {
			fireTableChanged(event);
		}

		public void setColumnIdentifiers(Vector columnIdentifiers) {
			if (columnIdentifiers != null) {
				m_columnIdentifiers = columnIdentifiers;
			} else {
				m_columnIdentifiers = new Vector();
			}
			setNumCols(m_columnIdentifiers.size());
			fireTableStructureChanged();
		}

		public void clear() {
			int oldRows = getRowCount() - 1;
			// Column identifiers and column count are kept. Only cells and rows are dropped.
			m_dataMatrix.clear();
			setNumRows(0);
			if (oldRows >= 0) {
				rowsRemoved(new TableModelEvent(this, 0, oldRows,	TableModelEvent.ALL_COLUMNS, TableModelEvent.DELETE));
			}
		}

		/**
		 * Insert a new row to the table at rowIndex.
		 * @param rowIndex int row to insert the rowData at.
		 * @param rowData Object[] row to add to the table.
		 */
		public void insertRow(int rowIndex, Object[] rowData) {

			// Afterwards rowIndex still holds its old values until they are replaced below.
			shiftRowsUp(rowIndex); //shift data up one row

			for (int i = 0; i < rowData.length;i++) {
				m_dataMatrix.put(new Point(i, rowIndex), rowData[i]); //add the new row into the hashmap
			}
			for (int i = rowData.length; i < getColumnCount(); i++) {
				m_dataMatrix.put(new Point(i, rowIndex), null);
			}

			setNumRows(getRowCount() + 1);
			newRowsAdded(new TableModelEvent(this, rowIndex, rowIndex,
					TableModelEvent.ALL_COLUMNS, TableModelEvent.INSERT));
		}

		/**
		 * shift all rows up one starting at rowIndex.
		 * @param rowIndex int begin shifting up at rowIndex
		 */
		public void shiftRowsUp(int rowIndex) {

			//now shift the data over one row to make room for the new one
			for (int row = getRowCount() - 1; row >= rowIndex;--row)
			{
				//move the data between rows up one.
				for (int column = 0; column < getColumnCount(); column++) {
					// Rows are copied from the last one down to rowIndex, each to the row below
					// it. Every row is therefore read before it is overwritten.
					Object value;
					m_dataIndex.x = column;
					m_dataIndex.y = row;
					value = m_dataMatrix.get(m_dataIndex);
					m_dataMatrix.put(new Point(column, row + 1), value);
				}
			}
		}

		/**
		 * remove the specified row at rowIndex. Shift all rows above down one.
		 * @param rowIndex int row to remove
		 */
		public void removeRow(int rowIndex) {
			// Rows are copied upward in ascending order, so each row is read before it is
			// replaced. This leaves a duplicate of the last row, which the loop below removes.
			shiftRowsDown(rowIndex);

			//delete the last row, as it should be empty.
			for (int column = 0; column < getColumnCount(); column++)
			{
				m_dataIndex.x = column;
				m_dataIndex.y = getRowCount() - 1;
				m_dataMatrix.remove(m_dataIndex);
			}

			//decrease the row count
			setNumRows(getRowCount() - 1);
			// Column -1 equals TableModelEvent.ALL_COLUMNS.
			rowsRemoved(new TableModelEvent(this, rowIndex, rowIndex, -1, TableModelEvent.DELETE));
		}

		/**
		 * Shift all rows after rowIndex down one row, overwriting the row at rowIndex.
		 * @param rowIndex int row to begin shifting at.
		 */
		public void shiftRowsDown(int rowIndex) {
			//move all rows after rowIndex down one.
			for (int row = rowIndex + 1; row < getRowCount();row++){

				//copy the data from each cell of the row
				for (int column = 0; column < getColumnCount(); column++)
				{
					Object value;
					m_dataIndex.x = column;
					m_dataIndex.y = row;

					value = m_dataMatrix.get(m_dataIndex);
					m_dataMatrix.put(new Point(column, row - 1), value);
				}

			} /* for each row */
		}

		public void setColumnIdentifiers(Object[] columnIdentifiers) {
			setColumnIdentifiers(convertToVector(columnIdentifiers));
		}

		/**
		 * Only records the count. Cells beyond it stay in the map and no event is fired.
		 */
		public void setNumRows(int newSize){
			m_iRowCount = newSize;
		}

		public void setNumCols(int newSize){
			m_iColumnCount = newSize;
		}

		/**
		 * Add the new column columnIdentifier to the end of the table.
		 * @param columnIdentifier new column name
		 */
		public void addColumn(Object columnIdentifier) {
			addColumn(columnIdentifier, (Vector)null);
		}

		/**
		 * Add the new column columnIdentifier to the end of the table, and add the data columnData to the new column.
		 * @param columnIdentifier new column name
		 * @param columnData Vector of the data to add to the new column
		 */
		public void addColumn(Object columnIdentifier, Vector columnData) {
			if (columnIdentifier == null) {
				throw new IllegalArgumentException("addColumn() - null parameter");
			}
			// m_columnIdentifiers is never null here, because every constructor goes through
			// setColumnIdentifiers, which replaces null with an empty vector.
			m_columnIdentifiers.addElement(columnIdentifier); //add new column name to the list of column identifiers
			setNumCols(getColumnCount()+1);
			int i = 0;


			//add the specified data. If columnData is not specified, add null objects.
			for (int row = 0;row < getRowCount();row++) {
				Object data;
				if(columnData != null && i < columnData.size()){
					data = columnData.elementAt(i);
				} else {
					data=null;
				}
				// The new column's index is the count just incremented. Missing entries become
				// null and extra entries are ignored, e.g. 2 values for 5 rows fill rows 2-4 with
				// null.
				m_dataMatrix.put(new Point(getColumnCount() - 1, row), data);
				i++;
			}

			fireTableStructureChanged();
		}

		/**
		 * Add the new column columnIdentifier to the end of the table, and add the data columnData to the new column.
		 * @param columnIdentifier new column name
		 * @param columnData Object[] of the data to add to the new column
		 */
		public void addColumn(Object columnIdentifier, Object[] columnData) {
			addColumn(columnIdentifier, convertToVector(columnData));
		}

		public void addRow(Vector rowData) {
			//add the data from the rowData vector to the last row of the table (getRows())
			if (rowData != null) {
				for (int i = 0;i<rowData.size();i++)
				{
					// getRowCount() is the index just past the last row. The count grows only
					// after the cells are stored.
					m_dataMatrix.put(new Point(i, getRowCount()), rowData.elementAt(i));
				}
			} else {
				// A null row still stores an explicit null in every column.
				for (int i =0;i<getColumnCount();i++) {
					m_dataMatrix.put(new Point(i, getRowCount()), null);
				}
			}

			setNumRows(getRowCount() + 1);
			newRowsAdded(new TableModelEvent(this,getRowCount()-1,getRowCount()-1,TableModelEvent.ALL_COLUMNS,TableModelEvent.INSERT));
		}

		public void addRow(Object[] rowData) {
			if (rowData != null) {
				for (int i = 0; i < rowData.length; i++) {
					m_dataMatrix.put(new Point(i, getRowCount()),rowData[i]);
				}
			} else {
				for (int i = 0; i < getColumnCount(); i++) {
					m_dataMatrix.put(new Point(i, getRowCount()),null);
				}
			}

			setNumRows(getRowCount() + 1);
			newRowsAdded(new TableModelEvent(this, getRowCount()-1,getRowCount()-1,TableModelEvent.ALL_COLUMNS,TableModelEvent.INSERT));
		}

		public Vector getColumnNames(){
			return(m_columnIdentifiers);
		}

		protected static Vector convertToVector(Object[] anArray) {
			if (anArray == null) {
				// Null stays null. setColumnIdentifiers then turns it into an empty list.
				return null;
			}

			Vector v = new Vector(anArray.length);

			for (int i=0; i < anArray.length; i++) {
				v.addElement(anArray[i]);
			}

			return v;
		}
}
