/*
 * Wraps a JDBC Connection and records calls to it through an EmpressJDBCLogger, forwarding each
 * one to m_conn and returning the delegate's result. Most methods follow one order:
 * logger.entering, sometimes with arguments, the delegate call, logger.exiting, then return. Plain
 * and prepared statements created here are cast to the Empress driver types and wrapped in
 * EmpressLoggedStatement or EmpressLoggedPreparedStatement, which receive this wrapper and the
 * same logger, so calls on them are logged too. Database metadata is wrapped the same way. LOBs,
 * arrays, structs, savepoints and client info come back from the delegate unwrapped.
 */
package com.talvitor.jdbc4.log;

import com.talvitor.jdbc4.EmpressDatabaseMetaData;
import com.talvitor.jdbc4.EmpressPreparedStatement;
import com.talvitor.jdbc4.EmpressStatement;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

/**
 * Implements Connection purely by delegation and adds no transaction or statement bookkeeping of
 * its own.
 */
public class EmpressLoggedConnection implements Connection
{

	/**
	 * The casts in createStatement, prepareStatement and getMetaData require this to be an Empress
	 * driver connection; any other implementation makes them throw ClassCastException.
	 */
	private Connection m_conn = null;
	/**
	 * Shared with every statement and metadata wrapper created here, so one logger records the
	 * whole chain of calls.
	 */
	private EmpressJDBCLogger logger = null;
	
	/**
	 * Neither argument is checked, so a null in either field fails with NullPointerException on
	 * the first method call.
	 */
	public EmpressLoggedConnection(Connection conn, EmpressJDBCLogger log)
	{
		m_conn = conn;
		logger = log;
	}
	
	/**
	 * If a delegate call throws, the exception propagates past logger.exiting, so the log shows an
	 * entering record with no matching exit.
	 */
	public void clearWarnings() throws SQLException
	{
		logger.entering();
		m_conn.clearWarnings();
		logger.exiting();
	}

	/**
	 * Closing goes straight to m_conn; this class keeps no list of the statement wrappers it
	 * created.
	 */
	public void close() throws SQLException
	{
		logger.entering();
		m_conn.close();
		logger.exiting();		
	}

	public void commit() throws SQLException
	{
		logger.entering();
		m_conn.commit();
		logger.exiting();
	}

	/**
	 * The exiting record is written before the wrapper is built; the wrapper receives this object
	 * rather than m_conn.
	 */
	public Statement createStatement() throws SQLException
	{
		logger.entering();
		EmpressStatement stmt = (EmpressStatement) m_conn.createStatement();
		logger.exiting();
		return new EmpressLoggedStatement(this,stmt,logger);
	}

	/**
	 * The ResultSet type, concurrency and holdability constants are all logged before the driver
	 * statement is created and wrapped.
	 */
	public Statement createStatement(int resultSetType, int resultSetConcurrency,
			int resultSetHoldability) throws SQLException
	{
		logger.entering(resultSetType, resultSetConcurrency, resultSetHoldability);
		EmpressStatement stmt = (EmpressStatement) m_conn.createStatement(resultSetType, resultSetConcurrency, resultSetHoldability);
		logger.exiting();
		return new EmpressLoggedStatement(this,stmt,logger);
	}

	public Statement createStatement(int resultSetType, int resultSetConcurrency)
			throws SQLException
	{
		logger.entering(resultSetType,resultSetConcurrency);
		EmpressStatement stmt = (EmpressStatement) m_conn.createStatement(resultSetType,resultSetConcurrency);
		logger.exiting();
		return new EmpressLoggedStatement(this,stmt,logger);
	}

	public boolean getAutoCommit() throws SQLException
	{
		logger.entering();
		boolean val = m_conn.getAutoCommit();
		logger.exiting();
		return val;
	}

	public String getCatalog() throws SQLException
	{
		logger.entering();
		String val = m_conn.getCatalog();
		logger.exiting();
		return val;
	}

	public int getHoldability() throws SQLException
	{
		logger.entering();
		int val = m_conn.getHoldability();
		logger.exiting();
		return val;
	}

	/**
	 * The metadata wrapper is built from the driver object and the logger only; no connection
	 * reference is passed to it.
	 */
	public DatabaseMetaData getMetaData() throws SQLException
	{
		logger.entering();
		EmpressDatabaseMetaData val = (EmpressDatabaseMetaData) m_conn.getMetaData();
		logger.exiting();
		return new EmpressLoggedDatabaseMetaData(val,logger);
	}

	public int getTransactionIsolation() throws SQLException
	{
		logger.entering();
		int val = m_conn.getTransactionIsolation();
		logger.exiting();
		return val;
	}

	public Map<String, Class<?>> getTypeMap() throws SQLException
	{
		logger.entering();
		Map<String, Class<?>> val = m_conn.getTypeMap();
		logger.exiting();
		return val;
	}

	public SQLWarning getWarnings() throws SQLException
	{
		logger.entering();
		SQLWarning val = m_conn.getWarnings();
		logger.exiting();
		return val;
	}

	public boolean isClosed() throws SQLException
	{
		logger.entering();
		boolean val = m_conn.isClosed();
		logger.exiting();
		return val;
	}

	public boolean isReadOnly() throws SQLException
	{
		logger.entering();
		boolean val = m_conn.isReadOnly();
		logger.exiting();
		return val;
	}

	/**
	 * The SQL text is not passed to the logger; the driver's translation is returned unchanged.
	 */
	public String nativeSQL(String sql) throws SQLException
	{
		logger.entering();
		String val = m_conn.nativeSQL(sql);
		logger.exiting();
		return val;
	}

	/**
	 * The SQL text and the three ResultSet options are logged before delegation.
	 */
	public CallableStatement prepareCall(String sql, int resultSetType,
			int resultSetConcurrency, int resultSetHoldability) throws SQLException
	{
		logger.entering(sql,resultSetType,resultSetConcurrency,resultSetHoldability);
		CallableStatement val = m_conn.prepareCall(sql,resultSetType,resultSetConcurrency,resultSetHoldability);
		logger.exiting();
		return val;
	}

	public CallableStatement prepareCall(String sql, int resultSetType,
			int resultSetConcurrency) throws SQLException
	{
		logger.entering(sql,resultSetType,resultSetConcurrency);
		CallableStatement val = m_conn.prepareCall(sql,resultSetType,resultSetConcurrency);
		logger.exiting();
		return val;
	}

	public CallableStatement prepareCall(String sql) throws SQLException
	{
		logger.entering(sql);
		CallableStatement val = m_conn.prepareCall(sql);
		logger.exiting();
		return val;
	}

	/**
	 * Each prepareStatement overload casts the driver result to EmpressPreparedStatement and wraps
	 * it; for example, prepareStatement(sql, Statement.RETURN_GENERATED_KEYS) logs the text and
	 * that int.
	 */
	public PreparedStatement prepareStatement(String sql, int resultSetType,
			int resultSetConcurrency, int resultSetHoldability) throws SQLException
	{
		logger.entering(sql,resultSetType,resultSetConcurrency,resultSetHoldability);
		EmpressPreparedStatement val = (EmpressPreparedStatement) m_conn.prepareStatement(sql,resultSetType,resultSetConcurrency,resultSetHoldability);
		logger.exiting();
		return new EmpressLoggedPreparedStatement(this,val,logger);
	}

	public PreparedStatement prepareStatement(String sql, int resultSetType,
			int resultSetConcurrency) throws SQLException
	{
		logger.entering(sql,resultSetType,resultSetConcurrency);
		EmpressPreparedStatement val = (EmpressPreparedStatement) m_conn.prepareStatement(sql,resultSetType,resultSetConcurrency);
		logger.exiting();
		return new EmpressLoggedPreparedStatement(this,val,logger);
	}

	public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys)
			throws SQLException
	{
		logger.entering(sql,autoGeneratedKeys);
		EmpressPreparedStatement val = (EmpressPreparedStatement) m_conn.prepareStatement(sql,autoGeneratedKeys);
		logger.exiting();
		return new EmpressLoggedPreparedStatement(this,val,logger);
	}

	/**
	 * The column index array itself is passed to the logger and then to the driver to choose which
	 * generated keys are returned.
	 */
	public PreparedStatement prepareStatement(String sql, int[] columnIndexes)
			throws SQLException
	{
		logger.entering(sql,columnIndexes);
		EmpressPreparedStatement val = (EmpressPreparedStatement) m_conn.prepareStatement(sql,columnIndexes);
		logger.exiting();
		return new EmpressLoggedPreparedStatement(this,val,logger);
	}

	/**
	 * Generated keys are requested by column name; the names array is logged as one argument.
	 */
	public PreparedStatement prepareStatement(String sql, String[] columnNames)
			throws SQLException
	{
		logger.entering(sql,columnNames);
		EmpressPreparedStatement val = (EmpressPreparedStatement) m_conn.prepareStatement(sql,columnNames);
		logger.exiting();
		return new EmpressLoggedPreparedStatement(this,val,logger);
	}

	public PreparedStatement prepareStatement(String sql) throws SQLException
	{
		logger.entering(sql);
		EmpressPreparedStatement val = (EmpressPreparedStatement) m_conn.prepareStatement(sql);
		logger.exiting();
		return new EmpressLoggedPreparedStatement(this,val,logger);
	}

	public void releaseSavepoint(Savepoint savepoint) throws SQLException
	{
		logger.entering();
		m_conn.releaseSavepoint(savepoint);
		logger.exiting();		
	}

	/**
	 * Undoes the current transaction on the driver connection; it is logged with no arguments.
	 */
	public void rollback() throws SQLException
	{
		logger.entering();
		m_conn.rollback();
		logger.exiting();		
	}

	public void rollback(Savepoint savepoint) throws SQLException
	{
		logger.entering();
		m_conn.rollback(savepoint);
		logger.exiting();		
	}

	/**
	 * Per JDBC, turning autocommit on in the middle of a transaction commits it; the new flag is
	 * logged.
	 */
	public void setAutoCommit(boolean autoCommit) throws SQLException
	{
		logger.entering(autoCommit);
		m_conn.setAutoCommit(autoCommit);
		logger.exiting();		
	}

	public void setCatalog(String catalog) throws SQLException
	{
		logger.entering(catalog);
		m_conn.setCatalog(catalog);
		logger.exiting();		
	}

	public void setHoldability(int holdability) throws SQLException
	{
		logger.entering(holdability);
		m_conn.setHoldability(holdability);
		logger.exiting();		
	}

	public void setReadOnly(boolean readOnly) throws SQLException
	{
		logger.entering(readOnly);
		m_conn.setReadOnly(readOnly);
		logger.exiting();
	}

	public Savepoint setSavepoint() throws SQLException
	{
		return m_conn.setSavepoint();
	}

	public Savepoint setSavepoint(String name) throws SQLException
	{
		return m_conn.setSavepoint(name);
	}

	/**
	 * level is one of the Connection.TRANSACTION_* constants; the logger is called without it.
	 */
	public void setTransactionIsolation(int level) throws SQLException
	{
		logger.entering();
		m_conn.setTransactionIsolation(level);
		logger.exiting();		
	}

	/**
	 * The map is forwarded as given, so later changes made to it by the caller depend on the
	 * driver's handling.
	 */
	public void setTypeMap(Map<String, Class<?>> map) throws SQLException
	{
		logger.entering();
		m_conn.setTypeMap(map);
		logger.exiting();		
	}

	/**
	 * The new Clob comes from the driver, and calls on it are not logged.
	 */
	public Clob createClob() throws SQLException
	{
		logger.entering();
		Clob c = m_conn.createClob();
		logger.exiting();
		return c;
	}

	public Blob createBlob() throws SQLException
	{
		logger.entering();
		Blob b = m_conn.createBlob();
		logger.exiting();
		return b;
	}

	public NClob createNClob() throws SQLException
	{
		logger.entering();
		NClob c = m_conn.createNClob();
		logger.exiting();
		return c;
	}

	public SQLXML createSQLXML() throws SQLException
	{
		logger.entering();
		SQLXML x = m_conn.createSQLXML();
		logger.exiting();
		return x;
	}

	/**
	 * Per JDBC, timeout is in seconds and 0 means no limit; the value is logged.
	 */
	public boolean isValid(int timeout) throws SQLException
	{
		logger.entering(timeout);
		boolean b = m_conn.isValid(timeout);
		logger.exiting();
		return b;
	}

	/**
	 * Only the property name is logged; the value is forwarded to the driver.
	 */
	public void setClientInfo(String name, String value) throws SQLClientInfoException
	{
		logger.entering(name);
		m_conn.setClientInfo(name,value);
		logger.exiting();
	}

	/**
	 * The whole Properties set is forwarded, and the logger is called without arguments.
	 */
	public void setClientInfo(Properties properties) throws SQLClientInfoException
	{
		logger.entering();
		m_conn.setClientInfo(properties);
		logger.exiting();
	}

	public String getClientInfo(String name) throws SQLException
	{
		logger.entering(name);
		String s = m_conn.getClientInfo(name);
		logger.exiting();
		return s;
	}

	public Properties getClientInfo() throws SQLException
	{
		logger.entering();
		Properties p = m_conn.getClientInfo();
		logger.exiting();
		return p;
	}

	/**
	 * Logs the SQL type name; the elements are forwarded to the driver.
	 */
	public Array createArrayOf(String typeName, Object[] elements) throws SQLException
	{
		logger.entering(typeName);
		Array a = m_conn.createArrayOf(typeName,elements);
		logger.exiting();
		return a;
	}

	/**
	 * Logs the SQL type name; the attributes are forwarded to the driver.
	 */
	public Struct createStruct(String typeName, Object[] attributes) throws SQLException
	{
		logger.entering(typeName);
		Struct st = m_conn.createStruct(typeName,attributes);
		logger.exiting();
		return st;
	}

	public void setSchema(String schema) throws SQLException
	{
		logger.entering(schema);
		m_conn.setSchema(schema);
		logger.exiting();
	}

	public String getSchema() throws SQLException
	{
		logger.entering();
		String s = m_conn.getSchema();
		logger.exiting();
		return s;
	}

	/**
	 * The executor runs the driver's abort work, and it is not logged.
	 */
	public void abort(Executor executor) throws SQLException
	{
		logger.entering();
		m_conn.abort(executor);
		logger.exiting();
	}

	/**
	 * Only the timeout in milliseconds is logged, while the executor is forwarded with it.
	 */
	public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException
	{
		logger.entering(milliseconds);
		m_conn.setNetworkTimeout(executor,milliseconds);
		logger.exiting();
	}

	public int getNetworkTimeout() throws SQLException
	{
		logger.entering();
		int i = m_conn.getNetworkTimeout();
		logger.exiting();
		return i;
	}

	/**
	 * Answered by m_conn, so this reports what the driver connection wraps, not this logging
	 * wrapper.
	 */
	public boolean isWrapperFor(Class<?> iface) throws SQLException
	{
		logger.entering();
		boolean b = m_conn.isWrapperFor(iface);
		logger.exiting();
		return b;
	}

	/**
	 * Delegated to m_conn, so the object returned comes from the driver connection and is not
	 * logged further.
	 */
	public <T> T unwrap(Class<T> iface) throws SQLException
	{
		logger.entering();
		T o = m_conn.unwrap(iface);
		logger.exiting();
		return o;
	}

}
