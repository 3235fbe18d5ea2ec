/*
 * Holds one TIMESTAMP column value with microsecond precision and converts it between the server's
 * packed binary forms, text and JDBC date types. decode reads either an 8-byte or a 5-byte packed
 * layout, chosen by the length given to the constructor, into separate calendar fields plus a
 * millisecond instant. set loads the same state from a String, Timestamp or Date. encode packs the
 * fields back into the 8-byte layout, and the to* methods render them as text or as new date
 * objects. A snapshot in the *Old fields lets discardChange undo a set, and commitChange or a
 * decode replaces that snapshot.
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
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class EmpressSQLMicroTimestamp implements EmpressSQLData
{
//  8-byte layout
//        word 0: year (14 bits) | month (4 bits) | day (5 bits) | hour (5 bits)
//        word 1: minute (6 bits) | second (6 bits) | microsec (20 bits)

	private static int MASK_YEAR     = 0x0FFFC000;
    /**
     * Each field is read by masking then shifting right; in the 8-byte layout the year occupies
     * bits 14-27, so its largest value is 16383.
     */
    private static int MASK_MONTH    = 0x00003C00;
    private static int MASK_DAY      = 0x000003E0;
    private static int MASK_HOUR     = 0x0000001F;
    private static int MASK_MINUTE   = 0xFC000000;
    private static int MASK_SECOND   = 0x03F00000;
    private static int MASK_MICROSEC = 0x000FFFFF;

    /**
     * Shift amounts paired with the masks above. For example, 2024-01-15 10h packs as
     * (2024<<14)|(1<<10)|(15<<5)|10 = 33162730, with the month stored one-based.
     */
    private static int SHIFT_YEAR     = 14;
    private static int SHIFT_MONTH    = 10;
    private static int SHIFT_DAY      = 5;
    private static int SHIFT_HOUR     = 0;
    private static int SHIFT_MINUTE   = 26;
    private static int SHIFT_SECOND   = 20;
    private static int SHIFT_MICROSEC = 0;

//  5-byte layout
//        byte 0:          high bits of year (stored plus one)
//        bytes 1-4 (word): low year bits (6) | month (4) | day (5) | hour (5) | minute (6) | second (6)

    private static int MASK1_YEAR2   = 0x0000003F;
    /**
     * In the 5-byte layout the year is (byte0 << 6 | top six word bits) - 1. For example, byte0 31
     * and word bits 41 give 31*64+41 = 2025, which decodes as 2024.
     */
    private static int MASK0_YEAR2   = 0xFC000000;
    private static int MASK0_MONTH   = 0x03C00000;
    private static int MASK0_DAY      = 0x003E0000;
    private static int MASK0_HOUR     = 0x0001F000;
    private static int MASK0_MINUTE   = 0x00000FC0;
    private static int MASK0_SECOND   = 0x0000003F;

    private static int SHIFT0_YEAR1     =  6;
    private static int SHIFT0_YEAR2     = 26;
    private static int SHIFT0_MONTH   = 22;
    private static int SHIFT0_DAY      = 17;
    private static int SHIFT0_HOUR     = 12;
    private static int SHIFT0_MINUTE   = 6;
    private static int SHIFT0_SECOND   = 0;


    /**
     * Both formatters are shared statics and are used only by toSrvString, which is synchronized
     * because neither formatter is thread-safe.
     */
    private static DecimalFormat nanosFormat = new DecimalFormat("000000000");
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
	
	/**
	 * Code reported by getTruncated. Every conversion that goes through toTimestamp leaves it at
	 * 0.
	 */
	private int     m_truncated    = 0;
  private Timestamp m_value      = null;
  /**
   * The *Old fields are the snapshot that discardChange restores. Each decode and each
   * commitChange overwrites them.
   */
  private Timestamp m_valueOld   = null;
 	private Calendar m_workCal     = null;
 	private Calendar m_workCalOld  = null;
	private int m_year        = 0;
	private int m_yearOld     = 0;
	private int m_month       = 0;
	private int m_monthOld    = 0;
	private int m_day         = 0;
	private int m_dayOld      = 0;
	private int m_hour        = 0;
	private int m_hourOld     = 0;
	private int m_minute      = 0;
	private int m_minuteOld   = 0;
	private int m_second      = 0;
	private int m_secondOld   = 0;
	private int m_microsec      = 0;
	private int m_microsecOld   = 0;
	/**
	 * Stays -1 until setEmpressType is called. When it equals DTTIMESTAMP_ANSI, the 8-byte year is
	 * stored plus one, so the type must be set before decode or encode runs.
	 */
	private int m_empType    = -1;
	private long m_timeInMillis    = 0;
	private long m_timeInMillisOld = 0;
  
	private EmpressResultSet m_resultSet = null;
	private boolean  m_isNull        = true;
	private boolean  m_isNullOld     = true;
	
    private int m_localTZOffset = 0;
	private EmpressStatement m_stmt         = null;
	private EmpressSQLError  empressSQLError  = null;
	
  /**
   * A value of 8 selects the 8-byte layout and makes to_String print the fraction; any other value
   * selects the 5-byte layout.
   */
  private int      m_dtlength      = 0;
  
	/**
	 * Requires a statement whose connection is available. The working calendar is cleared so no
	 * fields are left over from the current time.
	 */
	EmpressSQLMicroTimestamp(EmpressStatement stmt, int dtlength)
	{
      m_truncated = 0;
      m_value     = new Timestamp(0);
      m_valueOld  = new Timestamp(0);
  		m_workCal   = Calendar.getInstance();
  		m_workCalOld= Calendar.getInstance();
      m_workCal.clear();

  		m_localTZOffset = stmt.getConn().getLocalTZOffset();
      
      m_stmt      = stmt;
      m_dtlength  = dtlength;
      
  		empressSQLError  = m_stmt.empressSQLError;
	}

    /**
     * Parses the compact server form yyyyMMddHHmmss followed by six microsecond digits, and
     * returns null when the trimmed text is shorter than 20 characters. For example,
     * "20240115103045123456" becomes "2024-01-15 10:30:45.123456000" before Timestamp.valueOf
     * parses it. That call throws IllegalArgumentException on malformed digits. Only the first six
     * of the nine fraction digits written by toSrvString are read.
     */
    public static Timestamp srvStringToTimestamp(String str, Calendar targetCal, 
      											 int localTZOffset) 
    {
        String tmp = str.trim();
        if (tmp.length() < 20) return null;
		
        Timestamp ts = null;
		String s = new StringBuffer()
			.append(tmp.substring(0, 4))
			.append("-") 
			.append(tmp.substring(4, 6))
			.append("-") 
			.append(tmp.substring(6, 8))
			.append(" ") 
			.append(tmp.substring(8, 10))
			.append(":") 
			.append(tmp.substring(10, 12))
			.append(":") 
			.append(tmp.substring(12, 14))
			.append(".") 
			.append(tmp.substring(14, 20))
			.append("000")
			.toString();		
			
		ts = Timestamp.valueOf(s);
		
		
	    // With a target calendar, the parsed value is handed to changeTimezone with a default-zone
	    // calendar as the source.
	    if (targetCal != null) {
			ts = EmpressDateUtils.changeTimezone(ts, Calendar.getInstance(), targetCal);
	   	}
		
        return ts;
    }
	
    /**
     * Reads "yyyy-mm-dd hh:mm:ss[.ffffff]" by fixed positions and does not check the separators.
     * The caller's calendar is cleared and reused. Text shorter than four characters throws
     * StringIndexOutOfBoundsException from the year parse.
     */
    public static Timestamp stringToTimestamp(String value, Calendar targetCal) 
	  throws SQLException
    {
	    try {
   		  int year = Integer.parseInt(value.substring(0, 4));

		  if (targetCal == null)
		  	  targetCal = Calendar.getInstance();
		  
		  // A string cut short stops this block early; the fields set so far are kept and the rest
		  // stay cleared. For example, "2024-03" yields March 1 at 00:00:00.
		  try {
		  	  targetCal.clear();

			  targetCal.set(Calendar.YEAR, year);
			  targetCal.set(Calendar.MONTH, Integer.parseInt(value.substring(5, 7)) - 1);
			  targetCal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(value.substring(8, 10)));
			  targetCal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(value.substring(11, 13)));
			  targetCal.set(Calendar.MINUTE, Integer.parseInt(value.substring(14, 16)));
			  targetCal.set(Calendar.SECOND, Integer.parseInt(value.substring(17, 19)));
		  } catch (StringIndexOutOfBoundsException sioobe)  {
		  }
		  
 	  	  Timestamp ts = new Timestamp(EmpressBasicUtil.getTimeInMillis(targetCal));
 	  	  
		  // Index 19 is the dot, so the fraction starts at 20. It is padded with zeros and its
		  // first six digits are kept as microseconds; for example, ".5" gives 500000 µs, which is
		  // 500000000 ns.
		  if (value.length() > 20) {
		  	
		    int ns = Integer.parseInt((value.substring(20).trim() + "000000000").
            substring(0, 6));

  		  	ts.setNanos(ns 
  		  			* 1000				//microseconds
  		  			);
		  }	 	  	
		  else	
		  {
		    ts.setNanos(0);
          }
	   		    
		  return ts;
		} catch (NumberFormatException nfe) {
		  throw nfe;
	    }
    }	

	/**
	 * Produces 14 date digits followed by nine nanosecond digits, the form srvStringToTimestamp
	 * reads back.
	 */
	public static synchronized String toSrvString(Timestamp ts) 
	{
        return dateFormat.format(ts) + nanosFormat.format(ts.getNanos());
	}	
	   
	public void decode(EmpressResultSet rs, 
                       byte [] srcBuf, 
                       int offset) throws SQLException 
	{
     if (m_dtlength == 8)
       decode_8(rs, srcBuf, offset);
     else
       decode_5(rs, srcBuf, offset);
	}    
    
	/**
	 * Byte 0 carries the high year bits, and the word starts at offset+1. This layout has no
	 * fraction, so microseconds are set to zero.
	 */
	private void decode_5(EmpressResultSet rs, 
                         byte [] srcBuf, 
                         int offset) throws SQLException 
	{
      int timepart = EmpressIntConverter.decodeInt4(srcBuf, offset+1);
      
      m_resultSet = rs;

      // The stored month is one-based; subtracting one gives Calendar's zero-based month.
      m_month  = ((timepart & MASK0_MONTH) >>> SHIFT0_MONTH) - 1;
      m_day    = (timepart & MASK0_DAY) >>> SHIFT0_DAY;
      m_hour   = (timepart & MASK0_HOUR) >>> SHIFT0_HOUR;
      m_minute = (timepart & MASK0_MINUTE) >>> SHIFT0_MINUTE;
      m_second = (timepart & MASK0_SECOND) >>> SHIFT0_SECOND;
      m_microsec = 0;
      m_year = srcBuf[offset];
      m_year <<= SHIFT0_YEAR1;
      m_year = (m_year | (timepart & MASK0_YEAR2) >>> SHIFT0_YEAR2) - 1;

	  // Clearing first keeps leftover fields such as milliseconds out of the computed instant.
	  m_workCal.clear();
	  m_workCal.set(m_year, m_month, m_day, m_hour, m_minute, m_second);

      m_timeInMillis = EmpressBasicUtil.getTimeInMillis(m_workCal);
      
      m_value.setTime(m_timeInMillis);
	  // Reading the fields back takes the calendar's normalized values. A lenient Calendar turns
	  // day 0 into the last day of the previous month.
	  m_year = m_workCal.get(Calendar.YEAR);
	  m_month = m_workCal.get(Calendar.MONTH);
	  m_day = m_workCal.get(Calendar.DAY_OF_MONTH);
	  m_hour = m_workCal.get(Calendar.HOUR_OF_DAY);
	  m_minute = m_workCal.get(Calendar.MINUTE);
	  m_second = m_workCal.get(Calendar.SECOND);
  	  m_value.setNanos(m_microsec * 1000);

      // Decoded data is treated as committed, so the snapshot is filled too, and discardChange
      // returns to this value.
      m_valueOld.setTime(m_timeInMillis);
  	  m_valueOld.setNanos(m_microsec * 1000);

      EmpressBasicUtil.setTimeInMillis(m_workCalOld, m_timeInMillis);

      m_isNull    = false;
      m_isNullOld = m_isNull;

      m_yearOld     = m_year;
      m_monthOld    = m_month;
      m_dayOld      = m_day;
      m_hourOld     = m_hour;
      m_minuteOld   = m_minute;
      m_secondOld   = m_second;
      m_microsecOld = m_microsec;
      
      m_timeInMillisOld = m_timeInMillis;
  }	  
  
	private void decode_8(EmpressResultSet rs, 
                         byte [] srcBuf, 
                         int offset) throws SQLException 
	{
        int datepart = EmpressIntConverter.decodeInt4(srcBuf, offset);
        int timepart = EmpressIntConverter.decodeInt4(srcBuf, offset + 4);
        
        m_resultSet = rs;
       
        m_year = (datepart & MASK_YEAR) >>> SHIFT_YEAR;

      	// The ANSI type stores the year plus one; encode adds the one back.
      	if (m_empType == EmpressDataType.DTTIMESTAMP_ANSI) 
          m_year--;

        m_month  = ((datepart & MASK_MONTH) >>> SHIFT_MONTH) - 1;
        m_day    = (datepart & MASK_DAY) >>> SHIFT_DAY;
        m_hour   = (datepart & MASK_HOUR) >>> SHIFT_HOUR;
        m_minute = (timepart & MASK_MINUTE) >>> SHIFT_MINUTE;
        m_second = (timepart & MASK_SECOND) >>> SHIFT_SECOND;
        // Twenty bits can hold up to 1048575. A stored value above 999999 makes the later setNanos
        // call throw IllegalArgumentException.
        m_microsec = (timepart & MASK_MICROSEC) >>> SHIFT_MICROSEC;

		m_workCal.clear();
		m_workCal.set(m_year, m_month, m_day, m_hour, m_minute, m_second);
    	
        m_timeInMillis = EmpressBasicUtil.getTimeInMillis(m_workCal);
        
        m_value.setTime(m_timeInMillis);
		m_year = m_workCal.get(Calendar.YEAR);
		m_month = m_workCal.get(Calendar.MONTH);
		m_day = m_workCal.get(Calendar.DAY_OF_MONTH);
		m_hour = m_workCal.get(Calendar.HOUR_OF_DAY);
		m_minute = m_workCal.get(Calendar.MINUTE);
		m_second = m_workCal.get(Calendar.SECOND);
    	m_value.setNanos(m_microsec * 1000);

        m_valueOld.setTime(m_timeInMillis);
      	m_valueOld.setNanos(m_microsec * 1000);

        EmpressBasicUtil.setTimeInMillis(m_workCalOld, m_timeInMillis);
        
        m_isNull    = false;
        m_isNullOld = m_isNull;

        m_yearOld     = m_year;
        m_monthOld    = m_month;
        m_dayOld      = m_day;
        m_hourOld     = m_hour;
        m_minuteOld   = m_minute;
        m_secondOld   = m_second;
        m_microsecOld = m_microsec;
        
        m_timeInMillisOld = m_timeInMillis;
	}	
  
	/**
	 * Always writes the 8-byte layout, so destBuf needs eight bytes from offset. The fields are
	 * shifted without masking, so each must already fit its bit width.
	 */
	public void encode(byte [] destBuf, 
                       int offset) throws SQLException
	{
      int len = 8;
      for(int i = 0; i < len; i++)
        destBuf[offset + i] = 0;  // initialize

      int datepart = ((m_empType == EmpressDataType.DTTIMESTAMP_ANSI ? m_year + 1 : m_year) << SHIFT_YEAR) |
          ((m_month + 1) << SHIFT_MONTH) |
          (m_day << SHIFT_DAY) |
          (m_hour << SHIFT_HOUR);

      // An out-of-range microsecond value is reported as IllegalArgumentException, not as
      // SQLException.
      if (m_microsec <= 999999 && m_microsec >= 0)
        ; // no op
      else
        throw new IllegalArgumentException("invalid microsecond");
      
      int timepart = (m_minute << SHIFT_MINUTE) |
          (m_second << SHIFT_SECOND) |
          (m_microsec << SHIFT_MICROSEC);

      EmpressIntConverter.encodeInt4(datepart, destBuf, offset);
      EmpressIntConverter.encodeInt4(timepart, destBuf, offset + 4);
	}
	  
	/**
	 * Changes only the current fields; the snapshot stays until commitChange. A null calendar
	 * means the working calendar is used both as the source and as the target of the time
	 * difference.
	 */
	public void set(Object value, Calendar cal, int size) throws SQLException 
	{
		m_truncated = 0;
		m_isNull = false;
		if (cal == null) {
			cal = m_workCal;
		}

		// When cal is the working calendar, stringToTimestamp clears and refills it, and
		// setTimeInMillis below then resets it to the adjusted instant.
		if (value instanceof String) {
			Timestamp tmp = null;
			tmp = stringToTimestamp((String)value, cal);
			if (tmp != null) {
			  	m_timeInMillis = tmp.getTime() + 
			  		EmpressDateUtils.getTimeDiff(cal, m_workCal); 							
				EmpressBasicUtil.setTimeInMillis(m_workCal, m_timeInMillis);

				m_value.setTime(m_timeInMillis);
				m_value.setNanos(m_microsec * 1000);

				m_year  = m_workCal.get(Calendar.YEAR);
				m_month = m_workCal.get(Calendar.MONTH);
				m_day   = m_workCal.get(Calendar.DAY_OF_MONTH);
				m_hour  = m_workCal.get(Calendar.HOUR_OF_DAY);
				m_minute = m_workCal.get(Calendar.MINUTE);
				m_second = m_workCal.get(Calendar.SECOND);
				m_microsec = tmp.getNanos() / 1000;
			}
		} 
		else if (value instanceof Timestamp) {
	  	  Timestamp local = (Timestamp)value;
	  	  
		  m_timeInMillis = local.getTime() +
		  	  EmpressDateUtils.getTimeDiff(cal, m_workCal); 							
		  
    	  m_microsec = local.getNanos() / 1000;  // microsecond
    	  m_value.setTime(m_timeInMillis);
    	  m_value.setNanos(m_microsec * 1000);
          EmpressBasicUtil.setTimeInMillis(m_workCal, m_timeInMillis);

          m_year  = m_workCal.get(Calendar.YEAR);
          m_month = m_workCal.get(Calendar.MONTH);
          m_day   = m_workCal.get(Calendar.DAY_OF_MONTH);
          m_hour  = m_workCal.get(Calendar.HOUR_OF_DAY);
          m_minute = m_workCal.get(Calendar.MINUTE);
          m_second = m_workCal.get(Calendar.SECOND);
		}       
		else if (value instanceof Date) {
		  m_timeInMillis = 
		      ((Date)value).getTime() + 
			  EmpressDateUtils.getTimeDiff(cal, m_workCal);
		  EmpressBasicUtil.setTimeInMillis(m_workCal, m_timeInMillis);

		  m_year  = m_workCal.get(Calendar.YEAR);
		  m_month = m_workCal.get(Calendar.MONTH);
		  m_day   = m_workCal.get(Calendar.DAY_OF_MONTH);
		  m_hour  = m_workCal.get(Calendar.HOUR_OF_DAY);
		  m_minute = m_workCal.get(Calendar.MINUTE);
		  m_second = m_workCal.get(Calendar.SECOND);
    	  // A Date carries only milliseconds, so the fraction is milliseconds times 1000; for
    	  // example, 250 ms becomes 250000 µs.
    	  m_microsec = m_workCal.get(Calendar.MILLISECOND) * 1000;
    	  m_value.setTime(m_timeInMillis);
    	  m_value.setNanos(m_microsec * 1000);
		} 
		else if (value == null) {
			m_isNull = true;
		}
		else {
			empressSQLError.mismatchDataType();
		}
	}
	
	public void set(long value, Calendar cal, int size) throws SQLException 
	{
		empressSQLError.mismatchDataType();
	}
	
	public void set(int value, Calendar cal, int size) throws SQLException 
	{
		empressSQLError.mismatchDataType();
	}
	
	public void set(double value, Calendar cal, int size) throws SQLException 
	{
		empressSQLError.mismatchDataType();
	}
	
	public void set(float value, Calendar cal, int size) throws SQLException 
	{
		empressSQLError.mismatchDataType();
	}
	
	public void set(short value, Calendar cal, int size) throws SQLException 
	{
		empressSQLError.mismatchDataType();
	}
	
	public void set(byte value, Calendar cal, int size) throws SQLException 
	{
		empressSQLError.mismatchDataType();
	}
	
	public String getJavaClassName() { 
		return "java.sql.Timestamp"; 
		} 

	/**
	 * 26 is the length of "yyyy-mm-dd hh:mm:ss.ffffff": 10 + 1 + 8 + 1 + 6.
	 */
	public int getPrecision() { 
		return 26; 
		} 

	public int getScale() { 
		return 6; 
		} 

	public int getType() { 
		return Types.TIMESTAMP; 
		} 

	public String getTypeName() { 
		return "TIMESTAMP"; 
		} 

	public boolean isSigned() { 
		return false; 
		} 

	public int getActualSize() 
	{ 
	    return 26; 
	} 

	public int getTruncated() 
	{ 
		return m_truncated; 
	} 
    
	/**
	 * Returns null instead of throwing if the encoding cannot be used.
	 */
	public InputStream toAsciiStream() throws SQLException 
	{ 
		String value = to_String();
		try {
			return new ByteArrayInputStream(value.getBytes("ascii"));
		} catch (Exception e) {
    		return null;
    	}
	} 

	public BigDecimal toBigDecimal(int scale) throws SQLException 
	{ 
		empressSQLError.mismatchDataType();
		return null;
	} 

	public InputStream toBinaryStream() throws SQLException 
	{ 
		empressSQLError.mismatchDataType();
		return null;
	} 

	public boolean toBoolean() throws SQLException 
	{ 
		empressSQLError.mismatchDataType();
		return false;
	} 

	public Blob toBlob() throws SQLException 
	{ 
		empressSQLError.mismatchDataType();
		return null;
	} 

	public byte toByte() throws SQLException 
	{ 
		empressSQLError.mismatchDataType();
		return -1;
	} 

	public byte[] toBytes() throws SQLException 
	{ 
		empressSQLError.mismatchDataType();
		return null;
	} 

	public Reader toCharacterStream() throws SQLException 
	{ 
    	return new StringReader(to_String());
	} 

	public Clob toClob() throws SQLException 
	{ 
		empressSQLError.mismatchDataType();
		return null;
	} 

	/**
	 * Keeps the instant from toTimestamp, so the time of day is carried in the millisecond value.
	 */
	public java.sql.Date toDate(Calendar cal) throws SQLException 
	{ 
		m_truncated = 16;
		return new java.sql.Date(toTimestamp(cal).getTime());
	} 

	public double toDouble() throws SQLException 
	{ 
		empressSQLError.mismatchDataType();
		return -1;
	} 

	public float toFloat() throws SQLException 
	{ 
		empressSQLError.mismatchDataType();
		return (float)-1;
	} 

	public int toInt() throws SQLException 
	{ 
		empressSQLError.mismatchDataType();
		return -1;
	} 

	public long toLong() throws SQLException 
	{ 
		empressSQLError.mismatchDataType();
		return -1;
	} 

	public Object toObject() throws SQLException 
	{ 
		m_truncated = 0;
		return toTimestamp(null);
	} 

	public short toShort() throws SQLException 
	{ 
		empressSQLError.mismatchDataType();
		return -1;
	}
	
	public String to_String() throws SQLException 
	{ 
		m_truncated = 0;
        
        // count the digits of the nanosecond value to left-pad it to 9 digits
        int tmpSec  = m_microsec * 1000;
        int numSign = 0;
        while(tmpSec > 0) {
          tmpSec = (tmpSec / 10);
          numSign++;
        }
       
        String sec = null;
        if (numSign < 9) {
          sec = "";
          for(int i = 0; i < (9 - numSign); i++) {
            sec = sec + "0";
          }
          if (m_microsec != 0) {
            sec = sec + String.valueOf((m_microsec * 1000));
          }
        } else {
          sec = String.valueOf((m_microsec * 1000));
        }

      	// m_month is zero-based, so the padding test uses 9. For example, m_month 8 prints "09"
      	// and m_month 9 prints "10".
      	String value = m_year + "-" +
      		(m_month >= 9 ? "" : "0") + (m_month + 1) + "-" +
      		(m_day >= 10  ? "" : "0") + m_day + " " + 
      		(m_hour >= 10 ? "" : "0") + m_hour + ":" +
      		(m_minute >= 10 ? "" : "0") + m_minute + ":" +
      		(m_second >= 10 ? "" : "0") + m_second;
      		
      	if (m_dtlength == 8) {
      	    value = value + "." + sec;
      	}

		return value;
	} 

	public Time toTime(Calendar cal) throws SQLException 
	{ 
		m_truncated = 18;
		return new Time(toTimestamp(cal).getTime());
	}

	public Timestamp toTimestamp(Calendar cal) throws SQLException 
	{ 
    m_truncated = 0;
    // Each call builds a new Timestamp, so callers cannot alter the stored value. Timestamp(long)
    // keeps only the millisecond part of the fraction, so the full microseconds are set last.
    Timestamp ts = new Timestamp(m_timeInMillis);

    // The calendar is passed to changeTimezone as the source, with the working calendar as the
    // target.
    if (cal != null)
      ts = EmpressDateUtils.changeTimezone(ts, cal, m_workCal);

    ts.setNanos(m_microsec * 1000);
 
    return ts;
	}
	
	public InputStream toUnicodeStream() throws SQLException 
	{ 
		String value = to_String();
		try {
			// Java's "UTF-16" encoder writes a byte-order mark before the big-endian characters.
			return new ByteArrayInputStream(value.getBytes("UTF-16"));
		} catch (Exception e) {
    		return null;
    	}
	}
    
	public int getDisplayLength() throws SQLException 
	{ 
	    return 26;
	}
	
	public int getEmpressType() throws SQLException 
	{ 
		return m_empType;
	}
	
	public void setEmpressType(int type) throws SQLException 
	{ 
		m_empType = type;
	}
	
	/**
	 * Rolls the fields, the null flag and the working calendar back to the snapshot taken by the
	 * last decode or commitChange.
	 */
	public void discardChange() 
	{ 
      m_value.setTime(m_timeInMillisOld);
      EmpressBasicUtil.setTimeInMillis(m_workCal, m_timeInMillisOld);
      m_isNull = m_isNullOld;

      m_year     = m_yearOld;
	  m_month    = m_monthOld;
	  m_day      = m_dayOld;
	  m_hour     = m_hourOld;
  	  m_minute   = m_minuteOld;
  	  m_second   = m_secondOld;
  	  m_microsec = m_microsecOld;
  	  m_timeInMillis = m_timeInMillisOld;
	}
	
	public boolean isNull() 
	{ 
		return m_isNull;
	}
	
	/**
	 * Makes the current value the new rollback point for discardChange.
	 */
	public void commitChange() 
	{ 
    m_valueOld.setTime(m_timeInMillis);
    m_isNullOld = m_isNull;

      EmpressBasicUtil.setTimeInMillis(m_workCalOld, m_timeInMillis);
      
      m_yearOld     = m_year;
	  m_monthOld    = m_month;
	  m_dayOld      = m_day;
	  m_hourOld     = m_hour;
  	  m_minuteOld   = m_minute;
  	  m_secondOld   = m_second;
  	  m_microsecOld = m_microsec;
  	  m_timeInMillisOld = m_timeInMillis;
	}
}
