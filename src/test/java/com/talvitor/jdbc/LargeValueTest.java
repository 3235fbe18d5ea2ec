/*
 * Stores one row of CLOB, LONGVARCHAR, BLOB and LONGVARBINARY values, each larger than 131072
 * units, plus a row of NULLs. It then reads the values back through strings, streams, Clob and
 * Blob objects, including reads at given positions. ASCII, TEXT and binary rebuild in Java what
 * the SQL functions insert, and the two readAll helpers drain the streams.
 */
package com.talvitor.jdbc;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.Test;

/** Large values: CLOB/LONGVARCHAR and BLOB/LONGVARBINARY columns read in chunks of at most 128 KiB. */
public class LargeValueTest extends ServerTestBase
{
	static final String ASCII = "0123456789".repeat(20000);
	/**
	 * Each repeat has seven characters, three of them non-ASCII, so the text is 210000 characters
	 * long.
	 */
	static final String TEXT = "grüß € ".repeat(30000);

	static byte[] binary()
	{
		byte[] b = new byte[150000];
		// Multiplying by 7 and truncating to a byte cycles through all 256 values every 256 bytes;
		// for example, i = 37 gives 259, which is stored as 3.
		for (int i = 0; i < b.length; i++)
			b[i] = (byte) (i * 7);
		return b;
	}

	static String hex(byte[] b)
	{
		StringBuilder s = new StringBuilder();
		// Writes two lowercase hex digits per byte, so the 150000 bytes become a 300000-character
		// HEXTORAW literal.
		for (byte x : b)
			s.append(String.format("%02x", x));
		return s.toString();
	}

	static byte[] readAll(InputStream in) throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[50000];
		// Keeps reading until read returns -1 at the end of the stream, or 0.
		for (int n; (n = in.read(buf)) > 0;)
			out.write(buf, 0, n);
		return out.toByteArray();
	}

	static String readAll(Reader in) throws Exception
	{
		StringBuilder s = new StringBuilder();
		char[] buf = new char[50000];
		for (int n; (n = in.read(buf)) > 0;)
			s.append(buf, 0, n);
		return s.toString();
	}

	@Test
	public void readLargeValues() throws Exception
	{
		byte[] bin = binary();
		try (Connection conn = connect("LargeValueTest"))
		{
			Statement st = conn.createStatement();
			st.executeUpdate("CREATE TABLE lobs (id INTEGER, a CLOB, u LONGVARCHAR, b BLOB, vb LONGVARBINARY)");
			String h = hex(bin);
			st.executeUpdate("INSERT INTO lobs VALUES (1, REPEAT('0123456789', 20000), REPEAT('grüß € ', 30000), "
				+ "HEXTORAW('" + h + "'), HEXTORAW('" + h + "'))");
			st.executeUpdate("INSERT INTO lobs (id) VALUES (2)");

			ResultSet rs = st.executeQuery("SELECT * FROM lobs ORDER BY id");
			assertTrue(rs.next());
			assertEquals(ASCII, rs.getString(2));
			assertEquals(ASCII, readAll(rs.getCharacterStream("a")));
			assertEquals(ASCII, new String(readAll(rs.getAsciiStream(2)), StandardCharsets.US_ASCII));
			Clob clob = rs.getClob("a");
			assertEquals(ASCII.length(), clob.length());
			assertEquals("0123", clob.getSubString(1, 4));
			// Position 199988 is index 199987, which holds '7', so six characters from there give
			// 789012.
			assertEquals("789012", clob.getSubString(199988, 6));
			assertEquals("0123", clob.getSubString(1, 4));
			// Only positions 199999 and 200000 remain, so a request for six characters returns
			// just the two characters 89.
			assertEquals("89", rs.getClob(2).getSubString(199999, 6));

			assertEquals(TEXT, rs.getString("u"));
			assertEquals(TEXT, readAll(rs.getCharacterStream(3)));
			clob = rs.getClob(3);
			assertEquals(TEXT.length(), clob.length());
			// Positions 3 to 8 of the repeated text are ü, ß, space, €, space and g.
			assertEquals("üß € g", clob.getSubString(3, 6));
			assertEquals(TEXT, clob.getSubString(1, (int) clob.length()));
			assertEquals(TEXT, readAll(clob.getCharacterStream()));
			// Asking for an ASCII stream of this non-ASCII column must fail with this message.
			assertFails("input stream is not ASCII stream", () -> rs.getAsciiStream("u"));

			for (int c = 4; c <= 5; c++)
			{
				assertArrayEquals(bin, rs.getBytes(c));
				assertArrayEquals(bin, readAll(rs.getBinaryStream(c)));
				Blob blob = rs.getBlob(c);
				assertEquals(bin.length, blob.length());
				assertArrayEquals(bin, blob.getBytes(1, bin.length));
				// Offset 140000 lies past the first 131072 bytes, so this read needs data beyond a
				// single chunk.
				assertArrayEquals(java.util.Arrays.copyOfRange(bin, 140000, 140010), blob.getBytes(140001, 10));
			}
			assertArrayEquals(bin, rs.getBytes("vb"));
			assertArrayEquals(bin, readAll(rs.getBinaryStream("b")));

			assertTrue(rs.next());
			// Row 2 was inserted with only id, so columns 2 to 5 are all NULL.
			for (int c = 2; c <= 5; c++)
			{
				assertNull(rs.getString(c));
				assertTrue(rs.wasNull());
			}
			assertNull(rs.getClob(2));
			assertNull(rs.getBlob(4));
			assertNull(rs.getCharacterStream(3));
			assertNull(rs.getBinaryStream(5));
			assertFalse(rs.next());
		}
	}
}
