/*
 * Checks cursor movement on a scrollable result set. createTable fills nums once with n = 1..10
 * and words w1..w10. scrollAround moves a cursor of the given type through each positioning call
 * with fetch size 3, and a forward-only cursor must refuse previous().
 */
package com.talvitor.jdbc;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.BeforeClass;
import org.junit.Test;

/** Scrollable result sets over a result larger than the fetch size (EXTENDED FETCH). */
public class ScrollTest extends ServerTestBase
{
	@BeforeClass
	public static void createTable() throws Exception
	{
		// Runs once before the tests. Each test opens its own connection to the same ScrollTest
		// database and relies on nums being there.
		try (Connection conn = connect("ScrollTest"))
		{
			Statement stmt = conn.createStatement();
			stmt.executeUpdate("CREATE TABLE nums (n INTEGER, word VARCHAR(10))");
			for (int i = 1; i <= 10; i++)
				stmt.executeUpdate("INSERT INTO nums VALUES (" + i + ", 'w" + i + "')");
		}
	}

	private static void scrollAround(int type) throws Exception
	{
		try (Connection conn = connect("ScrollTest"))
		{
			Statement stmt = conn.createStatement(type, ResultSet.CONCUR_READ_ONLY);
			// Three rows per fetch against ten rows, so the jumps below reach rows beyond the
			// first fetches whenever the driver uses that size.
			stmt.setFetchSize(3);
			ResultSet rs = stmt.executeQuery("SELECT n, word FROM nums ORDER BY n");
			assertEquals(type, rs.getType());
			for (int i = 1; i <= 4; i++)
			{
				assertTrue(rs.next());
				assertEquals(i, rs.getInt(1));
				assertEquals(i, rs.getRow());
			}
			// Positions traced on n = 1..10: absolute(7) is 7, absolute(-2) counts from the end to
			// 9, relative(-3) gives 6, relative(2) gives 8 and previous gives 7.
			assertTrue(rs.absolute(7));
			assertEquals(7, rs.getInt("n"));
			assertEquals("w7", rs.getString(2));
			assertTrue(rs.absolute(-2));
			assertEquals(9, rs.getInt(1));
			assertEquals(9, rs.getRow());
			assertTrue(rs.relative(-3));
			assertEquals(6, rs.getInt(1));
			assertTrue(rs.relative(2));
			assertEquals(8, rs.getInt(1));
			assertTrue(rs.previous());
			assertEquals(7, rs.getInt(1));
			assertTrue(rs.first());
			assertEquals(1, rs.getInt(1));
			assertTrue(rs.isFirst());
			assertFalse(rs.isLast());
			// previous from row 1 moves before the first row and returns false.
			assertFalse(rs.previous());
			assertTrue(rs.last());
			assertEquals(10, rs.getInt(1));
			assertEquals(10, rs.getRow());
			assertTrue(rs.isLast());
			assertFalse(rs.isFirst());
			// next from row 10 leaves the cursor after the last row, where getRow is 0.
			assertFalse(rs.next());
			assertTrue(rs.isAfterLast());
			rs.beforeFirst();
			assertTrue(rs.isBeforeFirst());
			assertEquals(0, rs.getRow());
			assertTrue(rs.next());
			assertEquals(1, rs.getInt(1));
			rs.afterLast();
			assertFalse(rs.next());
			assertTrue(rs.isAfterLast());
			assertEquals(0, rs.getRow());
			assertTrue(rs.previous());
			assertEquals(10, rs.getInt(1));
			assertEquals(10, rs.getRow());
			// absolute beyond either end (11 or -11 with 10 rows) returns false, and absolute(3)
			// must then still land on w3.
			assertFalse(rs.absolute(11));
			assertFalse(rs.absolute(-11));
			assertTrue(rs.absolute(3));
			assertEquals("w3", rs.getString("word"));
		}
	}

	@Test
	public void scrollInsensitive() throws Exception
	{
		scrollAround(ResultSet.TYPE_SCROLL_INSENSITIVE);
	}

	@Test
	public void backwardMoveOnForwardOnlyFails() throws Exception
	{
		try (Connection conn = connect("ScrollTest"))
		{
			// createStatement without arguments gives a TYPE_FORWARD_ONLY result set, so previous
			// must fail with an error naming that type.
			ResultSet rs = conn.createStatement().executeQuery("SELECT n FROM nums ORDER BY n");
			assertTrue(rs.next());
			assertFails("TYPE_FORWARD_ONLY", rs::previous);
		}
	}
}
