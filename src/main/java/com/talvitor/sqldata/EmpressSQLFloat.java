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
import java.text.DecimalFormat;
import java.util.Calendar;

/**
 * EmpressSQLData Class to support SQL type FLOAT. Encodes Float value to two
 * byte exponent and three byte mantissa
 */
class EmpressSQLFloat  implements EmpressSQLData {
    private static int FPUSIGNMASK =  0x80;
    private static int FPUEXPMASK =   0x7fff;
    private static int FPUEXPINFY =   0x7fff;

    private int m_empType = -1;
    private int m_truncated = 0;
    private float m_value = 0;
    private float m_valueOld = 0;
    private boolean m_isNull = true;
    private boolean m_isNullOld = true;
    private int m_precision=0;

    private EmpressStatement m_stmt=null;
    private EmpressSQLError empressSQLError=null;

  private DecimalFormat m_Formatter = new DecimalFormat("0.######");
  
    EmpressSQLFloat(int precision, EmpressStatement stmt){
      m_truncated = 0;
      m_value = 0;
      m_precision=precision;
      m_stmt=stmt;
      empressSQLError=m_stmt.empressSQLError;
    }
    
    public void decode(EmpressResultSet rs, byte[] fromBuf, int offset)
      throws SQLException {

	int mantissa;
	int exponent;
	boolean sign;
	int ii;
	int minus;

	float fval;
	byte[] fpv = fromBuf;
	
        if ((fpv[offset+0] & FPUSIGNMASK) != 0)
            sign = true;
	else
            sign = false;
	exponent = (fpv[offset+0] << 8) | (fpv[offset+1] & 0xff);
	exponent =  exponent & FPUEXPMASK;

	if (exponent == FPUEXPINFY) {
	    if (sign) {
		/*
		 * cons the -infy value
		 */
		m_valueOld = Float.NEGATIVE_INFINITY;
		m_value = Float.NEGATIVE_INFINITY;
	    }
	    else{
		/*
		 * cons the +infy value
		 */
		m_valueOld = Float.POSITIVE_INFINITY;
		m_value = Float.POSITIVE_INFINITY;
	    }
	    m_isNullOld = false;
	    m_isNull = false;
	    return;
	}

	if (exponent == 0) {
	    m_valueOld = 0.0f;
	    m_value = 0.0f;
	    m_isNullOld = false;
	    m_isNull = false;
	    return; //no mantissa to cons to jdk float as is set to 0
	}

	mantissa = 0x0;	
	for (ii=2; ii < 5; ii++)
	    mantissa= (mantissa << 8) + (fpv[offset+ii] & 0xff);
    
	if ((mantissa&0x01) != 0) {
	    mantissa= mantissa + 0x01;
	    if ((mantissa & ~(0x00ffffff)) > 0) {
		mantissa = (mantissa & 0x00ffffff) >>> 1;
		exponent = exponent + 1;
	    }
	}
	
	mantissa = mantissa >>> 1; //float is a one bit shift with respect
				   //to the EMPRESS format

	minus = 0;
	if (sign) minus = 0x80000000;
    
	if (exponent != 0)
	    exponent = exponent + 128 - 16384;
	
	fval =  Float.intBitsToFloat (exponent << 23 |
				      mantissa & 0x7fffff |
				      minus                         );
	
	m_valueOld = fval;
	m_value = fval;  
	m_isNull = false;
	m_isNullOld = false;
      }

      public void encode(byte[] toBuf, int offset) throws SQLException {
	int exponent;
	boolean sign;
	
	byte[] fpv = toBuf; 

	int ii;
	int mantissa;
	int fval; 

	
	for (ii=0; ii < 5; ii++)
	  fpv[offset+ii] = 0;

	/*
	 * a zero value leaves the buffer zeroed
	 */
	if (m_value == 0)
	    return; /* mantissa and all are zero'd by the loop above */
    
	fval = Float.floatToIntBits(m_value);
	sign = (fval >>> 31 == 0 ? false : true); 
    
	if (fval == 0x7f800000 || fval == 0xff800000)
	    exponent = FPUEXPINFY;
	else if (Float.isNaN(m_value))
	    exponent = FPUEXPINFY;//infy covered upto the MSbit of float
	else     
	    exponent = (fval >>> 23 & 0xff) - 128 + 16384;
    
	mantissa = fval & 0x7fffff;
      
	
    
	fpv[offset+0] = (byte)( ((sign? 0x80: 00) | exponent>>>8) );
	fpv[offset+1] = (byte)( exponent & 0xff );

	mantissa = mantissa << 1; // float is a one bit shift. 
	for (ii=2; ii < 5; ii++)
	  fpv[offset+ii] = (byte) (mantissa >>> 8*(4 - ii));
    }


  /**
   * @see java.sql.PreparedStatement#setObject(int, Object, int,
   *      int)
   */
  public void set(Object x, Calendar cal,int flags)
    throws SQLException {

    m_truncated = 0;
    m_isNull = false;
    
    if (x instanceof String) {
      try {

	m_value = Float.parseFloat((String) x);
      } catch (NumberFormatException nfe) {
	empressSQLError.mismatchDataType();	
      }

    } else if ( x instanceof Number ) {

      m_value  = ((Number) x).floatValue();
      if ( (long)m_value != ((Number) x).longValue() )
	m_truncated = 1;
    } else if ( x instanceof Boolean ) {
      m_value = ((Boolean) x).booleanValue() ? 1 : 0 ;
    } else if ( x == null ) {
      m_value = 0 ;
      m_isNull = true;
    } else {
        empressSQLError.mismatchDataType();      
    }
  }
  
  /**
   * @see java.sql.PreparedStatement#setObject(int, Object, int,
   *      int)
   */
  public void set(long x, Calendar cal,int flags)
    throws SQLException {

    m_truncated = 0;
    m_value = x;		
    if ( (long)m_value != x )  { m_truncated = 1;}
    m_isNull = false;	
  } 
  
  /**
   * @see java.sql.PreparedStatement#setObject(int, Object, int,
   *      int)
   */
  public void set(int x, Calendar cal,int flags)
    throws SQLException {
    
    m_value = x ;
    m_isNull = false;	
  }
  
  /**
   * @see java.sql.PreparedStatement#setObject(int, Object, int,
   *      int)
   */
  public void set(double x, Calendar cal,int flags)
    throws SQLException {

    m_value = (float)x;
    m_isNull = false;	
  }
  
  /**
   * @see java.sql.PreparedStatement#setObject(int, Object, int,
   *      int)
   */
  public void set(float x, Calendar cal,int flags)
    throws SQLException {

      this.m_value = x;
      m_isNull = false;
  }
  
  /**
   * @see java.sql.PreparedStatement#setObject(int, Object, int,
   *      int)
   */
  public void set(short x, Calendar cal,int flags)
    throws SQLException {

      m_value = x;
      m_isNull = false;
  }
  
  /**
   * @see java.sql.PreparedStatement#setObject(int, Object, int,
   *      int)
   */
  public void set(byte x, Calendar cal,int flags)
    throws SQLException {

      m_value = x;
      m_isNull = false;
  }


  /**
   * @see java.sql.ResultSetMetaData#getColumnClassName(int)
   */
  public String getJavaClassName() { return "java.lang.Float"; }


  /**
   * @see java.sql.ResultSetMetaData#getPrecision(int)
   */
  public int getPrecision() { return m_precision; }


  /**
   * @see java.sql.ResultSetMetaData#getScale(int)
   */
  public int getScale() { return 0; }


  /**
   * @see java.sql.ResultSetMetaData#getColumnType(int)
   */
  public int getType() { return Types.REAL; }


  /**
   * @see java.sql.ResultSetMetaData#getColumnTypeName(int)
   */
  public String getTypeName() { return "FLOAT"; }


  /**
   * @see java.sql.ResultSetMetaData#isSigned(int)
   */
  public boolean isSigned() { return true; }



  /**
   * Number of digits needed for the current value.
   */
  public int getActualSize(){
      return EmpressSQLDataFactory.getPrecision(Float.toString(m_value));
  }

  /**
   * Number of digits truncated by the last conversion.
   */
  public int getTruncated() { return m_truncated; }
      

    /**
     * @see java.sql.ResultSet#getAsciiStream(int)
     */
    public InputStream toAsciiStream()  throws SQLException{
	empressSQLError.mismatchDataType();
	return null;
    }

    /**
     * @see java.sql.ResultSet#getBigDecimal(int)
     */
  public BigDecimal toBigDecimal(int scale)  throws SQLException {
     
  BigDecimal bd = new BigDecimal(Float.toString(m_value));
  if(scale >= 0){
    if(scale >= bd.scale()){
      m_truncated = 0; //none of decimal digits are truncated
      return bd.setScale(scale);
    }
    else{
      // scale value is less than the number of decimal digits in obj, 
      // Hence, BigDecimal's setScale() method may lose information. i.e. it
      // may truncate.
      m_truncated = bd.scale() - scale; // size of decim fract truncated.
      bd = bd.setScale(scale, BigDecimal.ROUND_HALF_UP);
      return bd;
    }
  }
  else{ // scale < 0
    // Just return the BigDecimal Object created as such
    return bd;
  }
    }

    /**
     * @see java.sql.ResultSet#getBinaryStream(int)
     */
    public InputStream toBinaryStream() throws SQLException {
	empressSQLError.mismatchDataType();
	return null;
    }
    
    /**
     * @see java.sql.ResultSet#getBlob(int)
     */
    public Blob toBlob() throws SQLException {
	empressSQLError.mismatchDataType();
	return null;
    }
    
    public boolean toBoolean() throws SQLException {
      m_truncated = 0;
      return ( m_value != 0 );
    }


    /**
     * @see java.sql.ResultSet#getByte(int)
     */
    public byte toByte() throws SQLException {
        m_truncated = 0;
      return (byte) m_value ;
    }

    /**
     * @see java.sql.ResultSet#getBytes(int)
     */
    public byte[] toBytes() throws SQLException {
	empressSQLError.mismatchDataType();
	return null;
    }
    

    /**
     * @see java.sql.ResultSet#getCharacterStream(int)
     */
    public Reader toCharacterStream() throws SQLException {
	empressSQLError.mismatchDataType();
	return null;
    }
    
    /**
     * @see java.sql.ResultSet#getClob(int)
     */
    public Clob toClob() throws SQLException {
	empressSQLError.mismatchDataType();
	return null;
    }
    
    /**
     * @see java.sql.ResultSet#getDate(int)
     */
    public Date toDate(Calendar cal) throws SQLException {
	empressSQLError.mismatchDataType();
	return null;
    }
    

    /**
     * @see java.sql.ResultSet#getDouble(int)
     */
    public double toDouble() throws SQLException {
        m_truncated = 0;
      return (double) m_value ;
    }

    /**
     * @see java.sql.ResultSet#getFloat(int)
     */
    public float toFloat() throws SQLException {
        m_truncated = 0;
      return m_value ;
    }

    /**
     * @see java.sql.ResultSet#getInt(int)
     */
    public int toInt() throws SQLException {
        m_truncated = 0;
      return (int) m_value ;	
    }

    /**
     * @see java.sql.ResultSet#getLong(int)
     */
    public long toLong() throws SQLException {
        m_truncated = 0;
      return (long) m_value ;	
    }

    /**
     * @see java.sql.ResultSet#getObject(int)
     */
    public Object toObject() {
        m_truncated = 0;
      return new Float(m_value);
    }

    /**
     * @see java.sql.ResultSet#getShort(int)
     */
    public short toShort() throws SQLException {
        m_truncated = 0;
      return (short) m_value ;
    }

    /**
     * @see java.sql.ResultSet#getString(int)
     */
    public String to_String() throws SQLException {
        m_truncated = 0;
      return String.valueOf(m_value);

    }

    /**
     * @see java.sql.ResultSet#getTime(int)
     */
    public Time toTime(Calendar cal) throws SQLException {
	empressSQLError.mismatchDataType();
	return null;
    }
    
    /**
     * @see java.sql.ResultSet#getTimestamp(int)
     */
    public Timestamp toTimestamp(Calendar cal) throws SQLException {
	empressSQLError.mismatchDataType();
	return null;
    }
    
    
  /**
   * @see java.sql.ResultSet#getUnicodeStream(int)
   */
  public InputStream toUnicodeStream() throws SQLException {
    empressSQLError.mismatchDataType();
    return null;
  }

  public int getDisplayLength() throws SQLException {
    int retlen = 0;

    // 11 is the Empress decimal type
    if (m_empType != 11) {
      retlen= 13;
    } else {
      retlen= m_precision + 1 + 4 + 2;
    }
    return retlen;
  }

  public int getEmpressType() throws SQLException {
    return m_empType;
  }
  
  public void setEmpressType(int emptype) throws SQLException {
       m_empType = emptype;
  } 


  /**
   * Discard the change.
   */
  public void discardChange() {
    m_value = m_valueOld;
    m_isNull = m_isNullOld;    
  }

  /**
   * Check the underlying value is null 
   *
   * @return boolean true if the value is null false otherwise
   */
  public boolean isNull() {
    return m_isNull;
  }
  
 

  /**
   * Commit the change. After this, the old data will be lost and cannot be
   * discarded.
   */
  public void commitChange() {
    m_valueOld = m_value;
    m_isNullOld = m_isNull;
  }
}
