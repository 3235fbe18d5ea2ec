/*
 * Stand-in for the driver's database server, used by the tests and the README example; it is built
 * on HSQLDB. This file holds one client connection's state and answers its user requests (the
 * opcodes the driver's connection, statement, result set and stream classes send; EmpressConnection
 * exchanges them). Every statement goes to HSQLDB: one in-memory database per DATABASE name
 * (jdbc:hsqldb:mem:<name>, kept until the server is closed), one HSQLDB session per client
 * connection and database.
 * Results are materialized when a statement is executed; fetches hand out the rows.
 *
 * Procedure calls: "CALL p(?, ...)" or "{call p(?, ...)}" run through an HSQLDB CallableStatement;
 * IN/INOUT/OUT come from HSQLDB's parameter modes and OUT/INOUT values go back as texts.
 * "{? = call name(?, ...)}" (braces optional) has a leading return parameter (inout 5) for the
 * first "?": if name is an HSQLDB function, it carries the function's value; if name is an HSQLDB
 * procedure (declared with DYNAMIC RESULT SETS 1 and opening a cursor WITH RETURN), it is the
 * cursor parameter of a cursor function (type id 2014): the procedure's first result set comes
 * back as the statement's rows (column descriptors in the execute reply, rows via FETCH).
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.hsqldb.jdbc.JDBCDriver;
import org.hsqldb.persist.HsqlDatabaseProperties;

import static stubserver.Wire.PLATFORM;
import static stubserver.Wire.UTF8;

final class Session {
    // values that must agree with the driver's protocol constants (EmpressProtocol)
    static final int SQLA_SELECT = 1;
    static final int SQLA_PROCCALL = 2;
    static final int SQL_UPDATE = 2;
    static final int SQL_DELETE = 3;
    static final int SQL_ADD = 4;
    static final int SQL_NTS = -3;

    static final String RDBMS_VER = HsqlDatabaseProperties.THIS_VERSION + " (HSQLDB stand-in)";

    private static final int FLAGS = Pattern.CASE_INSENSITIVE | Pattern.DOTALL;
    private static final Pattern RETURN_CALL = Pattern.compile("\\{?\\s*\\?\\s*=\\s*call\\s+(.*?)\\s*\\}?", FLAGS);
    private static final Pattern ESCAPED_CALL = Pattern.compile("\\{\\s*call\\s+(.*?)\\s*\\}", FLAGS);
    private static final Pattern CALL = Pattern.compile("call\\s.*", FLAGS);

    /** No value was sent for this parameter. */
    private static final Object MISSING = new Object();
    /** An output-only parameter: nothing to bind. */
    private static final Object OUTPUT = new Object();

    /** Names of the databases opened through this server, shared by its sessions. */
    private final Set<String> opened;
    private final Map<String, Connection> dbs = new HashMap<>();
    private Connection db;
    private final Map<Integer, Stmt> stmts = new HashMap<>();
    private final Map<Integer, Values.Lob> lobs = new HashMap<>();
    private int lastStmtId;
    private int lastToken;

    private static final class Stmt {
        final int id;
        final Connection conn;
        PreparedStatement ps;
        boolean call;
        boolean hasReturn;
        boolean cursorFunc;
        int sqlact;
        Values.Col[] params;
        int[] modes;
        Values.Col[] cols;
        Result result;
        Exec exec;

        Stmt(int id, Connection conn) {
            this.id = id;
            this.conn = conn;
        }
    }

    private static final class Result {
        final Values.Col[] cols;
        final List<Object[]> rows = new ArrayList<>();
        final List<Integer> tokens = new ArrayList<>();
        int next;      // index of the next row for FETCH
        int first = 1; // absolute number of the first row of the last rowset

        Result(Values.Col[] cols) {
            this.cols = cols;
        }
    }

    /** One execution: its arguments and, while streams are being sent, the open stream buffers. */
    private static final class Exec {
        final String cursor;
        final int maxRows;
        final int timeout;
        final Object[] values;
        final Map<Integer, ByteArrayOutputStream> waiting = new LinkedHashMap<>();

        Exec(String cursor, int maxRows, int timeout, int n) {
            this.cursor = cursor;
            this.maxRows = maxRows;
            this.timeout = timeout;
            values = new Object[n];
            java.util.Arrays.fill(values, MISSING);
        }
    }

    Session(Set<String> opened) {
        this.opened = opened;
    }

    private static Connection open(String name) throws SQLException {
        Properties p = new Properties();
        p.setProperty("user", "SA");
        p.setProperty("password", "");
        return JDBCDriver.getConnection("jdbc:hsqldb:mem:" + name + ";hsqldb.tx=mvcc", p);
    }

    /** Drops the in-memory databases when the server stops. */
    static void shutdown(Set<String> names) {
        for (String name : names) {
            try (Connection c = open(name); java.sql.Statement s = c.createStatement()) {
                s.execute("SHUTDOWN");
            } catch (SQLException e) {
                System.err.println("stand-in server: shutting down database " + name + ": " + e);
            }
        }
        names.clear();
    }

    /** The data of the reply (opcode 29) to one user request. */
    Wire.Out handle(int op, Wire.In in) {
        try {
            switch (op) {
            case 1:
                return prepare(in);
            case 2:
                return execute(in);
            case 4:
                return fetch(in);
            case 5:
                return fetchScroll(in);
            case 6:
                return getData(in);
            case 7:
                return putData(in);
            case 8:
                return connect(in);
            case 9:
                close();
                return ok();
            case 10:
                return freeStmt(in);
            case 11:
                return transact(in);
            case 13:
                return setDatabase(in);
            case 19:
                return setPos(in);
            case 26:
                return checkAscii(in);
            default:
                throw new SQLException("unknown operation " + op, "08S01", -1);
            }
        } catch (SQLException e) {
            return status(-1, code(e), 0, e.getMessage());
        } catch (Exception e) {
            System.err.println("stand-in server: operation " + op + " failed");
            e.printStackTrace();
            return status(-1, -1, 0, e.toString());
        }
    }

    /** Closes every statement and HSQLDB session of this connection (uncommitted work is rolled back). */
    void close() {
        for (Integer id : new ArrayList<>(stmts.keySet())) {
            drop(id);
        }
        for (Connection c : dbs.values()) {
            try {
                if (c.isClosed()) {
                    continue;
                }
                if (!c.getAutoCommit()) {
                    c.rollback();
                }
                c.close();
            } catch (SQLException e) {
                System.err.println("stand-in server: closing a database session: " + e);
            }
        }
        dbs.clear();
        db = null;
    }

    // ------------------------------------------------------------------
    // status block and helpers

    private static Wire.Out status(int state, int code, int delay, String msg) {
        return new Wire.Out().i2(state).i2(0).i2(code).i2(delay).str(msg == null ? "" : msg, UTF8);
    }

    private static Wire.Out ok() {
        return status(0, 0, 0, "");
    }

    /** HSQLDB's vendor code if it fits an int2 and is non-zero, else -1. */
    private static int code(SQLException e) {
        int c = e.getErrorCode();
        return c != 0 && c >= Short.MIN_VALUE && c <= Short.MAX_VALUE ? c : -1;
    }

    private Connection db() throws SQLException {
        if (db == null) {
            throw new SQLException("no database selected", "3D000", -1);
        }
        return db;
    }

    private Stmt stmt(int id) throws SQLException {
        Stmt st = stmts.get(id);
        if (st == null) {
            throw new SQLException("unknown statement id " + id, "HY010", -1);
        }
        return st;
    }

    private Result result(int id) throws SQLException {
        Stmt st = stmt(id);
        if (st.result == null) {
            throw new SQLException("no open cursor on statement " + id, "24000", -1);
        }
        return st.result;
    }

    private void closeResult(Stmt st) {
        if (st.result != null) {
            for (Integer t : st.result.tokens) {
                lobs.remove(t);
            }
            st.result = null;
        }
    }

    private void drop(int id) {
        Stmt st = stmts.remove(id);
        if (st != null) {
            closeResult(st);
            st.exec = null;
            try {
                if (st.ps != null && !st.conn.isClosed()) {
                    st.ps.close();
                }
            } catch (SQLException e) {
                System.err.println("stand-in server: closing a statement: " + e);
            }
        }
    }

    private Values.Lob lob(byte[] data, boolean text, Result r) {
        if (++lastToken == 0) {
            lastToken = 1;
        }
        Values.Lob l = new Values.Lob(data, text, lastToken);
        lobs.put(l.token, l);
        r.tokens.add(l.token);
        return l;
    }

    private static Values.Col col(ResultSetMetaData md, int i) throws SQLException {
        String label = md.getColumnLabel(i);
        if (label == null || label.isEmpty()) {
            label = "C" + i;
        }
        return new Values.Col(label, md.getTableName(i), md.getSchemaName(i), md.getColumnName(i),
                md.getColumnType(i), md.getPrecision(i), md.getScale(i),
                md.isNullable(i) != ResultSetMetaData.columnNoNulls);
    }

    private static Values.Col[] cols(ResultSetMetaData md) throws SQLException {
        Values.Col[] c = new Values.Col[md == null ? 0 : md.getColumnCount()];
        for (int i = 0; i < c.length; i++) {
            c[i] = col(md, i + 1);
        }
        return c;
    }

    /** A column descriptor, as EmpressStatement.createColumns reads it. */
    private static void colDesc(Wire.Out o, Values.Col c) {
        o.str(c.name, UTF8).str(c.table, UTF8).i2(0).i4(c.id).i4(c.p1).i4(c.p2).i4(0).i4(0).i4(c.dtsize)
                .i2(c.nullable ? 1 : 0);
    }

    private Result materialize(ResultSet rs, Values.Col[] cols, int maxRows) throws SQLException {
        Result r = new Result(cols);
        int n = Math.min(cols.length, rs.getMetaData().getColumnCount());
        while ((maxRows <= 0 || r.rows.size() < maxRows) && rs.next()) {
            Object[] row = new Object[cols.length];
            for (int i = 0; i < n; i++) {
                Object v = Values.read(rs, i + 1, cols[i]);
                row[i] = v != null && cols[i].stream() ? lob((byte[]) v, cols[i].id == Values.CLOB, r) : v;
            }
            r.rows.add(row);
        }
        return r;
    }

    // ------------------------------------------------------------------
    // connection level: CONNECT, SET_DATABASE, TRANSACT

    private Wire.Out connect(Wire.In in) {
        // user, 4 x int2, int4 and the property string are not needed; the login was checked at OPEN
        return new Wire.Out().str(RDBMS_VER, PLATFORM).i2(0).i2(0).str("SERVER_CODESET=UTF-8", PLATFORM)
                .str("SERVER_MSG_CODESET=UTF-8", PLATFORM).str("", PLATFORM);
    }

    private Wire.Out setDatabase(Wire.In in) throws SQLException {
        String name = in.str(PLATFORM);
        boolean autoCommit = in.i2() != 0;
        String key = name.isEmpty() ? "default" : name;
        if (key.indexOf(';') >= 0 || key.trim().isEmpty()) {
            throw new SQLException("invalid database name '" + name + "'", "3D000", -1);
        }
        Connection c = dbs.get(key);
        if (c == null) {
            c = open(key);
            dbs.put(key, c);
            opened.add(key);
        }
        if (c.getAutoCommit() != autoCommit) {
            c.setAutoCommit(autoCommit);
        }
        db = c;
        return ok();
    }

    private Wire.Out transact(Wire.In in) throws SQLException {
        if (in.i2() == 0) {
            db().commit();
        } else {
            db().rollback();
        }
        return ok();
    }

    private Wire.Out freeStmt(Wire.In in) {
        int id = in.i4();
        if (in.i2() == 1) {
            drop(id);
        } else if (stmts.containsKey(id)) {
            closeResult(stmts.get(id));
        }
        return ok();
    }

    // ------------------------------------------------------------------
    // PREPARE

    private Wire.Out prepare(Wire.In in) {
        in.i2();
        in.str(UTF8);
        int id = in.i4();
        String cursor = in.str(UTF8);
        in.i4(); // cursor type
        in.i4(); // concurrency
        in.i2();
        in.i4(); // isolation level: HSQLDB keeps its own
        in.i4();
        String sql = in.str(UTF8);
        if (id != -1) {
            drop(id); // a re-used Statement replaces its statement
        }
        try {
            Stmt st = build(id > 0 ? id : ++lastStmtId, sql);
            lastStmtId = Math.max(lastStmtId, st.id);
            stmts.put(st.id, st);
            int ncol = st.cols == null ? 0 : st.cols.length;
            Wire.Out o = new Wire.Out().i4(st.id).i2(0).i2(st.sqlact).i2(0).i2(st.params.length).i2(ncol);
            for (int k = 0; k < st.params.length; k++) {
                Values.Col p = st.params[k];
                o.str("", UTF8).str(p.name, UTF8).str("", UTF8).i2(0).i2(st.modes[k]).i4(p.id).i4(p.p1).i4(p.p2)
                        .i4(0).i4(0).i4(p.dtsize).i2(1);
            }
            if (ncol > 0) {
                o.str(cursor, UTF8);
                for (Values.Col c : st.cols) {
                    colDesc(o, c);
                }
            }
            return o;
        } catch (Exception e) {
            int ecode = -1;
            if (e instanceof SQLException) {
                int c = code((SQLException) e);
                ecode = c < 0 ? c : -1;
            } else {
                System.err.println("stand-in server: prepare failed");
                e.printStackTrace();
            }
            String msg = e instanceof SQLException ? e.getMessage() : e.toString();
            return new Wire.Out().i4(-1).i2(ecode).i2(0).i2(0).i2(0).i2(0).str(msg, UTF8);
        }
    }

    private Stmt build(int id, String sql) throws SQLException {
        Stmt st = new Stmt(id, db());
        String s = sql.trim();
        Matcher m;
        if ((m = RETURN_CALL.matcher(s)).matches()) {
            st.call = st.hasReturn = true;
            s = "CALL " + m.group(1);
        } else if ((m = ESCAPED_CALL.matcher(s)).matches()) {
            st.call = true;
            s = "CALL " + m.group(1);
        } else {
            st.call = CALL.matcher(s).matches();
        }
        List<Values.Col> params = new ArrayList<>();
        List<Integer> modes = new ArrayList<>();
        try {
            if (st.call) {
                st.sqlact = SQLA_PROCCALL;
                st.ps = st.conn.prepareCall(s);
                if (st.hasReturn) {
                    ResultSetMetaData md = st.ps.getMetaData();
                    if (md != null && md.getColumnCount() > 0) {
                        params.add(new Values.Col("P1", null, null, null, md.getColumnType(1), md.getPrecision(1),
                                md.getScale(1), true));
                    } else {
                        st.cursorFunc = true;
                        params.add(new Values.Col("P1"));
                    }
                    modes.add(5);
                }
            } else {
                st.ps = st.conn.prepareStatement(s);
                ResultSetMetaData md = st.ps.getMetaData();
                if (md != null && md.getColumnCount() > 0) {
                    st.cols = cols(md);
                    st.sqlact = SQLA_SELECT;
                }
            }
            ParameterMetaData pm = st.ps.getParameterMetaData();
            for (int i = 1; i <= pm.getParameterCount(); i++) {
                params.add(new Values.Col("P" + (params.size() + 1), null, null, null, pm.getParameterType(i),
                        pm.getPrecision(i), pm.getScale(i), true));
                int mode = st.call ? pm.getParameterMode(i) : ParameterMetaData.parameterModeIn;
                modes.add(mode == ParameterMetaData.parameterModeInOut || mode == ParameterMetaData.parameterModeOut
                        ? mode : ParameterMetaData.parameterModeIn);
            }
        } catch (SQLException e) {
            if (st.ps != null) {
                st.ps.close();
            }
            throw e;
        }
        st.params = params.toArray(new Values.Col[0]);
        st.modes = modes.stream().mapToInt(Integer::intValue).toArray();
        return st;
    }

    // ------------------------------------------------------------------
    // EXECUTE and PUTDATA

    private Wire.Out execute(Wire.In in) throws SQLException {
        String cursor = in.str(UTF8);
        Stmt st = stmt(in.i4());
        in.i4(); // cursor type: results are materialized, every type can scroll
        in.i4(); // concurrency: positioned updates are accepted on any result
        in.i2(); // sqlact, as given at prepare
        int npara = in.i4();
        int maxRows = in.i4();
        int timeout = in.i4();
        closeResult(st);
        st.exec = null;
        Exec ex = new Exec(cursor, maxRows, timeout, st.params.length);
        // flag, inout, type, paramNo, len, value: parsed by flag, type and terminator, not by len
        for (int k = 0; k < npara; k++) {
            int flag = in.i2();
            int inout = in.i2();
            int type = in.i2();
            int no = in.i2();
            int len = in.i4();
            if (no < 1 || no > st.params.length) {
                throw new SQLException("invalid parameter number " + no, "07009", -1);
            }
            boolean bulk = st.params[no - 1].id == 16 || st.params[no - 1].id == Values.BLOB;
            if (flag == 1) {
                in.skip(1);
                ex.values[no - 1] = null;
            } else if (flag == 2) {
                in.skip(1);
                ex.waiting.put(no, new ByteArrayOutputStream());
            } else if (inout == 4 || inout == 5) {
                if (!bulk || type == 0) {
                    in.skip(1);
                }
                ex.values[no - 1] = OUTPUT;
            } else if (type == 16) {
                ex.values[no - 1] = in.bytes(len);
            } else {
                ex.values[no - 1] = in.str(UTF8);
            }
        }
        if (!ex.waiting.isEmpty()) {
            st.exec = ex;
            return status(0, 0, 1, ""); // need data: the streams follow as PUTDATA
        }
        return run(st, ex);
    }

    private Wire.Out putData(Wire.In in) throws SQLException {
        Stmt st = stmt(in.i4());
        int ecode = in.i2();
        int dt = in.i2();
        int no = in.i2();
        in.i4(); // offset, always 0
        byte[] data = in.bytes(in.i4());
        Exec ex = st.exec;
        if (ex == null) {
            throw new SQLException("no execution is waiting for stream data", "HY010", -1);
        }
        ByteArrayOutputStream buf = ex.waiting.get(no);
        if (buf == null) {
            st.exec = null;
            throw new SQLException("parameter " + no + " is not a waiting stream parameter", "HY000", -1);
        }
        buf.write(data, 0, data.length);
        if (ecode == 3 || dt == -1) {
            ex.values[no - 1] = buf.toByteArray();
            ex.waiting.remove(no);
            if (ex.waiting.isEmpty()) {
                // the reply to the last end message carries the execute result
                st.exec = null;
                return run(st, ex);
            }
        }
        return ok();
    }

    private Wire.Out run(Stmt st, Exec ex) throws SQLException {
        Wire.Out o = ok();
        st.ps.clearParameters();
        st.ps.setMaxRows(Math.max(ex.maxRows, 0));
        st.ps.setQueryTimeout(Math.max(ex.timeout, 0));
        if (st.call) {
            runCall(st, ex, o);
            return o;
        }
        for (int k = 0; k < st.params.length; k++) {
            bind(st.ps, k + 1, st.params[k], ex.values[k]);
        }
        int rowCount;
        int colCount = 0;
        if (st.ps.execute()) {
            Values.Col[] cols = st.cols != null ? st.cols : new Values.Col[0];
            try (ResultSet rs = st.ps.getResultSet()) {
                st.result = materialize(rs, cols, ex.maxRows);
            }
            rowCount = -1;
            colCount = cols.length;
        } else {
            rowCount = st.ps.getUpdateCount();
        }
        // lockstat, moduleFlag, rowCount, columnCount, cursor name
        o.i2(0).i2(0).i4(rowCount).i4(colCount).str(ex.cursor, UTF8);
        return o;
    }

    private void runCall(Stmt st, Exec ex, Wire.Out o) throws SQLException {
        CallableStatement cs = (CallableStatement) st.ps;
        int off = st.hasReturn ? 1 : 0;
        for (int k = off; k < st.params.length; k++) {
            int j = k - off + 1;
            if (st.modes[k] != ParameterMetaData.parameterModeOut) {
                bind(cs, j, st.params[k], ex.values[k]);
            }
            if (st.modes[k] != ParameterMetaData.parameterModeIn) {
                cs.registerOutParameter(j, st.params[k].jdbcType);
            }
        }
        cs.execute();
        ResultSet rs = cs.getResultSet();
        try {
            if (st.cursorFunc) {
                if (rs == null) {
                    throw new SQLException("the procedure returned no result set for the cursor parameter",
                            "02000", -1);
                }
                Values.Col[] cols = cols(rs.getMetaData());
                st.result = materialize(rs, cols, ex.maxRows);
                o.i2(0).i2(0).i4(-1).i4(cols.length).str(ex.cursor, UTF8);
                for (Values.Col c : cols) {
                    colDesc(o, c);
                }
                return;
            }
            // one (int2, text) per INOUT/OUT/return parameter, in parameter order
            List<String> outs = new ArrayList<>();
            for (int k = 0; k < st.params.length; k++) {
                if (st.modes[k] == ParameterMetaData.parameterModeIn) {
                    continue;
                }
                Object v;
                if (k == 0 && st.hasReturn) {
                    v = rs != null && rs.next() ? rs.getObject(1) : null;
                } else {
                    v = cs.getObject(k - off + 1);
                }
                outs.add(Values.outText(v));
            }
            o.i2(0).i2(0).i4(0).i4(outs.size()).str(ex.cursor, UTF8);
            for (String s : outs) {
                o.i2(0).str(s, UTF8);
            }
        } finally {
            if (rs != null) {
                rs.close();
            }
        }
    }

    private static void bind(PreparedStatement ps, int j, Values.Col p, Object v) throws SQLException {
        if (v == MISSING || v == OUTPUT) {
            throw new SQLException("no value for parameter " + j, "07002", -1);
        }
        if (v == null) {
            ps.setNull(j, p.jdbcType);
            return;
        }
        Object x;
        try {
            x = Values.toParam(v, p.jdbcType);
        } catch (RuntimeException e) {
            throw new SQLException("invalid value for parameter " + j + ": " + e.getMessage(), "22018", -1);
        }
        ps.setObject(j, x);
    }

    // ------------------------------------------------------------------
    // FETCH, EXTENDED FETCH, GETDATA, CHECK-ASCII

    private static void rows(Wire.Out o, Result r, int from, int n) throws SQLException {
        for (int i = from; i < from + n; i++) {
            Object[] row = r.rows.get(i);
            o.i2(0).i4(i + 1); // row status, server record number
            for (int c = 0; c < r.cols.length; c++) {
                Values.encode(o, r.cols[c], row[c]);
            }
        }
    }

    private Wire.Out fetch(Wire.In in) throws SQLException {
        Result r = result(in.i4());
        int size = Math.max(in.i4(), 1);
        int from = r.next;
        int n = Math.max(0, Math.min(size, r.rows.size() - from));
        Wire.Out o = ok().i4(from + 1).i4(r.rows.size());
        rows(o, r, from, n);
        r.next = from + n;
        r.first = from + 1;
        return o;
    }

    private Wire.Out fetchScroll(Wire.In in) throws SQLException {
        Result r = result(in.i4());
        int orientation = in.i2();
        in.i2();
        int offset = in.i4();
        int size = Math.max(in.i4(), 1);
        in.i4(); // cursor type
        in.i4(); // concurrency
        in.skip(4 * in.i4()); // column numbers
        in.i4(); // maxRows, applied at execute
        int total = r.rows.size();
        int pos;
        if (orientation == 5) { // absolute; negative counts from the end
            pos = offset >= 0 ? offset : total + offset + 1;
        } else if (orientation == 6) { // relative to the first row of the current rowset
            pos = r.first + offset;
        } else {
            throw new SQLException("unsupported fetch orientation " + orientation, "HY106", -1);
        }
        pos = Math.max(0, Math.min(pos, total + 1));
        int n = pos >= 1 && pos <= total ? Math.min(size, total - pos + 1) : 0;
        Wire.Out o = ok().i4(pos).i4(total);
        rows(o, r, pos - 1, n);
        r.first = pos;
        if (n > 0) {
            r.next = pos - 1 + n;
        }
        return o;
    }

    private Object cell(int id, int rowNo, int colNo) {
        Stmt st = stmts.get(id);
        if (st == null || st.result == null || rowNo < 1 || rowNo > st.result.rows.size() || colNo < 1
                || colNo > st.result.cols.length) {
            return null;
        }
        return st.result.rows.get(rowNo - 1)[colNo - 1];
    }

    private Wire.Out getData(Wire.In in) throws SQLException {
        int id = in.i4();
        in.i2(); // fetch type
        int rowNo = in.i4();
        int colNo = in.i2();
        int token = in.i4();
        int from = in.i4();
        int max = in.i4();
        Values.Lob l = lobs.get(token);
        if (l == null && cell(id, rowNo, colNo) instanceof Values.Lob) {
            l = (Values.Lob) cell(id, rowNo, colNo);
        }
        if (l == null) {
            throw new SQLException("no large object for statement " + id + ", row " + rowNo + ", column " + colNo,
                    "HY000", -1);
        }
        if (from < 1) {
            throw new SQLException("invalid GETDATA offset " + from + ": offsets start at 1", "HY000", -1);
        }
        int start = from - 1;
        int n = Math.max(0, Math.min(max, l.data.length - start));
        Wire.Out o = ok();
        if (n > 0) {
            o.bytes(l.data, start, n);
        }
        if (l.text) {
            o.u1(0); // the driver drops the last byte of a text chunk
        }
        return o;
    }

    private Wire.Out checkAscii(Wire.In in) {
        // the reply is a bare int2 (no status block), so a failed lookup can only answer "not ASCII"
        int id = in.i4();
        int rowNo = in.i4();
        int colNo = in.i2();
        Stmt st = stmts.get(id);
        if (st == null || st.result == null || rowNo < 1 || rowNo > st.result.rows.size()) {
            System.err.println("stand-in server: CHECK-ASCII for a row that is not there: statement " + id
                    + ", row " + rowNo + ", column " + colNo);
            return new Wire.Out().i2(0);
        }
        return new Wire.Out().i2(Values.isAscii(cell(id, rowNo, colNo)) ? 1 : 0);
    }

    // ------------------------------------------------------------------
    // SETPOS: positioned update, delete and insert on a materialized row

    private static String quote(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    private static boolean sameTable(Values.Col a, Values.Col t) {
        return a.table.equals(t.table) && a.schema.equals(t.schema);
    }

    private Wire.Out setPos(Wire.In in) throws SQLException {
        int id = in.i4();
        int op = in.i2();
        in.i2();
        int ncol = in.i4();
        boolean[] updated = new boolean[ncol];
        int nupdated = 0;
        for (int i = 0; i < ncol; i++) {
            if (in.i4() != -1) {
                updated[i] = true;
                nupdated++;
            }
        }
        in.i2(); // one row
        int rowInRowset = in.i4();
        Object[] values = new Object[ncol];
        if (op == SQL_ADD || op == SQL_UPDATE) {
            for (int k = 0; k < nupdated; k++) {
                int c = in.i4();
                int len = in.i4();
                Object v;
                if (len == -1) {
                    in.skip(1);
                    v = null;
                } else if (len == SQL_NTS) {
                    v = in.str(PLATFORM); // the driver writes it in its platform charset
                } else {
                    v = in.bytes(len);
                }
                if (c < 1 || c > ncol) {
                    throw new SQLException("invalid column number " + c, "07009", -1);
                }
                values[c - 1] = v;
            }
        }
        Stmt st = stmt(id);
        Result r = result(id);
        Values.Col[] cols = r.cols;
        if (ncol != cols.length) {
            throw new SQLException("the result has " + cols.length + " columns, not " + ncol, "07009", -1);
        }
        Object[] row = null;
        if (op == SQL_UPDATE || op == SQL_DELETE) {
            int index = r.first + rowInRowset - 2;
            if (index < 0 || index >= r.rows.size()) {
                throw new SQLException("row " + (index + 1) + " is not in the result", "HY109", -1);
            }
            row = r.rows.get(index);
        } else if (op != SQL_ADD) {
            throw new SQLException("unknown positioned operation " + op, "HY092", -1);
        }
        // the base table: that of the first updated column, or of the first column for a delete
        Values.Col t = null;
        for (int i = 0; i < ncol && t == null; i++) {
            if ((op == SQL_DELETE || updated[i]) && !cols[i].table.isEmpty()) {
                t = cols[i];
            }
        }
        if (t == null) {
            throw new SQLException("the result has no base table to update", "HY000", -1);
        }
        String table = (t.schema.isEmpty() ? "" : quote(t.schema) + ".") + quote(t.table);
        List<Object> args = new ArrayList<>();
        List<Integer> types = new ArrayList<>();
        StringBuilder sql = new StringBuilder();
        if (op == SQL_ADD) {
            StringBuilder names = new StringBuilder();
            for (int i = 0; i < ncol; i++) {
                // NULLs are left out, so that column defaults apply
                if (updated[i] && values[i] != null && sameTable(cols[i], t)) {
                    names.append(names.length() > 0 ? ", " : "").append(quote(cols[i].base));
                    args.add(param(values[i], cols[i]));
                    types.add(cols[i].jdbcType);
                }
            }
            sql.append("INSERT INTO ").append(table);
            if (args.isEmpty()) {
                sql.append(" DEFAULT VALUES");
            } else {
                sql.append(" (").append(names).append(") VALUES (?");
                for (int i = 1; i < args.size(); i++) {
                    sql.append(", ?");
                }
                sql.append(')');
            }
        } else {
            if (op == SQL_UPDATE) {
                sql.append("UPDATE ").append(table).append(" SET ");
                String sep = "";
                for (int i = 0; i < ncol; i++) {
                    if (updated[i] && sameTable(cols[i], t)) {
                        sql.append(sep).append(quote(cols[i].base)).append(" = ?");
                        sep = ", ";
                        args.add(param(values[i], cols[i]));
                        types.add(cols[i].jdbcType);
                    }
                }
            } else {
                sql.append("DELETE FROM ").append(table);
            }
            where(st.conn, t, cols, row, sql, args, types);
        }
        int count;
        try (PreparedStatement ps = st.conn.prepareStatement(sql.toString())) {
            for (int j = 0; j < args.size(); j++) {
                if (args.get(j) == null) {
                    ps.setNull(j + 1, types.get(j));
                } else {
                    ps.setObject(j + 1, args.get(j));
                }
            }
            count = ps.executeUpdate();
        }
        if (op != SQL_ADD && count == 0) {
            throw new SQLException("the row is no longer in " + t.table, "HY000", -1);
        }
        if (op == SQL_UPDATE) {
            // later fetches of this result show the new values
            for (int i = 0; i < ncol; i++) {
                if (updated[i]) {
                    try {
                        Object v = Values.toStored(param(values[i], cols[i]), cols[i]);
                        row[i] = v != null && cols[i].stream() ? lob((byte[]) v, cols[i].id == Values.CLOB, r) : v;
                    } catch (RuntimeException e) {
                        // keep the old value in the result
                    }
                }
            }
        }
        return ok().i4(count);
    }

    private static Object param(Object v, Values.Col c) throws SQLException {
        try {
            return v == null ? null : Values.toParam(v, c.jdbcType);
        } catch (RuntimeException e) {
            throw new SQLException("invalid value for column " + c.name + ": " + e.getMessage(), "22018", -1);
        }
    }

    /** WHERE on the primary key if the result has all of it, else on every non-LOB column of the table. */
    private static void where(Connection conn, Values.Col t, Values.Col[] cols, Object[] row, StringBuilder sql,
            List<Object> args, List<Integer> types) throws SQLException {
        List<String> key = new ArrayList<>();
        DatabaseMetaData md = conn.getMetaData();
        try (ResultSet rs = md.getPrimaryKeys(null, t.schema.isEmpty() ? null : t.schema, t.table)) {
            while (rs.next()) {
                key.add(rs.getString("COLUMN_NAME"));
            }
        }
        List<Integer> use = new ArrayList<>();
        for (String k : key) {
            for (int i = 0; i < cols.length; i++) {
                if (sameTable(cols[i], t) && cols[i].base.equals(k)) {
                    use.add(i);
                    break;
                }
            }
        }
        if (key.isEmpty() || use.size() != key.size()) {
            use.clear();
            for (int i = 0; i < cols.length; i++) {
                if (sameTable(cols[i], t) && !cols[i].stream()) {
                    use.add(i);
                }
            }
        }
        if (use.isEmpty()) {
            throw new SQLException("no columns to identify the row in " + t.table, "HY000", -1);
        }
        String sep = " WHERE ";
        for (int i : use) {
            sql.append(sep).append(quote(cols[i].base)).append(row[i] == null ? " IS NULL" : " = ?");
            sep = " AND ";
            if (row[i] != null) {
                args.add(row[i]);
                types.add(cols[i].jdbcType);
            }
        }
    }
}
