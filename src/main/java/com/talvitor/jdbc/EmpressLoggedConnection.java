/*
 * Wraps a JDBC connection so that each call logs an entering event with its arguments, is
 * forwarded to the wrapped connection, and then logs an exiting event. The statement factories go
 * further. Each casts the driver's statement to its Empress type and wraps it in a logged
 * statement that shares this connection and logger, so work done through those statements is also
 * logged. Metadata is likewise given the logger and wrapped. The connection and logger are fixed
 * at construction and shared by every wrapper created here.
 */
package com.talvitor.jdbc;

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
 * Logging wrapper for a {@link Connection}.
 */
public class EmpressLoggedConnection implements Connection {

  /**
   * Every call is forwarded to this connection; the factory methods cast its results to Empress
   * driver types, so it must be a connection from this driver, or those casts throw
   * ClassCastException.
   */
  private Connection m_conn = null;
  /**
   * Shared with every statement and metadata wrapper this connection creates, so all their events
   * go to the same log.
   */
  private EmpressJDBCLogger logger = null;


  /**
   * Initializes the wrapper for <em>conn</em>, logging through
   * <em>logger</em>.
   *
   * @param conn
   *          connection to log and delegate to
   * @param logger
   *          logger used for entry and exit events
   */
  public EmpressLoggedConnection(Connection conn, EmpressJDBCLogger logger) {
    // Neither argument is checked, so a null connection or logger fails on the first method call
    // instead of here.
    m_conn =  conn;
    this.logger = logger;
  }

  public void clearWarnings() throws SQLException {
    logger.entering();
    m_conn.clearWarnings();
    logger.exiting();
  }

  /**
   * Closing goes straight to the driver; the wrapper holds no resources of its own, so there is
   * nothing else to release.
   */
  public void close() throws SQLException {
    logger.entering();
    m_conn.close();
    logger.exiting();
  }

  public void commit() throws SQLException {
    logger.entering();
    m_conn.commit();
    logger.exiting();
  }

  /**
   * The driver's statement is created between the entering and exiting events, and wrapped only
   * after exiting, so the returned logged statement points back to this wrapper rather than to the
   * raw driver connection.
   */
  public Statement createStatement() throws SQLException {
    logger.entering();
    EmpressStatement st = (EmpressStatement) m_conn.createStatement();
    logger.exiting();
    return new EmpressLoggedStatement(this,
        st, logger);
  }

  /**
   * Logs type, concurrency and holdability in that order, then passes them on unchanged; the
   * result is wrapped just like in the no-argument form.
   */
  public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability)
      throws SQLException {
    logger.entering(resultSetType, resultSetConcurrency, resultSetHoldability);
    EmpressStatement st = (EmpressStatement) m_conn.createStatement(resultSetType, resultSetConcurrency, resultSetHoldability);
    logger.exiting();
    return new EmpressLoggedStatement(this,
        st, logger);
  }

  public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
    logger.entering(resultSetType, resultSetConcurrency);
    EmpressStatement st = (EmpressStatement) m_conn.createStatement(resultSetType, resultSetConcurrency);
    logger.exiting();
    return new EmpressLoggedStatement(this,
        st, logger);
  }

  public boolean getAutoCommit() throws SQLException {
    logger.entering();
    boolean b = m_conn.getAutoCommit();
    logger.exiting();
    return b;
  }

  public String getCatalog() throws SQLException {
    logger.entering();
    String s = m_conn.getCatalog();
    logger.exiting();
    return s;
  }

  public int getHoldability() throws SQLException {
    logger.entering();
    int i = m_conn.getHoldability();
    logger.exiting();
    return i;
  }
  
  /**
   * The metadata object receives this logger before it is wrapped, so the driver's metadata and
   * its wrapper both report to the same log; the cast requires the driver's own metadata class.
   */
  public DatabaseMetaData getMetaData() throws SQLException {
    logger.entering();
    EmpressDatabaseMetaData md = (EmpressDatabaseMetaData) m_conn.getMetaData();
    logger.exiting();
    md.setLogger(logger);
    return new EmpressLoggedDatabaseMetaData(md, logger);
  }

  public int getTransactionIsolation() throws SQLException {
    logger.entering();
    int i = m_conn.getTransactionIsolation();
    logger.exiting();
    return i;
  }

  /**
   * Returns the driver's raw type map as is.
   */
  public Map getTypeMap() throws SQLException {
    logger.entering();
    Map map = m_conn.getTypeMap();
    logger.exiting();
    return map;
  }

  public SQLWarning getWarnings() throws SQLException {
    logger.entering();
    SQLWarning w = m_conn.getWarnings();
    logger.exiting();
    return w;
  }

  public boolean isClosed() throws SQLException {
    logger.entering();
    boolean b = m_conn.isClosed();
    logger.exiting();
    return b;
  }

  public boolean isReadOnly() throws SQLException {
    logger.entering();
    boolean b = m_conn.isReadOnly();
    logger.exiting();
    return b;
  }

  public String nativeSQL(String sql) throws SQLException {
    logger.entering();
    String s = m_conn.nativeSQL(sql);
    logger.exiting();
    return s;
  }

  public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency,
      int resultSetHoldability) throws SQLException {
    logger.entering(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
    EmpressCallableStatement cs = (EmpressCallableStatement) m_conn.prepareCall(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
    logger.exiting();
    return new EmpressLoggedCallableStatement(this, cs, logger);
  }

  public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
    logger.entering(sql, resultSetType, resultSetConcurrency);
    EmpressCallableStatement cs = (EmpressCallableStatement) m_conn.prepareCall(sql, resultSetType, resultSetConcurrency);
    logger.exiting();
    return new EmpressLoggedCallableStatement(this, cs, logger);
  }

  public CallableStatement prepareCall(String sql) throws SQLException {
    logger.entering(sql);
    EmpressCallableStatement cs = (EmpressCallableStatement) m_conn.prepareCall(sql);
    logger.exiting();
    return new EmpressLoggedCallableStatement(this, cs, logger);
  }

  /**
   * Each prepareStatement overload logs the SQL text with its options, casts the driver's result,
   * and returns a logged prepared statement bound to this connection and logger, so parameter
   * binding and execution through it are logged too.
   */
  public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency,
      int resultSetHoldability) throws SQLException {
    logger.entering(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
    EmpressPreparedStatement ps = (EmpressPreparedStatement) m_conn.prepareStatement(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
    logger.exiting();
    return new EmpressLoggedPreparedStatement(this,
        ps, logger);
  }

  public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency)
      throws SQLException {
    logger.entering(sql, resultSetType, resultSetConcurrency);
    EmpressPreparedStatement ps = (EmpressPreparedStatement) m_conn.prepareStatement(sql, resultSetType, resultSetConcurrency);
    logger.exiting();
    return new EmpressLoggedPreparedStatement(this,
        ps, logger);
  }

  public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException {
    logger.entering(sql, autoGeneratedKeys);
    EmpressPreparedStatement ps = (EmpressPreparedStatement) m_conn.prepareStatement(sql, autoGeneratedKeys);
    logger.exiting();
    return new EmpressLoggedPreparedStatement(this,
        ps, logger);
  }

  /**
   * The column index array is logged and passed on as the same array; the driver decides which
   * generated columns come back.
   */
  public PreparedStatement prepareStatement(String sql, int columnIndexes[]) throws SQLException {
    logger.entering(sql, columnIndexes);
    EmpressPreparedStatement ps = (EmpressPreparedStatement) m_conn.prepareStatement(sql, columnIndexes);
    logger.exiting();
    return new EmpressLoggedPreparedStatement(this,
        ps, logger);
  }

  public PreparedStatement prepareStatement(String sql, String columnNames[]) throws SQLException {
    logger.entering(sql, columnNames);
    EmpressPreparedStatement ps = (EmpressPreparedStatement) m_conn.prepareStatement(sql, columnNames);
    logger.exiting();
    return new EmpressLoggedPreparedStatement(this,
        ps, logger);
  }

  public PreparedStatement prepareStatement(String sql) throws SQLException {
    logger.entering(sql);
    EmpressPreparedStatement ps = (EmpressPreparedStatement) m_conn.prepareStatement(sql);
    logger.exiting();
    return new EmpressLoggedPreparedStatement(this,
        ps, logger);
  }

  public void releaseSavepoint(Savepoint savepoint) throws SQLException {
    logger.entering();
    m_conn.releaseSavepoint(savepoint);
    logger.exiting();
  }

  /**
   * A rollback without a savepoint undoes the whole current transaction in the driver.
   */
  public void rollback() throws SQLException {
    logger.entering();
    m_conn.rollback();
    logger.exiting();
  }

  public void rollback(Savepoint savepoint) throws SQLException {
    logger.entering();
    m_conn.rollback(savepoint);
    logger.exiting();
  }

  /**
   * Logs the requested mode; under JDBC, changing the auto-commit mode during a transaction makes
   * the driver commit that transaction.
   */
  public void setAutoCommit(boolean autoCommit) throws SQLException {
    logger.entering(autoCommit);
    m_conn.setAutoCommit(autoCommit);
    logger.exiting();
  }

  public void setCatalog(String catalog) throws SQLException {
    logger.entering(catalog);
    m_conn.setCatalog(catalog);
    logger.exiting();
  }

  /**
   * The holdability code is logged and passed on unchanged; the driver checks whether the value is
   * valid.
   */
  public void setHoldability(int holdability) throws SQLException {
    logger.entering(holdability);
    m_conn.setHoldability(holdability);
    logger.exiting();
  }

  public void setReadOnly(boolean readOnly) throws SQLException {
    logger.entering(readOnly);
    m_conn.setReadOnly(readOnly);
    logger.exiting();
  }

  public Savepoint setSavepoint() throws SQLException {
    return m_conn.setSavepoint();
  }

  public Savepoint setSavepoint(String name) throws SQLException {
    return m_conn.setSavepoint(name);
  }

  public void setTransactionIsolation(int level) throws SQLException {
    logger.entering();
    m_conn.setTransactionIsolation(level);
    logger.exiting();
  }

  public void setTypeMap(Map map) throws SQLException {
    logger.entering();
    m_conn.setTypeMap(map);
    logger.exiting();
  }

  public Clob createClob() throws SQLException {
    logger.entering();
    Clob c = m_conn.createClob();
    logger.exiting();
    return c;
  }

  public Blob createBlob() throws SQLException {
    logger.entering();
    Blob b = m_conn.createBlob();
    logger.exiting();
    return b;
  }

  public NClob createNClob() throws SQLException {
    logger.entering();
    NClob c = m_conn.createNClob();
    logger.exiting();
    return c;
  }

  public SQLXML createSQLXML() throws SQLException {
    logger.entering();
    SQLXML x = m_conn.createSQLXML();
    logger.exiting();
    return x;
  }

  public boolean isValid(int timeout) throws SQLException {
    logger.entering(timeout);
    boolean b = m_conn.isValid(timeout);
    logger.exiting();
    return b;
  }

  public void setClientInfo(String name, String value) throws SQLClientInfoException {
    logger.entering(name);
    m_conn.setClientInfo(name, value);
    logger.exiting();
  }

  public void setClientInfo(Properties properties) throws SQLClientInfoException {
    logger.entering();
    m_conn.setClientInfo(properties);
    logger.exiting();
  }

  public String getClientInfo(String name) throws SQLException {
    logger.entering(name);
    String s = m_conn.getClientInfo(name);
    logger.exiting();
    return s;
  }

  public Properties getClientInfo() throws SQLException {
    logger.entering();
    Properties p = m_conn.getClientInfo();
    logger.exiting();
    return p;
  }

  public Array createArrayOf(String typeName, Object[] elements) throws SQLException {
    logger.entering(typeName);
    Array a = m_conn.createArrayOf(typeName, elements);
    logger.exiting();
    return a;
  }

  public Struct createStruct(String typeName, Object[] attributes) throws SQLException {
    logger.entering(typeName);
    Struct st = m_conn.createStruct(typeName, attributes);
    logger.exiting();
    return st;
  }

  public void setSchema(String schema) throws SQLException {
    logger.entering(schema);
    m_conn.setSchema(schema);
    logger.exiting();
  }

  public String getSchema() throws SQLException {
    logger.entering();
    String s = m_conn.getSchema();
    logger.exiting();
    return s;
  }

  public void abort(Executor executor) throws SQLException {
    logger.entering();
    m_conn.abort(executor);
    logger.exiting();
  }

  public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException {
    logger.entering(milliseconds);
    m_conn.setNetworkTimeout(executor, milliseconds);
    logger.exiting();
  }

  public int getNetworkTimeout() throws SQLException {
    logger.entering();
    int i = m_conn.getNetworkTimeout();
    logger.exiting();
    return i;
  }

  public boolean isWrapperFor(Class<?> iface) throws SQLException {
    logger.entering();
    boolean b = m_conn.isWrapperFor(iface);
    logger.exiting();
    return b;
  }

  public <T> T unwrap(Class<T> iface) throws SQLException {
    logger.entering();
    T o = m_conn.unwrap(iface);
    logger.exiting();
    return o;
  }

}
