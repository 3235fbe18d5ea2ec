/*
 * Implements a JDBC connection that talks to a database server through an EmpressNetClient, one
 * request message and its replies at a time. After construction, connectToServer must run before
 * the connection is usable: it opens the network client, logs on (which marks the connection open
 * and fills the server properties), applies the normal timeout and then selects the database along
 * with the autocommit flag. Every server request goes through the exchange methods, which send one
 * message, expect an acknowledgement and then a reply whose op code is checked; many replies are
 * then checked with check_sqlstatus. Statements created here are kept in a list so close can free
 * each one on the server before disconnecting. The request and reply buffers are shared and
 * reused, so the methods that fill them are synchronized on the connection.
 */
package com.talvitor.jdbc4;

import com.talvitor.basic.EmpressMessage;
import com.talvitor.basic.EmpressNetClient;

import java.io.IOException;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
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
import java.sql.Statement;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.Vector;
import java.util.concurrent.Executor;

public class EmpressConnection implements Connection {
	private boolean m_autoCommit = true;
	private String m_dbname = null;
	private Properties m_drvProp = null;
	private int m_holdability = ResultSet.HOLD_CURSORS_OVER_COMMIT;
	/**
	 * Stays true until connect has logged on, so checkOpen rejects use of a connection that never
	 * reached the server.
	 */
	private boolean m_isClosed = true;
	private boolean m_isReadOnly = false;
	/**
	 * Registry of statements created here; close and softclose free each one on the server.
	 */
	private Vector m_statementList = null;
	private int m_tranIsolation = TRANSACTION_SERIALIZABLE;
	private SQLWarning m_warnings = null;

	private String m_url = null;
	/**
	 * Raw offset of the default time zone in milliseconds, taken once when the object is built;
	 * connect sends it to the server in seconds.
	 */
	private int m_localTZOffset = TimeZone.getDefault().getRawOffset();

	protected String m_host = null;
	protected int m_port = -1;
	protected String m_user = null;
	protected String m_passwd = null;
	
	private boolean m_inTransaction = false;
	private Properties m_srvProp = null;

	/**
	 * Request buffer reused by every call; reset is called before each new message is written.
	 */
	private EmpressMessage outmsg = new EmpressMessage(1024);
	private EmpressMessage inmsg = new EmpressMessage(512);

	private EmpressNetClient m_netcl = null;
	/**
	 * Acknowledgement buffer passed back into receive so each exchange reuses it.
	 */
	private EmpressMessage m_ack = null;

	/**
	 * Only stores the settings; nothing is sent until connectToServer is called.
	 */
	public EmpressConnection(String host, int port, String userName,
			String passwd, String dbName, Properties drvProp,
			String url)
			throws SQLException {

		m_drvProp = drvProp;
		m_dbname = dbName;
		m_user = userName;
		m_passwd = passwd;
		m_statementList = new Vector();
		m_url = url;
		m_host = host;
		m_port = port;
	}
	
	/**
	 * The order matters: the network client must exist before connect can log on, and set_database
	 * needs the logged-on session.
	 */
	void connectToServer() throws SQLException {		
		createNetClient();	// this can throw exception
		connect(); // logon to the server. This can throw exception.
		
		//
		// setting the timeout to avoid hanging while processing
		// other messages.
		//
		if (m_netcl != null) {
			// An absent TIMEOUT_NORMAL gives 0 and an unparsable one gives -1, so the two cases
			// reach setTimeout as different values.
			String sval = m_drvProp.getProperty("TIMEOUT_NORMAL");
			int timeout = 0;
			if (sval != null) {
				try {
					timeout = Integer.parseInt(sval);
				} catch (Exception e) {
					timeout = -1;
				}
			}
			try {
				m_netcl.setTimeout(timeout);			
			} catch (IOException e) {
				EmpressSQLError.throwSQLException(e.getMessage(), "08001");
			}
		}
		
		set_database();
	}
	
	protected void createNetClient() throws SQLException {
		// An absent or unparsable TIMEOUT_OPEN leaves -1, which falls back to the DriverManager
		// login timeout when that is positive; for example "abc" with a login timeout of 30 opens
		// with 30.
		String sval = m_drvProp.getProperty("TIMEOUT_OPEN");
		int timeout = -1;
		if (sval != null) {
			try {
				timeout = Integer.parseInt(sval);
			} catch (Exception e) {
				timeout = -1;
			}
		}

		if (timeout < 0) {
			int dm_timeout = DriverManager.getLoginTimeout();
			// DriverManager timeout is in seconds
			if (dm_timeout > 0)
				timeout = dm_timeout;
		}

		try {
			m_netcl = new EmpressNetClient(m_host, m_port, 4096,
					4096, timeout, m_drvProp
							.getProperty("SERVERTYPE"));
			m_netcl.open(m_user, m_passwd);
		} catch (IOException e) {
			// A timeout is recognised either by the exception class name or by "timed out" in the
			// message, and is reported with a dedicated error that names host:port instead of the
			// raw message.
			if (e.getClass().getName().indexOf("TimeoutException") < 0
					&& e.getMessage().indexOf("timed out") < 0) {
				EmpressSQLError.throwSQLException(e.getMessage(), "08001");
			} else {
				String s = "empodbcsv@" + m_host + ":" + m_port;
				EmpressSQLError.throwSQLException(EmpressErrorId.MSJDBC4_ERR_OPENSVTIMEOUT, new Object[] { s },
						"08001");
			}
		}
	}
	
	/**
	 * Calling close again is a no-op because the flag is checked first.
	 */
	public synchronized void close() throws SQLException {
		if (m_isClosed)
			return;

		try {
			// Statements are freed on the server before the disconnect request, while the session
			// still exists.
			closeAllStmt();

			outmsg.reset();
			exchange(EmpressProtocol.OP_DISCONNECT, outmsg);
		} finally {
			// closed even when the server can no longer be told
			m_isClosed = true;
			if (m_netcl != null) {
				try {
					m_netcl.close();
				} catch (Exception e) {
					EmpressSQLError.throwSQLException(e.toString(), "HY000");
				}
			}

			// Drops the buffers, properties and network client, so only methods guarded by
			// checkOpen are meaningful after close.
			cleanUp();
		}
	}
	
	/**
	 * Frees all statements but leaves the session and the open flag as they are.
	 */
	public synchronized void softclose() throws SQLException {
		closeAllStmt();
	}

	private void cleanUp() {
		m_drvProp = null;
		m_srvProp = null;

		m_statementList = null;
		m_warnings = null;

		outmsg = null;
		inmsg = null;

		m_ack = null;
		m_netcl = null;
	}

	/**
	 * Takes the first element each time and removes it after the server frees it; if freeing one
	 * fails, the exception ends the loop and the rest stay listed.
	 */
	private void closeAllStmt() throws SQLException {
		while (!m_statementList.isEmpty()) {
			EmpressStatement sp = (EmpressStatement) m_statementList
					.firstElement();
			// Passing null as the statement keeps closeStmt from also removing it; the loop
			// removes it itself.
			closeStmt(null, sp.getStmtId());
			m_statementList.remove(sp);
		}
	}

	public synchronized Statement createStatement() throws SQLException {
		return createStatement(ResultSet.TYPE_FORWARD_ONLY,
				ResultSet.CONCUR_READ_ONLY, getInternalHoldability());
	}

	public synchronized Statement createStatement(int resultSetType,
			int resultSetConcurrency) throws SQLException {
		return createStatement(resultSetType, resultSetConcurrency,
				getInternalHoldability());
	}

	public synchronized Statement createStatement(int resultSetType,
			int resultSetConcurrency, int resultSetHoldability)
			throws SQLException {
		EmpressStatement stmt = null;

		checkOpen();

		stmt = new EmpressStatement(this, resultSetType, resultSetConcurrency);

		registerStmt(stmt);

		return stmt;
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

	public synchronized DatabaseMetaData getMetaData() throws SQLException {
		checkOpen();
		return new EmpressDatabaseMetaData(this);
	}

	/**
	 * The level is only checked against the five JDBC constants and stored; nothing is sent to the
	 * server here.
	 */
	public synchronized void setTransactionIsolation(int level)
			throws SQLException {
		switch (level) {
		case TRANSACTION_NONE:
		case TRANSACTION_READ_UNCOMMITTED:
		case TRANSACTION_READ_COMMITTED:
		case TRANSACTION_REPEATABLE_READ:
		case TRANSACTION_SERIALIZABLE:
			// ok!
			break;

		default:
			// bad!
			EmpressSQLError.throwSQLException(EmpressErrorId.MSJDBC4_ERR_TRXISOUNSUP, "S1C00");
		}
		m_tranIsolation = level;
	}

	public synchronized int getTransactionIsolation() throws SQLException {
		return m_tranIsolation;
	}

	public synchronized Map getTypeMap() throws SQLException {
		nodone();
		/* not reached */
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

	public synchronized String nativeSQL(String sql) throws SQLException {
		return sql;
	}

	public synchronized CallableStatement prepareCall(String sql)
			throws SQLException {
		return prepareCall(sql, ResultSet.TYPE_FORWARD_ONLY,
				ResultSet.CONCUR_READ_ONLY, getInternalHoldability());
	}

	public synchronized CallableStatement prepareCall(String sql,
			int resultSetType, int resultSetConcurrency) throws SQLException {
		return prepareCall(sql, resultSetType, resultSetConcurrency,
				getInternalHoldability());
	}

	public synchronized CallableStatement prepareCall(String sql,
			int resultSetType, int resultSetConcurrency,
			int resultSetHoldability) throws SQLException {
		EmpressCallableStatement stmt = null;

		checkOpen();
		stmt = new EmpressCallableStatement(this, sql, resultSetType,
				resultSetConcurrency, resultSetHoldability);

		registerStmt(stmt);

		return (CallableStatement) stmt;
	}

	public synchronized PreparedStatement prepareStatement(String sql,
			int resultSetType, int resultSetConcurrency,
			int resultSetHoldability) throws SQLException {
		EmpressPreparedStatement stmt = null;

		checkOpen();
		stmt = new EmpressPreparedStatement(this, sql, resultSetType,
				resultSetConcurrency);
		registerStmt(stmt);

		return stmt;
	}

	public synchronized PreparedStatement prepareStatement(String sql,
			int resultSetType, int resultSetConcurrency) throws SQLException {
		return prepareStatement(sql, resultSetType, resultSetConcurrency,
				getInternalHoldability());
	}

	public synchronized PreparedStatement prepareStatement(String sql)
			throws SQLException {
		return prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY,
				ResultSet.CONCUR_READ_ONLY, getInternalHoldability());
	}

	public synchronized PreparedStatement prepareStatement(String sql,
			int autoGeneratedKeys) throws SQLException {
		nodone();
		/* not reached */
		return null;
	}

	public synchronized PreparedStatement prepareStatement(String sql,
			int[] columnIndexes) throws SQLException {
		nodone();
		/* not reached */
		return null;
	}

	public synchronized PreparedStatement prepareStatement(String sql,
			String[] columnNames) throws SQLException {
		nodone();
		/* not reached */
		return null;
	}

	/**
	 * With autocommit on there is no open transaction, so commit and rollback return without
	 * contacting the server.
	 */
	public synchronized void commit() throws SQLException {
		checkOpen();
		if (m_autoCommit)
			return;
		doTransact(true);
	}

	public synchronized void rollback() throws SQLException {
		checkOpen();

		if (m_autoCommit)
			return;
		doTransact(false);
	}

	/**
	 * Sends OP_TRANSACT with a 2-byte flag, 0 to commit and 1 to roll back, and checks the status
	 * in the reply.
	 */
	private void doTransact(boolean isCommit)
			throws SQLException {
		outmsg.reset();
		
		short rollback =  0;
		
		if(!isCommit)
			rollback = 1;

		outmsg.writeInt2(rollback);

		EmpressMessage inmsg = null;
		try {
			inmsg = exchange(EmpressProtocol.OP_TRANSACT, outmsg);
			check_sqlstatus(inmsg);
		} catch (Exception e) {
			EmpressSQLError.throwSQLException(e.toString(), "HY000");
		}
	}

	public synchronized void clearWarnings() throws SQLException {
		checkOpen();

		m_warnings = null;
	}

	public synchronized void releaseSavepoint(Savepoint savepoint)
			throws SQLException {
		checkOpen();
		nodone();
	}

	public synchronized void rollback(Savepoint savepoint) throws SQLException {
		checkOpen();
		nodone();
	}

	/**
	 * Switching autocommit re-sends the database selection, because the flag travels only in that
	 * message.
	 */
	public synchronized void setAutoCommit(boolean autoCommit)
			throws SQLException {
		// no need to do anything if unchanged
		if (m_autoCommit == autoCommit)
			return;
		m_autoCommit = autoCommit;
		// the autocommit value is sent to the server with the database
		set_database();
	}

	public synchronized void setCatalog(String catalog) throws SQLException {
		// Changing the database is refused while a manual transaction may be open.
		if (!m_autoCommit) {
			EmpressSQLError.throwSQLException(EmpressErrorId.MSJDBC4_ERR_SETCATALOG, "HY000");
		}
		m_dbname = catalog;
		set_database();
	}

	public synchronized void setHoldability(int holdability)
			throws SQLException {
		m_holdability = holdability;
	}

	public synchronized void setReadOnly(boolean readOnly) throws SQLException {
		m_isReadOnly = readOnly;
	}

	public synchronized Savepoint setSavepoint() throws SQLException {
		nodone();
		/* not reached */
		return null;
	}

	public synchronized Savepoint setSavepoint(String name) throws SQLException {
		nodone();
		/* not reached */
		return null;
	}

	public synchronized void setTypeMap(Map map) throws SQLException {
		nodone();
	}

	// note that 'exchange' with reply op code checking
	synchronized EmpressMessage exchange(int iop, EmpressMessage msg, int op, EmpressMessage reply) throws SQLException {
		return do_exchange(iop, msg, op, reply);
	}

	public synchronized EmpressMessage exchange(int iop, EmpressMessage msg) throws SQLException {
		return do_exchange(iop, msg, EmpressProtocol.OP_SVREPLY, null);
	}

	public synchronized EmpressMessage exchange(int iop, EmpressMessage msg, EmpressMessage reply) throws SQLException {
		return do_exchange(iop, msg, EmpressProtocol.OP_SVREPLY, reply);
	}

	/**
	 * One request yields two incoming messages: an acknowledgement that must carry OP_SVACK, then
	 * the result read by get_svresult. Network failures become SQLState 08S01 and protocol
	 * mismatches 08000.
	 */
	protected EmpressMessage do_exchange(int iop, EmpressMessage msg, int op, EmpressMessage reply) throws SQLException {
		try {
			m_netcl.send(iop, msg);
			m_ack = m_netcl.receive(m_ack);
		} catch (IOException e) {
			EmpressSQLError.throwSQLException(e.getMessage(), "08S01");
		}
			
		short ack = m_ack.getOpCode();
		if ( ack != EmpressProtocol.OP_SVACK ) {
			EmpressSQLError.throwSQLException("empressProtocol.OP_SVACK ERROR: " + ack, "08000");
		}

		return get_svresult(op, reply);
	}
	
	private EmpressMessage get_svresult(int svop) throws SQLException {
		return get_svresult(svop, null);
	}

	/**
	 * Reads the next message into the given buffer, or a new one when reply is null, and fails
	 * with 08000 unless its op code equals svop.
	 */
	protected EmpressMessage get_svresult(int svop, EmpressMessage reply) throws SQLException {
		EmpressMessage sv = null;

		try {
			sv = m_netcl.receive(reply);
		} catch (IOException e) {
			EmpressSQLError.throwSQLException(e.getMessage(), "08S01");
		}

		if (sv.getOpCode() != svop) {
			// OPCODE MISMATCH!
			EmpressSQLError.throwSQLException("OPCODE ERROR iop = " + svop
					+ "svop = " + sv.getOpCode(), "08000");
		}

		return sv;
	}

	/**
	 * The logon message holds the user name, a zero 2-byte value, the driver version and one
	 * string of semicolon-separated client properties; a property absent from the driver
	 * properties is sent as the text "null".
	 */
	private void connect() throws SQLException {

		/* send connect info to server */
		outmsg.reset();
		outmsg.writeString(m_user);
		outmsg.writeInt2((short) 0);
		outmsg.writeString(m_drvProp.getProperty("DRIVER_VERSION"));

		// collect & write out client properties
		StringBuffer strb = new StringBuffer();

		strb.append("LANGUAGE=" + m_drvProp.getProperty("LANGUAGE"));
		strb.append(";CODESET=" + m_drvProp.getProperty("CODESET"));

		strb.append(";ODBCLEVEL=" + m_drvProp.getProperty("ODBCLEVEL"));
		strb.append(";ODBCVERSION=" + m_drvProp.getProperty("ODBCVERSION"));

		strb.append(";APPS=" + m_drvProp.getProperty("APPS"));
		strb.append(";CLIENT=" + m_drvProp.getProperty("CLIENT"));

		strb.append(";DRIVER_VERSION="
				+ m_drvProp.getProperty("DRIVER_VERSION"));

		// Milliseconds to seconds: a zone nine hours ahead of UTC gives 32400000 / 1000 = 32400.
		strb.append(";CLIENT_TZOFFSET=" + (m_localTZOffset / 1000));
		outmsg.writeString(strb.toString());

		EmpressMessage inmsg = do_connect(outmsg);

		m_srvProp = new Properties();

		// The reply starts with two fixed strings, the RDBMS and server versions, in that order.
		m_srvProp.setProperty("RDBMS_VER", inmsg.readString());
		m_srvProp.setProperty("SERVER_VER", inmsg.readString());
		// remaining entries are name=value pairs
		String name_value = null;
		// Reading stops when readString returns null; each remaining entry is split at its first
		// '=', so "SERVER_CODESET=X=Y" stores key SERVER_CODESET with value "X=Y", and an entry
		// without '=' makes substring throw.
		while ((name_value = inmsg.readString()) != null) {
			int val_idx = name_value.indexOf("=");
			m_srvProp
					.setProperty(name_value.substring(0, val_idx), name_value
							.substring(val_idx + 1, name_value.length()));
		}

		// Only a complete logon marks the connection open.
		m_isClosed = false;
	}
	
	/**
	 * Separate from connect so the logon exchange can be changed without touching how the message
	 * is built.
	 */
	protected EmpressMessage do_connect(EmpressMessage outmsg) throws SQLException {
		return exchange(EmpressProtocol.OP_CONNECT, outmsg);
	}

	String getDatabaseName() throws SQLException {
		return m_dbname;
	}

	/**
	 * Sends the database name followed by a 2-byte autocommit flag, 1 for on and 0 for off.
	 */
	private void set_database() throws SQLException {
		outmsg.reset();
		outmsg.writeString(m_dbname);

		short ctlNo_autoCommit = 0;
		if (m_autoCommit)
			ctlNo_autoCommit = 1;
		outmsg.writeInt2(ctlNo_autoCommit);
		EmpressMessage inmsg = null;
		try {
			inmsg = exchange(EmpressProtocol.OP_SET_DATABASE, outmsg);
		} catch (Exception e) {
			EmpressSQLError.throwSQLException(e.toString(), "HY000");
		}
		// A status error from the server is rethrown as SQLState 3D000 while keeping the vendor
		// error code.
		try {
			check_sqlstatus(inmsg);
		} catch (SQLException se) {
			// throw new exception with ODBC-specific SQLState so that the user
			// receives SQLException with the correct error code.
			EmpressSQLError.throwSQLException(se.getMessage(), "3D000",
					se.getErrorCode());
		}
	}

	public void check_sqlstatus(EmpressMessage msg) throws SQLException {
		check_sqlstatus(msg, null);
	}

	/**
	 * Every status block has the same layout, read in order: three 2-byte values (state, SQL code,
	 * vendor code), the 2-byte delay, a 4-byte query id and a message text. The optional sqlstate
	 * receives all fields before the error check.
	 */
	synchronized void check_sqlstatus(EmpressMessage msg, EmpressSQLState sqlstate)
			throws SQLException {
		short svstate = msg.readInt2();
		short sqlcode = msg.readInt2();
		short vendor = msg.readInt2();
		short delay = msg.readInt2();
		int qid = msg.readInt4();
		String text = msg.readString();

		if (sqlstate != null) {
			sqlstate.setSQLState(svstate, sqlcode, vendor, delay, qid, text);
		}

		// Only a state of -1 counts as an error; any other value returns normally, even though the
		// fields were consumed.
		if (svstate == -1) // ERROR
		{
			EmpressSQLError.throwSQLException(text, "HY000", vendor);
		}
	}
	
	int getInternalHoldability() {
		return m_holdability;
	}

	synchronized void checkOpen() throws SQLException {
		if (m_isClosed) {
			EmpressSQLError.throwSQLException(EmpressErrorId.MSJDBC4_ERR_CONN_NOTAVAIL, "08003");
		}
	}

	/**
	 * A stmtId of -1 means there is nothing on the server to free, so only the local list entry is
	 * dropped.
	 */
	synchronized void closeStmt(EmpressStatement stmt, int stmtId)
			throws SQLException {
		if (stmtId != -1) {
			outmsg.reset();
			outmsg.writeInt4(stmtId);
			// Flag 1 here versus 0 in closeResultSet is the only difference between the two
			// OP_FREE_STMT requests.
			outmsg.writeInt2((short)1);

			// The reply is read into the shared inmsg buffer, which is kept for the next call.
			inmsg = exchange(EmpressProtocol.OP_FREE_STMT, outmsg, inmsg);

			check_sqlstatus(inmsg);
		}

		if (stmt != null) {
			m_statementList.remove(stmt);
		}
	}
	
	synchronized void closeResultSet(int stmtId) throws SQLException {
		outmsg.reset();
		outmsg.writeInt4(stmtId);
		outmsg.writeInt2((short)0);

		inmsg = exchange(EmpressProtocol.OP_FREE_STMT, outmsg, inmsg);

		check_sqlstatus(inmsg);
	}


	private void nodone() throws SQLException {
		EmpressSQLError.unSupported();
	}

	public String getDrvProp(String key) {
		return m_drvProp.getProperty(key);
	}

	String getConProp(String key) {
		return m_srvProp.getProperty(key);
	}

	public String getSrvCodeSet() {
		return m_srvProp.getProperty("SERVER_CODESET");
	}

	String getURL() {
		return m_url;
	}

	String getUserName() {
		return m_user;
	}

	public int getLocalTZOffset() {
		return m_localTZOffset;
	}

	void registerStmt(EmpressStatement stmt) {
		m_statementList.addElement(stmt);
	}

	public int getNetworkTimeout() throws SQLException {
		nodone();
		/* not reached */
		return 0;
	}

	public void setNetworkTimeout(Executor executor, int milliseconds)
			throws SQLException {
		nodone();
	}

	public void abort(Executor executor) throws SQLException {
		nodone();
	}

	public String getSchema() throws SQLException {
		nodone();
		/* not reached */
		return null;
	}

	public void setSchema(String schema) throws SQLException {
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		return iface.isInstance(this);
	}

	/**
	 * Returns this connection cast to iface when it implements it; otherwise reports the operation
	 * as unsupported.
	 */
	public <T> T unwrap(Class<T> iface) throws SQLException {
		if (isWrapperFor(iface))
			return iface.cast(this);
		nodone();
		/* not reached */
		return null;
	}

	public Clob createClob() throws SQLException {
		nodone();
		/* not reached */
		return null;
	}

	public Blob createBlob() throws SQLException {
		nodone();
		/* not reached */
		return null;
	}

	public NClob createNClob() throws SQLException {
		nodone();
		/* not reached */
		return null;
	}

	public SQLXML createSQLXML() throws SQLException {
		nodone();
		/* not reached */
		return null;
	}

	public boolean isValid(int timeout) throws SQLException {
		nodone();
		/* not reached */
		return false;
	}

	/**
	 * Reported through SQLClientInfoException, which the interface requires, with
	 * SQLFeatureNotSupportedException as the cause.
	 */
	public void setClientInfo(String name, String value)
			throws SQLClientInfoException {
		SQLClientInfoException ex = new SQLClientInfoException();
		ex.initCause(new SQLFeatureNotSupportedException());
		throw ex;
	}

	public void setClientInfo(Properties properties)
			throws SQLClientInfoException {
		SQLClientInfoException ex = new SQLClientInfoException();
		ex.initCause(new SQLFeatureNotSupportedException());
		throw ex;
	}

	public String getClientInfo(String name) throws SQLException {
		nodone();
		/* not reached */
		return null;
	}

	public Properties getClientInfo() throws SQLException {
		nodone();
		/* not reached */
		return null;
	}

	public Array createArrayOf(String typeName, Object[] elements)
			throws SQLException {
		nodone();
		/* not reached */
		return null;
	}

	public Struct createStruct(String typeName, Object[] attributes)
			throws SQLException {
		nodone();
		/* not reached */
		return null;
	}
}
