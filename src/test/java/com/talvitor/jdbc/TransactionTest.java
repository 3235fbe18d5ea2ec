/*
 * Uses two connections to one database to show what a second session sees. With auto-commit off,
 * rows appear to the other session only after commit, and rollback removes uncommitted changes.
 * setCatalog switches the connection to another database and is refused while a manual transaction
 * is on. count returns the first column of SELECT COUNT(*) on a table.
 */
package com.talvitor.jdbc;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.Test;

/** Transactions and database choice, seen from a second connection. */
public class TransactionTest extends ServerTestBase
{
	private static final String DB = "TransactionTest";

	private static int count(Connection conn, String table) throws Exception
	{
		ResultSet rs = conn.createStatement().executeQuery("SELECT COUNT(*) FROM " + table);
		assertTrue(rs.next());
		return rs.getInt(1);
	}

	@Test
	public void commitKeepsAndRollbackUndoes() throws Exception
	{
		// other is a separate session, so its counts show only committed data.
		try (Connection conn = connect(DB); Connection other = connect(DB))
		{
			Statement stmt = conn.createStatement();
			stmt.executeUpdate("CREATE TABLE acct (id INTEGER)");
			conn.setAutoCommit(false);
			assertFalse(conn.getAutoCommit());
			conn.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
			assertEquals(Connection.TRANSACTION_READ_COMMITTED, conn.getTransactionIsolation());
			stmt.executeUpdate("INSERT INTO acct VALUES (1)");
			assertEquals(1, count(conn, "acct"));
			// Under READ_COMMITTED, conn sees its own uncommitted row but other does not.
			assertEquals(0, count(other, "acct"));
			conn.commit();
			assertEquals(1, count(other, "acct"));
			stmt.executeUpdate("INSERT INTO acct VALUES (2)");
			stmt.executeUpdate("DELETE FROM acct WHERE id = 1");
			// rollback undoes both the insert of 2 and the delete of 1, so both sessions still
			// count one row.
			conn.rollback();
			assertEquals(1, count(conn, "acct"));
			assertEquals(1, count(other, "acct"));
			conn.setAutoCommit(true);
			// With auto-commit back on, the insert of 3 is visible to other at once, giving 2
			// rows.
			stmt.executeUpdate("INSERT INTO acct VALUES (3)");
			assertEquals(2, count(other, "acct"));
			// 99 is not a JDBC isolation level, so the setter must fail.
			assertFails("transaction isolation", () -> conn.setTransactionIsolation(99));
		}
	}

	@Test
	public void setCatalogSwitchesTheDatabase() throws Exception
	{
		try (Connection conn = connect(DB))
		{
			conn.createStatement().executeUpdate("CREATE TABLE cat_rows (id INTEGER)");
			// DB_other is a separate database, so cat_rows can be created again there.
			conn.setCatalog(DB + "_other");
			assertEquals(DB + "_other", conn.getCatalog());
			conn.createStatement().executeUpdate("CREATE TABLE cat_rows (id INTEGER)");
			conn.createStatement().executeUpdate("INSERT INTO cat_rows VALUES (7)");
			assertEquals(1, count(conn, "cat_rows"));
			conn.setCatalog(DB);
			// Row 7 went into DB_other, so cat_rows in DB is still empty.
			assertEquals(0, count(conn, "cat_rows"));
			conn.setAutoCommit(false);
			// Once auto-commit is off the switch must fail, and the catalog must stay DB.
			assertFails("catalog cannot be changed when manual transaction is activated",
				() -> conn.setCatalog(DB + "_other"));
			assertEquals(DB, conn.getCatalog());
		}
	}
}
