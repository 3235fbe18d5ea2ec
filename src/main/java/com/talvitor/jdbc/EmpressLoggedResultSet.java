/*
 * Implements java.sql.ResultSet by forwarding each call to a wrapped EmpressResultSet and
 * recording the call in an EmpressJDBCLogger. Every method follows the same order: it reports
 * entry to the logger, usually with the call's arguments, then invokes the same method on the
 * wrapped result set, then reports exit, and finally returns the wrapped result unchanged. The
 * three references are set once in the constructor and shared by all methods. Only getStatement
 * does not reach the wrapped result set; it answers with the logged statement given at
 * construction. Objects handed back by the wrapped result set, such as streams, LOBs and metadata,
 * are returned as they are, so work done on them later is not traced here.
 */
package com.talvitor.jdbc;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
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

/**
 * The wrapper holds no row data, cursor position, warnings or closed flag of its own. Every such
 * answer is read back from m_rst on each call, so the wrapper always reflects the wrapped object's
 * current state, including changes made by code that uses m_rst directly.
 */
public class EmpressLoggedResultSet
	implements ResultSet
{
	/**
	 * m_rst is the underlying resultset which wil
	 * be wrapped by this class.
	 */
	private EmpressResultSet m_rst	= null;

	/**
	 * logger is trace handler where the results
	 * are finally written to.
	 */
	private EmpressJDBCLogger logger	= null;

	/**
	 * stmt is the logged statement
	 */
	private EmpressLoggedStatement stmt	= null;

	/**
	 * Constructor
	 *
	 * @param rset wrap the result set
	 * @param logger
	 * @exception SQLException will be thrown
	 */
	public EmpressLoggedResultSet(EmpressResultSet rset, EmpressJDBCLogger logger, 
		EmpressLoggedStatement stmt) throws SQLException
	{
		// All three references are required because the methods below dereference logger and m_rst
		// without further checks, and getStatement hands back stmt as is. Rejecting nulls here
		// with a SQLException makes a wrongly built wrapper fail at construction, rather than with
		// a NullPointerException on its first cursor move or getter call.
		if (rset == null || logger == null || stmt == null)
			throw new SQLException("programming bug: illegal parameters");

		// Only the reference is stored, so this wrapper and any other holder of rset drive one and
		// the same cursor; moving it through either one changes what the other one reads.
		m_rst		= rset;
		this.logger	= logger;
		// stmt is kept so that getStatement can return the logging statement rather than asking
		// the wrapped result set, which keeps callers who navigate back from a result set inside
		// the logged layer.
		this.stmt	= stmt;
	}

	/*
	 * Wrapper for all methods.
	 */

	public boolean absolute(int row) throws SQLException
	{
		// The requested row is logged before the move. The trace therefore shows the requested
		// position even when the wrapped result set then answers false, for example for a row past
		// the end.
		logger.entering(row);
		// If the wrapped call throws, the SQLException leaves the method before exiting is
		// reached. The trace then shows an entry with no matching exit, and this is the same in
		// every wrapper method below.
		boolean val = m_rst.absolute(row);
		// exiting gets no arguments, so the trace records that the call returned but not whether
		// the cursor landed on a row; only the caller sees val.
		logger.exiting();
		return val;
	}

	public void afterLast() throws SQLException
	{
		logger.entering();
		// Cursor moves with no return value use the same three steps: entry, delegation, exit.
		m_rst.afterLast();
		logger.exiting();
	}

	public void beforeFirst() throws SQLException
	{
		logger.entering();
		m_rst.beforeFirst();
		logger.exiting();
	}

	public void cancelRowUpdates() throws SQLException
	{
		logger.entering();
		// Discards pending column changes held by the wrapped result set; the update methods below
		// only stage values there, so this undoes them before updateRow is called.
		m_rst.cancelRowUpdates();
		logger.exiting();
	}

	public void clearWarnings() throws SQLException
	{
		logger.entering();
		m_rst.clearWarnings();
		logger.exiting();
	}

	public void close() throws SQLException
	{
		logger.entering();
		// Closing is fully delegated. The wrapper keeps its logger and stmt references afterwards,
		// and isClosed and any later call are answered by the wrapped result set.
		m_rst.close();
		logger.exiting();
	}

	public void deleteRow() throws SQLException
	{
		logger.entering();
		m_rst.deleteRow();
		logger.exiting();
	}

	public int findColumn(String columnName) throws SQLException
	{
		// The column label is logged and the index comes back unchanged from the wrapped result
		// set, which alone decides how names are matched.
		logger.entering(columnName);
		int val = m_rst.findColumn(columnName);
		logger.exiting();
		return val;
	}

	public boolean first() throws SQLException
	{
		logger.entering();
		boolean val = m_rst.first();
		logger.exiting();
		return val;
	}

	public Array getArray(int i) throws SQLException
	{
		logger.entering(i);
		// The Array is returned exactly as the wrapped result set produced it, and calls made on
		// it later are not logged.
		Array val = m_rst.getArray(i);
		logger.exiting();
		return val;
	}

	public Array getArray(String colName) throws SQLException
	{
		logger.entering(colName);
		Array val = m_rst.getArray(colName);
		logger.exiting();
		return val;
	}

	public InputStream getAsciiStream(int columnIndex) throws SQLException
	{
		logger.entering(columnIndex);
		// The stream is handed straight to the caller, so reading from it is not traced. Under the
		// JDBC contract such a stream is valid only until the next getter or cursor move, and
		// because all of those go to the same m_rst, that limit also applies through this wrapper.
		InputStream val = m_rst.getAsciiStream(columnIndex);
		logger.exiting();
		return val;
	}

	public InputStream getAsciiStream(String columnName) throws SQLException
	{
		logger.entering(columnName);
		InputStream val = m_rst.getAsciiStream(columnName);
		logger.exiting();
		return val;
	}

	public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException
	{
		// This overload with a scale is deprecated in the ResultSet interface but still forwarded.
		// Both the index and the scale are logged, and any rounding to the scale is done by the
		// wrapped result set.
		logger.entering(columnIndex, scale);
		BigDecimal val = m_rst.getBigDecimal(columnIndex, scale);
		logger.exiting();
		return val;
	}

	public BigDecimal getBigDecimal(int columnIndex) throws SQLException
	{
		logger.entering(columnIndex);
		BigDecimal val = m_rst.getBigDecimal(columnIndex);
		logger.exiting();
		return val;
	}

	public BigDecimal getBigDecimal(String columnName, int scale) throws SQLException
	{
		logger.entering(columnName, scale);
		BigDecimal val = m_rst.getBigDecimal(columnName, scale);
		logger.exiting();
		return val;
	}

	public BigDecimal getBigDecimal(String columnName) throws SQLException
	{
		logger.entering(columnName);
		BigDecimal val = m_rst.getBigDecimal(columnName);
		logger.exiting();
		return val;
	}

	public InputStream getBinaryStream(int columnIndex) throws SQLException
	{
		logger.entering(columnIndex);
		InputStream val = m_rst.getBinaryStream(columnIndex);
		logger.exiting();
		return val;
	}

	public InputStream getBinaryStream(String columnName) throws SQLException
	{
		logger.entering(columnName);
		InputStream val = m_rst.getBinaryStream(columnName);
		logger.exiting();
		return val;
	}

	public Blob getBlob(int i) throws SQLException
	{
		logger.entering(i);
		Blob val = m_rst.getBlob(i);
		logger.exiting();
		return val;
	}

	public Blob getBlob(String colName) throws SQLException
	{
		logger.entering(colName);
		Blob val = m_rst.getBlob(colName);
		logger.exiting();
		return val;
	}

	public boolean getBoolean(int columnIndex) throws SQLException
	{
		logger.entering(columnIndex);
		// Primitive getters cannot return null. A SQL NULL arrives as the primitive default, for
		// example false or 0, so callers tell NULL apart from a real value by calling wasNull
		// straight after this call.
		boolean val = m_rst.getBoolean(columnIndex);
		logger.exiting();
		return val;
	}

	public boolean getBoolean(String columnName) throws SQLException
	{
		logger.entering(columnName);
		boolean val = m_rst.getBoolean(columnName);
		logger.exiting();
		return val;
	}

	public byte getByte(int columnIndex) throws SQLException
	{
		logger.entering(columnIndex);
		byte val = m_rst.getByte(columnIndex);
		logger.exiting();
		return val;
	}

	public byte getByte(String columnName) throws SQLException
	{
		logger.entering(columnName);
		byte val = m_rst.getByte(columnName);
		logger.exiting();
		return val;
	}

	public byte[] getBytes(int columnIndex) throws SQLException
	{
		logger.entering(columnIndex);
		// The array reference comes from the wrapped result set unchanged, and the logger only
		// sees the column index, not the bytes read.
		byte[] val = m_rst.getBytes(columnIndex);
		logger.exiting();
		return val;
	}

	public byte[] getBytes(String columnName) throws SQLException
	{
		logger.entering(columnName);
		byte[] val = m_rst.getBytes(columnName);
		logger.exiting();
		return val;
	}

	public Reader getCharacterStream(int columnIndex) throws SQLException
	{
		logger.entering(columnIndex);
		Reader val = m_rst.getCharacterStream(columnIndex);
		logger.exiting();
		return val;
	}

	public Reader getCharacterStream(String columnName) throws SQLException
	{
		logger.entering(columnName);
		Reader val = m_rst.getCharacterStream(columnName);
		logger.exiting();
		return val;
	}

	public Clob getClob(int i) throws SQLException
	{
		logger.entering(i);
		Clob val = m_rst.getClob(i);
		logger.exiting();
		return val;
	}

	public Clob getClob(String colName) throws SQLException
	{
		logger.entering(colName);
		Clob val = m_rst.getClob(colName);
		logger.exiting();
		return val;
	}

	public int getConcurrency() throws SQLException
	{
		logger.entering();
		// Settings such as concurrency, type, fetch size and holdability are those of the wrapped
		// result set, since this class stores none of its own.
		int val = m_rst.getConcurrency();
		logger.exiting();
		return val;
	}

	public String getCursorName() throws SQLException
	{
		logger.entering();
		String val = m_rst.getCursorName();
		logger.exiting();
		return val;
	}

	public Date getDate(int columnIndex, Calendar cal) throws SQLException
	{
		// The Calendar is logged with the index and passed through, and any time-zone adjustment
		// is made by the wrapped result set; the same applies to the getTime and getTimestamp
		// overloads below.
		logger.entering(columnIndex, cal);
		Date val = m_rst.getDate(columnIndex, cal);
		logger.exiting();
		return val;
	}

	public Date getDate(int columnIndex) throws SQLException
	{
		logger.entering(columnIndex);
		Date val = m_rst.getDate(columnIndex);
		logger.exiting();
		return val;
	}

	public Date getDate(String columnName, Calendar cal) throws SQLException
	{
		logger.entering(columnName, cal);
		Date val = m_rst.getDate(columnName, cal);
		logger.exiting();
		return val;
	}

	public Date getDate(String columnName) throws SQLException
	{
		logger.entering(columnName);
		Date val = m_rst.getDate(columnName);
		logger.exiting();
		return val;
	}

	public double getDouble(int columnIndex) throws SQLException
	{
		logger.entering(columnIndex);
		double val = m_rst.getDouble(columnIndex);
		logger.exiting();
		return val;
	}

	public double getDouble(String columnName) throws SQLException
	{
		logger.entering(columnName);
		double val = m_rst.getDouble(columnName);
		logger.exiting();
		return val;
	}

	public int getFetchDirection() throws SQLException
	{
		logger.entering();
		int val = m_rst.getFetchDirection();
		logger.exiting();
		return val;
	}

	public int getFetchSize() throws SQLException
	{
		logger.entering();
		int val = m_rst.getFetchSize();
		logger.exiting();
		return val;
	}

	public float getFloat(int columnIndex) throws SQLException
	{
		logger.entering(columnIndex);
		float val = m_rst.getFloat(columnIndex);
		logger.exiting();
		return val;
	}

	public float getFloat(String columnName) throws SQLException
	{
		logger.entering(columnName);
		float val = m_rst.getFloat(columnName);
		logger.exiting();
		return val;
	}

	public int getInt(int columnIndex) throws SQLException
	{
		logger.entering(columnIndex);
		int val = m_rst.getInt(columnIndex);
		logger.exiting();
		return val;
	}

	public int getInt(String columnName) throws SQLException
	{
		logger.entering(columnName);
		int val = m_rst.getInt(columnName);
		logger.exiting();
		return val;
	}

	public long getLong(int columnIndex) throws SQLException
	{
		logger.entering(columnIndex);
		long val = m_rst.getLong(columnIndex);
		logger.exiting();
		return val;
	}

	public long getLong(String columnName) throws SQLException
	{
		logger.entering(columnName);
		long val = m_rst.getLong(columnName);
		logger.exiting();
		return val;
	}

	public ResultSetMetaData getMetaData() throws SQLException
	{
		logger.entering();
		// The metadata object is not wrapped, so calls on it are not logged by this class.
		ResultSetMetaData val = m_rst.getMetaData();
		logger.exiting();
		return val;
	}

	public Object getObject(int i, Map map) throws SQLException
	{
		// The type map is a raw Map handed through as is, and it is logged with the column index.
		logger.entering(i, map);
		Object val = m_rst.getObject(i, map);
		logger.exiting();
		return val;
	}

	public Object getObject(int columnIndex) throws SQLException
	{
		logger.entering(columnIndex);
		Object val = m_rst.getObject(columnIndex);
		logger.exiting();
		return val;
	}

	public Object getObject(String colName, Map map) throws SQLException
	{
		logger.entering(colName, map);
		Object val = m_rst.getObject(colName, map);
		logger.exiting();
		return val;
	}

	public Object getObject(String columnName) throws SQLException
	{
		logger.entering(columnName);
		Object val = m_rst.getObject(columnName);
		logger.exiting();
		return val;
	}

	public Ref getRef(int i) throws SQLException
	{
		logger.entering(i);
		Ref val = m_rst.getRef(i);
		logger.exiting();
		return val;
	}

	public Ref getRef(String colName) throws SQLException
	{
		logger.entering(colName);
		Ref val = m_rst.getRef(colName);
		logger.exiting();
		return val;
	}

	public int getRow() throws SQLException
	{
		logger.entering();
		// The row number is read from the wrapped result set. This class never moves the cursor on
		// its own, so the number reflects the net effect of every move made through it and
		// directly on m_rst.
		int val = m_rst.getRow();
		logger.exiting();
		return val;
	}

	public short getShort(int columnIndex) throws SQLException
	{
		logger.entering(columnIndex);
		short val = m_rst.getShort(columnIndex);
		logger.exiting();
		return val;
	}

	public short getShort(String columnName) throws SQLException
	{
		logger.entering(columnName);
		short val = m_rst.getShort(columnName);
		logger.exiting();
		return val;
	}

	public Statement getStatement() throws SQLException
	{
		// Unlike the other methods, this one does not call the wrapped result set. Entry and exit
		// are logged back to back, and the logged statement stored by the constructor is returned.
		logger.entering();
		logger.exiting();
		return stmt;
	}

	public String getString(int columnIndex) throws SQLException
	{
		logger.entering(columnIndex);
		String val = m_rst.getString(columnIndex);
		logger.exiting();
		return val;
	}

	public String getString(String columnName) throws SQLException
	{
		logger.entering(columnName);
		String val = m_rst.getString(columnName);
		logger.exiting();
		return val;
	}

	public Time getTime(int columnIndex, Calendar cal) throws SQLException
	{
		logger.entering(columnIndex, cal);
		Time val = m_rst.getTime(columnIndex, cal);
		logger.exiting();
		return val;
	}

	public Time getTime(int columnIndex) throws SQLException
	{
		logger.entering(columnIndex);
		Time val = m_rst.getTime(columnIndex);
		logger.exiting();
		return val;
	}

	public Time getTime(String columnName, Calendar cal) throws SQLException
	{
		logger.entering(columnName, cal);
		Time val = m_rst.getTime(columnName, cal);
		logger.exiting();
		return val;
	}

	public Time getTime(String columnName) throws SQLException
	{
		logger.entering(columnName);
		Time val = m_rst.getTime(columnName);
		logger.exiting();
		return val;
	}

	public Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException
	{
		logger.entering(columnIndex, cal);
		Timestamp val = m_rst.getTimestamp(columnIndex, cal);
		logger.exiting();
		return val;
	}

	public Timestamp getTimestamp(int columnIndex) throws SQLException
	{
		logger.entering(columnIndex);
		Timestamp val = m_rst.getTimestamp(columnIndex);
		logger.exiting();
		return val;
	}

	public Timestamp getTimestamp(String columnName, Calendar cal) throws SQLException
	{
		logger.entering(columnName, cal);
		Timestamp val = m_rst.getTimestamp(columnName, cal);
		logger.exiting();
		return val;
	}

	public Timestamp getTimestamp(String columnName) throws SQLException
	{
		logger.entering(columnName);
		Timestamp val = m_rst.getTimestamp(columnName);
		logger.exiting();
		return val;
	}

	public int getType() throws SQLException
	{
		logger.entering();
		int val = m_rst.getType();
		logger.exiting();
		return val;
	}

	public InputStream getUnicodeStream(int columnIndex) throws SQLException
	{
		logger.entering(columnIndex);
		// Deprecated in the ResultSet interface but still forwarded unchanged; the stream is
		// returned unwrapped, like the other stream getters.
		InputStream val = m_rst.getUnicodeStream(columnIndex);
		logger.exiting();
		return val;
	}

	public InputStream getUnicodeStream(String columnName) throws SQLException
	{
		logger.entering(columnName);
		InputStream val = m_rst.getUnicodeStream(columnName);
		logger.exiting();
		return val;
	}

	public URL getURL(int columnIndex) throws SQLException
	{
		logger.entering(columnIndex);
		URL val = m_rst.getURL(columnIndex);
		logger.exiting();
		return val;
	}

	public URL getURL(String columnName) throws SQLException
	{
		logger.entering(columnName);
		URL val = m_rst.getURL(columnName);
		logger.exiting();
		return val;
	}

	public SQLWarning getWarnings() throws SQLException
	{
		logger.entering();
		// The warning chain belongs to the wrapped result set, so clearWarnings above clears the
		// same chain that is returned here.
		SQLWarning val = m_rst.getWarnings();
		logger.exiting();
		return val;
	}

	public void insertRow() throws SQLException
	{
		logger.entering();
		// Staged column values reach the database only through this call or updateRow; an
		// exception here leaves the entry unmatched, as in every other method.
		m_rst.insertRow();
		logger.exiting();
	}

	public boolean isAfterLast() throws SQLException
	{
		logger.entering();
		boolean val = m_rst.isAfterLast();
		logger.exiting();
		return val;
	}

	public boolean isBeforeFirst() throws SQLException
	{
		logger.entering();
		boolean val = m_rst.isBeforeFirst();
		logger.exiting();
		return val;
	}

	public boolean isFirst() throws SQLException
	{
		logger.entering();
		boolean val = m_rst.isFirst();
		logger.exiting();
		return val;
	}

	public boolean isLast() throws SQLException
	{
		logger.entering();
		boolean val = m_rst.isLast();
		logger.exiting();
		return val;
	}

	public boolean last() throws SQLException
	{
		logger.entering();
		boolean val = m_rst.last();
		logger.exiting();
		return val;
	}

	public void moveToCurrentRow() throws SQLException
	{
		logger.entering();
		// Returns from the insert row to the position remembered by the wrapped result set when
		// moveToInsertRow was called.
		m_rst.moveToCurrentRow();
		logger.exiting();
	}

	public void moveToInsertRow() throws SQLException
	{
		logger.entering();
		// After this call, the update methods stage values for a new row, which insertRow then
		// writes.
		m_rst.moveToInsertRow();
		logger.exiting();
	}

	public boolean next() throws SQLException
	{
		logger.entering();
		// Each call adds one entry and exit pair to the trace. For example, a loop over 3 rows
		// calls next 4 times, the last one returning false; if it reads 2 columns per row, that
		// adds 6 getter pairs, for 10 pairs in all.
		boolean val = m_rst.next();
		logger.exiting();
		return val;
	}

	public boolean previous() throws SQLException
	{
		logger.entering();
		boolean val = m_rst.previous();
		logger.exiting();
		return val;
	}

	public void refreshRow() throws SQLException
	{
		logger.entering();
		m_rst.refreshRow();
		logger.exiting();
	}

	public boolean relative(int row) throws SQLException
	{
		// entering gets no arguments here, unlike in absolute, so the offset is not in the trace,
		// although it is still passed to the wrapped result set.
		logger.entering();
		boolean val = m_rst.relative(row);
		logger.exiting();
		return val;
	}

	public boolean rowDeleted() throws SQLException
	{
		logger.entering();
		boolean val = m_rst.rowDeleted();
		logger.exiting();
		return val;
	}

	public boolean rowInserted() throws SQLException
	{
		logger.entering();
		boolean val = m_rst.rowInserted();
		logger.exiting();
		return val;
	}

	public boolean rowUpdated() throws SQLException
	{
		logger.entering();
		boolean val = m_rst.rowUpdated();
		logger.exiting();
		return val;
	}

	public void setFetchDirection(int direction) throws SQLException
	{
		logger.entering(direction);
		// The direction is logged and passed on unchecked, so the wrapped result set decides
		// whether the value is accepted.
		m_rst.setFetchDirection(direction);
		logger.exiting();
	}

	public void setFetchSize(int rows) throws SQLException
	{
		logger.entering(rows);
		// The fetch size is only a hint, forwarded as given; this class does no fetching itself.
		m_rst.setFetchSize(rows);
		logger.exiting();
	}

	public void updateArray(int columnIndex, Array x) throws SQLException
	{
		// Update methods only stage a value in the current row or insert row of the wrapped result
		// set. Nothing is written until updateRow or insertRow is called, and cancelRowUpdates
		// discards staged values.
		logger.entering(columnIndex, x);
		m_rst.updateArray(columnIndex, x);
		logger.exiting();
	}

	public void updateArray(String columnName, Array x) throws SQLException
	{
		logger.entering(columnName, x);
		m_rst.updateArray(columnName, x);
		logger.exiting();
	}

	public void updateAsciiStream(int columnIndex, InputStream x, int length) throws SQLException
	{
		// The stream object and its length are logged, but the stream is not read here; the
		// wrapped result set reads it when it stages the value.
		logger.entering(columnIndex, x, length);
		m_rst.updateAsciiStream(columnIndex, x, length);
		logger.exiting();
	}

	public void updateAsciiStream(String columnName, InputStream x, int length) throws SQLException
	{
		logger.entering(columnName, x, length);
		m_rst.updateAsciiStream(columnName, x, length);
		logger.exiting();
	}

	public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException
	{
		logger.entering(columnIndex, x);
		m_rst.updateBigDecimal(columnIndex, x);
		logger.exiting();
	}

	public void updateBigDecimal(String columnName, BigDecimal x) throws SQLException
	{
		logger.entering(columnName, x);
		m_rst.updateBigDecimal(columnName, x);
		logger.exiting();
	}

	public void updateBinaryStream(int columnIndex, InputStream x, int length) throws SQLException
	{
		logger.entering(columnIndex, x, length);
		m_rst.updateBinaryStream(columnIndex, x, length);
		logger.exiting();
	}

	public void updateBinaryStream(String columnName, InputStream x, int length) throws SQLException
	{
		logger.entering(columnName, x, length);
		m_rst.updateBinaryStream(columnName, x, length);
		logger.exiting();
	}

	public void updateBlob(int columnIndex, Blob x) throws SQLException
	{
		logger.entering(columnIndex, x);
		m_rst.updateBlob(columnIndex, x);
		logger.exiting();
	}

	public void updateBlob(String columnName, Blob x) throws SQLException
	{
		logger.entering(columnName, x);
		m_rst.updateBlob(columnName, x);
		logger.exiting();
	}

	public void updateBoolean(int columnIndex, boolean x) throws SQLException
	{
		logger.entering(columnIndex, x);
		m_rst.updateBoolean(columnIndex, x);
		logger.exiting();
	}

	public void updateBoolean(String columnName, boolean x) throws SQLException
	{
		logger.entering(columnName, x);
		m_rst.updateBoolean(columnName, x);
		logger.exiting();
	}

	public void updateByte(int columnIndex, byte x) throws SQLException
	{
		logger.entering(columnIndex, x);
		m_rst.updateByte(columnIndex, x);
		logger.exiting();
	}

	public void updateByte(String columnName, byte x) throws SQLException
	{
		logger.entering(columnName, x);
		m_rst.updateByte(columnName, x);
		logger.exiting();
	}

	public void updateBytes(int columnIndex, byte[] x) throws SQLException
	{
		// The array is passed by reference, and the logger receives it before the wrapped result
		// set uses it.
		logger.entering(columnIndex, x);
		m_rst.updateBytes(columnIndex, x);
		logger.exiting();
	}

	public void updateBytes(String columnName, byte[] x) throws SQLException
	{
		logger.entering(columnName, x);
		m_rst.updateBytes(columnName, x);
		logger.exiting();
	}

	public void updateCharacterStream(int columnIndex, Reader x, int length) throws SQLException
	{
		logger.entering(columnIndex, x, length);
		m_rst.updateCharacterStream(columnIndex, x, length);
		logger.exiting();
	}

	public void updateCharacterStream(String columnName, Reader reader, int length) throws SQLException
	{
		logger.entering(columnName, reader, length);
		m_rst.updateCharacterStream(columnName, reader, length);
		logger.exiting();
	}

	public void updateClob(int columnIndex, Clob x) throws SQLException
	{
		logger.entering(columnIndex, x);
		m_rst.updateClob(columnIndex, x);
		logger.exiting();
	}

	public void updateClob(String columnName, Clob x) throws SQLException
	{
		logger.entering(columnName, x);
		m_rst.updateClob(columnName, x);
		logger.exiting();
	}

	public void updateDate(int columnIndex, Date x) throws SQLException
	{
		logger.entering(columnIndex, x);
		m_rst.updateDate(columnIndex, x);
		logger.exiting();
	}

	public void updateDate(String columnName, Date x) throws SQLException
	{
		logger.entering(columnName, x);
		m_rst.updateDate(columnName, x);
		logger.exiting();
	}

	public void updateDouble(int columnIndex, double x) throws SQLException
	{
		logger.entering(columnIndex, x);
		m_rst.updateDouble(columnIndex, x);
		logger.exiting();
	}

	public void updateDouble(String columnName, double x) throws SQLException
	{
		logger.entering(columnName, x);
		m_rst.updateDouble(columnName, x);
		logger.exiting();
	}

	public void updateFloat(int columnIndex, float x) throws SQLException
	{
		logger.entering(columnIndex, x);
		m_rst.updateFloat(columnIndex, x);
		logger.exiting();
	}

	public void updateFloat(String columnName, float x) throws SQLException
	{
		logger.entering(columnName, x);
		m_rst.updateFloat(columnName, x);
		logger.exiting();
	}

	public void updateInt(int columnIndex, int x) throws SQLException
	{
		logger.entering(columnIndex, x);
		m_rst.updateInt(columnIndex, x);
		logger.exiting();
	}

	public void updateInt(String columnName, int x) throws SQLException
	{
		logger.entering(columnName, x);
		m_rst.updateInt(columnName, x);
		logger.exiting();
	}

	public void updateLong(int columnIndex, long x) throws SQLException
	{
		logger.entering(columnIndex, x);
		m_rst.updateLong(columnIndex, x);
		logger.exiting();
	}

	public void updateLong(String columnName, long x) throws SQLException
	{
		logger.entering(columnName, x);
		m_rst.updateLong(columnName, x);
		logger.exiting();
	}

	public void updateNull(int columnIndex) throws SQLException
	{
		logger.entering(columnIndex);
		// Only the column is logged, because there is no value to record.
		m_rst.updateNull(columnIndex);
		logger.exiting();
	}

	public void updateNull(String columnName) throws SQLException
	{
		logger.entering(columnName);
		m_rst.updateNull(columnName);
		logger.exiting();
	}

	public void updateObject(int columnIndex, Object x, int scale) throws SQLException
	{
		// The scale is logged with the value and passed through unchanged, and how it applies to
		// the object's type is decided by the wrapped result set.
		logger.entering(columnIndex, x, scale);
		m_rst.updateObject(columnIndex, x, scale);
		logger.exiting();
	}

	public void updateObject(int columnIndex, Object x) throws SQLException
	{
		logger.entering(columnIndex, x);
		m_rst.updateObject(columnIndex, x);
		logger.exiting();
	}

	public void updateObject(String columnName, Object x, int scale) throws SQLException
	{
		logger.entering(columnName, x, scale);
		m_rst.updateObject(columnName, x, scale);
		logger.exiting();
	}

	public void updateObject(String columnName, Object x) throws SQLException
	{
		logger.entering(columnName, x);
		m_rst.updateObject(columnName, x);
		logger.exiting();
	}

	public void updateRef(int columnIndex, Ref x) throws SQLException
	{
		logger.entering(columnIndex, x);
		m_rst.updateRef(columnIndex, x);
		logger.exiting();
	}

	public void updateRef(String columnName, Ref x) throws SQLException
	{
		logger.entering(columnName, x);
		m_rst.updateRef(columnName, x);
		logger.exiting();
	}

	public void updateRow() throws SQLException
	{
		logger.entering();
		// This is the call that writes the staged column values of the current row; until then
		// they exist only in the wrapped result set.
		m_rst.updateRow();
		logger.exiting();
	}

	public void updateShort(int columnIndex, short x) throws SQLException
	{
		logger.entering(columnIndex, x);
		m_rst.updateShort(columnIndex, x);
		logger.exiting();
	}

	public void updateShort(String columnName, short x) throws SQLException
	{
		logger.entering(columnName, x);
		m_rst.updateShort(columnName, x);
		logger.exiting();
	}

	public void updateString(int columnIndex, String x) throws SQLException
	{
		logger.entering(columnIndex, x);
		m_rst.updateString(columnIndex, x);
		logger.exiting();
	}

	public void updateString(String columnName, String x) throws SQLException
	{
		logger.entering(columnName, x);
		m_rst.updateString(columnName, x);
		logger.exiting();
	}

	public void updateTime(int columnIndex, Time x) throws SQLException
	{
		logger.entering(columnIndex, x);
		m_rst.updateTime(columnIndex, x);
		logger.exiting();
	}

	public void updateTime(String columnName, Time x) throws SQLException
	{
		logger.entering(columnName, x);
		m_rst.updateTime(columnName, x);
		logger.exiting();
	}

	public void updateTimestamp(int columnIndex, Timestamp x) throws SQLException
	{
		logger.entering(columnIndex, x);
		m_rst.updateTimestamp(columnIndex, x);
		logger.exiting();
	}

	public void updateTimestamp(String columnName, Timestamp x) throws SQLException
	{
		logger.entering(columnName, x);
		m_rst.updateTimestamp(columnName, x);
		logger.exiting();
	}

	public boolean wasNull() throws SQLException
	{
		logger.entering();
		// The answer concerns the last column read on the wrapped result set. Since every getter
		// here reads through m_rst, it refers to the last getter called through this wrapper,
		// unless m_rst was read directly in between.
		boolean val = m_rst.wasNull();
		logger.exiting();
		return val;
	}

	public int getHoldability() throws SQLException
	{
		logger.entering();
		int val = m_rst.getHoldability();
		logger.exiting();
		return val;
	}

	public boolean isClosed() throws SQLException
	{
		logger.entering();
		// Closed status lives only in the wrapped result set; calling close on m_rst directly also
		// makes this call return true.
		boolean val = m_rst.isClosed();
		logger.exiting();
		return val;
	}

	public Reader getNCharacterStream(int columnIndex) throws SQLException
	{
		logger.entering(columnIndex);
		// The national-character reader is returned unwrapped like the other readers, so reading
		// from it is not traced.
		Reader val = m_rst.getNCharacterStream(columnIndex);
		logger.exiting();
		return val;
	}

	public Reader getNCharacterStream(String columnName) throws SQLException
	{
		logger.entering(columnName);
		Reader val = m_rst.getNCharacterStream(columnName);
		logger.exiting();
		return val;
	}

	public NClob getNClob(int columnIndex) throws SQLException
	{
		logger.entering(columnIndex);
		NClob val = m_rst.getNClob(columnIndex);
		logger.exiting();
		return val;
	}

	public NClob getNClob(String columnName) throws SQLException
	{
		logger.entering(columnName);
		NClob val = m_rst.getNClob(columnName);
		logger.exiting();
		return val;
	}

	public String getNString(int columnIndex) throws SQLException
	{
		logger.entering(columnIndex);
		String val = m_rst.getNString(columnIndex);
		logger.exiting();
		return val;
	}

	public String getNString(String columnName) throws SQLException
	{
		logger.entering(columnName);
		String val = m_rst.getNString(columnName);
		logger.exiting();
		return val;
	}

	public RowId getRowId(int columnIndex) throws SQLException
	{
		logger.entering(columnIndex);
		// The RowId object is passed back exactly as the wrapped result set produced it.
		RowId val = m_rst.getRowId(columnIndex);
		logger.exiting();
		return val;
	}

	public RowId getRowId(String columnName) throws SQLException
	{
		logger.entering(columnName);
		RowId val = m_rst.getRowId(columnName);
		logger.exiting();
		return val;
	}

	public SQLXML getSQLXML(int columnIndex) throws SQLException
	{
		logger.entering(columnIndex);
		// The SQLXML object is returned unwrapped, so calls on it are not logged.
		SQLXML val = m_rst.getSQLXML(columnIndex);
		logger.exiting();
		return val;
	}

	public SQLXML getSQLXML(String columnName) throws SQLException
	{
		logger.entering(columnName);
		SQLXML val = m_rst.getSQLXML(columnName);
		logger.exiting();
		return val;
	}

	public <T> T getObject(int columnIndex, Class<T> type) throws SQLException
	{
		// The target Class is logged with the index, and the conversion to T is done entirely by
		// the wrapped result set.
		logger.entering(columnIndex, type);
		T val = m_rst.getObject(columnIndex, type);
		logger.exiting();
		return val;
	}

	public <T> T getObject(String columnName, Class<T> type) throws SQLException
	{
		logger.entering(columnName, type);
		T val = m_rst.getObject(columnName, type);
		logger.exiting();
		return val;
	}

	public void updateAsciiStream(int columnIndex, InputStream x) throws SQLException
	{
		// Without a length, the wrapped result set decides how much of the stream to read.
		logger.entering(columnIndex, x);
		m_rst.updateAsciiStream(columnIndex, x);
		logger.exiting();
	}

	public void updateAsciiStream(int columnIndex, InputStream x, long length) throws SQLException
	{
		// In this and every long-length overload below, entering gets the column and the stream
		// but not the length. The trace therefore looks the same as for the overload without a
		// length, while the length still reaches the wrapped result set.
		logger.entering(columnIndex, x);
		m_rst.updateAsciiStream(columnIndex, x, length);
		logger.exiting();
	}

	public void updateAsciiStream(String columnName, InputStream x) throws SQLException
	{
		logger.entering(columnName, x);
		m_rst.updateAsciiStream(columnName, x);
		logger.exiting();
	}

	public void updateAsciiStream(String columnName, InputStream x, long length) throws SQLException
	{
		logger.entering(columnName, x);
		m_rst.updateAsciiStream(columnName, x, length);
		logger.exiting();
	}

	public void updateBinaryStream(int columnIndex, InputStream x) throws SQLException
	{
		logger.entering(columnIndex, x);
		m_rst.updateBinaryStream(columnIndex, x);
		logger.exiting();
	}

	public void updateBinaryStream(int columnIndex, InputStream x, long length) throws SQLException
	{
		logger.entering(columnIndex, x);
		m_rst.updateBinaryStream(columnIndex, x, length);
		logger.exiting();
	}

	public void updateBinaryStream(String columnName, InputStream x) throws SQLException
	{
		logger.entering(columnName, x);
		m_rst.updateBinaryStream(columnName, x);
		logger.exiting();
	}

	public void updateBinaryStream(String columnName, InputStream x, long length) throws SQLException
	{
		logger.entering(columnName, x);
		m_rst.updateBinaryStream(columnName, x, length);
		logger.exiting();
	}

	public void updateCharacterStream(int columnIndex, Reader x) throws SQLException
	{
		logger.entering(columnIndex, x);
		m_rst.updateCharacterStream(columnIndex, x);
		logger.exiting();
	}

	public void updateCharacterStream(int columnIndex, Reader x, long length) throws SQLException
	{
		logger.entering(columnIndex, x);
		m_rst.updateCharacterStream(columnIndex, x, length);
		logger.exiting();
	}

	public void updateCharacterStream(String columnName, Reader x) throws SQLException
	{
		logger.entering(columnName, x);
		m_rst.updateCharacterStream(columnName, x);
		logger.exiting();
	}

	public void updateCharacterStream(String columnName, Reader x, long length) throws SQLException
	{
		logger.entering(columnName, x);
		m_rst.updateCharacterStream(columnName, x, length);
		logger.exiting();
	}

	public void updateBlob(int columnIndex, InputStream inputStream) throws SQLException
	{
		logger.entering(columnIndex, inputStream);
		// This overload stages Blob content from a stream rather than from a Blob object, and the
		// wrapped result set reads the stream.
		m_rst.updateBlob(columnIndex, inputStream);
		logger.exiting();
	}

	public void updateBlob(int columnIndex, InputStream inputStream, long length) throws SQLException
	{
		logger.entering(columnIndex, inputStream);
		m_rst.updateBlob(columnIndex, inputStream, length);
		logger.exiting();
	}

	public void updateBlob(String columnName, InputStream inputStream) throws SQLException
	{
		logger.entering(columnName, inputStream);
		m_rst.updateBlob(columnName, inputStream);
		logger.exiting();
	}

	public void updateBlob(String columnName, InputStream inputStream, long length) throws SQLException
	{
		logger.entering(columnName, inputStream);
		m_rst.updateBlob(columnName, inputStream, length);
		logger.exiting();
	}

	public void updateClob(int columnIndex, Reader reader) throws SQLException
	{
		logger.entering(columnIndex, reader);
		m_rst.updateClob(columnIndex, reader);
		logger.exiting();
	}

	public void updateClob(int columnIndex, Reader reader, long length) throws SQLException
	{
		logger.entering(columnIndex, reader);
		m_rst.updateClob(columnIndex, reader, length);
		logger.exiting();
	}

	public void updateClob(String columnName, Reader reader) throws SQLException
	{
		logger.entering(columnName, reader);
		m_rst.updateClob(columnName, reader);
		logger.exiting();
	}

	public void updateClob(String columnName, Reader reader, long length) throws SQLException
	{
		logger.entering(columnName, reader);
		m_rst.updateClob(columnName, reader, length);
		logger.exiting();
	}

	public void updateNClob(int columnIndex, Reader reader) throws SQLException
	{
		logger.entering(columnIndex, reader);
		m_rst.updateNClob(columnIndex, reader);
		logger.exiting();
	}

	public void updateNClob(int columnIndex, Reader reader, long length) throws SQLException
	{
		logger.entering(columnIndex, reader);
		m_rst.updateNClob(columnIndex, reader, length);
		logger.exiting();
	}

	public void updateNClob(String columnName, Reader reader) throws SQLException
	{
		logger.entering(columnName, reader);
		m_rst.updateNClob(columnName, reader);
		logger.exiting();
	}

	public void updateNClob(String columnName, Reader reader, long length) throws SQLException
	{
		logger.entering(columnName, reader);
		m_rst.updateNClob(columnName, reader, length);
		logger.exiting();
	}

	public void updateNCharacterStream(int columnIndex, Reader x) throws SQLException
	{
		logger.entering(columnIndex, x);
		m_rst.updateNCharacterStream(columnIndex, x);
		logger.exiting();
	}

	public void updateNCharacterStream(int columnIndex, Reader x, long length) throws SQLException
	{
		logger.entering(columnIndex, x);
		m_rst.updateNCharacterStream(columnIndex, x, length);
		logger.exiting();
	}

	public void updateNCharacterStream(String columnName, Reader x) throws SQLException
	{
		logger.entering(columnName, x);
		m_rst.updateNCharacterStream(columnName, x);
		logger.exiting();
	}

	public void updateNCharacterStream(String columnName, Reader x, long length) throws SQLException
	{
		logger.entering(columnName, x);
		m_rst.updateNCharacterStream(columnName, x, length);
		logger.exiting();
	}

	public void updateNClob(int columnIndex, NClob nClob) throws SQLException
	{
		logger.entering(columnIndex, nClob);
		// The NClob object is forwarded by reference, with the column, after being logged.
		m_rst.updateNClob(columnIndex, nClob);
		logger.exiting();
	}

	public void updateNClob(String columnName, NClob nClob) throws SQLException
	{
		logger.entering(columnName, nClob);
		m_rst.updateNClob(columnName, nClob);
		logger.exiting();
	}

	public void updateNString(int columnIndex, String nString) throws SQLException
	{
		logger.entering(columnIndex, nString);
		m_rst.updateNString(columnIndex, nString);
		logger.exiting();
	}

	public void updateNString(String columnName, String nString) throws SQLException
	{
		logger.entering(columnName, nString);
		m_rst.updateNString(columnName, nString);
		logger.exiting();
	}

	public void updateRowId(int columnIndex, RowId x) throws SQLException
	{
		logger.entering(columnIndex, x);
		m_rst.updateRowId(columnIndex, x);
		logger.exiting();
	}

	public void updateRowId(String columnName, RowId x) throws SQLException
	{
		logger.entering(columnName, x);
		m_rst.updateRowId(columnName, x);
		logger.exiting();
	}

	public void updateSQLXML(int columnIndex, SQLXML xmlObject) throws SQLException
	{
		logger.entering(columnIndex, xmlObject);
		m_rst.updateSQLXML(columnIndex, xmlObject);
		logger.exiting();
	}

	public void updateSQLXML(String columnName, SQLXML xmlObject) throws SQLException
	{
		logger.entering(columnName, xmlObject);
		m_rst.updateSQLXML(columnName, xmlObject);
		logger.exiting();
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException
	{
		logger.entering();
		// The interface asked about is not logged, and the answer comes only from the wrapped
		// result set. This class's own type is not checked.
		boolean val = m_rst.isWrapperFor(iface);
		logger.exiting();
		return val;
	}

	public <T> T unwrap(Class<T> iface) throws SQLException
	{
		logger.entering();
		// The object returned by the wrapped result set is passed back without being wrapped, so
		// calls made on it are not traced by this class.
		T val = m_rst.unwrap(iface);
		logger.exiting();
		return val;
	}

}
