package com.talvitor.sqldata;

import com.talvitor.jdbc.EmpressResultSet;
import com.talvitor.jdbc.EmpressSQLError;
import com.talvitor.jdbc.EmpressStatement;

import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

/**
 * This class represents an SQL Decimal. Internally, it uses a <code>
BigDecimal</code>; to change the data type pass a different <code>
BigDecimal</code> object.  *
 */
class EmpressSQLDecimal implements EmpressSQLData {

    private int m_empType = 0;
    private BigDecimal m_value = null;
    private BigDecimal m_valueOld = null;
    private int m_truncated;
    private boolean m_isNull = true;
    private boolean m_isNullOld = true;
    private int m_precision;
    private int m_scale;
    private int m_flen = 0;
    private EmpressStatement m_stmt = null;
    private EmpressSQLError empressSQLError = null;

    EmpressSQLDecimal(int precision, int scale, int flen, EmpressStatement empStmt) {
        m_precision = precision;
        m_scale = scale;
        m_truncated = 0;
        m_value = null;
        m_flen = flen;
        m_stmt = empStmt;
        empressSQLError = m_stmt.empressSQLError;
    }

    /**
     * EmpressSQLData main interface.  *
     */
    public void decode(EmpressResultSet rs, byte[] data, int offset) throws SQLException {
        long rawuint64 = 0;
        int msb = data[offset + m_flen - 1]; // High order byte
        boolean rawIsSigned = ((msb & 0x80) != 0); // Top bit set
        int isNegative = rawIsSigned ? 1 : 0;

        int inc = 1;
        for (int i = 0; i < m_flen; i++) {
            int rawb = data[offset + i] & 0x000000ff; // don't sign extend....
            if (isNegative != 0) {
                rawb = ((~rawb) & 0x000000ff) + (inc);
                if ((rawb & 0x000000ff) != rawb) {
                    inc = 1;
                    rawb &= 0x000000ff;
                } else {
                    inc = 0;
                }
            }
            rawuint64 += (long) rawb * ((long) Math.pow(256, i));
        }
        if (isNegative != 0) {
            rawuint64 *= -1;
        }
        m_value = BigDecimal.valueOf(rawuint64,m_scale);
        
        m_valueOld = m_value;
        m_isNull = false;
        m_isNullOld = false;
    }

    /**
     * encode - does nothing for this type.
     */
    public void encode(byte data[], int offset) throws SQLException {
    }

    public String getJavaClassName() {
        return "java.math.BigDecimal";
    } // full path of class that is returned by toObject method.

    public int getPrecision() {
        return m_precision;
    }

    public int getScale() {
        return m_scale;
    }

    /* for meta-data */
    public int getType() {
        return java.sql.Types.DECIMAL;
    }

    /**
     * Not used.
     */
    public String getTypeName() {
        return "DECIMAL";
    }

    /**
     * Numbers are signed.
     */
    public boolean isSigned() {
        return true;
    }

    /**
     * Not used.
     */
    public int getActualSize() {
        return m_precision;
    }

    /**
     * Notify how many digits were truncated.
     */
    public int getTruncated() {
        return m_truncated;
    }

    /**
     * Not applicable.
     */
    public InputStream toAsciiStream() throws SQLException {
        empressSQLError.mismatchDataType();
        return null;
    }

    /**
     * Cast to a BigDecimal with appropriate scale.
     */
    public BigDecimal toBigDecimal(int scale) throws SQLException {
        if (scale >= 0) {
            if (scale >= m_value.scale()) {
                m_truncated = 0;
                return m_value.setScale(scale);
            } else {
                m_truncated = m_value.scale() - scale;
                return m_value.setScale(scale, BigDecimal.ROUND_HALF_UP);
            }
        } else
            return m_value;
    }

    /**
     * Not applicable.
     */
    public InputStream toBinaryStream() throws SQLException {
        empressSQLError.mismatchDataType();
        return null;
    }

    /**
     * Not applicable
     */
    public Blob toBlob() throws SQLException {
        empressSQLError.mismatchDataType();
        return null;
    }

    /**
     * Cast to a boolean data type.
     */
    public boolean toBoolean() throws SQLException {
        m_truncated = 0;
        return (0!=m_value.compareTo(BigDecimal.valueOf(0)));
    }

    /**
     * Cast to a byte data type.
     */
    public byte toByte() throws SQLException {
        m_truncated = m_value.scale();
        return m_value.byteValue();
    }

    /**
     * Not applicable
     */
    public byte[] toBytes() throws SQLException {
        empressSQLError.mismatchDataType();
        return null;
    }

    /**
     * Not applicable
     */
    public java.io.Reader toCharacterStream() throws SQLException {
        empressSQLError.mismatchDataType();
        return null;
    }

    /**
     * Not applicable
     */
    public Clob toClob() throws SQLException {
        empressSQLError.mismatchDataType();
        return null;
    }

    /**
     * Not applicable
     */
    public Date toDate(Calendar dateTimeZone) throws SQLException {
        empressSQLError.mismatchDataType();
        return null;
    }

    /**
     * Cast to a double data type.
     */
    public double toDouble() throws SQLException {
        m_truncated = 0;
        return m_value.doubleValue();
    }

    /**
     * Cast to a float data type.
     */
    public float toFloat() throws SQLException {
        m_truncated = 0;
        return m_value.floatValue();
    }

    /**
     * Cast to a int data type.
     */
    public int toInt() throws SQLException {
        m_truncated = m_value.scale();
        return m_value.intValue();
    }

    /**
     * Cast to a long data type.
     */
    public long toLong() throws SQLException {
        m_truncated = m_value.scale();
        return m_value.longValue();
    }

    /**
     * Return a BigDecimal object.
     */
    public Object toObject() {
        return m_value;
    }

    /**
     * Cast to a short data type.
     */
    public short toShort() throws SQLException {
        m_truncated = m_value.scale();
        return m_value.shortValue();
    }

    /**
     * Get a definition of this value as a String.
     */
    public String to_String() {
        m_truncated = 0;
        return m_value.toString ();
    }

    /**
     * Not applicable.
     */
    public Time toTime(Calendar dateTimeZone) throws SQLException {
        empressSQLError.mismatchDataType();
        return null;
    }

    /**
     * Not applicable.
     */
    public Timestamp toTimestamp(Calendar dateTimeZone) throws SQLException {
        empressSQLError.mismatchDataType();
        return null;
    }

    /**
     * Not applicable.
     */
    public InputStream toUnicodeStream() throws SQLException {
        empressSQLError.mismatchDataType();
        return null;
    }

    /**
     * Determine how many displayed characters are in this object.
     */
    public int getDisplayLength() throws SQLException {
        int result = m_precision + 1;
        result += (result==m_scale)? 1 : (m_scale == 0)? -1 : 0;
        return result;
    }

    public int getEmpressType() throws SQLException {
        return m_empType;
    }

    public void setEmpressType(int type) throws SQLException {
        m_empType = type;
    }

    /**
     * Set contents of this object to the value of a double.
     */
    public void set(double dblvalue, Calendar dateTimeZone, int truncate) throws SQLException {
        m_value = BigDecimal.valueOf(dblvalue);
        m_isNull = false;
    }

    /**
     * Set contents of this object based on an object passed in.
     */
    public void set(Object value, Calendar dateTimeZone, int truncate) throws SQLException {
        m_isNull = false;
        if (value == null) {
            m_value = null;
            m_isNull = true;
        } else if (value instanceof String) {
            m_value = new BigDecimal((String) value);
        } else if (value instanceof BigDecimal) {
            m_value = (BigDecimal) value;
        } else if (value instanceof Boolean) {
            m_value = BigDecimal.valueOf(((Boolean) value).booleanValue() ? 1 : 0);
        } else if (value instanceof Integer) {
            m_value = new BigDecimal(((Integer) value).doubleValue());
        } else if (value instanceof Long) {
            m_value = BigDecimal.valueOf(((Long) value).longValue());
        } else if (value instanceof Double) {
            m_value = BigDecimal.valueOf(((Double) value).doubleValue());
        } else
            empressSQLError.mismatchDataType();
    }

    /**
     * Set this object to a byte.
     */
    public void set(byte value, Calendar dateTimeZone, int truncate) throws SQLException {
        m_value = BigDecimal.valueOf(value);
        m_isNull = false;
    }

    /**
     * Set this object to a short.
     */
    public void set(short value, Calendar dateTimeZone, int truncate) throws SQLException {
        m_value = BigDecimal.valueOf(value);
        m_isNull = false;
    }

    /**
     * Set this object to a int.
     */
    public void set(int value, Calendar dateTimeZone, int truncate) throws SQLException {
        m_value = BigDecimal.valueOf(value);
        m_isNull = false;
    }

    /**
     * Set this object to a long
     */
    public void set(long value, Calendar dateTimeZone, int truncate) throws SQLException {
        m_value = BigDecimal.valueOf(value);
        m_isNull = false;
    }

    /**
     * Set this object to a float
     */
    public void set(float value, Calendar dateTimeZone, int truncate) throws SQLException {
        m_value = new BigDecimal(value);
        m_isNull = false;
    }

    public void discardChange() {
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
// class
