/*
 * Runs stored procedures through CallableStatement, each test first creating its procedure over a
 * plain Statement on a connection from connect. The tests cover IN, OUT and INOUT parameters
 * registered with registerOutParameter before execute, the getter for each common SQL type, NULL
 * outputs checked with wasNull, and a procedure whose returned cursor is read as a ResultSet.
 */
package com.talvitor.jdbc;

import static org.junit.Assert.*;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;

import org.junit.Test;

/** Stored procedures: IN, OUT and INOUT parameters, and a cursor function. */
public class CallableTest extends ServerTestBase
{
	@Test
	public void procedureWithInOutAndInOutParameters() throws Exception
	{
		try (Connection conn = connect("CallableTest"))
		{
			Statement stmt = conn.createStatement();
			// With a = 21 the procedure sets s to 42 and turns "hi" into "hi!", and it sets n to
			// NULL so that NULL handling of an OUT parameter can be checked.
			stmt.executeUpdate("CREATE PROCEDURE p_calc(IN a INTEGER, OUT s INTEGER, INOUT b VARCHAR(20), OUT n INTEGER)"
				+ " MODIFIES SQL DATA BEGIN ATOMIC SET s = a * 2; SET b = b || '!'; SET n = NULL; END");
			CallableStatement cs = conn.prepareCall("{call p_calc(?, ?, ?, ?)}");
			cs.setInt(1, 21);
			cs.registerOutParameter(2, Types.INTEGER);
			cs.setString(3, "hi");
			cs.registerOutParameter(3, Types.VARCHAR);
			cs.registerOutParameter(4, Types.INTEGER);
			cs.execute();
			assertEquals(42, cs.getInt(2));
			assertFalse(cs.wasNull());
			assertEquals("hi!", cs.getString(3));
			// For a NULL INTEGER, getInt returns 0, so the wasNull check right after it is what
			// tells a NULL apart from a real zero.
			assertEquals(0, cs.getInt(4));
			assertTrue(cs.wasNull());
			// Parameter 1 was only set as IN, so reading it as an output is refused.
			assertFails("parameter must be registed as OUTPUT parameter", () -> cs.getInt(1));
		}
	}

	@Test
	public void outValuesOfEachGetter() throws Exception
	{
		try (Connection conn = connect("CallableTest"))
		{
			conn.createStatement().executeUpdate("CREATE PROCEDURE p_types(OUT d DECIMAL(10,2), OUT f DOUBLE,"
				+ " OUT b BOOLEAN, OUT dt DATE, OUT tm TIME, OUT ts TIMESTAMP(9), OUT l BIGINT) BEGIN ATOMIC"
				+ " SET d = 12.34; SET f = 2.5; SET b = TRUE; SET dt = DATE '2024-02-29'; SET tm = TIME '13:14:15';"
				+ " SET ts = TIMESTAMP '2024-02-29 13:14:15.123456789'; SET l = 9876543210; END");
			CallableStatement cs = conn.prepareCall("{call p_types(?, ?, ?, ?, ?, ?, ?)}");
			int[] types = { Types.DECIMAL, Types.DOUBLE, Types.BOOLEAN, Types.DATE, Types.TIME, Types.TIMESTAMP,
				Types.BIGINT };
			for (int i = 0; i < types.length; i++)
				cs.registerOutParameter(i + 1, types[i]);
			cs.execute();
			assertEquals(new BigDecimal("12.34"), cs.getBigDecimal(1));
			assertEquals(2.5, cs.getDouble(2), 0);
			assertTrue(cs.getBoolean(3));
			assertEquals(Date.valueOf("2024-02-29"), cs.getDate(4));
			assertEquals(Time.valueOf("13:14:15"), cs.getTime(5));
			assertEquals(Timestamp.valueOf("2024-02-29 13:14:15.123456789"), cs.getTimestamp(6));
			// 9876543210 exceeds the int range, so BIGINT is needed; the getObject check compares
			// with a boxed Long, so the value must come back as a Long.
			assertEquals(9876543210L, cs.getLong(7));
			assertEquals(9876543210L, cs.getObject(7));
		}
	}

	@Test
	public void nullOutValuesAreNull() throws Exception
	{
		String[] names = { "SMALLINT", "INTEGER", "BIGINT", "REAL", "DOUBLE", "DECIMAL(10,2)", "DATE", "TIME",
			"TIMESTAMP", "BOOLEAN" };
		int[] types = { Types.SMALLINT, Types.INTEGER, Types.BIGINT, Types.REAL, Types.DOUBLE, Types.DECIMAL,
			Types.DATE, Types.TIME, Types.TIMESTAMP, Types.BOOLEAN };
		String params = "", body = "";
		// Builds both texts from names: for i = 0 this adds "OUT o0 SMALLINT" and " SET o0 =
		// NULL;", and every later parameter is preceded by ", ".
		for (int i = 0; i < names.length; i++)
		{
			params += (i > 0 ? ", " : "") + "OUT o" + i + " " + names[i];
			body += " SET o" + i + " = NULL;";
		}
		try (Connection conn = connect("CallableTest"))
		{
			conn.createStatement().executeUpdate("CREATE PROCEDURE p_nulls(" + params + ") BEGIN ATOMIC" + body + " END");
			CallableStatement cs = conn.prepareCall("{call p_nulls(?, ?, ?, ?, ?, ?, ?, ?, ?, ?)}");
			for (int i = 0; i < types.length; i++)
				cs.registerOutParameter(i + 1, types[i]);
			cs.execute();
			for (int i = 1; i <= types.length; i++)
			{
				// The type name serves as the assertion message, so a failure shows which type
				// broke.
				assertNull(names[i - 1], cs.getString(i));
				assertNull(names[i - 1], cs.getObject(i));
				assertTrue(cs.wasNull());
			}
			// Ten parameters were declared, so 0 and 11 lie just outside the valid range of 1 to
			// 10.
			assertFails("invalid parameter number", () -> cs.getString(0));
			assertFails("invalid parameter number", () -> cs.getObject(11));
		}
	}

	@Test
	public void cursorFunctionGivesRows() throws Exception
	{
		try (Connection conn = connect("CallableTest"))
		{
			Statement stmt = conn.createStatement();
			stmt.executeUpdate("CREATE TABLE pets (id INTEGER, name VARCHAR(10))");
			stmt.executeUpdate("INSERT INTO pets VALUES (1, 'cat'), (2, 'dog'), (3, 'eel')");
			stmt.executeUpdate("CREATE PROCEDURE pets_from(IN lo INTEGER) READS SQL DATA DYNAMIC RESULT SETS 1"
				+ " BEGIN ATOMIC DECLARE c CURSOR WITH RETURN FOR SELECT id, name FROM pets WHERE id >= lo ORDER BY id;"
				+ " OPEN c; END");
			// The leading ? is the result placeholder and takes number 1, so the IN argument lo is
			// parameter 2; lo = 2 selects the rows with id 2 and 3.
			CallableStatement cs = conn.prepareCall("{? = call pets_from(?)}");
			cs.setInt(2, 2);
			ResultSet rs = cs.executeQuery();
			assertTrue(rs.next());
			assertEquals(2, rs.getInt(1));
			assertEquals("dog", rs.getString("name"));
			assertTrue(rs.next());
			assertEquals(3, rs.getInt("id"));
			assertEquals("eel", rs.getString(2));
			assertFalse(rs.next());
			// After a CALL through the plain Statement, the same Statement must still be able to
			// run an ordinary query.
			stmt.execute("CALL pets_from(1)");
			rs = stmt.executeQuery("SELECT name FROM pets WHERE id = 1");
			assertTrue(rs.next());
			assertEquals("cat", rs.getString(1));
		}
	}
}
