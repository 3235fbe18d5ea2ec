/*
 * Growable big-endian byte buffer for one protocol message. Bytes 0-3 hold the total length, byte
 * 4 the op type, byte 5 zero, bytes 6-7 the op code and bytes 8-11 a query id; data starts at byte
 * 12. Writers append at m_pos, growing the array as needed, and setHeader then stamps the header
 * from the final position. Readers start at byte 12 and use m_length, the payload length, to bound
 * string scans and remaining-data checks. Strings are zero-terminated and encoded with a caller
 * charset or the server codeset.
 */
package com.talvitor.basic;

import java.io.UnsupportedEncodingException;

public class EmpressMessage
{
    static final int HDR_NBYTES = 12;
    private byte[] m_buff;
    /**
     * Capacity used by expand's growth test. After create it is 12 less than the array length;
     * after a growth it equals the array length.
     */
    private int m_size;
    private int m_pos;
    /**
     * Payload length without the 12-byte header. setDataLength sets it after a receive, and it
     * bounds string scans and remaining-data counts.
     */
    private int m_length;
    private static final int INITIAL_SIZE = 1024;
    private static final int INC_SIZE = 1024;
    private int m_qid = -1;
    private String m_server_codeset = null;
    private String m_server_msg_codeset = null;
    static final int QID_OFFSET = 8;

    private void create(int nbytes)
    {
        m_buff = new byte[nbytes + HDR_NBYTES];
        m_size = nbytes;
        m_pos = HDR_NBYTES;
        m_length = 0;
    }

    public void setQId(int id)
    {
        m_qid = id;

        // Stores the id big-endian in bytes 8-11 without moving m_pos.
        m_buff[QID_OFFSET] = (byte)(m_qid >>> 24);
        m_buff[QID_OFFSET+1] = (byte)(m_qid >>> 16);
        m_buff[QID_OFFSET+2] = (byte)(m_qid >>> 8);
        m_buff[QID_OFFSET+3] = (byte) (m_qid & 0xFF);
    }

    public int getQId()
    {
        m_qid = ((m_buff[QID_OFFSET] & 0xff) << 24) |
            ((m_buff[QID_OFFSET+1] & 0xff) << 16) |
            ((m_buff[QID_OFFSET+2] & 0xff) << 8) |
             (m_buff[QID_OFFSET+3] & 0xff);

        return m_qid;
    }

    public EmpressMessage(byte[] buff)
    {
        m_buff = buff;
        // Treats the whole array as a received message whose payload is everything after the
        // 12-byte header.
        m_size = buff.length - HDR_NBYTES;
        m_pos = HDR_NBYTES;
        m_length = m_size;
    }

    public EmpressMessage(byte[] buff, int pos, int len)
    {
        m_buff = buff;
        m_size = len;
        m_pos = pos;
        m_length = m_size;
    }

    public EmpressMessage()
    {
        this(INITIAL_SIZE);
    }

    public EmpressMessage(int nbytes)
    {
        create(nbytes);
    }

    public void setServerCodeset(String enc)
    {
        m_server_codeset = enc;
    }

    public void setServerMsgCodeset(String enc)
    {
        m_server_msg_codeset = enc;
    }

    public int getSize()
    {
        return m_size;
    }

    public int getPos()
    {
        return m_pos;
    }

    public byte getOpType()
    {
        return m_buff[4];
    }

    public short getOpCode()
    {
        return (short) (((m_buff[6] & 0xff) << 8) |
            (m_buff[7] & 0xff));
    }

    public int getDataLength()
    {
        return m_length;
    }

    public void writeInt4(int x)
    {
        expand(4);

        // Big-endian order, so writeInt4(0x01020304) stores 01 02 03 04.
        m_buff[m_pos++] = (byte)(x >>> 24);
        m_buff[m_pos++] = (byte)(x >>> 16);
        m_buff[m_pos++] = (byte)(x >>> 8);
        m_buff[m_pos++] = (byte) (x & 0xFF);
    }

    public void writeInt2(short x)
    {
        expand(2);

        m_buff[m_pos++] = (byte)(x >>> 8);
        m_buff[m_pos++] = (byte) (x & 0xFF);
    }

    public void writeByte(byte x)
    {
        expand(1);

        m_buff[m_pos++] = x;
    }

    public void writeNByte(byte x, int n)
    {
        expand(n);

        for (int i = 0; i < n; i++, m_pos++)
        {
            m_buff[m_pos] = x;
        }
    }

    public void writeBytes(byte[] buff)
    {
        writeBytes(buff, 0, buff.length);
    }

    public void writeBytes(byte[] buff, int offset, int len)
    {
        expand(len);

        System.arraycopy(buff, offset, m_buff, m_pos, len);

        m_pos += len;
    }

    public void writeString(String s, String charsetName)
    {
        byte[] bytes = null;
        
        try
        {
            // A null or empty charset, or one the platform does not support, falls back to the
            // platform default encoding.
            if (charsetName == null || charsetName.equals(""))
            {
                bytes = s.getBytes();
            }
            else 
            {
                bytes = s.getBytes(charsetName);
            }
        }
        catch (UnsupportedEncodingException ex)
        {
            bytes = s.getBytes();
        }
        
        writeBytes(bytes, 0, bytes.length);
        // This terminator is the zero byte that readString scans for.
        writeByte((byte)0);
    }

    public void writeString(String s)
    {
        writeString(s, m_server_codeset);
    }

    public void writeStringOnly(String s)
    {
        // Writes no terminator and always uses the default encoding, unlike writeString.
        byte[] bytes = s.getBytes();
        writeBytes(bytes, 0, bytes.length);
    }

    public String readString()
    {
        return readString(m_server_codeset, -1, false);
    }

    public String readString(String charsetName)
    {
        return readString(charsetName, -1, false);
    }

    public String readString(String charsetName, int len, boolean scrambled)
    {
        if (scrambled)
        {
            // Scrambled fields are inverted in place, each byte becoming 255 minus itself, so the
            // buffer itself changes.
            scramble(m_buff, m_pos, len);
        }

        int end = m_pos;
        // The scan stops at a zero byte or at the end of the payload, m_length + 12, so a missing
        // terminator ends the string there.
        while (end < m_length + HDR_NBYTES && m_buff[end] != 0)
        {
            end++;
        }

        // An empty string comes back as null, with its terminator skipped.
        if (m_pos == end)
        {
            m_pos = end + 1;
            return null;
        }

        String result = null;

        try
        {
            if (charsetName != null)
            {
                result = new String(m_buff, m_pos, end - m_pos, charsetName);
            }
            else
            {
                result = new String(m_buff, m_pos, end - m_pos);
            }
        }
        catch (UnsupportedEncodingException ex)
        {
            result = new String(m_buff, m_pos, end - m_pos);
        }

        // A scrambled field has a fixed width of len bytes plus a terminator. With len 31 the
        // position moves by 32 whatever the text length.
        if (scrambled)
        {
            m_pos += len + 1;
        }
        else
        {
            m_pos = end + 1;
        }

        return result;
    }

    public int getInt4(int pos)
    {
        // Absolute read that leaves m_pos alone. readInt4 is the form that advances.
        int result =
            ((m_buff[pos++] & 0xff) << 24) |
            ((m_buff[pos++] & 0xff) << 16) |
            ((m_buff[pos++] & 0xff) << 8) |
            (m_buff[pos++] & 0xff);

        return result;
    }

    public int readInt4()
    {
        int result = getInt4(m_pos);
        m_pos += 4;

        return result;
    }

    public short getInt2(int pos)
    {
        short result = (short)(((m_buff[pos++] & 0xff) << 8) |
            (m_buff[pos++] & 0xff));

        return result;
    }

    public short readInt2()
    {
        short result = getInt2(m_pos);
        m_pos += 2;

        return result;
    }

    public byte readByte()
    {
        return m_buff[m_pos++];
    }

    public void readBytes(byte[] dest, int offset, int len)
    {
        if (len == 0)
        {
            return;
        }

        System.arraycopy(m_buff, m_pos, dest, offset, len);

        m_pos += len;
    }

    public byte[] readBytes(int len)
    {
        byte[] b;

        if (len == -1)
        {
            // A len of -1 means the rest of the payload. With m_length 20 and m_pos 16, that is 20
            // - 16 + 12 = 16 bytes.
            len = m_length - m_pos + HDR_NBYTES;
        }

        b = new byte[len];

        System.arraycopy(m_buff, m_pos, b, 0, len);

        m_pos += len;

        return b;
    }

    public void reset()
    {
        // Keeps the array so receive can reuse it. The payload must be refilled before reading.
        m_pos = HDR_NBYTES;
        m_length = 0;
    }

    public void close()
    {
        // Drops the array, so any later read or write on this message throws.
        m_buff = null;
        m_size = 0;
        m_pos = 0;
        m_length = 0;
    }

    private void expand(int nbytes)
    {
        // Growth happens when the write would reach m_size, and the new capacity is rounded up to
        // a multiple of 1024. Example: after create(1024) with m_pos 1020, a 4-byte write gives
        // 1024, which is not below 1024, so the size becomes max(1024, 1020) + 4 = 1028, rounded
        // to 2048.
        if (nbytes + m_pos < m_size)
        {
            return;
        }

        int size = Math.max(m_size, m_pos) + nbytes;

        size = INC_SIZE * ((size + INC_SIZE - 1) / INC_SIZE);

        byte[] b = new byte[size];
        System.arraycopy(m_buff, 0, b, 0, m_pos);

        m_buff = b;
        m_size = size;
    }

    public void setPos(int pos)
    {
        m_pos = pos;
    }

    public byte[] getBuffer()
    {
        return m_buff;
    }

    static EmpressMessage createMsgHead(byte msgType, short opCode, int lenOfData)
    {
        // Capacity 0 makes the first writeInt4 grow the array to 1024 bytes, of which only the
        // first 12 are sent. The length field counts the header plus lenOfData, so the data can be
        // streamed separately. Bytes 8-11 stay zero.
        EmpressMessage msg = new EmpressMessage(0);

        int save = msg.getPos();

        msg.setPos(0);
        msg.writeInt4(save + lenOfData);
        msg.writeByte(msgType);
        msg.writeByte((byte)0);
        msg.writeInt2(opCode);

        msg.setPos(save);

        return msg;
    }

    void setHeader(byte msgType, short opCode)
    {
        int save = m_pos;

        // The length stored is m_pos, the header plus all data written so far, so this must run
        // after the last write. With 20 data bytes it stores 32.
        setPos(0);

        writeInt4(save);
        writeByte(msgType);
        writeByte((byte)0);
        writeInt2(opCode);

        setPos(save);
    }

    void setDataLength()
    {
        // Takes the big-endian total from bytes 0-3 and subtracts the header, so a total of 40
        // gives 28.
        m_length = (((m_buff[0] & 0xff) << 24) | ((m_buff[1] & 0xff) << 16) |
            ((m_buff[2] & 0xff) << 8) | (m_buff[3] & 0xff)) - HDR_NBYTES;
    }

    void adjustDataLength()
    {
        // Switches to an 8-byte header by moving the position back to byte 8 and counting those 4
        // bytes as payload. A received total of 40 then gives m_length 32.
        m_length += 4;
        m_pos -= 4;
    }

    public void skip(int n)
    {
        m_pos += n;
    }

    public boolean hasMoreData()
    {
        // Counts payload bytes left after m_pos, as m_length minus the bytes consumed since byte
        // 12.
        int remaining = m_length - m_pos + HDR_NBYTES;

        return remaining > 0;
    }

    private void scramble(byte[] b, int pos, int len)
    {
        // A positive len inverts exactly len bytes. With -1, inversion stops after the first byte
        // that becomes zero.
        int end = len > 0 ? len : b.length;

        for (int i = 0; i < end; i++)
        {
            b[pos] = (byte)(255 - b[pos]);

            if (b[pos] == 0 && len == -1)
            {
                break;
            }

            pos++;
        }
    }

    public int getRemainSize()
    {
        return getDataLength() - getPos() + HDR_NBYTES;
    }

    public void printHex(int length)
    {
        byte[] buff = m_buff;

        if (length < 1)
        {
            length = buff.length;
        }

        for (int i = 0; i < length; i++)
        {
            if (i % 16 == 0)
            {
                // Setting a high bit and then dropping the first hex digit zero-pads the offset.
                // Offset 16 gives 10010, printed as 0010.
                System.out.print(Integer.toHexString( (i & 0x0000ffff) | 0x00010000).substring(1, 5) + " - ");
            }

            System.out.print( Integer.toHexString( (buff[i] & 0x000000ff) | 0x00000100).substring(1, 3) + " ");

            if (i % 16 == 15 || i == buff.length - 1)
            {
                // Pads a short last line with three spaces per missing byte so the character
                // column lines up.
                for (int j = (16 - i % 16); j > 1; j --)
                {
                    System.out.print("   ");
                }

                System.out.print(" - ");

                for (int k = (i / 16) * 16; k < (buff.length < (i + 1) ? buff.length : i + 1); k++)
                {
                    // Printable ASCII from 32 to 126 is shown as is, and other bytes as dots.
                    if (buff[k] >= 32 && buff[k] <= 126)
                    {
                        System.out.print((char)buff[k]);
                    }
                    else
                    {
                        System.out.print(".");
                    }
                }

                System.out.println();
            }
        }

        System.out.println();
        System.out.println("buffer length: " + buff.length);
        System.out.println("getDataLength(): " + getDataLength());
        System.out.println("getPos(): " + getPos());
    }
}
