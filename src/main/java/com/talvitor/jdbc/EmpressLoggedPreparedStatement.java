/*
 * Wraps an EmpressPreparedStatement so that each PreparedStatement call made through the JDBC
 * interface is bracketed by logger calls. Before delegating, the wrapper calls entering, passing
 * the call's arguments when it has any. After the delegate returns, it calls exiting. Every method
 * forwards its arguments to the single wrapped statement in m_stmt and returns the delegate's
 * result as is, except executeQuery, which wraps the result set in an EmpressLoggedResultSet that
 * shares this logger and refers back to this statement. Methods not defined here, such as those of
 * the plain Statement interface, are inherited from EmpressLoggedStatement, which receives the
 * same statement and logger. Because exiting is reached only after the delegate call completes, an
 * SQLException from the driver propagates without an exiting record.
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
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

public class EmpressLoggedPreparedStatement extends EmpressLoggedStatement
		implements PreparedStatement {

	/**
	 * Holds the same statement that is passed to the superclass, typed as EmpressPreparedStatement
	 * so every PreparedStatement call below can be forwarded without a cast; it is set once in the
	 * constructor and not reassigned in this class.
	 */
	private EmpressPreparedStatement m_stmt = null;
	/**
	 * Logger used for every entering/exiting pair in this class, and handed on to each result set
	 * that executeQuery creates.
	 */
	private EmpressJDBCLogger logger = null;

	public EmpressLoggedPreparedStatement(EmpressLoggedConnection connection,
			EmpressPreparedStatement ps, EmpressJDBCLogger logger) {

		// The superclass gets the same statement and logger, so inherited Statement methods and
		// the methods here act on one underlying statement.
		super(connection, ps, logger);

		m_stmt = ps;
		this.logger = logger;
	}

	/**
	 * Returns the delegate's update count unchanged; entering is logged with no arguments because
	 * this call takes none.
	 */
	public int executeUpdate() throws SQLException {
		logger.entering();

		int retval = m_stmt.executeUpdate();

		logger.exiting();

		return retval;
	}

	/**
	 * Adds the current parameter set to the delegate's batch; parameters are set through the
	 * setters below, all of which write to the same delegate.
	 */
	public void addBatch() throws SQLException {
		logger.entering();

		m_stmt.addBatch();

		logger.exiting();
	}

	/**
	 * Clears parameters on the delegate only; this wrapper holds no parameter values of its own,
	 * so there is no local state to reset.
	 */
	public void clearParameters() throws SQLException {
		logger.entering();

		m_stmt.clearParameters();

		logger.exiting();

	}

	/**
	 * The boolean from the delegate is passed back as is; under JDBC, true means the first result
	 * is a ResultSet.
	 */
	public boolean execute() throws SQLException {
		logger.entering();

		boolean retval = m_stmt.execute();

		logger.exiting();

		return retval;
	}

	/**
	 * The setters from here on share one pattern: log the index and value, forward both unchanged,
	 * then log exiting. The index is not checked here, so any range error comes from the delegate.
	 */
	public void setByte(int parameterIndex, byte x) throws SQLException {
		logger.entering(parameterIndex, x);

		m_stmt.setByte(parameterIndex, x);

		logger.exiting();

	}

	public void setDouble(int parameterIndex, double x) throws SQLException {
		logger.entering(parameterIndex, x);

		m_stmt.setDouble(parameterIndex, x);

		logger.exiting();

	}

	public void setFloat(int parameterIndex, float x) throws SQLException {
		logger.entering(parameterIndex, x);

		m_stmt.setFloat(parameterIndex, x);

		logger.exiting();

	}

	public void setInt(int parameterIndex, int x) throws SQLException {
		logger.entering(parameterIndex, x);

		m_stmt.setInt(parameterIndex, x);

		logger.exiting();

	}

	/**
	 * sqlType is a java.sql.Types code and is logged as a plain int.
	 */
	public void setNull(int parameterIndex, int sqlType) throws SQLException {
		logger.entering(parameterIndex, sqlType);

		m_stmt.setNull(parameterIndex, sqlType);

		logger.exiting();

	}

	public void setLong(int parameterIndex, long x) throws SQLException {
		logger.entering(parameterIndex, x);

		m_stmt.setLong(parameterIndex, x);

		logger.exiting();

	}

	public void setShort(int parameterIndex, short x) throws SQLException {
		logger.entering(parameterIndex, x);

		m_stmt.setShort(parameterIndex, x);

		logger.exiting();

	}

	public void setBoolean(int parameterIndex, boolean x) throws SQLException {
		logger.entering(parameterIndex, x);

		m_stmt.setBoolean(parameterIndex, x);

		logger.exiting();

	}

	/**
	 * The same array reference goes to both the logger and the delegate; this method makes no copy
	 * of it.
	 */
	public void setBytes(int parameterIndex, byte[] x) throws SQLException {
		logger.entering(parameterIndex, x);

		m_stmt.setBytes(parameterIndex, x);

		logger.exiting();

	}

	/**
	 * This int-length overload logs the length along with the stream, and passes the stream on
	 * without reading it here.
	 */
	public void setAsciiStream(int parameterIndex, InputStream x, int length)
			throws SQLException {

		logger.entering(parameterIndex, x, length);

		m_stmt.setAsciiStream(parameterIndex, x, length);

		logger.exiting();

	}

	public void setBinaryStream(int parameterIndex, InputStream x, int length)
			throws SQLException {

		logger.entering(parameterIndex, x, length);

		m_stmt.setBinaryStream(parameterIndex, x, length);

		logger.exiting();

	}

	public void setUnicodeStream(int parameterIndex, InputStream x, int length)
			throws SQLException {

		logger.entering(parameterIndex, x, length);

		m_stmt.setUnicodeStream(parameterIndex, x, length);

		logger.exiting();

	}

	public void setCharacterStream(int parameterIndex, Reader reader, int length)
			throws SQLException {

		logger.entering(parameterIndex, reader, length);

		m_stmt.setCharacterStream(parameterIndex, reader, length);

		logger.exiting();

	}

	/**
	 * The three setObject overloads each forward to the matching delegate overload and log exactly
	 * the arguments they received: the target-type version adds the type code, and the scale
	 * version adds the scale as a fourth value.
	 */
	public void setObject(int parameterIndex, Object x) throws SQLException {
		logger.entering(parameterIndex, x);

		m_stmt.setObject(parameterIndex, x);

		logger.exiting();

	}

	public void setObject(int parameterIndex, Object x, int targetSqlType)
			throws SQLException {

		logger.entering(parameterIndex, x, targetSqlType);

		m_stmt.setObject(parameterIndex, x, targetSqlType);

		logger.exiting();

	}

	public void setObject(int parameterIndex, Object x, int targetSqlType,
			int scale) throws SQLException {

		logger.entering(parameterIndex, x, targetSqlType, scale);

		m_stmt.setObject(parameterIndex, x, targetSqlType, scale);

		logger.exiting();

	}

	/**
	 * Uses the name paramIndex rather than parameterIndex but follows the same pattern; typeName
	 * is logged as given, including null.
	 */
	public void setNull(int paramIndex, int sqlType, String typeName)
			throws SQLException {

		logger.entering(paramIndex, sqlType, typeName);

		m_stmt.setNull(paramIndex, sqlType, typeName);

		logger.exiting();

	}

	public void setString(int parameterIndex, String x) throws SQLException {
		logger.entering(parameterIndex, x);

		m_stmt.setString(parameterIndex, x);

		logger.exiting();

	}

	public void setBigDecimal(int parameterIndex, BigDecimal x)
			throws SQLException {

		logger.entering(parameterIndex, x);

		m_stmt.setBigDecimal(parameterIndex, x);

		logger.exiting();

	}

	public void setURL(int parameterIndex, URL x) throws SQLException {
		logger.entering(parameterIndex, x);

		m_stmt.setURL(parameterIndex, x);

		logger.exiting();

	}

	/**
	 * Here and in setBlob, setClob and setRef, the index is named i; it is forwarded as the
	 * parameter index like the others.
	 */
	public void setArray(int i, Array x) throws SQLException {
		logger.entering(i, x);
		m_stmt.setArray(i, x);
		logger.exiting();

	}

	public void setBlob(int i, Blob x) throws SQLException {
		logger.entering(i, x);
		m_stmt.setBlob(i, x);
		logger.exiting();

	}

	public void setClob(int i, Clob x) throws SQLException {
		logger.entering(i, x);

		m_stmt.setClob(i, x);

		logger.exiting();

	}

	public void setDate(int parameterIndex, Date x) throws SQLException {
		logger.entering(parameterIndex, x);

		m_stmt.setDate(parameterIndex, x);

		logger.exiting();

	}

	/**
	 * Returns the delegate's ParameterMetaData directly rather than wrapped, so calls made on it
	 * produce no log entries from this class.
	 */
	public ParameterMetaData getParameterMetaData() throws SQLException {

		logger.entering();

		ParameterMetaData retval = m_stmt.getParameterMetaData();

		logger.exiting();

		return retval;

	}

	public void setRef(int i, Ref x) throws SQLException {
		logger.entering(i, x);

		m_stmt.setRef(i, x);

		logger.exiting();

	}

	/**
	 * The only method in this class that wraps its result instead of returning the delegate's
	 * object.
	 */
	public ResultSet executeQuery() throws SQLException {

		logger.entering();

		// The cast to EmpressResultSet throws ClassCastException if the delegate returns any other
		// ResultSet type; in that case no wrapper is built and exiting is not logged. Passing this
		// lets the wrapper refer back to the statement that created it.
		EmpressLoggedResultSet retval = new EmpressLoggedResultSet(
				(EmpressResultSet)m_stmt.executeQuery(), logger, this);

		logger.exiting();

		return retval;

	}

	/**
	 * Like getParameterMetaData, the metadata comes back from the delegate unwrapped.
	 */
	public ResultSetMetaData getMetaData() throws SQLException {

		logger.entering();

		ResultSetMetaData retval = m_stmt.getMetaData();

		logger.exiting();

		return retval;

	}

	public void setTime(int parameterIndex, Time x) throws SQLException {
		logger.entering(parameterIndex, x);

		m_stmt.setTime(parameterIndex, x);

		logger.exiting();

	}

	public void setTimestamp(int parameterIndex, Timestamp x)
			throws SQLException {

		logger.entering(parameterIndex, x);

		m_stmt.setTimestamp(parameterIndex, x);

		logger.exiting();

	}

	/**
	 * The Calendar overloads of setDate, setTime and setTimestamp log the calendar as a third
	 * value and leave any time-zone handling to the delegate.
	 */
	public void setDate(int parameterIndex, Date x, Calendar cal)
			throws SQLException {

		logger.entering(parameterIndex, x, cal);

		m_stmt.setDate(parameterIndex, x, cal);

		logger.exiting();

	}

	public void setTime(int parameterIndex, Time x, Calendar cal)
			throws SQLException {

		logger.entering(parameterIndex, x, cal);

		m_stmt.setTime(parameterIndex, x, cal);

		logger.exiting();

	}

	public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal)
			throws SQLException {

		logger.entering(parameterIndex, x, cal);

		m_stmt.setTimestamp(parameterIndex, x, cal);

		logger.exiting();

	}

	/**
	 * The stream and LOB setters from here on log the index together with the stream, reader or
	 * object, and forward any length unchanged to the matching delegate overload.
	 */
	public void setAsciiStream(int parameterIndex, InputStream x) throws SQLException {
		logger.entering(parameterIndex, x);

		m_stmt.setAsciiStream(parameterIndex, x);

		logger.exiting();

	}

	public void setAsciiStream(int parameterIndex, InputStream x, long length) throws SQLException {
		logger.entering(parameterIndex, x);

		m_stmt.setAsciiStream(parameterIndex, x, length);

		logger.exiting();

	}

	public void setBinaryStream(int parameterIndex, InputStream x) throws SQLException {
		logger.entering(parameterIndex, x);

		m_stmt.setBinaryStream(parameterIndex, x);

		logger.exiting();

	}

	public void setBinaryStream(int parameterIndex, InputStream x, long length) throws SQLException {
		logger.entering(parameterIndex, x);

		m_stmt.setBinaryStream(parameterIndex, x, length);

		logger.exiting();

	}

	public void setCharacterStream(int parameterIndex, Reader reader) throws SQLException {
		logger.entering(parameterIndex, reader);

		m_stmt.setCharacterStream(parameterIndex, reader);

		logger.exiting();

	}

	public void setCharacterStream(int parameterIndex, Reader reader, long length) throws SQLException {
		logger.entering(parameterIndex, reader);

		m_stmt.setCharacterStream(parameterIndex, reader, length);

		logger.exiting();

	}

	/**
	 * These setBlob overloads take an InputStream rather than a Blob, so they reach the delegate's
	 * stream-based setBlob, not the Blob version above.
	 */
	public void setBlob(int parameterIndex, InputStream inputStream) throws SQLException {
		logger.entering(parameterIndex, inputStream);

		m_stmt.setBlob(parameterIndex, inputStream);

		logger.exiting();

	}

	public void setBlob(int parameterIndex, InputStream inputStream, long length) throws SQLException {
		logger.entering(parameterIndex, inputStream);

		m_stmt.setBlob(parameterIndex, inputStream, length);

		logger.exiting();

	}

	public void setClob(int parameterIndex, Reader reader) throws SQLException {
		logger.entering(parameterIndex, reader);

		m_stmt.setClob(parameterIndex, reader);

		logger.exiting();

	}

	public void setClob(int parameterIndex, Reader reader, long length) throws SQLException {
		logger.entering(parameterIndex, reader);

		m_stmt.setClob(parameterIndex, reader, length);

		logger.exiting();

	}

	/**
	 * setNClob, setNCharacterStream and setNString are forwarded the same way; any
	 * national-character handling is done by the delegate.
	 */
	public void setNClob(int parameterIndex, NClob value) throws SQLException {
		logger.entering(parameterIndex, value);

		m_stmt.setNClob(parameterIndex, value);

		logger.exiting();

	}

	public void setNClob(int parameterIndex, Reader reader) throws SQLException {
		logger.entering(parameterIndex, reader);

		m_stmt.setNClob(parameterIndex, reader);

		logger.exiting();

	}

	public void setNClob(int parameterIndex, Reader reader, long length) throws SQLException {
		logger.entering(parameterIndex, reader);

		m_stmt.setNClob(parameterIndex, reader, length);

		logger.exiting();

	}

	public void setNCharacterStream(int parameterIndex, Reader value) throws SQLException {
		logger.entering(parameterIndex, value);

		m_stmt.setNCharacterStream(parameterIndex, value);

		logger.exiting();

	}

	public void setNCharacterStream(int parameterIndex, Reader value, long length) throws SQLException {
		logger.entering(parameterIndex, value);

		m_stmt.setNCharacterStream(parameterIndex, value, length);

		logger.exiting();

	}

	public void setNString(int parameterIndex, String value) throws SQLException {
		logger.entering(parameterIndex, value);

		m_stmt.setNString(parameterIndex, value);

		logger.exiting();

	}

	public void setRowId(int parameterIndex, RowId x) throws SQLException {
		logger.entering(parameterIndex, x);

		m_stmt.setRowId(parameterIndex, x);

		logger.exiting();

	}

	/**
	 * The SQLXML object is forwarded as received; this wrapper neither reads it nor frees it.
	 */
	public void setSQLXML(int parameterIndex, SQLXML xmlObject) throws SQLException {
		logger.entering(parameterIndex, xmlObject);

		m_stmt.setSQLXML(parameterIndex, xmlObject);

		logger.exiting();

	}

}
