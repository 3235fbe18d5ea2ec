/*
 * Holds one BIGINT column value for a statement: decode reads eight big-endian bytes from a result
 * row, the set overloads load a value from Java types, and the to methods convert it back out.
 * Date, time, stream, byte and LOB conversions go to the statement's error object as a type
 * mismatch. The current value and null flag each have a saved copy, so discardChange returns to
 * the state of the last decode or commitChange.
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
import java.sql.Types;
import java.util.Calendar;

class EmpressSQLBigint implements EmpressSQLData {
    
    // some help info about the value
    private int		m_truncated		= 0;
    // old values are kept for discardChange use.
    private long	m_value			= 0;
	private long	m_valueOld		= 0;
    private int		m_empType		= -1;

    private boolean m_isNull     = true;
	private boolean m_isNullOld  = true;
	
    private EmpressStatement		m_stmt		= null; 
    private EmpressResultSet	m_resultSet	= null;
	
	private EmpressSQLError empressSQLError = null;
    
    public EmpressSQLBigint(EmpressStatement stmt) {
		m_stmt = stmt;
		empressSQLError = stmt.empressSQLError;
    }
    
    /**
     * Reads bytes index through index+7 as one big-endian 64-bit value, so the row must hold all
     * eight bytes from index. Decoding also sets the saved copies and clears the null flag, so a
     * freshly decoded value has nothing to discard.
     */
    public void decode(EmpressResultSet rs, byte[] barr, int index) 
		throws SQLException {
		int high4 = 0;
		int low4  = 0;
	
		high4 = high4 | (barr[index++] & 255); 
		high4 = high4 << 8;
		high4 = high4 | (barr[index++] & 255);
		high4 = high4 << 8;
		high4 = high4 | (barr[index++] & 255);
		high4 = high4 << 8;
		high4 = high4 | (barr[index++] & 255);
	
		low4 = low4 | (barr[index++] & 255);
		low4 = low4 << 8;
		low4 = low4 | (barr[index++] & 255);
		low4 = low4 << 8;
		low4 = low4 | (barr[index++] & 255);
		low4 = low4 << 8;
		low4 = low4 | (barr[index] & 255);
		
		// The low word is masked to 32 bits before the OR because widening an int with its top bit
		// set fills the upper half with ones; for example, low4 0x80000000 must become
		// 0x0000000080000000L, not 0xFFFFFFFF80000000L.
		m_value     = (long)high4;
		m_value     = m_value << 32;
		m_value     = m_value | (((long)low4) & 0x00000000ffffffffL);
		
		m_valueOld = m_value;
		
		m_isNull    = false;
		m_isNullOld = m_isNull;

		m_resultSet = rs;
	}
    
    public void encode(byte[] barr, int index) throws SQLException {
    }
    
    /**
     * Clears the truncation code and null flag first; a null x sets null again, and any type other
     * than String, Number or Boolean goes to mismatchDataType. Unlike decode, set leaves the saved
     * copies alone until commitChange.
     */
    public void set(Object x, Calendar cal, int scale) throws SQLException {
		m_truncated = 0;
		m_isNull    = false;

		if(x instanceof String) {	
			// if not a pure integer, we try cast it into double 
			// and convert back.
			// as the max/min domain of DOUBLE can narrowed to fit those of BIGINT,
			// we will trunc it -- with warning.
			boolean notInteger=false;
			
			try { 
				long tempLong = Long.parseLong((String)x);
				if(tempLong > Long.MAX_VALUE || tempLong < Long.MIN_VALUE)
					m_truncated = 4;
				m_value = tempLong; 
			}
			catch(NumberFormatException e) { 
				notInteger=true; 
			}

			// Text that Long.parseLong rejects, such as 12.7 or 1e3, is parsed as a double and
			// cast to long, which cuts toward zero: 12.7 gives 12 and -12.7 gives -12. Values
			// beyond the long range record code 6, and the cast clamps them to Long.MAX_VALUE or
			// Long.MIN_VALUE.
			if(notInteger) {
                try {
                    double tempDouble = java.lang.Double.valueOf((String)x).doubleValue();
                    if(tempDouble > Long.MAX_VALUE || tempDouble < Long.MIN_VALUE)
                        m_truncated = 6;
                    // warning here: we promise to truncation but maybe it not so precise
                    m_value = (long)tempDouble;					 
                }
                catch(NumberFormatException e) {
                    empressSQLError.mismatchDataType();
                }
			}
		}
		else {
			if(x instanceof Number)
			{	
				// longValue narrows by the number's own rules, so a Double 3.9 gives 3, and no
				// truncation code is set on this path.
				m_value = ((Number)x).longValue();
			}
			else if(x instanceof Boolean)
 			{
 				m_value = ((Boolean)x).booleanValue() ? 1 : 0;
			}
			else if(x == null) 
				m_isNull = true;
			else 
				empressSQLError.mismatchDataType();
		}
    }

    public void  set(long x, Calendar cal, int scale) {
		m_value   = x;
	
		m_isNull = false;
    }

    public void set(int x, Calendar cal, int scale) {
		m_value   = x;
	
		m_isNull = false;
    }

    /**
     * The double and float setters cast directly and leave m_truncated alone, so 1e20 becomes
     * Long.MAX_VALUE with no warning.
     */
    public void set(double x, Calendar cal, int scale) {
		m_value   = (long)x;
	
		m_isNull = false;
    }
    
    public void set(float x, Calendar cal, int scale) {
		m_value   = (long)x;
	
		m_isNull = false;
    }
    
    public void set(short x, Calendar cal, int scale) {
		m_value   = x;
	
		m_isNull  = false;
    }
    
    public void set(byte x, Calendar cal, int scale) {
		m_value   = x;
	
		m_isNull  = false;
    }
    
    public String getJavaClassName() {return "java.lang.Long";}
    
    public int getPrecision() {return 19;}
    
    public int getScale() {return 0;}
    
    public int getType() { return Types.BIGINT; }
    
    public String getTypeName() { return "BIGINT";}
    
    public boolean isSigned() { return true; }
    
    public int getActualSize() { return 8;};
    
    public int getTruncated() { return m_truncated;};
    
    public InputStream toAsciiStream() throws SQLException {
		empressSQLError.mismatchDataType();
		return null;
    }
    
    /**
     * A positive scale adds zeros after the point, so 42 with scale 2 gives 42.00; a scale of zero
     * or below returns the plain integer.
     */
    public BigDecimal toBigDecimal(int scale) throws SQLException {
		if(scale <= 0)
			return BigDecimal.valueOf(m_value);
		else
			return BigDecimal.valueOf(m_value).setScale(scale);
    }
    
    public InputStream toBinaryStream() throws SQLException {
		empressSQLError.mismatchDataType();
		return null;
    }

    public Blob toBlob() throws SQLException {
		empressSQLError.mismatchDataType();
		return null;
    }
    
    public boolean toBoolean() throws SQLException { return (m_value != 0); }
    
    /**
     * The narrowing getters keep only the low bits: 300 as a byte is 44, and 2^32 as an int is 0.
     */
    public byte toByte() throws SQLException { return (byte)m_value; }
    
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

    public Date toDate(Calendar cal) throws SQLException {
		empressSQLError.mismatchDataType();
		return null;
    }
    
    public double toDouble() throws SQLException { return (double)m_value; }
    
    public float toFloat() throws SQLException { return (float)m_value; }

    public int toInt() throws SQLException { return (int)m_value; }
    
    public long toLong() throws SQLException { return m_value;}

    public Object toObject() { return new Long(m_value); }

    public short toShort() throws SQLException { return (short)m_value; }
    
    public String to_String() throws SQLException { return Long.toString(m_value); }

    public Time toTime(Calendar cal) throws SQLException {
		empressSQLError.mismatchDataType();
		return null;
    }
    
    public Timestamp toTimestamp(Calendar cal) throws SQLException {
		empressSQLError.mismatchDataType();
		return null;
    }

    public InputStream toUnicodeStream() throws SQLException {
		empressSQLError.mismatchDataType();
		return null;
    }

    /**
     * Twenty characters fit the widest value, the 19 digits of Long.MIN_VALUE plus its minus sign.
     */
    public int getDisplayLength() throws SQLException {
	    return 20;
    }

    /**
     * Stays -1 until setEmpressType is called.
     */
    public int getEmpressType() throws SQLException {
		return m_empType;
    }
    
    public void setEmpressType(int empType) throws SQLException {
		m_empType = empType;
    }
    
    /**
     * Returns the value and null flag to what the last decode or commitChange saved.
     */
    public void discardChange() {
		m_value = m_valueOld;
		m_isNull = m_isNullOld;
    }
    
    public boolean isNull() {
		return m_isNull;
    }
    
    public void commitChange() {
	    m_valueOld  = m_value;
		m_isNullOld = m_isNull;
    }
}
