/*
 * Holds a CHAR column value as a Java String. decode scans the row buffer for a zero byte within
 * the declared length and decodes those bytes with the connection's server code set. The set
 * overloads store caller values as text, and the to* methods parse or re-encode that text, with
 * the integer getters going through Double. to_String cuts the text to the statement's maximum
 * field size and records in m_truncated how many characters were dropped. A committed value and
 * null flag are kept beside the live ones; decode and commitChange set them, and discardChange
 * restores them.
 */
package com.talvitor.sqldata;

import com.talvitor.jdbc.EmpressResultSet;
import com.talvitor.jdbc.EmpressSQLError;
import com.talvitor.jdbc.EmpressStatement;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;

class EmpressSQLChar implements EmpressSQLData {
	private int m_dataLength = 0;
	/**
	 * Character limit applied by to_String; 0 means no limit.
	 */
	private int m_maxFieldLength = 0;
	private int m_empType = 0;
	private int m_truncated = 0;
	private String m_value = null;
	private String m_valueOld = null;
	/**
	 * Set by decode to the row buffer and to the start of the decoded bytes within it.
	 */
	private byte[] m_buff = null;
	private int m_offset = 0;
	private boolean m_isNull = true;
	private boolean m_isNullOld = true;
	/**
	 * When null, bytes are decoded with the platform default charset.
	 */
	private String m_srvCodeSet = null;
	private EmpressSQLError empressSQLError = null;
	private EmpressStatement m_stmt = null;

	EmpressSQLChar(int length, int maxFieldLength, EmpressStatement stmt) {
		m_dataLength = length;
		m_maxFieldLength = maxFieldLength;
		m_stmt = stmt;
		empressSQLError = m_stmt.empressSQLError;
	}

	EmpressSQLChar(int length, EmpressStatement stmt) throws SQLException {
		// Takes the limit from the statement's maximum field size and the code set from the
		// connection; the three-argument constructor leaves m_srvCodeSet null.
		this(length, stmt.getMaxFieldSize(), stmt);
		m_srvCodeSet = stmt.getConn().getSrvCodeSet();
	}

	public void decode(EmpressResultSet rs, byte[] rowData, int offset)
			throws SQLException { // decode to String
		// strByteLen runs one ahead of the byte count, so the loop stops after m_dataLength bytes
		// or at the first zero byte. With m_dataLength 5 and bytes 'a','b',0 it stops at
		// strByteLen 3, giving a 2-byte string; with no zero in range it stops at 6, giving 5
		// bytes.
		int strByteLen = 1;

		while (strByteLen <= m_dataLength && rowData[offset] != 0) {
			strByteLen++;
			offset++;
		}
		m_buff = rowData;
		// offset has moved past the scanned bytes, so subtracting the count recovers their start.
		m_offset = offset - (strByteLen - 1);
		if (null == m_srvCodeSet) {
			m_value = new String(rowData, m_offset, strByteLen - 1);
		} else {
			try {
				m_value = new String(rowData, m_offset,
						strByteLen - 1, m_srvCodeSet);
			} catch (UnsupportedEncodingException e) {
				// An unknown code set name falls back to the platform default charset instead of
				// failing the read.
				m_value = new String(rowData, m_offset,
						strByteLen - 1);
			}
		}
		// The decoded value is not null and becomes the committed baseline.
		m_valueOld = m_value;
		m_isNull = false;
		m_isNullOld = m_isNull;
	}

	public void set(Object obj, Calendar cal, int flags) throws SQLException {
		m_truncated = 0;
		m_isNull = false;
		if (obj instanceof String) {
			m_value = (String) obj;
		} else if (obj instanceof Number || obj instanceof Boolean
				|| obj instanceof Date) {
			// Date here is java.util.Date, so java.sql.Date, Time and Timestamp also match and are
			// stored as their toString text.
			m_value = obj.toString();
		} else if (obj instanceof byte[]) {
			// Bytes are decoded with the platform default charset, not m_srvCodeSet.
			m_value = new String((byte[]) obj);
		} else if (obj == null) {
			m_value = null;
			m_isNull = true;
		} else {
			empressSQLError.mismatchDataType();
		}
	}

	public void set(long obj, Calendar cal, int flags) {
		// The primitive overloads replace the value and clear the null flag but leave m_truncated
		// as it was.
		m_value = String.valueOf(obj);
		m_isNull = false;
	}

	public void set(int obj, Calendar cal, int flags) {
		m_value = String.valueOf(obj);
		m_isNull = false;
	}

	public void set(double obj, Calendar cal, int flags) {
		m_value = String.valueOf(obj);
		m_isNull = false;
	}

	public void set(float obj, Calendar cal, int flags) {
		m_value = String.valueOf(obj);
		m_isNull = false;
	}

	public void set(short obj, Calendar cal, int flags) {
		m_value = String.valueOf(obj);
		m_isNull = false;
	}

	public void set(byte obj, Calendar cal, int flags) {
		m_value = String.valueOf(obj);
		m_isNull = false;
	}

	public void encode(byte buf[], int offset) throws SQLException {
	}

	public String getJavaClassName() {
		return "java.lang.String";
	}

	public int getPrecision() {
		return m_dataLength;
	}

	public int getScale() {
		return 0;
	}

	public int getType() {
		return java.sql.Types.CHAR;
	}

	public String getTypeName() {
		return "CHAR";
	}

	public boolean isSigned() {
		return false;
	}

	public int getActualSize() {
		return m_value.length();
	}

	public int getTruncated() {
		return m_truncated;
	}

	public InputStream toAsciiStream() throws SQLException {
		try {
			// Goes through to_String, so the stream carries the truncated text; characters outside
			// ISO-8859-1 become '?'.
			return new ByteArrayInputStream(to_String().getBytes("ISO8859_1"));
		} catch (java.io.UnsupportedEncodingException e) {
			empressSQLError.throwSQLException(e, "HY000");
		}
		return null;
	}

	public BigDecimal toBigDecimal(int scale) throws SQLException {
		BigDecimal bd;

		try {
			bd = new BigDecimal(m_value);
			// A negative scale returns the number as parsed and leaves m_truncated unchanged.
			if (scale < 0)
				return bd;
			else if (scale >= bd.scale()) {
				m_truncated = 0;
				return bd.setScale(scale);
			} else {
				// m_truncated counts the decimal digits dropped: "1.2345" at scale 2 gives 1.23
				// with m_truncated 2, and "2.5" at scale 0 rounds half up to 3 with m_truncated 1.
				m_truncated = bd.scale() - scale;
				return bd.setScale(scale, BigDecimal.ROUND_HALF_UP);
			}
		} catch (java.lang.NumberFormatException e) {
			empressSQLError.throwSQLException(e, "HY000");
		}
		return null;
	}

	public InputStream toBinaryStream() throws SQLException {
		// Uses the full m_value rather than the truncated text, encoded with the platform default
		// charset.
		return new ByteArrayInputStream(m_value.getBytes());
	}

	public Blob toBlob() throws SQLException {
		empressSQLError.mismatchDataType();
		return null;
	}

	public boolean toBoolean() throws SQLException {
		m_truncated = 0;
		String trimVal = m_value.trim();
		// After trimming, only an empty value, "false" in any letter case or exactly "0" is false;
		// "no" and "00" both give true.
		return trimVal.length() > 0 && !trimVal.equalsIgnoreCase("false")
				&& !trimVal.equals("0");
	}

	public byte toByte() throws SQLException {
		m_truncated = 0;
		try {
			// The text is parsed as a double and then narrowed, so "3.9" gives 3 and "300" gives
			// 44, the low byte of 300.
			return new Double(m_value).byteValue();
		} catch (java.lang.NumberFormatException e) {
			empressSQLError.throwSQLException(e, "HY000");
		}
		return -1;
	}

	public byte[] toBytes() throws SQLException {
		if (m_value == null) {
			return null;
		}
		return m_value.getBytes();
	}

	public Reader toCharacterStream() throws SQLException {
		return new StringReader(m_value);
	}

	public Clob toClob() throws SQLException {
		return null;
	}

	public java.sql.Date toDate(Calendar cal) throws SQLException {
		m_truncated = 0;
		return EmpressSQLDate.stringToDate(m_value, cal);
	}

	public double toDouble() throws SQLException {
		m_truncated = 0;
		try {
			return Double.parseDouble(m_value);
		} catch (java.lang.NumberFormatException e) {
			empressSQLError.throwSQLException(e, "HY000");
		}
		return -1;
	}

	public float toFloat() throws SQLException {
		m_truncated = 0;
		try {
			return Float.parseFloat(m_value);
		} catch (java.lang.NumberFormatException e) {
			empressSQLError.throwSQLException(e, "HY000");
		}
		return -1;
	}

	public int toInt() throws SQLException {
		m_truncated = 0;
		try {
			return new Double(m_value).intValue();
		} catch (java.lang.NumberFormatException e) {
			empressSQLError.throwSQLException(e, "HY000");
		}
		return -1;
	}

	public long toLong() throws SQLException {
		m_truncated = 0;
		try {
			return new Double(m_value).longValue();
		} catch (java.lang.NumberFormatException e) {
			empressSQLError.throwSQLException(e, "HY000");
		}
		return -1;
	}

	public Object toObject() throws SQLException {
		// Uses to_String, so the object is also cut to the field size limit.
		return to_String();
	}

	public short toShort() throws SQLException {
		m_truncated = 0;
		try {
			return new Double(m_value).shortValue();
		} catch (java.lang.NumberFormatException e) {
			empressSQLError.throwSQLException(e, "HY000");
		}
		return -1;
	}

	public String to_String() throws SQLException {
		// truncate the string value if the desired max field length(not 0) is
		// less than the actual length of the value
		if (m_value == null) {
			return null;
		}
		// With a 10-character value and a limit of 4, the first 4 characters are returned and
		// m_truncated becomes 6.
		if (m_value.length() > m_maxFieldLength && m_maxFieldLength > 0) {
			m_truncated = m_value.length() - m_maxFieldLength;
			return m_value.substring(0, m_maxFieldLength);
		}
		return m_value;
	}

	public Time toTime(Calendar cal) throws SQLException {
		m_truncated = 0;
		return EmpressSQLTime.stringToTime(m_value, cal);
	}

	public Timestamp toTimestamp(Calendar cal) throws SQLException {
		m_truncated = 0;
		return EmpressSQLTimestamp.stringToTimestamp(m_value, cal);
	}

	public InputStream toUnicodeStream() throws SQLException {
		try {
			// Java's UTF-16 encoder writes a byte order mark before big-endian text, so the stream
			// starts with two extra bytes.
			return new ByteArrayInputStream(to_String().getBytes("UTF-16"));
		} catch (java.io.UnsupportedEncodingException e) {
			empressSQLError.throwSQLException(e, "HY000");
		}
		return null;
	}

	public void trim() {
		// Changes only the live value; the baseline stays untrimmed until commitChange.
		m_value = m_value.trim();
	}

	public int getDisplayLength() throws SQLException {
		return m_dataLength;
	}

	public int getEmpressType() throws SQLException {
		return m_empType;
	}

	public void setEmpressType(int empType) throws SQLException {
		m_empType = empType;
	}

	public void discardChange() {
		// Rolls back every set or trim made since the last decode or commitChange.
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
