/*
 * Checks changing data through updatable result sets and confirms it with a fresh query. rows()
 * renders items as one line of text. updateDeleteAndInsertRows cancels, updates, deletes and
 * inserts rows for each of three cursor types. updateDecimalKeepsTheGivenNumber checks that
 * numeric updates are not rounded through double, and a read-only result set must refuse updates.
 */
package com.talvitor.jdbc;

import static org.junit.Assert.*;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.Test;

/** Updatable result sets: updateRow, deleteRow and insertRow (SETPOS), each seen by a later SELECT. */
public class UpdatableTest extends ServerTestBase
{
	/**
	 * Renders each row as "id name price born;" in id order, with NULLs appended as null, for
	 * example "3 three 3.30 null;".
	 */
	private static String rows(Statement stmt) throws Exception
	{
		StringBuilder sb = new StringBuilder();
		ResultSet rs = stmt.executeQuery("SELECT id, name, price, born FROM items ORDER BY id");
		while (rs.next())
			sb.append(rs.getInt(1)).append(' ').append(rs.getString(2)).append(' ').append(rs.getBigDecimal(3))
				.append(' ').append(rs.getDate(4)).append(';');
		return sb.toString();
	}

	@Test
	public void updateDeleteAndInsertRows() throws Exception
	{
		try (Connection conn = connect("UpdatableTest"))
		{
			Statement stmt = conn.createStatement();
			stmt.executeUpdate("CREATE TABLE items (id INTEGER PRIMARY KEY, name VARCHAR(10), price DECIMAL(8,2),"
				+ " born DATE)");
			stmt.executeUpdate("INSERT INTO items VALUES (1, 'one', 1.10, DATE '2020-01-01'),"
				+ " (2, 'two', 2.20, DATE '2020-02-02'), (3, 'three', 3.30, NULL)");
			// Each pass must leave items as it was created, so the next pass sees rows 1..3 again.
			for (int type : new int[] { ResultSet.TYPE_FORWARD_ONLY, ResultSet.TYPE_SCROLL_INSENSITIVE,
				ResultSet.TYPE_SCROLL_SENSITIVE })
			{
				Statement upd = conn.createStatement(type, ResultSet.CONCUR_UPDATABLE);
				ResultSet rs = upd.executeQuery("SELECT id, name, price, born FROM items ORDER BY id");
				assertEquals(ResultSet.CONCUR_UPDATABLE, rs.getConcurrency());
				assertTrue(rs.next());
				// cancelRowUpdates drops the pending date, so getDate still shows 2020-01-01.
				rs.updateDate(4, Date.valueOf("2030-03-03"));
				rs.cancelRowUpdates();
				assertEquals(Date.valueOf("2020-01-01"), rs.getDate(4));
				assertTrue(rs.next());
				rs.updateString("name", "TWO");
				rs.updateBigDecimal(3, new BigDecimal("22.50"));
				// Row 2 gets name TWO, price 22.50 and a NULL born, and getString after updateRow
				// shows the new name.
				rs.updateNull(4);
				rs.updateRow();
				assertEquals("TWO", rs.getString(2));
				assertTrue(rs.next());
				// Row 3 is deleted, then the insert row gets id 4 + type. The JDBC type constants
				// are 1003, 1004 and 1005, so the ids are 1007..1009. Price is left unset, so it
				// reads null.
				rs.deleteRow();
				rs.moveToInsertRow();
				rs.updateInt(1, 4 + type);
				rs.updateString(2, "new");
				rs.updateDate("born", Date.valueOf("2024-02-29"));
				rs.insertRow();
				rs.moveToCurrentRow();
				rs.close();
				assertEquals("1 one 1.10 2020-01-01;2 TWO 22.50 null;" + (4 + type) + " new null 2024-02-29;",
					rows(stmt));
				// Restores the starting rows for the next pass. Row 2's price stays 22.50, which
				// each pass sets again.
				stmt.executeUpdate("DELETE FROM items WHERE id > 3");
				stmt.executeUpdate("INSERT INTO items VALUES (3, 'three', 3.30, NULL)");
				stmt.executeUpdate("UPDATE items SET name = 'two', born = DATE '2020-02-02' WHERE id = 2");
			}
		}
	}

	@Test
	public void updateDecimalKeepsTheGivenNumber() throws Exception
	{
		try (Connection conn = connect("UpdatableTest"))
		{
			Statement stmt = conn.createStatement();
			stmt.executeUpdate("CREATE TABLE amounts (id INTEGER PRIMARY KEY, amount DECIMAL(18,1))");
			stmt.executeUpdate("INSERT INTO amounts VALUES (1, 0)");
			ResultSet rs = conn.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE)
				.executeQuery("SELECT id, amount FROM amounts");
			assertTrue(rs.next());
			// A pending updateDouble(0.1) must read back as the text 0.1 before updateRow.
			rs.updateDouble(2, 0.1);
			assertEquals("0.1", rs.getString(2));
			// 9007199254740993 is 2^53 + 1, which a double cannot hold and would round to
			// 9007199254740992. The DECIMAL(18,1) must store exactly 9007199254740993.0.
			rs.updateLong(2, 9007199254740993L);
			rs.updateRow();
			rs = stmt.executeQuery("SELECT amount FROM amounts");
			assertTrue(rs.next());
			assertEquals(new BigDecimal("9007199254740993.0"), rs.getBigDecimal(1));
		}
	}

	@Test
	public void readOnlyResultSetIsNotUpdatable() throws Exception
	{
		try (Connection conn = connect("UpdatableTest"))
		{
			Statement stmt = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			ResultSet rs = stmt.executeQuery("SELECT 1 AS one FROM (VALUES (0))");
			assertTrue(rs.next());
			// CONCUR_READ_ONLY makes any update call fail with this text.
			assertFails("result set is not updatable", () -> rs.updateInt(1, 2));
		}
	}
}
