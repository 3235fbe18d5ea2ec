package com.talvitor.sqldata;

import com.talvitor.basic.EmpressMessage;
import com.talvitor.jdbc.EmpressConnection;
import com.talvitor.jdbc.EmpressProtocol;
import com.talvitor.jdbc.EmpressResultSet;
import com.talvitor.jdbc.EmpressSQLError;
import com.talvitor.jdbc.EmpressStatement;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;

class EmpressInputStream extends InputStream {

    private int m_stmtid   = 0;
    private int m_recno    = 0;
    private int m_chunkSize = 131072;
    private int m_bytesRead = 0;
    private short m_fetchType = 0;
    private EmpressMessage m_outmsg = null;
    private EmpressMessage m_data   = null;
    private EmpressConnection m_conn = null;
    private int m_buffered = 0;
    private boolean m_isClosed = false;
    private int m_position = 0;
    private int m_dataLength = 0;
    private int m_columnIndex = 0;
    private int m_markedPos = -1;
    private int m_readLimit = 0;
    private boolean m_isAsciiStream = false;

    private boolean m_isBulkType = true;

    private boolean m_serverSideEOF = false;
	
	private EmpressSQLError empressSQLError = null;
	
	// common class for string, unicode and binary stream.
	private EmpressSQLVarBinary m_sqldata = null; 
	
	// indicate the InputStream buffered been used or not.
	private boolean usePrimaryCache = false;

    EmpressInputStream(EmpressStatement stmt, EmpressResultSet rs, EmpressSQLVarBinary sqldata, int column, int len, boolean isBulk) {
	
		
        m_stmtid = stmt.getStmtId();
		m_conn   = stmt.getConn();
		m_isBulkType = isBulk;
        this.m_sqldata = sqldata;
		empressSQLError = stmt.empressSQLError;

        try {
            m_recno = rs.getRow();
            m_fetchType  = rs.isExtFetch() ? (short)1 : (short)0;
        }
        catch (SQLException e) {}
		
        m_outmsg = new EmpressMessage(EmpressProtocol.MSG_GETDATA_ZHEAD);

        m_dataLength = len;
        m_columnIndex = column;

        int streamChunkSize = 0;
        String streamChunk = m_conn.getDrvProp("Stream_Buffer");
        try {
            streamChunkSize = Integer.parseInt(streamChunk);
        }
        catch (Exception e) {
        }

        if(streamChunkSize > 64) 
            m_chunkSize = streamChunkSize * 1024;
		
		// start from the primary cache when the row already holds data for this column
		if(m_sqldata.m_primaryLen > 0) {
			m_data = new EmpressMessage(m_sqldata.m_primary, m_sqldata.m_primaryOffset, m_sqldata.m_primaryLen);
			m_buffered   = m_sqldata.m_primaryLen;	// both read and server shift to where
			m_bytesRead  = m_sqldata.m_primaryLen;	// current stream left...
			usePrimaryCache = true;
		}
		else
			m_data = null;

        rs.registerInputStream(this);
    }

    public void close() throws IOException {
        m_isClosed = true;  // will check in read...,ask server no more
    }
    
    public int read() throws IOException {
        if(m_isClosed || m_position >= m_dataLength) return -1;

        if(m_buffered == 0) {
            m_buffered = readFrmSrv();
            if(m_buffered < 1) {
                return -1;   // EOF reached
            }
        }

        m_position = m_position + 1;
        m_buffered = m_buffered - 1;
        
        return m_data.readByte() & 255;
    }

    public int read(byte[] b, int from, int len) throws IOException {
        if(m_isClosed || m_position >= m_dataLength) return -1;
		
        if(m_buffered == 0) {
            m_buffered = readFrmSrv();
            if(m_buffered < 1) {
                return -1;   // EOF reached
            }
        }

        int num    = len;
        int len_rd = 0;
        while(len > m_buffered) {
            // when here, must have:
            // 1) we have something in buffer;
            // 2) buffer not enough to hold all remaining;  
            m_data.readBytes(b, from, m_buffered);
            from       = from + m_buffered;
            len        = len - m_buffered;
            len_rd     = len_rd + m_buffered;
            m_position = m_position + m_buffered;

            if(m_position >= m_dataLength) return len_rd;

            m_buffered = readFrmSrv();
            if(m_buffered < 1) {
                return len_rd;   // EOF reached
            }
        }

        m_buffered = m_buffered - len;
        m_position = m_position + len;

        m_data.readBytes(b, from, len);

        return num;
    }

    public int read(byte[] b) throws IOException {
        return(read(b, 0, b.length));
    }
    
    public long skip(long n) throws IOException {
        if(n <= 0 || m_isClosed) return 0L;

        if(n <= m_buffered) {
            // ok, we can function
            m_buffered = m_buffered - (int)n;
            m_position = m_position + (int)n;

            m_data.skip((int)n);

            return n;
        }

        // pass-thru the m_data to given length;
        m_position = m_position + (int)n;
        m_bytesRead = m_bytesRead + ((int)n - m_buffered);
        m_buffered   = 0;

        // the real input stream len is not checked here.
        if(m_position < m_dataLength) return n;

        long edLen = m_position - m_dataLength;
        m_position = m_dataLength;

        return n - edLen;
    }

    boolean setPos(long pos) throws IOException {
        if(pos > m_dataLength) return false;

        m_buffered = 0;
        m_position = (int)pos - 1;
        m_bytesRead = (int)pos - 1;

        return true;
    }
    
    public int available() throws IOException {
        return (m_dataLength - m_position);
    }

    public int length() {
        return m_dataLength;
    }

    public boolean markSupported() {
        return true;
    }

    public void mark(int readlimit) {
        m_markedPos = m_position;
        m_readLimit = readlimit;
    }
    
    public void reset() throws IOException {
        int len = m_position - m_markedPos;
        if(m_markedPos == -1 || (len > m_readLimit && m_readLimit > 0)) 
            throw new IOException("the mark has been invalidated");
        
        setPos(m_markedPos + 1);
        m_markedPos = -1;
    }

    private int readFrmSrv() throws IOException {
        // you must be very careful in here, as you can 
        // not known how many been buffered on client now,
        // so client(m_data) can only function on same 
        // message otherwise data may corrupt.  
        // You also notice here this function can only be 
        // called when client buffer in m_data is empty.

        int bytesToRead = m_bytesRead + 1;

        m_outmsg.writeInt4(m_stmtid);
        m_outmsg.writeInt2(m_fetchType);
        m_outmsg.writeInt4(m_recno);
        m_outmsg.writeInt2((short)(m_columnIndex + 1));

        // add primary block checksum here every time.
        m_outmsg.writeInt4(m_sqldata.m_primaryChksum);

        m_outmsg.writeInt4(bytesToRead);
        m_outmsg.writeInt4(m_chunkSize -1);
		
		synchronized(m_conn){
			try {
			    m_data = m_conn.exchange(6, m_outmsg, m_data);
			    m_conn.check_sqlstatus(m_data);
			}
			catch(Exception e) {
				throw new IOException(e.toString());
			}
		}

        m_outmsg.reset();
        int len = m_data.getRemainSize();

        // shrink down the byte count returned to user if stream is not bulk type.
        if(!m_isBulkType)
            len--; 
        m_bytesRead = m_bytesRead + len;

        if(len < m_chunkSize) m_serverSideEOF = true;

        return len;
    }
  
    void setAsciiStream() throws SQLException {
        // you must call this function before use input stream,
        checkAsciiStreamOnServer();
        m_isAsciiStream = true;
    }

    private void checkAsciiStreamOnServer() throws SQLException {
	
        // asks the server whether the column of the current row is an ascii stream:
        EmpressMessage outmsg = new EmpressMessage(64);

        outmsg.writeInt4(m_stmtid);
        outmsg.writeInt4(m_recno);
        outmsg.writeInt2((short)(m_columnIndex + 1));

        short isAscii;
        try {
            isAscii = m_conn.exchange(26, outmsg).readInt2();
        }
        catch(Exception e) {
			throw new SQLException(e.toString());
        }

        if(isAscii == 0) {
			empressSQLError.throwSQLException("MSJDBC4_ERR_NOT_ASCIISTREAM", "HY000");
        }
    }
}
