/*
 * Exercises the connection lifecycle through DriverManager: running SQL, closing, and the errors
 * for a closed connection, a wrong password and a port with nothing listening. One test starts its
 * own StandInServer so that it can shut the server down under an open connection.
 */
package com.talvitor.jdbc;

import static org.junit.Assert.*;

import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import org.junit.Test;

import stubserver.StandInServer;

/** Connect and close, through DriverManager and the stand-in server. */
public class ConnectTest extends ServerTestBase
{
	@Test
	public void connectRunSqlAndClose() throws Exception
	{
		Connection conn = connect("connect");
		assertFalse(conn.isClosed());
		Statement stmt = conn.createStatement();
		assertEquals(0, stmt.executeUpdate("CREATE TABLE t (id INTEGER, name VARCHAR(10))"));
		assertEquals(1, stmt.executeUpdate("INSERT INTO t VALUES (1, 'one')"));
		ResultSet rs = stmt.executeQuery("SELECT id, name FROM t");
		assertTrue(rs.next());
		assertEquals(1, rs.getInt(1));
		assertEquals("one", rs.getString("name"));
		assertFalse(rs.next());
		conn.close();
		assertTrue(conn.isClosed());
		try
		{
			conn.createStatement();
			fail("statement on a closed connection");
		}
		catch (SQLException e)
		{
			// After close, creating a statement fails with SQLState 08003.
			assertEquals("connection is closed", e.getMessage());
			assertEquals("08003", e.getSQLState());
		}
	}

	@Test
	public void closeWhenServerIsGone() throws Exception
	{
		// The URL takes the port that start returns, not the 0 passed here.
		StandInServer server = new StandInServer(0, USER, PASSWORD);
		Connection conn = DriverManager.getConnection(
			"jdbc:empress://SERVER=localhost;PORT=" + server.start() + ";DATABASE=gone", USER, PASSWORD);
		conn.createStatement();
		server.close();
		try
		{
			// With the server gone, close may throw, so an exception is tolerated; the connection
			// must count as closed either way.
			conn.close();
		}
		catch (SQLException e)
		{
			// the server could not be told
		}
		assertTrue(conn.isClosed());
	}

	@Test
	public void userAndPasswordInUrlOrProperties() throws Exception
	{
		// Credentials can come from UID and PWD in the URL or from properties of the same names,
		// with no separate user and password arguments.
		DriverManager.getConnection(url("connect") + ";UID=" + USER + ";PWD=" + PASSWORD).close();
		Properties p = new Properties();
		p.setProperty("UID", USER);
		p.setProperty("PWD", PASSWORD);
		DriverManager.getConnection(url("connect"), p).close();
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception
	{
		assertFails("invalid login/password",
			() -> DriverManager.getConnection(url("connect"), USER, "wrong"));
	}

	@Test
	public void nothingListening() throws Exception
	{
		int free;
		// Binding port 0 gets a free port from the system, and closing the socket leaves nothing
		// listening there, so the connect must fail with SQLState 08001.
		try (ServerSocket s = new ServerSocket(0))
		{
			free = s.getLocalPort();
		}
		try
		{
			DriverManager.getConnection("jdbc:empress://SERVER=localhost;PORT=" + free + ";DATABASE=db", USER, PASSWORD);
			fail("connected to a closed port");
		}
		catch (SQLException e)
		{
			assertEquals("08001", e.getSQLState());
		}
	}
}
