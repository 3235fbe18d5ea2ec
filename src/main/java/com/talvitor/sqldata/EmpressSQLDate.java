package com.talvitor.sqldata;

import com.talvitor.jdbc.EmpressDataType;
import com.talvitor.jdbc.EmpressResultSet;
import com.talvitor.jdbc.EmpressSQLError;
import com.talvitor.jdbc.EmpressStatement;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * This class represents an SQL DATE. Internally, it uses a <code>Date</code>; to change the data type
 * pass a different <code>Date</code> object.  *
 */
public class EmpressSQLDate implements EmpressSQLData {

    private int m_empType = -1;
    private int m_truncated = 0;
    private int m_year = 0;
    private int m_month = 0;
    private int m_day = 0;
    private java.util.Calendar m_workCal = null;
    private Date m_value = null;
    private Date m_valueOld = null;
    private boolean m_isNull = true;
    private boolean m_isNullOld = true;
    private EmpressStatement m_stmt = null;
    private EmpressSQLError empressSQLError = null;
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

    EmpressSQLDate(EmpressStatement empStmt) {
        m_truncated = 0;
        m_workCal = Calendar.getInstance();
        m_valueOld = new java.sql.Date(0);
        m_value = new java.sql.Date(0);
        m_stmt = empStmt;
        empressSQLError = m_stmt.empressSQLError;
    }

    /*
     * srvStringToDate - This converts a server string (yyyyMMdd...) to a java.sql.Date object.
     */
    public static Date srvStringToDate(String strVal, java.util.Calendar dateTimeZone) throws SQLException {
        String ts = strVal.trim();
        if (ts.length() == 0) {
            return null;
        }
        String tstr = ts.substring(0, 4) + "-" + ts.substring(4, 6) + "-" + ts.substring(6, 8);
        return Date.valueOf(tstr);
    }

    /**
     * stringToDate - This converts a string to a java.sql.Date object.
     */
    public static Date stringToDate(String strVal, java.util.Calendar dateTimeZone) throws SQLException {
        String ts = strVal.trim();
        if (ts.length() == 0) {
            return null;
        }
        Date dateTS = Date.valueOf(ts);

        if (dateTimeZone == null) {
            return dateTS;
        }
        long timediff = EmpressDateUtils.getTimeDiff(null, dateTimeZone);
        dateTS.setTime(dateTS.getTime() + timediff);
        return dateTS;
    }

    /**
     * toSrvString - This converts a java.sql.Date object to a server formatted String.
     */
    public static synchronized String toSrvString(Date value) {
        return dateFormat.format(value);
    }

    /**
     * EmpressSQLData main interface - used to read data from the Empress database and construct Date object
     */
    public void decode(EmpressResultSet rs, byte[] data, int offset) throws SQLException {
        if (m_empType == EmpressDataType.DTDATE) {
            m_year = (data[offset++] & 0xff) << 8;
            m_year |= (data[offset++] & 0xff);
            m_month = (data[offset++] & 0xff) - 1;
            m_day = data[offset++] & 0xff;
        } else {
            /* Packed format: year, month and day stored as bit fields in three bytes */
            int extract = (data[offset] & 0xff);
            extract <<= 8;
            extract |= (data[offset + 1] & 0xfe);
            extract >>>= 1;
            m_year = extract - 1;

            extract = (data[offset + 1] & 0x01);
            extract <<= 4;
            extract |= (data[offset + 2] & 0xe0) >> 4;
            extract >>>= 1;
            m_month = extract - 1;
            m_day = (data[offset + 2] & 0x1f);
        }

        m_workCal.clear();
        m_workCal.set(m_year, m_month, m_day);
        m_value.setTime(com.talvitor.basic.EmpressBasicUtil.getTimeInMillis(m_workCal));

        m_valueOld.setTime(com.talvitor.basic.EmpressBasicUtil.getTimeInMillis(m_workCal));
        m_isNull = false;
        m_isNullOld = false;
    }

    /**
     * set - Ignore truncation 
     */
    public void set(Object value, Calendar jdbcCal, int truncate) throws SQLException {
        Calendar dateTimeZone;
        m_truncated = 0;
        m_isNull = false;
        dateTimeZone = (jdbcCal == null) ? m_workCal : jdbcCal;
        if (value == null) {
            m_isNull = true;
            return;
        }
        if (value instanceof String) {
            long longTimestamp = stringToDate((String) value, dateTimeZone).getTime();
            longTimestamp += EmpressDateUtils.getTimeDiff(dateTimeZone, m_workCal);
            m_value.setTime(longTimestamp);
            com.talvitor.basic.EmpressBasicUtil.setTimeInMillis(m_workCal, longTimestamp);
        } else {
            if (value instanceof java.util.Date) {
                long valueTime = ((java.util.Date) value).getTime();
                valueTime += EmpressDateUtils.getTimeDiff(dateTimeZone, m_workCal);
                com.talvitor.basic.EmpressBasicUtil.setTimeInMillis(m_workCal, valueTime);
                m_value.setTime(valueTime);
            } else {
                empressSQLError.mismatchDataType();
            }
        }
        m_year = m_workCal.get(java.util.Calendar.YEAR);
        m_month = m_workCal.get(java.util.Calendar.MONTH);
        m_day = m_workCal.get(java.util.Calendar.DAY_OF_MONTH);
    }

    /**
     * set - Invalid Data type conversion
     */
    public void set(long lvalue, Calendar dateTimeZone, int truncate) throws SQLException {
        empressSQLError.mismatchDataType();
    }

    /**
     * set - Invalid Data type conversion
     */
    public void set(int lvalue, Calendar dateTimeZone, int truncate) throws SQLException {
        empressSQLError.mismatchDataType();
    }

    /**
     * set - Invalid Data type conversion
     */
    public void set(double dblvalue, Calendar dateTimeZone, int truncate) throws SQLException {
        empressSQLError.mismatchDataType();
    }

    /**
     * set - Invalid Data type conversion
     */
    public void set(float dblvalue, Calendar dateTimeZone, int truncate) throws SQLException {
        empressSQLError.mismatchDataType();
    }

    /**
     * set - Invalid Data type conversion
     */
    public void set(short value, Calendar dateTimeZone, int truncate) throws SQLException {
        empressSQLError.mismatchDataType();
    }

    /**
     * set - Invalid Data type conversion
     */
    public void set(byte value, Calendar dateTimeZone, int truncate) throws SQLException {
        empressSQLError.mismatchDataType();
    }

    /**
     * encode - translate from this object's data into a record.  *
     */
    public void encode(byte data[], int offset) throws SQLException {
        if (m_empType == EmpressDataType.DTDATE_ANSI) {
            /* Packed format, as decode reads it: (year + 1) << 9 | month << 5 | day in three bytes */
            int packed = ((m_year + 1) << 9) | ((m_month + 1) << 5) | m_day;
            data[offset] = (byte) ((packed >>> 16) & 0xFF);
            data[offset + 1] = (byte) ((packed >>> 8) & 0xFF);
            data[offset + 2] = (byte) (packed & 0xFF);
            return;
        }
        for (int i = 0; i < 4; i++) {
            data[offset + i] = (byte) 0;
        }
        data[offset] = (byte) ((m_year & 0xFF00) >>> 8);
        data[offset + 1] = (byte) (m_year & 0xFF);
        data[offset + 2] = (byte) ((m_month + 1) & 0xFF);
        data[offset + 3] = (byte) (m_day & 0xFF);
        return;
    }

    public String getJavaClassName() {
        return "java.sql.Date";
    } // full path of class that is returned by toObject method.

    /**
     * Not used
     */
    public int getPrecision() {
        return 10; // length of "yyyy-mm-dd"
    }

    /**
     * Not used
     */
    public int getScale() {
        return 0;
    }

    /**
     * for meta-data.  *
     */
    public int getType() {
        return java.sql.Types.DATE;
    }

    /**
     * Not used
     */
    public String getTypeName() {
        return "DATE";
    }

    /**
     * Not used
     */
    public boolean isSigned() {
        return false;
    }

    /**
     * Not used
     */
    public int getActualSize() {
        return 10; // length of "yyyy-mm-dd"
    }

    /**
     * Not applicable
     */
    public int getTruncated() {
        return 0;
    }

    /**
     * convert to an ascii string in the form "yyyy-mm-dd"
     */
    public InputStream toAsciiStream() throws SQLException {
        String s = to_String();
        try {
            return new ByteArrayInputStream(s.getBytes("ascii"));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Not applicable
     */
    public BigDecimal toBigDecimal(int scale) throws SQLException {
        empressSQLError.mismatchDataType();
        return null;
    }

    /**
     * Not applicable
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
     * Not applicable
     */
    public boolean toBoolean() throws SQLException {
        empressSQLError.mismatchDataType();
        return false;
    }

    /**
     * Not applicable
     */
    public byte toByte() throws SQLException {
        empressSQLError.mismatchDataType();
        return -1;
    }

    /**
     * Not applicable
     */
    public byte[] toBytes() throws SQLException {
        empressSQLError.mismatchDataType();
        return null;
    }

    /**
     * Return a Reader over the string form of the date.
     */
    public java.io.Reader toCharacterStream() throws SQLException {
        return new StringReader(to_String());
    }

    /**
     * Not applicable
     */
    public Clob toClob() throws SQLException {
        empressSQLError.mismatchDataType();
        return null;
    }

    /**
     * Return a Date object
     */
    public Date toDate(Calendar dateTimeZone) throws SQLException {
        return new Date(com.talvitor.basic.EmpressBasicUtil.getTimeInMillis(m_workCal));
    }

    /**
     * Return a Time object - exactly the same as toDate
     */
    public Time toTime(Calendar dateTimeZone) throws SQLException {
        return new Time(toDate(dateTimeZone).getTime());
    }

    /**
     * Return a Timestamp object - exactly the same as ToDate
     */
    public Timestamp toTimestamp(Calendar dateTimeZone) throws SQLException {
        return new Timestamp(toDate(dateTimeZone).getTime());
    }

    /**
     * Not applicable
     */
    public double toDouble() throws SQLException {
        empressSQLError.mismatchDataType();
        return -1.0;
    }

    /**
     * Not applicable
     */
    public float toFloat() throws SQLException {
        empressSQLError.mismatchDataType();
        return 0;
    }

    /**
     * Not applicable
     */
    public int toInt() throws SQLException {
        empressSQLError.mismatchDataType();
        return 0;
    }

    /**
     * Not applicable
     */
    public long toLong() throws SQLException {
        empressSQLError.mismatchDataType();
        return 0;
    }

    /**
     * toObject - return a Date object 
     */
    public Object toObject() throws SQLException {
        return toDate(null);
    }

    /**
     * Not applicable
     */
    public short toShort() throws SQLException {
        empressSQLError.mismatchDataType();
        return 0;
    }

    /**
     * to_String - get a String representing a Date in the format yyyy-mm-dd.
     */
    public String to_String() throws SQLException {
        if (m_value == null) {
            m_value = new Date(com.talvitor.basic.EmpressBasicUtil.getTimeInMillis(m_workCal));
        }
        return m_value.toString();
    }

    /**
     * Return a UTF-16 stream of the string form of the date.
     */
    public InputStream toUnicodeStream() throws SQLException {
        String s = to_String();
        try {
            return new ByteArrayInputStream(s.getBytes("UTF-16"));
        } catch (Exception e) {
            return null;
        }
    }

    public int getDisplayLength() throws SQLException {
        return 10; // length of "yyyy-mm-dd"
    }

    public int getEmpressType() throws SQLException {
        return m_empType;
    }

    public void setEmpressType(int empType) throws SQLException {
        m_empType = empType;
    }

    public void discardChange() {
        if (m_value == null) {
            m_value = new java.sql.Date(0);
        }
        m_value.setTime(m_valueOld.getTime());
        com.talvitor.basic.EmpressBasicUtil.setTimeInMillis(m_workCal, m_valueOld.getTime());
        m_year = m_workCal.get(java.util.Calendar.YEAR);
        m_month = m_workCal.get(java.util.Calendar.MONTH);
        m_day = m_workCal.get(java.util.Calendar.DAY_OF_MONTH);
        m_isNull = m_isNullOld;
    }

    public boolean isNull() {
        return m_isNull;
    }

    public void commitChange() {
        m_valueOld.setTime(m_value.getTime());
        m_isNullOld = m_isNull;
    }
}
// class
