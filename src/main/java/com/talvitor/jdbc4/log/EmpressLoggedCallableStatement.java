/*
 * Wraps an Empress callable statement so that calls to it are recorded by an EmpressJDBCLogger
 * before and after they are forwarded. The constructor hands the same statement and logger to
 * EmpressLoggedPreparedStatement, so the superclass handles the prepared-statement and
 * plain-statement calls. This class adds out-parameter registration, typed getters by index or by
 * name, and setters by parameter name. Every method here runs the same sequence: logger.entering
 * with some or all of the call's arguments, the matching call on m_stmt, logger.exiting, then the
 * delegate's result returned unchanged. No state is kept beyond the two references set in the
 * constructor.
 */
package com.talvitor.jdbc4.log;

import com.talvitor.jdbc4.EmpressCallableStatement;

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
 * Callers see a plain CallableStatement, so the JDBC contract applies: out parameters are
 * registered before execution and read afterwards, and parameter indices count from 1.
 */
public class EmpressLoggedCallableStatement  extends EmpressLoggedPreparedStatement implements CallableStatement
{

	/**
	 * Kept with its driver type so the CallableStatement methods can be forwarded without a cast;
	 * it is the same object the constructor passes to the superclass.
	 */
	private EmpressCallableStatement m_stmt = null;
	/**
	 * The same logger the superclass receives, so calls on both levels of the wrapper go to one
	 * log.
	 */
	private EmpressJDBCLogger logger = null;
	
	/**
	 * Neither stmt nor log is checked, and the methods below dereference both fields directly, so
	 * a null in either fails on the first call; conn is only passed upward.
	 */
	public EmpressLoggedCallableStatement(EmpressLoggedConnection conn, EmpressCallableStatement stmt, EmpressJDBCLogger log)
	{
		super(conn,stmt, log);
		m_stmt = stmt;
		logger = log;
	
	}
	
	/**
	 * Per JDBC, tells whether the last out-parameter getter read SQL NULL, which matters after the
	 * primitive getters because they return 0 or false for NULL; logged with no arguments.
	 */
	@Override
	public boolean wasNull() throws SQLException
	{
		logger.entering();
		boolean retval  = m_stmt.wasNull();
		// If the delegate throws, the SQLException leaves before this line, so the log then holds
		// an entering record with no matching exiting one.
		logger.exiting();
		// The result is held in retval first so the exiting record is written before control
		// returns to the caller.
		return retval;
	}

	/**
	 * Index-based getters log only the index; exiting is called without the result, so values read
	 * back never appear in the log.
	 */
	@Override
	public byte getByte(int parameterIndex) throws SQLException
	{
		logger.entering(parameterIndex);
		byte retval  = m_stmt.getByte(parameterIndex);
		logger.exiting();
		return retval;
	}

	/**
	 * A NULL out value comes back as 0.0 here, and only wasNull tells it apart from a real zero.
	 */
	@Override	
	public double getDouble(int parameterIndex) throws SQLException
	{
		logger.entering(parameterIndex);
		double retval  = m_stmt.getDouble(parameterIndex);
		logger.exiting();
		return retval;		
	}

	@Override
	public float getFloat(int parameterIndex) throws SQLException
	{
		logger.entering(parameterIndex);
		float retval  = m_stmt.getFloat(parameterIndex);
		logger.exiting();
		return retval;
	}

	/**
	 * Same bracket as getByte; for an out parameter registered as, say, Types.INTEGER, this
	 * returns its value after execution.
	 */
	@Override
	public int getInt(int parameterIndex) throws SQLException
	{
		logger.entering(parameterIndex);
		int retval  = m_stmt.getInt(parameterIndex);
		logger.exiting();
		return retval;
	}

	@Override
	public long getLong(int parameterIndex) throws SQLException
	{
		logger.entering(parameterIndex);
		long retval  = m_stmt.getLong(parameterIndex);
		logger.exiting();
		return retval;
	}

	@Override
	public short getShort(int parameterIndex) throws SQLException
	{
		logger.entering(parameterIndex);
		short retval  = m_stmt.getShort(parameterIndex);
		logger.exiting();
		return retval;
	}

	/**
	 * A NULL out value reads as false, so pair this with wasNull when NULL is possible.
	 */
	@Override
	public boolean getBoolean(int parameterIndex) throws SQLException
	{
		logger.entering(parameterIndex);
		boolean retval  = m_stmt.getBoolean(parameterIndex);
		logger.exiting();
		return retval;
	}

	/**
	 * The array reference comes straight from the driver and is returned as is.
	 */
	@Override
	public byte[] getBytes(int parameterIndex) throws SQLException
	{
		logger.entering(parameterIndex);
		byte[] retval  = m_stmt.getBytes(parameterIndex);
		logger.exiting();
		return retval;
	}

	/**
	 * Must run for each out parameter before the statement executes; the index and the
	 * java.sql.Types code are both logged.
	 */
	@Override
	public void registerOutParameter(int parameterIndex, int sqlType)
			throws SQLException
	{
		logger.entering(parameterIndex,sqlType);
		m_stmt.registerOutParameter(parameterIndex,sqlType);
		logger.exiting();
	}

	/**
	 * Used for DECIMAL and NUMERIC out parameters, where scale is the number of fractional digits;
	 * for example, (2, Types.DECIMAL, 4) logs all three ints and asks for four digits after the
	 * point.
	 */
	@Override
	public void registerOutParameter(int parameterIndex, int sqlType, int scale)
			throws SQLException
	{
		logger.entering(parameterIndex,sqlType,scale);
		m_stmt.registerOutParameter(parameterIndex,sqlType,scale);
		logger.exiting();
	}

	/**
	 * The Java type of the result follows the SQL type registered for this index.
	 */
	@Override
	public Object getObject(int parameterIndex) throws SQLException
	{
		logger.entering(parameterIndex);
		Object retval  = m_stmt.getObject(parameterIndex);
		logger.exiting();
		return retval;
	}

	@Override
	public String getString(int parameterIndex) throws SQLException
	{
		logger.entering(parameterIndex);
		String retval  = m_stmt.getString(parameterIndex);
		logger.exiting();
		return retval;
	}

	/**
	 * Variant for user-defined and REF out parameters; the type name is logged with the index and
	 * type code.
	 */
	@Override
	public void registerOutParameter(int parameterIndex, int sqlType,
			String typeName) throws SQLException
	{
		logger.entering(parameterIndex,sqlType,typeName);
		m_stmt.registerOutParameter(parameterIndex,sqlType,typeName);
		logger.exiting();
		
	}

	/**
	 * Name-based overloads mirror the index ones, but the logger receives the parameter name
	 * instead of its position.
	 */
	@Override
	public byte getByte(String parameterName) throws SQLException
	{
		logger.entering(parameterName);
		byte retval  = m_stmt.getByte(parameterName);
		logger.exiting();
		return retval;
	}

	@Override
	public double getDouble(String parameterName) throws SQLException
	{
		logger.entering(parameterName);
		double retval  = m_stmt.getDouble(parameterName);
		logger.exiting();
		return retval;
	}

	@Override
	public float getFloat(String parameterName) throws SQLException
	{
		logger.entering(parameterName);
		float retval  = m_stmt.getFloat(parameterName);
		logger.exiting();
		return retval;
	}

	@Override
	public int getInt(String parameterName) throws SQLException
	{
		logger.entering(parameterName);
		int retval  = m_stmt.getInt(parameterName);
		logger.exiting();
		return retval;
	}

	@Override
	public long getLong(String parameterName) throws SQLException
	{
		logger.entering(parameterName);
		long retval  = m_stmt.getLong(parameterName);
		logger.exiting();
		return retval;
	}

	@Override
	public short getShort(String parameterName) throws SQLException
	{
		logger.entering(parameterName);
		short retval  = m_stmt.getShort(parameterName);
		logger.exiting();
		return retval;
	}

	@Override
	public boolean getBoolean(String parameterName) throws SQLException
	{
		logger.entering(parameterName);
		boolean retval  = m_stmt.getBoolean(parameterName);
		logger.exiting();
		return retval;
	}

	/**
	 * Returns whatever array the driver gives for the named parameter, which may be null for SQL
	 * NULL.
	 */
	@Override
	public byte[] getBytes(String parameterName) throws SQLException
	{
		logger.entering(parameterName);
		byte[] retval  = m_stmt.getBytes(parameterName);
		logger.exiting();
		return retval;
	}

	/**
	 * Name-based setters log the parameter name together with the value being bound.
	 */
	@Override
	public void setByte(String parameterName, byte x) throws SQLException
	{
		logger.entering(parameterName,x);
		m_stmt.setByte(parameterName,x);
		logger.exiting();
	}

	@Override
	public void setDouble(String parameterName, double x) throws SQLException
	{
		logger.entering(parameterName,x);
		m_stmt.setDouble(parameterName,x);
		logger.exiting();
	}

	@Override
	public void setFloat(String parameterName, float x) throws SQLException
	{
		logger.entering(parameterName,x);
		m_stmt.setFloat(parameterName,x);
		logger.exiting();
	}

	/**
	 * Registration by name; per JDBC, mixing names and indices on one statement is not portable,
	 * so callers should keep to one style.
	 */
	@Override
	public void registerOutParameter(String parameterName, int sqlType)
			throws SQLException
	{
		logger.entering(parameterName,sqlType);
		m_stmt.registerOutParameter(parameterName,sqlType);
		logger.exiting();
	}

	@Override
	public void setInt(String parameterName, int x) throws SQLException
	{
		logger.entering(parameterName,x);
		m_stmt.setInt(parameterName,x);
		logger.exiting();
	}

	/**
	 * sqlType is the java.sql.Types code of the parameter that is set to NULL; it is logged with
	 * the name.
	 */
	@Override
	public void setNull(String parameterName, int sqlType) throws SQLException
	{
		logger.entering(parameterName,sqlType);
		m_stmt.setNull(parameterName,sqlType);
		logger.exiting();
	}

	/**
	 * Name-based counterpart of the scale registration above, logged with all three values.
	 */
	@Override
	public void registerOutParameter(String parameterName, int sqlType,
			int scale) throws SQLException
	{
		logger.entering(parameterName,sqlType,scale);
		m_stmt.registerOutParameter(parameterName,sqlType,scale);
		logger.exiting();
	}

	@Override
	public void setLong(String parameterName, long x) throws SQLException
	{
		logger.entering(parameterName,x);
		m_stmt.setLong(parameterName,x);
		logger.exiting();
	}

	@Override
	public void setShort(String parameterName, short x) throws SQLException
	{
		logger.entering(parameterName,x);
		m_stmt.setShort(parameterName,x);
		logger.exiting();
	}

	@Override
	public void setBoolean(String parameterName, boolean x) throws SQLException
	{
		logger.entering(parameterName,x);
		m_stmt.setBoolean(parameterName,x);
		logger.exiting();
	}

	/**
	 * The array reference itself goes to the logger; how it is rendered depends on
	 * EmpressJDBCLogger.
	 */
	@Override
	public void setBytes(String parameterName, byte[] x) throws SQLException
	{
		logger.entering(parameterName,x);
		m_stmt.setBytes(parameterName,x);
		logger.exiting();
	}

	/**
	 * Unlike the primitive getters, SQL NULL here comes back as a null reference.
	 */
	@Override
	public BigDecimal getBigDecimal(int parameterIndex) throws SQLException
	{
		logger.entering(parameterIndex);
		BigDecimal retval  = m_stmt.getBigDecimal(parameterIndex);
		logger.exiting();
		return retval;
	}

	/**
	 * JDBC marks this scale overload as deprecated; it is still forwarded, with the index and
	 * scale logged.
	 */
	@Override
	public BigDecimal getBigDecimal(int parameterIndex, int scale)
			throws SQLException
	{
		logger.entering(parameterIndex,scale);
		BigDecimal retval  = m_stmt.getBigDecimal(parameterIndex,scale);
		logger.exiting();
		return retval;
	}

	/**
	 * Converts the out value to a java.net.URL in the driver; a malformed value surfaces as the
	 * driver's SQLException.
	 */
	@Override
	public URL getURL(int parameterIndex) throws SQLException
	{
		logger.entering(parameterIndex);
		URL retval  = m_stmt.getURL(parameterIndex);
		logger.exiting();
		return retval;
	}

	@Override
	public Array getArray(int parameterIndex) throws SQLException
	{
		logger.entering(parameterIndex);
		Array retval  = m_stmt.getArray(parameterIndex);
		logger.exiting();
		return retval;
	}

	/**
	 * LOB getters return the driver's locator object unwrapped, so later calls on it are not
	 * logged.
	 */
	@Override
	public Blob getBlob(int parameterIndex) throws SQLException
	{
		logger.entering(parameterIndex);
		Blob retval  = m_stmt.getBlob(parameterIndex);
		logger.exiting();
		return retval;
	}

	@Override
	public Clob getClob(int parameterIndex) throws SQLException
	{
		logger.entering(parameterIndex);
		Clob retval  = m_stmt.getClob(parameterIndex);
		logger.exiting();
		return retval;
	}

	/**
	 * Without a Calendar the driver uses its default time zone to build the Date.
	 */
	@Override
	public Date getDate(int parameterIndex) throws SQLException
	{
		logger.entering(parameterIndex);
		Date retval  = m_stmt.getDate(parameterIndex);
		logger.exiting();
		return retval;
	}

	@Override
	public Ref getRef(int parameterIndex) throws SQLException
	{
		logger.entering(parameterIndex);
		Ref retval  = m_stmt.getRef(parameterIndex);
		logger.exiting();
		return retval;
	}

	@Override
	public Time getTime(int parameterIndex) throws SQLException
	{
		logger.entering(parameterIndex);
		Time retval  = m_stmt.getTime(parameterIndex);
		logger.exiting();
		return retval;
	}

	@Override
	public Timestamp getTimestamp(int parameterIndex) throws SQLException
	{
		logger.entering(parameterIndex);
		Timestamp retval  = m_stmt.getTimestamp(parameterIndex);
		logger.exiting();
		return retval;
	}

	/**
	 * The driver reads the stream later, not here; the stream object and the int length are passed
	 * to the logger.
	 */
	@Override
	public void setAsciiStream(String parameterName, InputStream x, int length)
			throws SQLException
	{
		logger.entering(parameterName,x,length);
		m_stmt.setAsciiStream(parameterName,x,length);
		logger.exiting();
	}

	@Override
	public void setBinaryStream(String parameterName, InputStream x, int length)
			throws SQLException
	{
		logger.entering(parameterName,x,length);
		m_stmt.setBinaryStream(parameterName,x,length);
		logger.exiting();
	}

	/**
	 * Character data counterpart of the stream setters, logged with the reader and the length.
	 */
	@Override
	public void setCharacterStream(String parameterName, Reader reader,
			int length) throws SQLException
	{
		logger.entering(parameterName,reader,length);
		m_stmt.setCharacterStream(parameterName,reader,length);
		logger.exiting();
	}

	/**
	 * Name-based version of getObject; the returned type depends on the SQL type registered for
	 * that name.
	 */
	@Override
	public Object getObject(String parameterName) throws SQLException
	{
		logger.entering(parameterName);
		Object retval  = m_stmt.getObject(parameterName);
		logger.exiting();
		return retval;
	}

	/**
	 * The driver chooses the SQL type from the Java class of x.
	 */
	@Override
	public void setObject(String parameterName, Object x) throws SQLException
	{
		logger.entering(parameterName,x);
		m_stmt.setObject(parameterName,x);
		logger.exiting();
	}

	/**
	 * targetSqlType is a java.sql.Types code that overrides the mapping the driver would infer
	 * from x.
	 */
	@Override
	public void setObject(String parameterName, Object x, int targetSqlType)
			throws SQLException
	{
		logger.entering(parameterName,x,targetSqlType);
		m_stmt.setObject(parameterName,x,targetSqlType);
		logger.exiting();
	}

	/**
	 * scale applies to DECIMAL and NUMERIC targets and is logged with the other three arguments.
	 */
	@Override
	public void setObject(String parameterName, Object x, int targetSqlType,
			int scale) throws SQLException
	{
		logger.entering(parameterName,x,targetSqlType,scale);
		m_stmt.setObject(parameterName,x,targetSqlType,scale);
		logger.exiting();
	}

	/**
	 * The map tells the driver which Java class to build for each user-defined SQL type; it is
	 * logged along with the index.
	 */
	@Override
	public Object getObject(int parameterIndex, Map<String, Class<?>> map)
			throws SQLException
	{
		logger.entering(parameterIndex,map);
		Object retval  = m_stmt.getObject(parameterIndex,map);
		logger.exiting();
		return retval;
	}

	@Override
	public String getString(String parameterName) throws SQLException
	{
		logger.entering(parameterName);
		String retval  = m_stmt.getString(parameterName);
		logger.exiting();
		return retval;
	}

	@Override
	public void registerOutParameter(String parameterName, int sqlType,
			String typeName) throws SQLException
	{
		logger.entering(parameterName,sqlType,typeName);
		m_stmt.registerOutParameter(parameterName,sqlType,typeName);
		logger.exiting();		
	}

	/**
	 * typeName names the user-defined or REF type of the NULL parameter.
	 */
	@Override
	public void setNull(String parameterName, int sqlType, String typeName)
			throws SQLException
	{
		logger.entering(parameterName,sqlType,typeName);
		m_stmt.setNull(parameterName,sqlType,typeName);
		logger.exiting();		
	}

	/**
	 * A null x binds SQL NULL under the JDBC contract.
	 */
	@Override
	public void setString(String parameterName, String x) throws SQLException
	{
		logger.entering(parameterName,x);
		m_stmt.setString(parameterName,x);
		logger.exiting();		
	}

	@Override
	public BigDecimal getBigDecimal(String parameterName) throws SQLException
	{
		logger.entering(parameterName);
		BigDecimal retval  = m_stmt.getBigDecimal(parameterName);
		logger.exiting();
		return retval;
	}

	/**
	 * The BigDecimal is logged as passed; its scale is the one the driver receives.
	 */
	@Override
	public void setBigDecimal(String parameterName, BigDecimal x)
			throws SQLException
	{
		logger.entering(parameterName,x);
		m_stmt.setBigDecimal(parameterName, x);
		logger.exiting();		
	}

	@Override
	public URL getURL(String parameterName) throws SQLException
	{
		logger.entering(parameterName);
		URL retval  = m_stmt.getURL(parameterName);
		logger.exiting();
		return retval;
	}

	/**
	 * The URL object is logged and then bound as a DATALINK value by the driver.
	 */
	@Override
	public void setURL(String parameterName, URL val) throws SQLException
	{
		logger.entering(parameterName,val);
		m_stmt.setURL(parameterName,val);
		logger.exiting();	
	}

	@Override
	public Array getArray(String parameterName) throws SQLException
	{
		logger.entering(parameterName);
		Array retval  = m_stmt.getArray(parameterName);
		logger.exiting();
		return retval;
	}

	@Override
	public Blob getBlob(String parameterName) throws SQLException
	{
		logger.entering(parameterName);
		Blob retval  = m_stmt.getBlob(parameterName);
		logger.exiting();
		return retval;
	}

	@Override
	public Clob getClob(String parameterName) throws SQLException
	{
		logger.entering(parameterName);
		Clob retval  = m_stmt.getClob(parameterName);
		logger.exiting();
		return retval;
	}

	@Override
	public Date getDate(String parameterName) throws SQLException
	{
		logger.entering(parameterName);
		Date retval  = m_stmt.getDate(parameterName);
		logger.exiting();
		return retval;
	}

	/**
	 * Binds the date with the default time zone; the overload that takes a Calendar lets the
	 * caller pick another.
	 */
	@Override
	public void setDate(String parameterName, Date x) throws SQLException
	{
		logger.entering(parameterName,x);
		m_stmt.setDate(parameterName,x);
		logger.exiting();	
	}

	/**
	 * The Calendar supplies the time zone the driver uses to build the Date, so the same stored
	 * value can yield different instants for different zones.
	 */
	@Override
	public Date getDate(int parameterIndex, Calendar cal) throws SQLException
	{
		logger.entering(parameterIndex,cal);
		Date retval  = m_stmt.getDate(parameterIndex,cal);
		logger.exiting();
		return retval;
	}

	@Override
	public Ref getRef(String parameterName) throws SQLException
	{
		logger.entering(parameterName);
		Ref retval  = m_stmt.getRef(parameterName);
		logger.exiting();
		return retval;
	}

	@Override
	public Time getTime(String parameterName) throws SQLException
	{
		logger.entering(parameterName);
		Time retval  = m_stmt.getTime(parameterName);
		logger.exiting();
		return retval;
	}

	/**
	 * Name-based time setter without a Calendar, so the driver uses its default zone.
	 */
	@Override
	public void setTime(String parameterName, Time x) throws SQLException
	{
		logger.entering(parameterName,x);
		m_stmt.setTime(parameterName,x);
		logger.exiting();	
	}

	/**
	 * Same zone handling as getDate with a Calendar, applied to a time value.
	 */
	@Override
	public Time getTime(int parameterIndex, Calendar cal) throws SQLException
	{
		logger.entering(parameterIndex,cal);
		Time retval  = m_stmt.getTime(parameterIndex,cal);
		logger.exiting();
		return retval;
	}

	@Override
	public Timestamp getTimestamp(String parameterName) throws SQLException
	{
		logger.entering(parameterName);
		Timestamp retval  = m_stmt.getTimestamp(parameterName);
		logger.exiting();
		return retval;
	}

	@Override
	public void setTimestamp(String parameterName, Timestamp x)
			throws SQLException
	{
		logger.entering(parameterName,x);
		m_stmt.setTimestamp(parameterName,x);
		logger.exiting();		
	}

	/**
	 * The Calendar is logged with the index and used for the timestamp's zone.
	 */
	@Override
	public Timestamp getTimestamp(int parameterIndex, Calendar cal)
			throws SQLException
	{
		logger.entering(parameterIndex,cal);
		Timestamp retval  = m_stmt.getTimestamp(parameterIndex,cal);
		logger.exiting();
		return retval;
	}

	/**
	 * Name-based version of the map getter, with name and map both logged.
	 */
	@Override
	public Object getObject(String parameterName, Map<String, Class<?>> map)
			throws SQLException
	{
		logger.entering(parameterName,map);
		Object retval  = m_stmt.getObject(parameterName,map);
		logger.exiting();
		return retval;
	}

	@Override
	public Date getDate(String parameterName, Calendar cal) throws SQLException
	{
		logger.entering(parameterName,cal);
		Date retval  = m_stmt.getDate(parameterName,cal);
		logger.exiting();
		return retval;
	}

	@Override
	public Time getTime(String parameterName, Calendar cal) throws SQLException
	{
		logger.entering(parameterName,cal);
		Time retval  = m_stmt.getTime(parameterName,cal);
		logger.exiting();
		return retval;
	}

	@Override
	public Timestamp getTimestamp(String parameterName, Calendar cal)
			throws SQLException
	{
		logger.entering(parameterName,cal);
		Timestamp retval  = m_stmt.getTimestamp(parameterName,cal);
		logger.exiting();
		return retval;
	}

	/**
	 * The Calendar setters pass the value and zone to the driver; all three arguments go to the
	 * log.
	 */
	@Override
	public void setDate(String parameterName, Date x, Calendar cal)
			throws SQLException
	{
		logger.entering(parameterName,x,cal);
		m_stmt.setDate(parameterName,x,cal);
		logger.exiting();	
	}

	@Override
	public void setTime(String parameterName, Time x, Calendar cal)
			throws SQLException
	{
		logger.entering(parameterName,x,cal);
		m_stmt.setTime(parameterName,x,cal);
		logger.exiting();	
	}

	@Override
	public void setTimestamp(String parameterName, Timestamp x, Calendar cal)
			throws SQLException
	{
		logger.entering(parameterName,x,cal);
		m_stmt.setTimestamp(parameterName,x,cal);
		logger.exiting();	
	}

	/**
	 * Generic getter: the driver converts the out value to the requested class, and the Class
	 * object is logged.
	 */
	@Override
	public <T> T getObject(int parameterIndex, Class<T> type)
			throws SQLException
	{
		logger.entering(parameterIndex,type);
		T retval  = m_stmt.getObject(parameterIndex,type);
		logger.exiting();
		return retval;
	}

	/**
	 * Name-based generic getter, with the same conversion done by the driver.
	 */
	@Override
	public <T> T getObject(String parameterName, Class<T> type)
			throws SQLException
	{
		logger.entering(parameterName,type);
		T retval  = m_stmt.getObject(parameterName,type);
		logger.exiting();
		return retval;
	}

	/**
	 * Returns a Reader that the caller must read; reads on it are not logged.
	 */
	@Override
	public Reader getCharacterStream(int parameterIndex) throws SQLException
	{
		logger.entering(parameterIndex);
		Reader retval  = m_stmt.getCharacterStream(parameterIndex);
		logger.exiting();
		return retval;
	}

	@Override
	public Reader getCharacterStream(String parameterName) throws SQLException
	{
		logger.entering(parameterName);
		Reader retval  = m_stmt.getCharacterStream(parameterName);
		logger.exiting();
		return retval;
	}

	/**
	 * National-character variant of the reader getter.
	 */
	@Override
	public Reader getNCharacterStream(int parameterIndex) throws SQLException
	{
		logger.entering(parameterIndex);
		Reader retval  = m_stmt.getNCharacterStream(parameterIndex);
		logger.exiting();
		return retval;
	}

	@Override
	public Reader getNCharacterStream(String parameterName) throws SQLException
	{
		logger.entering(parameterName);
		Reader retval  = m_stmt.getNCharacterStream(parameterName);
		logger.exiting();
		return retval;
	}

	/**
	 * NClob locator from the driver, returned unwrapped.
	 */
	@Override
	public NClob getNClob(int parameterIndex) throws SQLException
	{
		logger.entering(parameterIndex);
		NClob retval  = m_stmt.getNClob(parameterIndex);
		logger.exiting();
		return retval;
	}

	@Override
	public NClob getNClob(String parameterName) throws SQLException
	{
		logger.entering(parameterName);
		NClob retval  = m_stmt.getNClob(parameterName);
		logger.exiting();
		return retval;
	}

	/**
	 * Reads the value as national character data.
	 */
	@Override
	public String getNString(int parameterIndex) throws SQLException
	{
		logger.entering(parameterIndex);
		String retval  = m_stmt.getNString(parameterIndex);
		logger.exiting();
		return retval;
	}

	@Override
	public String getNString(String parameterName) throws SQLException
	{
		logger.entering(parameterName);
		String retval  = m_stmt.getNString(parameterName);
		logger.exiting();
		return retval;
	}

	/**
	 * The RowId comes from the driver; its form depends on the database.
	 */
	@Override
	public RowId getRowId(int parameterIndex) throws SQLException
	{
		logger.entering(parameterIndex);
		RowId retval  = m_stmt.getRowId(parameterIndex);
		logger.exiting();
		return retval;
	}

	@Override
	public RowId getRowId(String parameterName) throws SQLException
	{
		logger.entering(parameterName);
		RowId retval  = m_stmt.getRowId(parameterName);
		logger.exiting();
		return retval;
	}

	/**
	 * The SQLXML object is returned as is, so the caller reads its content directly.
	 */
	@Override
	public SQLXML getSQLXML(int parameterIndex) throws SQLException
	{
		logger.entering(parameterIndex);
		SQLXML retval  = m_stmt.getSQLXML(parameterIndex);
		logger.exiting();
		return retval;
	}

	@Override
	public SQLXML getSQLXML(String parameterName) throws SQLException
	{
		logger.entering(parameterName);
		SQLXML retval  = m_stmt.getSQLXML(parameterName);
		logger.exiting();
		return retval;
	}

	/**
	 * Overload without a length, so the driver reads the stream until its end.
	 */
	@Override
	public void setAsciiStream(String parameterName, InputStream x)
			throws SQLException
	{
		logger.entering(parameterName,x);
		m_stmt.setAsciiStream(parameterName,x);
		logger.exiting();
	}

	/**
	 * Long-length overloads accept lengths above Integer.MAX_VALUE; the length is forwarded to the
	 * driver.
	 */
	@Override
	public void setAsciiStream(String parameterName, InputStream x, long length)
			throws SQLException
	{
		logger.entering(parameterName,x);
		m_stmt.setAsciiStream(parameterName,x,length);
		logger.exiting();
	}

	/**
	 * Binary stream with no length given, read to the end by the driver.
	 */
	@Override
	public void setBinaryStream(String parameterName, InputStream x)
			throws SQLException
	{
		logger.entering(parameterName,x);
		m_stmt.setBinaryStream(parameterName,x);
		logger.exiting();
	}

	@Override
	public void setBinaryStream(String parameterName, InputStream x, long length)
			throws SQLException
	{
		logger.entering(parameterName,x);
		m_stmt.setBinaryStream(parameterName,x,length);
		logger.exiting();
	}

	/**
	 * Reader bound without a length; the driver consumes it until exhausted.
	 */
	@Override
	public void setCharacterStream(String parameterName, Reader reader)
			throws SQLException
	{
		logger.entering(parameterName,reader);
		m_stmt.setCharacterStream(parameterName,reader);
		logger.exiting();
	}

	@Override
	public void setCharacterStream(String parameterName, Reader reader, long length)
			throws SQLException
	{
		logger.entering(parameterName,reader);
		m_stmt.setCharacterStream(parameterName,reader,length);
		logger.exiting();
	}

	/**
	 * Binds an existing Blob object by reference.
	 */
	@Override
	public void setBlob(String parameterName, Blob x) throws SQLException
	{
		logger.entering(parameterName,x);
		m_stmt.setBlob(parameterName,x);
		logger.exiting();
	}

	/**
	 * Stream form of setBlob; the driver builds the BLOB value from the bytes read.
	 */
	@Override
	public void setBlob(String parameterName, InputStream inputStream)
			throws SQLException
	{
		logger.entering(parameterName,inputStream);
		m_stmt.setBlob(parameterName,inputStream);
		logger.exiting();
	}

	@Override
	public void setBlob(String parameterName, InputStream inputStream, long length)
			throws SQLException
	{
		logger.entering(parameterName,inputStream);
		m_stmt.setBlob(parameterName,inputStream,length);
		logger.exiting();
	}

	/**
	 * Binds an existing Clob object.
	 */
	@Override
	public void setClob(String parameterName, Clob x) throws SQLException
	{
		logger.entering(parameterName,x);
		m_stmt.setClob(parameterName,x);
		logger.exiting();
	}

	/**
	 * Reader form of setClob, read to its end by the driver.
	 */
	@Override
	public void setClob(String parameterName, Reader reader) throws SQLException
	{
		logger.entering(parameterName,reader);
		m_stmt.setClob(parameterName,reader);
		logger.exiting();
	}

	@Override
	public void setClob(String parameterName, Reader reader, long length)
			throws SQLException
	{
		logger.entering(parameterName,reader);
		m_stmt.setClob(parameterName,reader,length);
		logger.exiting();
	}

	/**
	 * National-character LOB binding by object.
	 */
	@Override
	public void setNClob(String parameterName, NClob value) throws SQLException
	{
		logger.entering(parameterName,value);
		m_stmt.setNClob(parameterName,value);
		logger.exiting();
	}

	/**
	 * NClob built by the driver from the reader's characters.
	 */
	@Override
	public void setNClob(String parameterName, Reader reader)
			throws SQLException
	{
		logger.entering(parameterName,reader);
		m_stmt.setNClob(parameterName,reader);
		logger.exiting();
	}

	@Override
	public void setNClob(String parameterName, Reader reader, long length)
			throws SQLException
	{
		logger.entering(parameterName,reader);
		m_stmt.setNClob(parameterName,reader,length);
		logger.exiting();
	}

	/**
	 * National-character stream setter with no length.
	 */
	@Override
	public void setNCharacterStream(String parameterName, Reader value)
			throws SQLException
	{
		logger.entering(parameterName,value);
		m_stmt.setNCharacterStream(parameterName,value);
		logger.exiting();
	}

	@Override
	public void setNCharacterStream(String parameterName, Reader value, long length)
			throws SQLException
	{
		logger.entering(parameterName,value);
		m_stmt.setNCharacterStream(parameterName,value,length);
		logger.exiting();
	}

	/**
	 * Binds the string as national character data, logged with the parameter name.
	 */
	@Override
	public void setNString(String parameterName, String value)
			throws SQLException
	{
		logger.entering(parameterName,value);
		m_stmt.setNString(parameterName,value);
		logger.exiting();
	}

	/**
	 * Binds a RowId that was usually obtained from this database earlier.
	 */
	@Override
	public void setRowId(String parameterName, RowId x) throws SQLException
	{
		logger.entering(parameterName,x);
		m_stmt.setRowId(parameterName,x);
		logger.exiting();
	}

	/**
	 * Binds the SQLXML object; the logger receives the object reference, not its XML text.
	 */
	@Override
	public void setSQLXML(String parameterName, SQLXML xmlObject)
			throws SQLException
	{
		logger.entering(parameterName,xmlObject);
		m_stmt.setSQLXML(parameterName,xmlObject);
		logger.exiting();
	}

}
