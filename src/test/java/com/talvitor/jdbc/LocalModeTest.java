/*
 * Repeats the create, insert, query and close sequence of a network connection, on a URL with
 * SERVER=NONE that still carries the test server's port and a database name. The only extra check
 * is which connection class backs the result.
 */
package com.talvitor.jdbc;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.Test;

/** Local access mode: SERVER=NONE goes through the native library (the stand-in relays to the stand-in server). */
public class LocalModeTest extends ServerTestBase
{
	@Test
	public void connectRunSqlAndCloseThroughNativeLibrary() throws Exception
	{
		Connection conn = DriverManager.getConnection(
			"jdbc:empress://SERVER=NONE;PORT=" + port() + ";DATABASE=LocalModeTest", USER, PASSWORD);
		// Checks that SERVER=NONE produced an EmpressBCSConnection underneath.
		assertTrue(conn.isWrapperFor(EmpressBCSConnection.class));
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
	}
}
