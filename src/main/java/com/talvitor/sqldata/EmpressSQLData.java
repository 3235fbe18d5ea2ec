package com.talvitor.sqldata;

import com.talvitor.jdbc.EmpressResultSet;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

public interface EmpressSQLData {
	public void decode(EmpressResultSet row_data, byte[] buff, int offset)
			throws SQLException;

	public void encode(byte bytes[], int offset) throws SQLException;

	public void set(Object obj, Calendar cal, int flags) throws SQLException;

	public void set(double obj, Calendar cal, int flags)
			throws SQLException;

	public void set(float obj, Calendar cal, int flags)
			throws SQLException;

	public void set(long obj, Calendar cal, int flags)
			throws SQLException;

	public void set(int obj, Calendar cal, int flags)
			throws SQLException;

	public void set(short obj, Calendar cal, int flags)
			throws SQLException;

	public void set(byte obj, Calendar cal, int flags)
			throws SQLException;

	/** Return the Java class name for this type */
	public String getJavaClassName();

	/** Return the jdbc data-type for this type */
	public int getType();

	/** Return the jdbc name for this data-type */
	public String getTypeName();

	/** Return the actual number of bytes/digits of this value */
	public int getActualSize();

	public int getTruncated();

	/**
	 * Return the number of digits to the right of the decimal point. This
	 * returns 0 for non-numeric data.
	 */
	public int getScale();

	/** Return the max number of digits/bytes that this type can hold */
	public int getPrecision();

	public boolean isSigned();

	/** Return the contents of this value as a string */
	public String to_String() throws SQLException;

	/* convert to a stream of bytes */
	public InputStream toAsciiStream() throws SQLException;

	/** Convert to a double presision floating point value. */
	public double toDouble() throws SQLException;

	public BigDecimal toBigDecimal(int scale) throws SQLException;

	public InputStream toBinaryStream() throws SQLException;

	public Blob toBlob() throws SQLException;

	/* convert to a boolean. */
	public boolean toBoolean() throws SQLException;

	/* convert to a 8-bit signed integer. */
	public byte toByte() throws SQLException;

	/* convert to a byte[] */
	public byte[] toBytes() throws SQLException;

	/* convert to a Reader */
	public Reader toCharacterStream() throws SQLException;

	public Clob toClob() throws SQLException;

	public Date toDate(Calendar cal) throws SQLException;

	/* convert to a float value. */
	public float toFloat() throws SQLException;

	/* convert to a signed integer value. */
	public int toInt() throws SQLException;

	/* convert to POJO. */
	public Object toObject() throws SQLException;

	/** Convert to a signed long value. */
	public long toLong() throws SQLException;

	/* convert to a 16-bit signed integer. */
	public short toShort() throws SQLException;

	public Time toTime(Calendar cal) throws SQLException;

	public Timestamp toTimestamp(Calendar cal) throws SQLException;

	public InputStream toUnicodeStream() throws SQLException;

	public void setEmpressType(int t) throws SQLException;

	public int getEmpressType() throws SQLException;

	public int getDisplayLength() throws SQLException;

	public void discardChange();

	public void commitChange();

	public boolean isNull();

}
