/*
 * Wraps one pooled JDBC connection for a named catalog as a unit of work. The constructor takes a
 * connection from DBResourcePool, selects the catalog and changes its isolation level, saving the
 * old level first. startTransaction turns auto-commit off, the execute and batch methods run SQL
 * on that same connection, and commitTransaction or rollbackTransaction ends the work.
 * releaseTransaction restores auto-commit and isolation, closes any open batch statement and
 * closes the connection. Batch work runs newBatch, then addBatch once per row, then executeBatch
 * and endBatch, all sharing one prepared statement held in this object; driver errors surface as
 * SQLCoreException with a message from SQLStateMapping.
 */
package com.ibm.achr.database.core;

import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.common.primitive.NullTK;

import java.io.ByteArrayInputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class DBTransaction {
	/** Database catalog name ACH database */
	public static final String ACHDB = "ACHDB";
	/** Database catalog name RCE database */
	public static final String RCEDB = "RCEDB";
	/** Database catalog name BANK database */
	public static final String BANKDB = "BANKDB";
	/** Database catalog name Code database */
	public static final String CODEDB = "CODEDB";

	private static Logger _logger = LoggerFactory.getLogger(DBTransaction.class);

	/** The target database catalog of this transaction */
	private String _target = null;
	/** The database connection of this transaction */
	private Connection _connection = null;
	/** The transaction isolation level of this transaction */
	private int _isolationLevel = Connection.TRANSACTION_NONE;
	/** The batch SQL */
	private String _batchSQL = null;
	/** The prepared statement of a batch SQL */
	private PreparedStatement _batchStatement = null;

	/**
	 * Constructor
	 * @param DBCatalog
	 * @throws SQLCoreException
	 */
	public DBTransaction(String DBCatalog) throws SQLCoreException {
		// Set the target database catalog
		_target = DBCatalog;
		try {
			// Get the target connection from transaction pool
			_connection = DBResourcePool.getDataSource(DBCatalog).getConnection();
			// Set the transaction isolatuion level
			_connection.setCatalog(DBCatalog);
			// The level read before the change is kept in _isolationLevel so releaseTransaction
			// can hand the pooled connection back as it was; this constructor always switches to
			// READ_UNCOMMITTED.
			_isolationLevel = _connection.getTransactionIsolation();
			// At this level, queries through this transaction can see rows that other connections
			// have written but not yet committed.
			_connection.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
			_logger.logDebug("Create Transaction: " + _connection.toString());
			DBResourcePool.showStatus(DBCatalog);
		} catch (SQLException e) {
			// SQLException is caught first so its message goes through SQLStateMapping; any other
			// failure, such as a runtime exception from the pool lookup, falls to the second
			// handler and keeps its own message.
			_logger.logError(SQLStateMapping.getMessage(e), e);
			throw new SQLCoreException(SQLStateMapping.getMessage(e), e);
		} catch (Exception e) {
			_logger.logError("Create Transaction: ", e);
			throw new SQLCoreException(e.getMessage(), e);
		}
	}

	/**
	 * Constructor
	 * @param DBCatalog
	 * @param isolationLevel
	 * @throws SQLCoreException
	 */
	public DBTransaction(String DBCatalog, int isolationLevel)
			throws SQLCoreException {
		// Set the target database catalog
		_target = DBCatalog;
		try {
			// Get the target connection from transaction pool
			_connection = DBResourcePool.getDataSource(DBCatalog).getConnection();
			// Set the transaction isolatuion level
			_connection.setCatalog(DBCatalog);
			// Same as the one-argument constructor except that the caller chooses the level, given
			// as one of the Connection.TRANSACTION_* constants; the old level is still saved for
			// release.
			_isolationLevel = _connection.getTransactionIsolation();
			_connection.setTransactionIsolation(isolationLevel);
			_logger.logDebug("Create Transaction: " + _connection.toString());
			DBResourcePool.showStatus(DBCatalog);
		} catch (SQLException e) {
			_logger.logError(SQLStateMapping.getMessage(e), e);
			throw new SQLCoreException(SQLStateMapping.getMessage(e), e);
		} catch (Exception e) {
			_logger.logError("Create Transaction: ", e);
			throw new SQLCoreException(e.getMessage(), e);
		}
	}

	/**
	 * Get database connection
	 * @return
	 * @throws SQLCoreException
	 */
	public Connection getConnection() throws SQLCoreException {
		// Returns null once releaseTransaction has run; statements made directly on this
		// connection share the transaction's commit state.
		return _connection;
	}

	/**
	 * Start transaction
	 * @throws SQLCoreException
	 */
	public void startTransaction() throws SQLCoreException {
		try {
			// Until this runs each statement commits on its own, so commit and rollback have
			// nothing to group; after release the null check makes it a no-op.
			if (!(NullTK.isNull(_connection))) {
				// Turn the auto commit off
				_connection.setAutoCommit(false);
				_logger.logDebug("Start Transaction: " + _connection.toString());
			}
		} catch (SQLException e) {
			_logger.logError(SQLStateMapping.getMessage(e), e);
			throw new SQLCoreException(SQLStateMapping.getMessage(e), e);
		} catch (Exception e) {
			throw new SQLCoreException(e.getMessage(), e);
		}
	}

	/**
	 * Commit transaction
	 * @throws SQLCoreException
	 */
	public void commitTransaction() throws SQLCoreException {
		try {
			if (!(NullTK.isNull(_connection))) {
				_connection.commit();
				_logger.logDebug("Commit Transaction: " + _connection.toString());
			}
		} catch (SQLException e) {
			_logger.logError(SQLStateMapping.getMessage(e), e);
			throw new SQLCoreException(SQLStateMapping.getMessage(e), e);
		} catch (Exception e) {
			throw new SQLCoreException(e.getMessage(), e);
		}
	}

	/**
	 * Rollback transaction
	 */
	public void rollbackTransaction() {
		// Failures are only logged, never thrown, so this can be called from a catch block without
		// replacing the exception already being handled.
		try {
			if (!(NullTK.isNull(_connection))) {
				_connection.rollback();
				_logger.logDebug("Rollback Transaction: "
						+ _connection.toString() + "\n");
			}
		} catch (SQLException e) {
			_logger.logError(SQLStateMapping.getMessage(e), e);
		} catch (Exception e) {
			_logger.logError("rollbackTransaction", e);
		}

	}

	/**
	 * Release connection
	 */
	public void releaseTransaction() {
		// Calling this twice does nothing the second time, because every step checks for null and
		// the fields are nulled after closing.
		try {
			if (!(NullTK.isNull(_connection))) {
				// Turn the auto commit on
				_connection.setAutoCommit(true);
				// Restore the transaction isolation level
				_connection.setTransactionIsolation(_isolationLevel);
				_logger.logDebug("releaseTransaction");
			}
		} catch (Exception e) {
			_logger.logError("releaseTransaction", e);
		} finally {
			// The finally block runs even if restoring auto-commit or isolation throws, so the
			// batch statement and the connection are still closed.
			if (!(NullTK.isNull(_batchStatement))) {
				try {
					_batchStatement.close();
				} catch (Exception e) {
					_logger.logError("releaseTransaction", e);
				}
				_batchStatement = null;
				_batchSQL = null;
			}
			if (!(NullTK.isNull(_connection))) {
				try {
					// Return the connection to connection pool
					_connection.close();
				} catch (Exception e) {
					_logger.logError("releaseTransaction", e);
				}
				// Nulling the field makes isActive return false and turns later start, commit and
				// rollback calls into no-ops.
				_connection=null;
			}
		}
	}

	/**
	 * Check transaction is active or not
	 * @return
	 */
	public boolean isActive() {
		// True from construction until releaseTransaction; it does not show whether auto-commit is
		// off.
		return (_connection != null);
	}

	/**
	 * Execute update query without parameter
	 * @param sqlStatement
	 * @return int
	 * @throws SQLCoreException
	 */
	public int executeUpdate(String sqlStatement) throws SQLCoreException {
		int index = 0;
		PreparedStatement ps = null;
		try {
			_logger.logDebug(sqlStatement);

			// Create a PreparedStatement
			ps = _connection.prepareStatement(sqlStatement);
			// The result is the number of rows affected, or 0 for statements that return nothing;
			// the statement is closed in finally after the value is returned.
			return ps.executeUpdate();
		} catch (SQLException e) {
			throw new SQLCoreException(SQLStateMapping.getMessage(e), e);
		} catch (Exception e) {
			throw new SQLCoreException(e.getMessage(), e);
		} finally {
			if (!(NullTK.isNull(ps))) {
				try {
					ps.close();
				} catch (SQLException e) {

					e.printStackTrace();
				}
				ps = null;
			}
		}

	}

	/**
	 * Execute update query with parameters
	 * @param sqlStatement
	 * @param parameters
	 * @return int
	 * @throws SQLCoreException
	 */
	public int executeUpdate(String sqlStatement, Object[] parameters)
			throws SQLCoreException {
		int index = 0;
		PreparedStatement ps = null;
		try {
			// Create a PreparedStatement
			ps = _connection.prepareStatement(sqlStatement);
			StringBuffer defaultParam = new StringBuffer("params: ");
			// JDBC parameters are 1-based, so parameters[0] binds to the first placeholder and
			// parameters[i] to placeholder i + 1.
			for (int i = 0; i < parameters.length; i++) {
				// A byte[] is sent as a binary stream with its exact length, for example a 5-byte
				// array becomes a 5-byte stream, instead of going through setObject.
				if (parameters[i] instanceof byte[]) {
					byte[] bytes = (byte[]) parameters[i];
					ps.setBinaryStream(i + 1,
							new ByteArrayInputStream(bytes), bytes.length);
				} else {
					// set the inital value
					ps.setObject(i + 1, parameters[i]);
				}
				// Builds the debug text, for example {"a", 7} gives "params: 1=[a] 2=[7] "; a
				// byte[] shows only its array identity, not its contents.
				defaultParam.append(i + 1).append("=[").append(parameters[i])
						.append("] ");
			}
			// Logged before execution, so the statement and its values appear in the log even when
			// the execution fails.
			_logger.logDebug(sqlStatement + "\n" + defaultParam.toString());
			return ps.executeUpdate();
		} catch (SQLException e) {
			throw new SQLCoreException(SQLStateMapping.getMessage(e), e);
		} catch (Exception e) {
			throw new SQLCoreException(e.getMessage(), e);
		} finally {
			if (!(NullTK.isNull(ps))) {
				try {
					ps.close();
				} catch (SQLException e) {

					e.printStackTrace();
				}
				ps = null;
			}
		}

	}

	/**
	 * Execute update query with parameters
	 * @param sqlStatement
	 * @param parameters
	 * @param types
	 * @return
	 * @throws SQLCoreException
	 */
	public int executeUpdate(String sqlStatement, Object[] parameters,
			int[] types) throws SQLCoreException {
		int index = 0;
		PreparedStatement ps = null;
		try {
			// Create a PreparedStatement
			ps = _connection.prepareStatement(sqlStatement);
			StringBuffer defaultParam = new StringBuffer("params: ");
			for (int i = 0; i < parameters.length; i++) {
				// A null value is bound with setNull and the SQL type code at the same index, for
				// example parameters[2] == null uses types[2]; types is read only for null
				// entries.
				if (parameters[i] == null) {
					ps.setNull(i + 1, types[i]);
				} else {
					if (parameters[i] instanceof byte[]) {
						byte[] bytes = (byte[]) parameters[i];
						ps.setBinaryStream(i + 1, new ByteArrayInputStream(
								bytes), bytes.length);
					} else {
						// set the inital value
						ps.setObject(i + 1, parameters[i]);
					}
				}
				defaultParam.append(i + 1).append("=[").append(parameters[i])
						.append("] ");
			}
			_logger.logDebug(sqlStatement + "\n" + defaultParam.toString());
			return ps.executeUpdate();
		} catch (SQLException e) {
			throw new SQLCoreException(SQLStateMapping.getMessage(e), e);
		} catch (Exception e) {
			throw new SQLCoreException(e.getMessage(), e);
		} finally {
			if (!(NullTK.isNull(ps))) {
				try {
					ps.close();
				} catch (SQLException e) {

					e.printStackTrace();
				}
				ps = null;
			}
		}
	}

	/**
	 * Execute query without parameter
	 * @param sqlStatement
	 * @return ResultSet
	 * @throws SQLCoreException
	 */
	public ResultSet executeQuery(String sqlStatement) throws SQLCoreException {

		try {
			_logger.logDebug(sqlStatement);
			// The PreparedStatement stays open so the ResultSet can be read; the caller closes the
			// ResultSet and its statement, as MetadataCache.getTypesMap does through
			// rs.getStatement().
			PreparedStatement ps = _connection.prepareStatement(sqlStatement);
			return ps.executeQuery();
		} catch (SQLException e) {
			_logger.logError(SQLStateMapping.getMessage(e), e);
			throw new SQLCoreException(SQLStateMapping.getMessage(e), e);
		} catch (Exception e) {
			_logger.logError("executeQuery", e);
			throw new SQLCoreException(e.getMessage(), e);
		}

	}

	/**
	 * Execute query with parameters
	 * @param sqlStatement
	 * @param parameters
	 * @return ResultSet
	 * @throws SQLCoreException
	 */
	public ResultSet executeQuery(String sqlStatement, Object[] parameters)
			throws SQLCoreException {
		try {
			PreparedStatement ps = _connection.prepareStatement(sqlStatement);
			StringBuffer defaultParam = new StringBuffer("params: ");
			for (int i = 0; i < parameters.length; i++) {
				// Unlike executeUpdate, every value, including byte[] and null, is bound with
				// setObject, so null handling is left to the driver.
				ps.setObject((i + 1), parameters[i]);
				defaultParam.append(i + 1).append("=[").append(parameters[i])
						.append("] ");
			}

			_logger.logDebug(sqlStatement + "\n" + defaultParam.toString());
			return ps.executeQuery();
		} catch (SQLException e) {
			_logger.logError(SQLStateMapping.getMessage(e), e);
			throw new SQLCoreException(SQLStateMapping.getMessage(e), e);
		} catch (Exception e) {
			_logger.logError("executeQuery", e);
			throw new SQLCoreException(e.getMessage(), e);
		}

	}

	/**
	 * New a batch job
	 * @param sqlStatement
	 * @throws SQLCoreException
	 */
	public void newBatch(String sqlStatement) throws SQLCoreException {

		try {
			// The SQL text is kept only for the debug log in addBatch; the prepared statement is
			// reused for every row until endBatch or releaseTransaction closes it.
			_batchSQL = sqlStatement;
			_batchStatement = _connection.prepareStatement(_batchSQL);
		} catch (SQLException e) {
			_logger.logError(SQLStateMapping.getMessage(e), e);
			throw new SQLCoreException(SQLStateMapping.getMessage(e), e);
		} catch (Exception e) {
			_logger.logError("newBatch", e);
			throw new SQLCoreException(e.getMessage(), e);
		}

	}

	/**
	 * Add a SQL statement into a batch job
	 * @param parameters
	 * @throws SQLCoreException
	 */
	public void addBatch(Object[] parameters) throws SQLCoreException {

		try {
			// The guard throws a plain Exception that the last catch wraps, so calling this before
			// newBatch gives an SQLCoreException carrying this message; executeBatch and endBatch
			// guard the same way.
			if (NullTK.isNull(_batchStatement)) {
				throw new Exception(
						"Please initialize batch statement first !!");
			}
			StringBuffer defaultParam = new StringBuffer("params: ");
			for (int i = 0; i < parameters.length; i++) {
				if (parameters[i] instanceof byte[]) {
					byte[] bytes = (byte[]) parameters[i];
					_batchStatement.setBinaryStream(i + 1,
							new ByteArrayInputStream(bytes), bytes.length);
				} else {
					_batchStatement.setObject((i + 1), parameters[i]);
				}
				defaultParam.append(i + 1).append("=[").append(parameters[i])
						.append("] ");
			}
			// Queues the currently bound values as one row; under JDBC rules a parameter not set
			// in this call keeps the value bound for the previous row.
			_batchStatement.addBatch();
			_logger.logDebug(_batchSQL + "\n" + defaultParam.toString());
		} catch (SQLException e) {
			// When the driver chains a further SQLException, that chained one is logged and
			// wrapped in place of the outer one; otherwise the outer exception is used.
			SQLException sqlException = e.getNextException();
			if (NullTK.isNull(sqlException)) {
				_logger.logError(SQLStateMapping.getMessage(e), e);
				throw new SQLCoreException(SQLStateMapping.getMessage(e), e);
			} else {
				_logger.logError(SQLStateMapping.getMessage(sqlException),
						sqlException);
				throw new SQLCoreException(SQLStateMapping.getMessage(sqlException),
						sqlException);
			}
		} catch (Exception e) {
			_logger.logError("addBatch", e);
			throw new SQLCoreException(e.getMessage(), e);
		}

	}

	/**
	 * Add a SQL statement into a batch job
	 * @param parameters
	 * @param types
	 * @throws SQLCoreException
	 */
	public void addBatch(Object[] parameters, int[] types)
			throws SQLCoreException {

		try {
			if (NullTK.isNull(_batchStatement)) {
				throw new Exception(
						"Please initialize batch statement first !!");
			}
			StringBuffer defaultParam = new StringBuffer("params: ");
			// Binds like the one-array addBatch, except that nulls use setNull with types[i], as
			// in the typed executeUpdate.
			for (int i = 0; i < parameters.length; i++) {
				// set the initial value
				if (parameters[i] == null)
					_batchStatement.setNull((i + 1), types[i]);
				else {
					if (parameters[i] instanceof byte[]) {
						byte[] bytes = (byte[]) parameters[i];
						_batchStatement.setBinaryStream(i + 1,
								new ByteArrayInputStream(bytes), bytes.length);
					} else {
						_batchStatement.setObject((i + 1), parameters[i]);
					}

				}
				defaultParam.append(i + 1).append("=[").append(parameters[i])
						.append("] ");
			}
			_batchStatement.addBatch();
			_logger.logDebug(_batchSQL.toString() + "\n"
					+ defaultParam.toString());
		} catch (SQLException e) {
			SQLException sqlException = e.getNextException();
			if (NullTK.isNull(sqlException)) {
				throw new SQLCoreException(SQLStateMapping.getMessage(e), e);
			} else {
				throw new SQLCoreException(SQLStateMapping.getMessage(sqlException),
						sqlException);
			}
		} catch (Exception e) {
			_logger.logError("addBatch", e);
			throw new SQLCoreException(e.getMessage(), e);
		}

	}

	/**
	 * Execute a batch job
	 * @return
	 * @throws SQLCoreException
	 */
	public int[] executeBatch() throws SQLCoreException {

		try {
			if (NullTK.isNull(_batchStatement)) {
				throw new Exception(
						"Please initialize batch statement first !!");
			}

			// Returns one update count per row added since newBatch or the last executeBatch, in
			// the order added; JDBC then empties the batch so the same statement can take new
			// rows.
			return _batchStatement.executeBatch();

		} catch (SQLException e) {
			SQLException sqlException = e.getNextException();
			if (NullTK.isNull(sqlException)) {
				throw new SQLCoreException(SQLStateMapping.getMessage(e), e);
			} else {
				throw new SQLCoreException(SQLStateMapping.getMessage(sqlException),
						sqlException);
			}
		} catch (Exception e) {
			_logger.logError("executeBatch", e);
			throw new SQLCoreException(e.getMessage(), e);
		}

	}

	/**
	 * End a batch job
	 * @throws SQLCoreException
	 */
	public void endBatch() throws SQLCoreException {

		try {
			if (NullTK.isNull(_batchStatement)) {
				throw new Exception(
						"Please initialize batch statement first !!");
			}
			// Closing and nulling here lets a later newBatch start fresh; releaseTransaction does
			// the same cleanup if endBatch is skipped.
			_batchStatement.close();
			_batchStatement = null;
			_batchSQL = null;
		} catch (SQLException e) {
			SQLException sqlException = e.getNextException();
			if (NullTK.isNull(sqlException)) {
				_logger.logError(SQLStateMapping.getMessage(e), e);
				throw new SQLCoreException(SQLStateMapping.getMessage(e), e);
			} else {
				_logger.logError(SQLStateMapping.getMessage(sqlException),
						sqlException);
				throw new SQLCoreException(SQLStateMapping.getMessage(sqlException),
						sqlException);
			}
		} catch (Exception e) {
			_logger.logError("endBatch", e);
			throw new SQLCoreException(e.getMessage(), e);
		}

	}
}
