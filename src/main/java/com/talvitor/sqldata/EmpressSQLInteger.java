/*
 * Holds one SQL INTEGER value and moves it between a 4-byte big-endian buffer form (decode and
 * encode), Java inputs (the set overloads) and Java outputs (the to* methods). Setters record in
 * m_truncated whether the conversion lost information. Conversions this type does not support are
 * reported through the statement's EmpressSQLError. A second copy of the value and null flag keeps
 * the last committed state, so commitChange keeps a pending set and discardChange rolls it back;
 * decode fills both copies at once.
 */
package com.talvitor.sqldata;

import com.talvitor.jdbc.EmpressResultSet;
import com.talvitor.jdbc.EmpressSQLError;
import com.talvitor.jdbc.EmpressStatement;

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

class EmpressSQLInteger implements EmpressSQLData {
	private int m_truncated = 0;
	private int m_value = 0;
	private int m_valueOld = 0;
	private int m_scale = 0;
	private int m_empType = -1;
	private boolean m_isNull = true;
	private boolean m_isNullOld = true;
	private EmpressStatement m_stmt = null;
	private EmpressSQLError empressSQLError = null;
	
	EmpressSQLInteger(int scale, EmpressStatement stmt) {
		m_truncated = 0;
		m_value = 0;
		m_scale = scale;
		m_stmt = stmt;
		// The error helper is taken from the statement here, so stmt must not be null.
		empressSQLError = m_stmt.empressSQLError;
	}

	public void decode(EmpressResultSet rs, byte[] data, int valueOffset) throws SQLException{
		int val = 0;
		// big-endian 4-byte integer
		val = val | ((data[valueOffset++]& 0xFF) << 24);
		val = val | ((data[valueOffset++]& 0xFF) << 16);
		val = val | ((data[valueOffset++]& 0xFF) << 8);
		val = val | (data[valueOffset++]& 0xFF);
		m_value = val;
		// A freshly read value is also the committed state, so a later discardChange returns to
		// it.
		m_valueOld = m_value;
		m_isNull = false;
		m_isNullOld = false;
	}
	
	/**
	 * Writes only m_value, high byte first; the caller must supply at least four bytes from
	 * valueOffset, and the null state is kept apart in m_isNull.
	 */
	public void encode( byte[] data, int valueOffset) throws SQLException{
		data[valueOffset] = (byte)(m_value >>> 24);
		data[valueOffset + 1] = (byte)(m_value >>> 16);
		data[valueOffset + 2] = (byte)(m_value >>> 8);
		data[valueOffset + 3] = (byte)(m_value & 0xFF);
	}

	public void set(Object value, Calendar calendar, int flags)
		throws SQLException {
		m_truncated = 0;
		// The value is marked non-null before the type checks, and only the null branch sets it
		// back.
		m_isNull = false;
		if (value instanceof String) {
			try {
				m_value = Integer.parseInt((String)value);
				if (m_value > Integer.MAX_VALUE || m_value < Integer.MIN_VALUE) {
					m_truncated = 4;
				}
			} catch (NumberFormatException nfe) {
				try {
					// Strings that are not plain integers are retried as decimals and cut toward
					// zero, so "12.7" stores 12 with m_truncated set to 1.
					double db = Double.parseDouble((String)value);
					m_truncated = 1;
					m_value = (int)db;
				} catch (NumberFormatException notNumber) {
					empressSQLError.mismatchDataType();
				}
			}
		} else if (value instanceof Number) {
			m_value = ((Number)value).intValue();
			// Comparing against longValue catches wraparound, e.g. Long 5000000000 becomes
			// 705032704, which differs, so m_truncated becomes 1.
			if (m_value != ((Number)value).longValue()) {
				m_truncated = 1;
			}
		} else if (value instanceof Boolean) {
			m_value = ((Boolean)value).booleanValue() ? 1 : 0;
		} else if (value == null) {
			m_value = 0;
			m_isNull = true;
		} else {
			empressSQLError.mismatchDataType();
		}
	}
    
	public void set(long value, Calendar calendar, int flags) throws SQLException {
		m_truncated = 0;
		m_value = (int)value;
		// The int is widened back to long for the comparison, so 2147483648L wraps to -2147483648
		// and is flagged with 4.
		if (m_value != value) {
			m_truncated = 4;
		}
		m_isNull = false;
	}

	public void set(int value, Calendar calendar, int flags) throws SQLException {
		m_value = value;
		m_truncated = 0;
		m_isNull = false;
	}

	public void set(double value, Calendar calendar, int flags) throws SQLException {
		m_truncated = 0;
		m_value = (int)value;
		// A fractional or out-of-range double fails the round trip, e.g. 3.5 stores 3 and sets 4.
		if (m_value != value) {
			m_truncated = 4;
		}
		m_isNull = false;
	}

	public void set(float value, Calendar calendar, int flags) throws SQLException {
		m_truncated = 0;
		m_value = (int)value;
		if (m_value != value) {
			m_truncated = 4;
		}
		m_isNull = false;
	}

	public void set(short value, Calendar calendar, int flags)
		throws SQLException {
		m_truncated = 0;
		// short and byte widen to int without loss, so no truncation is recorded.
		m_value = value;
		m_isNull = false;
	}

	public void set(byte value, Calendar calendar, int flags)
		throws SQLException {
		m_truncated = 0;
		m_value = value;
		m_isNull = false;
	}
	
	public String getJavaClassName() {
		return "java.lang.Integer";
	}

	public int getPrecision() {
		// Ten digits cover 2147483647.
		return 10;
	}

	public int getScale() {
		return m_scale;
	}

	public int getType() {
		return java.sql.Types.INTEGER;
	}

	public String getTypeName() {
		return "INTEGER";
	}

	public boolean isSigned() {
		return true;
	}

	public int getActualSize() {
		return 4;
	}

	public int getTruncated() {
		return m_truncated;
	}

	public InputStream toAsciiStream() throws SQLException {
		empressSQLError.mismatchDataType();
		return null;
	}

	public BigDecimal toBigDecimal(int scale) throws SQLException {
		if (scale >= 0) {
			// Raising the scale of a whole number needs no rounding, so 42 with scale 2 gives
			// 42.00; a negative scale means no scale was asked for.
			return BigDecimal.valueOf(m_value).setScale(scale);
		} else {
			return BigDecimal.valueOf(m_value);
		}
	}

	public InputStream toBinaryStream() throws SQLException {
		empressSQLError.mismatchDataType();
		return null;
	}

	public Blob toBlob() throws SQLException {
		empressSQLError.mismatchDataType();
		return null;
	}

	public boolean toBoolean() throws SQLException {
		return m_value != 0;
	}

	public byte toByte() throws SQLException {
		// Narrowing keeps only the low bits, e.g. 300 gives 44.
		return (byte)m_value;
	}

	public byte[] toBytes() throws SQLException {
		empressSQLError.mismatchDataType();
		return null;
	}

	public Reader toCharacterStream() throws SQLException {
		empressSQLError.mismatchDataType();
		return null;
	}

	public Clob toClob() throws SQLException {
		empressSQLError.mismatchDataType();
		return null;
	}

	public Date toDate(Calendar calendar) throws SQLException {
		empressSQLError.mismatchDataType();
		return null;
	}

	public double toDouble() throws SQLException {
		return (double)m_value;
	}

	public float toFloat() throws SQLException {
		return (float)m_value;
	}

	public int toInt() throws SQLException {
		return m_value;
	}

	public long toLong() throws SQLException {
		return (long)m_value;
	}

	public Object toObject() {
		return new Integer(m_value);
	}

	public short toShort() throws SQLException {
		return (short)m_value;
	}

	public String to_String() throws SQLException {
		return Integer.toString(m_value);
	}

	public Time toTime(Calendar calendar) throws SQLException {
		empressSQLError.mismatchDataType();
		return null;
	}

	public Timestamp toTimestamp(Calendar calendar) throws SQLException {
		empressSQLError.mismatchDataType();
		return null;
	}

	public InputStream toUnicodeStream() throws SQLException {
		empressSQLError.mismatchDataType();
		return null;
	}

	public int getDisplayLength() throws SQLException {
		// Eleven characters fit the longest form, -2147483648, sign included.
		return 11;
	}
	
	public int getEmpressType() throws SQLException {
		return m_empType;
	}
	
	public void setEmpressType(int empressType) throws SQLException {
		m_empType = empressType;
	}
	
	public void discardChange() {
		// Restores the state saved by the last decode or commitChange; m_truncated is left as the
		// last set made it.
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
