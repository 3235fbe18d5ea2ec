/*
 * Holds one SQL TIME column value both as year-to-second fields and as a millisecond count kept in
 * m_workCal and m_value. decode picks one of three server layouts by the Empress type: a four-byte
 * mixed-radix count of seconds, a packed date-and-time bit field, or an ANSI time with an optional
 * fraction. set accepts strings and java.util.Date values, moves them by a calendar difference and
 * re-reads the fields from m_workCal, while encode writes the four-byte seconds layout from those
 * fields. The getters build strings, Time and Timestamp objects from the fields or the work
 * calendar, and the *Old fields form a saved copy that commitChange updates and discardChange
 * restores.
 */
package com.talvitor.sqldata;

import com.talvitor.basic.EmpressBasicUtil;
import com.talvitor.jdbc.EmpressDataType;
import com.talvitor.jdbc.EmpressResultSet;
import com.talvitor.jdbc.EmpressSQLError;
import com.talvitor.jdbc.EmpressStatement;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class EmpressSQLTime implements EmpressSQLData
{


	/**
	 * Byte length of the server value; decode_atime reads a fraction only when it is 6.
	 */
	private int m_dtlength = 0;

    private int m_year   = 0;
    private int m_month  = 0;
    private int m_day    = 0;
    private int m_hour   = 0;
    private int m_minute = 0;
    private int m_second = 0;

    private int m_yearOld   = 0;
    private int m_monthOld  = 0;
    private int m_dayOld    = 0;
    private int m_hourOld   = 0;
    private int m_minuteOld = 0;
    private int m_secondOld = 0;
    private int m_nanosec   = 0;
    private int m_nanosecOld = 0;

    private int m_empType = -1;

    private Calendar m_workCal = null;

    private int m_truncated = 0;

    private boolean m_isNull = true;
    private boolean m_isNullOld = true;
    private int m_localTZOffset = 0;

	private Time m_value = null;
	private Time m_valueOld = null;

    private long m_timeInMillis    = 0;
    private long m_timeInMillisOld = 0;
	/**
	 * Read by getPrecision as the number of fractional digits of an ANSI time.
	 */
	private int m_dtpar1 = -1;

	private EmpressStatement m_stmt = null;
	private EmpressSQLError empressSQLError = null;



	private static Calendar m_localCal = Calendar.getInstance();
	/**
	 * Shared by every instance; SimpleDateFormat keeps internal state, which is why toSrvString is
	 * synchronized.
	 */
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);



	EmpressSQLTime(EmpressStatement stm, int dtlen, int dtpar1)
	{

		m_workCal = Calendar.getInstance();
		// Clearing leaves every field unset, so later set calls start from a blank calendar.
		m_workCal.clear();

		 m_localTZOffset = stm.getConn().getLocalTZOffset();

		 m_valueOld = new Time(0);
		 m_value = new Time(0);

		 m_stmt = stm;
		 empressSQLError = m_stmt.empressSQLError;
		 m_dtlength = dtlen;
		 m_dtpar1   = dtpar1;

	}

	/**
	 * Expects a server string of at least 14 characters in yyyyMMddHHmmss form and keeps only
	 * characters 8 to 13, so "134507" there becomes "13:45:07"; shorter input gives null. With a
	 * calendar, the local offset is removed and the calendar's raw offset added, and a raw offset
	 * leaves out daylight saving.
	 */
	public static Time srvStringToTime(String strval, Calendar cal, int localTZOffset)
	{
		strval = strval.trim();

		if (strval.length() < 14)
			return null;

		Time time = null;
		strval = strval.substring(8, 14);

		String timestr = strval.substring(0, 2) + ":" +
				strval.substring(2, 4) + ":" +
				strval.substring(4, 6);

		time = Time.valueOf(timestr);

		if (cal != null) {
			long timeInMillis = time.getTime();
			timeInMillis -= localTZOffset;
			timeInMillis += cal.getTimeZone().getRawOffset();
			time.setTime(timeInMillis);
		}

		return time;
	}
	
	/**
	 * Time.valueOf needs hh:mm:ss form and throws IllegalArgumentException otherwise. A blank
	 * string gives null, and with a calendar the result is moved by the offset
	 * EmpressDateUtils.getTimeDiff returns.
	 */
	public static Time stringToTime(String strval, Calendar cal)
	    throws SQLException
	{

		strval = strval.trim();

		if (strval.length()==0)
			return null;

		Time time = Time.valueOf(strval);

		if (cal == null)
			return time;

		long ltime = time.getTime();
		ltime += EmpressDateUtils.getTimeDiff(null, cal);
		time.setTime(ltime);

		return time;
	}

	/**
	 * Writes the yyyyMMddHHmmss form that srvStringToTime reads.
	 */
	public static synchronized String toSrvString(Time obj)
	{
		return EmpressSQLTime.dateFormat.format(obj);
	}

    public void decode(EmpressResultSet resultSet, byte[] data, int offset)
	    throws SQLException
	{

		// Any other type code leaves every field as it was.
		if (m_empType == EmpressDataType.DTTIME)
			decode_epoch(resultSet, data, offset);
		else if (m_empType == EmpressDataType.DTETIME)
			decode_etime(resultSet, data, offset);
		else if (m_empType == EmpressDataType.DTTIME_ANSI)
			decode_atime(resultSet, data, offset);

	}

	/**
	 * Reads five bytes as bit fields from the top: 14 bits of year, 4 of month, 5 of day, 5 of
	 * hour, 6 of minute and 6 of second. Year and month are stored plus one, so one is taken off
	 * each, giving the 0-based month Calendar wants.
	 */
	private void decode_etime(EmpressResultSet resultSet, byte[] data, int offset)
	    throws SQLException
	{

		m_month = data[offset + 1] & 3;
		m_month <<= 8;
		int h_mask = data[offset + 2] & 0xc0;
		m_month = m_month | h_mask;
		m_month = (m_month >>> 6) - 1;

		// Day sits in bits 1 to 5 of the third byte, which the mask 62 selects; bit 0 of the same
		// byte is the top bit of the hour.
		m_day = data[offset + 2] & 62;
		m_day >>>= 1;

		m_hour = data[offset + 2] & 1;
		m_hour <<= 8;
		h_mask = data[offset + 3] & 240;
		m_hour = m_hour | h_mask;
		m_hour >>>= 4;

		m_minute = data[offset + 3] & 15;
		m_minute <<= 8;
		h_mask = data[offset + 4] & 192;
		m_minute = m_minute | h_mask;
		m_minute >>>= 6;

		m_second = data[offset + 4] & 63;

		m_year = data[offset];
		m_year <<= 8;
		h_mask = data[offset + 1] & 252;
		m_year = m_year | h_mask;
		m_year = (m_year >>> 2) - 1;

		// The calendar is lenient by default, so out-of-range fields roll over, and the fields are
		// read back so they agree with the millisecond value.
		m_workCal.clear();
		m_workCal.set( m_year, m_month, m_day, m_hour, m_minute, m_second );
		long time =  EmpressBasicUtil.getTimeInMillis(m_workCal);

		m_year  = m_workCal.get(Calendar.YEAR);
		m_month = m_workCal.get(Calendar.MONTH);
		m_day   = m_workCal.get( Calendar.DATE );
        m_hour  = m_workCal.get( Calendar.HOUR_OF_DAY );
        m_minute= m_workCal.get( Calendar.MINUTE );
        m_second= m_workCal.get( Calendar.SECOND );

		m_yearOld   = m_year;
		m_monthOld  = m_month;
		m_dayOld    = m_day;
		m_hourOld   = m_hour;
		m_minuteOld = m_minute;
		m_secondOld = m_second;

		m_isNull    = false;
		m_isNullOld = false;

		m_timeInMillisOld = time;
		m_timeInMillis    = time;

		m_value.setTime(m_timeInMillis );
		m_valueOld.setTime(m_timeInMillis );

	}

	/**
	 * Layout from the top: 5 bits of hour stored plus one, 6 of minute, 6 of second, and in the
	 * six-byte form a 30-bit fraction made of the low six bits of the third byte and the three
	 * bytes after it.
	 */
	private void decode_atime(EmpressResultSet resultSet, byte[] data, int offset)
	    throws SQLException
	{
		m_hour = data[offset] & 248;
		m_hour >>>= 3;
		m_hour--;

		m_minute = data[offset] & 7;
		m_minute <<= 8;
		int h_mask = data[offset + 1] & 224;
		m_minute = m_minute | h_mask;
		m_minute >>>= 5;

		m_second = data[offset + 1] & 31;
		m_second <<= 8;
		h_mask = data[offset + 2] & 128;
		m_second = m_second | h_mask;
		m_second >>>= 7;

		m_nanosec = 0;

		// a 6-byte value carries the fractional part
		if (m_dtlength==6)
		{
			m_nanosec = ((data[offset + 2] & 63) << 24) |
					    ((data[offset + 3] & 255) << 16) |
					    ((data[offset + 4] & 255) << 8) |
					    (data[offset + 5] & 0xff);
		}

		// Fixes the date at the epoch day so only the time of day affects the millisecond value.
		m_day = 1;
		m_month =  0;
		m_year = 1970;

		m_workCal.clear();
		m_workCal.set( m_year, m_month, m_day, m_hour, m_minute, m_second );
		long time =  EmpressBasicUtil.getTimeInMillis(m_workCal);

		m_year  = m_workCal.get(Calendar.YEAR);
		m_month = m_workCal.get(Calendar.MONTH);
		m_day   = m_workCal.get( Calendar.DATE );
        m_hour  = m_workCal.get( Calendar.HOUR_OF_DAY );
        m_minute= m_workCal.get( Calendar.MINUTE );
        m_second= m_workCal.get( Calendar.SECOND );

		m_yearOld   = m_year;
		m_monthOld  = m_month;
		m_dayOld    = m_day;
		m_hourOld   = m_hour;
		m_minuteOld = m_minute;
		m_secondOld = m_second;
		m_nanosecOld = m_nanosec;

		m_isNull    = false;
		m_isNullOld = false;

		m_timeInMillisOld = time;
		m_timeInMillis    = time;

		m_value.setTime(m_timeInMillis );
		m_valueOld.setTime(m_timeInMillis );

	}

	/**
	 * Unpacks a mixed-radix count of 60 seconds, 60 minutes, 24 hours, 31-day months and 12-month
	 * years from 1970. Example: 3725 gives second 5, minute 2 and hour 1 on day 1 of month 0 of
	 * 1970, so 01:02:05.
	 */
	private void decode_epoch(EmpressResultSet resultSet, byte[] data, int offset)
	    throws SQLException
	{
		int tmp = EmpressIntConverter.decodeInt4(data, offset);

		m_second = tmp % 60;
		tmp /= 60;
		m_minute = tmp % 60;
		tmp /= 60;
		m_hour = tmp % 24;
		tmp /= 24;
		m_day = tmp % 31 + 1;
		tmp /= 31;
		m_month = tmp % 12;
		tmp /= 12;
		m_year = tmp + 1970;

		m_workCal.clear();
		m_workCal.set( m_year, m_month, m_day, m_hour, m_minute, m_second );
		long time =  EmpressBasicUtil.getTimeInMillis(m_workCal);

		m_year  = m_workCal.get(Calendar.YEAR);
		m_month = m_workCal.get(Calendar.MONTH);
		m_day   = m_workCal.get( Calendar.DATE );
        m_hour  = m_workCal.get( Calendar.HOUR_OF_DAY );
        m_minute= m_workCal.get( Calendar.MINUTE );
        m_second= m_workCal.get( Calendar.SECOND );

		m_yearOld   = m_year;
		m_monthOld  = m_month;
		m_dayOld    = m_day;
		m_hourOld   = m_hour;
		m_minuteOld = m_minute;
		m_secondOld = m_second;

		m_isNull    = false;
		m_isNullOld = false;

		m_timeInMillisOld = time;
		m_timeInMillis    = time;

		m_value.setTime(m_timeInMillis );
		m_valueOld.setTime(m_timeInMillis );

	}

	public void encode(byte[] data, int offset)
	    throws SQLException
	{
		int tmp = 0;
		// The four bytes are zeroed before the integer is written over them.
		for (int i=0; i<4; i++)
			data[offset+i] = (byte)0;

		// Inverse of decode_epoch's radix: 01:02:05 on the epoch day gives 5 + 60 * (2 + 60 * 1) =
		// 3725.
		tmp =  m_workCal==null? Integer.MIN_VALUE : m_second +
						60 * ( m_minute +
						60 * ( m_hour +
						24 * ( m_day-1 +
						31 * ( m_month +
						12 * ( m_year - 1970 )))));

		EmpressIntConverter.encodeInt4(tmp, data, offset);

	}

    public void set(Object value, Calendar cal, int flags)
    throws SQLException
	{
    	// Without a caller calendar the work calendar stands in, so the offset is taken between
    	// m_workCal and itself.
    	if (cal==null)
			cal = m_workCal;

        m_isNull = false;

		if (value instanceof String) {
			m_timeInMillis = stringToTime((String)value, cal).getTime() +
				EmpressDateUtils.getTimeDiff(cal, m_workCal);

			m_value.setTime(m_timeInMillis );

			EmpressBasicUtil.setTimeInMillis(m_workCal, m_timeInMillis );
		}
		else if (value instanceof java.util.Date) {
			m_timeInMillis = ((java.util.Date)value).getTime() +
				EmpressDateUtils.getTimeDiff(cal, m_workCal);
			EmpressBasicUtil.setTimeInMillis(m_workCal, m_timeInMillis );

			m_value.setTime(m_timeInMillis );
		}
		else if (value==null) {
			// Returns before the fields are re-read, so a null keeps the previous field values and
			// only the flag changes.
			m_isNull = true;
			return;
		}
		else {
			empressSQLError.mismatchDataType();
		}

		// Fields come from m_workCal so they match the millisecond value just stored there.
		m_year  	= m_workCal.get(Calendar.YEAR);
		m_month 	= m_workCal.get(Calendar.MONTH);
		m_day   	= m_workCal.get( Calendar.DATE );
        m_hour  	= m_workCal.get( Calendar.HOUR_OF_DAY );
        m_minute	= m_workCal.get( Calendar.MINUTE );
        m_second	= m_workCal.get( Calendar.SECOND );
	}

	public void set(long obj, Calendar cal, int flags)
	    throws SQLException
	{
		// Numbers are not accepted for a time; each numeric overload reports a type mismatch.
		empressSQLError.mismatchDataType();
	}

	public void set(int obj, Calendar cal, int flags)
    	throws SQLException
	{
		empressSQLError.mismatchDataType();
	}


	public void set(double obj, Calendar cal, int flags)
		throws SQLException
	{
		empressSQLError.mismatchDataType();
	}

	public void set(float obj, Calendar cal, int flags)
	    throws SQLException
	{
		empressSQLError.mismatchDataType();
	}

	public void set(short obj, Calendar cal, int flags)
	    throws SQLException
	{
		empressSQLError.mismatchDataType();
	}


	public void set(byte obj, Calendar cal, int flags)
	    throws SQLException
	{
		empressSQLError.mismatchDataType();
	}

	public String getJavaClassName()
	{
		// ANSI times map to java.sql.Time and the others to Timestamp, matching what toObject
		// returns; each Class is looked up once and cached in a static field.
		if (this.m_empType==EmpressDataType.DTTIME_ANSI){
			Class cls = timeClass==null? (timeClass=classForName("java.sql.Time")): timeClass;
			return cls.getName();
		}
		else{
			Class cls = timestampClass==null? (timestampClass=classForName("java.sql.Timestamp")): timestampClass;
			return cls.getName();
		}
	}


	public int getPrecision()
	{
		int prec = 0;
		// Eight characters for hh:mm:ss, plus a dot and m_dtpar1 digits when there is a fraction;
		// m_dtpar1 of 3 gives 12.
		if (this.m_empType==EmpressDataType.DTTIME_ANSI){
			// hh:mm:ss plus optional fraction
			prec = 8 +  (m_dtpar1==0 ? 0 : m_dtpar1 + 1);
		}
		else
			prec = 27;

		return prec;
	}

	public int getScale()
	{
		return 0;
	}

	public int getType()
	{
		return Types.TIME;
	}

	public String getTypeName()
	{
		return "TIME";
	}

	public boolean isSigned()
	{
		return false;
	}

	public int getActualSize()
	{
		// Reports 8 bytes whatever the Empress type.
		return 8;
	}

	public int getTruncated()
	{
		return m_truncated;
	}

   	public InputStream toAsciiStream()
  		throws SQLException
    {
   		// The stream holds the bytes of to_String; an encoding failure returns null.
   		String str = to_String();
   		try{
			return new ByteArrayInputStream(str.getBytes("ascii"));
   		}
   		catch(Exception e)
   		{
   			return null;
   		}
    }

	public BigDecimal toBigDecimal(int scale)
	    throws SQLException
	{
		empressSQLError.mismatchDataType();
		return null;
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
		empressSQLError.mismatchDataType();
		return false;
	}

	public byte toByte()
	    throws SQLException
	{
		empressSQLError.mismatchDataType();
		return (byte)-1;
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
		return new StringReader(to_String());
	}

	public Clob toClob()
	    throws SQLException
	{
		empressSQLError.mismatchDataType();
		return null;

	}

	public java.sql.Date toDate(Calendar cal)
	    throws SQLException
	{
		// Carries the same millisecond value as toTime, date part included.
		return new java.sql.Date(toTime(cal).getTime());
	}

	public double toDouble()
	    throws SQLException
	{
		empressSQLError.mismatchDataType();
		return -1d;
	}

	public float toFloat()
	    throws SQLException
	{
		empressSQLError.mismatchDataType();
		return -1f;
	}

	public int toInt()
	    throws SQLException
	{
		empressSQLError.mismatchDataType();
		return -1;
	}

	public long toLong()
	    throws SQLException
	{
		empressSQLError.mismatchDataType();
		return -1;
	}

	public Object toObject()
		throws SQLException
	{
		if (this.m_empType==EmpressDataType.DTTIME_ANSI)
			return toTime(null);
		else
			return toTimestamp(null);
	}
	public short toShort()
	    throws SQLException
	{
		empressSQLError.mismatchDataType();
		return -1;
	}

	public String to_String()
	    throws SQLException
	{
		m_truncated = 0;

		// ANSI form is hh:mm:ss followed by ".0" or nine fraction digits, so 9:05:07 with 5000
		// nanoseconds gives "09:05:07.000005000".
		if (this.m_empType==EmpressDataType.DTTIME_ANSI)
			return ""+(m_hour<10 ? "0" : "") +m_hour+":"+(m_minute<10 ? "0" : "")+m_minute+":"+(m_second<10 ? "0" : "")+m_second+"."+(m_nanosec==0 ? "0" : String.format("%09d", m_nanosec));
		else
			return ""+m_year+"-"+(m_month<9 ? "0" : "")+(m_month+1)+"-"+(m_day<10 ? "0" : "")+m_day+" "+
				     (m_hour<10 ? "0" : "") +m_hour+":"+(m_minute<10 ? "0" : "")+m_minute+":"+(m_second<10 ? "0" : "")+m_second;

	}

	public Time toTime(Calendar cal)
	    throws SQLException
	{
		Time t = null;
		if (cal != null)
		{
			// Built from the work calendar, not from m_value; with a caller calendar the result
			// goes through changeTimezone.
			t = new Time(EmpressBasicUtil.getTimeInMillis(m_workCal));
			t = EmpressDateUtils.changeTimezone(t, cal, m_workCal);
		}
		else
		{
			t = new Time(EmpressBasicUtil.getTimeInMillis(m_workCal));
		}

		return t;
	}

	public Timestamp toTimestamp(Calendar cal)
	    throws SQLException
	{
		Timestamp ts = new Timestamp(toTime(cal).getTime());
		// Clears any fraction of a second, so m_nanosec never reaches the Timestamp.
		ts.setNanos(0);

		return ts;
	}

	public InputStream toUnicodeStream()
	    throws SQLException
	{
		String str = to_String();
		
		try{
			// Java's UTF-16 encoder puts a byte-order mark before the text.
			return new ByteArrayInputStream(str.getBytes("UTF-16"));
   		}
   		catch(Exception e)
   		{
   			return null;
   		}		
	}

    public int getDisplayLength()
    	throws SQLException
    {
       // Display width is the same as the precision.
       return this.getPrecision();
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
		m_year   = m_yearOld;
		m_month  = m_monthOld;
		m_day    = m_dayOld;
		m_hour   = m_hourOld;
		m_minute = m_minuteOld;
		m_second = m_secondOld;
		m_nanosec  = m_nanosecOld;

		// The work calendar is reloaded so that toTime and toTimestamp, which read m_workCal,
		// reflect the restored value.
		m_workCal.set(m_year, m_month, m_day, m_hour, m_minute, m_second);

		m_isNull = m_isNullOld;

		m_timeInMillis    = m_timeInMillisOld;

		m_value.setTime(m_timeInMillisOld );

	}

	public boolean isNull()
	{
		return m_isNull;
	}

	public void commitChange()
	{
		m_yearOld   = m_year;
		m_monthOld  = m_month;
		m_dayOld    = m_day;
		m_hourOld   = m_hour;
		m_minuteOld = m_minute;
		m_secondOld = m_second;
		m_nanosecOld = m_nanosec;
		// Keeps m_workCal in step with the committed fields, as discardChange does on the restore
		// side.
		m_workCal.set(m_year, m_month, m_day, m_hour, m_minute, m_second);
		m_isNullOld = m_isNull;
		m_timeInMillisOld = m_timeInMillis;
		m_valueOld.setTime(m_timeInMillis );
	}
	/**
	* Class.forNameを呼び出す
	* @param  className (in) : Class Name
	* @return Class : Resulted Class
	*/
	static Class classForName(String className){
		try{
			return Class.forName(className);
		}
		catch(ClassNotFoundException e){
			// A missing class becomes NoClassDefFoundError, an Error, so callers such as
			// getJavaClassName need no catch.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * Filled lazily on the first getJavaClassName call and shared by every instance.
	 */
	private static Class timeClass = null;
	private static Class timestampClass = null;

}
