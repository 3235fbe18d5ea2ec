/*
 * Holds one boolean column value for the driver. decode reads it from a single byte of a row
 * buffer, the set overloads take values supplied by the caller, encode writes the byte back, and
 * the to* methods convert it. Conversions to types other than numbers, boolean and string are
 * reported as a mismatch through the statement's error helper. Beside the live value and null flag
 * it keeps a committed copy of both: decode sets the two together, set changes only the live pair,
 * and commitChange or discardChange later copies one pair onto the other.
 */
package com.talvitor.sqldata;

import com.talvitor.jdbc.EmpressResultSet;
import com.talvitor.jdbc.EmpressSQLError;
import com.talvitor.jdbc.EmpressStatement;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

class EmpressSQLBoolean implements EmpressSQLData {
	/**
	 * m_value and m_isNull are the live state; m_valueOld and m_isNullOld are the baseline that
	 * discardChange restores and that decode and commitChange refresh.
	 */
	private boolean m_value = false;
	private boolean m_valueOld = false;
	/**
	 * Stays -1 until setEmpressType is called.
	 */
	private int m_empType = -1;
	private int m_scale = 0;
	private boolean m_isNull = true;
	private boolean m_isNullOld = true;
	private EmpressStatement m_stmt = null;
	private EmpressSQLError empressSQLError = null;

	int m_truncated = 0;

	EmpressSQLBoolean(int scale, EmpressStatement stmt) {
		m_truncated = 0;
		m_value = false;
		m_scale = scale;
		m_stmt = stmt;
		// The statement's error helper is read here, so stmt must not be null; every
		// mismatchDataType report goes through it.
		empressSQLError = m_stmt.empressSQLError;
	}

	public void decode(EmpressResultSet rs, byte[] buff, int offset)
			throws SQLException {
		int lo;

		lo = buff[offset] & 0xFF;

		// Only a byte equal to 1 is true; 0 and every other value, such as 2 or 0xFF, decode as
		// false.
		m_value = lo == 1;
		m_valueOld = m_value;
		// A decoded value is never null and also becomes the committed baseline.
		m_isNullOld = false;
		m_isNull = false;
	}

	public void encode(byte buf[], int offset) throws SQLException {
		// Only the boolean is written, as 1 or 0; the null flag has no place in the byte, so a
		// null value encodes as 0.
		buf[offset] = (byte) (m_value ? 1 : 0);
	}

	public void set(Object obj, Calendar cal, int flags) throws SQLException {
		m_truncated = 0;
		m_isNull = false;
		if (obj instanceof String) {
			// Boolean(String) is true only for "true" in any letter case, so "1", "yes" or " true"
			// with a space all give false.
			m_value = new Boolean((String) obj).booleanValue();
		} else if (obj instanceof Number) {
			// The value is narrowed to short before the zero test: 0.5 and 65536 both become 0 and
			// give false, while 2 gives true.
			m_value = (((Number) obj).shortValue()) != 0;
		} else if (obj instanceof Boolean) {
			m_value = ((Boolean) obj).booleanValue();
		} else if (obj == null) {
			m_value = false;
			m_isNull = true;
		} else {
			// Any other type, such as a Date, is reported as a data type mismatch.
			empressSQLError.mismatchDataType();
		}
	}

	public void set(long obj, Calendar cal, int flags) throws SQLException {
		m_truncated = 0;
		m_isNull = false;
		// The primitive overloads test the whole value against zero, so a double 0.5 gives true
		// here.
		m_value = obj != 0;
	}

	public void set(int obj, Calendar cal, int flags) throws SQLException {
		m_truncated = 0;
		m_isNull = false;
		m_value = obj != 0;
	}

	public void set(double obj, Calendar cal, int flags) throws SQLException {
		m_truncated = 0;
		m_isNull = false;
		m_value = obj != 0;
	}

	public void set(float obj, Calendar cal, int flags) throws SQLException {
		m_truncated = 0;
		m_isNull = false;
		m_value = obj != 0;
	}

	public void set(short obj, Calendar cal, int flags) throws SQLException {
		m_truncated = 0;
		m_isNull = false;
		m_value = obj != 0;
	}

	public void set(byte obj, Calendar cal, int flags) throws SQLException {
		m_truncated = 0;
		m_isNull = false;
		m_value = obj != 0;
	}

	public String getJavaClassName() {
		return "java.lang.Boolean";
	}

	public int getPrecision() {
		return 1;
	}

	public int getScale() {
		return m_scale;
	}

	public int getType() {
		return java.sql.Types.BOOLEAN;
	}

	public String getTypeName() {
		return "Boolean";
	}

	public boolean isSigned() {
		return false;
	}

	public int getActualSize() {
		return 1;
	}

	public int getTruncated() {
		return m_truncated;
	}

	public java.io.InputStream toAsciiStream() throws SQLException {
		empressSQLError.mismatchDataType();
		return null;
	}

	public BigDecimal toBigDecimal(int scale) throws SQLException {
		empressSQLError.mismatchDataType();
		return null;
	}

	public java.io.InputStream toBinaryStream() throws SQLException {
		empressSQLError.mismatchDataType();
		return null;
	}

	public java.sql.Blob toBlob() throws SQLException {
		empressSQLError.mismatchDataType();
		return null;
	}

	public boolean toBoolean() throws SQLException {
		return m_value;
	}

	public byte toByte() throws SQLException {
		// The numeric getters all map true to 1 and false to 0.
		return (byte) (m_value ? 1 : 0);
	}

	public byte[] toBytes() throws SQLException {
		empressSQLError.mismatchDataType();
		return null;
	}

	public java.io.Reader toCharacterStream() throws SQLException {
		empressSQLError.mismatchDataType();
		return null;
	}

	public java.sql.Clob toClob() throws SQLException {
		empressSQLError.mismatchDataType();
		return null;
	}

	public Date toDate(Calendar cal) throws SQLException {
		empressSQLError.mismatchDataType();
		return null;
	}

	public double toDouble() throws SQLException {
		return (m_value ? 1 : 0);
	}

	public float toFloat() throws SQLException {
		return (m_value ? 1 : 0);
	}

	public int toInt() throws SQLException {
		return (m_value ? 1 : 0);
	}

	public long toLong() throws SQLException {
		return (m_value ? 1 : 0);
	}

	public Object toObject() {
		return new Boolean (m_value);
	}

	public short toShort() throws SQLException {
		return (short) (m_value ? 1 : 0);
	}

	public String to_String() throws SQLException {
		// A null column yields null here rather than "false".
		if (m_isNull) return null;
		return (new Boolean(m_value)).toString();
	}

	public Time toTime(Calendar cal) throws SQLException {
		empressSQLError.mismatchDataType();
		return null;
	}

	public Timestamp toTimestamp(Calendar cal) throws SQLException {
		empressSQLError.mismatchDataType();
		return null;
	}

	public java.io.InputStream toUnicodeStream() throws SQLException {
		empressSQLError.mismatchDataType();
		return null;
	}

	public int getDisplayLength() throws SQLException {
		// Five is the length of "false", the longer of the two strings to_String can return.
		return 5;
	}

	public int getEmpressType() throws SQLException {
		return m_empType;
	}

	public void setEmpressType(int empType) throws SQLException {
		m_empType = empType;
	}

	public void discardChange() {
		// Rolls back every set call made since the last decode or commitChange.
		m_value = m_valueOld;
		m_isNull = m_isNullOld;
	}

	public boolean isNull() {
		return m_isNull;
	}

	public void commitChange() {
		m_valueOld = m_value;
		m_isNullOld = m_isNull;
	}

}
