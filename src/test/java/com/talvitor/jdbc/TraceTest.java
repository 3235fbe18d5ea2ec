/*
 * Checks the driver's tracing. With TRACELEVEL and TRACEFILE in the URL, the connection and the
 * objects it returns are the EmpressLogged wrappers. They must behave like the plain objects and
 * write enter and return lines to the file. With no file, or with an unknown level, a plain
 * EmpressConnection comes back, and a direct EmpressJDBCLogger test checks level filtering.
 */
package com.talvitor.jdbc;

import static org.junit.Assert.*;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.util.Arrays;
import java.util.Properties;

import org.junit.Test;

/** Tracing: TRACELEVEL and TRACEFILE wrap the driver's objects, which work as before and write the trace. */
public class TraceTest extends ServerTestBase
{
	@Test
	public void tracedObjectsWorkAndWriteTrace() throws Exception
	{
		// A fresh temp file. It is read only after conn.close(), and the expected lines include
		// the return from close.
		File trace = File.createTempFile("trace", ".log");
		trace.deleteOnExit();
		Connection conn = DriverManager.getConnection(url("TraceTest") + ";TRACELEVEL=DEBUG;TRACEFILE=" + trace,
			USER, PASSWORD);
		assertTrue(conn instanceof EmpressLoggedConnection);
		Statement st = conn.createStatement();
		assertEquals(0, st.executeUpdate("CREATE TABLE tr (id INTEGER, name VARCHAR(10), d DATE)"));
		st.executeUpdate("CREATE PROCEDURE tr_inc(IN a INTEGER, OUT b INTEGER) BEGIN ATOMIC SET b = a + 1; END");

		PreparedStatement ps = conn.prepareStatement("INSERT INTO tr VALUES (?, ?, ?)");
		ps.setInt(1, 7);
		ps.setString(2, "seven");
		ps.setDate(3, java.sql.Date.valueOf("2024-02-29"));
		assertEquals(1, ps.executeUpdate());
		ps.setInt(1, 8);
		// The second insert binds nulls through setString and setDate on the traced statement, and
		// that row reads back with name NULL.
		ps.setString(2, null);
		ps.setDate(3, null);
		assertEquals(1, ps.executeUpdate());

		ResultSet rs = st.executeQuery("SELECT id, name FROM tr ORDER BY id");
		assertTrue(rs instanceof EmpressLoggedResultSet);
		assertEquals("NAME", rs.getMetaData().getColumnName(2));
		assertTrue(rs.next());
		assertEquals(7, rs.getInt("id"));
		assertEquals("seven", rs.getString(2));
		assertTrue(rs.next());
		assertNull(rs.getString(2));
		assertTrue(rs.wasNull());
		assertFalse(rs.next());

		assertTrue(st.execute("SELECT id FROM tr"));
		assertTrue(st.getResultSet() instanceof EmpressLoggedResultSet);
		// execute on an UPDATE returns false and leaves getResultSet null, also through the
		// wrapper.
		assertFalse(st.execute("UPDATE tr SET name = 'x' WHERE id = 0"));
		assertNull(st.getResultSet());

		PreparedStatement query = conn.prepareStatement("SELECT name FROM tr WHERE id = ?");
		query.setInt(1, 7);
		rs = query.executeQuery();
		assertTrue(rs instanceof EmpressLoggedResultSet);
		assertTrue(rs.next());
		assertEquals("seven", rs.getString("name"));

		// Procedure tr_inc puts a + 1 in its OUT parameter, so 41 gives 42.
		CallableStatement cs = conn.prepareCall("{call tr_inc(?, ?)}");
		assertTrue(cs instanceof EmpressLoggedCallableStatement);
		cs.setInt(1, 41);
		cs.registerOutParameter(2, Types.INTEGER);
		cs.execute();
		assertEquals(42, cs.getInt(2));

		DatabaseMetaData md = conn.getMetaData();
		assertTrue(md instanceof EmpressLoggedDatabaseMetaData);
		assertEquals(Arrays.asList("TR"), MetaDataTest.rows(md.getTables(null, null, "TR", null), "TABLE_NAME"));
		conn.close();

		// Each expected line names the class, the method, enter or return, and the arguments in
		// quotes. '4' is the value of Types.INTEGER.
		String text = new String(Files.readAllBytes(trace.toPath()));
		for (String call : new String[] {
				"EmpressConnection.createStatement(): enter",
				"EmpressStatement.executeQuery(): enter ('SELECT id, name FROM tr ORDER BY id')",
				"EmpressPreparedStatement.setInt(): enter ('1', '7')",
				"EmpressPreparedStatement.executeUpdate(): return",
				"EmpressResultSet.getInt(): enter ('id')",
				"EmpressResultSet.wasNull(): enter",
				"EmpressCallableStatement.registerOutParameter(): enter ('2', '4')",
				"EmpressCallableStatement.getInt(): enter ('2')",
				"EmpressConnection.getMetaData(): return",
				"EmpressDatabaseMetaData.query(): catalog query",
				"EmpressConnection.close(): return" })
			assertTrue(call, text.contains(call));
	}

	@Test
	public void levelWithoutFileOrLogWriterMeansNoTrace() throws Exception
	{
		// With a level only, the result is a plain EmpressConnection, and a query must still run
		// on it.
		try (Connection conn = DriverManager.getConnection(url("TraceTest") + ";TRACELEVEL=DEBUG", USER, PASSWORD))
		{
			assertTrue(conn instanceof EmpressConnection);
			conn.createStatement().executeQuery("SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES").close();
		}
	}

	@Test
	public void infoLevelWritesWarnings()
	{
		StringWriter out = new StringWriter();
		EmpressJDBCLogger logger = new EmpressJDBCLogger(new PrintWriter(out));
		// At INFO a warning is written with the prefix "WARNING: ", while debug output is dropped.
		logger.setLogLevel(EmpressJDBCLogger.INFO);
		logger.warning("disk almost full");
		logger.debug("hidden");
		assertTrue(out.toString(), out.toString().contains("WARNING: ") && !out.toString().contains("hidden"));
	}

	@Test
	public void unknownLevelMeansNoTrace() throws Exception
	{
		// The nanoTime suffix gives a name no earlier run left behind, so exists() afterwards can
		// only be true if this connection created the file.
		File trace = new File(System.getProperty("java.io.tmpdir"), "TraceTest-" + System.nanoTime() + ".log");
		Properties p = new Properties();
		p.setProperty("user", USER);
		p.setProperty("password", PASSWORD);
		// The settings are passed as Properties instead of URL parts. VERBOSE is not an accepted
		// level, so no wrapper and no file are expected.
		p.setProperty("TRACELEVEL", "VERBOSE");
		p.setProperty("TRACEFILE", trace.getPath());
		Connection conn = DriverManager.getConnection(url("TraceTest"), p);
		assertTrue(conn instanceof EmpressConnection);
		conn.createStatement().executeQuery("SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES").close();
		conn.close();
		assertFalse(trace.exists());
	}
}
