/*
 * Streams the bytes of an InputStream, or of a Reader encoded in the server codeset, to the server
 * as a series of chunk messages for one statement column. init takes the chunk size from the
 * Stream_Buffer driver property. open allocates the single reused message buffer and must run
 * before send. send calls sendChunk until the stream ends and returns the last server reply. close
 * drops the buffers.
 */
package com.talvitor.jdbc;

import com.talvitor.basic.EmpressMessage;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.nio.charset.Charset;
import java.sql.SQLException;

/**
 * Class for sending stream to server.
 */
class EmpressStreamSender {
    /**
     * Bytes reserved for the chunk header, which is written ahead of the data in each message.
     */
    private static int m_headSize = EmpressProtocol.MSG_PUTDATA_ZHEAD;

    // chunk size in bytes
    private int m_chunkSize = 1024 * 128;

    // byte array to hold chunk
    private byte[] m_data = null;

    // data offset in byte array
    private int m_dataOffset = -1;

    // outgoing message
    private EmpressMessage m_outmsg = null;

    private EmpressConnection m_conn = null;

    private int m_dttype = -1;

    private int m_stmtid = -1;

    // data total length
    private int m_length = 0;

    private int m_column = -1;

    private InputStream m_inputStream = null;

    private EmpressMessage exec_reply = null;

    EmpressStreamSender(int stmtId, int column, int dttype,
            InputStream inputStream, EmpressConnection conn) {
        init(stmtId, column, dttype, inputStream, conn);
    }

    EmpressStreamSender(int stmtId, int column, int dttype, Reader reader,
            EmpressConnection conn) {
        // Wrapping the Reader means chunks carry bytes in the server codeset, not chars.
        init(stmtId, column, dttype, new ReaderInputStream(reader, conn.getSrvCodeSet()), conn);
    }

    private void init(int stmtId, int column, int dttype,
            InputStream inputStream, EmpressConnection conn) {
        m_stmtid = stmtId;
        m_conn = conn;
        m_inputStream = inputStream;
        // Stored one-based, so column 0 is sent as 1.
        m_column = column + 1;
        m_dttype = dttype;
        int sSize = 0; // stream Size;
        // Stream_Buffer is read in kilobytes: "64" gives 65536-byte chunks. A missing, unparsable
        // or non-positive value keeps the 128 KiB default.
        String s = m_conn.getDrvProp("Stream_Buffer");
        try {
            sSize = Integer.parseInt(s);
        }
        catch (Exception ee) {
        }
        if (sSize > 0) {
            m_chunkSize = sSize * 1024;
        }
    }

    void setAsciiStream() throws SQLException {
        if (!checkAsciiStream(m_inputStream)) {
            m_conn.empressSQLError.throwSQLException(
                    "MSJDBC4_ERR_NOT_ASCIISTREAM", "HY000");
        }
    }

    private boolean checkAsciiStream(InputStream is)
            throws SQLException {
        // check whether the stream is ascii, if not throw
        // Exception
        try {
            // Streams that cannot be marked skip the check and are accepted.
            if (!is.markSupported()) {
                return true;
            }
            // Only the bytes reported as available are scanned. Resetting afterwards leaves the
            // stream unconsumed.
            is.mark(Integer.MAX_VALUE);
            long mark = is.available();
            for (int i = 0; i < mark; i++) {
                if ((is.read() & 0xFF) > 0x7F) {
                    is.reset();
                    return false;
                }
            }
            is.reset();
            return true;
        }
        catch (IOException e) {
            m_conn.empressSQLError.throwSQLException(e, "HY000");
            return false;
        }
    }

    /**
     * set data length
     * 
     * @param length
     *            the length to set
     */
    void setLength(int length) {
        m_length = length;
    }

    /**
     * set transfer chunk size
     * 
     * @param size
     *            the size to set
     */
    void setChunkSize(int size) {
        // Sizes below 1024 are ignored. Call this before open, because open sizes the buffer from
        // the chunk size.
        if (size < 1024) {
            return;
        }
        m_chunkSize = size;
    }

    void open() {
        // The buffer holds one chunk, the header and 128 spare bytes for the trailing fields.
        m_outmsg = new EmpressMessage(m_chunkSize + m_headSize + 128);
        // Stream data is read to just after the header area, so the header writes that follow do
        // not overwrite it.
        m_dataOffset = m_outmsg.getPos() + m_headSize;
    }

    void close() {
        if (m_outmsg != null) {
            m_outmsg = null;
            m_data = null;
            m_inputStream = null;
        }
    }

    /*
     * Chunk a stream to evengy chunk , call sendChunk to send it until the
     * stream fully sent or an IOException happened
     */
    EmpressMessage send() throws SQLException {
        while (sendChunk()) {
            ;
        }
        return exec_reply;
    }

    private boolean sendChunk() throws SQLException {
        short ecode = 0;
        int offset = 0, bytesRead = 0;
        int end = 0;

        // send only one chunk at a time
        m_data = m_outmsg.getBuffer();
        try {
            // Get chunk of data and send it.
            bytesRead = m_inputStream.read(m_data, m_dataOffset,
                    m_chunkSize);
            // At end of stream, a final zero-length message goes out with ecode 3 and datatype -1.
            // sendChunk then returns false to stop the loop.
            if (bytesRead == -1) {
                bytesRead = 0;
                end = 1;
                ecode = 3;
            }
        }
        catch (IOException e) {
            m_conn.empressSQLError.throwSQLExceptionString(e.toString(),
                    "HY000");
        }
        if (end != 0) {
            ecode = 3;
        }

        m_outmsg.writeInt4(m_stmtid);
        m_outmsg.writeInt2(ecode); // ecode
        short dt = (short) m_dttype;
        m_outmsg.writeInt2(end != 0 ? ((short) -1) : dt);
        m_outmsg.writeInt2((short) m_column);
        m_outmsg.writeInt4(offset);
        m_outmsg.writeInt4(bytesRead);
        // Moves past the chunk bytes already in the buffer before writing the terminating zero
        // byte.
        m_outmsg.setPos(m_outmsg.getPos() + bytesRead);
        m_outmsg.writeByte((byte) 0);
        try {
            // The reply object is reused across exchanges. The reply to the final message is what
            // send returns.
            exec_reply = m_conn.exchange(7, m_outmsg, exec_reply);
            m_conn.check_sqlstatus(exec_reply);
        }
        catch (Exception e) {
            m_conn.empressSQLError.throwSQLExceptionString(e.toString(),
                    "HY000");
        }
        // Resets the message so the next chunk writes its header and data from the start again.
        m_outmsg.reset();
        return (end != 0) ? false : true;
    }

    // *********************************************
    // Convert Reader to InputStream
    // *******************************************
    private static class ReaderInputStream extends InputStream {
        private Reader reader = null;
        private Charset charset = null;
        private byte[] bytes = new byte[0];
        private int pos = 0;

        ReaderInputStream(Reader reader, String codeset) {
            this.reader = reader;
            // A null or empty codeset falls back to the platform default charset.
            charset = (codeset == null || codeset.equals("")) ? Charset.defaultCharset() : Charset.forName(codeset);
        }

        // each character is sent as its bytes in the server codeset
        public int read() throws IOException {
            // Reads a new character only after every byte of the previous one has been returned.
            if (pos == bytes.length) {
                int c = reader.read();
                if (c == -1) {
                    return -1;
                }
                String s = String.valueOf((char) c);
                // Reading a surrogate pair together encodes it as one code point rather than two
                // invalid halves.
                if (Character.isHighSurrogate((char) c)) {
                    s += (char) reader.read();
                }
                bytes = s.getBytes(charset);
                pos = 0;
            }
            // Masking returns values 0 to 255, as InputStream requires, instead of negative bytes.
            return bytes[pos++] & 0xFF;
        }
    }

    public static InputStream makeInputStream(Reader read, String codeset) {
        return new ReaderInputStream(read, codeset);
    }

}
