/*
 * Holds one SQL SMALLINT column value as a short and moves it between the server's byte form and
 * Java types. decode reads one byte when the Empress type is DTSHORTINT and two big-endian bytes
 * otherwise, and encode writes the same layout back. The set overloads store a value and record in
 * m_truncated a code for lost precision. The to* getters widen or narrow the short, and
 * non-numeric conversions report mismatchDataType. decode and commitChange copy the value and null
 * flag into a saved pair that discardChange restores, and setEmpressType decides the byte width,
 * since m_empType starts at -1, which selects the two-byte layout.
 */
package com.talvitor.sqldata;

import com.talvitor.jdbc.EmpressDataType;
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

class EmpressSQLSmallint implements EmpressSQLData {
	/**
	 * Code left by the last set call: 0 for no loss, 1 when a Number lost bits, 2 for lossy int or
	 * float input, and 4 for lossy long, double or string input.
	 */
	private int m_truncated = 0;
	private short m_value = 0;
	/**
	 * Saved value and null flag, written by decode and commitChange and read back by
	 * discardChange.
	 */
	private short m_valueOld = 0;
	/**
	 * Empress type code, -1 until setEmpressType runs; it chooses the byte width in decode and
	 * encode and the precision and display length.
	 */
	private int m_empType = -1;
	private int m_scale = 0;
	private boolean m_isNull = true;
	private boolean m_isNullOld = true;
	private EmpressStatement m_stmt = null;
	private EmpressSQLError empressSQLError = null;

	EmpressSQLSmallint(int scale, EmpressStatement stm) {
		m_truncated = 0;
		m_value = 0;
		m_scale = scale;
		m_stmt = stm;
		empressSQLError = m_stmt.empressSQLError;
	}
	
	/**
	 * Two-byte example: bytes 0xFF 0x38 give 0xFF38, which the short cast turns into -200. In the
	 * one-byte case the mask reads the byte as unsigned, so 0xC8 gives 200, not -56.
	 */
	public void decode(EmpressResultSet rs, byte[] _data, int _posn)
	    throws SQLException
	{
	    // type 2 is a one-byte tinyint
	    if (m_empType==EmpressDataType.DTSHORTINT)
	    	m_value = (short)((_data[_posn] & 0xff));
	   	else
	   		m_value = (short)(((_data[_posn] & 0xff) << 8) | (_data[_posn+1] & 0xff));
		// Both copies are set so that a later discardChange returns to the value just fetched.
		m_valueOld  = m_value;
		m_isNullOld = false;
		m_isNull    = false;
	}

	public void encode(byte[] _data, int _posn)
	    throws SQLException
	{
		// type 2 is a one-byte tinyint
		if (m_empType==EmpressDataType.DTSHORTINT)
			_data[_posn]	= (byte)m_value;
		else
		{
			// The short is widened to int before the shift, so -200 becomes 0xFFFFFF38; shifting
			// by 8 and casting gives 0xFF, and the low byte is 0x38, the bytes decode reads back
			// as -200.
			_data[_posn]	= (byte)(m_value>>>8);
			_data[_posn+1] 	= (byte)(m_value&0xff);
		}
	}

	public void set(Object obj, Calendar cal, int flags)
	    throws SQLException
	{
		m_truncated = 0;
        m_isNull    = false;	
		// parseShort accepts only whole numbers from -32768 to 32767. Anything else goes through
		// Double, so "3.9" stores 3 and "70000" narrows to 4464, both with code 4.
		if (obj instanceof String) {
			try {
				m_value = Short.parseShort((String)obj);
				if (m_value>32767 || m_value<-32768)
					m_truncated = 4;
			}
			catch(NumberFormatException nfe) {
				try {
					Double tmpdbl = new Double((String)obj);
					m_truncated = 4;
					m_value = (short)tmpdbl.doubleValue();
				}
				catch(NumberFormatException notNumber) {
					empressSQLError.mismatchDataType();
				}
			}
		}
		else if (obj instanceof Number) {
			// shortValue narrows and the comparison with longValue catches lost high bits: Integer
			// 70000 gives 4464, not 70000, so code 1. A fraction is dropped by both calls, so
			// Double 3.9 stores 3 with no code.
			m_value = ((Number)obj).shortValue();
			if (m_value!=((Number)obj).longValue())
				m_truncated = 1;
		}
		else if(obj instanceof Boolean){
			m_value = (short)(((Boolean)obj).booleanValue()?1:0);
		}
		else if(obj==null){
			// SQL NULL is kept as 0 with the null flag set, so the numeric getters return 0 while
			// to_String returns null.
			m_value = 0;
			m_isNull = true;
		}
		else {
			empressSQLError.mismatchDataType();
		}
	}

	public void set(long obj, Calendar cal, int flags)
	    throws SQLException
	{
		m_truncated = 0;
        m_isNull    = false;	
		// Example: 65537 narrows to 1, which differs from the input, so code 4.
		m_value = (short)obj;
		if (m_value!=obj)
			m_truncated = 4;
	}

	public void set(int obj, Calendar cal, int flags)
	    throws SQLException
	{
		m_truncated = 0;
        m_isNull    = false;	
		m_value = (short)obj;
		if (m_value!=obj)
			m_truncated = 2;
	}

	public void set(double obj, Calendar cal, int flags)
	    throws SQLException
	{
		m_truncated = 0;
		// A double narrows to short through int, so 2.5 becomes 2, and since 2 != 2.5 code 4 is
		// set.
		m_value = (short)obj;
        m_isNull    = false;	
		if (m_value!=obj)
			m_truncated = 4;
	}

	public void set(float obj, Calendar cal, int flags)
	    throws SQLException
	{
		m_truncated = 0;
		m_value = (short)obj;
        m_isNull    = false;	
		if (m_value!=obj)
			m_truncated = 2;
	}

	public void set(short obj, Calendar cal, int flags)
	    throws SQLException
	{
		// A short or byte always fits, so the truncation code is cleared.
		m_truncated = 0;
        m_isNull    = false;	
		m_value = obj;
	}

	public void set(byte obj, Calendar cal, int flags)
	    throws SQLException
	{
		m_truncated = 0;
        m_isNull    = false;	
		m_value = (short)obj;
	}
	
	public String getJavaClassName()
	{
		// Matches the Integer that toObject returns.
		return "java.lang.Integer";
	}

	public int getPrecision()
	{
		// Digit count: 3 for the one-byte layout and 5 for the two-byte one.
		if (m_empType==EmpressDataType.DTSHORTINT)
			return 3;
		else
			return 5;
	}

	public int getScale()
	{
		return m_scale;
	}
	
	public int getType()
	{
		return Types.SMALLINT;
	}

	public String getTypeName()
	{
		return "SMALLINT";
	}

	public boolean isSigned()
	{
		return true;
	}

	public int getActualSize()
	{
		// Reports 2 bytes whatever the Empress type.
		return 2;
	}

	public int getTruncated()
	{
		return m_truncated;
	}

	public InputStream toAsciiStream()
	    throws SQLException
	{	
		empressSQLError.mismatchDataType();
		return null;
	}

	public BigDecimal toBigDecimal(int scale)
	    throws SQLException
	{
		// The value is whole, so raising the scale needs no rounding: 42 at scale 2 gives 42.00. A
		// negative scale leaves scale 0.
		if (scale>=0)
			return BigDecimal.valueOf(m_value).setScale(scale);
		else
			return BigDecimal.valueOf(m_value);
	}

	public InputStream toBinaryStream()
	    throws SQLException
	{
		empressSQLError.mismatchDataType();
		return null;
	}

	public Blob toBlob()
		throws SQLException
	{
		empressSQLError.mismatchDataType();
		return null;
	}

	public boolean toBoolean()
		throws SQLException
	{
		return m_value!=0;
	}

	public byte toByte()
	    throws SQLException
	{
		// Keeps the low 8 bits, so 300 becomes 44.
		return (byte)m_value;
	}

	public byte[] toBytes()
	    throws SQLException
	{
		empressSQLError.mismatchDataType();
		return null;
	}

	public Reader toCharacterStream()
	    throws SQLException
	{
		empressSQLError.mismatchDataType();
		return null;
	}

	public Clob toClob()
	    throws SQLException
	{
		empressSQLError.mismatchDataType();
		return null;
	}

	public Date toDate(Calendar cal)
	    throws SQLException
	{
		empressSQLError.mismatchDataType();
		return null;
	}

	public double toDouble()
	    throws SQLException
	{
		return (double)m_value;
	}

	public float toFloat()
	    throws SQLException
	{
		return (float)m_value;
	}

	public int toInt()
	    throws SQLException
	{
		return (int)m_value;
	}

	public long toLong()
	    throws SQLException
	{
		return (long)m_value;
	}

	public Object toObject()
	{
		return new Integer(m_value);
	}

	public short toShort()
	    throws SQLException
	{
		return m_value;
	}

	public String to_String()
	    throws SQLException
	{
		// Only this getter checks the null flag; the numeric getters return the stored value.
		if (m_isNull)
			return null;
		else
			return Short.toString(m_value);
	}

	public Time toTime(Calendar cal)
	    throws SQLException
	{
		empressSQLError.mismatchDataType();
		return null;
	}

	public Timestamp toTimestamp(Calendar cal)
	    throws SQLException
	{
		empressSQLError.mismatchDataType();
		return null;
	}

	public InputStream toUnicodeStream()
	    throws SQLException
	{
		empressSQLError.mismatchDataType();
		return null;
	}

	public int getDisplayLength()
	    	throws SQLException
	    {
		// One more than the precision, leaving room for the sign.
		if (m_empType==EmpressDataType.DTSHORTINT)
			return 4;
		else
			return 6;
	    }

	public int getEmpressType()
		throws SQLException
	{
		return m_empType;
	}

	public void setEmpressType(int type)
		throws SQLException
	{
		m_empType = type;
	}

    public void discardChange()
	{
		// Restores the saved value and null flag but leaves m_truncated as the last set call left
		// it.
		m_value  = m_valueOld;	
		m_isNull = m_isNullOld;
	}

	public boolean isNull()
	{
		return m_isNull;
	}

	public void commitChange()
	{
		m_valueOld = m_value;
		m_isNullOld = m_isNull;
	}

}
