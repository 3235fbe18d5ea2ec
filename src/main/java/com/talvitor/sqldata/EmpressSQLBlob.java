/*
 * Wraps an EmpressInputStream as a read-only java.sql.Blob for a statement: length is the stream's
 * declared data length, getBinaryStream returns that same stream, and getBytes moves the stream to
 * a position before reading. Every method that would write, search, truncate or free reports
 * unsupported through the statement's error object.
 */
package com.talvitor.sqldata;

import com.talvitor.jdbc.EmpressSQLError;
import com.talvitor.jdbc.EmpressStatement;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.SQLException;

public class EmpressSQLBlob implements Blob {

    private EmpressInputStream  m_inStream = null;
    private EmpressStatement    m_stmt     = null;
	private EmpressSQLError empressSQLError = null;

    public EmpressSQLBlob(EmpressInputStream stream, EmpressStatement stmt) {
        m_inStream = stream;
        m_stmt     = stmt;
        empressSQLError = m_stmt.empressSQLError;
    }
    
    /**
     * The same stream object comes back on every call, so its read position is shared with
     * getBytes.
     */
    public InputStream getBinaryStream() throws SQLException {
        return m_inStream;
    }
    
    /**
     * Position is one-based and must fall within 1..length(). The byte count is what remains from
     * position to the end, capped at length: a 10-byte Blob read at position 8 with length 5 gives
     * 3 bytes, positions 8 to 10.
     */
    public byte[] getBytes(long position, int length) throws SQLException {
        if(position > length() || position < 1) 
            empressSQLError.throwSQLException("MSJDBC4_ERR_INVPARAVAL", "S1009");

        int len = (int)(length() - position) + 1;
        if(len > length) len = length;

        byte[] tmp = new byte[len];

        try {
            // setPos moves the shared stream, so a caller already reading from getBinaryStream
            // continues from the new position.
            m_inStream.setPos(position);
            m_inStream.read(tmp, 0, len);
        }
        catch(IOException e) {
            empressSQLError.throwSQLException(e, "HY000");
	}
	
        return tmp;
    }
    
    public long length() throws SQLException {
        return m_inStream.length();
    }
    
    public long position(Blob pattern, long start) throws SQLException {
        empressSQLError.unSupported();
        return 0;
    }
    
    public long position(byte[] pattern, long start) throws SQLException {
        empressSQLError.unSupported();
        return 0;
    }
    
    public OutputStream setBinaryStream(long position) throws SQLException {
        empressSQLError.unSupported();
        return null;
    }
    
    public int setBytes(long position, byte[] bytes) throws SQLException {
        empressSQLError.unSupported();
        return 0;
    }
    
    public int setBytes(long position, byte[] bytes, int offset, int length) throws SQLException {
        empressSQLError.unSupported();
        return 0;
    }

    public void truncate(long length) throws SQLException {
        empressSQLError.unSupported();
    }

    public void free() throws SQLException {
        empressSQLError.unSupported();
    }

    public InputStream getBinaryStream(long position, long length) throws SQLException {
        empressSQLError.unSupported();
        return null;
    }

}
