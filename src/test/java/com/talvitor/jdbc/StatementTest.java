/*
 * Runs plain SQL through one Statement and checks the counts and result sets the driver reports. A
 * second test checks that a server syntax error arrives as an SQLException carrying the server's
 * text and SQLState.
 */
package com.talvitor.jdbc;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.Test;

/** Run SQL through a Statement: update counts, execute, executeQuery, setMaxRows. */
public class StatementTest extends ServerTestBase
{
	@Test
	public void runSql() throws Exception
	{
		try (Connection conn = connect("StatementTest"))
		{
			Statement st = conn.createStatement();
			assertEquals(0, st.executeUpdate("CREATE TABLE t (id INTEGER, name VARCHAR(10))"));
			// Counts trace the table: 3 rows inserted, ids 2 and 3 renamed to x, and id 3 deleted,
			// leaving (1, a) and (2, x).
			assertEquals(3, st.executeUpdate("INSERT INTO t VALUES (1, 'a'), (2, 'b'), (3, 'c')"));
			assertEquals(2, st.executeUpdate("UPDATE t SET name = 'x' WHERE id > 1"));
			assertEquals(1, st.executeUpdate("DELETE FROM t WHERE id = 3"));

			assertTrue(st.execute("SELECT id, name FROM t ORDER BY id"));
			ResultSet rs = st.getResultSet();
			assertTrue(rs.next());
			assertEquals("a", rs.getString(2));
			assertTrue(rs.next());
			assertEquals("x", rs.getString("name"));
			assertFalse(rs.next());
			// execute returns false for non-queries, and the count is then read from
			// getUpdateCount: 2 for both remaining rows, then 0 for no match.
			assertFalse(st.execute("UPDATE t SET name = 'y'"));
			assertEquals(2, st.getUpdateCount());
			assertFalse(st.execute("DELETE FROM t WHERE id = 99"));
			assertEquals(0, st.getUpdateCount());

			// Max rows 1 cuts the two-row result down to its first row.
			st.setMaxRows(1);
			rs = st.executeQuery("SELECT id FROM t ORDER BY id");
			assertTrue(rs.next());
			assertEquals(1, rs.getInt(1));
			assertFalse(rs.next());
		}
	}

	@Test
	public void badSqlGivesServerMessage() throws Exception
	{
		try (Connection conn = connect("StatementTest"))
		{
			conn.createStatement().executeUpdate("SELEKT 1");
			// fail throws AssertionError, which the SQLException catch does not take, so SQL that
			// runs makes the test fail.
			fail("bad SQL ran");
		}
		catch (SQLException e)
		{
			assertTrue(e.getMessage(), e.getMessage().contains("unexpected token: SELEKT"));
			assertEquals("42000", e.getSQLState());
		}
	}
}
