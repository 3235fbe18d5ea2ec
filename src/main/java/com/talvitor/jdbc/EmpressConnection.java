/*
 * Implements a JDBC connection over an EmpressNetClient link. The constructor only stores settings
 * and leaves the connection marked closed, so connectToServer must follow: it opens the link,
 * sends the handshake, applies the normal timeout and selects the database. Every request goes
 * through exchange, which tags the shared outgoing message with a fresh query id. It then waits
 * for an acknowledgement with opcode 28, followed by a result with the same id and the expected
 * opcode. Statements created here are kept in a list, so close can shut them before telling the
 * server and dropping all buffers.
 */
package com.talvitor.jdbc;

import com.talvitor.basic.EmpressMessage;
import com.talvitor.basic.EmpressNetClient;

import java.io.IOException;
import java.net.UnknownHostException;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Struct;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;
import java.util.Vector;
import java.util.concurrent.Executor;

public class EmpressConnection implements java.sql.Connection {

    /**
     * When true, commit and rollback do nothing. set_database sends this flag to the server.
     */
    private boolean m_autoCommit = true;

    private String m_dbname = null;

    /**
     * Caller-supplied driver properties, read in many places, so the constructor needs them
     * non-null. cleanUp sets this to null on close.
     */
    private Properties m_connectionProp = null;

    private int m_holdability = ResultSet.HOLD_CURSORS_OVER_COMMIT;
    /**
     * Starts true and becomes false only at the end of connect, so every checkOpen before a
     * successful handshake fails.
     */
    protected boolean m_isClosed = true;
    private boolean m_isReadOnly = false;
    /**
     * Open statements in creation order: registerStmt adds to it, closeStmt removes from it and
     * closeAllStmt drains it.
     */
    private Vector m_statementList = null;
    /**
     * Only stored here; setTransactionIsolation records a standard level without sending it to the
     * server.
     */
    private int m_tranIsolation = Connection.TRANSACTION_SERIALIZABLE;
    private SQLWarning m_warnings = null;
    private String m_url = null;

    /**
     * Raw offset of the JVM default zone in milliseconds, without daylight saving, taken once at
     * construction. connect sends it in seconds.
     */
    private int m_localTZOffset = TimeZone.getDefault().getRawOffset();

    private Locale m_locale = null;

    protected String m_host = null;

    protected int m_port = -1;

    protected String m_user = null;

    protected String m_passwd = null;

    protected EmpressSQLError empressSQLError = null;


    private boolean m_inTransaction = false;

    /**
     * Query id of the latest request. do_exchange increments it before each send, so the first
     * request uses 0, and replies carrying other ids are skipped.
     */
    private int conn_qid = -1;

    /**
     * Server properties parsed from the handshake reply. They stay null until connect fills them,
     * which is why get_svresult reads codesets only once the connection is open.
     */
    private Properties m_srvProp = null;

    /**
     * Request buffer shared by all requests; each request method resets it before writing.
     */
    private EmpressMessage outmsg =
            new EmpressMessage(1024);
    /**
     * Receive buffer that closeStmt and closeResultSet pass to exchange as the target, then
     * replace with the message they get back.
     */
    private EmpressMessage inmsg = new EmpressMessage(
            512);

    private EmpressNetClient m_netcl = null;

    /**
     * Last acknowledgement received; it is passed back into receive on the next read.
     */
    private EmpressMessage m_ack = null;
    
    private EmpressJDBCLogger logger = null;

    /**
     * Stores the connection settings without any network traffic. A null dbname becomes the empty
     * string. The LOCALE property, when set, chooses the locale for error messages; the JVM
     * default is used if it is absent or if building the Locale throws.
     */
    public EmpressConnection(String host, int port, String user,
                             String passwd, String dbname, Properties connectionProp, String url)
            throws SQLException {
        m_connectionProp = connectionProp;

        if (dbname != null) {
            m_dbname = dbname;
        } else {
            m_dbname = "";
        }

        m_user = user;
        m_passwd = passwd;
        m_statementList = new Vector();
        m_url = url;

        m_host = host;
        m_port = port;

        String localeStr = m_connectionProp.getProperty("LOCALE");
        try {
            if (null != localeStr) {
                m_locale = new Locale(localeStr);
            } else {
                m_locale = Locale.getDefault();
            }
        } catch (Exception el) {
            m_locale = Locale.getDefault();
        }
        empressSQLError = new EmpressSQLError(m_locale);
    }

    /**
     * Runs a fixed order. createNetClient connects and logs in, then connect performs the
     * handshake and marks the connection open. Next the normal timeout is applied, and
     * set_database selects the database and sends the autocommit flag.
     */
    void connectToServer() throws SQLException {
        createNetClient();

        connect();
        //Set the timeout value as specified in driver property.
        if (m_netcl != null) {
            String timeOutStr = m_connectionProp.getProperty("TIMEOUT_NORMAL");
            // A missing TIMEOUT_NORMAL gives 0 and an unparsable one gives -1. For example, "30"
            // gives 30 and "x" gives -1; either value is passed to setTimeout.
            int timeOutVal = 0;
            if (timeOutStr != null) {
                try {
                    timeOutVal = Integer.parseInt(timeOutStr);
                } catch (Exception e) {
                    timeOutVal = -1;
                }
            }
            try {
                m_netcl.setTimeout(timeOutVal);
            } catch (IOException e) {
                empressSQLError.throwSQLExceptionString(e.getMessage(), "08001");
            }
        }

        set_database();

    }

    /**
     * Builds the network client with TIMEOUT_OPEN as the open timeout. When that property is
     * absent, unparsable or negative, a positive DriverManager login timeout is used instead. For
     * example, TIMEOUT_OPEN "abc" with a login timeout of 5 gives 5, and with a login timeout of 0
     * it stays -1. Every failure becomes a SQLException with SQLState 08001.
     */
    protected void createNetClient() throws SQLException {
        String timeOutStr = m_connectionProp.getProperty("TIMEOUT_OPEN");
        int timeOutVal = -1;
        if (timeOutStr != null) {
            try {
                timeOutVal = Integer.parseInt(timeOutStr);
            } catch (Exception e) {
                timeOutVal = -1;
            }
        }

        if (timeOutVal < 0) {
            int drivertimeout = DriverManager.getLoginTimeout();
            if (drivertimeout > 0) {
                timeOutVal = drivertimeout;
            }
        }
        try {
            m_netcl = new EmpressNetClient(m_host, m_port,
                    4096,
                    4096,
                    timeOutVal, m_connectionProp.getProperty("SERVERTYPE"), empressSQLError);

            m_netcl.open(m_user, m_passwd);
        } catch (UnknownHostException e) {
            empressSQLError.throwSQLExceptionString(e.getClass().getName() + ": " + "'" + e.getMessage() + "'", "08001");
        } catch (IOException e) {
            // A timeout is recognised by an exception class name containing TimeoutException or a
            // message containing "timed out". It is reported under MSJDBC4_ERR_OPENSVTIMEOUT with
            // the text empcnsv@ followed by host:port.
            if (e.getClass().getName().indexOf("TimeoutException") >= 0 ||
                    (e.getMessage() != null && e.getMessage().indexOf("timed out") >= 0)) {
                String cnsvce = "empcnsv@" + m_host + ":" + m_port;
                Object cnsvceO[] = new Object[1];
                cnsvceO[0] = cnsvce;
                empressSQLError.throwSQLException("MSJDBC4_ERR_OPENSVTIMEOUT", cnsvceO, "08001");
            } else {
                empressSQLError.throwSQLExceptionString(e.getMessage(), "08001");
            }
        }
    }

    /**
     * A second call returns at once. Otherwise all registered statements are closed and opcode 9
     * is sent. The finally block then marks the connection closed, closes the network client and
     * calls cleanUp, so later checkOpen calls fail with 08003.
     */
    public synchronized void close() throws SQLException {
        if (m_isClosed) {
            return;
        }

        try {
            closeAllStmt();

            outmsg.reset();
            exchange(9, outmsg);
        } finally {
            // closed even when the server can no longer be told
            m_isClosed = true;
            if (m_netcl != null) {
                try {
                    m_netcl.close();
                } catch (Exception e) {
                    empressSQLError.throwSQLExceptionString(e.toString(), "HY000");
                }
            }

            cleanUp();
        }
    }

    //closes the statements but keeps the connection open
    public synchronized void softclose() throws SQLException {
        closeAllStmt();
    }

    /**
     * Sets the buffers, property sets, statement list and network client to null, so any method
     * that uses them after close meets null references.
     */
    private void cleanUp() {
        m_connectionProp = null;
        m_srvProp = null;
        m_statementList = null;
        m_warnings = null;
        outmsg = null;
        inmsg = null;
        m_ack = null;
        m_netcl = null;
    }

    /**
     * Closes the first statement again and again until the list is empty. The loop ends only when
     * each close shrinks the list, as closeStmt does by removing its statement.
     */
    private void closeAllStmt() throws SQLException {
        while (!m_statementList.isEmpty()) {
            ((EmpressStatement) m_statementList.firstElement()).close();
        }
    }

    public synchronized java.sql.Statement createStatement() throws SQLException {
        return this.createStatement(ResultSet.TYPE_FORWARD_ONLY,
                ResultSet.CONCUR_READ_ONLY,
                getInternalHoldability());
    }

    public synchronized java.sql.Statement createStatement(int resultSetType,
                                                           int resultSetConcurrency) throws SQLException {
        return this.createStatement(resultSetType, resultSetConcurrency,
                getInternalHoldability());
    }

    /**
     * Checks that the connection is open, then registers the new statement so close can shut it.
     * The holdability argument is not passed on to the statement.
     */
    public synchronized java.sql.Statement createStatement(int resultSetType,
                                                           int resultSetConcurrency,
                                                           int resultSetHoldability) throws SQLException {
        java.sql.Statement st = null;
        checkOpen();
        st = new EmpressStatement(this, resultSetType, resultSetConcurrency);
        registerStmt((EmpressStatement) st);
        return st;
    }

    public synchronized boolean getAutoCommit() throws SQLException {
        return m_autoCommit;
    }

    public synchronized String getCatalog() throws SQLException {
        checkOpen();
        return m_dbname;
    }

    public synchronized int getHoldability() throws SQLException {
        return m_holdability;
    }

    public synchronized java.sql.DatabaseMetaData getMetaData() throws SQLException {
        checkOpen();
        return new EmpressDatabaseMetaData(this);
    }

    /**
     * Accepts the five standard levels and only records them. Any other value raises S1C00 before
     * the field changes.
     */
    public synchronized void setTransactionIsolation(int level) throws SQLException {
        switch (level) {
            case Connection.TRANSACTION_NONE:
                break;
            case Connection.TRANSACTION_READ_UNCOMMITTED:
                break;
            case Connection.TRANSACTION_READ_COMMITTED:
                break;
            case Connection.TRANSACTION_REPEATABLE_READ:
                break;
            case Connection.TRANSACTION_SERIALIZABLE:
                break;
            default:
                empressSQLError.throwSQLException("MSJDBC4_ERR_TRXISOUNSUP", "S1C00");
        }
        m_tranIsolation = level;
    }

    public synchronized int getTransactionIsolation() throws SQLException {
        return m_tranIsolation;
    }

    public synchronized java.util.Map getTypeMap() throws SQLException {
        nodone();
        return null;
    }

    public synchronized SQLWarning getWarnings() throws SQLException {
        checkOpen();
        return m_warnings;
    }

    public synchronized boolean isClosed() throws SQLException {
        return m_isClosed;
    }

    public synchronized boolean isReadOnly() throws SQLException {
        return m_isReadOnly;
    }

    /**
     * Returns the SQL text unchanged, with no translation.
     */
    public synchronized String nativeSQL(String sql) throws SQLException {
        return sql;
    }

    public synchronized CallableStatement prepareCall(String sql)
            throws SQLException {
        return this.prepareCall(sql, ResultSet.TYPE_FORWARD_ONLY,
                ResultSet.CONCUR_READ_ONLY,
                getInternalHoldability());
    }

    public synchronized CallableStatement prepareCall(String sql,
                                                      int resultSetType, int resultSetConcurrency) throws SQLException {
        return this.prepareCall(sql, resultSetType, resultSetConcurrency,
                getInternalHoldability());
    }

    /**
     * Unlike prepareStatement, this passes the holdability argument on to the callable statement,
     * which is then registered for close.
     */
    public synchronized CallableStatement prepareCall(String sql,
                                                      int resultSetType, int resultSetConcurrency,
                                                      int resultSetHoldability) throws SQLException {
        CallableStatement cs;
        checkOpen();
        cs = new EmpressCallableStatement(this, sql, resultSetType,
                resultSetConcurrency, resultSetHoldability);
        registerStmt((EmpressCallableStatement) cs);
        return cs;
    }

    /**
     * Performs the same open check and registration as createStatement. Holdability is accepted
     * but not passed to the prepared statement.
     */
    public synchronized java.sql.PreparedStatement prepareStatement(
            String sql, int resultSetType, int resultSetConcurrency,
            int resultSetHoldability) throws SQLException {
        java.sql.PreparedStatement ps = null;
        checkOpen();
        ps = new EmpressPreparedStatement(this, sql, resultSetType,
                resultSetConcurrency);
        registerStmt((EmpressPreparedStatement) ps);
        return ps;
    }

    public synchronized java.sql.PreparedStatement prepareStatement(
            String sql, int resultSetType, int resultSetConcurrency)
            throws SQLException {
        return this.prepareStatement(sql, resultSetType, resultSetConcurrency,
                getInternalHoldability());
    }

    public synchronized java.sql.PreparedStatement prepareStatement(
            String sql) throws SQLException {
        return this.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY,
                ResultSet.CONCUR_READ_ONLY,
                getInternalHoldability());
    }

    public synchronized PreparedStatement prepareStatement(String sql,
                                                           int autoGeneratedKeys) throws SQLException {
        nodone();
        return null;
    }

    public synchronized PreparedStatement prepareStatement(String sql,
                                                           int[] columnIndexes) throws SQLException {
        //result column arrays are not supported   
        nodone();
        return null;
    }

    public synchronized PreparedStatement prepareStatement(String sql,
                                                           String[] columnNames) throws SQLException {
        //result column arrays are not supported   
        nodone();
        return null;
    }

    /**
     * Under autocommit nothing is pending, so this returns without contacting the server;
     * otherwise doTransact sends the commit.
     */
    public synchronized void commit() throws SQLException {
        checkOpen();
        if (m_autoCommit) {
            return;
        }
        doTransact(true);
    }

    public synchronized void rollback() throws SQLException {
        checkOpen();
        if (m_autoCommit) {
            return;
        }
        doTransact(false);
    }

    /**
     * Sends opcode 11 with a two-byte flag, 0 for commit and 1 for rollback, then checks the
     * returned status. Any failure, including a server error raised by check_sqlstatus, is
     * rethrown as HY000 carrying the original exception's text.
     */
    private void doTransact(boolean transType) throws SQLException {
        outmsg.reset();
        outmsg.writeInt2((short) (transType ? 0 : 1));
        EmpressMessage svmsg = null;
        try {
            svmsg = exchange(
                    11, outmsg);
            check_sqlstatus(svmsg);
        } catch (Exception e) {
            empressSQLError.throwSQLExceptionString(e.toString(), "HY000");
        }
    }

    public synchronized void clearWarnings() throws SQLException {
        checkOpen();
        m_warnings = null;
    }

    public synchronized void releaseSavepoint(java.sql.Savepoint savepoint)
            throws SQLException {
        checkOpen();
        nodone();
    }

    public synchronized void rollback(Savepoint savepoint) throws SQLException {
        checkOpen();
        nodone();
    }

    /**
     * Does nothing if the value is unchanged. A change is stored first and then sent through
     * set_database, which transmits the new flag together with the database name.
     */
    public synchronized void setAutoCommit(boolean autoCommit)
            throws SQLException {
        if (m_autoCommit == autoCommit) {
            return;
        }

        m_autoCommit = autoCommit;

        set_database();
    }

    /**
     * Switching database is refused with HY000 while autocommit is off. Otherwise the name is
     * stored and sent through set_database.
     */
    public synchronized void setCatalog(String catalog) throws SQLException {
        if (!m_autoCommit) {
            empressSQLError.throwSQLException("MSJDBC4_ERR_SETCATALOG", "HY000");
        }
        m_dbname = catalog;

        set_database();
    }

    public synchronized void setHoldability(int holdability)
            throws SQLException {
        m_holdability = holdability;
    }

    public synchronized void setReadOnly(boolean isReadOnly)
            throws SQLException {
        m_isReadOnly = isReadOnly;
    }

    public synchronized java.sql.Savepoint setSavepoint() throws SQLException {
        nodone();
        return null;
    }

    public synchronized java.sql.Savepoint setSavepoint(String name)
            throws SQLException {
        nodone();
        return null;
    }

    public synchronized void setTypeMap(java.util.Map map)
            throws SQLException {
        nodone();
    }

    /**
     * Package-level variant that lets callers name the expected result opcode; the public
     * overloads always expect opcode 29.
     */
    synchronized EmpressMessage exchange(int iopcode,
                                         EmpressMessage inmsg, int expectedOpcode, EmpressMessage outmsg)
            throws SQLException {
        return do_exchange(iopcode, inmsg, expectedOpcode, outmsg);
    }


    public synchronized EmpressMessage exchange(int iopcode,
                                                EmpressMessage inmsg) throws SQLException {
        return do_exchange(iopcode, inmsg, 29, null);
    }

    public synchronized EmpressMessage exchange(int iopcode, EmpressMessage inmsg, EmpressMessage outmsg)
            throws SQLException {
        return do_exchange(iopcode, inmsg, 29, outmsg);
    }

    /**
     * Increments the query id, stamps it on the request and sends it. Then it reads until an
     * acknowledgement with that id arrives, discarding the rest. An I/O failure gives 08S01, and
     * an acknowledgement whose opcode is not 28 gives 08000. In the shown code this is reached
     * only through the synchronized exchange methods.
     */
    protected EmpressMessage do_exchange(int iopcode,
                                         EmpressMessage inmsg, int expectedOpcode, EmpressMessage outmsg) throws SQLException {
        int svop;

        conn_qid++;

        try {
            inmsg.setQId(conn_qid);
            m_netcl.send(iopcode, inmsg);
            do {
                m_ack = m_netcl.receive(m_ack);
            } while (m_ack.getQId() != conn_qid);
        } catch (IOException e) {
            empressSQLError.throwSQLExceptionString(e.getMessage(), "08S01");
        }

        // the server must acknowledge the request before sending the result
        if ((svop = m_ack.getOpCode()) != 28) {
            empressSQLError.throwSQLExceptionString("EmpressProtocol.OP_SVACK ERROR: " + svop, "08000");
        }
        return get_svresult(expectedOpcode, outmsg);
    }

    private EmpressMessage get_svresult(int expectedOpcode) throws SQLException {
        return get_svresult(expectedOpcode, null);
    }

    /**
     * Reads messages until one carries the current query id, then requires the expected opcode and
     * raises 08000 otherwise, for example when it expects 29 but receives 30. Codesets are
     * attached only while the connection is open, because m_srvProp is still null during the
     * handshake.
     */
    private EmpressMessage get_svresult(int expectedOpcode,
                                        EmpressMessage msg) throws SQLException {
        EmpressMessage message = null;
        try {
            do {
                message = m_netcl.receive(msg);
            } while (message.getQId() != conn_qid);
        } catch (IOException e) {
            empressSQLError.throwSQLExceptionString(e.getMessage(), "08S01");
        }
        if (message.getOpCode() != expectedOpcode) {
            empressSQLError.throwSQLExceptionString("OPCODE ERROR iop = " + expectedOpcode + "svop = " + message.getOpCode(), "08000");
        }

        //set the server CodeSet and MsgCodeSet in the message while the connection is open.
        if (!m_isClosed) {
            message.setServerCodeset(getSrvCodeSet());
            message.setServerMsgCodeset(getSrvMsgCodeSet());
        }
        return message;
    }

    /**
     * Builds the handshake: the user name, four fixed two-byte values, this object's hash code and
     * a semicolon-separated KEY=value list of driver properties. StringBuffer appends an absent
     * property as the text null.
     */
    private void connect() throws SQLException {
        outmsg.reset();
        outmsg.writeString(m_user);
        outmsg.writeInt2((short) 0);
        outmsg.writeInt2((short) 10);
        outmsg.writeInt2((short) 20);
        outmsg
                .writeInt2((short) 1);
        outmsg.writeInt4(hashCode());

        StringBuffer sb = new StringBuffer(
                "LANGUAGE=").append(m_connectionProp
                .getProperty("LANGUAGE"));
        sb = sb.append(";CODESET=").append(
                m_connectionProp.getProperty("CODESET"));
        sb = sb.append(";ODBCLEVEL=").append(
                m_connectionProp.getProperty("ODBCLEVEL"));
        sb = sb.append(";ODBCVERSION=").append(
                m_connectionProp.getProperty("ODBCVERSION"));
        sb = sb.append(";APPS=").append(
                m_connectionProp.getProperty("APPS"));
        sb = sb.append(";CLIENT=").append(
                m_connectionProp.getProperty("CLIENT"));
        sb = sb.append(";DRIVER_VERSION=").append(
                m_connectionProp.getProperty("DRIVER_VERSION"));

        // DISABLEVARDATACACHE is sent, with the value X, only when the property equals yes in any
        // letter case.
        String useDataBuffer = m_connectionProp.getProperty("DISABLEVARDATACACHE");
        if (useDataBuffer != null && useDataBuffer.equalsIgnoreCase("yes")) {
            sb = sb.append(";DISABLEVARDATACACHE").append("=").append("X");
        }
        // Converts milliseconds to seconds; for example, 3600000 gives 3600 and -18000000 gives
        // -18000.
        sb = sb.append(";CLIENT_TZOFFSET").append("=").append(m_localTZOffset / 1000);

        outmsg.writeString(sb.toString());
        
        if(isLogged()){
            logger.debug("client to server: " + sb.toString());
        }

        EmpressMessage inmsg = do_connect(outmsg);

        // The reply starts with the server version string, followed by two two-byte values that
        // are read and ignored.
        m_srvProp = new Properties();
        m_srvProp.setProperty("RDBMS_VER", inmsg.readString());
        inmsg.readInt2();
        inmsg.readInt2();

        String attrsStr = null;
        // The remaining strings, up to a null, are split at the first '=', so "A=B=C" stores key A
        // with value B=C.
        while ((attrsStr = inmsg.readString()) != null) {
            if(isLogged()){
                logger.debug("server properity: " + attrsStr);
            }
            int index = attrsStr.indexOf("=");
            m_srvProp.setProperty(attrsStr.substring(0, index),
                    attrsStr.substring(index + 1, attrsStr.length()));
        }

        // The connection counts as open only after the server properties are stored, which
        // get_svresult depends on.
        m_isClosed = false;

    }

    /**
     * Overridable hook that sends the handshake with opcode 8.
     */
    protected EmpressMessage do_connect(EmpressMessage outmsg)
            throws SQLException {
        return exchange(8, outmsg);
    }

    String getDatabaseName() throws SQLException {
        return m_dbname;
    }

    /**
     * Sends opcode 13 with the database name and 1 or 0 for autocommit. Transport failures become
     * HY000, and a server-reported error is rethrown with SQLState 3D000, keeping its error code.
     */
    private void set_database() throws SQLException {
       
        if (isLogged()) {
            logger.debug("set database to '" + m_dbname + "'");
            logger.debug("m_autoCommit to "+m_autoCommit);
        }

        outmsg.reset();
        outmsg.writeString(m_dbname);
        outmsg.writeInt2(m_autoCommit ? (short) 1 : (short) 0);
        EmpressMessage svmsg = null;
        try {
            svmsg = exchange(13, outmsg);
        } catch (Exception e) {
            empressSQLError.throwSQLExceptionString(e.toString(), "HY000");
        }
        /* check status   */
        try {
            check_sqlstatus(svmsg);
        } catch (SQLException e) {
            empressSQLError.throwSQLExceptionString(e.getMessage(), "3D000", e.getErrorCode());
        }
    }


    public void check_sqlstatus(EmpressMessage inmsg) throws SQLException {
        check_sqlstatus(inmsg, null);
    }

    /**
     * Reads a status block: status, SQL code, error code and subcode as two-byte values, then a
     * message decoded with the server message codeset. The values are copied into st when it is
     * given. Only a status of -1 throws, as HY000 with the error code; any other status returns
     * normally.
     */
    synchronized void check_sqlstatus(EmpressMessage inmsg, EmpressSQLState st)
            throws SQLException {

        short sqlstatus;
        sqlstatus = inmsg.readInt2();
        short sqlcode = inmsg.readInt2();
        short errcode = inmsg.readInt2();
        short subcode = inmsg.readInt2();
        String errmess = inmsg.readString(m_srvProp
                .getProperty("SERVER_MSG_CODESET"));
        if (st != null) {
            st.setSQLState(sqlstatus, sqlcode, errcode,
                    subcode, 0, errmess);
        }

        if (sqlstatus == -1) {
            empressSQLError.throwSQLExceptionString(errmess, "HY000", errcode);
        }
    }

    int getInternalHoldability() {
        return m_holdability;
    }

    synchronized void checkOpen() throws SQLException {
        if (m_isClosed) {
            empressSQLError.throwSQLException("MSJDBC4_ERR_CONNECTION_CLOSED", "08003");
        }
    }

    /**
     * A statement id of -1 skips the server round trip. Otherwise opcode 10 is sent with the id
     * and flag 1 (closeResultSet sends flag 0), and the status is checked. The statement then
     * leaves the list, which is what lets closeAllStmt finish.
     */
    synchronized void closeStmt(EmpressStatement st, int scid)
            throws SQLException {
        if (scid != -1) {

            outmsg.reset();
            outmsg.writeInt4(scid);
            outmsg.writeInt2((short) 1);
            inmsg = exchange(10, outmsg, inmsg);
            check_sqlstatus(inmsg);

        }

        if (st != null) {
            m_statementList.remove(st);
        }
    }

    synchronized void closeResultSet(int scid) throws SQLException {
        outmsg.reset();
        outmsg.writeInt4(scid);
        outmsg.writeInt2((short) 0);
        inmsg = exchange(10, outmsg, inmsg);
        check_sqlstatus(inmsg);

    }

    /**
     * Used by every unsupported feature here; the return statements that follow its calls hand
     * back null or false.
     */
    private void nodone() throws SQLException {
        empressSQLError.unSupported();
    }

    /**
     * Returns a caller-supplied driver property. getConProp instead reads the server properties
     * taken from the handshake.
     */
    public String getDrvProp(String prop) {
        return m_connectionProp.getProperty(prop);
    }

    String getConProp(String prop) {
        return m_srvProp.getProperty(prop);
    }

    public String getSrvCodeSet() {
        return m_srvProp.getProperty("SERVER_CODESET");
    }

    public String getSrvMsgCodeSet() {
        return m_srvProp.getProperty("SERVER_MSG_CODESET");
    }

    String getURL() {
        return m_url;
    }

    String getUserName() {
        return m_user;
    }

    @Override
    public int getNetworkTimeout() throws SQLException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException {
    }

    @Override
    public void abort(Executor executor) throws SQLException {
    }

    @Override
    public String getSchema() throws SQLException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setSchema(String schema) throws SQLException {
    }

    /**
     * Raw zone offset in milliseconds, as captured at construction.
     */
    public int getLocalTZOffset() {
        return m_localTZOffset;
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return iface.isInstance(this);
    }

    /**
     * Returns this connection cast to iface when it is an instance of it, otherwise null.
     */
    public <T> T unwrap(Class<T> iface) throws SQLException {

        if (isWrapperFor(iface))
            return iface.cast(this);

        return null;
    }

    @Override
    public Clob createClob() throws SQLException {
        nodone();
        return null;
    }

    @Override
    public Blob createBlob() throws SQLException {
        nodone();
        return null;
    }

    @Override
    public NClob createNClob() throws SQLException {
        nodone();
        return null;
    }

    @Override
    public SQLXML createSQLXML() throws SQLException {
        nodone();
        return null;
    }

    @Override
    public boolean isValid(int timeout) throws SQLException {
        nodone();
        return false;
    }

    /**
     * Both setClientInfo forms always throw a SQLClientInfoException whose cause is a
     * SQLFeatureNotSupportedException.
     */
    @Override
    public void setClientInfo(String name, String value) throws SQLClientInfoException {
        SQLClientInfoException ex = new SQLClientInfoException();
        ex.initCause(new SQLFeatureNotSupportedException());
        throw ex;
    }

    @Override
    public void setClientInfo(Properties properties) throws SQLClientInfoException {
        SQLClientInfoException ex = new SQLClientInfoException();
        ex.initCause(new SQLFeatureNotSupportedException());
        throw ex;
    }

    @Override
    public String getClientInfo(String name) throws SQLException {
        nodone();
        return null;
    }

    @Override
    public Properties getClientInfo() throws SQLException {
        nodone();
        return null;
    }

    @Override
    public Array createArrayOf(String typeName, Object[] elements) throws SQLException {
        nodone();
        return null;
    }

    @Override
    public Struct createStruct(String typeName, Object[] attributes) throws SQLException {
        nodone();
        return null;
    }

    /**
     * Called by every statement factory method after checkOpen.
     */
    void registerStmt(EmpressStatement stmt) {
        m_statementList.addElement(stmt);
    }

    /**
     * Closes the connection during finalization and ignores any exception.
     */
    protected void finalize() throws Throwable {
        try {
            this.close();
        } catch (Exception ee) {
            // do nothing
        }
    }
    
    /**
     * Logging stays off until a logger is set, because isLogged only checks for null.
     */
    void setLogger(EmpressJDBCLogger l){
        logger=l;
    }
    
    EmpressJDBCLogger getLogger(){
        return logger;
    }
    
    private boolean isLogged(){
        return logger != null;
    }

}
