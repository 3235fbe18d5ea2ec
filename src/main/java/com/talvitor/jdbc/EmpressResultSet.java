/*
 * Implements a JDBC result set over rows that a database server returns in batches, one reply
 * message per fetch. getFetchResult reads each reply's header, and setCurRowData decodes the
 * record at m_index into the shared column objects that every getter reads. next() on a plain
 * forward-only set uses sequential fetch(). Every other move goes through moveCursor and
 * fetch_scroll, which track the absolute row in m_currentRow and the position inside the cached
 * batch in m_index. The update*, insertRow, updateRow and deleteRow methods stage values in the
 * column objects and send them to the server through execute_setpos.
 */
package com.talvitor.jdbc;

import com.talvitor.basic.EmpressMessage;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;
import java.util.Vector;

public class EmpressResultSet implements java.sql.ResultSet {
  /**
   * Sentinel for a row number, buffer index or first-row position that is not known; as the value
   * of m_onLastRow it means the cursor is neither known to be on the last row nor after it.
   */
  private static final int UN_KNOWN = -9999;

  /**
   * The four short constants are the values of m_ResultsetState. The update methods, insertRow and
   * deleteRow set it; setCurRowData, refreshRow and do_cancelUpdates put it back to RowNormal.
   */
  private static final short RowUpdated = 1;

  private static final short RowInserted = 2;

  private static final short RowDeleted = 3;

  private static final short RowNormal = 0;

  private short m_ResultsetState = RowNormal;

  /**
   * Both are set by resetResultSet; m_stmt stays null when the set is built from a bare column
   * array.
   */
  private EmpressConnection m_conn;

  private EmpressStatement m_stmt;

  /**
   * Zero-based record index inside the cached reply; -1 before any fetch and UN_KNOWN while the
   * cursor is off a row.
   */
  private int m_index;

  /**
   * Raw byte buffer of the latest reply, handed to each column's decode.
   */
  private byte[] m_databuff;

  /**
   * Byte position in the reply where the first row record starts, just past the header that
   * getFetchResult reads.
   */
  private int m_rowDataOffset;

  /**
   * Server record number taken from bytes 2 to 5 of the current row record.
   */
  private int m_serverRecNo;

  private EmpressMessage m_resultMessage; // just for keep track last fetch msg,
                                          // need to close it then new fetch
                                          // message generated.

  private EmpressMessage m_fetch_message = null;

  /**
   * Created with 1024 bytes on first use and reset for each execute_setpos request.
   */
  private EmpressMessage m_updateMessage = null;

  private boolean m_lastColumNull; // true if last column fetched is null

  protected boolean m_positionValid; // cursor is on a row

  private boolean m_positionInsert; // is on insert row

  protected int m_currentRow; // cursor is on current row

  /**
   * Stays -1 until a reply reports a last row; moveCursor needs a positive value to turn negative
   * positions into absolute ones.
   */
  private int m_lastRow; // totally last row

  /**
   * Holds a third value, UN_KNOWN, when neither case is known.
   */
  private int m_onLastRow; // 0: cursor is after last row, 1: on last row

  /**
   * Becomes true on the first call to moveCursor and never goes back to false; isExtFetch reports
   * it.
   */
  private boolean m_extFetch;

  private boolean m_closed;

  /**
   * Sent first in every fetch and update request; 0 when there is no statement.
   */
  private int m_stmtid;

  /**
   * Absolute number of the first row in the cached reply; moveCursor subtracts it from the target
   * row to get m_index.
   */
  private int m_cursorOfFirstRow;

  /**
   * A value of 2 sends even a forward-only set down the scroll path in next(); it is also written
   * into each scroll request.
   */
  private int m_cursorType;

  private int m_concurrency;

  private int m_fetchDirection;

  /**
   * m_fetchSize is the row count sent to the server, and m_fetchSizeUser is what the caller asked
   * for; checkFetchSize may force the first to 1 while getFetchSize still reports the second.
   */
  private int m_fetchSize;

  private int m_fetchSizeUser;

  /**
   * When positive, this caps setFetchSize; it is also sent in each scroll request.
   */
  private int m_maxRows;

  /**
   * Rows in the latest reply; next() treats fewer than one as the end of the data.
   */
  private int m_nrecinmsg;

  private int m_nrecfetched;

  private int m_cached; // rows held in the current fetch message

  /**
   * Byte offset of the current row record, computed by setCurRowData.
   */
  private int m_curRowOffset;

  private short m_ncolumn;

  private int m_zcolumn; // the width of each record

  /**
   * Per-column holders that own both the decoded value and any staged update for the current row.
   */
  private EmpressColumn m_columns[];

  private java.sql.SQLWarning m_Warnings;

  /**
   * Maps each column name, in its original, upper and lower case forms, to its 1-based index.
   */
  private java.util.HashMap m_columnNameMap;

  /**
   * These are the JDBC type and concurrency; m_cursorType and m_concurrency are the values sent to
   * the server.
   */
  private int m_resultSetType;

  private int m_resultSetConcurrency;

  /**
   * A for-update statement makes checkFetchSize force a fetch size of 1.
   */
  private boolean m_isForUpdate;

  /**
   * Streams added by registerInputStream, closed whenever the cursor moves or the set is cleaned
   * up.
   */
  private Vector m_inStreamList;

  /**
   * Built lazily by getMetaData and then reused.
   */
  private EmpressResultSetMetaData m_metaData;

  /**
   * Both come from the connection; a null logger turns the debug output off.
   */
  private EmpressSQLError empressSQLError;

  private EmpressJDBCLogger logger;

  // end of private members

  EmpressResultSet(EmpressStatement stmt, EmpressConnection conn,
      int fetchSize) {
    // set all to the default values first
    m_ncolumn = 0;
    m_zcolumn = 0;

    m_curRowOffset = 0;

    m_inStreamList = null;
    m_metaData = null;
    m_lastColumNull = false;
    m_isForUpdate = false;
    m_positionValid = false;
    m_positionInsert = false;
    m_extFetch = false;
    m_stmtid = 0;
    m_fetchDirection = ResultSet.FETCH_FORWARD;
    m_fetchSize = 0;
    m_fetchSizeUser = 0;
    m_ResultsetState = RowNormal;
    m_serverRecNo = 0;

    // resetResultSet does not touch m_lastRow, so only this constructor sets it to -1.
    m_currentRow = 0;
    m_lastRow = -1;
    m_onLastRow = UN_KNOWN;

    m_resultMessage = null;

    m_closed = false;
    m_cached = 0;
    m_index = -1;
    m_cursorOfFirstRow = UN_KNOWN;
    m_nrecinmsg = 0;
    m_nrecfetched = 0;
    m_rowDataOffset = 16;
    // end of setting to default values

    resetResultSet(stmt, conn, fetchSize);
    m_resultMessage = null;

    // The connection supplies the error helper and logger, so conn must not be null even though
    // stmt may be.
    empressSQLError = conn.empressSQLError;
    logger = conn.getLogger();
    // end of contructor
  }

  /*
   * Constructor for a result set over the given columns, without a statement.
   */
  EmpressResultSet(EmpressColumn[] cols, EmpressConnection conn) {
    // With a null statement, setResultSetbyStmt is skipped and the column count is still 0, so
    // buildIndexMapping builds an empty map and must run again once cols is in place.
    this(null, conn, 0);

    m_ncolumn = (short) cols.length;
    m_columns = cols;
    buildIndexMapping();

    m_resultSetConcurrency = ResultSet.CONCUR_READ_ONLY;
    m_resultSetType = ResultSet.TYPE_FORWARD_ONLY;
    // These are set directly, after the this() call has already run checkFetchSize, so nothing
    // here recomputes the effective size.
    m_fetchSize = 1;
    m_fetchSizeUser = 1;
  }

  /**
   * Binds the set to a statement and clears the cursor and cache state so that the object can be
   * reused. The statement fields are copied first because buildIndexMapping needs m_columns and
   * checkFetchSize needs the type, concurrency and for-update flag.
   */
  void resetResultSet(EmpressStatement stmt, EmpressConnection conn,
      int fetchSize) {
    m_stmt = stmt;
    m_conn = conn;

    if (m_stmt != null)
    {
      setResultSetbyStmt();
      m_isForUpdate = m_stmt.isForUpdate();
    }
    // Both sizes take the argument, and the checkFetchSize call at the end may then override the
    // effective one.
    m_fetchSize = fetchSize;
    m_fetchSizeUser = fetchSize;
    m_closed = false;
    m_cached = 0;
    m_index = -1;
    m_currentRow = 0;
    m_onLastRow = UN_KNOWN;
    m_cursorOfFirstRow = UN_KNOWN;
    m_nrecinmsg = 0;
    m_nrecfetched = 0;

    buildIndexMapping();
    checkFetchSize();
  }

  /*
   * set the member variables that belongs to statement. These value is
   * given out by stmt object.
   */
  private void setResultSetbyStmt() {
    // Copies the statement's shape; m_columns is the statement's own array, so decoding a row
    // writes into the statement's column objects.
    m_ncolumn = m_stmt.m_ncolumn;
    m_zcolumn = m_stmt.m_zcolumn;
    m_columns = m_stmt.m_columns;
    m_maxRows = m_stmt.m_maxRows;
    m_resultSetConcurrency = m_stmt.m_resultSetConcurrency;
    m_resultSetType = m_stmt.m_resultSetType;
    m_fetchDirection = m_stmt.m_fetchDirection;
    m_cursorType = m_stmt.m_cursorType;
    m_concurrency = m_stmt.m_concurrency;

    m_stmtid = m_stmt.getStmtId();
  }

  /*
   * Forward-only result sets read rows sequentially from the fetch buffer,
   * all others move through the scroll cursor.
   */
  public synchronized boolean next() throws SQLException {
    checkOpen();

    // Sequential path: rows come from fetch() in order and the cursor never moves back.
    if (m_resultSetType == ResultSet.TYPE_FORWARD_ONLY
        && m_cursorType != 2) {
      if (m_onLastRow == 0) // after last row already
        return false;
      // While unread rows remain in the cached reply, the cursor advances with no I/O. For
      // example, with m_cached 10 and m_index 9 it fetches again.
      if (m_index < m_cached - 1) // within same message
      {
        m_index++;
      } else {
        // fetch() sets m_index to 0 for the new batch, so m_currentRow below is the only counter
        // that advances across batches.
        fetch();
        if (m_nrecinmsg < 1) // not past 'current rows' indicator
        {
          this.m_onLastRow = 0;
          this.m_currentRow = -1;

          m_positionValid = false;
          m_index = UN_KNOWN;
          return false;
        }
      }

      // m_currentRow starts at 0, so the first row returned is row 1.
      m_currentRow++;
      // Streams handed out for the previous row are closed before setCurRowData overwrites the
      // column data behind them.
      closeInputStreams();
      setCurRowData();
      m_positionValid = true;
      return true;
    }

    // Scroll path: once the cursor is after the last row, m_currentRow holds UN_KNOWN and must not
    // be incremented.
    if (m_onLastRow == 0) // after last row, m_currentRow is not known
      return false;
    return moveCursor(m_currentRow + 1, false);
  }

  public synchronized void clearWarnings() throws SQLException {
    m_Warnings = null;
  }

  /*
   * Make sure it also works with out statement object, just close.
   *
   */
  public synchronized void close() throws SQLException {
    // Repeated calls do nothing.
    if (m_closed)
      return;

    // The server is told first, because cleanup nulls m_conn. cleanup also sets m_closed to false,
    // so the flag must be set to true afterwards.
    m_conn.closeResultSet(m_stmtid);
    cleanup();
    m_closed = true;
  }

  public synchronized int findColumn(String columnName)
      throws SQLException
  {
    checkOpen();

    Integer i = null;
    // Lookup is exact-key only. A column named OrderId is found as OrderId, ORDERID or orderid,
    // but not as orderId.
    i = (Integer) m_columnNameMap.get(columnName);
    if (i != null)
      return i.intValue();
    // Reaching the return below needs the helper to return without throwing.
    empressSQLError.throwSQLExceptionString("invalid column name",
        "S0022");
    return 0;
  }

  public synchronized InputStream getAsciiStream(int index)
      throws SQLException
  {
    // checkColumn checks that the set is open, the cursor is on a row and the index is in range,
    // and records the column's null flag for wasNull. Every index getter below follows this
    // pattern and returns null, 0 or false for a NULL value.
    checkColumn(index - 1);
    if (m_lastColumNull)
      return null;

    return m_columns[index - 1].data.toAsciiStream();
  }

  public synchronized InputStream getAsciiStream(String colName)
      throws SQLException
  {
    return getAsciiStream(findColumn(colName));
  }

  /**
   * Retrieves the current column value as a BigDecimal with the given
   * scale.
   *
   * @param index columm index
   *
   * @return BigDecimal, null if last column just fetch is NULL
   */
  public synchronized BigDecimal getBigDecimal(int index, int scale)
      throws SQLException
  {
    checkColumn(index - 1);
    if (m_lastColumNull)
      return null;

    // The scale is passed to the column data, which does the conversion.
    return m_columns[index - 1].data.toBigDecimal(scale);
  }

  /** @deprecated */
  public synchronized BigDecimal getBigDecimal(String colName, int scale)
      throws SQLException
  {
    return getBigDecimal(findColumn(colName), scale);
  }

  public synchronized InputStream getBinaryStream(int index)
      throws SQLException
  {
    checkColumn(index - 1);
    if (m_lastColumNull)
      return null;

    return m_columns[index - 1].data.toBinaryStream();
  }

  public synchronized InputStream getBinaryStream(String colName)
      throws SQLException
  {
    return getBinaryStream(findColumn(colName));
  }

  /**
   * Retrieves the current column value as a boolean if it is null, return
   * false
   *
   * @param index column index
   * @return true/false
   */
  public synchronized boolean getBoolean(int index)
      throws SQLException
  {
    checkColumn(index - 1);
    if (m_lastColumNull)
      return false;

    return m_columns[index - 1].data.toBoolean();
  }

  public synchronized boolean getBoolean(String colName)
      throws SQLException
  {
    return getBoolean(findColumn(colName));
  }

  public synchronized byte getByte(int index)
      throws SQLException
  {
    checkColumn(index - 1);
    if (m_lastColumNull)
      return 0;

    return m_columns[index - 1].data.toByte();
  }

  public synchronized byte getByte(String colName)
      throws SQLException
  {
    return getByte(findColumn(colName));
  }

  public synchronized byte[] getBytes(int index)
      throws SQLException
  {
    checkColumn(index - 1);
    if (m_lastColumNull)
      return null;

    return m_columns[index - 1].data.toBytes();
  }

  public synchronized byte[] getBytes(String colName)
      throws SQLException
  {
    return getBytes(findColumn(colName));
  }

  public synchronized String getCursorName() throws SQLException {
    return m_stmt.getCursorName();
  }

  public synchronized Date getDate(int index)
      throws SQLException
  {
    // A null calendar leaves the conversion to the column data's default handling.
    return getDate(index, null);
  }

  public synchronized Date getDate(String colName)
      throws SQLException
  {
    return getDate(findColumn(colName));
  }

  public synchronized double getDouble(int index)
      throws SQLException
  {
    checkColumn(index - 1);
    if (m_lastColumNull)
      return 0;

    return m_columns[index - 1].data.toDouble();
  }

  public synchronized double getDouble(String colName)
      throws SQLException
  {
    return getDouble(findColumn(colName));
  }

  public synchronized float getFloat(int index)
      throws SQLException
  {
    checkColumn(index - 1);
    if (m_lastColumNull)
      return 0;

    return m_columns[index - 1].data.toFloat();
  }

  public synchronized float getFloat(String colName)
      throws SQLException
  {
    return getFloat(findColumn(colName));
  }

  public synchronized int getInt(int index)
      throws SQLException
  {
    checkColumn(index - 1);
    if (m_lastColumNull)
      return 0;

    // A conversion failure is rethrown with the table, column and statement SQL added, which needs
    // m_stmt to be set.
    try
    {
      return m_columns[index - 1].data.toInt();
    } catch (Exception e)
    {
      throw new SQLException(e.toString() +
                             "table: " +
                             m_columns[index - 1].getTableName() +
                             " column: " +
                             m_columns[index - 1].getColName() +
                             "SQL: " + m_stmt.getSQLStr());
    }
  }

  public synchronized int getInt(String colName)
      throws SQLException
  {
    return getInt(findColumn(colName));
  }

  public synchronized long getLong(int index)
      throws SQLException
  {
    checkColumn(index - 1);
    if (m_lastColumNull)
      return 0;

    return m_columns[index - 1].data.toLong();
  }

  public synchronized long getLong(String colName)
      throws SQLException
  {
    return getLong(findColumn(colName));
  }

  public synchronized ResultSetMetaData getMetaData()
      throws SQLException
  {
    // The metadata shares this set's column array and statement, so it is built once and cached.
    if (m_metaData == null)
      m_metaData = new EmpressResultSetMetaData(m_columns, m_stmt);

    return m_metaData;
  }

  public synchronized Object getObject(int index)
      throws SQLException
  {
    checkColumn(index - 1);
    if (m_lastColumNull)
      return null;

    return m_columns[index - 1].data.toObject();
  }

  public synchronized Object getObject(String colName)
      throws SQLException
  {
    return getObject(findColumn(colName));
  }

  public synchronized short getShort(int index)
      throws SQLException
  {
    checkColumn(index - 1);
    if (m_lastColumNull)
      return 0;

    return m_columns[index - 1].data.toShort();
  }

  public synchronized short getShort(String colName)
      throws SQLException
  {
    return getShort(findColumn(colName));
  }

  public synchronized String getString(int index)
      throws SQLException
  {
    checkColumn(index - 1);
    if (m_lastColumNull)
      return null;

    return m_columns[index - 1].data.to_String();
  }

  public synchronized String getString(String colName)
      throws SQLException
  {
    return getString(findColumn(colName));
  }

  public synchronized Time getTime(int index)
      throws SQLException
  {
    return getTime(index, null);
  }

  public synchronized Time getTime(String colName)
      throws SQLException
  {
    return getTime(findColumn(colName));
  }

  public synchronized Timestamp getTimestamp(int index)
      throws SQLException
  {
    return getTimestamp(index, null);
  }

  public synchronized Timestamp getTimestamp(String colName)
      throws SQLException
  {
    return getTimestamp(findColumn(colName));
  }

  /** @deprecated */
  public synchronized InputStream getUnicodeStream(int index)
      throws SQLException
  {
    checkColumn(index - 1);
    if (m_lastColumNull)
      return null;

    return m_columns[index - 1].data.toUnicodeStream();
  }

  /** @deprecated */
  public synchronized InputStream getUnicodeStream(String columnName)
      throws SQLException
  {
    return getUnicodeStream(findColumn(columnName));
  }

  public synchronized SQLWarning getWarnings() throws SQLException {
    return m_Warnings;
  }

  public synchronized boolean wasNull() throws SQLException {
    return m_lastColumNull;
  }

  public synchronized java.io.Reader getCharacterStream(int index)
      throws SQLException
  {
    checkColumn(index - 1);
    if (m_lastColumNull)
      return null;

    return m_columns[index - 1].data.toCharacterStream();
  }

  public synchronized java.io.Reader getCharacterStream(String columnName)
      throws SQLException
  {
    return getCharacterStream(findColumn(columnName));
  }

  public synchronized BigDecimal getBigDecimal(int columnIndex)
      throws SQLException
  {
    checkColumn(columnIndex - 1);
    if (m_lastColumNull)
      return null;

    // Passes -1 as the scale to the scaled conversion, the value used when no scale is given.
    return m_columns[columnIndex - 1].data.toBigDecimal(-1);
  }

  public synchronized BigDecimal getBigDecimal(String columnName)
      throws SQLException
  {
    return getBigDecimal(findColumn(columnName));
  }

  // Scrollable reseultset, scroll cursor
  public synchronized boolean isBeforeFirst() throws SQLException {
    // Row numbers start at 1, so 0 means before the first row; UN_KNOWN after the last row does
    // not count.
    return m_currentRow == 0;
  }

  public synchronized boolean isAfterLast() throws SQLException {
    return m_onLastRow == 0; // cursor is after finaly
  }

  public synchronized boolean isFirst() throws SQLException {
    return m_currentRow == 1; // cursor is on first row
  }

  /**
   * There are four situations can possible happen, we know there is no
   * more last record m_currentRow is set to -1, then isLast return false
   * lastRow > 0 , we know there is last record, and m_currentRow is set, no
   * IO lastrow > 0 but currentRow != lastRow, to false No IO lastRow <0 ,
   * don't know, move cursor to try then set currentRow and moveback
   *
   */
  public synchronized boolean isLast() throws SQLException {
    // A cached answer ends the check with no I/O; otherwise the cursor probes one row ahead and
    // then steps back.
    if (m_onLastRow == 1)
      return true;

    if (m_onLastRow == 0)
      return false;
    else
    {
      if (m_lastRow > 0) // have value
      {
        // A known last row that differs from the current one settles the answer without a fetch.
        if (m_currentRow != m_lastRow)
          return false;
      }

      if (m_currentRow == 0)
        return false;

      // If the forward move fails, the current row is the last. The step back uses m_currentRow as
      // the first call left it.
      boolean ret = moveCursor(m_currentRow + 1, false);
      moveCursor(m_currentRow - 1, false);
      return !ret;
    }
  }

  /**
   * Method beforeFirst
   *
   */
  public synchronized void beforeFirst() throws SQLException {
    // Position 0 makes moveCursor send two scroll requests that leave the server cursor before the
    // first row.
    beforeMoving(true);
    moveCursor(0, false);
  }

  /**
   * Method afterLast
   *
   */
  public synchronized void afterLast() throws SQLException {
    beforeMoving(true);
    // The flag makes moveCursor ignore the position and move past the end.
    moveCursor(0, true);
  }

  public synchronized boolean first() throws SQLException {
    beforeMoving(true);
    return (moveCursor(1, false));
  }

  public synchronized boolean last() throws SQLException {
    beforeMoving(true);
    // -1 counts from the end; moveCursor resolves it through m_lastRow or asks the server
    // directly.
    return (moveCursor(-1, false));
  }

  public synchronized int getRow() throws SQLException {
    // Before the first or after the last row, 0 is returned whatever m_currentRow holds.
    if (!m_positionValid) // before first or after last row
      return 0;
    return m_currentRow;
  }

  public synchronized boolean absolute(int row) throws SQLException {
    beforeMoving(true);
    // beforeMoving rejects forward-only sets. Negative rows count back from the end, and 0 means
    // before the first row.
    return (moveCursor(row, false));
  }

  public synchronized boolean relative(int nrows) throws SQLException {
    beforeMoving(true);

    // After the last row, a negative count goes to moveCursor unchanged and is read from the end,
    // so -1 lands on the last row.
    if (m_onLastRow == 0) // after last row
    {
      if (nrows >= 0)
        return false;
      else
        // move back to last row, notice m_currentlRow shoult be -9999
        return moveCursor(nrows, false);
    }
    else if (m_currentRow == 0) // before first row
    {
      // Before the first row, a positive count is already the absolute target: relative(3) lands
      // on row 3.
      if (nrows <= 0)
        return false;
      else
        // move back to first, m_CurrentRow should be -9999
        return moveCursor(nrows, false);
    }

    // calculate absolute position

    if (m_currentRow + nrows < 0)
      return moveCursor(0, false);
    else
      return moveCursor(m_currentRow + nrows, false);
  }

  public synchronized boolean previous() throws SQLException {
    beforeMoving(true);
    // Before the first row there is nothing earlier.
    if (m_currentRow == 0)
      return false;

    // After the last row the absolute number is unknown, so -1 asks for the last row.
    if (m_onLastRow == 0) // after last row
      return moveCursor(-1, false); // need to guess the last row position
    else
      return moveCursor(m_currentRow - 1, false);
  }

  public synchronized void setFetchDirection(int direction) throws SQLException {
    // Forward-only sets accept only FETCH_FORWARD.
    if (this.m_resultSetType == ResultSet.TYPE_FORWARD_ONLY &&
        direction != ResultSet.FETCH_FORWARD)
      empressSQLError.throwSQLException("MSJDBC4_ERR_RESSET_FWDONLY",
          "S1009");

    this.m_fetchDirection = direction;
  }

  public synchronized int getFetchDirection() throws SQLException {
    return m_fetchDirection;
  }

  public synchronized void setFetchSize(int rows) throws SQLException {
    // rows must be at least 1 and, when m_maxRows is positive, no more than it: with m_maxRows 50,
    // 51 is rejected; with 0, any positive size passes.
    if (rows < 1 || (rows > m_maxRows && m_maxRows > 0))
      empressSQLError.throwSQLException("MSJDBC4_ERR_INVARGUMENT",
          "S1009");
    m_fetchSizeUser = rows;
    // The effective size may still be forced to 1 for updatable or for-update sets.
    checkFetchSize();
  }

  public synchronized int getFetchSize() throws SQLException {
    // Reports the requested size even when the effective size is 1.
    return m_fetchSizeUser;
  }

  public synchronized int getType() throws SQLException {
    return m_resultSetType;
  }

  public synchronized int getConcurrency() throws SQLException {
    return m_resultSetConcurrency;
  }

  public synchronized boolean rowUpdated() throws SQLException {
    return m_ResultsetState == RowUpdated;
  }

  public synchronized boolean rowInserted() throws SQLException {
    return m_ResultsetState == RowInserted;
  }

  public synchronized boolean rowDeleted() throws SQLException {
    return m_ResultsetState == RowDeleted;
  }

  public synchronized void updateNull(int index) throws SQLException {
    int colidx = index - 1;
    checkColumnUpd(colidx);
    // A non-nullable column is rejected before anything is marked.
    if (!m_columns[colidx].getNullable())
        empressSQLError.throwSQLException("MSJDBC4_ERR_INVNULLCOL",
            "S1009");
    m_columns[colidx].setUpdated(true);
    m_columns[colidx].data.set(null,null,0);
    // Any staged change sets RowUpdated, which insertRow and updateRow need before they send
    // anything.
    m_ResultsetState = RowUpdated;
  }

  public synchronized void updateNull(String colName) throws SQLException {
    updateNull(findColumn(colName));
  }

  public synchronized void updateBoolean(int index, boolean value) throws SQLException {
    int colidx = index - 1;
    checkColumnUpd(colidx);
    // The value is staged in the column data and the column is flagged for execute_setpos; nothing
    // is sent until updateRow or insertRow.
    m_columns[colidx].data.set(new Boolean(value),null,0);
    m_columns[colidx].setUpdated(true);
    m_ResultsetState = RowUpdated;
  }

  public synchronized void updateByte(int index, byte value) throws SQLException {
    int colidx = index - 1;
    checkColumnUpd(colidx);
    m_columns[colidx].data.set(new Byte(value),null,0);
    m_columns[colidx].setUpdated(true);
    m_ResultsetState = RowUpdated;
  }

  public synchronized void updateShort(int index, short value) throws SQLException {
    int colidx = index - 1;
    checkColumnUpd(colidx);
    m_columns[colidx].data.set(new Short(value),null,0);
    m_columns[colidx].setUpdated(true);
    m_ResultsetState = RowUpdated;
  }

  public synchronized void updateInt(int index, int value) throws SQLException {
    int colidx = index - 1;
    checkColumnUpd(colidx);
    m_columns[colidx].data.set(new Integer(value),null,0);
    m_columns[colidx].setUpdated(true);
    m_ResultsetState = RowUpdated;
  }

  public synchronized void updateLong(int index, long value) throws SQLException {
    int colidx = index - 1;
    checkColumnUpd(colidx);
    m_columns[colidx].data.set(new Long(value),null,0);
    m_columns[colidx].setUpdated(true);
    m_ResultsetState = RowUpdated;
  }

  public synchronized void updateFloat(int index, float value) throws SQLException {
    int colidx = index - 1;
    checkColumnUpd(colidx);
    m_columns[colidx].data.set(new Float(value),null,0);
    m_columns[colidx].setUpdated(true);
    m_ResultsetState = RowUpdated;
  }

  public synchronized void updateDouble(int index, double value) throws SQLException {
    int colidx = index - 1;
    checkColumnUpd(colidx);
    m_columns[colidx].data.set(new Double(value),null,0);
    m_columns[colidx].setUpdated(true);
    m_ResultsetState = RowUpdated;
  }

  public synchronized void updateBigDecimal(int index, BigDecimal value) throws SQLException {
    int colidx = index - 1;
    checkColumnUpd(colidx);
    m_columns[colidx].data.set(value,null,0);
    m_columns[colidx].setUpdated(true);
    m_ResultsetState = RowUpdated;
  }

  public synchronized void updateString(int index, String value) throws SQLException {
    int colidx = index - 1;
    checkColumnUpd(colidx);
    m_columns[colidx].data.set(value,null,0);
    m_columns[colidx].setUpdated(true);
    m_ResultsetState = RowUpdated;
  }

  public synchronized void updateBytes(int index, byte[] value) throws SQLException {
    int colidx = index - 1;
    checkColumnUpd(colidx);
    m_columns[colidx].data.set(value,null,0);
    m_columns[colidx].setUpdated(true);
    m_ResultsetState = RowUpdated;
  }

  public synchronized void updateDate(int index, Date value) throws SQLException {
    int colidx = index - 1;
    checkColumnUpd(colidx);
    m_columns[colidx].data.set(value,null,0);
    m_columns[colidx].setUpdated(true);
    m_ResultsetState = RowUpdated;
  }

  public synchronized void updateTime(int index, Time value) throws SQLException {
    int colidx = index - 1;
    checkColumnUpd(colidx);
    m_columns[colidx].data.set(value,null,0);
    m_columns[colidx].setUpdated(true);
    m_ResultsetState = RowUpdated;
  }

  public synchronized void updateTimestamp(int index, Timestamp value) throws SQLException {
    int colidx = index - 1;
    checkColumnUpd(colidx);
    m_columns[colidx].data.set(value,null,0);
    m_columns[colidx].setUpdated(true);
    m_ResultsetState = RowUpdated;
  }

  public synchronized void updateAsciiStream(int index, InputStream x, int length) throws SQLException {
    // ASCII streams take the same path as binary streams, with the length passed on.
    updateBinaryStream(index,x,length);
  }

  public synchronized void updateBinaryStream(int index, InputStream x, int length)
      throws SQLException
  {
    int colidx = index - 1;
    checkColumnUpd(colidx);
    // Only stream updates pass a non-zero length to the column data.
    m_columns[colidx].data.set(x,null,length);
    m_columns[colidx].setUpdated(true);
    m_ResultsetState = RowUpdated;
  }

  public synchronized void updateCharacterStream(int columnIndex, Reader x, int length) throws SQLException {
    empressSQLError.unSupported();
  }

  public synchronized void updateObject(int index, Object x) throws SQLException {
    int colidx = index - 1;
    checkColumnUpd(colidx);
    m_columns[colidx].data.set(x, null, 0);
    m_columns[colidx].setUpdated(true);
    m_ResultsetState = RowUpdated;
  }

  public synchronized void updateObject(int index, Object x, int length)
      throws SQLException
  {
    int colidx = index - 1;
    checkColumnUpd(colidx);
    // The String-name variant passes its scale argument into this length parameter.
    m_columns[colidx].data.set(x, null, length);
    m_columns[colidx].setUpdated(true);
    m_ResultsetState = RowUpdated;
  }


  public synchronized void updateBoolean(String name, boolean value) throws SQLException {
    updateBoolean(findColumn(name), value);
  }

  public synchronized void updateByte(String name, byte value) throws SQLException {
    updateByte(findColumn(name), value);
  }

  public synchronized void updateShort(String name, short value) throws SQLException {
    updateShort(findColumn(name), value);
  }

  public synchronized void updateInt(String name, int value) throws SQLException {
    updateInt(findColumn(name), value);
  }

  public synchronized void updateLong(String name, long value) throws SQLException {
    updateLong(findColumn(name), value);
  }

  public synchronized void updateFloat(String name, float value) throws SQLException {
    updateFloat(findColumn(name), value);
  }

  public synchronized void updateDouble(String name, double value) throws SQLException {
    updateDouble(findColumn(name), value);
  }

  public synchronized void updateBigDecimal(String name, BigDecimal value) throws SQLException {
    updateBigDecimal(findColumn(name), value);
  }

  public synchronized void updateString(String name, String value) throws SQLException {
    updateString(findColumn(name), value);
  }

  public synchronized void updateBytes(String name, byte[] value) throws SQLException {
    updateBytes(findColumn(name), value);
  }

  public synchronized void updateDate(String name, Date value) throws SQLException {
    updateDate(findColumn(name), value);
  }

  public synchronized void updateTime(String name, Time value) throws SQLException {
    updateTime(findColumn(name), value);
  }

  public synchronized void updateTimestamp(String name, Timestamp value) throws SQLException {
    updateTimestamp(findColumn(name), value);
  }

  public synchronized void updateAsciiStream(String name, InputStream x, int length) throws SQLException {
    updateAsciiStream(findColumn(name), x, length);
  }

  public synchronized void updateBinaryStream(String name, InputStream x, int length) throws SQLException {
    updateBinaryStream(findColumn(name), x, length);
  }

  public synchronized void updateCharacterStream(String name, Reader x, int length) throws SQLException {
    updateCharacterStream(findColumn(name), x, length);
  }

  public synchronized void updateObject(String name, Object x, int scale) throws SQLException {
    updateObject(findColumn(name),x,scale);
  }

  public synchronized void updateObject(String name, Object x) throws SQLException {
    updateObject(findColumn(name),x);
  }

  public synchronized void insertRow() throws SQLException {
    checkOpen();
    checkRow();

    // Without the insert row and at least one staged value, this returns quietly.
    if(m_positionInsert && m_ResultsetState == RowUpdated)
    {
      // Columns never set are nulled so that every column goes into the request; a non-nullable
      // column left unset makes updateNull throw here.
      for(int i=0;i<m_ncolumn;i++)
        if(!m_columns[i].isUpdated())
          updateNull(i+1);
      // Sends an add request for the staged row, then marks it inserted.
      execute_setpos(EmpressProtocol.SQL_ADD);
      m_ResultsetState = RowInserted;
    }
    else
      return;
  }

  public synchronized void updateRef(int columnIndex, Ref t) throws SQLException {
    unSupported();
  }

  public synchronized void updateRef(String name,Ref t) throws SQLException {
    unSupported();
  }

  public synchronized void updateBlob(int columnIndex, Blob t) throws SQLException {
    empressSQLError.unSupported();
  }

  public synchronized void updateBlob(String name, Blob t) throws SQLException {
    updateBlob(findColumn(name), t);
  }

  public synchronized void updateClob(int columnIndex, Clob t) throws SQLException {
    empressSQLError.unSupported();
  }

  public synchronized void updateClob(String name, Clob t) throws SQLException {
    updateClob(findColumn(name), t);
  }

  public synchronized void updateArray(int columnIndex, Array t) throws SQLException {
    unSupported();
  }

  public synchronized void updateArray(String name, Array t) throws SQLException {
    unSupported();
  }

  public synchronized void updateRow() throws SQLException {
    checkOpen();
    checkRow();

    // Only a staged row is sent, but every column then commits its change and drops its updated
    // flag.
    if(m_ResultsetState == RowUpdated)
      execute_setpos(EmpressProtocol.SQL_UPDATE);

    //commit the update to the resultset table.
    for(int i=0;i<m_ncolumn;i++)
    {
      m_columns[i].data.commitChange();
      m_columns[i].setUpdated(false);
    }
  }

  public synchronized void deleteRow() throws SQLException {
    checkOpen();
    checkRow();

    // The insert row is not a server row, so it cannot be deleted.
    if(m_positionInsert)
      empressSQLError.throwSQLExceptionString("invalid cursor position",
                              "HY109");

    // Deletes the server row at the current buffer position; the cursor does not move.
    execute_setpos(EmpressProtocol.SQL_DELETE);
    m_ResultsetState = RowDeleted;
  }

  public synchronized void refreshRow() throws SQLException {
    checkOpen();
    checkRow();

    if(m_positionInsert)
      empressSQLError.throwSQLExceptionString("invalid cursor position",
                              "HY109");


    // Only scroll cursors with cursor type 2 re-read the row; in every other case this returns.
    if(m_resultSetType == ResultSet.TYPE_FORWARD_ONLY
       || m_cursorType != 2)
      return;

    // With m_cached at 0, the target index (m_index + 0) falls outside the buffer, so moveCursor
    // must fetch the current row from the server again.
    m_cached = 0;
    moveCursor(m_currentRow, false);
    m_ResultsetState = RowNormal;
  }

  public synchronized void cancelRowUpdates() throws SQLException {
    do_cancelUpdates();
  }

  private void do_cancelUpdates() throws SQLException
  {
    // Only flagged columns discard their staged value; m_ResultsetState returns to RowNormal
    // either way.
    for(int i=0;i<m_ncolumn;i++)
      if(m_columns[i].isUpdated())
      {
        m_columns[i].data.discardChange();
        m_columns[i].setUpdated(false);
      }

    m_ResultsetState = RowNormal;
  }

  public synchronized void moveToInsertRow() throws SQLException {
    if(m_positionInsert)
      return;

    // Staged updates for the current row are dropped before the insert row reuses the same column
    // objects.
    if(m_ResultsetState != RowNormal)
      do_cancelUpdates();

    m_positionInsert = true;

 }

  public synchronized void moveToCurrentRow() throws SQLException {
    if(!m_positionInsert)
      return;

    // Values staged on the insert row are dropped before the cursor returns.
    do_cancelUpdates();

    m_positionInsert = false;
  }

  public synchronized Statement getStatement() throws SQLException {
    return m_stmt;
  }

  public synchronized Object getObject(int index, Map map)
      throws SQLException
  {
    empressSQLError.unSupported();
    return null;
  }

  public synchronized Ref getRef(int index)
      throws SQLException
  {
    empressSQLError.unSupported();
    return null;
  }

  public synchronized Blob getBlob(int index)
      throws SQLException
  {
    // Like the other getters, but the conversion to a LOB object is left to the column data.
    checkColumn(index - 1);
    if (m_lastColumNull)
      return null;

    return m_columns[index - 1].data.toBlob();
  }

  public synchronized Blob getBlob(String colName)
      throws SQLException
  {
    return getBlob(findColumn(colName));
  }

  public synchronized Clob getClob(int index)
      throws SQLException
  {
    checkColumn(index - 1);
    if (m_lastColumNull)
      return null;

    return m_columns[index-1].data.toClob();
  }

  public synchronized Clob getClob(String colName)
      throws SQLException
  {
    return getClob(findColumn(colName));
  }

  public synchronized Array getArray(int index)
      throws SQLException
  {
    empressSQLError.unSupported();
    return null;
  }

  public synchronized Object getObject(String colName, Map map)
      throws SQLException
  {
    empressSQLError.unSupported();
    return null;
  }

  public synchronized Ref getRef(String colName)
      throws SQLException
  {
    empressSQLError.unSupported();
    return null;
  }

  public synchronized Array getArray(String colName)
      throws SQLException
  {
    empressSQLError.unSupported();
    return null;
  }

  public synchronized Date getDate(int index, Calendar cal)
      throws SQLException
  {
    checkColumn(index-1);
    if(m_lastColumNull)
      return null;

    return m_columns[index-1].data.toDate(cal);
  }

  public synchronized Date getDate(String colName, Calendar cal)
      throws SQLException
  {
    return getDate(findColumn(colName), cal);
  }

  public synchronized Time getTime(int index, Calendar cal)
      throws SQLException
  {
    checkColumn(index-1);
    if(m_lastColumNull)
      return null;

    return m_columns[index-1].data.toTime(cal);
  }

  public synchronized Time getTime(String colName, Calendar cal)
      throws SQLException
  {
    return getTime(findColumn(colName), cal);
  }

  public synchronized Timestamp getTimestamp(int index, Calendar cal)
      throws SQLException
  {
    checkColumn(index - 1);
    if (m_lastColumNull)
      return null;

    return m_columns[index - 1].data.toTimestamp(cal);
  }

  public synchronized Timestamp getTimestamp(String colName, Calendar cal)
      throws SQLException
  {
    return getTimestamp(findColumn(colName), cal);
  }

  public synchronized java.net.URL getURL(int index)
      throws SQLException
  {
    empressSQLError.unSupported();
    return null;
  }

  public synchronized java.net.URL getURL(String colName)
      throws SQLException
  {
    empressSQLError.unSupported();
    return null;
  }

  /**
   * I need to return false if move cursor out the first or after last row
   */
  private boolean moveCursor(int toPos, boolean toAfterLast) throws
      SQLException
  {
    // check to see if some old InpuStream is not closed.
    closeInputStreams();

    // Marks that scroll fetching has been used, which isExtFetch reports.
    if (!m_extFetch)
    {// first time scroll fetch
      m_extFetch = true;
    }

    // Two scroll requests leave the server cursor past the end; the absolute row number is then
    // unknown.
    if (toAfterLast)
    {
      if (m_onLastRow == 0) // after last now, already
        return false;

      fetch_scroll((short) 5, -1);
      fetch_scroll((short) 6, 1);

      // don't know m_currentRow, but we know it is after last row now
      m_currentRow = UN_KNOWN;
      m_onLastRow = 0;
      m_index = UN_KNOWN;
      m_positionValid = false;

      return false;
    }

    // Negative targets count from the end. With no known last row, the negative offset goes
    // straight to the server.
    if (toPos < 0) // need to figure out last row no
    {
      if ( (m_lastRow <= 0)) // we don't know last row no
      { // move back to last row
        if (!fetch_scroll((short) 5, toPos)) {
          m_currentRow = 0;
          m_onLastRow = UN_KNOWN;
          m_positionValid = false;
          m_index = UN_KNOWN;
          return false;
        }
        else
        {
          // Only -1 is certainly the last row; other negative positions leave that unknown.
          if (toPos == -1)
            m_onLastRow = 1;
          else
            m_onLastRow = UN_KNOWN;

          setCurRowData();
          m_positionValid = true;
          return true;
        }
      }
      // The result is clamped to 0: with a last row of 100, -150 gives -49 and so the cursor goes
      // before the first row.
      toPos = m_lastRow + toPos + 1; // ex last row is 100, toPos = -1, then
      // toPos = 100 -1 +1 = 100 ;
      if (toPos < 0)
        toPos = 0;
    }
    if (toPos == 0)
    { // before first row
      // If the cursor is already before the first row, no request is sent.
      if (m_currentRow == 0) // already before first row
        return false;

      fetch_scroll((short) 5, 1); // move cursor to
                                  // first row
      fetch_scroll((short) 6, -1); // fetch before first

      m_currentRow = 0;
      m_onLastRow = UN_KNOWN;
      m_index = UN_KNOWN;
      m_positionValid = false;

      return false;
    }

    // If the target lies inside the cached batch, only the index moves. From row 5 at index 4 with
    // 10 rows cached, target 8 gives index 7 and no I/O.
    int diff = toPos - m_currentRow;
    int newIdx = m_index + diff;

    if (newIdx >= 0 && newIdx < m_cached)
    { // target record is in message buffer

      m_index = newIdx;
      m_currentRow += diff;

    }
    else
    { // re fetch is needed
      int fetchPos;
      // Moving back fetches a full batch that ends at the target, so later backward steps stay in
      // the buffer. Target 20 with size 10 fetches from 11; target 4 clamps to 1.
      if (diff < 0 && m_fetchSize > 1) // try to get 'full' size
      {
        fetchPos = toPos - m_fetchSize + 1;
        if (fetchPos < 1)
          fetchPos = 1;
      }
      else
        fetchPos = toPos;

      // A failed backward fetch leaves the cursor before the first row, and a failed forward fetch
      // leaves it after the last.
      if (!fetch_scroll((short) 5, fetchPos))
      { // fetch failed

        if (diff < 0)
          m_currentRow = 0;
        else
          m_onLastRow = 0;

        m_positionValid = false;
        m_index = UN_KNOWN;
        return false;
      }
      // fetched from an earlier row, so locate the target inside the buffer
      if (fetchPos != toPos)
      {
        // fetch_scroll set m_currentRow to the batch's first row and m_index to 0. For target 20
        // with a batch from 11, this gives index 9.
        m_currentRow = toPos;
        m_index = m_currentRow - m_cursorOfFirstRow;
      }
    } // end of deal with fetch data
    // Only a known last row can confirm that the cursor is on it.
    if (toPos == m_lastRow && m_lastRow > 0)
      m_onLastRow = 1;
    else
      m_onLastRow = UN_KNOWN;

    // Decodes the row at m_index into the column objects before the position is reported as valid.
    setCurRowData();
    m_positionValid = true;
    return true;
  }

  private boolean fetch_scroll(short orientation, int offset)
      throws
      SQLException
  {
    // One request message is reused across fetches; reset empties it before each new request.
    if (m_fetch_message == null)
      m_fetch_message = new EmpressMessage(128);
    else
      m_fetch_message.reset();
    // Request layout: statement id, orientation, a zero short, offset, fetch size, cursor type,
    // concurrency, column count, each column number from 1, then the max-row limit.
    m_fetch_message.writeInt4(m_stmtid);
    m_fetch_message.writeInt2(orientation); // extended fetch
    m_fetch_message.writeInt2( (short) 0);
    m_fetch_message.writeInt4(offset);
    m_fetch_message.writeInt4(m_fetchSize);
    m_fetch_message.writeInt4(m_cursorType);
    m_fetch_message.writeInt4(m_concurrency);

    m_fetch_message.writeInt4(m_ncolumn);

    for (int i = 0; i < m_ncolumn; i++)
      m_fetch_message.writeInt4(i + 1);

    m_fetch_message.writeInt4(m_maxRows);

    EmpressMessage recvMsg = null;
    // The previous reply goes with the exchange, and the new reply takes its place only after its
    // status has been checked.
    recvMsg = m_conn.exchange(5,
                              m_fetch_message,
                              29,
                              m_resultMessage);

    m_conn.check_sqlstatus(recvMsg);
    m_resultMessage = recvMsg;
    boolean ret;
    ret = getFetchResult(recvMsg);

    // The cursor is placed on the batch's first row; moveCursor adjusts m_index when the target
    // lies deeper in the batch.
    m_currentRow = m_cursorOfFirstRow;
    return ret;
  }

  private void beforeMoving(boolean checkFwdOnly) throws SQLException {
    checkOpen();
    // Only scrolling moves call this with true, so forward-only sets reject them.
    if (checkFwdOnly && m_resultSetType == ResultSet.TYPE_FORWARD_ONLY)
      empressSQLError.throwSQLException("MSJDBC4_ERR_RESSET_FWDONLY",
          "24000");

    // Any scroll move leaves the insert row without dropping staged values.
    m_positionInsert = false;
  }

  private boolean fetch() throws SQLException
  {
    // A sequential fetch sends only the statement id and the fetch size.
    if (m_fetch_message == null)
      m_fetch_message = new EmpressMessage(8);
    else
      m_fetch_message.reset();
    m_fetch_message.writeInt4(m_stmtid);
    m_fetch_message.writeInt4(m_fetchSize);

    if (isLogged())
      logger.debug("stmtid=" + m_stmtid + " fetchsize=" + m_fetchSize);

    EmpressMessage recvMsg = null;
    recvMsg = m_conn.exchange(4,
                              m_fetch_message,
                              m_resultMessage);
    m_conn.check_sqlstatus(recvMsg);
    m_resultMessage = recvMsg;

    return getFetchResult(recvMsg);
  }

  private boolean getFetchResult(EmpressMessage resultMsg)
  {
    // The reply header holds the first row's absolute position and the last row number, or -1 when
    // it is not yet known.
    m_cursorOfFirstRow = resultMsg.readInt4();
    int lastrec = resultMsg.readInt4();
    if (lastrec != -1)
      m_lastRow = lastrec;
    m_rowDataOffset = resultMsg.getPos();
    // Each record is m_zcolumn + 6 bytes: a 2-byte error flag, a 4-byte server record number, then
    // the column data. 400 remaining bytes with m_zcolumn 34 give 10 rows, and integer division
    // drops a partial record.
    m_cached = (resultMsg.getRemainSize() / (m_zcolumn + 6));
    m_nrecinmsg = m_cached;
    if (isLogged())
    {
      logger.debug(m_nrecinmsg + " records fetched");
      logger.debug("rec in message:" + m_nrecinmsg);
      logger.debug("resultmsg.getDataLength: " +
                                resultMsg.getDataLength());
      logger.debug("resultmsg.getPos (): " + resultMsg.getPos());
      logger.debug("m_zcolumn: " + m_zcolumn);
      logger.debug("m_cursorOfFirstRow: " + m_cursorOfFirstRow);
      logger.debug("lastrec: " + lastrec);
    }
    // Every new batch starts at index 0; callers move it afterwards when needed.
    m_index = 0;
    m_databuff = resultMsg.getBuffer();

    return m_cached > 0;
  }

  private void setCurRowData() throws SQLException
  {
    // Locates the current record: with a data offset of 8, index 2 and m_zcolumn 34, the record
    // starts at 8 + 2 * 40 = 88. A flag of 1 in the first two bytes raises a row error.
    m_curRowOffset = m_rowDataOffset + m_index * (m_zcolumn + 6);

    // error in this row
    if (m_resultMessage.getInt2(m_curRowOffset) == 1)
      empressSQLError.throwSQLException("MSJDBC4_ERR_ERRINROW",
                              "01S01");

    m_serverRecNo = m_resultMessage.getInt4(m_curRowOffset + 2);

    int offset = 0;
    int value = 0;
    for (int i = 0; i < m_ncolumn; i++)
    {
      // Each column sits at its own offset past the 6-byte prefix and begins with a 4-byte
      // indicator, where -1 means NULL; the data is decoded from the 4 bytes that follow.
      offset = m_curRowOffset + 6 + m_columns[i].getOffset();
      value = m_resultMessage.getInt4(offset);
      if (value == -1)
        m_columns[i].setNull(true);
      else
      {
        m_columns[i].data.decode(this,m_databuff,offset+4);
        m_columns[i].setNull(false);
      }
    }
    // A newly read row clears the row state, but the columns' updated flags are left as they are.
    m_ResultsetState = RowNormal;
  }

  private void unSupported() throws SQLException {
     empressSQLError.unSupported();
   }

  private void buildIndexMapping() {
    // A new map is built on each call. When two columns share a name, the later one wins; with
    // zero columns the map is empty.
    m_columnNameMap = new java.util.HashMap();
    for (int i = 0; i < m_ncolumn; i++) {
      Integer idx = new Integer(i + 1);
      m_columnNameMap.put(m_columns[i].getColName(), idx);
      m_columnNameMap.put(m_columns[i].getColName().toUpperCase(), idx);
      m_columnNameMap.put(m_columns[i].getColName().toLowerCase(), idx);
    }
  }

  private void checkOpen() throws SQLException {
    if(m_closed)
      empressSQLError.throwSQLException("MSJDBC4_ERR_RESULTSET_CLOSED",
                              "24000");
  }

  private int checkColumnUpd(int index) throws SQLException
  {
    // Every update method passes through here, so a read-only set rejects all of them before the
    // index check.
    if(getConcurrency() != ResultSet.CONCUR_UPDATABLE)
       empressSQLError.throwSQLException("MSJDBC4_ERR_RSLTUPTABLE",
                                         "24000");
    return checkColumn(index);
  }

  private int checkColumn(int index) throws SQLException
  {
    checkOpen();
    checkRow();
    // The index is zero-based: with 3 columns, 0 to 2 pass, which is 1 to 3 for callers.
    if(index < 0 || index > m_ncolumn-1)
      empressSQLError.throwSQLException("MSJDBC4_ERR_INVCOLNUM",
                              "07009");
    // The null flag is recorded even before the getter reads it, so wasNull reflects the last
    // column checked.
    m_lastColumNull = m_columns[index].isNull();
    return 0;
  }

  private void checkRow() throws SQLException
  {
    // The insert row counts as a position, so getters there read staged values.
    if(! (m_positionValid || m_positionInsert))
      empressSQLError.throwSQLException("MSJDBC4_ERR_INV_CURSOR_POS",
                              "HY109");
     return;
  }

  private void cleanup() {

    m_stmt = null;
    m_conn = null;
    m_ncolumn = 0;
    m_zcolumn = 0;
    m_columns = null;
    m_fetchSize = 0;

    // close() sets m_closed to true after this, so a reset set is reopened by resetResultSet.
    m_closed = false;
    m_cached = 0;
    m_index = -1;
    m_cursorOfFirstRow = UN_KNOWN;
    m_nrecinmsg = 0;
    m_nrecfetched = 0;
    // Both messages are closed and released; the next fetch would create new ones.
    if (m_resultMessage != null)
    {
      m_resultMessage.close();
      m_resultMessage = null;
    }
    if (m_fetch_message != null)
    {
      m_fetch_message.close();
      m_fetch_message = null;
    }
    m_columnNameMap = null;

    closeInputStreams();
  }

  public void registerInputStream(InputStream inStream){
    // The list is created on first use.
    if(m_inStreamList ==null)
      m_inStreamList = new Vector();
    m_inStreamList.addElement(inStream);
  }

  private void closeInputStreams(){
    if(m_inStreamList ==null)return;
    int size = m_inStreamList.size();
    if(size == 0)return;
    // The first IOException ends the loop; the list is cleared either way.
    try{
      for(int i=0; i< size;i++){
        ((InputStream)m_inStreamList.get(i)).close();
      }
    }catch(IOException ex){}

    m_inStreamList.removeAllElements();
  }

  private void execute_setpos(int typeOfUpdateOperation)
    throws SQLException
  {
    if(m_updateMessage == null)
      m_updateMessage = new EmpressMessage(1024);
    m_updateMessage.reset();
    // Request header: statement id, operation code, a zero short, then the column count.
    m_updateMessage.writeInt4(m_stmtid);
    m_updateMessage.writeInt2((short)typeOfUpdateOperation);
    m_updateMessage.writeInt2((short)0);

    int numColUpdated = 0;
    // Updated columns get their 1-based number and the others -1: with 3 columns where only the
    // second changed, the list is -1, 2, -1.
    int[] columnsUpdated = new int[m_ncolumn];
    for(int i =0;i<m_ncolumn;i++)
      if(m_columns[i].isUpdated())
      {
        numColUpdated++;
        columnsUpdated[i] = i+1;
      }
      else
        columnsUpdated[i] = -1;

    m_updateMessage.writeInt4(m_ncolumn);
    for(int i=0;i< m_ncolumn;i++)
      m_updateMessage.writeInt4(columnsUpdated[i]);

    m_updateMessage.writeInt2((short)1); // one row
    // The row is named by its 1-based place in the cached batch, so with a fetch size of 1 this is
    // 1.
    int selectedRowNo = m_index+1;
    m_updateMessage.writeInt4(selectedRowNo);

    /* only add and update send column data */
    boolean isSpecial = false;
    // Delete sends no column values.
    if(typeOfUpdateOperation == EmpressProtocol.SQL_ADD ||
       typeOfUpdateOperation == EmpressProtocol.SQL_UPDATE)
       isSpecial = true;

    for(int i=0; i< m_ncolumn && isSpecial ;i++)
    {
      if(!m_columns[i].isUpdated())continue;
      m_updateMessage.writeInt4(i+1); // column number
      // A NULL is sent as length -1 followed by one zero byte.
      if(m_columns[i].data.isNull())
      {
        m_updateMessage.writeInt4(-1);
        m_updateMessage.writeByte((byte)0);
      }else if(EmpressDataType.isBulkData(m_columns[i].data.getEmpressType()))
      {
        byte[] b = m_columns[i].data.toBytes();
        m_updateMessage.writeInt4(b.length);
        m_updateMessage.writeBytes(b);
      }
      else
      {
        m_updateMessage.writeInt4(EmpressProtocol.SQL_NTS);
        String str = m_columns[i].toSrvString(null);
        m_updateMessage.writeString(str);
      }
    }

    EmpressMessage recvMsg = null;
    try{
      // Any failure in the exchange is rethrown as an SQLException that carries the cause's text.
      recvMsg = m_conn.exchange(19,m_updateMessage);
    }catch(Exception ex){
      empressSQLError.throwSQLExceptionString("internal error while updating a row, reason: " + ex.toString());
    }
    m_conn.check_sqlstatus(recvMsg);

    // The updated-row count is read from the reply but not used.
    recvMsg.readInt4(); // number of rows updated
  }

  public boolean isExtFetch(){
    return m_extFetch;
  }

  /*
   * If statement was updateable, make fetch size 1. If the result set was
   * scrollable and updatabel, make fetch size 1.
   * For scrollable and readonly resultsets, user should control fetchsize.
   */
  private void checkFetchSize(){
    // A for-update statement always fetches one row at a time.
    if(m_isForUpdate)
    {
      m_fetchSize = 1;
      return;
    }

    // Scroll-sensitive updatable sets also fetch one row; in every other case the caller's size is
    // used.
    if(m_resultSetType == ResultSet.TYPE_SCROLL_SENSITIVE &&
       m_resultSetConcurrency == ResultSet.CONCUR_UPDATABLE)
     m_fetchSize = 1;
    else
      m_fetchSize = m_fetchSizeUser;
  }

  private boolean isLogged(){
    return logger != null;
  }

  // JDBC 4.0 / 4.1

  public synchronized boolean isClosed() throws SQLException {
    return m_closed;
  }

  public synchronized int getHoldability() throws SQLException {
    // Holdability comes from the connection, so the set must still be open.
    checkOpen();
    return m_conn.getHoldability();
  }

  public boolean isWrapperFor(Class<?> iface) throws SQLException {
    return iface.isInstance(this);
  }

  public <T> T unwrap(Class<T> iface) throws SQLException {
    // Only this object itself can be unwrapped; any other interface is reported as unsupported.
    if (isWrapperFor(iface))
      return iface.cast(this);
    unSupported();
    return null;
  }

  /**
   * This and the remaining RowId, N-type, SQLXML, long-length and no-length stream methods report
   * unsupported through the error helper.
   */
  public synchronized RowId getRowId(int columnIndex) throws SQLException {
    unSupported();
    return null;
  }

  public synchronized RowId getRowId(String columnLabel) throws SQLException {
    unSupported();
    return null;
  }

  public synchronized void updateRowId(int columnIndex, RowId x) throws SQLException {
    unSupported();
  }

  public synchronized void updateRowId(String columnLabel, RowId x) throws SQLException {
    unSupported();
  }

  public synchronized void updateNString(int columnIndex, String nString) throws SQLException {
    unSupported();
  }

  public synchronized void updateNString(String columnLabel, String nString) throws SQLException {
    unSupported();
  }

  public synchronized void updateNClob(int columnIndex, NClob nClob) throws SQLException {
    unSupported();
  }

  public synchronized void updateNClob(String columnLabel, NClob nClob) throws SQLException {
    unSupported();
  }

  public synchronized NClob getNClob(int columnIndex) throws SQLException {
    unSupported();
    return null;
  }

  public synchronized NClob getNClob(String columnLabel) throws SQLException {
    unSupported();
    return null;
  }

  public synchronized SQLXML getSQLXML(int columnIndex) throws SQLException {
    unSupported();
    return null;
  }

  public synchronized SQLXML getSQLXML(String columnLabel) throws SQLException {
    unSupported();
    return null;
  }

  public synchronized void updateSQLXML(int columnIndex, SQLXML xmlObject) throws SQLException {
    unSupported();
  }

  public synchronized void updateSQLXML(String columnLabel, SQLXML xmlObject) throws SQLException {
    unSupported();
  }

  public synchronized String getNString(int columnIndex) throws SQLException {
    unSupported();
    return null;
  }

  public synchronized String getNString(String columnLabel) throws SQLException {
    unSupported();
    return null;
  }

  public synchronized Reader getNCharacterStream(int columnIndex) throws SQLException {
    unSupported();
    return null;
  }

  public synchronized Reader getNCharacterStream(String columnLabel) throws SQLException {
    unSupported();
    return null;
  }

  public synchronized void updateNCharacterStream(int columnIndex, Reader x, long length) throws SQLException {
    unSupported();
  }

  public synchronized void updateNCharacterStream(String columnLabel, Reader reader, long length) throws SQLException {
    unSupported();
  }

  public synchronized void updateAsciiStream(int columnIndex, InputStream x, long length) throws SQLException {
    unSupported();
  }

  public synchronized void updateBinaryStream(int columnIndex, InputStream x, long length) throws SQLException {
    unSupported();
  }

  public synchronized void updateCharacterStream(int columnIndex, Reader x, long length) throws SQLException {
    unSupported();
  }

  public synchronized void updateAsciiStream(String columnLabel, InputStream x, long length) throws SQLException {
    unSupported();
  }

  public synchronized void updateBinaryStream(String columnLabel, InputStream x, long length) throws SQLException {
    unSupported();
  }

  public synchronized void updateCharacterStream(String columnLabel, Reader reader, long length) throws SQLException {
    unSupported();
  }

  public synchronized void updateBlob(int columnIndex, InputStream inputStream, long length) throws SQLException {
    unSupported();
  }

  public synchronized void updateBlob(String columnLabel, InputStream inputStream, long length) throws SQLException {
    unSupported();
  }

  public synchronized void updateClob(int columnIndex, Reader reader, long length) throws SQLException {
    unSupported();
  }

  public synchronized void updateClob(String columnLabel, Reader reader, long length) throws SQLException {
    unSupported();
  }

  public synchronized void updateNClob(int columnIndex, Reader reader, long length) throws SQLException {
    unSupported();
  }

  public synchronized void updateNClob(String columnLabel, Reader reader, long length) throws SQLException {
    unSupported();
  }

  public synchronized void updateNCharacterStream(int columnIndex, Reader x) throws SQLException {
    unSupported();
  }

  public synchronized void updateNCharacterStream(String columnLabel, Reader reader) throws SQLException {
    unSupported();
  }

  public synchronized void updateAsciiStream(int columnIndex, InputStream x) throws SQLException {
    unSupported();
  }

  public synchronized void updateBinaryStream(int columnIndex, InputStream x) throws SQLException {
    unSupported();
  }

  public synchronized void updateCharacterStream(int columnIndex, Reader x) throws SQLException {
    unSupported();
  }

  public synchronized void updateAsciiStream(String columnLabel, InputStream x) throws SQLException {
    unSupported();
  }

  public synchronized void updateBinaryStream(String columnLabel, InputStream x) throws SQLException {
    unSupported();
  }

  public synchronized void updateCharacterStream(String columnLabel, Reader reader) throws SQLException {
    unSupported();
  }

  public synchronized void updateBlob(int columnIndex, InputStream inputStream) throws SQLException {
    unSupported();
  }

  public synchronized void updateBlob(String columnLabel, InputStream inputStream) throws SQLException {
    unSupported();
  }

  public synchronized void updateClob(int columnIndex, Reader reader) throws SQLException {
    unSupported();
  }

  public synchronized void updateClob(String columnLabel, Reader reader) throws SQLException {
    unSupported();
  }

  public synchronized void updateNClob(int columnIndex, Reader reader) throws SQLException {
    unSupported();
  }

  public synchronized void updateNClob(String columnLabel, Reader reader) throws SQLException {
    unSupported();
  }

  public synchronized <T> T getObject(int columnIndex, Class<T> type) throws SQLException {
    unSupported();
    return null;
  }

  public synchronized <T> T getObject(String columnLabel, Class<T> type) throws SQLException {
    unSupported();
    return null;
  }
}
