/*
 * Runs a stored procedure call and reads its output parameters by position. executeQuery either
 * reads one string per output value from the server reply into m_outputParaValue, or, for a cursor
 * function, builds a result set from the same reply. Every getter by index goes through
 * checkOutParam, which checks the index and the output registration, picks the stored string and
 * sets the wasNull flag; the getter then parses that string. Parameters must be registered with
 * registerOutParameter and the call executed before values are read. The name-based getters and
 * setters all end in empressSQLError.unSupported.
 */
package com.talvitor.jdbc;

import com.talvitor.basic.EmpressMessage;
import com.talvitor.sqldata.EmpressSQLDate;
import com.talvitor.sqldata.EmpressSQLTime;
import com.talvitor.sqldata.EmpressSQLTimestamp;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.Map;

public class EmpressCallableStatement extends EmpressPreparedStatement
    implements CallableStatement
{
   /**
    * Describes only the most recent getter call, because checkOutParam resets it on each read.
    */
   private boolean m_wasNull = false;
   /**
    * The reply of the last execution, kept so createResultSet can read column descriptions from
    * it.
    */
   private EmpressMessage m_execReply = null;
   /**
    * One entry per output-type parameter in parameter order, not one per parameter;
    * getOutputString maps a parameter index to its slot, and a null entry is an SQL NULL.
    */
   private String [] m_outputParaValue = null;

   public EmpressCallableStatement( EmpressConnection conn, String sql,
                                    int resultSetType, int resultSetConcurrency, int resultSetHoldability)
      throws SQLException
   {
      super(conn, sql, resultSetType, resultSetConcurrency);
   }

   public synchronized ResultSet executeQuery() throws SQLException
   {
      // Calls the inherited execute and keeps the reply; the two branches below read it in
      // different ways.
      m_execReply = do_execute();
      if( !isCursorFunc() )
      {  // not cursor function
         // Sized by the statement's column count, one string per output value in the order the
         // reply carries them.
         m_outputParaValue = new String[m_columnCount];
         for( int i = 0; i < m_columnCount; i++ )
         {
            // Each output value is a two-byte integer followed by a string; the integer is read
            // and discarded only to move past it.
            m_execReply.readInt2();

            m_outputParaValue[i] = m_execReply.readString();
           
         }
         // Non-cursor calls return no result set, so their results are read through the getters.
         return null;
      }
      else
      {  // cursor function
         // For a cursor function, the statement's column count becomes the result set's column
         // count and the reply is parsed as column descriptions.
         m_ncolumn = (short)m_columnCount;
         createResultSet();

         return m_resultSet;
      }
   }

   private void createResultSet() throws SQLException
   {
      // Column descriptions are read from the stored reply first; the result set then uses this
      // statement, its connection and the current fetch size.
      createColumns(m_execReply);
      m_resultSet = new EmpressResultSet(this, getConn(), m_fetchSize);
   }

   public synchronized boolean execute() throws SQLException
   {
      // Always returns true for both cursor and non-cursor calls, since executeQuery's return
      // value is ignored.
      executeQuery();
      return true;
   }

   public synchronized Array getArray(int parameterIndex) throws SQLException
   {
      empressSQLError.unSupported();
      return null;
   }
   public synchronized Array getArray(String parameterName) throws SQLException
   {
      empressSQLError.unSupported();
      return null;
   }
   public synchronized BigDecimal getBigDecimal(int parameterIndex)
      throws SQLException
   {
      // A scale of -1 keeps whatever scale the server string carries.
      return getBigDecimal(parameterIndex, -1);
   }
   public synchronized BigDecimal getBigDecimal(int parameterIndex, int scale)
      throws SQLException
   {
      String str = checkOutParam(parameterIndex);
      if( str == null )
         return null;

      // BigDecimal parses the server text directly, so exponent forms such as 1E+3 are accepted
      // too.
      BigDecimal value = new BigDecimal(str);
      // setScale without a rounding mode throws ArithmeticException when digits would be lost:
      // with scale 2, 12.3 becomes 12.30 but 12.345 fails.
      if ( scale >= 0 )
         value = value.setScale(scale);

      return value;
   }
   public synchronized BigDecimal getBigDecimal(String parameterName)
      throws SQLException
   {
      empressSQLError.unSupported();
      return null;
   }
   public synchronized Blob getBlob(int i) throws SQLException
   {
      empressSQLError.unSupported();
      return null;
   }
   public synchronized Blob getBlob(String parameterName) throws SQLException
   {
      empressSQLError.unSupported();
      return null;
   }
   public synchronized boolean getBoolean(int parameterIndex)
      throws SQLException
   {
      String str = checkOutParam(parameterIndex);
      // NULL maps to false; wasNull tells it apart from a stored false.
      if( str == null )
         return false;
      // Accepts true or false in any case; any other text is parsed as an integer where zero is
      // false and anything else true, so 2 and -1 give true, while non-numeric text makes
      // Long.parseLong throw NumberFormatException.
      if ( str.equalsIgnoreCase("true") )
         return true;
      else if ( str.equalsIgnoreCase("false") )
         return false;
      else
      {
         long v = Long.parseLong(str);
         if ( v == 0 )
            return false;
         return true;
      }
   }
   public synchronized boolean getBoolean(String parameterName)
      throws SQLException
   {
      empressSQLError.unSupported();
      return false;
   }
   public synchronized byte getByte(int parameterIndex) throws SQLException
   {
      long value = getLongValue(parameterIndex);
      // Narrowing keeps the low eight bits, so a stored 300 becomes 44.
      return (byte)value;
   }
   public synchronized byte getByte(String parameterName) throws SQLException
   {
      empressSQLError.unSupported();
      return 0;
   }
   public synchronized byte[] getBytes(int parameterIndex) throws SQLException
   {
      return getBytesValue(parameterIndex);
   }
   public synchronized byte[] getBytes(String parameterName)
      throws SQLException
   {
      empressSQLError.unSupported();
      return null;
   }
   public synchronized Clob getClob(int i) throws SQLException
   {
      empressSQLError.unSupported();
      return null;
   }
   public synchronized Clob getClob(String parameterName) throws SQLException
   {
      empressSQLError.unSupported();
      return null;
   }
   public synchronized Date getDate(int parameterIndex) throws SQLException
   {
      return getDate(parameterIndex, null);
   }
   public synchronized Date getDate(int parameterIndex, Calendar cal)
      throws SQLException
   {
      // Parsing of the server's date text is left to EmpressSQLDate, with the calendar passed as
      // given, which is null from the one-argument form.
      String str = checkOutParam(parameterIndex);
      if( str == null )
         return null;

      return EmpressSQLDate.srvStringToDate(str, cal);
   }
   public synchronized Date getDate(String parameterName) throws SQLException
   {
      empressSQLError.unSupported();
      return null;
   }
   public synchronized Date getDate(String parameterName, Calendar cal)
   throws SQLException
   {
      empressSQLError.unSupported();
      return null;
   }
   public synchronized double getDouble(int parameterIndex)
      throws SQLException
   {
      return getDoubleValue(parameterIndex);

   }
   public synchronized double getDouble(String parameterName)
      throws SQLException
   {
      empressSQLError.unSupported();
      return 0;
   }
   public synchronized float getFloat(int parameterIndex)
      throws SQLException
   {
      return getFloatValue(parameterIndex);
   }
   public synchronized float getFloat(String parameterName) throws SQLException
   {
      empressSQLError.unSupported();
      return 0;
   }
   public synchronized int getInt(int parameterIndex) throws SQLException
   {
      // Narrowing wraps values outside the int range, so a stored 2147483648 becomes -2147483648.
      return (int)getLongValue(parameterIndex);
   }
   public synchronized int getInt(String parameterName) throws SQLException
   {
      empressSQLError.unSupported();
      return 0;
   }
   public synchronized long getLong(int parameterIndex) throws SQLException
   {
      return getLongValue(parameterIndex);
   }
   public synchronized long getLong(String parameterName) throws SQLException
   {
      empressSQLError.unSupported();
      return 0;
   }
   public synchronized Object getObject(int parameterIndex)
      throws SQLException
   {
      Object value;
      // Called first so the index and registration are checked and wasNull is set; an SQL NULL
      // is null for every type, and the integer branches parse this string directly.
      String str = checkOutParam(parameterIndex);
      if ( str == null )
         return null;

      // The Java type of the result follows the type given at registration, not the form of the
      // value the server returned.
      int outType = m_Parameters[parameterIndex-1].getOutputSQLType();
      
      switch (outType) {
      case Types.VARCHAR:
      case Types.CHAR:
         value = getString(parameterIndex);
         break;
      case Types.BOOLEAN:
         // Booleans reuse getBoolean's rules, so a stored 1 comes back as TRUE.
         value = new Boolean(getBoolean(parameterIndex));
         break;
      case Types.TINYINT:
      case Types.SMALLINT:
         value = new Short(str);
         break;
      case Types.INTEGER:
         value = new Integer(str);
         break;
      case Types.BIGINT:
         value = new Long(str);
         break;
      case Types.FLOAT:
      case Types.REAL:
         value = new Float(this.getFloat(parameterIndex));
         break;
      case Types.DOUBLE:
         value = new Double(this.getDouble(parameterIndex));
         break;
      case Types.DECIMAL:
      case Types.NUMERIC:
         value = getBigDecimal(parameterIndex);
         break;
      case Types.DATE:
         value = getDate(parameterIndex);
         break;
      case Types.TIME:
         value = getTime(parameterIndex);
         break;
      case Types.TIMESTAMP:
         value = getTimestamp(parameterIndex);
         break;
      default:
         // Registered types with no branch here, such as BINARY, are rejected with SQLState HY105.
         empressSQLError.throwSQLException("MSJDBC4_ERR_OUTPUTTYPE",
                                                    "HY105");
         value = null;
      }

     return value;
   }
   public synchronized Object getObject(int i, Map<String,Class<?>> map)
      throws SQLException
   {
      empressSQLError.unSupported();
      return null;
   }

   public synchronized Object getObject(String parameterName)
      throws SQLException
   {
      empressSQLError.unSupported();
      return null;
   }

   public synchronized Object getObject(String parameterName, Map<String,Class<?>> map)
   throws SQLException
   {
      empressSQLError.unSupported();
      return null;
   }
   public synchronized Ref getRef(int i) throws SQLException
   {
      empressSQLError.unSupported();
      return null;
   }
   public synchronized Ref getRef(String parameterName) throws SQLException
   {
      empressSQLError.unSupported();
      return null;
   }
   public synchronized short getShort(int parameterIndex)
      throws SQLException
   {
      long value = getLongValue(parameterIndex);

      // Narrowing wraps, so a stored 40000 becomes -25536.
      return (short)value;
   }
   public synchronized short getShort(String parameterName)
      throws SQLException
   {
      empressSQLError.unSupported();
      return 0;
   }
   public synchronized String getString(int parameterIndex)
      throws SQLException
   {
      // Checks the index and registration first; an SQL NULL is null for every type, and the
      // text branches use this string directly.
      String value = getStringValue(parameterIndex);
      if ( value == null )
         return null;
      // Converts by the registered output type, so the stored text may come back reformatted.
      int outType = m_Parameters[parameterIndex-1].getOutputSQLType();
	  
	  switch (outType) {
      case Types.VARCHAR:
      case Types.CHAR:
         break;
      case Types.BOOLEAN:
         value = new Boolean(getBoolean(parameterIndex)).toString();
         break;
      case Types.TINYINT:
      case Types.SMALLINT:
         // Integer types go through a parse and toString, which turns 007 into 7 and throws
         // NumberFormatException when the text does not fit the registered type, such as 40000 for
         // SMALLINT.
         value = new Short(value).toString();
         break;
      case Types.INTEGER:
         value = new Integer(value).toString();
         break;
      case Types.BIGINT:
         value = new Long(value).toString();
         break;
      case Types.FLOAT:
      case Types.REAL:
         value = new Float(this.getFloat(parameterIndex)).toString();
         break;
      case Types.DOUBLE:
         value = new Double(this.getDouble(parameterIndex)).toString();
         break;
      case Types.DECIMAL:
      case Types.NUMERIC:
         value = this.getBigDecimal(parameterIndex).toString();
         break;
      case Types.DATE:
         value = this.getDate(parameterIndex).toString();
         break;
      case Types.TIME:
         value = this.getTime(parameterIndex).toString();
         break;
      case Types.TIMESTAMP:
         value = this.getTimestamp(parameterIndex).toString();
         break;
      default:
         empressSQLError.throwSQLException("MSJDBC4_ERR_OUTPUTTYPE",
                                                    "HY105");
         value = null;
      }

     return value;
   }
   public synchronized String getString(String parameterName)
      throws SQLException
   {
      empressSQLError.unSupported();
      return null;
   }
   public synchronized Time getTime(int parameterIndex) throws SQLException
   {
      return getTime(parameterIndex, null);
   }
   public synchronized Time getTime(String parameterName, Calendar cal)
      throws SQLException
   {
      empressSQLError.unSupported();
      return null;
   }
   public synchronized Time getTime(String parameterName) throws SQLException
   {
      return getTime(parameterName, null);
   }
   public synchronized Timestamp getTimestamp(int parameterIndex)
      throws SQLException
   {
      return getTimestamp(parameterIndex, null);
   }
   public synchronized Timestamp getTimestamp(String parameterName, Calendar cal)
      throws SQLException
   {
      empressSQLError.unSupported();
      return null;
   }
   public synchronized Timestamp getTimestamp(String parameterName)
      throws SQLException
   {
      empressSQLError.unSupported();
      return null;
   }

   public synchronized URL getURL(int i) throws SQLException
   {
      empressSQLError.unSupported();
      return null;
   }
   public synchronized URL getURL(String parameterName) throws SQLException
   {
      empressSQLError.unSupported();
      return null;
   }

   //--------------------------------OutputParameter-----------------------------------------------
   public synchronized void registerOutParameter(int parameterIndex, int sqlType)
      throws SQLException
   {
      // Without an explicit scale, the parameter is registered with scale 0.
      registerOutParameter(parameterIndex, sqlType, 0);
   }

   public synchronized void registerOutParameter(int parameterIndex, int sqlType, int scale)
      throws SQLException
   {
      // Indexes are 1-based and limited to the statement's parameter count m_npara; out-of-range
      // indexes get SQLState 07001.
      if( parameterIndex < 1 || parameterIndex > m_npara)
      {
         empressSQLError.throwSQLException("MSJDBC4_ERR_INVPARANUM",
                                                    "07001");

      }
      m_Parameters[parameterIndex - 1].registerasOutput(sqlType, scale);
    }
   public synchronized void registerOutParameter(int parameterIndex, int sqlType, String typeName)
     throws SQLException
   {
      empressSQLError.unSupported();
   }
   public synchronized void registerOutParameter(String parameterName, int sqlType)
     throws SQLException
   {
      empressSQLError.unSupported();

   }
   public synchronized void registerOutParameter(String parameterName, int sqlType, String typeName)
     throws SQLException
   {
      empressSQLError.unSupported();
   }
   public synchronized void registerOutParameter(String parameterName, int sqlType, int scale)
     throws SQLException
   {
      empressSQLError.unSupported();
   }
   //-------------------------------------------------------------------------------------------
   public synchronized void setAsciiStream(String parameterName, InputStream x, int length)
     throws SQLException
   {
      empressSQLError.unSupported();
   }
   public synchronized void setBigDecimal(String parameterName, BigDecimal x)
     throws SQLException
   {
      empressSQLError.unSupported();
   }
   public synchronized void setBinaryStream(String parameterName, InputStream x, int length)
     throws SQLException
   {
      empressSQLError.unSupported();
   }
   public synchronized void setBoolean(String parameterName, boolean x)
     throws SQLException
   {
      empressSQLError.unSupported();
   }
   public synchronized void setByte(String parameterName, byte x)
     throws SQLException
   {
      empressSQLError.unSupported();
   }
   public synchronized void setBytes(String parameterName, byte [] x)
     throws SQLException
   {
      empressSQLError.unSupported();
   }
   public synchronized void setCharacterStream(String parameterName, Reader reader, int length)
      throws SQLException
   {
      empressSQLError.unSupported();
   }

   public synchronized void setDate(String parameterName, Date x)
     throws SQLException
   {
      empressSQLError.unSupported();
   }
   public synchronized void setDate(String parameterName, Date x, Calendar cal)
     throws SQLException
   {
      empressSQLError.unSupported();
   }
   public synchronized void setDouble(String parameterName, double x)
     throws SQLException
   {
      empressSQLError.unSupported();
   }
   public synchronized void setFloat(String parameterName, float x)
     throws SQLException
   {
      empressSQLError.unSupported();
   }
   public synchronized void setInt(String parameterName, int x)
     throws SQLException
   {
      empressSQLError.unSupported();
   }
   public synchronized void setLong(String parameterName, long x)
     throws SQLException
   {
      empressSQLError.unSupported();
   }
   public synchronized void setNull(String parameterName, int sqlType)
     throws SQLException
   {
      empressSQLError.unSupported();
   }
   public synchronized void setNull(String parameterName, int sqlType, String typeName)
     throws SQLException
   {
      empressSQLError.unSupported();
   }
   public synchronized void setObject(String parameterName, Object x)
     throws SQLException
   {
      empressSQLError.unSupported();
   }
   public synchronized void setObject(String parameterName, Object x, int targetSqlType)
     throws SQLException
   {
      empressSQLError.unSupported();
   }
   public synchronized void setObject(String parameterName, Object x, int targetSqlType, int scale)
     throws SQLException
   {
      empressSQLError.unSupported();
   }
   public synchronized void setShort(String parameterName, short x)
     throws SQLException
   {
      empressSQLError.unSupported();
   }
   public synchronized void setString(String parameterName, String x)
     throws SQLException
   {
      empressSQLError.unSupported();
   }
   public synchronized void setTime(String parameterName, Time x)
     throws SQLException
   {
      empressSQLError.unSupported();
   }
   public synchronized void setTime(String parameterName, Time x, Calendar cal)
     throws SQLException
   {
      empressSQLError.unSupported();
   }
   public synchronized void setTimestamp(String parameterName, Timestamp x)
     throws SQLException
   {
      empressSQLError.unSupported();
   }
   public synchronized void setTimestamp(String parameterName, Timestamp x, Calendar cal)
      throws SQLException
   {
      empressSQLError.unSupported();
   }
   public synchronized void setURL(String parameterName, URL val)
     throws SQLException
   {
      empressSQLError.unSupported();
   }
   public synchronized boolean wasNull()
      throws SQLException
   {
      // Set on every read by index through checkOutParam, and false before any read.
      return m_wasNull;
   }
   //--------------------------------Private Function--------------------------------------------------
   private String checkOutParam(int parameterIndex) throws SQLException
   {
      // Checked before the array access below; valid indexes run from 1 to m_npara.
      if( parameterIndex < 1 || parameterIndex > m_npara)
      {
         empressSQLError.throwSQLException("MSJDBC4_ERR_INVPARANUM",
                                                    "07001");

      }
      // Reading a parameter that was not registered with registerOutParameter fails with SQLState
      // HY105.
      if( !m_Parameters[parameterIndex - 1].isRegisterOutput() )
      {
         empressSQLError.throwSQLException("MSJDBC4_ERR_REGISTEROUTPUT", "HY105");
      }

      String str = getOutputString(parameterIndex);
      // Reset on each call, so wasNull always describes this read and not an earlier one.
      m_wasNull = false;
      if ( str == null )
         m_wasNull = true;

      return str;


    }

    private long getLongValue(int parameterIndex) throws SQLException
    {
       String str = checkOutParam(parameterIndex);
       // An SQL NULL becomes 0 for the numeric getters; callers use wasNull to tell it apart from
       // a stored zero.
       if( str == null )
          return 0;

       // Integer text only, so a stored value such as 1.5 makes parseLong throw
       // NumberFormatException.
       return Long.parseLong(str);
    }

    private float getFloatValue(int parameterIndex) throws SQLException
    {
       String str = checkOutParam(parameterIndex);
       if( str == null )
          return 0;

       return Float.parseFloat(str);
    }

    private double getDoubleValue(int parameterIndex) throws SQLException
    {
       String str = checkOutParam(parameterIndex);
       if( str == null )
          return 0;

       return Double.parseDouble(str);
    }

    private String getStringValue(int parameterIndex) throws SQLException
    {
       return checkOutParam(parameterIndex);
    }

    private byte[] getBytesValue(int parameterIndex) throws SQLException
    {
       String str = checkOutParam(parameterIndex);
       if( str == null )
          return null;
       // Encodes with the platform default charset, so the bytes for non-ASCII text depend on the
       // JVM's settings.
       return str.getBytes();
    }

    public synchronized Time getTime(int parameterIndex, Calendar cal) throws SQLException
    {
       String str = checkOutParam(parameterIndex);
       if( str == null )
          return null;
       Time value = null;

       try
       {
          // Unlike timestamps, times are converted with the connection's local time zone offset as
          // well as the calendar.
          value = EmpressSQLTime.srvStringToTime(str,
                       cal, m_conn.getLocalTZOffset());
       }
       catch (Exception e)
       {
          // Any conversion failure is rethrown as an SQLException with SQLState HY024.
          empressSQLError.throwSQLException(e, "HY024");
       }

       return value;
    }
    public synchronized Timestamp getTimestamp(int parameterIndex, Calendar cal)
       throws SQLException
    {
       String str = checkOutParam(parameterIndex);
       if( str == null )
          return null;
       Timestamp value = null;

       try
       {
          value = EmpressSQLTimestamp.srvStringToTimestamp(str, cal);
       }
       catch (Exception e)
       {
          empressSQLError.throwSQLException(e, "HY024");
       }

       return value;
    }

    private String getOutputString(int parameterIndex)
    {
       // Counts the parameters with an output direction code up to and including this index,
       // starting from -1 so the first such parameter gets slot 0; if parameters 2 and 4 have
       // output codes and 1 and 3 do not, index 4 counts two and reads slot 1.
       int offset = -1;
       for( int i = 0; i < parameterIndex; i++ )
       {
          short inout = m_Parameters[i].getParaInOut();
          // output (4), input/output (2) and return value (5) parameters
          if( inout == 4 || inout == 2 || inout == 5)
             offset++;
       }
       String str = m_outputParaValue[offset];
       if ( str == null )
          m_wasNull = true;

       return str;
    }

   // JDBC 4.0 / 4.1
   public synchronized RowId getRowId(int parameterIndex)
      throws SQLException
   {
      empressSQLError.unSupported();
      return null;
   }
   public synchronized RowId getRowId(String parameterName)
      throws SQLException
   {
      empressSQLError.unSupported();
      return null;
   }
   public synchronized void setRowId(String parameterName, RowId x)
      throws SQLException
   {
      empressSQLError.unSupported();
   }
   public synchronized void setNString(String parameterName, String value)
      throws SQLException
   {
      empressSQLError.unSupported();
   }
   public synchronized void setNCharacterStream(String parameterName, Reader value, long length)
      throws SQLException
   {
      empressSQLError.unSupported();
   }
   public synchronized void setNClob(String parameterName, NClob value)
      throws SQLException
   {
      empressSQLError.unSupported();
   }
   public synchronized void setClob(String parameterName, Reader reader, long length)
      throws SQLException
   {
      empressSQLError.unSupported();
   }
   public synchronized void setBlob(String parameterName, InputStream inputStream, long length)
      throws SQLException
   {
      empressSQLError.unSupported();
   }
   public synchronized void setNClob(String parameterName, Reader reader, long length)
      throws SQLException
   {
      empressSQLError.unSupported();
   }
   public synchronized NClob getNClob(int parameterIndex)
      throws SQLException
   {
      empressSQLError.unSupported();
      return null;
   }
   public synchronized NClob getNClob(String parameterName)
      throws SQLException
   {
      empressSQLError.unSupported();
      return null;
   }
   public synchronized void setSQLXML(String parameterName, SQLXML xmlObject)
      throws SQLException
   {
      empressSQLError.unSupported();
   }
   public synchronized SQLXML getSQLXML(int parameterIndex)
      throws SQLException
   {
      empressSQLError.unSupported();
      return null;
   }
   public synchronized SQLXML getSQLXML(String parameterName)
      throws SQLException
   {
      empressSQLError.unSupported();
      return null;
   }
   public synchronized String getNString(int parameterIndex)
      throws SQLException
   {
      empressSQLError.unSupported();
      return null;
   }
   public synchronized String getNString(String parameterName)
      throws SQLException
   {
      empressSQLError.unSupported();
      return null;
   }
   public synchronized Reader getNCharacterStream(int parameterIndex)
      throws SQLException
   {
      empressSQLError.unSupported();
      return null;
   }
   public synchronized Reader getNCharacterStream(String parameterName)
      throws SQLException
   {
      empressSQLError.unSupported();
      return null;
   }
   public synchronized Reader getCharacterStream(int parameterIndex)
      throws SQLException
   {
      empressSQLError.unSupported();
      return null;
   }
   public synchronized Reader getCharacterStream(String parameterName)
      throws SQLException
   {
      empressSQLError.unSupported();
      return null;
   }
   public synchronized void setBlob(String parameterName, Blob x)
      throws SQLException
   {
      empressSQLError.unSupported();
   }
   public synchronized void setClob(String parameterName, Clob x)
      throws SQLException
   {
      empressSQLError.unSupported();
   }
   public synchronized void setAsciiStream(String parameterName, InputStream x, long length)
      throws SQLException
   {
      empressSQLError.unSupported();
   }
   public synchronized void setBinaryStream(String parameterName, InputStream x, long length)
      throws SQLException
   {
      empressSQLError.unSupported();
   }
   public synchronized void setCharacterStream(String parameterName, Reader reader, long length)
      throws SQLException
   {
      empressSQLError.unSupported();
   }
   public synchronized void setAsciiStream(String parameterName, InputStream x)
      throws SQLException
   {
      empressSQLError.unSupported();
   }
   public synchronized void setBinaryStream(String parameterName, InputStream x)
      throws SQLException
   {
      empressSQLError.unSupported();
   }
   public synchronized void setCharacterStream(String parameterName, Reader reader)
      throws SQLException
   {
      empressSQLError.unSupported();
   }
   public synchronized void setNCharacterStream(String parameterName, Reader value)
      throws SQLException
   {
      empressSQLError.unSupported();
   }
   public synchronized void setClob(String parameterName, Reader reader)
      throws SQLException
   {
      empressSQLError.unSupported();
   }
   public synchronized void setBlob(String parameterName, InputStream inputStream)
      throws SQLException
   {
      empressSQLError.unSupported();
   }
   public synchronized void setNClob(String parameterName, Reader reader)
      throws SQLException
   {
      empressSQLError.unSupported();
   }
   public synchronized <T> T getObject(int parameterIndex, Class<T> type)
      throws SQLException
   {
      empressSQLError.unSupported();
      return null;
   }
   public synchronized <T> T getObject(String parameterName, Class<T> type)
      throws SQLException
   {
      empressSQLError.unSupported();
      return null;
   }
}
