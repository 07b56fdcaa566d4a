package com.ibm.achr.dbswing;

import com.ibm.achr.swing.rowset.ConnectedRowset;
import com.ibm.achr.swing.rowset.RowsetTableModel;

import java.sql.SQLException;

import javax.sql.RowSet;
import javax.swing.JTable;

/**
 * A table over the rows of a ConnectedRowset, read live through its JdbcRowSet.
 */
public class SSDataGrid extends JTable {

	private static final long serialVersionUID = 1L;

	private RowSet _rowset = null;

	public SSDataGrid() {
		super();
	}

	/**
	 * Shows the rows of an executed rowset.
	 */
	public void setSSRowSet(ConnectedRowset rowset) {
		_rowset = rowset.getJdbcRowSet();
		setModel(new RowsetTableModel(rowset));
	}

	/**
	 * The rowset, its cursor moved to the selected row when one is selected.
	 */
	public RowSet getSSRowSet() throws SQLException {
		if (getSelectedRow() != -1)
			_rowset.absolute(getSelectedRow() + 1);
		return _rowset;
	}
}
