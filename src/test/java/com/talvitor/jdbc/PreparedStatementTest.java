/*
 * Exercises the driver's PreparedStatement against the test server and then calls the sqldata and
 * basic classes directly. The static setRow and checkRow pair writes and reads one fifteen-column
 * row of COLS derived from a single number n, so every value is predictable. setEveryParameter
 * drives them through typed setters, setObject and setNull, then reads the rows back through a
 * second prepared query. Other tests cover target-typed setObject, Clob and stream parameters,
 * server-text conversion from several threads, date and timestamp encode/decode round trips,
 * message and chunk growth, and values set on the data classes.
 */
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
import java.util.Calendar;
import java.util.TimeZone;

import javax.sql.rowset.serial.SerialClob;

import org.junit.Test;

import com.talvitor.basic.EmpressDataChunk;
import com.talvitor.basic.EmpressMessage;
import com.talvitor.sqldata.EmpressSQLData;
import com.talvitor.sqldata.EmpressSQLDataFactory;
import com.talvitor.sqldata.EmpressSQLDate;
import com.talvitor.sqldata.EmpressSQLMicroTimestamp;
import com.talvitor.sqldata.EmpressSQLTime;
import com.talvitor.sqldata.EmpressSQLTimestamp;

/** Prepared statements: every setter, setNull, re-execution, metadata and stream parameters. */
public class PreparedStatementTest extends ServerTestBase
{
	/**
	 * Column order here fixes the parameter numbers used by setRow and checkRow: id is 1, ts is 13
	 * and vb is 15.
	 */
	static final String COLS = "id INTEGER, c CHAR(4), v VARCHAR(20), ti TINYINT, si SMALLINT, i INTEGER, "
		+ "bi BIGINT, d DECIMAL(10,3), r REAL, db DOUBLE, dt DATE, tm TIME, ts TIMESTAMP(9), b BOOLEAN, "
		+ "vb VARBINARY(20)";

	/**
	 * Derives every column but id and v from n. For n = 1 it writes ti 1, si -1, i 1000000, bi
	 * -1000000000000, d -1233.5, r 1.25, db 1.5E200, date 2024-02-11, time 13:14:11 and timestamp
	 * fraction .123456781. n must stay within 0..9, since any other value makes the timestamp text
	 * invalid for Timestamp.valueOf.
	 */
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

	/**
	 * Mirrors setRow for the next row of rs. CHAR(4) comes back blank-padded as "ab  ". The
	 * decimal is compared at scale 3 because BigDecimal.equals also compares scale, so -1234.5 + n
	 * would not equal the DECIMAL(10,3) value.
	 */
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
			// Metadata is read before any parameter is bound, so it must come from the prepared
			// statement alone. Parameter 5 is the SMALLINT si and parameter 8 is the DECIMAL(10,3)
			// d.
			ParameterMetaData pm = ps.getParameterMetaData();
			assertEquals(15, pm.getParameterCount());
			assertEquals(Types.SMALLINT, pm.getParameterType(5));
			assertEquals(Types.DATE, pm.getParameterType(11));
			assertEquals(3, pm.getScale(8));
			assertEquals(ParameterMetaData.parameterModeIn, pm.getParameterMode(1));

			// Rows 1 and 2 use the two execution paths: executeUpdate returns the count directly,
			// while execute returns false for a non-query and leaves the count in getUpdateCount.
			setRow(ps, 1, "grüß", 1, true);
			assertEquals(1, ps.executeUpdate());
			setRow(ps, 2, "zwei", 2, false);
			assertFalse(ps.execute());
			assertEquals(1, ps.getUpdateCount());
			// After clearParameters nothing is bound, so the next execution must fail with the
			// message for parameter 1.
			ps.clearParameters();
			assertFails("parameter 1 needs data", () -> ps.executeUpdate());
			// Row 3 binds only id. setNull with Types.NULL must be accepted for every column type,
			// and the read-back checks it by getObject returning null for 2..15.
			ps.setObject(1, 3);
			for (int k = 2; k <= 15; k++)
				ps.setNull(k, Types.NULL);
			assertEquals(1, ps.executeUpdate());
			// Row 4 gives checkRow's values for n = 4 through boxed setObject calls. d is -1234.5
			// + 4 = -1230.500, db is 4 * 1.5E200 = 6E200, and the TINYINT receives a Short.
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

			// Column metadata is asked for before execution, and the name of column 13 comes back
			// upper-case as TS.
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
			// Re-executing with a new bound value reuses the statement. id >= 4 leaves only row 4.
			q.setInt(1, 4);
			assertTrue(q.execute());
			rs = q.getResultSet();
			assertTrue(rs.next());
			assertEquals(4, rs.getInt(1));
			assertFalse(rs.next());

			// An UPDATE that matches no row (id 99) gives execute false and an update count of 0.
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
			// The three-argument setObject carries no scale, and the test expects 12.5 to be
			// stored as 13, which reads back at the column's scale 2 as 13.00.
			ps.setObject(1, new BigDecimal("12.5"), Types.NUMERIC);
			// Types.BIT given for a BOOLEAN column must still store true.
			ps.setObject(2, Boolean.TRUE, Types.BIT);
			// The Clob holds non-ASCII characters that must read back unchanged through getString.
			ps.setClob(3, new SerialClob("grüß €".toCharArray()));
			// The ASCII stream is wrapped in a BufferedInputStream. The length passed is the
			// character count, which equals the byte count for US-ASCII.
			ps.setAsciiStream(4, new BufferedInputStream(new ByteArrayInputStream(ascii.getBytes(StandardCharsets.US_ASCII))),
				ascii.length());
			// Only four markers exist, so index 5 must fail at set time, before any execution.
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
		// The appended surrogate pair is one character outside the Basic Multilingual Plane but
		// two chars, so the length passed with the reader counts it as two.
		String text = LargeValueTest.TEXT + "\uD83D\uDE00";
		byte[] bin = LargeValueTest.binary();
		try (Connection conn = connect("PreparedStatementTest"))
		{
			// Each stream kind goes to a different column type: ASCII to CLOB, characters to
			// LONGVARCHAR and bytes to BLOB. All three must come back whole through getString or
			// getBytes.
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

	@Test
	public void serverTextsFromManyThreads() throws Exception
	{
		// One-slot array so the lambdas can record the first mismatch or exception. Every thread's
		// loop stops once it is set.
		String[] wrong = new String[1];
		Thread[] threads = new Thread[4];
		for (int n = 0; n < threads.length; n++)
		{
			// Each thread gets its own k, so its values differ from every other thread's, and any
			// cross-thread mix-up shows as a text mismatch. For k = 1 the expected text is
			// 20210111000000 19700101111111 202101111111110000000001 202101111111110000000001.
			int k = n + 1;
			threads[n] = new Thread(() -> {
				// The date text carries a zero time and the time text carries the date 19700101.
				// Both timestamp converters must give the full nine-digit fraction 00000000k for
				// the same value.
				String day = "202" + k + "0" + k + "1" + k, time = "1" + k + "1" + k + "1" + k;
				String expected = day + "000000 19700101" + time + " " + day + time + "00000000" + k + " " + day + time
					+ "00000000" + k;
				Date d = Date.valueOf("202" + k + "-0" + k + "-1" + k);
				Time t = Time.valueOf("1" + k + ":1" + k + ":1" + k);
				// d + " " + t uses the toString of Date and Time, giving yyyy-mm-dd hh:mm:ss, so
				// ts is the same day and time plus k nanoseconds.
				Timestamp ts = Timestamp.valueOf(d + " " + t + ".00000000" + k);
				for (int i = 0; i < 20000 && wrong[0] == null; i++)
					try
					{
						String s = EmpressSQLDate.toSrvString(d) + " " + EmpressSQLTime.toSrvString(t) + " "
							+ EmpressSQLTimestamp.toSrvString(ts) + " " + EmpressSQLMicroTimestamp.toSrvString(ts);
						if (!s.equals(expected))
							wrong[0] = s + " instead of " + expected;
					}
					catch (RuntimeException e)
					{
						wrong[0] = e.toString();
					}
			});
			threads[n].start();
		}
		// Joining every thread before the assert means no thread is still writing wrong[0] when it
		// is checked.
		for (Thread t : threads)
			t.join();
		assertNull(wrong[0]);
	}

	@Test
	public void dateTimeValuesSetAndEncoded() throws Exception
	{
		try (Connection conn = connect("PreparedStatementTest"))
		{
			EmpressStatement st = (EmpressStatement) conn.createStatement();
			// buf is shared by the date and the micro round trips.
			byte[] buf = new byte[9];
			// Date round trip: set, encode into buf, decode from the same bytes, and the same day
			// must come back.
			EmpressSQLData date = EmpressSQLDataFactory.initSQLData(35, 3, 0, 0, 0, 0, st);
			date.set(Date.valueOf("2050-06-15"), null, 0);
			date.encode(buf, 0);
			date.decode(null, buf, 0);
			assertEquals(Date.valueOf("2050-06-15"), date.toDate(null));

			Timestamp ts = Timestamp.valueOf("2001-12-31 12:34:56.123456");
			// micro is made with code 24 and then switched to type 37 by setEmpressType. Its bytes
			// are compared with an object made with 37 directly, and ts has six fractional digits.
			EmpressSQLData micro = EmpressSQLDataFactory.initSQLData(24, 8, 0, 0, 0, 0, st);
			micro.setEmpressType(37);
			micro.set(ts, null, 0);
			micro.encode(buf, 0);
			micro.decode(null, buf, 0);
			assertEquals(ts, micro.toTimestamp(null));
			EmpressSQLData stamp = EmpressSQLDataFactory.initSQLData(37, 9, 0, 0, 0, 0, st);
			stamp.set(ts, null, 0);
			byte[] stampBuf = new byte[9];
			stamp.encode(stampBuf, 0);
			// The whole nine-byte arrays must match. stampBuf starts zeroed, while buf may still
			// hold date bytes wherever micro's encode did not write.
			assertArrayEquals(buf, stampBuf);

			// After setting through a GMT+14:00 calendar, the first 19 characters (yyyy-mm-dd
			// hh:mm:ss) of to_String must equal those of toTimestamp(null).toString(), for both
			// objects.
			Calendar far = Calendar.getInstance(TimeZone.getTimeZone("GMT+14:00"));
			for (EmpressSQLData d : new EmpressSQLData[] { micro, stamp })
			{
				d.set(ts, far, 0);
				assertEquals(d.toTimestamp(null).toString().substring(0, 19), d.to_String().substring(0, 19));
			}
		}
	}

	@Test
	public void messageBuffersKeepEveryByte()
	{
		// a large write into a fresh message smaller than its header
		EmpressMessage msg = new EmpressMessage(8);
		// The 1013 bytes land after a 12-byte start, so getPos must be 1025, well past the 8 given
		// to the constructor.
		msg.writeBytes(new byte[1013]);
		assertEquals(12 + 1013, msg.getPos());

		// a chunk pushed with a sibling keeps it when another chunk follows
		EmpressDataChunk head = new EmpressDataChunk(new byte[1], 0, 1);
		EmpressDataChunk pair = new EmpressDataChunk(new byte[1], 0, 1);
		pair.push(new byte[1], 0, 1);
		head.push(pair);
		head.push(new byte[1], 0, 1);
		// Walking next() from head must count four chunks: head, pair, the chunk pushed onto pair,
		// and the last push.
		int n = 0;
		for (EmpressDataChunk c = head; c != null; c = c.next())
			n++;
		assertEquals(4, n);
	}

	@Test
	public void valuesSetOnTheDataClasses() throws Exception
	{
		try (Connection conn = connect("PreparedStatementTest"))
		{
			EmpressStatement st = (EmpressStatement) conn.createStatement();
			// A value of 200 must encode as the single byte (byte) 200 at offset 0, and encode
			// must leave buf[1] at 7.
			EmpressSQLData tiny = EmpressSQLDataFactory.initSQLData(2, 1, 3, 0, 0, 0, st);
			tiny.set(200, null, 0);
			byte[] buf = { 0, 7 };
			tiny.encode(buf, 0);
			assertArrayEquals(new byte[] { (byte) 200, 7 }, buf);
			EmpressSQLData dec = EmpressSQLDataFactory.initSQLData(17, 8, 10, 2, 0, 0, st);
			// Setting the double 0.1 must give the text "0.1", so neither the binary expansion of
			// the double nor any padding appears.
			dec.set(0.1, null, 0);
			assertEquals("0.1", dec.to_String());
			// truncatePrecision with 0 must return 0.25 unchanged, scale included, because
			// assertEquals on BigDecimal compares scale.
			assertEquals(new BigDecimal("0.25"), EmpressSQLDataFactory.truncatePrecision(new BigDecimal("0.25"), 0));
		}
	}
}
