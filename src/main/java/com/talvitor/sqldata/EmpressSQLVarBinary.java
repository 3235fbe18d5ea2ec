package com.talvitor.sqldata;

import com.talvitor.jdbc.EmpressDataType;
import com.talvitor.jdbc.EmpressResultSet;
import com.talvitor.jdbc.EmpressSQLError;
import com.talvitor.jdbc.EmpressStatement;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

class EmpressSQLVarBinary implements EmpressSQLData
{
	private int			m_columnIndex	= 0;
	private int			m_dataLength	= 0;
	private int			m_maxDisplayLen = 0;
	private int			m_truncated		= 0;
	private int			m_maxDataLength	= 0;
	private byte[]		m_bytesValue	= null;
	private byte[]		m_bytesValueOld	= null;
	private InputStream	m_streamValue	= null;
	private int			m_empType;
	private EmpressStatement 	 	m_stmt = null;
	private EmpressResultSet 		m_resultSet = null;
	private boolean					m_isNull = false;
	private boolean					m_isNullOld = false;
	private int						m_setLen = 0;
	private String					m_srvCodeSet = null;
	private EmpressSQLError			empressSQLError = null;
		
    // Fields decoded from the raw primary data.
    byte[] m_primary        = null;
    int    m_primaryLen     = -1;
    int    m_primaryChksum  = 0;
    int    m_primaryOffset  = -1;

	/*---------------------------------------------------------------------------
		 Name: 			EmpressSQLVarBinary
		 Parameters: 	maxLen, maxDisplayLen, columnIndex, stmt
		 Returns: 		Nothing
		Description:	Constructor intializes fields
	---------------------------------------------------------------------------*/
	EmpressSQLVarBinary(int maxLen, int maxDisplayLen, int columnIndex, EmpressStatement stmt)
	{
		m_maxDisplayLen = maxDisplayLen;
		m_maxDataLength = maxLen;
		m_truncated = 0;
		m_columnIndex = columnIndex;
		m_stmt = stmt;		
		m_srvCodeSet = stmt.getConn().getSrvCodeSet();
		empressSQLError = stmt.empressSQLError;
	}

	/*---------------------------------------------------------------------------
		 Name: 			decode
		 Parameters: 	resultSet is the non-null EmpressResultSet that contains this object.
                        data is the non-null binary (byte[]) "primary" data from
                           which this object is decoded.
                        offset is the non-negative offset of the first byte of
                           primary data for this instance's value.
		 Returns: 		Nothing
		Description:	Converts the raw data into the datatype - i.e the value.
	---------------------------------------------------------------------------*/
	public void decode(EmpressResultSet resultSet, byte[] data, int offset)
		throws SQLException
	{
		m_resultSet = resultSet;
		offset -= 4;
        // At this time the length is a FULL int (4 bytes).
        m_dataLength	= EmpressIntConverter.decodeInt4(data,offset);
		// Did we get more data than we can fit in the primary packet?
		// If so, an int checksum follows in the primary data.
		m_primaryLen	= EmpressIntConverter.decodeInt4(data,offset+4);
        if ( m_dataLength > m_primaryLen )
            m_primaryChksum = EmpressIntConverter.decodeInt4(data,offset+8);
		else
            m_primaryChksum = 0; // Checksum was NOT set.
		this.m_primary = data;
		if ( m_primaryChksum != 0 )	// It was set so offset past it.
            m_primaryOffset = offset + 4+4+4;
		else						// It wasn't set.
            m_primaryOffset = offset + 4+4;
		
		m_bytesValue = null;
		m_bytesValueOld = null;
        m_isNull = false;
 		m_isNullOld = m_isNull;
 		m_streamValue = null;  	
	}

	/*---------------------------------------------------------------------------
		 Name: 			encode
		 Parameters: 	primary, offset
		 Returns: 		Nothing
		Description:	Does nothing for this type.
	---------------------------------------------------------------------------*/
	public void encode(byte[] primary, int offset) throws SQLException
	{
	}

	/*---------------------------------------------------------------------------
		 Name: 			getJavaClassName
		 Parameters: 	Nothing
		 Returns: 		String - The Class name of this datatype
		Description:	 
	---------------------------------------------------------------------------*/
	public String getJavaClassName()
	{
		if (EmpressDataType.isBulkData(m_empType))
			return	"[B";
		else
			return	"java.lang.String";
	}

	/*---------------------------------------------------------------------------
		 Name: 			getPrecision
		 Parameters: 	Nothing
		 Returns: 		int
		Description:	 
	---------------------------------------------------------------------------*/
	public int getPrecision()
	{
		return m_maxDataLength;
	}

	/*---------------------------------------------------------------------------
		 Name: 			getScale
		 Parameters: 	Nothing
		 Returns: 		int
		Description:	always 0
	---------------------------------------------------------------------------*/
	public int getScale()
	{
		return 0;
	}

	/*---------------------------------------------------------------------------
		 Name: 			getType
		 Parameters: 	Nothing
		 Returns: 		int
		Description:	 
	---------------------------------------------------------------------------*/
	public int getType()
	{
		if (EmpressDataType.isBulkData(m_empType))
			return java.sql.Types.LONGVARBINARY;
		else
			return java.sql.Types.LONGVARCHAR;
	}

	/*---------------------------------------------------------------------------
		 Name: 			getTypeName
		 Parameters: 	Nothing
		 Returns: 		String
		Description:	 
	---------------------------------------------------------------------------*/
	public String getTypeName()
	{
		if (EmpressDataType.isBulkData(m_empType))
			return "LONGVARBINARY";
		else
			return "LONGVARCHAR";
	}

	/*---------------------------------------------------------------------------
		 Name: 			isSigned
		 Parameters: 	Nothing
		 Returns: 		boolean
		Description:	always returns false	 
	---------------------------------------------------------------------------*/
	public boolean isSigned()
	{
		return	false;
	}

	/*---------------------------------------------------------------------------
		 Name: 			getActualSize
		 Parameters: 	Nothing
		 Returns: 		int
		Description:	 
	---------------------------------------------------------------------------*/
	public int getActualSize()
	{
		return m_dataLength;
	}

	/*---------------------------------------------------------------------------
		 Name: 			getTruncated - get the number of bytes that were returned truncated
		 Parameters: 	Nothing
		 Returns: 		int (0 if no truncation, else length of truncated portion)
		Description:	
	---------------------------------------------------------------------------*/
	public int getTruncated()
	{
	    return m_truncated;
	}
	
	/*---------------------------------------------------------------------------
		 Name: 			toAsciiStream	
		 Parameters: 	Nothing
		 Returns: 		InputStream
		Description:	Returns this as an Ascii stream
	---------------------------------------------------------------------------*/
	public InputStream toAsciiStream() throws SQLException
	{
		try	
		{
			EmpressInputStream text = (EmpressInputStream)toBinaryStream();
			text.setAsciiStream();
			return text;
		} 
		catch (Exception e) 
		{
			empressSQLError.throwSQLException(e, "HY000");
		} 
		return null;
	}

	/*---------------------------------------------------------------------------
		 Name: 			toBigDecimal
		 Parameters: 	int scale
		 Returns: 		BigDecimal
		Description:	Should never happen since this class maps to 
						JDBC Types LONGVARBINARY or LONGVARCHAR.  But if they call
						this method, throw an error
	---------------------------------------------------------------------------*/
	public BigDecimal toBigDecimal(int scale) throws SQLException
	{
		empressSQLError.mismatchDataType();
		return null;
	}

	/*---------------------------------------------------------------------------
		 Name: 			toBinaryStream
		 Parameters: 	Nothing
		 Returns: 		InputStream - Binary stream of the data
		Description:	

	---------------------------------------------------------------------------*/
	public InputStream toBinaryStream() throws SQLException
	{
		if (m_streamValue != null)
			return m_streamValue;
		else
			return new EmpressInputStream(
				m_stmt, 
				m_resultSet, 
				this,
				m_columnIndex,
				m_dataLength,
				EmpressDataType.isBulkData(m_empType));
	}
	
	/*---------------------------------------------------------------------------
		 Name: 			toBlob
		 Parameters: 	Nothing
		 Returns: 		Blob
		Description:	
	---------------------------------------------------------------------------*/
	public Blob toBlob()	throws SQLException
	{
		return new EmpressSQLBlob((EmpressInputStream)toBinaryStream(), m_stmt);
	}

	/*---------------------------------------------------------------------------
		 Name: 			toBoolean
		 Parameters: 	Nothing
		 Returns: 		boolean
		Description:	This type maps to non-BIT types - always field mismatch
	---------------------------------------------------------------------------*/
	public boolean toBoolean() throws SQLException
	{
		empressSQLError.mismatchDataType();
		return false;
	}
		
	/*---------------------------------------------------------------------------
		 Name: 			toByte
		 Parameters: 	Nothing
		 Returns: 		byte
		Description:	This type maps to non-TINYINT types - always field mismatch
	---------------------------------------------------------------------------*/
	public byte toByte() throws SQLException
	{
		empressSQLError.mismatchDataType();
		return (byte)0xFF;
	}
	
	/*---------------------------------------------------------------------------
		 Name: 			toBytes
		 Parameters: 	Nothing
		 Returns: 		byte []
		Description:	Returns a Text field as a byte array.
	---------------------------------------------------------------------------*/
	public byte[] toBytes() throws SQLException
	{
		if (m_streamValue != null)
		{
			try
			{
				byte[] bytes = null;

				if (m_setLen != 0)
				{
					bytes = new byte[m_setLen];
				}
				else
				{
					bytes = new byte[m_streamValue.available()];
				}
				m_streamValue.read(bytes);
				return bytes;
			}
			catch (IOException e)
			{
				throw new SQLException(e.toString());
			}
		}
		else
		{
			if (m_bytesValue != null)
				return m_bytesValue;

			// Create a temporary byte array to be used upon.
			// The length of temp depends on whether or not
			// we are limiting the data length. If we are
			// limiting the data length, temp will be that
			// size. Otherwise, temp will be the data length.
			// (Length given to us in the wire protocol.)

			byte	temp[];

			int	readLen = 0;

			// If we are trunkating it then readLen will be the limited value.
			// Otherwise, readLen will be the full length.
			if (m_maxDisplayLen > 0 && m_maxDisplayLen < m_dataLength)
				readLen = m_maxDisplayLen;
			else
				readLen = m_dataLength;

			temp = new byte[readLen];
			m_bytesValue = temp;
			try
			{
				InputStream inputStream = toBinaryStream();
				inputStream.read( temp );
			}
			catch (java.io.IOException e)
			{
				empressSQLError.throwSQLException(e, "HY000");
			}
			if (m_dataLength > readLen)
				m_truncated = m_dataLength - readLen;
			m_bytesValueOld = m_bytesValue;
			return m_bytesValue;
		}
	}

	/*---------------------------------------------------------------------------
		 Name: 			toCharacterStream	
		 Parameters: 	Nothing
		 Returns: 		Reader
		Description:	Returns this object as a Reader
	---------------------------------------------------------------------------*/
	public Reader toCharacterStream() throws SQLException
	{
		InputStream is = toBinaryStream();
		BufferedReader in = null;
		try
		{
			if(m_srvCodeSet != null)
			{
				in = new BufferedReader(new InputStreamReader(is, m_srvCodeSet));
			} 
			else
			{
				in = new BufferedReader(new InputStreamReader(is));
			}
		} catch(UnsupportedEncodingException uee) 
		{
			in = new BufferedReader(new InputStreamReader(is));
		}
		return in;
	}

	/*---------------------------------------------------------------------------
		 Name: 			toClob
		 Parameters: 	Nothing
		 Returns: 		Clob
		Description:	
	---------------------------------------------------------------------------*/
	public Clob toClob()	throws SQLException
	{
		InputStream is = toBinaryStream();
		return new EmpressSQLClob(m_srvCodeSet, (EmpressInputStream)is, m_dataLength, m_stmt);
	}
		
	/*---------------------------------------------------------------------------
		 Name: 			toDate
		 Parameters: 	Calendar cal
		 Returns: 		Date
		Description:	
	---------------------------------------------------------------------------*/
	public Date toDate(Calendar cal) throws SQLException
	{
		if (!EmpressDataType.isBulkData(m_empType))
		{
			String tmp = to_String();
			if (tmp != null)
				return EmpressSQLDate.stringToDate(tmp, cal);
			else
				return null;
		}
		else
		{
			empressSQLError.mismatchDataType();
			return null;
		}
	}
	
	/*---------------------------------------------------------------------------
		 Name: 			toDouble
		 Parameters: 	Nothing
		 Returns: 		double
		Description:	Always results in field mismatch
	---------------------------------------------------------------------------*/
	public double toDouble() throws SQLException
	{
		empressSQLError.mismatchDataType();
		return 0;
	}
		
	/*---------------------------------------------------------------------------
		 Name: 			toFloat
		 Parameters: 	Nothing
		 Returns: 		float
		Description:	Always results in field mismatch
	---------------------------------------------------------------------------*/
	public float toFloat() throws SQLException
	{
		empressSQLError.mismatchDataType();
		return 0;
	}
	
	/*---------------------------------------------------------------------------
		 Name: 			toInt
		 Parameters: 	Nothing
		 Returns: 		int
		Description:	Always results in field mismatch
	---------------------------------------------------------------------------*/
	public int toInt() throws SQLException
	{
		empressSQLError.mismatchDataType();
		return 0;
	}
		
	/*---------------------------------------------------------------------------
		 Name: 			toLong
		 Parameters: 	Nothing
		 Returns: 		long
		Description:	Always results in field mismatch
	---------------------------------------------------------------------------*/
	public long toLong() throws SQLException
	{
		empressSQLError.mismatchDataType();
		return 0;
	}
	
	/*---------------------------------------------------------------------------
		 Name: 			toObject
		 Parameters: 	Nothing
		 Returns: 		Object - this objects value.
		Description:	Returns this objects value.
	---------------------------------------------------------------------------*/
	public Object toObject() throws SQLException
	{
		if (!EmpressDataType.isBulkData(m_empType))
			return to_String();
		else
			return toBytes();
	}
	
	/*---------------------------------------------------------------------------
		 Name: 			toShort
		 Parameters: 	Nothing
		 Returns: 		short
		Description:	Always results in field mismatch
	---------------------------------------------------------------------------*/
	public short toShort() throws SQLException
	{
		empressSQLError.mismatchDataType();
		return 0;
	}
			
	/*---------------------------------------------------------------------------
		 Name: 			to_String
		 Parameters: 	Nothing
		 Returns: 		String
		Description:	 
	---------------------------------------------------------------------------*/
	public String to_String() throws SQLException
	{
		if(m_srvCodeSet != null)
        {
            try
            {
                return new String(toBytes(), m_srvCodeSet);
            } catch(UnsupportedEncodingException e)
            {
                return new String(toBytes());
            }
        } else
        {
            return new String(toBytes());
        }
	}

	/*---------------------------------------------------------------------------
		 Name: 			toTime
		 Parameters: 	Calendar cal
		 Returns: 		Time
		Description:	
	---------------------------------------------------------------------------*/
	public Time toTime(Calendar cal) throws SQLException
	{
		if (!EmpressDataType.isBulkData(m_empType))
		{
			String tmp = to_String();
			if (tmp != null)
				return EmpressSQLTime.stringToTime(tmp, cal);
			else
				return null;
		}
		else
		{
			empressSQLError.mismatchDataType();
			return null;
		}
	}

	/*---------------------------------------------------------------------------
		 Name: 			toTimestamp
		 Parameters: 	Calendar cal
		 Returns: 		Timestamp
		Description:	
	---------------------------------------------------------------------------*/
   	public Timestamp toTimestamp(Calendar cal) throws SQLException
	{
		if (!EmpressDataType.isBulkData(m_empType))
		{
			String tmp = to_String();
			if (tmp != null)
				return EmpressSQLTimestamp.stringToTimestamp(tmp, cal);
			else
				return null;
		}
		else
		{
			empressSQLError.mismatchDataType();
			return null;
		}
	}
	
	public InputStream toUnicodeStream()
		throws
			SQLException
	{
		InputStream is = null;
		try	
		{
			is = toBinaryStream();
								
			if (EmpressDataType.isBulkData(m_empType))
				return is;
			else
			{
				byte[] tmp = new byte[m_dataLength];
				is.read(tmp);
				return new ByteArrayInputStream(new String(tmp).getBytes("UTF-16"));
			}
		} 
		catch (Exception e) 
		{
			empressSQLError.throwSQLException(e, "HY000");
		} 
			return null;
	}

	public void set(byte b, Calendar cal, int scale)
		throws
			SQLException
	{
		empressSQLError.mismatchDataType();
	}
	
	public void set(short s, Calendar cal, int scale)
		throws
			SQLException
	{
		empressSQLError.mismatchDataType();
	}
	
	public void set(int i, Calendar cal, int scale)
		throws
			SQLException
	{
		empressSQLError.mismatchDataType();
	}
	
	public void set(long l, Calendar cal, int scale)
		throws
			SQLException
	{
		empressSQLError.mismatchDataType();
	}
	
	public void set(float f, Calendar cal, int scale)
		throws
			SQLException
	{
		empressSQLError.mismatchDataType();
	}
	
	public int getDisplayLength()
		throws
			SQLException
	{
		return 0;
	}
	
	public void set(double d, Calendar cal, int scale)
		throws
			SQLException
	{
		empressSQLError.mismatchDataType();
	}
	
	public void set(Object x, Calendar cal, int scale)
		throws
			SQLException
	{
		m_isNull = false;
		if (x == null)
			m_isNull = true;
		else if (x instanceof String)
			m_bytesValue = ((String)x).getBytes();
		else if (x instanceof byte[])
			m_bytesValue = (byte[])x;
		else if (x instanceof InputStream)
		{
			m_streamValue = (InputStream)x;
			// For streams the last argument carries the length to read.
			m_setLen = scale;
		}
		else 
			empressSQLError.mismatchDataType();
	}

	public int getEmpressType() throws SQLException
	{
		return m_empType;
	}

	public void setEmpressType(int type) throws SQLException
	{
		m_empType = type;
	}

	public void discardChange()
	{
		m_isNull = m_isNullOld;
		m_bytesValue = m_bytesValueOld;
		// If we were in the middle of streaming then don't allow getBytes override.
		m_streamValue = null;
	}

	public boolean isNull()
	{
		return m_isNull;
	}
	
	public void commitChange()
	{
		m_bytesValueOld = m_bytesValue;
		m_isNullOld = m_isNull;
	}
}
