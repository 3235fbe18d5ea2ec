/*
 * Wraps a driver callable statement so that every CallableStatement call made on it is logged.
 * Each method reports an entering event with its arguments, passes the same arguments to the
 * wrapped statement, reports an exiting event, and returns the delegate's result unchanged.
 * Nothing is converted, cached or checked here, so callers see the delegate's own behaviour.
 * Methods inherited from the prepared-statement wrapper work on the same statement and logger,
 * which the superclass receives at construction, so both layers write to one log. If a delegate
 * call throws, the SQLException propagates before exiting is called, so the log shows an entering
 * event with no matching exit.
 */
package com.talvitor.jdbc;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 * Logging wrapper for an {@link EmpressCallableStatement}.
 */
public class EmpressLoggedCallableStatement extends EmpressLoggedPreparedStatement implements CallableStatement {

  /**
   * Holds the wrapped statement with its callable type, so the OUT-parameter getters and
   * named-parameter setters below can be forwarded without casting; it is assigned once in the
   * constructor and never replaced.
   */
  private EmpressCallableStatement m_stmt = null;
  /**
   * Receives the entering and exiting events for the methods in this class; the constructor hands
   * the same instance to the superclass, so all events land in one log.
   */
  private EmpressJDBCLogger logger = null;

  /**
   * Initializes the wrapper for <em>stmt</em>, logging through
   * <em>logger</em>.
   *
   * @param conn
   *          owning connection
   * @param stmt
   *          statement to log and delegate to
   * @param logger
   *          logger used for entry and exit events
   */
  public EmpressLoggedCallableStatement(EmpressLoggedConnection conn, EmpressCallableStatement stmt,
                                        EmpressJDBCLogger logger) {
    // Java requires the superclass constructor to run first; it gets the same statement and
    // logger, so the inherited prepared-statement methods and the callable methods here drive one
    // underlying statement.
    super(conn, stmt, logger);
    // Both fields are set only here and are never checked, so every method below assumes a
    // non-null statement and logger; a null for either shows up as a NullPointerException on the
    // first call, not during construction.
    m_stmt = stmt;
    this.logger = logger;
  }

  /**
   * wasNull reports on the most recent OUT parameter read from the underlying statement, so it
   * must be called right after the getter it refers to; the logger calls around it make no reads
   * of their own and leave that state alone.
   */
  public boolean wasNull() throws SQLException {
    logger.entering();
    boolean b = m_stmt.wasNull();
    logger.exiting();
    return b;
  }

  /**
   * The primitive getters return 0 or false when the OUT parameter is SQL NULL, so callers use
   * wasNull to tell a stored zero from a null; for example getByte(2) logs entering with 2,
   * returns the delegate's byte, then logs exiting.
   */
  public byte getByte(int parameterIndex) throws SQLException {
    logger.entering(parameterIndex);
    byte b = m_stmt.getByte(parameterIndex);
    logger.exiting();
    return b;
  }

  /**
   * Follows the same entering, delegate, exiting order as the other getters; the double is
   * returned exactly as the delegate produced it, with no rounding or conversion in between.
   */
  public double getDouble(int parameterIndex) throws SQLException {
    logger.entering(parameterIndex);
    double d = m_stmt.getDouble(parameterIndex);
    logger.exiting();
    return d;
  }

  public float getFloat(int parameterIndex) throws SQLException {
    logger.entering(parameterIndex);
    float f = m_stmt.getFloat(parameterIndex);
    logger.exiting();
    return f;
  }

  /**
   * JDBC parameter indexes start at 1 and are passed on unchanged; when an index is invalid the
   * delegate throws, so only the entering event is logged.
   */
  public int getInt(int parameterIndex) throws SQLException {
    logger.entering(parameterIndex);
    int i = m_stmt.getInt(parameterIndex);
    logger.exiting();
    return i;
  }

  public long getLong(int parameterIndex) throws SQLException {
    logger.entering(parameterIndex);
    long i = m_stmt.getLong(parameterIndex);
    logger.exiting();
    return i;
  }

  public short getShort(int parameterIndex) throws SQLException {
    logger.entering(parameterIndex);
    short i = m_stmt.getShort(parameterIndex);
    logger.exiting();
    return i;
  }

  public boolean getBoolean(int parameterIndex) throws SQLException {
    logger.entering(parameterIndex);
    boolean b = m_stmt.getBoolean(parameterIndex);
    logger.exiting();
    return b;
  }

  /**
   * The delegate's array is handed straight back; the wrapper keeps no reference to it and makes
   * no copy of its own.
   */
  public byte[] getBytes(int parameterIndex) throws SQLException {
    logger.entering(parameterIndex);
    byte[] bytes = m_stmt.getBytes(parameterIndex);
    logger.exiting();
    return bytes;
  }

  /**
   * Registration must happen before the statement is executed so that the getters can read the
   * value back; a typical logged sequence is registerOutParameter(1, Types.INTEGER), then execute,
   * then getInt(1), each as its own entering and exiting pair.
   */
  public void registerOutParameter(int parameterIndex, int sqlType) throws SQLException {
    logger.entering(parameterIndex, sqlType);
    m_stmt.registerOutParameter(parameterIndex, sqlType);
    logger.exiting();
  }

  /**
   * The scale is passed on untouched with the type code; the logger gets all three arguments in
   * declaration order, so the entry reads index, type, scale.
   */
  public void registerOutParameter(int parameterIndex, int sqlType, int scale) throws SQLException {
    logger.entering(parameterIndex, sqlType, scale);
    m_stmt.registerOutParameter(parameterIndex, sqlType, scale);
    logger.exiting();
  }

  /**
   * Returns whatever Java object the delegate maps the OUT value to, including null for SQL NULL.
   */
  public Object getObject(int parameterIndex) throws SQLException {
    logger.entering(parameterIndex);
    Object o = m_stmt.getObject(parameterIndex);
    logger.exiting();
    return o;
  }

  public String getString(int parameterIndex) throws SQLException {
    logger.entering(parameterIndex);
    String s = m_stmt.getString(parameterIndex);
    logger.exiting();
    return s;
  }

  /**
   * This variant serves user-defined and REF parameters; the type name reaches the log and the
   * delegate exactly as passed, with no trimming or case change.
   */
  public void registerOutParameter(int parameterIndex, int sqlType, String typeName) throws SQLException {
    logger.entering(parameterIndex, sqlType, typeName);
    m_stmt.registerOutParameter(parameterIndex, sqlType, typeName);
    logger.exiting();
  }

  /**
   * The named-parameter getters mirror the index-based ones; the name is logged and passed on as
   * given, and the delegate alone matches it to a parameter.
   */
  public byte getByte(String parameterName) throws SQLException {
    logger.entering(parameterName);
    byte b = m_stmt.getByte(parameterName);
    logger.exiting();
    return b;
  }

  public double getDouble(String parameterName) throws SQLException {
    logger.entering(parameterName);
    double d = m_stmt.getDouble(parameterName);
    logger.exiting();
    return d;
  }

  public float getFloat(String parameterName) throws SQLException {
    logger.entering(parameterName);
    float f = m_stmt.getFloat(parameterName);
    logger.exiting();
    return f;
  }

  public int getInt(String parameterName) throws SQLException {
    logger.entering(parameterName);
    int i = m_stmt.getInt(parameterName);
    logger.exiting();
    return i;
  }

  public long getLong(String parameterName) throws SQLException {
    logger.entering(parameterName);
    long i = m_stmt.getLong(parameterName);
    logger.exiting();
    return i;
  }

  public short getShort(String parameterName) throws SQLException {
    logger.entering(parameterName);
    short i = m_stmt.getShort(parameterName);
    logger.exiting();
    return i;
  }

  public boolean getBoolean(String parameterName) throws SQLException {
    logger.entering(parameterName);
    boolean b = m_stmt.getBoolean(parameterName);
    logger.exiting();
    return b;
  }

  public byte[] getBytes(String parameterName) throws SQLException {
    logger.entering(parameterName);
    byte[] bytes = m_stmt.getBytes(parameterName);
    logger.exiting();
    return bytes;
  }

  /**
   * Setters log the name together with the value being bound, so the log records what was sent for
   * each named input parameter before the delegate accepts or rejects it.
   */
  public void setByte(String parameterName, byte x) throws SQLException {
    logger.entering(parameterName, x);
    m_stmt.setByte(parameterName, x);
    logger.exiting();
  }

  public void setDouble(String parameterName, double x) throws SQLException {
    logger.entering(parameterName, x);
    m_stmt.setDouble(parameterName, x);
    logger.exiting();
  }

  public void setFloat(String parameterName, float x) throws SQLException {
    logger.entering(parameterName, x);
    m_stmt.setFloat(parameterName, x);
    logger.exiting();
  }

  public void registerOutParameter(String parameterName, int sqlType) throws SQLException {
    logger.entering(parameterName, sqlType);
    m_stmt.registerOutParameter(parameterName, sqlType);
    logger.exiting();
  }

  public void setInt(String parameterName, int x) throws SQLException {
    logger.entering(parameterName, x);
    m_stmt.setInt(parameterName, x);
    logger.exiting();
  }

  /**
   * Binds SQL NULL using the given type code; only the name and the code are logged, since there
   * is no value.
   */
  public void setNull(String parameterName, int sqlType) throws SQLException {
    logger.entering(parameterName, sqlType);
    m_stmt.setNull(parameterName, sqlType);
    logger.exiting();
  }

  public void registerOutParameter(String parameterName, int sqlType, int scale) throws SQLException {
    logger.entering(parameterName, sqlType, scale);
    m_stmt.registerOutParameter(parameterName, sqlType, scale);
    logger.exiting();
  }

  public void setLong(String parameterName, long x) throws SQLException {
    logger.entering(parameterName, x);
    m_stmt.setLong(parameterName, x);
    logger.exiting();
  }

  public void setShort(String parameterName, short x) throws SQLException {
    logger.entering(parameterName, x);
    m_stmt.setShort(parameterName, x);
    logger.exiting();
  }

  public void setBoolean(String parameterName, boolean x) throws SQLException {
    logger.entering(parameterName, x);
    m_stmt.setBoolean(parameterName, x);
    logger.exiting();
  }

  /**
   * The array reference itself goes to the logger and then to the delegate; how its contents
   * appear in the log is up to the logger.
   */
  public void setBytes(String parameterName, byte[] x) throws SQLException {
    logger.entering(parameterName, x);
    m_stmt.setBytes(parameterName, x);
    logger.exiting();
  }

  public BigDecimal getBigDecimal(int parameterIndex) throws SQLException {
    logger.entering(parameterIndex);
    BigDecimal o = m_stmt.getBigDecimal(parameterIndex);
    logger.exiting();
    return o;
  }

  /**
   * The scale is passed to the delegate, which does any rounding; the wrapper only adds it to the
   * logged arguments.
   */
  public BigDecimal getBigDecimal(int parameterIndex, int scale) throws SQLException {
    logger.entering(parameterIndex, scale);
    BigDecimal o = m_stmt.getBigDecimal(parameterIndex, scale);
    logger.exiting();
    return o;
  }

  public URL getURL(int parameterIndex) throws SQLException {
    logger.entering(parameterIndex);
    URL o = m_stmt.getURL(parameterIndex);
    logger.exiting();
    return o;
  }

  /**
   * Array, Blob, Clob and Ref results come back as the delegate's own objects, not wrapped, so
   * calls made on them later are not logged by this class.
   */
  public Array getArray(int parameterIndex) throws SQLException {
    logger.entering(parameterIndex);
    Array o = m_stmt.getArray(parameterIndex);
    logger.exiting();
    return o;
  }

  public Blob getBlob(int parameterIndex) throws SQLException {
    logger.entering(parameterIndex);
    Blob o = m_stmt.getBlob(parameterIndex);
    logger.exiting();
    return o;
  }

  public Clob getClob(int parameterIndex) throws SQLException {
    logger.entering(parameterIndex);
    Clob o = m_stmt.getClob(parameterIndex);
    logger.exiting();
    return o;
  }

  public Date getDate(int parameterIndex) throws SQLException {
    logger.entering(parameterIndex);
    Date o = m_stmt.getDate(parameterIndex);
    logger.exiting();
    return o;
  }

  public Ref getRef(int parameterIndex) throws SQLException {
    logger.entering(parameterIndex);
    Ref o = m_stmt.getRef(parameterIndex);
    logger.exiting();
    return o;
  }

  public Time getTime(int parameterIndex) throws SQLException {
    logger.entering(parameterIndex);
    Time o = m_stmt.getTime(parameterIndex);
    logger.exiting();
    return o;
  }

  public Timestamp getTimestamp(int parameterIndex) throws SQLException {
    logger.entering(parameterIndex);
    Timestamp o = m_stmt.getTimestamp(parameterIndex);
    logger.exiting();
    return o;
  }

  /**
   * The stream is logged and passed on but never read here, so the delegate receives it at the
   * position the caller left it; length is the count the delegate is told to expect.
   */
  public void setAsciiStream(String parameterName, InputStream x, int length) throws SQLException {
    logger.entering(parameterName, x, length);
    m_stmt.setAsciiStream(parameterName, x, length);
    logger.exiting();
  }

  public void setBinaryStream(String parameterName, InputStream x, int length) throws SQLException {
    logger.entering(parameterName, x, length);
    m_stmt.setBinaryStream(parameterName, x, length);
    logger.exiting();
  }

  /**
   * As with the byte streams, the reader is only passed along, and its contents are left for the
   * delegate to consume.
   */
  public void setCharacterStream(String parameterName, Reader reader, int length) throws SQLException {
    logger.entering(parameterName, reader, length);
    m_stmt.setCharacterStream(parameterName, reader, length);
    logger.exiting();
  }

  public Object getObject(String parameterName) throws SQLException {
    logger.entering(parameterName);
    Object o = m_stmt.getObject(parameterName);
    logger.exiting();
    return o;
  }

  /**
   * The setObject overloads differ only in how much type information reaches the delegate; each
   * logs exactly the arguments it passes on, so the four-argument form logs name, value, target
   * type and scale.
   */
  public void setObject(String parameterName, Object x) throws SQLException {
    logger.entering(parameterName, x);
    m_stmt.setObject(parameterName, x);
    logger.exiting();
  }

  public void setObject(String parameterName, Object x, int targetSqlType) throws SQLException {
    logger.entering(parameterName, x, targetSqlType);
    m_stmt.setObject(parameterName, x, targetSqlType);
    logger.exiting();
  }

  public void setObject(String parameterName, Object x, int targetSqlType, int scale) throws SQLException {
    logger.entering(parameterName, x, targetSqlType, scale);
    m_stmt.setObject(parameterName, x, targetSqlType, scale);
    logger.exiting();
  }

  /**
   * The type map is passed on as a raw Map, so its entries are not checked here; the delegate uses
   * it to map user-defined SQL types to Java classes.
   */
  public Object getObject(int parameterIndex, Map map) throws SQLException {
    logger.entering(parameterIndex, map);
    Object o = m_stmt.getObject(parameterIndex, map);
    logger.exiting();
    return o;
  }

  public String getString(String parameterName) throws SQLException {
    logger.entering(parameterName);
    String s = m_stmt.getString(parameterName);
    logger.exiting();
    return s;
  }

  public void registerOutParameter(String parameterName, int sqlType, String typeName) throws SQLException {
    logger.entering(parameterName, sqlType, typeName);
    m_stmt.registerOutParameter(parameterName, sqlType, typeName);
    logger.exiting();
  }

  /**
   * The type name identifies the SQL type of a user-defined or REF parameter when binding NULL,
   * and it is logged with the name and type code.
   */
  public void setNull(String parameterName, int sqlType, String typeName) throws SQLException {
    logger.entering(parameterName, sqlType, typeName);
    m_stmt.setNull(parameterName, sqlType, typeName);
    logger.exiting();
  }

  public void setString(String parameterName, String x) throws SQLException {
    logger.entering(parameterName, x);
    m_stmt.setString(parameterName, x);
    logger.exiting();
  }

  public BigDecimal getBigDecimal(String parameterName) throws SQLException {
    logger.entering(parameterName);
    BigDecimal o = m_stmt.getBigDecimal(parameterName);
    logger.exiting();
    return o;
  }

  public void setBigDecimal(String parameterName, BigDecimal x) throws SQLException {
    logger.entering(parameterName, x);
    m_stmt.setBigDecimal(parameterName, x);
    logger.exiting();
  }

  public URL getURL(String parameterName) throws SQLException {
    logger.entering(parameterName);
    URL o = m_stmt.getURL(parameterName);
    logger.exiting();
    return o;
  }

  public void setURL(String parameterName, URL val) throws SQLException {
    logger.entering(parameterName, val);
    m_stmt.setURL(parameterName, val);
    logger.exiting();
  }

  public Array getArray(String parameterName) throws SQLException {
    logger.entering(parameterName);
    Array o = m_stmt.getArray(parameterName);
    logger.exiting();
    return o;
  }

  public Blob getBlob(String parameterName) throws SQLException {
    logger.entering(parameterName);
    Blob o = m_stmt.getBlob(parameterName);
    logger.exiting();
    return o;
  }

  public Clob getClob(String parameterName) throws SQLException {
    logger.entering(parameterName);
    Clob o = m_stmt.getClob(parameterName);
    logger.exiting();
    return o;
  }

  public Date getDate(String parameterName) throws SQLException {
    logger.entering(parameterName);
    Date o = m_stmt.getDate(parameterName);
    logger.exiting();
    return o;
  }

  public void setDate(String parameterName, Date x) throws SQLException {
    logger.entering(parameterName, x);
    m_stmt.setDate(parameterName, x);
    logger.exiting();
  }

  /**
   * The Calendar is passed unchanged, and the delegate uses it to build the date when the stored
   * value has no time zone; the wrapper neither reads nor changes it.
   */
  public Date getDate(int parameterIndex, Calendar cal) throws SQLException {
    logger.entering(parameterIndex, cal);
    Date o = m_stmt.getDate(parameterIndex, cal);
    logger.exiting();
    return o;
  }

  public Ref getRef(String parameterName) throws SQLException {
    logger.entering(parameterName);
    Ref o = m_stmt.getRef(parameterName);
    logger.exiting();
    return o;
  }

  public Time getTime(String parameterName) throws SQLException {
    logger.entering(parameterName);
    Time o = m_stmt.getTime(parameterName);
    logger.exiting();
    return o;
  }

  public void setTime(String parameterName, Time x) throws SQLException {
    logger.entering(parameterName, x);
    m_stmt.setTime(parameterName, x);
    logger.exiting();
  }

  public Time getTime(int parameterIndex, Calendar cal) throws SQLException {
    logger.entering(parameterIndex, cal);
    Time o = m_stmt.getTime(parameterIndex, cal);
    logger.exiting();
    return o;
  }

  public Timestamp getTimestamp(String parameterName) throws SQLException {
    logger.entering(parameterName);
    Timestamp o = m_stmt.getTimestamp(parameterName);
    logger.exiting();
    return o;
  }

  public void setTimestamp(String parameterName, Timestamp x) throws SQLException {
    logger.entering(parameterName, x);
    m_stmt.setTimestamp(parameterName, x);
    logger.exiting();
  }

  public Timestamp getTimestamp(int parameterIndex, Calendar cal) throws SQLException {
    logger.entering(parameterIndex, cal);
    Timestamp o = m_stmt.getTimestamp(parameterIndex, cal);
    logger.exiting();
    return o;
  }

  /**
   * This is the named form of the map-based getter and passes the raw map on in the same way as
   * the index form.
   */
  public Object getObject(String parameterName, Map map) throws SQLException {
    logger.entering(parameterName, map);
    Object o = m_stmt.getObject(parameterName, map);
    logger.exiting();
    return o;
  }

  public Date getDate(String parameterName, Calendar cal) throws SQLException {
    logger.entering(parameterName, cal);
    Date o = m_stmt.getDate(parameterName, cal);
    logger.exiting();
    return o;
  }

  public Time getTime(String parameterName, Calendar cal) throws SQLException {
    logger.entering(parameterName, cal);
    Time o = m_stmt.getTime(parameterName, cal);
    logger.exiting();
    return o;
  }

  public Timestamp getTimestamp(String parameterName, Calendar cal) throws SQLException {
    logger.entering(parameterName, cal);
    Timestamp o = m_stmt.getTimestamp(parameterName, cal);
    logger.exiting();
    return o;
  }

  /**
   * Setters that take a Calendar log the value and the calendar together, so the log shows the
   * calendar supplied with each bound date, time or timestamp.
   */
  public void setDate(String parameterName, java.sql.Date x, Calendar cal) throws SQLException {
    logger.entering(parameterName, x, cal);
    m_stmt.setDate(parameterName, x, cal);
    logger.exiting();
  }

  public void setTime(String parameterName, Time x, Calendar cal) throws SQLException {
    logger.entering(parameterName, x, cal);
    m_stmt.setTime(parameterName, x, cal);
    logger.exiting();
  }

  /**
   * Like every other method here it keeps no state between calls, so the order of events in the
   * log matches the order of calls made on the wrapper.
   */
  public void setTimestamp(String parameterName, java.sql.Timestamp x, Calendar cal) throws SQLException {
    logger.entering(parameterName, x, cal);
    m_stmt.setTimestamp(parameterName, x, cal);
    logger.exiting();
  }

  public <T> T getObject(int parameterIndex, Class<T> type) throws SQLException {
    logger.entering(parameterIndex, type);
    T o = m_stmt.getObject(parameterIndex, type);
    logger.exiting();
    return o;
  }

  public <T> T getObject(String parameterName, Class<T> type) throws SQLException {
    logger.entering(parameterName, type);
    T o = m_stmt.getObject(parameterName, type);
    logger.exiting();
    return o;
  }

  public Reader getCharacterStream(int parameterIndex) throws SQLException {
    logger.entering(parameterIndex);
    Reader r = m_stmt.getCharacterStream(parameterIndex);
    logger.exiting();
    return r;
  }

  public Reader getCharacterStream(String parameterName) throws SQLException {
    logger.entering(parameterName);
    Reader r = m_stmt.getCharacterStream(parameterName);
    logger.exiting();
    return r;
  }

  public Reader getNCharacterStream(int parameterIndex) throws SQLException {
    logger.entering(parameterIndex);
    Reader r = m_stmt.getNCharacterStream(parameterIndex);
    logger.exiting();
    return r;
  }

  public Reader getNCharacterStream(String parameterName) throws SQLException {
    logger.entering(parameterName);
    Reader r = m_stmt.getNCharacterStream(parameterName);
    logger.exiting();
    return r;
  }

  public NClob getNClob(int parameterIndex) throws SQLException {
    logger.entering(parameterIndex);
    NClob o = m_stmt.getNClob(parameterIndex);
    logger.exiting();
    return o;
  }

  public NClob getNClob(String parameterName) throws SQLException {
    logger.entering(parameterName);
    NClob o = m_stmt.getNClob(parameterName);
    logger.exiting();
    return o;
  }

  public String getNString(int parameterIndex) throws SQLException {
    logger.entering(parameterIndex);
    String s = m_stmt.getNString(parameterIndex);
    logger.exiting();
    return s;
  }

  public String getNString(String parameterName) throws SQLException {
    logger.entering(parameterName);
    String s = m_stmt.getNString(parameterName);
    logger.exiting();
    return s;
  }

  public RowId getRowId(int parameterIndex) throws SQLException {
    logger.entering(parameterIndex);
    RowId o = m_stmt.getRowId(parameterIndex);
    logger.exiting();
    return o;
  }

  public RowId getRowId(String parameterName) throws SQLException {
    logger.entering(parameterName);
    RowId o = m_stmt.getRowId(parameterName);
    logger.exiting();
    return o;
  }

  public SQLXML getSQLXML(int parameterIndex) throws SQLException {
    logger.entering(parameterIndex);
    SQLXML o = m_stmt.getSQLXML(parameterIndex);
    logger.exiting();
    return o;
  }

  public SQLXML getSQLXML(String parameterName) throws SQLException {
    logger.entering(parameterName);
    SQLXML o = m_stmt.getSQLXML(parameterName);
    logger.exiting();
    return o;
  }

  public void setAsciiStream(String parameterName, InputStream x) throws SQLException {
    logger.entering(parameterName, x);
    m_stmt.setAsciiStream(parameterName, x);
    logger.exiting();
  }

  public void setAsciiStream(String parameterName, InputStream x, long length) throws SQLException {
    logger.entering(parameterName, x);
    m_stmt.setAsciiStream(parameterName, x, length);
    logger.exiting();
  }

  public void setBinaryStream(String parameterName, InputStream x) throws SQLException {
    logger.entering(parameterName, x);
    m_stmt.setBinaryStream(parameterName, x);
    logger.exiting();
  }

  public void setBinaryStream(String parameterName, InputStream x, long length) throws SQLException {
    logger.entering(parameterName, x);
    m_stmt.setBinaryStream(parameterName, x, length);
    logger.exiting();
  }

  public void setCharacterStream(String parameterName, Reader reader) throws SQLException {
    logger.entering(parameterName, reader);
    m_stmt.setCharacterStream(parameterName, reader);
    logger.exiting();
  }

  public void setCharacterStream(String parameterName, Reader reader, long length) throws SQLException {
    logger.entering(parameterName, reader);
    m_stmt.setCharacterStream(parameterName, reader, length);
    logger.exiting();
  }

  public void setBlob(String parameterName, Blob x) throws SQLException {
    logger.entering(parameterName, x);
    m_stmt.setBlob(parameterName, x);
    logger.exiting();
  }

  public void setBlob(String parameterName, InputStream inputStream) throws SQLException {
    logger.entering(parameterName, inputStream);
    m_stmt.setBlob(parameterName, inputStream);
    logger.exiting();
  }

  public void setBlob(String parameterName, InputStream inputStream, long length) throws SQLException {
    logger.entering(parameterName, inputStream);
    m_stmt.setBlob(parameterName, inputStream, length);
    logger.exiting();
  }

  public void setClob(String parameterName, Clob x) throws SQLException {
    logger.entering(parameterName, x);
    m_stmt.setClob(parameterName, x);
    logger.exiting();
  }

  public void setClob(String parameterName, Reader reader) throws SQLException {
    logger.entering(parameterName, reader);
    m_stmt.setClob(parameterName, reader);
    logger.exiting();
  }

  public void setClob(String parameterName, Reader reader, long length) throws SQLException {
    logger.entering(parameterName, reader);
    m_stmt.setClob(parameterName, reader, length);
    logger.exiting();
  }

  public void setNClob(String parameterName, NClob value) throws SQLException {
    logger.entering(parameterName, value);
    m_stmt.setNClob(parameterName, value);
    logger.exiting();
  }

  public void setNClob(String parameterName, Reader reader) throws SQLException {
    logger.entering(parameterName, reader);
    m_stmt.setNClob(parameterName, reader);
    logger.exiting();
  }

  public void setNClob(String parameterName, Reader reader, long length) throws SQLException {
    logger.entering(parameterName, reader);
    m_stmt.setNClob(parameterName, reader, length);
    logger.exiting();
  }

  public void setNCharacterStream(String parameterName, Reader value) throws SQLException {
    logger.entering(parameterName, value);
    m_stmt.setNCharacterStream(parameterName, value);
    logger.exiting();
  }

  public void setNCharacterStream(String parameterName, Reader value, long length) throws SQLException {
    logger.entering(parameterName, value);
    m_stmt.setNCharacterStream(parameterName, value, length);
    logger.exiting();
  }

  public void setNString(String parameterName, String value) throws SQLException {
    logger.entering(parameterName, value);
    m_stmt.setNString(parameterName, value);
    logger.exiting();
  }

  public void setRowId(String parameterName, RowId x) throws SQLException {
    logger.entering(parameterName, x);
    m_stmt.setRowId(parameterName, x);
    logger.exiting();
  }

  public void setSQLXML(String parameterName, SQLXML xmlObject) throws SQLException {
    logger.entering(parameterName, xmlObject);
    m_stmt.setSQLXML(parameterName, xmlObject);
    logger.exiting();
  }
  
}
