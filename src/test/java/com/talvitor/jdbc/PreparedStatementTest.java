package com.talvitor.jdbc;

import static org.junit.Assert.*;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;

import javax.sql.rowset.serial.SerialClob;

import org.junit.Test;

/** J6 prepared statements: every setter, setNull, re-execution, metadata and stream parameters. */
public class PreparedStatementTest extends ServerTestBase
{
	static final String COLS = "id INTEGER, c CHAR(4), v VARCHAR(20), ti TINYINT, si SMALLINT, i INTEGER, "
		+ "bi BIGINT, d DECIMAL(10,3), r REAL, db DOUBLE, dt DATE, tm TIME, ts TIMESTAMP(9), b BOOLEAN, "
		+ "vb VARBINARY(20)";

	static void setRow(PreparedStatement ps, int id, String v, int n, boolean b) throws Exception
	{
		ps.setInt(1, id);
		ps.setString(2, "ab");
		ps.setString(3, v);
		ps.setByte(4, (byte) n);
		ps.setShort(5, (short) -n);
		ps.setInt(6, n * 1000000);
		ps.setLong(7, n * -1000000000000L);
		ps.setBigDecimal(8, new BigDecimal("-1234.5").add(BigDecimal.valueOf(n)));
		ps.setFloat(9, n + 0.25f);
		ps.setDouble(10, n * 1.5E200);
		ps.setDate(11, Date.valueOf("2024-02-" + (10 + n)));
		ps.setTime(12, Time.valueOf("13:14:" + (10 + n)));
		ps.setTimestamp(13, Timestamp.valueOf("2001-12-31 12:34:56.12345678" + n));
		ps.setBoolean(14, b);
		ps.setBytes(15, new byte[] { (byte) n, -1, 0 });
	}

	static void checkRow(ResultSet rs, int id, String v, int n, boolean b) throws Exception
	{
		assertTrue(rs.next());
		assertEquals(id, rs.getInt(1));
		assertEquals("ab  ", rs.getString(2));
		assertEquals(v, rs.getString(3));
		assertEquals(n, rs.getByte(4));
		assertEquals(-n, rs.getShort(5));
		assertEquals(n * 1000000, rs.getInt(6));
		assertEquals(n * -1000000000000L, rs.getLong(7));
		assertEquals(new BigDecimal("-1234.500").add(BigDecimal.valueOf(n)), rs.getBigDecimal(8));
		assertEquals(n + 0.25f, rs.getFloat(9), 0);
		assertEquals(n * 1.5E200, rs.getDouble(10), 0);
		assertEquals(Date.valueOf("2024-02-" + (10 + n)), rs.getDate(11));
		assertEquals(Time.valueOf("13:14:" + (10 + n)), rs.getTime(12));
		assertEquals(Timestamp.valueOf("2001-12-31 12:34:56.12345678" + n), rs.getTimestamp(13));
		assertEquals(b, rs.getBoolean(14));
		assertArrayEquals(new byte[] { (byte) n, -1, 0 }, rs.getBytes(15));
	}

	@Test
	public void setEveryParameter() throws Exception
	{
		try (Connection conn = connect("PreparedStatementTest"))
		{
			conn.createStatement().executeUpdate("CREATE TABLE p (" + COLS + ")");
			PreparedStatement ps = conn.prepareStatement("INSERT INTO p VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
			ParameterMetaData pm = ps.getParameterMetaData();
			assertEquals(15, pm.getParameterCount());
			assertEquals(Types.SMALLINT, pm.getParameterType(5));
			assertEquals(Types.DATE, pm.getParameterType(11));
			assertEquals(3, pm.getScale(8));
			assertEquals(ParameterMetaData.parameterModeIn, pm.getParameterMode(1));

			setRow(ps, 1, "grüß", 1, true);
			assertEquals(1, ps.executeUpdate());
			setRow(ps, 2, "zwei", 2, false);
			assertFalse(ps.execute());
			assertEquals(1, ps.getUpdateCount());
			ps.clearParameters();
			assertFails("parameter 1 needs data", () -> ps.executeUpdate());
			ps.setObject(1, 3);
			for (int k = 2; k <= 15; k++)
				ps.setNull(k, Types.NULL);
			assertEquals(1, ps.executeUpdate());
			ps.setObject(1, Integer.valueOf(4));
			ps.setObject(2, "ab");
			ps.setObject(3, "vier");
			ps.setObject(4, Short.valueOf((short) 4));
			ps.setObject(5, Short.valueOf((short) -4));
			ps.setObject(6, Integer.valueOf(4000000));
			ps.setObject(7, Long.valueOf(-4000000000000L));
			ps.setObject(8, new BigDecimal("-1230.500"));
			ps.setObject(9, Float.valueOf(4.25f));
			ps.setObject(10, Double.valueOf(6E200));
			ps.setObject(11, Date.valueOf("2024-02-14"));
			ps.setObject(12, Time.valueOf("13:14:14"));
			ps.setObject(13, Timestamp.valueOf("2001-12-31 12:34:56.123456784"));
			ps.setObject(14, Boolean.TRUE);
			ps.setObject(15, new byte[] { 4, -1, 0 });
			assertEquals(1, ps.executeUpdate());

			PreparedStatement q = conn.prepareStatement("SELECT * FROM p WHERE id >= ? ORDER BY id");
			ResultSetMetaData md = q.getMetaData();
			assertEquals(15, md.getColumnCount());
			assertEquals("TS", md.getColumnName(13));
			assertEquals(Types.TIMESTAMP, md.getColumnType(13));
			q.setInt(1, 1);
			ResultSet rs = q.executeQuery();
			checkRow(rs, 1, "grüß", 1, true);
			checkRow(rs, 2, "zwei", 2, false);
			assertTrue(rs.next());
			assertEquals(3, rs.getInt(1));
			for (int k = 2; k <= 15; k++)
				assertNull(rs.getObject(k));
			checkRow(rs, 4, "vier", 4, true);
			assertFalse(rs.next());
			q.setInt(1, 4);
			assertTrue(q.execute());
			rs = q.getResultSet();
			assertTrue(rs.next());
			assertEquals(4, rs.getInt(1));
			assertFalse(rs.next());

			PreparedStatement none = conn.prepareStatement("UPDATE p SET v = ? WHERE id = ?");
			none.setString(1, "x");
			none.setInt(2, 99);
			assertFalse(none.execute());
			assertEquals(0, none.getUpdateCount());
		}
	}

	@Test
	public void setObjectTargetTypesClobAndBufferedAsciiStream() throws Exception
	{
		String ascii = LargeValueTest.ASCII;
		try (Connection conn = connect("PreparedStatementTest"))
		{
			conn.createStatement().executeUpdate("CREATE TABLE o (d DECIMAL(6,2), b BOOLEAN, c CLOB, a CLOB)");
			PreparedStatement ps = conn.prepareStatement("INSERT INTO o VALUES (?, ?, ?, ?)");
			ps.setObject(1, new BigDecimal("12.5"), Types.NUMERIC);
			ps.setObject(2, Boolean.TRUE, Types.BIT);
			ps.setClob(3, new SerialClob("grüß €".toCharArray()));
			ps.setAsciiStream(4, new BufferedInputStream(new ByteArrayInputStream(ascii.getBytes(StandardCharsets.US_ASCII))),
				ascii.length());
			assertFails("invalid parameter number", () -> ps.setBoolean(5, true));
			assertEquals(1, ps.executeUpdate());

			ResultSet rs = conn.createStatement().executeQuery("SELECT d, b, c, a FROM o");
			assertTrue(rs.next());
			assertEquals(new BigDecimal("13.00"), rs.getBigDecimal(1));
			assertTrue(rs.getBoolean(2));
			assertEquals("grüß €", rs.getString(3));
			assertEquals(ascii, rs.getString(4));
		}
	}

	@Test
	public void streamParameters() throws Exception
	{
		String ascii = LargeValueTest.ASCII;
		String text = LargeValueTest.TEXT + "\uD83D\uDE00";
		byte[] bin = LargeValueTest.binary();
		try (Connection conn = connect("PreparedStatementTest"))
		{
			conn.createStatement().executeUpdate("CREATE TABLE s (id INTEGER, a CLOB, u LONGVARCHAR, b BLOB)");
			PreparedStatement ps = conn.prepareStatement("INSERT INTO s VALUES (?, ?, ?, ?)");
			ps.setInt(1, 1);
			ps.setAsciiStream(2, new ByteArrayInputStream(ascii.getBytes(StandardCharsets.US_ASCII)), ascii.length());
			ps.setCharacterStream(3, new StringReader(text), text.length());
			ps.setBinaryStream(4, new ByteArrayInputStream(bin), bin.length);
			assertEquals(1, ps.executeUpdate());

			ResultSet rs = conn.createStatement().executeQuery("SELECT a, u, b FROM s");
			assertTrue(rs.next());
			assertEquals(ascii, rs.getString(1));
			assertEquals(text, rs.getString(2));
			assertArrayEquals(bin, rs.getBytes(3));
		}
	}
}
