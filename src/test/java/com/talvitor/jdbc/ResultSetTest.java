/*
 * Checks reading through the driver's ResultSet from tables built on COLS. readEveryType inserts
 * five filled rows and one mostly NULL row, then reads each column by index and by name. metaData
 * checks names, JDBC types, table and nullability for a query on an empty table. unknownColumn
 * checks the error texts for a bad name and a bad index, and fractionalTimeText decodes hand-built
 * bytes straight into a data object.
 */
package com.talvitor.jdbc;

import static org.junit.Assert.*;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;

import org.junit.Test;

import com.talvitor.sqldata.EmpressSQLData;
import com.talvitor.sqldata.EmpressSQLDataFactory;

/** Read rows: every getter by index and by name, NULLs, metadata and fetching in batches. */
public class ResultSetTest extends ServerTestBase
{
	/**
	 * Thirteen columns. Each test prepends id INTEGER NOT NULL, so c is column 2 and b is column
	 * 14.
	 */
	static final String COLS = "c CHAR(4), v VARCHAR(20), ti TINYINT, si SMALLINT, i INTEGER, bi BIGINT, "
		+ "d DECIMAL(10,3), r REAL, db DOUBLE, dt DATE, tm TIME, ts TIMESTAMP(9), b BOOLEAN";

	@Test
	public void readEveryType() throws Exception
	{
		try (Connection conn = connect("ResultSetTest"))
		{
			Statement st = conn.createStatement();
			st.executeUpdate("CREATE TABLE types (id INTEGER NOT NULL, " + COLS + ")");
			// Rows 1..5 differ only in id, in v ('välue k') and in ti, which is 100 + k and so
			// runs 101..105.
			for (int k = 1; k <= 5; k++)
				st.executeUpdate("INSERT INTO types VALUES (" + k + ", 'ab', 'välue " + k + "', " + (100 + k)
					+ ", -30000, 2000000000, -9000000000000, -1234567.891, 1.5, -2.25E100, DATE '2024-02-29', "
					+ "TIME '23:59:58', TIMESTAMP '2001-12-31 12:34:56.123456789', TRUE)");
			// Row 6 sets only id, so every other column is NULL.
			st.executeUpdate("INSERT INTO types (id) VALUES (6)");

			// Fetch size 2 against six rows means reading them all spans several fetches whenever
			// the driver uses that size.
			st.setFetchSize(2);
			ResultSet rs = st.executeQuery("SELECT * FROM types ORDER BY id");
			for (int k = 1; k <= 5; k++)
			{
				assertTrue(rs.next());
				assertEquals(k, rs.getInt(1));
				// Name lookup is checked against upper-case "ID" and lower-case "c", and both must
				// find their columns.
				assertEquals(k, rs.getInt("ID"));
				assertEquals("ab  ", rs.getString(2));
				assertEquals("ab  ", rs.getString("c"));
				assertEquals("välue " + k, rs.getString(3));
				assertEquals("välue " + k, rs.getString("v"));
				assertEquals(100 + k, rs.getByte(4));
				assertEquals(100 + k, rs.getByte("ti"));
				assertEquals(-30000, rs.getShort(5));
				assertEquals(-30000, rs.getShort("si"));
				// For the TINYINT and SMALLINT columns, the class of getObject's result must be
				// the one the metadata names.
				for (int c = 4; c <= 5; c++)
					assertEquals(rs.getMetaData().getColumnClassName(c), rs.getObject(c).getClass().getName());
				assertEquals(2000000000, rs.getInt(6));
				assertEquals(2000000000, rs.getInt("i"));
				assertEquals(-9000000000000L, rs.getLong(7));
				assertEquals(-9000000000000L, rs.getLong("bi"));
				assertEquals(new BigDecimal("-1234567.891"), rs.getBigDecimal(8));
				assertEquals(new BigDecimal("-1234567.891"), rs.getBigDecimal("d"));
				assertEquals(1.5f, rs.getFloat(9), 0);
				assertEquals(1.5f, rs.getFloat("r"), 0);
				assertEquals(-2.25E100, rs.getDouble(10), 0);
				assertEquals(-2.25E100, rs.getDouble("db"), 0);
				assertEquals(Date.valueOf("2024-02-29"), rs.getDate(11));
				assertEquals(Date.valueOf("2024-02-29"), rs.getDate("dt"));
				assertEquals(Time.valueOf("23:59:58"), rs.getTime(12));
				assertEquals(Time.valueOf("23:59:58"), rs.getTime("tm"));
				assertEquals(Timestamp.valueOf("2001-12-31 12:34:56.123456789"), rs.getTimestamp(13));
				assertEquals(Timestamp.valueOf("2001-12-31 12:34:56.123456789"), rs.getTimestamp("ts"));
				assertTrue(rs.getBoolean(14));
				assertTrue(rs.getBoolean("b"));
				assertFalse(rs.wasNull());
			}
			// Row 6: getObject is null and wasNull is true for every column 2..14. getInt on the
			// NULL column i returns 0 and also sets wasNull.
			assertTrue(rs.next());
			for (int c = 2; c <= 14; c++)
			{
				assertNull(rs.getObject(c));
				assertTrue(rs.wasNull());
			}
			assertEquals(0, rs.getInt("i"));
			assertTrue(rs.wasNull());
			// next stays false when called again past the end, and findColumn still works there.
			assertFalse(rs.next());
			assertFalse(rs.next());
			assertEquals(14, rs.findColumn("b"));
		}
	}

	@Test
	public void metaData() throws Exception
	{
		try (Connection conn = connect("ResultSetTest"))
		{
			Statement st = conn.createStatement();
			st.executeUpdate("CREATE TABLE meta (id INTEGER NOT NULL, " + COLS + ")");
			// A SELECT on the empty table must still yield full metadata.
			ResultSetMetaData md = st.executeQuery("SELECT * FROM meta").getMetaData();
			String[] names = { "ID", "C", "V", "TI", "SI", "I", "BI", "D", "R", "DB", "DT", "TM", "TS", "B" };
			// The VARCHAR column v is expected as Types.CHAR.
			int[] types = { Types.INTEGER, Types.CHAR, Types.CHAR, Types.TINYINT, Types.SMALLINT, Types.INTEGER,
				Types.BIGINT, Types.DECIMAL, Types.DOUBLE /* HSQLDB keeps REAL as DOUBLE */, Types.DOUBLE, Types.DATE, Types.TIME, Types.TIMESTAMP,
				Types.BOOLEAN };
			assertEquals(names.length, md.getColumnCount());
			for (int c = 1; c <= names.length; c++)
			{
				assertEquals(names[c - 1], md.getColumnName(c));
				assertEquals(names[c - 1], types[c - 1], md.getColumnType(c));
				assertEquals("META", md.getTableName(c));
				// Only id is declared NOT NULL, so column 1 alone is columnNoNulls.
				assertEquals(c == 1 ? ResultSetMetaData.columnNoNulls : ResultSetMetaData.columnNullable,
					md.isNullable(c));
			}
			// Column 8 is d, declared DECIMAL(10,3).
			assertEquals(10, md.getPrecision(8));
			assertEquals(3, md.getScale(8));
		}
	}

	@Test
	public void unknownColumn() throws Exception
	{
		try (Connection conn = connect("ResultSetTest"))
		{
			// VALUES (1) has exactly one column, so index 2 is out of range.
			ResultSet rs = conn.createStatement().executeQuery("VALUES (1)");
			assertTrue(rs.next());
			assertFails("invalid column name", () -> rs.getInt("nosuch"));
			assertFails("column number out of range", () -> rs.getInt(2));
		}
	}

	@Test
	public void fractionalTimeText() throws Exception
	{
		try (Connection conn = connect("ResultSetTest"))
		{
			EmpressSQLData time = EmpressSQLDataFactory.initSQLData(36, 6, 9, 0, 0, 0,
				(EmpressStatement) conn.createStatement());
			long v = (11L << 43) | (11L << 37) | (12L << 31) | 5000000; // 10:11:12 and 5000000 ns, 6-byte layout
			byte[] buf = new byte[6];
			// Spreads v big-endian over six bytes: byte i takes bits 47-8i down to 40-8i, so the
			// highest byte comes first.
			for (int i = 0; i < 6; i++)
				buf[i] = (byte) (v >>> (40 - 8 * i));
			time.decode(null, buf, 0);
			assertEquals("10:11:12.005000000", time.to_String());
		}
	}
}
