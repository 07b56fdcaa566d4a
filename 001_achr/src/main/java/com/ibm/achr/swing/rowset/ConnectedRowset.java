/*
 * Reads rows live from a JDBC rowset opened on the connection of a DBTransaction, rather than
 * holding them in memory as the parent class does. Callers call setCommand and then execute;
 * execute refreshes the column metadata and caches the row count. After that, getDatumAt moves the
 * cursor to each requested cell. The methods that would add, edit or clear rows throw
 * UnsupportedOperationException.
 */
package com.ibm.achr.swing.rowset;

import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.database.core.SQLCoreException;
import com.ibm.achr.iofile.tk.DBAccessTK;
import com.sun.rowset.JdbcRowSetImpl;

import java.sql.SQLException;

import javax.sql.rowset.JdbcRowSet;

public class ConnectedRowset extends Rowset {
	private Logger _logger = LoggerFactory.getLogger(getClass());
	private DBTransaction _dbTx = null;
	private JdbcRowSet _rowset = null;
	/**
	 * Stays 0 until execute stores the size of the result, and is not updated by anything else.
	 */
	private int _rowCnt = 0;// as cache
	private Exception _openError = null;
	/**
	 * A one-column placeholder meta lets a table model show columns before any query has been
	 * executed.
	 */
	public ConnectedRowset(DBTransaction dbTx) {
		_dbTx = dbTx;
		// Initial RowMeta
		_rowMeta = new RowMeta(1, new String[] { "Test" }, new Class[] { String.class });
	}

	@Deprecated
	public void _setDatumAt(Object newObj, int rowAt, int colAt) {
		throw new UnsupportedOperationException(getClass() + " -> _setDatumAt()");
	}

	@Deprecated
	public void addRow(RowData row) {
		throw new UnsupportedOperationException(getClass() + " -> addRow()");
	}
	
	public Object getDatumAt(int rowAt, int colAt) {
		try {
			// Zero-based indexes are shifted to JDBC's one-based ones, so row 0, column 0 reads
			// absolute row 1, column 1; on SQLException the method returns null.
			_rowset.absolute(rowAt+1);
			return _rowset.getObject(colAt+1);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	public RowMeta getRowMeta() {
		return super.getRowMeta();
	}

	public int getTotalRowCount() {
		return _rowCnt;
	}

	@Deprecated
	public void removeAllRows() {
		throw new UnsupportedOperationException(getClass() + " -> removeAllRows()");
	}

	public void releaseDBTransaction() {
		DBAccessTK.closeDBTransaction(_dbTx);
	}

	/**
	 * Created lazily; if opening fails the error is kept for setCommand, the field stays null, and
	 * the next call tries again.
	 */
	public JdbcRowSet getJdbcRowSet() {
		if(_rowset == null){
			try {
				_rowset = new JdbcRowSetImpl(_dbTx.getConnection());
			} catch (SQLCoreException e) {
				_openError = e;
				e.printStackTrace();
			} catch (SQLException e) {
				_openError = e;
				e.printStackTrace();
			}
		}
		return _rowset;
	}

	public void setCommand(String sql) throws SQLException {
		JdbcRowSet rowset = getJdbcRowSet();
		if (rowset == null)
			throw new SQLException("JdbcRowSet could not be opened", _openError);
		rowset.setCommand(sql);
	}

	/**
	 * Needs a prior successful setCommand, since it uses the rowset field directly rather than
	 * getJdbcRowSet.
	 */
	public void execute() throws SQLException {
		_logger.logDebug("execute SQL:"+_rowset.getCommand());
		_rowset.execute();
		// Update RowMeta
		if(_rowMeta==null)
			_rowMeta = new RowMeta(_rowset.getMetaData());
		else
			_rowMeta.resetMeta(_rowset.getMetaData());
		// Cache the row count, then rewind the cursor
		_rowset.last();
		// With 25 result rows, last() stands on row 25 and getRow() gives 25; on an empty result
		// no row is current, so getRow() gives 0.
		_rowCnt = _rowset.getRow();
		_rowset.beforeFirst();
	}
}
