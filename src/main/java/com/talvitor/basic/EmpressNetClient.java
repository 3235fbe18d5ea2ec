/*
 * Client side of a server connection. The constructor opens a socket stream and keeps its input
 * and output streams, open performs the login handshake, and send and receive exchange
 * length-prefixed messages. The handshake uses an 8-byte header, set up by adjustDataLength, and
 * fixed-width inverted string fields; later user messages use EmpressMessage's 12-byte layout. The
 * server speaks first: open reads its greeting and checks it, then sends the credentials and
 * checks the reply code. close sends an admin close message before closing the streams.
 */
package com.talvitor.basic;

import com.talvitor.jdbc.EmpressSQLError;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EmpressNetClient
{
    /**
     * Marker expected in the server greeting and written back in the open message.
     */
    private static final int MSNET_DATA_ID = 429750169;
    private static final int MSVERSION_DBMS = 138280961;
    /**
     * Scrambled name fields are MAX_NAME + 1 = 32 bytes wide: up to 31 inverted characters and a
     * zero.
     */
    private static final int MAX_NAME = 31;

    /**
     * constants for operation type.
     */

    /**
     * Server administrator op type
     */
    private final static byte NETOPCODE_TYPE_ADMIN = (byte) 0x1;

    /**
     * User op type
     */
    private final static byte NETOPCODE_TYPE_USER = (byte) 0x2;

    /**
     * constants for opCode.
     */

    /**
     * operation performed OK
     */
    private final static int NETOPCODE_CODE_OK = 0x1;

    /**
     * operation failed with an error
     */
    private final static int NETOPCODE_CODE_ERROR = 0x2;
    private final static int NETOPCODE_CODE_LICENCE = 0xc;
    private final static int NETOPCODE_CODE_INIT = 0xd;

    /**
     * User open directed to AdmInfo
     */
    private final static short NETOPCODE_CODE_OPEN = 0xe;

    /**
     * User close
     */
    private final static short NETOPCODE_CODE_CLOSE = 0xf;

    /**
     * The message looks like that:  |------------|------------|-----...
     *                               | length     | data       |
     *
     * The first 4 bytes of a message are the total length of this message.
     *
     */
    private final static int MSG_LENGTH_NBYTES = 4;
    private final static int HDR_NBYTES = 8;

    /* Spare bytes */
    private final static int NETOP_INIT_SPARE_BYTES = 16;
    private final static int NETOP_OPEN_SPARE_BYTES = 16;

    /**
     * size of NetInitSvClInfo
     */
    private final static int NETOP_INIT_SV_CL_SIZE = 60;

    /**
     * local variables
     */
    private EmpressConnectionStream m_connStream = null;
    /**
     * Sent in the open message, and replaced by a non-null serverType from the constructor.
     * SERVER_PROTOCOL stays fixed and is the name the greeting must carry.
     */
    private String SERVER_TYPE = "cnsv";
    private String SERVER_PROTOCOL = "cnsv";
    private InputStream in = null;
    private OutputStream out = null;
    /**
     * Reused four-byte buffer that holds the length prefix of every received message.
     */
    private byte[] m_header = null;

    private String hostName;
    private int port;
    private EmpressSQLError empressSQLError;

    public EmpressNetClient(String host, int port, int inbuflen, int outbuflen, int timeout, String serverType, EmpressSQLError empressSQLError)
            throws IOException
    {
        m_connStream = EmpressConnectionStreamFactory.getConnStream(host, port, inbuflen, outbuflen);

        if (serverType != null)
        {
            SERVER_TYPE = serverType;
        }

        // The connection opens here with the caller's timeout. The streams are fetched once and
        // kept, because a buffered input stream holds read-ahead bytes that a second one would not
        // see.
        m_connStream.open(timeout);
        in = m_connStream.getInputStream();
        out = m_connStream.getOutputStream();

        hostName = m_connStream.getHostName();
        this.port = m_connStream.getPort();

        m_header = new byte[MSG_LENGTH_NBYTES];

        this.empressSQLError = empressSQLError;
    }

    public void open(String user, String passwd) throws IOException
    {
        /*-----------------------------------------------------
         NetInitOpen message:

         <message header> 8 bytes
         <data ID> 4 bytes
         <version> 4 bytes
         <hostId> 4 bytes
         <processId> 4 bytes
         <serverType> 32 bytes E$NAME_MAX + 1
         <osuser> 32 bytes
         <uid> 32 bytes
         <passwd> 32 bytes
         <spare> 16 bytes
         -----------------------------------------------------*/

        EmpressMessage msg = new EmpressMessage(178);

        // Moves the write position to byte 8 so the handshake payload follows an 8-byte header. A
        // capacity of 178 covers the 160 payload bytes written below.
        msg.adjustDataLength();

        // The greeting arrives before the client sends anything, and it is read with the same
        // 8-byte header.
        EmpressMessage reply = receive();
        reply.adjustDataLength();

        short opCode = reply.getOpCode();
        byte opType = reply.getOpType();
        int dataLength = reply.getDataLength();

        // A greeting is accepted only with admin type and either a licence code with no data or an
        // init code with exactly 60 data bytes. The fields read below account for 44 of those
        // bytes.
        if (opType != NETOPCODE_TYPE_ADMIN ||
            (opCode != NETOPCODE_CODE_LICENCE && opCode != NETOPCODE_CODE_INIT) ||
            (opCode == NETOPCODE_CODE_LICENCE &&
                dataLength != 0) || (opCode == NETOPCODE_CODE_INIT &&
                dataLength != NETOP_INIT_SV_CL_SIZE))
        {
            Object[] arguments = {"empcnsv" + "@" + hostName + ":" + port};

            throw new IOException(empressSQLError.format("MSJDBC4_ERR_OPEN_SVPROTOCOL", arguments));
        }

        // A well-formed licence reply still ends the open, with its own error message.
        if (opCode == NETOPCODE_CODE_LICENCE)
        {
            Object[] arguments = {"empcnsv" + "@" + hostName + ":" + port};
            throw new IOException(empressSQLError.format("MSJDBC4_ERR_OPENSVLICENCE", arguments));
        }
        int dataId = reply.readInt4();
        if (MSNET_DATA_ID != dataId)
        {
            Object[] arguments = {"empcnsv" + "@" + hostName + ":" + port};

            throw new IOException(empressSQLError.format("MSJDBC4_ERR_OPEN_SVPROTOCOL", arguments));
        }

        // server version
        reply.readInt4();

        String svType;
        short svInfo3, svInfo4, svInfo5, svInfo6;

        // The server type is a 32-byte inverted field. Padding bytes of 255 invert to zero and so
        // end the string.
        svType = reply.readString("ascii", MAX_NAME, true); // server type
        svInfo3 = reply.readByte();
        svInfo4 = reply.readByte();
        svInfo5 = reply.readByte();
        svInfo6 = reply.readByte();

        if (!svType.equals(SERVER_PROTOCOL))
        {
            Object[] arguments = {"empcnsv" + "@" + hostName + ":" + port};

            throw new IOException(empressSQLError.format("MSJDBC4_ERR_OPEN_SVPROTOCOL", arguments));
        }
        // A value of 1 in the fourth info byte rejects the connection with a port error.
        if (svInfo6 == 1)
        {
            Object[] arguments = {"empcnsv" + "@" + hostName + ":" + port};

            throw new IOException(empressSQLError.format("MSJDBC4_ERR_OPEN_CLSVCPORT", arguments));
        }

        /* Write open message */
        msg.writeInt4(MSNET_DATA_ID);
        msg.writeInt4(MSVERSION_DBMS);

        // The thread's hash code fills both the host id slot and the process id slot of the
        // layout.
        int pid = Thread.currentThread().hashCode();
        msg.writeInt4(pid);
        msg.writeInt4(pid);
        // Fields go in layout order: server type, OS user, uid, password. The user name fills both
        // user slots, each cut to 31 bytes.
        scramble(SERVER_TYPE, msg, MAX_NAME + 1);
        scramble(user, msg, MAX_NAME + 1);
        scramble(user, msg, MAX_NAME + 1);
        scramble(passwd, msg, MAX_NAME + 1);
        msg.writeNByte((byte) 0, NETOP_OPEN_SPARE_BYTES);

        // The payload is 4 ints, 4 name fields and 16 spare bytes, 160 bytes in all, so the header
        // records a total of 168.
        send_ex(NETOPCODE_TYPE_ADMIN, NETOPCODE_CODE_OPEN, msg);

        /* Read open reply */
        reply = receive();

        int replyCode = -1;
        String host = null;

        // This reply is read without adjustDataLength, so the reply code comes from byte 12.
        opCode = reply.getOpCode();
        opType = reply.getOpType();
        dataLength = reply.getDataLength();
        if (opType != NETOPCODE_TYPE_ADMIN)
        {
            throw new IOException("error open reply");
        }

        replyCode = reply.readInt4();

        switch (opCode)
        {
            case NETOPCODE_CODE_OK:
                break;

            case NETOPCODE_CODE_ERROR:
            {
                host = hostName + ":" + port;
                Object[] arguments = {host};

                // This reply code selects the login error message. Any other error code gets the
                // generic open failure.
                if (replyCode == 17159)
                {
                    throw new IOException(empressSQLError.format("MSJDBC4_ERR_ERROR_LOGIN", arguments));
                }
                else
                {
                    throw new IOException(empressSQLError.format("MSJDBC4_ERR_OPENCONNFAILED", arguments));
                }
            }

            default:
            {
                host = hostName + ":" + port;
                Object[] arguments = {host};

                throw new IOException(empressSQLError.format("MSJDBC4_ERR_OPENCONNFAILED", arguments));
            }
        }
    }

    public void send(int opCode, EmpressMessage msg) throws IOException
    {
        send_ex(NETOPCODE_TYPE_USER, (short) opCode, msg);
    }

    public void setTimeout(int timeout) throws IOException
    {
        m_connStream.setTimeout(timeout);
    }

    public void send(byte msgType, short opCode) throws IOException
    {
        send_ex(msgType, opCode, null);
    }

    public void send(int opCode, EmpressDataChunk chunk) throws IOException
    {
        // One header carries the total length of every chunk. Each range is then written in list
        // order without copying.
        EmpressMessage head = EmpressMessage.createMsgHead(NETOPCODE_TYPE_USER, (short) opCode, chunk.size);

        out.write(head.getBuffer(), 0, head.getPos());

        while (chunk != null)
        {
            out.write(chunk.buf, chunk.offset, chunk.length);
            chunk = chunk.next();
        }
    }

    private void send_ex(byte msgType, short opCode, EmpressMessage msg) throws IOException
    {
        if (msg == null)
        {
            // Header-only message: with the write position at 12, the length sent is 12.
            msg = new EmpressMessage(32);
        }

        msg.setHeader(msgType, opCode);

        // Sends from byte 0 up to the write position, and nothing beyond it.
        out.write(msg.getBuffer(), 0, msg.getPos());
    }

    public EmpressMessage receive() throws IOException
    {
        return receive(null);
    }

    public EmpressMessage receive(EmpressMessage msg) throws IOException
    {
        byte[] b;
        // A read returning fewer than four bytes, including -1 at end of stream, is reported as a
        // dropped connection.
        if ((in.read(b = m_header) < MSG_LENGTH_NBYTES))
        {
            Object[] arguments = {hostName + ":" + port};
            throw new IOException(empressSQLError.format("MSJDBC4_ERR_CONNDROPPED", arguments));
        }

        int size = 0;
        // Big-endian total length that includes the 4 length bytes, so 00 00 00 28 gives 40.
        for (int i = 0; i < MSG_LENGTH_NBYTES; i++)
        {
            size |= b[i] & 0xff;
            if (i < 3)
            {
                size <<= 8;
            }
        }

        int offset = 0;

        if (msg == null)
        {
            msg = new EmpressMessage(size);
        }
        else
        {
            // A passed-in message is reused when its capacity fits the total and replaced
            // otherwise, so callers must use the returned object.
            if (msg.getSize() >= size)
            {
                msg.reset();
            }
            else
            {
                msg.close();
                msg = new EmpressMessage(size);
            }
        }

        b = msg.getBuffer();
        // The length bytes are already consumed, so the rest goes into the array from index 4. The
        // loop repeats because a stream may return fewer bytes than asked.
        size -= MSG_LENGTH_NBYTES;

        while (offset < size)
        {
            int nbytes = in.read(b, MSG_LENGTH_NBYTES + offset, size - offset);

            if (nbytes < 0)
            {
                Object[] arguments = {hostName + ":" + port};
                throw new IOException(empressSQLError.format("MSJDBC4_ERR_CONNDROPPED", arguments));
            }

            offset += nbytes;
        }

        // The length prefix is copied in last so setDataLength can derive the payload length from
        // bytes 0-3.
        for (int i = 0; i < MSG_LENGTH_NBYTES; i++)
        {
            b[i] = m_header[i];
        }

        msg.setDataLength();

        return msg;
    }

    /*
     * NetClose - cleans up Empress Server Connection Handle
     */
    public void close() throws IOException
    {
        // The close message must go out before the streams close. Afterwards the fields are null,
        // so this client cannot send or receive again.
        send(NETOPCODE_TYPE_ADMIN, NETOPCODE_CODE_CLOSE);

        in.close();
        out.close();
        in = null;
        out = null;

        m_connStream.close();
        m_connStream = null;
    }

    /**
     * Static functions
     */

    private static void scramble(String str, EmpressMessage msg, int maxlen)
    {
        // Encodes with the platform default charset, while the greeting's server type is decoded
        // as ascii.
        byte[] b = str.getBytes();
        int blen = b.length;

        // Writes maxlen - 1 bytes, each either 255 minus a string byte or 255 as padding, then a
        // zero. For example, "ab" with maxlen 32 gives 9E 9D, then 29 bytes of FF, then 00.
        for (int i = 0; i < maxlen - 1; i++)
        {
            if (i < blen)
            {
                msg.writeByte((byte) (255 - b[i]));
            }
            else
            {
                msg.writeByte((byte) (255));
            }
        }
        msg.writeByte((byte) 0);
    }
}
