/*
 * Configures an EmpressDataSource with setters, connects and writes a row, then turns the data
 * source into a JNDI Reference and rebuilds it through EmpressDataSourceFactory. The rebuilt
 * object must keep all five settings and reach the same database, where it sees the row written
 * earlier.
 */
package com.talvitor.jdbc;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.naming.Reference;

import org.junit.Test;

/** Connecting through EmpressDataSource, and rebuilding it from its JNDI Reference. */
public class DataSourceTest extends ServerTestBase
{
	@Test
	public void connectAndRebuildFromReference() throws Exception
	{
		EmpressDataSource ds = new EmpressDataSource();
		ds.setServerName("localhost");
		ds.setPortNumber(port());
		ds.setDatabaseName("DataSourceTest");
		ds.setUser(USER);
		ds.setPassword(PASSWORD);
		try (Connection conn = ds.getConnection(USER, PASSWORD))
		{
			Statement st = conn.createStatement();
			st.executeUpdate("CREATE TABLE ds (id INTEGER)");
			st.executeUpdate("INSERT INTO ds VALUES (5)");
			// The catalog reported by the connection is the DATABASE name.
			assertEquals("DataSourceTest", conn.getCatalog());
		}

		Reference ref = ds.getReference();
		EmpressDataSource rebuilt = (EmpressDataSource) new EmpressDataSourceFactory().getObjectInstance(ref, null, null, null);
		assertEquals("localhost", rebuilt.getServerName());
		assertEquals(port(), rebuilt.getPortNumber());
		assertEquals("DataSourceTest", rebuilt.getDatabaseName());
		assertEquals(USER, rebuilt.getUser());
		assertEquals(PASSWORD, rebuilt.getPassword());
		// Called with no arguments, so the user and password stored on the rebuilt object are the
		// ones sent.
		try (Connection conn = rebuilt.getConnection())
		{
			ResultSet rs = conn.createStatement().executeQuery("SELECT id FROM ds");
			assertTrue(rs.next());
			assertEquals(5, rs.getInt(1));
		}
		// A null user or a null password is rejected even though the data source has both set.
		assertFails("Invalid user/password", () -> ds.getConnection(USER, null));
		assertFails("Invalid user/password", () -> ds.getConnection(null, PASSWORD));
	}
}
