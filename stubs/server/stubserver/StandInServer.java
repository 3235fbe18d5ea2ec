/*
 * Stand-in for the driver's database server, used by the tests and the README example; it is built
 * on HSQLDB, which runs every SQL statement. It speaks the driver's client/server protocol as the
 * driver's own code writes and reads it (EmpressNetClient, EmpressConnection): per connection the
 * server sends INIT, checks the OPEN login, then answers each user request with an ACK and a REPLY
 * until the admin CLOSE.
 *
 * Command line: java stubserver.StandInServer [port [user [password]]]
 * In a test: new StandInServer(0, user, password).start() returns the bound port; close() stops it.
 */
package stubserver;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class StandInServer {
    public static final int DEFAULT_PORT = 6322;
    public static final String DEFAULT_USER = "test";
    public static final String DEFAULT_PASSWORD = "test";

    private static final int TYPE_ADMIN = 1;
    private static final int TYPE_USER = 2;
    private static final int DATA_ID = 0x199D7799;
    private static final int SERVER_VERSION = 0x083E0001;
    private static final int LOGIN_FAILED = 17159;
    /** -Dstubserver.trace=true prints every request to stderr. */
    private static final boolean TRACE = Boolean.getBoolean("stubserver.trace");

    private final int port;
    private final String user;
    private final String password;
    private final Set<Socket> clients = ConcurrentHashMap.newKeySet();
    private final Set<String> databases = ConcurrentHashMap.newKeySet();
    private volatile ServerSocket server;
    private volatile boolean closed;
    private Thread acceptor;

    public StandInServer(int port, String user, String password) {
        this.port = port;
        this.user = user;
        this.password = password;
    }

    public static void main(String[] args) throws Exception {
        if (args.length > 3 || (args.length > 0 && !args[0].matches("\\d+"))) {
            System.out.println(usage());
            return;
        }
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        String u = args.length > 1 ? args[1] : DEFAULT_USER;
        String p = args.length > 2 ? args[2] : DEFAULT_PASSWORD;
        System.out.println(usage());
        int bound = new StandInServer(port, u, p).start();
        System.out.println("stand-in server listening on 127.0.0.1:" + bound);
        Thread.currentThread().join();
    }

    private static String usage() {
        return "usage: java stubserver.StandInServer [port [user [password]]]  (defaults: port " + DEFAULT_PORT
                + ", user " + DEFAULT_USER + ", password " + DEFAULT_PASSWORD + ")";
    }

    /** Binds 127.0.0.1:port (0 = any free port) and accepts in a daemon thread; returns the port. */
    public int start() throws IOException {
        ServerSocket s = new ServerSocket();
        s.setReuseAddress(true);
        s.bind(new InetSocketAddress(InetAddress.getByAddress(new byte[] {127, 0, 0, 1}), port));
        server = s;
        acceptor = new Thread(this::acceptLoop, "stand-in-server-" + s.getLocalPort());
        acceptor.setDaemon(true);
        acceptor.start();
        return s.getLocalPort();
    }

    /** Stops accepting, drops every connection and shuts down the in-memory databases. */
    public void close() {
        closed = true;
        try {
            if (server != null) {
                server.close();
            }
            if (acceptor != null) {
                // a blocked accept() can still return a connection after close(); wait until it is done
                acceptor.join(2000);
            }
        } catch (IOException e) {
            System.err.println("stand-in server: " + e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        for (Socket c : clients) {
            closeQuietly(c);
        }
        Session.shutdown(databases);
    }

    private void acceptLoop() {
        ServerSocket s = server;
        while (!closed) {
            try {
                Socket c = s.accept();
                if (closed) {
                    closeQuietly(c);
                    return;
                }
                clients.add(c);
                Thread t = new Thread(() -> serve(c), "stand-in-connection-" + c.getPort());
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (closed || s.isClosed()) {
                    return;
                }
                System.err.println("stand-in server: accept failed: " + e);
            }
        }
    }

    private static void closeQuietly(Socket c) {
        try {
            c.close();
        } catch (IOException e) {
            // already gone
        }
    }

    private void serve(Socket c) {
        Session session = new Session(databases);
        try {
            c.setTcpNoDelay(true);
            DataInputStream in = new DataInputStream(new BufferedInputStream(c.getInputStream()));
            OutputStream out = c.getOutputStream();
            if (!login(in, out)) {
                return;
            }
            for (;;) {
                byte[] m = read(in);
                if (m == null) {
                    return;
                }
                int type = m[4];
                int op = ((m[6] & 0xff) << 8) | (m[7] & 0xff);
                if (type == TYPE_ADMIN && op == 15) {
                    return; // admin CLOSE: no reply
                }
                if (type != TYPE_USER || m.length < 12) {
                    System.err.println("stand-in server: unexpected message type " + type + " opcode " + op);
                    return;
                }
                int qid = int4(m, 8);
                if (TRACE) {
                    System.err.println("stand-in server: op " + op + " qid " + qid + " (" + m.length + " bytes)");
                }
                byte[] ack = new Wire.Out().frame(TYPE_USER, 28, qid);
                byte[] reply = session.handle(op, new Wire.In(m, 12)).frame(TYPE_USER, 29, qid);
                // ACK then REPLY, each a whole message, in one write
                byte[] both = Arrays.copyOf(ack, ack.length + reply.length);
                System.arraycopy(reply, 0, both, ack.length, reply.length);
                out.write(both);
                out.flush();
            }
        } catch (EOFException | SocketException e) {
            // the client went away
        } catch (Throwable e) {
            System.err.println("stand-in server: connection failed");
            e.printStackTrace();
        } finally {
            session.close();
            clients.remove(c);
            closeQuietly(c);
        }
    }

    /** INIT, then OPEN; answers OK (opcode 1) or ERROR (opcode 2, 17159 for a wrong login). */
    private boolean login(DataInputStream in, OutputStream out) throws IOException {
        // INIT: 8-byte header (no qid) + 60 bytes: data id, version, server type "cnsv" as 255-b, info, spare
        byte[] init = new byte[68];
        init[3] = 68;
        init[4] = TYPE_ADMIN;
        init[7] = 13;
        putInt4(init, 8, DATA_ID);
        putInt4(init, 12, SERVER_VERSION);
        byte[] type = "cnsv".getBytes(Wire.UTF8);
        for (int i = 0; i < 31; i++) {
            init[16 + i] = (byte) (i < type.length ? 255 - type[i] : 255);
        }
        out.write(init);
        out.flush();

        byte[] m = read(in);
        if (m == null) {
            return false;
        }
        // OPEN: 8-byte header, data id, version, host id, pid, then 32-byte names:
        // server type at 24, OS user at 56, user at 88, password at 120
        boolean valid = m.length >= 152 && m[4] == TYPE_ADMIN && m[6] == 0 && m[7] == 14 && int4(m, 8) == DATA_ID;
        boolean ok = valid && Arrays.equals(unscramble(m, 88), cut(user))
                && Arrays.equals(unscramble(m, 120), cut(password));
        int code = ok ? 0 : valid ? LOGIN_FAILED : 1;
        // the driver reads the code at offset 12; it is also at 8, right after the 8-byte header
        out.write(new Wire.Out().i4(code).frame(TYPE_ADMIN, ok ? 1 : 2, code));
        out.flush();
        if (!ok) {
            System.err.println("stand-in server: login refused" + (valid ? " (wrong user or password)" : ""));
        }
        return ok;
    }

    /** A name field: 31 bytes stored as 255-b, ended by the first byte that gives 0. */
    private static byte[] unscramble(byte[] m, int off) {
        byte[] b = new byte[31];
        int n = 0;
        while (n < 31 && (255 - (m[off + n] & 0xff)) != 0) {
            b[n] = (byte) (255 - (m[off + n] & 0xff));
            n++;
        }
        return Arrays.copyOf(b, n);
    }

    /** The bytes the driver sends for a name: platform charset, at most 31 bytes. */
    private static byte[] cut(String s) {
        byte[] b = (s == null ? "" : s).getBytes(Wire.PLATFORM);
        return Arrays.copyOf(b, Math.min(b.length, 31));
    }

    /** One whole message, or null at end of stream. */
    private static byte[] read(DataInputStream in) throws IOException {
        byte[] h = new byte[4];
        try {
            in.readFully(h);
        } catch (EOFException e) {
            return null;
        }
        int len = int4(h, 0);
        if (len < 8 || len > (1 << 30)) {
            throw new IOException("bad message length " + len);
        }
        byte[] m = Arrays.copyOf(h, len);
        in.readFully(m, 4, len - 4);
        return m;
    }

    private static int int4(byte[] b, int off) {
        return ((b[off] & 0xff) << 24) | ((b[off + 1] & 0xff) << 16) | ((b[off + 2] & 0xff) << 8) | (b[off + 3] & 0xff);
    }

    private static void putInt4(byte[] b, int off, int v) {
        b[off] = (byte) (v >>> 24);
        b[off + 1] = (byte) (v >>> 16);
        b[off + 2] = (byte) (v >>> 8);
        b[off + 3] = (byte) v;
    }
}
