/*
 * Holds one TIMESTAMP column value and converts it between a packed binary row form, Java Date,
 * Timestamp and String values, and a digit-only server string. decode reads bytes into per-field
 * state and a millisecond value, set fills the same state from a Java object, and encode packs the
 * fields back into eight bytes. Every mutable field has an Old twin: decode writes both, set
 * writes only the current ones, commitChange copies current to Old, and discardChange copies Old
 * back. setEmpressType should be called before decode or encode, because the ANSI type is stored
 * with its year shifted by one.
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

/**
 * Conversions this type cannot serve call empressSQLError.mismatchDataType and then return a
 * placeholder such as null or -1.
 */
public class EmpressSQLTimestamp
  implements EmpressSQLData
{
  /**
   * decode_8 reads a nanosecond int at offset + 5 only when m_dtlength equals this value, and
   * to_String only then appends the fraction.
   */
  private static final int LEN_WITHNANO = 9;

  /**
   * Applied after the first four bytes are shifted right by 8: year is bits 10 to 23 (16776192 is
   * 0xFFFC00), month is bits 6 to 9 and is stored one-based, and day is bits 1 to 5.
   */
  private static final int MASK_YEAR = 16776192;
  private static final int MASK_MONTH = 960;
  private static final int MASK_DAY = 62;

  private static final int SHIFT_YEAR = 10;
  private static final int SHIFT_MONTH = 6;
  private static final int SHIFT_DAY = 1;

  /**
   * Applied to the int read at offset + 2 after the same shift by 8: hour is bits 12 to 16, minute
   * is bits 6 to 11 and second is bits 0 to 5.
   */
  private static final int MASK_HOUR = 126976;
  private static final int MASK_MINUTE = 4032;
  private static final int MASK_SECOND = 63;
  private static final int MASK_MICROSEC = 1048575;

  private static final int SHIFT_HOUR = 12;
  private static final int SHIFT_MINUTE = 6;
  private static final int SHIFT_SECOND = 0;
  private static final int SHIFT_MICROSEC = 0;

  private static final int MASK1_YEAR2 = 63;  //takes 6 bits

  private static final int MASK0_YEAR2 = -67108864;
  private static final int MASK0_MONTH = 62914560;
  private static final int MASK0_DAY   = 4063232;
  private static final int MASK0_HOUR   =  126976;
  private static final int MASK0_MINUTE = 4032;
  private static final int MASK0_SECOND = 63;

  private static final int SHIFT0_YEAR1 = 6;
  private static final int SHIFT0_YEAR2 = 26;
  private static final int SHIFT0_MONTH = 22;
  private static final int SHIFT0_DAY = 17;
  private static final int SHIFT0_HOUR = 12;
  private static final int SHIFT0_MINUTE = 6;
  private static final int SHIFT0_SECOND = 0;
  
  /**
   * Both formatters are shared across instances, and neither class is thread-safe, so toSrvString
   * synchronizes on the class. dateFormat renders in the JVM default time zone.
   */
  private static DecimalFormat nanosFormat = new DecimalFormat("000000000");
  private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);

  private int             m_truncated   = 0;

  /**
   * m_value is the current value that toTimestamp copies from. m_valueOld and the other Old fields
   * form the baseline that discardChange restores.
   */
  private Timestamp       m_value       = null;
  private Timestamp       m_valueOld    = null;

  /**
   * m_workCal is a default-zone calendar that splits milliseconds into fields. It also serves as
   * the fallback calendar in set when none is given, which makes the zone shift there zero.
   */
  private Calendar        m_workCal     = null;
  private Calendar        m_workCalOld  = null;
  
  /**
   * The field copies follow Calendar conventions, so month is zero-based. decode, set and
   * discardChange keep them in step with m_timeInMillis.
   */
  private int             m_year        = 0;
  private int             m_yearOld     = 0;
  private int             m_month       = 0;
  private int             m_monthOld    = 0;
  private int             m_day         = 0;
  private int             m_dayOld      = 0;
  private int             m_hour        = 0;
  private int             m_hourOld     = 0;
  private int             m_minute      = 0;
  private int             m_minuteOld   = 0;
  private int             m_second      = 0;
  private int             m_secondOld   = 0;
  private int             m_nanosec     = 0;
  private int             m_nanosecOld = 0;
  /**
   * Stays -1 until setEmpressType is called, and only a comparison with DTTIMESTAMP_ANSI changes
   * behaviour.
   */
  private int             m_empType     = -1;

//  This will contain the milliseconds relative to Jan 1 1970
  private long            m_timeInMillis = 0;
  private long            m_timeInMillisOld = 0;
  
  private EmpressResultSet m_resultSet = null;
  /**
   * Starts true, so the value reads as SQL NULL until decode or a non-null set.
   */
  private boolean         m_isNull      = true;
  private boolean         m_isNullOld   = true;
  private int             m_localTZOffset = 0;
  private EmpressStatement m_stmt       = null;
  private EmpressSQLError empressSQLError = null;
//  length of the stored datetime; LEN_WITHNANO means fractional seconds are included
  private int             m_dtlength    = 0;     

  /**
   * Takes the error reporter and the local time-zone offset from the statement and its connection,
   * so stmt and its connection must be non-null.
   */
  EmpressSQLTimestamp(EmpressStatement stmt, int dtlength)
  {
    m_truncated = 0;
    m_value = new Timestamp(0);
    m_valueOld = new Timestamp(0);
    
    m_workCal = Calendar.getInstance();
    m_workCalOld = Calendar.getInstance();
    m_workCal.clear();
    m_localTZOffset = stmt.getConn().getLocalTZOffset();
    m_stmt = stmt;
    
    m_dtlength = dtlength;
    
    empressSQLError = m_stmt.empressSQLError;  
  }
  
  //Converts an Empress Server string (yyyyMMddHHmmss followed by
  //nanoseconds) to a Timestamp object.
  public static Timestamp srvStringToTimestamp(String str, Calendar tzCal)
  {
  /*
   * Date and time part is converted to Timestamp and then, if a calendar
   * is given, moved from the local time zone to that calendar's zone.
   */
    str = str.trim();
    // Strings shorter than 20 characters after trimming give null rather than an exception.
    if (str.length() < 20)
      return null;
    
    Timestamp timestamp=null;
    
    // Rebuilds the 14 leading digits plus a 9-digit fraction into the yyyy-mm-dd
    // hh:mm:ss.fffffffff text that Timestamp.valueOf accepts. This is the layout that toSrvString
    // writes, 23 characters long.
    String dateToChange = str.substring(0, 4) +"-" +  // year
                          str.substring(4, 6) + "-" + // month
                          str.substring(6, 8) + " " + // date
                          str.substring(8, 10) + ":" + // hours
                          str.substring(10, 12) + ":" +// mins
                          str.substring(12, 14) +      // secs
                          "." +
                          str.substring(14, 23);       // nanos
    
    timestamp = Timestamp.valueOf(dateToChange);
    // Without a calendar, the parsed local wall-clock time is returned unchanged.
    if ( tzCal != null ) {
      Calendar utcCal = Calendar.getInstance();
      timestamp = EmpressDateUtils.changeTimezone(timestamp, utcCal, tzCal);
    }
    
    return timestamp;
  }

  public static Timestamp stringToTimestamp(String str, Calendar tzCal) 
      throws SQLException                                                  
  {
    Calendar utcCal = null;
    
    try {                                             
     //determine the number of millis from epoch for the date part of Timestamp    
      Timestamp tstamp = null;
      // The year is parsed before the inner try, so a string under four characters throws here
      // instead of falling back to zeros.
      int year = Integer.parseInt(str.substring(0, 4));
       if ( tzCal != null ) {
         // A given calendar is used directly, so the caller's calendar is cleared and overwritten.
         utcCal = tzCal;
       }else {
         utcCal = Calendar.getInstance();
       }
      
       try
       {
         // Clearing also zeroes milliseconds, so the millisecond value carries only whole seconds
         // and the fraction comes solely from setNanos below.
         utcCal.clear();     //ensure any fields not explicitly set are set to zero
         
         utcCal.set(Calendar.YEAR, year);
         // Fixed positions assume yyyy-MM-dd HH:mm:ss, with separators at indexes 4, 7, 10, 13 and
         // 16. The month is made zero-based for Calendar.
         utcCal.set(Calendar.MONTH, (Integer.parseInt(str.substring(5,7)) - 1));
         utcCal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(str.substring(8,10)));
         utcCal.set( Calendar.HOUR_OF_DAY, Integer.parseInt(str.substring(11,13)));
         utcCal.set( Calendar.MINUTE, Integer.parseInt(str.substring(14,16)));
         utcCal.set( Calendar.SECOND, Integer.parseInt(str.substring(17,19)));
      
       } catch (StringIndexOutOfBoundsException e) {
         //ignore; fields missing from a short string stay zero
       }
      tstamp = new Timestamp(EmpressBasicUtil.getTimeInMillis(utcCal));
            
      // The fraction starts after the dot at index 19. Appending nine zeros right-pads short
      // fractions: a fraction of 25 becomes 250000, then 250000000 nanoseconds. Digits past the
      // sixth are dropped.
      if ( str.length() > 20) {
        //fractional seconds are kept to microsecond precision
        String nanos = str.substring(20).trim() + "000000000";
        tstamp.setNanos(Integer.parseInt(nanos.substring(0, 6)) * 1000);
      }
      else
        tstamp.setNanos(0);
  
      return tstamp;
    } catch (NumberFormatException e) {
      // A non-numeric field propagates as NumberFormatException, which is unchecked, and is not
      // turned into an SQLException.
      throw e;
    }
  }

  public static synchronized String toSrvString(Timestamp source) {
    // Produces 14 date-time digits followed by nanoseconds padded to 9 digits.
    // srvStringToTimestamp reads this form back.
    return  dateFormat.format(source) + nanosFormat.format(source.getNanos());
  }          

  public void decode(EmpressResultSet empResultSet, byte[] buffer, int offset) 
      throws SQLException
  {
    // Every decode goes through the eight-byte layout.
    decode_8(empResultSet, buffer, offset);
  }

  private void decode_5(EmpressResultSet empResultSet, byte[] buffer, int offset)
      throws SQLException
  {
    int longVal = EmpressIntConverter.decodeInt4(buffer, offset + 1);
    
    m_resultSet = empResultSet;
    m_month = ((longVal & MASK0_MONTH) >>> SHIFT0_MONTH) - 1;
    m_day   = (longVal & MASK0_DAY)   >>> SHIFT0_DAY;
    m_hour   = (longVal & MASK0_HOUR)   >>> SHIFT0_HOUR;
    m_minute = (longVal & MASK0_MINUTE) >>> SHIFT0_MINUTE;
    m_second = (longVal & MASK0_SECOND) >>> SHIFT0_SECOND;
    m_nanosec = 0;
    
    //the year is split between the first byte and the top bits of the int;
    //unsigned shift keeps the low part of the year positive
    m_year = buffer[offset];
    m_year = m_year << SHIFT0_YEAR1;  
    int yrVal2 = longVal & MASK0_YEAR2; //put result in temp variable
    yrVal2 = yrVal2 >>> SHIFT0_YEAR2;
    m_year = (m_year | yrVal2) - 1;
    
    m_workCal.clear();
    m_workCal.set(m_year, m_month, m_day, m_hour, m_minute, m_second);
    
    m_timeInMillis = EmpressBasicUtil.getTimeInMillis(m_workCal);
    
    m_value.setTime(m_timeInMillis);

    m_year = m_workCal.get(Calendar.YEAR);
    m_month= m_workCal.get(Calendar.MONTH);
    m_day  = m_workCal.get( Calendar.DAY_OF_MONTH);
    m_hour = m_workCal.get( Calendar.HOUR_OF_DAY);
    m_minute = m_workCal.get(Calendar.MINUTE);
    m_second= m_workCal.get(Calendar.SECOND);
    m_value.setNanos(m_nanosec);
    
    m_valueOld.setTime(m_timeInMillis);
    m_valueOld.setNanos(m_nanosec);
    EmpressBasicUtil.setTimeInMillis(m_workCalOld, m_timeInMillis);
    
    m_isNullOld = m_isNull = false;
    m_yearOld = m_year;
    m_monthOld = m_month;
    m_dayOld = m_day;
    m_hourOld = m_hour;
    m_minuteOld = m_minute;
    m_secondOld = m_second;
    m_nanosecOld = m_nanosec;
    m_timeInMillisOld = m_timeInMillis;
  }
  
  private void decode_8(EmpressResultSet empResultSet, byte[] buffer, int offset)
      throws SQLException
  {
    m_resultSet = empResultSet;
    // Only the top three of the four bytes carry the date. The unsigned shift drops the low byte
    // before masking.
    int longVal = EmpressIntConverter.decodeInt4(buffer, offset);
    longVal = longVal >>> 8;
    
    m_year = (longVal & MASK_YEAR) >>> SHIFT_YEAR;
    // ANSI timestamps are stored with the year one higher, and encode adds the one back.
    if ( m_empType == EmpressDataType.DTTIMESTAMP_ANSI)
      m_year--;
    
    // Minus one turns the stored one-based month into Calendar's zero-based month.
    m_month= ((longVal & MASK_MONTH) >>> SHIFT_MONTH) - 1;
    m_day  = (longVal & MASK_DAY)    >>> SHIFT_DAY;
    // The time fields overlap the date bytes: they start two bytes in and again use the upper
    // three bytes.
    longVal = EmpressIntConverter.decodeInt4(buffer, offset + 2);
    longVal = longVal >>> 8;
    
    m_hour   = (longVal & MASK_HOUR)   >>> SHIFT_HOUR;
    m_minute = (longVal & MASK_MINUTE) >>> SHIFT_MINUTE;
    m_second = (longVal & MASK_SECOND) >>> SHIFT_SECOND;

    m_nanosec = 0;
    
    if ( m_dtlength == LEN_WITHNANO )
      m_nanosec = EmpressIntConverter.decodeInt4(buffer, offset + 5);
    
    // The fields are set into a cleared, lenient default-zone calendar, so out-of-range stored
    // values roll over. For example, day 0 becomes the last day of the previous month.
    m_workCal.clear();
    m_workCal.set(m_year, m_month, m_day, m_hour, m_minute, m_second);
    
    m_timeInMillis = EmpressBasicUtil.getTimeInMillis(m_workCal);
    
    m_value.setTime(m_timeInMillis);

    // The fields are read back from the calendar so they hold the normalized values rather than
    // the raw stored bits.
    m_year = m_workCal.get(Calendar.YEAR);
    m_month= m_workCal.get(Calendar.MONTH);
    m_day  = m_workCal.get( Calendar.DAY_OF_MONTH);
    m_hour = m_workCal.get( Calendar.HOUR_OF_DAY);
    m_minute = m_workCal.get(Calendar.MINUTE);
    m_second= m_workCal.get(Calendar.SECOND);
    m_value.setNanos(m_nanosec);
    
    // A freshly decoded row is its own baseline, so discardChange after decode changes nothing.
    m_valueOld.setTime(m_timeInMillis);
    m_valueOld.setNanos(m_nanosec);
    EmpressBasicUtil.setTimeInMillis(m_workCalOld, m_timeInMillis);

    m_isNullOld = m_isNull = false;
    m_yearOld = m_year;
    m_monthOld = m_month;
    m_dayOld = m_day;
    m_hourOld = m_hour;
    m_minuteOld = m_minute;
    m_secondOld = m_second;
    m_nanosecOld = m_nanosec;
    m_timeInMillisOld = m_timeInMillis;
  
  }
  
  
  /**
   * Writes exactly eight bytes at offset: the date part first, then the time part at offset + 4.
   */
  public void encode(byte[] buffer, int offset) throws SQLException
  {
    
    //0 out bytes 0-7 
    for ( int i = 0; i < 8; i++)
      buffer[offset+i] = 0;
      
    // Year goes above bit 14, one-based month at bits 10 to 13, day at bits 5 to 9 and hour in the
    // low bits. The ANSI year is stored plus one.
    int datepart = ((m_empType == EmpressDataType.DTTIMESTAMP_ANSI ? m_year + 1 : m_year) << 14) | (m_month+1 << 10) | (m_day << 5) | (m_hour);
    // Microseconds must fit the low 20 bits of the time part. Any value from 0 to 999999 fits,
    // since 2^20 is 1048576.
    if (m_nanosec / 1000 > 999999 || m_nanosec < 0)
      throw new IllegalArgumentException("invalid microsecond");         
    
    // Nanoseconds are cut to microseconds, so 1500 nanoseconds is stored as 1.
    int timepart = (m_minute << 26) | (m_second << 20) | (m_nanosec / 1000);
    
    EmpressIntConverter.encodeInt4(datepart, buffer, offset);
    EmpressIntConverter.encodeInt4(timepart, buffer, offset+4);    
    
  }

  public void set(Object value, Calendar tzCal, int length)
      throws SQLException
  {
    m_truncated = 0;
    m_isNull = false;
    
    // Defaulting to m_workCal makes the getTimeDiff correction zero.
    if ( tzCal == null )
      tzCal = m_workCal;
  
    if (value instanceof String) {
      Timestamp t = EmpressSQLTimestamp.stringToTimestamp((String)value, tzCal);
      // The parsed millis are shifted by the difference between the given calendar and the working
      // calendar, then split into fields in the working calendar's zone.
      m_timeInMillis = t.getTime() + EmpressDateUtils.getTimeDiff(tzCal, m_workCal); 
    
      EmpressBasicUtil.setTimeInMillis(m_workCal, m_timeInMillis);

      m_value.setTime(m_timeInMillis);
      m_value.setNanos(m_nanosec);
      m_year = m_workCal.get(Calendar.YEAR);
      m_month= m_workCal.get(Calendar.MONTH);
      m_day  = m_workCal.get(Calendar.DATE);
      m_hour = m_workCal.get(Calendar.HOUR_OF_DAY);
      m_minute = m_workCal.get(Calendar.MINUTE);
      m_second= m_workCal.get(Calendar.SECOND);
      m_nanosec = t.getNanos();
    }
    else if (value instanceof Timestamp) {
      Timestamp t = (Timestamp) value;
      m_timeInMillis = t.getTime() + EmpressDateUtils.getTimeDiff(tzCal, m_workCal); 
      // The full nanosecond fraction is kept, not just the milliseconds held in getTime.
      m_nanosec = ((Timestamp) value).getNanos();
      
      m_value.setTime(m_timeInMillis);
      m_value.setNanos(m_nanosec);
      
      EmpressBasicUtil.setTimeInMillis(m_workCal, m_timeInMillis);
      m_year = m_workCal.get(Calendar.YEAR);
      m_month= m_workCal.get(Calendar.MONTH);
      m_day  = m_workCal.get(Calendar.DATE);
      m_hour = m_workCal.get(Calendar.HOUR_OF_DAY);
      m_minute = m_workCal.get(Calendar.MINUTE);
      m_second= m_workCal.get(Calendar.SECOND);
    }
    else if (value instanceof Date) {                                                                     
      m_timeInMillis = ((Date)value).getTime() + EmpressDateUtils.getTimeDiff(tzCal, m_workCal);                                                         
         
      EmpressBasicUtil.setTimeInMillis(m_workCal, m_timeInMillis);
      m_year = m_workCal.get(Calendar.YEAR);
      m_month= m_workCal.get(Calendar.MONTH);
      m_day  = m_workCal.get(Calendar.DATE);
      m_hour = m_workCal.get(Calendar.HOUR_OF_DAY);
      m_minute = m_workCal.get(Calendar.MINUTE);
      m_second= m_workCal.get(Calendar.SECOND);
      // A plain Date has millisecond precision, so the fraction is milliseconds times one million:
      // 123 ms becomes 123000000 nanoseconds.
      m_nanosec = m_workCal.get(Calendar.MILLISECOND)*1000000;
      
      m_value.setTime(m_timeInMillis);
      m_value.setNanos(m_nanosec);
    }
    else if ( value == null ) {
      // A null value only raises the flag and leaves the previous fields in place.
      m_isNull = true;
    }
    else
      empressSQLError.mismatchDataType();
  }

  /**
   * Numeric input cannot become a timestamp, so every numeric overload reports a data type
   * mismatch.
   */
  public void set(long numericValue, Calendar calendar, int length)
      throws SQLException
  {
    empressSQLError.mismatchDataType();
  }

  public void set(int numericValue, Calendar calendar, int length)
      throws SQLException
  {
    empressSQLError.mismatchDataType();
  }


  public void set(double numericValue, Calendar calendar, int length)
      throws SQLException
  {
    empressSQLError.mismatchDataType();
  }


  public void set(float numericValue, Calendar calendar, int length)
      throws SQLException
  {
    empressSQLError.mismatchDataType();
  }


  public void set(short numericValue, Calendar calendar, int length)
      throws SQLException
  {
    empressSQLError.mismatchDataType();
  }


  public void set(byte numericValue, Calendar calendar, int length)
      throws SQLException
  {
    empressSQLError.mismatchDataType();
  }

  /**
   * Metadata getters return constants that do not depend on the stored value or on m_dtlength.
   */
  public String getJavaClassName()
  {
    return "java.sql.Timestamp";                                                          
  }

  public int getPrecision()
  {
    return 26;
  }

  public int getScale()
  {
    return 6;
  }

  public int getType()
  {
    return Types.TIMESTAMP;
  }

  public String getTypeName()
  {
    return "TIMESTAMP";
  }


  public boolean isSigned()
  {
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

  public InputStream toAsciiStream() throws SQLException
  {
    String retval = to_String();
    byte []  bytes = null;

    try {
      // The text comes from to_String. If the charset lookup fails, null is returned instead of an
      // exception.
      bytes = retval.getBytes("ascii");
    } catch (Exception exp) {
      return null;
    }

    return new ByteArrayInputStream(bytes);
  }


  /**
   * Numeric, boolean, binary and LOB reads are not supported and report a mismatch.
   */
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

  public byte [] toBytes() throws SQLException
  {
    empressSQLError.mismatchDataType();
    return null;
  }

  public Reader toCharacterStream() throws SQLException
  {
    // A character reader over the same text that to_String builds.
    return new StringReader(to_String());
  }

  public Clob toClob() throws SQLException
  {
    empressSQLError.mismatchDataType();
    return null;
  }

  public java.sql.Date toDate(Calendar cal) throws SQLException
  {
    m_truncated = 16;
    // Built from the millisecond value of toTimestamp, so the fraction below one millisecond is
    // lost.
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
    return -1;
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
    // Returns the value without any time-zone shift.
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
    
    int nanoPrecision = 0;
    int tempVal = m_nanosec;
    String nanosStr = null;
        
    // Counts the decimal digits of m_nanosec, giving 0 when it is 0.
    while ( tempVal > 0 ) {
      tempVal = tempVal/10;
      nanoPrecision++;
    }
    
    nanosStr = null;

    
    // Left-pads to nine digits: 1500 has four digits and becomes 000001500. Zero becomes nine
    // zeros, because the value itself is not appended.
    if ( nanoPrecision < 9) {
        nanosStr = "";
        for ( int i = 0; i < (9-nanoPrecision); i++ ) {
          nanosStr = nanosStr + "0";
        }
      
        if ( m_nanosec != 0 ) {
          nanosStr = nanosStr + String.valueOf(m_nanosec);
        }
    }  
    else
      nanosStr = String.valueOf(m_nanosec);

    // Adds one back to the zero-based month. Each field under 10 gets a leading zero, and the year
    // is printed unpadded.
    tempVal = m_month + 1;
    String retVal = m_year + "-" + (tempVal > 9  ? "" : "0") + tempVal + "-" +
        (m_day> 9 ? ""  : "0") + m_day + " " +
        (m_hour  > 9 ? "" : "0") + m_hour + ":" +
        (m_minute > 9 ? "" : "0") + m_minute + ":" +
        (m_second > 9 ? "" : "0") + m_second;

    // The fraction appears only for lengths that carry nanoseconds.
    if ( m_dtlength == LEN_WITHNANO )
    {
      retVal = retVal + "." + nanosStr;  
    }
    return  retVal;
  }

  public Time toTime(Calendar cal) throws SQLException
  {
    m_truncated = 18;
    // Built from the millisecond value of toTimestamp, so the fraction below one millisecond is
    // lost.
    return new Time(toTimestamp(cal).getTime());
  }

  public Timestamp toTimestamp(Calendar tzCal) throws SQLException
  {
    m_truncated = 0;
    // Returns a fresh Timestamp, so callers cannot change m_value.
    Timestamp newTimestamp = new Timestamp(m_value.getTime());
    if ( tzCal != null ) {
      // With a calendar, EmpressDateUtils.changeTimezone shifts the copy between that calendar and
      // the working calendar.
      newTimestamp = EmpressDateUtils.changeTimezone(newTimestamp, tzCal, m_workCal);
    }
    // setNanos runs last so the stored fraction replaces whatever the millisecond copy or the zone
    // shift left.
    newTimestamp.setNanos(m_nanosec);
    return newTimestamp;

  }

  public InputStream toUnicodeStream() throws SQLException
  {
    byte []  bytes = null;
    String retval = to_String();

    try {
      // Java's UTF-16 encoder puts a byte-order mark before the text.
      bytes = retval.getBytes("UTF-16");
    } catch (Exception exp) {
      return null;
    }
    

    return new ByteArrayInputStream(bytes);
  }

  public int getDisplayLength() throws SQLException
  {
    return 26;
  }

  public int getEmpressType() throws SQLException
  {
    return m_empType;  
  }

  /**
   * Set this before decode or encode, because both consult it for the ANSI year offset.
   */
  public void setEmpressType(int newEmpType) throws SQLException
  {
    m_empType = newEmpType;
  }
  
  /**
   * Reverts everything set has changed since the last decode or commitChange, using the Old
   * copies.
   */
  public void discardChange()
  {
    m_value.setTime(m_timeInMillisOld);
    EmpressBasicUtil.setTimeInMillis(m_workCal, m_timeInMillisOld);
    m_isNull = m_isNullOld;
    m_year = m_yearOld;
    m_month= m_monthOld;
    m_day  = m_dayOld;
    m_hour = m_hourOld;
    m_minute = m_minuteOld;
    m_second= m_secondOld;
    m_nanosec = m_nanosecOld;
    m_timeInMillis = m_timeInMillisOld;
  }


  public boolean isNull()
  {
    return m_isNull;
  }

  /**
   * Makes the current state the new baseline for discardChange.
   */
  public void commitChange()
  {
    m_valueOld.setTime(m_timeInMillis);
    m_isNullOld = m_isNull;
    EmpressBasicUtil.setTimeInMillis(m_workCalOld, m_timeInMillis);
    m_yearOld = m_year;
    m_monthOld = m_month;
    m_dayOld = m_day;
    m_hourOld = m_hour;
    m_minuteOld = m_minute;
    m_secondOld = m_second;
    m_nanosecOld = m_nanosec;
    m_timeInMillisOld = m_timeInMillis;
  }
}
