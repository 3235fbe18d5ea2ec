/*
 * Exposes a character large object, read from an EmpressInputStream, as a read-only Clob. The
 * reader methods decode the stream's bytes with the encoding passed in, and the methods that
 * modify, search or free it report unSupported. getCharacterStream, getSubString and length all
 * read from the same shared stream and call setPos(1) on it before building a reader. A call to
 * one of them therefore moves the stream under readers handed out by the others. getSubString
 * keeps a marked reader it can rewind, and length discards that reader.
 */
package com.talvitor.sqldata;

import com.talvitor.jdbc.EmpressSQLError;
import com.talvitor.jdbc.EmpressStatement;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.sql.Clob;
import java.sql.SQLException;

public class EmpressSQLClob implements Clob {
	/**
	 * Read-ahead allowed by the mark on a substring reader: reset can rewind only while no more
	 * than this many characters have been read since the mark, otherwise getSubString builds a new
	 * reader.
	 */
	private static int ReadAheadLimit = 65536;

	private String m_value = null;
	private Reader m_reader = null;
	private Reader m_subStringReader = null;
	/**
	 * Length in bytes, which length uses as the upper bound on characters to skip.
	 */
	private long m_dataLength;
	private EmpressInputStream m_inputStream = null;
	private String m_enc = null;
	private EmpressStatement m_stmt = null;
	private EmpressSQLError empressSQLError = null;

	public EmpressSQLClob(String enc, EmpressInputStream stream,
			long dataLength, EmpressStatement stmt) {
		super();
		m_dataLength = dataLength;
		m_inputStream = stream;
		m_enc = enc;
		m_stmt = stmt;
		empressSQLError = m_stmt.empressSQLError;
	}

	public InputStream getAsciiStream() throws SQLException {
		// Returns the shared stream itself after calling setAsciiStream on it.
		m_inputStream.setAsciiStream();
		return m_inputStream;
	}

	public Reader getCharacterStream() throws SQLException {
		// The reader is built once and cached; later calls return it at whatever point earlier
		// reads left it.
		if (m_reader != null) {
			return m_reader;
		}
		try {
			// from the first character, wherever length() or getSubString left the stream
			m_inputStream.setPos(1);
			m_reader = new BufferedReader(new InputStreamReader(
					m_inputStream, m_enc));
		} catch (java.io.IOException e) {
			empressSQLError.throwSQLException(e, "HY000");
		}
		return m_reader;
	}

	public String getSubString(long pos, int length) throws SQLException {
		try {
			char[] subChars = new char[length];

			if (m_subStringReader == null) {
				m_subStringReader = makeBufferedReader();
			}
			try {
				// Rewinds to the mark set at position 1, so each call counts pos from the start.
				m_subStringReader.reset();
			} catch (java.io.IOException e) {
				// the old reader is dropped, not closed: closing it would close the shared stream
				m_subStringReader = makeBufferedReader();
			}
			// pos is 1-based, so pos 1 skips nothing.
			m_subStringReader.skip(pos - 1);
			int read = 0;
			// read may deliver fewer characters than asked, so the loop keeps reading until length
			// characters arrive or the stream ends; near the end the result is shorter than
			// length.
			for (int n; read < length
					&& (n = m_subStringReader.read(subChars, read, length - read)) > 0;)
				read += n;
			return new String(subChars, 0, read);
		} catch (java.io.IOException e) {
			empressSQLError.throwSQLException(e, "HY000");
		}
		return null;
	}

	public long length() throws SQLException {
		// m_dataLength counts bytes: count the characters
		try {
			// Skipping moves the shared stream, so the substring reader is dropped and
			// getSubString later builds and marks a new one.
			m_subStringReader = null;
			// skip stops at the end of the stream and returns the number of characters decoded;
			// with a multi-byte encoding this is less than m_dataLength.
			return makeBufferedReader().skip(m_dataLength);
		} catch (java.io.IOException e) {
			empressSQLError.throwSQLException(e, "HY000");
		}
		return 0;
	}

	public long position(Clob searchstr, long start) throws SQLException {
		empressSQLError.unSupported();
		return 0;
	}

	public long position(String searchstr, long start) throws SQLException {
		empressSQLError.unSupported();
		return 0;
	}

	public OutputStream setAsciiStream(long pos) throws SQLException {
		empressSQLError.unSupported();
		return null;
	}

	public Writer setCharacterStream(long pos) throws SQLException {
		empressSQLError.unSupported();
		return null;
	}

	public int setString(long pos, String str) throws SQLException {
		empressSQLError.unSupported();
		return 0;
	}

	public int setString(long pos, String str, int offset, int len)
			throws SQLException {
		empressSQLError.unSupported();
		return 0;
	}

	public void truncate(long len) throws SQLException {
		empressSQLError.unSupported();
	}

	private BufferedReader makeBufferedReader() throws IOException {
		m_inputStream.setPos(1);
		BufferedReader r = new BufferedReader(new InputStreamReader(
				m_inputStream, m_enc));

		// Marks position 1 so that getSubString can reset to it.
		r.mark(EmpressSQLClob.ReadAheadLimit);
		return r;
	}

	public void free() throws SQLException {
		empressSQLError.unSupported();
	}

	public Reader getCharacterStream(long pos, long length) throws SQLException {
		empressSQLError.unSupported();
		return null;
	}
}
