/*
 * Stand-in for the driver's database server, used by the tests and the README example; it is built
 * on HSQLDB. This file holds the message buffers: big-endian int2/int4 values and strings ended by
 * one 0x00, read from a received message and written into a reply.
 */
package stubserver;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

final class Wire {
    /** SERVER_CODESET and SERVER_MSG_CODESET as announced at CONNECT. */
    static final Charset UTF8 = StandardCharsets.UTF_8;
    /** The driver encodes a few fields (user, dbname, setpos text) in its platform charset. */
    static final Charset PLATFORM = Charset.defaultCharset();

    private Wire() {
    }

    /** A request that does not have the layout the driver writes. */
    static final class BadMessage extends RuntimeException {
        private static final long serialVersionUID = 1L;

        BadMessage(String msg) {
            super(msg);
        }
    }

    /** Reads one received message; the position starts at the data offset. */
    static final class In {
        private final byte[] b;
        private int pos;

        In(byte[] b, int pos) {
            this.b = b;
            this.pos = pos;
        }

        private void need(int n) {
            if (n < 0 || pos + n > b.length) {
                throw new BadMessage("request too short (" + b.length + " bytes)");
            }
        }

        int u1() {
            need(1);
            return b[pos++] & 0xff;
        }

        int i2() {
            need(2);
            int v = (short) (((b[pos] & 0xff) << 8) | (b[pos + 1] & 0xff));
            pos += 2;
            return v;
        }

        int i4() {
            need(4);
            int v = ((b[pos] & 0xff) << 24) | ((b[pos + 1] & 0xff) << 16) | ((b[pos + 2] & 0xff) << 8)
                    | (b[pos + 3] & 0xff);
            pos += 4;
            return v;
        }

        byte[] bytes(int n) {
            need(n);
            byte[] r = Arrays.copyOfRange(b, pos, pos + n);
            pos += n;
            return r;
        }

        void skip(int n) {
            need(n);
            pos += n;
        }

        /** Up to the next 0x00 (or the end of the message), which is consumed. */
        String str(Charset cs) {
            int e = pos;
            while (e < b.length && b[e] != 0) {
                e++;
            }
            String s = new String(b, pos, e - pos, cs);
            pos = Math.min(e + 1, b.length);
            return s;
        }

        boolean more() {
            return pos < b.length;
        }
    }

    /** Builds the data of a message; frame() adds the 12-byte header. */
    static final class Out {
        private byte[] b = new byte[256];
        private int n;

        private void grow(int k) {
            if (n + k > b.length) {
                b = Arrays.copyOf(b, Math.max(b.length * 2, n + k));
            }
        }

        Out u1(int v) {
            grow(1);
            b[n++] = (byte) v;
            return this;
        }

        Out i2(int v) {
            grow(2);
            b[n++] = (byte) (v >>> 8);
            b[n++] = (byte) v;
            return this;
        }

        Out i4(int v) {
            grow(4);
            for (int s = 24; s >= 0; s -= 8) {
                b[n++] = (byte) (v >>> s);
            }
            return this;
        }

        Out i8(long v) {
            grow(8);
            for (int s = 56; s >= 0; s -= 8) {
                b[n++] = (byte) (v >>> s);
            }
            return this;
        }

        Out bytes(byte[] src, int off, int len) {
            grow(len);
            System.arraycopy(src, off, b, n, len);
            n += len;
            return this;
        }

        Out bytes(byte[] src) {
            return bytes(src, 0, src.length);
        }

        Out zeros(int k) {
            grow(k);
            n += k;
            return this;
        }

        Out str(String s, Charset cs) {
            bytes(s == null ? new byte[0] : s.getBytes(cs));
            return u1(0);
        }

        int size() {
            return n;
        }

        /** The whole message: int4 length, byte type, byte 0, int2 opcode, int4 qid, data. */
        byte[] frame(int type, int opcode, int qid) {
            byte[] m = new byte[12 + n];
            int len = m.length;
            m[0] = (byte) (len >>> 24);
            m[1] = (byte) (len >>> 16);
            m[2] = (byte) (len >>> 8);
            m[3] = (byte) len;
            m[4] = (byte) type;
            m[6] = (byte) (opcode >>> 8);
            m[7] = (byte) opcode;
            m[8] = (byte) (qid >>> 24);
            m[9] = (byte) (qid >>> 16);
            m[10] = (byte) (qid >>> 8);
            m[11] = (byte) qid;
            System.arraycopy(b, 0, m, 12, n);
            return m;
        }
    }
}
